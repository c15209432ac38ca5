// Stand-in for Minecraft's environment attribute: a named value the world answers for a position.
package net.minecraft.world.attribute;

public record EnvironmentAttribute<T>(String name) {
}
