/*
 * Renders a chat as one row per message, inflating a fresh row each time. A message whose senderId
 * matches the current user's uid, ignoring case, goes to the usermsg and sendertime views; any
 * other message goes to recivermsg and recivertime. Messages from today show only hour and minute,
 * and older ones show the full date. A saved text size, read once in the constructor, is applied
 * to both message views.
 */
package com.TELLAVIA.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.Shukmessage;
import com.TELLAVIA.pager.Util;
import com.TELLAVIA.utils.Constant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MsgAdapter extends BaseAdapter {

    ArrayList<Shukmessage> messages;
    private Context mContext;
    /**
     * Text size saved per user. A value of 0 means none was found, and the layout's own size
     * stays.
     */
    int size = 0;
    SharedPreferences prefs;

    public MsgAdapter(ArrayList<Shukmessage> messages, Context mContext) {
        this.messages = messages;
        this.mContext = mContext;
        try{
            prefs = mContext.getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
            // The key joins the uid and "chatsize", so uid "abc" reads "abcchatsize". Any
            // exception here, such as a missing current user, leaves size at 0.
            size = prefs.getInt(Constant.currentUser.getUid() + "chatsize", 0);
        }catch (Exception e){}

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the message's chatId rather than the message itself.
        return messages.get(position).getChatId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            // A context that is not an Activity makes this cast throw. The outer catch swallows
            // the error, and convertView is returned as it was passed in.
            LayoutInflater inflator = ((Activity) mContext).getLayoutInflater();
            ViewHolder view;
            // a fresh row is always inflated; recycled views are not reused
            if (true) {
                view = new ViewHolder();
                try {

                    convertView = inflator.inflate(R.layout.msglayout, null);
                    view.usermsg = (TextView) convertView.findViewById(R.id.usermsg);
                    view.recivermsg = (TextView) convertView.findViewById(R.id.recivermsg);
                    view.status = (TextView) convertView.findViewById(R.id.status);
                    view.rightimg = (ImageView) convertView.findViewById(R.id.rightimg);
                    view.leftimg = (ImageView) convertView.findViewById(R.id.leftimg);
                    view.recivertime = (TextView) convertView.findViewById(R.id.recivertime);
                    view.sendertime = (TextView) convertView.findViewById(R.id.sendertime);
                    convertView.setTag(view);
                } catch (Exception e) {
                    return convertView;
                }
            } else {
                view = (ViewHolder) convertView.getTag();
            }

            // Applied only when a size was saved, and converted with Util.pxToDp first.
            if(size!=0) {

                view.recivermsg.setTextSize(Util.pxToDp(mContext, size));
                view.usermsg.setTextSize(Util.pxToDp(mContext, size));
            }

            SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy hh:mm a");
            if (messages.get(position).getSenderId().equalsIgnoreCase(Constant.currentUser.getUid())) {

                // Both branches hide the status view and the other side's picture.
                view.recivermsg.setVisibility(View.GONE);
                view.usermsg.setVisibility(View.VISIBLE);
                view.usermsg.setText(messages.get(position).getText());
                view.leftimg.setVisibility(View.GONE);
                view.status.setVisibility(View.GONE);
                String time ="";
                SimpleDateFormat todayformat = new SimpleDateFormat("hh:mm a");
                // createdAt is in seconds, so it is multiplied by 1000 to get milliseconds. Days
                // are compared as yyyyMMdd strings: a message from 23:59 yesterday gets the full
                // format, while one from 00:01 today shows only "12:01 AM".
                if(getDateTime(System.currentTimeMillis()).equalsIgnoreCase(getDateTime(messages.get(position).getCreatedAt()*1000L))){
                    time = todayformat.format(new Date((messages.get(position).getCreatedAt() * 1000L)));
                }
                else{

                    time = format.format(new Date((messages.get(position).getCreatedAt() * 1000L)));
                }

                view.sendertime.setText(""+time);

            } else {

                view.recivermsg.setVisibility(View.VISIBLE);
                view.usermsg.setVisibility(View.GONE);
                view.recivermsg.setText(messages.get(position).getText());
                view.rightimg.setVisibility(View.GONE);
                view.status.setVisibility(View.GONE);

                String time ="";
                SimpleDateFormat todayformat = new SimpleDateFormat("hh:mm a");
                if(getDateTime(System.currentTimeMillis()).equalsIgnoreCase(getDateTime(messages.get(position).getCreatedAt()*1000L))){
                    time = todayformat.format(new Date((messages.get(position).getCreatedAt() * 1000L)));
                }
                else{

                    time = format.format(new Date((messages.get(position).getCreatedAt() * 1000L)));
                }

                view.recivertime.setText(""+time);

            }
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Formats epoch milliseconds as yyyyMMdd in the device's default time zone. Two instants fall
     * on the same calendar day exactly when their strings match.
     */
    private String getDateTime(long time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    public void onItemSelected(int position) {
    }

    public class ViewHolder {
        public TextView usermsg, sendertime, recivermsg, recivertime, status;
        public View view;
        ImageView rightimg, leftimg;
    }
}
