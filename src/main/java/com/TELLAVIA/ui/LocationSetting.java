/*
 * Runs the screen where the user picks either the device's current position or one of their saved
 * recent addresses as their location. onCreate reads a per-user "isprimary" flag from shared
 * preferences to show or hide the current-location check mark. It then shows a city name for the
 * stored coordinates, reading fresh ones when none are stored, and loads the recent addresses from
 * Firebase through getAlladdress. getAlladdress uses the same flag and getselectedPos to decide
 * which list row the adapter marks. onResume reloads the list only when the static addNewAddress
 * flag is true.
 */
package com.TELLAVIA.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.AddessAdapter;
import com.TELLAVIA.firebase.ShukRecentLocations;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Locale;

public class LocationSetting extends Activity {
    TextView backbtn;
    TextView mycurrentlocationvalue;
    ListView recentlocationlistview;
    LinearLayout bottomlayout;
    /**
     * Filled by the getAlladdress callback and handed to a new AddessAdapter each time the list is
     * rebuilt, so the adapter always sees this same list object.
     */
    ArrayList<ShukRecentLocations> shukRecentLocations = new ArrayList<>();
    TransparentProgressDialog progressDialog;
    RelativeLayout currentlocation_layout;
    ImageView currentcheckec;

    /**
     * Static, so it can be set without a reference to this activity. It is reset here in onCreate
     * and again after the reload in onResume, so each time it is set it causes one reload.
     */
    public static boolean addNewAddress = false;
    SharedPreferences sharedPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locationsetting);
        mycurrentlocationvalue = (TextView) findViewById(R.id.mycurrentlocationvalue);
        recentlocationlistview = (ListView) findViewById(R.id.recentlocationlistview);
        bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
        progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);
        currentlocation_layout = (RelativeLayout) findViewById(R.id.currentlocation_layout);
        currentcheckec = (ImageView) findViewById(R.id.currentcheckec);
        backbtn = (TextView) findViewById(R.id.backbtn);
        addNewAddress = false;
        sharedPreferences = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        // The key is the user's uid followed by "isprimary". The default of true means the current
        // location counts as chosen until something stores false for this user.
        boolean primaryAdd = sharedPreferences.getBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
        if (!primaryAdd) {
            currentcheckec.setVisibility(View.GONE);
        } else {
            currentcheckec.setVisibility(View.VISIBLE);
        }


        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the current-location row stores the flag as true and rebuilds the adapter with
        // position -1, so no recent address stays marked. It then refreshes the stored coordinates
        // and saves them for the user.
        currentlocation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
                // Committed before the location read, so the choice is kept even when getting the
                // location throws below.
                editor.commit();
                currentcheckec.setVisibility(View.VISIBLE);
                AddessAdapter addessAdapter = new AddessAdapter(shukRecentLocations, LocationSetting.this, -1);
                recentlocationlistview.setAdapter(addessAdapter);
                try {
                    Location location = LocationUtils.getInstance(LocationSetting.this).getLocation();
                    if (location != null) {
                        // Coordinates are kept as strings, made by joining "" with the double, and
                        // parsed back with Double.parseDouble where they are used.
                        String latitude = "" + location.getLatitude();
                        String longitude = "" + location.getLongitude();
                        editor.putString(Constant.latitude, "" + latitude);
                        editor.putString(Constant.lognitude, "" + longitude);
                        editor.commit();
                        Constant.saveUserLocation(Constant.getFirebaseAuth().getCurrentUser(), Double.parseDouble(latitude), Double.parseDouble(longitude), LocationSetting.this, sharedPreferences);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // This local shadows the field but opens the same preferences file.
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        String latitude = sharedPreferences.getString(Constant.latitude, "0");
        String longitude = sharedPreferences.getString(Constant.lognitude, "0");
        // The default "0" stands for never stored, and a zero in either coordinate alone triggers
        // a fresh read; for example, latitude "0" with longitude "12.5" still fetches. If no
        // location comes back, the zero values go on to the geocoder.
        if (Double.parseDouble(latitude) == 0 || Double.parseDouble(longitude) == 0) {
            Location location = LocationUtils.getInstance(LocationSetting.this).getLocation();
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(Constant.latitude, "" + latitude);
                editor.putString(Constant.lognitude, "" + longitude);
                editor.commit();
            }

        }
        try {
            Geocoder geocoder = new Geocoder(LocationSetting.this, Locale.getDefault());

            // Takes the locality of the first result. An empty result list makes get(0) throw, and
            // that case, like any geocoder failure, lands in the catch and clears the label.
            String cityName = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1).get(0).getLocality();
            mycurrentlocationvalue.setText("" + cityName);
        } catch (Exception e) {
            mycurrentlocationvalue.setText("");
        }


        // Opens Pickupaddress to add a new address.
        bottomlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LocationSetting.this, Pickupaddress.class);
                startActivity(in);

            }
        });
        getAlladdress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (addNewAddress) {
            getAlladdress();
            addNewAddress = false;
            // After a reload caused by a new address, the current-location mark is hidden.
            currentcheckec.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the progress dialog, then reads recentLocationsNode/<uid> once. Both the success and
     * the cancel path hide the dialog and rebuild the adapter.
     */
    public void getAlladdress() {
        try {
            Constant.showProgressDialog(progressDialog, this);
        } catch (Exception e) {

        }

        Query queryRef = Constant.getFirebaseDatabaseInstance()
                .child(Constant.recentLocationsNode).child(Constant.currentUser.getUid());

        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first, so repeated loads replace the list rather than appending
                // duplicate rows.
                shukRecentLocations.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ShukRecentLocations shukRecentLocationsObj = postSnapshot.getValue(ShukRecentLocations.class);
                    shukRecentLocations.add(shukRecentLocationsObj);
                }
                try {
                    Constant.hideProgressDialog(progressDialog);
                } catch (Exception e) {

                }
                // When the current location is primary, pos stays -1 and the current mark shows.
                // Otherwise the selected address, stored under the bare uid key, is looked up in
                // the list.
                boolean primaryAdd = sharedPreferences.getBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
                int pos = -1;
                if (!primaryAdd) {
                    pos = getselectedPos(shukRecentLocations, sharedPreferences.getString(Constant.getCurrentUser().getUid(), ""));
                } else {
                    currentcheckec.setVisibility(View.VISIBLE);
                }
                AddessAdapter addessAdapter = new AddessAdapter(shukRecentLocations, LocationSetting.this, pos);
                recentlocationlistview.setAdapter(addessAdapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the adapter is rebuilt from whatever the list already held,
                // which is empty on the first load.
                try {
                    Constant.hideProgressDialog(progressDialog);
                } catch (Exception e) {

                }
                boolean primaryAdd = sharedPreferences.getBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
                int pos = -1;
                if (!primaryAdd) {
                    pos = getselectedPos(shukRecentLocations, sharedPreferences.getString(Constant.getCurrentUser().getUid(), ""));
                } else {
                    currentcheckec.setVisibility(View.VISIBLE);
                }
                AddessAdapter addessAdapter = new AddessAdapter(shukRecentLocations, LocationSetting.this, pos);
                recentlocationlistview.setAdapter(addessAdapter);
            }
        });

    }

    /**
     * Builds "lat,lng" from the first two elements of each entry's getL() and compares it
     * case-insensitively to selected, returning the first matching index. For example, getL() of
     * [43.6, -79.4] gives "43.6,-79.4". An entry whose getL() throws, such as one with fewer than
     * two elements, is skipped.
     */
    public int getselectedPos(ArrayList<ShukRecentLocations> shukRecentLocations, String selected) {
        int pos = -1;
        try {
            for (int i = 0; i < shukRecentLocations.size(); i++) {
                try {
                    ShukRecentLocations locations = shukRecentLocations.get(i);
                    String loc = String.valueOf(locations.getL().get(0)) + "," + String.valueOf(locations.getL().get(1));
                    if (loc.equalsIgnoreCase(selected)) {
                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached with -1 when the list is empty or nothing matches, which the adapter receives as
        // no selection.
        return pos;
    }

}
