package com.telmerex.globalLibrary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * All fields are static, so any number of instances act on one shared helper, context and lock;
 * creating another instance does no database work unless its application context differs from the
 * stored one.
 */
public class DefaultDAO {
	
	/**
	 * Handed to every PatchProxy.proxy call in this class; this class only reads it and never
	 * assigns it.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Single monitor shared by all instances and by the static URI builders; public methods that
	 * hold it call private ones that take it again, which Java's reentrant monitors allow without
	 * deadlock.
	 */
	private static final Object lock = new Object();
	/**
	 * Replaced together with mContext whenever a new application context arrives; instances
	 * created earlier then use the new helper too, because the field is static.
	 */
	private static DatabaseHelper helper;
	/**
	 * Null until the first construction, and that null is what marks the first call in the
	 * constructor.
	 */
	private static Context mContext = null;
	
	/**
	 * On the first construction the context must be non-null, since getApplicationContext is
	 * called on it unchecked; later, a null context is ignored. Both branches store and compare
	 * application contexts, so an Activity and its Application count as the same context and do
	 * not rebuild the helper.
	 */
	public DefaultDAO(Context context) {
		if(mContext == null) {
			mContext = context.getApplicationContext();
			helper = new DatabaseHelper(context.getApplicationContext());
			// The two table repairs run only when a helper is created, so they happen once per
			// application context rather than once per instance; the MusicInfo column check runs
			// before the download-table cleanup.
			fixMusicInfoTable();
			fixDownloadInfoTable();
		} else {
			// Identity comparison: only a different object returned by getApplicationContext
			// replaces the helper and reruns the repairs.
			if(context != null && context.getApplicationContext() != mContext.getApplicationContext()) {
				mContext = context.getApplicationContext();
				helper = new DatabaseHelper(context.getApplicationContext());
				fixMusicInfoTable();
				fixDownloadInfoTable();
			}
		}
	}
	
	/**
	 * Adds the bit column to the MusicInfo table when it is missing.
	 */
	private void fixMusicInfoTable(){
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5726, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Holds the lock so the probe and the ALTER cannot interleave with DAO operations on
		// another thread; the connection opened here is closed in the finally block whatever
		// happens.
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				if (helper != null) {
					// with its class, so a first run creates the table rather than reading one that isn't there
					db = helper.getWritableDatabase(MusicInfo.class);
				}

				if (db != null) {
					Cursor cursor = null;
					boolean isBitColumnExist = true;
					String tableName = DatabaseHelper.getTableName(MusicInfo.class);
					if (!TextUtils.isEmpty(tableName)) {
						// LIMIT 0,1 reads at most one row, yet the cursor still reports the
						// table's column names when the table is empty, so an empty table is
						// probed correctly.
						String sql = "select * from " + tableName+" limit 0,1";
						try {
							cursor = db.rawQuery(sql, null);
							if (cursor != null) {
								int bitColumnIndex = cursor.getColumnIndex("bit");
								// getColumnIndex gives -1 for a column the result set lacks, which
								// is the only case that leads to the ALTER.
								if (bitColumnIndex == -1) {
									isBitColumnExist = false;
								}
							}
						} catch (Exception ex) {
							// A failed probe leaves isBitColumnExist true, so no ALTER is
							// attempted on a table that could not be read.
							ex.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}

						Log.i("AAABBB", "====DefalutDAO======table" + tableName + "======isBitColumnExist:" + isBitColumnExist);

						if (!isBitColumnExist) {
							// Existing rows receive 0 in the new column through the DEFAULT
							// clause; adding a column that already exists would make SQLite reject
							// the statement, which is why the probe comes first.
							String sqlAlert = "alter table " + tableName + " add bit INTEGER default 0";
							db.execSQL(sqlAlert);
							Log.i("AAABBB", "====DefalutDAO======alter table " + tableName + "======add bit column");
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Error ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error err) {
						err.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Removes duplicate download records per savePath; runs only once.
	 */
	private void fixDownloadInfoTable() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5727, new Class[0],Void.TYPE).isSupported) {
			return;
		}
		// The preference read and write need a context; the constructor sets mContext before
		// calling this.
		if (mContext == null)
			return;
		try {
			// The flag lives in the preference file named imusic; once true, the delete below is
			// skipped on every later construction. A failure while reading it is logged and the
			// cleanup runs anyway.
			boolean hasFixedDownloadInfoTable = SharedPreferencesUtil.getBooleanConfig(mContext, "imusic", "hasFixedDownloadInfoTable", false);
			if (hasFixedDownloadInfoTable) {
				Log.i("AAABBB", "====DefalutDAO======hasFixedDownloadInfoTable======");
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
        }

		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				if (helper != null) {
					String tableName = DatabaseHelper.getTableName(DownloadInfo.class);
					if (!TextUtils.isEmpty(tableName)) {
						db = helper.getWritableDatabase(DownloadInfo.class);

						if (db != null) {
							Log.i("AAABBB", "====DefalutDAO======fixDownloadInfoTable start======");
							// Keeps only the highest id per savePath: rows id 3 and 7 with
							// savePath A and row 5 with savePath B leave rows 7 and 5, and row 3
							// is deleted.
							String sql = "delete from " + tableName + " where id not in (select max(id) from " + tableName + " group by savePath)";
							db.execSQL(sql);
							// The flag is written only after execSQL returns, so a failed delete
							// leaves it false and the next helper creation tries again.
							SharedPreferencesUtil.setConfig(mContext, "imusic", "hasFixedDownloadInfoTable", true);

							Log.i("AAABBB", "====DefalutDAO======fixDownloadInfoTable success======");
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Error err) {
				err.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (Error err) {
						err.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * These wrappers ask the helper for a database without a model class, unlike the class-taking
	 * calls the public operations use; whoever receives the database must close it.
	 */
	private SQLiteDatabase getReadableDatabase(){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5728, new Class[0], SQLiteDatabase.class);
		if (patchProxyResult.isSupported) {
			return (SQLiteDatabase) patchProxyResult.result;
		}
		return helper.getReadableDatabase();
	}
	
	private SQLiteDatabase getWritableDataBase() {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5729, new Class[0], SQLiteDatabase.class);
		if (patchProxyResult.isSupported) {
			return (SQLiteDatabase) patchProxyResult.result;
		}
		return helper.getWritableDatabase();
	}
	
	/**
	 * Same as helper.getWritableDatabase(clazz), the form the public operations call directly.
	 */
	private SQLiteDatabase getWritableDataBase(Class<?> clazz){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 5730, new Class[]{Class.class}, SQLiteDatabase.class);
		if (patchProxyResult.isSupported) {
			return (SQLiteDatabase) patchProxyResult.result;
		}
		return helper.getWritableDatabase(clazz);
	}
	
	/**
	 * Passes a null limit, which SQLiteDatabase.query treats as no LIMIT clause.
	 */
	public <T> List<T> queryToModel(Class<T> classType, boolean distinct, String selection, String[] selectionArgs,String orderBy){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{classType, new Byte(distinct ? (byte) 1 : (byte) 0), selection, selectionArgs, orderBy}, this, changeQuickRedirect, false, 5731, new Class[]{Class.class, Boolean.TYPE, String.class, String[].class, String.class}, List.class);
		if (patchProxyResult.isSupported) {
			return (List) patchProxyResult.result;
		}
		return queryToModel(classType, distinct, selection, selectionArgs, orderBy, null);
	}

	/**
	 * Queries rows of the model's table and maps them to model instances.
	 */
	public <T> List<T> queryToModel(Class<T> classType, boolean distinct, String selection, String[] selectionArgs,String orderBy, String limit){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{classType, new Byte(distinct ? (byte) 1 : (byte) 0), selection, selectionArgs, orderBy, limit}, this, changeQuickRedirect, false, 5732, new Class[]{Class.class, Boolean.TYPE, String.class, String[].class, String.class, String.class}, List.class);
		if (patchProxyResult.isSupported) {
			return (List) patchProxyResult.result;
		}
		Cursor cursor = null;
		List<T> list = new ArrayList<T>();
		// The keyword check runs before the lock is taken; a selection such as path in (select
		// path from T) contains select followed by a space, so the result is an empty list and the
		// database is never opened.
		boolean hasSySInjCheck=isHaveSQLInject(selection);
		synchronized (lock) {
			// A missing helper or a null class also yields an empty list, never null.
			if(helper != null && classType != null && !hasSySInjCheck){
				SQLiteDatabase db = helper.getReadableDatabase(classType);
				try {
					// A failed query is logged and leaves cursor null, so the result is empty, but
					// the database is still closed below.
					cursor = db.query(distinct, DatabaseHelper.getTableName(classType), null, selection, selectionArgs, null, null, orderBy,limit);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(cursor != null){
					if (cursor.moveToFirst()) {
						do {
							try {
								// newInstance needs an accessible no-argument constructor; a row
								// whose model cannot be built or filled is logged and skipped
								// while the other rows are kept.
								T model = classType.newInstance();
								loadModel(model, cursor);
								list.add(model);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}

				// The models already hold copies of the column values, so closing the database
				// here leaves the returned list intact.
				db.close();
			}
		}
		
		return list;
	}
	
	/**
	 * For each mapped column present in the cursor, reads the value with the getter that matches
	 * the field's declared type and stores it by reflection. Columns the cursor lacks, and fields
	 * of types not listed below, keep whatever value the model's constructor gave them.
	 */
	private void loadModel(Object model,Cursor cursor){
		if (PatchProxy.proxy(new Object[]{model, cursor}, this, changeQuickRedirect, false, 5733, new Class[]{Object.class, Cursor.class}, Void.TYPE).isSupported) {
			return;
		}
		List<ColumnAttribute> columns = helper.getTableColumn(model.getClass());
		for (ColumnAttribute column : columns) {
			int index = cursor.getColumnIndex(column.name);
			if (index >= 0) {
				Class<?> type = column.field.getType();
				try{ 
					// Booleans are stored as integers, so any non-zero value reads as true: 2
					// becomes true and 0 becomes false.
					if (Boolean.class.equals(type)
							|| boolean.class.equals(type)) {
						column.field
								.set(model, cursor.getInt(index) != 0);
					} else if (char.class.equals(type)) {
						// Only the first character is kept; an empty or null string throws here,
						// and because only IllegalAccessException and OutOfMemoryError are caught,
						// the exception reaches queryToModel, which drops that row.
						column.field.setChar(model, cursor.getString(index).charAt(0));
					} else if (Date.class.equals(type)) {
						// Dates are stored as epoch milliseconds, the same form loadContentValues
						// writes through getTime().
						column.field.set(model,
								new Date(cursor.getLong(index)));
					} else if (java.sql.Date.class.equals(type)) {
						column.field.set(model, new java.sql.Date(cursor
								.getLong(index)));
					} else if (Double.class.equals(type)
							|| double.class.equals(type)) {
						column.field.set(model, cursor.getDouble(index));
					} else if (Float.class.equals(type)
							|| float.class.equals(type)) {
						column.field.set(model, cursor.getFloat(index));
					} else if (Integer.class.equals(type)
							|| int.class.equals(type)) {
						column.field.set(model, cursor.getInt(index));
					} else if (Long.class.equals(type)
							|| long.class.equals(type)) {
						column.field.set(model, cursor.getLong(index));
					} else if (String.class.equals(type)) {
						column.field.set(model, cursor.getString(index));
					}
				}catch (IllegalAccessException e){
					e.printStackTrace();
				}catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				}
			}
		}
	}
	
	/**
	 * Deletes the row matching the model's primary key.
	 * @param model
	 * @return
	 */
	public long deleteByPrimaryKey(Object model){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5734, new Class[]{Object.class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		// Stays -1 when the model class has no primary column, since no delete is attempted in
		// that case.
		long ret = -1;
		synchronized (lock) {
			List<ColumnAttribute> columns = helper.getTableColumn(model
					.getClass());
			StringBuilder whereClause = new StringBuilder();
			List<String> args = new ArrayList<String>();
			// Builds one equality per primary column joined by and; primaries id=5 and path=/a.mp3
			// give the clause id=? and path=? with arguments ["5","/a.mp3"].
			for (ColumnAttribute column : columns) {
				if (column.primary) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					whereClause.append(column.name).append("=?");
					try {
						// A null primary value throws NullPointerException, which this catch does
						// not handle, so it leaves the method.
						args.add(column.field.get(model).toString());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			if (args.size() > 0) {
				// delete itself notifies the table and each matched row; the two calls below send
				// the same URIs again.
				ret = delete(model.getClass(), whereClause.toString(),
						args.toArray(new String[args.size()]));
				mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, model.getClass()),null);		
				mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, model.getClass(),args),null);
			}
		}
	
		
		return ret;
	}
	
	/**
	 * Deletes rows matching the where clause.
	 * @param classType
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public long delete(final Class<?> classType,String whereClause,String[] whereArgs){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{classType, whereClause, whereArgs}, this, changeQuickRedirect, false, 5735, new Class[]{Class.class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		long ret = 0;
		synchronized (lock) {
			SQLiteDatabase db = helper.getWritableDatabase(classType);
			// The matching rows are read first, on the same connection, because once deleted their
			// primary keys can no longer be read for the row notifications below.
			List<?> items = queryToModel(db, classType, true, whereClause, whereArgs, null);
			// Gives the number of rows removed, or 0 when the where clause trips isHaveSQLInject.
			ret = delete(db, classType, whereClause, whereArgs);
			db.close();
			
			// The table URI is notified even when nothing was deleted.
			mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);
			List<String> uris = new ArrayList<String>(); 
			// For where artist=? matching rows with id 2 and 9, two row URIs ending in /2 and /9
			// follow the table notification.
			for(Object item : items){
				// uris is reused across items, so it is cleared to hold only the current item's
				// key values.
				uris.clear();
				List<ColumnAttribute> pks = helper.getTableColumn(classType);
				for (ColumnAttribute aColumn : pks) {
					if (aColumn.primary) {
						try {
						uris.add(aColumn.field.get(item).toString());
						} catch (IllegalAccessException e) {
						e.printStackTrace();
						}
					}
				}
				mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType,uris),null);
			}
			
		}

		return ret;
	}
	
	/**
	 * Reads matching rows on a connection the caller owns and leaves it open. Unlike the public
	 * overload, a failing query is not caught here, so the exception reaches the caller.
	 */
	private <T>  List<T> queryToModel(SQLiteDatabase db,Class<T> classType, boolean distinct, String selection, String[] selectionArgs,String orderBy) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, classType, new Byte(distinct ? (byte) 1 : (byte) 0), selection, selectionArgs, orderBy}, this, changeQuickRedirect, false, 5736, new Class[]{SQLiteDatabase.class, Class.class, Boolean.TYPE, String.class, String[].class, String.class}, List.class);
		if (patchProxyResult.isSupported) {
			return (List) patchProxyResult.result;
		}
		List<T> list = new ArrayList<T>();
		boolean hasSySInjCheck=isHaveSQLInject(selection);
		synchronized (lock) {
			// A selection that trips the keyword check gives an empty list without querying.
			if(!hasSySInjCheck){
				Cursor cursor = db.query(distinct, DatabaseHelper
						.getTableName(classType), null, selection, selectionArgs,
						null, null, orderBy, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							try {
								T model = classType.newInstance();
								loadModel(model, cursor);
								list.add(model);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}		
		}
		return list;
	}
	
	/**
	 * Builds the content URI of the model's table.
	 */
	public static Uri getContentPresolverUri(Context context,Class<?> classType){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, classType}, null, changeQuickRedirect, true, 5737, new Class[]{Context.class, Class.class}, Uri.class);
		if (patchProxyResult.isSupported) {
			return (Uri) patchProxyResult.result;
		}
		synchronized (lock) {
			return DbContentProvider.getContentPresolverUri(context, classType, 
				"content://"+helper.getDbName(context) +
				"/"+helper.getTableName(classType));
		}
		
				
	}
	
	/**
	 * Builds the content URI of a single row, appending the given key values as path segments.
	 */
	public static Uri getContentPresolverUri(Context context,Class<?> classType,List<String> uris){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, classType, uris}, null, changeQuickRedirect, true, 5738, new Class[]{Context.class, Class.class, List.class}, Uri.class);
		if (patchProxyResult.isSupported) {
			return (Uri) patchProxyResult.result;
		}
		synchronized (lock) {
			StringBuilder uri = new StringBuilder();
			uri.append("content://");
			uri.append(helper.getDbName(context));
			uri.append("/");
			uri.append(helper.getTableName(classType));
			if(uris != null){
				for(String item:uris){
					uri.append("/");
					uri.append(item);
				}
			}
			return DbContentProvider.getContentPresolverUri(context, classType, uri.toString());
		}
	}
	
	/**
	 * Deletes with the same where clause once per model, in one transaction.
	 * @param models
	 * @param whereClause
	 * @param primaryKeyField
	 * @return
	 */
	public <T> long deleteList(List<T> models,String whereClause,String[] primaryKeyField){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{models, whereClause, primaryKeyField}, this, changeQuickRedirect, false, 5739, new Class[]{List.class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		long result = 0;
		synchronized (lock) {
			// A null or empty list returns 0 before any database is opened.
			if(models == null || models.size() == 0){
				return result;
			}
			// The first model's class alone picks the database; every model is expected to be of
			// that class.
			Class<?> classType = models.get(0).getClass();
			SQLiteDatabase db = helper.getWritableDatabase(classType);
			db.beginTransaction();
			try {
				for (T model : models) {
					// The same where arguments are used for every model, so each pass runs the
					// identical statement; the models only decide how many passes run and which
					// row URIs are notified afterwards.
					result += delete(db, model.getClass(), whereClause,primaryKeyField);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				// Resetting to 0 also suppresses the notifications, and without
				// setTransactionSuccessful the endTransaction below rolls back every delete in the
				// batch.
				result = 0;
			}
			db.endTransaction();
			db.close();

			// Row URIs are sent for every model in the list, built from its own primary fields,
			// whether or not its row was among those deleted.
			if (result > 0) {
				mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType), null);
				List<String> uris = new ArrayList<String>();
				for (T realModel : models) {
					uris.clear();
					List<ColumnAttribute> pks = helper.getTableColumn(classType);
					for (ColumnAttribute aColumn : pks) {
						if (aColumn.primary) {
							try {
								uris.add(aColumn.field.get(realModel).toString());
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
					mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType, uris), null);
				}
			}

		}
	
		
		return result;
	}
	
	/**
	 * Also synchronized on the instance, on top of the lock its callers hold, and it leaves the
	 * caller's connection open. A null where clause deletes every row, as SQLiteDatabase.delete
	 * does; a clause that trips the keyword check, or a delete that throws, yields 0.
	 */
	private synchronized  long delete(SQLiteDatabase db,Class<?> classType,String whereClause,String[] whereArgs){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, classType, whereClause, whereArgs}, this, changeQuickRedirect, false, 5740, new Class[]{SQLiteDatabase.class, Class.class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		int ret = 0;
		try{
			boolean hasSQLInject=isHaveSQLInject(whereClause);
			if(!hasSQLInject){
				ret = db.delete(DatabaseHelper
						.getTableName(classType), whereClause, whereArgs);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Deletes each model, taking the where arguments from the named fields of the model.
	 * @param <T>
	 * @param models
	 * @param whereClause
	 * @param primaryKeyFields
	 * @return
	 */
	public <T> long deleteListByField(List<T> models,String whereClause,String[] primaryKeyFields){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{models, whereClause, primaryKeyFields}, this, changeQuickRedirect, false, 5741, new Class[]{List.class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		synchronized (lock) {
			long count = 0;
			if (models != null && models.size() > 0) {
				Class<?> classType = null;
				SQLiteDatabase db = null;
				try {			
					// The first model's class picks the database and the column list used for
					// every model.
					classType = models.get(0).getClass();
					db = helper.getWritableDatabase(classType);
					db.beginTransaction();

					List<String> values = new ArrayList<String>();
					List<ColumnAttribute> columns = null;


					for (T newModel : models) {
						values.clear();
						if(columns == null){
							columns = helper.getTableColumn(newModel.getClass());
						}
						// Arguments follow the order of primaryKeyFields and match Java field
						// names, not column names: for whereClause musicName=? and artist=?,
						// fields ["musicName","artist"] and a model holding A and B, the arguments
						// are ["A","B"]. A name with no matching field adds nothing, leaving fewer
						// arguments than placeholders.
						for (String primaryKeyField : primaryKeyFields) {
							for (ColumnAttribute column : columns) {
								if (primaryKeyField.equals(column.field.getName())) {
									try {
										// String.valueOf turns a null field into the four-letter
										// text null, which is bound as that string.
										values.add(String.valueOf(column.field.get(newModel)));
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									}
									break;
								}
							}
						}
						count += delete(db, newModel.getClass(), whereClause,values.toArray(new String[values.size()]));	
					}
					db.setTransactionSuccessful();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					count = 0;
				}
				db.endTransaction();
				db.close();
			
				if(count > 0){
					mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);		
					List<String> uris = new ArrayList<String>(); 
		
					for (T realModel : models) {
						uris.clear();
						List<ColumnAttribute> pks = helper.getTableColumn(classType);
						for (ColumnAttribute aColumn : pks) {
							if (aColumn.primary) {
								try {
								uris.add(aColumn.field.get(realModel).toString());
								} catch (IllegalAccessException e) {
								e.printStackTrace();
								}
							}
						}
						mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType,uris),null);
					}
		
				}
			}
			return count;
		}
			
	}

	/**
	 * Returns the new row id, or -1 when nothing was inserted. insertModel already sends the table
	 * and row notifications; the ones below repeat them only on success.
	 */
	public long insert(Object model) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5742, new Class[]{Object.class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		synchronized (lock) {
			long result = 0;
			Class<?> clazz = model.getClass();
			SQLiteDatabase db = helper.getWritableDatabase(clazz);
			result = insertModel(db, model);
			db.close();
			if (result > 0) {
				mContext.getContentResolver().notifyChange(
						getContentPresolverUri(mContext, clazz), null);
				List<String> uris = new ArrayList<String>();
				List<ColumnAttribute> columns = helper.getTableColumn(clazz);
				for (ColumnAttribute column : columns) {
					if (column.primary) {
						try {
							// setAutoID has already written the generated id into the model, so an
							// autoincrement primary key appears in the row URI with its new value.
							uris.add(column.field.get(model).toString());
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
				mContext.getContentResolver().notifyChange(
						getContentPresolverUri(mContext, clazz, uris), null);
			}
			return result;
		}
		
	}

	/**
	 * Works on a connection the caller owns: it neither opens nor closes the database, and an
	 * IllegalArgumentException becomes a 0 result.
	 */
	private long insert(SQLiteDatabase db, Object model) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, model}, this, changeQuickRedirect, false, 5743, new Class[]{SQLiteDatabase.class, Object.class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		synchronized (lock) {
			long result = 0;
			try {
				Class<?> clazz = model.getClass();
				result = insertModel(db, model);
				if (result > 0) {
					mContext.getContentResolver().notifyChange(
							getContentPresolverUri(mContext, clazz), null);
					List<String> uris = new ArrayList<String>();
					List<ColumnAttribute> columns = helper.getTableColumn(clazz);
					for (ColumnAttribute column : columns) {
						if (column.primary) {
							try {
								uris.add(column.field.get(model).toString());
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
					mContext.getContentResolver().notifyChange(
							getContentPresolverUri(mContext, clazz, uris), null);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
	
	/**
	 * Builds ContentValues from the mapped columns, inserts them, copies the generated id back
	 * into the model and notifies the table and row URIs. For a model with an autoincrement id,
	 * path /a.mp3, size 100 and album null, the values are {path, size}; if SQLite returns row id
	 * 4, the id field becomes 4.
	 */
	private long insertModel(SQLiteDatabase db, Object model) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, model}, this, changeQuickRedirect, false, 5744, new Class[]{SQLiteDatabase.class, Object.class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		ContentValues values = new ContentValues();
		Class<?> clazz = model.getClass();
		boolean hasSQLInject=false;
		for (ColumnAttribute column : helper.getTableColumn(clazz)) {
			// Autoincrement columns are left out so SQLite assigns the key.
			if (column.autoincrement) {
				continue;
			}
			Object value = null;
			try {
				value = column.field.get(model);
				// Null fields are omitted, so the column's default or NULL applies.
				if (value == null){
					continue;
				}
				hasSQLInject = loadContentValues(values, column, value);
				if(hasSQLInject){
					// Stops at the first string value that trips the keyword check; the partly
					// filled values are then discarded and -1 is returned.
					break;
				}

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
		}
		long rowId = -1;
		if(!hasSQLInject){
			// SQLiteDatabase.insert returns -1 on failure, and in that case the model's id is left
			// untouched.
			rowId = db.insert(helper.getTableName(clazz), null, values);
			if (rowId != -1) {
				setAutoID(db, model);
			}
		}
		// These notifications are sent whether or not a row was inserted.
		mContext.getContentResolver().notifyChange(getContentPresolverUri(
				mContext, model.getClass()), null);
		List<String> uris = new ArrayList<String>();
		List<ColumnAttribute> columns = helper.getTableColumn(clazz);
		for (ColumnAttribute column : columns) {
			if (column.primary) {
				try {
					uris.add(column.field.get(model).toString());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		mContext.getContentResolver().notifyChange(
				getContentPresolverUri(mContext, clazz, uris), null);
		return rowId;
	}
	
	
	/**
	 * Puts the value into the content values; returns true if a string value looks like an injection.
	 */
	private boolean loadContentValues(ContentValues values,ColumnAttribute column,Object value){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{values, column, value}, this, changeQuickRedirect, false, 5745, new Class[]{ContentValues.class, ColumnAttribute.class, Object.class}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean hasSQLInject=false;
		if(value != null && values != null){
			Class<?> valueClass = value.getClass();
			if (Boolean.class.equals(valueClass)
					|| boolean.class.equals(valueClass)) {
				// Booleans become 1 or 0, the form loadModel reads back with getInt != 0.
				values.put(column.name,
						((Boolean) value).booleanValue() ? 1 : 0);
			} else if (Date.class.equals(valueClass)) {
				values.put(column.name, ((Date) value).getTime());
			} else if (java.sql.Date.class.equals(valueClass)) {
				values.put(column.name, ((java.sql.Date) value).getTime());
			} else if (Double.class.equals(valueClass)
					|| double.class.equals(valueClass)) {
				values.put(column.name, ((Double) value).doubleValue());
			} else if (Float.class.equals(valueClass)
					|| float.class.equals(valueClass)) {
				values.put(column.name, ((Float) value).floatValue());
			} else if (Integer.class.equals(valueClass)
					|| int.class.equals(valueClass)) {
				values.put(column.name, ((Integer) value).intValue());

			} else if (Long.class.equals(valueClass)
					|| long.class.equals(valueClass)) {
				values.put(column.name, ((Long) value).longValue());
			} else if (String.class.equals(valueClass)
					|| char.class.equals(valueClass)) {
				values.put(column.name, value.toString());
				// A title such as Executive Summary contains exec and returns true, so a row
				// carrying that title is neither inserted nor updated.
				hasSQLInject=isHaveSQLInject(value.toString());

			}	
		}
		
		return hasSQLInject;
	}

	/**
	 * Reads last_insert_rowid() on the same connection right after the insert, because SQLite
	 * reports that value per connection, and writes it into every autoincrement field of type int,
	 * Integer, long or Long. The id is read with getInt and widened for long fields; only
	 * IllegalAccessException is caught, so a failing query reaches the caller.
	 */
	private void setAutoID(SQLiteDatabase db, Object model) {
		if (PatchProxy.proxy(new Object[]{db, model}, this, changeQuickRedirect, false, 5746, new Class[]{SQLiteDatabase.class, Object.class}, Void.TYPE).isSupported) {
			return;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("select last_insert_rowid()", null);
			if (c != null && c.moveToFirst()) {
				int id = c.getInt(0);
				for (ColumnAttribute column : helper
						.getTableColumn(model.getClass())) {
					if (column.autoincrement) {
						Class<?> cls = column.field.getType();
						if (Integer.class.equals(cls)
								|| int.class.equals(cls)) {
							column.field.set(model, id);
						} else if (Long.class.equals(cls)
								|| long.class.equals(cls)) {
							column.field.set(model, (long) id);
						}
					}
				}

			}
		} catch (IllegalAccessException ex){
			ex.printStackTrace();
		} finally {
			try{
				if (c != null) {
					c.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Inserts all models in one transaction.
	 * @param models
	 * @return
	 */
	public <T> long insertList(List<T> models){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 5747, new Class[]{List.class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		long result = 0;
		synchronized (lock) {
			// A null or empty list returns 0 without opening a database.
			if(models != null && !models.isEmpty()){
				try{
					Class<?> classType = models.get(0).getClass();
					SQLiteDatabase db = helper.getWritableDatabase(classType);
					db.beginTransaction();

					try {
						for (T newModel : models) {

							// Counts models whose insert returned a row id; a model refused by the
							// keyword check or rejected by SQLite adds nothing while the others
							// still commit, so three models with one refused give 2. insertModel
							// also notifies each row as it goes, before the commit.
							if (insertModel(db, newModel) != -1) {
								result++;
							}
							
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception zeroes the result and skips setTransactionSuccessful, so
						// endTransaction rolls back every insert of the batch.
						result = 0;
					}
					db.endTransaction();
					db.close();
			
					
					if(result > 0){
						mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);
						List<String> uris = new ArrayList<String>(); 
			
						for (T realModel : models) {
							uris.clear();
							List<ColumnAttribute> pks = helper.getTableColumn(classType);
							for (ColumnAttribute aColumn : pks) {
								if (aColumn.primary) {
									try {
									uris.add(aColumn.field.get(realModel).toString());
									} catch (IllegalAccessException e) {
									e.printStackTrace();
									}
								}
							}
							mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType,uris),null);
						}
			
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}				
			}
			
			return result;
		}
		
	}


	/**
	 * Updates the row matching the where clause, or inserts the model if none matches.
	 * @param model
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public long insertOrUpdate(Object model,String[] values,String whereClause,String[] whereArgs){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model, values, whereClause, whereArgs}, this, changeQuickRedirect, false, 5748, new Class[]{Object.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		long result = 0;
		synchronized (lock) {
			try{			
				Class<?> classType = model.getClass();
				SQLiteDatabase db = helper.getWritableDatabase(classType);	
				result = insertOrUpdate(db, model, values, whereClause, whereArgs);
				db.close();
				// Notifications go out only for a positive result.
				if(result > 0){					
					mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);
					List<String> uris = new ArrayList<String>(); 
					List<ColumnAttribute> pks = helper.getTableColumn(classType);
					for (ColumnAttribute aColumn : pks) {						
						if (aColumn.primary) {
							try {
								uris.add(aColumn.field.get(model).toString());
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
					mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType,uris),null);					
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}				
			return result;
		}
		
	}
	
	/**
	 * Inserts or updates each model in one transaction.
	 * @param models
	 * @param primaryKeyFields
	 * @param whereClause
	 * @param values
	 * @return
	 */
	public <T> long insertOrUpdate(List<T> models,String[] primaryKeyFields,String whereClause,String[] values){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{models, primaryKeyFields, whereClause, values}, this, changeQuickRedirect, false, 5749, new Class[]{List.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		synchronized (lock) {		
			long count = 0;
			try {
				if (models != null && !models.isEmpty()) {
					Class<?> classType = models.get(0).getClass();
					SQLiteDatabase db = helper.getWritableDatabase(classType);
					db.beginTransaction();

					try {			
						for (T newModel : models) {
							// Each pass adds what the private overload returns: rows changed for
							// an update or the row id for an insert.
							count += insertOrUpdate(db, newModel, primaryKeyFields, whereClause,values);
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						// The count is zeroed and the transaction is left unmarked, so
						// endTransaction rolls back the whole batch and no notification is sent.
						count = 0;
						e.printStackTrace();
					}
					db.endTransaction();
					db.close();
				
					if(count > 0){
						mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);
						List<String> uris = new ArrayList<String>(); 
			
						for (T realModel : models) {
							uris.clear();
							// Row URIs use each model's own class, whereas the database was chosen
							// from the first model's class.
							List<ColumnAttribute> pks = helper.getTableColumn(realModel.getClass());
							for (ColumnAttribute aColumn : pks) {
								if (aColumn.primary) {
									try {
									uris.add(aColumn.field.get(realModel).toString());
									} catch (IllegalAccessException e) {
									e.printStackTrace();
									}
								}
							}
							mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, realModel.getClass(),uris),null);
						}			
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return count;
		}
		
	}
	
	/**
	 * Inserts or updates each model, taking the where arguments from the named fields of the model.
	 * @param <T>
	 * @param models
	 * @param primaryKeyFields
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public <T> long insertOrUpdateByField(List<T> models,String[] primaryKeyFields,String whereClause,String[] whereArgs){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{models, primaryKeyFields, whereClause, whereArgs}, this, changeQuickRedirect, false, 5750, new Class[]{List.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		int count = 0;
		synchronized (lock) {	
			if (models != null && !models.isEmpty()) {
				try {
					Class<?> classType = models.get(0).getClass();
					SQLiteDatabase db = helper.getWritableDatabase(classType);
					db.beginTransaction();
					try {					
						List<String> values = new ArrayList<String>();
						List<ColumnAttribute> columns = null;

						for (T newModel : models) {
							values.clear();
							if(columns == null){
								columns = helper.getTableColumn(classType);
							}
							// A null whereArgs gives every model an empty argument array.
							if(whereArgs != null){
								for (String primaryKeyField : whereArgs) {
									for (ColumnAttribute column : columns) {
										if (primaryKeyField.equals(column.field.getName())) {
											try {
												values.add(String.valueOf(column.field.get(newModel)));
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											}
											// Only the first column whose field name matches is
											// used.
											break;
										}
									}
								}
							}
							
							// count is an int, so the += narrows each result, which for inserts is
							// a row id, to int.
							count += insertOrUpdate(db, newModel, primaryKeyFields, whereClause,values.toArray(new String[values.size()]));	
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						count = 0;
						e.printStackTrace();
					}
					db.endTransaction();
					db.close();
				
					if(count > 0){
						mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);
						List<String> uris = new ArrayList<String>(); 
			
						for (T realModel : models) {
							uris.clear();
							List<ColumnAttribute> pks = helper.getTableColumn(realModel.getClass());
							for (ColumnAttribute aColumn : pks) {
								if (aColumn.primary) {
									try {
									uris.add(aColumn.field.get(realModel).toString());
									} catch (IllegalAccessException e) {
									e.printStackTrace();
									}
								}
							}
							mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, realModel.getClass(),uris),null);
						}			
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return count;
		}
		
	}
	
	/**
	 * Chooses update or insert by whether whereClause matches any row on this connection, and
	 * closes the cursor it opened in either case.
	 */
	private long insertOrUpdate(SQLiteDatabase db,Object model,String[] values,String whereClause,String[] whereArgs){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, model, values, whereClause, whereArgs}, this, changeQuickRedirect, false, 5751, new Class[]{SQLiteDatabase.class, Object.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		Cursor cursor = null;
		long result = 0;
		try{
			// query returns null when the selection trips the keyword check, and that case falls
			// through to a plain insert.
			cursor = query(db, model.getClass(), true, whereClause,whereArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// update returns rows changed while insertModel returns the new row id or -1,
					// so the two branches yield numbers of different meaning.
					result = update(db,model, values, whereClause, whereArgs);
				} else {
					result = insertModel(db, model);
				}
			}else{
				result = insertModel(db, model);
			}
		}catch(Exception ex){
			// Any failure is logged and the result stays 0.
			ex.printStackTrace();
		}finally{
			try{
				if(cursor != null){
					cursor.close();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}	
		
		return result;
	}
	
	/**
	 * Leaves both the cursor and the database open for the caller, and returns null instead of a
	 * cursor when the selection trips the keyword check.
	 */
	private Cursor query(SQLiteDatabase db,Class<?> classType, boolean distinct, String selection, String[] selectionArgs,String orderBy) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, classType, new Byte(distinct ? (byte) 1 : (byte) 0), selection, selectionArgs, orderBy}, this, changeQuickRedirect, false, 5752, new Class[]{SQLiteDatabase.class, Class.class, Boolean.TYPE, String.class, String[].class, String.class}, Cursor.class);
		if (patchProxyResult.isSupported) {
			return (Cursor) patchProxyResult.result;
		}
		synchronized (lock) {		
			boolean hasSQLInject=isHaveSQLInject(selection);
			if(hasSQLInject){
				return null;
			}
			return db.query(distinct, DatabaseHelper
					.getTableName(classType), null, selection, selectionArgs,
					null, null, orderBy, null);
		}
		
	}
	
	/**
	 * Returns a cursor over the rows of the model's table; the caller closes it.
	 * @param classType
	 * @param distinct
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return
	 */
	public Cursor query(Class<?> classType, boolean distinct,String selection, String[] selectionArgs,String orderBy){
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{classType, new Byte(distinct ? (byte) 1 : (byte) 0), selection, selectionArgs, orderBy}, this, changeQuickRedirect, false, 5753, new Class[]{Class.class, Boolean.TYPE, String.class, String[].class, String.class}, Cursor.class);
		if (patchProxyResult.isSupported) {
			return (Cursor) patchProxyResult.result;
		}
		synchronized (lock) {
			return query(helper.getWritableDatabase(),classType, distinct, selection, selectionArgs, orderBy);
		}
		
	}
	
	
	/**
	 * Counts the rows matching the selection.
	 * @param classType
	 * @param distinct
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return
	 */
	public int queryCount(Class<?> classType, boolean distinct,String selection, String[] selectionArgs,String orderBy){
		// Counts by running the full query and taking getCount, so every matching row is read;
		// orderBy has no effect on the count. A refused selection or a failed query gives 0.
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{classType, new Byte(distinct ? (byte) 1 : (byte) 0), selection, selectionArgs, orderBy}, this, changeQuickRedirect, false, 5754, new Class[]{Class.class, Boolean.TYPE, String.class, String[].class, String.class}, Integer.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Integer) patchProxyResult.result).intValue();
		}
		synchronized (lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			int count = 0;
			boolean hasSQLInject=isHaveSQLInject(selection);
			if(hasSQLInject){
				return count;
			}
			try{
				db = helper.getReadableDatabase(classType);
				cursor = db.query(distinct, DatabaseHelper
						.getTableName(classType), null, selection, selectionArgs,
						null, null, orderBy, null);
				if(cursor == null){
					return count;
				}else{
					// The return value is evaluated before the finally block closes the database
					// and cursor, so the count survives the close.
					return cursor.getCount();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try{
					if(db!= null){
						db.close();
					}
					if(cursor != null){
						cursor.close();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
			
			return count;
		}
		
	}

	/**
	 * Same count on a caller-owned connection, which stays open; the cursor is closed here, and a
	 * failure gives 0.
	 */
	private int queryCount(SQLiteDatabase db,Class<?> classType, boolean distinct,String selection, String[] selectionArgs,String orderBy) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, classType, new Byte(distinct ? (byte) 1 : (byte) 0), selection, selectionArgs, orderBy}, this, changeQuickRedirect, false, 5755, new Class[]{SQLiteDatabase.class, Class.class, Boolean.TYPE, String.class, String[].class, String.class}, Integer.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Integer) patchProxyResult.result).intValue();
		}
		synchronized (lock) {
			int count = 0;
			try {
			Cursor cur = db.query(distinct, DatabaseHelper
					.getTableName(classType), null, selection, selectionArgs,
					null, null, orderBy, null);
				if (cur != null) {
					count = cur.getCount();
				}
				if(cur!=null)cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}
	}
	
	/**
	 * Writes only the columns named in values, or every mapped column when values is null or
	 * empty, to the rows matching whereClause, and returns the number of rows changed.
	 */
	private long update(SQLiteDatabase db,Object model, String[] values,
			String whereClause, String[] whereArgs) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, model, values, whereClause, whereArgs}, this, changeQuickRedirect, false, 5756, new Class[]{SQLiteDatabase.class, Object.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		synchronized (lock) {
			int result = 0;
			if (model != null) {
				try {
					boolean hasSQLInject=isHaveSQLInject(whereClause);
					if(hasSQLInject){
						return result;
					}
					List<String> list = null;
					// Arrays.asList lets contains test column names; an empty array counts as no
					// restriction.
					if (values != null && values.length > 0) {
						list = Arrays.asList(values);
					}
					ContentValues cv = new ContentValues();
					List<ColumnAttribute> columns = helper.getTableColumn(model.getClass());
					for (ColumnAttribute column : columns) {
						if (list == null || list.size() == 0
								|| list.contains(column.name)) {
							// A column literally named id is never written, whether or not it is
							// marked primary.
							if ("id".equals(column.name)) {
								continue;
							}
							Object value = column.field.get(model);
							// A null field adds nothing, so the update leaves that column as it is
							// rather than clearing it.
							hasSQLInject = loadContentValues(cv, column, value);
							// Stops at the first refused string; the update is then skipped and 0
							// is returned.
							if(hasSQLInject){
								break;
							}
						}
					}
					result = 0;
					if(!hasSQLInject){
						// For values ["album","size"] and a model with album X and size 10, the
						// statement sets album and size only. If no value was put,
						// SQLiteDatabase.update rejects the empty set with
						// IllegalArgumentException, which the catch below turns into 0.
						result = db.update(DatabaseHelper.getTableName(model.getClass()), cv, whereClause,whereArgs);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}

			return result;
		}
		
	}
	
	/**
	 * Updates all non-primary columns of the row matching the model's primary key.
	 * @param model
	 * @return
	 */
	public long updateByPrimaryKey(Object model){
		// Primary columns form the where clause and every other column is listed for update: with
		// columns id (primary), path and album and an id of 7, the clause is id=? with ["7"] and
		// the values are ["path","album"]. A class without primary columns returns -1 and touches
		// nothing.
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5757, new Class[]{Object.class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		long ret = -1;
		synchronized (lock) {
			List<ColumnAttribute> columns = helper.getTableColumn(model
					.getClass());
			StringBuilder whereClause = new StringBuilder();
			List<String> whereArgs = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			for (ColumnAttribute column : columns) {
				if (column.primary) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					whereClause.append(column.name).append("=?");
					try {
						whereArgs.add(column.field.get(model).toString());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} else {
					values.add(column.name);
				}
			}
			if (whereArgs.size() > 0) {
				// The public update already notifies both URIs; the calls below send them again.
				ret = update(model, values.toArray(new String[values.size()]),
						whereClause.toString(),
						whereArgs.toArray(new String[whereArgs.size()]));		
				mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, model.getClass()),null);
				List<String> uris = new ArrayList<String>(); 
				List<ColumnAttribute> pks = helper.getTableColumn(model.getClass());
				for (ColumnAttribute aColumn : pks) {
					if (aColumn.primary) {
						try {
						uris.add(aColumn.field.get(model).toString());
						} catch (IllegalAccessException e) {
						e.printStackTrace();
						}
					}
				}
				mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, model.getClass(),uris),null);
			}
		}
		
		return ret;
	}
	
	
	
	public long update(Object model, String[] values, String whereClause,
			String[] whereArgs) {
		// Opens, updates and closes its own connection, then notifies the table and row URIs even
		// when no row changed. Exceptions, including the one a null model causes, are logged and
		// give 0.
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model, values, whereClause, whereArgs}, this, changeQuickRedirect, false, 5758, new Class[]{Object.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		synchronized (lock) {
			long result = 0;
			try{
				Class<?> classType = model.getClass(); 	
				SQLiteDatabase db = helper.getWritableDatabase(classType); 
				result = update(db,model, values, whereClause, whereArgs);
				db.close();	
				mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType), null);		
					List<String> uris = new ArrayList<String>(); 
					List<ColumnAttribute> pks = helper.getTableColumn(classType);
					for (ColumnAttribute aColumn : pks) {
						if (aColumn.primary) {
							try {
							uris.add(aColumn.field.get(model).toString());
							} catch (IllegalAccessException e) {
							e.printStackTrace();
							}
						}
					}
					mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType,uris),null);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			return result;
		}
		
	}

	/**
	 * Updates each model with the same where clause, in one transaction.
	 * @param models
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public <T> long updateList(List<T> models, String[] values, String whereClause,
			String[] whereArgs) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{models, values, whereClause, whereArgs}, this, changeQuickRedirect, false, 5759, new Class[]{List.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		// Every model runs against the same whereClause and whereArgs, so when that clause matches
		// the same rows each model overwrites them in turn and the last model's values remain.
		synchronized (lock) {
			long count = 0;
			try {
				if (models != null && !models.isEmpty()) {
					Class<?> classType = models.get(0).getClass();
					SQLiteDatabase db = helper.getWritableDatabase(classType);
					db.beginTransaction();

					try {			
						for (T newModel : models) {
							count += update(db,newModel, values, whereClause, whereArgs);
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						// Zeroing the count skips the notifications, and the unmarked transaction
						// is rolled back by endTransaction.
						count = 0;
						e.printStackTrace();
					}
					db.endTransaction();
					db.close();
				
					if(count > 0){
						mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);
						List<String> uris = new ArrayList<String>(); 
			
						for (T realModel : models) {
							uris.clear();
							List<ColumnAttribute> pks = helper.getTableColumn(classType);
							for (ColumnAttribute aColumn : pks) {
								if (aColumn.primary) {
									try {
									uris.add(aColumn.field.get(realModel).toString());
									} catch (IllegalAccessException e) {
									e.printStackTrace();
									}
								}
							}
							mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType,uris),null);
						}
			
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return count;
		}
	
		
	}
	
	/**
	 * Updates each model, taking the where arguments from the named fields of the model.
	 * @param <T>
	 * @param models
	 * @param values
	 * @param whereClause
	 * @param primaryKeys
	 * @return
	 */
	public <T> long updateListByField(List<T> models, String[] values, String whereClause,String[] primaryKeys) {
		// primaryKeys names Java fields whose values, in order, become each model's where
		// arguments, while values lists the columns to write. For whereClause id=? and primaryKeys
		// ["id"], a model with id 7 updates the row whose id is 7.
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{models, values, whereClause, primaryKeys}, this, changeQuickRedirect, false, 5760, new Class[]{List.class, String[].class, String.class, String[].class}, Long.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Long) patchProxyResult.result).longValue();
		}
		synchronized (lock) {
			long count = 0;
			try {
				if (models != null && !models.isEmpty()) {
					Class<?> classType = models.get(0).getClass();
					SQLiteDatabase db = helper.getWritableDatabase(classType);
					db.beginTransaction();	
					List<String> whereArgs = new ArrayList<String>();
					List<ColumnAttribute> columns = null;
					try {					
						for (T newModel : models) {
							whereArgs.clear();
							if(columns == null){
								columns = helper.getTableColumn(classType);
							}
							for (String primaryKey : primaryKeys) {
								for (ColumnAttribute column : columns) {
									// Only the first column whose field name matches is used.
									if (primaryKey.equals(column.field.getName())) {
										try {
											whereArgs.add(String.valueOf(column.field.get(newModel)));
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										}
										break;
									} 
								}
							}
					
							count += update(db,newModel, values, whereClause, whereArgs.toArray(new String[whereArgs.size()]));
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						count = 0;
						e.printStackTrace();
					}
					db.endTransaction();
					db.close();
				
					if(count > 0){
						mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType),null);
						List<String> uris = new ArrayList<String>(); 			
						for (T realModel : models) {
							uris.clear();
							List<ColumnAttribute> pks = helper.getTableColumn(classType);
							for (ColumnAttribute aColumn : pks) {
								if (aColumn.primary) {
									try {
									uris.add(aColumn.field.get(realModel).toString());
									} catch (IllegalAccessException e) {
									e.printStackTrace();
									}
								}
							}
							mContext.getContentResolver().notifyChange(getContentPresolverUri(mContext, classType,uris),null);
						}
			
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return count;
		}
	}

	/**
	 * Runs an update on the given table with the column values from the map.
	 * @param tableName table to update
	 * @param map column names mapped to their new values
	 * @param whereClause where clause
	 * @param whereArgs where clause arguments
	 */
	public void exeUpdateSQL(String tableName,HashMap<String,Object> map,String whereClause, String[] whereArgs){
		// Updates a table named directly rather than derived from a model class, taking column
		// names from the map keys. Nothing is written when the table name, the where clause, any
		// key or any string value trips isHaveSQLInject, and no content notification is sent.
		if (PatchProxy.proxy(new Object[]{tableName, map, whereClause, whereArgs}, this, changeQuickRedirect, false, 5761, new Class[]{String.class, HashMap.class, String.class, String[].class}, Void.TYPE).isSupported) {
			return;
		}
		synchronized (lock) {
			// An empty table name or an empty map returns before any database is opened.
			if(TextUtils.isEmpty(tableName) || isHaveSQLInject(tableName) || map == null || map.size()==0){
				return;
			}
			ContentValues cv = new ContentValues();
			boolean hasSQLInject = false;
			if(!isHaveSQLInject(whereClause)){
				for(String key: map.keySet()){
					if(isHaveSQLInject(key)){
						hasSQLInject=true;
						break;
					}
					Object value = map.get(key);
					// Null values are skipped, so a null cannot set a column to NULL here.
					if(value == null)continue;
					if(value instanceof Boolean){
						cv.put(key, ((Boolean)value).booleanValue()? 1 : 0);
					}else if(value instanceof Date){
						cv.put(key, ((Date)value).getTime());
					}else if(value instanceof Long){
						cv.put(key, ((Long)value).longValue());
					}else if(value instanceof Double){
						cv.put(key, ((Double)value).doubleValue());
					}else if(value instanceof Float){
						cv.put(key, ((Float)value).floatValue());
					}else if(value instanceof Integer){
						cv.put(key, ((Integer)value).intValue());
					}else if(value instanceof String){
						cv.put(key, value.toString());
						// The value is put before the check, but a refused value breaks the loop
						// and the update below is skipped, so nothing is written.
						if(isHaveSQLInject(value.toString())){
							hasSQLInject=true;
							break;
						}

					}
				}
				if(!hasSQLInject){
					// Uses the helper's database without a model class and closes it straight
					// after the update.
					SQLiteDatabase db = helper.getWritableDatabase(); 
					db.update(tableName, cv, whereClause, whereArgs);
					db.close();
				}
			}

		}
		
	}
	
	/**
	 * True when the query returns at least one row; a failing query counts as no row and returns
	 * false.
	 */
	private boolean isExistBySql(SQLiteDatabase db,String sql,String[] whereArgs) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, sql, whereArgs}, this, changeQuickRedirect, false, 5762, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		boolean isExist = false;
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(sql, whereArgs);
			if(cursor != null && cursor.getCount() > 0){
				isExist = true;
			}		
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (cursor != null) {
				try{
					cursor.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
		}
		return isExist;
	}
	
	/**
	 * Stores songs from the system media store, reporting progress and final counts to the handler.
	 * @param musisInfoList
	 * @param handler receives progress and the scan result
	 * @param defaultArtist artist used when the media store has none
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void insertOrUpdateSystemDB(List<MediaUtil.MusicInfo> musisInfoList,Handler handler,String defaultArtist) {
		if (PatchProxy.proxy(new Object[]{musisInfoList, handler, defaultArtist}, this, changeQuickRedirect, false, 5763, new Class[]{List.class, Handler.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		synchronized (lock) {
			// The whole scan runs in one transaction on a single connection, so it commits or
			// rolls back as a unit.
			SQLiteDatabase db = helper.getWritableDatabase();		
			db.beginTransaction();
			int i= 0;
			int success=0;
			int isfilter=0;
			int number = 0;
			int update=0;
			long filterSize = MediaUtil.getScanFilter(mContext, "scan_song_file_size", -1);
			long filterTime = MediaUtil.getScanFilter(mContext, "scan_song_time_size", -1);
			// The argument-free getScanFilter supplies path prefixes to exclude; a null or empty
			// list turns the path filter off.
			List<String> filterPaths=MediaUtil.getScanFilter();
			// An unset size or duration filter (-1) becomes 0, so that filter only rejects values
			// below 0.
			if(filterSize == -1){
				filterSize = 0;
			}
			if(filterTime == -1){
				filterTime = 0;
			}
			// Keyed by MusicInfoManager.MediaScanInfo; its four entries are filled once the loop
			// ends.
			EnumMap musicInfoInfo = new EnumMap(MusicInfoManager.MediaScanInfo.class);
			try{	
				for(MediaUtil.MusicInfo info : musisInfoList){
					// With a duration filter of 30000, a song whose duration is 20000 is counted
					// as filtered and not stored.
					if(info.duration < filterTime || info.size < filterSize ){
						isfilter++;
						continue;
					}
					if(filterPaths != null && filterPaths.size() > 0){
						boolean isFilterPath = false;
						for(String path : filterPaths){
							// Plain prefix match: a filter path /sdcard/Ringtones also excludes
							// /sdcard/Ringtones2/x.mp3.
							if(info.path.startsWith(path)){
								isFilterPath = true;
								break;
							}
						}
						if(isFilterPath){
							isfilter++;
							continue;
						}
					}
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.musicName = info.name;
					musicInfo.album = info.album;
					// Only the exact text <unknown> is replaced by defaultArtist.
					musicInfo.artist = "<unknown>".equals(info.artist) ? defaultArtist : info.artist;
					musicInfo.path = info.path;
					musicInfo.size = info.size;
					musicInfo.pinyin = Pinyin4JUtil.converterToSpell(musicInfo.musicName);
					
					File file = new File(musicInfo.path);
					
					// Only files that exist and whose lowercase name passes
					// FileUtils.isAvailableMusicFormat are written; the others still count toward
					// success below.
					if(file != null && file.exists() && FileUtils.isAvailableMusicFormat(file.getName().toLowerCase())){ 				
						// An existing row is refreshed but keeps its artist and musicName; only
						// album, pinyin, size and isFilter are rewritten.
						if(isExistBySql(db,"select id from MusicInfo where path=?",new String[]{musicInfo.path})){
							db.execSQL("update MusicInfo set album=?,pinyin=?,size=?,isFilter=? where path=?",new String[]{musicInfo.album,
									musicInfo.pinyin,musicInfo.size+"","1",musicInfo.path});
							update++;
						}else{
							db.execSQL("insert into MusicInfo(album,artist,pinyin,path,musicName,size,isFilter) values(?,?,?,?,?,?,?)",new String[]{musicInfo.album,musicInfo.artist,
									musicInfo.pinyin,musicInfo.path,musicInfo.musicName,musicInfo.size+"","1"});
							number++;
						}
					}
					success++;	
					
					// i counts only songs that passed every filter, so the progress values run
					// from 1 up to that number.
					i++;
					// Message SCAN_SUCCESS carries the final result map, so the progress counter skips
					// it to keep the result handler from mistaking a progress tick for the result.
					if(i!=MediaUtil.SCAN_SUCCESS){
						handler.sendEmptyMessage(i);
					}			
				}
		
				// success counts every song that passed the filters, so it can exceed ADD_COUNT
				// plus UPDATE_COUNT when files were missing or of an unaccepted format.
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.SUCCESS_COUNT, success); 
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.FILTER_COUNT, isfilter); 
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.ADD_COUNT, number);
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.UPDATE_COUNT, update); 
				// The result map is sent before the transaction is marked successful and ended.
				handler.obtainMessage(MediaUtil.SCAN_SUCCESS,musicInfoInfo).sendToTarget();
				
				db.setTransactionSuccessful();
			}catch(Exception ex){
				// An exception, for example from execSQL or a null handler, ends the loop and
				// skips both the result message and setTransactionSuccessful, so endTransaction
				// rolls back every row written so far.
				ex.printStackTrace();
			}
			db.endTransaction();
			db.close();	
		}
		
	}
	
	/**
	 * Stores songs from the media store, optionally limited to the given directories.
	 * @param musisInfoList
	 * @param handler receives progress and the scan result
	 * @param paths directories to take songs from; when empty the scan filter paths are excluded instead
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void insertMediaDB(List<MediaUtil.MusicInfo> musisInfoList,Handler handler,List<String> paths) {
		if (PatchProxy.proxy(new Object[]{musisInfoList, handler, paths}, this, changeQuickRedirect, false, 5764, new Class[]{List.class, Handler.class, List.class}, Void.TYPE).isSupported) {
			return;
		}
		synchronized (lock) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			int i= 0;
			int success=0;
			int isfilter=0;
			int number = 0;
			int update=0;
			long filterSize = MediaUtil.getScanFilter(mContext, "scan_song_file_size", -1);
			long filterTime = MediaUtil.getScanFilter(mContext, "scan_song_time_size", -1);
            // Unlike insertOrUpdateSystemDB, unset filters fall back to 512000 for size and 60000
            // for duration.
            if (filterSize == -1) {
                filterSize = 1024 * 500;
            }
            if (filterTime == -1) {
                filterTime = 1000 * 60;
            }
			List<String> filterPaths=MediaUtil.getScanFilter();
			EnumMap musicInfoInfo = new EnumMap(MusicInfoManager.MediaScanInfo.class);
			try{	
				// The label lets a match found inside the directory loop continue straight with
				// the next song.
				scanLoop:
				for(MediaUtil.MusicInfo info : musisInfoList){
					// Strict less-than: a song exactly at a threshold is kept.
					if(info.duration < filterTime|| info.size < filterSize ){
						isfilter++;
						continue;
					}
					
					if(paths != null && paths.size() > 0){
						// a song under no directory counts as filtered once; a match is stored and skips the progress message
						for(String path : paths){
							if(!info.path.startsWith(path)){
								continue;
							}
                            // Only the first directory that matches is stored; directories checked
                            // before it do not change the filter count.
                            int[] results = mediaInstent(db,info,number,update,success);
                            number = results[0];
                            update = results[1];
                            success = results[2];
							continue scanLoop;
						}
						isfilter++;
						continue;
					}else if(filterPaths != null && filterPaths.size() > 0) {
						boolean isFilterPath = false;
						for (String path : filterPaths) {
							if (info.path.startsWith(path)) {
								isFilterPath = true;
                                break;
							}
						}
                        if (isFilterPath) {
                            isfilter++;
                            continue;
                        } else {
                            // The static type MediaUtil.MusicInfo selects the mediaInstent
                            // overload that checks the file and never removes duplicate rows.
                            int[] results = mediaInstent(db, info, number, update, success);
                            number = results[0];
                            update = results[1];
                            success = results[2];
                        }
					} else{
                        int[] results = mediaInstent(db, info, number, update, success);
                        number = results[0];
                        update = results[1];
                        success = results[2];
					}
				
					i++;
					// SCAN_SUCCESS is the result message, so it is never sent as a progress tick.
					if(i!=MediaUtil.SCAN_SUCCESS){
						handler.sendEmptyMessage(i);
					}			
				}
		
				// Here SUCCESS_COUNT is added plus updated, so songs that passed the filters but
				// whose file was missing or of an unaccepted format are not counted, unlike the
				// success counter mediaInstent keeps.
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.SUCCESS_COUNT, number + update); 
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.FILTER_COUNT, isfilter); 
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.ADD_COUNT, number);
				musicInfoInfo.put(MusicInfoManager.MediaScanInfo.UPDATE_COUNT, update); 
				handler.obtainMessage(MediaUtil.SCAN_SUCCESS,musicInfoInfo).sendToTarget();
				
				db.setTransactionSuccessful();
			}catch(Exception ex){
				// Any exception skips the result message and the commit, so endTransaction
				// discards the whole scan.
				ex.printStackTrace();
			}
			db.endTransaction();
			db.close();	
		}
		
	}

	/**
	 * Stores scanned songs, skipping those too short, too small or under a filtered directory.
	 * @param musisInfoList
	 * @param handler
	 * @param paths
	 */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void insertMediaDBForScan(List<MusicInfo> musisInfoList, Handler handler, List<String> paths) {
        if (PatchProxy.proxy(new Object[]{musisInfoList, handler, paths}, this, changeQuickRedirect, false, 5765, new Class[]{List.class, Handler.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            int i = 0;
            int success = 0;
            int isfilter = 0;
            int number = 0;
            int update = 0;
            long filterSize = MediaUtil.getScanFilter(mContext, "scan_song_file_size", -1);
            long filterTime = MediaUtil.getScanFilter(mContext, "scan_song_time_size", -1);
            if (filterSize == -1) {
                filterSize = 1024 * 500;
            }
            if (filterTime == -1) {
                filterTime = 1000 * 60;
            }
            List<String> filterPaths = MediaUtil.getScanFilter();
            EnumMap musicInfoInfo = new EnumMap(MusicInfoManager.MediaScanInfo.class);
            try {
                for (MusicInfo info : musisInfoList) {
                    // Inclusive thresholds, with a duration of 0 treated as unknown and never
                    // filtered on duration, while size is checked regardless. With the defaults, a
                    // song of size 600000 and duration 0 passes, and one with duration 60000 is
                    // filtered.
                    if ((info.duration <= filterTime && info.duration != 0) || info.size <= filterSize) {
                        isfilter++;
                        continue;
                    }

                    // With paths given, every song that passed the size and duration test is
                    // stored; the listed directories are not compared with the song path and the
                    // scan filter paths are not consulted.
                    if (paths != null && paths.size() > 0) {
                        // These MusicInfo models go to the overload that matches by path, removes
                        // duplicate rows and does not check that the file exists.
                        int[] results = mediaInstent(db, info, number, update, success);
                        number = results[0];
                        update = results[1];
                        success = results[2];
                    } else if (filterPaths != null && filterPaths.size() > 0) {
                        boolean isFilterPath = false;
                        for (String path : filterPaths) {
                            if (info.path.startsWith(path)) {
                                isFilterPath = true;
                                break;
                            }
                        }
                        if (isFilterPath) {
                            isfilter++;
                            continue;
                        } else {
                            int[] results = mediaInstent(db, info, number, update, success);
                            number = results[0];
                            update = results[1];
                            success = results[2];
                        }
                    } else {
                        int[] results = mediaInstent(db, info, number, update, success);
                        number = results[0];
                        update = results[1];
                        success = results[2];
                    }
                    i++;
                    // SCAN_SUCCESS is the result message, so it is never sent as a progress tick.
                    if (i != MediaUtil.SCAN_SUCCESS) {
                        handler.sendEmptyMessage(i);
                    }
                }

                // success is the counter returned by mediaInstent, which leaves out songs whose
                // write threw.
                musicInfoInfo.put(MusicInfoManager.MediaScanInfo.SUCCESS_COUNT, success);
                musicInfoInfo.put(MusicInfoManager.MediaScanInfo.FILTER_COUNT, isfilter);
                musicInfoInfo.put(MusicInfoManager.MediaScanInfo.ADD_COUNT, number);
                musicInfoInfo.put(MusicInfoManager.MediaScanInfo.UPDATE_COUNT, update);
                handler.obtainMessage(MediaUtil.SCAN_SUCCESS, musicInfoInfo).sendToTarget();
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            db.endTransaction();
            db.close();
        }
    }

	/**
	 * Inserts or updates one song by path, removing duplicate rows; returns the updated {added, updated, stored} counts.
	 */
	private int[] mediaInstent(SQLiteDatabase db, MusicInfo info, int... values) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, info, values}, this, changeQuickRedirect, false, 5766, new Class[]{SQLiteDatabase.class, MusicInfo.class, int[].class}, int[].class);
		if (patchProxyResult.isSupported) {
			return (int[]) patchProxyResult.result;
		}
        // Sets pinyin on the caller's model object itself.
        info.pinyin = Pinyin4JUtil.converterToSpell(info.musicName);
        // The varargs must hold at least three counters in the order number, update, success; the
        // callers in this class pass exactly three.
        int number = values[0];
        int update = values[1];
        int success = values[2];
        try {
			int count = getQueryCountBySql(db, "select id from MusicInfo where path=?", new String[]{info.path});
			if (count > 0) {
				// A single existing row is rewritten in full, including bit and addTime.
				if (count == 1) {
					db.execSQL("update MusicInfo set album=?,artist=?,musicName=?,bit=?,pinyin=?,size=?,isFilter=?,addTime=? where path=?",
							new Object[]{info.album, info.artist, info.musicName, info.bit, info.pinyin, info.size + "", "1", info.addTime, info.path});
					update++;
				} else if (count > 1) {
					// Ids come highest first, so for ids 9, 4 and 2 under one path, rows 4 and 2
					// are deleted and row 9 is updated, leaving one row for that path.
					List<Integer> idList = getMusicInfoIdsByPath(db, info.path);
					// If the ids cannot be read or the first one is not positive, nothing is
					// changed but success is still incremented.
					if (idList != null && idList.size() > 1 && idList.get(0) > 0) {
						for (int k = 1; k < idList.size(); k++) {
							db.execSQL("delete from MusicInfo where id=? and path=?",
									new Object[]{idList.get(k), info.path});
							Log.d("DefalutDAO", "DefalutDAO >>> mediaInstent() delete from MusicInfo where id=" + idList.get(k));
						}
						db.execSQL("update MusicInfo set album=?,artist=?,musicName=?,bit=?,pinyin=?,size=?,isFilter=?,addTime=? where id=? and path=?",
								new Object[]{info.album, info.artist, info.musicName, info.bit, info.pinyin, info.size + "", "1", info.addTime, idList.get(0), info.path});
						Log.d("DefalutDAO", "DefalutDAO >>> mediaInstent() update MusicInfo where id=" + idList.get(0));
						update++;
					}
				}
			} else {
				db.execSQL("insert into MusicInfo(album,bit,artist,pinyin,path,musicName,size,isFilter,addTime) values(?,?,?,?,?,?,?,?,?)",
						new Object[]{info.album, info.bit, info.artist, info.pinyin, info.path, info.musicName, info.size + "", "1", info.addTime});
				number++;
			}
			// Reached only when no statement threw; a thrown statement is logged and leaves all
			// three counters as they stood before this song, though deletes that already ran stay
			// in the transaction.
			success++;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new int[]{number, update, success};
    }

    /**
     * Stores one scanned song by path and catches nothing, so a failing execSQL aborts the
     * caller's whole loop and its transaction.
     */
    private int[] mediaInstent(SQLiteDatabase db, MediaUtil.MusicInfo info, int... values) {
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, info, values}, this, changeQuickRedirect, false, 5767, new Class[]{SQLiteDatabase.class, MediaUtil.MusicInfo.class, int[].class}, int[].class);
		if (patchProxyResult.isSupported) {
			return (int[]) patchProxyResult.result;
		}
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.musicName = info.name;
        musicInfo.album = info.album;
        // Only the exact text <unknown> is replaced, here by a fixed literal rather than an artist
        // supplied by the caller.
        musicInfo.artist = "<unknown>".equals(info.artist) ? "\u672a\u77e5" : info.artist;
        musicInfo.path = info.path;
        musicInfo.size = info.size;
        musicInfo.pinyin = Pinyin4JUtil.converterToSpell(musicInfo.musicName);
		int number = values[0];
		int update = values[1];
		int success = values[2];
        File file = new File(musicInfo.path);
        // Missing files and unaccepted formats write nothing, yet success is still incremented
        // below.
        if (file != null && file.exists() && FileUtils.isAvailableMusicFormat(file.getName().toLowerCase())) {
            if (isExistBySql(db, "select id from MusicInfo where path=?", new String[]{musicInfo.path})) {
                // An existing row keeps its artist and musicName; only album, pinyin, size and
                // isFilter change.
                db.execSQL("update MusicInfo set album=?,pinyin=?,size=?,isFilter=? where path=?", new String[]{musicInfo.album,
                        musicInfo.pinyin, musicInfo.size + "", "1", musicInfo.path});
                update++;
            } else {
                db.execSQL("insert into MusicInfo(album,artist,pinyin,path,musicName,size,isFilter) values(?,?,?,?,?,?,?)", new String[]{musicInfo.album, musicInfo.artist,
                        musicInfo.pinyin, musicInfo.path, musicInfo.musicName, musicInfo.size + "", "1"});
                number++;
            }
        }
        success++;
        return new int[]{number, update, success};
    }

    /**
     * Returns the number of rows the query yields, or 0 when it yields none or fails; the cursor
     * is closed either way.
     */
    private int getQueryCountBySql(SQLiteDatabase db, String sql, String[] whereArgs) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, sql, whereArgs}, this, changeQuickRedirect, false, 5768, new Class[]{SQLiteDatabase.class, String.class, String[].class}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * Returns the ids of all rows with this path, highest first, which is what lets mediaInstent
     * keep the row with the highest id; the list is empty on failure or when the id column is
     * absent.
     */
    private List<Integer> getMusicInfoIdsByPath(SQLiteDatabase db, String path) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{db, path}, this, changeQuickRedirect, false, 5769, new Class[]{SQLiteDatabase.class, String.class}, List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        List<Integer> idList = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select id from MusicInfo where path=? order by id desc", new String[]{path});
			if (cursor != null && cursor.getCount() > 0) {
				int idIndex = cursor.getColumnIndex("id");
				if (idIndex >= 0 && cursor.moveToFirst()) {
					do {
						try {
							idList.add(cursor.getInt(idIndex));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return idList;
	}

	/**
	 * Returns true if the string contains SQL or script keywords.
	 */
	private boolean isHaveSQLInject(String sqlWhereStr) {
		// Case-insensitive search for any listed keyword anywhere in the string; a null or empty
		// string is never flagged. Several keywords carry spaces, so select followed by a space
		// matches but selection does not, and union needs a space on both sides. Keywords without
		// spaces match inside longer words: Documentary contains document and Executive contains
		// exec, so such text is refused.
		PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{sqlWhereStr}, this, changeQuickRedirect, false, 5770, new Class[]{String.class}, Boolean.TYPE);
		if (patchProxyResult.isSupported) {
			return ((Boolean) patchProxyResult.result).booleanValue();
		}
		Boolean flag = false;

		if (sqlWhereStr == null || sqlWhereStr.equals("") || sqlWhereStr.length() == 0) {
			return flag;
		}

		final String reg = "<script|iframe|alert|document|cookie|onmouseover|onmouseout|" +
				"onclick|insert |delete |update |truncate |exec| union |create |select ";
		// The pattern is compiled anew on every call.
		Pattern sqlPattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
		if (sqlPattern.matcher(sqlWhereStr).find()) {
			// Prints a fixed message to standard output; the text between the angle brackets is
			// literal, so the input itself is not printed.
			System.out.println("found, <+str+> is Have SQL Inject\u3002");
			flag = true;
		}

		return flag;
	}
	
}
