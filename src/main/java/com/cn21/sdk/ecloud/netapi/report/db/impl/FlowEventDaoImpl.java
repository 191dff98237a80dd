/*
 * Records network traffic events in the flow table of the report database: app key, user account,
 * access mode, operator, and upload and download data flow and file counts. The single and batch
 * inserts, deletion by primary key, lookup by user account and the retry_times update each open a
 * writable database from dbHelper. Each of them prints and swallows any exception and closes the
 * database in finally. Results come back as a boolean or a list, and queryFlowEvents returns
 * whatever rows were read before any failure.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.FlowEventDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库流量事件表操作类
 *	
 */
public class FlowEventDaoImpl  implements FlowEventDao {
	/**
	 * Assigned once by a constructor and used by every data method to open its own writable
	 * database.
	 */
	private ReportDBHelper dbHelper;
	/**
	 * 构造函数，默认使用默认数据库
	 * @param context 上下文
	 */
	public FlowEventDaoImpl(Context context){
		dbHelper = new ReportDBHelper(context);
	}
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param dbName 数据库名称
	 */
	public FlowEventDaoImpl(Context context,String dbName){
		dbHelper = new ReportDBHelper(context, dbName);
	}
	/**
	 * 构造函数，直接使用helper
	 * @param helper SQLiteOpenHelper
	 */
	public FlowEventDaoImpl(ReportDBHelper helper){
		dbHelper = helper;
	}
	/**
	 * 添加流量事件表
	 * @param flow 被添加的流量事件表
	 * @return 成功与否
	 */
	@Override
	public boolean addFlowEvent(FlowBean flow){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// insert_time, retry_times and _id are not set here; queryFlowEvents reads them
				// back from the table.
				ContentValues values = new ContentValues();
				values.put("app_key", flow.appKey);
				values.put("user_account", flow.userAccount);
				values.put("network_access_mode", flow.networkAccessMode);
				values.put("telecoms_operator", flow.telecomsOperator);
				values.put("upload_dataflow", flow.uploadDataFlow);
				values.put("upload_file_count", flow.uploadFileCount);
				values.put("download_dataflow", flow.downloadDataFlow);
				values.put("download_file_count", flow.downloadFileCount);
				// Unlike the batch insert, success here also needs insert to return a row id,
				// since insert returns -1 when the row could not be inserted.
				if(db.insert("flow", null, values)>-1){
					ret = true;
				}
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
	 * 根据主键ID批量删除流量事件
	 * @param flowIds 流量事件主键ID
	 * @return 是否成功
	 */
	@Override
	public boolean deleteFlowEvent(int[] flowIds){
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// Comma-joins the ids, e.g. {2, 8} gives delete from flow where _id in (2,8); a
				// null array throws and yields false.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < flowIds.length; i++) {
					sb.append(flowIds[i]);
					if(i!= flowIds.length -1){
						sb.append(",");
					}
				}
				db.execSQL("delete from flow where _id in ("+sb.toString()+");");
				// True means the statement ran, not that any row was removed.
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
	 * 查询所有的流量事件表
	 * @param userAccount 根据用户查询，如果该字段为空，那么查询所有流量事件
	 * @return 所有的流量事件表
	 */
	@Override
	public List<FlowBean> queryFlowEvents(String userAccount){
		SQLiteDatabase db = null;
		List<FlowBean> eventsList = new ArrayList<FlowBean>();
		Cursor cursor = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				String where = null;
				String[] whereValue = null;
				// A null or empty account means no selection, so every flow row is returned,
				// sorted by insert_time descending.
				if(!TextUtils.isEmpty(userAccount)){
					where = "user_account=?";
					whereValue = new String[]{userAccount};
				}
				cursor = db.query("flow", null,
						where, whereValue, null, null, "insert_time desc");
				while (cursor!=null&&cursor.moveToNext()){
					FlowBean flow = new FlowBean();
					flow.id = cursor.getInt(cursor.getColumnIndex("_id"));
					flow.userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
					flow.appKey = cursor.getString(cursor.getColumnIndex("app_key"));
					flow.networkAccessMode = cursor.getString(cursor.getColumnIndex("network_access_mode"));
					flow.telecomsOperator = cursor.getString(cursor.getColumnIndex("telecoms_operator"));
					// Data flow columns are read with getLong; file counts and retry_times are
					// read with getInt.
					flow.uploadDataFlow = cursor.getLong(cursor.getColumnIndex("upload_dataflow"));
					flow.uploadFileCount = cursor.getInt(cursor.getColumnIndex("upload_file_count"));
					flow.downloadDataFlow = cursor.getLong(cursor.getColumnIndex("download_dataflow"));
					flow.downloadFileCount = cursor.getInt(cursor.getColumnIndex("download_file_count"));
					// retry_times is read back here, so values set by updateRetryTimes reach the
					// caller.
					flow.retryTimes = cursor.getInt(cursor.getColumnIndex("retry_times"));
					flow.insertTime = cursor.getString(cursor.getColumnIndex("insert_time"));
					eventsList.add(flow);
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
		// Starts true and becomes false if no row has the id or an exception is caught.
		boolean ret = true;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("retry_times", retryTimes);
				int update = db.update("flow",
						values,
						"_id=?",
						new String[]{""+id});
				// update returns the number of changed rows; 0 means the id was not found.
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
	
	/**
	 * 批量添加流量事件
	 * @param eventList 批量流量事件
	 * @return 是否成功
	 */
	@Override
	public boolean addFlowEvents(List<FlowBean> eventList) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getWritableDatabase();
				// The whole list shares one transaction. An exception skips
				// setTransactionSuccessful, so endTransaction in finally rolls back all rows and
				// false is returned.
				db.beginTransaction();
				for (FlowBean flow : eventList) {
					ContentValues values = new ContentValues();
					values.put("app_key", flow.appKey);
					values.put("user_account", flow.userAccount);
					values.put("network_access_mode", flow.networkAccessMode);
					values.put("telecoms_operator", flow.telecomsOperator);
					values.put("upload_dataflow", flow.uploadDataFlow);
					values.put("upload_file_count", flow.uploadFileCount);
					values.put("download_dataflow", flow.downloadDataFlow);
					values.put("download_file_count", flow.downloadFileCount);
					// The result of each insert is ignored, so a row for which insert returns -1
					// neither stops the batch nor changes the result.
					db.insert("flow", null, values);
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
		return ret;
	}
}
