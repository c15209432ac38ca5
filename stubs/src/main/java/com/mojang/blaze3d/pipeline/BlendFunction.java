// Stand-in for blaze3d's blend function.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.BlendFactor;

public record BlendFunction(BlendFactor sourceColor, BlendFactor destColor, BlendFactor sourceAlpha, BlendFactor destAlpha) {
}
