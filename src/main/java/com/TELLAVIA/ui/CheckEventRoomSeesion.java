package com.TELLAVIA.ui;

import com.TELLAVIA.utils.Constant;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Checks whether an event's round schedule still has to be written before the chat room opens.
 */
public class CheckEventRoomSeesion {

	/**
	 * Answer of getEventRoom: true when no schedule exists yet under eventChatSessionNode, false
	 * when one exists or the read was cancelled (then e is set).
	 */
	public interface getEventSession {
		void done(DatabaseError e, boolean needsSchedule);
	}

	// Reads eventChatSessionNode/{eventId} once.
	public void getEventRoom(String eventId, final getEventSession callback) {
		Constant.getFirebaseDatabaseInstance().child(Constant.eventChatSessionNode).child(eventId)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						callback.done(null, !dataSnapshot.exists());
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						callback.done(databaseError, false);
					}
				});
	}
}
