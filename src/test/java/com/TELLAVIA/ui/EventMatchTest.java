package com.TELLAVIA.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.EventTestBase;
import com.TELLAVIA.event.EventChat;
import com.TELLAVIA.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** J46: the matches after the last round, and a chat opened with one of them. */
public class EventMatchTest extends EventTestBase {

	@Test
	public void afterTheLastRoundOnlyMutualLikesShowAndOneOpensTheirChat() {
		EventChat chat = enterRoom();
		untilTheFirstRound(chat);
		write(entry(0, ana) + "liked", true);
		write(entry(1, ana) + "liked", true);
		String first = partnerOf(0);
		passUntilShown(chat, R.id.breakLayout, true, 130);
		click(chat, R.id.likebutton);
		passUntilShown(chat, R.id.breakLayout, false, 20);
		passUntilShown(chat, R.id.breakLayout, true, 140);
		click(chat, R.id.unlikebutton);
		passUntilShown(chat, R.id.breakLayout, false, 20);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		settle();

		EventMatch match = follow(EventMatch.class);
		ListView list = match.findViewById(R.id.matchstatuslike);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(match, R.id.matchstatuslike, 0);
		pass(1);
		ChatActivity friendChat = follow(ChatActivity.class);
		assertEquals(first, ChatActivity.currentFrient.getFriendId());
		type(friendChat, R.id.txt, "Nice to meet you");
		click(friendChat, R.id.btnSend);
		Map<?, ?> messages = (Map<?, ?>) read(Constant.chatNode + "/" + ChatActivity.currentFrient.getChatId() + "/" + Constant.MessagesNode);
		assertEquals("Nice to meet you", ((Map<?, ?>) messages.values().iterator().next()).get("text"));
	}

	@Test
	public void eachMatchIsReadFromTheChatAndRoundWhereTheyMet() {
		nightEvent();
		Map<String, Object> first = new HashMap<>();
		first.put("a", likes(ana, bo));
		first.put("b", likes(ana, cy));
		Map<String, Object> second = new HashMap<>();
		second.put("c", likes(ana, di));
		write(Constant.eventChatSessionNode + "/night", Arrays.asList(first, second));
		EventMatch.eventID = "night";

		EventMatch match = start(EventMatch.class);
		assertEquals(3, ((ListView) match.findViewById(R.id.matchstatuslike)).getAdapter().getCount());
	}

	private Map<String, Object> likes(String... uids) {
		Map<String, Object> chat = new HashMap<>();
		for (String uid : uids) {
			chat.put(uid, Collections.singletonMap("liked", true));
		}
		return chat;
	}
}
