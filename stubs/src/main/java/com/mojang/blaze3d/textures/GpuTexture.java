// Stand-in for blaze3d's GPU texture: keeps its RGBA bytes in memory, row by row.
package com.mojang.blaze3d.textures;

public final class GpuTexture {
    public final String label;
    public final int width;
    public final int height;
    public final byte[] pixels;

    public GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height * 4];
    }
}
