/*
 * Runs the sign-up and profile-edit screen. It collects names, email, password, birth date,
 * gender, marital status, religious choices, height, profession and ethnicity, creates a Firebase
 * account when needed, optionally uploads a picked photo to Firebase Storage, and writes the user
 * record to the Firebase database. Each choice group is a set of row views whose *Selected methods
 * recolor the rows and store an int code in a field, and saveUser later copies those codes and the
 * view texts into the user object. A save runs onClick, then validation, then SignUpWithFirebase
 * or uploadFromUri, then saveUser, with the last three continuing inside asynchronous callbacks.
 * The profileFill intent extra, read in onCreate, decides whether password rows are shown and
 * whether a new account is created.
 */
package com.TELLAVIA;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.CountryAdapter;
import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.firebase.ShukhUserImages;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.Country;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends CustomActivity, whose onClick runs first in the override below. All form state lives in
 * instance fields, so it lasts for one screen instance and is shared by the click handlers,
 * dialogs and asynchronous callbacks.
 */
public class SignUp extends CustomActivity {
    TextView profiletitle;
    EditText edittextFirstName, edittextLastName,
            edittextConfirmPaswd, edittextPaswd, edittextProfession,
            edittextEmailAddress;
    LinearLayout linearSingle, linearDivorced, linearWidowed, linearSunni,
            linearShia, linearJustMuslim, linearOther, linearNoBread, linearLongBread,
            linearShortBread, linearHeight, linearEthnicity, linearLayoutInMan,
            linearLayoutInWoman, linearpasword, linearconfirmpasword, linerLayoutWoman,
            linerLayoutMan, dateOfBitrh,backimage;
    CircleImageView userImage;
    TextView textSingle, textDivorced, textWidowed, textSunni, textShia,
            textJustMuslim, textOther, textInMan, textInWoman, textLongBeard, textShortBeard,
            textNoBeard, textheight, textEthnicity, textTitleHeight, textTitleProfession,
            textTitleEthnicity, textInterestedIn, textRegliousAppearance, textDateOfBitrh,
            textDateOfBitrhNotShare, textEnterYourEmailAddress,
            textEnsureThatThisIsValid, textIAmAMan, textIAmAWoman;
    /**
     * Loaded from assets once in onCreate and applied to every label and input by setFont.
     */
    Typeface HELVETICA;
    ImageView saveButton, countryimage;
    private Calendar cal;
    private int day;
    private int month;
    private int year;
    /**
     * Whole years of age, set only when datePickerListener accepts a birth date and then written
     * by saveUser.
     */
    int age;
    /**
     * Code saved as lookingFor: 2 after interestedinwomanSelected and 1 after
     * interestedinmanSelected.
     */
    int interestedGender = 2;
    /**
     * Static, set to this activity in onCreate, and used by the country dialog, resource lookups
     * and alerts, including those raised from callbacks.
     */
    public static Context context;
    /**
     * One shared progress dialog, shown through showProgressDialog and closed by
     * hideProgressDialog from the upload, auth and database callbacks.
     */
    public TransparentProgressDialog progressDialog;
    /**
     * Gender code: 1 after manSelected, 2 after womanSelected.
     */
    int selectedGender = 2;
    /**
     * Marital status code: 1 single, 2 divorced, 3 widowed, as set by the three status methods.
     */
    int selectedStatus = 1;
    /**
     * Religious code: 1 Sunni, 2 Shia, 3 just Muslim, 4 other, as set by the four matching
     * methods.
     */
    int selectedReglious = 1;
    /**
     * Appearance code: 1 long beard, 2 short beard, 3 no beard.
     */
    int selectedRegliousAppearance = 1;
    /**
     * Index of the checked item in the R.array.height list that popUpHeight shows. The saved
     * height is the text in textheight, not this index.
     */
    int selectedHeight = 0;
    int selectedProfession = 1;
    int selectedContry = 0;
    /**
     * Kept in a field so the list item listener built in popUpHeight can dismiss the dialog it
     * belongs to.
     */
    AlertDialog heightAlert = null;
    AlertDialog professionAlert = null;
    AlertDialog countryAlert = null;

    /**
     * Root of the default Firebase Storage bucket. uploadFromUri places photos under its photos
     * child.
     */
    private StorageReference mStorageRef = FirebaseStorage.getInstance()
            .getReference();

    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery pick.
     */
    private int REQUEST_CAMERA = 99, SELECT_FILE = 100;

    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
    FirebaseAuth mAuth = Constant.getFirebaseAuth();
    /**
     * User object being filled in. In profile mode it comes from the intent; for a new sign-up
     * validation replaces it with a fresh ShukhUser before calling SignUpWithFirebase.
     */
    ShukhUser cureentUser;
    /**
     * Stays null until a picture is taken or picked. A non-null value makes the save path upload
     * the file first and store its download URL before writing the user.
     */
    Uri selectedfileUri = null;
    /**
     * True when the screen edits an existing signed-in user. It hides the password rows and skips
     * account creation in validation.
     */
    boolean profileFill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        context = this;
        // The font must be created before setFont runs at the end of onCreate.
        HELVETICA = Typeface.createFromAsset(getAssets(), Constant.HELVETICA);
        // Created here so every later showProgressDialog or hideProgressDialog call works on the
        // same dialog instance.
        progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);

        // load Country code
        try {
            // Reads the country array from an asset. Each element supplies a name for display, a
            // code saved as ethnicity and an image file name used to find a flag drawable.
            String json = AssetJSONFile("Countries.json", context);
            JSONArray jsonarray = new JSONArray(json);
            // Clears the list first, so it holds only the entries parsed from the asset.
            countryList.clear();
            for (int i = 0; i < jsonarray.length(); i++) {
                Country country = new Country();
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                // Any missing key or parse error jumps to the catch below, which logs it;
                // countryList then holds only the entries added before the failure.
                country.setName(jsonobject.getString("name"));
                country.setCode(jsonobject.getString("code"));
                country.setImage(jsonobject.getString("image"));
                countryList.add(country);
            }
            Log.e("", "" + json);
        } catch (Exception E) {
            Log.e("", "" + E.getMessage());
        }

        backimage=(LinearLayout)findViewById(R.id.backimage);
        dateOfBitrh = (LinearLayout) findViewById(R.id.dateofbitrh);
        textDateOfBitrh = (TextView) findViewById(R.id.textdateofbitrh);
        edittextEmailAddress = (EditText) findViewById(R.id.edittextemailaddress);
        linerLayoutWoman = (LinearLayout) findViewById(R.id.linerlayoutwoman);
        linerLayoutMan = (LinearLayout) findViewById(R.id.linerlayoutman);
        linearSingle = (LinearLayout) findViewById(R.id.linearsingle);
        linearDivorced = (LinearLayout) findViewById(R.id.lineardivorced);
        linearWidowed = (LinearLayout) findViewById(R.id.linearwidowed);
        linearSunni = (LinearLayout) findViewById(R.id.linearsunni);
        linearShia = (LinearLayout) findViewById(R.id.linearshia);
        linearJustMuslim = (LinearLayout) findViewById(R.id.linearjust_muslim);
        linearNoBread = (LinearLayout) findViewById(R.id.linearno_bread);
        linearLongBread = (LinearLayout) findViewById(R.id.linearlong_bread);
        linearShortBread = (LinearLayout) findViewById(R.id.linearshort_bread);
        textheight = (TextView) findViewById(R.id.textheight);
        linearHeight = (LinearLayout) findViewById(R.id.linearheight);
        linearOther = (LinearLayout) findViewById(R.id.linearother);
        textOther = (TextView) findViewById(R.id.textother);
        textEthnicity = (TextView) findViewById(R.id.textethnicity);
        linearEthnicity = (LinearLayout) findViewById(R.id.linearethnicity);
        edittextProfession = (EditText) findViewById(R.id.edittextprofession);
        linearLayoutInWoman = (LinearLayout) findViewById(R.id.linerlayoutinwoman);
        linearLayoutInMan = (LinearLayout) findViewById(R.id.linerlayoutinman);
        userImage = (CircleImageView) findViewById(R.id.userimage);
        edittextFirstName = (EditText) findViewById(R.id.edittextfirstname);
        edittextLastName = (EditText) findViewById(R.id.edittextlstname);
        edittextConfirmPaswd = (EditText) findViewById(R.id.edittextconfirmpaswd);
        edittextPaswd = (EditText) findViewById(R.id.edittextpaswd);
        profiletitle = (TextView) findViewById(R.id.profiletitle);
        saveButton = (ImageView) findViewById(R.id.savebutton);
        countryimage = (ImageView) findViewById(R.id.countryimage);

        ImageView backButton = (ImageView) findViewById(R.id.backbtn);
        FirebaseUser user = mAuth.getCurrentUser();

        // Text
        textDateOfBitrhNotShare = (TextView) findViewById(R.id.textdateofbitrhnotshare);
        textEnterYourEmailAddress = (TextView) findViewById(R.id.textenteryouremailaddress);
        textEnsureThatThisIsValid = (TextView) findViewById(R.id.textensurethatthisisvalid);
        textIAmAMan = (TextView) findViewById(R.id.textiamaman);
        textIAmAWoman = (TextView) findViewById(R.id.textiamawoman);
        textSingle = (TextView) findViewById(R.id.textsingle);
        textDivorced = (TextView) findViewById(R.id.textdivorced);
        textWidowed = (TextView) findViewById(R.id.textwidowed);
        textSunni = (TextView) findViewById(R.id.textsunni);
        textShia = (TextView) findViewById(R.id.textshia);
        textJustMuslim = (TextView) findViewById(R.id.textjustmuslim);
        textInMan = (TextView) findViewById(R.id.textinman);
        textInWoman = (TextView) findViewById(R.id.textinwoman);
        textInterestedIn = (TextView) findViewById(R.id.textinterestedin);
        textRegliousAppearance = (TextView) findViewById(R.id.textregliousappearance);
        textLongBeard = (TextView) findViewById(R.id.textlongbeard);
        textShortBeard = (TextView) findViewById(R.id.textshortbeard);
        textNoBeard = (TextView) findViewById(R.id.textnobeard);
        textTitleHeight = (TextView) findViewById(R.id.texttitleheight);
        textTitleProfession = (TextView) findViewById(R.id.texttitleprofession);
        textTitleEthnicity = (TextView) findViewById(R.id.texttitleethnicity);

        // A failure while reading the extra is swallowed and profileFill stays false, so the
        // screen falls back to new sign-up mode.
        Intent i = getIntent();
        try {
            profileFill = i.getBooleanExtra(Constant.profileFill, false);
        } catch (Exception E) {

        }

        // Sets the checked index and the visible text together so the height dialog opens on the
        // same entry the label shows. Changing one without the other would make them disagree.
        selectedHeight = 19;
        textheight.setText("5 feet 7 inches");


        // Profile mode: password fields are hidden because validation skips the password checks in
        // this mode.
        if (profileFill) {
            linearpasword = (LinearLayout) findViewById(R.id.linearpasword);
            linearconfirmpasword = (LinearLayout) findViewById(R.id.linearconfirmpasword);
            linearconfirmpasword.setVisibility(View.GONE);
            linearpasword.setVisibility(View.GONE);

            profiletitle.setText(R.string.profile);
            // Cast from the serializable extra. The lines after it dereference the object, so this
            // mode needs the extra to be present.
            cureentUser = (ShukhUser) i.getSerializableExtra(Constant.user);
            // The email field can be edited only when the stored user has no email; an existing
            // email stays read-only.
            if (TextUtils.isEmpty(cureentUser.getEmailId())) {
                edittextEmailAddress.setEnabled(true);
            } else {
                edittextEmailAddress.setEnabled(false);
            }
            edittextEmailAddress.setText(cureentUser.getEmailId());
            edittextFirstName.setText(cureentUser.getFirstName());
            edittextLastName.setText(cureentUser.getLastName());


            // Reads the image from the shared Constant.currentUser, not from the intent copy. When
            // there is one it sets the intent copy's image count to 1 and records the image in the
            // profile images node through saveProfileImage.
            if (!TextUtils.isEmpty(Constant.currentUser.getProfileImage())) {
                cureentUser.setImageCount(1);
                saveProfileImage(Constant.currentUser);
            }
            // Glide loads the shared user's profile image into the round avatar view.
            Glide.with(this).load(Constant.currentUser.getProfileImage()).into(userImage);


            // Sets starting choices from the stored gender. Gender 2 selects woman, interested in
            // men and no beard; gender 1 and any other value select man, interested in women and
            // long beard. All cases select single and Sunni.
            if (cureentUser.getGender() == 1) {
                interestedinwomanSelected();
                manSelected();

                singleSelected();
                sunniSelected();
                longBreadSelected();

            } else if (cureentUser.getGender() == 2) {
                interestedinmanSelected();
                womanSelected();

                singleSelected();
                sunniSelected();
                noBreadSelected();

            } else {
                interestedinwomanSelected();
                manSelected();

                singleSelected();
                sunniSelected();
                longBreadSelected();
            }

        } else {
            // A new sign-up starts with the same defaults used for gender 1.
            interestedinwomanSelected();
            manSelected();

            singleSelected();
            sunniSelected();
            longBreadSelected();
        }
        // Registers the same ids that onClick branches on; a view whose id is not listed here
        // never reaches those branches.
        setTouchNClick(R.id.dateofbitrh);
        setTouchNClick(R.id.linerlayoutwoman);
        setTouchNClick(R.id.linerlayoutman);
        setTouchNClick(R.id.linearsingle);
        setTouchNClick(R.id.lineardivorced);
        setTouchNClick(R.id.linearwidowed);
        setTouchNClick(R.id.linearsunni);
        setTouchNClick(R.id.linearshia);
        setTouchNClick(R.id.linearjust_muslim);
        setTouchNClick(R.id.linearother);
        setTouchNClick(R.id.linearno_bread);
        setTouchNClick(R.id.linearlong_bread);
        setTouchNClick(R.id.linearshort_bread);
        setTouchNClick(R.id.linearheight);
        setTouchNClick(R.id.linearprofesion);
        setTouchNClick(R.id.linerlayoutinwoman);
        setTouchNClick(R.id.linerlayoutinman);
        setTouchNClick(R.id.savebutton);
        setTouchNClick(R.id.userimage);
        setTouchNClick(R.id.linearethnicity);
        setTouchNClick(R.id.backimage);
        // Runs after every view field has been looked up, since setFont reads them all.
        setFont();

        //Set the default country
        textEthnicity.setText(countryList.get(selectedCountryIndex).getName());
        // Turns the country's image file name into a drawable name by lowercasing it, removing
        // ".png" and trimming, then looks it up by name; for example "AB.png" becomes "ab".
        int imageResource = context.getResources().getIdentifier(countryList.get(selectedCountryIndex).getImage().toLowerCase().replace(".png", "").trim(), "drawable", context.getPackageName());
        countryimage.setImageResource(imageResource);
    }

    @Override
    public void onClick(View v) {
        // Lets CustomActivity handle the click first, then branches on the view id.
        super.onClick(v);
        // The picker's starting date is today minus 18 years, the most recent birth date that the
        // listener's age check accepts.
        if (v.getId() == R.id.dateofbitrh) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR) - 18;
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            // Arms the listener so the next onDateSet is handled once and then ignored.
            showDate = true;
            // With the managed dialog API the dialog is built by onCreateDialog on the first
            // showDialog(0) call and reused after that, so year, month and day set here only shape
            // that first dialog.
            showDialog(0);
        } else if (v.getId() == R.id.linerlayoutwoman) {
            womanSelected();
        } else if (v.getId() == R.id.linerlayoutman) {
            manSelected();
        } else if (v.getId() == R.id.linearsingle) {
            singleSelected();
        } else if (v.getId() == R.id.lineardivorced) {
            divorcedSelected();
        } else if (v.getId() == R.id.linearwidowed) {
            widowedSelected();
        } else if (v.getId() == R.id.linearsunni) {
            sunniSelected();
        } else if (v.getId() == R.id.linearshia) {
            shiaSelected();
        } else if (v.getId() == R.id.linearjust_muslim) {
            justMuslimSelected();
        } else if (v.getId() == R.id.linearno_bread) {
            noBreadSelected();
        } else if (v.getId() == R.id.linearlong_bread) {
            longBreadSelected();
        } else if (v.getId() == R.id.linearshort_bread) {
            shortBreadSelected();
        } else if (v.getId() == R.id.linearheight) {
            popUpHeight();
        } else if (v.getId() == R.id.linearethnicity) {
            popUpCountry();
        } else if (v.getId() == R.id.linerlayoutinwoman) {
            interestedinwomanSelected();
        } else if (v.getId() == R.id.linerlayoutinman) {
            interestedinmanSelected();
        } else if (v.getId() == R.id.savebutton) {
            // Validation and saving run only when Constant reports a network; otherwise an alert
            // is shown and nothing changes.
            if (!Constant.isNetworkAvailable(this)) {
                Constant.customAlert(this,
                        getResources().getString(R.string.internet_chk),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.alert));
            } else {
                validation();
            }
        } else if (v.getId() == R.id.userimage) {
            showDialogPicture();
        } else if (v.getId() == R.id.linearother) {
            OtherSelected();

        } else if (v.getId() == R.id.backimage) {
            // Leaving the screen signs out fully: push topics, Firebase auth and the Facebook
            // login. Each call has its own try so a failure in one does not skip the other.
            try {
                Constant.unSubscribePuchNotification();
                mAuth.signOut();
            } catch (Exception e) {
            }
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e) {
            }
            Intent i = new Intent(SignUp.this, Login.class);
            // CLEAR_TOP clears the activities stacked above an existing Login instance, and finish
            // removes this screen as well.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also signs out and returns to Login, so a partly created account does not stay
        // signed in.
        super.onBackPressed();
        try {
            Constant.unSubscribePuchNotification();
            mAuth.signOut();
        } catch (Exception e) {
        }
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
        }
        Intent i = new Intent(SignUp.this, Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Builds the date dialog from the year, month and day prepared in onClick and reports the
        // chosen date to datePickerListener.
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }

    /**
     * Highlights the "interested in women" row, resets the other row to white with black text, and
     * stores code 2.
     */
    public void interestedinwomanSelected() {
        linearLayoutInWoman.setBackgroundColor(ContextCompat.getColor(
                this, R.color.header_color));
        linearLayoutInMan.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        interestedGender = 2;
        textInMan.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textInWoman.setTextColor(ContextCompat.getColor(this,
                R.color.white));
    }

    /**
     * Mirror of interestedinwomanSelected: highlights the "interested in men" row and stores code
     * 1.
     */
    public void interestedinmanSelected() {
        linearLayoutInWoman.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearLayoutInMan.setBackgroundColor(ContextCompat.getColor(
                this, R.color.header_color));
        interestedGender = 1;
        textInMan.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textInWoman.setTextColor(ContextCompat.getColor(this,
                R.color.black));
    }

    /**
     * Highlights the woman row, whitens the man row, swaps the text colors and stores gender code
     * 2.
     */
    public void womanSelected() {
        linerLayoutWoman.setBackgroundColor(ContextCompat.getColor(
                this, R.color.header_color));
        linerLayoutMan.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedGender = 2;
        textIAmAMan.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textIAmAWoman.setTextColor(ContextCompat.getColor(this,
                R.color.white));
    }

    /**
     * Highlights the man row and stores gender code 1; each gender method repaints both rows, so
     * the last call wins.
     */
    public void manSelected() {
        linerLayoutWoman.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linerLayoutMan.setBackgroundColor(ContextCompat.getColor(
                this, R.color.header_color));
        selectedGender = 1;
        textIAmAMan.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textIAmAWoman.setTextColor(ContextCompat.getColor(this,
                R.color.black));

    }

    /**
     * Highlights single, resets divorced and widowed, and stores status 1. Each status method
     * repaints all three rows, so any call order leaves one highlighted row.
     */
    public void singleSelected() {
        linearSingle.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearDivorced.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearWidowed.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        textSingle.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textDivorced.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textWidowed.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        selectedStatus = 1;
    }

    /**
     * Highlights divorced and stores status 2.
     */
    public void divorcedSelected() {
        linearDivorced.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearSingle.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearWidowed.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedStatus = 2;
        textSingle.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textDivorced.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textWidowed.setTextColor(ContextCompat.getColor(this,
                R.color.black));
    }

    /**
     * Highlights widowed and stores status 3.
     */
    public void widowedSelected() {
        linearWidowed.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearSingle.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearDivorced.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedStatus = 3;
        textSingle.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textDivorced.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textWidowed.setTextColor(ContextCompat.getColor(this,
                R.color.white));

    }

    /**
     * Highlights Sunni and stores code 1. The Other row is repainted too, since the four religious
     * rows act as one group.
     */
    public void sunniSelected() {
        linearSunni.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearShia.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearJustMuslim.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearOther.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        textOther.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        selectedReglious = 1;
        textSunni.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textShia.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textJustMuslim.setTextColor(ContextCompat.getColor(this,
                R.color.black));

    }

    /**
     * Highlights Shia, stores code 2 and resets Sunni, just Muslim and Other.
     */
    public void shiaSelected() {
        linearShia.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearSunni.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearJustMuslim.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedReglious = 2;
        textSunni.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textShia.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textJustMuslim.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        linearOther.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        textOther.setTextColor(ContextCompat.getColor(this,
                R.color.black));
    }

    /**
     * Highlights just Muslim, stores code 3 and resets the other three religious rows.
     */
    public void justMuslimSelected() {
        linearJustMuslim.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearSunni.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearShia.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedReglious = 3;
        textSunni.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textShia.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textJustMuslim.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        linearOther.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        textOther.setTextColor(ContextCompat.getColor(this,
                R.color.black));
    }

    /**
     * Highlights Other, stores code 4 and resets Sunni, Shia and just Muslim.
     */
    public void OtherSelected() {
        linearJustMuslim.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearSunni.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearShia.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedReglious = 4;
        textSunni.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textShia.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textJustMuslim.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        linearOther.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        textOther.setTextColor(ContextCompat.getColor(this,
                R.color.white));
    }

    /**
     * Highlights long beard, resets short and no beard, and stores appearance 1.
     */
    public void longBreadSelected() {
        linearLongBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearShortBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearNoBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedRegliousAppearance = 1;
        textLongBeard.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textShortBeard.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textNoBeard.setTextColor(ContextCompat.getColor(this,
                R.color.black));
    }

    /**
     * Highlights short beard and stores appearance 2.
     */
    public void shortBreadSelected() {
        linearShortBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearLongBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearNoBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedRegliousAppearance = 2;
        textLongBeard.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textShortBeard.setTextColor(ContextCompat.getColor(this,
                R.color.white));
        textNoBeard.setTextColor(ContextCompat.getColor(this,
                R.color.black));
    }

    /**
     * Highlights no beard and stores appearance 3.
     */
    public void noBreadSelected() {
        linearNoBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.header_color));
        linearLongBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        linearShortBread.setBackgroundColor(ContextCompat.getColor(this,
                R.color.white));
        selectedRegliousAppearance = 3;
        textLongBeard.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textShortBeard.setTextColor(ContextCompat.getColor(this,
                R.color.black));
        textNoBeard.setTextColor(ContextCompat.getColor(this,
                R.color.white));
    }

    /**
     * Opens a single-choice list of heights; picking one stores its index and text and closes the
     * dialog.
     */
    public void popUpHeight() {
        final String[] heights = getResources().getStringArray(
                R.array.height);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.select_your_height));
        // The list comes from the same R.array.height resource as heights, so item indexes match
        // and heights[item] is the tapped label.
        builder.setSingleChoiceItems(R.array.height, selectedHeight,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        selectedHeight = item;
                        textheight.setText(heights[selectedHeight]);
                        // heightAlert has already been assigned by create() below before any tap
                        // can happen.
                        heightAlert.dismiss();
                    }
                });

        heightAlert = builder.create();
        heightAlert.show();
    }

    /**
     * Filled once from the countries asset in onCreate and shared by the default display, the
     * country dialog and saveUser.
     */
    ArrayList<Country> countryList = new ArrayList<Country>();
    /**
     * Index into countryList of the chosen country. Starts at 39, which onCreate shows by default.
     */
    public int selectedCountryIndex = 39;

    /**
     * Opens a dialog listing every country through CountryAdapter. A tap stores the position,
     * shows the name and flag, and closes the dialog.
     */
    public void popUpCountry() {
        final CountryAdapter mAdapter = new CountryAdapter(context, countryList);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.select_your_ethnicity));
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.countrylistdialog, null);
        ListView lv = (ListView) view.findViewById(R.id.countrylist);
        lv.setAdapter(mAdapter);
        // listening to single list item on click
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter is built on countryList itself, so the tapped position indexes the
                // same list that saveUser reads.
                selectedCountryIndex = position;
                textEthnicity.setText(countryList.get(position).getName());

                // Uses the same name-to-drawable conversion as onCreate, so flag file names in the
                // asset must match drawable resource names once lowercased and stripped of ".png".
                int imageResource = context.getResources().getIdentifier(countryList.get(position).getImage().toLowerCase().replace(".png", "").trim(), "drawable", context.getPackageName());
                countryimage.setImageResource(imageResource);

                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Offers take photo, choose from gallery and cancel, and starts the matching activity for a
     * result.
     */
    private void showDialogPicture() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo),
                getResources().getString(R.string.choose_from_gallery),
                getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Picks the action by comparing the tapped label with the resource strings, so the
                // three labels must stay distinct.
                if (items[item].equals(getResources().getString(R.string.take_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // No output location is passed, so the camera returns only a small bitmap in
                    // the result extras, which onActivityResult handles.
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Limits the pick to images and wraps the intent in a chooser; the result
                    // comes back as SELECT_FILE.
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick leaves the current image and selectedfileUri
        // unchanged.
        if (resultCode == RESULT_OK) {
            // from camera
            if (requestCode == REQUEST_CAMERA) {
                // The camera returns only a small thumbnail in the "data" extra. storeImage writes
                // it to a file and points selectedfileUri at that file for upload. Without a
                // thumbnail the current image and selectedfileUri stay unchanged.
                Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                if (photo != null) {// save image
                    storeImage(photo);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    userImage.setImageBitmap(photo);
                }
            }
            // from gallery
            else if (requestCode == SELECT_FILE) {
                // Resolves the content URI to a file path through the media DATA column, because
                // BitmapFactory.decodeFile needs a path.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                CursorLoader cursorLoader = new CursorLoader(
                        this, selectedImageUri, projection, null, null,
                        null);
                Cursor cursor = cursorLoader.loadInBackground();
                // Throws if the provider has no DATA column; moveToFirst is needed before
                // getString can read the first row.
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();

                String selectedImagePath = cursor.getString(column_index);
                cursor.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds the first decode fills only outWidth and outHeight and
                // returns no bitmap, so the full image is not loaded just to measure it.
                options.inJustDecodeBounds = true;
                Bitmap bm;
                BitmapFactory.decodeFile(selectedImagePath, options);
                final int REQUIRED_SIZE = 200;
                int scale = 1;
                // Doubles the sample size while both halved dimensions stay at least 200. For
                // 1600x1200: scale 1 gives 800 and 600, so 2; then 400 and 300, so 4; then 200 and
                // 150 stops, and the image decodes at about 400x300.
                while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                        && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                    scale *= 2;
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(selectedImagePath, options);
                // If the scaled decode returns no bitmap, the view loads the content URI itself.
                if (bm == null) {
                    userImage.setImageURI(selectedImageUri);
                } else {
                    userImage.setImageBitmap(bm);
                }

                // The content URI, not the file path, is what uploadFromUri later sends to
                // storage.
                selectedfileUri = selectedImageUri;
            }
        }
    }

    /**
     * Writes the camera bitmap to a new file in app storage and points selectedfileUri at it so
     * the save path uploads it.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        // getOutputMediaFile returns null when the folder cannot be created; the method then logs,
        // returns and leaves selectedfileUri as it was.
        if (pictureFile == null) {
            Log.d("",
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Compresses as PNG straight into the file stream; the stream is closed only when
            // compress returns normally.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("", "Error accessing file: " + e.getMessage());
        }

        // Runs whenever a file path was obtained, including after a write error logged by the
        // catches above.
        selectedfileUri = Uri.fromFile(pictureFile);
    }

    /**
     * Builds a path in a fixed folder under the external storage root, then the package name, then
     * pics, creating the folders when missing.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Shukaansi/" + getApplicationContext().getPackageName()
                + "/pics");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs returns false when the folders cannot be created; returning null tells
            // storeImage to skip saving.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String mImageName = "MI_" + timeStamp + ".jpg";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + mImageName);
        return mediaFile;
    }

    /**
     * Uploads the file and, on success, stores its download URL as the profile image before saving
     * the user, so the record never points at an upload that has not finished.
     */
    private void uploadFromUri(Uri fileUri) {
        Log.d("", "uploadFromUri:src:" + fileUri.toString());
        // Get a reference to store file at photos/<last path segment>
        final StorageReference photoRef = mStorageRef.child("photos").child(fileUri.getLastPathSegment());
        try {
            showProgressDialog(getResources().getString(
                    R.string.please_wait));
        } catch (Exception E) {

        }

        Log.d("", "uploadFromUri:dst:"
                + photoRef.getPath());
        // Upload file to Firebase Storage
        photoRef.putFile(fileUri)
                .addOnSuccessListener(this, new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Upload succeeded
                        Log.d("", "uploadFromUri:onSuccess");


                        // Reads the download URL from the upload metadata. saveUser is then called
                        // with cureentUser whether or not it was null.
                        Uri mDownloadUrl = taskSnapshot.getMetadata().getDownloadUrl();
                        if (cureentUser != null) {
                            cureentUser.setProfileImage(mDownloadUrl.toString());
                        }
                        saveUser(cureentUser);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Upload failed
                        Log.w("", "uploadFromUri:onFailure",
                                exception);
                        // On failure the dialog is closed and the storage error is shown; no user
                        // record is written.
                        hideProgressDialog();
                        Constant.customAlert(context, exception.getMessage(), getResources().getString(
                                R.string.ok), getResources().getString(
                                R.string.alert));
                    }
                });
    }

    /**
     * Hides the keyboard first so it does not cover the dialog; the message argument is not passed
     * on, and Constant decides how the shared dialog is shown.
     */
    public void showProgressDialog(String message) {
        try {
            hideSoftKeyboard();
        } catch (Exception E) {
        }
        Constant.showProgressDialog(progressDialog, this);
    }

    /**
     * Delegates to Constant with the same dialog instance created in onCreate.
     */
    public void hideProgressDialog() {
        Constant.hideProgressDialog(progressDialog);
    }

    /**
     * Creates a Firebase email and password account when cureentUser has no uid, then continues
     * with upload or save; with a uid it goes straight to that step.
     */
    private void SignUpWithFirebase(final String email, String password) {
        try {
            showProgressDialog("please wait...");
        } catch (Exception E) {

        }

        // A null or empty uid means no account exists yet for this user object.
        if (cureentUser.getUid() == null || cureentUser.getUid().length() == 0) {
            mAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Log.d("", "createUser:onComplete:" + task.isSuccessful());

                            // If sign up fails, display a message to the user.
                            if (!task.isSuccessful()) {
                                // On failure the dialog closes and the auth error's localized
                                // message is shown, for example a rejected or already used email.
                                hideProgressDialog();
                                Constant.customAlert(
                                        context, task.getException().getLocalizedMessage(),
                                        getResources().getString(R.string.ok),
                                        getResources().getString(R.string.alert));
                            } else {
                                FirebaseUser user = task.getResult().getUser();
                                String gmailid = edittextEmailAddress.getText().toString().trim();
                                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                                try {
                                    // After a successful create the new user is the signed-in
                                    // user, so its uid becomes the key of the user record written
                                    // by saveUser.
                                    FirebaseUser firebaseuser = mAuth.getCurrentUser();
                                    String UserID = firebaseuser.getUid();
                                    cureentUser.setUid(UserID);
                                    // Same choice as in validation: upload first when a picture
                                    // was chosen, otherwise save directly.
                                    if (selectedfileUri == null) {
                                        saveUser(cureentUser);
                                    } else {
                                        uploadFromUri(selectedfileUri);
                                    }

                                } catch (Exception E) {

                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("", "" + e.getMessage());
                        }
                    });
        } else {
            // The account already exists, so only the photo and record steps run.
            if (selectedfileUri == null) {
                saveUser(cureentUser);
            } else {
                uploadFromUri(selectedfileUri);
            }
        }
    }

    /**
     * Copies the whole form into user and writes it to the user node under the user's uid. On
     * success it makes this user the app's current user and moves to SignupSecond.
     */
    public void saveUser(final ShukhUser user) {
        // Every field is taken from the views and code fields at the time of saving, so whatever
        // the form shows is what gets stored.
        user.setFirstName(edittextFirstName.getText().toString());
        user.setLastName(edittextLastName.getText().toString());
        user.setDateOfBirth(textDateOfBitrh.getText().toString());
        user.setEmailId(edittextEmailAddress.getText().toString());
        user.setGender(selectedGender);
        user.setMaritalStatus(selectedStatus);
        user.setReglious(selectedReglious);
        user.setLookingFor(interestedGender);
        user.setReligiousAppearance(selectedRegliousAppearance);
        user.setHeight(textheight.getText().toString());
        user.setProfession(edittextProfession.getText().toString());
        // Stores the country code, not its display name, taken from the entry at
        // selectedCountryIndex.
        user.setEthnicity(countryList.get(selectedCountryIndex).getCode());
        // Created and updated times are both set to now on every save, including edits in profile
        // mode.
        user.setCreatedAt(Constant.getCurrentTime());
        user.setUpdatedAt(Constant.getCurrentTime());
        user.setSharedInterestCount(0);
        // Validation requires a birth date text, and that text is only set together with age in
        // datePickerListener, so age matches the shown date.
        user.setAge(age);

        // setValue replaces the whole node at userNode/uid with this object, so fields the object
        // does not carry are removed.
        firebaseDatabase.child(Constant.userNode).child(user.getUid())
                .setValue(user, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // Closes the progress dialog in both outcomes before the result is
                        // handled.
                        hideProgressDialog();
                        if (databaseError == null) {
                            // Closes the Login screen through its static context; any failure
                            // there, such as no Login context, is ignored so navigation still
                            // continues.
                            try {
                                ((Activity) Login.context).finish();
                            } catch (Exception e) {
                            }

                            // Publishes the saved user through Constant.currentUser and subscribes
                            // to push notifications only after the write has succeeded.
                            Constant.currentUser = user;
                            Constant.subscribePuchNotification();

                            // Opens the next sign-up step in profile mode with cureentUser, which
                            // is the same object saved here in every call path shown.
                            Intent intent = new Intent(SignUp.this, SignupSecond.class);
                            intent.putExtra("profileFill", true);
                            intent.putExtra(Constant.user, cureentUser);
                            startActivity(intent);
                            finish();
                        } else {
                            // On a database error the user stays on this screen with the error
                            // text and can press save again.
                            Constant.customAlert(
                                    context, databaseError.getMessage(),
                                    getResources().getString(R.string.ok), getResources()
                                            .getString(R.string.error));
                        }
                    }
                });
    }

    // Check for required information.
    public void validation() {
        // Checks run in order and only the first failure is alerted. Names, birth date and email
        // come first; then profile mode checks email format, height, profession and ethnicity,
        // while sign-up mode checks the two passwords and their match before the same fields.
        if (TextUtils.isEmpty(edittextFirstName.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_FIRST_NAME_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (TextUtils.isEmpty(edittextLastName.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_LAST_NAME_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (TextUtils.isEmpty(textDateOfBitrh.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_DOB_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (TextUtils.isEmpty(edittextEmailAddress.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_EMPTY_EMAIL),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (profileFill) {
            // Profile mode has no password fields, so its chain goes from the email format
            // straight to the remaining fields.
            if (!Constant.isEmailValid(edittextEmailAddress.getText().toString())) {
                Constant.customAlert(
                        context,
                        getResources().getString(R.string.TXT_MSG_INVALID_EMAIL),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.alert));
            } else if (TextUtils.isEmpty(textheight.getText().toString())) {
                Constant.customAlert(
                        context, getResources().getString(R.string.TXT_MSG_HEIGHT_MISSING),
                        getResources().getString(R.string.ok), getResources()
                                .getString(R.string.alert));
            } else if (TextUtils.isEmpty(edittextProfession.getText().toString())) {
                Constant.customAlert(
                        context,
                        getResources().getString(R.string.TXT_MSG_PROFESSION_MISSING),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.alert));
            } else if (TextUtils.isEmpty(textEthnicity.getText().toString())) {
                Constant.customAlert(
                        context, getResources().getString(R.string.TXT_MSG_ETHNICITY_MISSING),
                        getResources().getString(R.string.ok), getResources()
                                .getString(R.string.alert));
            } else if (profileFill) {
                // Profile mode reuses cureentUser and its existing uid, so no account is created
                // here.
                try {
                    showProgressDialog(getResources().getString(R.string.please_wait));
                } catch (Exception E) {

                }
                if (selectedfileUri == null) {
                    saveUser(cureentUser);
                } else {
                    uploadFromUri(selectedfileUri);
                }
            } else {
                cureentUser = new ShukhUser();
                SignUpWithFirebase(edittextEmailAddress.getText().toString(), edittextPaswd.getText().toString());
            }
        } else if (TextUtils.isEmpty(edittextPaswd.getText().toString())) {
            // Password checks run only for a new sign-up, in the order missing, confirmation
            // missing, not equal.
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_PASSWORD_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (TextUtils.isEmpty(edittextConfirmPaswd.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_CONFIRM_PASSWORD_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (!edittextPaswd.getText().toString().equals(edittextConfirmPaswd.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_PASSWORDS_DONT_MATCH),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (!Constant.isEmailValid(edittextEmailAddress.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_INVALID_EMAIL),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (TextUtils.isEmpty(textheight.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_HEIGHT_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (TextUtils.isEmpty(edittextProfession.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_PROFESSION_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (TextUtils.isEmpty(textEthnicity.getText().toString())) {
            Constant.customAlert(
                    context, getResources().getString(R.string.TXT_MSG_ETHNICITY_MISSING),
                    getResources().getString(R.string.ok), getResources()
                            .getString(R.string.alert));
        } else if (profileFill) {
            try {
                showProgressDialog(getResources().getString(R.string.please_wait));
            } catch (Exception E) {

            }
            if (selectedfileUri == null) {
                saveUser(cureentUser);
            } else {
                uploadFromUri(selectedfileUri);
            }
        } else {
            // A fresh user object has no uid yet, which sends SignUpWithFirebase down the account
            // creation branch.
            cureentUser = new ShukhUser();
            SignUpWithFirebase(edittextEmailAddress.getText().toString(), edittextPaswd.getText().toString());
        }
    }

    /**
     * Applies the font loaded in onCreate to every label and input on the screen.
     */
    public void setFont() {
        profiletitle.setTypeface(HELVETICA);
        edittextFirstName.setTypeface(HELVETICA);
        edittextLastName.setTypeface(HELVETICA);
        edittextConfirmPaswd.setTypeface(HELVETICA);
        edittextPaswd.setTypeface(HELVETICA);
        textDateOfBitrh.setTypeface(HELVETICA);
        textheight.setTypeface(HELVETICA);
        textEthnicity.setTypeface(HELVETICA);
        edittextProfession.setTypeface(HELVETICA);
        textDateOfBitrhNotShare.setTypeface(HELVETICA);
        textEnterYourEmailAddress.setTypeface(HELVETICA);
        textEnsureThatThisIsValid.setTypeface(HELVETICA);
        textIAmAMan.setTypeface(HELVETICA);
        textIAmAWoman.setTypeface(HELVETICA);
        textSingle.setTypeface(HELVETICA);
        textDivorced.setTypeface(HELVETICA);
        textWidowed.setTypeface(HELVETICA);
        textSunni.setTypeface(HELVETICA);
        textShia.setTypeface(HELVETICA);
        textJustMuslim.setTypeface(HELVETICA);
        textInMan.setTypeface(HELVETICA);
        textInWoman.setTypeface(HELVETICA);
        textInterestedIn.setTypeface(HELVETICA);
        textRegliousAppearance.setTypeface(HELVETICA);
        textLongBeard.setTypeface(HELVETICA);
        textShortBeard.setTypeface(HELVETICA);
        textNoBeard.setTypeface(HELVETICA);
        textTitleHeight.setTypeface(HELVETICA);
        textTitleProfession.setTypeface(HELVETICA);
        textTitleEthnicity.setTypeface(HELVETICA);
        textOther.setTypeface(HELVETICA);
    }

    //Show date picker.
    boolean showDate = false;
    /**
     * Receives the picked birth date, rejects anyone under 18 with an alert, and on acceptance
     * sets age and the shown date that saveUser stores.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // called when a date is set in the dialog
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Handles only the first callback after onClick arms the flag; later calls without a
            // new click are ignored.
            if (showDate) {
                showDate = false;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {

                    String fulldate = null;
                    Date birthDate;
                    // The month from the picker is zero-based, so one is added; day 5 and month
                    // index 2 give "5/3/" followed by the year.
                    fulldate = "" + selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
                    // The dd/MM/yyyy format still parses single-digit parts, and the result is
                    // midnight of that day.
                    birthDate = sdf.parse(fulldate);

                    Calendar c = Calendar.getInstance();
                    c.getTime();
                    // Moves now back 18 years and keeps the current time of day.
                    c.add(Calendar.YEAR, -18);
                    Date eighteenYearsAgo = c.getTime();

                    // Accepts the date only if it lies before now minus 18 years. Someone whose
                    // 18th birthday is today passes, because midnight of the birth date falls
                    // before the current time on the same calendar date.
                    if (eighteenYearsAgo.after(birthDate)) {
                        try {
                            Calendar today = Calendar.getInstance();
                            // Age counts whole years: one less while this year's birthday is
                            // still ahead. For example, a birth date of 20/12/2000 checked in
                            // January 2019 gives 18.
                            age = today.get(Calendar.YEAR) - selectedYear;
                            if (today.get(Calendar.MONTH) < selectedMonth || (today.get(Calendar.MONTH) == selectedMonth
                                    && today.get(Calendar.DAY_OF_MONTH) < selectedDay)) {
                                age--;
                            }
                        } catch (Exception E) {

                        }

                        // Written with the same unpadded day and month form as fulldate, so the
                        // text saveUser stores matches what was checked.
                        textDateOfBitrh.setText("" + selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                    } else {
                        // A rejected date leaves the shown date and age unchanged.
                        Constant.customAlert(
                                context,
                                getResources().getString(
                                        R.string.select_correct_date),
                                getResources().getString(R.string.ok),
                                getResources().getString(R.string.alert));
                    }
                } catch (Exception E) {
                }
            }
        }
    };

    /**
     * Hides the keyboard only when some view has focus, since its window token is needed.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Reads an asset into one byte array and returns it as text in the platform default charset.
     */
    public String AssetJSONFile(String filename, Context context)
            throws IOException {

        byte[] formArray = null;
        try {
            AssetManager manager = context.getAssets();
            InputStream file = manager.open(filename);
            // Sizes the buffer from available() and fills it with a single read call before
            // closing the stream.
            formArray = new byte[file.available()];
            file.read(formArray);
            file.close();
        } catch (Exception E) {
        }

        // If opening or reading failed, the error was swallowed and formArray is still null, so
        // this constructor throws; onCreate's catch then logs it with countryList left empty.
        return new String(formArray);
    }

    /**
     * Callback type for handing over a JSON string once it has been read.
     */
    public interface ReadFileDone {
        public void done(String jsonString);
    }

    /**
     * Adds a record linking the given user's profile image URL to the user's uid under the profile
     * images node, using a new unique key.
     */
    public void saveProfileImage(ShukhUser cureentUser) {
        ShukhUserImages uImages = new ShukhUserImages();
        uImages.setImageURL(cureentUser.getProfileImage());
        uImages.setUid(cureentUser.getUid());
        // push() creates a new unique key on the client without writing anything; the key is then
        // used as the child name under Constant.profileImagesNode.
        String ProfileImageskey = firebaseDatabase.child("ProfileImages").push().getKey();
        firebaseDatabase.child(Constant.profileImagesNode).child(ProfileImageskey)
                .setValue(uImages, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // The completion result is not acted on, so a failed write here does not
                        // show an alert or stop loading the screen.
                        if (selectedfileUri != null) {
                        }
                    }
                });
    }
}
