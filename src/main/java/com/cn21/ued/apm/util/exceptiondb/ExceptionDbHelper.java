/*
 * Opens the SQLite database for serialized exception records and creates the proto_exception
 * table, with an insert time and a BLOB payload per row. getInstance hands out a single
 * process-wide helper, which each ExceptionRecordStore method uses to reach the database.
 */
package com.cn21.ued.apm.util.exceptiondb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.CommonUtils;

public class ExceptionDbHelper extends SQLiteOpenHelper {

	// 数据库版本
	private static final int DATABASE_VERSION = 6;
	//数据库名称
	private static final  String dbName="uedapmexception.db";
	
	private ExceptionDbHelper(Context context) {
		super(context, dbName, null, DATABASE_VERSION);
		Logger.debug("uxSDK", "ux create db "+dbName+" success !");
	}
	
	private static ExceptionDbHelper instance;
	/**
	 * Synchronized, so concurrent first calls share a single helper. Returns null if
	 * construction throws, and callers check for that.
	 */
	public static synchronized ExceptionDbHelper getInstance(Context context) {
		try {
			if(instance==null){
				// Only the first caller's context builds the helper; later contexts are ignored
				// once the instance exists.
				instance=new ExceptionDbHelper(context);
			}
			return instance;
		} catch (Exception e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
			return null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 异常堆栈信息数据表
		db.execSQL("CREATE TABLE if not exists proto_exception ("
				+ "insertTime datetime, " 
				+ "datas BLOB" + ");");
		Logger.debug("uxSDK","------> ux create table proto_exception success !");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// An upgrade from version 4 falls through into case 5; other old versions get no
			// schema change.
			switch (oldVersion) {
			case 4:
			case 5: { 
				try {
					db.execSQL("DROP TABLE if exists exception_cache;");
					// onCreate uses "if not exists", so an existing proto_exception table and its
					// rows survive this upgrade.
					this.onCreate(db);
				} catch (Exception e) {
					Logger.error("uxSDK", "------> exceptionDB upgrade faile !"+CommonUtils.stackTraceToString(e));
				}
			}
			}
		}
	}
}
