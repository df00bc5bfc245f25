/*
 * Covers account creation and profile completion through SignUp and SignupSecond. Forms are filled
 * by typing, picking from dialogs and returning photo results, and then the saved user record and
 * the stored photo file are checked. A system property points photo storage at a JUnit temporary
 * folder for each test and is cleared afterwards, so stored files land in that folder's photos
 * directory. Pointing it at a plain file instead makes the upload fail. Other tests cover
 * validation order, the age rule, camera results without a thumbnail, and leaving sign-up.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.tools.DeviceMedia;
import com.TELLAVIA.utils.Constant;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

/** Sign up with the whole profile and a photo, profile-fill, the sign-up rules, and leaving. */
public class SignUpTest extends AppTestBase {
	/**
	 * A fresh folder for each test, removed by JUnit afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set before each test so every photo the screen stores lands under the temporary folder.
	 */
	@Before
	public void storage() {
		System.setProperty("shukaansi.storage", folder.getRoot().getPath());
	}

	/**
	 * Cleared so the property does not carry over into other tests in the same JVM.
	 */
	@After
	public void noStorage() {
		System.clearProperty("shukaansi.storage");
	}

	/**
	 * Goes from Login to SignUp through lblReg, sets every field, picks a gallery photo and
	 * continues past SignupSecond. The record must hold each choice, a position and the photo
	 * copied byte for byte.
	 */
	@Test
	public void signUpWithTheWholeProfileAndAGalleryPhoto() throws Exception {
		Login login = start(Login.class);
		click(login, R.id.lblReg);
		SignUp signUp = follow(SignUp.class);
		type(signUp, R.id.edittextfirstname, "Sara");
		type(signUp, R.id.edittextlstname, "Ali");
		type(signUp, R.id.edittextemailaddress, "sara@example.com");
		type(signUp, R.id.edittextpaswd, "secret9");
		type(signUp, R.id.edittextconfirmpaswd, "secret9");
		type(signUp, R.id.edittextprofession, "Doctor");
		// The picker's month counts from 0, so 4 is May, and the record stores 12/5/1990.
		pickDate(signUp, 1990, 4, 12);
		// One tap in each choice group; the record later shows female, male and then 3 for each of
		// the remaining three groups.
		for (int choice : new int[] {R.id.linerlayoutwoman, R.id.linerlayoutinman, R.id.linearwidowed, R.id.linearjust_muslim, R.id.linearno_bread}) {
			click(signUp, choice);
		}
		click(signUp, R.id.linearheight);
		// Item 22 of the height dialog, compared later with entry 22 of the height array.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(22);
		// The country list's item at position 3 is picked, and the record is expected to store AU.
		click(signUp, R.id.linearethnicity);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.countrylist)).performItemClick(null, 3, 3);

		// The gallery gives back a picture as MediaStore does: a content Uri, its file in DATA.
		File picture = picture(folder.newFile("pic.png"));
		// Registers DeviceMedia under the media authority; add returns the content Uri used as the
		// gallery result.
		Uri content = Robolectric.setupContentProvider(DeviceMedia.class, "media").add(picture);
		ShadowActivity.IntentForResult pick = pickPhoto(signUp, 1);
		// Gallery picks use request code 100, while the camera uses 99, as checked in the next
		// test.
		assertEquals(100, pick.requestCode);
		// The chosen picture reaches the screen as the result's data Uri.
		shadowOf(signUp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
		settle();

		click(signUp, R.id.savebutton);
		click(follow(SignupSecond.class), R.id.continuebutton);
		follow(MainActivity.class);
		String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		// With no position stored yet, the device's fix places the new user for others' decks.
		assertEquals(java.util.Arrays.asList(LAT, LNG), read(Constant.userNode + "/" + uid + "/l"));
		// The g field is stored as a string, next to the latitude and longitude pair under l.
		assertTrue(read(Constant.userNode + "/" + uid + "/g") instanceof String);
		ShukhUser saved = snapshot(Constant.userNode + "/" + uid).getValue(ShukhUser.class);
		assertEquals(uid, saved.getUid());
		assertEquals("Sara Ali sara@example.com Doctor 12/5/1990", saved.getFirstName() + " " + saved.getLastName() + " "
				+ saved.getEmailId() + " " + saved.getProfession() + " " + saved.getDateOfBirth());
		// Age is the whole number of years from the birth date to today, as Period computes it.
		assertEquals(java.time.Period.between(java.time.LocalDate.of(1990, 5, 12), java.time.LocalDate.now()).getYears(), saved.getAge());
		assertArrayEquals(new int[] {Constant.female, Constant.male, 3, 3, 3}, new int[] {saved.getGender(), saved.getLookingFor(),
				saved.getMaritalStatus(), saved.getReglious(), saved.getReligiousAppearance()});
		assertEquals(app().getResources().getStringArray(R.array.height)[22], saved.getHeight());
		assertEquals("AU", saved.getEthnicity());
		File uploaded = new File(Uri.parse(saved.getProfileImage()).getPath());
		// The stored file takes the content Uri's last path segment as its name, inside photos
		// under the storage root.
		assertEquals(new File(folder.getRoot(), "photos/" + content.getLastPathSegment()), uploaded);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(uploaded.toPath()));
		assertTrue(login.isFinishing());
	}

	/**
	 * An existing account with looking-for 0 and an old photo opens SignUp in profile mode. The
	 * title changes, the password block is hidden, the e-mail is locked and a profile-images entry
	 * is written for the user. Finishing with a camera photo saves looking-for as female and
	 * stores the about text.
	 */
	@Test
	public void profileFillCompletesTheProfileWithACameraPhoto() {
		String uid = user("bo@example.com", "Bo", Constant.male, 0, LAT, LNG);
		write(Constant.userNode + "/" + uid + "/profileImage", "file:/old.png");
		signIn("bo@example.com");
		start(SplashScreen.class);
		SignUp signUp = follow(SignUp.class);
		assertEquals(app().getString(R.string.profile), text(signUp, R.id.profiletitle));
		assertEquals(View.GONE, signUp.findViewById(R.id.linearpasword).getVisibility());
		assertFalse(signUp.findViewById(R.id.edittextemailaddress).isEnabled());
		// Exactly one profile-images entry, owned by this user, exists once the screen is open.
		Map<?, ?> images = (Map<?, ?>) read(Constant.profileImagesNode);
		assertEquals(1, images.size());
		assertEquals(uid, ((Map<?, ?>) images.values().iterator().next()).get("uid"));

		pickDate(signUp, 1985, 0, 1);
		type(signUp, R.id.edittextprofession, "Teacher");
		ShadowActivity.IntentForResult shot = pickPhoto(signUp, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(99, shot.requestCode);
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// A camera result carries the bitmap in the data extra, and the screen writes it to a
		// file.
		shadowOf(signUp).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		click(signUp, R.id.savebutton);

		SignupSecond second = follow(SignupSecond.class);
		ShukhUser saved = snapshot(Constant.userNode + "/" + uid).getValue(ShukhUser.class);
		assertEquals("Bo bo@example.com 1/1/1985", saved.getFirstName() + " " + saved.getEmailId() + " " + saved.getDateOfBirth());
		assertEquals(Constant.female, saved.getLookingFor());
		File uploaded = new File(Uri.parse(saved.getProfileImage()).getPath());
		// The camera file has no fixed name, so only its folder and existence are checked.
		assertEquals(new File(folder.getRoot(), "photos"), uploaded.getParentFile());
		assertTrue(uploaded.isFile());
		type(second, R.id.edittextabout, "I teach maths.");
		click(second, R.id.continuebutton);
		follow(MainActivity.class);
		assertEquals("I teach maths.", read(Constant.userNode + "/" + uid + "/about"));
	}

	/**
	 * A camera result with no data extra must leave selectedfileUri null rather than fail.
	 */
	@Test
	public void cameraWithoutAThumbnailKeepsTheImage() {
		SignUp signUp = start(SignUp.class);
		shadowOf(signUp).receiveResult(pickPhoto(signUp, 0).intent, Activity.RESULT_OK, new Intent());
		assertNull(signUp.selectedfileUri);
	}

	/**
	 * Storage set to an existing plain file makes the upload fail. The error, which names that
	 * path, is shown, the progress dialog is hidden and lookingFor stays 0.
	 */
	@Test
	public void aFailedPhotoUploadIsShownAndHidesTheProgress() throws Exception {
		System.setProperty("shukaansi.storage", folder.newFile("not-a-folder").getPath());
		String uid = user("bo@example.com", "Bo", Constant.male, 0, LAT, LNG);
		signIn("bo@example.com");
		SignUp signUp = start(SignUp.class, new Intent(app(), SignUp.class)
				.putExtra(Constant.profileFill, true).putExtra(Constant.user, Constant.currentUser));
		pickDate(signUp, 1985, 0, 1);
		type(signUp, R.id.edittextprofession, "Teacher");
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		shadowOf(signUp).receiveResult(pickPhoto(signUp, 0).intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		click(signUp, R.id.savebutton);
		assertTrue(dialogMessage().contains("not-a-folder"));
		assertFalse(signUp.progressDialog.isShowing());
		// Compared as 0L because the database hands whole numbers back as longs.
		assertEquals(0L, read(Constant.userNode + "/" + uid + "/lookingFor"));
	}

	/**
	 * A birthday tomorrow, twenty years back, gives 19: the year difference minus one while that
	 * day is still ahead.
	 */
	@Test
	public void ageCountsABirthdayStillAheadThisYear() {
		SignUp signUp = start(SignUp.class);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(signUp, birthday.get(Calendar.YEAR) - 20, birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
		assertEquals(19, signUp.age);
	}

	/**
	 * A date exactly 17 years ago is refused and leaves the date text empty. Each save then shows
	 * the first failing check, and the fix for it is applied, proving the order of the checks.
	 * With every local check passed, the short password is refused by the auth service.
	 */
	@Test
	public void signUpChecksEachFieldInOrderAndTheAgeOf18() {
		SignUp signUp = start(SignUp.class);
		Calendar seventeen = Calendar.getInstance();
		pickDate(signUp, seventeen.get(Calendar.YEAR) - 17, seventeen.get(Calendar.MONTH), seventeen.get(Calendar.DAY_OF_MONTH));
		assertEquals(app().getString(R.string.select_correct_date), dismissAlert());
		assertEquals("", text(signUp, R.id.textdateofbitrh));

		// Each row holds the expected message, the field to fill next and its value; null means
		// pick a date instead. sara@ passes the empty check but fails the later format check, and
		// 54321 fails the match check until replaced by 12345.
		Object[][] steps = {
				{R.string.TXT_MSG_FIRST_NAME_MISSING, R.id.edittextfirstname, "Sara"},
				{R.string.TXT_MSG_LAST_NAME_MISSING, R.id.edittextlstname, "Ali"},
				{R.string.TXT_MSG_DOB_MISSING, 0, null},
				{R.string.TXT_MSG_EMPTY_EMAIL, R.id.edittextemailaddress, "sara@"},
				{R.string.TXT_MSG_PASSWORD_MISSING, R.id.edittextpaswd, "12345"},
				{R.string.TXT_MSG_CONFIRM_PASSWORD_MISSING, R.id.edittextconfirmpaswd, "54321"},
				{R.string.TXT_MSG_PASSWORDS_DONT_MATCH, R.id.edittextconfirmpaswd, "12345"},
				{R.string.TXT_MSG_INVALID_EMAIL, R.id.edittextemailaddress, "sara@example.com"},
				{R.string.TXT_MSG_PROFESSION_MISSING, R.id.edittextprofession, "Doctor"}};
		for (Object[] step : steps) {
			click(signUp, R.id.savebutton);
			assertEquals(app().getString((Integer) step[0]), dismissAlert());
			if (step[2] == null) {
				pickDate(signUp, 1990, 4, 12);
			} else {
				type(signUp, (Integer) step[1], (String) step[2]);
			}
		}
		// The five-character password gets past every local check, so the auth service's
		// minimum-length error is shown and no user is created.
		click(signUp, R.id.savebutton);
		assertEquals("The given password is invalid. [ Password should be at least 6 characters ]", dismissAlert());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
	}

	@Test
	public void leavingSignUpSignsOut() {
		String uid = user("bo@example.com", "Bo", Constant.male, 0, LAT, LNG);
		// Runs once with the back image and once with system back; each must sign out, remove the
		// user's push subscription node and return to Login.
		for (boolean systemBack : new boolean[] {false, true}) {
			signIn("bo@example.com");
			// Subscribes first so its removal on leaving can be seen.
			Constant.subscribePuchNotification();
			SignUp signUp = start(SignUp.class, new Intent(app(), SignUp.class)
					.putExtra(Constant.profileFill, true).putExtra(Constant.user, Constant.currentUser));
			if (systemBack) {
				signUp.onBackPressed();
				settle();
			} else {
				click(signUp, R.id.backimage);
			}
			assertNull(FirebaseAuth.getInstance().getCurrentUser());
			assertNull(read(Constant.pushSubscriptionNode + "/" + uid));
			follow(Login.class);
			assertTrue(signUp.isFinishing());
		}
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the current alert's message and closes it through okbtn so the next check finds a
	 * new dialog.
	 */
	private String dismissAlert() {
		String message = dialogMessage();
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		return message;
	}

	/** Taps the date of birth, sets the picker (month from 0) and taps OK. */
	private void pickDate(SignUp signUp, int year, int month, int day) {
		click(signUp, R.id.dateofbitrh);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate sets the picker directly, and the positive button then hands that date to the
		// screen.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Taps the photo and the choice (0 camera, 1 gallery); returns the request that was started. */
	private ShadowActivity.IntentForResult pickPhoto(SignUp signUp, int choice) {
		click(signUp, R.id.userimage);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		settle();
		// The activity started for result, so callers can check its request code and send a result
		// back.
		return shadowOf(signUp).getNextStartedActivityForResult();
	}

	/**
	 * Writes a blank 300 by 300 PNG so the gallery pick has real bytes to copy and compare.
	 */
	private static File picture(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
