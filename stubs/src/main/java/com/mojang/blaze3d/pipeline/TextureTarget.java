// Stand-in for blaze3d's texture render target.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;

public final class TextureTarget extends RenderTarget {
    /**
     * Format ignored here, unlike blaze3d.
     */
    public TextureTarget(String label, int width, int height, boolean useDepth, GpuFormat format) {
        super(label, width, height, useDepth);
    }
}
