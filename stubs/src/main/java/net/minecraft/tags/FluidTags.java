// Stand-in for Minecraft's fluid tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "water"));

    private FluidTags() {
    }
}
