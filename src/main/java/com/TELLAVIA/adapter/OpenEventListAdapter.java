/*
 * Binds a list of events to rows showing the name, the description, the formatted scheduled time
 * and an admin badge on events whose owner is the signed-in user. Rows are recycled through a
 * ViewHolder kept in the tag. Tapping a row shows a progress dialog and reads that event once by
 * uid from the Firebase event node. The dialog is then hidden, and the code either opens
 * OpenEventDetail with the listed event in a static field or, when the record is missing or the
 * read is cancelled, shows a one-button alert from customAlert. A single progress dialog, created
 * in the constructor, is shared by every row.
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
import com.TELLAVIA.ui.OpenEventDetail;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OpenEventListAdapter extends BaseAdapter
{
    private List<ShukEvent> data;
    Context context;
    ViewHolder viewHolder;
    /**
     * One dialog instance for the whole adapter; each tap shows it, and every outcome of the read,
     * including an exception while starting it, hides it.
     */
    TransparentProgressDialog progressDialog;

    public OpenEventListAdapter(List<ShukEvent> data, Context context){
        this.data = data;
        this.context = context;
        // Built once here with the borderimg drawable and reused for every row tap.
        progressDialog = new TransparentProgressDialog(context, R.drawable.borderimg);
    }

    @Override
    public int getCount() {
        return  data.size();
    }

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
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.myeventlistrow, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

          /* For setting Event Name */
        try
        {
            viewHolder.eventName.setText(data.get(position).getName());
        }
        catch (Exception e)
        {
        }

           /* For Setting Event Description */
        try
        {
            viewHolder.desc.setText(data.get(position).getDesc());
        }
        catch (Exception e)
        {
        }

        // Reset to hidden on every bind so that a reused row that showed the user's own event
        // drops the badge, then shown again only when the owner matches.
        viewHolder.adminimage.setVisibility(View.GONE);

        // This line sits outside any try, so it requires a non-null getUserId() and a signed-in
        // user from Constant.getCurrentUser(); the uid comparison ignores case.
        if(data.get(position).getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid()))
        {
            viewHolder.adminimage.setVisibility(View.VISIBLE);
            viewHolder.adminimage.setImageResource(R.drawable.admin);
        }

        try
        {
            // The stored time is treated as seconds and multiplied by 1000L in long arithmetic to
            // get milliseconds, so 1500000000 becomes 1500000000000 without int overflow.
            Date date = new Date(data.get(position).getScheduledTime()*1000L);
            // A new formatter is built for each row with the Constant.DateFormat pattern and the
            // device's default locale and time zone.
            SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);
            String dateText = df2.format(date);
            System.out.println(dateText);
            viewHolder.eventTime.setText(dateText);
        }
        catch (Exception e)
        {
        }

        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The dialog is shown before the read starts, so it covers the wait for the
                    // network result.
                    Constant.showProgressDialog(progressDialog,context);
                }
                catch (Exception e)
                {
                }
                try
                {
                    DatabaseReference firebaseDatabase;
                    firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                    // The event is looked up again by uid under the event node, so a tap reflects
                    // whether the event still exists and not just the copy held in the list.
                    Query queryRef = firebaseDatabase.child(Constant.eventNode).child(data.get(position).getUid());
                    queryRef.addListenerForSingleValueEvent(new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                            try
                            {
                                // The dialog is hidden before branching, so it is gone whether the
                                // detail screen opens or the alert appears.
                                Constant.hideProgressDialog(progressDialog);
                            }
                            catch (Exception e)
                            {
                            }
                            try
                            {
                                if (dataSnapshot.exists())
                                {
                                    try
                                    {
                                        Intent in = new Intent(context, OpenEventDetail.class);
                                        // The detail screen receives the list's item at this
                                        // position, not the snapshot just read; only the existence
                                        // of the snapshot is checked.
                                        OpenEventDetail.shukEvent = data.get(position);
                                        context.startActivity(in);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        // A missing record is reported with the eventdeleted
                                        // message, the ok label on the button and the alert title.
                                        customAlert(context,context.getResources().getString(R.string.eventdeleted),context.getResources().getString(R.string.ok),context.getResources().getString(R.string.alert));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {

                            try
                            {
                                // A cancelled read also hides the dialog and shows the same
                                // event-deleted alert as a missing record.
                                Constant.hideProgressDialog(progressDialog);
                            }
                            catch (Exception e)
                            {
                            }
                            try
                            {
                                customAlert(context,context.getResources().getString(R.string.eventdeleted),context.getResources().getString(R.string.ok),context.getResources().getString(R.string.alert));

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                catch (Exception e)
                {
                    // If starting the read throws, the dialog is hidden here so it does not stay
                    // on screen with no callback left to close it.
                    try
                    {
                        Constant.hideProgressDialog(progressDialog);
                    }
                    catch (Exception e1)
                    {
                    }
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Shows a modal dialog with no title bar, a transparent window background and one button whose
     * label is buttonname, with alerttext as the title and msgText as the body. The context
     * parameter hides the field of the same name. Any exception while building the dialog is
     * caught and printed, and no dialog appears.
     */
    public void customAlert(Context context,String msgText,String buttonname,String alerttext)
    {
        try
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses and outside taps do not close it, so the only way out is okbtn.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.customdialogwithonebutton);

            TextView title = (TextView) dialog.findViewById(R.id.title);

            title.setText(alerttext);
            TextView msg = (TextView) dialog.findViewById(R.id.msg);
            msg.setText(msgText);

            Button okbtn=(Button) dialog.findViewById(R.id.okbtn);

            okbtn.setText(buttonname);

            okbtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Dismissing is the button's only action; the caller gets no callback.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds the four child views each row binds, found once when the row is inflated.
     */
    private static class ViewHolder
    {
        public final View rootView;
        public final TextView eventName;
        public final TextView eventTime;
        public final ImageView adminimage;
        public final TextView desc;

        private ViewHolder(View rootView, TextView nameText,TextView timetext,ImageView admin,TextView descText)
        {
            this.rootView = rootView;
            this.eventName = nameText;
            this.eventTime=timetext;
            this.adminimage=admin;
            this.desc = descText;
        }

        public static ViewHolder create(View v)
        {
            TextView nameText = (TextView) v.findViewById(R.id.eventname);
            TextView timetext = (TextView) v.findViewById(R.id.eventtime);
            TextView descText = (TextView) v.findViewById(R.id.desc);
            ImageView admin   = (ImageView) v.findViewById(R.id.adminimage);

            return new ViewHolder(v, nameText,timetext,admin,descText);
        }
    }
}
