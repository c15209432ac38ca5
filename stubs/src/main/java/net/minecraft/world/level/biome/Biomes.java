// Stand-in for Minecraft's biome keys.
package net.minecraft.world.level.biome;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> SWAMP = key("swamp");
    public static final ResourceKey<Biome> MANGROVE_SWAMP = key("mangrove_swamp");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String name) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", name));
    }
}
