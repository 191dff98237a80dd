/*
 * Opens the app's SQLite database and defines its schema. On first open, onCreate creates the
 * playlist, download, cacheonlinedata, songlist and DIYCoRing tables, taking the first two
 * statements from PlayListTable and DownloadTable. SQLiteOpenHelper compares the stored version
 * with the one it was given and calls onUpgrade when the stored one is lower; here that only adds
 * the newer DIYCoRing columns. The Context-only constructor fixes the file name to DATABASE and
 * the version to VERSION.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class IMusicDataBase extends SQLiteOpenHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * File name and schema version, used only by the Context-only constructor; the other
     * constructors take both from the caller.
     */
    public static final String DATABASE = "New_IMusicGenera.db";
    public static final int VERSION = 5;
    private static final String TAG = "IMusic_Client";

    /**
     * 实例化
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public IMusicDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public IMusicDataBase(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * Raising VERSION above 5 makes existing installs run onUpgrade with their stored version.
     */
    public IMusicDataBase(Context context) {
        this(context, DATABASE, VERSION);
        Log.e(TAG, "IMusicDataBase()...");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (PatchProxy.isSupport(new Object[]{db}, this, changeQuickRedirect, false, 15616, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, changeQuickRedirect, false, 15616, new Class[]{SQLiteDatabase.class}, Void.TYPE);
            return;
        }
        // Each statement uses "if not exists", so running onCreate on a database that already has
        // some of these tables creates only the missing ones.
        db.execSQL(PlayListTable.CREATE_PLAYLIST_SQL);
        db.execSQL(DownloadTable.CREATE_SONGLIST_SQL);
        db.execSQL("create table if not exists cacheonlinedata(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,resid integer,restype short,flag short,name TEXT NOT NULL,text2 TEXT,text3 TEXT,text4 TEXT,text5 TEXT,picurl TEXT,iconname1 TEXT,ISSRCOLL short)");
        db.execSQL("create table if not exists songlist(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,resid integer default 0,restype short default 0,flag short default 0,name TEXT NOT NULL,singer TEXT NOT NULL,duration TEXT NOT NULL,fileurl TEXT ,playlistid integer default 0,listkind integer default 0)");
        // This DIYCoRing definition already includes ringStyle, wavLoc, md5, fileSize and
        // uploadFile, so a new install never reaches the ALTER TABLE steps in onUpgrade.
        db.execSQL("create table if not exists DIYCoRing(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,time TEXT NOT NULL,resurl TEXT NOT NULL,resid INTEGER DEFAULT 0,begin INTEGER DEFAULT 0,end INTEGER DEFAULT 0,setring INTEGER DEFAULT 0,setcoring INTEGER DEFAULT 0,reserveData BLOB,ringStyle INTEGER DEFAULT 0,wavLoc TEXT,md5 TEXT,fileSize TEXT,uploadFile TEXT)");
        Log.e(TAG, "IMusicDataBase onCreate()...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (PatchProxy.isSupport(new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, this, changeQuickRedirect, false, 15617, new Class[]{SQLiteDatabase.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, this, changeQuickRedirect, false, 15617, new Class[]{SQLiteDatabase.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Log.e(TAG, "IMusicDataBase onUpgrade()...");
        // Only databases older than version 5 get the five columns; ALTER TABLE ADD COLUMN fails
        // if a column already exists. Columns added this way have no default, so existing rows
        // hold NULL there, whereas a freshly created table defaults ringStyle to 0.
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE DIYCoRing ADD COLUMN ringStyle INTEGER");
            db.execSQL("ALTER TABLE DIYCoRing ADD COLUMN wavLoc TEXT");
            db.execSQL("ALTER TABLE DIYCoRing ADD COLUMN md5 TEXT");
            db.execSQL("ALTER TABLE DIYCoRing ADD COLUMN fileSize TEXT");
            db.execSQL("ALTER TABLE DIYCoRing ADD COLUMN uploadFile TEXT");
        }
    }

    /**
     * 插入默认数据
     */
    private void insertCacheInitData(SQLiteDatabase db) {
        if (PatchProxy.isSupport(new Object[]{db}, this, changeQuickRedirect, false, 15618, new Class[]{SQLiteDatabase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{db}, this, changeQuickRedirect, false, 15618, new Class[]{SQLiteDatabase.class}, Void.TYPE);
            return;
        }
        // One ContentValues object is reused: the second block overwrites every key set by the
        // first, so both rows carry the same columns. "text3" gets the integer 5, which SQLite
        // stores in its TEXT column as the text "5".
        ContentValues values = new ContentValues();
        values.put("resid", 96185);
        values.put("restype", 5);
        values.put("flag", 1);
        values.put("name", "去年今日");
        values.put("text2", "李晓杰");
        values.put("text3", 5);
        values.put("text4", "年度最佳金曲");
        values.put("ISSRCOLL", 0);
        CacheOnlineData.insert(db, values);

        values.put("resid", 67250);
        values.put("restype", 5);
        values.put("flag", 1);
        values.put("name", "小酒窝");
        values.put("text2", "林俊杰");
        values.put("text3", 5);
        values.put("text4", "最受欢迎流行歌曲");
        values.put("ISSRCOLL", 0);
        CacheOnlineData.insert(db, values);
    }
}
