/*
 * Stores and queries event IDs in EventnotificationTable, using the shared helper from
 * NotificationTable, whose onCreate creates that table. Each query or change opens a writable
 * database on first use if open() was not called. close() shuts the helper's connection.
 */
package com.TELLAVIA.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.TELLAVIA.utils.Constant;

public class LocalNotificationID {


    public static final String Row_ID = "Id";
    public static final String Row_userId = "userId";

    private static final String TAG = "DBAdapter";

    private static final String DataBase_Name = Constant.dataBaseName;
    private static final int version = Constant.dataBaseVersion;
    private static Context context;
    private NotificationTable.DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public LocalNotificationID(Context con) {
        this.context = con;
        DBHelper = new NotificationTable.DatabaseHelper(con);
    }

    public LocalNotificationID open() throws Exception {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    // inserting notification
    public long insertNotification(String EventID) {

        // Opening lazily lets callers skip open(); the connection stays in db for later calls.
        if (db == null)
            db = DBHelper.getWritableDatabase();

        ContentValues cv1 = new ContentValues();

        cv1.put(NotificationTable.evenTID, EventID);

        // Returns the new row's id, or -1 if SQLite rejects the insert; SQLite fills in the
        // autoincrement key itself.
        return db.insert("EventnotificationTable", null, cv1);

    }

    // get  ID
    public Cursor getid(String EventID) {
        if (db == null)
            db = DBHelper.getWritableDatabase();
        // The ID is bound as a parameter, so it is matched as text; an empty cursor means the ID
        // was never stored.
        return db.rawQuery("Select * from EventnotificationTable where evenTID = ?", new String[]{EventID});
    }

    public Cursor getall() {


        if (db == null)
            db = DBHelper.getWritableDatabase();
        return db.rawQuery("SELECT * from EventnotificationTable ", null);
    }

    public void DeleteID(String id) throws SQLException {

        if (db == null)
            db = DBHelper.getWritableDatabase();
        db.delete("EventnotificationTable", "evenTID=?", new String[]{id});
    }

    public void DeleteAllID() throws SQLException {
        if (db == null)
            db = DBHelper.getWritableDatabase();
        // No WHERE clause, so every stored event ID is removed.
        db.execSQL("delete from EventnotificationTable");
    }
}
