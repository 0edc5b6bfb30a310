/*
 * Estimates a moon phase index from 0 to 7 for a date using integer arithmetic on its year, month
 * and day.
 */
package com.lormetix.fisherman.app;

import java.util.Calendar;
import java.util.Date;

import com.lormetix.common.DateUtils;

class MoonPhaseCalculator {

    static int getPhase(Date date) {
        Calendar fromDate = Calendar.getInstance();
        fromDate.setTime(date);
        // computePhase expects a month from 1 to 12
        return computePhase(fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH) + 1, fromDate.get(Calendar.DATE));
    }

    // Returns the moon phase (0-7) from the day of the year and the epact
    private static int computePhase(int yr, int mo, int da) {

        int[] ag = new int[]{-1, -1, 30, 58, 89, 119, 150, 180, 211, 241, 272, 303, 333};

        if (mo < 0 || mo > 12) {
            mo = 0;
        }

        int dy = da + ag[mo];
        if (mo > 2) {
            if (DateUtils.isLeapYear(yr)) {
                dy++;
            }
        }

        int ye = yr / 100 + 1;
        int yg = yr % 19 + 1;
        int dg = 11 * yg + 20 + (8 * ye + 5) / 25 - 5 - (3 * ye / 4 - 12);
        dg %= 30;
        // Java's remainder keeps the dividend's sign, so a zero or negative dg is moved into the
        // range 1 to 30.
        if (dg <= 0) {
            dg += 30;
        }
        if (dg == 25 && yg > 11 || dg == 24) {
            dg++;
        }
        int dz = dy + dg;
        // Example for 6 January 2000: dy is 5, ye is 21 and yg is 6. dg goes from 84 to 24 to 25,
        // so dz is 30, and 191 % 177 / 22 gives phase 0.
        return (dz * 6 + 11) % 177 / 22 & 7;
    }
}
