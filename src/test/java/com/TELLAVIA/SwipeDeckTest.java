/*
 * Each test seeds a signed-in woman looking for men at the device position (uid in ana), adds men
 * north of her with man(), and follows the splash to MainActivity. Actions on the top card, by
 * button or by synthetic touch drags, are checked against the database nodes for notifications,
 * matches, push notifications and super-likes. They are also checked against the local
 * NotificationTable and MatchTable rows. uids maps each fixture's first name to its uid, so a name
 * read off a card leads to that user's database paths. Other tests cover the MyProfile screen,
 * ShukhUser.toMap, and, through reuse(), that recycled adapter views drop an earlier Glide photo.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.FriendListAdapter;
import com.TELLAVIA.adapter.HorizontalListviewAdapter;
import com.TELLAVIA.adapter.MatchFriendAdapter;
import com.TELLAVIA.adapter.SwipeDeckAdapter;
import com.TELLAVIA.dataBase.MatchTable;
import com.TELLAVIA.dataBase.NotificationTable;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.ui.MyProfile;
import com.TELLAVIA.utils.Constant;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The swipe deck: browsing nearby people, likes, passes, super-likes, rewind and profiles. */
public class SwipeDeckTest extends AppTestBase {
	/**
	 * Filled by ana() and man(); topName() gives a first name, which is looked up here to reach
	 * database paths.
	 */
	private final Map<String, String> uids = new HashMap<>();
	private String ana;

	/** Ana, a woman looking for men, is at the device's position. */
	@Before
	public void ana() {
		// Runs before every test, so ana is always set before any helper builds a path with it.
		ana = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		uids.put("Ana", ana);
	}

	/** A man this far north of the device, looking for women. */
	private String man(String name, double north) {
		// north is added to the latitude in degrees. One degree is about 111 km, so 0.001 is about
		// 111 m and 5.0 about 555 km.
		String uid = user(name.toLowerCase() + "@example.com", name, Constant.male, Constant.female, LAT + north, LNG);
		uids.put(name, uid);
		return uid;
	}

	/** Ana opens the app, signed in, and reaches the deck. */
	private MainActivity open() {
		signIn("ana@example.com");
		start(SplashScreen.class);
		return follow(MainActivity.class);
	}

	private View topCard(MainActivity main) {
		ViewGroup deck = main.findViewById(R.id.swipe_deck);
		// The last child is drawn in front, so it is the card the buttons and drags act on.
		return deck.getChildAt(deck.getChildCount() - 1);
	}

	private String topName(MainActivity main) {
		return ((TextView) topCard(main).findViewById(R.id.username)).getText().toString();
	}

	/** Drags the top card sideways by dx pixels and lets go. */
	private void swipe(MainActivity main, float dx) {
		View card = topCard(main);
		// All events share one down time. The moves step dx in fifths; for dx 250, x goes 200,
		// 250, 300, 350, 400, and the UP lands at 400.
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
		for (int i = 1; i <= 5; i++) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 150 + dx * i / 5, 150, 0));
		}
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150 + dx, 150, 0));
		settle();
	}

	/** The match request that Ana sent to that user, or null. */
	private Map<?, ?> request(String name) {
		// The request sits under the receiver's uid and is keyed by the sender, ana.
		return (Map<?, ?>) read(Constant.notificationNode + "/" + uids.get(name) + "/" + ana);
	}

	private void assertLiked(String name, boolean superlike) throws Exception {
		String uid = uids.get(name);
		Map<?, ?> request = request(name);
		assertEquals("Ana sent you a match request.", request.get("message"));
		assertEquals(superlike, request.get("superlike"));
		Object key = request.get("uid");
		Map<?, ?> match = (Map<?, ?>) read(Constant.matchNode + "/" + uid + "/" + ana);
		assertEquals(1L, match.get("status"));
		// The request's uid field is the key that both the match entry and the push point back to.
		assertEquals(key, match.get("notificationId"));
		// Takes the first push under the receiver; the checks expect it to be the request's push.
		Map<?, ?> push = (Map<?, ?>) ((Map<?, ?>) read(Constant.pushNotificationNode + "/" + uid)).values().iterator().next();
		assertEquals("Ana sent you a match request.", push.get("message"));
		assertEquals("2", push.get("type"));
		assertEquals(key, push.get("key"));
		NotificationTable notifications = new NotificationTable(app());
		MatchTable matches = new MatchTable(app());
		// Exactly one local row of each kind, so a single like writes each row once.
		assertEquals(1, count(notifications.open().getCount(ana, uid)));
		assertEquals(1, count(matches.open().getCount(ana, uid)));
		notifications.close();
		matches.close();
	}

	/** Ana's local notification and match rows for that user. */
	private List<Integer> localRows(String name) throws Exception {
		NotificationTable notifications = new NotificationTable(app());
		MatchTable matches = new MatchTable(app());
		List<Integer> rows = List.of(count(notifications.open().getCount(ana, uids.get(name))),
				count(matches.open().getCount(ana, uids.get(name))));
		notifications.close();
		matches.close();
		return rows;
	}

	/**
	 * Reads the count and closes the cursor so no cursor is left open.
	 */
	private int count(Cursor rows) {
		int count = rows.getCount();
		rows.close();
		return count;
	}

	@Test
	public void deckShowsNearbyMenNotYetFriendsUntilNoneAreLeft() {
		man("Bo", 0.001);
		man("Cy", 0.002);
		// Five degrees north puts this man out of the deck's range.
		man("Far", 5.0);
		// In range, but already listed under ana's friendNode entries, so he must not be dealt.
		String gus = man("Gus", 0.003);
		// A woman looking for men, who must be filtered out by gender.
		user("eve@example.com", "Eve", Constant.female, Constant.male, LAT + 0.001, LNG);
		write(Constant.friendNode + "/" + ana + "/f1", Map.of("uid", "f1", "userId", ana, "friendId", gus, "chatId", "c1"));
		MainActivity main = open();
		String first = topName(main);
		click(main, R.id.btnUnlikne);
		String second = topName(main);
		click(main, R.id.btnUnlikne);

		// Compared as sets because the test does not fix the dealing order.
		assertEquals(Set.of("Bo", "Cy"), Set.of(first, second));
		assertTrue(main.findViewById(R.id.nomoreuserLayout).isShown());
		assertFalse(main.findViewById(R.id.btnLike).isShown());
		// Passing writes nothing under notificationNode.
		assertNull(read(Constant.notificationNode));
	}

	@Test
	public void likeByButtonOrSwipeSendsRequestAndPushWhilePassSendsNothing() throws Exception {
		man("Bo", 0.001);
		man("Cy", 0.002);
		man("Dan", 0.003);
		MainActivity main = open();
		String first = topName(main);
		click(main, R.id.btnLike);
		String second = topName(main);
		// A positive drag is expected to count as a like; the negative drag below counts as a
		// pass.
		swipe(main, 250);
		String third = topName(main);
		swipe(main, -250);

		assertLiked(first, false);
		assertLiked(second, false);
		assertNull(request(third));
		assertTrue(main.findViewById(R.id.nomoreuserLayout).isShown());
	}

	@Test
	public void userWithPushesOffGetsTheRequestButNoPush() {
		String bo = man("Bo", 0.001);
		// notificationDisabled under settingNode must stop only the push, not the request.
		write(Constant.settingNode + "/" + bo, Map.of("notificationDisabled", true));
		MainActivity main = open();
		click(main, R.id.btnLike);

		assertEquals(ana, request("Bo").get("senderId"));
		assertNull(read(Constant.pushNotificationNode + "/" + bo));
	}

	@Test
	public void unpaidUserWaitsTwelveHoursForTheNextSuperLikeAndCannotRewind() throws Exception {
		man("Bo", 0.001);
		man("Cy", 0.002);
		MainActivity main = open();
		String first = topName(main);
		// The wait compares the saved trusted time with the device clock: both agree, as on a phone
		// set correctly (Robolectric's two clocks drift apart over a test).
		com.TELLAVIA.utils.SecureDate.getInstance().initServerDate(new java.util.Date());
		click(main, R.id.btnSuperLike);
		assertLiked(first, true);
		Map<?, ?> superLike = (Map<?, ?>) read(Constant.superShukaansiNode + "/" + ana);
		assertEquals(false, superLike.get("purchased"));
		// The super-like record starts unpaid, with a count of 1 after the first use.
		assertEquals(1L, superLike.get("superlikeCount"));

		String second = topName(main);
		click(main, R.id.btnSuperLike);
		assertTrue(main.findViewById(R.id.superLikeMainLayout).isShown());
		assertEquals("Don't loose " + second + "!  upgrade to super Shukanshi to get more super likes now",
				((TextView) main.findViewById(R.id.superliketextusertext)).getText().toString());
		// The timer must read 11 hours and some minutes and seconds, just under twelve hours after
		// the first super-like.
		assertTrue(((TextView) main.findViewById(R.id.timertextforsuperlike)).getText().toString().matches("11 : \\d\\d : \\d\\d"));
		click(main, R.id.getsuperShukanshi);
		assertTrue(main.findViewById(R.id.inapp).isShown());
		// With no store, the purchase does not go through; cancel closes the panel, and rewind
		// while unpaid opens the in-app panel instead.
		click(main, R.id.getappbtn);
		click(main, R.id.cancelbtn);
		click(main, R.id.btnrewind);

		assertTrue(main.findViewById(R.id.inapp).isShown());
		// The blocked super-like must leave the second card on top with no request sent to that
		// user.
		assertEquals(second, topName(main));
		assertNull(request(second));
		assertLiked(first, true);
		// The purchase flag must still be false after the attempt.
		assertFalse(main.getPreferences(Context.MODE_PRIVATE).getBoolean("purchaseSuperLike", false));
	}

	@Test
	public void subscriberRewindsALikeAndSuperLikesWithoutWaiting() throws Exception {
		man("Bo", 0.001);
		man("Cy", 0.002);
		MainActivity main = open();
		// Paid only here, in the test: the app's billing has no store and stays unpaid.
		main.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("purchaseSuperLike", true).commit();
		String first = topName(main);
		click(main, R.id.btnLike);
		click(main, R.id.btnrewind);
		// Rewind brings the liked card back and must remove the request, the match and both local
		// rows.
		assertEquals(first, topName(main));
		assertNull(request(first));
		assertNull(read(Constant.matchNode + "/" + uids.get(first) + "/" + ana));
		assertEquals(List.of(0, 0), localRows(first));
		assertFalse(main.findViewById(R.id.inapp).isShown());

		// Super-likes the restored card, then the next one at once; a subscriber gets no wait
		// panel.
		click(main, R.id.btnSuperLike);
		String second = topName(main);
		click(main, R.id.btnSuperLike);
		assertFalse(main.findViewById(R.id.superLikeMainLayout).isShown());
		// The rewound like is replaced by a super-like on the same request path.
		assertEquals(true, request(first).get("superlike"));
		assertEquals(true, request(second).get("superlike"));
	}

	@Test
	public void infoShowsTheProfileWithItsImagesAndFriends() {
		String bo = man("Bo", 0.001);
		write(Constant.userNode + "/" + bo + "/about", "Likes hiking");
		write(Constant.userNode + "/" + bo + "/locationText", "Toronto");
		// The code "AU" must be shown as the country name Australia.
		write(Constant.userNode + "/" + bo + "/ethnicity", "AU");
		write(Constant.userNode + "/" + bo + "/profileImage", "file:///bo1.png");
		write(Constant.profileImagesNode + "/i1", Map.of("uid", bo, "imageURL", "file:///bo2.png"));
		write(Constant.profileImagesNode + "/i2", Map.of("uid", bo, "imageURL", "file:///bo3.png"));
		// One friend entry under this user gives "Shared Friends (1)".
		write(Constant.friendNode + "/" + bo + "/f1", Map.of("uid", "f1", "userId", bo, "friendId", "eve", "friendName", "Eve"));
		MainActivity main = open();
		click(main, R.id.btnInfo);
		MyProfile profile = follow(MyProfile.class);

		assertEquals("Bo Test", ((TextView) profile.findViewById(R.id.username)).getText().toString());
		assertEquals("Likes hiking", ((TextView) profile.findViewById(R.id.aboutuser)).getText().toString());
		assertEquals("Toronto", ((TextView) profile.findViewById(R.id.countryname)).getText().toString());
		assertEquals("Australia", ((TextView) profile.findViewById(R.id.textethnicity)).getText().toString());
		assertEquals("Shared Friends (1)", ((TextView) profile.findViewById(R.id.sharefriendtext)).getText().toString());
		ViewGroup images = profile.findViewById(R.id.userProfileImages);
		assertTrue(images.isShown());
		assertFalse(profile.findViewById(R.id.imageViewllayout).isShown());
		// Three images: the profileImage plus the two profileImagesNode entries carrying this uid.
		assertEquals(3, ((ViewGroup) images.getChildAt(0)).getChildCount());
		click(profile, R.id.backbtn);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void profileWritesTheImageCountAndKeepsTheRestOfTheUser() {
		String bo = man("Bo", 0.001);
		write(Constant.userNode + "/" + bo + "/sharedInterestCount", 4);
		write(Constant.userNode + "/" + bo + "/profileImage", "file:///bo1.png");
		MainActivity main = open();
		// Bo edits his profile after Ana's deck has loaded.
		write(Constant.userNode + "/" + bo + "/about", "Back from a trip");
		click(main, R.id.btnInfo);
		follow(MyProfile.class);

		// imageCount counts the single profile image and reads back as a Long.
		assertEquals(1L, read(Constant.userNode + "/" + bo + "/imageCount"));
		assertEquals(4L, read(Constant.userNode + "/" + bo + "/sharedInterestCount"));
		assertEquals("Back from a trip", read(Constant.userNode + "/" + bo + "/about"));
	}

	@Test
	public void aUsersMapCarriesHeightAndImageCount() {
		ShukhUser user = new ShukhUser();
		user.setHeight("5 feet 7 inches");
		user.setImageCount(3);
		assertEquals("5 feet 7 inches", user.toMap().get("height"));
		// toMap keeps the int 3 boxed as an Integer.
		assertEquals(3, user.toMap().get("imageCount"));
	}

	private static ShukhUser person(String name, String image) {
		ShukhUser user = new ShukhUser();
		user.setFirstName(name);
		user.setProfileImage(image);
		return user;
	}

	/** Shows row 0, which has a photo, in a window, then uses its view again for row 1, which has none. */
	private View reuse(Activity host, BaseAdapter adapter, int imageId) {
		FrameLayout parent = new FrameLayout(host);
		host.setContentView(parent);
		View row = adapter.getView(0, null, parent);
		parent.addView(row);
		ImageView image = row.findViewById(imageId);
		for (int i = 0; i < 50 && !(image.getDrawable() instanceof GlideDrawable); i++) {
			settle();
		}
		Drawable photo = image.getDrawable();
		assertTrue(photo instanceof GlideDrawable);
		adapter.getView(1, row, parent);
		assertNotSame(photo, image.getDrawable());
		return row;
	}

	@Test
	public void viewsUsedAgainShowTheirNewUserWithoutTheEarlierPhoto() throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a 300x300 PNG so Glide has a real file to load.
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShukhUser bo = person("Bo", Uri.fromFile(file).toString()), cy = person("Cy", "");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The third entry is an empty ShukhUser with no fields set.
		SwipeDeckAdapter cards = new SwipeDeckAdapter(List.of(bo, cy, new ShukhUser(), person("Dan", "")), host);
		View card = reuse(host, cards, R.id.offer_image);
		// The view of the empty card is used again for Dan.
		cards.getView(3, cards.getView(2, card, null), null);
		assertTrue(card.findViewById(R.id.username).isShown());

		reuse(host, new MatchFriendAdapter(host, new ArrayList<>(List.of(bo, cy))), R.id.profileimages);
		// FriendListAdapter also takes an int and a TextView; the test passes 0 and a new
		// TextView.
		reuse(host, new FriendListAdapter(host, new ArrayList<>(List.of(bo, cy)), 0, new TextView(host)), R.id.profileimages);
		ShukFriend withPhoto = new ShukFriend();
		withPhoto.setFriendImageURL(bo.getProfileImage());
		// This adapter takes ShukFriend items, so the photo is set through friendImageURL.
		reuse(host, new HorizontalListviewAdapter(host, new ArrayList<>(List.of(withPhoto, new ShukFriend()))), R.id.profileimages);
	}
}
