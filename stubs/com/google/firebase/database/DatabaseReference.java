// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.Map;

/**
 * A path in the in-memory database. Writes apply at once; their events and completion are posted to
 * the main thread.
 */
public class DatabaseReference extends Query {

	/** Told when a write has been applied; error is null on success. */
	public interface CompletionListener {
		void onComplete(DatabaseError error, DatabaseReference ref);
	}

	DatabaseReference(String path) {
		super(path);
	}

	/** The reference below this one; the path may have several parts separated by '/'. */
	public DatabaseReference child(String pathString) {
		return new DatabaseReference((path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
	}

	/** A child with a new unique key that sorts after every key made before; nothing is written. */
	public DatabaseReference push() {
		return child(FirebaseDatabase.pushKey());
	}

	/** The last part of the path, or null for the root. */
	public String getKey() {
		return key();
	}

	/** Replaces the node with the value (bean, Map, List, String, Boolean, number); null deletes it. */
	public Task<Void> setValue(Object value) {
		return write(Collections.singletonMap("", value));
	}

	public void setValue(Object value, CompletionListener listener) {
		FirebaseDatabase.write(this, Collections.singletonMap("", value), listener);
	}

	/** GeoFire passes the geohash as priority; nothing here orders by priority, so it is not kept. */
	public void setValue(Object value, Object priority, CompletionListener listener) {
		setValue(value, listener);
	}

	public Task<Void> removeValue() {
		return setValue(null);
	}

	/** Replaces the node at each key, a path below this one ("a/b" allowed), all at once; null deletes. */
	public Task<Void> updateChildren(Map<String, Object> update) {
		return write(update);
	}

	public void updateChildren(Map<String, Object> update, CompletionListener listener) {
		FirebaseDatabase.write(this, update, listener);
	}

	private Task<Void> write(Map<String, ?> values) {
		TaskCompletionSource<Void> source = new TaskCompletionSource<>();
		FirebaseDatabase.write(this, values, (error, ref) -> source.setResult(null));
		return source.getTask();
	}
}
