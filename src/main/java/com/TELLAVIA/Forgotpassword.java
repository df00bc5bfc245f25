/*
 * Lets a user request a password-reset email. onCreate binds the email field and the two clickable
 * views. onClick checks the network and the email before calling
 * FirebaseAuth.sendPasswordResetEmail. The asynchronous success or failure listener then hides the
 * progress spinner and either opens DialogActivityClass and closes this screen or shows the error
 * text. The progress dialog field is shared by the click handler and both listeners, so onCreate
 * must create it before any click arrives.
 */
package com.TELLAVIA;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.DialogActivityClass;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;

public class Forgotpassword extends CustomActivity {
    TransparentProgressDialog progressDialog;
    LinearLayout backimage;
    ImageView savebutton;
    EditText edittextemail;
    /**
     * Assigned when the field is initialised, so one auth instance from Constant serves every
     * reset request made from this screen.
     */
    private FirebaseAuth mAuth = Constant.getFirebaseAuth();//initilize firebase

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpassword);
        progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);
        edittextemail = (EditText) findViewById(R.id.edittextemail);
        savebutton = findViewById(R.id.savebutton);
        backimage = (LinearLayout) findViewById(R.id.backimage);
        // Registers the save button and the back area with the base activity's touch-and-click
        // handling.
        setTouchNClick(R.id.savebutton);
        setTouchNClick(R.id.backimage);
    }

    // here we define all the click event
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in order: network, then empty field, then format, and the first failure shows
        // an alert and stops. For example, an empty field with a connection shows the empty-email
        // alert and never reaches the format check or the request.
        if (v.getId() == R.id.savebutton) {
            hideSoftKeyboard();
            if (!Constant.isNetworkAvailable(Forgotpassword.this))
                Constant.customAlert(Forgotpassword.this, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            else if (TextUtils.isEmpty(edittextemail.getText().toString()))
                Constant.customAlert(Forgotpassword.this, getResources().getString(R.string.TXT_MSG_EMPTY_EMAIL), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            else if (!Constant.isEmailValid(edittextemail.getText().toString()))
                Constant.customAlert(Forgotpassword.this, getResources().getString(R.string.TXT_MSG_INVALID_EMAIL), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
            else {
                // Any exception while showing the spinner is swallowed so the reset request is
                // still sent.
                try {
                    Constant.showProgressDialog(progressDialog, Forgotpassword.this);
                } catch (Exception e) {
                }
                //Here we send the rest password link to email ID
                mAuth.sendPasswordResetEmail(edittextemail.getText().toString())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                try {
                                    // The spinner is hidden before navigating away so it is not
                                    // left attached to a finishing activity.
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {
                                }
                                Intent confirmationIntent = new Intent(Forgotpassword.this, DialogActivityClass.class);
                                startActivity(confirmationIntent);
                                // Finishing removes the form from the back stack, so pressing back
                                // from the confirmation screen does not return to it.
                                finish();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        try {
                            Constant.hideProgressDialog(progressDialog);
                        } catch (Exception e1) {
                        }
                        // Shows the localized message of the exception from the auth call, so the
                        // text depends on the failure reported.
                        Constant.customAlert(Forgotpassword.this, e.getLocalizedMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));

                    }
                });
            }

        } else if (v.getId() == R.id.backimage)
            finish();
    }

    // this function used to hide keybord
    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, and calling getWindowToken on
        // null would throw.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    //here we shoe the error messaage
    public void ShowErrorMessgae(String Message) {
        // Builds a non-cancelable alert, so it closes only through its OK button, which dismisses
        // it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.alert));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(Message);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
