/*
 * Keeps one message listener per chat id and turns each message it sees into an app-wide
 * broadcast. getInstance lazily creates one shared instance held in Constant.chatSIngleton.
 * Callers fill chatIds and call startListening, which drops every current listener before
 * attaching one per id. The listeners list records what is attached, and startListeningForChat,
 * stopListeningForChat and indexOfChat all work through it.
 */
package com.TELLAVIA.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.TELLAVIA.custom.CustomActivity;
import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.firebase.Shukmessage;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

public class ChatSIngleton {

    DatabaseReference rootReference = Constant.getFirebaseDatabaseInstance();
    ArrayList<ModelChatInfo> listeners = new ArrayList<>();

    String currentChatId;

    public ArrayList<String> chatIds = new ArrayList<String>();

    public ChatSIngleton() {
        rootReference = Constant.getFirebaseDatabaseInstance();
        listeners = new ArrayList<ModelChatInfo>();
        currentChatId = "";
        chatIds = new ArrayList<String>();
    }

    /**
     * Detaching first means calling this twice never leaves a chat with two listeners, and chats
     * added since the last call are picked up.
     */
    public void startListening() {
        stopListening();
        for (int idx = 0; idx < chatIds.size(); idx++) {
            String chatId = chatIds.get(idx);
            startListeningForChat(chatId);
        }
    }
    public void stopListening() {
        for (int idx = 0; idx < listeners.size(); idx++) {
            ModelChatInfo chatInfo =  listeners.get(idx);
            chatInfo.reference.removeEventListener(chatInfo.listener);
        }
        listeners = new ArrayList<ModelChatInfo>();
    }

    /**
     * A null or empty chatId adds nothing. indexOfChat returns -1 for null, since equalsIgnoreCase
     * is false against null.
     */
    public void startListeningForChat(String chatId) {
        // A chat that already has a listener keeps that one.
        if (indexOfChat(chatId) >= 0) {
            return;
        }
        if (!TextUtils.isEmpty(chatId)) {
            final DatabaseReference ref = rootReference.child(Constant.chatNode).child(chatId).child(Constant.MessagesNode);

            final ModelChatInfo chatInfo = new ModelChatInfo();
            chatInfo.chatId = chatId;
            chatInfo.reference = ref;


            ChildEventListener listener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    if (dataSnapshot.exists()) {
                        try {
                            Shukmessage messageNode = dataSnapshot.getValue(Shukmessage.class);
                            sendFriendNotification(messageNode);
                        } catch (Exception e) {
                            e.printStackTrace();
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
            };

            chatInfo.listener = listener;

            listeners.add(chatInfo);
            // limitToLast(1) makes onChildAdded fire once on attach for the chat's current last
            // message, then for each new message, but not for the whole history.
            ref.limitToLast(1).addChildEventListener(listener);

        }
    }

    /**
     * The friend chat state is updated only for messages from someone other than the current user.
     * A failure there, such as a null current user, is swallowed and the broadcast is still sent.
     * The intent is limited to this app's package and carries the message under messagesend.
     */
    public static void sendFriendNotification(Shukmessage shukmessage) {
        try {
            if (!shukmessage.getSenderId().equalsIgnoreCase(Constant.currentUser.getUid())) {
                ShukFriend.checkAndUpdateHasChatStateForFriend(shukmessage.getSenderId());
            }
        } catch (Exception e) {

        }
        Intent intent = new Intent();
        intent.putExtra("messagesend", shukmessage);
        intent.setAction(Constant.messageNotification);
        intent.setPackage(CustomActivity.context.getPackageName());
        CustomActivity.context.sendBroadcast(intent);
    }

    // Index of the listener registered for chatId, or -1 if there is none
    public int indexOfChat(String chatId) {
        int index = -1;
        for(int idx=0; idx<listeners.size(); idx++) {
            // The comparison ignores case, so ids differing only in letter case count as the same
            // chat, and the first match wins.
            if(listeners.get(idx).chatId.equalsIgnoreCase(chatId)) {
                index = idx;
                break;
            }
        }
        return index;

    }

    public void stopListeningForChat(String chatId) {
        int result = indexOfChat(chatId);
        // startListeningForChat keeps one entry per chat, so this detaches the chat fully.
        if(result >= 0) {
            ModelChatInfo chatInfo = listeners.get(result);
            chatInfo.reference.removeEventListener(chatInfo.listener);
            listeners.remove(result);
        }
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards, until
     * Constant.chatSIngleton is replaced.
     */
    public static ChatSIngleton getInstance() {
        if(Constant.chatSIngleton == null) {
            Constant.chatSIngleton = new ChatSIngleton();
        }
        return Constant.chatSIngleton;
    }
}
