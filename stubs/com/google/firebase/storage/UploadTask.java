/* Stand-in for Firebase Storage, written for this project (not the vendor's code). */
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * An upload. The stand-in has no application context of its own, so the bytes are copied when the
 * first listener comes with its Activity, whose ContentResolver reads content: Uris. Listeners run
 * later on the main looper, as the Tasks library delivers them.
 */
public class UploadTask {
	private final Uri uri;
	private final File target;
	private Task<TaskSnapshot> task;

	UploadTask(Uri uri, File target) {
		this.uri = uri;
		this.target = target;
	}

	public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
		upload(activity).addOnSuccessListener(activity, listener);
		return this;
	}

	public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
		upload(activity).addOnFailureListener(activity, listener);
		return this;
	}

	private synchronized Task<TaskSnapshot> upload(Activity activity) {
		if (task == null) {
			try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
					: activity.getContentResolver().openInputStream(uri)) {
				target.getParentFile().mkdirs();
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				task = Tasks.forResult(new TaskSnapshot(new StorageMetadata(Uri.fromFile(target))));
			} catch (Exception e) {
				task = Tasks.forException(e);
			}
		}
		return task;
	}

	public class TaskSnapshot {
		private final StorageMetadata metadata;

		TaskSnapshot(StorageMetadata metadata) {
			this.metadata = metadata;
		}

		public StorageMetadata getMetadata() {
			return metadata;
		}
	}
}
