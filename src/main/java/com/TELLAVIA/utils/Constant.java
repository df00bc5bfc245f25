package com.TELLAVIA.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.dataBase.MatchTable;
import com.TELLAVIA.dataBase.NotificationTable;
import com.TELLAVIA.firebase.ShukMatch;
import com.TELLAVIA.firebase.ShukNotification;
import com.TELLAVIA.firebase.ShukhUser;
import com.firebase.geofire.core.GeoHash;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide state, Firebase node names, preference keys, codes and small helpers.
 */
public class Constant {

	// Signed-in user's profile; null until it is read from userNode.
	public static ShukhUser currentUser;
	// GeoFire keys of the nearby users found for the swipe deck.
	public static ArrayList<String> userKeys = new ArrayList<String>();
	public static boolean homeScreen;

	// Firebase nodes
	public static final String userNode = "users";
	public static final String friendNode = "friends";
	public static final String notificationNode = "notifications";
	public static final String matchNode = "Match";
	public static final String chatNode = "chats";
	public static final String MessagesNode = "Messages";
	public static final String typingStatusNode = "typingStatus";
	public static final String unreadStatusNode = "unreadStatus";
	public static final String eventNode = "events";
	public static final String eventUsersNode = "eventUsers";
	public static final String userEventsNode = "userEvents";
	public static final String eventChatNode = "eventChats";
	public static final String eventChatSessionNode = "eventChatSessions";
	public static final String settingNode = "settings";
	public static final String aboutUsNode = "aboutUs";
	public static final String superShukaansiNode = "superShukaansi";
	public static final String profileImagesNode = "ProfileImages";
	public static final String recentLocationsNode = "recentLocations";
	public static final String LocationNode = "locations";
	public static final String eventLocationNode = "eventLocations";
	/**
	 * Read by the push server outside the app: pushNotificationNode/{uid}/{key} holds the pushes to
	 * deliver to user uid, pushSubscriptionNode/{uid} is true while a device takes that user's
	 * pushes.
	 */
	public static final String pushNotificationNode = "pushNotifications";
	public static final String pushSubscriptionNode = "pushSubscriptions";

	// Preference file and keys, intent extras, assets and formats
	public static final String prefranceName = "ShukaansiPrefs";
	public static final String latitude = "latitude";
	public static final String lognitude = "longitude";
	public static final String profileFill = "profileFill";
	public static final String user = "user";
	public static final String HELVETICA = "fonts/Helvetica.ttf";
	public static final String DateFormat = "MMMM dd yyyy hh:mm aa";
	public static final String dataBaseName = "shukaansi.db";
	public static final int dataBaseVersion = 1;
	public static final String googlekey = "YOUR_GOOGLE_API_KEY";
	public static final String inapppurchaseKey = "YOUR_PLAY_LICENSE_KEY";

	// In-app broadcast actions
	public static final String messageNotification = "ca.brinenix.shukaansi.MESSAGE_NOTIFICATION";
	public static final String friendNotification = "ca.brinenix.shukaansi.FRIEND_NOTIFICATION";
	public static final String notificationSent = "ca.brinenix.shukaansi.NOTIFICATION_SENT";

	// Push texts (after the sender's first name) and push types
	public static final String notificationText = "sent you a message.";
	public static final String sentRequest = "sent you a match request.";
	public static final String createEVENTRequest = "A new speed dating event has been created near you.";
	public static final int notificationchat = 1;
	public static final int notificationMatch = 2;
	public static final int notificationEvent = 3;
	public static final int notificationEventDelete = 4;

	// Gender, event privilege, request and match codes
	public static final int male = 1;
	public static final int female = 2;
	public static final int owner_member = 1;
	public static final int member = 2;
	public static final int only_owner = 3;
	public static final int notificationStatusnew = 1;
	public static final int notificationUnread = 0;
	public static final int matchStatusSent = 1;

	// Page sizes; event time windows in minutes (kEventTimeDifferenceforMYevent in hours); km
	public static final int K_MESSAGES_PER_PAGE = 20;
	public static final int K_pagination_for_User = 10;
	public static final int kEventTimeDifferenceForUpdate = 60;
	public static final int kEventTimeDifferenceForJoin = 30;
	public static final int kEventTimeDifferenceForLeave = 30;
	public static final int kEventTimeDifferenceForDelete = 30;
	public static final int kEventTimeDifferenceforMYevent = 24;
	public static final double locationRadius = 100;

	/**
	 * Set last, as its constructor reads the database handle. ChatSIngleton.getInstance() also
	 * assigns it.
	 */
	public static ChatSIngleton chatSIngleton = new ChatSIngleton();

	public static ShukhUser getCurrentUser() {
		return currentUser;
	}

	// Root of the database; callers go down with child(node).
	public static DatabaseReference getFirebaseDatabaseInstance() {
		return FirebaseDatabase.getInstance().getReference();
	}

	public static FirebaseAuth getFirebaseAuth() {
		return FirebaseAuth.getInstance();
	}

	// Trusted current time in epoch seconds.
	public static long getCurrentTime() {
		return SecureDate.getInstance().getDate().getTime() / 1000;
	}

	/**
	 * Date header of a Google reply in epoch milliseconds, or 0 on any failure. Blocking, so only
	 * off the main thread.
	 */
	public static long getCurrentTimefromGoogle() {
		HttpURLConnection connection = null;
		try {
			connection = openConnection("https://www.google.com");
			return connection.getHeaderFieldDate("Date", 0);
		} catch (Exception e) {
			return 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Body of a blocking GET to url, or "" on any failure. Only off the main thread.
	 */
	public static String getResponseBody(String url) {
		HttpURLConnection connection = null;
		try {
			connection = openConnection(url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Opens url with 5 s timeouts. When the system property shukaansi.google.base is set (the
	 * local stand-in server for Google's web services sets it, e.g. "http://127.0.0.1:8089"), the
	 * scheme and host of google.com and googleapis.com URLs are replaced by it.
	 */
	private static HttpURLConnection openConnection(String url) throws Exception {
		URL target = new URL(url);
		String base = System.getProperty("shukaansi.google.base");
		String host = target.getHost();
		if (base != null && (host.equals("google.com") || host.endsWith(".google.com")
				|| host.equals("googleapis.com") || host.endsWith(".googleapis.com"))) {
			target = new URL(base + target.getFile());
		}
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Not cancelable; its single button only closes the dialog. Failures, e.g. when the activity
	 * is already finishing, are swallowed.
	 */
	public static void customAlert(Context context, String msgText, String buttonname, String alerttext) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);

			dialog.setContentView(R.layout.customdialogwithonebutton);

			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(alerttext);

			TextView msg = (TextView) dialog.findViewById(R.id.msg);
			msg.setText(msgText);

			Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
			okbtn.setText(buttonname);
			okbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
	}

	// Shows the dialog unless it is already showing; never throws.
	public static void showProgressDialog(TransparentProgressDialog progressDialog, Context context) {
		try {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	// Dismisses the dialog if it is showing; never throws.
	public static void hideProgressDialog(TransparentProgressDialog progressDialog) {
		try {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes only the GeoFire children g (geohash) and l ([lat, lng]) of userNode/{uid}, so the
	 * nearby-users query finds the user while the profile stays as it is. Nothing happens for a
	 * null user or a user without a profile node.
	 */
	public static void saveUserLocation(FirebaseUser firebaseUser, final double latitude, final double longitude, Context context, SharedPreferences preferences) {
		if (firebaseUser == null) {
			return;
		}
		final String uid = firebaseUser.getUid();
		final DatabaseReference reference = getFirebaseDatabaseInstance().child(userNode).child(uid);
		reference.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				if (!dataSnapshot.exists()) {
					return;
				}
				String g = new GeoHash(latitude, longitude).getGeoHashString();
				ArrayList<Double> l = new ArrayList<Double>();
				l.add(latitude);
				l.add(longitude);
				Map<String, Object> location = new HashMap<>();
				location.put("g", g);
				location.put("l", l);
				reference.updateChildren(location);
				if (currentUser != null && uid.equals(currentUser.getUid())) {
					currentUser.setG(g);
					currentUser.setL(l);
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	// Records that this device takes the signed-in user's pushes.
	public static void subscribePuchNotification() {
		FirebaseUser firebaseUser = getFirebaseAuth().getCurrentUser();
		if (firebaseUser != null) {
			getFirebaseDatabaseInstance().child(pushSubscriptionNode).child(firebaseUser.getUid()).setValue(true);
		}
	}

	public static void unSubscribePuchNotification() {
		FirebaseUser firebaseUser = getFirebaseAuth().getCurrentUser();
		if (firebaseUser != null) {
			getFirebaseDatabaseInstance().child(pushSubscriptionNode).child(firebaseUser.getUid()).removeValue();
		}
	}

	/**
	 * Copies the matches the current user received (matchNode/{me}/{sender}) into the local match
	 * table: a missing sender/receiver pair is inserted, a present one updated.
	 */
	public static void updateMatchTable(final Context context) {
		if (currentUser == null) {
			return;
		}
		final String uid = currentUser.getUid();
		getFirebaseDatabaseInstance().child(matchNode).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				MatchTable matchTable = new MatchTable(context);
				try {
					matchTable.open();
				} catch (Exception e) {
					return;
				}
				for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
					try {
						ShukMatch match = postSnapshot.getValue(ShukMatch.class);
						Cursor cursor = matchTable.getCount(match.getSenderId(), match.getReceiverId());
						if (cursor.getCount() == 0) {
							matchTable.insertMatch(uid, match.getSenderId(), match.getReceiverId(), match.getStatus(), match.getUpdatedAt() + "", match.getCreatedAt() + "", match.getNotificationId());
						} else {
							matchTable.updateMatch(uid, match.getSenderId(), match.getReceiverId(), match.getStatus(), match.getUpdatedAt() + "", match.getCreatedAt() + "", match.getNotificationId());
						}
						cursor.close();
					} catch (Exception e) {
					}
				}
				matchTable.close();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	/**
	 * Copies the requests the current user received (notificationNode/{me}/{sender}) into the
	 * local notification table: a missing sender/receiver pair is inserted, a present one updated.
	 */
	public static void updateNotificationTable(final Context context) {
		if (currentUser == null) {
			return;
		}
		final String uid = currentUser.getUid();
		getFirebaseDatabaseInstance().child(notificationNode).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				NotificationTable table = new NotificationTable(context);
				try {
					table.open();
				} catch (Exception e) {
					return;
				}
				for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
					try {
						ShukNotification n = postSnapshot.getValue(ShukNotification.class);
						Cursor cursor = table.getCount(n.getSenderId(), n.getReceiverId());
						if (cursor.getCount() == 0) {
							table.insertNotification(uid, n.getSenderId(), n.getReceiverId(), n.getSenderImageUrl(), n.getReceiverImageUrl(), n.getSenderName(), n.getReceiverName(), n.getType(), n.getMessage(), n.getStatus(), n.getUpdatedAt() + "", n.getCreatedAt() + "");
						} else {
							table.updateMatch(uid, n.getSenderId(), n.getReceiverId(), n.getSenderImageUrl(), n.getReceiverImageUrl(), n.getSenderName(), n.getReceiverName(), n.getType(), n.getMessage(), n.getStatus(), n.getUpdatedAt() + "", n.getCreatedAt() + "");
						}
						cursor.close();
					} catch (Exception e) {
					}
				}
				table.close();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	// "Tell a friend": share chooser with the app's store link.
	public static void shareAppLink(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ca.brinenix.shukaansi");
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
	}
}
