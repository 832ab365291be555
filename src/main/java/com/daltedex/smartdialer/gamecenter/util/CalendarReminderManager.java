/*
 * Shows CalendarReminderDialog. When the user accepts, it opens the calendar app's insert screen,
 * filled in with a title and a start of 10:00 tomorrow. Nothing is shown once the stored prompt
 * count reaches two, and that pref key is the one the sign result dialog checks.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.CalendarContract;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog;

import java.util.Calendar;

/** Offers a calendar reminder to come back for a withdrawal; the dialog shows at most twice. */
public class CalendarReminderManager {
    private static final CalendarReminderManager INSTANCE = new CalendarReminderManager();

    public static CalendarReminderManager getInstance() {
        return INSTANCE;
    }

    /** type: "daily_bonus" or "big_bonus". */
    public void showCalendarDialog(Activity activity, String amount, String type) {
        // A null activity or a count of two or more returns silently.
        if (activity == null || PrefUtil.getKeyInt("key_show_calendar_dialog_times", 0) >= 2) {
            return;
        }
        new CalendarReminderDialog(activity, () -> addReminder(activity, amount, type)).show();
    }

    private void addReminder(Activity activity, String amount, String type) {
        Calendar begin = Calendar.getInstance();
        // For example, 15:42 on the 5th becomes 10:00 on the 6th. Seconds and milliseconds stay as
        // they are now, and adding to DAY_OF_YEAR rolls over the month and year.
        begin.add(Calendar.DAY_OF_YEAR, 1);
        begin.set(Calendar.HOUR_OF_DAY, 10);
        begin.set(Calendar.MINUTE, 0);
        // Any type other than daily_bonus uses the big-bonus title.
        String title = "daily_bonus".equals(type) ? "今日可提现%s元，记得来领哦" : "%s元大额提现等你来领";
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, String.format(title, amount))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis());
        // If no app handles ACTION_INSERT, the exception is logged and no reminder is added.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
