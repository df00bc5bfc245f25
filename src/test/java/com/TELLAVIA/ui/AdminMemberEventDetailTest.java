/*
 * Tests the event detail screen opened by an owner or a member, and its variant opened from a
 * reminder. Each test seeds events and memberships, opens the screen through open(), which puts
 * the stored event into the screen's static field and passes the admin and privilege extras, then
 * clicks and checks the toast, the database nodes, pushes and scheduled alarms. Time windows (20
 * and 50 minutes ahead) and member counts are set up so that the screen refuses deletes, joins,
 * leaves and saves.
 */
package com.TELLAVIA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.EventTestBase;
import com.TELLAVIA.MainActivity;
import com.TELLAVIA.event.EventChat;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

/** J38-J41 and J48: my event as owner or member, and the same screen opened from the reminder. */
public class AdminMemberEventDetailTest extends EventTestBase {

	@Test
	public void ownerEditsTheEventFromMyList() {
		people();
		event("party", bo, 3 * 3600, 2);
		member("party", bo, Constant.owner_member);
		signIn("bo@example.com");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tabevent);
		tapRow(main, R.id.myeventlist, 0);
		Admin_MemberEventDetail detail = follow(Admin_MemberEventDetail.class);
		// An owner who is also a member sees the join button labelled "Leave".
		assertEquals("Leave", text(detail, R.id.joinbtnadmin));
		type(detail, R.id.edittexteventname, "Bigger party");
		click(detail, R.id.femaleplusbtn);
		click(detail, R.id.savebutton);

		assertSaid(R.string.successfully_saved);
		ShukEvent saved = snapshot(Constant.eventNode + "/party").getValue(ShukEvent.class);
		assertEquals("Bigger party", saved.getName());
		assertEquals(3, saved.getNumberOfMales());
		// With the seeded value 2 the end is the start plus 2 * 3 * 60 + 3 * 15 = 405 seconds.
		assertEquals(saved.getScheduledTime() + 2 * 3 * 60 + 3 * 15, saved.getEndTime());
	}

	@Test
	public void ownerDeletesTheEventAndTheMembersAreTold() {
		people();
		event("party", bo, 3 * 3600, 2);
		member("party", bo, Constant.owner_member);
		member("party", ana, Constant.member);
		signIn("bo@example.com");
		click(open("party", true, Constant.owner_member), R.id.deletebtn);

		assertSaid(R.string.successfully_delete);
		assertNull(read(Constant.eventNode + "/party"));
		// The whole node of the owner's events is gone, since this was the owner's only event.
		assertNull(read(Constant.userEventsNode + "/" + bo));
		Map<?, ?> push = (Map<?, ?>) ((Map<?, ?>) read(Constant.pushNotificationNode + "/" + ana)).values().iterator().next();
		// The push type is stored as a string, hence the empty-string concatenation.
		assertEquals("" + Constant.notificationEventDelete, push.get("type"));
		assertTrue(push.get("message").toString().contains("Event party"));
		// The owner who deleted the event is not sent a push.
		assertNull(read(Constant.pushNotificationNode + "/" + bo));
	}

	@Test
	public void ownerJoinsThenLeavesAndTheReminderGoes() {
		people();
		event("party", bo, 3 * 3600, 2);
		member("party", bo, Constant.only_owner);
		signIn("bo@example.com");
		// An owner who is not yet a member joins; the privilege becomes owner_member and one
		// reminder alarm is set.
		click(open("party", true, Constant.only_owner), R.id.joinbtnadmin);
		assertSaid(R.string.successfully_joined);
		assertEquals((long) Constant.owner_member, read(Constant.eventUsersNode + "/party/" + bo + "/privilege"));
		assertEquals(1, alarms().getScheduledAlarms().size());

		// The screen is opened again with the new privilege, so the same button now leaves.
		click(open("party", true, Constant.owner_member), R.id.joinbtnadmin);
		assertSaid(R.string.successfully_leave);
		assertEquals((long) Constant.only_owner, read(Constant.userEventsNode + "/" + bo + "/party/privilege"));
		assertEquals((long) Constant.only_owner, read(Constant.eventUsersNode + "/party/" + bo + "/privilege"));
		// Leaving cancels the reminder, leaving no scheduled alarm.
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void memberLeavesAndBothRecordsGo() {
		people();
		event("party", bo, 3 * 3600, 2);
		member("party", ana, Constant.member);
		signIn("ana@example.com");
		Admin_MemberEventDetail detail = open("party", false, Constant.member);
		// A non-admin member gets the member button row instead of the owner's buttons.
		assertTrue(detail.findViewById(R.id.memberbuttonlayout).isShown());
		click(detail, R.id.joinmember);

		assertSaid(R.string.successfully_leave);
		assertNull(read(Constant.userEventsNode + "/" + ana));
		assertNull(read(Constant.eventUsersNode + "/party/" + ana));
	}

	@Test
	public void timeWindowsAndSeatCountsHoldBackChanges() {
		people();
		// Starts 20 minutes ahead; delete, join and a member's leave are all refused for it.
		event("soon", bo, 20 * 60, 2);
		member("soon", bo, Constant.only_owner);
		member("soon", ana, Constant.member);
		// Starts 50 minutes ahead; saving changes to it is refused.
		event("evening", bo, 50 * 60, 2);
		// Three hours ahead with three members, so lowering the count below them is refused.
		event("crowd", bo, 3 * 3600, 3);
		member("crowd", bo, Constant.owner_member);
		member("crowd", cy, Constant.member);
		member("crowd", user("ed@example.com", "Ed", Constant.male, Constant.female, LAT, LNG), Constant.member);
		signIn("bo@example.com");

		click(open("soon", true, Constant.only_owner), R.id.deletebtn);
		assertSaid(R.string.deletesorrycannot);
		click(open("soon", true, Constant.only_owner), R.id.joinbtnadmin);
		assertSaid(R.string.sorrycannot);
		click(open("evening", true, Constant.owner_member), R.id.savebutton);
		assertSaid(R.string.canntchnahe);
		Admin_MemberEventDetail crowd = open("crowd", true, Constant.owner_member);
		click(crowd, R.id.femaleminusbtn);
		click(crowd, R.id.savebutton);
		assertSaid(R.string.maxnoofuseraddes);
		// The refused save leaves the stored count at 3.
		assertEquals(3L, read(Constant.eventNode + "/crowd/numberOfMales"));

		signIn("ana@example.com");
		click(open("soon", false, Constant.member), R.id.joinmember);
		assertSaid(R.string.sorryleavecannot);
		// The refused leave keeps the member's record under the event.
		assertNotNull(read(Constant.eventUsersNode + "/soon/" + ana));
	}

	@Test
	public void fromTheReminderTheEventLoadsAndItsRoomOpens() {
		nightEvent();
		// The cached user is cleared; the test expects the event to load from the eventID extra
		// alone.
		Constant.currentUser = null;
		Intent reminder = new Intent(app(), Admin_MemberEventDetail_notification.class).putExtra("eventID", "night")
				.putExtra("admin", false).putExtra("owner_member", Constant.member);
		Admin_MemberEventDetail_notification detail = start(Admin_MemberEventDetail_notification.class, reminder);
		assertEquals("Event night", text(detail, R.id.edittexteventname));
		click(detail, R.id.joinroombutton);
		EventChat chat = follow(EventChat.class);
		assertTrue(chat.findViewById(R.id.eventtimepending).isShown());
		// Joining the room is expected to write Constant.male as the gender at the path entry(0,
		// partnerOf(0)) builds.
		assertEquals((long) Constant.male, read(entry(0, partnerOf(0)) + "gender"));
	}

	private Admin_MemberEventDetail open(String id, boolean admin, int ownerMember) {
		// Set before start, because the screen takes its event from this static field rather than
		// from the intent.
		Admin_MemberEventDetail.shukEvent = snapshot(Constant.eventNode + "/" + id).getValue(ShukEvent.class);
		Intent intent = new Intent(app(), Admin_MemberEventDetail.class).putExtra("admin", admin).putExtra("owner_member", ownerMember);
		return start(Admin_MemberEventDetail.class, intent);
	}

	/**
	 * Reminder checks read the scheduled alarms through Robolectric's shadow of the alarm service.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}
}
