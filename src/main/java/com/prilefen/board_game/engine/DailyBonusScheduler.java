package com.prilefen.board_game.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DailyBonusScheduler
{
	/** Its own request code, so a reminder leaves queueLocalNotif's alarm (12321) in place. */
	private static final int DAILY_BONUS_REQUEST_CODE = 12322;

	/**
	 * Broadcasts intent time_remaining seconds plus days days from now, then every
	 * repeatIntervalMilliseconds when isRepeating. A new reminder replaces the previous one.
	 */
	public static void scheduleDailyBonusAfterDays(Context context, Intent intent, AlarmManager alarmManager,
			long time_remaining, int days, boolean isRepeating, int repeatIntervalMilliseconds)
	{
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_BONUS_REQUEST_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAt = Calendar.getInstance().getTimeInMillis() + time_remaining * 1000 + days * AlarmManager.INTERVAL_DAY;

		if (isRepeating)
		{
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, repeatIntervalMilliseconds, pendingIntent);
		}
		else
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
		}
	}
}
