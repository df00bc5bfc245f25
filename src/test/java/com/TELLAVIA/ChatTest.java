/*
 * Drives the one-to-one chat through Robolectric as Ana would use it. The @Before method creates
 * three accounts, writes both sides of the Ana–Ben friendship onto chat "chatAB" plus a one-sided
 * friendship with Cleo that has no chat, and posts one message from Ben. Each test then goes
 * through home (sign in, splash, main screen, Chats tab), acts on the screen, and checks the
 * visible bubbles and the database nodes. Accounts must exist before friend records and messages
 * refer to their uids, and signIn must run before the splash so the app starts with a current
 * user.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.MatchFriendAdapter;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.ui.ChatActivity;
import com.TELLAVIA.ui.ChatSetting;
import com.TELLAVIA.utils.ChatSIngleton;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.TELLAVIA.utils.SingleTonClass;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Conversations and the one-to-one chat, from the app's start. */
public class ChatTest extends AppTestBase {
	String ana, ben;

	@Before
	public void friends() {
		// The chat listener keeps its chat ids for the process; a new device starts with none.
		Constant.chatSIngleton = new ChatSIngleton();
		// Each call creates the account, signs it out again and returns its uid; all three users
		// sit at the same point.
		ana = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		ben = user("ben@example.com", "Ben", Constant.male, Constant.female, LAT, LNG);
		String cleo = user("cleo@example.com", "Cleo", Constant.male, Constant.female, LAT, LNG);
		// Both sides point at the same chat id, and hasChat true is what lets Ben appear in Ana's
		// conversation list.
		friend(ana, "fAB", ben, "Ben", "chatAB", true);
		friend(ben, "fBA", ana, "Ana", "chatAB", true);
		// Cleo's record has hasChat false, which is why the conversation list is expected to hold
		// one row, Ben's.
		friend(ana, "fAC", cleo, "Cleo", "chatAC", false);
		// Gives the chat one incoming message, so opening it shows "them: Hi Ana" as the only
		// bubble.
		message(ben, ana, "Hi Ana");
	}

	/**
	 * The key is used both as the child name under the user's friend node and as the record's uid
	 * field.
	 */
	void friend(String me, String key, String other, String name, String chatId, boolean hasChat) {
		Map<String, Object> f = new HashMap<>();
		f.put("uid", key);
		f.put("userId", me);
		f.put("friendId", other);
		f.put("friendName", name);
		f.put("chatId", chatId);
		f.put("hasChat", hasChat);
		write(Constant.friendNode + "/" + me + "/" + key, f);
	}

	/** A message written as the other device writes it, under a push key. */
	void message(String from, String to, String text) {
		// Push keys sort in creation order, so reading Messages in key order gives the messages in
		// the order they were written.
		String key = FirebaseDatabase.getInstance().getReference().push().getKey();
		Map<String, Object> m = new HashMap<>();
		m.put("uid", key);
		m.put("chatId", "chatAB");
		m.put("senderId", from);
		m.put("receiverId", to);
		m.put("text", text);
		// createdAt is stored in seconds, not milliseconds.
		m.put("createdAt", System.currentTimeMillis() / 1000);
		// The chat id is fixed to chatAB whatever the sender and receiver are.
		write(Constant.chatNode + "/chatAB/Messages/" + key, m);
	}

	/** Ana's start: splash, main screen, the Chats tab; with row, that row is tapped. */
	MainActivity home(int row) {
		// signIn also loads Ana's record into Constant.currentUser before the splash screen runs.
		signIn("ana@example.com");
		start(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		click(main, R.id.tabchat);
		// A negative row leaves the Chats tab open without opening any conversation.
		if (row >= 0) {
			((ListView) main.findViewById(R.id.notificationlist)).getChildAt(row).performClick();
			settle();
		}
		return main;
	}

	/** The children at this path, in key order. */
	List<Map<?, ?>> children(String path) {
		List<Map<?, ?>> list = new ArrayList<>();
		// Each child must hold a map, or the cast throws a ClassCastException.
		for (DataSnapshot child : snapshot(path).getChildren()) {
			list.add((Map<?, ?>) child.getValue());
		}
		return list;
	}

	void send(Activity screen, String text) {
		type(screen, R.id.txt, text);
		click(screen, R.id.btnSend);
	}

	/** The chat's visible bubbles, in order. */
	static String bubbles(Activity screen) {
		ListView list = screen.findViewById(R.id.list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView mine = list.getChildAt(i).findViewById(R.id.usermsg);
			TextView theirs = list.getChildAt(i).findViewById(R.id.recivermsg);
			// A row counts as "me" when its usermsg view is visible, otherwise the receiver view
			// is read. Only rows that are currently laid out are counted, because the loop uses
			// getChildCount.
			s.append(mine.getVisibility() == View.VISIBLE ? "me: " + mine.getText() : "them: " + theirs.getText()).append('\n');
		}
		return s.toString();
	}

	@Test
	public void conversationsListFriendsWithAChatAndOpenOne() {
		MainActivity main = home(-1);
		ListView conversations = main.findViewById(R.id.notificationlist);
		assertEquals(1, conversations.getCount());
		assertEquals("Ben", ((TextView) conversations.getChildAt(0).findViewById(R.id.notificationheader)).getText().toString());
		conversations.getChildAt(0).performClick();
		settle();
		assertEquals("them: Hi Ana\n", bubbles(main));
	}

	@Test
	public void chatSendsReceivesAndShowsTypingAndReadState() {
		// Row 0 is Ben, the only conversation.
		MainActivity main = home(0);
		String chat = Constant.chatNode + "/chatAB/";
		// Opening the chat has cleared Ana's unread flag.
		assertEquals(false, read(chat + "unreadStatus/" + ana + "/unread"));
		send(main, "Hello Ben");
		assertEquals(true, read(chat + "typingStatus/" + ana + "/typing"));
		List<Map<?, ?>> messages = children(chat + "Messages");
		// Index 1, because Ben's "Hi Ana" was written first and sits at index 0.
		Map<?, ?> sent = messages.get(1);
		assertEquals(Arrays.asList("Hello Ben", ana, ben), Arrays.asList(sent.get("text"), sent.get("senderId"), sent.get("receiverId")));
		assertEquals(true, read(chat + "unreadStatus/" + ben + "/unread"));
		Map<?, ?> push = children(Constant.pushNotificationNode + "/" + ben).get(0);
		// The push entry for Ben carries type "1" and the chat id as its key.
		assertEquals(Arrays.asList("Ana sent you a message.", "1", "chatAB"), Arrays.asList(push.get("message"), push.get("type"), push.get("key")));

		message(ben, ana, "Fine, thanks");
		write(chat + "typingStatus/" + ben + "/typing", true);
		// Ben's new message and typing flag reach the open chat through its listeners, after Ana's
		// own bubble.
		assertEquals("them: Hi Ana\nme: Hello Ben\nthem: Fine, thanks\n", bubbles(main));
		assertTrue(main.findViewById(R.id.useristyping).isShown());
		// One second of looper time passes with no typing, after which Ana's typing flag is
		// expected back at false.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(false, read(chat + "typingStatus/" + ana + "/typing"));
	}

	@Test
	public void blankTextOrNoNetworkSendNothingAndAMutedFriendGetsNoPush() {
		// Ben has muted notifications, so the final check expects no push node for him.
		write(Constant.settingNode + "/" + ben + "/notificationDisabled", true);
		MainActivity main = home(0);
		// A text made only of spaces is sent while the network is still up, and the message count
		// checked later shows it wrote nothing.
		send(main, "   ");
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The previous network info is kept so it can be restored after the offline send.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		send(main, "Hello");
		assertEquals(main.getString(R.string.internet_chk), dialogMessage());
		// Still one message, Ben's first: neither the blank send nor the offline send wrote
		// anything.
		assertEquals(1, children(Constant.chatNode + "/chatAB/Messages").size());
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		send(main, "Hello");
		assertEquals(2, children(Constant.chatNode + "/chatAB/Messages").size());
		assertNull(read(Constant.pushNotificationNode + "/" + ben));
	}

	/** Opens the chat with Ben once he has sent 24 more messages, 25 in all. */
	MainActivity homeWithTwentyFiveMessages() {
		// i runs from 2 to 25, which is 24 messages; with "Hi Ana" that makes 25.
		for (int i = 2; i <= 25; i++) {
			message(ben, ana, "Message " + i);
		}
		return home(0);
	}

	@Test
	public void scrollingToTheTopLoadsOlderMessages() {
		MainActivity main = homeWithTwentyFiveMessages();
		ListView list = main.findViewById(R.id.list);
		// Only the first page is loaded at first, ending with the newest message.
		assertEquals(Constant.K_MESSAGES_PER_PAGE, list.getCount());
		assertTrue(bubbles(main).endsWith("them: Message 25\n"));
		// Selecting row 0 reaches the top of the list, which loads the older messages, bringing
		// the count to 25.
		list.setSelection(0);
		settle();
		assertEquals(25, list.getCount());
		// A second jump to the top is needed because bubbles reads only laid-out rows, and the
		// newly loaded oldest rows sit above the current view.
		list.setSelection(0);
		settle();
		assertTrue(bubbles(main).startsWith("them: Hi Ana\nthem: Message 2\n"));
	}

	@Test
	public void scrollingTwiceBeforeThePageArrivesLoadsItOnce() {
		MainActivity main = homeWithTwentyFiveMessages();
		ListView list = main.findViewById(R.id.list);
		// Two layout passes at the top, each telling the scroll listener, before the page comes back.
		for (int i = 0; i < 2; i++) {
			list.setSelection(0);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		}
		settle();
		assertEquals(25, list.getCount());
	}

	@Test
	public void aClosedChatNoLongerMarksItReadNorAnswersTyping() {
		MainActivity main = home(0);
		// Tapping the Chats tab again leaves the open chat.
		click(main, R.id.tabchat);
		String chat = Constant.chatNode + "/chatAB/";
		write(chat + "unreadStatus/" + ana + "/unread", true);
		write(chat + "typingStatus/" + ben + "/typing", true);
		// One second of looper time, enough for the one-second typing reset seen in the send test
		// to fire if anything were still listening.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(true, read(chat + "unreadStatus/" + ana + "/unread"));
		// Ana's typing entry was never written at all, so the closed chat did not react to Ben's
		// typing.
		assertNull(read(chat + "typingStatus/" + ana));
	}

	@Test
	public void aStartAsAnotherUserNoLongerFollowsTheFirstUsersFriends() {
		// Dee is created before anyone signs in, since user() signs the new account out again.
		String dee = user("dee@example.com", "Dee", Constant.male, Constant.female, LAT, LNG);
		home(-1);
		signIn("ben@example.com");
		start(SplashScreen.class);
		follow(MainActivity.class);
		// Added to Ana's friends only after Ben's session has started, so a listener still
		// following Ana would have registered fAD.
		friend(ana, "fAD", dee, "Dee", "chatAD", false);
		assertFalse(SingleTonClass.chkuser("fAD"));
	}

	@Test
	public void chatShowsTheWallpaperAndTextSizeChosenInChatSettings() {
		MainActivity main = home(-1);
		click(main, R.id.tabsetting);
		click(main, R.id.chatsettinglayout);
		ChatSetting settings = follow(ChatSetting.class);
		click(settings, R.id.chatsizelarge);
		click(settings, R.id.choosewallpaper);
		// The wallpaper button starts a document picker for a result.
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		// The picker hands back one of the device's pictures.
		Uri picture = Uri.parse("android.resource://" + app().getPackageName() + "/" + R.drawable.profile);
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		settle();
		click(settings, R.id.chatsettingback);
		assertTrue(settings.isFinishing());

		click(main, R.id.tabchat);
		((ListView) main.findViewById(R.id.notificationlist)).getChildAt(0).performClick();
		settle();
		TextView bubble = ((ListView) main.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.recivermsg);
		// Large text is expected to be 20 sp, converted to pixels with scaledDensity, within half
		// a pixel.
		assertEquals(20 * main.getResources().getDisplayMetrics().scaledDensity, bubble.getTextSize(), 0.5f);
		assertNotNull(((ImageView) main.findViewById(R.id.wallpaperimage)).getDrawable());
	}

	@Test
	public void eventMatchRowOpensTheSameChat() {
		MainActivity main = home(-1);
		ShukhUser benUser = snapshot(Constant.userNode + "/" + ben).getValue(ShukhUser.class);
		// An adapter holding only Ben, so position 0 is his row.
		MatchFriendAdapter matches = new MatchFriendAdapter(main, new ArrayList<>(Arrays.asList(benUser)));
		matches.getView(0, null, new ListView(main)).performClick();
		// 600 ms of looper time lets anything the row's click posts with a delay of up to that run
		// before the background work settles.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		settle();
		ChatActivity chat = follow(ChatActivity.class);
		assertEquals("them: Hi Ana\n", bubbles(chat));
	}

	@Test
	public void eventMatchRowTappedOfflineShowsTheAlertWithoutAProgressDialog() {
		MainActivity main = home(-1);
		ShukhUser benUser = snapshot(Constant.userNode + "/" + ben).getValue(ShukhUser.class);
		MatchFriendAdapter matches = new MatchFriendAdapter(main, new ArrayList<>(Arrays.asList(benUser)));
		// Removing the active network before the tap makes the row take its offline path.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		matches.getView(0, null, new ListView(main)).performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

		assertEquals(main.getString(R.string.internet_chk), dialogMessage());
		// No TransparentProgressDialog may be left showing on top of the alert.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TransparentProgressDialog && d.isShowing()));
	}
}
