/*
 * Reads and writes match rows, keyed by a sender and receiver pair, in matchTable of the database
 * whose schema NotificationTable.DatabaseHelper creates. open() must run before any query or
 * change, since db is only assigned there. insertMatch and updateMatch turn any exception,
 * including one from a null db, into a return of 0. The other methods let such exceptions reach
 * the caller. getCount returns a pair's rows, which a caller can count before choosing insertMatch
 * or updateMatch.
 */
package com.TELLAVIA.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TELLAVIA.utils.Constant;

public class MatchTable {


    public static final String matchTable = "matchTable";

    public static final String Row_ID = "Id";
    public static final String Row_userId = "userId";
    public static final String Row_senderId = "senderId";
    public static final String Row_reciverId = "receiverId";
    public static final String Row_status = "status";
    public static final String Row_updatedAt = "updatedAt";
    public static final String Row_createdAt = "createdAt";
    public static final String Row_notificationId = "notificationId";

    private static final String TAG = "DBAdapter";

    private static final String DataBase_Name = Constant.dataBaseName;
    private static final int version = Constant.dataBaseVersion;
    private static Context context;
    private NotificationTable.DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public MatchTable(Context con) {
        this.context = con;
        DBHelper = new NotificationTable.DatabaseHelper(con);
    }

    public MatchTable open() throws Exception {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    // inserting match
    public long insertMatch(String userId, String senderId, String reciverId,
                            int status, String updatedAt, String createdAt, String notificationId) {
        try {
            ContentValues cv1 = new ContentValues();
            cv1.put(Row_userId, userId);
            cv1.put(Row_senderId, senderId);
            cv1.put(Row_reciverId, reciverId);
            cv1.put(Row_status, status);
            cv1.put(Row_updatedAt, updatedAt);
            cv1.put(Row_createdAt, createdAt);
            cv1.put(Row_notificationId, notificationId);

            // db.insert returns the new Id, or -1 if SQLite rejects the row; since Id is
            // autoincrement and starts at 1, a return of 0 can only come from the catch below.
            return db.insert(matchTable, null, cv1);
        } catch (Exception w) {

        }
        return 0;
    }

    // display all matches
    public Cursor getAllMatch(String senderId) {
        // Selects every column of all rows whose senderId equals the argument; the caller owns the
        // returned cursor and must close it.
        return db.rawQuery("select * from " + matchTable + " where " + Row_senderId + " = ? ", new String[]{senderId});
    }
    public Cursor getAllreciverId(String senderId) {
        // Returns only the receiverId column for the sender's rows, one entry per row, so a
        // receiver listed twice appears twice.
        return db.rawQuery("select " + Row_reciverId + " from " + matchTable + " where " + Row_senderId + " = ? ", new String[]{senderId});
    }

    // deleting the match rows of one sender/receiver pair
    public int deleteMatch(String sender_id, String reciver_id) {
        // Returns how many rows were removed, 0 when the pair has none.
        return db.delete(matchTable, Row_senderId + " = ? and " + Row_reciverId + " = ?",
                new String[]{sender_id, reciver_id});
    }

    /**
     * Returns the pair's rows themselves; their number comes from the cursor's getCount(), and the
     * caller must close it.
     */
    public Cursor getCount(String sender_id, String reciver_id) {

        return db.rawQuery("Select * from " +
                        matchTable + " where " +
                        Row_senderId + " = ? and " +
                        Row_reciverId + " = ?",
                new String[]{sender_id, reciver_id});
    }

    public long updateMatch(String userId, String senderId, String reciverId,
                            int status, String updatedAt, String createdAt, String notificationId) {

        try {
            String[] args = {senderId, reciverId};
            ContentValues cv1 = new ContentValues();
            cv1.put(Row_userId, userId);
            cv1.put(Row_senderId, senderId);
            cv1.put(Row_reciverId, reciverId);
            cv1.put(Row_status, status);
            cv1.put(Row_updatedAt, updatedAt);
            cv1.put(Row_createdAt, createdAt);
            cv1.put(Row_notificationId, notificationId);
            // Overwrites every column, senderId and receiverId included, on all rows for the pair
            // and returns how many rows changed; a pair with no row gives 0, the same value as a
            // caught exception.
            return db.update(matchTable, cv1, Row_senderId + "=? and " + " " + Row_reciverId + "=?", args);
        } catch (Exception w) {

        }
        return 0;
    }
}
