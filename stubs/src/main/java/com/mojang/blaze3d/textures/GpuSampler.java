// Stand-in for blaze3d's sampler: only its filter mode.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter) {
}
