/*
 * Shows one event held in the static shukEvent and lets its creator edit, delete, leave or rejoin
 * it, while other members can leave it or enter its chat room. onCreate fills a locked form, and a
 * background time fetch then picks which button layout appears, whether the editing controls open
 * and whether the room button is offered. Each action starts an AsyncTask that reads a current
 * time off the main thread and compares it, in seconds, with the event's scheduledTime before any
 * Firebase write runs. Membership writes chain through completion listeners: the user-event entry
 * first, then the event-user entry, then a local alarm is set or cancelled. Most outcomes end in
 * customAlert, whose OK button closes the screen.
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
import com.TELLAVIA.firebase.ShukhUserEvent;
import com.TELLAVIA.pushServices.SendNotification;
import com.TELLAVIA.utils.CanJoinUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.GetMale_FemaleCount;
import com.TELLAVIA.utils.SecureDate;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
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

/**
 * The fields hold the views, the two intent flags, and the working values (MinAge, MaxAge,
 * distanceRane, selectedTime) that the save paths copy into shukEvent. The three DatabaseReference
 * fields remember the last nodes written, so a later failure callback can remove them.
 */
public class Admin_MemberEventDetail extends FragmentActivity {
    /**
     * Set to this instance in onCreate; being static, it keeps pointing at the activity until it
     * is reassigned.
     */
    public static Context context;
    TransparentProgressDialog progressDialog;
    RangeSeekBar ageRange;
    RangeSeekBar Rangeseekbar;
    private ImageView maleminusbtn, maleplusbtn, sessionplusbtn, sessionminusbtn, femaleminusbtn, femaleplusbtn;
    TextView malecount, femalecount, sessioncount;
    Button deletebtn;
    TextView eventtime;
    ImageView saveButton;
    TextView backbtn;
    LinearLayout adminbuttonlayout, memberbuttonlayout;
    Button JoinRoomButton;
    TextView noofmaletext, nooffemaletext;
    DatabaseReference ShukEventfirebaseDatabase, ShukhUserEventfirebaseDatabase, ShukhEventUserfirebaseDatabase;
    EditText editTextEventName;
    EditText editTextDescription;
    Button joinbtn, LeaveMember;

    private SimpleDateFormat mFormatter = new SimpleDateFormat("MMMM dd yyyy hh:mm aa");
    /**
     * Event start in milliseconds. onCreate seeds it from scheduledTime, which is in seconds,
     * times 1000, and eventEndTime, saveUserEvent and LeaveBYAdmin divide it back to seconds. A
     * value of 0 makes eventEndTime return 0, which the save paths treat as an invalid time.
     */
    long selectedTime;
    /**
     * The caller must assign this before the activity starts, because onCreate dereferences it at
     * once. The save paths change this same object in place before writing it, so the caller sees
     * the edits too.
     */
    public static ShukEvent shukEvent;
    /**
     * Overwritten in onCreate from the "admin" extra, which is false when absent. It decides
     * whether the editing controls can open and is forwarded in the reminder alarm's intent.
     */
    boolean Admin = true;
    /**
     * Radius written back to the event. The radius bar's listener keeps it within 1..100, and
     * setText reloads it from the event.
     */
    int distanceRane = 10;
    RelativeLayout notstartlayout;
    int MinAge;
    int MaxAge;
    /**
     * Privilege passed in the intent, defaulting to Constant.owner_member. When it equals that
     * value, the creator's button reads Leave and leaving is offered; otherwise the button offers
     * Join.
     */
    int owner_member;
    /**
     * Shared by all tasks and callbacks. Each SecureDate fetch stores milliseconds here, but the
     * join-room handler divides it in place to seconds, and it stays in seconds until the next
     * fetch. checkMailFemaleCount divides it by 1000 again and relies on canJoin having just
     * refreshed it.
     */
    long currentTime = 0;
    RelativeLayout joinBtnLayoput;

    /**
     * Filled by checkMailFemaleCount with the joined user IDs once both quotas are met, and read
     * by createEventSession to build the pairs. Both lists are cleared before each refill, so
     * repeated checks do not duplicate IDs.
     */
    ArrayList<String> maleIds = new ArrayList<>();
    ArrayList<String> feMaleids = new ArrayList<>();

    ArrayList<String> joinedUSerID = new ArrayList<>();

    /**
     * Date picker callback. For a date at least an hour ahead, it stores the millisecond time in
     * selectedTime and shows it formatted with Constant.DateFormat. An earlier date raises an
     * alert and leaves selectedTime as it was. Any exception is only printed.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            try {
                SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);
                String currentDateandTime = df2.format(date);
                // the selected date must be at least one hour ahead
                long time = System.currentTimeMillis() + 60 * 60 * 1000;
                if (date.getTime() < time) {
                    Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.your_Selected_date_must_beone_hour_later), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                } else {
                    selectedTime = date.getTime();
                    eventtime.setText(currentDateandTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
            Toast.makeText(Admin_MemberEventDetail.this, "Canceled", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.adminmembereditdetail);
        Rangeseekbar = (RangeSeekBar) findViewById(R.id.rangeseekbar);
        // Assigned before any listener or task can run, so the static reference is valid whenever
        // those callbacks fire.
        context = Admin_MemberEventDetail.this;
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

        // Hidden until the time check decides whether this user sees the creator's buttons or the
        // member's.
        memberbuttonlayout.setVisibility(View.GONE);
        joinBtnLayoput = (RelativeLayout) findViewById(R.id.joinbtnlayoput);

        JoinRoomButton = (Button) findViewById(R.id.joinroombutton);

        Admin = getIntent().getBooleanExtra("admin", false);
        // Read before any task starts, because the join button's click handler and the time check
        // both branch on it.
        owner_member = getIntent().getIntExtra("owner_member", Constant.owner_member);

        ageRange = (RangeSeekBar) findViewById(R.id.ageRange);
        // Default age bounds. setText replaces them with the event's own values a few steps later.
        ageRange.setSelectedMinValue(18);
        ageRange.setSelectedMaxValue(70);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);

        Date a = new Date();
        // scheduledTime is stored in seconds; multiplying it by 1000 gives the millisecond form
        // that selectedTime keeps.
        selectedTime = shukEvent.getScheduledTime() * 1000;

        a.setTime(selectedTime);
        c.setTime(a);
        String dateText = df2.format(c.getTime());

        // The radius bar runs from 1 to 101, a range set in setText. Any maximum above 99 snaps to
        // 100, so dragging to 101 leaves both the bar and distanceRane at 100, while 40 is taken
        // as is. The lower thumb is ignored.
        Rangeseekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                if (Integer.parseInt(maxValue.toString()) > 99) {
                    Rangeseekbar.setSelectedMaxValue(100);
                    distanceRane = 100;
                } else {
                    distanceRane = Integer.parseInt(maxValue.toString());
                }
            }
        });
        // Ages are clamped, not rejected. A minimum under 17, such as 16, snaps back to 18 and
        // MinAge becomes 18, while MaxAge takes the upper thumb as is. A maximum over 99 snaps to
        // 99. Only one bound is clamped per call, so when the minimum is clamped the maximum is
        // stored unclamped.
        ageRange.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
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

        // Both plus buttons call setMalePlus and both minus buttons call setMaleMinus. Each of
        // those handlers writes the same value to the male and female labels.
        maleplusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMalePlus();
            }
        });
        femaleplusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMalePlus();
            }
        });


        maleminusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaleMinus();
            }
        });
        femaleminusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaleMinus();
            }
        });


        // Session length changes by one minute per tap, within the limits kept by setSessionPlus
        // and setSessionMinus.
        sessionplusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSessionPlus();
            }
        });
        sessionminusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSessionMinus();
            }
        });

        eventtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Nothing is written here. getValidations checks the time, the name and the joined counts
        // before setSaveEvent runs.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidations();
            }
        });
        // The delete task fetches a current time first and deletes only if the event is far enough
        // ahead.
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getTimeforDeleteByAdmin().execute("");
            }
        });

        // Members see this button labelled Leave. Its task checks the leave window before
        // LeaveBYMember removes the membership.
        LeaveMember.setText("Leave");
        LeaveMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getTimeforLeaveBYMember_Admin().execute("");
            }
        });

        // The creator's button branches on the privilege passed in. A creator who is also a member
        // leaves but stays recorded as owner only. Otherwise the creator joins like any member,
        // subject to the join window and the age check.
        joinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner_member == Constant.owner_member) {
                    new getTimeforLeaveBYAdmin().execute("");
                } else {
                    new getTimeforJoinEventByadmin().execute("");
                }
            }
        });


        // CheckEventRoomSeesion reports whether this event's chat sessions still need scheduling.
        // If they do, they are built from maleIds and feMaleids and the chat opens after the
        // write. If not, the chat opens only while more than 16 seconds remain. Example: with
        // endTime T, a time of T-20 enters because T-4 < T, while T-10 gets the time-gone alert.
        JoinRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckEventRoomSeesion checkEventRoomSeesion = new CheckEventRoomSeesion();
                checkEventRoomSeesion.getEventRoom(shukEvent.getUid(), new CheckEventRoomSeesion.getEventSession() {
                    @Override
                    public void done(DatabaseError e, boolean needsSchedule) {
                        if (needsSchedule) {
                            try {
                                // Shown before the session build because createEventSession hides
                                // it only in its write callback.
                                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail.this);
                            } catch (Exception ee) {

                            }
                            createEventSession();
                        } else {
                            // Converted to seconds here to compare with endTime. The shared field
                            // then holds seconds until the next SecureDate fetch.
                            currentTime = SecureDate.getInstance().getDate().getTime();
                            currentTime = currentTime / 1000;
                            if ((currentTime + 16) < shukEvent.getEndTime()) {
                                // EventChat reads these statics when it starts, so they must be
                                // set before goTOChatScreen.
                                EventChat.eventID = shukEvent.getUid();
                                EventChat.shukEvent = shukEvent;
                                goTOChatScreen();
                            } else {
                                Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.yourtimehasbeengone), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                            }
                        }
                    }
                });

            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Everything starts locked. setText repeats the same locks, and only the time check can
        // unlock them.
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


        // Created before any task runs, because the action tasks show this dialog in onPreExecute
        // and their result paths hide it.
        progressDialog = new TransparentProgressDialog(Admin_MemberEventDetail.this, R.drawable.borderimg);
        // The task's onPostExecute runs on the main thread only after onCreate returns, so setText
        // and MailFemaleCount below have already filled the form by then.
        try {
            new getTimeforCheckTheJoinOption().execute("");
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
     * Copies the event into the form and into the working fields distanceRane, MinAge and MaxAge,
     * so a save without edits writes back the loaded values. It then locks all editing controls.
     * The !Admin block repeats the same locks, leaving out the save button.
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
        Rangeseekbar.setSelectedMinValue(1);
        Rangeseekbar.setSelectedMaxValue(shukEvent.getRadius());
        // The range is set after the thumbs. Its upper end of 101 lets the thumb pass 99, and the
        // listener then snaps it to 100.
        Rangeseekbar.setRangeValues(1, 101);

        MinAge = shukEvent.getMinAge();
        MaxAge = shukEvent.getMaxAge();

        try {
            Date date = (new Date(shukEvent.getScheduledTime() * 1000L)); // *1000 is to convert seconds to milliseconds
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
     * Reads the count from the female label only and writes the incremented value to both labels,
     * capping at 10, so a tap at 10 changes nothing. The text must parse as an integer; setText
     * writes the event's numbers there.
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
     * Lowers both labels by one with a floor of 2, so a count of 2 cannot drop to 1.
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
     * Session length in minutes, since eventEndTime and createEventSession multiply it by 60.
     * Capped at 5.
     */
    public void setSessionPlus() {
        int Count = Integer.parseInt(sessioncount.getText().toString());
        if (Count < 5) {
            Count = Count + 1;
            sessioncount.setText("" + Count);
        }
    }

    /**
     * Floor of 2 minutes; a tap at 2 changes nothing.
     */
    public void setSessionMinus() {
        int Count = Integer.parseInt(sessioncount.getText().toString());
        if (Count > 2) {
            Count = Count - 1;
            sessioncount.setText("" + Count);
        }
    }

    /**
     * Refuses any change once the event is less than an hour away, comparing the current time plus
     * one hour against scheduledTime, both in milliseconds. It then requires a non-blank name.
     * Next it fetches the live joined counts, refreshes the labels, and blocks the save if more
     * users of either gender have joined than the new per-gender count.
     */
    public void getValidations() {
        long time = System.currentTimeMillis() + 60 * 60 * 1000;
        if (time > shukEvent.getScheduledTime() * 1000) {
            Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.canntchnahe), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            if (TextUtils.isEmpty(editTextEventName.getText().toString().trim())) {
                Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.TXT_MSG_EVENT_NAME_MISSING), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            } else {
                try {
                    // Shown before the asynchronous count read. customAlert hides it on every
                    // outcome of the callback.
                    Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail.this);
                } catch (Exception e) {

                }
                GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
                getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
                    @Override
                    public void done(DatabaseError error, int maleCount, int femaleCount) {
                        if (error == null) {
                            try {
                                noofmaletext.setText("Number of Males" + " " + "(" + maleCount + " joined" + ")");
                                nooffemaletext.setText("Number of Females" + " " + "(" + femaleCount + " joined" + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // When the counts tie, mostJoined keeps maleCount, which equals either
                            // count.
                            int mostJoined = maleCount;
                            if (maleCount > femaleCount) {
                                mostJoined = maleCount;
                            } else if (femaleCount > maleCount) {
                                mostJoined = femaleCount;
                            }
                            // Example: 4 males and 6 females joined with the count set to 5 gives
                            // mostJoined 6 > 5, so the max-users alert shows and the screen closes
                            // without saving.
                            if (mostJoined > Integer.parseInt(femalecount.getText().toString())) {
                                customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.maxnoofuseraddes), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                            } else {
                                setSaveEvent();
                            }
                        } else {
                            customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        }
                    }
                });
            }
        }
    }


    /**
     * Copies the form into shukEvent and replaces the whole event node with setValue, so every
     * stored field takes this object's value. Both per-gender numbers come from the female label,
     * the current user becomes the event's userId, and createdAt and updatedAt are both reset to
     * now. On success EventList.addEvent is set true and customAlert closes the screen.
     */
    public void setSaveEvent() {
        {
            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            shukEvent.setName(editTextEventName.getText().toString().trim());

            // A blank description is stored as an empty string rather than left at its earlier
            // value.
            if (editTextDescription.getText().toString().trim().length() > 0) {
                shukEvent.setDesc(editTextDescription.getText().toString().trim());
            } else {
                shukEvent.setDesc("");
            }


            // The stored start time is kept; selectedTime from the date picker is not copied here.
            shukEvent.setScheduledTime(shukEvent.getScheduledTime());
            shukEvent.setMaxAge(MaxAge);
            shukEvent.setMinAge(MinAge);
            shukEvent.setNumberOfFemales(Integer.parseInt(femalecount.getText().toString()));
            shukEvent.setNumberOfMales(Integer.parseInt(femalecount.getText().toString()));
            // pushSent is reset on every save, whatever it held before.
            shukEvent.setPushSent(false);
            shukEvent.setRadius(distanceRane);
            shukEvent.setSessionDuration(Integer.parseInt(sessioncount.getText().toString()));
            shukEvent.setUserId(Constant.currentUser.getUid());
            shukEvent.setCreatedAt(Constant.getCurrentTime());
            shukEvent.setUpdatedAt(Constant.getCurrentTime());

            // 0 means selectedTime was never set; see eventEndTime.
            long eventendTime = eventEndTime();
            if (eventendTime == 0) {
                Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.pleaseselectcorrecttime), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            } else {
                shukEvent.setEndTime(eventEndTime());
                // Remembered so later failure paths can remove this node.
                ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid());
                firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid()).setValue(shukEvent, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                        if (firebaseError == null) {
                            EventList.addEvent = true;
                            customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.successfully_saved), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                        } else {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            Constant.customAlert(Admin_MemberEventDetail.this, firebaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        }
                    }
                });
            }
        }
    }


    /**
     * Returns the end time in seconds. For N pairs and S-minute sessions, it adds N sessions of
     * S*60 seconds and N gaps of 15 seconds to the start. Example: a start of 1000 s, N = 5 and S
     * = 3 gives 900 + 75, so 1975. This is 15 seconds after the last round built by
     * createEventSession ends, since that schedule adds no gap after the last round.
     */
    public long eventEndTime() {
        long endTime = 0;
        if (selectedTime != 0) {
            // One label serves as N because the male and female counts are written equal.
            int numberOfPersons = Integer.parseInt(femalecount.getText().toString()); // both male and female count
            int totalChatSessionTime = (Integer.parseInt(sessioncount.getText().toString()) * numberOfPersons) * 60;
            int totalGapBetweenEachSession = numberOfPersons * 15;
            endTime = (selectedTime / 1000) + (totalChatSessionTime + totalGapBetweenEachSession);

        }
        return endTime;
    }

    /**
     * Hides the progress dialog first, since the paths that end here may have shown it. It then
     * shows a one-button dialog that back presses and outside taps cannot dismiss. OK dismisses
     * the dialog and finishes the activity, so every call ends the screen once the user confirms.
     */
    public void customAlert(final Context context, String msgText, String buttonname, String alerttext) {
        try {
            Constant.hideProgressDialog(progressDialog);
        } catch (Exception e) {

        }
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Non-cancelable, so the only way out is OK, which also closes the activity.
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

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void sendNotification() {
    }

    /**
     * Join flow. CanJoinUser is first asked about the current user with the event's start and end
     * times, and a false answer shows the already-scheduled alert. Otherwise the live joined
     * counts are fetched, and the user joins only while their own gender's quota has room.
     * Example: with 5 males required and 4 joined, a male joins; with 5 joined, he is refused. The
     * writes start in saveUserEvent.
     */
    public void joinedBymember() {

        CanJoinUser canJoinUser = new CanJoinUser();
        canJoinUser.canJoin(Constant.getCurrentUser().getUid(), shukEvent.getScheduledTime(),shukEvent.getEndTime(), new CanJoinUser.CanJoinCallback() {
            @Override
            public void done(DatabaseError error, boolean canJoin) {
                if (canJoin) {
                    GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
                    getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
                        @Override
                        public void done(DatabaseError error, int maleCount, int femaleCount) {
                            if (error == null) {
                                try {
                                    noofmaletext.setText("Number of Males" + " " + "(" + maleCount + " joined" + ")");
                                    nooffemaletext.setText("Number of Females" + " " + "(" + femaleCount + " joined" + ")");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only the male and female constants lead to a join or a quota
                                // alert.
                                if (Constant.getCurrentUser().getGender() == Constant.male) {
                                    if (maleCount < shukEvent.getNumberOfMales()) {
                                        saveUserEvent(shukEvent.getUid());
                                    } else {
                                        customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.allrequiredmalecomplate), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                    }
                                } else if (Constant.getCurrentUser().getGender() == Constant.female) {
                                    if (femaleCount < shukEvent.getNumberOfFemales()) {
                                        saveUserEvent(shukEvent.getUid());
                                    } else {
                                        customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.allrequiredfemalecomplate), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                    }
                                }
                            } else {
                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {

                                }
                                Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                            }
                        }
                    });
                } else {
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.already_schudle), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }

    /**
     * First of two writes that record a membership: the user's own entry under
     * userEventsNode/uid/eventId, holding the event's name, description and start time in seconds.
     * The privilege is owner_member when the current user created the event, and member otherwise.
     * The per-event entry in saveShukhEventUser is written only after this write succeeds.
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
        // selectedTime is in milliseconds, so it is divided by 1000 to match the seconds that
        // scheduledTime uses.
        shukhUserEvent.setScheduledTime(selectedTime / 1000);
        // Remembered so saveShukhEventUser can delete this entry if the second write fails.
        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification);
        firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification).setValue(shukhUserEvent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                if (firebaseError == null) {
                    saveShukhEventUser(EventIDNotification);

                } else {
                    ShukEventfirebaseDatabase.removeValue();
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail.this, firebaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }

    /**
     * Deletion happens entirely inside getUSerIDS_forNotificationSend, which notifies the other
     * members before removing the nodes.
     */
    public void DeleteBYAdmin() {
        getUSerIDS_forNotificationSend(shukEvent.getUid(), shukEvent.getName());


    }

    /**
     * Cancels every reminder alarm this device scheduled for the event, using the request codes
     * stored in LocalNotificationID, then removes both membership entries. A local database
     * failure is printed and does not stop the removal.
     */
    public void LeaveBYMember() {
        try {
            LocalNotificationID localNotificationID = new LocalNotificationID(this);
            try {
                localNotificationID.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Cursor cursor = localNotificationID.getid(shukEvent.getUid());
            // Each row's first column is a request code that JoinEventNotification used for a
            // PendingIntent.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int ID = cursor.getInt(0);
                    cancelNotification(ID);
                }
            }
            cursor.close();
            localNotificationID.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        //Delete node
        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());
        ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid()).child(Constant.getCurrentUser().getUid());
        // Neither removal is awaited. The success alert and the screen close follow without
        // waiting for the server's answer.
        ShukhUserEventfirebaseDatabase.removeValue();
        ShukhEventUserfirebaseDatabase.removeValue();

        EventList.addEvent = true;
        // Hides the room button straight away, so the screen no longer offers it while the alert
        // is showing.
        joinBtnLayoput.setVisibility(View.GONE);
        customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.successfully_leave), getResources().getString(R.string.ok), getResources().getString(R.string.success));
    }


    /**
     * Writes the form back to the event the same way setSaveEvent does, except that the start time
     * comes from selectedTime converted to seconds.
     */
    public void LeaveBYAdmin() {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        {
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

            // As in setSaveEvent, a selectedTime of 0 makes this 0 and stops the write.
            long eventendTime = eventEndTime();
            if (eventendTime == 0) {
                Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.pleaseselectcorrecttime), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            } else {
                shukEvent.setEndTime(eventEndTime());
                ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid());
                firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid()).setValue(shukEvent, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                        if (firebaseError == null) {
                            EventList.addEvent = true;
                            customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.successfully_saved), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                        } else {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            Constant.customAlert(Admin_MemberEventDetail.this, firebaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        }
                    }
                });
            }
        }
    }


    /**
     * Creator's leave. The creator's user-event entry is rewritten with privilege only_owner
     * rather than removed, so both of the creator's entries stay in place under that privilege.
     * Once this write succeeds, saveShukhEventUserBYadmin rewrites the per-event entry the same
     * way.
     */
    public void saveUserEventBYadmin(final String EventIDNotification) {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukhUserEvent shukhUserEvent = new ShukhUserEvent();
        shukhUserEvent.setEventId(EventIDNotification);
        shukhUserEvent.setLeft(false);
        shukhUserEvent.setPrivilege(Constant.only_owner);

        shukhUserEvent.setUserId(Constant.getCurrentUser().getUid());
        shukhUserEvent.setName(editTextEventName.getText().toString().trim());
        shukhUserEvent.setDesc(editTextDescription.getText().toString().trim());
        shukhUserEvent.setScheduledTime(selectedTime / 1000);
        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification);
        firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(EventIDNotification).setValue(shukhUserEvent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                if (firebaseError == null) {
                    saveShukhEventUserBYadmin(EventIDNotification);
                } else {
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail.this, firebaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }


    /**
     * Second membership write, under eventUsersNode/eventId/uid. It stores the user's gender and
     * applies the same privilege rule as saveUserEvent. On success it schedules a reminder and
     * closes the screen with the joined message. On failure it deletes the user-event entry that
     * saveUserEvent wrote, hides the dialog and shows the error.
     */
    public void saveShukhEventUser(final String EventIDNotification) {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukhEventUser shukhEventUser = new ShukhEventUser();
        shukhEventUser.setUserId(Constant.getCurrentUser().getUid());
        shukhEventUser.setEventId(EventIDNotification);
        shukhEventUser.setGender(Constant.getCurrentUser().getGender());
        if (shukEvent.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
            shukhEventUser.setPrivilege(Constant.owner_member);
        } else {
            shukhEventUser.setPrivilege(Constant.member);
        }

        firebaseDatabase.child(Constant.eventUsersNode).child(EventIDNotification).child(Constant.getCurrentUser().getUid()).setValue(shukhEventUser, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                if (firebaseError == null) {
                    // Both values are in seconds, so the reminder fires 90 seconds before the
                    // start. Example: a start of 10000 s sets the alarm for 9910 s.
                    long notiTime = shukEvent.getScheduledTime() - 90;
                    JoinEventNotification(notiTime);

                    EventList.addEvent = true;
                    customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.successfully_joined), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                } else {
                    ShukEventfirebaseDatabase.removeValue();
                    ShukhUserEventfirebaseDatabase.removeValue();
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail.this, firebaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }

    /**
     * Rewrites the creator's per-event entry as only_owner. On success it cancels the reminder
     * alarms stored for this event, the same way LeaveBYMember does, and closes the screen with
     * the leave message. On failure it removes the user-event entry just written by
     * saveUserEventBYadmin.
     */
    public void saveShukhEventUserBYadmin(final String EventIDNotification) {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukhEventUser shukhEventUser = new ShukhEventUser();
        shukhEventUser.setUserId(Constant.getCurrentUser().getUid());
        shukhEventUser.setEventId(EventIDNotification);
        shukhEventUser.setGender(Constant.getCurrentUser().getGender());

        shukhEventUser.setPrivilege(Constant.only_owner);
        // Remembered alongside the user-event reference, so both of the creator's entries can be
        // reached later.
        ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).child(EventIDNotification).child(Constant.getCurrentUser().getUid());
        firebaseDatabase.child(Constant.eventUsersNode).child(EventIDNotification).child(Constant.getCurrentUser().getUid()).setValue(shukhEventUser, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                if (firebaseError == null) {

                    EventList.addEvent = true;

                    try {
                        LocalNotificationID localNotificationID = new LocalNotificationID(Admin_MemberEventDetail.this);
                        try {
                            localNotificationID.open();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Cursor cursor = localNotificationID.getid(shukEvent.getUid());
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                int ID = cursor.getInt(0);
                                cancelNotification(ID);
                            }
                        }
                        cursor.close();
                        localNotificationID.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.successfully_leave), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                } else {
                    ShukhUserEventfirebaseDatabase.removeValue();
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                    Constant.customAlert(Admin_MemberEventDetail.this, firebaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }

    /**
     * Fetches a current time from SecureDate off the main thread, then chooses the layouts on the
     * main thread. The creator sees the admin buttons and the save button; everyone else sees the
     * member layout. For an admin, the editing controls open only if the event's start, as
     * scheduledTime*1000 ms, is not yet past.
     */
    private class getTimeforCheckTheJoinOption extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {


            // The result is handed over through the shared currentTime field, not through the
            // return value.
            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // A non-positive SecureDate result falls back to the device clock in milliseconds.
            if (currentTime <= 0) {
                currentTime = System.currentTimeMillis();
            }
            if (currentTime > 0) {
                // The creator is identified by the event's userId, not by the admin extra; the
                // admin extra governs only the editing controls below.
                if (shukEvent.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                    saveButton.setVisibility(View.VISIBLE);
                    adminbuttonlayout.setVisibility(View.VISIBLE);
                    memberbuttonlayout.setVisibility(View.GONE);
                    // Only a creator who is also a member gets Leave and the room check; otherwise
                    // the button offers Join and no room check runs.
                    if (owner_member == Constant.owner_member) {
                        joinbtn.setText("Leave");
                        checkMailFemaleCount();
                    } else {
                        joinbtn.setText("Join");
                    }
                } else {
                    // Non-creators always get the room check.
                    checkMailFemaleCount();
                    adminbuttonlayout.setVisibility(View.GONE);
                    memberbuttonlayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                }

                if (Admin) {/// if current user is admin
                    if (currentTime > 0) {
                        // Example: an event at 5000 s is compared as 5000000 ms. A current time of
                        // 5000001 ms locks the form, while 4999999 ms unlocks it.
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
                getUSerIDS_forNotification(shukEvent.getUid());
            } else {
                customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Allows deletion only while the event starts at least kEventTimeDifferenceForDelete minutes
     * after now. Both sides are in seconds, so with that constant at K, an event at T can be
     * deleted while now ≤ T - 60K.
     */
    private class getTimeforDeleteByAdmin extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            try {
                // The dialog stays up until customAlert or the delete flow's alert hides it.
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {


            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (currentTime > 0) {
                // currentTime holds milliseconds here, fresh from doInBackground, so dividing by
                // 1000 gives seconds.
                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForDelete * 60))) {
                    DeleteBYAdmin();
                } else {
                    customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.deletesorrycannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            } else {
                customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Same time check against kEventTimeDifferenceForLeave, then the creator's leave through
     * saveUserEventBYadmin.
     */
    private class getTimeforLeaveBYAdmin extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {


            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (currentTime > 0) {
                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForLeave * 60))) {
                    saveUserEventBYadmin(shukEvent.getUid());
                } else {
                    customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.sorryleavecannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            } else {
                customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Join check for the creator: the join window must still be open, then the user's age must
     * fall within the event's bounds, inclusive at both ends. Example: for an event set to 25..35,
     * age 35 passes and age 36 gets the age alert.
     */
    private class getTimeforJoinEventByadmin extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {


            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (currentTime > 0) {
                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForJoin * 60))) {
                    if ((shukEvent.getMinAge() <= Constant.getCurrentUser().getAge()) && (shukEvent.getMaxAge() >= Constant.getCurrentUser().getAge())) {
                        joinedBymember();
                    } else {
                        try {
                            // This path uses Constant.customAlert, so the dialog is hidden
                            // explicitly first.
                            Constant.hideProgressDialog(progressDialog);
                        } catch (Exception e) {

                        }
                        Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.agealert), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                    }
                } else {
                    customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.sorrycannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            } else {
                customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * A member's leave: the same leave-window check as the creator's, then LeaveBYMember.
     */
    private class getTimeforLeaveBYMember_Admin extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            try {
                Constant.showProgressDialog(progressDialog, Admin_MemberEventDetail.this);
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {


            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (currentTime > 0) {
                if (shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForLeave * 60))) {
                    LeaveBYMember();
                } else {
                    customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.sorryleavecannot), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            } else {
                customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Decides whether the room button is offered. It acts only once the leave window has closed
     * (canJoin false), and then only if both quotas are filled; otherwise the not-started layout
     * shows. With full quotas it copies the joined IDs for createEventSession. While the join
     * window is still open it hides both layouts; after that, it shows the room button unless the
     * user's membership has left set to true.
     */
    public void checkMailFemaleCount() {
        GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
        getMale_femaleCount.getmaleFemaleArray(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCountArray() {
            @Override
            public void done(DatabaseError error, ArrayList<String> maleids, ArrayList<String> femaleids) {
                // A read error, or a time before the leave window, leaves the layouts as they are.
                if (error == null && !canJoin()) {
                    if ((shukEvent.getNumberOfFemales() <= femaleids.size()) && (shukEvent.getNumberOfMales() <= maleids.size())) {
                        feMaleids.clear();
                        maleIds.clear();
                        // The loop runs over the female list and reads the male list at the same
                        // index, so it needs at least as many male IDs as female IDs.
                        for (int i = 0; i < femaleids.size(); i++) {
                            feMaleids.add(femaleids.get(i));
                            maleIds.add(maleids.get(i));
                        }

                        // canJoin has just refreshed currentTime in milliseconds, so dividing by
                        // 1000 gives seconds here.
                        if ((shukEvent.getScheduledTime() >= ((currentTime / 1000) + (Constant.kEventTimeDifferenceForJoin * 60)))) {
                            joinBtnLayoput.setVisibility(View.GONE);
                            notstartlayout.setVisibility(View.GONE);

                        } else {
                            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                            Query queryRefiner = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());
                            queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    try {
                                        // A missing entry gives a null map and an exception, which
                                        // the catch handles like an entry that has not left, so
                                        // the room button shows.
                                        HashMap<String, Object> membership = (HashMap<String, Object>) dataSnapshot.getValue();
                                        if ((boolean) membership.get("left")) {
                                            joinBtnLayoput.setVisibility(View.GONE);
                                            notstartlayout.setVisibility(View.GONE);
                                        } else {
                                            joinBtnLayoput.setVisibility(View.VISIBLE);
                                            notstartlayout.setVisibility(View.GONE);
                                        }

                                    } catch (Exception e) {
                                        joinBtnLayoput.setVisibility(View.VISIBLE);
                                        notstartlayout.setVisibility(View.GONE);
                                    }

                                }
                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });

                        }

                    } else {
                        // Shown while either quota is short, with the room button hidden.
                        joinBtnLayoput.setVisibility(View.GONE);
                        notstartlayout.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
    }

    /**
     * Refreshes currentTime from SecureDate in milliseconds and returns true while the event is
     * still more than kEventTimeDifferenceForLeave minutes away. Example: with that constant at
     * 10, an event at 5000 s gives true up to a current time of 4399 s and false from 4400 s.
     */
    public boolean canJoin() {
        currentTime = SecureDate.getInstance().getDate().getTime();
        long currentUTC = (currentTime / 1000);
        long eventUTC = (shukEvent.getScheduledTime());
        long comtime = currentUTC + Constant.kEventTimeDifferenceForLeave*60;
        if(comtime < eventUTC){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds a round-robin schedule. Round i pairs male j with female (i + j) mod n, where n is
     * the male count, so across n rounds each male meets each of the first n females once. For
     * three of each: round 0 is m0-f0, m1-f1, m2-f2; round 1 is m0-f1, m1-f2, m2-f0; round 2 is
     * m0-f2, m1-f0, m2-f1. The female list needs at least n entries.
     */
    public ArrayList<ArrayList<String>> combinationsOfMales(ArrayList<String> males, ArrayList<String> females) {
        ArrayList<ArrayList<String>> sessions = new ArrayList<>();

        int totalCount = males.size();

        int startingIndex = 0;

        for (int i = 0; i < totalCount; i++) {
            int maleIndex = 0;
            int femaleIndex = startingIndex;

            ArrayList<String> session = new ArrayList<>();

            for (int j = 0; j < totalCount; j++) {
                // Wraps the female index so each round starts one female further along.
                if (femaleIndex >= totalCount) {
                    femaleIndex = 0;
                }

                // Pairs travel as "maleId,femaleId" strings split on the comma later, so an ID
                // containing a comma would split wrongly.
                String pair = males.get(maleIndex) + "," + females.get(femaleIndex);
                session.add(pair);
                maleIndex++;
                femaleIndex++;
            }

            startingIndex++;
            sessions.add(session);
        }

        return sessions;
    }

    public void createEventSession() {
        // Runs only when the copied ID lists together hold exactly the event's total quota;
        // otherwise the technical-issue alert shows and nothing is written.
        if (((shukEvent.getNumberOfFemales() + shukEvent.getNumberOfMales()) == (feMaleids.size() + maleIds.size()))) {
            ArrayList<ArrayList<String>> sessions = combinationsOfMales(maleIds, feMaleids);
            long startingTime = shukEvent.getScheduledTime();

            ArrayList<HashMap> serverSessions = new ArrayList<>();

            // Each round becomes one map: a fresh chat key per pair, mapped to both users with
            // their gender and left=false, plus startTime and endTime in seconds. Rounds run back
            // to back. Example: with start S and 3-minute sessions, round 0 runs from S to S+180
            // and round 1 starts at S+195.
            for (ArrayList<String> session : sessions) {
                HashMap<String, Object> sessionInfo = new HashMap<>();
                for (String pair : session) {
                    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                    // push().getKey() only generates a unique key locally; nothing is written
                    // until the list is saved below.
                    String chatId = firebaseDatabase.child(Constant.eventChatSessionNode).push().getKey();
                    String[] parts = pair.split(",");
                    String maleID = parts[0];
                    String femaleID = parts[1];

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

                // Session length is in minutes, so it is multiplied by 60 to give seconds.
                long endTime = startingTime + shukEvent.getSessionDuration() * 60;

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

                // 15 second gap before the next session
                startingTime = endTime + 15;
            }

            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            // The whole list replaces the event's session node in one setValue, so a later call
            // overwrites any earlier schedule. The chat opens only after the server confirms the
            // write.
            firebaseDatabase.child(Constant.eventChatSessionNode).
                    child(shukEvent.getUid())
                    .setValue(serverSessions,
                            new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                    if (firebaseError == null) {
                                        try {
                                            Constant.hideProgressDialog(progressDialog);
                                        } catch (Exception e) {

                                        }
                                        EventChat.eventID = shukEvent.getUid();
                                        EventChat.shukEvent = shukEvent;
                                        goTOChatScreen();
                                    } else {
                                        try {
                                            Constant.hideProgressDialog(progressDialog);
                                        } catch (Exception e) {

                                        }
                                        Constant.customAlert(Admin_MemberEventDetail.this, firebaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                    }
                                }
                            });

        } else {
            Constant.customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.technicaliisue), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        }
    }

    /**
     * EventChat reads the static eventID and shukEvent, which every caller sets before calling
     * this.
     */
    public void goTOChatScreen() {
        Intent in = new Intent(this, EventChat.class);
        startActivity(in);

    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Refreshes only the joined-count labels; a read error leaves them unchanged.
     */
    public void MailFemaleCount() {
        GetMale_FemaleCount getMale_femaleCount = new GetMale_FemaleCount();
        getMale_femaleCount.getCount(shukEvent.getUid(), new GetMale_FemaleCount.getmaleCount() {
            @Override
            public void done(DatabaseError error, int maleCount, int femaleCount) {
                if (error == null) {
                    try {
                        noofmaletext.setText("Number of Males" + " " + "(" + maleCount + " joined" + ")");
                        nooffemaletext.setText("Number of Females" + " " + "(" + femaleCount + " joined" + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Records the event in LocalNotificationID and uses the returned row ID as the PendingIntent
     * request code, so each join gets its own alarm that cancelNotification can find later. If the
     * insert fails, the code stays 0. The alarm broadcasts the event ID and both flags at Timeset.
     * setExact needs API 19, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void JoinEventNotification(long Timeset) {
        long uniqueID = 0;
        try {
            LocalNotificationID localNotificationID = new LocalNotificationID(this);
            try {
                localNotificationID.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uniqueID = localNotificationID.insertNotification(shukEvent.getUid());
            localNotificationID.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The action and category here must match those in cancelNotification, or the alarm could
        // not be cancelled.
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");
        notificationIntent.putExtra("EventID", shukEvent.getUid());
        notificationIntent.putExtra("admin", Admin);
        notificationIntent.putExtra("owner_member", owner_member);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code rather than creating a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, (int) uniqueID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.SECOND, 15);

        // Timeset is in seconds
        am.setExact(AlarmManager.RTC_WAKEUP, Timeset * 1000, broadcast);
    }
    /**
     * Rebuilds the same action, category and request code as JoinEventNotification. Extras play no
     * part in PendingIntent matching, so this finds and cancels the alarm set there.
     */
    public void cancelNotification(int id) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");
        PendingIntent broadcast = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(broadcast);
    }

    public void getUSerIDS_forNotification(String EventId) {
    }

    /**
     * Reads every member of the event once and sends a cancellation push to each, skipping
     * only_owner entries and the current user. It then removes the event node and the current
     * user's two membership entries; other members' entries are not removed here. The same removal
     * runs when the read is cancelled, so the event is deleted even if no one could be notified.
     */
    public void getUSerIDS_forNotificationSend(String EventId, final String eventName) {
        try {
            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.eventUsersNode).child(EventId);
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            try {
                                ShukhEventUser shukhEventUser = postSnapshot.getValue(ShukhEventUser.class);
                                // Each child is parsed separately, so a malformed entry skips only
                                // that member.
                                if (shukhEventUser.getPrivilege() != Constant.only_owner) {
                                    try {
                                        // The current user is skipped so the creator, when also a
                                        // member, is not notified of their own deletion.
                                        if (!shukhEventUser.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                            SendNotification.pushNotificationInFirebase(shukhEventUser.getUserId(), "The Speed Dating event " + eventName + " you planned to attend has been cancelled by the event creator. Sorry.", "", EventId, Constant.notificationEventDelete);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                        // All three references are rebuilt here, so this removal does not depend
                        // on any earlier assignment.
                        ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid());
                        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());
                        ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid()).child(Constant.getCurrentUser().getUid());

                        // None of the removals is awaited; the success alert and the screen close
                        // follow at once.
                        ShukEventfirebaseDatabase.removeValue();
                        ShukhUserEventfirebaseDatabase.removeValue();
                        ShukhEventUserfirebaseDatabase.removeValue();
                        EventList.addEvent = true;
                        customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.successfully_delete), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(DatabaseError error) {
                    try {
                        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                        // Same removal as on a successful read, so a cancelled read still ends
                        // with the event deleted and the screen closed.
                        ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(shukEvent.getUid());
                        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());
                        ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid()).child(Constant.getCurrentUser().getUid());

                        ShukEventfirebaseDatabase.removeValue();
                        ShukhUserEventfirebaseDatabase.removeValue();
                        ShukhEventUserfirebaseDatabase.removeValue();
                        EventList.addEvent = true;
                        customAlert(Admin_MemberEventDetail.this, getResources().getString(R.string.successfully_delete), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }


}
