// Stand-in for Minecraft's camera fog types.
package net.minecraft.world.level.material;

public enum FogType {
    NONE,
    WATER
}
