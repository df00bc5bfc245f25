/*
 * Drives the login screen. Email and password sign-in goes straight to Firebase Auth, while the
 * Facebook and Twitter buttons trigger hidden SDK login buttons whose tokens are exchanged for
 * Firebase credentials. After sign-in, the user's record under Constant.userNode is read once: an
 * existing record with lookingFor 0, or a newly created record, sends the user to SignUp to fill
 * in the profile, and any other existing record leads to MainActivity through goToMain. The
 * btnclicked field carries the chosen provider across the asynchronous steps, so onClick must set
 * it before onActivityResult and checkIfNewUser read it.
 */
package com.TELLAVIA;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.dataBase.MatchTable;
import com.TELLAVIA.dataBase.NotificationTable;
import com.TELLAVIA.firebase.ShukMatch;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Subclass of CustomActivity; clicks reach the overridden onClick because each view is registered
 * through setTouchNClick in onCreate.
 */
public class Login extends CustomActivity {

    EditText editTextEmail, editTextPassword;
    TextView lblReg, textRegistration, textviewForgotPassword;
    /**
     * Root database reference taken once from Constant; the profile reads and writes in this class
     * go under its Constant.userNode child, keyed by the Firebase uid.
     */
    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
    private FirebaseAuth.AuthStateListener mAuthListener;
    LoginButton loginButton;
    /**
     * Collects Facebook login results; onActivityResult forwards results to it only when
     * btnclicked is 1.
     */
    CallbackManager mCallbackManager;
    private FirebaseAuth mAuth = Constant.getFirebaseAuth();
    Typeface HELVETICA;
    /**
     * Static field set to this activity in onCreate; the alerts and dialog calls inside
     * asynchronous callbacks use it as their Context.
     */
    public static Context context;
    /**
     * One dialog shared by all sign-in flows, created in onCreate. It is shown when a sign-in
     * starts, and the success and failure paths hide it before alerting or navigating.
     */
    TransparentProgressDialog progressDialog;
    /**
     * Hidden SDK button that the visible btnTw view clicks programmatically.
     */
    private TwitterLoginButton loginButtontwitter;

    /**
     * Sets up the screen. The Facebook SDK is initialized before setContentView, ahead of
     * inflating the layout that contains its LoginButton, and both SDK callbacks are registered
     * here so they exist before any button can be pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.login);

        HELVETICA = Typeface.createFromAsset(getAssets(), Constant.HELVETICA);
        mCallbackManager = CallbackManager.Factory.create();
        // The same lblReg view is registered again below; onClick handles its id by opening
        // SignUp.
        textRegistration = (TextView) setTouchNClick(R.id.lblReg);
        editTextEmail = (EditText) setTouchNClick(R.id.edittextemail);
        editTextPassword = (EditText) setTouchNClick(R.id.edittextpassword);
        textviewForgotPassword = (TextView) setTouchNClick(R.id.textviewforgotpassword);
        // Passes the label's current text through Html.fromHtml so that any HTML tags in it
        // display as formatting instead of raw text.
        textRegistration.setText(Html.fromHtml(textRegistration.getText().toString()));
        setTouchNClick(R.id.btnLogin);
        // The visible btnFb and btnTw views do not log in themselves; onClick makes them call
        // performClick on the hidden SDK buttons.
        setTouchNClick(R.id.btnFb);
        setTouchNClick(R.id.btnTw);
        setTouchNClick(R.id.lblReg);
        loginButton = (LoginButton) findViewById(R.id.button_facebook_login);
        context = this;
        progressDialog = new TransparentProgressDialog(context, R.drawable.borderimg);
        // Requests email and public_profile; getUserDetailsFromFB later reads the email field from
        // the Graph API, and that field needs the email permission.
        loginButton.setReadPermissions("email", "public_profile");
        // Callback registration
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only a successful login continues. Cancelling does nothing, and no progress
                // dialog needs hiding because the dialog is shown only inside
                // handleFacebookAccessToken.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // Every SDK error shows the user_cancelled_the_facebook_login text, whatever the
                // exception actually says.
                Constant.customAlert(context, getResources().getString(R.string.user_cancelled_the_facebook_login), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            }
        });

        setFont();
        loginButtontwitter = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        loginButtontwitter.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Do something with result, which provides a TwitterSession for making API calls
                TwitterSession session = result.data;
                String msg = "@" + session.getUserName() + " logged in! (#" + session.getUserId() + ")";
                try {
                    // Shows the dialog before the credential exchange. Any exception from showing
                    // it is swallowed, so the exchange still runs.
                    Constant.showProgressDialog(progressDialog, Login.this);
                } catch (Exception e) {
                }
                handleTwitterSession(session);
            }

            @Override
            public void failure(TwitterException exception) {
                // Failure only logs. No dialog has been shown on this path yet, so there is
                // nothing to hide.
                Log.d("TwitterKit", "Login with Twitter failure", exception);

            }
        });
        // Runtime permission request; any exception is ignored so that screen setup still
        // completes.
        try {
            askForPermission();
        } catch (Exception e) {
        }

    }

    /**
     * Routes clicks by view id. The three sign-in buttons first check network availability and
     * show the internet_chk alert when offline. Otherwise each records its provider in btnclicked
     * (0 email, 1 Facebook, 2 Twitter) before starting, and that value later decides where
     * onActivityResult forwards and which profile source checkIfNewUser uses.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnLogin) {
            if (Constant.isNetworkAvailable(context) == false) {
                Constant.customAlert(context, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            } else {
                btnclicked = 0;
                try {
                    // Hides the keyboard so alerts and the progress dialog are not covered;
                    // failures here must not block the login.
                    hideSoftKeyboard();
                    // hiding soft keyboard
                } catch (Exception e) {

                }
                // Validation stops at the first failing rule: empty email, then an email rejected
                // by Constant.isEmailValid, then empty password. For example, a blank email field
                // shows TXT_MSG_EMPTY_EMAIL without the password being checked.
                if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
                    Constant.customAlert(context, getResources().getString(R.string.TXT_MSG_EMPTY_EMAIL), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                } else if (Constant.isEmailValid(editTextEmail.getText().toString()) == false) {
                    Constant.customAlert(context, getResources().getString(R.string.TXT_MSG_INVALID_EMAIL), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                } else if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
                    Constant.customAlert(context, getResources().getString(R.string.TXT_MSG_PASSWORD_MISSING), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                } else {
                    // Fields are passed as entered, without trimming, so spaces become part of the
                    // credentials.
                    LogInUsingFirebase(editTextEmail.getText().toString(), editTextPassword.getText().toString());
                }
            }
        } else if (v.getId() == R.id.btnFb) {
            if (Constant.isNetworkAvailable(context) == false) {
                Constant.customAlert(context, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            } else {
                btnclicked = 1;
                // Clicking the hidden LoginButton starts the Facebook flow; its result comes back
                // through onActivityResult and the callback registered in onCreate.
                loginButton.performClick();
            }
        } else if (v.getId() == R.id.lblReg) {
            startActivity(new Intent(this, SignUp.class));
        } else if (v.getId() == R.id.textviewforgotpassword) {
            startActivity(new Intent(this, Forgotpassword.class));
        } else if (v.getId() == R.id.btnTw) {
            if (Constant.isNetworkAvailable(context) == false) {
                Constant.customAlert(context, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            } else {
                btnclicked = 2;
                // Same pattern for Twitter: its result reaches the callback set in onCreate only
                // after onActivityResult passes it to this button.
                loginButtontwitter.performClick();
            }
        }

    }

    /**
     * Exchanges a Facebook access token for a Firebase credential and signs in; a null token shows
     * the enable_to_Login alert without showing the dialog. The sign-in is posted 500 ms later on
     * a Handler bound to the calling thread's looper, after the dialog is shown. Its listener is
     * scoped to this activity, so it is removed if the activity stops first.
     */
    private void handleFacebookAccessToken(final AccessToken token) {
        if (token != null) {
            try {
                Constant.showProgressDialog(progressDialog, this);
            } catch (Exception e) {
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
                    mAuth.signInWithCredential(credential)
                            .addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {

                                    if (!task.isSuccessful()) {
                                        try {
                                            Constant.hideProgressDialog(progressDialog);
                                        } catch (Exception e) {
                                        } // login not successful show error
                                        // On an unsuccessful task, getException carries the
                                        // failure cause, and its localized message becomes the
                                        // alert text.
                                        Constant.customAlert(context, task.getException().getLocalizedMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                    } else { // login successful
                                        FirebaseUser user = task.getResult().getUser();
                                        // session is null because only the Twitter branch of
                                        // checkIfNewUser uses it.
                                        checkIfNewUser(user, null);
                                    }
                                }
                            });
                }
            }, 500);
        } else {
            Constant.customAlert(context, getResources().getString(R.string.enable_to_Login), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        }
    }

    /**
     * Provider of the sign-in in progress: 0 email, 1 Facebook, 2 Twitter. It defaults to 0, is
     * set in onClick before an SDK flow starts, and is read by onActivityResult and
     * checkIfNewUser.
     */
    int btnclicked = 0;

    /**
     * Reads the signed-in user's node once after a social sign-in. An existing node becomes
     * Constant.currentUser and routes to goToSignup when lookingFor is 0 or to goToMain otherwise.
     * A missing node means a first sign-in, so profile data is fetched from the provider in
     * btnclicked: 1 for Facebook, 2 for Twitter, which needs session.
     */
    public void checkIfNewUser(final FirebaseUser user, final TwitterSession session) {
        firebaseDatabase.child(Constant.userNode).child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) { // if user has already created profile
                    try {
                        // Ends the Facebook SDK session once the Firebase account is known; the
                        // Firebase sign-in itself stays in place.
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                    }
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    Constant.currentUser = dataSnapshot.getValue(ShukhUser.class);
                    // lookingFor 0 marks an unfinished profile, so the user goes back to SignUp to
                    // complete it.
                    if (Constant.currentUser.getLookingFor() == 0) {
                        goToSignup();
                    } else {
                        goToMain();
                    }
                } else { // if user is new then create profile
                    if (btnclicked == 1) {
                        // The new-user branch keeps the dialog shown; the profile fetch and save
                        // that follow lead to goToSignup.
                        getUserDetailsFromFB(user);
                    } else if (btnclicked == 2) {
                        getUserDetailsFromTwitter(user, session);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read hides the dialog and shows the database message with the error
                // title.
                Constant.hideProgressDialog(progressDialog);
                Constant.customAlert(context, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.error));
            }
        });
    }

    /**
     * Fetches /me from the Graph API with the current access token and the fields listed below,
     * then stores a new profile. id and email are required: if either is missing, getString throws
     * and the outer catch only hides the dialog, so no profile is saved. first_name, last_name and
     * gender each fall back to an empty string.
     */
    private void getUserDetailsFromFB(final FirebaseUser user) {
        AccessToken.getCurrentAccessToken();
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Getting FB User Data
                try {
                    String firstName = "";
                    String lastName = "";
                    String gender = "";

                    String id = response.getJSONObject().getString("id");
                    final String email = response.getJSONObject().getString("email");
                    try {
                        firstName = response.getJSONObject().getString("first_name");
                    } catch (Exception e) {

                    }
                    try {
                        lastName = response.getJSONObject().getString("last_name");
                    } catch (Exception e) {

                    }
                    try {
                        gender = response.getJSONObject().getString("gender");
                    } catch (Exception e) {

                    }

                    try {
                        // Logs out of the Facebook SDK before saving; the Firebase user passed in
                        // stays signed in.
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                    }
                    // The picture URL is the Graph picture endpoint for this id with type=large,
                    // built by string concatenation rather than a further request.
                    saveNewUserAtFirebase(email, firstName, user, lastName, gender, "https://graph.facebook.com/" + id + "/picture?type=large");
                } catch (Exception e) {
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception ex) {
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Without this fields list the /me request would not return first_name, last_name, gender
        // or email.
        parameters.putString("fields", "id,first_name,last_name,gender,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Verifies the Twitter session through its account service and builds a new profile from the
     * returned user. Each field read is guarded, so a missing value keeps its empty default
     * instead of aborting the save.
     */
    private void getUserDetailsFromTwitter(final FirebaseUser user, TwitterSession session) {
        AccountService accountService = Twitter.getApiClient(session).getAccountService();
        accountService.verifyCredentials(true, true, new com.twitter.sdk.android.core.Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                String imageUrl = "";
                try {
                    // Removes the _normal size suffix, so a URL ending in abc_normal.jpg becomes
                    // abc.jpg and points at the full-size image.
                    imageUrl = userResult.data.profileImageUrl.replace("_normal", "");

                } catch (Exception e) {
                }
                String email = "";
                String userName = "";
                try {
                    email = userResult.data.email;
                } catch (Exception e) {
                }
                try {
                    userName = userResult.data.name;
                    // Keeps only the first word of the display name, for example "Jane Doe" gives
                    // "Jane".
                    userName = userName.split(" ")[0];
                } catch (Exception e) {
                }
                // Twitter supplies no last name or gender here. "0" does not match "male", so
                // saveNewUserAtFirebase stores gender 2.
                saveNewUserAtFirebase(email, userName, user, "", "0", imageUrl);
            }

            @Override
            public void failure(TwitterException e) {
                Log.d("ls", e.getMessage());
                // Hides the dialog shown by the Twitter success callback before showing the error.
                Constant.hideProgressDialog(progressDialog);
                Constant.customAlert(context, e.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            }
        });
    }

    /**
     * Builds a ShukhUser from provider data and writes it under the user's uid. On success it
     * becomes Constant.currentUser and the user is sent to SignUp to complete the profile.
     * Parameter order is email, first name, Firebase user, last name, gender text and image URL.
     */
    private void saveNewUserAtFirebase(String email, String name, final FirebaseUser user, String lastName, String gender, String profileimage) {
        final ShukhUser userNode = new ShukhUser();
        userNode.setUid(user.getUid());
        userNode.setProfileImage(profileimage);
        userNode.setFirstName(name);
        userNode.setLastName(lastName);
        // Only "male", in any letter case, maps to 1; every other value, including "" and
        // "female", becomes 2.
        if (gender.equalsIgnoreCase("male")) {
            userNode.setGender(1);
        } else {
            userNode.setGender(2);
        }

        userNode.setCreatedAt(Constant.getCurrentTime());
        userNode.setUpdatedAt(Constant.getCurrentTime());
        userNode.setEmailId(email);
        // setValue replaces the whole node at this uid with the new object.
        firebaseDatabase.child(Constant.userNode).child(user.getUid()).setValue(userNode, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) { // if there is no error in creating profile navigate to profile creation screen
                    Constant.currentUser = userNode;
                    goToSignup();
                } else {
                    // On a write error only the alert is shown; Constant.currentUser is left
                    // unchanged and no navigation happens.
                    Constant.customAlert(context, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.error));
                }
            }
        });
    }

    /**
     * Computes a Base64 SHA-1 digest of each signing certificate of the named package and logs
     * each one. When there are several signatures the last one is returned, and an empty string is
     * returned if the package or algorithm lookup fails.
     */
    public String getkeyHash() {
        String keyhash = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "ca.brinenix.shukaansi",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // digest() resets the digest, so compute it only once
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", hash);
                keyhash = hash;
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        return keyhash;
    }

    /**
     * Forwards activity results to the SDK whose flow btnclicked says is running. Both SDKs finish
     * their login only after receiving this result; with btnclicked 0 neither is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (btnclicked == 1) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (btnclicked == 2) {
            // Pass the activity result to the login button.
            loginButtontwitter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the dialog, then signs in with email and password 500 ms later on the Handler. A
     * failed task hides the dialog and shows the exception message. A success passes the user to
     * getCurrentUserFromFirebase, which hides the dialog itself before navigating or alerting.
     */
    private void LogInUsingFirebase(final String email, final String password) {
        try {
            Constant.showProgressDialog(progressDialog, this);
        } catch (Exception e) {
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAuth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (!task.isSuccessful()) {
                                    Constant.hideProgressDialog(progressDialog);
                                    Constant.customAlert(context, task.getException().getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                                } else {
                                    FirebaseUser currentUser = task.getResult().getUser();
                                    getCurrentUserFromFirebase(currentUser);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e("", "" + e.getMessage());
                            }
                        });
            }
        }, 500);

    }

    /**
     * A null user, or one with no stored profile, shows a generic alert. Otherwise the stored
     * profile picks the next screen: SignUp with profileFill when lookingFor is 0, or the main
     * screen otherwise.
     */
    public void getCurrentUserFromFirebase(final FirebaseUser currentUser) {
        if (currentUser == null) {
            Constant.hideProgressDialog(progressDialog);
            Constant.customAlert(context, getResources().getString(R.string.something_went_wrong_please_try_again), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            // A single-value read, so later changes to the profile node do not run this listener
            // again.
            firebaseDatabase.child(Constant.userNode).child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) { // if user has already created profile
                        Constant.currentUser = dataSnapshot.getValue(ShukhUser.class);
                        if (Constant.currentUser.getLookingFor() == 0) {
                            Constant.hideProgressDialog(progressDialog);
                            // Uses the literal extra keys "profileFill" and "user", while
                            // goToSignup uses Constant.profileFill and Constant.user.
                            Intent i = new Intent(Login.this, SignUp.class);
                            i.putExtra("profileFill", true);
                            i.putExtra("user", Constant.currentUser);
                            startActivity(i);
                            // Finishing removes Login from the back stack, so Back from SignUp
                            // does not return here.
                            finish();
                        } else {
                            goToMain();
                        }
                    } else {
                        // Authentication succeeded but no profile node exists, which this flow
                        // treats as an error instead of creating one.
                        Constant.hideProgressDialog(progressDialog);
                        Constant.customAlert(context, getResources().getString(R.string.something_went_wrong_please_try_again), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Constant.hideProgressDialog(progressDialog);
                    Constant.customAlert(context, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.error));
                }
            });
        }
    }

    /**
     * Must run after the views are found in onCreate, because it dereferences all four view
     * fields.
     */
    public void setFont() {
        editTextEmail.setTypeface(HELVETICA);
        editTextPassword.setTypeface(HELVETICA);
        textRegistration.setTypeface(HELVETICA);
        textviewForgotPassword.setTypeface(HELVETICA);
    }

    public void hideSoftKeyboard() {

        // getCurrentFocus is null when no view has focus; there is then no window token to pass,
        // so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Turns the Twitter session's token and secret into a Firebase credential and signs in without
     * the delay used by the other flows. On success the session goes on to checkIfNewUser, so
     * getUserDetailsFromTwitter can use it for a new account.
     */
    private void handleTwitterSession(final TwitterSession session) {
        Log.d("", "handleTwitterSession:" + session);

        AuthCredential credential = TwitterAuthProvider.getCredential(
                session.getAuthToken().token,
                session.getAuthToken().secret);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("", "signInWithCredential:onComplete:" + task.isSuccessful());
                        // Failure hides the dialog that the Twitter success callback showed and
                        // alerts with the localized exception message.
                        if (!task.isSuccessful()) {
                            Log.w("", "signInWithCredential", task.getException());
                            Constant.hideProgressDialog(progressDialog);
                            Constant.customAlert(context, task.getException().getLocalizedMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        } else {
                            FirebaseUser user = task.getResult().getUser();
                            checkIfNewUser(user, session);
                        }
                    }
                });
    }

    /**
     * Saves the last stored location, if there is one, then starts MainActivity and finishes this
     * screen. Latitude and longitude come from shared preferences as strings defaulting to "0",
     * and the save runs only when both parse to non-zero values; for example, latitude "45.5" with
     * longitude "0" skips it.
     */
    public void goToMain() {
        SharedPreferences settings = getSharedPreferences(Constant.prefranceName,
                Context.MODE_PRIVATE);
        String latitude = settings.getString(Constant.latitude, "0");
        String longitude = settings.getString(Constant.lognitude, "0");
        FirebaseAuth auth = Constant.getFirebaseAuth();
        // Takes the user from FirebaseAuth rather than from a parameter, so a sign-in must have
        // completed before this is called.
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (Double.parseDouble(latitude) != 0 && Double.parseDouble(longitude) != 0) {
            Constant.saveUserLocation(firebaseUser, Double.parseDouble(latitude), Double.parseDouble(longitude), this, settings);
        }

        SingleTonClass.CallFirstTime();
        Constant.subscribePuchNotification();
        Constant.hideProgressDialog(progressDialog);
        startActivity(new Intent(Login.this, MainActivity.class));
        // Finishing removes Login from the back stack, so Back from MainActivity does not return
        // to the login form.
        finish();
    }

    /**
     * Opens SignUp in profile-fill mode with Constant.currentUser as the user extra, then closes
     * Login. Callers must set currentUser first, as checkIfNewUser and saveNewUserAtFirebase do.
     */
    public void goToSignup() {
        Intent i = new Intent(this, SignUp.class);
        i.putExtra(Constant.profileFill, true);
        i.putExtra(Constant.user, Constant.currentUser);
        startActivity(i);
        finish();
    }


    /**
     * Reads every match node whose senderId equals the current user's uid, copies each one into
     * the local MatchTable, then moves on to MainActivity. Constant.currentUser must be set before
     * the call, because the query uses its uid.
     */
    public void updateMatchTable(final Context context) {
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.matchNode).orderByChild("senderId").equalTo(Constant.currentUser.getUid());
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<ShukMatch> recivedList = new ArrayList<>();
                NotificationTable table = new NotificationTable(context);
                MatchTable matchTable = new MatchTable(context);
                try {
                    matchTable.open();
                } catch (Exception e) {
                }
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ShukMatch matchObjectNode = postSnapshot.getValue(ShukMatch.class);
                    Cursor matchCursor = null;
                    try {
                        // A local row for the same sender and receiver pair is updated; otherwise
                        // a new row is inserted. If the count lookup throws, the record is
                        // inserted.
                        matchCursor = matchTable.getCount(matchObjectNode.getSenderId(), matchObjectNode.getReceiverId());

                        if (matchCursor.getCount() == 0) {
                            // Timestamps are stored as strings by appending an empty string, so
                            // 123 becomes "123".
                            matchTable.insertMatch(Constant.currentUser.getUid(), matchObjectNode.getSenderId(), matchObjectNode.getReceiverId(), matchObjectNode.getStatus(), matchObjectNode.getUpdatedAt() + "", matchObjectNode.getCreatedAt() + "", matchObjectNode.getNotificationId());
                        } else {
                            matchTable.updateMatch(Constant.currentUser.getUid(), matchObjectNode.getSenderId(), matchObjectNode.getReceiverId(), matchObjectNode.getStatus(), matchObjectNode.getUpdatedAt() + "", matchObjectNode.getCreatedAt() + "", matchObjectNode.getNotificationId());
                        }
                    } catch (Exception e) {
                        matchTable.insertMatch(Constant.currentUser.getUid(), matchObjectNode.getSenderId(), matchObjectNode.getReceiverId(), matchObjectNode.getStatus(), matchObjectNode.getUpdatedAt() + "", matchObjectNode.getCreatedAt() + "", matchObjectNode.getNotificationId());
                    }

                }
                try {
                    // The table is closed after the loop and before navigation; failures while
                    // closing are ignored.
                    matchTable.close();
                } catch (Exception e) {
                }
                SingleTonClass.CallFirstTime();
                Constant.subscribePuchNotification();
                Constant.hideProgressDialog(progressDialog);
                startActivity(new Intent(Login.this, MainActivity.class));
                finish();
            }

            // When the read is cancelled, the local table is left as it is, but the user is still
            // taken to MainActivity the same way.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Constant.subscribePuchNotification();
                Constant.hideProgressDialog(progressDialog);
                SingleTonClass.CallFirstTime();
                startActivity(new Intent(Login.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * On API 23 and above, checks the write-storage permission and, only when it is not granted,
     * requests the whole listed set at once with request code 1. The SDK_INT check is needed
     * because Activity.requestPermissions exists only from API 23. Normal permissions in the list,
     * such as INTERNET and ACCESS_NETWORK_STATE, are granted at install time and do not prompt.
     */
    private void askForPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);

                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(new String[]{
                                    android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_NETWORK_STATE,
                                    android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.SEND_SMS, android.Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }

            }

        } catch (Exception ex) {
        }
    }
}
