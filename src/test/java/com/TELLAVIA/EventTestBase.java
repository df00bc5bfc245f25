package com.TELLAVIA;

import android.app.Activity;
import android.widget.ListView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.event.EventChat;
import com.TELLAVIA.ui.Admin_MemberEventDetail;
import com.TELLAVIA.utils.Constant;

import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Events written straight into the database, times relative to now, and taps on list rows. */
public abstract class EventTestBase extends AppTestBase {
	protected String bo, cy, ana, di;

	protected long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * An event at LAT/LNG, ages 18-99, radius 10 km, 2-minute sessions, starting startIn seconds
	 * from now, with the end time the app computes.
	 */
	protected void event(String id, String owner, long startIn, int perGender) {
		Map<String, Object> e = new HashMap<>();
		long start = now() + startIn;
		e.put("uid", id);
		e.put("name", "Event " + id);
		e.put("desc", "About " + id);
		e.put("userId", owner);
		e.put("scheduledTime", start);
		e.put("endTime", start + 2 * perGender * 60 + perGender * 15);
		e.put("minAge", 18);
		e.put("maxAge", 99);
		e.put("numberOfMales", perGender);
		e.put("numberOfFemales", perGender);
		e.put("radius", 10);
		e.put("sessionDuration", 2);
		e.put("g", new com.firebase.geofire.core.GeoHash(LAT, LNG).getGeoHashString());
		e.put("l", Arrays.asList(LAT, LNG));
		write(Constant.eventNode + "/" + id, e);
	}

	/** The records a join writes: userEvents and eventUsers (with the user's gender). */
	protected void member(String eventId, String uid, int privilege) {
		Map<String, Object> userEvent = new HashMap<>();
		userEvent.put("eventId", eventId);
		userEvent.put("userId", uid);
		userEvent.put("privilege", privilege);
		userEvent.put("left", false);
		write(Constant.userEventsNode + "/" + uid + "/" + eventId, userEvent);
		Map<String, Object> eventUser = new HashMap<>();
		eventUser.put("eventId", eventId);
		eventUser.put("userId", uid);
		eventUser.put("gender", read(Constant.userNode + "/" + uid + "/gender"));
		eventUser.put("privilege", privilege);
		write(Constant.eventUsersNode + "/" + eventId + "/" + uid, eventUser);
	}

	protected String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected void assertSaid(int message) {
		org.junit.Assert.assertEquals(app().getString(message), dialogMessage());
	}

	/** Taps row N of a list whose rows carry their own click listener. */
	protected void tapRow(Activity activity, int listId, int row) {
		ListView list = activity.findViewById(listId);
		list.getAdapter().getView(row, null, list).performClick();
		settle();
	}

	/** Bo and Cy (men), Ana and Di (women), all 30 and here; nobody signed in. */
	protected void people() {
		bo = user("bo@example.com", "Bo", Constant.male, Constant.female, LAT, LNG);
		cy = user("cy@example.com", "Cy", Constant.male, Constant.female, LAT, LNG);
		ana = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		di = user("di@example.com", "Di", Constant.female, Constant.male, LAT, LNG);
	}

	/**
	 * Event "night" of Bo (owner), Cy, Ana and Di, two of each gender, starting in ten minutes with
	 * 2-minute rounds; Ana is signed in.
	 */
	protected void nightEvent() {
		people();
		event("night", bo, 600, 2);
		member("night", bo, Constant.owner_member);
		member("night", cy, Constant.member);
		member("night", ana, Constant.member);
		member("night", di, Constant.member);
		signIn("ana@example.com");
	}

	/** Ana opens the night event from her events and enters its room. */
	protected EventChat enterRoom() {
		nightEvent();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tabevent);
		tapRow(main, R.id.myeventlist, 0);
		click(follow(Admin_MemberEventDetail.class), R.id.joinroombutton);
		return follow(EventChat.class);
	}

	/** Lets the ten minutes to the start go by, and more until the first round is on screen. */
	protected void untilTheFirstRound(EventChat chat) {
		pass(600);
		for (int i = 0; i < 30 && chat.findViewById(R.id.eventtimepending).isShown(); i++) {
			pass(1);
		}
	}

	/** Lets this many seconds of device time go by. */
	protected void pass(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		settle();
	}

	/** Lets device time go by a second at a time until the screen shows that view, at most max seconds. */
	protected void passUntilShown(Activity activity, int id, boolean shown, int max) {
		for (int i = 0; i < max && activity.findViewById(id).isShown() != shown; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		settle();
	}

	/** The key of the round's chat that holds Ana. */
	protected String chatOf(int round) {
		Map<?, ?> chats = (Map<?, ?>) read(Constant.eventChatSessionNode + "/night/" + round);
		for (Map.Entry<?, ?> chat : chats.entrySet()) {
			if (chat.getValue() instanceof Map && ((Map<?, ?>) chat.getValue()).containsKey(ana)) {
				return chat.getKey().toString();
			}
		}
		return null;
	}

	/** The path, ending in "/", of that user's entry in Ana's chat of the round. */
	protected String entry(int round, String uid) {
		return Constant.eventChatSessionNode + "/night/" + round + "/" + chatOf(round) + "/" + uid + "/";
	}

	/** Ana's partner in that round. */
	protected String partnerOf(int round) {
		Map<?, ?> chat = (Map<?, ?>) read(Constant.eventChatSessionNode + "/night/" + round + "/" + chatOf(round));
		for (Object uid : chat.keySet()) {
			if (!uid.equals(ana)) {
				return uid.toString();
			}
		}
		return null;
	}
}
