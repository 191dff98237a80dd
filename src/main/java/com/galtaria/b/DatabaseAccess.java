/*
 * Holds one writable SQLiteDatabase, obtained from MspDatabaseHelper when first needed, and offers
 * thin insert, query and update calls on it. open must be called before the others, because the
 * database field stays null until then. Exceptions from SQLite reach the caller unchanged.
 */
package com.galtaria.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类
 */
public final class DatabaseAccess {
	private static DatabaseAccess instance = null;
	private SQLiteDatabase database;
	private Context context;

	private DatabaseAccess(Context context) {
		this.context = context;
	}

	public static DatabaseAccess getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseAccess(context);
		}
		return instance;
	}

	/**
	 * Gets a database through the helper when none is stored or the stored one is no longer open;
	 * a database that is already open is reused.
	 */
	public void open() {
		if (database == null) {
			database = MspDatabaseHelper.getInstance(context)
					.getWritableDatabase();
		} else if (!database.isOpen()) {
			database.close();
			database = MspDatabaseHelper.getInstance(context)
					.getWritableDatabase();
		}
	}

	public long insert(String table, ContentValues cv) {
		try {
			return database.insert(table, null, cv);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * args1 is a raw WHERE clause and orderColunm goes to ORDER BY, so a caller can add a LIMIT
	 * there, as AccountDao does.
	 */
	public Cursor query(String table, String[] colunms, String args1, String orderColunm) {
		try {
			return database.query(table, colunms, args1, null, null, null, orderColunm);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 更新数据统一接口
	 * 
	 * @param table
	 *            数据表名
	 * @param colunms
	 *            判断重复的字段名称
	 * @param args
	 *            字段对应的值
	 * @param cv
	 *            待更新的数据
	 * @return 是否有记录被更新
	 */
	public boolean update(String table, String[] colunms, String[] args,
			ContentValues cv) {
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i <= 0; i++) {
				sb.append(colunms[i]);
				sb.append(" = ?");
			}
			return database.update(table, cv, sb.toString(), args) > 0;
		} catch (Exception e) {
			throw e;
		}
	}
}
