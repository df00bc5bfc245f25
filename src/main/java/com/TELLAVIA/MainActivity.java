package com.TELLAVIA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.ui.ActiveChat;
import com.TELLAVIA.ui.Chat;
import com.TELLAVIA.ui.EventList;
import com.TELLAVIA.ui.MainFragment;
import com.TELLAVIA.ui.NotificationCentre;
import com.TELLAVIA.ui.Settings;
import com.TELLAVIA.utils.Constant;

/**
 * The signed-in home: one container for the app's fragments and a tab bar below it.
 * Fragment indexes of launchFragment: 0 swipe deck (MainFragment), 1 conversations (ActiveChat),
 * 2 match requests (NotificationCentre), 3 events (EventList), 4 settings (Settings); these are the
 * five tabs. launchFragment(friend, 1) opens the chat with that friend (Chat, under the
 * conversations tab). 7 is sent by MainFragment when its deck has no more users: the deck shows its
 * own "no more users" layout, so the host stays on it and does nothing; so does any other index.
 */
public class MainActivity extends CustomActivity
{
	/** The live MainActivity, for screens started above it (FriendMatch). */
	public static Context context;
	/** Card animations of the rewind: back in from the left or from the right. */
	public static Animation LeftIn, rightIn;
	public static int Screenheight, Screenwidth;
	private static final int CHAT = 5;
	private TextView[] tabs;
	private int current = -1;

	/** Redraws the conversations when the friend list changes. */
	private BroadcastReceiver friendReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.maincontainer);
			if (fragment instanceof ActiveChat)
				((ActiveChat) fragment).loadActiveFriends();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		context = this;
		LeftIn = AnimationUtils.loadAnimation(this, R.anim.sleft);
		rightIn = AnimationUtils.loadAnimation(this, R.anim.sright);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Screenheight = metrics.heightPixels;
		Screenwidth = metrics.widthPixels;
		tabs = new TextView[] { (TextView) setTouchNClick(R.id.tabhome), (TextView) setTouchNClick(R.id.tabchat),
				(TextView) setTouchNClick(R.id.tabnotification), (TextView) setTouchNClick(R.id.tabevent),
				(TextView) setTouchNClick(R.id.tabsetting) };
		applyAppTheme(CustomFragment.getAppTheme(this));
		registerReceiver(friendReceiver, new IntentFilter(Constant.friendNotification));
		launchFragment(pushTab(getIntent()), null);
	}

	/** The tab of a tapped push message (extras from SplashScreen), else the swipe deck. */
	private int pushTab(Intent intent)
	{
		String type = intent.getStringExtra("type");
		if (!intent.getBooleanExtra("bynotification", false) || type == null)
			return 0;
		if (type.equals("" + Constant.notificationMatch))
			return 2;
		if (type.equals("" + Constant.notificationchat))
			return 1;
		if (type.equals("" + Constant.notificationEvent) || type.equals("" + Constant.notificationEventDelete))
			return 3;
		return 0;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		for (int i = 0; i < tabs.length; i++)
			if (v == tabs[i])
				launchFragment(i, null);
	}

	/** Shows screen index (see the class comment); the friend is not used. */
	public void launchFragment(int index, ShukFriend friend)
	{
		if (index == current)
			return;
		Fragment fragment;
		if (index == 0)
			fragment = new MainFragment();
		else if (index == 1)
			fragment = new ActiveChat();
		else if (index == 2)
			fragment = new NotificationCentre();
		else if (index == 3)
			fragment = new EventList();
		else if (index == 4)
			fragment = new Settings();
		else
			return;
		show(fragment, index);
	}

	/** Mode 1 opens the chat with the friend. */
	public void launchFragment(ShukFriend friend, int mode)
	{
		if (mode != 1)
			return;
		Chat chat = new Chat();
		Bundle args = new Bundle();
		args.putSerializable("selectedFriend", friend);
		chat.setArguments(args);
		show(chat, CHAT);
	}

	/** launchFragment(ShukFriend, int) called from a screen above this one. */
	public void launchFragment_launcher(ShukFriend friend, int mode)
	{
		launchFragment(friend, mode);
	}

	/** launchFragment(int, ShukFriend) called from a screen above this one. */
	public void launchFragmentLaunch(int index, ShukFriend friend)
	{
		launchFragment(index, friend);
	}

	private void show(Fragment fragment, int index)
	{
		// State loss allowed: FriendMatch switches the screen while this activity is stopped.
		getSupportFragmentManager().beginTransaction().replace(R.id.maincontainer, fragment).commitAllowingStateLoss();
		current = index;
		int tab = index == CHAT ? 1 : index;
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setAlpha(i == tab ? 1f : 0.6f);
	}

	/** Colours the tab bar for theme 1 (white), 2 (gray) or 3 (red). */
	public void applyAppTheme(int theme)
	{
		int background = theme == 1 ? R.color.white : theme == 2 ? R.color.theme_gray : R.color.theme_red;
		findViewById(R.id.tabbar).setBackgroundResource(background);
		for (TextView tab : tabs)
			tab.setTextColor(getResources().getColor(theme == 1 ? R.color.text_dark : R.color.white));
	}

	@Override
	public void onBackPressed()
	{
		// Back from a chat returns to the conversations.
		if (current == CHAT)
			launchFragment(1, null);
		else
			super.onBackPressed();
	}

	/** Passes results (the billing purchase of MainFragment and Settings) to the shown fragment. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.maincontainer);
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(friendReceiver);
		super.onDestroy();
	}
}
