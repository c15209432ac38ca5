// Stand-in for blaze3d's render target: owns a color texture and, when asked, a depth one.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class RenderTarget {
    public int width;
    public int height;
    private final String label;
    private final boolean useDepth;
    private GpuTextureView color;
    private GpuTextureView depth;

    protected RenderTarget(String label, int width, int height, boolean useDepth) {
        this.label = label;
        this.useDepth = useDepth;
        resize(width, height);
    }

    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        color = new GpuTextureView(new GpuTexture(label, width, height));
        depth = useDepth ? new GpuTextureView(new GpuTexture(label + " depth", width, height)) : null;
    }

    public GpuTextureView getColorTextureView() {
        return color;
    }

    public GpuTextureView getDepthTextureView() {
        return depth;
    }

    /**
     * This only drops the references, where blaze3d closes the textures.
     */
    public void destroyBuffers() {
        color = null;
        depth = null;
    }
}
