/* Stand-in for Firebase Authentication, written for this project (not the vendor's code). */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * E-mail/password and provider accounts held in memory for the process, with the service's rules
 * and messages. Each call answers with a completed Task; the Tasks library runs its listeners
 * later on the main looper. At first use, accounts are read from the JSON file named by the system
 * property shukaansi.auth ([{"uid","email","password"}]), and the uid in shukaansi.auth.signedIn
 * starts signed in.
 */
public class FirebaseAuth {
	private static final FirebaseAuth instance = new FirebaseAuth();
	private static final List<FirebaseUser> accounts = new ArrayList<>();
	private static final List<String> sentPasswordResetEmails = new ArrayList<>();
	private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
	private static final String BAD_EMAIL = "The email address is badly formatted.";
	private static final Random random = new Random();
	private static FirebaseUser currentUser;
	private static boolean loaded;

	/** Listener type; the app declares a field of it but never registers one. */
	public interface AuthStateListener {
	}

	public static FirebaseAuth getInstance() {
		return instance;
	}

	/** For tests and the launcher: forgets accounts, current user and sent reset e-mails; the seed is read again at next use. */
	public static synchronized void reset() {
		accounts.clear();
		sentPasswordResetEmails.clear();
		currentUser = null;
		loaded = false;
	}

	/** The addresses that password reset e-mails were sent to, oldest first. */
	public static synchronized List<String> getSentPasswordResetEmails() {
		return new ArrayList<>(sentPasswordResetEmails);
	}

	public synchronized FirebaseUser getCurrentUser() {
		load();
		return currentUser;
	}

	public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
		load();
		if (!isEmail(email)) {
			return failed(BAD_EMAIL);
		}
		if (find(email) != null) {
			return failed("The email address is already in use by another account.");
		}
		if (password == null || password.length() < 6) {
			return failed("The given password is invalid. [ Password should be at least 6 characters ]");
		}
		return signIn(add(newUid(), email, password, null));
	}

	public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		load();
		FirebaseUser user = find(email);
		if (!isEmail(email)) {
			return failed(BAD_EMAIL);
		} else if (user == null) {
			return failed(NO_USER);
		} else if (user.password == null || !user.password.equals(password)) {
			return failed("The password is invalid or the user does not have a password.");
		}
		return signIn(user);
	}

	/** The first sign-in with a provider account creates its user; later ones reuse it. */
	public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
		load();
		for (FirebaseUser user : accounts) {
			if (credential.key.equals(user.providerKey)) {
				return signIn(user);
			}
		}
		return signIn(add(newUid(), null, null, credential.key));
	}

	/** Records the e-mail as sent (see getSentPasswordResetEmails); fails for an unknown address. */
	public synchronized Task<Void> sendPasswordResetEmail(String email) {
		load();
		if (!isEmail(email)) {
			return failed(BAD_EMAIL);
		} else if (find(email) == null) {
			return failed(NO_USER);
		}
		sentPasswordResetEmails.add(email);
		return Tasks.forResult(null);
	}

	public synchronized void signOut() {
		load();
		currentUser = null;
	}

	private static Task<AuthResult> signIn(FirebaseUser user) {
		currentUser = user;
		return Tasks.forResult(new AuthResult(user));
	}

	private static <T> Task<T> failed(String message) {
		return Tasks.forException(new Exception(message));
	}

	private static boolean isEmail(String email) {
		return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static FirebaseUser find(String email) {
		for (FirebaseUser user : accounts) {
			if (user.email != null && user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private static FirebaseUser add(String uid, String email, String password, String providerKey) {
		FirebaseUser user = new FirebaseUser(uid, email, password, providerKey);
		accounts.add(user);
		return user;
	}

	/** A random 28-character alphanumeric id, as the service gives. */
	private static String newUid() {
		String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder uid = new StringBuilder();
		for (int i = 0; i < 28; i++) {
			uid.append(letters.charAt(random.nextInt(letters.length())));
		}
		return uid.toString();
	}

	/** Reads the seed accounts and the signed-in uid from the system properties, once. */
	private static void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		String file = System.getProperty("shukaansi.auth");
		if (file != null) {
			try {
				JSONArray seed = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
				for (int i = 0; i < seed.length(); i++) {
					JSONObject account = seed.getJSONObject(i);
					add(account.getString("uid"), account.optString("email", null), account.optString("password", null), null);
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read the accounts file " + file, e);
			}
		}
		String uid = System.getProperty("shukaansi.auth.signedIn");
		if (uid != null) {
			for (FirebaseUser user : accounts) {
				if (user.getUid().equals(uid)) {
					currentUser = user;
				}
			}
			if (currentUser == null) {
				currentUser = add(uid, null, null, null);
			}
		}
	}
}
