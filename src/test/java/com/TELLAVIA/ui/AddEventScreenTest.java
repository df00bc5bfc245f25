package com.TELLAVIA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.EventTestBase;
import com.TELLAVIA.MainActivity;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.utils.Constant;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/** J35: creating an event from the events tab, and the checks before it is stored. */
public class AddEventScreenTest extends EventTestBase {

	@Test
	public void createdEventIsStoredWithMembershipLocationReminderAndInvites() {
		people();
		String far = user("fay@example.com", "Fay", Constant.female, Constant.male, LAT + 5, LNG);
		signIn("bo@example.com");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tabevent);
		click(main, R.id.addbtn);
		AddEventScreen add = follow(AddEventScreen.class);
		type(add, R.id.edittexteventname, "Friday mixer");
		type(add, R.id.edittextdescription, "Downtown");
		// The date becomes tomorrow at the offered time, about 25 hours from now.
		pickDayLater(add, 1);
		click(add, R.id.femaleplusbtn);
		click(add, R.id.sessionplusbtn);
		click(add, R.id.savebutton);
		assertSaid(R.string.successfullyCreated);

		DataSnapshot events = snapshot(Constant.eventNode);
		assertEquals(1, ((Map<?, ?>) events.getValue()).size());
		ShukEvent event = events.getChildren().iterator().next().getValue(ShukEvent.class);
		String id = event.getUid();
		assertEquals("Friday mixer", event.getName());
		// Times are in seconds: 1 day plus 1 hour is 25 * 3600 = 90000 seconds, within 120 seconds
		// of the picked moment.
		assertTrue(Math.abs(event.getScheduledTime() - (now() + 25 * 3600)) < 120);
		assertEquals(3, event.getNumberOfMales());
		assertEquals(3, event.getNumberOfFemales());
		assertEquals(70, event.getMaxAge());
		// The expected end is the start plus 3 * 3 * 60 + 3 * 15 = 585 seconds.
		assertEquals(event.getScheduledTime() + 3 * 3 * 60 + 3 * 15, event.getEndTime());
		assertNotNull(read(Constant.eventLocationNode + "/" + id + "/g"));
		assertEquals((long) Constant.owner_member, read(Constant.userEventsNode + "/" + bo + "/" + id + "/privilege"));
		assertEquals((long) Constant.male, read(Constant.eventUsersNode + "/" + id + "/" + bo + "/gender"));
		// The nearby account gets exactly one push, keyed by the new event's id.
		Map<?, ?> invite = (Map<?, ?>) ((Map<?, ?>) read(Constant.pushNotificationNode + "/" + ana)).values().iterator().next();
		assertEquals(id, invite.get("key"));
		assertNull(read(Constant.pushNotificationNode + "/" + far));
		assertNull(read(Constant.pushNotificationNode + "/" + bo));
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// The reminder should fire 90 seconds before the start, converted to milliseconds for the
		// alarm.
		assertEquals((event.getScheduledTime() - 90) * 1000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
		// An account created after the save gets no push, so invites go only to accounts present
		// at creation.
		String later = user("eve@example.com", "Eve", Constant.female, Constant.male, LAT, LNG);
		assertNull(read(Constant.pushNotificationNode + "/" + later));
	}

	@Test
	public void refusesMissingNameEarlyTimeOverlapAndOwnAgeOutOfRange() {
		people();
		// A 62-minute-away event the signed-in account owns and joins; the screen's offered time
		// clashes with it.
		event("busy", bo, 62 * 60, 2);
		member("busy", bo, Constant.owner_member);
		signIn("bo@example.com");
		AddEventScreen add = start(AddEventScreen.class);
		click(add, R.id.savebutton);
		assertSaid(R.string.TXT_MSG_EVENT_NAME_MISSING);
		// Moving the date back one day puts the pick about 23 hours in the past, which the screen
		// refuses.
		pickDayLater(add, -1);
		assertSaid(R.string.your_Selected_date_must_beone_hour_later);
		type(add, R.id.edittexteventname, "Clash");
		click(add, R.id.savebutton);
		assertSaid(R.string.already_schudle);

		// Age 16 falls outside the range; signing in again makes the screen use the new age.
		write(Constant.userNode + "/" + bo + "/age", 16);
		signIn("bo@example.com");
		add = start(AddEventScreen.class);
		type(add, R.id.edittexteventname, "Too young");
		click(add, R.id.savebutton);
		assertSaid(R.string.agealert);
		// Only the "busy" event remains, so none of the refused saves stored anything.
		assertEquals(1, ((Map<?, ?>) read(Constant.eventNode)).size());
	}

	/** Picks, in the date-time picker, the offered date moved by this many days, at the offered time. */
	private void pickDayLater(AddEventScreen add, int days) {
		click(add, R.id.eventtime);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Now plus 1 hour plus the given days; days = -1 gives yesterday, one hour later than now.
		c.setTimeInMillis(System.currentTimeMillis() + 3600 * 1000L + days * 86400 * 1000L);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's result run before the time dialog is fetched as the latest one.
		settle();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}
}
