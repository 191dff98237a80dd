/*
 * Stores user action records in the action table of the report database, and reads, deletes and
 * updates them by primary key. Each data method opens a writable database from dbHelper, catches
 * and prints any exception, and closes the database in finally. Callers therefore see a failure
 * only as false or as a shorter list. executeAdd writes the values map as JSON text, and
 * queryActions parses it back into a Map<String, String>.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.android.util.JsonUtils;
import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ActionDao;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户操作类
 *	
 */
public class ActionDaoImpl implements ActionDao{
	/**
	 * Set once by whichever constructor ran; each data method asks it for a fresh writable
	 * database.
	 */
	ReportDBHelper dbHelper;
	/**
	 * 构造函数，默认使用默认数据库
	 * @param context 上下文
	 */
	public ActionDaoImpl(Context context){
		dbHelper = new ReportDBHelper(context);
	}
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param dbName 数据库名称
	 */
	public ActionDaoImpl(Context context,String dbName){
		dbHelper = new ReportDBHelper(context, dbName);
	}
	/**
	 * 构造函数，直接使用helper
	 * @param helper SQLiteOpenHelper
	 */
	public ActionDaoImpl(ReportDBHelper helper){
		dbHelper = helper;
	}
	/**
	 * 添加用户操作
	 * @param action 被添加的用户操作类
	 * @return 成功与否
	 */
	@Override
	public boolean addAction(Action action){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				// db stays null if opening throws, so the finally block skips close.
				db = dbHelper.getWritableDatabase();
				executeAdd(db, action);
				// True means no exception was raised; executeAdd discards the row id that insert
				// returns.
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
	 * @param action 用户操作
	 */
	private void executeAdd(SQLiteDatabase db ,Action action){
		// _id, insert_time and retry_times are not written here; queryActions reads them back from
		// the table.
		ContentValues values = new ContentValues();
		values.put("key",action.key);
		values.put("value", JsonUtils.toJson(action.values));
		values.put("user_account",action.userAccount);
		values.put("comment", action.comment);
		db.insert("action", null, values);
	}
	/**
	 * 批量添加用户操作
	 * @param actions 批量用户操作
	 * @return 是否成功
	 */
	@Override
	public boolean addActions(List<Action> actions){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// One transaction covers the whole list: if any insert throws,
				// setTransactionSuccessful is skipped and endTransaction in finally rolls the
				// batch back. An empty list commits nothing and returns true.
				db.beginTransaction();
				for (Action action : actions) {
					executeAdd(db, action);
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
	 * 根据主键ID批量删除用户操作
	 * @param actionIds 用户操作配置主键ID
	 * @return 是否成功
	 */
	@Override
	public boolean deleteActions(int[] actionIds){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// Joins the ids with commas, e.g. {3, 7, 9} gives delete from action where _id in
				// (3,7,9); a null array throws here and the method returns false.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < actionIds.length; i++) {
					sb.append(actionIds[i]);
					if(i!= actionIds.length -1){
						sb.append(",");
					}
				}
				db.execSQL("delete from action where _id in ("+sb.toString()+");");
				// execSQL reports no row count, so ids that match no row still return true.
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
	 * 查询所有用户操作记录
	 * @param userAccount 根据用户查询，如果该字段为空，那么查询所有用户操作
	 * @return 所有的用户操作
	 */
	@Override
	public List<Action> queryActions(String userAccount){
		SQLiteDatabase db = null;
		List<Action> eventsList = new ArrayList<Action>();
		Cursor cursor = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				String where = null;
				String[] whereValue = null;
				// A null or empty account leaves where null, so all rows come back, sorted by
				// insert_time descending.
				if(!TextUtils.isEmpty(userAccount)){
					where = "user_account=?";
					whereValue = new String[]{userAccount};
				}
				cursor = db.query("action", null,
						where, whereValue, null, null, "insert_time desc");
				// If a column read or JSON parse throws, the rows already added are still
				// returned.
				while (cursor!=null&&cursor.moveToNext()){
					Action action = new Action();
					action.id = cursor.getInt(cursor.getColumnIndex("_id"));
					action.userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
					action.key = cursor.getString(cursor.getColumnIndex("key"));
					action.values = JsonUtils.jsonFrom(cursor.getString(cursor.getColumnIndex("value")),
							new TypeToken<Map<String, String>>(){});
					action.insertTime = cursor.getString(cursor.getColumnIndex("insert_time"));
					action.comment = cursor.getString(cursor.getColumnIndex("comment"));
					eventsList.add(action);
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
		boolean ret = true;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("retry_times", retryTimes);
				int update = db.update("action",
						values,
						"_id=?",
						new String[]{""+id});
				// update returns the number of rows changed; 0 means no row has this id, so the
				// result is false, as it also is when an exception is caught.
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
