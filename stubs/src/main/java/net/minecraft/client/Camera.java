// Stand-in for Minecraft's camera: a position the host sets.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public final class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);

    public Vec3 position() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
