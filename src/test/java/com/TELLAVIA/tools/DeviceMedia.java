package com.TELLAVIA.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as a gallery or document picker hands a picture on: the launcher's
 * {@code pick FILE} adds the file and gives its Uri, content://media/external/images/media/N; a
 * query answers the file's columns (DATA is its path) and opening it reads the file.
 */
public class DeviceMedia extends ContentProvider {
	private final List<File> pictures = new ArrayList<>();

	Uri add(File picture) {
		pictures.add(picture);
		return Uri.parse("content://media/external/images/media/" + pictures.size());
	}

	private File picture(Uri uri) throws FileNotFoundException {
		try {
			return pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		} catch (RuntimeException e) {
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File picture;
		try {
			picture = picture(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			switch (columns[i]) {
				case MediaStore.MediaColumns._ID:
					row[i] = uri.getLastPathSegment();
					break;
				case MediaStore.MediaColumns.DATA:
					row[i] = picture.getPath();
					break;
				case MediaStore.MediaColumns.DISPLAY_NAME:
					row[i] = picture.getName();
					break;
				case MediaStore.MediaColumns.SIZE:
					row[i] = picture.length();
					break;
				case MediaStore.MediaColumns.MIME_TYPE:
					row[i] = getType(uri);
					break;
				default:
					row[i] = null;
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		try {
			return URLConnection.guessContentTypeFromName(picture(uri).getName());
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(picture(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("pictures come from the launcher's pick");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
