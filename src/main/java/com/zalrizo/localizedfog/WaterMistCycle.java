/*
 * Gives each calendar day a repeatable mist strength from 0 to 1 and blends neighbouring days
 * across a window centred on each day boundary. Tracker eases the sampled value whenever calendar
 * time jumps relative to game ticks, so the value does not snap.
 */
package com.zalrizo.localizedfog;

public final class WaterMistCycle {
    public static final long DAY_TICKS = 24_000L;

    private WaterMistCycle() {
    }

    public static float dailyTarget(long day) {
        // Mixes the day number so the same day always yields the same target. Values at or past
        // the two thresholds below saturate to 0 or 1, and the middle half maps linearly, so 0.5
        // gives 0.5.
        long z = day + 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        double value = (z >>> 11) * 1.1102230246251565E-16D;
        if (value < 0.25D) {
            return 0.0F;
        }
        if (value >= 0.75D) {
            return 1.0F;
        }
        return (float) ((value - 0.25D) * 2.0D);
    }

    public static float strength(long calendarTicks, float partialTick, int transitionTicks) {
        // floorDiv and floorMod keep negative tick counts in the correct day.
        long day = Math.floorDiv(calendarTicks, DAY_TICKS);
        double dayTick = Math.floorMod(calendarTicks, DAY_TICKS) + partialTick;
        double half = transitionTicks * 0.5D;

        // With 4000 transition ticks, dayTick 1000 blends from the previous day at ratio 0.75 and
        // dayTick 23000 blends toward the next day at 0.25. Both sides meet at 0.5 on the
        // boundary, so the value stays continuous there.
        if (dayTick < half) {
            return blend(dailyTarget(day - 1L), dailyTarget(day), (dayTick + half) / transitionTicks);
        }
        if (dayTick >= DAY_TICKS - half) {
            return blend(dailyTarget(day), dailyTarget(day + 1L), (dayTick - DAY_TICKS + half) / transitionTicks);
        }

        return dailyTarget(day);
    }

    private static float blend(float from, float to, double ratio) {
        double t = Math.clamp(ratio, 0.0D, 1.0D);
        // A smootherstep curve, which has zero slope at both ends.
        double eased = t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
        return (float) (from + (to - from) * eased);
    }

    public static final class Tracker {
        private boolean initialized;
        private boolean transitioning;
        private long lastCalendar;
        private long lastGame;
        private long transitionStart;
        private float transitionPartial;
        private float transitionFrom;
        private float value;

        public float sample(long calendarTicks, long gameTicks, float partialTick, int transitionTicks) {
            float target = strength(calendarTicks, partialTick, transitionTicks);
            if (!initialized) {
                initialized = true;
                value = target;
            } else if (Math.abs(calendarTicks - lastCalendar - (gameTicks - lastGame)) > 20L) {
                // Reached when calendar and game ticks advanced by amounts more than 20 apart. It
                // starts a fade from the current value that lasts transitionTicks game ticks.
                transitionFrom = value;
                transitionStart = gameTicks;
                transitionPartial = partialTick;
                transitioning = true;
            }

            lastCalendar = calendarTicks;
            lastGame = gameTicks;
            if (transitioning) {
                double elapsed = (gameTicks - transitionStart) + (partialTick - transitionPartial);
                value = blend(transitionFrom, target, elapsed / transitionTicks);
                if (elapsed >= transitionTicks) {
                    transitioning = false;
                }
            } else {
                value = target;
            }
            return value;
        }
    }
}
