// Stand-in for Minecraft's dynamic texture: a NativeImage and the GPU texture it is written to.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public final class DynamicTexture implements AutoCloseable {
    private final NativeImage pixels;
    private final GpuTextureView view;

    public DynamicTexture(String label, int width, int height, boolean useCalloc) {
        this.pixels = new NativeImage(width, height);
        this.view = new GpuTextureView(new GpuTexture(label, width, height));
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public GpuTexture getTexture() {
        return view.texture();
    }

    public GpuTextureView getTextureView() {
        return view;
    }

    /**
     * close releases nothing here; the game frees its image and GPU texture.
     */
    @Override
    public void close() {
    }
}
