/*
 * Shows a read-only view of the event held in the static field shukEvent and lets the current user
 * join it as a member. Joining runs as a chain of asynchronous checks: the user's age against the
 * event's age range, a time fetched off the UI thread that must leave enough lead time before the
 * start, a CanJoinUser check, and the joined count for the user's gender against the event's
 * quota. Once these pass, two Firebase writes are made in sequence, one under the user's events
 * and one under the event's users; if the second fails, the first is removed. On success, an exact
 * alarm is scheduled 90 seconds before the start and a dialog closes the screen.
 */
package com.TELLAVIA.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.dataBase.LocalNotificationID;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukhEventUser;
import com.TELLAVIA.firebase.ShukhUserEvent;
import com.TELLAVIA.utils.CanJoinUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.GetMale_FemaleCount;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class OpenEventDetail extends Activity {


    /**
     * Must be set before this activity starts: onCreate, setText and every join step read it
     * without a null check.
     */
    public static ShukEvent shukEvent;
    TransparentProgressDialog progressDialog;
    RangeSeekBar ageRange;
    TextView textVieweventname, textViewdescription, femalecount, malecount, backbtn, eventtime, nooffemaletext, noofmaletext, sessioncount;
    RangeSeekBar rangeseekbar;
    Button joinbtn;
    /**
     * Points at the entry saveUserEvent writes, so saveShukhEventUser can remove it if the second
     * write fails.
     */
    DatabaseReference ShukhUserEventfirebaseDatabase;
    /**
     * Milliseconds, filled by getTimeforJoinEventByadmin; 0 or less means the fetch failed.
     */
    long currentTime;
    private ImageView maleminusbtn;
    private ImageView maleplusbtn;
    private ImageView femaleminusbtn;
    private ImageView femaleplusbtn;
    private ImageView sessionminusbtn;
    private ImageView sessionplusbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.openeventdetails);

        textVieweventname = (TextView) findViewById(R.id.textVieweventname);
        eventtime = (TextView) findViewById(R.id.eventtime);
        textViewdescription = (TextView) findViewById(R.id.textViewdescription);
        femalecount = (TextView) findViewById(R.id.femalecount);
        malecount = (TextView) findViewById(R.id.malecount);
        ageRange = (RangeSeekBar) findViewById(R.id.ageRange);
        progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);

        femaleminusbtn = (ImageView) findViewById(R.id.femaleminusbtn);
        femaleplusbtn = (ImageView) findViewById(R.id.femaleplusbtn);
        sessionminusbtn = (ImageView) findViewById(R.id.sessionminusbtn);
        sessionplusbtn = (ImageView) findViewById(R.id.sessionplusbtn);
        maleplusbtn = (ImageView) findViewById(R.id.maleplusbtn);
        maleminusbtn = (ImageView) findViewById(R.id.maleminusbtn);
        noofmaletext = (TextView) findViewById(R.id.noofmaletext);
        nooffemaletext = (TextView) findViewById(R.id.nooffemaletext);


        // The plus and minus steppers are hidden because this screen only shows the event's counts
        // and does not edit them.
        femaleminusbtn.setVisibility(View.INVISIBLE);
        femaleplusbtn.setVisibility(View.INVISIBLE);
        sessionminusbtn.setVisibility(View.INVISIBLE);
        sessionplusbtn.setVisibility(View.INVISIBLE);
        maleplusbtn.setVisibility(View.INVISIBLE);
        maleminusbtn.setVisibility(View.INVISIBLE);


        rangeseekbar = (RangeSeekBar) findViewById(R.id.rangeseekbar);
        joinbtn = (Button) findViewById(R.id.joinbtn);
        backbtn = (TextView) findViewById(R.id.backbtn);

        sessioncount = (TextView) findViewById(R.id.sessioncount);


        setText();

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        joinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // The age range is inclusive. With minAge 18 and maxAge 30, ages 18 and 30
                    // pass, while 17 and 31 get the age alert and the join stops here.
                    if (shukEvent.getMinAge() > Constant.getCurrentUser().getAge() || shukEvent.getMaxAge() < Constant.getCurrentUser().getAge()) {
                        try {
                            Constant.hideProgressDialog(progressDialog);
                        } catch (Exception e) {

                        }
                        Constant.customAlert(OpenEventDetail.this, getResources().getString(R.string.agealert),
                                getResources()
                                        .getString(R.string.ok), getResources().getString(R.string.alert));

                        return;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The remaining checks wait for a time fetched off the UI thread.
                new getTimeforJoinEventByadmin().execute();
            }
        });
        // Fills the joined counts on open; joinedBymember reads them again before deciding.
        MaleFemaleCount();
    }


    public void setText() {
        textVieweventname.setText(shukEvent.getName() + "");
        textViewdescription.setText(shukEvent.getDesc() + "");
        malecount.setText(shukEvent.getNumberOfMales() + "");
        femalecount.setText(shukEvent.getNumberOfFemales() + "");
        sessioncount.setText(shukEvent.getSessionDuration() + "");
        // The seek bars only display the event's age range and radius; they are disabled below so
        // the user cannot move them.
        ageRange.setSelectedMinValue(shukEvent.getMinAge());
        ageRange.setSelectedMaxValue(shukEvent.getMaxAge());
        rangeseekbar.setSelectedMaxValue(shukEvent.getRadius());

        ageRange.setEnabled(false);
        ageRange.setSelected(false);

        rangeseekbar.setEnabled(false);
        rangeseekbar.setSelected(false);
        try {


            // scheduledTime is in seconds, so it is multiplied by 1000 for Date, which takes
            // milliseconds.
            Date date = new Date(shukEvent.getScheduledTime() * 1000L);

            // If formatting throws, eventtime keeps the text from the layout.
            SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);

            String dateText = df2.format(date);

            eventtime.setText(dateText);
        } catch (Exception e) {

        }

    }

    /**
     * First of the two join writes. It records the event under the user's events node with
     * privilege Constant.member and left set to false, and only on success moves on to
     * saveShukhEventUser. On failure it hides the spinner and shows the database message.
     */
    public void saveUserEvent(final String eventId) {
        final DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();

        ShukhUserEvent shukhUserEvent = new ShukhUserEvent();
        shukhUserEvent.setEventId(eventId);
        shukhUserEvent.setLeft(false);
        shukhUserEvent.setPrivilege(Constant.member);
        shukhUserEvent.setUserId(Constant.getCurrentUser().getUid());
        shukhUserEvent.setName(shukEvent.getName());
        shukhUserEvent.setDesc(shukEvent.getDesc());
        shukhUserEvent.setScheduledTime(shukEvent.getScheduledTime());


        // Saved before the write so the rollback in saveShukhEventUser can reach this exact path.
        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(eventId);
        firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(eventId).setValue(shukhUserEvent,
                new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {


                        if (databaseError == null) {
                            saveShukhEventUser(eventId);

                        } else {

                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            Constant.customAlert(OpenEventDetail.this, databaseError.getMessage(), getResources()
                                    .getString(R.string.ok), getResources().getString(R.string.alert));
                        }

                    }
                });

    }

    /**
     * Second join write. It records the user, with their gender and member privilege, under the
     * event's users node. Gender counts for later joiners come from this node through
     * GetMale_FemaleCount.
     */
    public void saveShukhEventUser(final String eventId) {
        final DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();

        ShukhEventUser shukhEventUser = new ShukhEventUser();
        shukhEventUser.setUserId(Constant.getCurrentUser().getUid());
        shukhEventUser.setEventId(eventId);
        shukhEventUser.setGender(Constant.getCurrentUser().getGender());
        shukhEventUser.setPrivilege(Constant.member);


        firebaseDatabase.child(Constant.eventUsersNode).child(eventId).child(Constant.getCurrentUser().getUid()).setValue
                (shukhEventUser, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {


                        if (databaseError == null) {

                            // Raised only after both writes have succeeded.
                            EventList.addEvent = true;

                            long time = shukEvent.getScheduledTime();
                            // Seconds, so the reminder fires 90 seconds before the start. A start
                            // of 10,000 gives a reminder at 9,910.
                            time = time - 90;

                            JoinEventNotification(time);
                            // This class's own customAlert is used so that pressing OK also closes
                            // the screen.
                            customAlert(OpenEventDetail.this, getResources().getString(R.string.successfullyjoined),
                                    getResources()
                                            .getString(R.string.ok), getResources().getString(R.string.success));

                        } else {


                            // Removes the user-events entry written first, so the user is not left
                            // recorded on only one side of the join.
                            ShukhUserEventfirebaseDatabase.removeValue();
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            Constant.customAlert(OpenEventDetail.this, databaseError.getMessage(), getResources()
                                    .getString(R.string.ok), getResources().getString(R.string.alert));

                        }

                    }
                });

    }

    /**
     * Unlike Constant.customAlert, pressing OK also finishes the activity. The dialog cannot be
     * cancelled, so OK is the only way out. It is used for success and for the refusals that end
     * the join flow.
     */
    public void customAlert(Context context, String msgText, String buttonname, String alerttext) {
        try {
            Constant.hideProgressDialog(progressDialog);
        } catch (Exception e) {
        }
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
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
                finish();
            }
        });


        dialog.show();
    }

    /**
     * Third join step, reached only from getTimeforJoinEventByadmin once the time check passes.
     * CanJoinUser is asked with the event's start and end times. If it allows the join, the joined
     * counts are read again and compared with the quota for the user's gender before saveUserEvent
     * is called.
     */
    public void joinedBymember() {

        CanJoinUser canJoinUser = new CanJoinUser();
        canJoinUser.canJoin(Constant.getCurrentUser().getUid(), shukEvent.getScheduledTime(), shukEvent.getEndTime(),
                new CanJoinUser.CanJoinCallback() {
                    @Override
                    public void done(DatabaseError databaseError, boolean canJoin) {

                        if (canJoin) {

                            GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
                            getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
                                @Override
                                public void done(DatabaseError databaseError, int male, int female) {


                                    if (databaseError == null) {

                                        try {
                                            // The labels are refreshed with the same counts that
                                            // the quota check below uses.
                                            noofmaletext.setText("Number of Males (" + male + " joined)");
                                            nooffemaletext.setText("Number of Females (" + female + " joined)");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        if (Constant.getCurrentUser().getGender() == Constant.male) {
                                            // The comparison is strict. With numberOfMales 5, a
                                            // male may join while 4 have joined; at 5 the
                                            // male-quota alert is shown.
                                            if (male < shukEvent.getNumberOfMales()) {
                                                saveUserEvent(shukEvent.getUid());
                                            } else {
                                                customAlert(OpenEventDetail.this,
                                                        getResources().getString(R.string.allrequiredmalecomplate),
                                                        getResources()
                                                                .getString(R.string.ok), getResources().getString(R.string.alert));
                                            }

                                        } else if (Constant.getCurrentUser().getGender() == Constant.female) {
                                            if (female < shukEvent.getNumberOfFemales()) {
                                                saveUserEvent(shukEvent.getUid());
                                            } else {
                                                customAlert(OpenEventDetail.this,
                                                        getResources().getString(R.string.allrequiredfemalecomplate),
                                                        getResources()
                                                                .getString(R.string.ok), getResources().getString(R.string.alert));
                                            }

                                        }


                                    } else {
                                        try {
                                            Constant.hideProgressDialog(progressDialog);
                                        } catch (Exception e) {

                                        }
                                        Constant.customAlert(OpenEventDetail.this,
                                                getResources().getString(R.string.technicaliisue),
                                                getResources()
                                                        .getString(R.string.ok),
                                                getResources().getString(R.string.alert));
                                    }

                                }
                            });

                        } else {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            Constant.customAlert(OpenEventDetail.this, getResources().getString(R.string.already_schudle),
                                    getResources()
                                            .getString(R.string.ok), getResources().getString(R.string.alert));
                        }

                    }
                });

    }

    /**
     * Only updates the joined labels; a read error leaves them as they are.
     */
    public void MaleFemaleCount() {
        GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
        getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
            @Override
            public void done(DatabaseError databaseError, int male, int female) {


                if (databaseError == null) {

                    try {
                        noofmaletext.setText("Number of Males (" + male + " joined)");
                        nooffemaletext.setText("Number of Females (" + female + " joined)");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }


    /**
     * setExact needs API 19 (KitKat), hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void JoinEventNotification(long reminderTime) {
        long id = 0;
        try {
            LocalNotificationID localNotificationID = new LocalNotificationID(OpenEventDetail.this);
            try {
                localNotificationID.open();

            } catch (Exception e) {

                e.printStackTrace();
            }
            // The row id from the local table becomes the PendingIntent request code. If opening
            // or inserting throws, id stays 0.
            id = localNotificationID.insertNotification(shukEvent.getUid());
            localNotificationID.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


        // An implicit broadcast; whichever receiver is registered for this action gets the event
        // id and the member flags.
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");
        notificationIntent.putExtra("EventID", shukEvent.getUid());
        notificationIntent.putExtra("admin", false);
        notificationIntent.putExtra("owner_member", Constant.member);

        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code keeps its
        // identity but gets these extras.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, (int) id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.SECOND, 15);

        // reminderTime is in seconds and RTC_WAKEUP expects wall-clock milliseconds, hence the
        // multiplication by 1000.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminderTime * 1000, broadcast);
    }

    /**
     * Gets the current time off the UI thread, then decides on the UI thread whether the join may
     * continue.
     */
    private class getTimeforJoinEventByadmin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stored in the outer field rather than returned, so onPostExecute reads currentTime.
            currentTime = Constant.getCurrentTimefromGoogle();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (currentTime > 0) {
                // currentTime is in milliseconds and scheduledTime in seconds. With currentTime
                // 2,000,000 ms and a 30-minute kEventTimeDifferenceForJoin, the event must start
                // at 2,000 + 1,800 = 3,800 seconds or later.
                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + Constant.kEventTimeDifferenceForJoin * 60)) {
                    joinedBymember();
                } else {
                    customAlert(OpenEventDetail.this, getResources().getString(R.string.sorrycannot),
                            getResources()
                                    .getString(R.string.ok), getResources().getString(R.string.alert));
                }
            } else {
                // Without a positive time, the join is refused rather than judged on the device
                // clock.
                customAlert(OpenEventDetail.this, getResources().getString(R.string.unable_current_time),
                        getResources()
                                .getString(R.string.ok), getResources().getString(R.string.alert));
            }
        }

        @Override
        protected void onPreExecute() {
            // The spinner stays up through the whole asynchronous chain; each ending path hides
            // it, either directly or through customAlert.
            try {
                Constant.showProgressDialog(progressDialog, OpenEventDetail.this);
            } catch (Exception e) {

            }

        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
