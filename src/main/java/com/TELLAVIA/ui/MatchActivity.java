/*
 * Shows a match taken from the static shukNotification, with the sender's and current user's
 * avatars, and lets the user accept or reject it. Accepting first queries the friend reference for
 * a record whose friendId equals the sender. If one exists, FriendMatch opens at once. If not,
 * accept writes two mirrored friend records that share one chat id, and only after both succeed
 * does it open FriendMatch and delete the notification and match entries. The conversation button
 * is disabled for the whole asynchronous check and re-enabled on each outcome that keeps the
 * screen open. Rejecting removes the entries and closes the screen.
 */
package com.TELLAVIA.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukNotification;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MatchActivity extends CustomActivity {
    CircleImageView senderImage, userImage;
    TextView matchtext;
    ImageView crossBtn, superlikebtn;
    TextView acceptText, rejectText;
    TransparentProgressDialog progressDialog;
    LinearLayout btnConversation, btnSurf;
    /**
     * Must be assigned before this activity starts, because onCreate reads it with no null check.
     */
    public static ShukNotification shukNotification;
    /**
     * Both start empty and get push keys the first time accept needs them. They keep those keys
     * afterwards, so a retry after a failed write reuses the same record paths.
     */
    String friendAutoId = "", myfriendAutoid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_activity);
        progressDialog = new TransparentProgressDialog(
                this, R.drawable.borderimg);
        crossBtn = (ImageView) findViewById(R.id.crossbtn);
        matchtext = (TextView) findViewById(R.id.matchtext);
        userImage = (CircleImageView) findViewById(R.id.userimage);
        senderImage = (CircleImageView) findViewById(R.id.senderimage);
        btnConversation = (LinearLayout) findViewById(R.id.btnConversation);
        btnSurf = (LinearLayout) findViewById(R.id.btnSurf);
        acceptText = (TextView) findViewById(R.id.accepttext);
        rejectText = (TextView) findViewById(R.id.rejecttext);
        superlikebtn = (ImageView) findViewById(R.id.superlikebtn);

        // The superlike icon is shown only for superlike notifications.
        if (shukNotification.isSuperlike()) {
            superlikebtn.setVisibility(View.VISIBLE);
        } else {
            superlikebtn.setVisibility(View.GONE);
        }

        acceptText.setText("" + getResources().getString(R.string.accept));
        rejectText.setText("" + getResources().getString(R.string.reject));
        matchtext.setText("" + shukNotification.getMessage());
        if (!TextUtils.isEmpty(shukNotification.getSenderImageUrl())) {
            Glide.with(MatchActivity.this).load(shukNotification.getSenderImageUrl()).into(senderImage);

        } else {
            // With no sender image URL, the default profile drawable is shown instead.
            senderImage.setBackgroundResource(R.drawable.profile);

        }
        if (!TextUtils.isEmpty(Constant.currentUser.getProfileImage())) {
            Glide.with(MatchActivity.this).load(Constant.currentUser.getProfileImage()).into(userImage);
        } else {
            userImage.setBackgroundResource(R.drawable.profile);
        }

        // Tapping the sender's avatar reads the sender's user record once and opens MyProfile
        // through the static infoUser. If the record is missing or the read is cancelled, nothing
        // happens.
        senderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DatabaseReference dbRef = com.TELLAVIA.utils.Constant.getFirebaseDatabaseInstance();

                    dbRef.child(Constant.userNode).child(shukNotification.getSenderId())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot userdatasnapshot) {
                                    if (userdatasnapshot.exists()) {
                                        ShukhUser sender = userdatasnapshot.getValue(ShukhUser.class);
                                        Intent intent = new Intent(CustomActivity.context, MyProfile.class);
                                        MyProfile.infoUser = sender;
                                        CustomActivity.context.startActivity(intent);

                                    }


                                }

                                @Override
                                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                                }
                            });
                } catch (Exception e) {

                }
            }
        });
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        btnConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the async check so a second tap cannot start a
                // second check or a second accept. Each result path re-enables it.
                disableConversationButton();
                try {
                    Constant.showProgressDialog(progressDialog, MatchActivity.this);
                } catch (Exception e) {

                }
                // Collects the friendId of every record the query returns. The list is final so
                // the callback can fill it.
                final ArrayList<String> friendIds = new ArrayList();

                // When offline, the button and dialog are restored here, because no callback will
                // run to do it.
                if (!Constant.isNetworkAvailable(MatchActivity.this)) {
                    enableConversationButton();
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {

                    }
                    Constant.customAlert(MatchActivity.this, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                } else {
                    DatabaseReference queryRef = SingleTonClass.getFriendReference();
                    // Matches records under the friend reference whose friendId child equals the
                    // sender's id.
                    Query query = queryRef.orderByChild("friendId").equalTo(shukNotification.getSenderId());
                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            friendIds.clear();
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                ShukFriend friendNode = postSnapshot.getValue(ShukFriend.class);
                                friendIds.add(friendNode.getFriendId());

                            }

                            // An empty result means not yet friends. accept then hides the dialog
                            // and re-enables the button when its writes complete.
                            if (friendIds.size() == 0) {
                                accept();
                            } else {
                                enableConversationButton();
                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {

                                }
                                // Already friends: nothing is written, and the screen goes
                                // straight to FriendMatch, then cleans up and closes.
                                Intent in = new Intent(MatchActivity.this, FriendMatch.class);
                                FriendMatch.shukNotification = shukNotification;
                                startActivity(in);
                                deleteNotification();
                                finish();
                            }


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            enableConversationButton();
                            Constant.customAlert(MatchActivity.this, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                        }
                    });
                }


            }
        });
        btnSurf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectRequest();


            }
        });

    }


    /**
     * When offline, only an alert is shown. Otherwise both removals are started without waiting
     * for them, and the dialog is hidden and the screen closed at once, so their outcomes are
     * never observed.
     */
    public void rejectRequest() {
        if (!Constant.isNetworkAvailable(this)) {
            Constant.customAlert(MatchActivity.this, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            try {
                Constant.showProgressDialog(progressDialog, MatchActivity.this);
            } catch (Exception e) {

            }
            try {
                DatabaseReference notificationRef;
                // Uses the cached reference when one is set; otherwise it is obtained from the
                // getter.
                if (SingleTonClass.NotificationRefrance == null) {
                    notificationRef = SingleTonClass.getNotificationRef();
                } else {
                    notificationRef = SingleTonClass.NotificationRefrance;
                }

                // Removes the sender's entry under the notification reference.
                notificationRef.child(shukNotification.getSenderId()).removeValue();


            } catch (Exception e) {

            }

            try {
                DatabaseReference matchRef;
                if (SingleTonClass.matchRefrance == null) {
                    matchRef = SingleTonClass.getMatchRef();
                } else {
                    matchRef = SingleTonClass.matchRefrance;
                }
                matchRef.child(shukNotification.getSenderId()).removeValue();


            } catch (Exception e) {

            }

            try {
                Constant.hideProgressDialog(progressDialog);
            } catch (Exception e) {

            }
            finish();


        }
    }

    /**
     * Builds the receiver's friend record pointing at the sender and writes it to
     * friendNode/<receiverId>/<friendAutoId>. The mirrored write for the sender runs only inside
     * that write's completion callback. The dialog and button are restored only once one of the
     * final completion branches runs.
     */
    public void accept() {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        final ShukFriend friend = new ShukFriend();
        friend.setCreatedAt(Constant.getCurrentTime());
        friend.setUpdatedAt(Constant.getCurrentTime());

        // The chat id is a fresh push key on every call, unlike the two record ids, which are
        // reused on retry.
        final String chatId = firebaseDatabase.child(Constant.friendNode).push().getKey();

        if (friendAutoId.length() == 0 || TextUtils.isEmpty(friendAutoId)) {
            friendAutoId = firebaseDatabase.child(Constant.friendNode).push().getKey();
        }
        friend.setFriendName(shukNotification.getSenderName());
        friend.setFriendImageURL(shukNotification.getSenderImageUrl());
        friend.setUid(friendAutoId);
        friend.setUserId(shukNotification.getReceiverId());
        friend.setFriendId(shukNotification.getSenderId());
        friend.setChatId(chatId);
        friend.setCreatedAt(Constant.getCurrentTime());
        friend.setUpdatedAt(Constant.getCurrentTime());


        firebaseDatabase.child(Constant.friendNode).child(friend.getUserId()).child(friendAutoId).setValue(friend,
                new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError == null) {
                            if (!friend.getFriendId().equalsIgnoreCase(Constant.currentUser.getUid())) {
                            }
                            // Write the mirrored friend entry for the sender
                            ShukFriend friendme = new ShukFriend();
                            // In the sender's copy, the friend fields describe the receiver, and
                            // the user and friend ids are swapped.
                            friendme.setFriendName(shukNotification.getReceiverName());
                            friendme.setFriendImageURL(shukNotification.getReceiverImageUrl());

                            if (myfriendAutoid.length() == 0 || TextUtils.isEmpty(myfriendAutoid)) {
                                myfriendAutoid = firebaseDatabase.child(Constant.friendNode).push().getKey();
                            }
                            friendme.setUid(myfriendAutoid);
                            friendme.setUserId(shukNotification.getSenderId());
                            friendme.setFriendId(shukNotification.getReceiverId());
                            friendme.setChatId(chatId);
                            friendme.setCreatedAt(Constant.getCurrentTime());
                            friendme.setUpdatedAt(Constant.getCurrentTime());
                            // Written to friendNode/<senderId>/<myfriendAutoid> with the same
                            // chatId, so both users' records point at one chat.
                            firebaseDatabase.child(Constant.friendNode).child(friendme.getUserId()).child(myfriendAutoid).setValue(friendme,
                                    new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError == null) {
                                                try {
                                                    Constant.hideProgressDialog(progressDialog);
                                                } catch (Exception e) {

                                                }
                                                // Both records now exist. FriendMatch receives the
                                                // same notification through its static field before
                                                // the entries are deleted and this screen closes.
                                                enableConversationButton();
                                                Intent in = new Intent(MatchActivity.this, FriendMatch.class);
                                                FriendMatch.shukNotification = shukNotification;
                                                startActivity(in);
                                                deleteNotification();
                                                finish();

                                            } else {
                                                // The receiver's record stays written when this
                                                // second write fails. A retry overwrites it at the
                                                // same friendAutoId path but with a new chatId.
                                                enableConversationButton();
                                                try {
                                                    Constant.hideProgressDialog(progressDialog);
                                                } catch (Exception e) {

                                                }
                                                Constant.customAlert(MatchActivity.this, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


                                            }

                                        }
                                    });

                        } else {
                            // The first write failed, so nothing was stored. The button is
                            // restored so the user can try again.
                            enableConversationButton();
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            Constant.customAlert(MatchActivity.this, databaseError.getMessage(), getResources().getString(R.string.ok), getResources().getString(R.string.alert));


                        }

                    }
                });

    }

    /**
     * Removes the sender's child under both cached references, then
     * matchNode/<senderId>/<currentUid> and notificationNode/<senderId>/<currentUid>. Each removal
     * has its own try, so one throwing does not skip the rest, and none waits for completion.
     */
    public void deleteNotification() {

        try {
            DatabaseReference notificationRef;
            if (SingleTonClass.NotificationRefrance == null) {
                notificationRef = SingleTonClass.getNotificationRef();
            } else {
                notificationRef = SingleTonClass.NotificationRefrance;
            }

            notificationRef.child(shukNotification.getSenderId()).removeValue();


        } catch (Exception e) {

        }

        try {
            DatabaseReference matchRef;
            if (SingleTonClass.matchRefrance == null) {
                matchRef = SingleTonClass.getMatchRef();
            } else {
                matchRef = SingleTonClass.matchRefrance;
            }
            matchRef.child(shukNotification.getSenderId()).removeValue();


        } catch (Exception e) {

        }


        try {
            DatabaseReference query = Constant.getFirebaseDatabaseInstance().child(Constant.matchNode).child(shukNotification.getSenderId());
            query.child(Constant.currentUser.getUid()).removeValue();


        } catch (Exception e) {


        }

        try {
            DatabaseReference query = Constant.getFirebaseDatabaseInstance().child(Constant.notificationNode).child(shukNotification.getSenderId());
            query.child(Constant.currentUser.getUid()).removeValue();


        } catch (Exception e) {


        }

    }


    /**
     * Scans SingleTonClass.friendArrayList for an entry whose getUid equals userID, ignoring case,
     * and stops at the first hit. Returns false for an empty list.
     */
    public static boolean chkuser(String userID) {
        boolean chkYes = false;
        for (int idx = 0; idx < SingleTonClass.friendArrayList.size(); idx++) {
            if (SingleTonClass.friendArrayList.get(idx).getUid().equalsIgnoreCase(userID)) {
                chkYes = true;
                break;

            }
        }

        return chkYes;
    }

    /**
     * Sends a broadcast with the friendNotification action through the shared CustomActivity
     * context.
     */
    public static void sendFriendNotification() {

        Intent broadcast = new Intent();
        broadcast.setAction(com.TELLAVIA.utils.Constant.friendNotification);
        CustomActivity.context.sendBroadcast(broadcast);

    }


    /**
     * All four flags are cleared so the button ignores taps while a check or an accept is in
     * flight.
     */
    public void disableConversationButton() {
        btnConversation.setClickable(false);
        btnConversation.setEnabled(false);
        btnConversation.setFocusable(false);
        btnConversation.setFocusableInTouchMode(false);
    }

    /**
     * Restores all four flags cleared by disableConversationButton.
     */
    public void enableConversationButton() {
        btnConversation.setClickable(true);
        btnConversation.setEnabled(true);
        btnConversation.setFocusable(true);
        btnConversation.setFocusableInTouchMode(true);
    }
}
