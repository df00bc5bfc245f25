/*
 * Shows nearby users as a swipeable card deck and turns swipes into like requests, rewinds and
 * time-limited super likes, with a subscription upsell panel. Creating the view binds the widgets,
 * reads a saved or live location and runs a GeoFire radius query into the shared Constant.userKeys
 * list. It then fetches each matching user record and hands the filtered list to the deck adapter.
 * Swipe callbacks advance the static userCount index, send likes through Firebase and local
 * tables, and request further pages when few cards remain. Super-like limits live in the
 * superShukanshi map, which is checked against a twelve-hour window and a subscription expiry that
 * the billing callbacks fill in and write back to Firebase.
 */
package com.TELLAVIA.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.MainActivity;
import com.TELLAVIA.adapter.SwipeDeckAdapter;
import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.dataBase.MatchTable;
import com.TELLAVIA.dataBase.NotificationTable;
import com.TELLAVIA.firebase.ShukMatch;
import com.TELLAVIA.firebase.ShukNotification;
import com.TELLAVIA.firebase.ShukhSetting;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.pager.JazzyViewPager;
import com.TELLAVIA.pushServices.SendNotification;
import com.TELLAVIA.swipecard.SwipeDeck;
import com.TELLAVIA.swipecard.SwipeDeck_dup;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.LocationUtils;
import com.TELLAVIA.utils.SecureDate;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.Glide;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Relies on the host activity being MainActivity: several paths cast getActivity() to it to launch
 * another screen once no cards are left, and rewind uses its LeftIn and rightIn animations.
 */
public class MainFragment extends CustomFragment {

    private static final String ACTIVITY_NUMBER = "activity_num";
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1L;
    private static final long MIN_TIME_BW_UPDATES = 1L;
    ViewPager vpPager;
    CirclePageIndicator cpi;
    /**
     * Upsell panel view, assigned in initialise; rewind and the super-like handlers make it
     * visible, and the cancel button and a confirmed subscription hide it.
     */
    public static View includeView;
    /**
     * One adapter backs both decks; its current list is what swipe positions and userCount index
     * into, and the paged completeData appends new users to that same list.
     */
    SwipeDeckAdapter adapter;
    private SwipeDeck cardStack;
    /**
     * Second deck bound to the same adapter, kept hidden except while a rewind animation plays on
     * it.
     */
    private SwipeDeck_dup DuplicatecardStack;
    Button btnLike, btnUnlikne, btnInfo, btnSuperLike, btnrewind;
    LinearLayout nomoreuserLayout;
    TransparentProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    /**
     * Popup that tells the user to wait for the next free super like; getTimeforcheck shows it,
     * and the wait text, the buy and cancel buttons and a confirmed subscription hide it.
     */
    public static RelativeLayout superLikeMainLayout;
    TextView timertextforsuperlike, superliketextusertext, waittext, getsuperShukanshi;
    CircleImageView currentImage;
    private IInAppBillingService mService;
    private static final String LOG_TAG = "iabv3";
    /**
     * Billing processor created by inilizeInapp and released in onDestroy; being static, whichever
     * fragment instance created it last is the one every instance uses.
     */
    public static BillingProcessor bp;
    public static final String LICENSE_KEY = Constant.inapppurchaseKey;
    /**
     * Set when billing reports it is initialised or a subscription is found; until then the buy
     * button only shows a toast.
     */
    public static boolean readyToPurchase = false;
    public static final String SUBSCRIPTION_ID = "ca.brinenix.shukaansi.iap.supershukaansi";
    /**
     * Index, in the adapter's list, of the card currently on top. Each left or right swipe adds
     * one, rewind subtracts one and completeData resets it to 0; the Info and Super Like buttons
     * read the user at this index.
     */
    public static int userCount = 0;
    Button getappbtn, cancelbtn;
    /**
     * True when the first load left no real users and completeData went straight to
     * callPagination; the paged completeData then uses it to decide whether an empty page means
     * nobody is left.
     */
    public boolean DirectCallPagination;
    /**
     * Latest result of ShukhUser.filterData, plus any blank end-of-deck entries appended to it.
     */
    ArrayList<ShukhUser> filterData;
    int count = 1;
    /**
     * True when the first list had fewer than two entries and a blank ShukhUser was appended to
     * pad it; the main deck's swipe handlers then treat reaching that last card as running out.
     */
    boolean addedDummy = false;
    /**
     * Keeps the billing service binder while connected and clears it on disconnect.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * Fetch failures counted across the first load and every page; it is added to the success
     * count to tell when a batch has fully answered, and nothing here resets it.
     */
    int errorCount = 0;
    /**
     * Index into Constant.userKeys where the next page of fetches begins; updated when a page
     * finishes.
     */
    int startUser = 0;
    /**
     * Number of pages requested so far; page n covers keys up to K_pagination_for_User * (n + 1).
     */
    int paginationNo = 0;
    /**
     * Stops a second page request while one is in flight: set before callPagination and cleared at
     * the start of the paged completeData.
     */
    boolean call_pagination = false;
    /**
     * Count of user fetches that have answered, successes and failures alike. When it equals the
     * size of Constant.userKeys every key has been tried, which is how the code decides that no
     * more pages exist.
     */
    int userVisiblecount = 0;
    ImageView loadcache;
    boolean AleardyPurchase = false;
    /**
     * Allows one rewind after each swipe; a rewind clears it, so a second tap does nothing until
     * the next swipe.
     */
    boolean rewindyes = false;
    /**
     * Direction of the last swipe as read by rewind: true for left, false for right, in which case
     * rewind also deletes the like.
     */
    boolean left = false;

    /**
     * Finds the widgets before setupPager runs, because setupPager hides btnSuperLike and
     * btnrewind and starts the location query. The billing and upsell setup in initialise waits
     * for Constant.currentUser, loading it from Firebase first when it is null.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.main_container, null);
        loadcache = (ImageView) v.findViewById(R.id.loadcache);
        progressDialog = new TransparentProgressDialog(getActivity(), R.drawable.borderimg);
        sharedPreferences = getActivity().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        rewindyes = false;
        superLikeMainLayout = (RelativeLayout) v.findViewById(R.id.superLikeMainLayout);
        timertextforsuperlike = (TextView) v.findViewById(R.id.timertextforsuperlike);
        superliketextusertext = (TextView) v.findViewById(R.id.superliketextusertext);
        waittext = (TextView) v.findViewById(R.id.waittext);
        getsuperShukanshi = (TextView) v.findViewById(R.id.getsuperShukanshi);
        btnSuperLike = (Button) v.findViewById(R.id.btnSuperLike);
        btnrewind = (Button) v.findViewById(R.id.btnrewind);
        currentImage = (CircleImageView) v.findViewById(R.id.currentImage);
        DirectCallPagination = false;
        waittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superLikeMainLayout.setVisibility(View.GONE);
            }
        });
        // Reopens the upsell panel at its first page with a fresh adapter; it uses vpPager and
        // cpi, so it depends on initialise having run.
        getsuperShukanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includeView.setVisibility(View.VISIBLE);
                SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
                vpPager.setAdapter(pagerAdapter);
                cpi.setViewPager(vpPager);
                vpPager.setCurrentItem(0);
            }
        });
        superLikeMainLayout.setVisibility(View.GONE);

        setupPager(v, JazzyViewPager.TransitionEffect.Stack);
        setTouchNClick(v.findViewById(R.id.btnUnlikne));
        setTouchNClick(v.findViewById(R.id.btnLike));
        setTouchNClick(v.findViewById(R.id.btnInfo));
        setTouchNClick(v.findViewById(R.id.btnSuperLike));
        setTouchNClick(v.findViewById(R.id.btnrewind));
        // Pagination starts unlocked for each new view.
        call_pagination = false;
        getProfile();
        // The super-like map starts empty for each new view, so the first super like afterwards
        // takes the seeding branch in onClick.
        superShukanshi.clear();
        // Only when the user record exists does initialise run; if the record is missing or the
        // read is cancelled, billing and the upsell panel are not set up.
        if (Constant.currentUser == null) {
            FirebaseAuth mAuth = Constant.getFirebaseAuth();
            FirebaseUser user = mAuth.getCurrentUser();
            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            firebaseDatabase.child(Constant.userNode).child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.exists()) {
                        // The loaded user is cached in Constant.currentUser, which likeUser,
                        // completeData and the notification code read names, images and the
                        // lookingFor filter from.
                        Constant.currentUser = dataSnapshot.getValue(ShukhUser.class);
                        initialise(v);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            initialise(v);
        }
        return v;
    }

    /**
     * Sets up billing, marks the home screen as shown and wires the upsell panel: a three-page
     * pager of feature images with a dot indicator, a buy button and a cancel button.
     */
    public void initialise(View v) {
        inilizeInapp();
        Constant.homeScreen = true;
        includeView = v.findViewById(R.id.inapp);
        includeView.setVisibility(View.GONE);
        vpPager = (ViewPager) includeView.findViewById(R.id.vpPager);
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        vpPager.setAdapter(pagerAdapter);
        // The page listener only logs positions and scroll states.
        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("", "" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("", "" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("", "" + state);
            }
        });
        getappbtn = (Button) includeView.findViewById(R.id.getappbtn);
        getappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superLikeMainLayout.setVisibility(View.GONE);
                // The subscription flow starts only after billing reports ready; its outcome comes
                // back through onActivityResult and the billing handler, both of which call
                // callNextOrnot.
                if (!readyToPurchase) {
                    showToast("Billing not initialized.");
                } else {
                    bp.subscribe(getActivity(), SUBSCRIPTION_ID);
                }
            }
        });
        cancelbtn = (Button) includeView.findViewById(R.id.cancelbtn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includeView.setVisibility(View.GONE);
                superLikeMainLayout.setVisibility(View.GONE);
            }
        });
        cpi = (CirclePageIndicator) includeView.findViewById(R.id.indicator);
        cpi.setViewPager(vpPager);
        // Indicator sizes are given in dp and multiplied by screen density, so the dots have a 5
        // dp radius and a 2 dp outline on any screen.
        float density = getResources().getDisplayMetrics().density;
        cpi.setRadius(5 * density);
        cpi.setFillColor(Color.parseColor("#e6a9a9"));
        cpi.setStrokeColor(Color.parseColor("#CF71A9"));
        cpi.setStrokeWidth(2 * density);
    }

    /**
     * Dispatches the five deck buttons registered with setTouchNClick. Like and dislike swipe the
     * top card in code, which runs the same swipe callbacks as a finger swipe; the boolean
     * argument marks a super like.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // like, dislike

        if (v.getId() == R.id.btnLike) {
            cardStack.swipeTopCardRight(160, false);
        } else if (v.getId() == R.id.btnUnlikne) {
            cardStack.swipeTopCardLeft(160, false);
        } else if (v.getId() == R.id.btnrewind) {
            // The purchase flag is the one callNextOrnot stores in the activity's preferences;
            // without it, rewind only opens the upsell panel.
            boolean Superlikepurcahse = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("purchaseSuperLike", false);
            if (Superlikepurcahse == false) {
                includeView.setVisibility(View.VISIBLE);
            } else {
                if (rewindyes) {
                    // Rewind steps userCount back one and brings that card back. Example: after
                    // swiping cards 0 and 1, userCount is 2; a rewind makes it 1 and restores card
                    // 1.
                    if (userCount > 0) {
                        List<ShukhUser> currentList = adapter.getCurrentList();
                        userCount--;
                        ShukhUser shukhUser = currentList.get(userCount);
                        // The duplicate deck is shown at the restored position and animated in
                        // from the side the card left by; after 200 ms it is hidden and the main
                        // deck is moved to the same position, so the animation plays on the copy
                        // rather than on the real deck.
                        DuplicatecardStack.setSelection(userCount);
                        DuplicatecardStack.setVisibility(View.VISIBLE);
                        rewindyes = false;
                        if (left) {
                            DuplicatecardStack.startAnimation(MainActivity.LeftIn);
                            try {
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DuplicatecardStack.setVisibility(View.GONE);
                                        cardStack.setSelection(userCount);
                                        DuplicatecardStack.clearAnimation();
                                    }
                                }, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Undoing a right swipe also removes the like request that likeUser
                            // wrote for that user.
                            deleteUserNotification(shukhUser);
                            DuplicatecardStack.startAnimation(MainActivity.rightIn);
                            try {
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DuplicatecardStack.setVisibility(View.GONE);
                                        cardStack.setSelection(userCount);
                                        DuplicatecardStack.clearAnimation();
                                    }
                                }, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.btnInfo) {
            // MyProfile reads the user from its static infoUser field, so that field is set before
            // the activity starts; an index past the list end is swallowed and nothing opens.
            try {
                List<ShukhUser> currentList = adapter.getCurrentList();
                Intent intent = new Intent(getActivity(), MyProfile.class);
                MyProfile.infoUser = currentList.get(userCount);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if (v.getId() == R.id.btnSuperLike) {
            try {
                // Free users get one super like per twelve hours, measured from lastSuperLikeDate
                // in seconds; subscribers may super like freely until dateExpiry.
                boolean Superlikepurcahse = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("purchaseSuperLike", false);
                //if this is not purchase
                if (Superlikepurcahse == false) {
                    // A non-empty map means a super like was recorded earlier in this view's life,
                    // so getTimeforcheck decides whether the twelve hours have passed before
                    // swiping.
                    if (superShukanshi.size() > 0) {
                        if ((long) superShukanshi.get("lastSuperLikeDate") > 0) {
                            List<ShukhUser> currentList = adapter.getCurrentList();
                            ShukhUser shukhUser = currentList.get(userCount);
                            new getTimeforcheck().execute(superShukanshi.get("lastSuperLikeDate"), shukhUser);
                        } else {
                            new getTimeforCheckTheJoinOption().execute("");
                            cardStack.swipeTopCardRight(160, true);
                        }
                    } else {
                        // First super like in this view: the map is seeded with the device time in
                        // seconds, the card is swiped as a super like, and
                        // getTimeforCheckTheJoinOption then replaces the time with the SecureDate
                        // one and saves the map.
                        currentTime = System.currentTimeMillis() / 1000;
                        try {
                            superShukanshi.put("purchased", false);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        try {
                            superShukanshi.put("superlikeCount", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            superShukanshi.put("lastSuperLikeDate", currentTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cardStack.swipeTopCardRight(160, true);
                        new getTimeforCheckTheJoinOption().execute("");
                    }
                } else {
                    currentTime = System.currentTimeMillis() / 1000;
                    try {
                        // A missing dateExpiry makes the unboxing cast throw, and the catch treats
                        // that as allowed and swipes.
                        if (currentTime < (long) superShukanshi.get("dateExpiry")) {
                            cardStack.swipeTopCardRight(160, true);
                        } else {
                            // Once the expiry has passed, the subscriber falls back to the free
                            // twelve-hour check.
                            List<ShukhUser> currentList = adapter.getCurrentList();
                            ShukhUser shukhUser = currentList.get(userCount);
                            new getTimeforcheck().execute(superShukanshi.get("lastSuperLikeDate"), shukhUser);
                        }
                    } catch (Exception e) {
                        cardStack.swipeTopCardRight(160, true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Binds the main and duplicate decks and the buttons, hides the buttons until users load,
     * attaches swipe callbacks to both decks and, when online, shows the progress dialog and
     * starts the location query.
     */
    private void setupPager(View v, JazzyViewPager.TransitionEffect effect) {
        cardStack = (SwipeDeck) v.findViewById(R.id.swipe_deck);
        DuplicatecardStack = (SwipeDeck_dup) v.findViewById(R.id.dupswipe_deck);
        nomoreuserLayout = (LinearLayout) v.findViewById(R.id.nomoreuserLayout);
        btnInfo = (Button) v.findViewById(R.id.btnInfo);
        btnLike = (Button) v.findViewById(R.id.btnLike);
        btnUnlikne = (Button) v.findViewById(R.id.btnUnlikne);
        btnInfo.setVisibility(View.GONE);
        btnLike.setVisibility(View.GONE);
        btnUnlikne.setVisibility(View.GONE);
        btnSuperLike.setVisibility(View.GONE);
        btnrewind.setVisibility(View.GONE);
        cardStack.setHardwareAccelerationEnabled(true);
        DuplicatecardStack.setHardwareAccelerationEnabled(true);
        // Main deck callbacks. Both directions advance userCount and allow one rewind; a right
        // swipe also sends a like for the swiped user.
        SwipeDeck.SwipeEventCallback swipeEventCallback = new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                userCount++;
                List<ShukhUser> currentList = adapter.getCurrentList();
                rewindyes = true;
                left = true;
                try {
                    System.gc();
                } catch (Exception e) {
                }
                // A page is requested when four or fewer cards remain after the swiped position,
                // no page is in flight, and not every key has answered. Example: a list of 10
                // swiped at position 6 leaves 4, so a page is fetched.
                if (((currentList.size() - position) <= 4 && call_pagination == false) && (Constant.userKeys.size() != userVisiblecount)) {
                    // With a padded list, reaching the final blank card means no real user is
                    // left, so the deck and buttons are hidden and another screen is launched.
                    if (addedDummy) {
                        if (((currentList.size() - userCount) == 1)) {
                            cardStack.setVisibility(View.GONE);
                            btnInfo.setVisibility(View.GONE);
                            btnLike.setVisibility(View.GONE);
                            btnUnlikne.setVisibility(View.GONE);
                            btnSuperLike.setVisibility(View.GONE);
                            btnrewind.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).launchFragment(7, null);
                        }
                    }

                    call_pagination = true;
                    paginationNo++;
                    callPagination(currentList);
                } else {
                    // Once every key has answered, landing on the last index means only the blank
                    // end card remains. Example: two users plus one blank make a list of 3; after
                    // two swipes userCount is 2, equal to size - 1, so the empty state shows.
                    if (((currentList.size() - 1) == userCount) && (Constant.userKeys.size() == userVisiblecount)) {
                        if (((currentList.size() - userCount) == 1)) {
                            nomoreuserLayout.setVisibility(View.VISIBLE);
                            cardStack.setVisibility(View.GONE);
                            btnInfo.setVisibility(View.GONE);
                            btnLike.setVisibility(View.GONE);
                            btnUnlikne.setVisibility(View.GONE);
                            btnSuperLike.setVisibility(View.GONE);
                            btnrewind.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).launchFragment(7, null);
                        }
                    }
                }
            }

            @Override
            public void cardSwipedRight(int position, boolean superlike) {
                try {
                    List<ShukhUser> currentList = adapter.getCurrentList();
                    // The like uses the swiped position before userCount moves; an exception
                    // anywhere in this handler is swallowed and skips the rest of it.
                    likeUser(currentList.get(position), superlike);
                    userCount++;
                    left = false;
                    rewindyes = true;
                    try {
                        System.gc();
                    } catch (Exception e) {
                    }
                    if (((currentList.size() - position) <= 4 && call_pagination == false) && (Constant.userKeys.size() != userVisiblecount)) {
                        if (addedDummy) {
                            if (((currentList.size() - userCount) == 1)) {
                                cardStack.setVisibility(View.GONE);
                                btnInfo.setVisibility(View.GONE);
                                btnLike.setVisibility(View.GONE);
                                btnUnlikne.setVisibility(View.GONE);
                                btnSuperLike.setVisibility(View.GONE);
                                btnrewind.setVisibility(View.GONE);
                                ((MainActivity) getActivity()).launchFragment(7, null);
                            }
                        }
                        call_pagination = true;
                        paginationNo++;
                        callPagination(currentList);
                    }
                    // Unlike the left-swipe path, this end-of-list check runs even when a page has
                    // just been requested.
                    if ((Constant.userKeys.size() == userVisiblecount) && ((currentList.size() - userCount) == 1)) {
                        nomoreuserLayout.setVisibility(View.VISIBLE);
                        cardStack.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnLike.setVisibility(View.GONE);
                        btnUnlikne.setVisibility(View.GONE);
                        btnSuperLike.setVisibility(View.GONE);
                        btnrewind.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).launchFragment(7, null);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void cardsDepleted() {

            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        };
        // Duplicate deck callbacks; they mirror the main ones without the padded-list check.
        SwipeDeck_dup.SwipeEventCallback swipeEventCallback1 = new SwipeDeck_dup.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                userCount++;
                List<ShukhUser> currentList = adapter.getCurrentList();
                rewindyes = true;
                left = true;
                try {
                    System.gc();
                } catch (Exception e) {
                }
                if (((currentList.size() - position) <= 4 && call_pagination == false) && (Constant.userKeys.size() != userVisiblecount)) {

                    call_pagination = true;
                    paginationNo++;
                    callPagination(currentList);
                } else {
                    if (((currentList.size() - 1) == userCount) && (Constant.userKeys.size() == userVisiblecount)) {
                        nomoreuserLayout.setVisibility(View.VISIBLE);
                        cardStack.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnLike.setVisibility(View.GONE);
                        btnUnlikne.setVisibility(View.GONE);
                        btnSuperLike.setVisibility(View.GONE);
                        btnrewind.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).launchFragment(7, null);
                    }
                }
            }

            @Override
            public void cardSwipedRight(int position, boolean superlike) {
                try {
                    List<ShukhUser> currentList = adapter.getCurrentList();
                    likeUser(currentList.get(position), superlike);
                    userCount++;
                    left = false;
                    rewindyes = true;
                    try {
                        System.gc();
                    } catch (Exception e) {
                    }

                    if (((currentList.size() - position) <= 4 && call_pagination == false) && (Constant.userKeys.size() != userVisiblecount)) {

                        call_pagination = true;
                        paginationNo++;
                        callPagination(currentList);
                    }
                    if ((Constant.userKeys.size() == userVisiblecount)) {
                        nomoreuserLayout.setVisibility(View.VISIBLE);
                        cardStack.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnLike.setVisibility(View.GONE);
                        btnUnlikne.setVisibility(View.GONE);
                        btnSuperLike.setVisibility(View.GONE);
                        btnrewind.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).launchFragment(7, null);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void cardsDepleted() {

            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        };
        cardStack.setEventCallback(swipeEventCallback);
        DuplicatecardStack.setEventCallback(swipeEventCallback1);
        // Without a network only an alert shows, no users are loaded and the buttons stay hidden.
        if (!Constant.isNetworkAvailable(getActivity())) {
            Constant.customAlert(getActivity(), getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            try {
                Constant.showProgressDialog(progressDialog, getActivity());
            } catch (Exception e) {

            }
            getUserData(sharedPreferences);
        }
    }

    /**
     * Picks the search centre and starts a GeoFire radius query around it. In primary mode it uses
     * the saved latitude and longitude; otherwise it uses a comma-separated latitude and longitude
     * saved under the user's uid. In each path a zero coordinate is replaced by the device
     * location, which is also saved.
     */
    public void getUserData(SharedPreferences sharedPreferences) {
        //get data from firebase
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(Constant.userNode);
        GeoFire geoFire = new GeoFire(ref);
        //get location from shared Prefarance
        String latitude = "";
        String longitude = "";
        // The primary flag defaults to true when nothing is stored for this uid.
        boolean isprimary = sharedPreferences.getBoolean(Constant.getCurrentUser().getUid() + "isprimary", true);
        if (isprimary) {
            latitude = sharedPreferences.getString(Constant.latitude, "0");
            longitude = sharedPreferences.getString(Constant.lognitude, "0");
            // Stored values default to 0, so a first run asks LocationUtils; if that returns null
            // the query centre stays at zero.
            if (Double.parseDouble(latitude) == 0 || Double.parseDouble(longitude) == 0) {
                Location location = LocationUtils.getInstance(getActivity()).getLocation();
                if (location != null) {
                    latitude = "" + location.getLatitude();
                    longitude = "" + location.getLongitude();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(Constant.latitude, "" + latitude);
                    editor.putString(Constant.lognitude, "" + longitude);
                    editor.commit();
                }
            }
        } else {
            String selectedPoint = sharedPreferences.getString(Constant.getCurrentUser().getUid(), "");
            if (TextUtils.isEmpty(selectedPoint)) {
                latitude = sharedPreferences.getString(Constant.latitude, "0");
                longitude = sharedPreferences.getString(Constant.lognitude, "0");
                if (Double.parseDouble(latitude) == 0 || Double.parseDouble(longitude) == 0) {
                    Location location = LocationUtils.getInstance(getActivity()).getLocation();
                    if (location != null) {
                        latitude = "" + location.getLatitude();
                        longitude = "" + location.getLongitude();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(Constant.latitude, "" + latitude);
                        editor.putString(Constant.lognitude, "" + longitude);
                        editor.commit();
                    }
                }
            } else {
                try {
                    // A string without a comma throws on parts[1], and the catch falls back to the
                    // saved or device location as above. Example: 12.5,-3.25 gives latitude 12.5
                    // and longitude -3.25.
                    String[] parts = selectedPoint.split(",");
                    latitude = parts[0];
                    longitude = parts[1];
                } catch (Exception e) {
                    latitude = sharedPreferences.getString(Constant.latitude, "0");
                    longitude = sharedPreferences.getString(Constant.lognitude, "0");
                    if (Double.parseDouble(latitude) == 0 || Double.parseDouble(longitude) == 0) {
                        Location location = LocationUtils.getInstance(getActivity()).getLocation();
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
            }
        }
        //location
        GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(Double.parseDouble(latitude), Double.parseDouble(longitude)), Constant.locationRadius);
        // The shared key list is emptied before listening, so it holds only this query's keys;
        // onKeyEntered appends each key, and onGeoQueryReady starts loading their records once
        // GeoFire has delivered the initial set.
        Constant.userKeys.clear();
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                Constant.userKeys.add(key);
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {
                getFilterDataAccToLocation();
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }

    /**
     * Reads every key's user record with a one-time listener. Each answer, success or cancel,
     * raises userVisiblecount, and when successes plus errorCount reach the key count the list
     * goes to completeData. Example: 5 keys with 4 reads and 1 cancel finish on the fifth answer.
     * With no keys, the empty state shows at once.
     */
    public void getFilterDataAccToLocation() {
        final ArrayList<ShukhUser> userNode = new ArrayList<>();
        if (Constant.userKeys.size() > 0) {
            for (int i = 0; i < Constant.userKeys.size(); i++) {
                Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(Constant.userKeys.get(i));
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ShukhUser userNodeObject = dataSnapshot.getValue(ShukhUser.class);
                        // Answers may arrive in any order, so the list order follows completion
                        // rather than key order.
                        userNode.add(userNodeObject);
                        userVisiblecount++;
                        if ((userNode.size() + errorCount) == Constant.userKeys.size()) {
                            completeData(userNode);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        errorCount++;
                        userVisiblecount++;
                        if ((userNode.size() + errorCount) == Constant.userKeys.size()) {
                            completeData(userNode);
                        }
                    }
                });
            }
        } else {
            try {
                Constant.hideProgressDialog(progressDialog);
            } catch (Exception e) {

            }
            nomoreuserLayout.setVisibility(View.VISIBLE);
            cardStack.setVisibility(View.GONE);
            btnInfo.setVisibility(View.GONE);
            btnLike.setVisibility(View.GONE);
            btnUnlikne.setVisibility(View.GONE);
            btnSuperLike.setVisibility(View.GONE);
            btnrewind.setVisibility(View.GONE);
            ((MainActivity) getActivity()).launchFragment(7, null);
        }
    }

    /**
     * Builds the first deck from the fetched users. It filters them by the current user's
     * lookingFor preference, appends blank ShukhUser entries as end-of-deck markers, and sets one
     * adapter on both decks so positions match between them.
     */
    public void completeData(ArrayList<ShukhUser> userNode) {
        if (userNode.size() > 0) {
            nomoreuserLayout.setVisibility(View.GONE);
            cardStack.setVisibility(View.VISIBLE);
            btnInfo.setVisibility(View.VISIBLE);
            btnLike.setVisibility(View.VISIBLE);
            btnUnlikne.setVisibility(View.VISIBLE);
            btnSuperLike.setVisibility(View.VISIBLE);
            btnrewind.setVisibility(View.VISIBLE);
            filterData = ShukhUser.filterData(userNode, Constant.currentUser.getLookingFor(), getActivity(), loadcache);
            // When every key has answered and at least one user passed the filter, a blank card
            // closes the list so the swipe handlers can tell that the end was reached.
            if (filterData.size() != 0 && (Constant.userKeys.size() == userVisiblecount || Constant.userKeys.size() == (userVisiblecount - 1))) {
                ShukhUser dummyuserNode = new ShukhUser();
                filterData.add(dummyuserNode);
            }
            cardStack.setVisibility(View.GONE);
            cardStack.setVisibility(View.VISIBLE);
            // A list under two entries is padded with a blank. Example: one filtered user with
            // keys still pending gives 1 entry, padded to 2, with addedDummy true.
            if (filterData.size() < 2) {
                addedDummy = true;
                ShukhUser dummyuserNode = new ShukhUser();
                filterData.add(dummyuserNode);
            } else {

                addedDummy = false;
            }

            adapter = new SwipeDeckAdapter(filterData, getActivity());
            cardStack.setAdapter(adapter);
            DuplicatecardStack.setAdapter(adapter);
            // A size of 1 here means no user passed the filter and only the padding blank is
            // present; filterData is emptied and the next page is requested at once with
            // DirectCallPagination set.
            if (filterData.size() == 1) {
                DirectCallPagination = true;
                filterData.clear();
                List<ShukhUser> currentList = adapter.getCurrentList();
                call_pagination = true;
                paginationNo++;
                callPagination(currentList);
            } else {
                DirectCallPagination = false;
            }
            // The deck starts at its first card.
            userCount = 0;
            try {
                Constant.hideProgressDialog(progressDialog);
            } catch (Exception e) {

            }
            if (filterData.size() == 1) {
                nomoreuserLayout.setVisibility(View.VISIBLE);
                cardStack.setVisibility(View.GONE);
                DuplicatecardStack.setVisibility(View.GONE);
                btnInfo.setVisibility(View.GONE);
                btnLike.setVisibility(View.GONE);
                btnUnlikne.setVisibility(View.GONE);
                btnSuperLike.setVisibility(View.GONE);
                btnrewind.setVisibility(View.GONE);
                ((MainActivity) getActivity()).launchFragment(7, null);
            }
        } else {
            nomoreuserLayout.setVisibility(View.VISIBLE);
            cardStack.setVisibility(View.GONE);
            DuplicatecardStack.setVisibility(View.GONE);
            btnInfo.setVisibility(View.GONE);
            btnLike.setVisibility(View.GONE);
            btnUnlikne.setVisibility(View.GONE);
            btnSuperLike.setVisibility(View.GONE);
            btnrewind.setVisibility(View.GONE);
            ((MainActivity) getActivity()).launchFragment(7, null);
        }
    }

    /**
     * Sends a match request in two dependent writes. The notification goes to
     * notificationNode/receiver/sender, so a repeat like from the same sender replaces the earlier
     * one. Only on success is a local notification row added and a match written to
     * matchNode/receiver/sender with status sent. After the match write, whether it succeeded or
     * not, a push is sent; if the first write fails, nothing further happens.
     */
    public void likeUser(final ShukhUser likeuser, final boolean superlike) {
        //set all parameter
        try {
            ShukNotification shukNotification = new ShukNotification();
            shukNotification.setStatus(Constant.notificationUnread);
            shukNotification.setUpdatedAt(Constant.getCurrentTime());
            shukNotification.setCreatedAt(Constant.getCurrentTime());
            shukNotification.setSenderId(Constant.currentUser.getUid());
            shukNotification.setReceiverId(likeuser.getUid());
            shukNotification.setMessage(Constant.currentUser.getFirstName() + " sent you a match request.");
            shukNotification.setReceiverImageUrl(likeuser.getProfileImage());
            shukNotification.setReceiverName(likeuser.getFirstName());
            shukNotification.setSenderName(Constant.currentUser.getFirstName());
            shukNotification.setSenderImageUrl(Constant.currentUser.getProfileImage());
            shukNotification.setType(Constant.notificationStatusnew);
            shukNotification.setSuperlike(superlike);
            final DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            final String receiverId = likeuser.getUid();
            // push().getKey() only generates a unique key; the notification itself is stored under
            // the sender uid, and the key becomes its uid and the match's notificationId.
            final String notificationId = firebaseDatabase.child(Constant.notificationNode).push().getKey();
            shukNotification.setUid(notificationId);
            firebaseDatabase.child(Constant.notificationNode).child(receiverId).child(Constant.currentUser.getUid()).setValue(shukNotification, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        insertLocalDatabaseNotification(likeuser);
                        ShukMatch shukMatch = new ShukMatch();
                        shukMatch.setUpdatedAt(Constant.getCurrentTime());
                        shukMatch.setCreatedAt(Constant.getCurrentTime());
                        shukMatch.setReceiverId(likeuser.getUid());
                        shukMatch.setSenderId(Constant.currentUser.getUid());
                        shukMatch.setStatus(Constant.matchStatusSent);
                        shukMatch.setNotificationId(notificationId);
                        final String matchNode = likeuser.getUid();
                        shukMatch.setUid(matchNode);
                        firebaseDatabase.child(Constant.matchNode).child(matchNode).child(Constant.currentUser.getUid()).setValue(shukMatch, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError == null) {
                                    // receiverId is what fills the last column of the local match
                                    // row.
                                    insertLocalDatabaseMatches(receiverId, likeuser);
                                } else {
                                    Log.e("", "" + databaseError.getMessage().toString());
                                }
                                try {
                                    sendNotification(likeuser.getUid(), notificationId);
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Used by rewind to undo a like. It removes the Firebase notification at
     * notificationNode/receiver/sender, the same path likeUser wrote to; the removals are not
     * awaited, and any exception ends the method silently, skipping the remaining deletions.
     */
    public void deleteUserNotification(ShukhUser likeuser) {
        try {
            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            DatabaseReference databaseReference = firebaseDatabase.child(Constant.notificationNode).child(likeuser.getUid()).child(Constant.currentUser.getUid());
            databaseReference.removeValue();
            // The like's match record and local rows go too, so the like is undone.
            firebaseDatabase.child(Constant.matchNode).child(likeuser.getUid()).child(Constant.currentUser.getUid()).removeValue();
            NotificationTable notificationTable = new NotificationTable(getActivity());
            notificationTable.open().deleteNotification(Constant.currentUser.getUid(), likeuser.getUid());
            notificationTable.close();
            MatchTable matchTable = new MatchTable(getActivity());
            matchTable.open().deleteMatch(Constant.currentUser.getUid(), likeuser.getUid());
            matchTable.close();
        } catch (Exception e) {

        }
    }

    /**
     * Stores a local copy of a sent request, passing the current uid in both of the first two
     * positions; a failed open is logged and the insert is still tried.
     */
    public void insertLocalDatabaseNotification(ShukhUser likeuser) {
        try {
            NotificationTable notificationTable = new NotificationTable(getActivity());
            try {
                notificationTable.open();
            } catch (Exception e) {
                Log.e("", "" + e.getMessage().toString());
            }
            notificationTable.insertNotification(Constant.currentUser.getUid(), Constant.currentUser.getUid(), likeuser.getUid(), Constant.currentUser.getProfileImage(), likeuser.getProfileImage(), Constant.currentUser.getFirstName(), likeuser.getFirstName(), Constant.notificationStatusnew, Constant.currentUser.getFirstName() + " has sent the friend request.", 0, "" + Constant.getCurrentTime(), "" + Constant.getCurrentTime());
            notificationTable.close();
        } catch (Exception e) {

        }
    }

    /**
     * Stores the sent match locally with status sent and the current time for both timestamps; a
     * failed open is ignored, the insert is still tried, and any exception is swallowed.
     */
    public void insertLocalDatabaseMatches(String notificationKey, ShukhUser likeuser) {
        try {
            MatchTable matchTable = new MatchTable(getActivity());
            try {
                matchTable.open();
            } catch (Exception e) {
            }
            matchTable.insertMatch(Constant.currentUser.getUid(), Constant.currentUser.getUid(), likeuser.getUid(), Constant.matchStatusSent, "" + Constant.getCurrentTime(), "" + Constant.getCurrentTime(), notificationKey);
            matchTable.close();
        } catch (Exception e) {
        }
    }

    /**
     * Pushes a match notification unless the receiver's settings say notifications are disabled. A
     * receiver with no settings node is notified; an empty uid or notification id, or a cancelled
     * read, sends nothing.
     */
    public void sendNotification(final String likeuserUid, final String notificationId) {
        if (!TextUtils.isEmpty(likeuserUid) && !TextUtils.isEmpty(notificationId)) {
            DatabaseReference databaseReference = Constant.getFirebaseDatabaseInstance().child(Constant.settingNode).child(likeuserUid);
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        ShukhSetting setting = dataSnapshot.getValue(ShukhSetting.class);
                        if (!setting.isNotificationDisabled()) {
                            SendNotification.pushNotificationInFirebase(likeuserUid, Constant.currentUser.getFirstName() + " " + Constant.sentRequest, "", notificationId, Constant.notificationMatch);
                        }
                    } else {
                        SendNotification.pushNotificationInFirebase(likeuserUid, Constant.currentUser.getFirstName() + " " + Constant.sentRequest, "", notificationId, Constant.notificationMatch);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Fetches the next slice of Constant.userKeys and appends it to the deck list passed in. While
     * more keys remain than K_pagination_for_User * (paginationNo + 1), it reads from startUser up
     * to that bound; otherwise it reads everything from startUser to the end. Example: with a page
     * size of 10, paginationNo 1 and 50 keys, the bound is 20, and keys 10 to 19 are read if
     * startUser is 10.
     */
    public void callPagination(final List<ShukhUser> deckUsers) {
        try {
            final List<ShukhUser> userNode = new ArrayList<>();
            if (Constant.userKeys.size() > (Constant.K_pagination_for_User * (paginationNo + 1))) {
                final int maxCount = (Constant.K_pagination_for_User * (paginationNo + 1));
                for (int i = startUser; i < maxCount; i++) {
                    Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(Constant.userKeys.get(i));
                    queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ShukhUser userNodeObject = dataSnapshot.getValue(ShukhUser.class);
                            userNode.add(userNodeObject);
                            userVisiblecount++;
                            // The batch is done when successes plus errorCount plus startUser
                            // reach maxCount; startUser then moves to maxCount for the next page.
                            // errorCount also includes failures from earlier batches.
                            if ((userNode.size() + errorCount + startUser) == maxCount) {
                                startUser = maxCount;
                                completeData(userNode, deckUsers);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            errorCount++;
                            userVisiblecount++;
                            if ((userNode.size() + errorCount + startUser) == maxCount) {
                                startUser = maxCount;
                                completeData(userNode, deckUsers);
                            }
                        }
                    });
                }
            } else {
                for (int i = startUser; i < Constant.userKeys.size(); i++) {
                    Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(Constant.userKeys.get(i));
                    queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ShukhUser userNodeObject = dataSnapshot.getValue(ShukhUser.class);
                            userNode.add(userNodeObject);
                            userVisiblecount++;
                            // For the final slice, completion is measured against the full key
                            // count, and startUser becomes userVisiblecount.
                            if ((userNode.size() + errorCount + startUser) == Constant.userKeys.size()) {
                                startUser = userVisiblecount;
                                completeData(userNode, deckUsers);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            errorCount++;
                            userVisiblecount++;
                            if ((userNode.size() + errorCount + startUser) == Constant.userKeys.size()) {
                                startUser = userVisiblecount;
                                completeData(userNode, deckUsers);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Appends a fetched page to the live deck list and refreshes the adapter. Clearing
     * call_pagination first lets a later swipe request another page. Every filtered user is added
     * to the end of the list the adapter reads, followed by a blank end card once every key has
     * answered.
     */
    public void completeData(List<ShukhUser> userNode, List<ShukhUser> shukhUsers) {
        call_pagination = false;
        if (userNode.size() > 0) {
            nomoreuserLayout.setVisibility(View.GONE);
            cardStack.setVisibility(View.VISIBLE);
            btnInfo.setVisibility(View.VISIBLE);
            btnLike.setVisibility(View.VISIBLE);
            btnUnlikne.setVisibility(View.VISIBLE);
            btnSuperLike.setVisibility(View.VISIBLE);
            btnrewind.setVisibility(View.VISIBLE);
            filterData = ShukhUser.filterData(userNode, Constant.currentUser.getLookingFor(), getActivity(), loadcache);
            boolean DummyAdd = false;
            // A userVisiblecount equal to, or one more than, the key count both mean that all keys
            // have been tried.
            if (Constant.userKeys.size() == userVisiblecount) {
                ShukhUser dummyuserNode = new ShukhUser();
                filterData.add(dummyuserNode);
                DummyAdd = true;
            } else {
                if (Constant.userKeys.size() == (userVisiblecount - 1)) {
                    ShukhUser dummyuserNode = new ShukhUser();
                    filterData.add(dummyuserNode);
                    DummyAdd = true;
                }
            }
            for (int i = 0; i < filterData.size(); i++) {
                shukhUsers.add(filterData.get(i));
            }
            // When the first load was empty, this page alone decides: only the blank card, or
            // nothing at all when no blank was added, means no user matched, and the empty state
            // shows.
            if (DirectCallPagination) {
                if (DummyAdd) {

                    if (filterData.size() == 1) {
                        nomoreuserLayout.setVisibility(View.VISIBLE);
                        cardStack.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnLike.setVisibility(View.GONE);
                        btnUnlikne.setVisibility(View.GONE);
                        btnSuperLike.setVisibility(View.GONE);
                        btnrewind.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).launchFragment(7, null);
                    }
                } else {
                    if (filterData.size() == 0) {
                        nomoreuserLayout.setVisibility(View.VISIBLE);
                        cardStack.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnLike.setVisibility(View.GONE);
                        btnUnlikne.setVisibility(View.GONE);
                        btnSuperLike.setVisibility(View.GONE);
                        btnrewind.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).launchFragment(7, null);
                    }
                }
            }
            // The adapter is told about the appended users only after the list has grown.
            adapter.notifyDataSetChanged();
            try {
                Constant.hideProgressDialog(progressDialog);
            } catch (Exception e) {
            }
        } else {
            // A page with no successful reads ends in the empty state.
            nomoreuserLayout.setVisibility(View.VISIBLE);
            cardStack.setVisibility(View.GONE);
            btnInfo.setVisibility(View.GONE);
            btnLike.setVisibility(View.GONE);
            btnUnlikne.setVisibility(View.GONE);
            btnSuperLike.setVisibility(View.GONE);
            btnrewind.setVisibility(View.GONE);
            ((MainActivity) getActivity()).launchFragment(7, null);
        }
    }


    /**
     * Runs a one-time query for user records whose religious field equals 0.0 and logs how many
     * came back.
     */
    public void getProfile() {
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.user).orderByChild("religious").equalTo(0.0);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<ShukhUser> users = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ShukhUser user = postSnapshot.getValue(ShukhUser.class);
                    users.add(user);
                }
                Log.e("", "" + users.size());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Decides whether a free super like is allowed. Its parameters are the last super-like time in
     * seconds and the card's user; twelve hours is 43200 seconds, and difference is the time left
     * in that window.
     */
    private class getTimeforcheck extends AsyncTask<Object, Void, Object> {
        /**
         * Set on the background thread and read in onPostExecute.
         */
        long lastTime;
        ShukhUser shukhUser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // The first parameter must be a boxed Long; any other type makes the cast throw on the
            // background thread.
            lastTime = (long) params[0];
            shukhUser = (ShukhUser) params[1];
            currentTime = System.currentTimeMillis();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (currentTime > 0) {
                currentTime = currentTime / 1000;

            } else {
                currentTime = System.currentTimeMillis() / 1000;
            }
            long hours12 = 60 * 60 * 12;
            // Example: a last super like at 1000 s and now at 4600 s give 1000 + 43200 - 4600 =
            // 39600 s, inside the window, so a countdown of 39600000 ms starts and the wait popup
            // shows the user's name and photo. Once now passes 44200 s the difference is no longer
            // positive and the super like goes through.
            long difference = (lastTime + hours12) - currentTime;
            if (difference < hours12 && difference > 0) {
                // The running timer is marked finished and cancelled before a new one replaces it,
                // so only one countdown writes to the text.
                if (timer != null) {
                    timer.onFinish();
                    timer.cancel();
                    timer = new MyCounter(difference * 1000, 1000);
                    timer.start();
                } else {
                    timer = new MyCounter(difference * 1000, 1000);
                    timer.start();
                }
                superLikeMainLayout.setVisibility(View.VISIBLE);
                superliketextusertext.setText("Don't loose " + shukhUser.getFirstName() + "!  upgrade to super Shukanshi to get more super likes now");
                Glide.with(getActivity())
                        .load(shukhUser.getProfileImage())
                        .into(currentImage);
            } else {
                // Outside the window the card is swiped as a super like, and SaveSuperLike records
                // currentTime as the new start of the window; getTimeforCheckTheJoinOption saves
                // again once it has its own time.
                new getTimeforCheckTheJoinOption().execute("");
                cardStack.swipeTopCardRight(160, true);
                SaveSuperLike();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Fetches the time from SecureDate off the main thread, converts it to seconds, falls back to
     * the device clock when it is not positive, and saves the super-like map with it.
     */
    private class getTimeforCheckTheJoinOption extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            // SecureDate returns milliseconds, which onPostExecute divides down to seconds.
            currentTime = SecureDate.getInstance().getDate().getTime();
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (currentTime > 0) {
                currentTime = currentTime / 1000;

            } else {
                currentTime = System.currentTimeMillis() / 1000;
            }
            SaveSuperLike();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Super-like state, written whole to superShukaansiNode under the user's uid: purchased,
     * superlikeCount, lastSuperLikeDate in seconds and, after a purchase, dateExpiry and a
     * purchase date. Values are read back with (long) casts, so a missing key throws.
     */
    HashMap<String, Object> superShukanshi = new HashMap<>();

    /**
     * Sets the map's purchased flag to false, its count to 1 and its date to the shared
     * currentTime, then writes the whole map; the progress dialog is hidden only after a
     * successful write. currentTime must already be in seconds.
     */
    public void SaveSuperLike() {
        try {
            superShukanshi.put("purchased", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            superShukanshi.put("superlikeCount", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            superShukanshi.put("lastSuperLikeDate", currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        firebaseDatabase.child(Constant.superShukaansiNode).child(Constant.getCurrentUser().getUid()).setValue(superShukanshi, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Holds an unstarted five-minute countdown until getTimeforcheck cancels it and assigns one
     * sized to the remaining wait.
     */
    MyCounter timer = new MyCounter(1000 * 60 * 5, 1000);

    /**
     * Counts down the wait until the next free super like, writes it into the popup as hours :
     * minutes : seconds, and shows Complete at the end.
     */
    public class MyCounter extends CountDownTimer {
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timertextforsuperlike.setText("Complete");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int progress = (int) (millisUntilFinished / 1000);
            int seconds = (int) (millisUntilFinished / 1000) % 60;
            int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
            // Hours wrap at 24, which a wait shorter than twelve hours cannot reach. Example:
            // 39600000 ms gives 11 hours, 0 minutes and 0 seconds, shown as 11 : 00 : 00.
            int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
            timertextforsuperlike.setText(twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds));
        }
    }

    /**
     * Pads a non-negative value under 10 with a leading zero: 0 gives 00, 7 gives 07, and 42 stays
     * 42.
     */
    private String twoDigitString(long number) {

        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Creates the billing processor with the license key from Constant. A completed purchase and a
     * restored purchase history both end in callNextOrnot; billing errors are ignored.
     */
    public void inilizeInapp() {
        bp = new BillingProcessor(getActivity(), LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                callNextOrnot();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {

            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                callNextOrnot();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the billing processor when one exists.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the subscribe flow arrive here; the processor handles them, and the
        // subscription state is re-read in either case.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        callNextOrnot();
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shared clock value, in seconds once the click handlers or async tasks have set it;
     * getTimeforcheck holds milliseconds in it between doInBackground and onPostExecute.
     * SaveSuperLike stores whatever it holds.
     */
    long currentTime;

    /**
     * Syncs the subscription state. If the owned subscriptions include the subscription id, it
     * stores true under purchaseSuperLike in the activity's preferences, marks the map purchased,
     * sets lastSuperLikeDate to now, sets an expiry one calendar month ahead only when none is
     * stored, closes both overlays and writes the map. Otherwise the flag is stored as false. Any
     * exception ends the method without changing the flag.
     */
    public void callNextOrnot() {
        try {
            SkuDetails subs = bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
            boolean subs1 = bp.isSubscribed(SUBSCRIPTION_ID);
            boolean subs2 = bp.isPurchased(SUBSCRIPTION_ID);
            boolean subs3 = subs.isSubscription;
            // Owned purchases are reloaded from the store before the owned list is checked.
            boolean subs5 = bp.loadOwnedPurchasesFromGoogle();
            if (bp.listOwnedSubscriptions().contains("ca.brinenix.shukaansi.iap.supershukaansi")) {
                SharedPreferences.Editor spe = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                spe.putBoolean("purchaseSuperLike", true);
                spe.commit();
                readyToPurchase = true;
                try {
                    superShukanshi.put("purchased", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    superShukanshi.put("superlikeCount", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // currentTime is reset to device seconds here, replacing whatever an async task
                // last set.
                currentTime = System.currentTimeMillis() / 1000;
                try {
                    superShukanshi.put("lastSuperLikeDate", currentTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(currentTime * 1000);
                // Expiry is one calendar month after now, stored in seconds.
                date.add(Calendar.MONTH, 1);
                try {
                    // A stored positive expiry is kept; when the key is absent, the unboxing cast
                    // throws and the catch writes the new expiry.
                    if ((long) superShukanshi.get("dateExpiry") <= 0) {
                        try {
                            superShukanshi.put("dateExpiry", date.getTime().getTime() / 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    try {
                        superShukanshi.put("dateExpiry", date.getTime().getTime() / 1000);
                    } catch (Exception e2) {
                        e.printStackTrace();
                    }
                }
                try {
                    if ((long) superShukanshi.get("datePurchased") <= 0) {
                        try {
                            superShukanshi.put("\u00a0datePurchased", currentTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    try {
                        superShukanshi.put("\u00a0datePurchased", currentTime);
                    } catch (Exception e2) {
                        e.printStackTrace();
                    }
                }
                // The wait popup and the upsell panel both close once the subscription is
                // confirmed.
                superLikeMainLayout.setVisibility(View.GONE);
                includeView.setVisibility(View.GONE);
                DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                firebaseDatabase.child(Constant.superShukaansiNode).child(Constant.getCurrentUser().getUid()).setValue(superShukanshi, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError == null) {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                        }
                    }
                });

            } else {
                // Without the subscription the stored flag becomes false, so rewind and super
                // likes fall back to the free rules.
                SharedPreferences.Editor spe = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                spe.putBoolean("purchaseSuperLike", false);
                spe.commit();
            }
        } catch (Exception e) {

        }
    }

    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        fList.add(MyFragment.newInstance(0));
        return fList;
    }

    /**
     * Supplies the three upsell pages, each an image fragment for one drawable, with empty titles.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions beyond 2 return null, which getCount rules out by reporting three pages.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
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
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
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
