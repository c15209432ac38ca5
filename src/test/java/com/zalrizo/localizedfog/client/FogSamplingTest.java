/*
 * Checks the fog volumes the mod publishes as ticks and frames run: where they sit around the
 * camera, what cells over stone, water, swamp and plains hold, and how a placed block, new block
 * light, or a swapped-in level reach them. Its static helpers build the mod, wait for a new
 * volume, and turn block coordinates into a cell index; FogRendererTest reuses them.
 */
package com.zalrizo.localizedfog.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/// Sampling as the game drives it: ticks and frames of Main's level reach the mod through its listeners.
class FogSamplingTest {
    private static ClientLevel level;

    @BeforeAll
    static void start() throws IOException {
        level = enterWithTheMod();
    }

    /// Constructs the mod as the loader does, from a default config, and enters Main's level.
    static ClientLevel enterWithTheMod() throws IOException {
        // Deleting the file first means no setting saved by an earlier test, such as a command
        // test, carries over.
        Files.deleteIfExists(Path.of("config", "localizedfog.json"));
        new LocalizedFogClient(BusBuilder.builder().build());
        return Main.enterLevel();
    }

    /// Plays ticks, three frames each, until a volume other than the given one is published.
    static FogVolume next(FogVolume before) {
        // Stops once the published reference changes, or after 6000 frames (2000 ticks); a timeout
        // falls through to the assertNotSame below.
        for (int frame = 0; frame < 6_000 && LocalizedFogClient.volume == before; frame++) {
            if (frame % 3 == 0) {
                Main.tick();
            }
            Main.frame();
        }
        assertNotSame(before, LocalizedFogClient.volume);
        return LocalizedFogClient.volume;
    }

    static FogVolume published() {
        // Only the first call may have to play the game until sampling finishes; later calls take
        // the volume already out.
        return LocalizedFogClient.volume != null ? LocalizedFogClient.volume : next(null);
    }

    /**
     * x varies fastest, then z, then y. Each offset from the origin is divided by a spacing, and
     * the result is folded by WIDTH. The y offset uses the constant FogVolume.SPACING, while x and
     * z use this volume's spacing(). For example, with a spacing of 2, a block 20 east of originX
     * lands in column 10.
     */
    static int index(FogVolume volume, int x, int y, int z) {
        return ((y - volume.originY()) / FogVolume.SPACING * FogVolume.WIDTH + (z - volume.originZ()) / volume.spacing())
                * FogVolume.WIDTH + (x - volume.originX()) / volume.spacing();
    }

    private static int red(int pixel) {
        // The red channel of an ARGB pixel, bits 16–23.
        return pixel >> 16 & 0xFF;
    }

    @Test
    void volumesArePublishedAroundTheCamera() {
        FogVolume near = published();
        FogVolume distant = LocalizedFogClient.distantVolume;
        assertNotNull(distant);
        // x = 8 lies exactly 20 cells past the origin in both volumes, so both are placed from the
        // same point whatever their spacing.
        assertEquals(8, near.originX() + 20 * near.spacing());
        assertEquals(8, distant.originX() + 20 * distant.spacing());
        // Inside stone the whole pixel is 0, not just its red channel.
        assertEquals(0, near.pixels()[index(near, 0, 60, 0)], "inside stone");
        assertTrue(red(near.waterPixels()[index(near, -12, 64, -12)]) > 0, "over the pond");
        assertEquals(0, red(near.waterPixels()[index(near, 12, 64, 4)]), "over dry ground");
        assertTrue(red(near.pixels()[index(near, -28, 64, 4)]) > red(near.pixels()[index(near, 12, 64, 4)]), "swamp over plains");
    }

    @Test
    void aChangedBlockReachesTheNextVolume() {
        FogVolume before = published();
        // The cell must hold fog first, so the zero afterwards can come only from the new stone.
        assertTrue(red(before.pixels()[index(before, -20, 64, 40)]) > 0);
        level.setBlock(new BlockPos(-20, 64, 40), BlockState.STONE);
        FogVolume after = next(before);
        assertEquals(0, after.pixels()[index(after, -20, 64, 40)]);
    }

    @Test
    void blockLightReachesThePublishedVolumeAfterOneTick() {
        FogVolume before = published();
        int cell = index(before, 4, 72, 4);
        // The low byte starts at 0, so the value read afterwards comes from the new light alone.
        assertEquals(0, before.pixels()[cell] & 0xFF);
        level.setBlockLight(new BlockPos(4, 72, 4), 9);
        // One tick, with no frame, is enough to publish the light change.
        Main.tick();
        FogVolume after = LocalizedFogClient.volume;
        // 9 × 17 = 153; the factor 17 scales levels 0–15 onto 0–255, since 15 × 17 = 255.
        assertEquals(9 * 17, after.pixels()[cell] & 0xFF);
        assertEquals(before.originX(), after.originX());
        // Dropping the low byte shows that the cell's other three channels, and the volume's
        // origin, are unchanged.
        assertEquals(before.pixels()[cell] >>> 8, after.pixels()[cell] >>> 8);
    }

    @Test
    void aLevelWithoutSkyLightClearsTheVolumes() {
        published();
        // Ticking in a level built with false must clear both volumes; the original level goes
        // back in finally, so later tests still have it.
        Minecraft.getInstance().level = new ClientLevel(false);
        try {
            Main.tick();
            assertNull(LocalizedFogClient.volume);
            assertNull(LocalizedFogClient.distantVolume);
        } finally {
            Minecraft.getInstance().level = level;
        }
    }
}
