/*
 * Schedules and cancels one-shot alarms that later broadcast to MyNotifierReceiver, carrying the
 * notification's id, channel, title, message and sound flag as extras. notificationId also serves
 * as the PendingIntent request code, which lets cancelNotification rebuild the matching
 * PendingIntent.
 */
package org.qtproject.qt.android.bindings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class MyNotifier {

    // - notify
    public static void notify(Context context, int notificationId, String channelName, String titleName, String messageName, boolean NotifierSoundOn, int triggerTime) {

        try {
            // The extra keys must match the ones MyNotifierReceiver.onReceive reads.
            Intent intent = new Intent(context, MyNotifierReceiver.class);
            intent.putExtra("notificationId", notificationId);
            intent.putExtra("channelName", channelName);
            intent.putExtra("title", titleName);
            intent.putExtra("message", messageName);
            intent.putExtra("soundOn", NotifierSoundOn);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Log.d("FreeCell Solitaire Mobile: Android", "MyNotifier-notify-setUpAlarm" + titleName + " " + messageName + " " + triggerTime);

            // triggerTime is added to the current wall-clock time in milliseconds, so 3600000
            // fires one hour later. From API 31 a PendingIntent must declare mutability.
            // FLAG_UPDATE_CURRENT plus set means rescheduling an id replaces both its extras and
            // its alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + triggerTime, PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)); }
            else                             { alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + triggerTime, PendingIntent.getBroadcast(context, notificationId, intent,             PendingIntent.FLAG_UPDATE_CURRENT)); }

        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void cancelNotification(Context context, int notificationId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No extras are needed here, because PendingIntent matching ignores extras; the component
        // and the request code are enough.
        Intent notifIntent = new Intent(context, MyNotifierReceiver.class);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { pendingIntent = PendingIntent.getBroadcast(context, notificationId, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); }
        else                             { pendingIntent = PendingIntent.getBroadcast(context, notificationId, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT); }

        // Cancels the PendingIntent itself and also removes any alarm still scheduled with it.
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

}
