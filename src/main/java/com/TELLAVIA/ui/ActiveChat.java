/*
 * Lists the friends that have a chat. loadActiveFriends filters the shared
 * SingleTonClass.friendArrayList into activeFriendList, and setList binds that list to the
 * ListView. setList builds the adapter on its first call and only refreshes it after that.
 * onCreateView runs this once when the view is created.
 */
package com.TELLAVIA.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.MainActivity;
import com.TELLAVIA.adapter.ActiveFriendAdapter;
import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.utils.SingleTonClass;
import com.TELLAVIA.utils.TransparentProgressDialog;

import java.util.ArrayList;

public class ActiveChat extends CustomFragment {

	ListView friendList;
	LinearLayout nonotificationLayout;
	TransparentProgressDialog progressDialog;
	ActiveFriendAdapter adapter;
	ArrayList<ShukFriend> activeFriendList = new ArrayList<>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notificationcentre, null);
		friendList = (ListView) v.findViewById(R.id.notificationlist);
		nonotificationLayout = (LinearLayout) v
				.findViewById(R.id.nonotificationlayout);
		progressDialog = new TransparentProgressDialog(getActivity(),
				R.drawable.borderimg);
		loadActiveFriends();
		return v;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The conversation button launches fragment 1, and any other clicked view launches
		// fragment 0.
		if (v.getId() == R.id.btnConversation) {
			((MainActivity) getActivity()).launchFragment(1, null);
		} else {
			((MainActivity) getActivity()).launchFragment(0, null);
		}
	}

	public void loadActiveFriends() {
		// Cleared first, so a repeat call rebuilds the list instead of adding duplicates.
		activeFriendList.clear();

		for (int i = 0; i < SingleTonClass.friendArrayList.size(); i++) {
			ShukFriend friend = SingleTonClass.friendArrayList.get(i);
			if (friend.isHasChat()) {
				activeFriendList.add(friend);
			}
		}
		setList();
	}

	/**
	 * Needs friendList, so it only works after onCreateView has set it.
	 */
	public void setList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ActiveFriendAdapter(activeFriendList,
					getActivity());
			friendList.setAdapter(adapter);
		}
	}
}
