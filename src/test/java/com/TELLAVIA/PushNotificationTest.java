/*
 * Checks the push path both ways. Messages handed to the messaging service become system
 * notifications, and tapping one relaunches the app through the splash screen onto the tab its
 * type names. Likes given on the deck write push records under the receiver, unless that
 * receiver's setting node disables them. Payloads are Bundles with message and type strings, the
 * type being the decimal text of a Constant code.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.pushServices.MyFirebaseMessagingService;
import com.TELLAVIA.ui.ActiveChat;
import com.TELLAVIA.ui.NotificationCentre;
import com.TELLAVIA.utils.Constant;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Map;

/** Push messages: one received and tapped opens its tab; a like sends one unless the receiver turned them off. */
public class PushNotificationTest extends AppTestBase {

	/**
	 * A match-type push must post notification 0 with the message as its text, and sending its
	 * content intent leads from splash to main with the notification centre shown.
	 */
	@Test
	public void tappedMatchPushOpensTheRequestsTab() throws Exception {
		user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		signIn("ana@example.com");
		Bundle data = new Bundle();
		data.putString("message", "Bo sent you a match request.");
		data.putString("type", "" + Constant.notificationMatch);
		// The service is created through Robolectric so its create step runs before the message is
		// delivered.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

		Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Bo sent you a match request.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		shown.contentIntent.send();
		settle();
		follow(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.maincontainer) instanceof NotificationCentre);
	}

	/**
	 * Two pushes of different type arrive before any tap; tapping notification 0 must open the
	 * chat tab of the later push, not the requests tab of the first.
	 */
	@Test
	public void aSecondPushBeforeTheFirstIsTappedOpensItsOwnTab() throws Exception {
		user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		signIn("ana@example.com");
		String[][] pushes = {{"Bo sent you a match request.", "" + Constant.notificationMatch}, {"Bo sent you a message.", "" + Constant.notificationchat}};
		for (String[] push : pushes) {
			Bundle data = new Bundle();
			data.putString("message", push[0]);
			data.putString("type", push[1]);
			Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		}

		shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent.send();
		settle();
		follow(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.maincontainer) instanceof ActiveChat);
	}

	/**
	 * Two likes on the deck cover both male users; both get the request, but only the one without
	 * notificationDisabled gets a push record.
	 */
	@Test
	public void likesSendMatchPushesExceptToReceiversWhoDisabledThem() {
		user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		String bo = user("bo@example.com", "Bo", Constant.male, Constant.female, LAT, LNG);
		String cy = user("cy@example.com", "Cy", Constant.male, Constant.female, LAT, LNG);
		// Only this receiver opts out, through the notificationDisabled flag of the setting node.
		write(Constant.settingNode + "/" + cy, Collections.singletonMap("notificationDisabled", true));
		signIn("ana@example.com");
		start(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		click(main, R.id.btnLike);
		click(main, R.id.btnLike);

		Map<?, ?> pushes = (Map<?, ?>) read(Constant.pushNotificationNode + "/" + bo);
		// One like gives exactly one push record.
		assertEquals(1, pushes.size());
		Map<?, ?> push = (Map<?, ?>) pushes.values().iterator().next();
		assertEquals("Ana sent you a match request.", push.get("message"));
		assertEquals("" + Constant.notificationMatch, push.get("type"));
		// Cy got the request, but no push.
		assertTrue(read(Constant.notificationNode + "/" + cy) != null);
		assertNull(read(Constant.pushNotificationNode + "/" + cy));
	}
}
