/*
 * Opens the IMusicGeneral.db database through SQLiteOpenHelper and manages its WapCommend table of
 * recommended entries, each with a display name, hint, URL, integer type and download URL.
 * onCreate builds the table, and onUpgrade drops and rebuilds it, discarding existing rows. Each
 * data method takes its own handle from the helper, does one insert, read or delete, and closes
 * the handle in finally, so the calls can be made in any order. select turns rows into
 * WapCommendVO holders. Errors are logged and give fallback values rather than exceptions.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Wap推荐应用表
 *
 */
public class WapCommendTable extends SQLiteOpenHelper {

    /**
     * Checked at the top of onCreate, onUpgrade and each data method: when PatchProxy.isSupport
     * returns true, accessDispatch runs instead of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String DATABASE = "IMusicGeneral.db";
    private static final String TABLE_NAME = "WapCommend";
    /**
     * There is no primary key or unique constraint, so the same showname can be stored many times.
     * type is the only column that accepts null.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS WapCommend (showname text not null,hint text not null,url text not null,type integer,downurl text not null)";
    /** 应用名称 */
    public static final String SHOWNAME = "showname";
    /** 应用提示 */
    public static final String HINT = "hint";
    /** 应用URL */
    public static final String URL = "url";
    /** 应用类型 */
    public static final String TYPE = "type";
    /** 应用下载URL */
    public static final String DOWNURL = "downurl";

    /**
     * Passed to SQLiteOpenHelper by the one-argument constructor; raising it makes onUpgrade drop
     * the table the next time the database is opened.
     */
    private static final int VERSION = 1;

    /**
     * Lets the caller choose the file name and version. onCreate and onUpgrade still act on the
     * WapCommend table in whatever file is opened.
     */
    public WapCommendTable(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public WapCommendTable(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	if(PatchProxy.isSupport(new Object[]{db}, this, changeQuickRedirect, false, 15628, new Class[]{SQLiteDatabase.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{db}, this, changeQuickRedirect, false, 15628, new Class[]{SQLiteDatabase.class}, void.class);
        } else {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	if(PatchProxy.isSupport(new Object[]{db,oldVersion,newVersion}, this, changeQuickRedirect, false, 15629, new Class[]{SQLiteDatabase.class,int.class,int.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{db,oldVersion,newVersion}, this, changeQuickRedirect, false, 15629, new Class[]{SQLiteDatabase.class,int.class,int.class}, void.class);
        } else {
            // No rows are migrated, and the table comes back empty whatever oldVersion was.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * 插入一条推荐应用记录
     */
    public long insert(String showname,String hint,String url,int type,String downurl) {
    	if(PatchProxy.isSupport(new Object[]{showname,hint,url,type,downurl}, this, changeQuickRedirect, false, 15630, new Class[]{String.class,String.class,String.class,int.class,String.class}, long.class)){
            return (long) PatchProxy.accessDispatch(new Object[]{showname,hint,url,type,downurl}, this, changeQuickRedirect, false, 15630, new Class[]{String.class,String.class,String.class,int.class,String.class}, long.class);
        }
        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // returning 0.
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // Nulls become empty strings because these four columns are NOT NULL; a null here
            // would make the insert fail.
            values.put(SHOWNAME, showname==null?"":showname);
            values.put(HINT, hint==null?"":hint);
            values.put(URL, url==null?"":url);
            values.put(TYPE, type);
            values.put(DOWNURL, downurl==null?"":downurl);
            // db.insert returns -1 on a failed insert instead of throwing, so 0 below comes back
            // only when something else inside the try throws.
            long insertId = db.insert(TABLE_NAME, null, values);
            return insertId;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
        	db.close();
        }
        return 0l;
    }


    /**
     * 查询表数据
     *
     */
    public List<WapCommendVO> select() {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15631, new Class[0], List.class)){
            return (List<WapCommendVO>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15631, new Class[0], List.class);
        }
        Cursor c = null;
        // Opened before the try; the finally block closes it on every path, including the null
        // return.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        try {
            List<WapCommendVO> list = new ArrayList<WapCommendVO>();
            c = sqLiteDatabase.query(TABLE_NAME, new String[]{SHOWNAME,HINT,URL,TYPE,DOWNURL}, null, null, null, null, null);
            // An empty table gives an empty list, but an exception gives null, so callers must
            // handle both results.
            if (c != null && c.getCount()>0) {
                // The cursor starts before the first row, so calling moveToNext alone visits every
                // row. Row order is not specified because no order-by is given.
                while (c.moveToNext()) {
                    String  showname   =   c.getString(c.getColumnIndexOrThrow(SHOWNAME));
                    String  hint       =   c.getString(c.getColumnIndexOrThrow(HINT));
                    String  url        =   c.getString(c.getColumnIndexOrThrow(URL));
                    int  	type       =   c.getInt(c.getColumnIndexOrThrow(TYPE));
                    String  downurl    =   c.getString(c.getColumnIndexOrThrow(DOWNURL));
                    // WapCommendVO is an inner class, so this WapCommendTable instance is needed
                    // to create it.
                    WapCommendVO commendVO = new WapCommendVO();
                    commendVO.setShowName(showname);
                    commendVO.setHint(hint);
                    commendVO.setUrl(url);
                    commendVO.setType(type);
                    commendVO.setDownUrl(downurl);
                    list.add(commendVO);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null)
                c.close();
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }


    /**
     * 按应用名称删除记录
     */
    public void deleteByshowName(String showname) {
    	if(PatchProxy.isSupport(new Object[]{showname}, this, changeQuickRedirect, false, 15632, new Class[]{String.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{showname}, this, changeQuickRedirect, false, 15632, new Class[]{String.class}, void.class);
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Exact, case-sensitive match through a bound argument; every row with that name is
            // removed, duplicates included.
            String selection = SHOWNAME + "=?";
            String[] selectionArgs = new String[]{showname};
            db.delete(TABLE_NAME, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15633, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15633, new Class[0], void.class);
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            // A null where clause removes every row but keeps the table.
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Wap推荐应用信息
     * 
     */
    public class WapCommendVO {
        /**
         * Plain holder filled by select; it stores values as read, with no checks.
         */
        private String showName;
        private String hint;
        private String url;
        private int    type;
        private String downUrl;

        public String getHint() {
            return hint;
        }
        public void setHint(String hint) {
            this.hint = hint;
        }
        public String getShowName() {
            return showName;
        }
        public void setShowName(String showName) {
            this.showName = showName;
        }
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getDownUrl() {
            return downUrl;
        }
        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }
    }
}
