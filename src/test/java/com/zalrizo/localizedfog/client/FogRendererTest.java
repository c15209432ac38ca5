/*
 * Plays whole frames with the mod loaded and reads back what the renderer left on the shared GPU
 * device: its list of draws, the textures bound last, and the uniform buffer. Volumes from
 * FogSamplingTest's helpers are compared byte for byte with the atlases they were uploaded into. A
 * marker fill measures how much a one-cell light change rewrites. The test that changes the
 * camera's fog type restores it in a finally block.
 */
package com.zalrizo.localizedfog.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FogType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/// Frames of Main's level through the mod's render listener, read off the stand-in device.
class FogRendererTest {
    /**
     * One device for the whole class. Its draws and bindings are the only output the tests
     * inspect.
     */
    private static final GpuDevice DEVICE = RenderSystem.getDevice();
    private static ClientLevel level;

    @BeforeAll
    static void start() throws IOException {
        // Waiting for a published volume before any test runs means the atlases already hold data
        // when frames are drawn.
        level = FogSamplingTest.enterWithTheMod();
        FogSamplingTest.published();
    }

    /**
     * A name with no binding makes the cast yield null and texture() throw a NullPointerException.
     */
    private static GpuTexture bound(String name) {
        return ((GpuTextureView) DEVICE.bindings.get(name)).texture();
    }

    /// The texel as the ARGB int the volume holds.
    private static int texel(GpuTexture texture, int index) {
        // Texture bytes run R, G, B, A, so alpha moves to the top byte and red to bits 16–23; for
        // example, bytes 0x0A, 0x14, 0x1E, 0xFF give 0xFF0A141E.
        byte[] p = texture.pixels;
        return (p[index * 4 + 3] & 0xFF) << 24 | (p[index * 4] & 0xFF) << 16 | (p[index * 4 + 1] & 0xFF) << 8 | p[index * 4 + 2] & 0xFF;
    }

    @Test
    void aFrameMarchesAtReducedSizeThenComposites() {
        Main.frame();
        // Exactly two draws: the march into a 427x240 target, half of 854x480 in each dimension,
        // then the composite into the main target.
        assertEquals(List.of(
                "LocalizedFog ray march: localizedfog:pipeline/volume -> LocalizedFog scattering 427x240",
                "LocalizedFog composite: localizedfog:pipeline/composite -> Main 854x480"), DEVICE.draws);
    }

    @Test
    void atlasesHoldTheVolumesAndOnlyChangedRowsAreWrittenAgain() {
        FogVolume near = LocalizedFogClient.volume;
        FogVolume distant = LocalizedFogClient.distantVolume;
        GpuTexture atlas = bound("VolumeSampler");
        GpuTexture water = bound("WaterVolumeSampler");
        // The near volume's pixels start at texel 0 of its atlas.
        for (int i = 0; i < near.pixels().length; i++) {
            assertEquals(near.pixels()[i], texel(atlas, i));
        }
        for (int i = 0; i < distant.waterPixels().length; i++) {
            // The distant volume's water cells start 1025 × 41 = 42025 texels into the water
            // atlas.
            assertEquals(distant.waterPixels()[i], texel(water, 1025 * 41 + i));
        }

        // 0x55 marks every byte, so any byte the next frame uploads shows up as different, unless
        // the uploaded data happens to equal 0x55.
        Arrays.fill(atlas.pixels, (byte) 0x55);
        level.setBlockLight(new BlockPos(-8, 76, 0), 6);
        Main.tick();
        Main.frame();
        int cell = FogSamplingTest.index(LocalizedFogClient.volume, -8, 76, 0);
        // Light level 6 appears as 6 × 17 = 102 in the low (blue) byte.
        assertEquals(6 * 17, texel(atlas, cell) & 0xFF);
        int written = 0;
        for (byte b : atlas.pixels) {
            written += b == 0x55 ? 0 : 1;
        }
        // Four bytes is one texel. Any larger upload of real data would break the marker in more
        // places.
        assertTrue(written <= 4, written + " bytes written");
    }

    @Test
    void uniformsHoldDensityDistanceAndSteps() {
        LocalizedFogClient.config.density = 2.0F;
        Main.frame();
        ByteBuffer data = ((GpuBufferSlice) DEVICE.bindings.get("FogUniforms")).map(true, false).data();
        // Float slots 24, 25 and 26 are bytes 96 to 107 of the uniform buffer; density reads back
        // as the 2.0 just set.
        assertEquals(2.0F, data.getFloat(24 * 4));
        assertEquals(144.0F, data.getFloat(25 * 4));
        assertEquals(48.0F, data.getFloat(26 * 4));
    }

    @Test
    void anUnderwaterCameraDrawsNothing() {
        Minecraft.getInstance().gameRenderer.gameRenderState().levelRenderState.cameraRenderState.fogType = FogType.WATER;
        try {
            Main.frame();
            // A camera in water yields no draw at all, not even the composite.
            assertTrue(DEVICE.draws.isEmpty());
        } finally {
            Minecraft.getInstance().gameRenderer.gameRenderState().levelRenderState.cameraRenderState.fogType = FogType.NONE;
        }
    }
}
