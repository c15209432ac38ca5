// Stand-in: the real client has no such event; a mixin on the client world would post it when a block changes.
package net.neoforged.neoforge.client.event;

import net.minecraft.core.BlockPos;
import net.neoforged.bus.api.Event;

public final class BlockUpdateEvent extends Event {
    private final BlockPos pos;

    public BlockUpdateEvent(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }
}
