/*
 * Handles a fired alarm by showing a notification built from the header and description extras
 * that AlarmService put on the intent. It also plays an extra alarm sound and then asks
 * AlarmService to schedule the following alarm. AlarmService keeps at most one pending alarm, so
 * this last call is what keeps the chain of reminders going.
 */
package com.d2r.kolkata.hospitals.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.d2r.kolkatahospitals.R;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmType = intent.getStringExtra(IntentConstants.ALARM_HEADER);
        String shortDescription = intent.getStringExtra(IntentConstants.ALARM_SHORT_DESCRIPTION);
        String longDescription = intent.getStringExtra(IntentConstants.ALARM_LONG_DESCRIPTION);

        // setChannelId replaces the channel id given to the builder, so the notification goes to
        // the channel AlarmService creates. The big text style shows the multi-line long
        // description when the notification is expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Medicine Alarm")
                .setChannelId(IntentConstants.ALARM_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_alarm_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_alarm))
                .setContentTitle(alarmType)
                .setContentText(shortDescription)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longDescription))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The fixed id of 0 means a new alarm notification replaces one that is still showing.
        notificationManagerCompat.notify(0, builder.build());

        playAdditionalAlarmSound(context);

        // Execute all alarms again to determine the next alarm to set
        AlarmService.getInstance().processAllAlarms(context);

    }

    /**
     * The default alarm tone is loaded only to read its length, then released. After that delay, a
     * background thread starts the bundled alarm sound, released when it completes. If no default
     * tone exists, create returns null and the resulting exception means no sound plays.
     */
    private void playAdditionalAlarmSound(Context context) {
        try {
            final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            MediaPlayer mp = MediaPlayer.create(context, notification);
            final long duration = mp.getDuration();
            mp.release();

            Thread thread = new Thread() {
                public void run() {
                    try {
                        // The extra millisecond starts the sound just past the tone's length. An
                        // interrupted sleep starts the sound early.
                        Thread.sleep(duration + 1);
                    } catch (InterruptedException e) {
                        // Ignored
                    }
                    MediaPlayer player = MediaPlayer.create(context, R.raw.alarm);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.release();
                        }
                    });
                    player.start();
                }

            };

            thread.start();

        } catch (Exception e) {
            // Eat exception
        }
    }
}
