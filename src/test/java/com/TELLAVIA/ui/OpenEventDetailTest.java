package com.TELLAVIA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.EventTestBase;
import com.TELLAVIA.MainActivity;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.utils.Constant;

import org.junit.Test;

/** J37: joining an open event, and the reasons a join is refused. */
public class OpenEventDetailTest extends EventTestBase {

	@Test
	public void joiningFromTheOpenListWritesBothRecordsAndSetsTheReminder() {
		people();
		event("near", bo, 3600, 2);
		member("near", bo, Constant.owner_member);
		signIn("ana@example.com");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tabevent);
		click(main, R.id.openeventlayout);
		tapRow(main, R.id.openeventlist, 0);
		OpenEventDetail detail = follow(OpenEventDetail.class);
		assertEquals("Number of Males (1 joined)", text(detail, R.id.noofmaletext));
		click(detail, R.id.joinbtn);

		assertSaid(R.string.successfullyjoined);
		assertEquals((long) Constant.member, read(Constant.userEventsNode + "/" + ana + "/near/privilege"));
		assertEquals((long) Constant.female, read(Constant.eventUsersNode + "/near/" + ana + "/gender"));
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("near", reminder.getStringExtra("EventID"));
	}

	@Test
	public void refusesOutsideAgeTooSoonOverlappingAndFullEvents() {
		people();
		event("older", bo, 3600, 2);
		write(Constant.eventNode + "/older/minAge", 40);
		event("soon", bo, 20 * 60, 2);
		event("mine", ana, 2 * 3600, 2);
		member("mine", ana, Constant.owner_member);
		event("clash", bo, 2 * 3600 + 60, 2);
		event("full", bo, 4 * 3600, 1);
		member("full", di, Constant.member);
		signIn("ana@example.com");

		assertRefused("older", R.string.agealert);
		assertRefused("soon", R.string.sorrycannot);
		assertRefused("clash", R.string.already_schudle);
		assertRefused("full", R.string.allrequiredfemalecomplate);
		assertNull(read(Constant.eventUsersNode + "/full/" + ana));
	}

	/** Opens the event's detail, taps Join, and checks the message shown. */
	private void assertRefused(String id, int message) {
		OpenEventDetail.shukEvent = snapshot(Constant.eventNode + "/" + id).getValue(ShukEvent.class);
		click(start(OpenEventDetail.class), R.id.joinbtn);
		assertSaid(message);
	}
}
