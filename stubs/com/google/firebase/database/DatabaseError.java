// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

/**
 * An error reported to a listener. The in-memory database itself never fails; GeoFire makes one from
 * an exception thrown while it reads a location.
 */
public class DatabaseError {
	private final String message;

	private DatabaseError(String message) {
		this.message = message;
	}

	public static DatabaseError fromException(Throwable exception) {
		return new DatabaseError("An exception was thrown while handling the data: " + exception);
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "DatabaseError: " + message;
	}
}
