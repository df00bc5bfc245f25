/*
 * Shows a read-only profile for the user held in the static infoUser, which must be set before
 * this activity starts. onCreate binds the views and fills name, about, location, marital status,
 * interest, height, profession and the ethnicity country with its flag. It shows the profile image
 * through setImages. When the network is available it then starts two one-shot Firebase reads:
 * getUserImages adds the user's stored image URLs, redraws the images and writes imageCount back,
 * while getUserFriend fills a horizontal friend list and writes friendsCount back. Both writes use
 * updateChildren, so only the named fields of the user's node change.
 */
package com.TELLAVIA.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.MainActivity;
import com.TELLAVIA.adapter.HorizontalListviewAdapter;
import com.TELLAVIA.adapter.UserprofileAdapter;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.firebase.ShukhUserImages;
import com.TELLAVIA.horizontalListView.HorizontalListView;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.Country;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfile extends Activity{

    /**
     * Static, so the caller assigns it before starting the activity. saveUser and
     * saveUserFriendCount change this same object, so the new counts and updatedAt stay in it for
     * any other code that holds it.
     */
    public static ShukhUser infoUser ;
    TextView username, aboutuser, countryname, abouttext, sharefriendtext, textheight, textEthnicity;
    TransparentProgressDialog progressDialog;
    LinearLayout linerLayoutMan, linerLayoutWoman, linearSingle, linearDivorced, linearWidowed, linearLayoutInMan,linearHeight,linearEthnicity,
            linearLayoutInWoman, imageViewllayout, addViewlayout;
    Typeface HELVETICA;

    ImageView profileimages;
    /**
     * Image URLs to display. The profile image goes first when present, and getUserImages appends
     * further URLs not yet listed.
     */
    ArrayList<String> userImagesList = new ArrayList<>();
    /**
     * Filled only by getUserFriend's callback and starts empty for each activity instance.
     */
    ArrayList<ShukFriend> friendList = new ArrayList<>();
    HorizontalListView hlistview, userProfileImages;
    TextView textSingle, textDivorced, textWidowed, textInMan, textInWoman, textInterestedIn,
            textTitleHeight, textTitleProfession, textTitleEthnicity;
    /**
     * Stays an empty Country unless a code in Countries.json matches the user's ethnicity.
     */
    Country selectedCountry = new Country();
    EditText edittextProfession;
    ImageView countryimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        // permitAll lifts the StrictMode thread checks, so disk reads such as the Countries.json
        // asset load below can run on the main thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        HELVETICA = Typeface.createFromAsset(getAssets(), Constant.HELVETICA);

        username = (TextView) findViewById(R.id.username);

        aboutuser = (TextView) findViewById(R.id.aboutuser);
        sharefriendtext = (TextView) findViewById(R.id.sharefriendtext);

        countryname = (TextView) findViewById(R.id.countryname);
        abouttext = (TextView) findViewById(R.id.abouttext);
        hlistview = (HorizontalListView) findViewById(R.id.hlistview);
        userProfileImages = (HorizontalListView) findViewById(R.id.userProfileImages);
        imageViewllayout = (LinearLayout) findViewById(R.id.imageViewllayout);
        profileimages = (ImageView) findViewById(R.id.profileimages);
        // Hidden until setImages finds more than one image URL.
        userProfileImages.setVisibility(View.GONE);

        linearSingle = (LinearLayout)findViewById(R.id.linearsingle);
        linearDivorced = (LinearLayout)findViewById(R.id.lineardivorced);
        linearWidowed = (LinearLayout)findViewById(R.id.linearwidowed);

        textheight = (TextView)findViewById(R.id.textheight);
        linearHeight = (LinearLayout)findViewById(R.id.linearheight);

        textEthnicity = (TextView)findViewById(R.id.textethnicity);
        linearEthnicity = (LinearLayout)findViewById(R.id.linearethnicity);

        edittextProfession = (EditText)findViewById(R.id.edittextprofession);

        linearLayoutInWoman = (LinearLayout)findViewById(R.id.linerlayoutinwoman);
        linearLayoutInMan = (LinearLayout)findViewById(R.id.linerlayoutinman);

        countryimage = (ImageView)findViewById(R.id.countryimage);

        textSingle = (TextView)findViewById(R.id.textsingle);
        textDivorced = (TextView)findViewById(R.id.textdivorced);
        textWidowed = (TextView)findViewById(R.id.textwidowed);

        textInMan = (TextView)findViewById(R.id.textinman);
        textInWoman = (TextView)findViewById(R.id.textinwoman);

        textInterestedIn = (TextView)findViewById(R.id.textinterestedin);
        textTitleHeight = (TextView)findViewById(R.id.texttitleheight);
        textTitleProfession = (TextView)findViewById(R.id.texttitleprofession);
        textTitleEthnicity = (TextView)findViewById(R.id.texttitleethnicity);


        setFont();


        // The outer try swallows any failure while setting name or about. Location falls back to
        // N/A when it is empty or when reading it throws.
        try {
            username.setText(infoUser.getFirstName() + " " + infoUser.getLastName());
            aboutuser.setText(infoUser.getAbout());

            try {
                if (!TextUtils.isEmpty(infoUser.getLocationText())) {
                    countryname.setText(infoUser.getLocationText());
                } else {
                    countryname.setText("N/A");
                }
            } catch (Exception e) {
                countryname.setText("N/A");
            }

        } catch (Exception e) {

        }

        // This check and the ones below call infoUser outside any try block, so a null infoUser
        // throws NullPointerException here.
        if (!(TextUtils.isEmpty(infoUser.getProfileImage()))) {
            try {
                userImagesList.add(infoUser.getProfileImage());
                // Shows the single profile image at once; getUserImages may later switch to the
                // multi-image list.
                setImages(userImagesList);
            } catch (Exception e) {

            }
        }
        setFont();

        // Without a network neither remote read starts. Only the profile image is shown, no counts
        // are written, and the shared-friends label keeps its layout text.
        if (Constant.isNetworkAvailable(MyProfile.this)) {
            getUserImages();
            getUserFriend();
        }

        TextView backbtn = (TextView) findViewById(R.id.backbtn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyProfile.this.finish();
            }
        });

        // Marital status 1 selects single and 2 selects divorced. Any other value, including 0,
        // selects widowed.
        if(infoUser.getMaritalStatus() == 1){
            singleSelected();
        }else if(infoUser.getMaritalStatus() == 2){
            divorcedSelected();
        }else{
            widowedSelected();
        }

        // lookingFor 1 selects the man option; every other value selects woman.
        if(infoUser.getLookingFor() == 1){
            interestedinmanSelected();
        }else{
            interestedinwomanSelected();
        }

        textheight.setText(infoUser.getHeight());

        edittextProfession.setText(infoUser.getProfession());

        // Disabled and not clickable, so the profession field only displays the stored value.
        edittextProfession.setEnabled(false);
        edittextProfession.setClickable(false);

        try {
            //All countries in arraylist
            ArrayList<Country> countryList = new ArrayList<>();
            // A failure to read or parse the asset, or a missing name, code or image key
            // (getString throws JSONException), drops to the catch below, which only logs it. The
            // ethnicity text and flag then stay unset.
            String countryJson = AssetJSONFile("Countries.json", MyProfile.this);
            JSONArray jsonArray = new JSONArray(countryJson);

            countryList.clear();
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                Country country = new Country();
                JSONObject jsonObject = jsonArray
                        .getJSONObject(idx);
                country.setName(jsonObject.getString("name"));
                country.setCode(jsonObject.getString("code"));
                country.setImage(jsonObject.getString("image"));

                countryList.add(country);

                // The ethnicity is matched against the country code, ignoring case. If several
                // codes match, the last one wins. If none match, selectedCountry stays the empty
                // Country created at its declaration.
                if(jsonObject.getString("code").equalsIgnoreCase(infoUser.getEthnicity())){
                    selectedCountry = country;
                }
            }

            textEthnicity.setText(selectedCountry.getName());

            // The image value is turned into a drawable name, so "CA.png" becomes "ca".
            // getIdentifier returns 0 when no drawable has that name.
            int resourceImage = getResources()
                    .getIdentifier(selectedCountry.getImage().toLowerCase().replace(".png", "").trim(), "drawable",
                            getPackageName());
            countryimage.setImageResource(resourceImage);


        }catch(Exception E){
            Log.e("", ""+E.getMessage());
        }
    }



    /**
     * Reads once every profileImagesNode child whose uid equals infoUser's uid. The listener is
     * removed after that single delivery.
     */
    public void getUserImages() {

        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.profileImagesNode).orderByChild("uid").equalTo(infoUser.getUid());
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    ShukhUserImages userimage = postSnapshot.getValue(ShukhUserImages.class);
                    // URLs already listed, such as the profile image added in onCreate, are
                    // skipped. Example: list [A] with stored A and B gives [A, B], so setImages
                    // switches to the horizontal list and saveUser writes imageCount 2.
                    if (!userImagesList.contains(userimage.getImageURL())) {
                        userImagesList.add(userimage.getImageURL());
                    }
                }
                setImages(userImagesList);
                saveUser(infoUser, userImagesList.size());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // On a cancelled read the current list is redrawn, but no count is written.
                setImages(userImagesList);
            }
        });


    }

    /**
     * Reads once all children under friendNode/uid, each mapped to a ShukFriend and appended in
     * delivery order.
     */
    public void getUserFriend() {
        try {
            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.friendNode).child(infoUser.getUid());
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        ShukFriend friend = postSnapshot.getValue(ShukFriend.class);
                        friendList.add(friend);
                    }
                    try {
                        // Like saveUser, this writes only its own count and updatedAt.
                        saveUserFriendCount(infoUser, friendList.size());

                        // The label shows the list size, so three friends give "Shared Friends
                        // (3)". An empty list hides the horizontal list.
                        HorizontalListviewAdapter horizontalListviewAdapter = new HorizontalListviewAdapter(MyProfile.this, friendList);
                        hlistview.setAdapter(horizontalListviewAdapter);
                        sharefriendtext.setText("Shared Friends (" + friendList.size() + ")");

                        if (friendList.size() == 0) {
                            hlistview.setVisibility(View.GONE);
                        } else {
                            hlistview.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        // Any exception above, including one thrown from saveUserFriendCount,
                        // hides the list; the label may keep its earlier text.
                        e.printStackTrace();
                        hlistview.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    sharefriendtext.setText("Shared Friends ( 0 )");
                    hlistview.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Reached if building the query or attaching the listener throws. Only the list is
            // hidden and the label is left unchanged.
            hlistview.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the display by list size. More than one URL fills the horizontal userProfileImages
     * list, and one URL loads into the single profileimages view. An empty list shows the single
     * layout with nothing loaded. It is called from onCreate and from both getUserImages
     * callbacks, so it runs again with a longer list.
     */
    public void setImages(ArrayList<String> userImagesList) {

        if (userImagesList.size()>1) {
            imageViewllayout.setVisibility(View.GONE);
            userProfileImages.setVisibility(View.VISIBLE);

            try {
                UserprofileAdapter userprofileAdapter = new UserprofileAdapter(MyProfile.this, userImagesList);
                userProfileImages.setAdapter(userprofileAdapter);
            } catch (Exception e) {

                // If the adapter cannot be built, the first URL is loaded into profileimages
                // instead.
                try {
                    Glide.with(MyProfile.this).load(userImagesList.get(0)).into(profileimages);
                } catch (Exception r) {

                }
            }
        } else {

            try {

                imageViewllayout.setVisibility(View.VISIBLE);
                userProfileImages.setVisibility(View.GONE);

                if (userImagesList.size() > 0) {

                    // MainActivity.Screenheight and Screenwidth are shared statics. They are
                    // measured here only when either is still 0, and the measured values are kept
                    // for other readers.
                    if (MainActivity.Screenheight == 0 || MainActivity.Screenwidth == 0) {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                        MainActivity.Screenheight = displaymetrics.heightPixels;
                        MainActivity.Screenwidth = displaymetrics.widthPixels;
                    }
                    Glide.with(MyProfile.this).load(userImagesList.get(0)).into(profileimages);
                }

            } catch (Exception e) { }

        }
    }


    /**
     * All five setters share one try, so an exception stops the ones after it and is swallowed.
     */
    public void setFont() {
        try {
            username.setTypeface(HELVETICA);
            countryname.setTypeface(HELVETICA);
            abouttext.setTypeface(HELVETICA);
            aboutuser.setTypeface(HELVETICA);
            sharefriendtext.setTypeface(HELVETICA);

        } catch (Exception e) {

        }

    }

    /**
     * Writes only imageCount and updatedAt to the user's node, so its other children stay as
     * stored; the passed user's sharedInterestCount is reset to 0 in memory only. Any write error
     * is ignored.
     */
    public void saveUser(final ShukhUser user, int count) {

        try {
            user.setImageCount(count);
            user.setUpdatedAt(Constant.getCurrentTime());
            user.setSharedInterestCount(0);

            Map<String, Object> counts = new HashMap<>();
            counts.put("imageCount", user.getImageCount());
            counts.put("updatedAt", user.getUpdatedAt());
            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            //Write Data to Firebase Database
            firebaseDatabase
                    .child(Constant.userNode)
                    .child(user.getUid())
                    .updateChildren(counts, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        }
                    });
        } catch (Exception e) {
        }

    }

    /**
     * Mutates the passed user, which here is the static infoUser, so the new friend count remains
     * in memory. Only friendsCount and updatedAt are written.
     */
    public void saveUserFriendCount(final ShukhUser user, int friendCount) {

        // Unlike saveUser this has no try block. An exception reaches the caller in getUserFriend,
        // whose catch hides the friend list before the adapter is set.
        user.setFriendsCount(friendCount);
        user.setUpdatedAt(Constant.getCurrentTime());

        Map<String, Object> counts = new HashMap<>();
        counts.put("friendsCount", user.getFriendsCount());
        counts.put("updatedAt", user.getUpdatedAt());
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        //Write Data to Firebase Database
        firebaseDatabase
                .child(Constant.userNode)
                .child(user.getUid())
                .updateChildren(counts, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                    }
                });

    }

    /**
     * The chosen option gets a header_color background and white text; the other two get a white
     * background and black text. divorcedSelected and widowedSelected follow the same pattern.
     */
    public void singleSelected(){
        linearSingle.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.header_color));
        linearDivorced.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));
        linearWidowed.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));

        textSingle.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.white));
        textDivorced.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
        textWidowed.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
    }

    public void divorcedSelected(){
        linearDivorced.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.header_color));
        linearSingle.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));
        linearWidowed.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));

        textSingle.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
        textDivorced.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.white));
        textWidowed.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
    }

    public void widowedSelected(){
        linearWidowed.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.header_color));
        linearSingle.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));
        linearDivorced.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));

        textSingle.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
        textDivorced.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
        textWidowed.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.white));
    }


    /**
     * Same pattern for the two interest options: the chosen one gets header_color with white text,
     * the other white with black text.
     */
    public void interestedinwomanSelected(){
        linearLayoutInWoman.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.header_color));
        linearLayoutInMan.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));

        textInMan.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
        textInWoman.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.white));
    }

    public void interestedinmanSelected(){
        linearLayoutInWoman.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.white));
        linearLayoutInMan.setBackgroundColor(ContextCompat.getColor(MyProfile.this, R.color.header_color));

        textInMan.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.white));
        textInWoman.setTextColor(ContextCompat.getColor(MyProfile.this, R.color.black));
    }


    /**
     * Reads the whole asset in one read call sized by available() and decodes it with the platform
     * default charset. If open fails, the exception is swallowed and formArray stays null. new
     * String then throws NullPointerException, which the caller's catch in onCreate logs.
     */
    public String AssetJSONFile(String filename, Context context) throws IOException {
        byte[] formArray = null;
        try {
            AssetManager manager = context.getAssets();
            InputStream file = manager.open(filename);
            formArray = new byte[file.available()];
            file.read(formArray);
            file.close();
        } catch (Exception e) {
        }

        return new String(formArray);
    }


    /**
     * Scales by densityDpi / 160 in float, so at 480 dpi, 10 dp gives 30.0.
     */
    public float convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The density ratio uses integer division before multiplying. At 240 dpi, 240 / 160 is 1, so
     * 10 dp gives 10.
     */
    public int convertDpToWholePixels(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
