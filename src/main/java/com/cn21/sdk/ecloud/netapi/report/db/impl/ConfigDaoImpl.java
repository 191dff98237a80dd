/*
 * Keeps configuration records in the config table of the report database, with single and batch
 * inserts, deletion by primary key, lookup by user account and an update of retry_times. Each data
 * method obtains a writable database from dbHelper, logs and swallows any exception, and closes
 * the database in finally. It reports failure only through its return value. Config values are a
 * map stored as JSON text and rebuilt as a Map<String, String> when read.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.android.util.JsonUtils;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ConfigDao;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库配置类
 *	
 */
public class ConfigDaoImpl implements ConfigDao{
	/**
	 * Chosen by the constructor: built from the context, optionally with a database name, or
	 * supplied by the caller.
	 */
	ReportDBHelper dbHelper;
	/**
	 * 构造函数，默认使用默认数据库
	 * @param context 上下文
	 */
	public ConfigDaoImpl(Context context){
		dbHelper = new ReportDBHelper(context);
	}
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param dbName 数据库名称
	 */
	public ConfigDaoImpl(Context context,String dbName){
		dbHelper = new ReportDBHelper(context, dbName);
	}
	/**
	 * 构造函数，直接使用helper
	 * @param helper SQLiteOpenHelper
	 */
	public ConfigDaoImpl(ReportDBHelper helper){
		dbHelper = helper;
	}
	/**
	 * 添加数据库配置
	 * @param config 被添加的数据库配置
	 * @return 成功与否
	 */
	@Override
	public boolean addConfig(ConfigInfo config){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// Success is judged only by the absence of an exception; the id returned by insert
				// is not checked.
				executeAdd(db, config);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally{
			if(db != null){
				db.close();
			}
		}
		return ret;
	}
	/**
	 * 执行插入方法
	 * @param db 数据库
	 * @param configInfo 配置信息
	 */
	private void executeAdd(SQLiteDatabase db,ConfigInfo configInfo){
		ContentValues values = new ContentValues();
		values.put("key", configInfo.key);
		// The map goes in as JSON; queryConfigInfos reads the same column back with a Map<String,
		// String> type token.
		values.put("value", JsonUtils.toJson(configInfo.values));
		values.put("user_account", configInfo.userAccount);
		values.put("comment", configInfo.comment);
		db.insert("config", null, values);
	}
	/**
	 * 批量添加数据库配置
	 * @param configs 批量配置
	 * @return 是否成功
	 */
	@Override
	public boolean addConfigInfos(List<ConfigInfo> configs){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// All rows go in under one transaction. An exception skips
				// setTransactionSuccessful, so endTransaction in finally rolls back every row of
				// the batch and false is returned.
				db.beginTransaction();
				for (ConfigInfo configInfo : configs) {
					executeAdd(db, configInfo);
				}
				db.setTransactionSuccessful();
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally{
			if(db != null){
				db.endTransaction();
				db.close();
			}
		}
		return ret ;
	}
	/**
	 * 根据主键ID批量删除数据库配置
	 * @param configIds 数据库配置主键ID
	 * @return 是否成功
	 */
	@Override
	public boolean deleteConfigInfos(int[] configIds){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// Builds a comma list of ids, e.g. {4, 5} becomes "4,5" and the statement delete
				// from config where _id in (4,5);.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < configIds.length; i++) {
					sb.append(configIds[i]);
					if(i!= configIds.length -1){
						sb.append(",");
					}
				}
				db.execSQL("delete from config where _id in ("+sb.toString()+");");
				// Returns true once the statement runs, even if none of the ids existed.
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally{
			if(db!=null){
				db.close();
			}
		}
		return ret  ;
	}
	/**
	 * 查询所有数据库配置记录
	 * @param userAccount 根据用户查询，如果该字段为空，那么查询所有数据库配置
	 * @return 所有的数据库配置
	 */
	@Override
	public List<ConfigInfo> queryConfigInfos(String userAccount){
		SQLiteDatabase db = null;
		List<ConfigInfo> eventsList = new ArrayList<ConfigInfo>();
		Cursor cursor = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				String where = null;
				String[] whereValue = null;
				// With a null or empty account no selection is applied, so every config row is
				// returned, ordered by insert_time descending.
				if(!TextUtils.isEmpty(userAccount)){
					where = "user_account=?";
					whereValue = new String[]{userAccount};
				}
				cursor = db.query("config", null,
						where, whereValue, null, null, "insert_time desc");
				while (cursor!=null&&cursor.moveToNext()){
					ConfigInfo config = new ConfigInfo();
					config.id = cursor.getInt(cursor.getColumnIndex("_id"));
					config.userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
					config.key = cursor.getString(cursor.getColumnIndex("key"));
					// A failing parse or column read jumps to the catch, leaving the list with the
					// rows read so far.
					config.values = JsonUtils.jsonFrom(cursor.getString(cursor.getColumnIndex("value")),
							new TypeToken<Map<String, String>>(){});
					config.insertTime = cursor.getString(cursor.getColumnIndex("insert_time"));
					config.comment = cursor.getString(cursor.getColumnIndex("comment"));
					eventsList.add(config);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			if(db !=null){
				db.close();
			}
		}
		return eventsList;
	}
	/**
	 * 更新一个事件上传的重试次数
	 * @param id 该事件对应的主键ID
	 * @param retryTimes 重试次数
	 * @return 是否成功
	 */
	@Override
	public boolean updateRetryTimes(int id ,int retryTimes){
		// Starts true; it becomes false when no row matched the id or an exception was caught.
		boolean ret = true;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("retry_times", retryTimes);
				int update = db.update("config",
						values,
						"_id=?",
						new String[]{""+id});
				if(update<1){
					ret = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		} finally{
			if(db != null){
				db.close();
			}
		}
		return ret ;
	}
}
