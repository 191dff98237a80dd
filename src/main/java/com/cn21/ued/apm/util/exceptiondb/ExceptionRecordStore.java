/*
 * Saves, loads and clears exception reports as protobuf-serialized rows of the proto_exception
 * table, through the shared ExceptionDbHelper. insertRecord writes one serialized ExceptionInfo
 * stamped with the local time. getRecords parses every row back and bundles the results into one
 * AppException, and clearRecords deletes all rows. Each method logs failures and swallows them
 * instead of throwing, so a missing helper or database means nothing is written, deleted or
 * returned.
 */
package com.cn21.ued.apm.util.exceptiondb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.traffic.AppExceptionProto;
import com.cn21.ued.apm.traffic.ExceptionInfoProto;
import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ExceptionRecordStore {

	private static String TAG ="uxSDK";

	/**
	 * 插入异常数据
	 * @param context
	 * @param exceptionInfo
	 */
	public static void insertRecord(Context context,ExceptionInfoProto.ExceptionInfo exceptionInfo){
		
		try {
			if(exceptionInfo==null){
				Logger.debug(TAG,"------> I want insert data to proto_exception, but data is null \uff01");
				return;
			}
			ExceptionDbHelper dbHelper=ExceptionDbHelper.getInstance(context);
			SQLiteDatabase database=null;
			if(dbHelper!=null){
				database=dbHelper.getWritableDatabase();
			}
			byte[] bytes=exceptionInfo.toByteArray();

			if(database == null){
				Logger.error(TAG,"------> exceptionDB insertRecord fail ! dbHelper.getWritableDatabase() is null ");
			}else{
				// SQLite produces the local timestamp itself, and the payload is bound as a
				// parameter so the raw bytes are stored as a BLOB.
				String strSql = "insert into proto_exception values(datetime('now','localtime'),?)";
				database.execSQL(strSql,new Object[]{bytes});
	
				Logger.info(TAG, "------> insert into proto_exception success \uff01");
			}
		} catch (Exception e) {
			Logger.error(TAG,"------> exceptionDB insertRecord faile !"+CommonUtils.stackTraceToString(e));
		}
	}

	/**
	 * 清空数据库中的异常记录
	 * @param context
	 */
	public static void clearRecords(Context context) {
		
		try {
			Logger.info(TAG, "------> delete from proto_exception !");
			ExceptionDbHelper dbHelper=ExceptionDbHelper.getInstance(context);
			SQLiteDatabase database=null;
			if(dbHelper!=null){
				database=dbHelper.getWritableDatabase();
			}
			if(database == null){
				// This message says insertRecord even though it comes from clearRecords.
				Logger.error(TAG,"------> exceptionDB insertRecord fail ! dbHelper.getWritableDatabase() is null ");
			}else{
				database.execSQL("delete from proto_exception ");
				Logger.debug(TAG, "------> delete from proto_exception success \uff01");
			}
		} catch (Exception e) {
			Logger.error(TAG, "------> exceptionDB deleteRecord faile !"+CommonUtils.stackTraceToString(e));
		}
	}

	/**
	 * 查询数据库中的异常记录
	 * @param context
	 * @return
	 */
	public static AppExceptionProto.AppException getRecords(Context context) {
		// Stays null when the database is unavailable, the table is empty, no row parses, or an
		// error occurs.
		AppExceptionProto.AppException result=null;
		try {
			ExceptionDbHelper dbHelper=ExceptionDbHelper.getInstance(context);
			SQLiteDatabase database=null;
			if(dbHelper!=null){
				database=dbHelper.getReadableDatabase();
			}
			if(database != null){
				AppExceptionProto.AppException.Builder builder =AppExceptionProto.AppException.newBuilder();
				Cursor cursor = null;
				try {
					cursor = database.rawQuery(
							"select * from proto_exception", null);
					cursor.moveToFirst();
					Logger.info(TAG, "------> exception\u6570\u636e\u5e93\u6709" + cursor.getCount()
							+ "\u6761\u6570\u636e\u3002");
					// On an empty table the cursor is already past the end after moveToFirst, so
					// null is returned.
					if(cursor.isAfterLast()){
						return result;
					}
					ArrayList<ExceptionInfoProto.ExceptionInfo> arrayList=new ArrayList<ExceptionInfoProto.ExceptionInfo>();
					do{
						byte[] blobEx=cursor.getBlob(cursor.getColumnIndex("datas"));
						ByteArrayInputStream btInExp=new ByteArrayInputStream(blobEx);
						ExceptionInfoProto.ExceptionInfo exp = null;
						// A row whose bytes fail to parse is logged and skipped, so one bad record
						// does not discard the rest.
						try {
							exp= ExceptionInfoProto.ExceptionInfo.parseFrom(btInExp);
						} catch (Exception e) {
							Logger.error(TAG,"------> \u67e5\u8be2\u5f02\u5e38\u4fe1\u606f\uff0c\u89e3\u6790exception\u65f6\u5931\u8d25\u4e86\uff01\n"+CommonUtils.stackTraceToString(e));
						}
						if(exp!=null){
							arrayList.add(exp);
						}
						cursor.moveToNext();
					} while(!cursor.isAfterLast());
					// Example: three rows with one corrupt give an AppException with two frames;
					// if all three fail, null is returned.
					if(arrayList.size()>0){
						builder.addAllFrames(arrayList);
						result = builder.build();						
					}
					return result;
				} catch (Exception e) {
					Logger.error(TAG,
							"------> \u67e5\u8be2proto_exception\u5931\u8d25\u4e86\uff01\n"+CommonUtils.stackTraceToString(e));
					return result;
				} finally {
					// Runs on every return inside the inner try, so the cursor is closed whether
					// the query succeeds or throws.
					if(cursor!=null&&!cursor.isClosed()){
						cursor.close();
					}
				}
			}
			return result;
		} catch (Exception e) {
			Logger.error(TAG, "getRecords:"+CommonUtils.stackTraceToString(e));
		} catch (NoSuchMethodError e) {
			Logger.error(TAG, "getRecords:"+CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error(TAG, "getRecords:"+CommonUtils.stackTraceToString(e));
		}
		return result;
	}
}
