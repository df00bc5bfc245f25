/*
 * Drives the match-request flow on Robolectric. Most tests first seed the backing database with
 * user, request and match records, sign in as the receiving user and start the app at the splash
 * screen. They then work the notification centre, MatchActivity and FriendMatch by clicks.
 * Assertions check both the screens and the database nodes afterwards, so each test covers what
 * the UI shows and what accepting or rejecting wrote or removed. Local table counts are read
 * through NotificationTable and MatchTable cursors, and each cursor is closed after counting.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.NotificationsCenterAdapter;
import com.TELLAVIA.dataBase.MatchTable;
import com.TELLAVIA.dataBase.NotificationTable;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukNotification;
import com.TELLAVIA.ui.ActiveChat;
import com.TELLAVIA.ui.Chat;
import com.TELLAVIA.ui.FriendMatch;
import com.TELLAVIA.ui.MainFragment;
import com.TELLAVIA.ui.MatchActivity;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.TELLAVIA.utils.TransparentProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Match requests in the notification centre, accepting and rejecting them, and the sync at start. */
public class MatchRequestsTest extends AppTestBase {
	/**
	 * Id of the receiving user, set before each test; every request that requestFrom writes
	 * targets it.
	 */
	private String ana;

	/**
	 * Runs before each test so the receiver exists before any sender is created or any request is
	 * written.
	 */
	@Before
	public void ana() {
		ana = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
	}

	private String man(String name) {
		return user(name.toLowerCase() + "@example.com", name, Constant.male, Constant.female, LAT + 0.001, LNG);
	}

	/** The request and match records that the sender's like writes for Ana. */
	private void requestFrom(String sender, String name, boolean superlike) {
		// A mutable copy is needed because Map.of takes at most ten pairs and these are exactly
		// ten, so the eleventh key, superlike, has to be put separately.
		Map<String, Object> request = new HashMap<>(Map.of("uid", "n" + name, "senderId", sender, "receiverId", ana,
				"senderName", name, "receiverName", "Ana", "message", name + " sent you a match request.", "type", 1,
				"status", 0, "createdAt", 1L, "updatedAt", 1L));
		request.put("superlike", superlike);
		// Keyed by receiver then sender, so a sender holds one request per receiver; calling again
		// for the same sender overwrites it.
		write(Constant.notificationNode + "/" + ana + "/" + sender, request);
		// The match record points back to its request through notificationId, the same "n" + name
		// value, for example nDan.
		write(Constant.matchNode + "/" + ana + "/" + sender, Map.of("uid", ana, "senderId", sender, "receiverId", ana,
				"status", 1, "notificationId", "n" + name, "createdAt", 1L, "updatedAt", 1L));
	}

	/**
	 * Signs in and walks from splash to main, so the start-up work runs against whatever records
	 * the test wrote beforehand.
	 */
	private MainActivity open() {
		signIn("ana@example.com");
		start(SplashScreen.class);
		return follow(MainActivity.class);
	}

	/**
	 * The fragment now in the main container, used to tell which tab or screen is on top.
	 */
	private Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.maincontainer);
	}

	/** Taps the request row of that sender in the notification centre and opens MatchActivity. */
	private MatchActivity openRequest(MainActivity main, String name) {
		// Opens the notifications tab first; the search sees only the list's laid-out children, so
		// a row scrolled off screen would not be found.
		click(main, R.id.tabnotification);
		ListView list = main.findViewById(R.id.notificationlist);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.notificationheader)).getText().toString().equals(name)) {
				row.performClick();
				// Lets the click's queued work run before the test looks for the started activity.
				settle();
				return follow(MatchActivity.class);
			}
		}
		// Fails the test instead of returning null when no row carries that name.
		throw new AssertionError("no request from " + name);
	}

	/**
	 * Two pending requests, the first superliked. Accepting it must show the superlike mark, write
	 * a friend entry on both sides with one shared chat id, delete its request and match records
	 * and open the chat. Rejecting the second must delete its records without a friend entry.
	 */
	@Test
	public void acceptOneRequestAndStartTheChatThenRejectAnother() {
		String dan = man("Dan");
		String cy = man("Cy");
		requestFrom(dan, "Dan", true);
		requestFrom(cy, "Cy", false);
		MainActivity main = open();
		MatchActivity request = openRequest(main, "Dan");
		// Both requests are listed before either is answered.
		assertEquals(2, ((ListView) main.findViewById(R.id.notificationlist)).getCount());
		assertEquals("Dan sent you a match request.", ((TextView) request.findViewById(R.id.matchtext)).getText().toString());
		assertTrue(request.findViewById(R.id.superlikebtn).isShown());
		click(request, R.id.btnConversation);
		FriendMatch match = follow(FriendMatch.class);
		assertEquals("You and Dan Liked each other", ((TextView) match.findViewById(R.id.matchtext)).getText().toString());

		// Each friend node is expected to hold one child, so the first value is the only entry.
		Map<?, ?> mine = (Map<?, ?>) ((Map<?, ?>) read(Constant.friendNode + "/" + ana)).values().iterator().next();
		Map<?, ?> his = (Map<?, ?>) ((Map<?, ?>) read(Constant.friendNode + "/" + dan)).values().iterator().next();
		assertEquals(dan, mine.get("friendId"));
		assertEquals(ana, his.get("friendId"));
		assertEquals(mine.get("chatId"), his.get("chatId"));
		// Accepting removes the request and match records instead of changing their status.
		assertNull(read(Constant.notificationNode + "/" + ana + "/" + dan));
		assertNull(read(Constant.matchNode + "/" + ana + "/" + dan));
		// Starting the conversation finishes FriendMatch and shows Chat, with the accepted friend
		// passed as the selectedFriend argument.
		click(match, R.id.btnConversation);
		assertTrue(match.isFinishing());
		assertTrue(shown(main) instanceof Chat);
		assertEquals(dan, ((ShukFriend) shown(main).getArguments().getSerializable("selectedFriend")).getFriendId());

		request = openRequest(main, "Cy");
		// btnSurf on a request is the reject path: it finishes MatchActivity and clears both
		// records, and no friend node appears for the sender.
		click(request, R.id.btnSurf);
		assertTrue(request.isFinishing());
		assertNull(read(Constant.notificationNode + "/" + ana + "/" + cy));
		assertNull(read(Constant.matchNode + "/" + ana + "/" + cy));
		assertNull(read(Constant.friendNode + "/" + cy));
		// With both requests handled the list is empty, so its empty layout is visible.
		assertTrue(main.findViewById(R.id.nonotificationlayout).isShown());
	}

	/**
	 * The network is dropped only after the request screen opened, so only the conversation tap
	 * sees it; that tap must show the internet-check alert and no visible
	 * TransparentProgressDialog.
	 */
	@Test
	public void offlineTheConversationButtonShowsTheAlertWithoutAProgressDialog() {
		requestFrom(man("Dan"), "Dan", false);
		MatchActivity request = openRequest(open(), "Dan");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(request, R.id.btnConversation);

		assertEquals(request.getString(R.string.internet_chk), dialogMessage());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TransparentProgressDialog && d.isShowing()));
	}

	/**
	 * Two entries whose uids differ only in case must count as one set element.
	 */
	@Test
	public void friendEntriesWithOneUidAreOneEntryInASet() {
		ShukFriend entry = new ShukFriend();
		entry.setUid("f1");
		ShukFriend same = new ShukFriend();
		same.setUid("F1");
		assertEquals(1, new HashSet<>(List.of(entry, same)).size());
	}

	/**
	 * After accepting, Keep surfing must return to the deck with the other nearby user on top;
	 * passing on that card leaves the no-more-users layout.
	 */
	@Test
	public void keepSurfingReturnsToTheDeckWithoutTheNewFriend() {
		String dan = man("Dan");
		// A second male user, so the deck has a card other than the new friend.
		man("Bo");
		requestFrom(dan, "Dan", false);
		MainActivity main = open();
		click(openRequest(main, "Dan"), R.id.btnConversation);
		click(follow(FriendMatch.class), R.id.btnSurf);
		settle();

		assertTrue(shown(main) instanceof MainFragment);
		ViewGroup deck = main.findViewById(R.id.swipe_deck);
		// The top card is the deck's last child.
		assertEquals("Bo", ((TextView) deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.username)).getText().toString());
		click(main, R.id.btnUnlikne);
		assertTrue(main.findViewById(R.id.nomoreuserLayout).isShown());
	}

	/**
	 * Seeds one friend with one message in its chat and one pending request. The start-up sync
	 * must fill the in-memory friend and notification lists, put one row in each local table,
	 * place the sender on the deck and list the friend in the chat tab.
	 */
	@Test
	public void startSyncsFriendsChatsAndRequestsIntoListsAndLocalTables() throws Exception {
		String bo = man("Bo");
		String cy = man("Cy");
		write(Constant.friendNode + "/" + ana + "/f1", Map.of("uid", "f1", "userId", ana, "friendId", bo, "friendName", "Bo", "chatId", "c1"));
		write(Constant.chatNode + "/c1/" + Constant.MessagesNode + "/m1", Map.of("uid", "m1", "chatId", "c1", "senderId", bo, "receiverId", ana, "text", "Hi"));
		requestFrom(cy, "Cy", false);
		MainActivity main = open();

		assertEquals(1, SingleTonClass.friendArrayList.size());
		assertTrue(SingleTonClass.friendArrayList.get(0).isHasChat());
		assertEquals(1, SingleTonClass.shukNotifications.size());
		// The order is friend rows, notification row, match row, as localRows builds it.
		assertEquals(List.of(1, 1, 1), localRows(cy));
		ViewGroup deck = main.findViewById(R.id.swipe_deck);
		assertEquals("Cy", ((TextView) deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.username)).getText().toString());
		click(main, R.id.tabchat);
		assertTrue(shown(main) instanceof ActiveChat);
		// The chat tab's list is found by the notificationlist id and holds the single friend.
		assertEquals(1, ((ListView) main.findViewById(R.id.notificationlist)).getCount());

		// A second start updates the local rows in place.
		start(SplashScreen.class);
		follow(MainActivity.class);
		// A duplicate insert on the second start would show here as a count of 2.
		assertEquals(List.of(1, 1, 1), localRows(cy));
	}

	/**
	 * Row 0 loads a real PNG. The same view is then reused for a notification with no photo URL,
	 * and the image must end up a plain BitmapDrawable.
	 */
	@Test
	public void aRecycledRequestRowWithoutAPhotoDropsThePreviousPhoto() throws Exception {
		File photo = File.createTempFile("dan", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 50 by 50 bitmap written as PNG gives the image loader a real file to decode.
			Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShukNotification dan = new ShukNotification();
		dan.setSenderImageUrl(photo.toURI().toString());
		MainActivity main = open();
		NotificationsCenterAdapter adapter = new NotificationsCenterAdapter(Arrays.asList(dan, new ShukNotification()), main);
		ListView list = new ListView(main);
		// A null convert view makes the adapter inflate a new row; passing that row back for
		// position 1 takes the reuse path.
		View row = adapter.getView(0, null, list);
		settle();
		adapter.getView(1, row, list);
		settle();
		// The loaded photo (a cross-fade from the placeholder) gives way to the placeholder itself.
		assertTrue(((ImageView) row.findViewById(R.id.senderImage)).getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * After leaving the requests tab for chat, a request written later must not replace the
	 * adapter of the list left behind.
	 */
	@Test
	public void aLeftRequestsTabNoLongerUpdatesItsList() {
		requestFrom(man("Dan"), "Dan", false);
		String cy = man("Cy");
		MainActivity main = open();
		click(main, R.id.tabnotification);
		ListView left = main.findViewById(R.id.notificationlist);
		Adapter shown = left.getAdapter();
		click(main, R.id.tabchat);
		requestFrom(cy, "Cy", false);
		assertSame(shown, left.getAdapter());
	}

	/**
	 * Inserts one friend row for the receiver and expects deleteFriend to leave none of the
	 * receiver's friends.
	 */
	@Test
	public void deleteFriendClearsTheLocalFriends() throws Exception {
		ShukFriend bo = new ShukFriend();
		bo.setUid("f1");
		bo.setUserId(ana);
		NotificationTable friends = new NotificationTable(app());
		friends.open().insertFriend(bo);
		friends.deleteFriend().close();
		assertEquals(0, count(friends.getAllFriends(ana)));
		friends.close();
	}

	/** Local rows: Ana's friends, then the notification and the match rows from sender to her. */
	private List<Integer> localRows(String sender) throws Exception {
		// Both tables are opened before their first query and closed after all three counts are
		// taken; count closes each cursor.
		NotificationTable notifications = new NotificationTable(app());
		MatchTable matches = new MatchTable(app());
		List<Integer> rows = List.of(count(notifications.open().getAllFriends(ana)),
				count(notifications.getCount(sender, ana)), count(matches.open().getCount(sender, ana)));
		notifications.close();
		matches.close();
		return rows;
	}

	/**
	 * Reads the row count, then closes the cursor so none stays open between assertions.
	 */
	private int count(Cursor rows) {
		int count = rows.getCount();
		rows.close();
		return count;
	}
}
