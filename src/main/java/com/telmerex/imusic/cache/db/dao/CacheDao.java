/*
 * Maps CacheEntity objects to rows of the cache table for the DBBase machinery. It supplies the
 * table schema and name, converts entities to ContentValues for writes and to a where-clause for
 * lookups, and fills entities back from cursors. Inserts get a creation time stamped when the
 * caller left it unset.
 */
package com.telmerex.imusic.cache.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.cache.db.DBBase;
import com.telmerex.imusic.cache.db.entity.CacheEntity;

public class CacheDao extends DBBase<CacheEntity> {
    public CacheDao(Context context) {
        super(context);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName() + "(" +
                "id integer primary key autoincrement," +
                "cacheKey text," +
                "cacheValue text," +
                "cacheValueSize integer," +
                "cacheVerifyCheck text," +
                "cacheTime integer," +
                "lastUsedTime integer," +
                "totalUsedTimes integer," +
                "deadline integer);");
    }

    @Override
    public String[] getColumns() {
        return new String[]{"id", "cacheKey", "cacheValue", "cacheValueSize", "cacheVerifyCheck", "cacheTime", "lastUsedTime",
                "totalUsedTimes", "deadline"};
    }

    @Override
    public boolean insert(CacheEntity entity) {
        // Only an unset time is stamped, in epoch milliseconds; a cacheTime set by the caller is
        // kept.
        if (entity.cacheTime==null) {
            entity.cacheTime=System.currentTimeMillis();
        }

        return super.insert(entity);
    }

    @Override
    public ContentValues entityToContentValues(CacheEntity entity) {
        ContentValues contentValues = new ContentValues();
        if (entity == null)
            return null;

        // Zero or negative ids, including the default -1, are left out so the autoincrement column
        // assigns one.
        if (entity.id > 0)
            contentValues.put("id", entity.id);

        // A text field that isHaveSQLInject flags is silently omitted rather than rejected, so the
        // row is still written without it.
        if (!isHaveSQLInject(entity.cacheKey)) {
            contentValues.put("cacheKey", entity.cacheKey);
        }
        if (!isHaveSQLInject(entity.cacheValue)) {
            contentValues.put("cacheValue", entity.cacheValue);
        }
        // Null Long fields are stored as SQL NULL.
        contentValues.put("cacheValueSize", entity.cacheValueSize);
        if (!isHaveSQLInject(entity.cacheVerifyCheck)) {
            contentValues.put("cacheVerifyCheck", entity.cacheVerifyCheck);
        }

        contentValues.put("cacheTime", entity.cacheTime);
        contentValues.put("lastUsedTime", entity.lastUsedTime);
        contentValues.put("totalUsedTimes", entity.totalUsedTimes);
        contentValues.put("deadline", entity.deadline);

        return contentValues;
    }

    @Override
    public String entityToSelection(CacheEntity entity) {

        String selection = "";

        if (entity == null) {
            Log.d("ModuleDao", "convert entity to selection return null,there is a lack of necessary parameters");
            return selection;
        }

        // Builds an and-joined clause; for id 5 and key abc the result is id=5 and cacheKey="abc".
        if (entity.id > 0)
            selection += "id=" + entity.id + " and ";

        // The key is inlined in double quotes, so only keys passing isHaveSQLInject are used; an
        // empty or flagged key adds no condition.
        if (!TextUtils.isEmpty(entity.cacheKey)&&!isHaveSQLInject(entity.cacheKey))
            selection += "cacheKey=\"" + entity.cacheKey + "\" and ";

        // With no usable id or key, id=-1 is used, which no autoincremented row has, so the clause
        // matches nothing.
        if (TextUtils.isEmpty(selection))
            selection += "id=-1 ";

        // Trims the trailing joiner left after the last condition.
        if (selection.endsWith(" and "))
            selection = selection.substring(0, selection.length() - " and ".length());
        return selection;
    }

    @Override
    public CacheEntity cursorToEntity(Cursor cursor, CacheEntity entity) {
        // Fills the passed entity in place when one is given, else a new one; the cursor must
        // contain every listed column.
        if (entity == null) {
            entity = new CacheEntity();
        }
        entity.id = cursor.getInt(cursor.getColumnIndex("id"));
        entity.cacheKey=cursor.getString(cursor.getColumnIndex("cacheKey"));
        entity.cacheValue=cursor.getString(cursor.getColumnIndex("cacheValue"));
        entity.cacheValueSize=cursor.getLong(cursor.getColumnIndex("cacheValueSize"));
        entity.cacheVerifyCheck=cursor.getString(cursor.getColumnIndex("cacheVerifyCheck"));
        entity.cacheTime=cursor.getLong(cursor.getColumnIndex("cacheTime"));
        entity.lastUsedTime=cursor.getLong(cursor.getColumnIndex("lastUsedTime"));
        entity.totalUsedTimes=cursor.getLong(cursor.getColumnIndex("totalUsedTimes"));
        entity.deadline=cursor.getLong(cursor.getColumnIndex("deadline"));

        return entity;
    }

    @Override
    public String getTableName() {
        return "cache";
    }

    @Override
    public int getTableVersion() {
        return 0;
    }
}
