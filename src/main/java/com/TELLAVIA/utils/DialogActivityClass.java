/*
 * Confirmation screen styled as a dialog that the user can leave only through its button.
 */
package com.TELLAVIA.utils;

import android.os.Bundle;
import android.view.View;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;

/**
 * Dialog-like confirmation after Forgotpassword sent the reset link; OK closes it.
 */
public class DialogActivityClass extends CustomActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate so that the window is built as a dialog.
		setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogactivityclass);
		// Touches outside the window do not close it; only the OK button finishes it.
		setFinishOnTouchOutside(false);
		setTouchNClick(R.id.dialogokbtn);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.dialogokbtn)
			finish();
	}
}
