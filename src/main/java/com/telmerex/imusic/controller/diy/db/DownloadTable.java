/*
 * Maps rows of the "download" SQLite table to and from DownloadData objects through static helpers
 * that take an already open SQLiteDatabase. IMusicDataBase.onCreate runs CREATE_SONGLIST_SQL to
 * create the table. insert writes caller-built ContentValues keyed by the column constants, while
 * select, downloadSize, update and delete filter with a caller-supplied where clause and
 * arguments. Every helper except insert closes the database it was given in its finally block, so
 * a caller needs a fresh SQLiteDatabase for each of those calls. Each method first offers its call
 * to PatchProxy and returns the patched result when a patch is present.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.controller.diy.crdiy_0.util.DownloadData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Download : 数据库表操作 </br>
 */
public class DownloadTable {
    /**
     * Patch hook passed to every PatchProxy check below; nothing here assigns it, so it stays null
     * unless set from outside.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    static final String TABLE_NAME = "download";

    /**
     * Column names; callers use them as ContentValues keys for insert and update and inside
     * selection strings, and select reads each one back by name.
     */
    public static final String ID = "_id";
    public static final String RESID = "resid";
    public static final String RESTYPE = "restype";
    public static final String RESFLAG = "resflag";
    public static final String SONGNAME = "songname";
    public static final String SINGER = "singer";
    public static final String DOWNLOADURL = "downloadurl";
    public static final String FORMAT = "format";
    public static final String DOWNLOADEDSIZE = "downloadedsize";
    public static final String TOTALSIZE = "totalsize";
    public static final String STATUS = "status";

    /**
     * Built once at class load as "create table if not exists download(_id INTEGER DEFAULT '1' NOT
     * NULL PRIMARY KEY AUTOINCREMENT,resid integer,...,status short)". Because of "if not exists",
     * running it again changes nothing. The four TEXT columns are NOT NULL, so an insert missing
     * any of them fails. "short" is not a SQLite type name, so those columns get NUMERIC affinity.
     */
    public static final String CREATE_SONGLIST_SQL = new StringBuilder().append("create table if not exists ").append(TABLE_NAME).append("(")
            .append(ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT").append(",")
            .append(RESID + " integer").append(",")
            .append(RESTYPE + " short").append(",")
            .append(RESFLAG + " short").append(",")
            .append(SONGNAME + " TEXT NOT NULL").append(",")
            .append(SINGER + " TEXT NOT NULL").append(",")
            .append(DOWNLOADURL + " TEXT NOT NULL").append(",")
            .append(FORMAT + " TEXT NOT NULL").append(",")
            .append(DOWNLOADEDSIZE + " integer").append(",")
            .append(TOTALSIZE + " integer").append(",")
            .append(STATUS + " short").append(")").toString();


    /**
     * 添加下载记录
     *
     * @param db
     * @param values
     * @return id
     */
    public static long insert(SQLiteDatabase db, ContentValues values) {
        // When a patch is installed, the patched body runs and the code below is skipped.
        if (PatchProxy.isSupport(new Object[]{db, values}, null, changeQuickRedirect, true, 15611, new Class[]{SQLiteDatabase.class, ContentValues.class}, Long.TYPE)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{db, values}, null, changeQuickRedirect, true, 15611, new Class[]{SQLiteDatabase.class, ContentValues.class}, Long.TYPE);
        }
        // insertOrThrow throws on a constraint failure, such as a missing songname, instead of
        // returning -1. The catch turns that into a return of 0, so 0 marks failure. The database
        // is left open here.
        try {
            return db.insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取下载列表
     *
     * @param db
     * @param selection
     * @param selectionArgs
     * @return
     */
    public static List<DownloadData> select(SQLiteDatabase db, String selection, String[] selectionArgs) {
        if (PatchProxy.isSupport(new Object[]{db, selection, selectionArgs}, null, changeQuickRedirect, true, 15612, new Class[]{SQLiteDatabase.class, String.class, String[].class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{db, selection, selectionArgs}, null, changeQuickRedirect, true, 15612, new Class[]{SQLiteDatabase.class, String.class, String[].class}, List.class);
        }
        Cursor cursor = null;
        List<DownloadData> data = null;
        try {
            // Passing null for the columns fetches every column, and ordering by _id desc lists
            // the newest row first.
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, ID + " desc");
            // moveToFirst is false on an empty result, so when no rows match, data stays null
            // instead of becoming an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                data = new ArrayList<DownloadData>();
                do {
                    DownloadData bean = new DownloadData();
                    bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                    bean.setResid(cursor.getInt(cursor.getColumnIndexOrThrow(RESID)));
                    // The stored short is narrowed to byte, so values outside -128..127 wrap: a
                    // stored 200 reads back as -56.
                    bean.setRestype((byte) cursor.getShort(cursor.getColumnIndexOrThrow(RESTYPE)));
                    bean.setFlag((byte) cursor.getShort(cursor.getColumnIndexOrThrow(RESFLAG)));
                    bean.setSongname(cursor.getString(cursor.getColumnIndexOrThrow(SONGNAME)));
                    bean.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(SINGER)));
                    bean.setDownloadurl(cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOADURL)));
                    bean.setFormat(cursor.getString(cursor.getColumnIndexOrThrow(FORMAT)));
                    bean.setDownloadedsize(cursor.getInt(cursor.getColumnIndexOrThrow(DOWNLOADEDSIZE)));
                    bean.setTotalsize(cursor.getInt(cursor.getColumnIndexOrThrow(TOTALSIZE)));
                    bean.setStatus((byte) cursor.getShort(cursor.getColumnIndexOrThrow(STATUS)));
                    data.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Any failure, including a missing column reported by getColumnIndexOrThrow, discards
            // the rows already read and returns null.
            ex.printStackTrace();
            data = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closes the caller's database even after a successful read; the list is complete by
            // this point.
            db.close();
        }
        return data;
    }

    /**
     * 获取下载记录数
     *
     * @param db
     * @param selection
     * @param selectionArgs
     * @return
     */
    public static int downloadSize(SQLiteDatabase db, String selection, String[] selectionArgs) {
        if (PatchProxy.isSupport(new Object[]{db, selection, selectionArgs}, null, changeQuickRedirect, true, 15613, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{db, selection, selectionArgs}, null, changeQuickRedirect, true, 15613, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Integer.TYPE);
        }
        Cursor cursor = null;
        try {
            // Counts rows by loading the full matching result; a null selection counts the whole
            // table.
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            // getCount runs before the finally block closes the cursor and database. A return of
            // -1 means the query gave no cursor or an exception was caught.
            return cursor != null ? cursor.getCount() : -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return -1;
    }

    /**
     * 更新下载记录
     *
     * @param db
     * @param values
     * @param whereClause
     * @param whereArgs
     */
    public static void update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
        if (PatchProxy.isSupport(new Object[]{db, values, whereClause, whereArgs}, null, changeQuickRedirect, true, 15614, new Class[]{SQLiteDatabase.class, ContentValues.class, String.class, String[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db, values, whereClause, whereArgs}, null, changeQuickRedirect, true, 15614, new Class[]{SQLiteDatabase.class, ContentValues.class, String.class, String[].class}, Void.TYPE);
            return;
        }
        try {
            // The number of updated rows is discarded and a failure is only printed, so the caller
            // cannot tell whether anything changed.
            db.update(TABLE_NAME, values, whereClause, whereArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 删除下载记录
     *
     * @param db
     * @param whereClause
     * @param whereArgs
     */
    public static void delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        if (PatchProxy.isSupport(new Object[]{db, whereClause, whereArgs}, null, changeQuickRedirect, true, 15615, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db, whereClause, whereArgs}, null, changeQuickRedirect, true, 15615, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Void.TYPE);
            return;
        }
        try {
            // A null whereClause deletes every row of the table, and the deleted count is not
            // returned.
            db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }
}
