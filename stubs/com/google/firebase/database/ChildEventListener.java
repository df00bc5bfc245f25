// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

/**
 * Hears the children of a path or query: added (first for each existing child), changed and removed.
 * previousChildName is the key of the child before it in query order, null for the first. Called on
 * the main thread.
 */
public interface ChildEventListener {
	void onChildAdded(DataSnapshot snapshot, String previousChildName);

	void onChildChanged(DataSnapshot snapshot, String previousChildName);

	void onChildRemoved(DataSnapshot snapshot);

	void onChildMoved(DataSnapshot snapshot, String previousChildName);

	void onCancelled(DatabaseError error);
}
