/*
 * Lets the user pick a pickup location by choosing a Places autocomplete suggestion or by tapping
 * the map, then saves it for the signed-in user. Both paths write coordinates and a
 * reverse-geocoded name into the shared shukRecentLocations, then run getAddressFromwebservice.
 * That task queries the Google geocode or place-details web endpoint, overwrites coordinates,
 * formatted address and place id, and ends by calling setMap to redraw the marker. The select
 * button writes the chosen location to SharedPreferences under keys built from the current user's
 * uid, calls Constant.saveUserLocation and pushes a record to Firebase, closing the screen once
 * that write succeeds. setMap draws on mMap, which exists only after onMapReady has run.
 */
package com.TELLAVIA.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukRecentLocations;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.TELLAVIA.utils.PlacesAutoCompleteAdapter;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with getMapAsync, so onMapReady receives the map once the fragment has loaded
 * it.
 */
public class Pickupaddress extends FragmentActivity implements OnMapReadyCallback {
    ImageView backbtn, selectedBtn;
    AutoCompleteTextView autoplace;

    /**
     * Built with the Places GEO_DATA_API and connected in onCreate, then disconnected in
     * onDestroy; the autocomplete adapter and getPlaceById both use this client.
     */
    GoogleApiClient mGoogleApiClient;
    PlacesAutoCompleteAdapter mPlacesAdapter;
    /**
     * Null until onMapReady runs; the map-tap handler and setMap draw on it.
     */
    private GoogleMap mMap;
    /**
     * The one location being assembled; every selection path overwrites its fields, and the select
     * button saves whatever it holds; setAutoCompleteAdapter replaces this instance during
     * onCreate.
     */
    ShukRecentLocations shukRecentLocations = new ShukRecentLocations();
    SharedPreferences sharedPreferences;
    /**
     * Shown when a suggestion is clicked and in onPreExecute; hidden on a failed place lookup or
     * in onPostExecute.
     */
    TransparentProgressDialog progressDialog;
    /**
     * Written only by the suggestion path's geocoder call; doInBackground reads it to choose
     * between place details and reverse geocoding. The map-tap path uses a local list and leaves
     * this field unchanged.
     */
    List<Address> addresses;
    /**
     * Spans every latitude and longitude, so it places no limit on suggestions.
     */
    public static final LatLngBounds WORLD_BOUNDS = new LatLngBounds(
            new LatLng(-90, -180), new LatLng(90, 180));
    /**
     * Passed by value when the adapter is built in setAutoCompleteAdapter, so reassigning it later
     * does not change an adapter that already exists.
     */
    public static LatLngBounds BOUNDS_NEARBY = WORLD_BOUNDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickupaddress);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once; the map arrives later through onMapReady.
        mapFragment.getMapAsync(this);
        autoplace = findViewById(R.id.autoplace);
        selectedBtn = findViewById(R.id.selectedBtn);
        backbtn = findViewById(R.id.backbtn);

        progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);
        // Only the Places Geo Data API is added, which is what getPlaceById and the adapter rely
        // on.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API).build();
        mGoogleApiClient.connect();
        // Private mode: only this app reads the file.
        sharedPreferences = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        // Also replaces shukRecentLocations with a fresh instance, so any location state begins
        // empty.
        setAutoCompleteAdapter(mPlacesAdapter, autoplace, mGoogleApiClient);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the user sees an alert and nothing is saved, since
                // saving needs the Firebase write.
                if (!Constant.isNetworkAvailable(Pickupaddress.this)) {
                    Constant.customAlert(Pickupaddress.this, getResources().getString(R.string.internet_chk),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.alert));
                    return;
                }
                // Saves the location last resolved by a picked suggestion or a map tap; with none
                // yet, nothing happens.
                if (shukRecentLocations.getL() != null) {
                    saveUserAddress(shukRecentLocations);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the connect call in onCreate.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // When LocationUtils has no location, the camera stays at the map's default position.
        Location location = LocationUtils.getInstance(this).getLocation();
        if (location != null) {
            LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom level 10 gives a city-scale view.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 10));
        }

        // Each tap reverse-geocodes the point, stores it as the current location, clears the map
        // and starts the web lookup; that lookup redraws the final marker through setMap.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                // Holds locality, sub-locality and country joined by commas, with null parts
                // skipped. For example, locality "A", no sub-locality and country "B" give "A,B";
                // a null locality with the other two present gives a leading comma, as in ",S,B".
                StringBuffer loc = new StringBuffer();

                try {
                    final Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(Pickupaddress.this, Locale.getDefault());

                    // With maxResults 1 the list holds at most one address. If it is empty, get(0)
                    // throws, the outer catch takes over and loc stays empty.
                    addresses = geocoder.getFromLocation(
                            latLng.latitude,
                            latLng.longitude,
                            1);
                    if (addresses.get(0).getLocality() != null) {
                        try {
                            String cityName = addresses.get(0).getLocality();
                            loc.append(cityName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (addresses.get(0).getSubLocality() != null) {
                        try {
                            loc.append("," + addresses.get(0).getSubLocality());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (addresses.get(0).getCountryName() != null) {
                        try {
                            loc.append("," + addresses.get(0).getCountryName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Stored as latitude then longitude; every reader takes get(0) as latitude and
                // get(1) as longitude.
                ArrayList<Double> locationArray = new ArrayList<>();
                locationArray.add(latLng.latitude);
                locationArray.add(latLng.longitude);
                shukRecentLocations.setL(locationArray);
                // The same text goes into all three name fields. onPostExecute later replaces the
                // formatted address, but fills the short and long names only when the short name
                // is empty.
                shukRecentLocations.setShortName(loc.toString());
                shukRecentLocations.setLongName(loc.toString());
                shukRecentLocations.setFormattedAddress(loc.toString());
                // Removes markers from earlier taps before this one is drawn.
                mMap.clear();
                try {
                    // Two arguments always select the reverse-geocode branch in doInBackground.
                    new getAddressFromwebservice().execute(String.valueOf(shukRecentLocations.getL().get(0)),
                            String.valueOf(shukRecentLocations.getL().get(1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                // Placing a marker on the touched position
                mMap.addMarker(markerOptions);
                markerOptions.title(shukRecentLocations.getFormattedAddress());

                // Because getInfoWindow returns null, the Maps API uses its default window frame
                // and calls getInfoContents for the body.
                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        View myContentView = getLayoutInflater().inflate(
                                R.layout.markerinfo, null);
                        TextView tvTitle = myContentView.findViewById(R.id.markarinfotext);
                        // The second setText overwrites this one, so the window shows the marker's
                        // title.
                        tvTitle.setText(shukRecentLocations.getFormattedAddress());
                        tvTitle.setText(marker.getTitle());

                        return myContentView;
                    }
                });

                // Clicking the info window reruns the reverse-geocode lookup for the stored
                // coordinates, which redraws the marker through setMap; offline, only an alert
                // appears.
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (!Constant.isNetworkAvailable(Pickupaddress.this)) {
                            Constant.customAlert(Pickupaddress.this, getResources().getString(R.string.internet_chk),
                                    getResources().getString(R.string.ok),
                                    getResources().getString(R.string.alert));
                        } else {
                            try {
                                new getAddressFromwebservice().execute(String.valueOf(shukRecentLocations.getL().get(0)),
                                        String.valueOf(shukRecentLocations.getL().get(1)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Persists the location in three places, in order: local preferences,
     * Constant.saveUserLocation, then the Firebase recent-locations list. Expects get(0) and
     * get(1) of the location's coordinate list to be latitude and longitude.
     */
    public void saveUserAddress(ShukRecentLocations location) {
        try {
            // Fails with an exception when no coordinates were set; the outer catch then returns
            // before anything is written.
            String selectedLatitude = String.valueOf(location.getL().get(0));
            String selectedLongitude = String.valueOf(location.getL().get(1));

            SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
            // Every key begins with the current user's uid, so each signed-in user keeps separate
            // values in the shared file.
            preferenceEditor.putBoolean(Constant.getCurrentUser().getUid() + "isprimary", false);
            // Stored as "lat,lng"; for example 12.5 and -3.25 become "12.5,-3.25".
            preferenceEditor.putString(Constant.getCurrentUser().getUid(), "" + selectedLatitude + "," + selectedLongitude);
            preferenceEditor.putString(Constant.getCurrentUser().getUid() + "getFormattedAddress", location.getFormattedAddress());
            preferenceEditor.putString(Constant.getCurrentUser().getUid() + "getShortName", location.getShortName());
            // commit writes synchronously, so the values are on disk before the remote calls
            // start.
            preferenceEditor.commit();
            // Wrapped on its own so that a failure here still lets the flag and the Firebase write
            // go ahead.
            try{
                Constant.saveUserLocation(Constant.getFirebaseAuth().getCurrentUser(), location.getL().get(0),
                        location.getL().get(1), this, sharedPreferences);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sets a static flag on LocationSetting that tells that screen a new address was
            // added.
            LocationSetting.addNewAddress = true;

        } catch (Exception e) {
            e.printStackTrace();
            // An exception in the preferences block stops here, so no Firebase record is written
            // for a location that was not stored locally.
            return;
        }
        try {
            DatabaseReference databaseReference = Constant.getFirebaseDatabaseInstance();
            // push() generates a unique key at the node's root, but the record is written under
            // that key beneath the user's uid child.
            String key = databaseReference.child(Constant.recentLocationsNode).push().getKey();
            // The generated key is copied into the object before setValue, so the stored record
            // carries its own key.
            location.setUid(key);
            databaseReference.child(Constant.recentLocationsNode).child(Constant.getCurrentUser().getUid()).child(key).setValue(location, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // The screen closes only after a successful write; on a database error it
                    // stays open and shows no message.
                    if (databaseError == null) {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the Places suggestion adapter for the search box and handles a picked suggestion.
     * Both branches build the same adapter, so the incoming mPlacesAdapter value does not change
     * the result.
     */
    private void setAutoCompleteAdapter(PlacesAutoCompleteAdapter mPlacesAdapter, final AutoCompleteTextView ed_place, GoogleApiClient mGoogleApiClient) {
        shukRecentLocations = new ShukRecentLocations();

        if (mPlacesAdapter != null) {
            mPlacesAdapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1,
                    mGoogleApiClient, BOUNDS_NEARBY, null);
            ed_place.setAdapter(mPlacesAdapter);
        } else {
            mPlacesAdapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1,
                    mGoogleApiClient, BOUNDS_NEARBY, null);
            ed_place.setAdapter(mPlacesAdapter);
        }
        // A final copy is needed so the anonymous click listener can read the adapter.
        final PlacesAutoCompleteAdapter finalMPlacesAdapter = mPlacesAdapter;
        ed_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Shown before the asynchronous place lookup. It is hidden when the lookup fails,
                    // or else in onPostExecute of the web task.
                    Constant.showProgressDialog(progressDialog, Pickupaddress.this);
                } catch (Exception e) {

                }
                // Looks up the clicked suggestion by its list position to get the Places id.
                final PlacesAutoCompleteAdapter.PlaceAutocomplete item = finalMPlacesAdapter.getItem(position);
                String placeId = String.valueOf(item.placeId);
                // getPlaceById runs asynchronously; onResult fires later on the callback thread
                // given to setResultCallback.
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, placeId);
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        // On a failed lookup the dialog shown above is hidden and the selection is
                        // dropped; the stored location stays as it was.
                        if (!places.getStatus().isSuccess()) {
                            Log.e("place", "Place query did not complete. Error: " + places.getStatus().toString());
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                        } else {
                            // Uses only the first place in the buffer; its fields are read before
                            // the buffer is released at the end of onResult.
                            Place myPlace = places.get(0);
                            LatLng queriedLocation = myPlace.getLatLng();
                            StringBuffer loc = new StringBuffer();

                            // The place id is stored before geocoding, so it survives even when
                            // the web lookup fails.
                            shukRecentLocations.setgPlaceId(myPlace.getId());
                            try {
                                final Geocoder geocoder;
                                geocoder = new Geocoder(Pickupaddress.this, Locale.getDefault());

                                // Assigns the field, not a local, so the later doInBackground call
                                // sees this exact result.
                                addresses = geocoder.getFromLocation(queriedLocation.latitude,
                                        queriedLocation.longitude, 1);
                                if (!TextUtils.isEmpty(addresses.toString())) {
                                    if (addresses.get(0).getLocality() != null) {
                                        try {
                                            String cityName = addresses.get(0).getLocality();
                                            loc.append(cityName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (addresses.get(0).getSubLocality() != null) {
                                        try {
                                            loc.append("," + addresses.get(0).getSubLocality());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (addresses.get(0).getCountryName() != null) {
                                        try {
                                            loc.append("," + addresses.get(0).getCountryName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Falls back to the text typed in the search box as the
                                    // location's name.
                                    loc.append(autoplace.getText().toString());
                                }

                            } catch (Exception e) {
                                // An empty address list also lands here, because get(0) throws, so
                                // the name then comes from the search box text.
                                loc.append(autoplace.getText().toString());
                            }
                            // Coordinates come from the Places result, not from the geocoder, so
                            // they are set even when the geocoding fails.
                            ArrayList<Double> locationArray = new ArrayList<>();
                            locationArray.add(queriedLocation.latitude);
                            locationArray.add(queriedLocation.longitude);
                            shukRecentLocations.setL(locationArray);
                            shukRecentLocations.setLongName(loc.toString());
                            shukRecentLocations.setShortName(loc.toString());
                            shukRecentLocations.setFormattedAddress(loc.toString());
                            // Passing the place id as a third argument lets doInBackground choose
                            // place details when the geocoder found nothing.
                            try {
                                new getAddressFromwebservice().execute(String.valueOf(shukRecentLocations.getL().get(0)),
                                        String.valueOf(shukRecentLocations.getL().get(1)), myPlace.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Frees the PlaceBuffer; no place data may be read after this call.
                        places.release();
                    }
                });
            }
        });
    }

    /**
     * Redraws the map for the resolved location. It needs mMap, so it works only after onMapReady
     * has run. The marker that remains carries the stored formatted address as its title, not the
     * name argument.
     */
    public void setMap(double latitude, double longitude, String name) {
        final LatLng point = new LatLng(latitude, longitude);
        try {
            mMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMap.addMarker(new MarkerOptions().position(point).title(name));
        // Zoom 7 gives a wider regional view than the zoom 10 used in onMapReady.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 7));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(point));

        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        StringBuffer loc = new StringBuffer();

        try {
            final Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            // Reverse-geocodes the point the same way the map-tap handler does, joining locality,
            // sub-locality and country.
            addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
            if (addresses.get(0).getLocality() != null) {
                try {
                    String cityName = addresses.get(0).getLocality();
                    loc.append(cityName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (addresses.get(0).getSubLocality() != null) {
                try {
                    loc.append("," + addresses.get(0).getSubLocality());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (addresses.get(0).getCountryName() != null) {
                try {
                    loc.append("," + addresses.get(0).getCountryName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        ArrayList<Double> locationArray = new ArrayList<>();
        locationArray.add(point.latitude);
        locationArray.add(point.longitude);
        // Removes the marker added above, titled with name. Only the marker added below, titled
        // with the stored formatted address, remains.
        mMap.clear();
        // Placing a marker on the touched position
        markerOptions.title(shukRecentLocations.getFormattedAddress());
        mMap.animateCamera(CameraUpdateFactory.newLatLng(point));
        mMap.addMarker(markerOptions);

        // Same info-window layout as in the map-tap handler: the default frame, with the body
        // showing the marker title.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                View myContentView = getLayoutInflater().inflate(
                        R.layout.markerinfo, null);
                TextView tvTitle = myContentView.findViewById(R.id.markarinfotext);
                tvTitle.setText(shukRecentLocations.getFormattedAddress());
                tvTitle.setText(marker.getTitle());

                return myContentView;
            }
        });

        // Replaces the listener set by the map-tap handler, so clicking the window here only
        // checks the network and does not start another lookup.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (!Constant.isNetworkAvailable(Pickupaddress.this)) {
                    Constant.customAlert(Pickupaddress.this, getResources().getString(R.string.internet_chk),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.alert));
                    return;
                }
            }
        });
    }

    public void addMArker() {
    }

    /**
     * Takes latitude and longitude as strings, plus an optional Places id as a third argument.
     * doInBackground sets isFromPlaceId, and onPostExecute reads it to pick the matching JSON
     * layout.
     */
    private class getAddressFromwebservice extends AsyncTask<String, Void, String> {
        boolean isFromPlaceId = false;

        @Override
        protected String doInBackground(String... urls) {
            String urlString;
            String lat = urls[0];
            String longni = urls[1];
            // Place details are requested only when an id is given and the addresses field is
            // null, or is empty and the id is not blank. For example, a suggestion whose geocoder
            // call returned an empty list uses details, while one address found means reverse
            // geocoding.
            if (urls.length > 2) {
                // Fall back to place details when the geocoder found no address for the chosen place
                if (addresses == null ||
                        (addresses.size() == 0 && !urls[2].equalsIgnoreCase(""))) {
                    urlString = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + urls[2] + "&key=" + Constant.googlekey;
                    isFromPlaceId = true;
                } else {
                    urlString = "https://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + longni +
                            "&key=" + Constant.googlekey;
                    isFromPlaceId = false;
                }

            } else {
                urlString = "https://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + longni +
                        "&key=" + Constant.googlekey;
                isFromPlaceId = false;
            }
            // Constant.getResponseBody runs on the background thread; its return value becomes the
            // result argument of onPostExecute.
            return Constant.getResponseBody(urlString);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (isFromPlaceId) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                        JSONObject placeDetails = jsonObject.getJSONObject("result");
                        // The result is discarded, but the call throws when address_components is
                        // missing or empty, so the rest of this branch is skipped in that case.
                        placeDetails.getJSONArray("address_components").getJSONObject(0);
                        JSONObject location = placeDetails.getJSONObject("geometry").getJSONObject("location");
                        ArrayList<Double> locationArray = new ArrayList<>();
                        locationArray.add(location.getDouble("lat"));
                        locationArray.add(location.getDouble("lng"));
                        // Replaces the coordinates with the server's values, so the marker moves
                        // to where the service places the result.
                        shukRecentLocations.setL(locationArray);
                        shukRecentLocations.setFormattedAddress(placeDetails.getString("formatted_address"));
                        shukRecentLocations.setgPlaceId(placeDetails.getString("place_id"));
                        JSONArray ad_comp = placeDetails.getJSONArray("address_components");

                        // Only the first address component is used for the names
                        if (ad_comp.length() > 0) {
                            JSONObject com1 = ad_comp.getJSONObject(0);
                            JSONArray types = com1.getJSONArray("types");
                            ArrayList<String> type = new ArrayList<String>();
                            if (types != null) {
                                for (int j = 0; j < types.length(); j++) {
                                    type.add(types.get(j).toString());
                                }

                            }
                            // Both callers set the short name from the geocoder text first, so
                            // these names are filled only when that text came out empty.
                            if (TextUtils.isEmpty(shukRecentLocations.getShortName())) {
                                if (type.contains("locality")) {
                                    shukRecentLocations.setShortName(com1.getString("short_name"));
                                    shukRecentLocations.setLongName(com1.getString("long_name"));

                                } else if (type.contains("country")) {
                                    // For a country component only the long name is set, so the
                                    // short name stays empty.
                                    shukRecentLocations.setLongName(com1.getString("long_name"));
                                } else {
                                    shukRecentLocations.setShortName(com1.getString("short_name"));
                                    shukRecentLocations.setLongName(com1.getString("long_name"));
                                }
                            }
                        }
                    }

                } else {
                    // Reverse-geocode responses keep their matches in a "results" array instead of
                    // a single "result" object.
                    JSONObject jsonObject = new JSONObject(result);


                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                        // Only the first match is used; an "OK" response with an empty results
                        // array throws here and is caught below.
                        JSONObject firstResult = jsonObject.getJSONArray("results").getJSONObject(0);
                        JSONObject location = firstResult.getJSONObject("geometry").getJSONObject("location");
                        ArrayList<Double> locationArray = new ArrayList<>();
                        locationArray.add(location.getDouble("lat"));
                        locationArray.add(location.getDouble("lng"));
                        shukRecentLocations.setL(locationArray);
                        shukRecentLocations.setFormattedAddress(firstResult.getString("formatted_address"));
                        shukRecentLocations.setgPlaceId(firstResult.getString("place_id"));
                        JSONArray ad_comp = firstResult.getJSONArray("address_components");
                        // Only the first address component is used for the names
                        if (ad_comp.length() > 0) {
                            JSONObject com1 = ad_comp.getJSONObject(0);
                            JSONArray types = com1.getJSONArray("types");
                            ArrayList<String> type = new ArrayList<String>();
                            if (types != null) {
                                for (int j = 0; j < types.length(); j++) {
                                    type.add(types.get(j).toString());
                                }

                            }
                            if (TextUtils.isEmpty(shukRecentLocations.getShortName())) {
                                if (type.contains("locality")) {
                                    shukRecentLocations.setShortName(com1.getString("short_name"));
                                    shukRecentLocations.setLongName(com1.getString("long_name"));

                                } else if (type.contains("country")) {
                                    shukRecentLocations.setLongName(com1.getString("long_name"));
                                } else {
                                    shukRecentLocations.setShortName(com1.getString("short_name"));
                                    shukRecentLocations.setLongName(com1.getString("long_name"));
                                }
                            }
                        }

                    }

                }

            } catch (Exception e) {
                // getStackTrace only returns the trace, so a parse error produces no output and
                // the code goes on to setMap.
                e.getStackTrace();
            }
            try {
                // Hides the dialog shown in onPreExecute or on the suggestion click, whether or
                // not parsing succeeded.
                Constant.hideProgressDialog(progressDialog);
            } catch (Exception e) {

            }
            // Both callers store coordinates before starting the task, so this list always has its
            // two entries.
            setMap(shukRecentLocations.getL().get(0),
                    shukRecentLocations.getL().get(1),
                    shukRecentLocations.getFormattedAddress());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // For a suggestion pick the dialog is already showing, so this call repeats the
                // show on the same dialog.
                Constant.showProgressDialog(progressDialog, Pickupaddress.this);
            } catch (Exception e) {

            }
        }
    }
}
