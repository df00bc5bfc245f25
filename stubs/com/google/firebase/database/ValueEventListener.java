// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

/**
 * Hears the value at a path or query: once with the current value, then on every change (or only
 * once, when attached with addListenerForSingleValueEvent). Called on the main thread.
 */
public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}
