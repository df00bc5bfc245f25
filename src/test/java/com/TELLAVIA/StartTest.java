package com.TELLAVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.utils.Constant;

import org.junit.Test;

/** Start: the splash screen routes a new device, a signed-in user and an unfinished profile. */
public class StartTest extends AppTestBase {

	@Test
	public void newDeviceReachesLoginAfterTheSplash() throws Exception {
		start(SplashScreen.class);
		Thread.sleep(3300);
		settle();
		Login login = follow(Login.class);
		assertTrue(login.findViewById(R.id.btnLogin).isShown());
	}

	@Test
	public void signedInUserWithProfileOpensMain() {
		user("ana@example.com", "Ana", Constant.female, Constant.male, LAT, LNG);
		signIn("ana@example.com");
		start(SplashScreen.class);
		MainActivity main = follow(MainActivity.class);
		assertEquals("Ana", Constant.currentUser.getFirstName());
		assertTrue(main.findViewById(R.id.swipe_deck) != null);
	}

	@Test
	public void signedInUserWithoutLookingForFillsTheProfile() {
		user("bo@example.com", "Bo", Constant.male, 0, LAT, LNG);
		signIn("bo@example.com");
		start(SplashScreen.class);
		SignUp signUp = follow(SignUp.class);
		Intent intent = signUp.getIntent();
		assertTrue(intent.getBooleanExtra("profileFill", false));
	}
}
