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
 * {@code pick FILE} (or a test) adds the file and gives its Uri, content://media/external/images/media/N; a
 * query answers the file's columns (DATA is its path) and opening it reads the file.
 */
public class DeviceMedia extends ContentProvider {
	private final List<File> pictures = new ArrayList<>();

	public Uri add(File picture) {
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

	/** Answers the picture's path in DATA; other columns asked for are empty. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns.DATA};
		Object[] row = new Object[columns.length];
		try {
			for (int i = 0; i < columns.length; i++) {
				row[i] = MediaStore.MediaColumns.DATA.equals(columns[i]) ? picture(uri).getPath() : null;
			}
		} catch (FileNotFoundException e) {
			return null;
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
