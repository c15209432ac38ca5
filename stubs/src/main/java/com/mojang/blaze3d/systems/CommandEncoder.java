// Stand-in for blaze3d's command encoder: opens recording passes and copies texture writes into memory.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public final class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Integer> clearColor,
            GpuTextureView depth, OptionalDouble clearDepth) {
        // Clear values and the depth view are ignored; blaze3d clears with them.
        return new RenderPass(device, label.get(), color);
    }

    public void writeToTexture(GpuTexture texture, ByteBuffer data, int mipLevel, int layer,
            int x, int y, int width, int height) {
        for (int row = 0; row < height; row++) {
            data.get(data.position() + row * width * 4, texture.pixels, ((y + row) * texture.width + x) * 4, width * 4);
        }
    }
}
