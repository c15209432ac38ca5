/*
 * Holds fog settings that Gson reads from a pretty-printed JSON file. load writes the defaults
 * when the file is missing and otherwise parses and validates it. Any read, parse or validation
 * failure returns defaults and leaves the file untouched.
 */
package com.zalrizo.localizedfog.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrizo.localizedfog.LocalizedFog;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FogConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The fields are public so Gson fills them, and keys missing from the JSON keep these initial
     * values.
     */
    public boolean enabled = true;
    public float density = 1.0F;
    public float valleyDensity = 1.0F;
    public float swampDensity = 1.8F;
    public float swampNightDensity = 2.2F;
    public float waterDensity = 0.5F;
    public boolean variableWaterMist = true;
    public int waterMistFadeTicks = 4_000;
    public float caveDensity = 1.6F;
    public float maxDistance = 144.0F;
    public int raySteps = 48;
    public int resolutionScale = 2;
    public int updateIntervalTicks = 10;
    public boolean sunShadows = true;

    public static FogConfig load(Path path) {
        if (!Files.exists(path)) {
            FogConfig defaults = new FogConfig();
            // The save result is ignored, so the defaults are returned even when writing fails.
            defaults.save(path);
            return defaults;
        }

        try (BufferedReader reader = Files.newBufferedReader(path)) {
            FogConfig config = GSON.fromJson(reader, FogConfig.class);
            // Gson returns null for an empty file, and throwing here sends that case to the
            // defaults branch below.
            if (config == null) {
                throw new IllegalArgumentException("Expected a JSON object");
            }
            config.validate();
            return config;
        } catch (IOException | RuntimeException e) {
            LocalizedFog.LOGGER.warn("Cannot read {}; using defaults. The existing file was preserved.", path, e);
            return new FogConfig();
        }
    }

    /**
     * Floats that are NaN or infinite reset to their default, and finite floats are clamped, so a
     * density of 9 becomes 4. Integers are only clamped, and the three booleans are kept as read.
     */
    public void validate() {
        density = finiteClamp(density, 1.0F, 0.0F, 4.0F);
        valleyDensity = finiteClamp(valleyDensity, 1.0F, 0.0F, 4.0F);
        swampDensity = finiteClamp(swampDensity, 1.8F, 0.0F, 4.0F);
        swampNightDensity = finiteClamp(swampNightDensity, 2.2F, 0.0F, 4.0F);
        waterDensity = finiteClamp(waterDensity, 0.5F, 0.0F, 4.0F);
        // Keeps the mist fade at no less than 200 ticks, because WaterMistCycle divides by this
        // value.
        waterMistFadeTicks = Math.clamp(waterMistFadeTicks, 200, 12_000);
        caveDensity = finiteClamp(caveDensity, 1.6F, 0.0F, 4.0F);
        maxDistance = finiteClamp(maxDistance, 144.0F, 16.0F, 144.0F);
        raySteps = Math.clamp(raySteps, 16, 96);
        resolutionScale = Math.clamp(resolutionScale, 1, 4);
        updateIntervalTicks = Math.clamp(updateIntervalTicks, 2, 100);
    }

    private static float finiteClamp(float value, float fallback, float min, float max) {
        return Float.isFinite(value) ? Math.clamp(value, min, max) : fallback;
    }

    /**
     * Logs and returns false when the directory or the file cannot be written.
     */
    public boolean save(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this) + System.lineSeparator());
            return true;
        } catch (IOException e) {
            LocalizedFog.LOGGER.error("Cannot save fog configuration {}", path, e);
            return false;
        }
    }
}
