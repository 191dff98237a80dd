package com.telmerex.imusic.controller.diy.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Keeps the last phone call state seen while recording, so a change can be told from it. */
public class SqliteUtil extends SQLiteOpenHelper {
    private static final String TABLE = "call_state";

    public SqliteUtil(Context context) {
        super(context, "diy_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, state INTEGER NOT NULL)");
        db.execSQL("INSERT INTO " + TABLE + " (id, state) VALUES (1, 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getOldState() {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"state"}, "id = ?", new String[]{"1"}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void updateState(int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{"1"});
    }
}
