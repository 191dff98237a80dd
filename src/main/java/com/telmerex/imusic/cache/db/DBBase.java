/*
 * Generic base for DAOs that keep one entity type in one table of the shared "cache" SQLite
 * database. A subclass supplies the table name, the columns, and conversions between entity,
 * ContentValues, Cursor and a selection string that picks out the entity's row. Every read and
 * write runs under one static lock. Each public operation hands tempDB to a private worker, which
 * uses that handle when set and otherwise opens its own from DatabaseHelper and closes it
 * afterwards. save checks for a matching row, then updates or inserts, and insert reloads the
 * entity to confirm a positive id.
 */
package com.telmerex.imusic.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DBBase<T extends EntityBase> {

    /**
     * Passed to every PatchProxy call below; when a patch reports the call as supported, the
     * method returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "DBBase_Cache";
    /**
     * Every subclass passes this same name to DatabaseHelper, so all their tables share one
     * database.
     */
    public static final String DB_NAME = "cache";//cache
    public static final int DB_VERSION = 1;//数据库格式的版本
    public abstract void createTable(SQLiteDatabase db);//创建表格
    public abstract ContentValues entityToContentValues(T entity);//将Entity转换成ContentValues，以做存储
    public abstract T cursorToEntity(Cursor cursor, T entity);//将Cursor转换成Entity，封装数据
    /**
     * The selection must match exactly the entity's own row, because refresh, save, update and
     * delete(entity) all use it as the WHERE clause with no selection arguments.
     */
    public abstract String entityToSelection(T entity);//将entity转换DB查询时的条件
    public abstract String getTableName();//获取对应表格的名字
    public abstract String[] getColumns();//获取表格的字段
    public abstract  int getTableVersion();//获取表格格式的版本
    /**
     * Static, so a single monitor serializes database work across every instance of every
     * subclass; workers that call each other while holding it re-enter it, since Java monitors are
     * reentrant.
     */
    private static final Byte lock = 0;//锁，所有DB操作都在此同步
    private DatabaseHelper databaseHelper;
    public Context context;

    public DBBase(Context context) {
        super();
        this.context = context;
        // The helper receives this DAO, and initTable runs under the shared lock so table setup
        // does not interleave with other threads' queries.
        this.databaseHelper = new DatabaseHelper(context, DB_NAME, this, null, DB_VERSION);//初始化
        synchronized (lock) {
            databaseHelper.initTable();//初始化定义表格
        }
    }

    /**
     * When non-null, each public operation except refreshEntity hands this handle to its worker,
     * and the workers never close a handle they were given.
     */
    private SQLiteDatabase tempDB = null;
    /**
     * 设置一个临时的DB，之后的DB操作都使用它且不会关闭它
     * 注意：一定要及时clearTempDB
     */
    public void setTempDB(SQLiteDatabase tempDB) {
        // From here the caller owns the handle; operations keep using it until clearTempDB closes
        // it.
        this.tempDB = tempDB;
    }

    /**
     * 关闭并清除临时的DB
     */
    public void clearTempDB() {
        // Returns at once when no temp handle is set, so repeated calls are harmless.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6099, new Class[0], Void.TYPE).isSupported || this.tempDB == null) {
            return;
        }
        // A failing close is only printed; the field is cleared either way, so later operations
        // fall back to opening their own database.
        try {
            this.tempDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.tempDB = null;
    }

    public void deleteTable(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 6100, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Acts on the handle passed in, not on tempDB or the helper.
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    /**
     * 获取一个可以写入的数据库
     */
    private SQLiteDatabase getWritableDb() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6101, new Class[0], SQLiteDatabase.class);
        if (proxyResult.isSupported) {
            return (SQLiteDatabase) proxyResult.result;
        }
        // Recreates and initialises the helper when the field is null, the same way the
        // constructor does.
        if (this.databaseHelper == null) {
            this.databaseHelper = new DatabaseHelper(this.context, DB_NAME, this, null, DB_VERSION);
            this.databaseHelper.initTable();
        }
        return this.databaseHelper.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDb() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6102, new Class[0], SQLiteDatabase.class);
        if (proxyResult.isSupported) {
            return (SQLiteDatabase) proxyResult.result;
        }
        if (this.databaseHelper == null) {
            this.databaseHelper = new DatabaseHelper(this.context, DB_NAME, this, null, DB_VERSION);
            this.databaseHelper.initTable();
        }
        return this.databaseHelper.getReadableDatabase();
    }

    /**
     * 刷新数据源，entity为传入的对象，调用该方法后会重新读取一次数据库，封装赋值给传入的entity
     */
    public boolean refreshEntity(T entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 6103, new Class[]{EntityBase.class}, Boolean.TYPE);
        // Passes null rather than tempDB, so a refresh always opens and closes its own readable
        // database.
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : loadEntity(null, entity);
    }

    private boolean loadEntity(SQLiteDatabase sqLiteDatabase, T entity) {
        boolean success = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, entity}, this, changeQuickRedirect, false, 6104, new Class[]{SQLiteDatabase.class, EntityBase.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            synchronized (lock) {
                SQLiteDatabase writableDb;
                // Uses the given handle or opens a readable one; only a handle opened here is
                // closed at the end.
                if (sqLiteDatabase == null) {
                    writableDb = getReadableDb();//获取可读取的数据库
                } else {
                    writableDb = sqLiteDatabase;
                }
                Cursor cursor = writableDb.query(getTableName(), getColumns(), entityToSelection(entity), null, null, null, null);//查询数据
                // Only the first matching row is copied into the caller's entity and further rows
                // are ignored; with no row the entity is left untouched and false is returned.
                if (cursor.moveToFirst()) {
                    cursorToEntity(cursor, entity);//转换数据
                    success = true;
                }
                cursor.close();//关闭
                if (sqLiteDatabase == null) {
                    writableDb.close();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so callers only see the boolean.
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 获取某条数据，property：需要设置查询的条件属性字段，value：对应属性的值
     */
    @SuppressWarnings( {"unchecked"})
    public T getEntity(String property, Object value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{property, value}, this, changeQuickRedirect, false, 6105, new Class[]{String.class, Object.class}, EntityBase.class);
        // A String value that matches the keyword pattern, such as "select x", returns null
        // without any query; any other value goes to findEntity with tempDB.
        return proxyResult.isSupported ? (T) proxyResult.result : ((value instanceof String) && isHaveSQLInject((String) value)) ? null : findEntity(this.tempDB, property, value);
    }

    @SuppressWarnings( {"unchecked"})
    private T findEntity(SQLiteDatabase sqLiteDatabase, String property, Object value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, property, value}, this, changeQuickRedirect, false, 6106, new Class[]{SQLiteDatabase.class, String.class, Object.class}, EntityBase.class);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        // A null property gives null before any condition is built.
        if(property==null){
            return null;
        }
        String condition = null;
        // For example, property name with value ab"c gives name="ab""c", and id with 5 gives id=5;
        // any other type, null included, leaves condition null, so the query has no WHERE clause
        // and the table's first row comes back.
        if (value instanceof String) {
            // 转义双引号，避免值中的引号破坏查询条件
            condition = property + "=\"" + ((String) value).replace("\"", "\"\"") + "\"";
        } else if (value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
            condition = property + "=" + value;
        }
        List<T> res = queryEntities(sqLiteDatabase, condition, null);
        // With several matches, the first row in the order SQLite returns them wins, because no
        // orderby is given.
        if (res.size() > 0) {
            return res.get(0);
        } else {
            Log.i(TAG, "there is't a module, property:" + property + " value:" + value);
            return null;
        }
    }

    /**
     * 通过where和orderby做条件查询
     */
    @SuppressWarnings( {"unchecked"})
    public List<T> query(String where, String orderby) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{where, orderby}, this, changeQuickRedirect, false, 6107, new Class[]{String.class, String.class}, List.class);
        // A where clause matching the keyword pattern gives null rather than an empty list, so
        // callers must check for null; otherwise the query runs against tempDB.
        return proxyResult.isSupported ? (List<T>) proxyResult.result : isHaveSQLInject(where) ? null : queryEntities(this.tempDB, where, orderby);
    }

    @SuppressWarnings( {"unchecked"})
    private List<T> queryEntities(SQLiteDatabase sqLiteDatabase, String condition, String orderby) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, condition, orderby}, this, changeQuickRedirect, false, 6108, new Class[]{SQLiteDatabase.class, String.class, String.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // The whole read, including any lazy open of the database, runs under the shared lock.
        synchronized (lock) {
            List<T> arrayList = new ArrayList<T>();
            try {
                SQLiteDatabase writableDb;
                if (sqLiteDatabase == null) {
                    writableDb = getReadableDb();
                } else {
                    writableDb = sqLiteDatabase;
                }
                // A null condition selects every row, and a null orderby leaves the order to
                // SQLite.
                Cursor cursor = writableDb.query(getTableName(), getColumns(), condition, null, null, null, orderby);//查询数据
                while (cursor.moveToNext()) {
                    // cursorToEntity is called with null here, so each subclass must create a
                    // fresh entity when it is given none.
                    arrayList.add(cursorToEntity(cursor, null));//转换数据并添加到数据列表中
                }
                cursor.close();
                if (sqLiteDatabase == null) {
                    writableDb.close();
                }
                return arrayList;
            } catch (Exception e) {
                // On failure the rows read so far are returned, possibly none, so this worker
                // never returns null.
                e.printStackTrace();
                return arrayList;
            }
        }
    }

    /**
     * save同时具有insert和update功能，数据已存在则update，否则insert
     */
    public boolean save(T entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 6109, new Class[]{EntityBase.class}, Boolean.TYPE);
        // Works on tempDB when it is set, otherwise on a database that saveEntity opens and closes
        // itself.
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : saveEntity(this.tempDB, entity);
    }

    private boolean saveEntity(SQLiteDatabase sqLiteDatabase, T entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, entity}, this, changeQuickRedirect, false, 6110, new Class[]{SQLiteDatabase.class, EntityBase.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean success = false;
        // A null entity is logged and rejected before any database is opened.
        if (entity == null) {
            Log.e(TAG, "this entity is null,so can not save the entity");
            return false;
        }
        try {
            int count;
            SQLiteDatabase writableDb;
            // Only the existence check holds the lock here; updateEntity and insertEntity take it
            // again themselves.
            synchronized (lock) {
                if (sqLiteDatabase == null) {
                    // This handle is passed on to the update or insert, which therefore neither
                    // open nor close one of their own, and it is closed once below if it was
                    // opened here.
                    writableDb = getReadableDb();
                } else {
                    writableDb = sqLiteDatabase;
                }
                Cursor cursor = writableDb.query(getTableName(), getColumns(), entityToSelection(entity), null, null, null, null);//通过查询来判断是否存在这个数据
                count = cursor.getCount();
                cursor.close();//关闭游标
            }
            // Any matching row means update, which then rewrites every row the selection matches;
            // no match means insert.
            if (count > 0) {//update
                Log.d(TAG, "entity has exited,so will use update method as save process");
                success = updateEntity(writableDb, entity);
            } else {//insert
                Log.d(TAG, "entity hasn't exited,so will use insert method as save process");
                success = insertEntity(writableDb, entity);
            }
            if (sqLiteDatabase == null) {
                writableDb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 向数据添加表格数据
     */
    public boolean insert(T entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 6111, new Class[]{EntityBase.class}, Boolean.TYPE);
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : insertEntity(this.tempDB, entity);
    }

    private boolean insertEntity(SQLiteDatabase sqLiteDatabase, T entity) {
        boolean success = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, entity}, this, changeQuickRedirect, false, 6112, new Class[]{SQLiteDatabase.class, EntityBase.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        synchronized (lock) {
            // A null entity is logged and gives false without opening a database.
            if (entity == null) {
                Log.e(TAG, "this entity is null,so can not insert the entity");
            } else {
                SQLiteDatabase writableDb;
                if (sqLiteDatabase == null) {
                    writableDb = getWritableDb();
                } else {
                    writableDb = sqLiteDatabase;
                }
                try {
                    // The row id from insert is not read; instead the entity is reloaded by its
                    // selection, which re-enters the lock held here. Success therefore needs that
                    // selection to find the new row and cursorToEntity to fill id: a loaded id of
                    // 7 gives true, while an id left at 0 gives false.
                    writableDb.insert(getTableName(), null, entityToContentValues(entity));
                    loadEntity(writableDb, entity);
                    if (entity.id > 0) {
                        success = true;
                    }
                    if (sqLiteDatabase == null) {
                        writableDb.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 更新表格数据
     */
    public boolean update(T entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 6113, new Class[]{EntityBase.class}, Boolean.TYPE);
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : updateEntity(this.tempDB, entity);
    }

    private boolean updateEntity(SQLiteDatabase sqLiteDatabase, T entity) {
        int update;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, entity}, this, changeQuickRedirect, false, 6114, new Class[]{SQLiteDatabase.class, EntityBase.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        synchronized (lock) {
            // A null entity gives false before any handle is opened.
            if (entity == null) {
                Log.e(TAG, "this entity is null,so can not update the entity");
                return false;
            }
            SQLiteDatabase writableDb;
            if (sqLiteDatabase == null) {
                writableDb = getWritableDb();
            } else {
                writableDb = sqLiteDatabase;
            }
            try {
                // Writes the entity's full ContentValues into every row matching its selection;
                // the changed-row count decides the result, and any exception gives false.
                update = writableDb.update(getTableName(), entityToContentValues(entity), entityToSelection(entity), null);
                if (sqLiteDatabase == null) {
                    writableDb.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Zero changed rows, for example when the selection matches nothing, give false.
        if (update > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据表格id删除某条数据
     */
    public boolean delete(int id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 6115, new Class[]{Integer.TYPE}, Boolean.TYPE);
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : deleteById(this.tempDB, id);
    }

    private boolean deleteById(SQLiteDatabase sqLiteDatabase, int id) {
        boolean success = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, new Integer(id)}, this, changeQuickRedirect, false, 6116, new Class[]{SQLiteDatabase.class, Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        synchronized (lock) {
            // Ids of 0 or below return false without opening a database.
            if (id > 0) {
                int deletedRows = 0;
                try {
                    SQLiteDatabase writableDb;
                    if (sqLiteDatabase == null) {
                        writableDb = getWritableDb();
                    } else {
                        writableDb = sqLiteDatabase;
                    }
                    // The table must have an id column; id 12 gives the condition id=12, and
                    // success means at least one row was removed.
                    deletedRows = writableDb.delete(getTableName(), "id=" + id, null);//条件为id数据
                    if (sqLiteDatabase == null) {
                        writableDb.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (deletedRows > 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * 清楚表格里的所有数据
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6117, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Errors are swallowed and nothing is returned, so callers cannot tell whether any rows
        // were removed.
        clearTable(this.tempDB);
    }

    private void clearTable(SQLiteDatabase sqLiteDatabase) {
        if (PatchProxy.proxy(new Object[]{sqLiteDatabase}, this, changeQuickRedirect, false, 6118, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            try {
                SQLiteDatabase writableDb;
                if (sqLiteDatabase == null) {
                    writableDb = getWritableDb();
                } else {
                    writableDb = sqLiteDatabase;
                }
                // A null WHERE clause removes every row but keeps the table itself, unlike
                // deleteTable.
                writableDb.delete(getTableName(), null, null);
                if (sqLiteDatabase == null) {
                    writableDb.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过entity删除数据
     */
    public boolean delete(T entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 6119, new Class[]{EntityBase.class}, Boolean.TYPE);
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : deleteEntity(this.tempDB, entity);
    }

    private boolean deleteEntity(SQLiteDatabase sqLiteDatabase, T entity) {
        boolean success = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sqLiteDatabase, entity}, this, changeQuickRedirect, false, 6120, new Class[]{SQLiteDatabase.class, EntityBase.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        synchronized (lock) {
            int deletedRows = 0;
            try {
                SQLiteDatabase writableDb;
                if (sqLiteDatabase == null) {
                    writableDb = getWritableDb();
                } else {
                    writableDb = sqLiteDatabase;
                }
                // Deletes every row matching the entity's selection; the result is true when at
                // least one row was removed, and false on no match or a caught exception.
                deletedRows = writableDb.delete(getTableName(), entityToSelection(entity), null);
                if (sqLiteDatabase == null) {
                    writableDb.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deletedRows > 0) {
                success = true;
            }
        }
        return success;
    }

    public boolean isHaveSQLInject(String ptStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ptStr}, this, changeQuickRedirect, false, 6121, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Null or empty input returns false without running the pattern.
        if (ptStr == null || ptStr.equals("") || ptStr.length() <= 0) {
            return false;
        }
        // Alternatives that include a space must match it too, so "select id" matches "select "
        // but "selected" does not, whereas "exec" and "document" also match inside longer words
        // such as "execute".
        String eStr = "<script|iframe|alert|document|cookie|onmouseover|onmouseout|onclick|insert |delete |update |truncate |exec| union |create |select |master";
        // The match ignores case, so "SELECT " and "Select " also match.
        Pattern pattern = Pattern.compile(eStr, Pattern.CASE_INSENSITIVE);
        // The pattern is compiled afresh on every call.
        Matcher matcher = pattern.matcher(ptStr);
        if (matcher.find()) {
            // The match is reported on standard output rather than through Log with TAG.
            System.out.println("found, <+str+> is Have SQL Inject。");
            return true;
        } else {
            return false;
        }
    }

}
