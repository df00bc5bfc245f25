/*
 * Feeds a ListView with friends, reusing the notification-centre row layout. Each row shows the
 * friend's name in the header, hides the description line, and shows an avatar from Glide or a
 * placeholder. Rows are recycled through a ViewHolder kept in the view's tag. Tapping a row passes
 * the friend and the value 1 to MainActivity.launchFragment, so the context has to be a
 * MainActivity.
 */
package com.TELLAVIA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.MainActivity;
import com.TELLAVIA.firebase.ShukFriend;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ActiveFriendAdapter extends BaseAdapter {


    /**
     * Held by reference, and getCurrentList returns the same list; a caller's edits appear after
     * notifyDataSetChanged.
     */
    private List<ShukFriend> data;
    Context context;
    /**
     * Shared across calls, so it only holds the row bound most recently.
     */
    ViewHolder viewHolder;

    public ActiveFriendAdapter(List<ShukFriend> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    public List<ShukFriend> getCurrentList(){
        return data;
    }


    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_notification_centre, parent, false);

            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each binding step has its own catch, so a missing view or name leaves the rest of the
        // row bound.
        try {
            viewHolder.notificationheader.setText(data.get(position).getFriendName());
        }catch (Exception e){}
        try {
            viewHolder.notificationdesc.setVisibility(View.GONE);
        }catch (Exception E){}
        // With an empty URL a recycled row's earlier load and picture give way to the placeholder.
        if (!TextUtils.isEmpty(data.get(position).getFriendImageURL())){
            Glide.with(context).load(data.get(position).getFriendImageURL())
                    .into(viewHolder.senderImage);
        } else {
            Glide.clear(viewHolder.senderImage);
            viewHolder.senderImage.setImageResource(R.drawable.profile_placeholder);
        }

        // The listener is replaced on every bind, so a recycled view always opens the friend at
        // its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).launchFragment(data.get(position),1);
            }
        });
        return convertView;
    }

    private static class ViewHolder
    {
        public final View rootView;
        public final TextView notificationdesc;
        public final TextView notificationheader;
        public final CircleImageView senderImage;

        private ViewHolder(View rootView,TextView notificationheader,TextView notificationdesc, CircleImageView senderImage)
        {
            this.rootView = rootView;
            this.notificationdesc = notificationdesc;
            this.notificationheader = notificationheader;
            this.senderImage = senderImage;
        }

        /**
         * Looks the row's views up once by id; later binds reach them through the tag.
         */
        public static ViewHolder create(View v)
        {
            ImageView offerimage = (ImageView) v.findViewById(R.id.offer_image);
            TextView notificationdesc = (TextView) v.findViewById(R.id.notificationdesc);
            TextView notificationheader = (TextView) v.findViewById(R.id.notificationheader);
            CircleImageView senderImage = (CircleImageView) v.findViewById(R.id.senderImage);
            return new ViewHolder(v,notificationheader,notificationdesc, senderImage);
        }
    }
}
