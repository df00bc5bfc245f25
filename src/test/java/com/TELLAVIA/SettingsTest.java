/*
 * Exercises the settings tab after a normal start. Most tests sign in, reach the tab through
 * settings() and check that the switches, theme buttons, reset dialog, connection and location
 * labels, sharing and about page show and write the setting node or the app's shared preferences.
 * Preference keys are the user id followed by a setting name, so values seeded before the start
 * are read for that user only.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.ui.About;
import com.TELLAVIA.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The settings tab, from the app's start. */
public class SettingsTest extends AppTestBase {
	/**
	 * Id of the signed-in user, used for setting-node paths and for preference keys.
	 */
	String ana;

	@Before
	public void signedIn() {
		ana = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
	}

	/** Ana's start: splash, main screen, the Settings tab with its delayed loads done. */
	MainActivity settings() {
		signIn("ana@example.com");
		start(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		click(main, R.id.tabsetting);
		// Advances the main looper 600 ms so delayed loads run; settle then drains the work they
		// queued.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		settle();
		return main;
	}

	/**
	 * The app's private preferences, where per-user settings sit under keys prefixed with the user
	 * id.
	 */
	SharedPreferences prefs() {
		return app().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
	}

	String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the inapplayout entry from settings, then recreates MainActivity; afterwards exactly
	 * one fragment may remain.
	 */
	@Test
	public void recreatedScreenKeepsNoPagesOfTheSettingsOffer() {
		signIn("ana@example.com");
		start(SplashScreen.class);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started activity is built by hand rather than followed, so the test holds the
		// controller it needs for recreate.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
		settle();
		click(screen.get(), R.id.tabsetting);
		click(screen.get(), R.id.inapplayout);
		screen.recreate();
		settle();
		// The screen comes back on the deck; the pages of the settings' offer went with that screen.
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
	}

	/**
	 * A stored true shows the switch off, and each tap writes the opposite boolean back to the
	 * setting node.
	 */
	@Test
	public void notificationSwitchShowsAndSavesTheSettingNode() {
		write(Constant.settingNode + "/" + ana + "/notificationDisabled", true);
		MainActivity main = settings();
		Switch notifications = main.findViewById(R.id.notificationSwitch);
		assertFalse(notifications.isChecked());
		click(main, R.id.notificationSwitch);
		assertEquals(false, read(Constant.settingNode + "/" + ana + "/notificationDisabled"));
		click(main, R.id.notificationSwitch);
		assertEquals(true, read(Constant.settingNode + "/" + ana + "/notificationDisabled"));
	}

	/**
	 * The selected theme's button is the disabled one, and red starts that way. Gray stores 2 and
	 * recolours the tab bar; white stores 1, and after leaving and returning to the tab only white
	 * is disabled.
	 */
	@Test
	public void themeIsSavedAndColoursTheTabBar() {
		MainActivity main = settings();
		assertFalse(main.findViewById(R.id.themeRed).isEnabled());
		click(main, R.id.themeGray);
		assertEquals(2, CustomFragment.getAppTheme(main));
		assertEquals(main.getResources().getColor(R.color.theme_gray),
				((ColorDrawable) main.findViewById(R.id.tabbar).getBackground()).getColor());
		click(main, R.id.themeWhite);
		click(main, R.id.tabhome);
		click(main, R.id.tabsetting);
		assertEquals(1, CustomFragment.getAppTheme(main));
		assertFalse(main.findViewById(R.id.themeWhite).isEnabled());
		assertTrue(main.findViewById(R.id.themeGray).isEnabled());
	}

	/**
	 * Seeds a wallpaper and a chat size, then changes the switch and the theme and confirms the
	 * reset dialog. The setting node must be false again, the switch on and the theme 3, with the
	 * wallpaper stored as an empty string and chat size as 0 rather than removed.
	 */
	@Test
	public void resetRestoresTheDefaults() {
		prefs().edit().putString(ana + "wallpaper", "content://pictures/1").putInt(ana + "chatsize", 50).commit();
		MainActivity main = settings();
		click(main, R.id.notificationSwitch);
		click(main, R.id.themeGray);
		click(main, R.id.defaultsettinglayout);
		assertEquals(main.getString(R.string.resetsetting), dialogMessage());
		// okbtn confirms the reset; settle lets its writes finish before the reads.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		settle();
		assertEquals(false, read(Constant.settingNode + "/" + ana + "/notificationDisabled"));
		assertTrue(((Switch) main.findViewById(R.id.notificationSwitch)).isChecked());
		assertEquals(3, CustomFragment.getAppTheme(main));
		assertEquals("", prefs().getString(ana + "wallpaper", null));
		assertEquals(0, prefs().getInt(ana + "chatsize", -1));
	}

	/**
	 * With isprimary false, the tab shows the stored place's short name and formatted address;
	 * losing the network must turn the label to Not connected.
	 */
	@Test
	public void showsTheConnectionAndTheSearchLocation() {
		prefs().edit().putBoolean(ana + "isprimary", false).putString(ana + "getFormattedAddress", "Paris, France")
				.putString(ana + "getShortName", "Paris").commit();
		MainActivity main = settings();
		assertEquals("Connected", text(main, R.id.connectedText));
		assertEquals("Paris", text(main, R.id.mycurrentlocation));
		assertEquals("Paris, France", text(main, R.id.mycurrentlocationvalue));
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The broadcast is sent after the active network is cleared, so the tab sees no connection
		// when it reacts.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertEquals("Not connected", text(main, R.id.connectedText));
	}

	/**
	 * The share goes out as a chooser wrapping an ACTION_SEND whose text ends with the id
	 * parameter of the app's package.
	 */
	@Test
	public void tellAFriendSharesTheStoreLink() {
		MainActivity main = settings();
		click(main, R.id.tellafriendlayout);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=ca.brinenix.shukaansi"));
	}

	/**
	 * The about page loads the link stored under the about node into its WebView, and its back
	 * button finishes the activity.
	 */
	@Test
	public void aboutShowsThePageOfTheAboutNode() {
		write(Constant.aboutUsNode + "/link", "https://example.com/about");
		MainActivity main = settings();
		click(main, R.id.aboutlayout);
		About about = follow(About.class);
		assertEquals("https://example.com/about", shadowOf((WebView) about.findViewById(R.id.aboutweb)).getLastLoadedUrl());
		click(about, R.id.backbtn);
		assertTrue(about.isFinishing());
	}
}
