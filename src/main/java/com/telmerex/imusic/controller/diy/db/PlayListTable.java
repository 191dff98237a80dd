/*
 * Reads and writes the "playlist" table, which holds only an autoincrement _id and a non-null
 * name, mapping rows to PlayList objects through static helpers that take an open SQLiteDatabase.
 * IMusicDataBase.onCreate runs CREATE_PLAYLIST_SQL to create the table. select, update and delete
 * close the database they are given in finally, while insert leaves it open, so each closing call
 * needs its own fresh handle. Failures are caught and printed, and the caller sees them only
 * through the return values described on each method.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.controller.diy.crdiy_0.util.PlayList;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayList : 数据库表操作 </br>
 */
public class PlayListTable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TABLE_NAME = "playlist";

    public static final String ID = "_id";
    public static final String NAME = "name";

    /**
     * Resolves to "create table if not exists playlist(_id INTEGER DEFAULT '1' NOT NULL PRIMARY
     * KEY AUTOINCREMENT,name TEXT NOT NULL)".
     */
    public static final String CREATE_PLAYLIST_SQL = new StringBuilder().append("create table if not exists ").append(TABLE_NAME).append("(")
            .append(ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT").append(",")
            .append(NAME + " TEXT NOT NULL").append(")").toString();


    /**
     * 新建歌单
     *
     * @param db
     * @param name
     * @return id
     */
    public static long insert(SQLiteDatabase db, String name) {
        if (PatchProxy.isSupport(new Object[]{db, name}, null, changeQuickRedirect, true, 15619, new Class[]{SQLiteDatabase.class, String.class}, Long.TYPE)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{db, name}, null, changeQuickRedirect, true, 15619, new Class[]{SQLiteDatabase.class, String.class}, Long.TYPE);
        }
        try {
            ContentValues values = new ContentValues();
            // A null name is stored as an empty string because the name column is NOT NULL;
            // without this the insert would throw.
            values.put(NAME, name == null ? "" : name);
            // Returns the new row's _id; a caught failure returns -1.
            return db.insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取歌单列表
     *
     * @param db
     * @param selection
     * @param selectionArgs
     * @return
     */
    public static List<PlayList> select(SQLiteDatabase db, String selection, String[] selectionArgs) {
        if (PatchProxy.isSupport(new Object[]{db, selection, selectionArgs}, null, changeQuickRedirect, true, 15620, new Class[]{SQLiteDatabase.class, String.class, String[].class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{db, selection, selectionArgs}, null, changeQuickRedirect, true, 15620, new Class[]{SQLiteDatabase.class, String.class, String[].class}, List.class);
        }
        Cursor cursor = null;
        // The list starts empty, so no matching rows returns an empty list while an exception
        // returns null. DownloadTable.select, by contrast, returns null in both cases.
        List<PlayList> data = new ArrayList<PlayList>();
        try {
            // Reads only _id and name, ordered by _id ascending, so playlists come back in
            // creation order.
            cursor = db.query(TABLE_NAME, new String[]{ID, NAME}, selection, selectionArgs, null, null, ID);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PlayList bean = new PlayList();
                    bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                    bean.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
                    data.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return data;
    }

    /**
     * 更新歌单
     *
     * @param db
     * @param name
     * @param selection
     * @param selectionArgs
     */
    public static void update(SQLiteDatabase db, String name, String selection, String[] selectionArgs) {
        if (PatchProxy.isSupport(new Object[]{db, name, selection, selectionArgs}, null, changeQuickRedirect, true, 15621, new Class[]{SQLiteDatabase.class, String.class, String.class, String[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db, name, selection, selectionArgs}, null, changeQuickRedirect, true, 15621, new Class[]{SQLiteDatabase.class, String.class, String.class, String[].class}, Void.TYPE);
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // A null name is not replaced here: the NOT NULL constraint makes the update fail, and
            // the catch only prints the error.
            values.put(NAME, name);
            db.update(TABLE_NAME, values, selection, selectionArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 删除歌单
     *
     * @param db
     * @param whereClause
     * @param whereArgs
     */
    public static int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        if (PatchProxy.isSupport(new Object[]{db, whereClause, whereArgs}, null, changeQuickRedirect, true, 15622, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{db, whereClause, whereArgs}, null, changeQuickRedirect, true, 15622, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Integer.TYPE);
        }
        try {
            // Returns the number of deleted rows, computed before finally closes the database. A
            // failure returns 0, the same as deleting nothing. A null whereClause removes every
            // playlist.
            return db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        return 0;
    }
}
