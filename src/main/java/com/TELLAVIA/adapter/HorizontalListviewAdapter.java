/*
 * Binds friends into a horizontal list, each row showing an avatar and a name. The avatar is
 * loaded by Glide from the friend's image URL, or the placeholder is used as the background when
 * there is none. Views are recycled through a Holder kept in the tag. getItem returns null and
 * getItemId returns 0, so callers read friends from their own list.
 */
package com.TELLAVIA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukFriend;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HorizontalListviewAdapter extends BaseAdapter {
	Context context;

	ArrayList<ShukFriend> shukFriends;
	LayoutInflater inflater;
	int count=0;

	public HorizontalListviewAdapter(Context context,ArrayList<ShukFriend> shukFriends) {
		this.context = context;
		this.shukFriends = shukFriends;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count follows the list passed in, which is held by reference.
		return shukFriends.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rowhorizontallistview, null);
			holder = new Holder();
			holder.imgProfile = (CircleImageView) convertView
					.findViewById(R.id.profileimages);
			holder.friendName = (TextView) convertView
					.findViewById(R.id.friendname);
			convertView.setTag(holder);
		} else {
			// A recycled view brings back its Holder, skipping the findViewById lookups.
			holder = (Holder) convertView.getTag();
		}
		ShukFriend shukFriend = shukFriends.get(position);
		// With no URL the background is set to the placeholder, and a recycled row's earlier load
		// and image are dropped.
		if (!TextUtils.isEmpty(shukFriend.getFriendImageURL())) {
			Glide.with(context).load(shukFriend.getFriendImageURL()).into(holder.imgProfile);
		} else {
			Glide.clear(holder.imgProfile);
			holder.imgProfile.setImageDrawable(null);
			holder.imgProfile.setBackgroundResource(R.drawable.profile_placeholder);
		}
		// Concatenating with "" turns a null friend name into the text "null".
		holder.friendName.setText(""+shukFriend.getFriendName());
		return convertView;
	}
	class Holder {
		public CircleImageView imgProfile;
		TextView friendName;
	}
}
