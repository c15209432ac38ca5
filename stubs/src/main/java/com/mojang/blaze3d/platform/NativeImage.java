// Stand-in for blaze3d's NativeImage: RGBA pixels in a ByteBuffer, 4 bytes a pixel, row by row.
package com.mojang.blaze3d.platform;

import java.nio.ByteBuffer;

public final class NativeImage {
    private final int width;
    private final ByteBuffer pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.pixels = ByteBuffer.allocateDirect(width * height * 4);
    }

    /// Takes ARGB and stores it as R, G, B, A bytes.
    public void setPixel(int x, int y, int argb) {
        // No bounds check; Minecraft's NativeImage throws.
        int index = (y * width + x) * 4;
        pixels.put(index, (byte) (argb >> 16)).put(index + 1, (byte) (argb >> 8))
                .put(index + 2, (byte) argb).put(index + 3, (byte) (argb >>> 24));
    }

    public ByteBuffer getPixelBytes() {
        return pixels;
    }
}
