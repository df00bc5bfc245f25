/* Stand-in for Firebase Storage, written for this project (not the vendor's code). */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/** A path in the bucket, that is a file under the storage folder. */
public class StorageReference {
	private final File folder;
	private final String path;

	StorageReference(File folder, String path) {
		this.folder = folder;
		this.path = path;
	}

	public StorageReference child(String name) {
		return new StorageReference(folder, path.isEmpty() ? name : path + "/" + name);
	}

	public String getPath() {
		return "/" + path;
	}

	/** Uploads the bytes at the Uri (a file: or content: Uri) to this path, replacing what was there. */
	public UploadTask putFile(Uri uri) {
		return new UploadTask(uri, new File(folder, path));
	}
}
