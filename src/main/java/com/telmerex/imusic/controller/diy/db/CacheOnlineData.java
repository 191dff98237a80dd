/*
 * Reads and writes rows of the SQLite table cacheonlinedata, whose schema CREATE_SONGLIST_SQL
 * defines and whose column names the constants spell out. The static helpers work on a database
 * the caller opens. insert adds one row from ContentValues and leaves the handle open. select maps
 * matching rows in _id order to CacheOnlineItem objects, and delete removes matching rows; both
 * close the handle in finally. Exceptions inside these helpers are printed and swallowed, so
 * failure shows only in the return value.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.controller.diy.crdiy_0.util.CacheOnlineItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class CacheOnlineData
{
  /**
   * The clause if not exists lets this statement run on every open without failing once the table
   * exists. The short columns get NUMERIC affinity under SQLite's type rules and are read back
   * through getShort. Because name is NOT NULL, an insert lacking it throws.
   */
  public static final String CREATE_SONGLIST_SQL = "create table if not exists cacheonlinedata(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT," + "resid" + " integer," + "restype" + " short," + "flag" + " short," + "name" + " TEXT NOT NULL," + "text2" + " TEXT," + "text3" + " TEXT," + "text4" + " TEXT," + "text5" + " TEXT," + "picurl" + " TEXT," + "iconname1" + " TEXT," + "ISSRCOLL" + " short" + ")";
  public static final String FLAG = "flag";
  public static final String ICONNAME1 = "iconname1";
  public static final String ID = "_id";
  public static final String ISSRCOLL = "ISSRCOLL";
  public static final String NAME = "name";
  public static final String PICURL = "picurl";
  public static final String RESID = "resid";
  public static final String RESTYPE = "restype";
  public static final String TABLE_NAME = "cacheonlinedata";
  public static final String TEXT2 = "text2";
  public static final String TEXT3 = "text3";
  public static final String TEXT4 = "text4";
  public static final String TEXT5 = "text5";
  public static ChangeQuickRedirect changeQuickRedirect;

  public static long insert(SQLiteDatabase db, ContentValues values)
  {
    if (PatchProxy.isSupport(new Object[] { db, values }, null, changeQuickRedirect, true, 15601, new Class[] { SQLiteDatabase.class, ContentValues.class }, Long.TYPE)) {
      return ((Long)PatchProxy.accessDispatch(new Object[] { db, values }, null, changeQuickRedirect, true, 15601, new Class[] { SQLiteDatabase.class, ContentValues.class }, Long.TYPE)).longValue();
    }

    // Stays 0 when insertOrThrow throws, since a successful insert returns the new row id instead.
    long ret = 0L;
    try {
      ret = db.insertOrThrow("cacheonlinedata", null, values);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ret;
  }

  public static List<CacheOnlineItem> select(SQLiteDatabase db, String selection, String[] selectionArgs)
  {
    if (PatchProxy.isSupport(new Object[] { db, selection, selectionArgs }, null, changeQuickRedirect, true, 15602, new Class[] { SQLiteDatabase.class, String.class, String[].class }, List.class)) {
      return (List)PatchProxy.accessDispatch(new Object[] { db, selection, selectionArgs }, null, changeQuickRedirect, true, 15602, new Class[] { SQLiteDatabase.class, String.class, String[].class }, List.class);
    }

    Cursor cursor = null;
    List<CacheOnlineItem> ret = null;
    try {
      // Passing null for the columns selects all of them; ordering by _id returns rows in
      // insertion order for the autoincrement key.
      cursor = db.query("cacheonlinedata", null, selection, selectionArgs, null, null, "_id");
      // An empty result leaves ret null, so callers get null, not an empty list, when nothing
      // matches.
      if (cursor != null && cursor.moveToFirst()) {
        // Only handed out once every row has been read
        List<CacheOnlineItem> items = new ArrayList<CacheOnlineItem>();
        do {
          CacheOnlineItem item = new CacheOnlineItem();
          item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
          item.setResid(cursor.getInt(cursor.getColumnIndexOrThrow("resid")));
          // The short is narrowed to a byte, so stored values outside -128 to 127 wrap; for
          // example, 200 becomes -56.
          item.setRestype((byte) cursor.getShort(cursor.getColumnIndexOrThrow("restype")));
          item.setFlag((byte) cursor.getShort(cursor.getColumnIndexOrThrow("flag")));
          item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
          item.setText2(cursor.getString(cursor.getColumnIndexOrThrow("text2")));
          item.setText3(cursor.getString(cursor.getColumnIndexOrThrow("text3")));
          item.setText4(cursor.getString(cursor.getColumnIndexOrThrow("text4")));
          item.setText5(cursor.getString(cursor.getColumnIndexOrThrow("text5")));
          item.setPicurl(cursor.getString(cursor.getColumnIndexOrThrow("picurl")));
          item.setIconname1(cursor.getString(cursor.getColumnIndexOrThrow("iconname1")));
          item.setIsscroll((byte) cursor.getShort(cursor.getColumnIndexOrThrow("ISSRCOLL")));
          items.add(item);
        } while (cursor.moveToNext());
        ret = items;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      // The caller's database is closed even on success, so each call needs a freshly opened
      // handle.
      db.close();
    }

    return ret;
  }

  /**
   * A null whereClause deletes every row in the table; the handle is closed afterwards whatever
   * happens.
   */
  public static int delete(SQLiteDatabase db, String whereClause, String[] whereArgs)
  {
    if (PatchProxy.isSupport(new Object[] { db, whereClause, whereArgs }, null, changeQuickRedirect, true, 15603, new Class[] { SQLiteDatabase.class, String.class, String[].class }, Integer.TYPE)) {
      return ((Integer)PatchProxy.accessDispatch(new Object[] { db, whereClause, whereArgs }, null, changeQuickRedirect, true, 15603, new Class[] { SQLiteDatabase.class, String.class, String[].class }, Integer.TYPE)).intValue();
    }

    int ret = 0;
    try {
      db.delete("cacheonlinedata", whereClause, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }

    return ret;
  }
}
