// Stand-in for blaze3d's texture view: the whole texture.
package com.mojang.blaze3d.textures;

public record GpuTextureView(GpuTexture texture) {
}
