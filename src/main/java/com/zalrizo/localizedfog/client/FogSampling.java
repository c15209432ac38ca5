/*
 * Schedules and runs rebuilding of the near and far fog volumes. tick decides when to start a new
 * pair of builders that share one terrain cache. stepFrame advances them within a per-frame time
 * budget and publishes both results to LocalizedFogClient together. The invalidation methods
 * forward changes to the cache and to any builders in progress.
 */
package com.zalrizo.localizedfog.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

public final class FogSampling {
    private static final long FRAME_BUDGET_NS = 1_000_000L;

    private static FogTerrainCache terrain;
    private static FogVolume.Builder near;
    private static FogVolume.Builder far;
    private static int ticks;

    private FogSampling() {
    }

    public static void tick(Minecraft client, FogConfig config, boolean force) {
        Vec3 camera = client.gameRenderer.mainCamera().position();
        // A missing cache or a level change discards the cache and the builders and forces an
        // immediate rebuild.
        if (terrain == null || terrain.level != client.level) {
            clear();
            terrain = new FogTerrainCache(client.level);
            force = true;
        }
        if (near != null && near.isFarFrom(camera)) {
            force = true;
        }

        // ticks keeps counting while a build runs, so build time counts toward
        // updateIntervalTicks.
        ticks++;
        // An unforced call never restarts a build that is already in progress.
        if (!force && near != null) {
            return;
        }
        if (!force && LocalizedFogClient.volume != null && ticks < config.updateIntervalTicks) {
            return;
        }

        ticks = 0;
        terrain.retainAround((int) camera.x, (int) camera.z);
        near = new FogVolume.Builder(client.level, camera, config, FogVolume.SPACING, terrain);
        far = new FogVolume.Builder(client.level, camera, config, FogVolume.FAR_SPACING, terrain);
    }

    public static void stepFrame() {
        if (near == null) {
            return;
        }

        // The loop runs at least once, so even a late frame makes progress.
        long deadline = System.nanoTime() + FRAME_BUDGET_NS;
        do {
            // Near is processed first, and far advances only once near reports no more columns.
            // Both finish together when neither has work left.
            if (!near.processColumn() && !far.processColumn()) {
                LocalizedFogClient.volume = near.finish();
                LocalizedFogClient.distantVolume = far.finish();
                near = null;
                far = null;
                return;
            }
        } while (System.nanoTime() < deadline);
    }

    public static void invalidateColumn(int x, int z) {
        if (terrain != null) {
            terrain.invalidateColumn(x, z);
        }
        invalidateRegion(x - 24, x + 24, z - 24, z + 24);
    }

    public static void invalidateChunk(int x, int z) {
        if (terrain != null) {
            terrain.invalidateChunk(x, z);
        }
        // Chunk 2 covers blocks 32 to 47, so the region becomes blocks 8 to 71 on each axis.
        invalidateRegion(x * 16 - 24, x * 16 + 39, z * 16 - 24, z * 16 + 39);
    }

    public static void lightChanged(LightLayer layer, SectionPos section) {
        if (terrain != null) {
            terrain.invalidateLight(layer, section);
        }
        if (near != null) {
            near.lightChanged(layer, section);
            far.lightChanged(layer, section);
        }
    }

    private static void invalidateRegion(int minX, int maxX, int minZ, int maxZ) {
        if (near != null) {
            near.invalidateRegion(minX, maxX, minZ, maxZ);
            far.invalidateRegion(minX, maxX, minZ, maxZ);
        }
    }

    public static void clear() {
        terrain = null;
        near = null;
        far = null;
        ticks = 0;
    }
}
