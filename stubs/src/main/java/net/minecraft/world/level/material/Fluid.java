// Stand-in for Minecraft's fluid type; only named by fluid tags.
package net.minecraft.world.level.material;

public final class Fluid {
    private Fluid() {
    }
}
