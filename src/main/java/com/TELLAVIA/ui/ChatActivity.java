/*
 * Hosts one Chat fragment in R.id.chatcontainer, handing it the static currentFrient as its
 * "selectedFriend" argument.
 */
package com.TELLAVIA.ui;

import android.os.Bundle;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.firebase.ShukFriend;

/**
 * Shows the Chat fragment with currentFrient, which must be set before the start.
 */
public class ChatActivity extends CustomActivity
{
	public static ShukFriend currentFrient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatactivity);
		// On recreation the fragment manager restores the earlier Chat with its arguments, so only
		// a fresh start adds one.
		if (savedInstanceState == null)
		{
			Chat chat = new Chat();
			Bundle args = new Bundle();
			args.putSerializable("selectedFriend", currentFrient);
			chat.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.chatcontainer, chat).commit();
		}
	}
}
