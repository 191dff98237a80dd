/*
 * Maps the songlist SQLite table: the column constants define its schema, and static helpers
 * insert rows, read matching rows back as resource ids, as a mixed list of ITEM and Song objects,
 * or as a count, and delete rows. Every helper works on a SQLiteDatabase supplied by the caller,
 * and all but insert close it before returning, so the caller must open a new one for the next
 * call. select and selectSize apply the same row filter, so for the same selection and unchanged
 * files the count equals the list length. Errors are caught and logged, giving partial results or
 * fallback values instead of exceptions.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.telmerex.imusic.controller.diy.crdiy_0.util.FileManager;
import com.telmerex.imusic.controller.diy.crdiy_0.util.Song;
import com.telmerex.imusic.controller.diy.tools.ITEM;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单列表表
 *
 */
public class SongListTable {

    /**
     * Checked at the top of every helper: when PatchProxy.isSupport returns true, the arguments go
     * to PatchProxy.accessDispatch and its result is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created by CREATE_SONGLIST_SQL with an autoincrement _id key. name, singer and duration are
     * NOT NULL text, while fileurl may be null. duration is stored as text, and select parses it
     * with Integer.parseInt.
     */
    public static final String TABLE_NAME = "songlist";
    /**
     * 歌曲名称
     */
    public static final String SONG_NAME = "name";
    /**
     * 歌手名称
     */
    public static final String SINGER = "singer";
    /**
     * 主键
     */
    public static final String ID = BaseColumns._ID;
    /**
     * 歌曲资源ID
     */
    public static final String ITEM_RESID = "resid";
    /**
     * 歌曲资源类型
     */
    public static final String ITEM_RESTYPE = "restype";
    /**
     * 资源标志
     */
    public static final String ITEM_FLAG = "flag";
    /**
     * 文件路径
     */
    public static final String SONG_FILEURL = "fileurl";
    /**
     * 文件时长
     */
    public static final String DURATION = "duration";

    /**
     * listkind
     */
    public static final String LISTKIND = "listkind";

    /**
     * playlistid
     */
    public static final String PLAYLISTID = "playlistid";

    /**
     * 创建表SQL
     */
    public static final String CREATE_SONGLIST_SQL = "create table if not exists " + TABLE_NAME
            + "("
            + ID
            + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + ITEM_RESID + " integer default 0,"
            + ITEM_RESTYPE + " short default 0,"
            + ITEM_FLAG + " short default 0,"
            + SONG_NAME + " TEXT NOT NULL,"
            + SINGER + " TEXT NOT NULL,"
            + DURATION + " TEXT NOT NULL,"
            + SONG_FILEURL + " TEXT ,"
            + PLAYLISTID + " integer default 0,"
            + LISTKIND + " integer default 0"
            + ")";

    /**
     * 表插入记录
     */
    public static long insert(SQLiteDatabase db, ContentValues values) {
        if (PatchProxy.isSupport(new Object[]{db,values}, null, changeQuickRedirect, true, 15623, new Class[]{SQLiteDatabase.class,ContentValues.class}, Long.TYPE)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{db,values}, null, changeQuickRedirect, true, 15623, new Class[]{SQLiteDatabase.class,ContentValues.class}, Long.TYPE);
        }
        // Stays 0 when insertOrThrow throws; a successful insert into an AUTOINCREMENT table
        // yields a row id of at least 1, so 0 marks failure. db is left open here, unlike in the
        // other helpers.
        long insertId=0;
        try{
            insertId = db.insertOrThrow(TABLE_NAME, null, values);
        }catch(Exception e){
            e.printStackTrace();
        }
        return insertId;
    }

    /**
     * 查询符合条件记录的资源id
     */
    public static List<Integer> selectForId(SQLiteDatabase db,String selection, String[] selectionArgs) {
        if(PatchProxy.isSupport(new Object[]{db,selection,selectionArgs}, null, changeQuickRedirect, true, 15624, new Class[]{SQLiteDatabase.class,String.class,String[].class}, List.class)){
            return (List<Integer>) PatchProxy.accessDispatch(new Object[]{db,selection,selectionArgs}, null, changeQuickRedirect, true, 15624, new Class[]{SQLiteDatabase.class,String.class,String[].class}, List.class);
        }
        Cursor cursor = null;
        List<Integer> listItems = new ArrayList<Integer>();
        try {
            // There is no order-by, so the ids come in the order SQLite returns them. If an
            // exception occurs partway through, the ids already read stay in the list.
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            // moveToFirst returns false when no row matches, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Song song = new Song();
                    String fileurl = cursor.getString(cursor.getColumnIndexOrThrow(SONG_FILEURL));
                    if (fileurl == null || fileurl.equals("")) {
                        listItems.add(cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_RESID)));
                    } else {
                    		listItems.add(cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_RESID)));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // Closes the caller's database even on success, so the db argument cannot be reused
            // after this call.
            if (db != null)
                db.close();
        }

        return listItems;
    }
    /**
     * 表查询操作
     */
    public static List select(SQLiteDatabase db, String selection, String[] selectionArgs) {
        if(PatchProxy.isSupport(new Object[]{db,selection,selectionArgs}, null, changeQuickRedirect, true, 15625, new Class[]{SQLiteDatabase.class,String.class,String[].class}, List.class)){
            return (List) PatchProxy.accessDispatch(new Object[]{db,selection,selectionArgs}, null, changeQuickRedirect, true, 15625, new Class[]{SQLiteDatabase.class,String.class,String[].class}, List.class);
        }
        Cursor cursor = null;
        List list = new ArrayList();
        try {
            // Rows come back in _id order. The result list holds two element types: ITEM for rows
            // without a file URL, and Song for rows whose file exists.
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, ID);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ITEM song = new ITEM();
                    Song input = new Song();
                    String fileurl = cursor.getString(cursor.getColumnIndexOrThrow(SONG_FILEURL));
                    // A null or empty fileurl keeps only the resource id, type and flag in an
                    // ITEM; name, singer and duration are not read.
                    if (fileurl == null || fileurl.equals("")) {
                        song.recordID = cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_RESID));
                        // restype and flag are narrowed to byte, so values above 127 wrap; for
                        // example, 200 becomes -56.
                        song.recordType = (byte) cursor.getShort(cursor.getColumnIndexOrThrow(ITEM_RESTYPE));
                        song.flag = (byte) cursor.getShort(cursor.getColumnIndexOrThrow(ITEM_FLAG));
                        list.add(song);
                    } else {
                        // Rows whose file is missing are dropped without notice; selectSize uses
                        // the same test, so its count stays in step with this list.
                        if (FileManager.isExists(fileurl)) {
                            input.setResId(cursor.getInt(cursor.getColumnIndexOrThrow(ITEM_RESID)));
                            input.setResType((byte) cursor.getShort(cursor.getColumnIndexOrThrow(ITEM_RESTYPE)));
                            input.setResFlag((byte) cursor.getShort(cursor.getColumnIndexOrThrow(ITEM_FLAG)));
                            input.setFileUrl(fileurl);
                            // The file name is the text after the last '/': "/music/a.mp3" gives
                            // "a.mp3". With no '/', lastIndexOf returns -1 and the start index is
                            // 0, so the whole path is kept.
                            input.setFileName(fileurl.substring(fileurl.lastIndexOf("/") + 1, fileurl.length()));
                            input.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(SINGER)));
                            input.setSongName(cursor.getString(cursor.getColumnIndexOrThrow(SONG_NAME)));
                            // A non-numeric duration throws NumberFormatException. The catch below
                            // then ends the scan, and only the rows already added are returned.
                            input.setDuration(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DURATION))));
                            input.setListkind(cursor.getInt(cursor.getColumnIndexOrThrow(LISTKIND)));
                            input.setPlaylistid(cursor.getInt(cursor.getColumnIndexOrThrow(PLAYLISTID)));
                            list.add(input);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    public static int selectSize(SQLiteDatabase db, String selection, String[] selectionArgs) {
    	if(PatchProxy.isSupport(new Object[]{db,selection,selectionArgs}, null, changeQuickRedirect, true, 15626, new Class[]{SQLiteDatabase.class,String.class,String[].class}, int.class)){
            return (int) PatchProxy.accessDispatch(new Object[]{db,selection,selectionArgs}, null, changeQuickRedirect, true, 15626, new Class[]{SQLiteDatabase.class,String.class,String[].class}, int.class);
        }
        Cursor cursor = null;
        int size = 0;
        try {
            // Rows are counted one at a time because each file-backed row needs a
            // FileManager.isExists check; an SQL count would also include missing files.
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, ID);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String fileurl = cursor.getString(cursor.getColumnIndexOrThrow(SONG_FILEURL));
                    if (fileurl == null || fileurl.equals("")) {
                        size++;
                    } else {
                        if (FileManager.isExists(fileurl)) {
                            size++;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -1 separates a failed query from an empty result of 0. The finally block still
            // closes the cursor and the database before this value is returned.
            return -1;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return size;
    }

    /**
     * 表删除操作
     */
    public static int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
    	if(PatchProxy.isSupport(new Object[]{db,whereClause,whereArgs}, null, changeQuickRedirect, true, 15627, new Class[]{SQLiteDatabase.class,String.class,String[].class}, int.class)){
            return (int) PatchProxy.accessDispatch(new Object[]{db,whereClause,whereArgs}, null, changeQuickRedirect, true, 15627, new Class[]{SQLiteDatabase.class,String.class,String[].class}, int.class);
        }
        // A null or already-closed database returns 0 without touching the table, the same result
        // as deleting nothing.
        if (db == null || !db.isOpen())
            return 0;

        try {
            // A null whereClause removes every row in songlist.
            int num = db.delete(TABLE_NAME, whereClause, whereArgs);
            System.out.println("00XX" + num);
            return num;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the return inside the try, so the database is closed on success and on
            // failure alike.
            db.close();
        }
        return 0;
    }

}
