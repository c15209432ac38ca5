// Stand-in for Minecraft's client chunk cache: which chunks are loaded.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

public final class ClientChunkCache {
    final Set<Long> loaded = new HashSet<>();

    public boolean hasChunk(int x, int z) {
        return loaded.contains(ClientLevel.key(x, z));
    }
}
