/*
 * Shows users in a horizontal strip, each with an avatar and a first name. The user at index
 * sessionCount gets its selectedView shown, and binding that row writes "Would you like " plus
 * their first name into the caller's dectext view. getItem and getItemId return null and 0, so
 * callers must take entries from their own list.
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

import com.TELLAVIA.firebase.ShukhUser;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {
    String currentId = "";
    /**
     * Index of the highlighted user, fixed at construction. If it is outside the list, no row is
     * marked and dectext is never written.
     */
    int sessionCount = 0;
    Context context;

    ArrayList<ShukhUser> shukFriends;
    LayoutInflater inflater;
    TextView dectext;

    public FriendListAdapter(Context context,
                             ArrayList<ShukhUser> shukFriends,
                             int sessionCount,
                             TextView dectext) {
        this.context = context;
        this.shukFriends = shukFriends;
        this.sessionCount = sessionCount;
        this.dectext = dectext;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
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
            convertView = inflater.inflate(
                    R.layout.rowhorizontallistvieweventlist, null);
            holder = new Holder();
            holder.imgProfile = (CircleImageView) convertView
                    .findViewById(R.id.profileimages);
            holder.friendName = (TextView) convertView
                    .findViewById(R.id.friendname);
            holder.selectedView = convertView.findViewById(R.id.selectedView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShukhUser shukFriend = shukFriends.get(position);

        // Each step has its own catch, so an image failure does not stop the highlight or the name
        // from being bound.
        try {
            if (!TextUtils.isEmpty(shukFriend.getProfileImage())) {
                Glide.with(context).load(shukFriend.getProfileImage())
                        .into(holder.imgProfile);
            } else {
                // A recycled row's earlier load and image are dropped.
                Glide.clear(holder.imgProfile);
                holder.imgProfile.setImageResource(R.drawable.profile_placeholder);
                holder.imgProfile.setBackgroundResource(R.drawable.profile_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // dectext changes only when the highlighted row is bound. With sessionCount 2, only
            // binding position 2 sets it, and scrolling that row back into view sets it again.
            if (position == sessionCount) {
                holder.selectedView.setVisibility(View.VISIBLE);
                dectext.setText("Would you like " + shukFriend.getFirstName());
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Concatenating with "" turns a null first name into the text "null".
            holder.friendName.setText(""
                    + shukFriend.getFirstName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class Holder {
        public CircleImageView imgProfile;
        TextView friendName;
        View selectedView;
    }
}
