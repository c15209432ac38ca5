/*
 * Computes a non-negative fog density: evaluate adds the waterExtinction term either to a cave
 * term when covered or to a valley term, plus a swamp term when swamp is set. The remaining
 * helpers turn sun altitude and night level into the factors the inputs use.
 */
package com.zalrizo.localizedfog;

public final class FogDensity {
    private FogDensity() {
    }

    public static float evaluate(
            float waterAltitude,
            float valleyDepth,
            boolean swamp,
            boolean water,
            boolean covered,
            float sky,
            float night,
            float rain,
            float valleyDensity,
            float swampDensity,
            float waterDensity,
            float caveDensity
    ) {
        float waterExtinction = waterExtinction(waterAltitude, water, covered, night, rain, waterDensity);
        float density;
        if (covered) {
            // Cave fog fades as sky rises, so sky 1 leaves only the water term.
            density = waterExtinction + 0.008F * caveDensity * (1.0F - sky);
        } else {
            // An altitude of 0 or below gives 1, and an altitude of 7 gives about 0.37.
            float surfaceExposure = (float) Math.exp(-Math.max(0.0F, waterAltitude) / 7.0D);
            float enclosure = FogDensity.clamp(valleyDepth / 16.0F, 0.0F, 1.0F);
            density = 0.016F * valleyDensity * enclosure * surfaceExposure;
            // The weather multiplier runs from 0.65 on a clear day to 1.75 at full night with full
            // rain.
            density *= 0.65F + 0.65F * night + 0.45F * rain;
            density += waterExtinction;
            if (swamp) {
                // Swamp fog is added after the multiplier, so night does not scale it in this
                // branch.
                density += 0.022F * swampDensity * surfaceExposure * (0.65F + 0.45F * rain);
            }
        }
        return Math.max(0.0F, density);
    }

    public static float waterExtinction(float waterAltitude, boolean water, boolean covered, float night, float rain, float density) {
        if (!water || waterAltitude < 0.0F) {
            return 0.0F;
        }
        float extinction = 0.026F * density * (float) Math.exp(-waterAltitude / 4.0D);
        return extinction * (covered ? 1.0F : 0.65F + 0.65F * night + 0.45F * rain);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float nightFactor(float sunAltitude) {
        // A sun altitude of 0.10 gives 0, an altitude of 0 gives 0.5, and -0.10 or lower gives 1.
        return FogDensity.clamp((0.10F - sunAltitude) / 0.20F, 0.0F, 1.0F);
    }

    public static float swampStrength(float swampDensity, float swampNightDensity, float night) {
        return swampDensity + (swampNightDensity - swampDensity) * FogDensity.clamp(night, 0.0F, 1.0F);
    }
}
