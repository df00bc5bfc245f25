/*
 * Shows one event loaded from the realtime database by the id in the launching intent. Its creator
 * can edit, delete or leave it; another user can join or leave it and, near the start, enter the
 * timed chat rounds. Loading runs onCreate, getEvent, then checkIfNewUser when no user profile is
 * cached, then GetData and GetValue, which wires the buttons and starts a background time check
 * that picks the visible controls. The loaded event sits in the static shukEvent, which every
 * later method reads. Joining writes two membership records, one under the user and one under the
 * event, and schedules a reminder alarm whose request code is kept in LocalNotificationID so that
 * leaving can cancel it. Event fields hold seconds while clocks give milliseconds, and every
 * message shown through the local customAlert closes the screen when dismissed.
 */
package com.TELLAVIA.ui;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.dataBase.LocalNotificationID;
import com.TELLAVIA.event.EventChat;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukhEventUser;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.firebase.ShukhUserEvent;
import com.TELLAVIA.utils.CanJoinUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.GetMale_FemaleCount;
import com.TELLAVIA.utils.SecureDate;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class Admin_MemberEventDetail_notification extends FragmentActivity {

    private ImageView femaleminusbtn;
    private ImageView femaleplusbtn;
    private ImageView sessionminusbtn;
    private ImageView sessionplusbtn;
    private ImageView maleplusbtn;
    private ImageView maleminusbtn;
    private SimpleDateFormat mFormatter = new SimpleDateFormat("MMMM dd yyyy hh:mm aa");
    Button deletebtn;
    TextView malecount, femalecount, sessioncount, eventtime, backbtn;
    ImageView saveButton;

    /**
     * Starts true, but onCreate always replaces it with the "admin" extra, which defaults to false
     * when absent. It decides whether the edit controls may be unlocked once the background time
     * check finishes.
     */
    boolean Admin = true;


    EditText editTextEventName, editTextDescription;
    TransparentProgressDialog progressDialog;
    RangeSeekBar Rangeseekbar, ageRange;


    /**
     * Working copies of the age bounds and the search radius. The range-bar listeners update them
     * and the save paths write them back into shukEvent. distanceRane holds 10 only until setText
     * copies the event's radius into it.
     */
    int MinAge, MaxAge, distanceRane = 10;
    /**
     * References last built for the event node, the user's event record and the event's user
     * record. Several methods assign them, and failure handlers remove whatever node they hold at
     * that moment, so what a rollback deletes depends on which method assigned the field last.
     */
    DatabaseReference ShukEventfirebaseDatabase, ShukhUserEventfirebaseDatabase, ShukhEventUserfirebaseDatabase;
    /**
     * Current time in milliseconds, shared by every time-check task and by canJoin. The join-room
     * handler briefly stores seconds in it, and each later reader reassigns it before use.
     */
    long currentTime = 0;
    Button joinbtn;
    Button LeaveMember;
    /**
     * The loaded event, static so it outlives this instance. GetData replaces it, and every other
     * method dereferences it without a null check, so none of them may run before a successful
     * load.
     */
    public static ShukEvent shukEvent;
    /**
     * Event start in milliseconds. GetValue seeds it from the event's scheduled seconds times
     * 1000, the date picker may replace it, and eventEndTime treats 0 as no time chosen.
     */
    long selectedTime;
    LinearLayout adminbuttonlayout, memberbuttonlayout;
    /**
     * Privilege passed by the caller. When it equals Constant.owner_member the admin button acts
     * as Leave, and any other value makes it act as Join. When the extra is absent it defaults to
     * owner_member.
     */
    int owner_member;
    TextView nooffemaletext, noofmaletext;
    RelativeLayout notstartlayout;

    /**
     * Participant ids that checkMailFemaleCount copies once enough people have joined, and that
     * createEventSession consumes. Both lists are cleared before each refill, so repeated checks
     * never duplicate entries.
     */
    ArrayList<String> maleIds = new ArrayList<String>();
    ArrayList<String> feMaleids = new ArrayList<String>();
    Button JoinRoomButton;
    /**
     * Set to this activity in onCreate. Because it is static, it keeps referring to this instance
     * until another instance replaces it.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen contains edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.adminmembereditdetail);

        // Launching without an extras bundle makes getExtras() return null, and this line then
        // throws. The id selects the node that GetData reads.
        eventID = getIntent().getExtras().getString("eventID");

        Admin = getIntent().getBooleanExtra("admin", false);
        owner_member = getIntent().getIntExtra("owner_member", Constant.owner_member);
        context = this;
        Rangeseekbar = (RangeSeekBar) findViewById(R.id.rangeseekbar);

        malecount = (TextView) findViewById(R.id.malecount);
        femalecount = (TextView) findViewById(R.id.femalecount);
        femaleminusbtn = (ImageView) findViewById(R.id.femaleminusbtn);
        femaleplusbtn = (ImageView) findViewById(R.id.femaleplusbtn);


        sessionminusbtn = (ImageView) findViewById(R.id.sessionminusbtn);
        sessionplusbtn = (ImageView) findViewById(R.id.sessionplusbtn);


        maleplusbtn = (ImageView) findViewById(R.id.maleplusbtn);
        maleminusbtn = (ImageView) findViewById(R.id.maleminusbtn);

        deletebtn = (Button) findViewById(R.id.deletebtn);
        sessioncount = (TextView) findViewById(R.id.sessioncount);
        eventtime = (TextView) findViewById(R.id.eventtime);
        saveButton = (ImageView) findViewById(R.id.savebutton);
        editTextEventName = (EditText) findViewById(R.id.edittexteventname);
        editTextDescription = (EditText) findViewById(R.id.edittextdescription);
        backbtn = (TextView) findViewById(R.id.backbtn);
        joinbtn = (Button) findViewById(R.id.joinbtnadmin);
        LeaveMember = (Button) findViewById(R.id.joinmember);

        adminbuttonlayout = (LinearLayout) findViewById(R.id.adminbuttonlayout);
        memberbuttonlayout = (LinearLayout) findViewById(R.id.memberbuttonlayout);
        notstartlayout = (RelativeLayout) findViewById(R.id.notstartlayout);
        noofmaletext = (TextView) findViewById(R.id.noofmaletext);
        nooffemaletext = (TextView) findViewById(R.id.nooffemaletext);
        memberbuttonlayout.setVisibility(View.GONE);
        joinBtnLayoput = (RelativeLayout) findViewById(R.id.joinbtnlayoput);
        JoinRoomButton = (Button) findViewById(R.id.joinroombutton);

        progressDialog = new TransparentProgressDialog(Admin_MemberEventDetail_notification.this, R.drawable.borderimg);

        ageRange = (RangeSeekBar) findViewById(R.id.ageRange);
        // The dialog opened here is closed by whichever callback of GetData or checkIfNewUser
        // answers, either through hideProgressDialog or through customAlert.
        try {
            Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail_notification.this);
        } catch (Exception e) {

        }


        // Everything else waits on this asynchronous load, so the widgets stay empty and have no
        // listeners until GetValue runs.
        getEvent();


    }

    /**
     * Chooses which controls the viewer gets. doInBackground reads the time from SecureDate off
     * the main thread. onPostExecute then runs on the main thread: it shows the owner or member
     * buttons, starts the participant check, and for admins unlocks editing only while the event
     * has not started. Because it is started from GetValue, it runs after GetValue returns, so its
     * settings override the all-locked state that setText leaves.
     */
    private class getTimeforCheckTheJoinOption extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            // The value can be 0 or negative when SecureDate cannot supply a time, which is the
            // case onPostExecute tests.
            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // fall back to the device clock when the secure time is unavailable
            if (currentTime <= 0) {
                currentTime = System.currentTimeMillis();
            }
            if (currentTime > 0) {

                // The creator gets the admin layout and the save button. The button label follows
                // owner_member, and the participant check runs for the creator only when
                // owner_member matches.
                if (shukEvent.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                    saveButton.setVisibility(View.VISIBLE);
                    adminbuttonlayout.setVisibility(View.VISIBLE);
                    memberbuttonlayout.setVisibility(View.GONE);
                    if (owner_member == Constant.owner_member) {
                        joinbtn.setText("Leave");
                        checkMailFemaleCount();
                    } else {
                        joinbtn.setText("Join");
                    }


                } else {
                    // A user who did not create the event always gets the participant check, which
                    // may reveal the join-room button.
                    checkMailFemaleCount();
                    adminbuttonlayout.setVisibility(View.GONE);
                    memberbuttonlayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                }
                // Viewers who are not admins keep the locked state from setText.
                if (Admin) {

                    if (currentTime > 0) {

                        // Event times are seconds and clocks are milliseconds, hence the factor
                        // 1000. An event at 5,000 s counts as started once currentTime exceeds
                        // 5,000,000 ms, and from then on every editing control stays hidden or
                        // disabled.
                        if ((shukEvent.getScheduledTime() * 1000) < currentTime) {
                            femaleminusbtn.setVisibility(View.INVISIBLE);
                            femaleplusbtn.setVisibility(View.INVISIBLE);
                            sessionminusbtn.setVisibility(View.INVISIBLE);
                            sessionplusbtn.setVisibility(View.INVISIBLE);
                            maleplusbtn.setVisibility(View.INVISIBLE);
                            maleminusbtn.setVisibility(View.INVISIBLE);
                            saveButton.setVisibility(View.INVISIBLE);
                            ageRange.setEnabled(false);
                            ageRange.setSelected(false);
                            Rangeseekbar.setEnabled(false);
                            Rangeseekbar.setSelected(false);
                            editTextEventName.setEnabled(false);
                            editTextDescription.setEnabled(false);
                            eventtime.setEnabled(false);
                            eventtime.setClickable(false);
                        } else {
                            femaleminusbtn.setVisibility(View.VISIBLE);
                            femaleplusbtn.setVisibility(View.VISIBLE);
                            sessionminusbtn.setVisibility(View.VISIBLE);
                            sessionplusbtn.setVisibility(View.VISIBLE);
                            maleplusbtn.setVisibility(View.VISIBLE);
                            maleminusbtn.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.VISIBLE);
                            ageRange.setEnabled(true);
                            ageRange.setSelected(true);
                            Rangeseekbar.setEnabled(true);
                            Rangeseekbar.setSelected(true);
                            editTextEventName.setEnabled(true);
                            editTextDescription.setEnabled(true);
                            eventtime.setEnabled(true);
                            eventtime.setClickable(true);
                        }


                    } else {

                        if ((shukEvent.getScheduledTime() * 1000) < currentTime) {
                            femaleminusbtn.setVisibility(View.INVISIBLE);
                            femaleplusbtn.setVisibility(View.INVISIBLE);
                            sessionminusbtn.setVisibility(View.INVISIBLE);
                            sessionplusbtn.setVisibility(View.INVISIBLE);
                            maleplusbtn.setVisibility(View.INVISIBLE);
                            maleminusbtn.setVisibility(View.INVISIBLE);
                            saveButton.setVisibility(View.INVISIBLE);
                            ageRange.setEnabled(false);
                            ageRange.setSelected(false);
                            Rangeseekbar.setEnabled(false);
                            Rangeseekbar.setSelected(false);
                            editTextEventName.setEnabled(false);
                            editTextDescription.setEnabled(false);
                            eventtime.setEnabled(false);
                            eventtime.setClickable(false);
                        } else {
                            femaleminusbtn.setVisibility(View.VISIBLE);
                            femaleplusbtn.setVisibility(View.VISIBLE);
                            sessionminusbtn.setVisibility(View.VISIBLE);
                            sessionplusbtn.setVisibility(View.VISIBLE);
                            maleplusbtn.setVisibility(View.VISIBLE);
                            maleminusbtn.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.VISIBLE);
                            ageRange.setEnabled(true);
                            ageRange.setSelected(true);
                            Rangeseekbar.setEnabled(true);
                            Rangeseekbar.setSelected(true);
                            editTextEventName.setEnabled(true);
                            editTextDescription.setEnabled(true);
                            eventtime.setEnabled(true);
                            eventtime.setClickable(true);
                        }

                    }

                }


            } else {
                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            }


        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }
    }

    /**
     * Copies the loaded event into the widgets. It also seeds MinAge, MaxAge and distanceRane, so
     * a save made without touching the bars keeps the stored values. It then locks every editing
     * control; getTimeforCheckTheJoinOption later unlocks them for admins when the event has not
     * started.
     */
    public void setText() {

        editTextEventName.setText("" + shukEvent.getName());
        editTextDescription.setText("" + shukEvent.getDesc());
        malecount.setText("" + shukEvent.getNumberOfMales());
        femalecount.setText("" + shukEvent.getNumberOfFemales());
        sessioncount.setText("" + shukEvent.getSessionDuration());
        ageRange.setSelectedMinValue(shukEvent.getMinAge());
        ageRange.setSelectedMaxValue(shukEvent.getMaxAge());
        distanceRane = shukEvent.getRadius();
        // The distance bar covers 1 to 101 with its lower thumb pinned to 1. Only the upper thumb
        // carries the radius, which the listener in GetValue caps at 100.
        Rangeseekbar.setSelectedMinValue(1);
        Rangeseekbar.setSelectedMaxValue(shukEvent.getRadius());
        Rangeseekbar.setRangeValues(1, 101);
        MinAge = shukEvent.getMinAge();
        MaxAge = shukEvent.getMaxAge();


        try {
            // The stored seconds are multiplied by 1000 to give the milliseconds Date expects, so
            // 1,000 s becomes 1,000,000 ms. If formatting fails, the time label keeps its previous
            // text.
            Date date = new Date(shukEvent.getScheduledTime() * 1000);
            SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);
            String dateText = df2.format(date);
            eventtime.setText(dateText);
        } catch (Exception e) {


        }

        femaleminusbtn.setVisibility(View.INVISIBLE);
        femaleplusbtn.setVisibility(View.INVISIBLE);
        sessionminusbtn.setVisibility(View.INVISIBLE);
        sessionplusbtn.setVisibility(View.INVISIBLE);
        maleplusbtn.setVisibility(View.INVISIBLE);
        maleminusbtn.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        ageRange.setEnabled(false);
        ageRange.setSelected(false);
        Rangeseekbar.setEnabled(false);
        Rangeseekbar.setSelected(false);
        editTextEventName.setEnabled(false);
        editTextDescription.setEnabled(false);
        eventtime.setEnabled(false);
        eventtime.setClickable(false);


        if (!Admin) {

            femaleminusbtn.setVisibility(View.INVISIBLE);
            femaleplusbtn.setVisibility(View.INVISIBLE);
            sessionminusbtn.setVisibility(View.INVISIBLE);
            sessionplusbtn.setVisibility(View.INVISIBLE);
            maleplusbtn.setVisibility(View.INVISIBLE);
            maleminusbtn.setVisibility(View.INVISIBLE);

            ageRange.setEnabled(false);
            ageRange.setSelected(false);
            Rangeseekbar.setEnabled(false);
            Rangeseekbar.setSelected(false);
            editTextEventName.setEnabled(false);
            editTextDescription.setEnabled(false);
            eventtime.setEnabled(false);
            eventtime.setClickable(false);


        }


    }

    /**
     * Both plus buttons call this method. It reads the female counter, adds one while the value is
     * below 10, and writes the result to both counters, so the male and female targets always stay
     * equal. At 10 nothing changes.
     */
    public void setMalePlus() {
        int Count = Integer.parseInt(femalecount.getText().toString());
        if (Count < 10) {
            Count = Count + 1;
            femalecount.setText("" + Count);
            malecount.setText("" + Count);
        }
    }

    /**
     * Shared by both minus buttons. It decrements only while the value is above 2, so the
     * per-gender target stays between 2 and 10 and stays equal for both genders.
     */
    public void setMaleMinus() {
        int Count = Integer.parseInt(femalecount.getText().toString());
        if (Count > 2) {
            Count = Count - 1;
            femalecount.setText("" + Count);
            malecount.setText("" + Count);
        }
    }

    /**
     * Session length in minutes, since createEventSession multiplies it by 60. It rises by one
     * while below 5.
     */
    public void setSessionPlus() {
        int Count = Integer.parseInt(sessioncount.getText().toString());
        if (Count < 5) {
            Count = Count + 1;
            sessioncount.setText("" + Count);
        }
    }

    /**
     * Lowers the session length only while it is above 2, keeping it between 2 and 5; a value of 2
     * stays 2.
     */
    public void setSessionMinus() {
        int Count = Integer.parseInt(sessioncount.getText().toString());
        if (Count > 2) {
            Count = Count - 1;
            sessioncount.setText("" + Count);
        }
    }

    /**
     * Checks run before saving. A save is refused when the device clock is within one hour of the
     * scheduled start, and when the name is empty. Otherwise GetMale_FemaleCount supplies how many
     * of each gender already joined, and the event is saved only if the larger of the two counts
     * still fits the new per-gender target.
     */
    public void getValidations() {

        // changes are only allowed until one hour before the event
        long time = System.currentTimeMillis() + 3600000L;

        // Example: for an event at 10,000 s with the clock at 6,500,000 ms, the sum is 10,100,000
        // ms, which is past 10,000,000 ms, so the change is refused.
        if (time > (shukEvent.getScheduledTime() * 1000)) {

            Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.canntchnahe), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

        } else if (TextUtils.isEmpty(editTextEventName.getText().toString().trim())) {
            Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.TXT_MSG_EVENT_NAME_MISSING), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

        } else {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail_notification.this);
            } catch (Exception e) {

            }
            GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
            // The progress dialog opened just above is closed by customAlert in the error and
            // over-limit branches, and by the save path's own callbacks otherwise.
            getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
                @Override
                public void done(DatabaseError e, int maleCount, int femaleCount) {
                    if (e == null) {


                        try {
                            noofmaletext.setText("Number of Males (" + maleCount + " joined)");
                            nooffemaletext.setText("Number of Females (" + femaleCount + " joined)");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                        // The three branches reduce to the larger of the two counts: 3 males and 4
                        // females give 4, and equal counts give that shared value.
                        int count = maleCount;
                        if (maleCount > femaleCount) {
                            count = maleCount;
                        } else if (femaleCount > maleCount) {
                            count = femaleCount;
                        } else {
                            count = femaleCount;
                        }

                        // Lowering the target below the joined count is refused. With 4 joined and
                        // a target of 3 the alert shows; with a target of 4 or more the save goes
                        // ahead.
                        if (count > Integer.parseInt(femalecount.getText().toString())) {

                            customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.maxnoofuseraddes), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

                        } else {

                            setSaveEvent();
                        }


                    } else {

                        customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                    }
                }
            });

        }
    }

    /**
     * Rebuilds shukEvent from the widgets and overwrites the whole event node with setValue, so
     * every field of the loaded object is written back, changed or not. The scheduled time is
     * kept, createdAt and updatedAt both take the current time, and userId becomes the current
     * user.
     */
    public void setSaveEvent() {

        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();

        shukEvent.setName(editTextEventName.getText().toString().trim());

        if (editTextDescription.getText().toString().trim().length() > 0) {
            shukEvent.setDesc(editTextDescription.getText().toString().trim());
        } else {
            shukEvent.setDesc("");
        }
        // The start is left as loaded, while the end time below is derived from selectedTime,
        // which equals that start unless the picker replaced it.
        shukEvent.setScheduledTime(shukEvent.getScheduledTime());
        shukEvent.setMaxAge(MaxAge);
        shukEvent.setMinAge(MinAge);
        shukEvent.setNumberOfFemales(Integer.parseInt(femalecount.getText().toString()));
        // Both targets come from the female counter, which the plus and minus handlers keep equal
        // to the male counter.
        shukEvent.setNumberOfMales(Integer.parseInt(femalecount.getText().toString()));
        shukEvent.setPushSent(false);
        shukEvent.setRadius(distanceRane);
        shukEvent.setSessionDuration(Integer.parseInt(sessioncount.getText().toString()));
        shukEvent.setUserId(Constant.currentUser.getUid());

        shukEvent.setCreatedAt(Constant.getCurrentTime());
        shukEvent.setUpdatedAt(Constant.getCurrentTime());

        // A result of 0 means selectedTime is 0, so no end time can be derived and nothing is
        // written.
        long time = eventEndTime();
        if (time == 0) {
            Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.pleaseselectcorrecttime), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            shukEvent.setEndTime(time);


            // The field is assigned here so that join-failure handlers later in the same session
            // remove this event node.
            ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid());
            firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid()).setValue(shukEvent, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError e, DatabaseReference databaseReference) {
                    if (e == null) {

                        // EventList.addEvent is a static flag that every successful change in this
                        // class sets before its closing alert.
                        EventList.addEvent = true;


                        customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.successfully_saved), getResources().getString(R.string.ok), getResources().getString(R.string.success));


                    } else {
                        try {

                            Constant.hideProgressDialog(progressDialog);


                        } catch (Exception e1) {

                        }
                        Constant.customAlert(Admin_MemberEventDetail_notification.this, e.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                    }
                }
            });

        }

    }

    /**
     * Returns the end time in seconds: the start plus one session and one 15-second gap for each
     * round, with as many rounds as the per-gender target. Example: a start of 1,000,000 ms, 5 per
     * gender and 3-minute sessions give 1,000 + 900 + 75 = 1,975. This matches the layout in
     * createEventSession, which counts a gap after every round, including the last one.
     */
    public long eventEndTime() {
        long time = 0;
        if (selectedTime != 0) {
            int numbers = Integer.parseInt(femalecount.getText().toString());
            int secondsSession = (Integer.parseInt(sessioncount.getText().toString()) * numbers) * 60;
            int secondsgap = 15 * numbers;
            time = ((selectedTime / 1000) + secondsSession + secondsgap);
        }
        return time;

    }

    /**
     * Local version of the alert. It hides the progress dialog, shows a one-button dialog, and
     * finishes the activity when OK is tapped, so any message routed here ends the screen. If
     * building the dialog throws, the error is only printed and the screen stays open.
     */
    public void customAlert(Context context, String msgText, String buttonname, String alerttext) {
        try {

            Constant.hideProgressDialog(progressDialog);


        } catch (Exception e) {

        }

        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Back cannot dismiss the dialog, so OK is the only way out, and OK always finishes
            // the activity.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.customdialogwithonebutton);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(alerttext);

            TextView msg = (TextView) dialog.findViewById(R.id.msg);
            msg.setText(msgText);

            Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
            okbtn.setText(buttonname);

            okbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();

                }


            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void sendNotification() {

    }

    /**
     * Container of the join-room button. checkMailFemaleCount shows it only near the start and
     * only for users whose record is not marked left; LeaveBYMember hides it.
     */
    RelativeLayout joinBtnLayoput;

    /**
     * Join flow that runs after the time and age checks. CanJoinUser decides, from the user id and
     * this event's start and end, whether joining is allowed. Then the joined counts are fetched,
     * and the user's gender slot must still have room before saveUserEvent writes the membership.
     */
    public void joinedBymember() {

        CanJoinUser canJoinUser = new CanJoinUser();
        canJoinUser.canJoin(Constant.getCurrentUser().getUid(), shukEvent.getScheduledTime(), shukEvent.getEndTime(), new CanJoinUser.CanJoinCallback() {
            @Override
            public void done(DatabaseError e, boolean canJoin) {

                if (canJoin) {

                    GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
                    getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
                        @Override
                        public void done(DatabaseError e, int maleCount, int femaleCount) {
                            if (e == null) {

                                try {
                                    noofmaletext.setText("Number of Males (" + maleCount + " joined)");
                                    nooffemaletext.setText("Number of Females (" + femaleCount + " joined)");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }


                                // A slot is free while the joined count is below the target. With
                                // a target of 5 and 4 males joined, a male may join; at 5 joined
                                // he gets the alert. A gender that matches neither constant takes
                                // no branch.
                                if (Constant.getCurrentUser().getGender() == Constant.male) {
                                    if (maleCount < shukEvent.getNumberOfMales()) {
                                        saveUserEvent(shukEvent.getUid());
                                    } else {
                                        customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.allrequiredmalecomplate), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                    }
                                } else if (Constant.getCurrentUser().getGender() == Constant.female) {
                                    if (femaleCount < shukEvent.getNumberOfFemales()) {
                                        saveUserEvent(shukEvent.getUid());
                                    } else {
                                        customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.allrequiredfemalecomplate), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                    }
                                }
                            } else {
                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e1) {

                                }
                                Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

                            }
                        }
                    });

                } else {
                    try {

                        Constant.hideProgressDialog(progressDialog);


                    } catch (Exception e1) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.already_schudle), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }

            }
        });

    }

    /**
     * First of two chained writes. It stores the user-side record under userEventsNode/user/event,
     * with owner_member privilege for the creator and member privilege otherwise, and on success
     * calls saveShukhEventUser to write the event-side record. Name and description come from the
     * screen, and the start comes from selectedTime in seconds. On failure it removes the node
     * held in ShukEventfirebaseDatabase and shows the error.
     */
    public void saveUserEvent(final String EventIDNotification) {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukhUserEvent shukhUserEvent = new ShukhUserEvent();
        shukhUserEvent.setEventId(EventIDNotification);
        shukhUserEvent.setLeft(false);

        if (shukEvent.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
            shukhUserEvent.setPrivilege(Constant.owner_member);
        } else {
            shukhUserEvent.setPrivilege(Constant.member);
        }

        shukhUserEvent.setUserId(Constant.getCurrentUser().getUid());
        shukhUserEvent.setName(editTextEventName.getText().toString().trim());
        shukhUserEvent.setDesc(editTextDescription.getText().toString().trim());


        // selectedTime is in milliseconds, so dividing by 1000 gives seconds; 1,975,000 ms is
        // stored as 1,975.
        shukhUserEvent.setScheduledTime(selectedTime / 1000);


        // Kept in the field so that saveShukhEventUser can delete this record if the second write
        // fails.
        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification);
        firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification).setValue(shukhUserEvent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError e, DatabaseReference databaseReference) {
                if (e == null) {

                    saveShukhEventUser(EventIDNotification);

                } else {

                    ShukEventfirebaseDatabase.removeValue();
                    try {

                        Constant.hideProgressDialog(progressDialog);


                    } catch (Exception e1) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail_notification.this, e.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });

    }

    /**
     * Removes the event node and the current user's two membership records. The removals start
     * without completion listeners, so the success alert shows at once whatever their outcome.
     * Records belonging to other members are not touched here.
     */
    public void DeleteBYAdmin() {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid());

        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());

        ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid()).child(Constant.getCurrentUser().getUid());

        ShukEventfirebaseDatabase.removeValue();
        ShukhUserEventfirebaseDatabase.removeValue();
        ShukhEventUserfirebaseDatabase.removeValue();

        EventList.addEvent = true;
        customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.successfully_delete), getResources().getString(R.string.ok), getResources().getString(R.string.success));

    }

    /**
     * Cancels every local reminder stored for this event, then removes the member's two records.
     * The local database work has its own catch, so a failure there still lets the database
     * removals run.
     */
    public void LeaveBYMember() {

        try {
            LocalNotificationID localNotificationID = new LocalNotificationID(Admin_MemberEventDetail_notification.this);

            try {
                localNotificationID.open();

            } catch (Exception ec) {
                ec.printStackTrace();
            }


            // The first column of each row is a request code that JoinEventNotification used for a
            // reminder. Passing it to cancelNotification rebuilds the matching PendingIntent, so
            // the alarm can be found and cancelled.
            Cursor c = localNotificationID.getid(shukEvent.getUid());

            if (c.getCount() > 0) {


                while (c.moveToNext()) {
                    int id = c.getInt(0);
                    cancelNotification(id);
                }
            }
            c.close();
            localNotificationID.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();


        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());

        ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid()).child(Constant.getCurrentUser().getUid());

        ShukhUserEventfirebaseDatabase.removeValue();
        ShukhEventUserfirebaseDatabase.removeValue();

        EventList.addEvent = true;
        // The member can no longer enter the chat rounds from this screen, although the closing
        // alert ends the screen anyway.
        joinBtnLayoput.setVisibility(View.GONE);
        customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.successfully_leave), getResources().getString(R.string.ok), getResources().getString(R.string.success));
    }

    /**
     * Rewrites the event the same way setSaveEvent does, except that the scheduled time comes from
     * selectedTime in seconds, so a date chosen in the picker is applied. It writes only the event
     * node and leaves the membership records alone.
     */
    public void LeaveBYAdmin() {

        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        shukEvent.setName(editTextEventName.getText().toString().trim());

        if (editTextDescription.getText().toString().trim().length() > 0) {
            shukEvent.setDesc(editTextDescription.getText().toString().trim());
        } else {
            shukEvent.setDesc("");
        }
        shukEvent.setScheduledTime(selectedTime / 1000);
        shukEvent.setMaxAge(MaxAge);
        shukEvent.setMinAge(MinAge);
        shukEvent.setNumberOfFemales(Integer.parseInt(femalecount.getText().toString()));
        shukEvent.setNumberOfMales(Integer.parseInt(femalecount.getText().toString()));
        shukEvent.setPushSent(false);
        shukEvent.setRadius(distanceRane);
        shukEvent.setSessionDuration(Integer.parseInt(sessioncount.getText().toString()));
        shukEvent.setUserId(Constant.currentUser.getUid());

        shukEvent.setCreatedAt(Constant.getCurrentTime());
        shukEvent.setUpdatedAt(Constant.getCurrentTime());

        long time = eventEndTime();
        if (time == 0) {
            Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.pleaseselectcorrecttime), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            shukEvent.setEndTime(time);


            ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid());
            firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid()).setValue(shukEvent, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError e, DatabaseReference databaseReference) {
                    if (e == null) {

                        EventList.addEvent = true;


                        customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.successfully_saved), getResources().getString(R.string.ok), getResources().getString(R.string.success));


                    } else {
                        try {

                            Constant.hideProgressDialog(progressDialog);


                        } catch (Exception e1) {

                        }
                        Constant.customAlert(Admin_MemberEventDetail_notification.this, e.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                    }
                }
            });

        }

    }

    /**
     * Leave path for the creator. Instead of deleting anything, it rewrites the user-side record
     * with only_owner privilege, and saveShukhEventUserBYadmin then rewrites the event-side record
     * the same way. Both records remain, now marked only_owner rather than owner_member.
     */
    public void saveUserEventBYadmin(final String EventIDNotification) {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukhUserEvent shukhUserEvent = new ShukhUserEvent();
        shukhUserEvent.setEventId(EventIDNotification);
        shukhUserEvent.setLeft(false);

        // The privilege is fixed here, unlike saveUserEvent, which picks owner_member or member by
        // comparing the creator with the current user.
        shukhUserEvent.setPrivilege(Constant.only_owner);

        shukhUserEvent.setUserId(Constant.getCurrentUser().getUid());
        shukhUserEvent.setName(editTextEventName.getText().toString().trim());
        shukhUserEvent.setDesc(editTextDescription.getText().toString().trim());


        shukhUserEvent.setScheduledTime(selectedTime / 1000);


        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification);
        firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification).setValue(shukhUserEvent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError e, DatabaseReference databaseReference) {
                if (e == null) {

                    saveShukhEventUserBYadmin(EventIDNotification);

                } else {


                    try {

                        Constant.hideProgressDialog(progressDialog);


                    } catch (Exception e1) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail_notification.this, e.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });

    }

    /**
     * Second write of the join. It stores the user's id, the event id, gender and privilege under
     * eventUsersNode/event/user. On success it schedules the reminder and shows the joined alert.
     * On failure it removes the node held in ShukEventfirebaseDatabase and the user-side record
     * written by saveUserEvent.
     */
    public void saveShukhEventUser(final String EventIDNotification) {

        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();

        final ShukhEventUser shukhEventUser = new ShukhEventUser();
        shukhEventUser.setUserId(Constant.getCurrentUser().getUid());
        shukhEventUser.setEventId(EventIDNotification);
        shukhEventUser.setGender(Constant.getCurrentUser().getGender());

        // The same privilege rule as saveUserEvent, so the two records of one join always agree.
        if (shukEvent.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
            shukhEventUser.setPrivilege(Constant.owner_member);
        } else {
            shukhEventUser.setPrivilege(Constant.member);
        }


        firebaseDatabase.child(Constant.eventUsersNode).
                child(EventIDNotification).
                child(Constant.getCurrentUser().getUid()).
                setValue(shukhEventUser, new DatabaseReference.CompletionListener() {

                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference arg1) {
                        if (error == null) {

                            // reminder 90 seconds before the event starts
                            long reminderTime = shukEvent.getScheduledTime() - 90;

                            // JoinEventNotification multiplies by 1000, so an event at 10,000 s
                            // gets its alarm at 9,910,000 ms.
                            JoinEventNotification(reminderTime);

                            EventList.addEvent = true;

                            customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.successfully_joined), getResources().getString(R.string.ok), getResources().getString(R.string.success));


                        } else {
                            ShukEventfirebaseDatabase.removeValue();
                            ShukhUserEventfirebaseDatabase.removeValue();

                            try {

                                Constant.hideProgressDialog(progressDialog);


                            } catch (Exception e1) {

                            }
                            Constant.customAlert(Admin_MemberEventDetail_notification.this, error.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        }

                    }

                });
    }

    /**
     * Second write of the creator's leave. On success it cancels the event's stored reminders and
     * shows the leave alert. On failure it removes the user-side record that saveUserEventBYadmin
     * just rewrote, so that record ends up deleted rather than restored.
     */
    public void saveShukhEventUserBYadmin(final String EventIDNotification) {

        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();

        final ShukhEventUser shukhEventUser = new ShukhEventUser();
        shukhEventUser.setUserId(Constant.getCurrentUser().getUid());
        shukhEventUser.setEventId(EventIDNotification);
        shukhEventUser.setGender(Constant.getCurrentUser().getGender());
        shukhEventUser.setPrivilege(Constant.only_owner);

        // Assigned before the write. The failure branch below uses ShukhUserEventfirebaseDatabase,
        // which saveUserEventBYadmin set.
        ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).
                child(EventIDNotification).
                child(Constant.getCurrentUser().getUid());

        firebaseDatabase.child(Constant.eventUsersNode).
                child(EventIDNotification).
                child(Constant.getCurrentUser().getUid()).
                setValue(shukhEventUser, new DatabaseReference.CompletionListener() {

                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference arg1) {
                        if (error == null) {

                            EventList.addEvent = true;

                            try {
                                LocalNotificationID localNotificationID = new LocalNotificationID(Admin_MemberEventDetail_notification.this);

                                try {
                                    localNotificationID.open();

                                } catch (Exception ec) {
                                    ec.printStackTrace();
                                }


                                Cursor c = localNotificationID.getid(shukEvent.getUid());

                                if (c.getCount() > 0) {


                                    while (c.moveToNext()) {
                                        int id = c.getInt(0);
                                        cancelNotification(id);
                                    }
                                }
                                c.close();
                                localNotificationID.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.successfully_leave), getResources().getString(R.string.ok), getResources().getString(R.string.success));


                        } else {


                            ShukhUserEventfirebaseDatabase.removeValue();

                            try {

                                Constant.hideProgressDialog(progressDialog);


                            } catch (Exception e1) {

                            }
                            Constant.customAlert(Admin_MemberEventDetail_notification.this, error.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        }

                    }

                });
    }

    // pairs every entry of the first list with a rotating entry of the second, one list of pairs per round
    public ArrayList<ArrayList<String>> combinationsOfMales(ArrayList<String> males, ArrayList<String> females) {
        // Example with m0..m2 and f0..f2: round 0 is m0-f0, m1-f1, m2-f2; round 1 is m0-f1, m1-f2,
        // m2-f0; round 2 is m0-f2, m1-f0, m2-f1. Every male meets every female exactly once. The
        // second list needs at least as many entries as the first, because its index runs up to
        // the first list's size.
        ArrayList<ArrayList<String>> sessions = new ArrayList<>();

        int totalCount = males.size();
        int startingIndex = 0;
        for (int i = 0; i < totalCount; i++) {
            int j = 0;
            int femaleIndex = startingIndex;

            ArrayList<String> session = new ArrayList<>();
            for (j = 0; j < totalCount; j++) {
                // Wrapping the female index back to 0 produces the rotation; without it, round 1
                // would read past the end of the female list.
                if (femaleIndex >= totalCount) {
                    femaleIndex = 0;
                }

                // Pairs are joined with a comma, and createEventSession splits on that comma, so
                // the ids themselves must not contain commas.
                String pair = males.get(j) + "," + females.get(femaleIndex);
                session.add(pair);

                femaleIndex++;
            }

            startingIndex++;
            sessions.add(session);
        }


        return sessions;
    }

    /**
     * Builds the chat schedule. It proceeds only when the collected ids total the event's targets.
     * It pairs every male with every female in rotating rounds, gives each pair a fresh chat key,
     * and writes the list of rounds under eventChatSessionNode/event in a single setValue. On
     * success it copies the event into EventChat's static fields and opens the chat screen.
     */
    public void createEventSession() {


        // A mismatch stops here with an alert; for instance, targets of 3 and 3 with only 5 ids
        // copied.
        if (shukEvent.getNumberOfFemales() + shukEvent.getNumberOfMales() != feMaleids.size() + maleIds.size()) {

            Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


        } else {

            // The male list is passed as the first argument, so each pair string starts with an
            // id from maleIds and ends with one from feMaleids. The number of rounds equals
            // maleIds.size().
            ArrayList<ArrayList<String>> sessions = combinationsOfMales(maleIds, feMaleids);

            // Rounds are laid out back to back from the scheduled start, in seconds.
            long startingTime = shukEvent.getScheduledTime();
            long endTime = 0;

            // One map per round. Chat keys map to the pair's entries, and startTime and endTime
            // keys sit in the same map. A list is written, which the database stores as children
            // keyed 0, 1, 2 and so on.
            ArrayList<HashMap> serverSessions = new ArrayList<>();
            for (ArrayList<String> session : sessions) {
                HashMap<String, Object> sessionInfo = new HashMap<String, Object>();
                for (String pair : session) {
                    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();

                    // push().getKey() creates a unique key on the client without writing anything;
                    // here it only names this pair's chat.
                    String chatId = firebaseDatabase.child(Constant.eventChatSessionNode).push().getKey();

                    // The first part is the male id and the second the female id, following the
                    // argument order of combinationsOfMales.
                    String[] users = pair.split(",");
                    String maleID = users[0];
                    String femaleID = users[1];

                    // Each pair maps both user ids to their gender and to a left flag that starts
                    // false.
                    HashMap<String, Object> info = new HashMap<>();
                    HashMap<String, Object> jsonObjectMale = new HashMap<>();

                    try {
                        jsonObjectMale.put("gender", Constant.male);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObjectMale.put("left", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    HashMap<String, Object> jsonObjectFeMale = new HashMap<>();

                    try {
                        jsonObjectFeMale.put("gender", Constant.female);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObjectFeMale.put("left", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        info.put(maleID, jsonObjectMale);
                        info.put(femaleID, jsonObjectFeMale);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        sessionInfo.put(chatId, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                // Example with a start of 1,000 s and 3-minute sessions: round 0 runs from 1,000
                // to 1,180, and round 1 starts 15 seconds later at 1,195 and ends at 1,375.
                endTime = startingTime + (shukEvent.getSessionDuration() * 60);
                try {
                    sessionInfo.put("startTime", startingTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    sessionInfo.put("endTime", endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                serverSessions.add(sessionInfo);
                // 15 second gap between sessions
                startingTime = endTime + 15;
            }


            // All rounds go out in one write, so the schedule is either stored whole or the error
            // alert shows.
            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            firebaseDatabase
                    .child(Constant.eventChatSessionNode)
                    .child(shukEvent.getUid())
                    .setValue(serverSessions, new DatabaseReference.CompletionListener() {


                        @Override
                        public void onComplete(DatabaseError databaseError,
                                               DatabaseReference databaseReference) {
                            if (databaseError == null) {
                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {

                                }

                                // These statics are set before EventChat starts, because its
                                // intent carries no extras.
                                EventChat.eventID = shukEvent.getUid();
                                EventChat.shukEvent = shukEvent;
                                goTOChatScreen();
                            } else {

                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {

                                }
                                Constant.customAlert(Admin_MemberEventDetail_notification.this, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                            }

                        }
                    });


        }
    }

    /**
     * Starts EventChat with an intent that carries no extras, so callers set EventChat.eventID and
     * EventChat.shukEvent first.
     */
    public void goTOChatScreen() {

        Intent in = new Intent(Admin_MemberEventDetail_notification.this, EventChat.class);

        startActivity(in);

    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Refreshes the two joined-count labels. On an error the labels keep their previous text.
     */
    public void MailFemaleCount() {
        GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
        getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
            @Override
            public void done(DatabaseError e, int maleCount, int femaleCount) {
                if (e == null) {

                    try {
                        noofmaletext.setText("Number of Males (" + maleCount + " joined)");
                        nooffemaletext.setText("Number of Females (" + femaleCount + " joined)");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });


    }

    /**
     * Schedules the reminder alarm for a time given in seconds. A new LocalNotificationID row for
     * this event supplies the request code, so each join gets its own PendingIntent, which
     * LeaveBYMember or the creator's leave can cancel later. If the local database throws, id
     * stays 0 and that code is used.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void JoinEventNotification(long Timeset) {

        long id = 0;
        try {
            LocalNotificationID localNotificationID = new LocalNotificationID(Admin_MemberEventDetail_notification.this);

            try {
                localNotificationID.open();

            } catch (Exception ec) {
                ec.printStackTrace();
            }


            // The returned row id becomes the PendingIntent request code; the cast to int below
            // keeps only its low 32 bits.
            id = localNotificationID.insertNotification(shukEvent.getUid());
            localNotificationID.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");
        notificationIntent.putExtra("EventID", shukEvent.getUid());
        notificationIntent.putExtra("admin", Admin);
        notificationIntent.putExtra("owner_member", owner_member);
        // The extras carry the event id, the admin flag and the privilege to the receiver of the
        // broadcast. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has
        // the same request code.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, (int) id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 15);

        // setExact needs API 19, hence @TargetApi(KITKAT). RTC_WAKEUP fires at a wall-clock time in
        // milliseconds and wakes the device.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, Timeset * 1000, broadcast);


    }

    /**
     * Rebuilds an intent with the same action and category as JoinEventNotification. PendingIntent
     * matching ignores extras, so the request code alone selects which alarm is cancelled.
     */
    public void cancelNotification(int id) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");

        PendingIntent broadcast = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(broadcast);
    }

    /**
     * Handles the creator's Leave button. After reading the time in the background, it allows
     * leaving only while the start is at least kEventTimeDifferenceForLeave minutes away, and then
     * continues in saveUserEventBYadmin.
     */
    private class getTimeforLeaveBYAdmin extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail_notification.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (currentTime > 0) {

                // The comparison is in seconds. If the setting were 10 minutes with now at 9,000
                // s, an event at 9,600 s or later could still be left, and one at 9,599 s could
                // not.
                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForLeave * 60))) {
                    saveUserEventBYadmin(shukEvent.getUid());

                } else {

                    customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.sorryleavecannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }

            } else {
                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            }


        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }
    }

    /**
     * Handles the Delete button with the same time check, using kEventTimeDifferenceForDelete,
     * before DeleteBYAdmin runs. A time of 0 or less from SecureDate ends in the unable-time
     * alert, which closes the screen.
     */
    private class getTimeforDeleteByAdmin extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail_notification.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (currentTime > 0) {

                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForDelete * 60))) {

                    DeleteBYAdmin();

                } else {

                    customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.deletesorrycannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }

            } else {
                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            }


        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }


    }

    /**
     * Handles the member's Leave button. It is checked against kEventTimeDifferenceForLeave, and
     * then LeaveBYMember runs.
     */
    private class getTimeforLeaveBYMember_Admin extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail_notification.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (currentTime > 0) {

                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForLeave * 60))) {
                    LeaveBYMember();
                } else {

                    customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.sorryleavecannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }

            } else {
                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            }


        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }
    }

    /**
     * Join path for the admin button when owner_member does not match. It requires the start to be
     * at least kEventTimeDifferenceForJoin minutes away and the current user's age to lie inside
     * the event's age range before joinedBymember runs.
     */
    private class getTimeforJoinEventByadmin extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail_notification.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (currentTime > 0) {
                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForJoin * 60))) {


                    // Both bounds are inclusive: with a range of 18 to 30, ages 18 and 30 pass and
                    // 31 fails.
                    if (shukEvent.getMinAge() <= Constant.getCurrentUser().getAge() && shukEvent.getMaxAge() >= Constant.getCurrentUser().getAge()) {

                        joinedBymember();

                    } else {

                        try {

                            Constant.hideProgressDialog(progressDialog);


                        } catch (Exception e) {

                        }
                        Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.agealert), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                    }

                } else {
                    customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.sorrycannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }

            } else {
                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            }


        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }
    }

    String eventID = "";

    /**
     * Decides whether the join-room button shows. While canJoin reports the start is still more
     * than the leave window away, nothing changes. After that, if both genders have reached their
     * targets, the ids are copied for createEventSession, and the button shows only inside the
     * join window for users whose record is not marked left. If a target is unmet, the not-started
     * layout shows instead.
     */
    public void checkMailFemaleCount() {
        GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
        getMale_femaleCount.getmaleFemaleArray(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCountArray() {
            @Override
            public void done(DatabaseError e, ArrayList<String> maleIDsArray, ArrayList<String> femaleIDsArray) {

                if (e == null) {


                    // canJoin also refreshes currentTime, which the join-window test below reads.
                    if (canJoin()) {

                    } else {


                        if (shukEvent.getNumberOfFemales() <= femaleIDsArray.size() && shukEvent.getNumberOfMales() <= maleIDsArray.size()) {


                            feMaleids.clear();
                            maleIds.clear();

                            // Both lists are indexed by the female list's length, so the male list
                            // must hold at least as many ids.
                            for (int i = 0; i < femaleIDsArray.size(); i++) {

                                feMaleids.add(femaleIDsArray.get(i));

                                maleIds.add(maleIDsArray.get(i));

                            }
                            // Still outside the join window, so there is nothing to enter yet and
                            // both layouts stay hidden.
                            if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForJoin * 60))) {
                                joinBtnLayoput.setVisibility(View.GONE);
                                notstartlayout.setVisibility(View.GONE);
                            } else {

                                DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                                Query queryRefiner = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());
                                queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        try {
                                            // A missing record yields null, so the lookup throws
                                            // and the catch shows the button; a missing left flag
                                            // fails its unboxing the same way. A left flag of
                                            // false also shows the button. Only a left flag of
                                            // true hides it.
                                            HashMap<String, Object> membership = (HashMap<String, Object>) dataSnapshot.getValue();

                                            if ((Boolean) membership.get("left")) {


                                                joinBtnLayoput.setVisibility(View.GONE);
                                                notstartlayout.setVisibility(View.GONE);


                                            } else {

                                                joinBtnLayoput.setVisibility(View.VISIBLE);
                                                notstartlayout.setVisibility(View.GONE);
                                            }
                                        } catch (Exception ec) {
                                            joinBtnLayoput.setVisibility(View.VISIBLE);
                                            notstartlayout.setVisibility(View.GONE);
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });


                            }


                        } else {
                            joinBtnLayoput.setVisibility(View.GONE);
                            notstartlayout.setVisibility(View.VISIBLE);
                        }


                    }


                }
            }
        });
    }

    /**
     * Returns true while the start is more than kEventTimeDifferenceForLeave minutes ahead,
     * reading SecureDate synchronously on the calling thread. If the setting were 10 minutes with
     * now at 9,000 s, an event at 9,601 s would give true and one at 9,600 s false.
     */
    public boolean canJoin() {
        currentTime = SecureDate.getInstance().getDate().getTime();
        long currentTimeInt = (currentTime / 1000);

        long startTime = shukEvent.getScheduledTime();

        long comtime = currentTimeInt + (Constant.kEventTimeDifferenceForLeave * 60);

        if (comtime < startTime) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Makes sure a user profile is cached before the event loads. When none is cached, it takes
     * the signed-in Firebase user and loads the profile first through checkIfNewUser.
     */
    public void getEvent() {
        if (Constant.getCurrentUser() == null) {
            final FirebaseAuth mAuth = Constant.getFirebaseAuth();

            final FirebaseUser currentUser = mAuth.getCurrentUser();
            checkIfNewUser(currentUser);

        } else {
            GetData();
        }

    }

    /**
     * Runs once the event is loaded. It seeds selectedTime, attaches every listener, locks the
     * edit controls, starts the background time check and fills the widgets. setText runs after
     * the task is started but before the task's onPostExecute, so onPostExecute decides the final
     * control state.
     */
    public void GetValue() {

        // Defaults that setText overwrites with the event's own age bounds at the end of this
        // method.
        ageRange.setSelectedMinValue(18);
        ageRange.setSelectedMaxValue(70);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);
        Date scheduledDate = new Date();

        // The stored seconds become milliseconds, the unit that eventEndTime and the save paths
        // expect.
        selectedTime = shukEvent.getScheduledTime() * 1000;
        scheduledDate.setTime(selectedTime);

        c.setTime(scheduledDate);
        df2.format(c.getTime());


        Rangeseekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(final RangeSeekBar bar, final Object minValue, final Object maxValue) {
                // Caps the radius at 100 even though the bar reaches 101, so dragging to 101 snaps
                // back to 100.
                if (Integer.parseInt(maxValue.toString()) > 99) {
                    Rangeseekbar.setSelectedMaxValue(100);
                    distanceRane = 100;

                } else {
                    distanceRane = Integer.parseInt(maxValue.toString());
                }
            }
        });
        ageRange.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(final RangeSeekBar bar, final Object minValue, final Object maxValue) {
                // Minimums below 17 snap the thumb and MinAge to 18, while MaxAge takes the
                // dragged value. Maximums above 99 snap to 99 without updating MinAge. Otherwise
                // both values follow the thumbs. Example: dragging to 16 and 40 leaves 18 and 40.
                if (Integer.parseInt(minValue.toString()) < 17) {
                    MinAge = Integer.parseInt(minValue.toString());
                    MaxAge = Integer.parseInt(maxValue.toString());
                    ageRange.setSelectedMinValue(18);
                    MinAge = 18;

                } else if (Integer.parseInt(maxValue.toString()) > 99) {
                    ageRange.setSelectedMaxValue(99);
                    MaxAge = 99;
                } else {
                    MinAge = Integer.parseInt(minValue.toString());
                    MaxAge = Integer.parseInt(maxValue.toString());

                }

            }
        });


        // The male and female buttons drive the same handlers, which keep the two counts equal.
        maleplusbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMalePlus();
            }
        });
        femaleplusbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMalePlus();
            }
        });

        maleminusbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaleMinus();
            }
        });
        femaleminusbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaleMinus();
            }
        });

        sessionplusbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSessionPlus();
            }
        });

        sessionminusbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSessionMinus();
            }
        });

        eventtime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Saving always passes the checks in getValidations before anything is written.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidations();
            }
        });


        deletebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, which reads the time again before deciding.
                new getTimeforDeleteByAdmin().execute("");
            }
        });

        LeaveMember.setText("Leave");
        LeaveMember.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new getTimeforLeaveBYMember_Admin().execute("");
            }
        });

        // owner_member decides what this button does, matching the Leave or Join label set in
        // getTimeforCheckTheJoinOption.
        joinbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner_member == Constant.owner_member) {
                    new getTimeforLeaveBYAdmin().execute("");
                } else {
                    new getTimeforJoinEventByadmin().execute("");
                }
            }
        });

        JoinRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckEventRoomSeesion checkEventRoomSeesion = new CheckEventRoomSeesion();
                // needsSchedule true builds the chat sessions first. Otherwise the sessions are taken as
                // existing and the chat opens directly if time remains.
                checkEventRoomSeesion.getEventRoom(shukEvent.getUid(), new CheckEventRoomSeesion.getEventSession() {
                    @Override
                    public void done(DatabaseError e, boolean needsSchedule) {

                        // The progress dialog opened here is closed in both outcomes of the
                        // schedule write in createEventSession. On a count mismatch, that method
                        // alerts without closing the dialog here.
                        if (needsSchedule) {
                            try {
                                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail_notification.this);
                            } catch (Exception ec) {

                            }
                            createEventSession();
                        } else {


                            // currentTime holds seconds from here on, and every other reader
                            // reloads it before use. Entry is allowed only while more than 16
                            // seconds remain: with the end at 2,000 s, 1,983 passes and 1,984 is
                            // refused.
                            currentTime = SecureDate.getInstance().getDate().getTime();

                            currentTime = (currentTime / 1000);

                            if ((currentTime + 16) < shukEvent.getEndTime()) {

                                EventChat.eventID = shukEvent.getUid();
                                EventChat.shukEvent = shukEvent;
                                goTOChatScreen();
                            } else {
                                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.yourtimehasbeengone), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

                            }
                        }

                    }
                });


            }
        });

        backbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Locks editing until the background check decides; setText applies the same lock again.
        femaleminusbtn.setVisibility(View.INVISIBLE);
        femaleplusbtn.setVisibility(View.INVISIBLE);
        sessionminusbtn.setVisibility(View.INVISIBLE);
        sessionplusbtn.setVisibility(View.INVISIBLE);
        maleplusbtn.setVisibility(View.INVISIBLE);
        maleminusbtn.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        ageRange.setEnabled(false);
        ageRange.setSelected(false);
        Rangeseekbar.setEnabled(false);
        Rangeseekbar.setSelected(false);
        editTextEventName.setEnabled(false);
        editTextDescription.setEnabled(false);
        eventtime.setEnabled(false);
        eventtime.setClickable(false);

        try {
            // Started before setText and MailFemaleCount, but its onPostExecute cannot run until
            // this method returns to the main thread's loop.
            getTimeforCheckTheJoinOption task1 = new getTimeforCheckTheJoinOption();
            task1.execute("");

        } catch (Exception e) {
            e.printStackTrace();
        }

        setText();
        MailFemaleCount();
        try {
            hideSoftKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Date picker callback. Dates less than one hour ahead of the device clock are refused and
     * leave selectedTime unchanged. Accepted dates set selectedTime in milliseconds and update the
     * shown text. Example: with the clock at 0, 3,599,999 ms is refused and 3,600,000 ms is
     * accepted.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            try {

                SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);
                String currentDateandTime = df2.format(date);

                long oneHrLater = (System.currentTimeMillis() + (1000 * 60 * 60));

                if (date.getTime() < oneHrLater) {
                    Constant.customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.your_Selected_date_must_beone_hour_later), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

                } else {
                    // Changes only the local start. LeaveBYAdmin and eventEndTime read it, while
                    // setSaveEvent keeps the stored start.
                    selectedTime = date.getTime();
                    eventtime.setText(currentDateandTime);
                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDateTimeCancel() {
            Toast.makeText(Admin_MemberEventDetail_notification.this, "Canceled", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Loads the profile under userNode/uid once, caches it in Constant.currentUser and continues
     * to GetData. A missing profile or a cancelled read hides the progress dialog and ends the
     * screen through customAlert.
     */
    public void checkIfNewUser(final FirebaseUser user) {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        firebaseDatabase.child(Constant.userNode).child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    // Later code reads the profile through Constant.getCurrentUser(), so it is
                    // cached before GetData runs.
                    Constant.currentUser = dataSnapshot.getValue(ShukhUser.class);
                    GetData();
                } else {

                    try {
                        Constant.hideProgressDialog(progressDialog);


                    } catch (Exception e1) {

                    }

                    customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    Constant.hideProgressDialog(progressDialog);


                } catch (Exception e) {

                }
                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

            }
        });
    }

    /**
     * Single read of eventNode/eventID. The progress dialog is hidden as soon as any answer
     * arrives. A node that does not exist deserializes to null and closes the screen through
     * customAlert; otherwise GetValue builds the UI.
     */
    public void GetData() {

        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.eventNode).child(eventID);

        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    Constant.hideProgressDialog(progressDialog);


                } catch (Exception e) {

                }

                // The static field is replaced before GetValue, so every handler GetValue attaches
                // sees this event.
                shukEvent = dataSnapshot.getValue(ShukEvent.class);

                if (shukEvent == null) {
                    customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

                } else {

                    GetValue();

                }


            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    Constant.hideProgressDialog(progressDialog);


                } catch (Exception e) {

                }
                customAlert(Admin_MemberEventDetail_notification.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

            }
        });
    }

}
