/*
 * Builds one card view per user in the list, showing first name, friend count, shared-interest
 * count, image count and profile photo. Cards are recycled through a ViewHolder in the tag, and on
 * every bind the like and dislike buttons are reset to fully transparent. A user with an empty
 * first name gets a card with all its content views hidden. The view from the most recent getView
 * call is kept in topView and returned by getTopView.
 */
package com.TELLAVIA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukhUser;
import com.bumptech.glide.Glide;

import java.util.List;

public class SwipeDeckAdapter extends BaseAdapter
{
    private List<ShukhUser> data;
    private Context context;
    ViewHolder viewHolder;
     /**
      * Holds the view returned by the latest getView call, whichever position that was for; it is
      * null until getView first runs.
      */
     View topView;
    public SwipeDeckAdapter(List<ShukhUser> data, Context context)
    {
        this.data = data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return  data.size();
    }

    public List<ShukhUser> getCurrentList() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    public View getTopView() {
        return topView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.test_card_new, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Alpha 0 makes both buttons invisible but leaves them in the layout and able to receive
        // touches; resetting on every bind clears any alpha a reused card carried.
        viewHolder.likebtn.setAlpha(0);
        viewHolder.dislikebtn.setAlpha(0);

        // An empty or null first name hides every content view on the card instead of filling it.
        if (!TextUtils.isEmpty(data.get(position).getFirstName()))
        {
            // A recycled card may have been hidden for an empty-name card.
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.userName.setVisibility(View.VISIBLE);
            viewHolder.userFrndCount.setVisibility(View.VISIBLE);
            viewHolder.userSharedInterest.setVisibility(View.VISIBLE);
            viewHolder.userImages.setVisibility(View.VISIBLE);

            try
            {
                viewHolder.userName.setText(data.get(position).getFirstName());
            }
            catch (Exception e)
            {
            }
            try
            {
                // Concatenating with "" passes text to setText, so the count is not read as a
                // string resource id.
                viewHolder.userFrndCount.setText(""+data.get(position).getFriendsCount());
            }
            catch (Exception e)
            {
            }
            try
            {
                viewHolder.userSharedInterest.setText(""+data.get(position).getSharedInterestCount());
            }
            catch (Exception e)
            {
            }
            try
            {
                viewHolder.userImages.setText(""+data.get(position).getImageCount());
            }
            catch (Exception e)
            {
            }
            if (!TextUtils.isEmpty(data.get(position).getProfileImage()))
            {
                // No placeholder is set here, so a reused card keeps showing its old image until
                // the new load replaces it.
                Glide.with(context).load(data.get(position).getProfileImage()).into(viewHolder.imageView);
            }
            else
            {
                // With no profile image URL the placeholder goes on the background rather than
                // being loaded through Glide, and a recycled card's earlier load and photo are
                // dropped.
                Glide.clear(viewHolder.imageView);
                viewHolder.imageView.setImageDrawable(null);
                viewHolder.imageView.setBackgroundResource(R.drawable.profile_placeholder);
            }
        }
        else
        {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.userName.setVisibility(View.GONE);
            viewHolder.userFrndCount.setVisibility(View.GONE);
            viewHolder.userSharedInterest.setVisibility(View.GONE);
            viewHolder.userImages.setVisibility(View.GONE);
        }
        // Only the last item, where position equals size minus one, has its rotation reset to 0;
        // with five users, only position 4 is straightened.
        if(data.size()==position+1)
        {
            convertView.setRotation(0);
        }

        // Overwritten on every call, so it refers to the card bound most recently, which may be a
        // different card from the one drawn on top.
        topView=convertView;
        return convertView;
    }

    private static class ViewHolder
    {
        public final View rootView;
        public final ImageView imageView;
        public final TextView userName;
        public final TextView userFrndCount;
        public final TextView userSharedInterest;
        public final TextView userImages;
        public final Button likebtn;
        public final Button dislikebtn;

        private ViewHolder(View rootView, ImageView imageView, TextView userName,TextView friendCount,
                           TextView sharedInterest,TextView imageCount,Button likeBtn,Button dislikeBtn)
        {
            this.rootView = rootView;
            this.imageView = imageView;
            this.userName = userName;
            this.userFrndCount=friendCount;
            this.userSharedInterest = sharedInterest;
            this.userImages=imageCount;
            this.likebtn=likeBtn;
            this.dislikebtn=dislikeBtn;
        }

        /**
         * Finds the image, the four text fields and the two buttons once per inflated card.
         */
        public static ViewHolder create(View v)
        {
            ImageView imageView = (ImageView) v.findViewById(R.id.offer_image);
            TextView nametext = (TextView) v.findViewById(R.id.username);
            TextView friendCount  = (TextView) v.findViewById(R.id.userfrndcount);
            TextView sharedInter  = (TextView) v.findViewById(R.id.usersharedinterest);
            TextView imageCount  = (TextView) v.findViewById(R.id.userimages);
            Button likeBtn   = (Button) v.findViewById(R.id.likebtn);
            Button dislikeBtn  = (Button) v.findViewById(R.id.dislikebtn);
            return new ViewHolder(v, imageView, nametext,friendCount,sharedInter,imageCount,likeBtn,dislikeBtn);
        }
    }
}
