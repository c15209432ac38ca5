// Stand-in for Minecraft's chunk: only its position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public final class ChunkAccess {
    private final ChunkPos pos;

    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }
}
