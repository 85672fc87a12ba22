/*
 * Stateless date and time helpers reached through the shared INSTANCE. They format Date values and
 * millisecond or second counts into pattern strings, parse strings back with SimpleDateFormat, and
 * derive day counts, ages and duration labels. Every call builds its own SimpleDateFormat or
 * Calendar, so no formatter or calendar is kept between calls. Several methods chain: parsing
 * feeds formatting in reformatDate, firstDayOfMonth and lastDayOfMonth, and the duration
 * formatters rely on padTwoDigits or zeroPadInt for their fields. Many failures come back as an
 * empty string, null, zero or the current time instead of an exception, and Calendar-based results
 * follow the default time zone.
 */
package app;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only constant fields and no mutable state; the pattern constants are passed straight to
 * SimpleDateFormat by the methods below.
 */
public final class DateUtil {

    @NotNull
    public static final String SLASH_DATE_FORMAT = "yyyy/MM/dd";

    @NotNull
    public static final String CHINESE_DATE_FORMAT = "yyyy年M月dd日";

    @NotNull
    public static final String DASH_DATE_FORMAT = "yyyy-MM-dd";

    @NotNull
    public static final String DOT_DATE_FORMAT = "yyyy.MM.dd";

    @NotNull
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @NotNull
    public static final String MINUTE_SECOND_FORMAT = "mm:ss";

    @NotNull
    public static final DateUtil INSTANCE = new DateUtil();

    /**
     * Returns an empty string for a null date and also when the pattern is rejected or formatting
     * throws. Locale.US keeps month names and digits the same whatever the device locale is.
     */
    @NotNull
    public final String formatDate(@Nullable Date date, @NotNull String format) {
        Intrinsics.checkNotNullParameter(format, "format");
        try {
            if (date == null) {
                return "";
            }
            // A fresh formatter on each call means no SimpleDateFormat instance, which is not
            // synchronized, is shared between callers.
            String formatted = new SimpleDateFormat(format, Locale.US).format(date);
            Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
            return formatted;
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Gives the same results as formatDate; the only difference is that a failure prints its stack
     * trace before the empty string is returned.
     */
    @NotNull
    public final String formatDateLogged(@Nullable Date date, @NotNull String format) {
        Intrinsics.checkNotNullParameter(format, "format");
        try {
            if (date == null) {
                return "";
            }
            String formatted = new SimpleDateFormat(format, Locale.US).format(date);
            Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
            return formatted;
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Goes through the logging variant, so a failure here is printed, unlike the slash-pattern
     * helpers below.
     */
    @NotNull
    public final String formatDashDate(@Nullable Date date) {
        return formatDateLogged(date, DASH_DATE_FORMAT);
    }

    @NotNull
    public final String formatSlashDate(@Nullable Date date) {
        return formatDate(date, SLASH_DATE_FORMAT);
    }

    @NotNull
    public final String formatSlashDateTime(@Nullable Date date) {
        return formatDate(date, "yyyy/MM/dd HH:mm:ss");
    }

    @NotNull
    public final String formatTimeOfDay(@Nullable Date date) {
        return formatDate(date, "HH:mm:ss");
    }

    /**
     * Splits a second count into hours, minutes and seconds. For 3725 s: minutes 62, hours 1,
     * minute 2, seconds 3725 - 3600 - 120 = 5, printed 01:02:05. Zero and negatives give 00:00:00,
     * and hours are not capped, so 100 hours or more print three digits.
     */
    @NotNull
    public final String formatDurationHms(int totalSeconds) {
        String formatted;
        if (totalSeconds <= 0) {
            return "00:00:00";
        }
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int hours = minutes / 60;
            int minute = minutes % 60;
            formatted = padTwoDigits(hours) + ":" + padTwoDigits(minute) + ":" + padTwoDigits((totalSeconds - (hours * 3600)) - (minute * 60));
        } else {
            int hours = minutes / 60;
            int minute = minutes % 60;
            formatted = padTwoDigits(hours) + ":" + padTwoDigits(minute) + ":" + padTwoDigits((totalSeconds - (hours * 3600)) - (minute * 60));
        }
        return formatted;
    }

    /**
     * Minutes are taken modulo 60, so whole hours drop out: 3725 s gives 62 % 60 = 2 minutes and
     * 3725 % 60 = 5 seconds, printed 02:05.
     */
    @NotNull
    public final String formatDurationMinSec(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        }
        int minutes = (totalSeconds / 60) % 60;
        return padTwoDigits(minutes) + ":" + padTwoDigits(totalSeconds % 60);
    }

    /**
     * Picks the largest unit needed: under an hour gives minutes and seconds, under a day adds
     * hours, beyond that an unpadded day count leads. For 90061 s: minutes 1501, hours 25, days 1,
     * hour 1, minute 1501 - 1440 - 60 = 1, seconds 90061 - 86400 - 3600 - 60 = 1, giving
     * 1天01时01分01秒.
     */
    @NotNull
    public final String formatDurationChinese(int totalSeconds) {
        String formatted;
        if (totalSeconds <= 0) {
            return "0秒";
        }
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            formatted = padTwoDigits(minutes) + "分" + padTwoDigits(seconds) + "秒";
        } else {
            int hours = minutes / 60;
            if (hours < 24) {
                int minute = minutes % 60;
                formatted = padTwoDigits(hours) + "时" + padTwoDigits(minute) + "分" + padTwoDigits((totalSeconds - (hours * 3600)) - (minute * 60)) + "秒";
            } else {
                int days = hours / 24;
                int hour = hours - (days * 24);
                int minute = (minutes - (days * 1440)) - (hour * 60);
                formatted = days + "天" + padTwoDigits(hour) + "时" + padTwoDigits(minute) + "分" + padTwoDigits(((totalSeconds - (days * 86400)) - (hour * 3600)) - (minute * 60)) + "秒";
            }
        }
        return formatted;
    }

    public final int getYear(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The year is read in the default time zone.
        return calendar.get(Calendar.YEAR);
    }

    public final int getMonth(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // MONTH is zero-based, so one is added to give 1–12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Like the other field getters, builds a fresh Calendar in the default zone, so the same Date
     * can give a different day on a device set to another zone.
     */
    public final int getDayOfMonth(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final int getHourOfDay(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY runs from 0 to 23.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public final int getMinute(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public final int getSecond(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * The Calendar round trip reads back the same instant, so the result equals the date's own
     * millisecond value; addDays, subtractDays, dayDifference and countdownDays build on it.
     */
    public final long toMillis(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * Changes the caller's Calendar in place: its date stays, and the time becomes the given hour
     * with zero minutes, seconds and milliseconds. On a lenient Calendar an hour outside 0–23
     * rolls into a neighbouring day.
     */
    public final long toMillisAtHour(@NotNull Calendar cal, int hour) {
        Intrinsics.checkNotNullParameter(cal, "cal");
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Mask 2 makes parseDateWithDefault ignore the null pattern and use the slash pattern; the
     * last argument is never read.
     */
    @Nullable
    public final Date parseDate(@NotNull String dateStr) {
        Intrinsics.checkNotNullParameter(dateStr, "dateStr");
        return parseDateWithDefault(this, dateStr, null, 2, null);
    }

    /**
     * Parses with Locale.US; on a mismatch the trace is printed and null is returned.
     * SimpleDateFormat.parse reads from the start of the text and may leave trailing characters
     * unused, so a longer string can still parse.
     */
    @Nullable
    public final Date parseDateWithFormat(@NotNull String dateStr, @NotNull String format) {
        Intrinsics.checkNotNullParameter(dateStr, "dateStr");
        Intrinsics.checkNotNullParameter(format, "format");
        try {
            return new SimpleDateFormat(format, Locale.US).parse(dateStr);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Bit 1 of the mask means the pattern was omitted and the slash date pattern applies.
    public static Date parseDateWithDefault(DateUtil dateUtil, String dateStr, String format, int mask, Object marker) {
        // Without bit 1 the caller's pattern is kept, so a null pattern reaches SimpleDateFormat,
        // and parseDateWithFormat catches the resulting exception and returns null.
        if ((mask & 2) != 0) {
            format = SLASH_DATE_FORMAT;
        }
        return dateUtil.parseDateWithFormat(dateStr, format);
    }

    /**
     * The input must match yyyy-MM-dd; if it does not parse, the null date makes formatDate return
     * an empty string.
     */
    @NotNull
    public final String reformatDate(@NotNull String dateStr, @NotNull String format) {
        Intrinsics.checkNotNullParameter(dateStr, "dateStr");
        Intrinsics.checkNotNullParameter(format, "format");
        return formatDate(parseDateWithFormat(dateStr, DASH_DATE_FORMAT), format);
    }

    /**
     * Expects a yyyy/MM/dd input, keeps its year and month and appends -01, so a slash input gives
     * a dash output. Input that does not parse gives an empty string plus -01, that is just -01.
     */
    @NotNull
    public final String firstDayOfMonth(@NotNull String strdate) {
        Intrinsics.checkNotNullParameter(strdate, "strdate");
        return formatDate(parseDateWithDefault(this, strdate, null, 2, null), "yyyy-MM") + "-01";
    }

    /**
     * Takes the first day from firstDayOfMonth, moves one month forward and one day back, so
     * February in a leap year ends on the 29th. A -01 first-day string does not parse and null is
     * returned.
     */
    @Nullable
    public final String lastDayOfMonth(@NotNull String strdate) {
        Intrinsics.checkNotNullParameter(strdate, "strdate");
        Date firstDay = parseDateWithFormat(firstDayOfMonth(strdate), DASH_DATE_FORMAT);
        if (firstDay == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDay);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return formatDashDate(calendar.getTime());
    }

    /**
     * beginDate is always in the list, even when it is not before endDate. endDate's own day is
     * added only when it is not a whole number of days after beginDate: from midnight of day 1 to
     * midnight of day 3 gives days 1 and 2, but an end at noon of day 3 adds day 3.
     */
    @Nullable
    public final List<String> getDatesBetween(@NotNull Date beginDate, @NotNull Date endDate) {
        Intrinsics.checkNotNullParameter(beginDate, "beginDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        List<String> dates = new ArrayList<>();
        dates.add(formatDashDate(beginDate));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);
        // Collects every day after beginDate that lies strictly before endDate.
        while (true) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (!endDate.after(calendar.getTime())) {
                return dates;
            }
            dates.add(formatDashDate(calendar.getTime()));
        }
    }

    /**
     * Adds fixed 24-hour blocks, not calendar days, so across a daylight-saving change the
     * wall-clock time shifts by an hour. Multiplying by the long dayMillis widens days to long, so
     * large counts do not wrap.
     */
    @NotNull
    public final Date addDays(@Nullable Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        long dayMillis = 86400000;
        calendar.setTimeInMillis(toMillis(date) + (days * dayMillis));
        Date time = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
        return time;
    }

    /**
     * Mirror of addDays, stepping back by the same fixed 24-hour blocks.
     */
    @NotNull
    public final Date subtractDays(@Nullable Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        long dayMillis = 86400000;
        calendar.setTimeInMillis(toMillis(date) - (days * dayMillis));
        Date time = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
        return time;
    }

    /**
     * Positive when date2 is later. The millisecond gap is truncated toward zero, so 47 hours
     * count as 1 day and -47 hours as -1.
     */
    public final int daysBetween(@NotNull Date date1, @NotNull Date date2) {
        Intrinsics.checkNotNullParameter(date1, "date1");
        Intrinsics.checkNotNullParameter(date2, "date2");
        return (int) ((date2.getTime() - date1.getTime()) / 86400000);
    }

    /**
     * The sign is the reverse of daysBetween: positive when date is later than other.
     */
    public final int dayDifference(@Nullable Date date, @Nullable Date other) {
        return (int) ((toMillis(date) - toMillis(other)) / 86400000L);
    }

    // Returns -1 when the target day has already passed, otherwise the remaining days counting today.
    public final int countdownDays(@Nullable Date date, @Nullable Date other) {
        long difference = toMillis(date) - toMillis(other);
        // toDays truncates toward zero, so a target 30 hours ahead gives 1 and the method returns
        // 2, while a target up to a day behind also truncates to 0 and returns 1.
        long days = TimeUnit.MILLISECONDS.toDays(difference);
        if (days < 0L) {
            return -1;
        }
        Log.i("ExamAppWidgetThree", "daysDifference:" + days);
        return (int) Math.ceil(days) + 1;
    }

    public final int daysBetweenMillis(long startMillis, long endMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startMillis));
        long timeInMillis = calendar.getTimeInMillis();
        calendar.setTime(new Date(endMillis));
        // The calendar round trip leaves the millis unchanged. The result is (endMillis -
        // startMillis) / 86,400,000, truncated.
        return (int) ((calendar.getTimeInMillis() - timeInMillis) / 86400000);
    }

    /**
     * The long quotient is turned into text and parsed as an int; a value outside the int range
     * fails to parse and yields 0 instead of wrapping as a plain cast would.
     */
    public final int daysBetweenSafe(long startMillis, long endMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startMillis));
        long timeInMillis = calendar.getTimeInMillis();
        calendar.setTime(new Date(endMillis));
        try {
            return Integer.parseInt(String.valueOf((calendar.getTimeInMillis() - timeInMillis) / 86400000));
        } catch (NumberFormatException unused) {
            return 0;
        }
    }

    /**
     * Both strings are parsed in the default locale and zone; a parse failure prints its trace and
     * leaves that side null. The result is positive when date2 is the later day.
     */
    public final int daysBetweenDateStrings(@Nullable String date1, @Nullable String date2) {
        Date firstDate = null;
        Date secondDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DASH_DATE_FORMAT);
        try {
            firstDate = simpleDateFormat.parse(date1);
            secondDate = simpleDateFormat.parse(date2);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(firstDate);
        // Hour, minute, second and millisecond are zeroed on both sides so only the calendar days
        // differ.
        firstCalendar.set(Calendar.HOUR_OF_DAY, 0);
        firstCalendar.set(Calendar.MINUTE, 0);
        firstCalendar.set(Calendar.SECOND, 0);
        firstCalendar.set(Calendar.MILLISECOND, 0);
        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTime(secondDate);
        secondCalendar.set(Calendar.HOUR_OF_DAY, 0);
        secondCalendar.set(Calendar.MINUTE, 0);
        secondCalendar.set(Calendar.SECOND, 0);
        secondCalendar.set(Calendar.MILLISECOND, 0);
        return (int) ((secondCalendar.getTime().getTime() - firstCalendar.getTime().getTime()) / 86400000);
    }

    /**
     * Adds the zone's offset at that instant, daylight saving included, and counts whole days
     * since the epoch in local time; two instants with equal numbers share a local day.
     */
    public final long dayNumberInZone(long millis, TimeZone timeZone) {
        return (timeZone.getOffset(millis) + millis) / 86400000L;
    }

    /**
     * The 24-hour pre-check rejects pairs a full day or more apart without touching the zone.
     * Closer pairs compare local day numbers, so 23:00 and 01:00 the next morning are two hours
     * apart yet not the same day.
     */
    public final boolean isSameDay(long first, long second, @NotNull TimeZone timeZone) {
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        long difference = first - second;
        if (difference >= 86400000 || difference <= -86400000) {
            return false;
        }
        return dayNumberInZone(first, timeZone) == dayNumberInZone(second, timeZone);
    }

    /**
     * A malformed string throws ParseException to the caller instead of being absorbed. The result
     * is positive when end_day is later, truncated to whole days.
     */
    public final int daysBetweenDots(@NotNull String start_day, @NotNull String end_day) throws ParseException {
        Intrinsics.checkNotNullParameter(start_day, "start_day");
        Intrinsics.checkNotNullParameter(end_day, "end_day");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DOT_DATE_FORMAT);
        Date endDate = simpleDateFormat.parse(end_day);
        Date startDate = simpleDateFormat.parse(start_day);
        return (int) ((endDate.getTime() - startDate.getTime()) / 86400000);
    }

    /**
     * The pattern stops after the minutes and a colon, so any seconds in the input are ignored and
     * the result falls on a whole minute. On a parse failure the Date made before the try is kept,
     * so the current time is returned.
     */
    public final long parseMinuteStamp(@Nullable String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:");
        Date parsedDate = new Date();
        try {
            parsedDate = simpleDateFormat.parse(dateStr);
            Intrinsics.checkNotNullExpressionValue(parsedDate, "parse(...)");
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return parsedDate.getTime();
    }

    /**
     * Compares strings exactly, so the argument must be a zero-padded yyyy-MM-dd in the default
     * zone; a form without padding never matches.
     */
    public final boolean isToday(@NotNull String dateStr) {
        Intrinsics.checkNotNullParameter(dateStr, "dateStr");
        return Intrinsics.areEqual(formatDate(new Date(), DASH_DATE_FORMAT), dateStr);
    }

    public final int secondsBetween(long startSeconds, long endSeconds) {
        // Arguments are in seconds. The result is endSeconds - startSeconds truncated to an int.
        long endMillis = endSeconds * 1000;
        long startMillis = startSeconds * 1000;
        long dayMillis = 86400000;
        long days = (endMillis - startMillis) / dayMillis;
        long hours = (endMillis - startMillis) / (dayMillis / 24);
        long minutes = (endMillis - startMillis) / ((dayMillis / 24) / 60);
        return (int) ((endMillis - startMillis) / 1000);
    }

    /**
     * Throws when the parsed birthday lies after the current moment. Otherwise the year difference
     * drops by one while this year's birthday has not come: for a birthday on the 10th of June,
     * the 9th of June gives the difference minus one and the 10th gives the full difference.
     */
    public final int calculateAge(@NotNull String birthDayStr) {
        Intrinsics.checkNotNullParameter(birthDayStr, "birthDayStr");
        Date dateParseDate = parseDateWithFormat(birthDayStr, DASH_DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().before(dateParseDate)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(dateParseDate);
        int age = year - calendar.get(Calendar.YEAR);
        int birthMonth = calendar.get(Calendar.MONTH);
        int birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        return month <= birthMonth && (month != birthMonth || day < birthDay) ? age - 1 : age;
    }

    /**
     * timestamp is in seconds, and both bounds are yyyy-MM-dd HH:mm:ss strings turned into
     * seconds; the range includes both ends. Empty bounds or a non-positive timestamp give false,
     * and a bound that does not parse fails the null check and throws.
     */
    public final boolean isTimeInRange(@NotNull String startTime, @NotNull String endTime, long timestamp) {
        Intrinsics.checkNotNullParameter(startTime, "startTime");
        Intrinsics.checkNotNullParameter(endTime, "endTime");
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || timestamp <= 0) {
            return false;
        }
        Date startDate = parseDateWithFormat(startTime, DATE_TIME_FORMAT);
        Intrinsics.checkNotNull(startDate);
        long startSeconds = startDate.getTime() / 1000;
        Date endDate = parseDateWithFormat(endTime, DATE_TIME_FORMAT);
        Intrinsics.checkNotNull(endDate);
        long endSeconds = endDate.getTime() / 1000;
        return timestamp >= startSeconds && timestamp <= endSeconds;
    }

    /**
     * Calendar.add keeps the day within the target month, so one year on from 29 February lands on
     * 28 February; negative years go back.
     */
    @NotNull
    public final Date dateAfterYears(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, years);
        Date time = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
        return time;
    }

    /**
     * Logs the day, hour, minute and second gaps but returns only the seconds, truncated. If the
     * first string fails both times stay zero; if only the second fails, endTime stays zero and
     * the result is minus the start in seconds.
     */
    public final int secondsBetweenWithFormat(@Nullable String date1, @Nullable String date2, @Nullable String dateFormatStr) {
        long endTime = 0L;
        long startTime = 0L;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr, Locale.CHINA);
            startTime = simpleDateFormat.parse(date1).getTime();
            endTime = simpleDateFormat.parse(date2).getTime();
        } catch (Exception unused) {
            // Unparseable input leaves the remaining times at zero.
        }
        long difference = endTime - startTime;
        int days = (int) (difference / 86400000);
        int hours = (int) (difference / 3600000);
        int minutes = (int) (difference / 60000);
        int seconds = (int) (difference / 1000);
        LogUtil.error("111 相差天数：" + days + " 相差小时数：" + hours + " 相差分钟数：" + minutes + " 相差秒数：" + seconds);
        return seconds;
    }

    /**
     * On a parse failure the Date made before the try is kept, so the current time comes back
     * instead of an error value. inSeconds drops the milliseconds by integer division.
     */
    public final long parseEpochTime(@Nullable String dateFormatStr, @Nullable String date, boolean inSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        Date parsedDate = new Date();
        try {
            parsedDate = simpleDateFormat.parse(date);
            Intrinsics.checkNotNullExpressionValue(parsedDate, "parse(...)");
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        long time = parsedDate.getTime();
        return inSeconds ? time / 1000 : time;
    }

    /**
     * Same steps and results as parseEpochTime; the day-shift helpers below round-trip through
     * this one.
     */
    public final long parseDayMillis(@Nullable String dateFormatStr, @Nullable String date, boolean inSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        Date parsedDate = new Date();
        try {
            parsedDate = simpleDateFormat.parse(date);
            Intrinsics.checkNotNullExpressionValue(parsedDate, "parse(...)");
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        long time = parsedDate.getTime();
        return inSeconds ? time / 1000 : time;
    }

    /**
     * Uses the default locale and zone, unlike formatDate, which fixes Locale.US.
     */
    @NotNull
    public final String formatDayDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DASH_DATE_FORMAT);
        String formatted = simpleDateFormat.format(new Date(millis));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    /**
     * Parses with Locale.CHINA; a failure is logged and gives 0, which a caller cannot tell apart
     * from the epoch itself.
     */
    public final long parseDayMillisDefault(@Nullable String dateStr) {
        try {
            return new SimpleDateFormat(DASH_DATE_FORMAT, Locale.CHINA).parse(dateStr).getTime();
        } catch (Exception exception) {
            LogUtil.error(exception.toString());
            return 0L;
        }
    }

    /**
     * Result is in seconds; input that is null or does not parse is logged and gives 0.
     */
    public final long parseDateTimeToSeconds(@Nullable String dateStr) {
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT).parse(dateStr).getTime() / 1000;
        } catch (Exception exception) {
            LogUtil.error(exception.toString());
            return 0L;
        }
    }

    /**
     * Returns milliseconds and shares parseEpochTime's current-time result on bad input.
     */
    public final long parseDotDateTimeMillis(@NotNull String start_time_str) {
        Intrinsics.checkNotNullParameter(start_time_str, "start_time_str");
        return parseEpochTime("yyyy.MM.dd HH:mm:ss", start_time_str, false);
    }

    /**
     * The shift uses 24L, so the day count is multiplied in long arithmetic and large values do
     * not wrap; negative days shift back.
     */
    @NotNull
    public final String formatShiftedDate(@Nullable String pattern, long millis, int days) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String formatted = simpleDateFormat.format(new Date(new Date(millis).getTime() + (days * 24L * 3600 * 1000)));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    /**
     * Formats the shifted instant with the pattern and parses it back, so fields the pattern lacks
     * are dropped: with yyyy-MM-dd the result is midnight of that day in the default zone.
     */
    public final long parseSubtractedDays(@Nullable String pattern, long millis, int days) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return parseDayMillis(pattern, simpleDateFormat.format(new Date(millis - (days * 24L * 3600 * 1000))), false);
    }

    /**
     * timestamp is in seconds and is multiplied by 1000 in long arithmetic before formatting with
     * Locale.CHINA.
     */
    @Nullable
    public final String formatTimestamp(long timestamp, @Nullable String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return simpleDateFormat.format(new Date(timestamp * 1000));
    }

    /**
     * DateFormat.format accepts a Number as milliseconds since the epoch, so the boxed Long
     * formats like a Date.
     */
    @NotNull
    public final String formatMillis(long millis, @Nullable String dateFormatStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        String formatted = simpleDateFormat.format(Long.valueOf(millis));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    /**
     * Zero or negative millis and an empty or null pattern give an empty string; TextUtils.isEmpty
     * treats null as empty.
     */
    @NotNull
    public final String formatMillisWithPattern(@Nullable String pattern, long millis) {
        if (millis <= 0 || TextUtils.isEmpty(pattern)) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String formatted = simpleDateFormat.format(new Date(millis));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    /**
     * Minutes wrap at 60, so 3,725,000 ms gives 02:05. The zero branch prints 00 and the middle
     * branch pads single digits, so minutes under 60 always show two digits.
     */
    @NotNull
    public final String formatElapsedMinSec(long millis) {
        int totalSeconds = (int) (millis / 1000);
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
        if (minutes <= 0) {
            return "00:" + secondsText;
        }
        if (minutes < 10) {
            return "0" + minutes + ":" + secondsText;
        }
        return minutes + ":" + secondsText;
    }

    /**
     * Same arithmetic as formatElapsedMinSec with 分 and 秒 as the separators: 65,000 ms gives
     * 01分05秒.
     */
    @NotNull
    public final String formatElapsedChinese(long millis) {
        int totalSeconds = (int) (millis / 1000);
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
        if (minutes <= 0) {
            return "00分" + secondsText + "秒";
        }
        if (minutes < 10) {
            return "0" + minutes + "分" + secondsText + "秒";
        }
        return minutes + "分" + secondsText + "秒";
    }

    /**
     * Minutes within the hour as two digits: 3,725,000 ms gives 62 % 60 = 2, printed 02.
     */
    @NotNull
    public final String formatMinutesPart(long millis) {
        int minutes = (int) ((millis / 1000) / 60 % 60);
        return minutes <= 0 ? "00" : minutes < 10 ? "0" + minutes : "" + minutes;
    }

    /**
     * Seconds within the minute as two digits: 3,725,000 ms gives 5, printed 05.
     */
    @NotNull
    public final String formatSecondsPart(long millis) {
        int seconds = (int) ((millis / 1000) % 60);
        return seconds <= 0 ? "00" : seconds < 10 ? "0" + seconds : "" + seconds;
    }

    /**
     * Hours are not wrapped at 24: 0 gives 00, 1 to 9 get a leading zero, 10 or more print
     * unchanged, so 36,000,000 ms gives 10.
     */
    @NotNull
    public final String formatHoursPart(long millis) {
        int hours = (int) ((millis / 1000) / 3600);
        return (hours <= 0 || hours >= 10) ? hours <= 0 ? "00" : "" + hours : "0" + hours;
    }

    /**
     * Produces the same output as formatSlashDate.
     */
    @NotNull
    public final String formatDateSlashDay(@Nullable Date date) {
        return formatDate(date, SLASH_DATE_FORMAT);
    }

    /**
     * Fills hours, minutes and seconds as strings; under an hour the hours slot stays 00. For 7384
     * s: minutes 123, hours 2, minute 3, seconds 7384 - 7200 - 180 = 4, giving 02, 03, 04.
     */
    @Nullable
    public final String[] splitDuration(long totalSeconds) {
        String[] parts = new String[3];
        if (totalSeconds <= 0) {
            parts[0] = "00";
            parts[1] = "00";
            parts[2] = "00";
            return parts;
        }
        int minutes = (int) (totalSeconds / 60);
        if (minutes < 60) {
            int seconds = (int) (totalSeconds % 60);
            parts[0] = "00";
            parts[1] = zeroPadInt(minutes);
            parts[2] = zeroPadInt(seconds);
            return parts;
        }
        int hours = minutes / 60;
        // Caps the display once the hour count runs past four digits.
        if (hours > 9999) {
            parts[0] = "9999";
            parts[1] = "59";
            parts[2] = "59";
            return parts;
        }
        int minute = minutes % 60;
        parts[0] = zeroPadInt(hours);
        parts[1] = zeroPadInt(minute);
        // hours is at most 9999 here, so hours * 3600 stays well inside the int range.
        parts[2] = zeroPadInt((int) (totalSeconds - hours * 3600 - minute * 60));
        return parts;
    }

    /**
     * days * 86400000L is long arithmetic; like parseSubtractedDays the shifted instant is
     * formatted and parsed back to the pattern's precision, but the shift is forward.
     */
    public final long toMillis(@Nullable String dateFormatStr, long millis, int days) {
        return parseDayMillis(dateFormatStr, new SimpleDateFormat(dateFormatStr).format(new Date(millis + days * 86400000L)), false);
    }

    /**
     * Setting DAY_OF_YEAR past the year's end rolls into the next year on a lenient Calendar, and
     * the wall-clock time is kept across daylight-saving changes, unlike the fixed 24-hour shifts.
     */
    public final long addDaysToMillis(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        LogUtil.error("TAG  currentData: " + calendar.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + days);
        LogUtil.error("TAG  afterData: " + calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }

    /**
     * Chooses a label by calendar distance: other years get a full date, one or two days back in
     * the same year get 昨天 or 前天 with the time, other days get month and day, and the same day
     * gets a seconds-based label. dayDiff comes from DAY_OF_YEAR, so a later day this year gives a
     * negative value and the month-day form.
     */
    @NotNull
    public final String formatRelativeTime(long millis) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(millis);
        String label;
        if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
            long currentTimeMillis = System.currentTimeMillis();
            int dayDiff = nowCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR);
            if (dayDiff == 0) {
                // The difference is cast to int before dividing, and a future time on the same day
                // gives a non-positive value and 刚刚. 1,500 s ago gives 25分钟前, 2,000 s gives 半小时前,
                // and 7,300 s gives 2小时前.
                int seconds = (int) (currentTimeMillis - millis) / 1000;
                if (seconds <= 0) {
                    return "刚刚";
                }
                if (seconds < 60) {
                    return seconds + "秒前";
                }
                if (seconds < 1800) {
                    return (seconds / 60) + "分钟前";
                }
                if (seconds < 3600) {
                    return "半小时前";
                }
                if (seconds < 86400) {
                    return (seconds / 3600) + "小时前";
                }
                label = "刚刚";
            } else {
                label = dayDiff != 1 ? dayDiff != 2 ? formatMillis(millis, "MM-dd HH:mm") : "前天 " + formatMillis(millis, "HH:mm") : "昨天 " + formatMillis(millis, "HH:mm");
            }
        } else {
            label = formatMillis(millis, "yyyy-MM-dd HH:mm");
        }
        return label;
    }

    /**
     * Pads only 0 to 9; negatives and values of 10 or more print unchanged, so -5 gives -5 and 123
     * gives 123.
     */
    @NotNull
    public final String padTwoDigits(int value) {
        if (value < 0 || value >= 10) {
            return "" + value;
        }
        return "0" + Integer.toString(value);
    }

    /**
     * Gives the same output as padTwoDigits, built with a StringBuilder.
     */
    @Nullable
    public final String zeroPadInt(int value) {
        StringBuilder builder;
        if (value >= 0 && value < 10) {
            String digit = Integer.toString(value);
            builder = new StringBuilder();
            builder.append("0");
            builder.append(digit);
        } else {
            builder = new StringBuilder();
            builder.append(value);
        }
        return builder.toString();
    }
}
