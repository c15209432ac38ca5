/*
 * Forwards every light change to FogSampling at once. Only block-light sections are queued, as
 * packed section longs in a set that drops duplicates, until flush swaps in refreshed volumes.
 */
package com.zalrizo.localizedfog.client;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.LightLayer;

/// Collects changed block-light sections and applies them to the current fog volumes on flush.
public final class FogLighting {
    private static final LongSet DIRTY = new LongOpenHashSet();

    private FogLighting() {
    }

    public static void markDirty(LightLayer layer, SectionPos section) {
        FogSampling.lightChanged(layer, section);
        if (layer == LightLayer.BLOCK) {
            DIRTY.add(section.asLong());
        }
    }

    public static void flush(ClientLevel level) {
        if (DIRTY.isEmpty()) {
            return;
        }

        // refreshBlockLight returns the volume to store back, and only volumes of the flushed
        // level are refreshed.
        FogVolume volume = LocalizedFogClient.volume;
        FogVolume distantVolume = LocalizedFogClient.distantVolume;
        if (volume != null && volume.level() == level) {
            LocalizedFogClient.volume = volume.refreshBlockLight(DIRTY);
        }
        if (distantVolume != null && distantVolume.level() == level) {
            LocalizedFogClient.distantVolume = distantVolume.refreshBlockLight(DIRTY);
        }
        // The set is cleared even when neither volume matched, so queued sections are dropped and
        // never carried over to another level.
        DIRTY.clear();
    }

    public static void clear() {
        DIRTY.clear();
    }
}
