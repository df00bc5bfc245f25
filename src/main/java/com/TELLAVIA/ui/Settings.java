/*
 * Builds the settings screen: it inflates the layout, wires each row to its action and manages a
 * subscription upsell overlay. On creation it reads the user's subscription record and
 * notification flag from Firebase Realtime Database after 500 ms delays, fills stored coordinates
 * from the device location when either one is zero, marks the saved theme and registers a
 * connectivity receiver that keeps the connection label current. Purchases go through a
 * BillingProcessor held in the static MainFragment.bp. Billing callbacks and onActivityResult all
 * end in callNextOrnot, which decides from the owned subscriptions whether to hide the upsell rows
 * and write a purchase record. onResume fills the location row, and onDestroy unregisters the
 * receiver and releases the billing processor.
 */
package com.TELLAVIA.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.firebase.ShukhSetting;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Settings extends CustomFragment {

    TextView connectedText;
    /**
     * The theme swatch that is selected and therefore disabled. onClick re-enables it before
     * moving the selection to the clicked swatch.
     */
    private View current;
    Switch notificationSwitch;
    RelativeLayout chatsettinglayout, currentlocation_layout;
    LinearLayout defaultsettinglayout, tellafriendlayout, aboutlayout;
    DatabaseReference settingDatabaseRefrance;
    /**
     * Created together with the fragment, so the instance registered in onCreateView is the same
     * one onDestroy unregisters.
     */
    NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    TextView mycurrentlocationvalue,mycurrentlocation;
    SharedPreferences sharedPresance;
    /**
     * Static, so each newly created view overwrites it. callNextOrnot and the purchase check at
     * the end of onCreateView toggle its visibility.
     */
    public static TextView inapptext;

    /**
     * The overlay holding the image pager and the buy and cancel buttons. It starts hidden and is
     * shown by the upsell row, or by the location row when no purchase is recorded.
     */
    public static View includeView;

    CirclePageIndicator cpi;
    Button getappbtn, cancelbtn;
    ViewPager vpPager;
    private static final String LOG_TAG = "iabv3";

    public static RelativeLayout inapplayout;
    View themeWhite, themeRed, themeGray;

    /**
     * Passed to the BillingProcessor constructor in inilizeInapp.
     */
    public static final String LICENSE_KEY = Constant.inapppurchaseKey;
    /**
     * The single product id used for subscribing and for every ownership lookup in callNextOrnot.
     */
    public static final String SUBSCRIPTION_ID = "ca.brinenix.shukaansi.iap.supershukaansi";


    /**
     * Stays 1 until callNextOrnot first finds the subscription owned, then becomes 2. This stops
     * the purchase flag and the database record from being written again by the same fragment
     * instance.
     */
    int subscriptionStage = 1;
    /**
     * Holds the billing binder interface while the service connection is up and is reset to null
     * when it drops.
     */
    private IInAppBillingService mService;
    private static final String ACTIVITY_NUMBER = "activity_num";

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting, null);
        // The three theme swatches are the only views the onClick override acts on. The returned
        // views are kept so their enabled state can mark the current theme.
        themeGray = setTouchNClick(v.findViewById(R.id.themeGray));
        themeRed = setTouchNClick(v.findViewById(R.id.themeRed));
        themeWhite = setTouchNClick(v.findViewById(R.id.themeWhite));
        connectedText = (TextView) v.findViewById(R.id.connectedText);
        notificationSwitch = (Switch) v.findViewById(R.id.notificationSwitch);
        chatsettinglayout = (RelativeLayout) v.findViewById(R.id.chatsettinglayout);
        defaultsettinglayout = (LinearLayout) v.findViewById(R.id.defaultsettinglayout);
        tellafriendlayout = (LinearLayout) v.findViewById(R.id.tellafriendlayout);
        aboutlayout = (LinearLayout) v.findViewById(R.id.aboutlayout);

        currentlocation_layout = (RelativeLayout) v.findViewById(R.id.currentlocation_layout);
        mycurrentlocationvalue = (TextView) v.findViewById(R.id.mycurrentlocationvalue);
        mycurrentlocation = (TextView) v.findViewById(R.id.mycurrentlocation);

        // This preference file holds the coordinates and the per-user location keys. The purchase
        // flag is kept separately, in the activity's own preferences obtained through
        // getPreferences.
        sharedPresance = getActivity().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        inapplayout=(RelativeLayout)v.findViewById(R.id.inapplayout);
        inapptext=(TextView)v.findViewById(R.id.inapptext);

        // The pager gets its adapter before the overlay is hidden, so its pages already exist when
        // the overlay is first shown.
        includeView = v.findViewById(R.id.inapp);
        vpPager = (ViewPager) includeView.findViewById(R.id.vpPager);
        SectionsPagerAdapter SectionsPagerAdapter1 = new SectionsPagerAdapter(getChildFragmentManager());
        vpPager.setAdapter(SectionsPagerAdapter1);
        includeView.setVisibility(View.GONE);

        getappbtn = (Button) includeView.findViewById(R.id.getappbtn);
        cancelbtn = (Button) includeView.findViewById(R.id.cancelbtn);

        inapplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includeView.setVisibility(View.VISIBLE);
                // Each opening starts the pager at the first image.
                vpPager.setCurrentItem(0);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includeView.setVisibility(View.GONE);
            }
        });

        getappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readyToPurchase becomes true only in onBillingInitialized or in callNextOrnot.
                // Until one of them runs, a click only shows a toast.
                if (!MainFragment.readyToPurchase) {
                    showToast("Billing not initialized.");
                } else {
                    // приобретаем подписку
                    MainFragment.bp.subscribe(getActivity(), SUBSCRIPTION_ID);
                }
            }
        });

        Handler handler = new Handler();
        // After 500 ms, reads the user's entry under the superShukaansi node once. When the entry
        // exists, it replaces superShukanshi, so a later callNextOrnot keeps the stored purchase
        // and expiry dates instead of writing new ones.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Get shukanshi user data
                Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.superShukaansiNode).child(Constant.getCurrentUser().getUid());
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            superShukanshi.clear();
                            // An unchecked cast, so the stored entry must be a map for the
                            // fragment to keep working.
                            superShukanshi = (HashMap) dataSnapshot.getValue();

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }, 500);

        // Must run before any purchase click or onActivityResult, because both go through
        // MainFragment.bp.
        inilizeInapp();
        // Coordinates are stored as strings, and "0" means unknown. Either one being zero triggers
        // a refresh: for example, "43.6" and "0" parse to 43.6 and 0.0, so the current location is
        // fetched. If no location is available, the stored values stay as they are.
        String latitude = sharedPresance.getString(Constant.latitude, "0");
        String longitude = sharedPresance.getString(Constant.lognitude, "0");
        if (Double.parseDouble(latitude) == 0 || Double.parseDouble(longitude) == 0) {
            Location location = LocationUtils.getInstance(getActivity()).getLocation();
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                // commit writes synchronously, so the delayed task in onResume reads the new
                // values.
                SharedPreferences.Editor editor = sharedPresance.edit();
                editor.putString(Constant.latitude, "" + latitude);
                editor.putString(Constant.lognitude, "" + longitude);
                editor.commit();
            }
        }


        settingDatabaseRefrance = Constant.getFirebaseDatabaseInstance().child(Constant.settingNode);
        // Checked before the listener is attached further down, so this call writes nothing. The
        // delayed checkNotificationToggle runs after the listener is in place, and when it flips
        // the switch the listener writes the same value back.
        notificationSwitch.setChecked(true);
        Handler toggleHandler = new Handler();
        toggleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNotificationToggle();
            }
        }, 500);
        // Theme codes: 2 is gray, 1 is white and any other value is red. The matching swatch is
        // disabled and remembered in current.
        int theme = getAppTheme();
        if (theme == 2) {
            themeGray.setEnabled(false);
            current = themeGray;
        } else if (theme == 1) {
            themeWhite.setEnabled(false);
            current = themeWhite;
        } else {
            themeRed.setEnabled(false);
            current = themeRed;
        }


        // Sets the label once at start, because the receiver only changes it when a connectivity
        // broadcast arrives.
        if (isOnline()) {
            connectedText.setText(getActivity().getResources().getString(R.string.connected));
        } else {
            connectedText.setText(getActivity().getResources().getString(R.string.notconnected));

        }

        // Registered on the activity rather than the fragment, so onDestroy has to unregister it
        // through getActivity.
        getActivity().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the inverse of the switch, because the database keeps a
                // "disabled" flag. For example, turning the switch off writes notificationDisabled
                // = true.
                if (isChecked)
                    setNotificationSetting(!isChecked);
                else
                    setNotificationSetting(!isChecked);
            }
        });

        chatsettinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatSetting.class);
                startActivity(intent);

            }
        });

        currentlocation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase flag written by callNextOrnot. Without it, the upsell overlay opens
                // instead of LocationSetting.
                boolean Superlikepurcahse = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("purchaseSuperLike", false);
                if (Superlikepurcahse == false) {
                    includeView.setVisibility(View.VISIBLE);

                    try {
                        // MainFragment.includeView is static and may not point at a created view
                        // yet. Any exception is caught so the overlay here still opens.
                        MainFragment.includeView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A fresh adapter rebuilds the image pages from the first one.
                    SectionsPagerAdapter SectionsPagerAdapter1 = new SectionsPagerAdapter(getChildFragmentManager());
                    vpPager.setAdapter(SectionsPagerAdapter1);
                }
                else{
                    Intent intent = new Intent(getActivity(), LocationSetting.class);
                    startActivity(intent);
                }
            }
        });

        defaultsettinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdefalutSettingalert(getActivity());
            }
        });

        tellafriendlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.shareAppLink(getActivity());
            }
        });
        aboutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), About.class);
                startActivity(intent);
            }
        });

        // The indicator follows the pager. Radius and stroke are multiplied by the display
        // density, so they are sized in dp: at density 2.0 the radius is 10 px and the stroke is 4
        // px.
        cpi = (CirclePageIndicator) includeView.findViewById(R.id.indicator);
        cpi.setViewPager(vpPager);
        // Customize the page indicator
        final float density = getResources().getDisplayMetrics().density;
        cpi.setRadius(5 * density);
        cpi.setFillColor(Color.parseColor("#e6a9a9"));
        cpi.setStrokeColor(Color.parseColor("#CF71A9"));
        cpi.setStrokeWidth(2 * density);
        // When a purchase is already recorded, the upsell row and its text are hidden as soon as
        // the view is built.
        boolean Superlikepurcahse = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("purchaseSuperLike", false);

        if (Superlikepurcahse) {
            if (inapplayout != null) {
                inapplayout.setVisibility(View.GONE);
            }
            if (inapptext != null) {
            inapptext.setVisibility(View.GONE);
            }
        }
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        Handler handler = new Handler();
        // After 500 ms, fills the location row. When the user's "isprimary" flag is set (it
        // defaults to true), the saved coordinates are reverse geocoded to a city name. Otherwise
        // the stored formatted address and short name for this user are shown. Every failure path
        // ends with an empty value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String latitude = sharedPresance.getString(Constant.latitude, "0");
                    String longitude = sharedPresance.getString(Constant.lognitude, "0");
                    boolean primaryAdd = sharedPresance.getBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
                    if (primaryAdd) {
                        try {
                            mycurrentlocation.setText("My Current Location");
                            Geocoder geocoder;
                            List<Address> addresses;
                            geocoder = new Geocoder(getActivity(), Locale.getDefault());
                            // Asks for a single address. An empty result makes get(0) throw, and
                            // the catch shows an empty value; with the "0" defaults the lookup is
                            // for 0,0.
                            addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                            String cityName = addresses.get(0).getLocality();
                            mycurrentlocationvalue.setText("" + cityName);
                        } catch (Exception e) {
                            mycurrentlocationvalue.setText("");
                        }
                    } else {
                        try {
                            // Missing keys return "". The geocoding fallback below runs only if
                            // reading these keys or setting the text throws.
                            String formattedAddress = sharedPresance.getString(Constant.getCurrentUser().getUid() + "getFormattedAddress", "");
                            String shortName = sharedPresance.getString(Constant.getCurrentUser().getUid() + "getShortName", "");
                            mycurrentlocationvalue.setText("" + formattedAddress);
                            mycurrentlocation.setText("" + shortName);
                        } catch (Exception e) {
                            try {
                                mycurrentlocation.setText("My Current Location");
                                Geocoder geocoder;
                                List<Address> addresses;
                                geocoder = new Geocoder(getActivity(), Locale.getDefault());
                                addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                                String cityName = addresses.get(0).getLocality();
                                mycurrentlocationvalue.setText("" + cityName);
                            } catch (Exception ee) {
                                try {
                                    mycurrentlocationvalue.setText("");
                                } catch (Exception eee) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    mycurrentlocationvalue.setText("");
                }
            }
        }, 500);
    }

    /**
     * Handles theme swatch clicks. The previous swatch is re-enabled and the clicked one disabled,
     * and the code starts at 3 (red) unless gray gives 2 or white gives 1. For example, clicking
     * gray while white is selected enables white, disables gray and saves 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.themeGray || v.getId() == R.id.themeWhite || v.getId() == R.id.themeRed) {
            int theme = 3;
            current.setEnabled(true);
            current = v;
            current.setEnabled(false);
            if (v.getId() == R.id.themeGray) {
                theme = 2;
                themeRed.setEnabled(true);
            } else if (v.getId() == R.id.themeWhite) {

                theme = 1;
                themeRed.setEnabled(true);
            }
            saveAppTheme(theme);

        }

    }

    /**
     * Returns false when there is no active network, and also when anything throws, for example
     * when the fragment has no activity.
     */
    public boolean isOnline() {
        boolean connected = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            } else
                connected = false;
        } catch (Exception e) {

        }
        return connected;
    }


    /**
     * Updates the connection label on each connectivity broadcast. It reads resources through
     * getActivity, so the fragment has to be attached when the broadcast arrives.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isOnline()) {
                connectedText.setText(getActivity().getResources().getString(R.string.connected));
            } else {
                connectedText.setText(getActivity().getResources().getString(R.string.notconnected));
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in a try because unregistering a receiver that is not registered throws.
            getActivity().unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
        }
        // Releases the processor shared through MainFragment.bp, which this fragment created in
        // inilizeInapp.
        if (MainFragment.bp != null)
            MainFragment.bp.release();
        super.onDestroy();
    }

    /**
     * Writes a whole ShukhSetting object to settingNode/uid. setValue replaces everything stored
     * at that path, not just the notification flag.
     */
    public void setNotificationSetting(boolean disabled) {
        ShukhSetting shukhSetting = new ShukhSetting();
        shukhSetting.setNotificationDisabled(disabled);
        settingDatabaseRefrance.child(Constant.getCurrentUser().getUid()).setValue(shukhSetting);
    }

    /**
     * A one-shot read of the user's setting. A missing record leaves the switch checked, so
     * notifications count as enabled by default.
     */
    public void checkNotificationToggle() {
        DatabaseReference databaseReference = Constant.getFirebaseDatabaseInstance().child(Constant.settingNode).child(Constant.currentUser.getUid());
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ShukhSetting shukhSetting = dataSnapshot.getValue(ShukhSetting.class);
                    if (shukhSetting.isNotificationDisabled()) {
                        notificationSwitch.setChecked(false);
                    } else {
                        notificationSwitch.setChecked(true);
                    }
                } else
                    notificationSwitch.setChecked(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * A modal confirm dialog that cannot be dismissed by back or an outside tap. OK restores the
     * defaults: notifications enabled, theme 3 (red), and the current user's wallpaper and chat
     * size cleared.
     */
    public void showdefalutSettingalert(final Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialogwithtwobutton);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(mContext.getResources().getString(R.string.alert));
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText(mContext.getResources().getString(R.string.resetsetting));

        Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
        okbtn.setText(mContext.getResources().getString(R.string.ok));
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores notifications as enabled, then checks the switch. If the switch was off,
                // the listener fires and writes the same enabled value again.
                setNotificationSetting(false);
                notificationSwitch.setChecked(true);
                // Theme 3 falls into the red branch in onCreateView, so all swatches are enabled
                // and then only red is disabled to match.
                int theme = 3;
                saveAppTheme(theme);
                getAppTheme();
                themeWhite.setEnabled(true);
                themeGray.setEnabled(true);
                themeRed.setEnabled(true);

                themeRed.setEnabled(false);
                SharedPreferences sharedPref = mContext.getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPref.edit();
                // The keys are prefixed with the user id, so the reset affects only the current
                // user's wallpaper and chat size.
                edit.putString(Constant.currentUser.getUid() + "wallpaper", "");
                edit.putInt(Constant.currentUser.getUid() + "chatsize", 0);
                edit.commit();
                dialog.cancel();
            }

        });

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(mContext.getResources().getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    public void inilizeInapp() {
        // Replaces MainFragment.bp with a new processor tied to this activity. A completed
        // purchase and a restored history both lead to callNextOrnot, initialization enables
        // purchasing, and errors show their numeric code in a toast.
        MainFragment.bp = new BillingProcessor(getActivity(), LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                callNextOrnot();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : MainFragment.bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : MainFragment.bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                callNextOrnot();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                MainFragment.readyToPurchase = true;
            }
        });
    }

    /**
     * The record written under the superShukaansi node, with keys "purchased", "dateExpiry" and
     * "datePurchased". The delayed read in onCreateView replaces it with the stored entry when one
     * exists.
     */
    HashMap<String, Object> superShukanshi = new HashMap();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // handleActivityResult returns true when the billing library consumed the result;
        // otherwise the default handling runs. callNextOrnot runs in both cases.
        if (!MainFragment.bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

        callNextOrnot();
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void callNextOrnot() {
        SkuDetails skuDetails;
        // The whole body is in one try. Any exception, for example when no listing details come
        // back for the id, silently ends the method and leaves the views and flags as they were at
        // that point.
        try {
            skuDetails = MainFragment.bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
            Boolean isSubscribe = MainFragment.bp.isSubscribed(SUBSCRIPTION_ID); //check if user subscribe
            Boolean isPurchaseable = MainFragment.bp.isPurchased(SUBSCRIPTION_ID); //check if user prchased
            boolean isSubscription = skuDetails.isSubscription;   // check if its a a subscription
            MainFragment.bp.loadOwnedPurchasesFromGoogle();
            // After reloading owned purchases, ownership of SUBSCRIPTION_ID decides everything.
            // When it is owned, the upsell is hidden, the flag is set and the record is written;
            // when it is not, the upsell is shown and the flag cleared.
            if (MainFragment.bp.listOwnedSubscriptions().contains(SUBSCRIPTION_ID)) {
                // the purchase is stored only once per fragment instance
                if (subscriptionStage == 1) {
                    subscriptionStage = 2;
                    SharedPreferences.Editor spe = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                    spe.putBoolean("purchaseSuperLike", true);
                    spe.apply();
                    includeView.setVisibility(View.GONE);

                    MainFragment.readyToPurchase = true;
                    try {
                        superShukanshi.put("purchased", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Time is kept in seconds since the epoch. The expiry is one calendar month
                    // after now, and Calendar clamps the day: a purchase made on 31 January
                    // expires on the last day of February.
                    currentTime = System.currentTimeMillis() / 1000L;
                    inapplayout.setVisibility(View.GONE);
                    inapptext.setVisibility(View.GONE);
                    Calendar date = Calendar.getInstance();
                    long t = currentTime;
                    date.setTimeInMillis(t * 1000);
                    date.add(Calendar.MONTH, 1);
                    try {
                        // A positive stored expiry is kept. A missing key makes the Long cast
                        // unbox null and throw, so the catch writes the new expiry; a zero or
                        // negative value is overwritten directly.
                        if ((Long) superShukanshi.get("dateExpiry") <= 0) {
                            try {
                                superShukanshi.put("dateExpiry", (date.getTime().getTime() / 1000L));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        try {
                            superShukanshi.put("dateExpiry", (date.getTime().getTime() / 1000L));
                        } catch (Exception e1) {
                            e.printStackTrace();
                        }

                    }

                    try {
                        // Same rule as for the expiry: a positive stored purchase time survives,
                        // while a missing or non-positive one becomes the current time.
                        if ((Long) superShukanshi.get("datePurchased") <= 0) {
                            try {
                                superShukanshi.put("datePurchased", (currentTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        try {
                            superShukanshi.put("datePurchased", (currentTime));
                        } catch (Exception e1) {
                            e.printStackTrace();
                        }
                    }

                    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                    // Writes the full map, replacing the user's entry. The completion listener
                    // ignores both success and error.
                    firebaseDatabase.child(Constant.superShukaansiNode).child(Constant.getCurrentUser().getUid()).setValue(superShukanshi, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        }
                    });
                }
            } else {
                // Not owned: the upsell rows come back and the flag is cleared, so the location
                // row opens the overlay again.
                inapplayout.setVisibility(View.VISIBLE);
                inapptext.setVisibility(View.VISIBLE);

                SharedPreferences.Editor spe = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                spe.putBoolean("purchaseSuperLike", false);
                spe.apply();
            }
        }catch (Exception e)
        {
        }
    }

    /**
     * Seconds since the epoch, set by callNextOrnot when it records a purchase.
     */
    long currentTime;

    /**
     * Supplies the three image pages of the upsell overlay. The state adapter can destroy pages
     * that are off screen and recreate them later through getItem.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 to 2 map to the superlike, swipe and location images. Any other position
            // returns null, and getCount keeps the pager within 0 to 2.
            switch (position) {
                case 0:
                    fragment = FragmentSwipeImages.getInstance(R.drawable.inapp_superlike_icon);

                    break;
                case 1:
                    fragment = FragmentSwipeImages.getInstance(R.drawable.inapp_swipe_icon);

                    break;
                case 2:
                    fragment = FragmentSwipeImages.getInstance(R.drawable.inapp_location_icon);

                    break;

                default:
                    break;
            }


            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every title is empty, and any position outside 0 to 2 gets null.
            Locale.getDefault();
            switch (position) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
            }
            return null;
        }
    }
}
