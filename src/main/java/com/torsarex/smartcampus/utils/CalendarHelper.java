/*
 * Writes weekly recurring attendance reminders into the system calendar through the Calendar
 * provider. Events go into one local calendar, found by the app's account name and created on
 * first use. setClockDate first deletes everything in that calendar, then inserts an event plus an
 * alert reminder for each time of each weekday entry. nextStart computes each event's first
 * occurrence, and the RRULE repeats it weekly. cancelClockDate clears the calendar without
 * creating it.
 */
package com.torsarex.smartcampus.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.torsarex.smartcampus.model.AttendanceRemindModel;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 考勤打卡提醒：在系统日历中按星期重复的事件加提醒。
 * 事件都写在本应用的本地日历账户下，取消时删除该账户下的全部事件。
 */
public class CalendarHelper {

    private static final String ACCOUNT_NAME = "xueyoubao";
    private static final String CALENDAR_NAME = "教师考勤";
    private static final String EVENT_TITLE = "考勤打卡提醒";
    /** RRULE的星期，AttendanceRemindModel.week 1~7 对应周一到周日 */
    private static final String[] BY_DAY = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};

    /**
     * 先删除已设置的提醒，再按列表逐条写入；任一条写入失败返回false
     */
    public static boolean setClockDate(Context context, List<AttendanceRemindModel> reminds) {
        // Finds or creates the calendar; -1 means no calendar was available, so nothing is deleted
        // or written.
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        // Deletes all previous events first, so the given list replaces the old reminders rather
        // than adding to them.
        cancelClockDate(context);
        ContentResolver resolver = context.getContentResolver();
        for (AttendanceRemindModel remind : reminds) {
            if (remind.getTimes() == null) {
                // A weekday entry without times is skipped.
                continue;
            }
            for (String time : remind.getTimes()) {
                // Times must be "H:mm" text: "08:30" gives hour 8 and minute 30, and text without
                // a colon or with non-digits throws.
                String[] hm = time.split(":");
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                event.put(CalendarContract.Events.TITLE, EVENT_TITLE);
                event.put(CalendarContract.Events.DTSTART, nextStart(remind.getWeek(),
                        Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim())));
                // Recurring events take a DURATION rather than an end time; one minute is enough
                // for a reminder.
                event.put(CalendarContract.Events.DURATION, "PT1M");
                event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;BYDAY=" + BY_DAY[remind.getWeek() - 1]);
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                event.put(CalendarContract.Events.HAS_ALARM, 1);
                Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
                if (eventUri == null) {
                    // Returns at once, and events already inserted during this call stay in the
                    // calendar.
                    return false;
                }
                ContentValues reminder = new ContentValues();
                // The new event's id is the last path segment of the returned URI.
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                // Sets how many minutes before the event start the alert fires.
                reminder.put(CalendarContract.Reminders.MINUTES, remind.getMin());
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 删除本应用日历账户下的全部提醒事件
     */
    public static void cancelClockDate(Context context) {
        // Uses find rather than get, so cancelling never creates the calendar.
        long calendarId = findCalendarId(context);
        if (calendarId < 0) {
            return;
        }
        // Deletes every event in that calendar, not only those with the reminder title.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)});
    }

    /**
     * 下一个（含今天稍后）指定星期几、时分的时间
     */
    static long nextStart(int week, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        Calendar now = (Calendar) c.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Calendar: 周日=1 … 周六=7；week: 周一=1 … 周日=7
        int target = week % 7 + 1;
        // Counts the days ahead to the target weekday: on a Wednesday (4) aiming for Monday (2),
        // (2 - 4 + 7) % 7 = 5.
        int days = (target - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, days);
        // On the same weekday, a time that has already passed rolls to next week, while a time
        // later today keeps today.
        if (c.before(now)) {
            c.add(Calendar.DAY_OF_MONTH, 7);
        }
        return c.getTimeInMillis();
    }

    private static long findCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{ACCOUNT_NAME}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // Takes the first matching row's id, or -1 when no row matches.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * 本应用的本地日历账户，没有则新建
     */
    private static long getCalendarId(Context context) {
        long id = findCalendarId(context);
        if (id >= 0) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider only accepts new calendars from a sync adapter, so the URI marks the caller
        // as one and names the local account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        // The new calendar's id is the last path segment; a null result is reported as -1.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
