/*
 * Shows two tabbed lists read from Firebase Realtime Database: the current user's own events, and
 * open events they could join. Loading runs as a chain. onCreateView sets up the views 50 ms late,
 * then LongOperation reads the clock off the main thread. getMyEvent loads the user's events and
 * resets their reminder alarms, GetLocations finds the user's coordinates, and getOpenEvent
 * filters all events by start time, ownership, membership, age and distance. Each step uses what
 * the one before it stored in currentTime, myEventList and l. Tab taps start slide animations
 * whose listeners switch which list is visible.
 */
package com.TELLAVIA.ui;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.MyEventListAdapter;
import com.TELLAVIA.adapter.OpenEventListAdapter;
import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.dataBase.LocalNotificationID;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukHLocation;
import com.TELLAVIA.firebase.ShukhUserEvent;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.TELLAVIA.utils.SecureDate;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Most fields are filled by the delayed setup in onCreateView or by the load chain, not at
 * construction, so they stay null until those have run.
 */
public class EventList extends CustomFragment {

    View rootView;
    ImageView imageView,addbtn;
    LinearLayout pastlayout, openeventlayout, currentnoorderlayout, pastnoorderlayout;
    RelativeLayout myeventlayout;
    /**
     * Static, so these list views are shared by every instance of this fragment, and the views
     * bound last are the ones used.
     */
    static ListView myeventlist, openeventlist;
    Animation sleft, left, right, sright, tableft, tableft1, tabright, tabright1;
    TextView currentslider, pastslider, title;
    /**
     * Active tab. "0" shows the user's events and "1" the open events; the click handlers check it
     * so that tapping the tab already shown does nothing.
     */
    String selectedTab = "0";
    Context context;
    /**
     * Membership rows from the user-events node. Each eventId matches an event's uid, and this
     * list also goes to the adapter and is searched by isMyEvent and GetEventUser.
     */
    ArrayList<ShukhUserEvent> myEventList = new ArrayList<>();
    ArrayList<ShukEvent> openEventList = new ArrayList<>();
    /**
     * Full event records for the memberships whose end time is after the cutoff, sorted by end
     * time before they are shown.
     */
    ArrayList<ShukEvent> myEventListFilterd = new ArrayList<>();
    /**
     * Wall-clock time in milliseconds from SecureDate. It is 0 until LongOperation fills it, and
     * later steps read a value of 0 or less as the time being unknown.
     */
    long currentTime=0;
    /**
     * Counts the per-event queries that have answered, by success or cancel; when it reaches
     * myEventList.size() the batch is finished.
     */
    int count=0;
    /**
     * When this is true at onResume, the events are reloaded and the flag is cleared.
     */
    public static boolean addEvent=false;
    /**
     * User coordinates as [latitude, longitude]. GetLocations sets them before getOpenEvent
     * measures distances from them.
     */
    private ArrayList<Double> l;
    String g;
    TransparentProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eventlist, null);

        // View lookups, animations and listeners are set up 50 ms after the view is returned, so
        // until this runnable runs, every view and animation field is still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addEvent=false;

                left = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.left);
                progressDialog = new TransparentProgressDialog(getActivity(), R.drawable.borderimg);

                context = getActivity();
                sleft = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.sleft);
                 right = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.right);
                 sright = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.sright);
                 tableft = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.tableft);
                 tableft1 = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.tableft1);
                 tabright = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.tabright);
                tabright1 = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.tabright1);

                currentnoorderlayout = (LinearLayout) rootView.findViewById(R.id.currentnoorderlayout);

                pastnoorderlayout = (LinearLayout) rootView.findViewById(R.id.pastnoorderlayout);
                myeventlayout = (RelativeLayout) rootView.findViewById(R.id.myeventlayout);
                myeventlist = (ListView) rootView.findViewById(R.id.myeventlist);
                openeventlist = (ListView) rootView.findViewById(R.id.openeventlist);
                currentslider = (TextView) rootView.findViewById(R.id.pastslider);
                pastslider = (TextView) rootView.findViewById(R.id.currentslider);

                pastlayout = (LinearLayout) rootView.findViewById(R.id.pastlayout);

                openeventlayout = (LinearLayout) rootView.findViewById(R.id.openeventlayout);
                addbtn = (ImageView) rootView.findViewById(R.id.addbtn);
                addbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the add-event screen; this fragment reloads afterwards only
                        // through onResume and the addEvent flag.
                        startActivity(new Intent(getActivity(), AddEventScreen.class));
                    }
                });
                // sleft makes the user's events panel visible as it slides in, and left hides the
                // open list and its empty state once they have slid out.
                sleft.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        myeventlayout.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                left.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        openeventlist.setVisibility(View.GONE);
                        pastnoorderlayout.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // right hides the user's events panel after it slides out, and sright shows the
                // open list as it slides in, so both panels are on screen only while an animation
                // runs.
                right.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        myeventlayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                sright.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        openeventlist.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The two slider views swap their highlight. Going to the open tab, tabright
                // starts tableft on the other slider, which turns header_color, and currentslider
                // turns white at the end; tableft1 and tabright1 do the reverse for the first tab.
                tabright.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        pastslider.startAnimation(tableft);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        currentslider.setBackgroundColor(getResources().getColor(R.color.white));


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tableft.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        pastslider.setBackgroundColor(getResources().getColor(R.color.header_color));
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tableft1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        currentslider.setBackgroundColor(getResources().getColor(R.color.header_color));
                        pastslider.startAnimation(tabright1);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tabright1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        pastslider.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Start on the first tab with the open list and its empty state hidden, to match
                // selectedTab "0".
                openeventlist.setVisibility(View.GONE);
                pastnoorderlayout.setVisibility(View.GONE);
                selectedTab = "0";
                pastlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Slides the open list out and the user's events in. Without this guard, a
                        // tap on the tab already shown would replay the animations.
                        if (!selectedTab.equalsIgnoreCase("0")) {



                            openeventlist.startAnimation(left);
                            pastnoorderlayout.startAnimation(left);
                            myeventlayout.startAnimation(sleft);
                            currentslider.startAnimation(tableft1);


                            selectedTab = "0";
                        }
                    }
                });
                openeventlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same as the handler above, for the open events tab.
                        if (!selectedTab.equalsIgnoreCase("1")) {
                            myeventlayout.startAnimation(right);
                            openeventlist.startAnimation(sright);
                            pastnoorderlayout.startAnimation(sright);
                            currentslider.startAnimation(tabright);

                            selectedTab = "1";
                        }
                    }
                });
                // First load: read the time in the background, then start the getMyEvent chain.
                new LongOperation().execute("");

            }
        },50);

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reload only when asked, then clear the flag so later resumes don't fetch again.
        if (addEvent){
            new LongOperation().execute("");
            addEvent=false;
        }
    }
    /**
     * Loads the current user's memberships, then sends one query per membership for the matching
     * event and waits until every query has answered. The last answer, tracked by count, runs the
     * finishing step. That step sorts the events, cancels and deletes every stored reminder alarm,
     * sets new alarms for events not yet started, binds the adapter and moves on to GetLocations.
     * With no memberships an empty list is shown, and GetLocations still runs.
     */
    public void getMyEvent() {
        // Reset here because the finishing test compares count with the size of the new membership
        // list.
        count=0;
        try {
            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userEventsNode).child(Constant.
                    getCurrentUser().getUid());
            // Cleared before the async read so a reload doesn't add to the old rows.
            myEventList.clear();
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {

                public void onDataChange(DataSnapshot dataSnapshot) {
                    ShukhUserEvent shukhUserEvent;
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        shukhUserEvent = postSnapshot.getValue(ShukhUserEvent.class);
                        myEventList.add(shukhUserEvent);
                    }
                    if (myEventList.size() > 0) {
                        for (int idx = 0; idx < myEventList.size(); idx++) {
                            // Events are matched on their uid child equal to the membership's
                            // eventId. Each query answers on its own, in any order.
                            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.eventNode).orderByChild("uid").equalTo(myEventList.get(idx).getEventId());
                             myEventListFilterd.clear();

                            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {

                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Counted first, so this answer still counts if parsing below
                                    // throws.
                                    count = count + 1;
                                    try {
                                        ShukEvent shukEvent;
                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                            shukEvent = postSnapshot.getValue(ShukEvent.class);

                                            currentTime = SecureDate.getInstance().getDate().getTime();
                                            // Cutoff in seconds: now minus
                                            // kEventTimeDifferenceforMYevent hours. With a value
                                            // of 2 and now = 1,700,000,000,000 ms, it is
                                            // (1,700,000,000,000 − 7,200,000) / 1000 =
                                            // 1,699,992,800, and only events ending after that are
                                            // kept.
                                            long timetocompare = ((currentTime - (Constant.kEventTimeDifferenceforMYevent * 60 * 60 * 1000)) / 1000);

                                            if (shukEvent.getEndTime() > timetocompare) {
                                                myEventListFilterd.add(shukEvent);

                                            }

                                        }
                                        // True only for the last answer, so the finishing work
                                        // runs once per batch.
                                        if (myEventList.size() == count) {
                                            try {
                                                // Ascending end time, so the event that ends soonest
                                                // comes first.
                                                Collections.sort(myEventListFilterd, new endTimeComp());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // Cancels every alarm with a stored ID. Column 1 of
                                                // each stored row holds an event id, and getid
                                                // returns that event's rows, whose column 0 is the
                                                // request code used when the alarm was set.
                                                LocalNotificationID notificationid = new LocalNotificationID(getActivity());
                                                try {
                                                    notificationid.open();
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }

                                                Cursor allid = notificationid.getall();
                                                if (allid.moveToFirst()) {
                                                    do {
                                                        String event_id = allid.getString(1);
                                                        Cursor cursor = notificationid.getid(event_id);
                                                        if (cursor.getCount() > 0) {
                                                            // A new cursor sits before its first row, so
                                                            // moveToNext visits every row from the start.
                                                            while (cursor.moveToNext()) {

                                                                int notification_id = cursor.getInt(0);
                                                                cancelNotification(notification_id);
                                                            }
                                                        }
                                                        cursor.close();
                                                    } while (allid.moveToNext());
                                                }
                                                allid.close();
                                                notificationid.close();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            try {
                                                LocalNotificationID notificationid = new LocalNotificationID(getActivity());
                                                // Once their alarms are cancelled, the stored IDs
                                                // are cleared; JoinEventNotification below inserts
                                                // fresh rows.
                                                notificationid.DeleteAllID();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            try {
                                                    for (int i = 0; i < myEventListFilterd.size(); i++) {
                                                        ShukEvent shukevt = myEventListFilterd.get(i);
                                                        Long reminderTime = shukevt.getScheduledTime();
                                                        // remind 90 seconds before the scheduled start
                                                        reminderTime=reminderTime-90L;
                                                        // Only events whose start, in seconds, is still
                                                        // ahead get an alarm. An event 60 seconds away still
                                                        // qualifies even though its reminder time, 90
                                                        // seconds earlier, has passed, and setExact then
                                                        // fires right away.
                                                        if (shukevt.getScheduledTime() > (SecureDate.getInstance().getDate().getTime() / 1000)) {
                                                            boolean Admin = false;
                                                            // Admin is true when the current user created the
                                                            // event, and owner_member is the privilege from the
                                                            // matching membership row; both travel in the
                                                            // alarm's intent.
                                                            if (shukevt.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                                                Admin = true;
                                                            }
                                                            // GetEventUser returns null when no membership
                                                            // matches. The exception that follows is caught
                                                            // below, and it stops scheduling for the rest of the
                                                            // events.
                                                            int owner_member = GetEventUser(shukevt.getUid(), myEventList).getPrivilege();
                                                            JoinEventNotification(reminderTime, myEventListFilterd.get(i), Admin, owner_member);
                                                        }
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            // The adapter gets both lists: the filtered events and
                                            // the membership rows.
                                            MyEventListAdapter adapter = new MyEventListAdapter(myEventListFilterd, myEventList, context);
                                            myeventlist.setAdapter(adapter);
                                            // Reads the clock again if LongOperation left it at 0.
                                            // If it is still not positive, an alert is shown
                                            // instead of loading open events.
                                            if (currentTime<=0){
                                                currentTime = SecureDate.getInstance().getDate().getTime();
                                            }

                                            if (currentTime > 0) {
                                                GetLocations();
                                            } else {
                                                customAlert(getActivity(),
                                                        getResources().getString(R.string.unable_current_time),
                                                        getResources().getString(R.string.ok),
                                                        getResources().getString(R.string.alert));
                                            }

                                        }
                                    }catch (Exception e){

                                    }
                                    try {
                                        // Hidden after every answer, not only the last, so the
                                        // spinner goes away when the first query answers.
                                        Constant.hideProgressDialog(progressDialog);
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                    // A failed query still counts, so the batch can finish without
                                    // it.
                                    count = count + 1;

                                    // Same finishing work as the success path, so a batch whose
                                    // last answer is a failure still resets the alarms and the
                                    // list.
                                    if (myEventList.size() == count) {
                                        try {
                                            Collections.sort(myEventListFilterd, new endTimeComp());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            LocalNotificationID notificationid = new LocalNotificationID(getActivity());

                                            Cursor allid = notificationid.getall();
                                            if (allid.moveToFirst()) {
                                                do {
                                                    String event_id = allid.getString(1);
                                                    Cursor cursor = notificationid.getid(event_id);
                                                    if (cursor.getCount() > 0) {
                                                        while (cursor.moveToNext()) {

                                                            int notification_id = cursor.getInt(0);
                                                            cancelNotification(notification_id);
                                                        }
                                                    }
                                                    cursor.close();
                                                } while (allid.moveToNext());
                                            }
                                            allid.close();
                                            notificationid.close();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        try {
                                            LocalNotificationID notificationid = new LocalNotificationID(getActivity());
                                            notificationid.DeleteAllID();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            for (int i = 0; i < myEventListFilterd.size(); i++) {
                                                ShukEvent shukevt = myEventListFilterd.get(i);
                                                Long reminderTime = shukevt.getScheduledTime();
                                                reminderTime=reminderTime-90L;
                                                if (shukevt.getScheduledTime() > (SecureDate.getInstance().getDate().getTime() / 1000)) {
                                                    boolean Admin = false;
                                                    if (shukevt.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                                        Admin = true;
                                                    }
                                                    int owner_member = GetEventUser(shukevt.getUid(), myEventList).getPrivilege();
                                                    JoinEventNotification(reminderTime, myEventListFilterd.get(i), Admin, owner_member);
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        MyEventListAdapter adapter = new MyEventListAdapter(myEventListFilterd, myEventList, context);
                                        myeventlist.setAdapter(adapter);
                                        if (currentTime > 0) {
                                            GetLocations();
                                        } else {
                                            customAlert(getActivity(),
                                                    getResources().getString(R.string.unable_current_time),
                                                    getResources().getString(R.string.ok),
                                                    getResources().getString(R.string.alert));
                                        }
                                    }

                                    try {
                                        Constant.hideProgressDialog(progressDialog);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    } else {
                        // No memberships: show an empty list and still go on to the open-events
                        // step.
                        myEventListFilterd.clear();
                        try {
                            Constant.hideProgressDialog(progressDialog);
                        } catch (Exception e) {

                        }
                        try {
                            Collections.sort(myEventListFilterd, new endTimeComp());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            MyEventListAdapter adapter = new MyEventListAdapter(myEventListFilterd, myEventList, context);
                            myeventlist.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (currentTime > 0) {
                            GetLocations();

                        } else {
                            customAlert(getActivity(),
                                    getResources().getString(R.string.unable_current_time),
                                    getResources().getString(R.string.ok),
                                    getResources().getString(R.string.alert));
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // When the membership read fails, only the spinner is hidden; both lists keep
                    // their previous adapters.
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Reads every event and keeps only the ones that meet all of these: they start at least
     * kEventTimeDifferenceForJoin minutes after currentTime, the current user did not create them
     * and has not joined them, they accept the user's age, and l lies within their own radius. The
     * result is sorted by start time and bound to the open list.
     */
    public void getOpenEvent() {

        try {
            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.eventNode);
            openEventList.clear();
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {

                public void onDataChange(DataSnapshot dataSnapshot) {
                    ShukEvent shukEvent;

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        shukEvent = postSnapshot.getValue(ShukEvent.class);

                        // Event seconds are scaled to milliseconds here. With a value of 30 and
                        // currentTime = 1,700,000,000,000, an event at 1,700,001,800 s passes
                        // (1,700,001,800,000 ≥ 1,700,001,800,000), and one a second earlier is
                        // skipped.
                        if (shukEvent.getScheduledTime()*1000>=currentTime+( Constant.kEventTimeDifferenceForJoin*60*1000)) {

                        } else {
                        continue;
                    }

                        // Events the current user created are skipped.
                        if (shukEvent.getUserId().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {


                        } else{
                            // Events already among the user's memberships are skipped.
                            if (!isMyEvent(shukEvent.getUid())) {
                                // Both age bounds are inclusive: for a user aged 30, an event with
                                // minAge 30 and maxAge 30 passes.
                                if (shukEvent.getMinAge()<=Constant.getCurrentUser().getAge() && shukEvent.getMaxAge()>=Constant.getCurrentUser().getAge()){

                                    try {
                                        Location locA = new Location("point A");
                                        locA.setLatitude(l.get(0));
                                        locA.setLongitude(l.get(1));
                                        Location locB = new Location("point B");
                                        locB.setLatitude(shukEvent.getL().get(0));
                                        locB.setLongitude(shukEvent.getL().get(1));
                                        // distanceTo gives metres and the event radius is in
                                        // kilometres. If l is still null, the exception is caught
                                        // here and only this event is skipped.
                                        float distance = locA.distanceTo(locB);
                                        // Example: 2,500 m apart gives 2.5, which passes a radius
                                        // of 3 and fails a radius of 2.
                                        if (distance / 1000 <= shukEvent.getRadius()){
                                            openEventList.add(shukEvent);
                                        }else {

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                    // Ascending scheduled time. Comparing the values instead of subtracting them
                    // keeps large times from overflowing an int.
                    Collections.sort(openEventList, new Comparator<ShukEvent>() {
                        @Override
                        public int compare(final ShukEvent object1, final ShukEvent object2) {
                            return object1.getScheduledTime() > object2.getScheduledTime() ? 1 : object1.getScheduledTime() < object2.getScheduledTime() ? -1 : 0;
                        }
                    });
                    OpenEventListAdapter adapter = new OpenEventListAdapter(openEventList, context);
                    openeventlist.setAdapter(adapter);
                }

                // When the read fails, the open list keeps its previous adapter.
                @Override
                public void onCancelled(DatabaseError error) {
// Failed to read value
                    Log.e("" + error.getMessage(), "");
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Linear, case-insensitive search of the memberships for an event id; returns false when the
     * list is empty.
     */
    public boolean isMyEvent(String eventId) {
        boolean found = false;
        for (int idx = 0; idx < myEventList.size(); idx++) {
            if (myEventList.get(idx).getEventId().equalsIgnoreCase(eventId)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Puts the user's coordinates in l and then calls getOpenEvent. The user node is tried first;
     * if it has no data, shared preferences decide. A non-primary user takes a saved "lat,lng"
     * string under their uid, or else the stored latitude and longitude. A primary user takes the
     * stored pair if both are non-zero, or else the device location, which is then stored. If none
     * of these works, an alert is shown and open events are not loaded.
     */
    public void GetLocations() {
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(Constant.currentUser.getUid());
        queryRef.addListenerForSingleValueEvent(new
                                                        ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                try {
                                                                    if (dataSnapshot.exists()) {
                                                                        // The user node is read as a location record, and
                                                                        // its coordinate list becomes l.
                                                                        ShukHLocation shuklocation = dataSnapshot.getValue(ShukHLocation.class);
                                                                        g = shuklocation.getG();
                                                                        l = shuklocation.getL();
                                                                        getOpenEvent();

                                                                    } else {
                                                                        SharedPreferences pref = getActivity().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);

                                                                        try {
                                                                            // A missing flag counts as primary.
                                                                            boolean isprimary = pref.getBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
                                                                            if (!isprimary) {
                                                                                String latitude, lognitude;
                                                                                String savedLocation;
                                                                                savedLocation = pref.getString(Constant.getCurrentUser().getUid(), "");
                                                                                if (!TextUtils.isEmpty(savedLocation)) {
                                                                                    // Saved as "latitude,longitude": "12.5,-3.25" gives
                                                                                    // 12.5 and -3.25. Parsing and then turning the
                                                                                    // numbers back into strings yields a normalised
                                                                                    // form.
                                                                                    String[] loc = savedLocation.split(",");
                                                                                    latitude = "" + Double.parseDouble(loc[0]);
                                                                                    lognitude = "" + Double.parseDouble(loc[1]);


                                                                                } else {
                                                                                    // Stored values default to "0", so parsing below
                                                                                    // never sees null.
                                                                                    latitude = pref.getString(Constant.latitude, "0");
                                                                                    lognitude = pref.getString(Constant.lognitude, "0");
                                                                                }


                                                                                l = new ArrayList<>();
                                                                                l.add(Double.parseDouble(latitude));
                                                                                l.add(Double.parseDouble(lognitude));
                                                                                getOpenEvent();
                                                                            } else {

                                                                                SharedPreferences pref1 = getActivity().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
                                                                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(Constant.LocationNode);
                                                                                new GeoFire(databaseReference);
                                                                                String latitude, lognitude;
                                                                                latitude = pref1.getString(Constant.latitude, "0");
                                                                                lognitude = pref1.getString(Constant.lognitude, "0");
                                                                                // If either coordinate is exactly 0, the pair counts
                                                                                // as unset and the device location is asked for
                                                                                // instead.
                                                                                if (Double.parseDouble(latitude) != 0 && Double.parseDouble(lognitude) != 0) {
                                                                                    l = new ArrayList<>();
                                                                                    l.add(Double.parseDouble(latitude));
                                                                                    l.add(Double.parseDouble(lognitude));
                                                                                    getOpenEvent();
                                                                                } else {

                                                                                    Location location = LocationUtils.getInstance(getActivity()).getLocation();

                                                                                    if (location != null) {
                                                                                        try {
                                                                                            latitude = "" + location.getLatitude();
                                                                                            lognitude = "" + location.getLongitude();
                                                                                            l = new ArrayList<>();
                                                                                            l.add(Double.parseDouble(latitude));
                                                                                            l.add(Double.parseDouble(lognitude));
                                                                                            // Stores the device fix, so the next call finds a
                                                                                            // non-zero stored pair and skips the lookup.
                                                                                            SharedPreferences.Editor editor = pref1.edit();
                                                                                            editor.putString(Constant.latitude, "" + latitude);
                                                                                            editor.putString(Constant.lognitude, "" + lognitude);
                                                                                            editor.commit();
                                                                                            getOpenEvent();
                                                                                        } catch (Exception e) {

                                                                                        }

                                                                                    } else {
                                                                                        // No coordinates available: an alert is shown and
                                                                                        // getOpenEvent is not called, so the open list stays
                                                                                        // as it was.
                                                                                        customAlert(getActivity(),
                                                                                                getResources().getString(R.string.unable_current_time),
                                                                                                getResources().getString(R.string.ok),
                                                                                                getResources().getString(R.string.alert));
                                                                                    }
                                                                                }


                                                                            }
                                                                        } catch (Exception e) {

                                                                        }

                                                                    }
                                                                } catch (Exception e) {

                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError firebaseError) {
// Failed to read value
                                                                Log.e("", "" + firebaseError);
                                                            }
                                                        });
    }

    /**
     * Writes the coordinates to the GeoFire location node under the user's uid. The result arrives
     * in the listener, which shows an alert on error.
     */
    public void SaveLocation(double latitude, double longitude) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(Constant.LocationNode);
        GeoFire geoFire = new GeoFire(databaseReference);
        geoFire.setLocation(Constant.currentUser.getUid(), new GeoLocation(latitude, longitude), new GeoFire.CompletionListener() {

            public void onComplete(String key, DatabaseError error) {

                if (error != null) {
                    customAlert(getActivity(),
                            getResources().getString(R.string.unable_current_time),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.alert));
                } else {
                    System.out.println("Location saved on server successfully!");
                }
            }
        });

    }

    /**
     * Shows a one-button dialog. The progress dialog is hidden first so it doesn't stay over the
     * alert, and setCancelable(false) means only the button closes it.
     */
    public void customAlert(Context context, String the_msg, String btntxt, String title) {
        try {
            Constant.hideProgressDialog(progressDialog);
        } catch (Exception e) {

        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialogwithonebutton);


        TextView titletext = (TextView) dialog.findViewById(R.id.title);
        titletext.setText(title);

        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText(the_msg);

        Button okbtn = (Button) dialog.findViewById(R.id.okbtn);

        okbtn.setText(btntxt);

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sorts events by ascending end time; comparing the values instead of subtracting them keeps
     * large times from overflowing.
     */
    class endTimeComp implements Comparator<ShukEvent> {
        @Override
        public int compare(ShukEvent o1, ShukEvent o2) {
            return o1.getEndTime() < o2.getEndTime() ? -1 : o1.getEndTime() > o2.getEndTime() ? 1 : 0;
        }
    }

    /**
     * Sets an exact wake-up alarm for an event reminder. A row for the event's uid is stored
     * locally, and its row id becomes the PendingIntent request code that cancelNotification later
     * uses to find the same alarm. If storing fails, id stays 0, so such alarms share request code
     * 0 and each one replaces the last.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void JoinEventNotification(long reminderTime, ShukEvent shukevent, boolean Admin,int owner_member) {
        long id=0;
        try {
            LocalNotificationID notificationid = new LocalNotificationID(getActivity());
            try {
                notificationid.open();
            }catch (Exception e){
                e.printStackTrace();
            }
            id = notificationid.insertNotification(shukevent.getUid());
            notificationid.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The intent carries the event id, admin flag and privilege to its receiver.
        // FLAG_UPDATE_CURRENT puts these extras in place if a pending intent with the same request
        // code already exists.
        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");
        notificationIntent.putExtra("EventID", shukevent.getUid());
        notificationIntent.putExtra("admin",Admin);
        notificationIntent.putExtra("owner_member",owner_member);

        // The cast truncates the long row id to an int request code.
        PendingIntent broadcast = PendingIntent.getBroadcast(getActivity(), (int)id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 15);
        // reminderTime is in seconds, and AlarmManager wants epoch milliseconds. setExact first
        // appeared in API 19, hence the annotation.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminderTime * 1000, broadcast);
    }

    /**
     * Builds the same action and category with the given request code. PendingIntent matching
     * ignores extras, so this finds the alarm set by JoinEventNotification and cancels it.
     */
    public void cancelNotification(int notificationid) {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("android.intent.category.DEFAULT");

        PendingIntent broadcast = PendingIntent.getBroadcast(getActivity(), notificationid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(broadcast);
    }

    /**
     * Returns the first membership whose eventId matches case-insensitively, or null when none
     * does.
     */
    public ShukhUserEvent GetEventUser(String eventid, ArrayList<ShukhUserEvent> myEventList) {
        ShukhUserEvent userEvent = null;

        for (int i = 0; i < myEventList.size(); i++) {
            ShukhUserEvent entry = myEventList.get(i);
            if (entry.getEventId().equalsIgnoreCase(eventid)) {
                userEvent = entry;
                break;
            }
        }

        return userEvent;
    }


    /**
     * Reads the SecureDate clock on a worker thread, then starts getMyEvent on the main thread,
     * where views can be changed.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Stored in the shared field; onPostExecute runs after this returns, so getMyEvent
            // sees the value.
            currentTime =  SecureDate.getInstance().getDate().getTime();


            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread once currentTime has been set.
            getMyEvent();

        }

        @Override
        protected void onPreExecute() {
            // show the progress dialog before the work starts
            try {
                Constant.showProgressDialog(progressDialog, getActivity());
            } catch (Exception e) {

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
