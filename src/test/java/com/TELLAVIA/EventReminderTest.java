/*
 * Checks the event reminders built on EventTestBase's fixtures. signInWithEvent writes four
 * people, one event starting a given number of seconds from now and Ana's membership, then signs
 * Ana in. openEventsTab starts the splash, follows to the main screen, opens the Events tab and
 * keeps that screen in current. The tests read the alarms the tab scheduled, fire them, and tap
 * the resulting notification. Because current is set only by openEventsTab, it must run before any
 * click on current.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.ui.Admin_MemberEventDetail_notification;
import com.TELLAVIA.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Event reminders: the events tab arms one alarm per coming event; it fires a reminder that opens the event. */
public class EventReminderTest extends EventTestBase {
	/**
	 * Set by openEventsTab and used afterwards to switch tabs on the same main screen.
	 */
	private MainActivity current;

	@Test
	public void reminderArmedByTheEventsTabOpensTheEvent() throws Exception {
		signInWithEvent("E1", 600);
		// scheduledTime is stored in seconds since the epoch.
		long start = (Long) read(Constant.eventNode + "/E1/scheduledTime");
		openEventsTab();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
		assertEquals(1, alarms.size());
		// The alarm fires 90 seconds before the start, in milliseconds; a start S gives (S - 90) *
		// 1000.
		assertEquals((start - 90) * 1000, alarms.get(0).getTriggerAtMs());

		alarms().fireAlarm(alarms.get(0));
		settle();
		// Notification id 0 is where the reminder is expected.
		Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Your event is going to start soon.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		shown.contentIntent.send();
		settle();
		Admin_MemberEventDetail_notification detail = follow(Admin_MemberEventDetail_notification.class);
		assertEquals("E1", detail.getIntent().getStringExtra("eventID"));
		assertEquals("Event E1", ((TextView) detail.findViewById(R.id.edittexteventname)).getText().toString());
	}

	@Test
	public void aSecondReminderBeforeTheTapOpensTheSecondEvent() throws Exception {
		signInWithEvent("E1", 600);
		// E2 starts 900 seconds from now, so both events still lie ahead and each gets its own
		// alarm.
		event("E2", bo, 900, 2);
		member("E2", ana, Constant.member);
		openEventsTab();
		String last = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			alarms().fireAlarm(alarm);
			settle();
			// Remembers the EventID of the alarm fired last, whose reminder should be the one left
			// under id 0.
			last = shadowOf(alarm.operation).getSavedIntent().getStringExtra("EventID");
		}
		shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent.send();
		settle();
		assertEquals(last, follow(Admin_MemberEventDetail_notification.class).getIntent().getStringExtra("eventID"));
	}

	@Test
	public void reloadingTheTabRearmsOnlyEventsStillToStart() {
		signInWithEvent("E1", 600);
		// E2 started 60 seconds ago, so reloading the tab must not arm it.
		event("E2", bo, -60, 2);
		member("E2", ana, Constant.member);
		openEventsTab();
		// Going to Home and back to Events reloads the events tab, which arms its alarms again.
		click(current, R.id.tabhome);
		click(current, R.id.tabevent);
		settle();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals("E1", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("EventID"));
	}

	/** Ana signed in, member of an event that Bo created, starting in this many seconds. */
	private void signInWithEvent(String id, long startIn) {
		people();
		event(id, bo, startIn, 2);
		member(id, ana, Constant.member);
		member(id, bo, Constant.owner_member);
		signIn("ana@example.com");
	}

	private void openEventsTab() {
		start(SplashScreen.class);
		current = follow(MainActivity.class);
		click(current, R.id.tabevent);
		settle();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}
}
