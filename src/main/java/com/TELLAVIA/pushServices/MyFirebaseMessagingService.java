/*
 * Turns each incoming FCM data message into one system notification, and tapping it opens
 * SplashScreen. onMessageReceived logs the sender and the "message" field, then reads one more
 * payload key inside a try block. It passes the message text and the "type" field to
 * sendNotification. sendNotification packs them as intent extras, wraps the intent in a one-shot
 * pending intent and posts the notification.
 */
package com.TELLAVIA.pushServices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "From: " + remoteMessage.getData().get("message"));

        String type = "";
        try {
            type = remoteMessage.getData().get("gcm.notification.type ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both values come from the data map, so a missing key gives null, and that null is passed
        // on as the content text and the type extra.
        sendNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("type"), type);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody, String type, String unused) {
        // The launched screen gets the raw message under com.parse.Data, the flag bynotification
        // set to true, and the type string.
        Intent intent = new Intent(this, SplashScreen.class);
        intent.putExtra("com.parse.Data", messageBody);
        intent.putExtra("bynotification", true);
        intent.putExtra("type", type);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once;
        // FLAG_UPDATE_CURRENT gives an unused one this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setColor(0xcf71a9);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_post);
        // Auto-cancel removes the notification once it is tapped, and the sound is the device's
        // default notification tone.
        notificationBuilder.setContentTitle("Shukansi Notification")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the ID is fixed at 0, each new message replaces the notification still showing
        // from an earlier one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
