/*
 * Covers changing the search location from the Settings tab. The @Before method gives
 * LocationUtils a fix at LAT, LNG and creates Ana; tapSearchLocation signs her in, starts the app,
 * sets the paid flag and taps the location row. Paid tests then follow to LocationSetting and, for
 * new addresses, to Pickupaddress, waiting with until for web look-ups before checking the saved
 * preference string, Ana's user location and her recent-location records. The paid flag has to be
 * written after MainActivity exists, since it goes into that activity's own preferences.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.ui.LocationSetting;
import com.TELLAVIA.standin.GoogleWebStandIn;
import com.TELLAVIA.ui.Pickupaddress;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Changing the search location from the settings tab (subscription-gated), from the app's start. */
public class LocationSettingTest extends AppTestBase {
	String ana;

	@Before
	public void signedIn() {
		// LocationUtils keeps the device's fix for the whole process: here it is LAT, LNG.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		// Later checks compare the location written back to Ana's record with LAT, LNG.
		LocationUtils.getInstance(app()).setLocation(here);
		ana = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
	}

	/** Ana's start: splash, main screen, Settings, its search location row. */
	MainActivity tapSearchLocation(boolean paid) {
		signIn("ana@example.com");
		start(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		// Only the test tree may make the subscription paid.
		main.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("purchaseSuperLike", paid).commit();
		click(main, R.id.tabsetting);
		click(main, R.id.currentlocation_layout);
		return main;
	}

	SharedPreferences prefs() {
		// The app-wide preference file that holds each user's chosen location, keyed by uid.
		return app().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
	}

	/** Lets the app's background work (web look-ups, place search) finish. */
	void until(BooleanSupplier done) {
		// Up to 50 settle rounds, each sleeping about 300 ms, so roughly 15 seconds at most before
		// the assertion fails.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			settle();
		}
		assertTrue(done.getAsBoolean());
	}

	Map<?, ?> savedAddress() {
		// Returns the first recent location under Ana's node, or null when there is none yet.
		for (DataSnapshot child : snapshot(Constant.recentLocationsNode + "/" + ana).getChildren()) {
			return (Map<?, ?>) child.getValue();
		}
		return null;
	}

	/** What the map stand-in shows: camera and markers. */
	static String mapText(Pickupaddress pick) {
		// The view of the fragment at R.id.map is a TextView whose text lists the camera and its
		// markers.
		return ((TextView) pick.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
	}

	@Test
	public void unpaidUserSeesTheUpsell() {
		MainActivity main = tapSearchLocation(false);
		assertTrue(main.findViewById(R.id.inapp).isShown());
		// The upsell shows and no activity is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void savedAddressOrCurrentLocationBecomesTheSearchLocation() {
		Map<String, Object> paris = new HashMap<>();
		paris.put("uid", "r1");
		paris.put("l", Arrays.asList(48.85, 2.35));
		paris.put("formattedAddress", "Paris, France");
		paris.put("shortName", "Paris");
		// A recent location exists before the screen opens, so it becomes the list's first row.
		write(Constant.recentLocationsNode + "/" + ana + "/r1", paris);
		tapSearchLocation(true);
		LocationSetting screen = follow(LocationSetting.class);
		ListView addresses = screen.findViewById(R.id.recentlocationlistview);
		assertEquals("Paris", ((TextView) addresses.getChildAt(0).findViewById(R.id.countryname)).getText().toString());
		addresses.getChildAt(0).performClick();
		settle();
		assertTrue(screen.isFinishing());
		// The chosen location is kept as "lat,lng" under Ana's uid, and her isprimary flag is
		// false because a saved address replaced the device position.
		assertEquals("48.85,2.35", prefs().getString(ana, null));
		assertEquals(false, prefs().getBoolean(ana + "isprimary", true));
		assertEquals(Arrays.asList(48.85, 2.35), read(Constant.userNode + "/" + ana + "/l"));

		// Reopening the screen shows the check mark on the saved address.
		screen = start(LocationSetting.class);
		addresses = screen.findViewById(R.id.recentlocationlistview);
		assertTrue(addresses.getChildAt(0).findViewById(R.id.checkec).isShown());
		// Choosing the current location sets isprimary back to true and writes the device fix,
		// LAT, LNG, into her record.
		click(screen, R.id.currentlocation_layout);
		assertTrue(screen.findViewById(R.id.currentcheckec).isShown());
		assertEquals(true, prefs().getBoolean(ana + "isprimary", false));
		assertEquals(Arrays.asList(LAT, LNG), read(Constant.userNode + "/" + ana + "/l"));
	}

	@Test
	public void mapTapAddsAnAddress() {
		tapSearchLocation(true);
		LocationSetting screen = follow(LocationSetting.class);
		click(screen, R.id.bottomlayout);
		Pickupaddress pick = follow(Pickupaddress.class);
		pick.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
		// The tap's reverse look-up runs in the background, so the test waits until the map text
		// names the place.
		until(() -> mapText(pick).contains("Place 43.65N 79.38W"));
		click(pick, R.id.selectedBtn);
		until(() -> savedAddress() != null);
		Map<?, ?> saved = savedAddress();
		assertEquals("Place 43.65N 79.38W", saved.get("formattedAddress"));
		assertEquals("43.65N 79.38W", saved.get("shortName"));
		assertEquals(Arrays.asList(LAT, LNG), saved.get("l"));
		assertEquals(LAT + "," + LNG, prefs().getString(ana, null));
		// LocationSetting.addNewAddress is a static flag, and after the save it is expected to be
		// true.
		assertTrue(LocationSetting.addNewAddress);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void placeSearchAddsTheChosenPlace() {
		Pickupaddress pick = searchLisbon();
		pickFirstSuggestion(pick.findViewById(R.id.autoplace));
		until(() -> mapText(pick).contains("Marker"));
		click(pick, R.id.selectedBtn);
		until(() -> savedAddress() != null);
		Map<?, ?> saved = savedAddress();
		assertEquals("Lisbon", saved.get("shortName"));
		// A place chosen from search keeps its place id, which here starts with "standin:".
		assertTrue(((String) saved.get("gPlaceId")).startsWith("standin:"));
		assertTrue(((String) saved.get("formattedAddress")).startsWith("Place "));
	}

	@Test
	public void failedPlaceLookupFreesTheScreen() {
		Pickupaddress pick = searchLisbon();
		// The connection drops before the person picks a suggestion.
		String web = System.getProperty(GoogleWebStandIn.BASE_URL_PROPERTY);
		// Port 1 on the loopback address refuses connections, so the place details request fails.
		// The finally block restores the system property, which lasts for the whole JVM.
		System.setProperty(GoogleWebStandIn.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		try {
			pickFirstSuggestion(pick.findViewById(R.id.autoplace));
			// The progress dialog must close even though the look-up failed.
			until(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty(GoogleWebStandIn.BASE_URL_PROPERTY, web);
		}
	}

	/** A subscriber opens the address search and types "Lisbon" until its three suggestions show. */
	private Pickupaddress searchLisbon() {
		tapSearchLocation(true);
		follow(LocationSetting.class).findViewById(R.id.bottomlayout).performClick();
		settle();
		Pickupaddress pick = follow(Pickupaddress.class);
		AutoCompleteTextView field = pick.findViewById(R.id.autoplace);
		field.requestFocus();
		field.setText("Lisbon");
		// Waits for the three suggestions the search returns for "Lisbon".
		until(() -> field.getAdapter().getCount() == 3);
		return pick;
	}

	/** The person picks the first suggestion of the drop-down. */
	private void pickFirstSuggestion(AutoCompleteTextView field) {
		// Opening the drop-down, selecting row 0 and then completing mirrors a person tapping the
		// first suggestion; the selection must exist before performCompletion.
		field.showDropDown();
		settle();
		field.setListSelection(0);
		settle();
		field.performCompletion();
	}
}
