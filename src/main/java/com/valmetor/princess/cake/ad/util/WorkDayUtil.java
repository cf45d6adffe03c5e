/*
 * Decides whether the current hour and date count as working time. IsWorkday checks the clock hour
 * first, then the date. A match in the holiday table means off, a match in the switch-day table
 * means working, and any other date counts only if it falls Monday to Friday. Both tables are flat
 * year, month, day triples searched by the same linear scan.
 */
package com.valmetor.princess.cake.ad.util;

import java.util.Calendar;
import java.util.Date;

public class WorkDayUtil {

    public static boolean IsWorkday() {
        Date dt = new Date();
        // Hour is 0 to 23 in the default time zone; hours 7 through 19 pass, so 19:59 passes and
        // 20:00 returns false.
        int hours = dt.getHours();

        if (hours >= 7 && hours <= 19) {
            Calendar cal = Calendar.getInstance();
            // 当前日期
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            // Calendar months start at 0, so the increment matches the one-based months in the
            // tables.
            month++;
            int year = cal.get(Calendar.YEAR);
            // 将每周第一天设为星期一，默认是星期天
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            // Holidays are checked first, so a date listed in both tables counts as off.
            if (IsHoliday(year, month, day)) {
                return false;
            } else if (IsHolidaySwitchDay(year, month, day)) {
                return true;
            }

            // 每周工作日为周一到周五
            return !IsWeekend(cal.get(Calendar.DAY_OF_WEEK));
        }
        return false;
    }

    /**.
     * 判断是否是周末
     */
    public static boolean IsWeekend(int day)
    {
        return day == Calendar.SUNDAY || day == Calendar.SATURDAY;
    }

    /**.
     * 定义假期集合
     */
    private static int[] holidays = { 2021, 1, 1, 2021, 2, 11, 2021, 2, 12, 2021, 2, 15, 2021, 2, 16, 2021, 2, 17, 2021, 4, 5, 2021, 5, 3, 2021, 5, 4, 2021, 5, 5, 2021, 6, 14, 2021, 9, 20, 2021, 9, 21, 2021,
            10, 1, 2021, 10, 4, 2021, 10, 5, 2021, 10, 6, 2021, 10, 7, 2022, 1, 3, 2022, 1, 31, 2022, 2, 1, 2022, 2, 2, 2022, 2, 3, 2022, 2, 4, 2022, 4, 4, 2022, 4, 5, 2022, 5, 2, 2022, 5, 3, 2022, 5, 4, 2022, 6, 3, 2022, 9, 12, 2022, 10, 3, 2022,
            10, 4, 2022, 10, 5, 2022, 10, 6, 2022, 10, 7 };
    /**.
     * 判断是否是法定节假日
     */
    public static boolean IsHoliday(int year, int month, int day)
    {
        // Entry i sits at indices 3i to 3i+2, e.g. i = 2 reads indices 6, 7, 8; integer division
        // ignores a trailing partial triple.
        for (int i = 0; i < holidays.length/3; i++)
        {
            if (holidays[i * 3] == year && holidays[i * 3 + 1] == month && holidays[i * 3 + 2] == day)
            {
                return true;
            }
        }

        return false;
    }

    /** .
     * 定义需要上班的节假日调整,即将实际工作的法定节假日调整为周六到周日
     */
    private static int[] holidaySwitchDays =  {2021, 2, 7,2021, 2, 20,2021, 4, 25,2021, 5, 8,2021, 9, 18,2021, 9, 26,2021, 10, 9,2022, 1, 29,2022, 1, 30,2022, 4, 2,2022, 4, 24,2022, 5, 7,2022, 10, 8,2022, 10, 9 };

    /**.
     * 判断是否是需要上班的节假日调整时间
     */
    public static boolean IsHolidaySwitchDay(int year, int month, int day)
    {
        for (int i = 0; i < holidaySwitchDays.length/3; i++)
        {
            if (holidaySwitchDays[i * 3] == year && holidaySwitchDays[i * 3 + 1] == month && holidaySwitchDays[i * 3 + 2] == day)
            {
                return true;
            }
        }

        return false;
    }

}
