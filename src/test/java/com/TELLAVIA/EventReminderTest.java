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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Event reminders: the events tab arms one alarm per coming event; it fires a reminder that opens the event. */
public class EventReminderTest extends AppTestBase {

	private String ana, bo;
	private MainActivity current;

	@Test
	public void reminderArmedByTheEventsTabOpensTheEvent() throws Exception {
		long start = System.currentTimeMillis() / 1000 + 600;
		signInWithEvent("E1", "Friday mixer", start);
		openEventsTab();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals((start - 90) * 1000, alarms.get(0).getTriggerAtMs());

		alarms().fireAlarm(alarms.get(0));
		settle();
		Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Your event is going to start soon.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		shown.contentIntent.send();
		settle();
		Admin_MemberEventDetail_notification detail = follow(Admin_MemberEventDetail_notification.class);
		assertEquals("E1", detail.getIntent().getStringExtra("eventID"));
		assertEquals("Friday mixer", ((TextView) detail.findViewById(R.id.edittexteventname)).getText().toString());
	}

	@Test
	public void reloadingTheTabRearmsOnlyEventsStillToStart() {
		long now = System.currentTimeMillis() / 1000;
		signInWithEvent("E1", "Friday mixer", now + 600);
		event("E2", "Already running", now - 60);
		openEventsTab();
		click(current, R.id.tabhome);
		click(current, R.id.tabevent);
		settle();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals("E1", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("EventID"));
	}

	/** Ana signed in, member of an event that Bo created, starting at this time (seconds). */
	private void signInWithEvent(String id, String name, long start) {
		ana = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		bo = user("bo@example.com", "Bo", Constant.male, Constant.female, LAT, LNG);
		event(id, name, start);
		signIn("ana@example.com");
	}

	/** An event by Bo, joined by Ana, with the records that creating and joining write. */
	private void event(String id, String name, long start) {
		Map<String, Object> event = new HashMap<>();
		event.put("uid", id);
		event.put("name", name);
		event.put("desc", "Speed dating");
		event.put("userId", bo);
		event.put("scheduledTime", start);
		event.put("endTime", start + 780);
		event.put("minAge", 18);
		event.put("maxAge", 60);
		event.put("numberOfMales", 2);
		event.put("numberOfFemales", 2);
		event.put("radius", 50);
		event.put("sessionDuration", 3);
		write(Constant.eventNode + "/" + id, event);
		join(id, name, start, ana, Constant.female, Constant.member);
		join(id, name, start, bo, Constant.male, Constant.owner_member);
	}

	private void join(String id, String name, long start, String uid, int gender, int privilege) {
		Map<String, Object> userEvent = new HashMap<>();
		userEvent.put("userId", uid);
		userEvent.put("eventId", id);
		userEvent.put("privilege", privilege);
		userEvent.put("name", name);
		userEvent.put("scheduledTime", start);
		write(Constant.userEventsNode + "/" + uid + "/" + id, userEvent);
		Map<String, Object> eventUser = new HashMap<>();
		eventUser.put("userId", uid);
		eventUser.put("eventId", id);
		eventUser.put("gender", gender);
		eventUser.put("privilege", privilege);
		write(Constant.eventUsersNode + "/" + id + "/" + uid, eventUser);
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
