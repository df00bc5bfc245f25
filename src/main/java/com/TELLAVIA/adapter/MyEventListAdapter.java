/*
 * Lists events with name, description, scheduled time and an icon. The icon is the admin one when
 * the event's userId is the current user's uid, and the join one otherwise. Rows whose end time
 * has passed, judged against SecureDate, are drawn at half opacity. A tap re-reads the event once
 * from eventNode. If the event still exists, Admin_MemberEventDetail opens with an admin flag and
 * the user's privilege from the matching ShukhUserEvent. If it is gone, or the read is cancelled,
 * the event-deleted alert appears.
 */
package com.TELLAVIA.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukhUserEvent;
import com.TELLAVIA.ui.Admin_MemberEventDetail;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SecureDate;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class MyEventListAdapter extends BaseAdapter {

    /**
     * Overwritten on every getView call; the click listener does not read it.
     */
    ViewHolder viewHolder;
    private List<ShukEvent> data;
    Context context;
    /**
     * The current user's event memberships, searched by GetEventUser for the privilege passed to
     * the detail screen.
     */
    ArrayList<ShukhUserEvent> myEventList = new ArrayList<ShukhUserEvent>();
    TransparentProgressDialog progressDialog;


    public MyEventListAdapter(List<ShukEvent> data, ArrayList<ShukhUserEvent> myEventList,Context context) {
        this.data = data;
        this.context = context;
        this.myEventList = myEventList;
        // One dialog per adapter. It is shown on any row's tap and hidden when the read ends.
        progressDialog = new TransparentProgressDialog(context, R.drawable.borderimg);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the adapter's own list, so changes made to it change what the adapter shows.
     */
    public List<ShukEvent> getCurrentList() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {

            // Passing parent with false gives the row its layout params without attaching it.
            convertView = LayoutInflater.from(context).inflate(R.layout.myeventlistrow, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();


        }

        try {
            viewHolder.eventName.setText(data.get(position).getName());
        } catch (Exception e) {
        }
        // Both branches below make the icon visible again; only the image differs.
        viewHolder.adminimage.setVisibility(View.GONE);
        if (data.get(position).getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {

            viewHolder.adminimage.setVisibility(View.VISIBLE);
            viewHolder.adminimage.setImageResource(R.drawable.admin);
        } else {
            viewHolder.adminimage.setVisibility(View.VISIBLE);
            viewHolder.adminimage.setImageResource(R.drawable.join);


        }

        try {
            viewHolder.desc.setText(data.get(position).getDesc());
        } catch (Exception e) {
        }

        try {
            // scheduledTime is in seconds and is multiplied by 1000 for Date. The text uses the
            // pattern in Constant.DateFormat.
            Date date = new Date(data.get(position).getScheduledTime() * 1000L);
            SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);
            String dateText = df2.format(date);
            System.out.println(dateText);

            viewHolder.eventTime.setText(dateText);
        } catch (Exception e) {
        }
        Date d = SecureDate.getInstance().getDate();
        // Milliseconds are divided by 1000 to match endTime, which is in seconds. With endTime
        // 1000, a current time of 1001 dims the row to 0.5, while a current time of 1000 leaves it
        // at 1.0. Alpha is set in both branches so that a recycled dimmed row is restored.
        long currenttime = d.getTime() / 1000;


        if (data.get(position).getEndTime() < currenttime) {
            convertView.setAlpha(0.5f);
        } else {
            convertView.setAlpha(1.0f);
        }

        // The listener keeps the position, not the event. data.get(position) is read again when
        // the tap is handled, so the tap uses whatever event sits at that index at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Constant.showProgressDialog(progressDialog,context);
                }catch (Exception e){}
                try {


                    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                    // Reads eventNode/<event uid> once; exists() tells whether the event is still
                    // there.
                    Query queryRef = firebaseDatabase.child(Constant.eventNode).child(data.get(position).getUid());
                    queryRef.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            try{
                                // Hidden first, so the dialog closes whatever the snapshot holds.
                                Constant.hideProgressDialog(progressDialog);
                            }catch (Exception e){}
                            try {
                                if (dataSnapshot.exists()) {


                                    try {
                                        Intent in = new Intent(context, Admin_MemberEventDetail.class);
                                        if (data.get(position).getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {

                                            in.putExtra("admin", true);

                                        } else {

                                            in.putExtra("admin", false);

                                        }


                                        // Needs a ShukhUserEvent for this event in myEventList. If
                                        // there is none, GetEventUser returns null and
                                        // getPrivilege throws. The catch below then prints the
                                        // error and no screen opens.
                                        in.putExtra("owner_member", GetEventUser(data.get(position).getUid(), myEventList).getPrivilege());

                                        // The event reaches the detail screen through this static
                                        // field, so it is set before startActivity.
                                        Admin_MemberEventDetail.shukEvent = data.get(position);
                                        context.startActivity(in);

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }


                                } else {

                                    try{
                                        Constant.hideProgressDialog(progressDialog);
                                    }catch (Exception e){}
                                    try {
                                        customAlert(context, context.getResources().getString(R.string.eventdeleted), context.getResources().getString(R.string.ok),
                                            context.getResources().getString(R.string.alert));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                            }catch (Exception e){
                                try{
                                    Constant.hideProgressDialog(progressDialog);
                                }catch (Exception e1){}
                            }

                        }

                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                            try{
                                Constant.hideProgressDialog(progressDialog);
                            }
                            catch (Exception e){}
                            try {
                                // A cancelled read shows the same event-deleted alert as a missing
                                // event.
                                customAlert(context, context.getResources().getString(R.string.eventdeleted), context.getResources().getString(R.string.ok),
                                        context.getResources().getString(R.string.alert));
                            }catch (Exception e){}
                        }

                    });


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        return convertView;
    }

    /**
     * Shows a one-button dialog with the given title, message and button text.
     * setCancelable(false) means only the button dismisses it. Any failure while building it is
     * printed, and no dialog shows.
     */
    public void customAlert(Context context, String msgText, String buttonname, String alerttext) {

        try {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // A transparent ColorDrawable leaves only the custom layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            dialog.setCancelable(false);
            dialog.setContentView(R.layout.customdialogwithonebutton);


            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(alerttext);

            TextView msg = (TextView) dialog.findViewById(R.id.msg);
            msg.setText(msgText);

            Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
            okbtn.setText(buttonname);

            okbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once in create and keeps them in final fields.
     */
    private static class ViewHolder {
        public final View rootView;
        public final TextView eventName;
        public final TextView eventTime;
        public final ImageView adminimage;
        public final TextView desc;


        private ViewHolder(View rootView, TextView eventName, TextView eventTime, ImageView adminimage, TextView desc) {
            this.rootView = rootView;
            this.eventName = eventName;
            this.eventTime = eventTime;
            this.adminimage = adminimage;
            this.desc = desc;

        }

        public static ViewHolder create(View v) {
            TextView eventName = v.findViewById(R.id.eventname);
            TextView eventTime = v.findViewById(R.id.eventtime);
            TextView desc = v.findViewById(R.id.desc);
            ImageView adminimage = v.findViewById(R.id.adminimage);

            return new ViewHolder(v, eventName, eventTime, adminimage, desc);
        }
    }

    /**
     * Searches the list in order and returns the first membership whose eventId matches, ignoring
     * case, or null when none does. An entry with a null eventId throws.
     */
    public ShukhUserEvent GetEventUser(String eventId, ArrayList<ShukhUserEvent> myEventList) {
        ShukhUserEvent shukhUserEvent = null;
        for (int i = 0; i < myEventList.size(); i++) {
            shukhUserEvent = myEventList.get(i);
            if (shukhUserEvent.getEventId().equalsIgnoreCase(eventId)) {
                return shukhUserEvent;
            }
        }
        return null;
    }
}
