/*
 * Posts an event reminder when an alarm broadcast arrives. With an EventID extra and a signed-in
 * user, tapping opens Admin_MemberEventDetail_notification with the event ID, admin flag and
 * owner_member value copied from the alarm. In every other case it opens SplashScreen. The
 * notification uses ID 0 and a one-shot pending intent, so a newer reminder replaces the one
 * already shown.
 */
package com.TELLAVIA.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.SplashScreen;
import com.TELLAVIA.utils.Constant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent alarmIntent) {
        // Any exception, such as one from an alarm intent without extras, is printed, and no
        // notification is posted.
        try {
            Intent intent;
            Bundle extras = alarmIntent.getExtras();
            String EventID = extras.getString("EventID");

            // A null or empty EventID means there is no event to open.
            if (TextUtils.isEmpty(EventID)) {
                intent = new Intent(context, SplashScreen.class);
            } else {
                FirebaseAuth mAuth = Constant.getFirebaseAuth();
                FirebaseUser currentUser = mAuth.getCurrentUser();

                if (currentUser != null) {
                    intent = new Intent(context, Admin_MemberEventDetail_notification.class);
                    boolean Admin = alarmIntent.getBooleanExtra("admin", false);
                    // Absent extras default to admin false and owner_member Constant.owner_member.
                    int owner_member = alarmIntent.getIntExtra("owner_member", Constant.owner_member);
                    intent.putExtra("eventID", EventID);
                    intent.putExtra("admin", Admin);
                    intent.putExtra("owner_member", owner_member);
                } else {
                    // A signed-out user gets the splash screen even when the alarm names an event.
                    intent = new Intent(context, SplashScreen.class);
                }
            }

            // FLAG_UPDATE_CURRENT puts this alarm's extras into a pending intent still held by an
            // earlier, untapped reminder, so the tap opens this event.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setColor(0xcf71a9);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher_post);
            notificationBuilder.setContentTitle("Shukaansi Notification ")
                    .setContentText("Your event is going to start soon.")
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The push messaging service also uses notification ID 0, so a reminder and a push
            // message replace each other.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
