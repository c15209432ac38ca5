// Stand-in for Minecraft's biome; only named by its keys.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
