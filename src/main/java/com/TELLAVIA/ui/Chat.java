package com.TELLAVIA.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.MsgAdapter;
import com.TELLAVIA.custom.CustomFragment;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukhSetting;
import com.TELLAVIA.firebase.Shukmessage;
import com.TELLAVIA.firebase.TypingStatus;
import com.TELLAVIA.firebase.UnreadStatus;
import com.TELLAVIA.pushServices.SendNotification;
import com.TELLAVIA.utils.Constant;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class Chat extends CustomFragment {

    ListView list;
    ImageView wallpaperimage;
    String lastMessageKey = "";
    MsgAdapter adapter;
    ArrayList<Shukmessage> messages = new ArrayList<>();

    DatabaseReference databaseReferenceUnreadStatus;
    DatabaseReference databaseReferenceUnreadStatusListner;
    DatabaseReference databaseReferenceChatId;


    ShukFriend currentFrient;
    TextView userIsTyping;
    private EditText msgEdittext;
    String tableName = "Messages";

    private Handler mHandler = new Handler();
    boolean callpagination = false;
    private ArrayList<Shukmessage> convList;
    ChildEventListener unreadStatusListener;
    ValueEventListener typingListener;

    Runnable stopTypingTask = new Runnable() {
        @Override
        public void run() {
            userNotTyping();

        }
    };


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            msgEdittext.removeTextChangedListener(this);

            if (s.length() > 0) {
                userTyping();
            }

            mHandler.removeCallbacks(stopTypingTask);
            mHandler.postDelayed(stopTypingTask, 1000);

            msgEdittext.addTextChangedListener(this);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentFrient = (ShukFriend) getArguments().getSerializable("selectedFriend");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chat, null);
        databaseReferenceChatId = Constant.getFirebaseDatabaseInstance().child(Constant.chatNode).child(currentFrient.getChatId());

        databaseReferenceUnreadStatus = Constant.getFirebaseDatabaseInstance().child(Constant.chatNode).child(currentFrient.getChatId());
        databaseReferenceUnreadStatusListner = Constant.getFirebaseDatabaseInstance().child(Constant.chatNode).child(currentFrient.getChatId()).child(Constant.unreadStatusNode).child(Constant.currentUser.getUid());
        list = (ListView) v.findViewById(R.id.list);
        wallpaperimage = (ImageView) v.findViewById(R.id.wallpaperimage);

        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setStackFromBottom(true);
        userIsTyping = (TextView) v.findViewById(R.id.useristyping);

        msgEdittext = (EditText) v.findViewById(R.id.txt);
        msgEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setTouchNClick(v.findViewById(R.id.btnSend));

        userIsTyping.setText(currentFrient.getFriendName() + " is typing...");

        msgEdittext.addTextChangedListener(watcher);
        loadConversationList();

        listenUserTyping();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.messageNotification);
        getActivity().registerReceiver(receiver, filter);
        SharedPreferences prefs = getActivity().getSharedPreferences(Constant.prefranceName, getActivity().MODE_PRIVATE);
        String wallpaper = prefs.getString(Constant.currentUser.getUid() + "wallpaper", "");
        if (!TextUtils.isEmpty(wallpaper)) {
            try {
                Uri uri = Uri.parse(wallpaper);
                wallpaperimage.setImageURI(uri);
            } catch (Exception e) {

            }


        }
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listIsAtTop() && callpagination) {
                    // Set again when the page arrives, so one page is asked for at a time.
                    callpagination = false;
                    loadConversationList();
                }
            }
        });

        try {
            allRead();
        } catch (Exception e) {

        }
        unreadStatusListener = databaseReferenceUnreadStatusListner.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.exists()) {
                    boolean unreadStatus = (boolean) dataSnapshot.getValue();
                    if (unreadStatus) {
                        try {
                            allRead();
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSend) {
            if (!TextUtils.isEmpty(msgEdittext.getText().toString().trim())) {
                if (!Constant.isNetworkAvailable(getActivity())) {
                    Constant.customAlert(getActivity(), getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                } else {
                    sendMessage(msgEdittext.getText().toString().trim());
                    msgEdittext.setText("");
                }
            }


        }

    }


    public void sendMessage(String userMsg) {
        Shukmessage msgClass = new Shukmessage();
        String messageKey = databaseReferenceChatId.child(tableName).push().getKey();
        msgClass.setChatId(currentFrient.getChatId());
        msgClass.setCreatedAt(Constant.getCurrentTime());
        msgClass.setReceiverId(currentFrient.getFriendId());
        msgClass.setText(userMsg);
        msgClass.setSenderId(Constant.currentUser.getUid());
        msgClass.setUid(messageKey);
        databaseReferenceChatId.child(tableName).child(messageKey).setValue(msgClass, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    return;
                }
                try {
                    markFriendUnread();
                } catch (Exception e) {

                }

            }
        });
        try {
            checkAndUpdateHasChatStateForFriend();
        } catch (Exception e) {

        }
        try {
            sendNotification(currentFrient.getFriendId(), currentFrient.getChatId());
        } catch (Exception e) {

        }

    }

    public void loadConversationList() {
        if (TextUtils.isEmpty(lastMessageKey)) {
            messages.clear();
            databaseReferenceChatId.child(tableName).orderByKey().limitToLast(Constant.K_MESSAGES_PER_PAGE).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Shukmessage message = postSnapshot.getValue(Shukmessage.class);
                            messages.add(message);

                        }

                    }
                    try {
                        lastMessageKey = messages.get(0).getUid();
                    } catch (Exception e) {

                    }
                    if (messages.size() < Constant.K_MESSAGES_PER_PAGE) {
                        callpagination = false;
                    } else {
                        callpagination = true;
                    }
                    adapter = new MsgAdapter(messages, getActivity());
                    list.setAdapter(adapter);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            // Loads the page ending at the oldest loaded message; that message itself comes back last and is dropped.
            databaseReferenceChatId.child(tableName).orderByKey().limitToLast(Constant.K_MESSAGES_PER_PAGE + 1).endAt(lastMessageKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        ArrayList<Shukmessage> messagesLocal = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Shukmessage message = postSnapshot.getValue(Shukmessage.class);
                            messagesLocal.add(message);
                        }

                        if (messagesLocal.size() < Constant.K_MESSAGES_PER_PAGE) {
                            callpagination = false;
                        } else {
                            callpagination = true;
                        }
                        if (messagesLocal.size() == 0) {
                            lastMessageKey = "";
                        } else {
                            messagesLocal.remove(messagesLocal.size() - 1);
                        }
                        if (messagesLocal.size() != 0) {
                            try {
                                lastMessageKey = messagesLocal.get(0).getUid();
                            } catch (Exception e) {

                            }
                            Collections.reverse(messagesLocal);
                            Collections.reverse(messages);

                            for (int idx = 0; idx < messagesLocal.size(); idx++) {
                                messages.add(messagesLocal.get(idx));

                            }
                            Collections.reverse(messages);
                            reloadData();
                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    public void setPostion() {
        list.setSelection(adapter.getCount() - 1);
    }

    public void reloadData() {
        adapter.notifyDataSetChanged();
    }

    public void AddHeader() {
        View header = View.inflate(getActivity(), R.layout.headerlayout, null);
        list.addHeaderView(header, null, false);
        Button loadMore = (Button) header.findViewById(R.id.loadmore);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConversationList();
            }
        });
    }

    public void userTyping() {
        TypingStatus typingStatus = new TypingStatus();
        typingStatus.setTyping(true);
        databaseReferenceChatId.child(Constant.typingStatusNode).child(Constant.currentUser.getUid()).setValue(typingStatus);
    }

    public void allRead() {
        UnreadStatus unreadStatus = new UnreadStatus();
        unreadStatus.setUnread(false);
        databaseReferenceUnreadStatus.child(Constant.unreadStatusNode).child(Constant.currentUser.getUid()).setValue(unreadStatus);
    }

    public void markFriendUnread() {
        UnreadStatus unreadStatus = new UnreadStatus();
        unreadStatus.setUnread(true);
        databaseReferenceUnreadStatus.child(Constant.unreadStatusNode).child(currentFrient.getFriendId()).setValue(unreadStatus);
    }


    public void userNotTyping() {
        TypingStatus typingStatus = new TypingStatus();
        typingStatus.setTyping(false);
        databaseReferenceChatId.child(Constant.typingStatusNode).child(Constant.currentUser.getUid()).setValue(typingStatus);
    }

    public void listenUserTyping() {


        typingListener = databaseReferenceChatId.child(Constant.typingStatusNode).child(currentFrient.getFriendId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    TypingStatus typingStatus = dataSnapshot.getValue(TypingStatus.class);
                    if (typingStatus.isTyping()) {
                        userIsTyping.setVisibility(View.VISIBLE);
                        mHandler.removeCallbacks(stopTypingTask);
                        mHandler.postDelayed(stopTypingTask, 500);

                    } else {
                        userIsTyping.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Shukmessage message = (Shukmessage) intent.getExtras()
                        .getSerializable("messagesend");
                if (!currentFrient.getChatId().equalsIgnoreCase(message.getChatId())) {
                    return;
                }
                messages.add(message);
                reloadData();
                setPostion();

            } catch (Exception E) {
                E.getMessage();
                return;
            }
            try {
                allRead();
            } catch (Exception e) {

            }

        }

    };

    private boolean listIsAtTop() {
        if (list != null) {
            if (list.getChildCount() == 0) return true;
            return list.getChildAt(0).getTop() == 0;

        } else {
            return false;
        }
    }

    public void checkAndUpdateHasChatStateForFriend() {

        if (currentFrient != null) {
            if (!currentFrient.isHasChat()) {
                ShukFriend.checkAndUpdateHasChatStateForFriend(currentFrient.getFriendId());

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        databaseReferenceUnreadStatusListner.removeEventListener(unreadStatusListener);
        databaseReferenceChatId.child(Constant.typingStatusNode).child(currentFrient.getFriendId()).removeEventListener(typingListener);

    }

    public void sendNotification(String friendUid, String chatId) {
        if (!TextUtils.isEmpty(friendUid) && !TextUtils.isEmpty(chatId)) {
            DatabaseReference databaseReference = Constant.getFirebaseDatabaseInstance().child(Constant.settingNode).child(friendUid);
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        ShukhSetting setting = dataSnapshot.getValue(ShukhSetting.class);
                        if (!setting.isNotificationDisabled()) {
                            SendNotification.pushNotificationInFirebase(friendUid, Constant.currentUser.getFirstName() + " " + Constant.notificationText, "", chatId, Constant.notificationchat);
                        }
                    } else {
                        SendNotification.pushNotificationInFirebase(friendUid, Constant.currentUser.getFirstName() + " " + Constant.notificationText, "", chatId, Constant.notificationchat);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }
    }


}
