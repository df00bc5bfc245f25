package com.TELLAVIA.pushServices;

import com.TELLAVIA.utils.Constant;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a push to another user by writing a request into the database; the push server outside
 * the app delivers it to the devices subscribed for that user (see
 * Constant.subscribePuchNotification).
 */
public class SendNotification {

	/**
	 * Writes pushNotificationNode/{receiverUid}/{push key} = {message, type, key, createdAt}. type
	 * is written as a String, as push data values are strings; MyFirebaseMessagingService reads
	 * "message" and "type". key is the chat, request or event the push is about. The third
	 * argument is not used. Does not block.
	 */
	public static void pushNotificationInFirebase(String receiverUid, String message, String unused, String key, int type) {
		DatabaseReference reference = Constant.getFirebaseDatabaseInstance().child(Constant.pushNotificationNode).child(receiverUid).push();
		Map<String, Object> push = new HashMap<>();
		push.put("message", message);
		push.put("type", String.valueOf(type));
		push.put("key", key);
		push.put("createdAt", Constant.getCurrentTime());
		reference.setValue(push);
	}
}
