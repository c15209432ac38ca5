/*
 * Runs FogConfig.load on three file states in a temporary directory: absent, out of range, and
 * unparseable. An absent file gives defaults and is written, along with its missing parent folder.
 * Bad numbers are clamped to their bounds, and validate puts defaults in place of non-finite
 * values. A malformed file gives defaults and is left byte for byte as it was.
 */
package com.zalrizo.localizedfog.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FogConfigTest {
    @TempDir
    Path dir;

    @Test
    void missingFileGivesDefaultsAndWritesThem() {
        Path path = dir.resolve("sub/localizedfog.json");
        FogConfig config = FogConfig.load(path);
        assertEquals(1.0F, config.density);
        assertTrue(Files.exists(path));
        // Loading the freshly written file again gives the default 48, so what load wrote parses
        // back.
        assertEquals(48, FogConfig.load(path).raySteps);
    }

    @Test
    void outOfRangeValuesAreClampedAndNonFiniteFallBack() throws IOException {
        Path path = dir.resolve("localizedfog.json");
        // The values break their bounds on both sides: 9 and 1000 lie above, 0 and 4 below.
        Files.writeString(path, "{\"density\": 9, \"raySteps\": 1000, \"resolutionScale\": 0, \"maxDistance\": 4}");
        FogConfig config = FogConfig.load(path);
        assertEquals(4.0F, config.density);
        assertEquals(96, config.raySteps);
        assertEquals(1, config.resolutionScale);
        assertEquals(16.0F, config.maxDistance);

        config.swampDensity = Float.NaN;
        config.caveDensity = Float.POSITIVE_INFINITY;
        config.validate();
        assertEquals(1.8F, config.swampDensity);
        assertEquals(1.6F, config.caveDensity);
    }

    @Test
    void malformedFileGivesDefaultsAndIsKept() throws IOException {
        Path path = dir.resolve("localizedfog.json");
        Files.writeString(path, "{\"density\": [");
        FogConfig config = FogConfig.load(path);
        assertEquals(1.0F, config.density);
        assertTrue(config.enabled);
        assertEquals("{\"density\": [", Files.readString(path));
    }
}
