/* Stand-in for Firebase Storage, written for this project (not the vendor's code). */
package com.google.firebase.storage;

import java.io.File;

/**
 * Stores uploads under a local folder: the system property shukaansi.storage, or a "storage"
 * folder under java.io.tmpdir.
 */
public class FirebaseStorage {
	private static final FirebaseStorage instance = new FirebaseStorage();

	public static FirebaseStorage getInstance() {
		return instance;
	}

	public StorageReference getReference() {
		return new StorageReference(new File(System.getProperty("shukaansi.storage",
				new File(System.getProperty("java.io.tmpdir"), "storage").getPath())), "");
	}
}
