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

/**
 * The "it's a match" screen for shukNotification. That static field must be set before launch,
 * because onCreate reads it without a null check.
 */
public class FriendMatch extends CustomActivity {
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
        TextView textView = this.acceptText;
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(getResources().getString(R.string.start_a_conversation));
        textView.setText(sb.toString());
        TextView textView2 = this.rejectText;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(getResources().getString(R.string.keep_Surfing));
        textView2.setText(sb2.toString());
        this.acceptText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_red, 0, 0, 0);
        this.rejectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_white, 0, 0, 0);
        TextView textView3 = this.matchtext;
        StringBuilder sb3 = new StringBuilder();
        sb3.append("You and ");
        sb3.append(shukNotification.getSenderName());
        sb3.append(" Liked each other");
        textView3.setText(sb3.toString());
        this.matchtextheader.setText("" + getResources().getString(R.string.its_a_match));
        if (!TextUtils.isEmpty(shukNotification.getSenderImageUrl())) {
            Glide.with(this).load(shukNotification.getSenderImageUrl()).into(this.senderImage);
        }
        // Constant.currentUser must be set before this screen opens.
        if (!TextUtils.isEmpty(Constant.currentUser.getProfileImage())) {
            Glide.with(this).load(Constant.currentUser.getProfileImage()).into(this.userImage);
        }
        this.crossBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FriendMatch.this.finish();
            }
        });
        // A conversation opens only when the sender is found in SingleTonClass.friendArrayList.
        // Otherwise the tap does nothing and the screen stays open.
        this.btnConversation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FriendMatch friendMatch = FriendMatch.this;
                friendMatch.shukFriend = friendMatch.getFriend();
                if (FriendMatch.this.shukFriend != null) {
                    ((MainActivity) MainActivity.context).launchFragment_launcher(FriendMatch.this.shukFriend, 1);
                    FriendMatch.this.finish();
                }
            }
        });
        // MainActivity.context must hold a MainActivity instance, or the cast throws.
        this.btnSurf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MainActivity) MainActivity.context).launchFragmentLaunch(0, null);
                FriendMatch.this.finish();
            }
        });
    }

    /**
     * Linear, case-insensitive search by friend id. It returns the first entry matching the
     * notification's sender, or null if none does.
     */
    public ShukFriend getFriend() {
        int i = 0;
        while (i < SingleTonClass.friendArrayList.size()) {
            ShukFriend shukFriend2 = SingleTonClass.friendArrayList.get(i);
            if (!shukFriend2.getFriendId().equalsIgnoreCase(shukNotification.getSenderId())) {
                i++;
            } else {
                ShukFriend shukFriend3 = SingleTonClass.friendArrayList.get(i);
                return shukFriend3;
            }
        }
        return null;
    }
}
