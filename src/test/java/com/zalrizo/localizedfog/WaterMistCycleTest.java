/*
 * Checks how WaterMistCycle moves from one day's target to the next. strength must not jump across
 * a midnight where the target changes. A Tracker whose clock leaps a whole day must ease from its
 * last value rather than snap to the new target.
 */
package com.zalrizo.localizedfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WaterMistCycleTest {
    private static final long DAY = WaterMistCycle.DAY_TICKS;

    /// The first day whose target differs from the day before.
    private static long changingDay() {
        long day = 1L;
        // Compares each day with the one before, so the tests cross a midnight whose target really
        // changes; with equal targets, continuity would hold trivially.
        while (WaterMistCycle.dailyTarget(day) == WaterMistCycle.dailyTarget(day - 1L)) {
            day++;
        }
        return day;
    }

    @Test
    void strengthRunsOnAcrossMidnight() {
        long day = changingDay();
        float before = WaterMistCycle.strength(day * DAY - 1L, 0.999F, 4_000);
        float after = WaterMistCycle.strength(day * DAY, 0.0F, 4_000);
        assertEquals(before, after, 1.0E-3F);
        // 2000 ticks either side of midnight, half the 4000 passed, strength equals the plain
        // target of that side's day.
        assertEquals(WaterMistCycle.dailyTarget(day - 1L), WaterMistCycle.strength(day * DAY - 2_000L, 0.0F, 4_000));
        assertEquals(WaterMistCycle.dailyTarget(day), WaterMistCycle.strength(day * DAY + 2_000L, 0.0F, 4_000));
    }

    @Test
    void trackerEasesFromItsOldValueAfterAClockJump() {
        long day = changingDay();
        WaterMistCycle.Tracker tracker = new WaterMistCycle.Tracker();
        float old = tracker.sample((day - 1L) * DAY + 12_000L, 100L, 0.0F, 200);
        assertEquals(WaterMistCycle.dailyTarget(day - 1L), old);

        long jumped = day * DAY + 12_000L;
        // Right after the jump the sample is still the old value. 100 later it has moved, but it
        // stays nearer the old value than the new target is. At 200, the last argument, it has
        // arrived.
        assertEquals(old, tracker.sample(jumped, 101L, 0.0F, 200));
        float halfway = tracker.sample(jumped + 100L, 201L, 0.0F, 200);
        assertNotEquals(old, halfway);
        assertTrue(Math.abs(halfway - old) < Math.abs(WaterMistCycle.dailyTarget(day) - old));
        assertEquals(WaterMistCycle.dailyTarget(day), tracker.sample(jumped + 200L, 301L, 0.0F, 200));
    }
}
