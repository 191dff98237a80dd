/*
 * Wraps Android's SQLiteOpenHelper for one DBBase table. onCreate builds nothing, so the table is
 * made on demand: initTable looks it up in sqlite_master and, if it is absent, asks the DBBase to
 * create it on a writable database. Each lookup opens and closes its own database handle.
 */
package com.telmerex.imusic.cache.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    private DBBase dbBase;

    public DatabaseHelper(Context context, String name, DBBase dbBase,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.dbBase = dbBase;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades rebuild nothing, since onCreate is empty; tables come only from initTable.
        onCreate(db);
    }

    public void initTable() {
        ensureTable(dbBase.getTableName(), dbBase.getTableVersion());
    }

    /**
     * 确保表存在
     */
    private void ensureTable(String tableName, int tableVersion) {
        // Checks the DBBase's own table name; any failure during creation is printed and
        // swallowed, leaving the table absent.
        if (tableExists(dbBase.getTableName()) == false) {
            try {
                dbBase.createTable(getWritableDatabase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 确定数据表是否存在
     */
    private boolean tableExists(String tableName) {
        if (tableName == null)
            return false;

        // Stays false on a null name, on any exception, or when the count is zero.
        boolean tableExists = false;
        Cursor c = null;
        SQLiteDatabase db = null;

        try {
            // Closes any handle already open before reopening, so the query runs on a fresh
            // readable database.
            db = getReadableDatabase();
            if (db.isOpen()) {
                db.close();
            }
            db = getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            c = db.rawQuery(sql, new String[]{tableName.trim()});
            if (c.moveToNext()) {
                int count = c.getInt(0);
                if (count > 0) {
                    tableExists = true;
                }
            }

        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
        return tableExists;
    }
}
