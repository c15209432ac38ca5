// Stand-in for blaze3d's color target state.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;

import java.util.Optional;

public record ColorTargetState(Optional<BlendFunction> blend, GpuFormat format, int writeMask) {
}
