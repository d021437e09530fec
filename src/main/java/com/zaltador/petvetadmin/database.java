package com.zaltador.petvetadmin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the logged-in account in row "1" of the login table. The constructor only keeps the
 * context, so activities can build it in their field initialisers.
 */
public class database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "petvetadmin.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LOGIN = "login";

    public database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (id TEXT PRIMARY KEY, logId TEXT, name TEXT, email TEXT, city TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    /**
     * Stores the account the server returned as row "1", replacing any earlier login.
     */
    public void addLogin(String logId, String name, String email, String city, String type) {
        ContentValues values = new ContentValues();
        values.put("id", "1");
        values.put("logId", logId);
        values.put("name", name);
        values.put("email", email);
        values.put("city", city);
        values.put("type", type);
        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict(TABLE_LOGIN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public boolean rowIdExists(String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_LOGIN + " WHERE id = ?", new String[]{id});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * Returns row "1" under the keys logId, name, email, city and type; empty when nobody is
     * logged in.
     */
    public HashMap<String, String> getlogin() {
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT logId, name, email, city, type FROM " + TABLE_LOGIN + " WHERE id = ?", new String[]{"1"});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                user.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        cursor.close();
        db.close();
        return user;
    }
}
