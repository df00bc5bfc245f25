/*
 * Lets the signed-in user pick a chat wallpaper through the system document picker and one of
 * three text sizes. Each choice is committed to the shared preference file under a key prefixed
 * with the user's uid, and then showSettings re-reads those keys to refresh the preview image and
 * the sample text. Constant.currentUser must be set before the activity starts, because onCreate
 * takes uid from it.
 */
package com.TELLAVIA.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.pager.Util;
import com.TELLAVIA.utils.Constant;

/**
 * Chat wallpaper and chat text size of the signed-in user, read by Chat, EventChat and MsgAdapter:
 * uid + "wallpaper" is an image Uri string, uid + "chatsize" a size in pixels (0 = the layout's).
 */
public class ChatSetting extends CustomActivity
{
	/**
	 * Request code that onActivityResult matches to the wallpaper picker's reply.
	 */
	private static final int PICK_WALLPAPER = 1;
	SharedPreferences prefs;
	String uid;
	ImageView wallpaperPreview;
	TextView sizeSample;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatsetting);
		prefs = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
		uid = Constant.currentUser.getUid();
		wallpaperPreview = (ImageView) findViewById(R.id.wallpaperpreview);
		sizeSample = (TextView) findViewById(R.id.chatsizesample);
		setTouchNClick(R.id.chatsettingback);
		setTouchNClick(R.id.choosewallpaper);
		setTouchNClick(R.id.chatsizesmall);
		setTouchNClick(R.id.chatsizemedium);
		setTouchNClick(R.id.chatsizelarge);
		showSettings();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.chatsettingback)
			finish();
		else if (v.getId() == R.id.choosewallpaper)
		{
			// OPEN_DOCUMENT yields a document Uri on which onActivityResult can take a persistable
			// read grant.
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_WALLPAPER);
		}
		else if (v.getId() == R.id.chatsizesmall)
			saveChatSize(14);
		else if (v.getId() == R.id.chatsizemedium)
			saveChatSize(17);
		else if (v.getId() == R.id.chatsizelarge)
			saveChatSize(20);
	}

	/** Stores the size in pixels, which MsgAdapter turns back into sp with Util.pxToDp. */
	private void saveChatSize(int sp)
	{
		// Example: medium (17) on a density 2.0 screen stores 34; on density 1.5, 25.5 rounds to
		// 26.
		prefs.edit().putInt(uid + "chatsize", Math.round(sp * getResources().getDisplayMetrics().density)).commit();
		showSettings();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker, or a reply without a Uri, leaves the stored wallpaper unchanged.
		if (requestCode == PICK_WALLPAPER && resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			try
			{
				// Keeps the picture readable after a restart; a picker may not offer that.
				getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			catch (Exception e)
			{
			}
			prefs.edit().putString(uid + "wallpaper", data.getData().toString()).commit();
			showSettings();
		}
	}

	private void showSettings()
	{
		String wallpaper = prefs.getString(uid + "wallpaper", "");
		// An empty value, the default when nothing was chosen, clears the preview.
		if (TextUtils.isEmpty(wallpaper))
			wallpaperPreview.setImageDrawable(null);
		else
			wallpaperPreview.setImageURI(Uri.parse(wallpaper));
		int size = prefs.getInt(uid + "chatsize", 0);
		// 0, the default before any size is chosen, leaves the sample at its layout size.
		if (size != 0)
			sizeSample.setTextSize(Util.pxToDp(this, size));
	}
}
