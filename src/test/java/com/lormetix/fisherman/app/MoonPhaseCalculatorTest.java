package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonPhaseCalculatorTest {

    private static Date noon(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return calendar.getTime();
    }

    @Test
    public void newMoonIsPhaseZeroAndFullMoonIsPhaseFour() {
        // New moon on 8 April 2024 (the solar eclipse), full moon on 23 April 2024: a leap year, after February
        assertEquals(0, MoonPhaseCalculator.getPhase(noon(2024, 4, 8)));
        assertEquals(4, MoonPhaseCalculator.getPhase(noon(2024, 4, 23)));
        // New moon on 6 January 2000, full moon on 21 January 2000
        assertEquals(0, MoonPhaseCalculator.getPhase(noon(2000, 1, 6)));
        assertEquals(4, MoonPhaseCalculator.getPhase(noon(2000, 1, 21)));
    }
}
