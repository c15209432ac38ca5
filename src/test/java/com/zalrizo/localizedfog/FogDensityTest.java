/*
 * Pins FogDensity's two static functions to fixed inputs. evaluate must give zero at zero valley
 * depth, grow with depth to the same value at 16 as at 32, and grow again with the night argument.
 * waterExtinction must give zero for a false flag or a negative first argument, and fall as that
 * argument rises from 0 to 8.
 */
package com.zalrizo.localizedfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FogDensityTest {
    private static float open(float valleyDepth, float night) {
        return FogDensity.evaluate(2.0F, valleyDepth, false, false, false, 1.0F, night, 0.0F, 1.0F, 1.8F, 0.5F, 1.6F);
    }

    @Test
    void openFogGrowsWithValleyDepthAndAtNight() {
        assertEquals(0.0F, open(0.0F, 0.0F));
        assertTrue(open(8.0F, 0.0F) > 0.0F);
        assertTrue(open(16.0F, 0.0F) > open(8.0F, 0.0F));
        assertEquals(open(16.0F, 0.0F), open(32.0F, 0.0F));
        assertTrue(open(16.0F, 1.0F) > open(16.0F, 0.0F));
    }

    @Test
    void coveredCellTakesCaveFogFromMissingSkyLight() {
        float dark = FogDensity.evaluate(2.0F, 16.0F, false, false, true, 0.0F, 0.0F, 0.0F, 1.0F, 1.8F, 0.5F, 1.6F);
        float lit = FogDensity.evaluate(2.0F, 16.0F, false, false, true, 1.0F, 0.0F, 0.0F, 1.0F, 1.8F, 0.5F, 1.6F);
        // With the fifth argument true, a sixth of 0 gives 0.008 times the last argument, 0.008 ×
        // 1.6 = 0.0128, while a sixth of 1 gives exactly zero.
        assertEquals(0.008F * 1.6F, dark, 1.0E-6F);
        assertEquals(0.0F, lit);
    }

    @Test
    void waterExtinctionOnlyAboveTheWaterSurface() {
        assertEquals(0.0F, FogDensity.waterExtinction(1.0F, false, false, 0.0F, 0.0F, 1.0F));
        assertEquals(0.0F, FogDensity.waterExtinction(-1.0F, true, false, 0.0F, 0.0F, 1.0F));
        assertTrue(FogDensity.waterExtinction(0.0F, true, false, 0.0F, 0.0F, 1.0F)
                > FogDensity.waterExtinction(8.0F, true, false, 0.0F, 0.0F, 1.0F));
    }
}
