/*
 * Runs the timed chat for one event as a sequence of one-to-one sessions, driven by the static
 * eventID and shukEvent that the launching screen sets first. A background time read decides
 * between a countdown to the scheduled start and a single read of the event's session list. From
 * that list InflateINtoLayout picks the running session and the partner for each session, then
 * getChatId, initializeChat and the left-status checks open that session's chat. When the session
 * timer runs out, a 15-second like prompt follows, then sessionCount moves on and the same list is
 * evaluated again. Mutual likes become a pair of friend records, and the leave menu marks the user
 * as left in the chat or the event.
 */
package com.TELLAVIA.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.adapter.FriendListAdapter;
import com.TELLAVIA.adapter.MsgAdapter;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.ShukhUser;
import com.TELLAVIA.firebase.Shukmessage;
import com.TELLAVIA.firebase.TypingStatus;
import com.TELLAVIA.firebase.UnreadStatus;
import com.TELLAVIA.horizontalListView.HorizontalListView;
import com.TELLAVIA.ui.Admin_MemberEventDetail;
import com.TELLAVIA.ui.Admin_MemberEventDetail_notification;
import com.TELLAVIA.ui.EventList;
import com.TELLAVIA.ui.EventMatch;
import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SecureDate;
import com.TELLAVIA.utils.SingleTonClass;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Besides eventID and shukEvent, most state lives in fields shared between the Firebase callbacks
 * and the timers. Those fields are sessionCount, serverSessions, FrndArrayList and ChatID, all
 * read and written on the main thread.
 */
public class EventChat extends Activity {
    /**
     * Runs stopTypingTask on the main thread, for both the own typing watcher and the partner
     * typing listener.
     */
    private Handler mHandler = new Handler();

    /**
     * Static, so the launching screen must set it before starting this activity. Every session
     * path is built under eventChatSessionNode/eventID.
     */
    public static String eventID = "";
    /**
     * Gives the scheduled start time and the session length in minutes, and its uid is used for
     * the leave-event paths. If it is null when the time task finishes, the screen shows the
     * finishing alert.
     */
    public static ShukEvent shukEvent;

    ListView list;
    /**
     * Key of the chat in the current session that contains the current user. getChatId sets it,
     * and all chat, like and leave paths depend on it.
     */
    String ChatID = "";

    /**
     * Partner uids in session order, so index i is the partner of session i. This holds because
     * each session's chat holds the current user and exactly one other member in the shown use.
     */
    ArrayList<String> FrndArrayList = new ArrayList<>();
    /**
     * User records matching FrndArrayList index for index once every lookup has answered. The like
     * buttons read the entry at sessionCount.
     */
    ArrayList<ShukhUser> FrndArrayListWithInfo = new ArrayList<>();
    /**
     * CountFrndz is reset and recounted on each GetEventUserInfo call. replyCount only grows, with
     * each lookup answer.
     */
    int CountFrndz = 0;
    int replyCount = 0;

    /**
     * Key of the oldest message loaded so far. When it is empty, loadConversationList fetches the
     * newest page instead of an older one.
     */
    String lastMessageKey = "";
    /**
     * Backs MsgAdapter with the oldest message first. Entries are unique by uid because every add
     * goes through CheckmsgAlready.
     */
    ArrayList<Shukmessage> messages = new ArrayList<>();

    private EditText msgEdittext;
    String tableName = "Messages";
    MsgAdapter adapter;

    /**
     * True only when the last page load came back full, so there may be older messages to fetch
     * when the list is scrolled to its top.
     */
    boolean callpagination = false;
    Button btnSend;

    /**
     * Index into serverSessions of the session on screen. popUpTimer raises it after each like
     * prompt, and InflateINtoLayout resets it to the session the current time falls in.
     */
    int sessionCount = 0;
    FriendListAdapter friendListAdapter;
    HorizontalListView friendhlistview;
    TextView timertext;
    /**
     * All four references point under eventChatNode/ChatID and are rebuilt by initializeChat for
     * each session.
     */
    DatabaseReference databaseReferenceChatId, databaseReferenceChatIdMessageAdded,
            databaseReferenceUnreadStatus,
            databaseReferenceUnreadStatusListner;
    LinearLayout breakLayout;
    TextView popuptimertext;
    Button likebutton;
    Button unlikebutton;
    TextView backbtn;
    LinearLayout eventtimepending;
    TextView eventtimependingtimertext;
    /**
     * Counts down the wait before the event starts or before the next session. pendingTime cancels
     * the previous one before starting a new one.
     */
    CountDownTimer countDownTimer;
    // The running session's countdown or the like prompt's countdown after it.
    CountDownTimer roundTimer;
    // The listeners on the session's chat, kept so that the next session or closing takes them off.
    Query typingQuery, leftQuery;
    ValueEventListener typingListener, leftListener;
    ChildEventListener unreadListener, messageListener;
    Button leavechatbutton;
    ImageView yestick, notick;
    /**
     * Time in seconds during session logic. The background task briefly holds milliseconds here
     * before dividing.
     */
    long currentTime;
    /**
     * Push keys of the two friend records. showLikePopUp clears both for each prompt, and Accpet
     * fills them only when empty, so a second mutual match in the same prompt overwrites the same
     * records.
     */
    String friendAutoId = "";
    String myfriendAutoid = "";
    ImageView wallpaperimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventchat);
        list = (ListView) findViewById(R.id.list);
        wallpaperimage = (ImageView) findViewById(R.id.wallpaperimage);
        msgEdittext = (EditText) findViewById(R.id.txt);
        msgEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        btnSend = (Button) findViewById(R.id.btnSend);
        timertext = (TextView) findViewById(R.id.timertext);
        friendhlistview = (HorizontalListView) findViewById(R.id.friendhlistview);
        breakLayout = (LinearLayout) findViewById(R.id.breakLayout);
        popuptimertext = (TextView) findViewById(R.id.popuptimertext);
        likebutton = (Button) findViewById(R.id.likebutton);
        unlikebutton = (Button) findViewById(R.id.unlikebutton);
        backbtn = (TextView) findViewById(R.id.backbtn);
        eventtimepending = (LinearLayout) findViewById(R.id.eventtimepending);
        eventtimependingtimertext = (TextView) findViewById(R.id.eventtimependingtimertext);
        yestick = (ImageView) findViewById(R.id.yestick);
        notick = (ImageView) findViewById(R.id.notick);
        leavechatbutton = (Button) findViewById(R.id.leavechatbutton);
        eventtimepending.setVisibility(View.GONE);
        dectext = (TextView) findViewById(R.id.dectext);
        // Everything else starts from this task. Its result leads either to the start countdown or
        // to reading the session list.
        new getTimeforCheckTheJoinOption().execute("");
        leavechatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leavePopUp();
            }
        });
        // Emptied so that only the session list read later fills the partner list.
        FrndArrayList.clear();
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sends to the partner of the current session. If the partner list has no entry at
        // sessionCount yet, get throws, the exception is caught, and the typed text is kept.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(msgEdittext.getText().toString().trim())) {
                    if (!Constant.isNetworkAvailable(EventChat.this)) {
                        Constant.customAlert(EventChat.this, getResources().getString(R.string.internet_chk),
                                getResources().getString(R.string.ok), getResources().getString(R.string.alert));
                    } else {
                        try {
                            sendMessage(msgEdittext.getText().toString().trim(),
                                    FrndArrayList.get(sessionCount),
                                    false);
                            msgEdittext.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The wallpaper is a URI string stored per user, under the user's uid followed by
        // "wallpaper". A parse or load failure leaves the default background.
        SharedPreferences prefs = getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE);
        String wallpaper = prefs.getString(Constant.currentUser.getUid() + "wallpaper", "");
        if (!TextUtils.isEmpty(wallpaper)) {
            try {
                Uri uri = Uri.parse(wallpaper);
                wallpaperimage.setImageURI(uri);
            } catch (Exception e1) {
            }
        }
        // onScroll fires often while scrolling. The callpagination check keeps it from loading
        // before the first page has come back full.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listIsAtTop()) {
                    if (callpagination) {
                        loadConversationList();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A closed screen runs no more waits, sessions or like prompts, and hears its chats no more.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        removeChatListeners();
        super.onDestroy();
    }

    /**
     * Needs initializeChat to have run first, since databaseReferenceChatId is set only there. A
     * notification-only message is flagged as such in the stored record.
     */
    public void sendMessage(String userMsg, final String FriendId, boolean isnotification) {
        // Push keys sort by creation time, which is why loadConversationList can page with
        // orderByKey. The same key becomes both the message's uid and its path.
        Shukmessage msgClass = new Shukmessage();
        String messageKey = databaseReferenceChatId.child(tableName).push().getKey();
        msgClass.setChatId(ChatID);
        msgClass.setCreatedAt(Constant.getCurrentTime());
        msgClass.setReceiverId(FriendId);
        msgClass.setText(userMsg);
        msgClass.setSenderId(Constant.currentUser.getUid());
        msgClass.setUid(messageKey);
        msgClass.setNotificationOnly(isnotification);
        DatabaseReference referenceTwo = databaseReferenceChatId.child(tableName).child(messageKey);
        // The partner's unread flag is set in the completion callback whether or not the write
        // failed. Any exception there, such as a null unread reference, is dropped.
        referenceTwo.setValue(msgClass, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                try {
                    markFriendUnread(FriendId);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Reads the whole session list for the event once. Firebase returns numeric child keys 0, 1, 2
     * as a List, which is the shape the cast expects; any other shape throws and is only logged.
     */
    public void setfrndz_Layout() {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        final Query queryRef = firebaseDatabase.child(Constant.eventChatSessionNode).
                child(eventID);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears the old list and then replaces the reference with the one read, so
                // getChatId and popUpTimer work on this fresh copy.
                serverSessions.clear();
                try {
                    serverSessions = (ArrayList<HashMap>) dataSnapshot.getValue();
                    // inflate friends to the layout;
                    InflateINtoLayout(serverSessions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Same read as setfrndz_Layout, but it only rebuilds the partner strip. It is used while a
     * countdown is running, so no chat is opened and no timer is touched. There is no catch around
     * the cast here.
     */
    public void setfrndz_LayoutonlyFriendList() {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        final Query queryRef = firebaseDatabase.child(Constant.eventChatSessionNode).
                child(eventID);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                serverSessions.clear();
                serverSessions = (ArrayList<HashMap>) dataSnapshot.getValue();
                // inflate friends to the layout;
                onlyFriendList(serverSessions);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Each entry is one session: startTime and endTime in seconds, plus chat keys. Each chat key
     * maps to member uids, and each member uid maps to that member's entry, which carries the
     * liked and left flags.
     */
    ArrayList<HashMap> serverSessions = new ArrayList<>();
    /**
     * Set while scanning when the next session starts within 15 seconds. sessionbreakTime then
     * holds the seconds left until that start.
     */
    boolean breakTime = false;
    long sessionbreakTime = 0;
    TextView dectext;

    /**
     * Scans every session, filling FrndArrayList from each chat that holds the current user and
     * checking each session's time window. One of three outcomes follows: a short wait before the
     * next session, opening the running session's chat, or the finishing alert. It runs at entry
     * and again after every like prompt, each time with a freshly read clock.
     */
    public void InflateINtoLayout(
            ArrayList<HashMap>
                    serverSessions) {
        long sessionstartTIme = 0;
        // The event is over once sessionCount has passed the last session. For example, with three
        // sessions, sessionCount reaches 3 after the third prompt, 3 is not greater than 3, and
        // the finishing alert is shown.
        if (serverSessions.size() > sessionCount) {
            breakTime = false;
            breakLayout.setVisibility(View.GONE);
            FrndArrayList.clear();
            for (int i = 0; i < serverSessions.size(); i++) {
                HashMap<String, Object> session = new HashMap<>();
                session = serverSessions.get(i);
                Iterator iteratornext = session.keySet().iterator();
                List<String> AllsessionKey = new ArrayList<>(session.keySet());
                List<String> allkey = new ArrayList<>();
                // SecureDate gives milliseconds, and dividing by 1000 matches the seconds stored
                // in startTime and endTime.
                currentTime = SecureDate.getInstance().getDate().getTime();
                currentTime = currentTime / 1000;
                for (int j = 0; j < AllsessionKey.size(); j++) {
                    try {
                        String key = AllsessionKey.get(j);


                        // A session visits this branch once for startTime and once for endTime,
                        // and both visits compare the same two values, so the outcome is the same.
                        if (key.equalsIgnoreCase("startTime") || key.equalsIgnoreCase("endTime")) {
                            try {
                                // The cast needs the stored value to be a Long. Any other number
                                // type throws ClassCastException.
                                long startTime = (long) session.get("startTime");
                                Log.e("", "" + startTime);
                                long endTime = (long) session.get("endTime");
                                Log.e("", "" + endTime);

                                // The window includes its start and excludes its end. With start
                                // 1000 and end 1300, the time 1299 is inside the session and 1300
                                // is not.
                                if (currentTime >= startTime && currentTime < endTime) {
                                    breakTime = false;
                                    // The session index comes from the clock here, not from the
                                    // count of finished prompts. A user who opens the screen
                                    // mid-event lands in the running session.
                                    sessionCount = i;
                                    sessionstartTIme = startTime;
                                } else {
                                    // This flags a break when the next start is still ahead and at
                                    // most 15 seconds away. A session whose start has already
                                    // passed flags none. The last entry to pass this test sets
                                    // sessionbreakTime.
                                    if (startTime > currentTime && startTime - currentTime <= 15) {
                                        breakTime = true;
                                        sessionbreakTime = startTime - currentTime;
                                    }
                                }
                            } catch (Exception e) {
                                HashMap<String, Object> info = (HashMap<String, Object>) session.get(key);
                                allkey = new ArrayList<>(info.keySet());
                                if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                    Log.e("", "" + allkey);
                                    Iterator memberIds = info.keySet().iterator();
                                    while (memberIds.hasNext()) {
                                        String memberId = memberIds.next().toString();
                                        // The other members of each chat that contains the current
                                        // user are added in session order, one for every session,
                                        // even a partner met before. That is what lets
                                        // FrndArrayList.get(sessionCount) stand for this session's
                                        // partner.
                                        if (!memberId.equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                            FrndArrayList.add(memberId);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any key other than the two time keys is taken as a chat key whose
                            // value is a map of member uids.
                            HashMap<String, Object> info = (HashMap<String, Object>) session.get(key);
                            allkey = new ArrayList<>(info.keySet());
                            if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                Log.e("", "" + allkey);
                                Iterator memberIds = info.keySet().iterator();
                                while (memberIds.hasNext()) {
                                    String memberId = memberIds.next().toString();
                                    if (!memberId.equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                        FrndArrayList.add(memberId);
                                    }
                                }
                            }
                        }
                    } catch (Exception E) {
                        E.getStackTrace();
                    }
                }
            }

            // When the next session starts within 15 seconds, input is locked by the countdown and
            // only the strip is refreshed. When the countdown finishes, the time task runs again,
            // reads the list again and opens the session that has then begun.
            if (breakTime) {
                eventtimepending.setVisibility(View.VISIBLE);
                pendingTime(sessionbreakTime);
                setfrndz_LayoutonlyFriendList();
                try {
                    hideSoftKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sessionstartTIme == 0) {
                // No session is running and none is about to start: every session is over.
                customAlertfinish();
            } else {
                try {
                    leavechatbutton.setClickable(true);
                    msgEdittext.setEnabled(true);
                    btnSend.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ChatID has to be found before initializeChat and the leave checks, because all of
                // them build database paths from it.
                getChatId();
                // Removes the previous session's listeners, points the references at the new
                // ChatID, loads the first page and attaches the new listeners.
                initializeChat(ChatID);
                GetEventUserInfo(FrndArrayList);
                currentTime = SecureDate.getInstance().getDate().getTime();
                currentTime = currentTime / 1000;
                // Remaining seconds equal the length in seconds minus the time already elapsed.
                // With a 5-minute session that started at 1000 and a current time of 1090, that is
                // 300 − 90 = 210 seconds.
                long timerStartValue = ((shukEvent.getSessionDuration() * 60) - (currentTime - sessionstartTIme));
                reverseTimer(timerStartValue, timertext);
                // The live listener locks input when the partner leaves during the session. The
                // two one-time reads cover a partner, or the current user, who left before this
                // screen opened.
                LeaveChat_listner();

                CheckLeftchat();
                CheckLeftchatmycheck();
            }
        } else {
            customAlertfinish();
        }
    }

    /**
     * Rebuilds FrndArrayList and the strip from the session list without any time checks. It never
     * touches sessionCount, ChatID or the timers.
     */
    public void onlyFriendList(
            ArrayList<HashMap>
                    serverSessions) {
        // Even during a countdown, a sessionCount beyond the last session ends the event with the
        // finishing alert.
        if (serverSessions.size() > sessionCount) {
            breakLayout.setVisibility(View.GONE);
            FrndArrayList.clear();
            for (int i = 0; i < serverSessions.size(); i++) {
                HashMap<String, Object> session = new HashMap<>();
                session = serverSessions.get(i);
                Iterator iteratornext = session.keySet().iterator();
                List<String> AllsessionKey = new ArrayList<>(session.keySet());
                List<String> allkey = new ArrayList<>();
                for (int j = 0; j < AllsessionKey.size(); j++) {
                    try {
                        String key = AllsessionKey.get(j);
                        if (key.equalsIgnoreCase("startTime") || key.equalsIgnoreCase("endTime")) {
                            try {
                                // The time values are read here only for logging. They play no
                                // part in which partners are collected.
                                long startTime = (long) session.get("startTime");
                                Log.e("", "" + startTime);
                                long endTime = (long) session.get("endTime");
                                Log.e("", "" + endTime);
                            } catch (Exception e) {
                                HashMap<String, Object> info = (HashMap<String, Object>) session.get(key);
                                allkey = new ArrayList<>(info.keySet());
                                if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                    Log.e("", "" + allkey);
                                    Iterator memberIds = info.keySet().iterator();
                                    while (memberIds.hasNext()) {
                                        String memberId = memberIds.next().toString();
                                        if (!memberId.equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                            FrndArrayList.add(memberId);
                                        }
                                    }
                                }
                            }
                        } else {
                            HashMap<String, Object> info = (HashMap<String, Object>) session.get(key);
                            allkey = new ArrayList<>(info.keySet());
                            if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                Log.e("", "" + allkey);
                                Iterator memberIds = info.keySet().iterator();
                                while (memberIds.hasNext()) {
                                    String memberId = memberIds.next().toString();
                                    if (!memberId.equalsIgnoreCase(Constant.getCurrentUser().getUid())) {
                                        FrndArrayList.add(memberId);
                                    }
                                }
                            }
                        }
                    } catch (Exception E) {
                        E.getStackTrace();
                    }
                }
            }
            GetEventUserInfo(FrndArrayList);
        } else {
            customAlertfinish();
        }
    }

    /**
     * Finds the chat in session sessionCount whose member map contains the current user's uid. If
     * no chat matches, ChatID keeps its earlier value.
     */
    public void getChatId() {

        for (int i = 0; i < serverSessions.size(); i++) {
            HashMap<String, Object> session = new HashMap<>();
            // Every pass of the outer loop reads the same session at sessionCount, so each pass
            // repeats the same search and reaches the same ChatID.
            session = serverSessions.get(sessionCount);
            Iterator iterator = session.keySet().iterator();
            List<String> AllsessionKey = new ArrayList<>(session.keySet());
            List<String> allkey = new ArrayList<>();
            for (int j = 0; j < AllsessionKey.size(); j++) {
                try {
                    String key = AllsessionKey.get(j);


                    if (key.equalsIgnoreCase("startTime") || key.equalsIgnoreCase("endTime")) {
                        try {


                            // Whatever this read yields, a time key never sets ChatID. If it
                            // throws, the catch casts the time value itself to a map, which throws
                            // again and ends in the outer catch.
                            long startTime = (long) session.get(iterator.next().toString());

                        } catch (Exception e) {
                            HashMap<String, Object> info = (HashMap<String, Object>) session.get(key);
                            allkey = new ArrayList<>(info.keySet());
                            if (allkey.contains(Constant.getCurrentUser().getUid())) {
                                ChatID = key;
                            }
                        }
                    } else {
                        HashMap<String, Object> info = (HashMap<String, Object>) session.get(key);
                        allkey = new ArrayList<>(info.keySet());
                        if (allkey.contains(Constant.getCurrentUser().getUid())) {
                            ChatID = key;
                        }

                    }
                } catch (Exception E) {
                    E.getStackTrace();
                }
            }
        }

    }

    /**
     * One user lookup is made per partner. Each reply goes in before those of later sessions, so
     * once all have come entry i is the partner of session i whatever order they arrive in. The
     * strip adapter is rebuilt on each reply.
     */
    public void GetEventUserInfo(ArrayList<String> FrndArrayList) {
        FrndArrayListWithInfo.clear();
        CountFrndz = 0;
        // The session of each entry of FrndArrayListWithInfo, in the same order.
        final ArrayList<Integer> sessionsIn = new ArrayList<>();
        for (int i = 0; i < FrndArrayList.size(); i++) {
            CountFrndz++;
            final int index = i;
            // One single read of the user node per partner uid. The answers arrive in any order.
            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.userNode).child(FrndArrayList.get(i));
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    replyCount++;
                    ShukhUser partner = dataSnapshot.getValue(ShukhUser.class);
                    int at = 0;
                    // Places each answer by its session index. If answers come for sessions 2, 0
                    // and 1, the index list goes [2], then 0 is placed before 2 giving [0, 2],
                    // then 1 lands between them giving [0, 1, 2].
                    while (at < sessionsIn.size() && sessionsIn.get(at) < index) {
                        at++;
                    }
                    sessionsIn.add(at, index);
                    FrndArrayListWithInfo.add(at, partner);
                    if (FrndArrayListWithInfo.size() > 0) {
                        // A fresh adapter over the whole list so far is set on each answer, so the
                        // strip grows as answers arrive.
                        friendListAdapter = new FriendListAdapter(EventChat.this, FrndArrayListWithInfo, sessionCount, dectext);
                        friendhlistview.setAdapter(friendListAdapter);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    replyCount++;
                    if (replyCount == CountFrndz) {
                        FriendListAdapter friendListAdapter = new FriendListAdapter(EventChat.this, FrndArrayListWithInfo, sessionCount, dectext);
                        friendhlistview.setAdapter(friendListAdapter);
                    }
                }
            });
        }
    }

    /**
     * Loads in two modes. With no lastMessageKey it loads the newest page into a cleared list and
     * sets a new adapter. Otherwise it fetches the page just older than lastMessageKey and puts it
     * in front of the messages already shown.
     */
    public void loadConversationList() {
        if (TextUtils.isEmpty(lastMessageKey)) {
            messages.clear();
            databaseReferenceChatId.child(tableName).orderByKey().limitToLast(Constant.K_MESSAGES_PER_PAGE).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Shukmessage message = postSnapshot.getValue(Shukmessage.class);
                            // The live message listener may have added some of these already, so
                            // only unseen uids are added.
                            if (!CheckmsgAlready(message)) {
                                messages.add(message);
                            }
                        }
                    }
                    try {
                        // The oldest loaded message becomes the boundary for the next older page.
                        // An empty list leaves the boundary empty.
                        lastMessageKey = messages.get(0).getUid();
                    } catch (Exception e) {
                    }
                    // A short first page means the chat holds no more history, so scrolling to the
                    // top stops fetching.
                    if (messages.size() < Constant.K_MESSAGES_PER_PAGE) {
                        callpagination = false;
                    } else {
                        callpagination = true;
                    }
                    adapter = new MsgAdapter(messages, EventChat.this);
                    list.setAdapter(adapter);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

            });

        } else {
            // endAt includes lastMessageKey itself, so one extra row is asked for. If the page
            // size were 20, the query returns up to 21 rows ending with the message already shown.
            databaseReferenceChatId.child(tableName).orderByKey().limitToLast(Constant.K_MESSAGES_PER_PAGE + 1).endAt(lastMessageKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        ArrayList<Shukmessage> messagesLocal = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Shukmessage message = postSnapshot.getValue(Shukmessage.class);
                            messagesLocal.add(message);
                        }
                        // The flag is set before the boundary row is dropped, so 21 rows count as
                        // a full page, while 5 rows mean the start of the chat was reached.
                        if (messagesLocal.size() < Constant.K_MESSAGES_PER_PAGE) {
                            callpagination = false;
                        } else {
                            callpagination = true;
                        }
                        if (messagesLocal.size() == 0) {
                            lastMessageKey = "";
                        } else {
                            // The last row is the boundary message that is already in the list.
                            messagesLocal.remove(messagesLocal.size() - 1);
                        }
                        if (messagesLocal.size() != 0) {
                            try {
                                lastMessageKey = messagesLocal.get(0).getUid();
                            } catch (Exception e) {
                            }
                            // Reversing both lists, appending, and reversing back puts the older
                            // page in front. For example, [m5, m6] and [m3, m4] become [m6, m5]
                            // and [m4, m3], then [m6, m5, m4, m3] after appending, and [m3, m4,
                            // m5, m6] at the end.
                            Collections.reverse(messagesLocal);
                            Collections.reverse(messages);
                            for (int idx = 0; idx < messagesLocal.size(); idx++) {
                                if (!CheckmsgAlready(messagesLocal.get(idx))) {
                                    messages.add(messagesLocal.get(idx));
                                }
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

    // method to set postion of messages when user tap on send button or receive the message
    public void setPostion() {
        // Jumps to the last row. It needs the adapter that the first page load creates.
        list.setSelection(adapter.getCount() - 1);
    }

    // method to reload data
    public void reloadData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the current user's own typing flag under this chat's typing node, which the partner's
     * screen listens to.
     */
    public void userTyping() {
        TypingStatus typingStatus = new TypingStatus();
        typingStatus.setTyping(true);
        databaseReferenceChatId.child(Constant.typingStatusNode).child(Constant.currentUser.getUid()).setValue(typingStatus);
    }

    /**
     * Clears the current user's own unread flag in this chat.
     */
    public void allRead() {
        UnreadStatus unreadStatus = new UnreadStatus();
        unreadStatus.setUnread(false);
        databaseReferenceUnreadStatus.child(Constant.unreadStatusNode).child(Constant.currentUser.getUid()).setValue(unreadStatus);
    }

    /**
     * Sets the partner's unread flag in this chat. sendMessage calls it after each write.
     */
    public void markFriendUnread(String friendId) {
        UnreadStatus unreadStatus = new UnreadStatus();
        unreadStatus.setUnread(true);
        databaseReferenceUnreadStatus.child(Constant.unreadStatusNode).child(friendId).setValue(unreadStatus);
    }

    public void userNotTyping() {
        TypingStatus typingStatus = new TypingStatus();
        typingStatus.setTyping(false);
        databaseReferenceChatId.child(Constant.typingStatusNode).child(Constant.currentUser.getUid()).setValue(typingStatus);
    }

    // listen user is typing or not
    public void listenUserTyping(String friendId) {
        // Each update saying the partner is typing pushes stopTypingTask back to run half a second
        // later. That task writes the current user's own not-typing flag.
        typingQuery = databaseReferenceChatId.child(Constant.typingStatusNode).child(friendId);
        typingListener = typingQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    TypingStatus typingStatus = dataSnapshot.getValue(TypingStatus.class);
                    if (typingStatus.isTyping()) {
                        mHandler.removeCallbacks(stopTypingTask);
                        // dispatch runnable of stopTypingTask after half a second
                        mHandler.postDelayed(stopTypingTask, 500);

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    // takes the listeners of the last session's chat off
    public void removeChatListeners() {
        // Each listener is stored together with the query or reference it was added to, so a
        // non-null listener always has a non-null owner. Removing them keeps an earlier session's
        // chat from changing the screen.
        if (typingListener != null) {
            typingQuery.removeEventListener(typingListener);
        }
        if (unreadListener != null) {
            databaseReferenceUnreadStatusListner.removeEventListener(unreadListener);
        }
        if (messageListener != null) {
            databaseReferenceChatIdMessageAdded.removeEventListener(messageListener);
        }
        if (leftListener != null) {
            leftQuery.removeEventListener(leftListener);
        }
    }

    // method to initilize the variables
    public void initializeChat(String ChatID) {
        // The last session's chat listeners come off before this session's go on.
        removeChatListeners();
        // Message, typing and unread paths all hang under eventChatNode/ChatID. The unread
        // listener watches only the current user's own entry.
        databaseReferenceChatId = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatNode).child(ChatID);
        databaseReferenceChatIdMessageAdded = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatNode).child(ChatID).child(Constant.MessagesNode);
        databaseReferenceUnreadStatus = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatNode).child(ChatID);
        databaseReferenceUnreadStatusListner = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatNode).child(ChatID).child(Constant.unreadStatusNode).child(Constant.currentUser.getUid());
        try {
            // Opening the chat marks it read for the current user.
            allRead();
        } catch (Exception e) {
        }
        // Clearing the boundary makes the following load fetch the newest page of the new chat and
        // empty the previous chat's messages.
        lastMessageKey = "";
        loadConversationList();
        listenUserTyping(FrndArrayList.get(sessionCount));
        // The watcher writes the own typing status under this session's chat node.
        msgEdittext.removeTextChangedListener(watcher);
        // Removing before adding keeps exactly one copy of the watcher attached across sessions.
        msgEdittext.addTextChangedListener(watcher);
        // this is for unread listner
        unreadListener = databaseReferenceUnreadStatusListner.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // The children here are the fields of the own UnreadStatus entry. A change to
                // false is answered by writing the own entry as read.
                boolean unreadStatus = false;
                if (dataSnapshot.exists()) {
                    unreadStatus = (boolean) dataSnapshot.getValue();
                    if (unreadStatus == false) {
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
        // this is for message listner
        messageListener = databaseReferenceChatIdMessageAdded.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                if (dataSnapshot.exists()) {
                    Shukmessage shukmessage = dataSnapshot.getValue(Shukmessage.class);
                    // Here ChatID is this method's parameter, which hides the field, so the test
                    // compares against the chat this listener was opened for.
                    if (ChatID.equalsIgnoreCase(shukmessage.getChatId())) {
                        if (!CheckmsgAlready(shukmessage)) {
                            messages.add(shukmessage);
                        }
                        reloadData();
                        setPostion();
                        try {
                            // A message seen on screen counts as read, so the own unread flag is
                            // cleared on each arrival.
                            allRead();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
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
    }

    // <editor-fold defaultstate="collapsed" desc="PAGINATION">
    private boolean listIsAtTop() {
        boolean isAtTop = false;
        if (list != null) {
            if (list.getChildCount() == 0) {
                isAtTop = true;
            } else if (list.getChildAt(0).getTop() == 0) {
                isAtTop = true;
            }
        }
        return isAtTop;
    }
    // </editor-fold>

    // marks the current user as no longer typing
    Runnable stopTypingTask = new Runnable() {
        @Override
        public void run() {
            userNotTyping();
        }
    };
    // <editor-fold defaultstate="collapsed" desc="TEXTWATCHER">
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            msgEdittext.removeTextChangedListener(watcher);
            if (s.length() > 0) {
                userTyping();
            }
            mHandler.removeCallbacks(stopTypingTask);
            // Set the new call to run in one second
            mHandler.postDelayed(stopTypingTask, 1000);
            msgEdittext.addTextChangedListener(watcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    // </editor-fold>

    public void reverseTimer(long Seconds, final TextView tv) {
        // Counts down the given seconds plus one extra second, ticking once a second. On finish it
        // shows the like prompt and starts its 15-second timer in the same field, so onDestroy
        // cancels whichever one is running.
        roundTimer = new CountDownTimer(Seconds * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Remaining time is shown as minutes and seconds. For example, 211 seconds gives
                // 211 / 60 = 3 and 211 % 60 = 31, shown as "03:31".
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                tv.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                tv.setText("Completed");
                showLikePopUp();
                popUpTimer(15, tv);
            }
        }.start();
    }

    public void popUpTimer(int Seconds, final TextView tv) {
        // Same countdown as reverseTimer, but it shows the 15 seconds of the like prompt in the
        // popup's own text.
        roundTimer = new CountDownTimer(Seconds * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                popuptimertext.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                // Moves on to the next session and runs InflateINtoLayout on the cached session
                // list with a new clock reading. That run may then reset sessionCount to the
                // session actually running, start a break wait, or end the event.
                sessionCount++;
                try {
                    breakLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                yestick.setVisibility(View.GONE);
                notick.setVisibility(View.GONE);
                InflateINtoLayout(serverSessions);
                popuptimertext.setText("Completed");
            }
        }.start();
    }

    public void showLikePopUp() {
        try {
            hideSoftKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing both ids makes Accpet create new friend record keys for this session's partner.
        myfriendAutoid = "";
        friendAutoId = "";
        breakLayout.setVisibility(View.VISIBLE);
        likebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sessionCount and the partner record are read when the button is tapped, not when
                // it is bound. A tap after the prompt has ended uses the next session's index.
                likedFriend(true, sessionCount, FrndArrayListWithInfo.get(sessionCount));
                yestick.setVisibility(View.VISIBLE);
                notick.setVisibility(View.GONE);
            }
        });
        unlikebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // likedFriend writes nothing for false, so this button only changes which tick is
                // shown.
                likedFriend(false, sessionCount, FrndArrayListWithInfo.get(sessionCount));
                yestick.setVisibility(View.GONE);
                notick.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A dialog that cannot be cancelled and ends the event screen. Both buttons finish the two
     * event detail screens through their static context fields, with exceptions logged when those
     * fields hold no Activity. "View Status" also opens EventMatch for this event.
     */
    public void customAlertfinish() {
        try {
            final Dialog dialog = new Dialog(EventChat.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.customdialogwithtwobutton);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText("Alert");
            TextView msg = (TextView) dialog.findViewById(R.id.msg);
            msg.setText("Event is finish now ");
            Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
            okbtn.setText("OK");
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setText("View Status");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        ((Activity) Admin_MemberEventDetail.context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((Activity) Admin_MemberEventDetail_notification.context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (shukEvent != null) {
                        EventMatch.eventID = shukEvent.getUid();
                        EventMatch.shukEvent = shukEvent;
                        Intent intent = new Intent(EventChat.this, EventMatch.class);
                        startActivity(intent);
                    }
                    finish();
                }
            });
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        ((Activity) Admin_MemberEventDetail.context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((Activity) Admin_MemberEventDetail_notification.context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each user's like is stored in the other member's entry. Liking puts liked=true in the
     * partner's entry; the current user's own entry carries liked=true only when the partner liked
     * first, and in that case the friend records are created. Either way the partner's entry is
     * written back with the flag.
     */
    public void likedFriend(final boolean liked, final int sessionCount, final ShukhUser shukhUser) {
        if (liked) {
            DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
            DatabaseReference referenceTwo = firebaseDatabase.child(Constant.
                    eventChatSessionNode).child(eventID).child("" + sessionCount).child(ChatID);
            Query queryRef = Constant.getFirebaseDatabaseInstance().child(Constant.
                    eventChatSessionNode).child(eventID).child("" + sessionCount).child(ChatID).child(shukhUser.getUid());
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing partner entry gives null here, and the put throws inside the
                    // callback.
                    HashMap<String, Object> partnerEntry = (HashMap<String, Object>) dataSnapshot.getValue();
                    partnerEntry.put("liked", liked);
                    if (liked) {
                        Query queryRefiner = Constant.getFirebaseDatabaseInstance().child(Constant.
                                eventChatSessionNode).child(eventID).child("" + sessionCount).child(ChatID).child(Constant.currentUser.getUid());
                        queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                HashMap<String, Object> myEntry = null;
                                myEntry = (HashMap<String, Object>) dataSnapshot.getValue();
                                try {
                                    // If the own entry is missing, the exception is swallowed and
                                    // neither the like nor the friend records are written.
                                    if (myEntry.get("liked") == Boolean.valueOf(true)) {
                                        // add friend
                                        AcceptFriend(shukhUser);
                                        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                                        // This partner path uses the like's sessionCount
                                        // parameter, which hides the field, so it matches the
                                        // entry that was read above.
                                        DatabaseReference referenceTwo = firebaseDatabase.child(Constant.
                                                eventChatSessionNode).child(eventID).child("" + sessionCount).child(ChatID).child(
                                                FrndArrayListWithInfo.get(sessionCount).getUid());
                                        referenceTwo.setValue(partnerEntry, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void
                                            onComplete(DatabaseError
                                                               databaseError, DatabaseReference databaseReference) {
                                                Log.e("", "" + databaseError);
                                            }
                                        });
                                    } else {
                                        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                                        DatabaseReference referenceTwo = firebaseDatabase.child(Constant.
                                                eventChatSessionNode).child(eventID).child("" + sessionCount).child(ChatID).child(
                                                FrndArrayListWithInfo.get(sessionCount).getUid());
                                        referenceTwo.setValue(partnerEntry, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void
                                            onComplete
                                            (DatabaseError databaseError, DatabaseReference databaseReference) {
                                                Log.e("", "" + databaseError);
                                            }
                                        });
                                    }
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Creates the friendship only when the friend reference from SingleTonClass has no entry whose
     * friendId is the partner's uid, so an existing friendship is not duplicated.
     */
    public void AcceptFriend(final ShukhUser shukhUser) {
        final ArrayList<String> CHKFriendList = new ArrayList<>();
        if (!Constant.isNetworkAvailable(this)) {
            Constant.customAlert(this, getResources().getString(R.string.internet_chk),
                    getResources().getString(R.string.ok),
                    getResources().getString(R.string.alert));
        } else {
            // <editor-fold defaultstate="collapsed" desc="Accept Friend Functionality">
            Query queryRef = SingleTonClass.getFriendReference().orderByChild("friendId").equalTo(shukhUser.getUid());
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    CHKFriendList.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ShukFriend friendNode = postSnapshot.getValue(ShukFriend.class);
                        CHKFriendList.add(friendNode.getFriendId());
                    }
                    if (CHKFriendList.size() == 0) {
                        Accpet(shukhUser);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e("", "" + databaseError.getMessage());
                }
            });
            // </editor-fold>
        }
    }

    /**
     * Writes two mirrored records under friendNode. The first is under the current user and names
     * the partner; after that write succeeds, the second is under the partner and names the
     * current user. Both share one new chatId, so both sides point at the same chat.
     */
    public void Accpet(final ShukhUser shukhUser) {
        final DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        final ShukFriend friend = new ShukFriend();
        friend.setCreatedAt(Constant.getCurrentTime());
        friend.setUpdatedAt(Constant.getCurrentTime());
        final String chatId = firebaseDatabase.child(Constant.friendNode).push().getKey();
        // Reusing a key that is already set makes a repeated call within one prompt overwrite the
        // record instead of adding another.
        if (friendAutoId.length() == 0 || TextUtils.isEmpty(friendAutoId)) {
            friendAutoId = firebaseDatabase.child(Constant.friendNode).push().getKey();
        }
        friend.setFriendName(shukhUser.getFirstName());
        friend.setFriendImageURL(shukhUser.getProfileImage());
        friend.setUid(friendAutoId);
        friend.setUserId(Constant.getCurrentUser().getUid());
        friend.setFriendId(shukhUser.getUid());
        friend.setChatId(chatId);
        friend.setCreatedAt(Constant.getCurrentTime());
        friend.setUpdatedAt(Constant.getCurrentTime());
        DatabaseReference referenceTwo = firebaseDatabase.child(Constant.friendNode).child(friend.getUserId()).child(friendAutoId);
        referenceTwo.setValue(friend, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    if (!friend.getFriendId().equalsIgnoreCase(Constant.currentUser.getUid())) {
                    }
                    ShukFriend friendme = new ShukFriend();
                    friendme.setFriendName(Constant.getCurrentUser().getFirstName());
                    friendme.setFriendImageURL(Constant.getCurrentUser().getProfileImage());
                    if (myfriendAutoid.length() == 0 || TextUtils.isEmpty(myfriendAutoid)) {
                        myfriendAutoid = firebaseDatabase.child(Constant.friendNode).push().getKey();

                    }
                    friendme.setUid(myfriendAutoid);
                    friendme.setUserId(shukhUser.getUid());
                    friendme.setFriendId(Constant.getCurrentUser().getUid());
                    friendme.setChatId(chatId);
                    friendme.setCreatedAt(Constant.getCurrentTime());
                    friendme.setUpdatedAt(Constant.getCurrentTime());
                    DatabaseReference referenceTwo = firebaseDatabase.child(Constant.friendNode).child(friendme.getUserId()).child(myfriendAutoid);
                    referenceTwo.setValue(friendme, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        }
                    });
                }
            }
        });
    }


    // <editor-fold defaultstate="collapsed" desc="CAUSTOM ALERT">
    public void customAlert(Context context, String msgText, String buttonname,
                            String alerttext) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
    // </editor-fold>


    private class getTimeforCheckTheJoinOption extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Stored in milliseconds and converted to seconds only in onPostExecute.
            currentTime = SecureDate.getInstance().getDate().getTime();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A zero or negative time counts as a failed read and ends the screen through
            // customAlert.
            if (currentTime > 0) {
                currentTime = currentTime / 1000;
                if (shukEvent != null) {
                    // Before the scheduled start, a wait is shown. For example, scheduled 5000
                    // with now 4880 waits 120 seconds while the strip fills in.
                    if (currentTime < shukEvent.getScheduledTime()) {
                        eventtimepending.setVisibility(View.VISIBLE);
                        pendingTime(shukEvent.getScheduledTime() - currentTime);
                        setfrndz_LayoutonlyFriendList();
                    } else {
                        setfrndz_Layout();
                    }
                } else {
                    customAlert(EventChat.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok),
                            getResources().getString(R.string.alert));
                }
            } else {
                customAlert(EventChat.this, getResources().getString(R.string.unable_current_time), getResources().getString(R.string.ok),
                        getResources().getString(R.string.alert));
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Waits the given seconds plus one. Every tick locks input again, in case something unlocked
     * it in between. At the end, input is unlocked and the time task runs again to read the
     * session list with a fresh clock.
     */
    public void pendingTime(long Seconds) {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        countDownTimer = new CountDownTimer(Seconds * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                eventtimependingtimertext.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                leavechatbutton.setClickable(false);
                msgEdittext.setEnabled(false);
                btnSend.setClickable(false);
            }

            public void onFinish() {
                leavechatbutton.setClickable(true);
                msgEdittext.setEnabled(true);
                btnSend.setClickable(true);
                eventtimepending.setVisibility(View.GONE);
                new getTimeforCheckTheJoinOption().execute("");
            }
        }.start();
    }

    /**
     * Reads the current user's entry in this session's chat, sets left=true and writes it back.
     * After the write, a notification-only message tells the partner, and the own input is locked.
     */
    public void LeaveChat() {
        try {
            Query queryRefiner = Constant.getFirebaseDatabaseInstance().child(Constant.
                    eventChatSessionNode).child(eventID).child("" + sessionCount).child(ChatID).child(Constant.currentUser.getUid());
            queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    HashMap<String, Object> myEntry = null;
                    try {
                        myEntry = (HashMap<String, Object>) dataSnapshot.getValue();
                        myEntry.put("left", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                        DatabaseReference referenceTwo = firebaseDatabase.child(Constant.
                                eventChatSessionNode).child(eventID).child("" + sessionCount).child(ChatID).child(Constant.currentUser.getUid());
                        referenceTwo.setValue(myEntry, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                String text = Constant.currentUser.getFirstName() + " has left the conversation.";
                                try {
                                    // The notice goes through the normal message path, so the
                                    // partner's unread flag is also set.
                                    sendMessage(text, FrndArrayList.get(sessionCount), true);
                                    msgEdittext.setText("");
                                    leavechatbutton.setClickable(false);
                                    msgEdittext.setEnabled(false);
                                    btnSend.setClickable(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void leavePopUp() {
        final PopupMenu popup = new PopupMenu(EventChat.this, leavechatbutton);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.popupmenu, popup.getMenu());
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // The three checks are not chained, so each tapped item is matched against every id on
            // its own.
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.leave)
                {
                    LeaveChat();
                }if(item.getItemId()==R.id.leaveevent)
                LeaveEvent();
                if(item.getItemId()==R.id.cancel)
                {
                    popup.dismiss();
                }
                return true;
            }
        });

        popup.show(); //showing popup menu
    }

    public void LeaveBYMember() {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        DatabaseReference ShukhUserEventfirebaseDatabase = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());
        DatabaseReference ShukhEventUserfirebaseDatabase = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid()).child(Constant.getCurrentUser().getUid());
        ShukhUserEventfirebaseDatabase.removeValue();
        ShukhEventUserfirebaseDatabase.removeValue();
        EventList.addEvent = true;
        customAlert(EventChat.this, getResources().getString(R.string.successfully_leave), getResources().getString(R.string.ok), getResources().getString(R.string.success));
    }

    /**
     * Marks left=true in two independent places: the user's event record and the event's user
     * record. The two reads and writes run without any order between them. Only the first write's
     * completion sends the notice, locks input, closes the detail screens and finishes this
     * screen.
     */
    public void LeaveEvent() {
        DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
        Query queryRefiner = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid()).child(shukEvent.getUid());
        queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, Object> record = null;
                try {
                    record = (HashMap<String, Object>) dataSnapshot.getValue();
                    record.put("left", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                    DatabaseReference referenceTwo = firebaseDatabase.child(Constant.userEventsNode).child(Constant.getCurrentUser().getUid())
                            .child(shukEvent.getUid());
                    referenceTwo.setValue(record, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            // Sent to the partner of the current session. If the list has no entry
                            // there, the exception is logged and the screen still closes.
                            String text = Constant.currentUser.getFirstName() + " has left the conversation.";
                            try {
                                sendMessage(text, FrndArrayList.get(sessionCount), true);
                                msgEdittext.setText("");
                                leavechatbutton.setClickable(false);
                                msgEdittext.setEnabled(false);
                                btnSend.setClickable(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                ((Activity) Admin_MemberEventDetail.context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                ((Activity) Admin_MemberEventDetail_notification.context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Query queryRefiner1 = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid()).child(Constant.getCurrentUser().getUid());
        queryRefiner1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, Object> record = null;
                try {
                    record = (HashMap<String, Object>) dataSnapshot.getValue();
                    record.put("left", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    DatabaseReference firebaseDatabase = Constant.getFirebaseDatabaseInstance();
                    DatabaseReference referenceTwo = firebaseDatabase.child(Constant.eventUsersNode).child(shukEvent.getUid())
                            .child(Constant.getCurrentUser().getUid());
                    referenceTwo.setValue(record, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Watches the partner's entry in the current session's chat. The live listener is stored so
     * that removeChatListeners takes it off for the next session. The path depends on ChatID and
     * sessionCount, so it is attached only after getChatId.
     */
    public void LeaveChat_listner() {
        if (!Constant.isNetworkAvailable(this)) {
            Constant.customAlert(this, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok),
                    getResources().getString(R.string.alert));
        } else {
            leftQuery = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatSessionNode).child(eventID).
                    child("" + sessionCount).child(ChatID).child(FrndArrayList.get(sessionCount));
            // This listener stays attached until the next session or closing, so the input locks
            // the moment the partner marks themselves as left.
            leftListener = leftQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        HashMap<String, Object> partnerEntry = (HashMap<String, Object>) dataSnapshot.getValue();
                        // An entry without a left value makes the cast throw. The exception is
                        // only logged, and input stays open.
                        boolean left = (boolean) partnerEntry.get("left");
                        if (left) {
                            leavechatbutton.setClickable(false);
                            msgEdittext.setEnabled(false);
                            btnSend.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * One read of the partner's entry at entry time, locking input if the partner has already left
     * this session's chat.
     */
    public void CheckLeftchat() {
        if (!Constant.isNetworkAvailable(this)) {
            Constant.customAlert(this, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok),
                    getResources().getString(R.string.alert));
        } else {
            Query queryRefiner = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatSessionNode).child(eventID).
                    child("" + sessionCount).child(ChatID).child(FrndArrayList.get(sessionCount));
            queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        HashMap<String, Object> partnerEntry = (HashMap<String, Object>) dataSnapshot.getValue();
                        boolean left = (boolean) partnerEntry.get("left");
                        if (left) {
                            leavechatbutton.setClickable(false);
                            msgEdittext.setEnabled(false);
                            btnSend.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * One read of the current user's own entry, so input stays locked for a user who left this
     * chat and then reopened the screen.
     */
    public void CheckLeftchatmycheck() {
        if (!Constant.isNetworkAvailable(this)) {
            Constant.customAlert(this, getResources().getString(R.string.internet_chk), getResources().getString(R.string.ok),
                    getResources().getString(R.string.alert));
        } else {
            Query queryRefiner = Constant.getFirebaseDatabaseInstance().child(Constant.eventChatSessionNode).child(eventID).
                    child("" + sessionCount).child(ChatID).child(Constant.getCurrentUser().getUid());
            queryRefiner.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        HashMap<String, Object> myEntry = (HashMap<String, Object>) dataSnapshot.getValue();
                        boolean left = (boolean) myEntry.get("left");
                        if (left) {
                            leavechatbutton.setClickable(false);
                            msgEdittext.setEnabled(false);
                            btnSend.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Linear scan by uid, ignoring case. Its cost grows with the number of loaded messages, and it
     * runs for every message added.
     */
    public boolean CheckmsgAlready(Shukmessage shukmessage) {
        boolean alreadyShown = false;
        for (int i = 0; i < messages.size(); i++) {
            Shukmessage internal = messages.get(i);
            if (internal.getUid().equalsIgnoreCase(shukmessage.getUid())) {
                alreadyShown = true;
                break;
            }
        }

        return alreadyShown;
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
