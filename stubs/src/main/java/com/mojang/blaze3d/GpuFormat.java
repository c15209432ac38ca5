// Stand-in for blaze3d's texture formats.
package com.mojang.blaze3d;

public enum GpuFormat {
    RGBA8_UNORM,
    RGBA16_FLOAT
}
