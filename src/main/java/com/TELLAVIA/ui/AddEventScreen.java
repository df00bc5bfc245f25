/*
 * Lets the signed-in user create a timed event, then invites nearby users whose age falls inside
 * the chosen range. onCreate loads the user's stored GeoFire fields through GetLocations and wires
 * steppers, range bars and a date picker into fields that are read when saving. Saving is a chain
 * of Firebase callbacks: getValidations, then setSaveEvent (which may first ask CanJoinUser
 * whether the creator is free), then saveEVENT, saveUserEvent and saveShukhEventUser. Each step
 * starts the next only on success, and on failure removes the records that earlier steps wrote.
 * The last step stores the event's GeoFire location and runs SendPushNotification, which notifies
 * each user found within distanceRange through getUserInfo. The progress dialog shared by all
 * steps is shown at the start and hidden on errors or completion, and customAlert closes the
 * screen when its button is pressed.
 */
package com.TELLAVIA.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.dataBase.LocalNotificationID;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukHLocation;
import com.TELLAVIA.firebase.ShukhEventUser;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.firebase.ShukhUserEvent;
import com.TELLAVIA.pushServices.SendNotification;
import com.TELLAVIA.utils.CanJoinUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Keeps the form state in fields because the Firebase, GeoFire and picker callbacks run later and
 * read those values, not the ones current when the call was made.
 */
public class AddEventScreen extends FragmentActivity {


    private ImageView maleplusbtn, femaleplusbtn, maleminusbtn, femaleminusbtn, sessionplusbtn, sessionminusbtn;
    TextView eventtime;
    TextView malecount, femalecount, sessioncount, backbtn;
    ImageView saveButton;
    Switch autoMember;
    RangeSeekBar ageRange, radiusRange;

    private SimpleDateFormat mFormatter = new SimpleDateFormat("MMMM dd yyyy hh:mm aa");

    EditText editTextEventName, editTextDescription;
    /**
     * MinAge, MaxAge and distanceRange are changed only by the range bar listeners, and are read
     * at save time and by the push query. locationCount counts users the geo query found, and
     * answeredLookupCount counts the user lookups that have answered.
     */
    int MaxAge=70, MinAge=18, distanceRange = 99, locationCount = 0, answeredLookupCount = 0;
    TransparentProgressDialog progressDialog;
    /**
     * Set by saveEVENT to the newly pushed key and read by JoinEventNotification, so the reminder
     * alarm refers to the event being saved.
     */
    String EventID = "";
    /**
     * Holds the [latitude, longitude] list copied from the user's location record by GetLocations;
     * it stays null until that read succeeds and is stored unchanged on the new event.
     */
    private ArrayList<Double> l;
    /**
     * Event start in epoch milliseconds; every place that stores it divides by 1000 to get
     * seconds.
     */
    long selectedTime;
    /**
     * g is the GeoFire hash string copied with l; latitude and longitude are decimal strings
     * shared by setSaveEvent, GetLocations and saveShukhEventUser, and are parsed again wherever a
     * number is needed.
     */
    String g, latitude, longitude;
    /**
     * Kept so that a later failure callback can delete the records an earlier step already wrote.
     */
    DatabaseReference ShukEventfirebaseDatabase, ShukhUserEventfirebaseDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addeventscreen);
        radiusRange = (RangeSeekBar) findViewById(R.id.rangeseekbar);
        malecount = (TextView) findViewById(R.id.malecount);
        femalecount = (TextView) findViewById(R.id.femalecount);
        autoMember = (Switch) findViewById(R.id.atuomember);
        femaleminusbtn = (ImageView) findViewById(R.id.femaleminusbtn);
        femaleplusbtn = (ImageView) findViewById(R.id.femaleplusbtn);
        sessionminusbtn = (ImageView) findViewById(R.id.sessionminusbtn);
        sessionplusbtn = (ImageView) findViewById(R.id.sessionplusbtn);
        maleplusbtn = (ImageView) findViewById(R.id.maleplusbtn);
        maleminusbtn = (ImageView) findViewById(R.id.maleminusbtn);
        sessioncount = (TextView) findViewById(R.id.sessioncount);
        eventtime = (TextView) findViewById(R.id.eventtime);
        saveButton = (ImageView) findViewById(R.id.savebutton);
        editTextEventName = (EditText) findViewById(R.id.edittexteventname);
        editTextDescription = (EditText) findViewById(R.id.edittextdescription);
        backbtn = (TextView) findViewById(R.id.backbtn);

        // The dialog shown here is hidden by GetLocations when the user's location record exists,
        // or by customAlert in its other branches.
        progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);
        try {
            Constant.showProgressDialog(progressDialog, AddEventScreen.this);
        } catch (Exception e) {
        }
        // Runs asynchronously, so g and l may still be null if the user saves before the read
        // returns.
        GetLocations();
        ageRange = (RangeSeekBar) findViewById(R.id.ageRange);
        // Checked by default, which makes the creator a member and so turns on the age and
        // schedule checks in setSaveEvent.
        autoMember.setChecked(true);
        // Until the bar is moved, MinAge and MaxAge stay at 18 and 70 from the field initializers,
        // the range shown here.
        ageRange.setSelectedMinValue(18);
        ageRange.setSelectedMaxValue(70);


        Calendar c = Calendar.getInstance();
        SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);

        Date a = new Date();
        // The default start is now plus Constant.kEventTimeDifferenceForUpdate minutes; each
        // minute adds 60 * 1000 ms, so N minutes adds N * 60000 ms.
        selectedTime = System.currentTimeMillis() + Constant.kEventTimeDifferenceForUpdate * 60 * 1000;
        a.setTime(selectedTime);
        c.setTime(a);
        // The label uses Constant.DateFormat while selectedTime keeps the exact millisecond value,
        // so the text is for display only.
        String formattedDate = df2.format(c.getTime());


        eventtime.setText(formattedDate);


        radiusRange.setSelectedMaxValue(100);
        // This later call wins, so the radius bar starts at 99 to match distanceRange.
        radiusRange.setSelectedMaxValue(distanceRange);
        radiusRange.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

                // Anything above 99 is pinned to 100, both on the bar and in distanceRange.
                if (Integer.parseInt(maxValue.toString()) > 99) {
                    radiusRange.setSelectedMaxValue(100);
                    distanceRange = 100;
                } else {
                    // Values up to 99 are copied as picked; for example, dragging to 40 stores 40,
                    // which SendPushNotification uses as the GeoFire radius.
                    distanceRange = Integer.parseInt(maxValue.toString());
                }

            }
        });
        ageRange.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

                // A minimum below 17 snaps back to 18 without changing MinAge, and a maximum above
                // 99 is pulled back to 99. A minimum of exactly 17 passes the check and becomes
                // MinAge. Both fields are copied only when neither bound is corrected; for
                // example, 25 and 40 give MinAge 25 and MaxAge 40.
                if (Integer.parseInt(minValue.toString()) < 17) {

                    ageRange.setSelectedMinValue(18);
                } else if (Integer.parseInt(maxValue.toString()) > 99) {
                    ageRange.setSelectedMaxValue(99);
                } else {
                    MinAge = Integer.parseInt(minValue.toString());
                    MaxAge = Integer.parseInt(maxValue.toString());
                }
            }
        });

        // Both plus buttons call setMalePlus and both minus buttons call setMaleMinus, so each tap
        // moves the male and female counts together.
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
        // The session steppers change only sessioncount, which eventEndTime reads as minutes per
        // person.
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

        // The picker opens at the earliest allowed start, and its result reaches the form only
        // through listener.onDateTimeSet.
        eventtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date a = new Date();
                    a.setTime(System.currentTimeMillis() + Constant.kEventTimeDifferenceForUpdate * 60 * 1000);
                    // Exceptions from building or showing the picker are swallowed, so a failure
                    // just leaves the current time unchanged.
                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(listener)
                            .setInitialDate(a)
                            .build()
                            .show();
                } catch (Exception e) {

                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Starts the save chain; the activity stays open until a success or error dialog
               // finishes it.
               getValidations();
            }
        });
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads femalecount as the single source of truth, adds one while it is below 10, and writes
     * the new value to both labels; at 10 a tap does nothing. A label that does not hold a number
     * makes parseInt throw.
     */
    public void setMalePlus() {
        int Count = Integer.parseInt(femalecount.getText().toString());
        if (Count < 10) {
            Count++;
            femalecount.setText("" + Count);
            malecount.setText("" + Count);
        }
    }

    /**
     * Lower bound is 2: a count of 3 drops to 2, and at 2 the tap is ignored; both labels receive
     * the same value.
     */
    public void setMaleMinus() {
        int Count = Integer.parseInt(femalecount.getText().toString());
        if (Count > 2) {
            Count--;
            femalecount.setText("" + Count);
            malecount.setText("" + Count);
        }
    }

    /**
     * Caps the session count at 5; for example, 4 becomes 5, and 5 stays 5.
     */
    public void setSessionPlus() {
        int Count = Integer.parseInt(sessioncount.getText().toString());
        if (Count < 5) {
            Count++;
            sessioncount.setText("" + Count);
        }
    }

    /**
     * Keeps the session count at 2 or above, mirroring the gender stepper's lower bound.
     */
    public void setSessionMinus() {
        int Count = Integer.parseInt(sessioncount.getText().toString());
        if (Count > 2) {
            Count--;
            sessioncount.setText("" + Count);
        }
    }

    public void getValidations() {
        // Only the event name is required; a name made only of spaces trims to empty and counts as
        // missing. The description may be blank.
        if (TextUtils.isEmpty(editTextEventName.getText().toString().trim())) {
            Constant.customAlert(AddEventScreen.this, getResources().getString(R.string.TXT_MSG_EVENT_NAME_MISSING), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {

            try {
                // The dialog is shown before setSaveEvent, whose branches and later callbacks are
                // responsible for hiding it.
                Constant.showProgressDialog(progressDialog, AddEventScreen.this);
            } catch (Exception e) {
            }
            setSaveEvent();

        }
    }

    public void setSaveEvent() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        try {
            // Missing preference entries default to "0". A stored zero in either coordinate
            // triggers the device-location fallback, and a found location is written back so later
            // steps read the same values.
            latitude = sharedPreferences.getString(Constant.latitude, "0");
            longitude = sharedPreferences.getString(Constant.lognitude, "0");
            if (Double.parseDouble(latitude)==0 || Double.parseDouble(longitude)==0){
                Location location = LocationUtils.getInstance(this).getLocation();
                if (location != null) {

                    latitude = "" + location.getLatitude();
                    longitude = "" + location.getLongitude();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(Constant.latitude, "" + latitude);
                    editor.putString(Constant.lognitude, "" + longitude);
                    editor.commit();
                }
            }
        }
        catch (Exception e){
            // A parse failure is only printed, and the event is still built with whatever strings
            // were read.
            e.printStackTrace();
        }

        final ShukEvent shukEvent;
        shukEvent = new ShukEvent();
        shukEvent.setName(editTextEventName.getText().toString().trim());
        if (editTextDescription.getText().toString().trim().length() > 0) {
            shukEvent.setDesc(editTextDescription.getText().toString().trim());
        } else {
            shukEvent.setDesc("");
        }
        // Firebase stores the start in seconds, so 1,700,000,000,500 ms becomes 1,700,000,000.
        shukEvent.setScheduledTime(selectedTime / 1000);
        shukEvent.setMaxAge(MaxAge);
        shukEvent.setMinAge(MinAge);
        // Both gender slots are taken from the female label, which the steppers keep equal to the
        // male label.
        shukEvent.setNumberOfFemales(Integer.parseInt(femalecount.getText().toString()));
        shukEvent.setNumberOfMales(Integer.parseInt(femalecount.getText().toString()));
        shukEvent.setPushSent(false);
        shukEvent.setRadius(distanceRange);
        shukEvent.setSessionDuration(Integer.parseInt(sessioncount.getText().toString()));
        shukEvent.setUserId(Constant.currentUser.getUid());
        // g and l come from GetLocations and are null if that read has not yet completed or found
        // no record.
        shukEvent.setG(g);
        shukEvent.setL(l);
        shukEvent.setCreatedAt(Constant.getCurrentTime());
        shukEvent.setUpdatedAt(Constant.getCurrentTime());
        // eventEndTime returns 0 only when selectedTime is 0, which selects the time alert below.
        long eventendTime = eventEndTime();
        if (eventendTime == 0) {
            Constant.customAlert(AddEventScreen.this, getResources().getString(R.string.pleaseselectcorrecttime), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            shukEvent.setEndTime(eventEndTime());
            // With auto-member on, the creator joins the event, so their own age must be within
            // MinAge..MaxAge inclusive and CanJoinUser must report them free between the start and
            // end times, both given in seconds.
            if (autoMember.isChecked()) {
                if (MinAge <= Constant.getCurrentUser().getAge() && MaxAge >= Constant.getCurrentUser().getAge()) {
                    CanJoinUser canJoinUser = new CanJoinUser();
                    canJoinUser.canJoin(Constant.currentUser.getUid(), selectedTime / 1000, eventendTime, new CanJoinUser.CanJoinCallback() {
                        @Override
                        public void done(DatabaseError error, boolean canJoin) {
                            // The save continues only on a true result; the error argument is not
                            // examined here.
                            if (canJoin==true){
                                saveEVENT(shukEvent);
                            }
                            else {

                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {
                                }
                                Constant.customAlert(AddEventScreen.this, getResources().getString(R.string.already_schudle), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

                            }
                        }
                    });

                }
                else {

                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    Constant.customAlert(AddEventScreen.this, getResources().getString(R.string.agealert), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            } else {
                // Without auto-member, the creator is recorded only as owner, so neither the age
                // check nor the schedule check applies.
                saveEVENT(shukEvent);
            }
        }
    }

    /**
     * Sends the invitation for EventKey to users near the creator: it runs a GeoFire query on the
     * user node centred on the stored coordinates, with the same device-location fallback as
     * setSaveEvent, and hands each key found to getUserInfo.
     */
    public void SendPushNotification(final String EventKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(Constant.userNode);
        GeoFire geoFire = new GeoFire(ref);
        String latitude = sharedPreferences.getString(Constant.latitude, "0");
        String longitude = sharedPreferences.getString(Constant.lognitude, "0");
        if (Double.parseDouble(latitude)==0 || Double.parseDouble(longitude)==0){
            Location location = LocationUtils.getInstance(this).getLocation();
            if (location != null) {

                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(Constant.latitude, "" + latitude);
                editor.putString(Constant.lognitude, "" + longitude);
                editor.commit();
            }
        }
        if (distanceRange == 0) {
            // A radius of 0 is raised to 1 before querying. GeoFire takes the radius in
            // kilometres, so the bar's 1..100 maps to 1..100 km.
            distanceRange = 1;
        }
        // Coordinates still at "0" after the fallback produce a query centred on 0,0.
        final GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(Double.parseDouble(latitude), Double.parseDouble(longitude)), distanceRange);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                // Each user key found inside the circle is counted and looked up; the age and self
                // checks happen in getUserInfo.
                locationCount++;
                getUserInfo(key, EventKey);
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            // Success is reported once the initial key set has loaded, not when every user lookup
            // has finished. Dismissing the dialog closes the screen. The query stops here, so only
            // users already within the radius are invited.
            @Override
            public void onGeoQueryReady() {
                geoQuery.removeAllListeners();
                try {
                    Constant.hideProgressDialog(progressDialog);
                } catch (Exception e) {

                }
                try {
                    customAlert(AddEventScreen.this, getResources().getString(R.string.successfullyCreated), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                try {
                    Constant.hideProgressDialog(progressDialog);
                } catch (Exception e) {

                }
                try {
                    customAlert(AddEventScreen.this, getResources().getString(R.string.successfullyCreated), getResources().getString(R.string.ok), getResources().getString(R.string.success));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the event's coordinates under eventLocationNode keyed by event id, so GeoFire queries
     * on that node can find the event. The outcome is only printed, so a failure here does not
     * stop the invitation step.
     */
    public static void saveEventLocation(String eventId, double latitude, double longitude) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(Constant.eventLocationNode);
        GeoFire geoFire = new GeoFire(ref);
        geoFire.setLocation(eventId, new GeoLocation(latitude, longitude), new GeoFire.CompletionListener() {
            @Override
            public void onComplete(String key, DatabaseError error) {
                if (error != null) {
                    System.err.println("There was an error saving the location to GeoFire: " + error);
                } else {
                    System.out.println("Location saved on server successfully!");
                }
            }
        });
    }

    /**
     * Reads the current user's record once. If it exists, its g and l are copied into the fields
     * that saveEVENT stores and the progress dialog is hidden. Otherwise coordinates are chosen
     * and passed to SaveLocation, whose success path through getCity rewrites this record and
     * calls GetLocations again, so that the second read finds g and l.
     */
    public void GetLocations() {
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(Constant.currentUser.getUid());
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    if (snapshot.exists()) {
                        final ShukHLocation userNodeObject = snapshot.getValue(ShukHLocation.class);
                        g = userNodeObject.getG();
                        l = userNodeObject.getL();
                        Constant.hideProgressDialog(progressDialog);
                    } else {
                            SharedPreferences sharedPreferences = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);

                        try {
                            // The per-user flag defaults to true. When it is false, a "lat,lng"
                            // string saved under the user id is preferred; for example,
                            // "10.5,20.25" gives latitude "10.5" and longitude "20.25".
                            final boolean isprimary = sharedPreferences.getBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
                            if (!isprimary) {
                                String  savedLocation = sharedPreferences.getString(Constant.getCurrentUser().getUid(), "");
                                if (!TextUtils.isEmpty(savedLocation)) {
                                    final String[] parts = savedLocation.split(",");
                                    latitude = "" + Double.parseDouble(parts[0]);
                                    longitude = "" + Double.parseDouble(parts[1]);
                                } else {
                                     latitude = sharedPreferences.getString(Constant.latitude, "0");
                                     longitude = sharedPreferences.getString(Constant.lognitude, "0");
                                }
                            } else {
           // In the primary case, stored coordinates are used first, then the device location; if
           // neither is available, the location alert closes the screen.
           latitude = sharedPreferences.getString(Constant.latitude, "0");
           longitude = sharedPreferences.getString(Constant.lognitude, "0");

                                if (Double.parseDouble(latitude)==0 || Double.parseDouble(longitude)==0){
                                 Location   location = LocationUtils.getInstance(AddEventScreen.this).getLocation();
                                    if (location != null) {

                                        latitude = "" + location.getLatitude();
                                        longitude = "" + location.getLongitude();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString(Constant.latitude, "" + latitude);
                                        editor.putString(Constant.lognitude, "" + longitude);
                                        editor.commit();
                                    }
                                    else {
                                        customAlert(AddEventScreen.this, getResources().getString(R.string.unable_location), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                    }
                                }
                            }
                            SaveLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // Zero coordinates at this point raise the location alert, which finishes
                        // the activity when it is dismissed. A null string makes parseDouble
                        // throw, which the outer catch silently absorbs.
                        if (Double.parseDouble(latitude)==0 || Double.parseDouble(longitude)==0) {
                            customAlert(AddEventScreen.this, getResources().getString(R.string.unable_location), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        } else {
                            SaveLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));

                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A cancelled read is only logged.
                Log.e("", "" + firebaseError);
            }
        });
    }

    /**
     * Hides the shared progress dialog and shows a non-cancelable, one-button dialog; pressing the
     * button both dismisses it and finishes the activity, so every use of this helper ends the
     * screen.
     */
    public void customAlert(final Context context, String msgText, String buttonname, String alerttext) {
        try {
            Constant.hideProgressDialog(progressDialog);
        } catch (Exception e) {
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
     * Accepts a picked date only if it is at least Constant.kEventTimeDifferenceForUpdate minutes
     * after the moment of picking. An earlier pick shows an alert and leaves selectedTime and the
     * label unchanged.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            try {
                SimpleDateFormat df2 = new SimpleDateFormat(Constant.DateFormat);
                String currentDateandTime = df2.format(date);
                long time = System.currentTimeMillis() + Constant.kEventTimeDifferenceForUpdate * 60 * 1000;
                if (date.getTime() < time) {
                    Constant.customAlert(AddEventScreen.this, getResources().getString(R.string.your_Selected_date_must_beone_hour_later), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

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
            // Cancelling only shows a toast; the earlier selection stays in effect.
            Toast.makeText(AddEventScreen.this,
                    "Canceled", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Writes the user's coordinates to GeoFire under LocationNode, keyed by uid. On success,
     * getCity reads the stored entry back to obtain the hash GeoFire computed. A write error shows
     * an alert that closes the screen.
     */
    public void SaveLocation(final double latitude, final double longitude) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(Constant.LocationNode);
        GeoFire geoFire = new GeoFire(ref);
        geoFire.setLocation(Constant.currentUser.getUid(), new GeoLocation(latitude, longitude), new GeoFire.CompletionListener() {
            @Override
            public void onComplete(String key, DatabaseError error) {
                if (error != null) {
                    customAlert(AddEventScreen.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                } else {
                    getCity(latitude, longitude, AddEventScreen.this, key);
                    System.out.println("Location saved on server successfully!");
                }
            }
        });
    }

    /**
     * Loads one user that the geo query found and notifies them of EventKey when their age lies in
     * MinAge..MaxAge inclusive and they are not the creator; for example, with a range of 18 to
     * 30, a user aged 30 is notified and one aged 31 is skipped.
     */
    public void getUserInfo(final String Key, final String EventKey) {
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(Key);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // Every answer is counted, including the cancellations below; only the cancel
                    // path compares the count with locationCount to show the success alert.
                    answeredLookupCount++;
                    if (snapshot.exists()) {
                        final ShukhUser userNodeObject = snapshot.getValue(ShukhUser.class);

                        // The uid comparison ignores case, and the creator is excluded even if
                        // their own record falls inside the circle.
                        if (userNodeObject.getAge()>=MinAge && userNodeObject.getAge()<=MaxAge && !userNodeObject.getUid().equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                            SendNotification.pushNotificationInFirebase(userNodeObject.getUid(), " " + Constant.createEVENTRequest, "", EventKey, Constant.notificationEvent);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                answeredLookupCount++;
                if (answeredLookupCount==locationCount){
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                    customAlert(AddEventScreen.this, getResources().getString(R.string.successfullyCreated), getResources().getString(R.string.ok), getResources().getString(R.string.success));

                }
                            }
        });
    }


    /**
     * Second step of the chain: records the event in the creator's own event index at
     * userEventsNode/uid/eventId, with the privilege taken from the auto-member switch. On failure
     * it deletes the event record that saveEVENT wrote.
     */
    public void saveUserEvent(final String eventId) {


        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukhUserEvent shukhUserEvent = new ShukhUserEvent();
        shukhUserEvent.setEventId(eventId);
        shukhUserEvent.setLeft(false);
        if (autoMember.isChecked()) {
            shukhUserEvent.setPrivilege(Constant.owner_member);
        } else {
            shukhUserEvent.setPrivilege(Constant.only_owner);
        }
        shukhUserEvent.setUserId(Constant.getCurrentUser().getUid());
        shukhUserEvent.setName(editTextEventName.getText().toString().trim());
        shukhUserEvent.setDesc(editTextDescription.getText().toString().trim());
        shukhUserEvent.setScheduledTime(selectedTime / 1000);

        // Stored so that saveShukhEventUser can remove this index entry if the next write fails.
        ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(eventId);

        firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(eventId).setValue(shukhUserEvent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    saveShukhEventUser(eventId);
                } else {
                    ShukEventfirebaseDatabase.removeValue();
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    Constant.customAlert(AddEventScreen.this, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }

    /**
     * Third step: adds the creator, with their gender and privilege, to the event's member list at
     * eventUsersNode/eventId/uid. On success it flags EventList, stores the event location and
     * starts the invitations; on failure it removes both earlier records.
     */
    public void saveShukhEventUser(final String eventId) {


        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        ShukhEventUser shukhEventUser = new ShukhEventUser();
        shukhEventUser.setUserId(Constant.getCurrentUser().getUid());
        shukhEventUser.setEventId(eventId);
        shukhEventUser.setGender(Constant.getCurrentUser().getGender());

        if (autoMember.isChecked()) {
            shukhEventUser.setPrivilege(Constant.owner_member);
        } else {
            shukhEventUser.setPrivilege(Constant.only_owner);
        }

        firebaseDatabase.child(Constant.eventUsersNode).child(eventId).child(Constant.getCurrentUser().getUid()).setValue(shukhEventUser, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                   // Set before the location and push steps, so it stays set even if those later
                   // steps fail.
                   EventList.addEvent=true;
                    try {
                        // A coordinate string that fails to parse skips the event location
                        // silently, and the invitations are still sent.
                        saveEventLocation(eventId, Double.parseDouble(latitude), Double.parseDouble(longitude));
                    } catch (Exception e) {

                    }
                    SendPushNotification(eventId);

                } else {
                    ShukEventfirebaseDatabase.removeValue();
                    ShukhUserEventfirebaseDatabase.removeValue();
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    Constant.customAlert(AddEventScreen.this, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }


    // End time in seconds: one session per person plus a 15-second gap for each person.
    public long eventEndTime() {
        long endTime = 0;
        if (selectedTime != 0) {
            // Counts are read from the labels when the method is called. For example, with 4
            // persons, 3-minute sessions and a start of 1,000,000 s: 3*4*60 = 720, the gap is 4*15
            // = 60, and the end is 1,000,780.
            int numberOfPersons = Integer.parseInt(femalecount.getText().toString());
            int totalChatSessionTime = Integer.parseInt(sessioncount.getText().toString()) * numberOfPersons * 60;
            int totalGapBetweenEachSession = numberOfPersons * 15;
            // selectedTime is in milliseconds, so it is divided down to match the second-based
            // session totals.
            long scheduledTime = selectedTime / 1000;
            endTime = totalChatSessionTime + scheduledTime + totalGapBetweenEachSession;
        }
        return endTime;
    }

    /**
     * First step of the chain: push() generates the key locally before any write, so EventID, the
     * event's uid and the rollback reference are all set before the write completes.
     */
    public void saveEVENT(final ShukEvent shukEvent) {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        String key = firebaseDatabase.child(Constant.eventNode).push().getKey();
        shukEvent.setUid(key);
        EventID = key;
        ShukEventfirebaseDatabase = firebaseDatabase.child(Constant.eventNode).child(key);
        firebaseDatabase.child(Constant.eventNode).child(key).setValue(shukEvent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                  // The reminder is scheduled only when the creator auto-joins, and it runs before
                  // saveUserEvent; the alarm is set even if a later step fails and rolls the
                  // records back.
                  if (autoMember.isChecked()){
                      // reminder 90 seconds before the event starts
                      long time=selectedTime/1000-90;
                      JoinEventNotification(time);
                  }
                    // Continues the chain with the same key, so all three records share one event
                    // id.
                    saveUserEvent(key);
                } else {
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    Constant.customAlert(AddEventScreen.this, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                }
            }
        });
    }
    public void JoinEventNotification(long reminderTime){
        // If the local insert fails, notificationId stays 0, so every such alarm shares request code
        // 0 and FLAG_UPDATE_CURRENT makes each one replace the last.
        long notificationId = 0;
        try {
            // The row id returned for this event becomes the PendingIntent request code, which
            // gives each event its own alarm slot instead of replacing another event's.
            LocalNotificationID localNotificationID = new LocalNotificationID(this);
            try {
                localNotificationID.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            notificationId = localNotificationID.insertNotification(EventID);
            localNotificationID.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent myIntent;
        // Delivered as a broadcast on a custom action, carrying the event id, an admin flag of
        // true for the creator, and the owner_member privilege value.
        myIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        myIntent.addCategory("android.intent.category.DEFAULT");
        myIntent.putExtra("EventID", EventID);
        myIntent.putExtra("admin", true);
        myIntent.putExtra("owner_member", Constant.owner_member);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // reminderTime is in epoch seconds, so it is scaled to milliseconds for RTC_WAKEUP.
        am.setExact(AlarmManager.RTC_WAKEUP, reminderTime*1000, pendingIntent);
    }

    /**
     * Reads back the GeoFire entry that SaveLocation wrote to take its hash, then geocodes lat and
     * lng to a locality; the city stays empty if geocoding throws or returns no address. It copies
     * the city, [lat, lng] and hash into the in-memory current user, writes that user to the user
     * node, and on success calls GetLocations to load g and l into this screen.
     */
    public void getCity(final double lat, final double lng, Context context, final String key) {
        final Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.LocationNode).child(key);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    if (snapshot.exists()) {
                        ShukHLocation userNodeObject = snapshot.getValue(ShukHLocation.class);
                        final String g = userNodeObject.getG();
                        String cityName = "";
                        try {
                            final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                            final List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                            // An empty address list makes get(0) throw, which the surrounding
                            // catch turns into an empty city name.
                            cityName = addresses.get(0).getLocality();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The user record is written only when the current uid is non-empty;
                        // otherwise the chain stops here and GetLocations is not called again.
                        if (!TextUtils.isEmpty(Constant.currentUser.getUid())) {
                           Constant.currentUser.setLocationText(cityName);
                            ArrayList<Double> l = new ArrayList<>();
                            l.add(lat);
                            l.add(lng);
                           Constant.currentUser.setL(l);
                           Constant.currentUser.setG(g);

                            final DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();

                            firebaseDatabase.child(Constant.userNode).child(Constant.currentUser.getUid()).setValue(Constant.currentUser, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    if (databaseError == null) {
                                        GetLocations();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Log.e("", "" + firebaseError);
            }
        });
    }

}
