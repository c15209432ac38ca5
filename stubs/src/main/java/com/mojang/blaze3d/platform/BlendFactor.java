// Stand-in for blaze3d's blend factors.
package com.mojang.blaze3d.platform;

public enum BlendFactor {
    ONE,
    ZERO,
    SRC_ALPHA
}
