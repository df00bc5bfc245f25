/*
 * Tests drive the EventChat activity for the user ana, with bo and cy as possible partners,
 * through the base class's helpers. Those helpers write and read values at database paths built
 * from Constant nodes, advance time and tap views. A typical test enters the room, waits for the
 * first round, then checks views and stored values. Round timing is followed through breakLayout,
 * which each test expects to appear within 130 passed units at a round's end and to hide within 20
 * when the next round starts.
 */
package com.TELLAVIA.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import androidx.test.platform.app.InstrumentationRegistry;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.EventTestBase;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukhEventMember;
import com.TELLAVIA.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** J42-J45: the event room, its timed rounds, likes after each round, and leaving. */
public class EventChatTest extends EventTestBase {
	@Test
	public void enteringTheRoomWritesTheScheduleAndTheFirstRoundChats() {
		EventChat chat = enterRoom();
		assertTrue(chat.findViewById(R.id.eventtimepending).isShown());
		long start = (Long) read(Constant.eventNode + "/night/scheduledTime");
		assertEquals(start, read(Constant.eventChatSessionNode + "/night/0/startTime"));
		// The second round starts 135 units after the first, so a scheduled time of 1000 gives a
		// second startTime of 1135.
		assertEquals(start + 2 * 60 + 15, read(Constant.eventChatSessionNode + "/night/1/startTime"));
		// The pairing may give either man, so the test accepts both and goes on through partnerOf.
		assertTrue(Arrays.asList(bo, cy).contains(partnerOf(0)));
		assertEquals((long) Constant.male, read(entry(0, partnerOf(0)) + "gender"));
		assertEquals((long) Constant.female, read(entry(0, ana) + "gender"));

		untilTheFirstRound(chat);
		assertFalse(chat.findViewById(R.id.eventtimepending).isShown());
		type(chat, R.id.txt, "Hi");
		String chatNode = Constant.eventChatNode + "/" + chatOf(0) + "/";
		// Typing alone raises ana's typing flag in the chat's status node, and passing 2 units
		// with no more input clears it.
		assertEquals(true, read(chatNode + Constant.typingStatusNode + "/" + ana + "/typing"));
		pass(2);
		assertEquals(false, read(chatNode + Constant.typingStatusNode + "/" + ana + "/typing"));
		click(chat, R.id.btnSend);
		// Only one message has been sent, so the first value of the messages map is that message.
		Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) read(chatNode + Constant.MessagesNode)).values().iterator().next();
		assertEquals("Hi", message.get("text"));
		assertEquals(partnerOf(0), message.get("receiverId"));
		// Sending marks the chat unread for the receiver, not for ana.
		assertEquals(true, read(chatNode + Constant.unreadStatusNode + "/" + partnerOf(0) + "/unread"));
	}

	@Test
	public void aMutualLikeMakesFriendsAndAPassWritesNothing() {
		EventChat chat = enterRoom();
		untilTheFirstRound(chat);
		String first = partnerOf(0);
		// Setting liked on the round-0 entry keyed by ana before the break means ana's like click
		// completes the pair. Both friend records are then expected, each naming the other and
		// sharing one chat id.
		write(entry(0, ana) + "liked", true);
		passUntilShown(chat, R.id.breakLayout, true, 130);
		click(chat, R.id.likebutton);
		assertEquals(true, read(entry(0, first) + "liked"));
		ShukFriend friend = snapshot(Constant.friendNode + "/" + ana).getChildren().iterator().next().getValue(ShukFriend.class);
		assertEquals(first, friend.getFriendId());
		ShukFriend mirror = snapshot(Constant.friendNode + "/" + first).getChildren().iterator().next().getValue(ShukFriend.class);
		assertEquals(ana, mirror.getFriendId());
		assertEquals(friend.getChatId(), mirror.getChatId());

		passUntilShown(chat, R.id.breakLayout, false, 20);
		String second = partnerOf(1);
		String name = second.equals(bo) ? "Bo" : "Cy";
		// The decision text names the second round's partner, chosen here from partnerOf(1).
		assertEquals("Would you like " + name, text(chat, R.id.dectext));
		passUntilShown(chat, R.id.breakLayout, true, 130);
		click(chat, R.id.unlikebutton);
		// A pass leaves the liked key absent rather than writing false.
		assertNull(read(entry(1, second) + "liked"));
	}

	@Test
	public void aLeavingPartnerLocksTheChatAndLeavingTheEventMarksBothRecords() {
		EventChat chat = enterRoom();
		untilTheFirstRound(chat);
		write(entry(0, partnerOf(0)) + "left", true);
		// A left flag on the partner's entry disables the message field while the round runs.
		assertFalse(chat.findViewById(R.id.txt).isEnabled());

		choose(chat, R.id.leave);
		// The leave item marks ana's own entry and posts a notificationOnly message that carries
		// her name.
		assertEquals(true, read(entry(0, ana) + "left"));
		Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) read(Constant.eventChatNode + "/" + chatOf(0) + "/" + Constant.MessagesNode)).values().iterator().next();
		assertEquals("Ana has left the conversation.", message.get("text"));
		assertEquals(true, message.get("notificationOnly"));
		choose(chat, R.id.leaveevent);
		assertEquals(true, read(Constant.userEventsNode + "/" + ana + "/night/left"));
		assertEquals(true, read(Constant.eventUsersNode + "/night/" + ana + "/left"));
		// Leaving the event writes the left flag under both the user-side and event-side nodes,
		// then finishes the activity.
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aPartnerMetAgainInALaterRoundIsThatRoundsPartner() {
		EventChat chat = enterRoom();
		String first = partnerOf(0);
		String second = partnerOf(1);
		// The second round pairs Ana with her first partner again.
		write(Constant.eventChatSessionNode + "/night/1/" + chatOf(1) + "/" + first, read(entry(1, second)));
		// The value read from the old partner's key is stored under the first partner's key and
		// the old key is deleted, so round 1's chat holds only ana and the first partner.
		write(entry(1, second), null);
		untilTheFirstRound(chat);
		passUntilShown(chat, R.id.breakLayout, true, 130);
		passUntilShown(chat, R.id.breakLayout, false, 20);
		assertEquals("Would you like " + (first.equals(bo) ? "Bo" : "Cy"), text(chat, R.id.dectext));
		type(chat, R.id.txt, "Hi");
		click(chat, R.id.btnSend);
		Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) read(Constant.eventChatNode + "/" + chatOf(1) + "/" + Constant.MessagesNode)).values().iterator().next();
		assertEquals(first, message.get("receiverId"));

		write(entry(0, first) + "left", true);
		// A left flag on the round-0 entry does not lock round 1's chat, even though the partner
		// is the same person.
		assertTrue(chat.findViewById(R.id.txt).isEnabled());
	}

	@Test
	public void reopeningTheRoomAfterTheLastRoundSaysTheEventIsOver() {
		EventChat chat = enterRoom();
		untilTheFirstRound(chat);
		passUntilShown(chat, R.id.breakLayout, true, 130);
		passUntilShown(chat, R.id.breakLayout, false, 20);
		passUntilShown(chat, R.id.breakLayout, true, 130);
		pass(20);
		// The expected text, trailing space included, must match the dialog exactly; it appears
		// once two rounds and the last break have passed.
		assertEquals("Event is finish now ", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();

		start(EventChat.class);
		// A fresh start after the event has ended shows the same dialog again.
		assertEquals("Event is finish now ", dialogMessage());
	}

	@Test
	public void aClosedRoomRunsNoMoreRoundsAndLeavesNewMessagesUnread() {
		EventChat chat = enterRoom();
		untilTheFirstRound(chat);
		String shown = text(chat, R.id.timertext);
		click(chat, R.id.backbtn);
		// The activity is destroyed by hand after back, so its timers and listeners are expected
		// to have stopped.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat);
		String chatNode = Constant.eventChatNode + "/" + chatOf(0) + "/";
		// Her partner's message after she closed the room stays unread.
		write(chatNode + Constant.unreadStatusNode + "/" + ana + "/unread", true);
		Map<String, Object> message = new HashMap<>();
		message.put("uid", "m1");
		message.put("chatId", chatOf(0));
		message.put("senderId", partnerOf(0));
		message.put("receiverId", ana);
		message.put("text", "Hello?");
		write(chatNode + Constant.MessagesNode + "/m1", message);
		assertEquals(true, read(chatNode + Constant.unreadStatusNode + "/" + ana + "/unread"));
		pass(130);
		// The timer text is unchanged after 130 units, which shows that no round advanced.
		assertEquals(shown, text(chat, R.id.timertext));
	}

	@Test
	public void aMemberWrittenThroughItsMapReadsBackWithItsChatId() {
		ShukhEventMember member = new ShukhEventMember();
		member.setChatID("c1");
		write("members/ana", member.toMap());
		// The chat id survives a write of toMap and a read back into the class.
		assertEquals("c1", snapshot("members/ana").getValue(ShukhEventMember.class).getChatID());
	}

	/** Opens the leave menu and picks that item. */
	private void choose(EventChat chat, int item) {
		click(chat, R.id.leavechatbutton);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The item's listener is called directly on the latest popup menu, and settle then lets
		// the writes it starts finish.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		settle();
	}
}
