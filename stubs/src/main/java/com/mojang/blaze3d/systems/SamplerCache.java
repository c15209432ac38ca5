// Stand-in for blaze3d's sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public final class SamplerCache {
    public GpuSampler getClampToEdge(FilterMode filter) {
        // A new sampler every call; blaze3d caches them.
        return new GpuSampler(filter);
    }
}
