/* Stand-in for Firebase Storage, written for this project (not the vendor's code). */
package com.google.firebase.storage;

import android.net.Uri;

public class StorageMetadata {
	private final Uri downloadUrl;

	StorageMetadata(Uri downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/** The file: Uri of the stored copy. */
	public Uri getDownloadUrl() {
		return downloadUrl;
	}
}
