/*
 * Shows each user in the list as a row saying the current user and that person are now friends,
 * with the profile picture loaded through Glide. A tap shows the shared progress dialog and, 500
 * ms later, runs acceptFriend for that row's user. acceptFriend does one lookup of friend records
 * whose friendId is that user's uid. A match goes to ChatActivity through a static field and the
 * chat opens. With no match, accept writes two mirrored friend records that share one chat key and
 * then runs acceptFriend again.
 */
package com.TELLAVIA.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.ui.ChatActivity;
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

public class MatchFriendAdapter extends BaseAdapter {

    /**
     * One dialog per adapter, shared by every row. It is built inside a try, so a failure leaves
     * it null, and each show and hide call is wrapped in its own try.
     */
    TransparentProgressDialog progressDialog;
    String FriendID = "";
    LayoutInflater inflater;
    Context context;
    /**
     * Held by reference, not copied. getCount reads its size on every call and getView indexes it
     * by position, so the caller's changes appear once the list is redrawn.
     */
    ArrayList<ShukhUser> shukFriends;

    public MatchFriendAdapter(Context context, ArrayList<ShukhUser> shukFriends) {
        this.context = context;
        this.shukFriends = shukFriends;
        try {
            progressDialog = new TransparentProgressDialog(context, R.drawable.borderimg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetched once from the context and reused for every row inflated in getView.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return shukFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View pView, ViewGroup parent) {
        View convertView = pView;
        final Holder holder;
        // A null view means a new row: it is inflated and its Holder is stored in the tag. A
        // recycled row keeps its Holder, so the picture, selectedView, text and click listener are
        // all set again on every call to match the new position.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.rowhorizontallistvieweventlistmatch, null);
            holder = new Holder();
            holder.imgProfile = (CircleImageView) convertView.findViewById(R.id.profileimages);
            holder.friendName = (TextView) convertView.findViewById(R.id.friendname);
            holder.selectedView = convertView.findViewById(R.id.selectedView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Final so the click listener below captures the user bound at this moment.
        final ShukhUser friend = shukFriends.get(position);
        // Load the profile image, or fall back to the placeholder
        try {
            // Only a non-empty image URL goes to Glide. A null or empty URL shows the placeholder
            // instead, after dropping a recycled row's earlier load and picture.
            if (!TextUtils.isEmpty(friend.getProfileImage())) {
                Glide.with(context).load(friend.getProfileImage())
                        .into(holder.imgProfile);
            } else {
                Glide.clear(holder.imgProfile);
                holder.imgProfile.setImageResource(R.drawable.profile_placeholder);
                holder.imgProfile.setBackgroundResource(R.drawable.profile_placeholder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.selectedView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For a first name of "Ana" the row reads "You and Ana are now friend ". A null first
            // name prints as "null".
            holder.friendName.setText("You and " + friend.getFirstName() + " are now friend ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting a new listener on each bind replaces the one left from the row's earlier
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The dialog appears at once. acceptFriend and accept hide it on every path
                    // that ends the lookup.
                    Constant.showProgressDialog(progressDialog, context);
                } catch (Exception e) {
                }
                try {
                    // onClick runs on the main thread, so this Handler posts back to it.
                    // acceptFriend starts 500 ms after the tap, with the dialog already showing.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The user bound to this row is used, whatever the list holds by now.
                            acceptFriend( friend, context);
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Looks up friend records whose friendId equals this user's uid. With none found it calls
     * accept, which calls back here after both writes succeed. The second pass then finds the new
     * record and opens the chat.
     */
    public void acceptFriend(final ShukhUser shukhUser, final Context context) {
        // A new list is made on each call, so the second pass after accept starts empty.
        // onDataChange also clears it before filling it.
        final ArrayList<ShukFriend> existingFriends = new ArrayList<ShukFriend>();
        // Without a network nothing is queried: the dialog is hidden and the internet alert is
        // shown.
        if (!Constant.isNetworkAvailable(context)) {
            try {
                Constant.hideProgressDialog(progressDialog);
            } catch (Exception e) {
            }
            Constant.customAlert(context, context.getResources().getString(R.string.internet_chk),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.alert));
        } else {

            // A single-value listener fires once with the current matches and is then removed, so
            // repeated taps do not pile up listeners.
            Query queryRef = SingleTonClass.getFriendReference().orderByChild("friendId").equalTo(shukhUser.getUid());
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    existingFriends.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ShukFriend friendNode = postSnapshot.getValue(ShukFriend.class);
                        existingFriends.add(friendNode);
                    }

                    // With equalTo on friendId every match ties on that child, so Firebase orders
                    // them by key and get(0) takes the one with the lowest key.
                    if (existingFriends.size() == 0) {
                        accept(shukhUser, context);
                    } else {
                        try {
                            Constant.hideProgressDialog(progressDialog);
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(context, ChatActivity.class);
                        // The friend reaches ChatActivity through this static field, not the
                        // Intent, so it has to be set before startActivity.
                        ChatActivity.currentFrient = existingFriends.get(0);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read ends the flow: the dialog is hidden, a toast asks the user
                    // to try later, and nothing is written.
                    Log.e("", "" + databaseError.getMessage());
                    try {
                        Constant.hideProgressDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    Toast.makeText(context, "try again later", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Writes two ShukFriend records in sequence. The first is stored under the current user's id
     * and points at shukhUser. Only after that write succeeds is the mirror record written under
     * shukhUser's id, pointing back. If the second write fails, the first record stays in place.
     * Either failure hides the dialog and shows a toast.
     */
    public void accept(final ShukhUser shukhUser, final Context context) {

        final DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        final ShukFriend friend = new ShukFriend();


        friend.setCreatedAt(Constant.getCurrentTime());
        friend.setUpdatedAt(Constant.getCurrentTime());
        // push().getKey() makes a unique key on the device without writing anything. Both records
        // carry this same chatId, so the two sides share one chat.
        final String chatId = firebaseDatabase.child(Constant.friendNode).push().getKey();
        String friendAutoId = "";
        if (friendAutoId.length() == 0 || TextUtils.isEmpty(friendAutoId)) {
            friendAutoId = firebaseDatabase.child(Constant.friendNode).push().getKey();
        }
        friend.setFriendName(shukhUser.getFirstName());
        friend.setFriendImageURL(shukhUser.getProfileImage());
        // The record's own push key serves as both its uid and the child name it is stored under.
        friend.setUid(friendAutoId);
        // userId is the owner of the record, and friendId is the person it points to.
        friend.setUserId(Constant.getCurrentUser().getUid());
        friend.setFriendId(shukhUser.getUid());
        friend.setChatId(chatId);
        friend.setCreatedAt(Constant.getCurrentTime());
        friend.setUpdatedAt(Constant.getCurrentTime());

        // Stored at friendNode / current user's uid / friendAutoId; setValue replaces whatever was
        // at that path.
        firebaseDatabase.child(Constant.friendNode)
                .child(friend.getUserId())
                .child(friendAutoId)
                .setValue(friend, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        if (databaseError == null) {

                            if (!friend.getFriendId().equalsIgnoreCase(Constant.currentUser.getUid())) {

                            }
                            // Mirror record: owned by shukhUser and pointing at the current user,
                            // with the current user's name and picture and the same chatId.
                            final ShukFriend friendme = new ShukFriend();

                            friendme.setFriendName(Constant.getCurrentUser().getFirstName());
                            friendme.setFriendImageURL(Constant.getCurrentUser().getProfileImage());
                            String myfriendAutoid = "";
                            if (myfriendAutoid.length() == 0 || TextUtils.isEmpty(myfriendAutoid)) {
                                myfriendAutoid = firebaseDatabase.child(Constant.friendNode).push().getKey();
                            }
                            friendme.setUid(myfriendAutoid);
                            friendme.setUserId(shukhUser.getUid());
                            friendme.setFriendId(Constant.getCurrentUser().getUid());
                            friendme.setChatId(chatId);
                            friendme.setCreatedAt(Constant.getCurrentTime());
                            friendme.setUpdatedAt(Constant.getCurrentTime());

                            // Stored at friendNode / shukhUser's uid / myfriendAutoid.
                            firebaseDatabase.child(Constant.friendNode)
                                    .child(friendme.getUserId())
                                    .child(myfriendAutoid)
                                    .setValue(friendme, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                            if (databaseError == null) {
                                                // The dialog stays shown through this second lookup,
                                                // which hides it on its own ending paths.
                                                acceptFriend( shukhUser, context);
                                            } else {
                                                try {
                                                    Constant.hideProgressDialog(progressDialog);
                                                } catch (Exception e) {
                                                }
                                                Toast.makeText(context, "try again later", Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    });


                        } else {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {
                            }
                            Toast.makeText(context, "try again later", Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * Views are found once per inflated row and kept in its tag.
     */
    class Holder {
        public CircleImageView imgProfile;
        TextView friendName;
        View selectedView;
    }
}
