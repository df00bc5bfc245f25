/*
 * Builds the list of people at one event whom the current user liked, and who liked them back,
 * after sharing a chat. One read of the event's sessions collects every other member of each chat
 * node that lists the current user. GetLiked then checks both users' liked flags for each member.
 * Once every check has answered, GetEventUserInfo loads the matched profiles and fills the list,
 * or shows an alert. The counters Count, CountFrndz and replyCount let the asynchronous callbacks
 * tell when the last reply has come in, and any alert's OK button closes the screen.
 */
package com.TELLAVIA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.MatchFriendAdapter;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.TransparentProgressDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EventMatch extends Activity {
    /**
     * Key of the event whose sessions are read. setfrndz_Layout and GetLiked both put it in their
     * database paths, so it must be set before this activity is created.
     */
    public static String eventID = "";
    public static ShukEvent shukEvent;
    TextView backbtn;
    MatchFriendAdapter friendListAdapter;
    ListView matchstatuslike;
    TransparentProgressDialog progressDialog;
    /**
     * FrndArrayList holds the ids of users who shared a chat node with the current user, in the
     * order first seen. FrndArrayList_ChatId maps each of those ids to the key of the chat node
     * they shared, and FrndArrayList_SessionIndex to the index of that chat's session.
     */
    ArrayList<ShukhUser> FrndArrayListWithInfo = new ArrayList<>();
    ArrayList<String> FrndArrayList = new ArrayList<>();
    /**
     * The event's sessions as last read, one map per session index. Each map links chat keys, plus
     * startTime and endTime, to maps keyed by member id. getChatId searches it later.
     */
    ArrayList<HashMap> serverSessions = new ArrayList<>();

    /**
     * CountFrndz and replyCount pair the user lookups with their replies. Count pairs the like
     * checks with theirs.
     */
    int CountFrndz = 0;
    int replyCount=0;
    HashMap<String,String> FrndArrayList_ChatId = new HashMap<>();
    HashMap<String,Integer> FrndArrayList_SessionIndex = new HashMap<>();
    /**
     * Ids of friends whose entry and the current user's entry in the shared chat both say liked.
     * GetLiked callbacks add them in reply order, and the list is then handed to GetEventUserInfo.
     */
    ArrayList<String> matchedFriendList = new ArrayList<>();
    /**
     * Each friend in FrndArrayList adds exactly one to this, on whichever GetLiked branch ends
     * that friend's check.
     */
    int Count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventmatch);
        progressDialog = new TransparentProgressDialog(this, R.drawable.borderimg);
        matchstatuslike = (ListView) findViewById(R.id.matchstatuslike);
        backbtn = (TextView) findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventMatch.this.finish();
            }
        });
        // The spinner stays up until GetEventUserInfo, customAlert or a cancelled session read
        // hides it.
        try {
            Constant.showProgressDialog(progressDialog, this);
        } catch (Exception e1) {

        }
        // Offline, no read is attempted. The alert hides the spinner, and its OK button finishes
        // the activity.
        if (!Constant.isNetworkAvailable(EventMatch.this)) {
            customAlert(EventMatch.this, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        } else {
            setfrndz_Layout();
        }


    }

    public void setfrndz_Layout() {
        // The sessions node is read once, not watched, so later changes in the database do not
        // refresh the list.
        Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatSessionNode).child(eventID);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Firebase returns a node with sequential integer keys as a List, hence the
                    // cast. If the node is missing, the value is null: InflateINtoLayout throws on
                    // size() inside its own try, finds no friends and ends in the no-likes alert.
                    serverSessions = (ArrayList<HashMap>) dataSnapshot.getValue();
                    InflateINtoLayout(serverSessions);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    Constant.hideProgressDialog(progressDialog);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Rebuilds the friend list and both lookup maps from scratch, so no entries remain from a
     * previous call, then starts one like check per friend.
     */
    public void InflateINtoLayout(ArrayList<HashMap> serverSessions) {
        FrndArrayList.clear();
        FrndArrayList_ChatId.clear();
        FrndArrayList_SessionIndex.clear();
        try {
            // i is the session index stored for each friend. GetLiked later uses it as a path
            // segment.
            for (int i = 0; i < serverSessions.size(); i++) {

                HashMap<String, Object> session;
                Iterator iterator;
                session = new HashMap<String, Object>();
                session = serverSessions.get(i);
                iterator = session.keySet().iterator();


                List<String> AllsessionKey = new ArrayList<>(session.keySet());

                for (int j = 0; j < AllsessionKey.size(); j++) {
                    try {
                        String key = AllsessionKey.get(j);
                        // startTime and endTime hold numbers, not member maps. When both read as
                        // long, the key is skipped. If either read throws, the key's value is
                        // handled as a chat node in the catch below.
                        if (key.equalsIgnoreCase("startTime") || key.equalsIgnoreCase("endTime")) {
                            try {
                                long startTime = (long) session.get("startTime");
                                Log.e("", "" + startTime);
                                long endTime = (long) session.get("endTime");
                                Log.e("", "" + endTime);

                            } catch (Exception e) {
                                HashMap<String, Object> nodeInfo = (HashMap<String, Object>) session.get(key);

                                List<String> allkey = new ArrayList<>(nodeInfo.keySet());
                                // Only chats that list the current user's uid as a key count.
                                // Every other key in that member map is taken as a friend id.
                                if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                    Log.e("", "" + allkey);
                                    Iterator memberIds = nodeInfo.keySet().iterator();

                                    while (memberIds.hasNext()) {
                                        String memberId = memberIds.next().toString();
                                        if (!memberId.equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                            // The first chat a friend is found in wins: later
                                            // chats with the same friend do not replace the stored
                                            // chat key or session index.
                                            if (!FrndArrayList.contains(memberId)) {
                                                FrndArrayList.add(memberId);
                                                FrndArrayList_ChatId.put(memberId,key);
                                                FrndArrayList_SessionIndex.put(memberId,i);
                                            }
                                        }
                                    }
                                }

                            }

                        } else {
                            // A value that is not a map throws here. The per-key catch skips that
                            // key and the scan goes on.
                            HashMap<String, Object> nodeInfo = (HashMap<String, Object>) session.get(key);

                            List<String> allkey = new ArrayList<>(nodeInfo.keySet());
                            if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                Log.e("", "" + allkey);
                                Iterator memberIds = nodeInfo.keySet().iterator();

                                while (memberIds.hasNext()) {
                                    String memberId = memberIds.next().toString();
                                    if (!memberId.equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                        if (!FrndArrayList.contains(memberId)) {
                                            FrndArrayList.add(memberId);
                                            FrndArrayList_ChatId.put(memberId,key);
                                            FrndArrayList_SessionIndex.put(memberId,i);
                                        }
                                    }
                                }
                            }
                        }


                    } catch (Exception E) {
                        E.getStackTrace();
                    }

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Cleared before any like check starts, since the GetLiked callbacks append to it.
        matchedFriendList.clear();
        // Nothing to look up: show the "no one liked you" result right away
        if (FrndArrayList.isEmpty()) {
            GetEventUserInfo(matchedFriendList);
        }
        // Example, with Count starting at zero: friends A, B and C give three GetLiked calls. The
        // third check to finish brings Count to 3 and starts the profile load.
        for (int i = 0; i<FrndArrayList.size();i++) {

            GetLiked(FrndArrayList_SessionIndex.get(FrndArrayList.get(i)),FrndArrayList_ChatId.get(FrndArrayList.get(i)), FrndArrayList.get(i));

        }

    }


    /**
     * The parameter is the list of matched ids, not the field of the same name. It sends one user
     * read per id and builds the screen once every reply is counted.
     */
    public void GetEventUserInfo(final ArrayList<String> FrndArrayList) {

        FrndArrayListWithInfo.clear();
        // CountFrndz goes up once per request inside the loop, so it ends equal to the list size,
        // and each reply compares replyCount against it.
        CountFrndz = 0;
        if (FrndArrayList.size() > 0) {
            for (int i = 0; i < FrndArrayList.size(); i++) {
                CountFrndz++;
                Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(FrndArrayList.get(i));
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        replyCount++;
                        // Each snapshot is mapped to a ShukhUser and appended, so the adapter
                        // shows users in reply order, not list order.
                        ShukhUser match = dataSnapshot.getValue(ShukhUser.class);
                        FrndArrayListWithInfo.add(match);
                        // Only the reply that brings replyCount up to CountFrndz builds the
                        // screen. onCancelled counts as well, so a failed read still lets the
                        // screen settle.
                        if (replyCount == CountFrndz) {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            if (FrndArrayListWithInfo.size() > 0) {
                                friendListAdapter = new MatchFriendAdapter(EventMatch.this, FrndArrayListWithInfo);
                                matchstatuslike.setAdapter(friendListAdapter);

                            } else {
                                customAlert(EventMatch.this, getResources().getString(R.string.sorrynoonehaslikedyou), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                            }
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        replyCount++;
                        if (replyCount == CountFrndz) {
                            try {
                                Constant.hideProgressDialog(progressDialog);
                            } catch (Exception e) {

                            }
                            if (FrndArrayListWithInfo.size() > 0) {
                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {

                                }



                                friendListAdapter = new MatchFriendAdapter(EventMatch.this, FrndArrayListWithInfo);
                                matchstatuslike.setAdapter(friendListAdapter);

                            } else {
                                try {
                                    Constant.hideProgressDialog(progressDialog);
                                } catch (Exception e) {

                                }

                                customAlert(EventMatch.this, getResources().getString(R.string.sorrynoonehaslikedyou), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                            }
                        }


                    }
                });
            }
        } else {
            // An empty id list means no mutual likes. The spinner is hidden and the alert is shown
            // at once, and its OK button closes the screen.
            try {
                Constant.hideProgressDialog(progressDialog);
            } catch (Exception e) {

            }
            customAlert(EventMatch.this, getResources().getString(R.string.sorrynoonehaslikedyou), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
        }


    }
    /**
     * Returns the key of the first chat node in session sessionCount whose member map lists the
     * current user, or an empty string if none does. The outer loop runs serverSessions.size()
     * times but reads the same session on each pass. sessionCount must be a valid index, since get
     * sits outside any try.
     */
    public String getChatId(int sessionCount) {
        String ChatID = "";
        for (int i = 0; i < serverSessions.size(); i++) {

            HashMap<String, Object> session;
            Iterator iterator;


            session = new HashMap<String, Object>();
            session = serverSessions.get(sessionCount);
            iterator = session.keySet().iterator();


            List<String> AllsessionKey = new ArrayList<>(session.keySet());

            for (int j = 0; j < AllsessionKey.size(); j++) {
                String key = null;
                try {
                    key = AllsessionKey.get(j);
                    if (key.equalsIgnoreCase("startTime") || key.equalsIgnoreCase("endTime")) {
                        try {
                            long startTime = (long) session.get(iterator.next().toString());

                        } catch (Exception e) {
                            HashMap<String, Object> nodeInfo = (HashMap<String, Object>) session.get(key);

                            List<String> allkey = new ArrayList<>(nodeInfo.keySet());
                            if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                ChatID = key;
                                return ChatID;
                            }

                        }

                    } else {
                        HashMap<String, Object> nodeInfo = (HashMap<String, Object>) session.get(key);

                        List<String> allkey = new ArrayList<>(nodeInfo.keySet());
                        if (allkey.contains(Constant.getCurrentUser().getUid())) {
                            ChatID = key;
                            return ChatID;
                        }

                    }


                } catch (Exception E) {
                    E.getStackTrace();
                }

            }


        }
        return ChatID;
    }

    /**
     * Checks one friend's chat. It reads the current user's entry, and only if that is liked does
     * it read the friend's entry, adding FriendID to matchedFriendList when that is liked too.
     * Each of the four ending branches adds one to Count, and the branch that makes Count equal
     * FrndArrayList.size() starts the profile load.
     */
    public  void GetLiked(final int sessionCount,final String ChatID,final String FriendID)
    {
    // The path runs: sessions node, event key, session index as a string, chat key, user id.
    Query queryRefiner = Constant.getFirebaseDatabaseInstance()
            .child(Constant.eventChatSessionNode)
            .child(eventID)
            .child(""+sessionCount)
            .child(ChatID)
            .child(Constant.getCurrentUser().getUid());
    queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            HashMap<String, Object> myEntry = (HashMap<String, Object>) dataSnapshot.getValue();
            try {
                // A missing entry (null) counts as not liked, so the friend's entry is never read.
                if (myEntry != null && myEntry.get("liked") == Boolean.valueOf(true)) {
                    Query queryRefiner = Constant.getFirebaseDatabaseInstance()
                            .child(Constant.eventChatSessionNode)
                            .child(eventID)
                            .child(""+sessionCount)
                            .child(ChatID)
                            .child(FriendID);
                    queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            HashMap<String, Object> friendEntry = (HashMap<String, Object>) dataSnapshot.getValue();
                            // Count goes up before the liked test. A friend entry that is missing,
                            // or that lacks the flag, still counts, and the exception it throws
                            // only skips the add.
                            Count++;
                            try {
                                if (friendEntry.get("liked") == Boolean.valueOf(true)) {
                                    matchedFriendList.add(FriendID);
                                }
                            } catch (Exception e) {

                            }

                            // Example: with friends A and B, A's check ends first with both liked,
                            // so matchedFriendList is [A] and Count is 1. B's check then ends,
                            // Count reaches 2, equal to the size, and GetEventUserInfo gets [A].
                            if (Count == FrndArrayList.size()) {
                                GetEventUserInfo(matchedFriendList);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Count++;
                            if (Count == FrndArrayList.size()) {
                                GetEventUserInfo(matchedFriendList);
                            }
                        }
                    });

                } else {
                    Count++;
                    if (Count == FrndArrayList.size()) {
                        GetEventUserInfo(matchedFriendList);
                    }

                }


            } catch (Exception e) {

            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Count++;
            if (Count == FrndArrayList.size()) {
                GetEventUserInfo(matchedFriendList);
            }
        }
    });
}


    /**
     * Every alert hides the spinner first. Back and outside taps cannot close the dialog, so OK is
     * the only way out, and it also finishes this activity.
     */
    public void customAlert(Context context, String msgText, String buttonname, String alerttext) {


        try {
            Constant.hideProgressDialog(progressDialog);
        } catch (Exception e1) {

        }
        try {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView. The transparent window
            // background lets the layout's own shape show through.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.customdialogwithonebutton);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(alerttext);
            TextView msg = (TextView) dialog.findViewById(R.id.msg);
            msg.setText(msgText);
            Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
            okbtn.setText(buttonname);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
