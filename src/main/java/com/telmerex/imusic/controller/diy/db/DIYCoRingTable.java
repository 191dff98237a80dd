/*
 * Manages the SQLite table DIYCoRing defined by CREATE_DIYCORING_SQL, holding one row per
 * DIYCoRing record. Rows can be inserted from ready ContentValues on a caller's database. They can
 * also be inserted from a DIYCoRing or its separate fields, in which case the helper opens its own
 * database through IMusicDataBase. queryDBAll returns every row newest first, queryCountAll counts
 * rows, and update and delete apply a where clause. Each method closes the database it works on in
 * a finally block, so passed-in handles are unusable afterwards. Exceptions raised inside the try
 * blocks are printed rather than thrown.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class DIYCoRingTable
{
  public static final String BEGIN = "begin";
  /**
   * name, time and resurl are NOT NULL, so an insert missing any of them throws and the insert
   * helpers return -1. fileSize is declared TEXT, so the int put by insert is stored as text and
   * converted back by getInt in queryDBAll.
   */
  public static final String CREATE_DIYCORING_SQL = "create table if not exists DIYCoRing(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,time TEXT NOT NULL,resurl TEXT NOT NULL,resid INTEGER DEFAULT 0,begin INTEGER DEFAULT 0,end INTEGER DEFAULT 0,setring INTEGER DEFAULT 0,setcoring INTEGER DEFAULT 0,reserveData BLOB,ringStyle INTEGER DEFAULT 0,wavLoc TEXT,md5 TEXT,fileSize TEXT,uploadFile TEXT)";
  public static final String DIYTIME = "time";
  public static final String END = "end";
  public static final String FILESIZE = "fileSize";
  public static final String ID = "_id";
  public static final String MD5 = "md5";
  public static final String NAME = "name";
  public static final String RESERVEDATA = "reserveData";
  public static final String RESID = "resid";
  public static final String RESURL = "resurl";
  public static final String RINGSTYLE = "ringStyle";
  public static final String SETCORING = "setcoring";
  public static final String SETRING = "setring";
  public static final String TABLE_NAME = "DIYCoRing";
  public static final String UPLOADFILE = "uploadFile";
  public static final String WAVLOC = "wavLoc";
  public static ChangeQuickRedirect changeQuickRedirect;

  public static long insert(SQLiteDatabase db, ContentValues values)
  {
    if (PatchProxy.isSupport(new Object[] { db, values }, null, changeQuickRedirect, true, 15604, new Class[] { SQLiteDatabase.class, ContentValues.class }, Long.TYPE)) {
      return ((Long)PatchProxy.accessDispatch(new Object[] { db, values }, null, changeQuickRedirect, true, 15604, new Class[] { SQLiteDatabase.class, ContentValues.class }, Long.TYPE)).longValue();
    }

    try
    {
      // The finally block closes db after the row id is computed but before it reaches the caller.
      return db.insertOrThrow("DIYCoRing", null, values);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }

    // Reached only when insertOrThrow threw.
    return -1L;
  }

  public static long insert(Context context, DIYCoRing diyCoRing)
  {
    if (PatchProxy.isSupport(new Object[] { context, diyCoRing }, null, changeQuickRedirect, true, 15605, new Class[] { Context.class, DIYCoRing.class }, Long.TYPE)) {
      return ((Long)PatchProxy.accessDispatch(new Object[] { context, diyCoRing }, null, changeQuickRedirect, true, 15605, new Class[] { Context.class, DIYCoRing.class }, Long.TYPE)).longValue();
    }

    // Copies each field into the long overload in column order; that overload opens and closes its
    // own database.
    return insert(context, diyCoRing.name, diyCoRing.time, diyCoRing.resurl, diyCoRing.resid, diyCoRing.begin, diyCoRing.end, diyCoRing.setring, diyCoRing.setcoring, diyCoRing.reseverData, diyCoRing.ringStyle, diyCoRing.wavLoc, diyCoRing.MD5, diyCoRing.fileSize, diyCoRing.uploadFile);
  }

  public static long insert(Context context, String name, String time, String resurl, int resid, int begin, int end, int setring, int setcoring, byte[] reserveData, int ringStyle, String wavLoc, String MD5, int fileSize, String uploadFile)
  {
    if (PatchProxy.isSupport(new Object[] { context, name, time, resurl, new Integer(resid), new Integer(begin), new Integer(end), new Integer(setring), new Integer(setcoring), reserveData, new Integer(ringStyle), wavLoc, MD5, new Integer(fileSize), uploadFile }, null, changeQuickRedirect, true, 15606, new Class[] { Context.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, byte[].class, Integer.TYPE, String.class, String.class, Integer.TYPE, String.class }, Long.TYPE)) {
      return ((Long)PatchProxy.accessDispatch(new Object[] { context, name, time, resurl, new Integer(resid), new Integer(begin), new Integer(end), new Integer(setring), new Integer(setcoring), reserveData, new Integer(ringStyle), wavLoc, MD5, new Integer(fileSize), uploadFile }, null, changeQuickRedirect, true, 15606, new Class[] { Context.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, byte[].class, Integer.TYPE, String.class, String.class, Integer.TYPE, String.class }, Long.TYPE)).longValue();
    }

    ContentValues values = new ContentValues();
    // A new IMusicDataBase helper and writable handle are created on every call and released in
    // finally.
    SQLiteDatabase db = new IMusicDataBase(context).getWritableDatabase();
    try
    {
      values.put("name", name);
      values.put("time", time);
      values.put("resurl", resurl);
      // ContentValues.put has typed overloads, so the ints are boxed as Integer to match the
      // INTEGER columns.
      values.put("resid", Integer.valueOf(resid));
      values.put("begin", Integer.valueOf(begin));
      values.put("end", Integer.valueOf(end));
      values.put("setring", Integer.valueOf(setring));
      values.put("setcoring", Integer.valueOf(setcoring));
      values.put("reserveData", reserveData);
      values.put("ringStyle", Integer.valueOf(ringStyle));
      values.put("wavLoc", wavLoc);
      values.put("md5", MD5);
      values.put("fileSize", Integer.valueOf(fileSize));
      values.put("uploadFile", uploadFile);
      return db.insertOrThrow("DIYCoRing", null, values);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }

    return -1L;
  }

  public static ArrayList<DIYCoRing> queryDBAll(Context context)
  {
    if (PatchProxy.isSupport(new Object[] { context }, null, changeQuickRedirect, true, 15607, new Class[] { Context.class }, ArrayList.class)) {
      return (ArrayList)PatchProxy.accessDispatch(new Object[] { context }, null, changeQuickRedirect, true, 15607, new Class[] { Context.class }, ArrayList.class);
    }

    Cursor cursor = null;
    SQLiteDatabase db = new IMusicDataBase(context).getWritableDatabase();
    // Starts empty and is returned as is on an empty table or an error, so the result is never
    // null.
    ArrayList listall = new ArrayList();
    try {
      // The order of this column list fixes the indices read below: 0 is name, 8 is reserveData
      // and 13 is uploadFile. Reordering it means renumbering every getter.
      cursor = db.rawQuery("SELECT name,time,resurl,resid,begin,end,setring,setcoring,reserveData,ringStyle,wavLoc,md5,fileSize,uploadFile FROM DIYCoRing", null);
      if (cursor != null) {
        // Walk the rows backwards so the newest entries come first
        cursor.moveToLast();
        // The row count, not the result of moveToPrevious, bounds the loop. With 3 rows it reads
        // positions 2, 1, then 0; with none, moveToLast fails and the loop is skipped.
        int cursorCount = cursor.getCount();
        for (int i = 0; i < cursorCount; i++) {
          DIYCoRing diyCoRing = new DIYCoRing();
          diyCoRing.name = cursor.getString(0);
          diyCoRing.time = cursor.getString(1);
          diyCoRing.resurl = cursor.getString(2);
          diyCoRing.resid = cursor.getInt(3);
          diyCoRing.begin = cursor.getInt(4);
          diyCoRing.end = cursor.getInt(5);
          diyCoRing.setring = cursor.getInt(6);
          diyCoRing.setcoring = cursor.getInt(7);
          // The reserveData BLOB column feeds the field spelled reseverData.
          diyCoRing.reseverData = cursor.getBlob(8);
          diyCoRing.ringStyle = cursor.getInt(9);
          diyCoRing.wavLoc = cursor.getString(10);
          diyCoRing.MD5 = cursor.getString(11);
          diyCoRing.fileSize = cursor.getInt(12);
          diyCoRing.uploadFile = cursor.getString(13);

          listall.add(diyCoRing);
          cursor.moveToPrevious();
        }
        cursor.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } finally {
      db.close();
    }
    return listall;
  }

  /**
   * Like the other helpers, this one closes the cursor and the database when done.
   */
  public static int queryCountAll(Context context) { Cursor cursor = null;
    if (PatchProxy.isSupport(new Object[] { context }, null, changeQuickRedirect, true, 15608, new Class[] { Context.class }, Integer.TYPE)) {
      return ((Integer)PatchProxy.accessDispatch(new Object[] { context }, null, changeQuickRedirect, true, 15608, new Class[] { Context.class }, Integer.TYPE)).intValue();
    }

    SQLiteDatabase db = new IMusicDataBase(context).getWritableDatabase();
    // Remains 0 when the query throws, so 0 covers both an empty table and a failure.
    int count = 0;
    try {
      cursor = db.rawQuery("SELECT count(*) FROM DIYCoRing", null);
      // count(*) yields a single row holding the number of records
      if (cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      db.close();
    }

    return count; }

  /**
   * Applies values to rows matching whereClause, or to all rows when it is null; the number of
   * rows changed is discarded and db is closed afterwards.
   */
  public static void update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs)
  {
    if (PatchProxy.isSupport(new Object[] { db, values, whereClause, whereArgs }, null, changeQuickRedirect, true, 15609, new Class[] { SQLiteDatabase.class, ContentValues.class, String.class, String[].class }, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[] { db, values, whereClause, whereArgs }, null, changeQuickRedirect, true, 15609, new Class[] { SQLiteDatabase.class, ContentValues.class, String.class, String[].class }, Void.TYPE);

      // The redirected call has already run, so the local body must not run as well.
      return;
    }
    try
    {
      db.update("DIYCoRing", values, whereClause, whereArgs);
      // Returning inside try still runs finally, so db is closed on success and on failure alike.
      return;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }
  }

  /**
   * Deletes matching rows, or all rows when whereClause is null, and logs the count of deleted
   * rows at info level under the tag 123 before closing db.
   */
  public static void delete(SQLiteDatabase db, String whereClause, String[] whereArgs)
  {
    if (PatchProxy.isSupport(new Object[] { db, whereClause, whereArgs }, null, changeQuickRedirect, true, 15610, new Class[] { SQLiteDatabase.class, String.class, String[].class }, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[] { db, whereClause, whereArgs }, null, changeQuickRedirect, true, 15610, new Class[] { SQLiteDatabase.class, String.class, String[].class }, Void.TYPE);

      return;
    }
    try
    {
      Log.i("123", "" + db.delete("DIYCoRing", whereClause, whereArgs));
      return;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }
  }
}
