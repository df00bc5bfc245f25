/*
 * Binds a list of notifications to list rows, each showing the sender name, the message, the
 * sender photo and a marker that appears only for superlikes. Rows are recycled through a
 * ViewHolder stored in the row's tag, so each call to getView rewrites every field, including both
 * visibility states, over whatever the reused row last showed. Tapping the photo reads the
 * sender's record once from the Firebase user node and, if it exists, opens MyProfile with that
 * user set in a static field. Tapping anywhere else on the row opens MatchActivity with the
 * notification set the same way.
 */
package com.TELLAVIA.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukNotification;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.ui.MatchActivity;
import com.TELLAVIA.ui.MyProfile;
import com.TELLAVIA.utils.Constant;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationsCenterAdapter extends BaseAdapter
{
    /**
     * Kept by reference from the constructor, so getCount, getItem and getCurrentList all reflect
     * later changes the caller makes to the same list.
     */
    private List<ShukNotification> data;
    Context context;
    /**
     * Shared by all calls and reassigned at the top of every getView before it is used, so it only
     * ever refers to the row currently being bound.
     */
    ViewHolder viewHolder;

    public NotificationsCenterAdapter(List<ShukNotification> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return  data.size();
    }

    /**
     * Returns the adapter's own list object, not a copy, so changes made through it change what
     * the adapter shows.
     */
    public List<ShukNotification> getCurrentList() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids follow position: after an insert at index 0, the item
        // that had id 0 reports id 1.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflation and findViewById run only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.row_notification_centre, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        try
        {
            // Any exception while filling this text is caught and ignored, and binding carries on
            // with the rest of the row.
            viewHolder.notificationheader.setText(data.get(position).getSenderName());
        }
        catch (Exception e)
        {
        }
        try
        {
            viewHolder.notificationdesc.setText(data.get(position).getMessage());
        }
        catch (Exception e)
        {
        }
        // Both branches set visibility, so a reused row that last showed a superlike does not keep
        // the marker.
        if(data.get(position).isSuperlike())
        {
            viewHolder.superbtnimage.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.superbtnimage.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty is true for both null and "", so either value takes the placeholder
        // branch.
        if (!TextUtils.isEmpty(data.get(position).getSenderImageUrl()))
        {
            try
            {
                // The profile drawable shows while the image loads, and crossFade animates the
                // loaded image in.
                Glide.with(context)
                        .load(data.get(position).getSenderImageUrl())
                        .placeholder(R.drawable.profile)
                        .crossFade().into(viewHolder.senderImage);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // With no image URL the placeholder goes on the background rather than being loaded
            // through Glide; a recycled row's load is cleared and its photo replaced.
            Glide.clear(viewHolder.senderImage);
            viewHolder.senderImage.setImageResource(R.drawable.profile);
            viewHolder.senderImage.setBackgroundResource(R.drawable.profile);
        }


        // The listener captures the final position and calls data.get(position) only at tap time,
        // so it reads whatever item sits at that index when the tap happens.
        viewHolder.senderImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    DatabaseReference firebaseDatabase;
                    firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                    /*For getting User info */
                    firebaseDatabase.child(Constant.userNode).child(data.get(position).getSenderId()).addListenerForSingleValueEvent(new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                            // When no record exists nothing happens, and onCancelled is empty too,
                            // so a tap leaves no visible result in either case.
                            if (dataSnapshot.exists())
                            {
                                ShukhUser shukhUser = dataSnapshot.getValue(ShukhUser.class);
                                Intent intent = new Intent(context, MyProfile.class);
                                // The user reaches MyProfile through its static field rather than
                                // as an Intent extra, and the field is set before startActivity is
                                // called.
                                MyProfile.infoUser=shukhUser;
                                context.startActivity(intent);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {

                        }
                    });

                }
                catch (Exception e)
                {
                }
            }
        });

        // This listener covers the whole row, while taps on the photo go to the photo's own
        // listener above.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent in = new Intent(context, MatchActivity.class);
                    // The notification reaches MatchActivity through its static field and is
                    // assigned before the activity is started.
                    MatchActivity.shukNotification = data.get(position);
                    context.startActivity(in);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder
    {
        public final View rootView;
        public final TextView notificationheader;
        public final TextView notificationdesc;
        public final CircleImageView senderImage;
        public final ImageView superbtnimage;

        private ViewHolder(View rootView, TextView header, TextView desc,CircleImageView senderImage,ImageView superbtn)
        {
            this.rootView = rootView;
            this.notificationheader = header;
            this.notificationdesc = desc;
            this.senderImage = senderImage;
            this.superbtnimage=superbtn;
        }

        /**
         * Looks up each child view once per inflated row, so later binds skip findViewById.
         */
        public static ViewHolder create(View v)
        {
            ImageView eventImage = (ImageView) v.findViewById(R.id.offer_image);
            TextView desc = (TextView) v.findViewById(R.id.notificationdesc);
            TextView header = (TextView) v.findViewById(R.id.notificationheader);
            CircleImageView senderImage=(CircleImageView) v.findViewById(R.id.senderImage);
            ImageView superbtn=(ImageView)v.findViewById(R.id.superbtnimage);
            return new ViewHolder(v, header, desc,senderImage,superbtn);
        }
    }
}
