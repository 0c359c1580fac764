/*
 * Handles the alarm broadcast from MyNotifier by posting a notification that opens the app's
 * launch activity when tapped. Each broadcast creates a channel whose id is the notificationId as
 * text. That channel has default importance and the default notification sound when soundOn is
 * set, and low importance otherwise.
 */
package org.qtproject.qt.android.bindings;

import a5.a_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class MyNotifierReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
                 // If the package has no launch intent this returns null. addCategory then throws,
                 // the catch below prints it, and no notification is posted.
                 Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.gsoftteam.freecellmobile");
                 launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                 PendingIntent pendingIntent;
                 // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
                 // PendingIntent for the launch activity.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { pendingIntent = PendingIntent.getActivity(context,0,launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT); }
                 else                             { pendingIntent = PendingIntent.getActivity(context,0,launchIntent,              PendingIntent.FLAG_UPDATE_CURRENT); }

                 NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                 NotificationChannel notificationChannel;
                 Notification.Builder builder;

                 // A missing sound extra counts as sound on.
                 if ( intent.getBooleanExtra("soundOn", true ) ) {
                                       // The channel id is the notificationId as text, so id 7
                                       // gives channel "7" and a missing id gives "0".
                                       notificationChannel = new NotificationChannel(Integer.toString(intent.getIntExtra("notificationId", 0 )), intent.getStringExtra("channelName"), NotificationManager.IMPORTANCE_DEFAULT);
                                       AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                                       Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                       notificationChannel.setSound(soundUri, audioAttributes); }

                 else{                 notificationChannel = new NotificationChannel(Integer.toString(intent.getIntExtra("notificationId", 0 )), intent.getStringExtra("channelName"), NotificationManager.IMPORTANCE_LOW); }


                 // Creating a channel id that already exists leaves its importance and sound
                 // unchanged, so a later soundOn change for the same id has no effect.
                 notificationManager.createNotificationChannel(notificationChannel);
                 builder = new Notification.Builder(context, notificationChannel.getId());
                 builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), a_2.a))
                         .setSmallIcon(a_2.a)
                         .setContentTitle(intent.getStringExtra("title"))
                         .setContentText(intent.getStringExtra("message"))
                         .setColor(Color.GREEN)
                         .setContentIntent(pendingIntent)
                         .setAutoCancel(true);

                 Log.d("FreeCell Solitaire Mobile: Android", "onReceive() " + intent.getStringExtra("message") + " " + intent.getStringExtra("title"));
                 // The fixed id 0 means each new notification replaces the one before it, whatever
                 // notificationId was scheduled.
                 notificationManager.notify(0, builder.build());

        } catch (Exception e) { e.printStackTrace(); }

    }
}
