/*
 * Defines the app's SQLite schema and gives access to its notification and friend tables. The
 * nested DatabaseHelper, which MatchTable and LocalNotificationID also construct, creates four
 * tables on first open: notificationTable, matchTable, Friend and EventnotificationTable. An
 * instance must call open() before any query, since db is only assigned there. Notification rows
 * are addressed by a sender and receiver pair. Friend rows are addressed by uid, and
 * insertORupdateFriend chooses between insert and update.
 */
package com.TELLAVIA.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.TELLAVIA.firebase.ShukFriend;
import com.TELLAVIA.utils.Constant;

public class NotificationTable {
    public static final String evenTID = "evenTID";
    public static final String notificationTable = "notificationTable";
    public static final String Row_ID = "notificationId";
    public static final String Row_userId = "userId";
    public static final String Row_senderId = "senderId";
    public static final String Row_reciverId = "receiverId";
    public static final String Row_senderImageUrl = "senderImageUrl";
    public static final String Row_reciverImageUrl = "reciverImageUrl";
    public static final String Row_senderName = "senderName";
    public static final String Row_reciverName = "reciverName";
    public static final String Row_type = "type";
    public static final String Row_message = "message";
    public static final String Row_status = "status";
    public static final String Row_updatedAt = "updatedAt";
    public static final String Row_createdAt = "createdAt";
    /**
     * Its key column takes the notificationId name, and evenTID holds the event ID as text.
     */
    private static final String eventTableCreate = "create table EventnotificationTable ( "
            + Row_ID + ""
            + " integer primary key autoincrement , " + evenTID + " text);";
    /**
     * userId is the one column declared not null, so an insert with a null userId fails and insert
     * returns -1.
     */
    private static final String notificationTableCreate = "create table notificationTable ( "
            + Row_ID + ""
            + " integer primary key autoincrement , " + Row_userId + " text not null , " + Row_senderId + " text , "
            + Row_reciverId + " text , " + "senderImageUrl" + " text , " + Row_reciverImageUrl + " text , " + Row_senderName + " text , "
            + Row_reciverName + " text , " + Row_type + " integer , " + Row_message + " text , " + Row_status + " integer , "
            + Row_updatedAt + " text , " + Row_createdAt + " text);";

    /**
     * Column names here are literals matching the constants in MatchTable, which reads and writes
     * this table.
     */
    private static final String matchtableCreate = "create table matchTable"
            + "(Id integer primary key autoincrement"
            + " , userId text not null "
            + " , senderId text "
            + " ,receiverId text "
            + " , status integer "
            + " , updatedAt text "
            + " , createdAt text "
            + " , notificationId text"
            + ");";
    //// friend Table

    private static final String uid = "uid";
    private static final String createdAt = "createdAt";
    private static final String updatedAt = "updatedAt";
    private static final String userId = "userId";
    private static final String friendId = "friendId";
    private static final String friendName = "friendName";
    private static final String friendImageURL = "friendImageURL";
    private static final String chatId = "chatId";
    private static final String hasChat = "hasChat";

    /**
     * uid is the primary key, so a second insert with the same uid fails; insertORupdateFriend
     * checks first. The declared type long contains no INT, so under SQLite's affinity rules
     * createdAt and updatedAt get NUMERIC affinity.
     */
    private static final String FriendtableCreate = "create table Friend(uid text primary key, " + createdAt + " long " + " , " + updatedAt + " long "
            + " , " + userId + " text "
            + " , " + friendId + " text "
            + " , " + friendName + " text "
            + " , " + friendImageURL + " text "
            + " , " + chatId + " text "
            + " , " + hasChat + " integer"
            + ");";
    private static final String TAG = "DBAdapter";
    private static final String DataBase_Name = Constant.dataBaseName;
    private static final int version = Constant.dataBaseVersion;
    /**
     * DBHelper is static, so each new NotificationTable replaces the helper that every instance
     * then uses in open() and close().
     */
    private static DatabaseHelper DBHelper;
    private static Context context;
    private SQLiteDatabase db;

    public NotificationTable(Context con) {
        this.context = con;
        DBHelper = new DatabaseHelper(con);
    }

    public NotificationTable open() throws Exception {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    // inserting notification
    public long insertNotification(String userId, String senderId, String reciverId, String senderImageUrl, String reciverImageUrl, String senderName, String reciverName, int type, String message, int status, String updatedAt, String createdAt) {
        ContentValues cv1 = new ContentValues();
        cv1.put(Row_userId, userId);
        cv1.put(Row_senderId, senderId);
        cv1.put(Row_reciverId, reciverId);
        cv1.put(Row_senderImageUrl, senderImageUrl);
        cv1.put(Row_reciverImageUrl, reciverImageUrl);
        cv1.put(Row_senderName, senderName);
        cv1.put(Row_reciverName, reciverName);
        cv1.put(Row_type, type);
        cv1.put(Row_message, message);
        cv1.put(Row_status, status);
        cv1.put(Row_updatedAt, updatedAt);
        cv1.put(Row_createdAt, createdAt);

        // Returns the new notificationId, or -1 when SQLite rejects the row.
        return db.insert(notificationTable, null, cv1);
    }

    // display all notifications
    public Cursor getAllnotifications() {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery("select * from " + notificationTable, null);
    }

    // deleting the notification rows of one sender/receiver pair
    public int deleteNotification(String sender_id, String reciver_id) {
        // Returns the number of rows removed; 0 when the pair has none.
        return db.delete(notificationTable, Row_senderId + " = ? and " + Row_reciverId + " = ?",
                new String[]{sender_id, reciver_id});
    }

    public Cursor getCount(String sender_id, String reciver_id) {

        // Returns the pair's rows; their number is the cursor's getCount().
        return db.rawQuery("Select * from " +
                        notificationTable + " where " +
                        Row_senderId + " = ? and " +
                        Row_reciverId + " = ?",
                new String[]{sender_id, reciver_id});
    }

    public long updateMatch(String userId, String senderId, String reciverId, String senderImageUrl, String reciverImageUrl, String senderName, String reciverName, int type, String message, int status, String updatedAt, String createdAt) {

        String[] args = {senderId, reciverId};
        ContentValues cv1 = new ContentValues();
        cv1.put(Row_userId, userId);
        cv1.put(Row_senderId, senderId);
        cv1.put(Row_reciverId, reciverId);
        cv1.put(Row_senderImageUrl, senderImageUrl);
        cv1.put(Row_reciverImageUrl, reciverImageUrl);
        cv1.put(Row_senderName, senderName);
        cv1.put(Row_reciverName, reciverName);
        cv1.put(Row_type, type);
        cv1.put(Row_message, message);
        cv1.put(Row_status, status);
        cv1.put(Row_updatedAt, updatedAt);
        cv1.put(Row_createdAt, createdAt);
        // Overwrites all columns except notificationId on every notificationTable row for the pair
        // and returns the number of rows changed, 0 when the pair has none.
        return db.update(notificationTable, cv1, Row_senderId + "=? and " + Row_reciverId + "=?", args);
    }

    public void insertORupdateFriend(ShukFriend shukFriend) {

        // The lookup by uid decides the path: if a row exists, the friend is updated in place;
        // otherwise a new row is inserted, so this method never gives one uid two rows.
        Cursor mCursor = db.rawQuery("Select * from Friend where uid = ? ",
                new String[]{shukFriend.getUid()});
        if (mCursor.getCount() > 0) {
            updateFriend(shukFriend);
        } else {
            insertFriend(shukFriend);
        }
        // Closed after the write, since only its count was needed.
        mCursor.close();
    }

    public long updateFriend(ShukFriend friend) {
        String[] args = {friend.getUid()};
        ContentValues cv1 = new ContentValues();
        cv1.put(createdAt, friend.getCreatedAt());
        cv1.put(updatedAt, friend.getUpdatedAt());
        cv1.put(userId, friend.getUserId());
        cv1.put(friendId, friend.getFriendId());
        cv1.put(friendName, friend.getFriendName());
        cv1.put(friendImageURL, friend.getFriendImageURL());
        cv1.put(chatId, friend.getChatId());
        // SQLite has no boolean type, so hasChat is stored as 1 for true and 0 for false.
        if (friend.isHasChat()) {
            cv1.put(hasChat, 1);
        } else {
            cv1.put(hasChat, 0);
        }


        // uid is not in the values, so the key stays; the result is the number of rows changed, at
        // most 1 because uid is the primary key.
        return db.update("Friend", cv1, "uid = ?", args);
    }

    public long insertFriend(ShukFriend friend) {
        String[] args = {friend.getUid()};
        ContentValues cv1 = new ContentValues();
        // uid is set here because this text primary key is not generated by SQLite and must come
        // from the friend object.
        cv1.put(uid, friend.getUid());
        cv1.put(createdAt, friend.getCreatedAt());
        cv1.put(updatedAt, friend.getUpdatedAt());
        cv1.put(userId, friend.getUserId());
        cv1.put(friendId, friend.getFriendId());
        cv1.put(friendName, friend.getFriendName());
        cv1.put(friendImageURL, friend.getFriendImageURL());
        cv1.put(chatId, friend.getChatId());
        if (friend.isHasChat()) {
            cv1.put(hasChat, 1);
        } else {
            cv1.put(hasChat, 0);
        }
        db.insert("Friend", null, cv1);
        return 0;
    }

    public Cursor getAllFriends(String user_id) {
        // Filters by the owning userId, so a caller gets only that user's friends; the caller must
        // close the cursor.
        return db.rawQuery("select * from " + "Friend" + " where " + userId + " = ? ", new String[]{user_id});
    }

    public Cursor deleteFriend() {
        // A DELETE with no WHERE clause removes every Friend row, for all users.
        Cursor rt = db.rawQuery("DELETE FROM Friend", null);
        // The statement runs when the cursor is first read.
        rt.moveToFirst();
        return rt;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Database name and version come from Constant; a version above the stored one makes
         * SQLiteOpenHelper call onUpgrade on the next open.
         */
        DatabaseHelper(Context context) {
            super(context, DataBase_Name, null, version);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file does not yet exist; every table the wrapper
            // classes use is created here.
            db.execSQL(notificationTableCreate);
            db.execSQL(matchtableCreate);
            db.execSQL(FriendtableCreate);
            db.execSQL(eventTableCreate);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading dataBase from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            try {
                // Only notificationTable and EventnotificationTable are dropped, so their rows are
                // lost, while matchTable and Friend keep theirs.
                db.execSQL("Drop TABLE IF EXISTS " + notificationTable);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("Drop TABLE IF EXISTS EventnotificationTable");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                db.execSQL(notificationTableCreate);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // matchTable and Friend still exist at this point, so these two creates throw; each
            // step has its own try, so a failure does not stop the later ones.
            try {
                db.execSQL(matchtableCreate);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(FriendtableCreate);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(eventTableCreate);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // onCreate's first statement recreates notificationTable, which now exists, so it
            // throws and is caught here, and the rest of onCreate is skipped.
            try {
                onCreate(db);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }
}
