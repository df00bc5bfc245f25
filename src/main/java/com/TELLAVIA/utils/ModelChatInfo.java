/*
 * Groups a database reference, a child-event listener and a chat id as package-private fields,
 * with no behaviour.
 */
package com.TELLAVIA.utils;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;

public class ModelChatInfo {
	DatabaseReference reference;
	ChildEventListener listener;
	String chatId;
}
