package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The day cut behind AppController.checkContacts' 14-day sweep: every time of one day gives that
 * day's midnight, so the days between two sweeps count whole. The profile's last-seen line counts
 * the minutes that have passed.
 */
public class TimeUtilsTest {

    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c.getTime().getTime();
    }

    @Test
    public void anyTimeOfADayGivesItsMidnight() {
        long midnight = at(2024, Calendar.MARCH, 5, 0, 0, 0);
        assertEquals(midnight, TimeUtils.truncateToDay(at(2024, Calendar.MARCH, 5, 0, 0, 1)));
        assertEquals(midnight, TimeUtils.truncateToDay(at(2024, Calendar.MARCH, 5, 23, 59, 59) + 999L));
        assertEquals(midnight, TimeUtils.truncateToDay(midnight));

        Calendar next = Calendar.getInstance();
        next.setTime(new Date(TimeUtils.truncateToDay(at(2024, Calendar.MARCH, 6, 12, 0, 0))));
        assertEquals(6, next.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, next.get(Calendar.HOUR_OF_DAY) + next.get(Calendar.MINUTE) + next.get(Calendar.SECOND));
    }

    @Test
    public void tenMinutesAgoReadsTenMinutes() {
        // The clock difference moves now to noon, so ten minutes back is the same day.
        AppData.serverTime = System.currentTimeMillis() / 1000L % 86400L - 43200L;
        AppData.localTime = 0L;
        try {
            long noon = TimeUtils.toLocalSeconds(System.currentTimeMillis());
            assertEquals(StringResources.getString(602) + 10 + StringResources.getString(156) + " tr\u01b0\u1edbc",
                    TimeUtils.formatTimeAgo(noon - 600L));
        } finally {
            AppData.serverTime = 0L;
            AppData.localTime = 0L;
        }
    }
}
