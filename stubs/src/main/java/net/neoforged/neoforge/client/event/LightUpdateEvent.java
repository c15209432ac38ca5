// Stand-in: the real client has no such event; a mixin on the light engine would post it when a section's light changes.
package net.neoforged.neoforge.client.event;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.LightLayer;
import net.neoforged.bus.api.Event;

public final class LightUpdateEvent extends Event {
    private final LightLayer layer;
    private final SectionPos section;

    public LightUpdateEvent(LightLayer layer, SectionPos section) {
        this.layer = layer;
        this.section = section;
    }

    public LightLayer getLayer() {
        return layer;
    }

    public SectionPos getSection() {
        return section;
    }
}
