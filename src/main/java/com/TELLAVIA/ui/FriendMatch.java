/*
 * Shows the "it's a match" screen for a notification: both users' pictures and the sender's name.
 * From there the user can open a chat with the sender or go back to browsing. shukNotification and
 * Constant.currentUser must be non-null before the activity starts, since onCreate reads both
 * straight away. Both buttons hand the next screen to MainActivity through its static context and
 * then close this one.
 */
package com.TELLAVIA.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.MainActivity;
import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukNotification;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendMatch extends CustomActivity {
    /**
     * Static hand-off set by whoever launches this screen. onCreate and getFriend read it.
     */
    public static ShukNotification shukNotification;
    TextView acceptText;
    LinearLayout btnConversation;
    LinearLayout btnSurf;
    ImageView crossBtn;
    TextView matchtext;
    TextView matchtextheader;
    TransparentProgressDialog progressDialog;
    TextView rejectText;
    CircleImageView senderImage;
    ShukFriend shukFriend;
    CircleImageView userImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_activity);
        this.progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);
        this.crossBtn = (ImageView) findViewById(R.id.crossbtn);
        this.matchtext = (TextView) findViewById(R.id.matchtext);
        this.userImage = (CircleImageView) findViewById(R.id.userimage);
        this.senderImage = (CircleImageView) findViewById(R.id.senderimage);
        this.btnConversation = (LinearLayout) findViewById(R.id.btnConversation);
        this.btnSurf = (LinearLayout) findViewById(R.id.btnSurf);
        this.acceptText = (TextView) findViewById(R.id.accepttext);
        this.rejectText = (TextView) findViewById(R.id.rejecttext);
        this.matchtextheader = (TextView) findViewById(R.id.matchtextheader);
        this.acceptText.setText("" + getResources().getString(R.string.start_a_conversation));
        this.rejectText.setText("" + getResources().getString(R.string.keep_Surfing));
        this.acceptText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_red, 0, 0, 0);
        this.rejectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white, 0, 0, 0);
        this.matchtext.setText("You and " + shukNotification.getSenderName() + " Liked each other");
        this.matchtextheader.setText("" + getResources().getString(R.string.its_a_match));
        // Each picture loads only when its URL is non-empty. Otherwise the view keeps its layout
        // default.
        if (!TextUtils.isEmpty(shukNotification.getSenderImageUrl())) {
            Glide.with(this).load(shukNotification.getSenderImageUrl()).into(this.senderImage);
        }
        if (!TextUtils.isEmpty(Constant.currentUser.getProfileImage())) {
            Glide.with(this).load(Constant.currentUser.getProfileImage()).into(this.userImage);
        }
        this.crossBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FriendMatch.this.finish();
            }
        });
        this.btnConversation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The sender must already be in the cached friend list. If not, nothing happens
                // and the screen stays open.
                FriendMatch.this.shukFriend = getFriend();
                if (FriendMatch.this.shukFriend != null) {
                    ((MainActivity) MainActivity.context).launchFragment_launcher(FriendMatch.this.shukFriend, 1);
                    FriendMatch.this.finish();
                }
            }
        });
        // Both buttons cast MainActivity.context, so it must hold a MainActivity when they are
        // tapped.
        this.btnSurf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MainActivity) MainActivity.context).launchFragmentLaunch(0, null);
                FriendMatch.this.finish();
            }
        });
    }

    /**
     * Linear search of SingleTonClass.friendArrayList for the first friend whose id matches the
     * sender id, ignoring case. Returns null when none matches, including when the list is empty.
     * Every entry must have a non-null friend id, since equalsIgnoreCase is called on it.
     */
    public ShukFriend getFriend() {
        int i = 0;
        while (i < SingleTonClass.friendArrayList.size()) {
            ShukFriend friend = SingleTonClass.friendArrayList.get(i);
            if (!friend.getFriendId().equalsIgnoreCase(shukNotification.getSenderId())) {
                i++;
            } else {
                return SingleTonClass.friendArrayList.get(i);
            }
        }
        return null;
    }
}
