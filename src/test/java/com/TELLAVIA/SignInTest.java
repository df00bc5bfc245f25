/*
 * Drives the Login and Forgotpassword screens against the test auth backend: fill the fields, tap,
 * then wait out Login's delay before checking. Success must set the current auth user and the
 * loaded profile and finish Login. Each failure must leave nobody signed in and show its message
 * in the app's alert, which is closed through okbtn before the next attempt.
 */
package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.DialogActivityClass;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Sign in with e-mail and password, and the password reset, from the Login screen. */
public class SignInTest extends AppTestBase {

	/**
	 * Both the signed-in uid and the first name in Constant.currentUser come from the account
	 * created here and its user record.
	 */
	@Test
	public void emailAndPasswordOpenMain() {
		String uid = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		Login login = start(Login.class);
		type(login, R.id.edittextemail, "ana@example.com");
		type(login, R.id.edittextpassword, "secret1");
		click(login, R.id.btnLogin);
		afterTheLoginDelay();
		follow(MainActivity.class);
		assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
		assertEquals("Ana", Constant.currentUser.getFirstName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsWrongPasswordAndUnknownEmailShowTheirMessages() {
		user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		Login login = start(Login.class);
		// Order matters: the empty check runs before the format check, and the local checks before
		// any auth call. The last two messages are the auth service's error texts, shown as they
		// are.
		String[][] tries = {
				{"", "secret1", app().getString(R.string.TXT_MSG_EMPTY_EMAIL)},
				{"ana@", "secret1", app().getString(R.string.TXT_MSG_INVALID_EMAIL)},
				{"ana@example.com", "", app().getString(R.string.TXT_MSG_PASSWORD_MISSING)},
				{"ana@example.com", "wrong1", "The password is invalid or the user does not have a password."},
				{"nobody@example.com", "secret1", "There is no user record corresponding to this identifier. The user may have been deleted."}};
		for (String[] attempt : tries) {
			type(login, R.id.edittextemail, attempt[0]);
			type(login, R.id.edittextpassword, attempt[1]);
			click(login, R.id.btnLogin);
			afterTheLoginDelay();
			assertEquals(attempt[2], dialogMessage());
			// Closing each alert means the next attempt's message is read from a new dialog.
			ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		}
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		assertFalse(login.isFinishing());
	}

	/**
	 * The auth account exists but its user record was removed, so sign-in gets as far as reading
	 * the record; it must show the generic error and hide its progress dialog.
	 */
	@Test
	public void anAccountWithoutAUserRecordIsToldSo() {
		String uid = user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		write(Constant.userNode + "/" + uid, null);
		Login login = start(Login.class);
		type(login, R.id.edittextemail, "ana@example.com");
		type(login, R.id.edittextpassword, "secret1");
		click(login, R.id.btnLogin);
		afterTheLoginDelay();
		assertEquals(app().getString(R.string.something_went_wrong_please_try_again), dialogMessage());
		assertFalse(login.progressDialog.isShowing());
	}

	/**
	 * A known address is recorded as one sent reset mail, Forgotpassword finishes, and the
	 * confirmation screen closes on its OK button.
	 */
	@Test
	public void resetForAKnownEmailIsSentAndConfirmed() {
		user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		Login login = start(Login.class);
		click(login, R.id.textviewforgotpassword);
		Forgotpassword forgot = follow(Forgotpassword.class);
		type(forgot, R.id.edittextemail, "ana@example.com");
		click(forgot, R.id.savebutton);
		DialogActivityClass confirmation = follow(DialogActivityClass.class);
		assertEquals(Collections.singletonList("ana@example.com"), FirebaseAuth.getSentPasswordResetEmails());
		assertTrue(forgot.isFinishing());
		click(confirmation, R.id.dialogokbtn);
		assertTrue(confirmation.isFinishing());
	}

	/**
	 * An empty address fails locally and an unknown one at the auth service; neither records a
	 * mail nor closes the screen.
	 */
	@Test
	public void resetForAnUnknownOrEmptyEmailShowsTheError() {
		Forgotpassword forgot = start(Forgotpassword.class);
		for (String[] attempt : Arrays.asList(new String[] {"", app().getString(R.string.TXT_MSG_EMPTY_EMAIL)},
				new String[] {"nobody@example.com", "There is no user record corresponding to this identifier. The user may have been deleted."})) {
			type(forgot, R.id.edittextemail, attempt[0]);
			click(forgot, R.id.savebutton);
			assertEquals(attempt[1], dialogMessage());
			ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		}
		assertTrue(FirebaseAuth.getSentPasswordResetEmails().isEmpty());
		assertFalse(forgot.isFinishing());
	}

	/** Login waits half a second before it asks the auth service. */
	private void afterTheLoginDelay() {
		// Advancing exactly the delay runs the posted sign-in call; settle then lets its callbacks
		// complete.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		settle();
	}
}
