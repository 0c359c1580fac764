/*
 * Builds and posts a notification each time the broadcast is received, using the intent extras
 * title, message, channelName, notificationId and soundOn. Tapping the notification starts this
 * app's launcher activity.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import com.gsoftteam.freecellmobile.R;

public class MyNotifierReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        Intent intentNotification;
        // Starts from the app's own launch intent and adds the LAUNCHER category.
        intentNotification = context.getPackageManager().getLaunchIntentForPackage("com.gsoftteam.freecellmobile");
        intentNotification.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent pendingIntent;

        // From Android 12 on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Channels exist from Android 8 on. The channel ID is the notificationId extra as
            // text: 7 gives "7", and a missing extra gives "0".
            String channelID = Integer.toString(intent.getIntExtra("notificationId", 0));
            NotificationChannel channel = new NotificationChannel(
                channelID,
                intent.getStringExtra("channelName"),
                NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context,channel.getId());
        }
        else
        {
            builder = new Notification.Builder(context);
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
            .setSmallIcon(R.mipmap.notification_small_icon)
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText(intent.getStringExtra("message"))
            .setColor(Color.DKGRAY)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true);
    
        // Sound is on unless the extra is explicitly false.
        if(intent.getBooleanExtra("soundOn", true))
        {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        Notification notification = builder.build();
        // The ID is always 0, so each new notification replaces any earlier one still shown.
        notificationManager.notify(0, notification);
    }  

}
