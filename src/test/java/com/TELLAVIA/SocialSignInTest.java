/*
 * Drives the Login screen's Facebook and Twitter buttons end to end. Before each test, each
 * provider's account is written as JSON to a temporary file, and the file's path is put in a
 * system property; the property is cleared afterwards. A first sign-in is expected to save a user
 * record with lookingFor 0 and open SignUp in profile-fill mode. Once lookingFor is set, a later
 * sign-in with the same account opens MainActivity. Every flow taps the button and advances the
 * main looper past Login's half-second delay before following the next screen.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.utils.Constant;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Sign in or up with Facebook and Twitter, with the accounts that their sign-in stand-ins give. */
public class SocialSignInTest extends AppTestBase {
	/**
	 * Holds the account files, which JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs before each test so both properties point at fresh files. The Facebook account carries
	 * a gender field; the Twitter account has none, only a screen name and one display name.
	 */
	@Before
	public void accounts() throws Exception {
		System.setProperty("shukaansi.facebook", account("{\"id\":\"1001\",\"first_name\":\"Fatima\",\"last_name\":\"Khan\","
				+ "\"gender\":\"female\",\"email\":\"fatima@example.com\"}"));
		System.setProperty("shukaansi.twitter", account("{\"id\":\"2002\",\"screen_name\":\"omar_t\",\"name\":\"Omar Tariq\","
				+ "\"email\":\"omar@example.com\",\"profile_image_url\":\"https://pbs.example.com/omar_normal.jpg\"}"));
	}

	/**
	 * Clearing both properties keeps these accounts from reaching later tests in the same JVM.
	 */
	@After
	public void noAccounts() {
		System.clearProperty("shukaansi.facebook");
		System.clearProperty("shukaansi.twitter");
	}

	@Test
	public void newFacebookAccountIsSavedThenFillsTheProfile() {
		ShukhUser saved = newAccount(R.id.btnFb);
		assertEquals("Fatima", saved.getFirstName());
		assertEquals("Khan", saved.getLastName());
		assertEquals(Constant.female, saved.getGender());
		assertEquals("fatima@example.com", saved.getEmailId());
		// The expected picture address is built from the account id 1001 at large size, not read
		// from the account file.
		assertEquals("https://graph.facebook.com/1001/picture?type=large", saved.getProfileImage());
	}

	@Test
	public void newTwitterAccountIsSavedThenFillsTheProfile() {
		ShukhUser saved = newAccount(R.id.btnTw);
		assertEquals("Omar", saved.getFirstName());
		// The display name gives only a first name here, so the last name is expected to be empty
		// rather than null.
		assertEquals("", saved.getLastName());
		assertEquals(Constant.female, saved.getGender());
		assertEquals("omar@example.com", saved.getEmailId());
		// The expected image is the account's profile_image_url with the _normal suffix dropped.
		assertEquals("https://pbs.example.com/omar.jpg", saved.getProfileImage());
	}

	@Test
	public void returningFacebookAndTwitterAccountsGoOnToMain() {
		// Both providers run in one test, and each round ends signed out, so the second round
		// starts from a signed-out Login.
		for (int button : new int[] {R.id.btnFb, R.id.btnTw}) {
			String uid = newAccount(button).getUid();
			// A nonzero lookingFor is what separates this returning account from the first
			// sign-in, where newAccount checked it was 0.
			write(Constant.userNode + "/" + uid + "/lookingFor", Constant.male);
			// Signing out first makes the next tap a fresh sign-in with the same provider account,
			// which must come back to the same uid.
			FirebaseAuth.getInstance().signOut();
			click(start(Login.class), button);
			afterTheLoginDelay();
			follow(MainActivity.class);
			assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
			assertEquals(Constant.male, Constant.currentUser.getLookingFor());
			FirebaseAuth.getInstance().signOut();
		}
	}

	@Test
	public void twitterAccountThatFailsToVerifyIsToldSo() {
		Login login = start(Login.class);
		// The button is clicked directly so the account can be removed after the tap but before
		// the delayed step runs.
		login.findViewById(R.id.btnTw).performClick();
		// Signed in with Twitter, but its account no longer answers.
		System.clearProperty("shukaansi.twitter");
		afterTheLoginDelay();
		assertEquals("Invalid or expired token.", dialogMessage());
		// The progress dialog opened by the tap must be gone once the error is shown.
		assertFalse(login.progressDialog.isShowing());
	}

	/** Taps the provider's button on Login; returns the user record saved before profile-fill. */
	private ShukhUser newAccount(int button) {
		click(start(Login.class), button);
		afterTheLoginDelay();
		SignUp signUp = follow(SignUp.class);
		assertTrue(signUp.getIntent().getBooleanExtra(Constant.profileFill, false));
		String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		// Read straight from the database at userNode/uid, not from the screen.
		ShukhUser saved = snapshot(Constant.userNode + "/" + uid).getValue(ShukhUser.class);
		assertEquals(uid, saved.getUid());
		assertEquals(0, saved.getLookingFor());
		// The first-name field on SignUp must be prefilled from the saved record.
		assertEquals(saved.getFirstName(), ((TextView) signUp.findViewById(R.id.edittextfirstname)).getText().toString());
		return saved;
	}

	/**
	 * Writes the JSON as UTF-8 to a new temporary file and returns its path, which is the value
	 * the system properties carry.
	 */
	private String account(String json) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/** Login waits half a second before it hands a Facebook token to the auth service. */
	private void afterTheLoginDelay() {
		// Moves the looper clock forward 500 ms so the delayed task runs, then settles whatever
		// that task started.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		settle();
	}
}
