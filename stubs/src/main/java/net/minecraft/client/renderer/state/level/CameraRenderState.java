// Stand-in for Minecraft's camera render state.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class CameraRenderState {
    public Vec3 pos = new Vec3(0.0D, 0.0D, 0.0D);
    public FogType fogType = FogType.NONE;
    public boolean isPanoramicMode;
    public final Matrix4f viewRotationMatrix = new Matrix4f();
}
