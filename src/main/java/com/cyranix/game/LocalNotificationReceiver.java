package com.cyranix.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarms that CBNotificationController queues: starts LocalNotificationService with
 * the alarm's extras.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, LocalNotificationService.class);
        service.putExtras(intent);
        context.startService(service);
    }
}
