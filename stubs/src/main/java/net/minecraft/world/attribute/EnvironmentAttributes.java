// Stand-in for Minecraft's environment attributes.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /// The sun's angle in degrees.
    public static final EnvironmentAttribute<Float> SUN_ANGLE = new EnvironmentAttribute<>("sun_angle");

    private EnvironmentAttributes() {
    }
}
