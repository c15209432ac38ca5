// Stand-in for blaze3d's GPU device: draws nothing, records the frame's draws and the last bindings.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GpuDevice {
    /// One line a draw; the host clears it when a frame starts and reads it when the frame ends.
    public final List<String> draws = new ArrayList<>();
    /// What the passes bound last, by name: buffer slices and texture views.
    public final Map<String, Object> bindings = new HashMap<>();

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(false);
    }

    public record DeviceInfo(boolean isZZeroToOne) {
    }
}
