/*
 * Reads and writes the SDK's SQLite tables through static methods, each taking an optional open
 * database and falling back to the shared UedDatabaseHelper instance when given null. Blob tables
 * such as proto_trafficInfo work as a stack: insertData appends a row, queryLastData reads the row
 * with the highest id, and deleteLastData removes that same row. The other methods keep the
 * product id and key, page marks and the device identity row, copying what they load into
 * AppConfig. saveUser sets GlobalState.compressed, and updateCreateTime acts only while that flag
 * is set and then clears it. Failures are logged and turned into null, false or no effect instead
 * of being thrown.
 */
package com.cn21.ued.apm.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.DeviceIdentity;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseOps
{
  private static String TAG = "uxSDK";

  /**
   * Appends one row to tableName, which is spliced into the SQL text and must name a table laid
   * out as id, insertTime, datas, such as proto_trafficInfo or proto_uxInfo. An empty blob is
   * skipped with only a log line. Every error, including a full disk, is logged and swallowed, so
   * the caller cannot tell whether the row was stored.
   */
  public static void insertData(Context context, byte[] data, SQLiteDatabase database, String tableName)
  {
    Logger.debug(TAG, "uxSDK:------> 流量数据持久化存储到表：" + tableName);
    try
    {
      if (CommonUtils.isEmptyBytes(data))
      {
        Logger.info(TAG, "------> 要插入" + tableName + "的数据为空 ！");
        return;
      }
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      // Passing null for id lets AUTOINCREMENT assign the next value, which queryLastData and
      // deleteLastData rely on to find the newest row; insertTime is stored as local time text.
      database.execSQL("insert into " + tableName + " values(?,datetime('now','localtime'),?)", new Object[] { null, data });
      Logger.debug(TAG, "------> " + tableName + "  insert data 成功 ！");
      return;
    }
    catch (SQLiteFullException e)
    {
      Logger.error(TAG, "insertData:" + CommonUtils.stackTraceToString(e));
      return;
    }
    catch (SQLiteDiskIOException e)
    {
      Logger.error(TAG, "insertData:" + CommonUtils.stackTraceToString(e));
      return;
    }
    catch (Exception e)
    {
      Logger.error(TAG, "insertData:" + CommonUtils.stackTraceToString(e));
      return;
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "insertData:" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * Removes only the row with the largest id, the same row queryLastData returns, so reading and
   * then deleting pops the newest record as long as no insert happens between the two calls. On an
   * empty table the delete matches nothing and changes nothing.
   */
  public static void deleteLastData(Context context, SQLiteDatabase database, String tableName)
  {
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      database.execSQL("delete from " + tableName + " where id in(select id from  " + tableName + " order by id desc limit 1  )");
      Logger.debug(TAG, "---------> " + tableName + "  delect one data 成功 ！");
      return;
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> delete " + tableName + " one Data error !\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * Returns the datas blob of the newest row by id, or null both when the table is empty and when
   * the query fails. The finally block closes the cursor on every path.
   */
  public static byte[] queryLastData(Context context, SQLiteDatabase database, String tableName)
  {
    Cursor cursor = null;
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      cursor = database.rawQuery("select * from " + tableName + " order by id desc limit 1 ", null);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();
        // If the table has no datas column, getColumnIndex gives -1, getBlob throws, and the catch
        // turns that into a null result.
        byte[] blob = cursor.getBlob(cursor.getColumnIndex("datas"));
        Logger.info(TAG, "------> select * from " + tableName + "  limit 1 成功，记录存在！");
        return blob;
      }
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> select * from " + tableName + "  limit 1 失败！" + CommonUtils.stackTraceToString(e));
      return null;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
    Logger.info(TAG, "------> select * from " + tableName + " limit 1 成功，记录不存在！");
    return null;
  }

  /**
   * Appends a page_info row without looking for an existing one, so two calls with one pageMark
   * store two rows; hasPageInfo treats any count above zero as present.
   */
  public static void insertPageInfo(Context context, String pageMark, String status, SQLiteDatabase database)
  {
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      database.execSQL("insert into page_info(pageMark,status) values(?,?)", new String[] { pageMark, status });
      Logger.debug(TAG, "------> page_info insert pageMark记录 成功 ！");
      return;
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> page_info insert pageMark记录 失败 ！" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * Returns true as soon as at least one row matches pageMark. A lookup error is logged and
   * reported as false, the same as no match.
   */
  public static boolean hasPageInfo(Context context, String pageMark, SQLiteDatabase database)
  {
    Cursor cursor = null;
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      cursor = database.rawQuery("select * from page_info where pageMark = ?", new String[] { pageMark });
      if ((cursor != null) && (cursor.getCount() > 0))
        return true;
      Logger.debug(TAG, "------> select * from page_info where pageMark = " + pageMark + "成功 !");
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> select * from page_info where pageMark = " + pageMark + "出错 !" + CommonUtils.stackTraceToString(e));
      return false;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
    return false;
  }

  /**
   * Returns true when a product id and key are available. When AppConfig already holds both, only
   * the key is copied to GlobalState.appKey and the database is not read. Otherwise the first
   * product_info row is copied into AppConfig, leaving GlobalState.appKey unchanged. No row or a
   * query error gives false.
   */
  public static boolean loadProductInfo(Context context, SQLiteDatabase database)
  {
    // Product id and key already configured: nothing to read from the database
    if ((!CommonUtils.isEmptyString(AppConfig.getAppId())) && (!CommonUtils.isEmptyString(AppConfig.getAppKey())))
    {
      GlobalState.appKey = AppConfig.getAppKey();
      return true;
    }
    Cursor cursor = null;
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      cursor = database.rawQuery("select * from product_info limit 1", null);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();
        String productId = cursor.getString(cursor.getColumnIndex("productId"));
        String publicKey = cursor.getString(cursor.getColumnIndex("publicKey"));
        AppConfig.setAppId(productId);
        AppConfig.setAppKey(publicKey);
        Logger.info(TAG, "------> 从数据库中查询出产品标识和公钥 !");
        return true;
      }
      Logger.info(TAG, "数据库不存在产品标识和公钥 !");
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> select * from product_info 出错 !\n" + CommonUtils.stackTraceToString(e));
      return false;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
    Logger.info(TAG, "------> select * from product_info 成功，不存在记录 !");
    return false;
  }

  /**
   * Appends a row with no duplicate check, while loadProductInfo reads back only a single row.
   */
  public static void insertProductInfo(Context context, String productId, String publicKey, SQLiteDatabase database)
  {
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      database.execSQL("insert into product_info(productId,publicKey) values(?,?)", new String[] { productId, publicKey });
      return;
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> insertProductRecord出错 !\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * Loads the user row with the greatest createTime and copies it into both a new DeviceIdentity
   * and AppConfig. The DeviceIdentity fields mirror the column order saveUser writes: imei to
   * imei, mac to iccid, apmid to macAddress and createTime to imsi, so a saved identity reads back
   * into the same fields. Returns null when no row exists or on any error.
   */
  public static DeviceIdentity queryUser(Context context, SQLiteDatabase database)
  {
    Cursor cursor = null;
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      cursor = database.rawQuery("select * from user t order by t.createTime desc limit 1", null);
      if (cursor.getCount() > 0)
      {
        cursor.moveToFirst();
        String imei = cursor.getString(cursor.getColumnIndex("imei"));
        String mac = cursor.getString(cursor.getColumnIndex("mac"));
        String apmid = cursor.getString(cursor.getColumnIndex("apmid"));
        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        Logger.debug("uxSDK", "imei is:" + imei);
        // 13 characters: stored in the old format, convert it first
        if (createTime.length() == 13)
          createTime = CommonUtils.formatTimeString(createTime);
        DeviceIdentity user = new DeviceIdentity();
        user.setMacAddress(apmid);
        user.setImsi(createTime);
        user.setImei(imei);
        user.setIccid(mac);
        AppConfig.setOsVersion(apmid);
        // Parsing runs after the 13-character conversion above, so parseTimeString only ever sees
        // the converted form.
        AppConfig.setLastUpdateTime(CommonUtils.parseTimeString(createTime));
        AppConfig.setImei(imei);
        AppConfig.setDeviceId(mac);
        Logger.debug(TAG, "------> 从数据库中查询出用户标识！");
        return user;
      }
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> 查询数据库中的用户标识出错！" + CommonUtils.stackTraceToString(e));
      return null;
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
    Logger.debug(TAG, "------> 数据库不存在用户标识！");
    return null;
  }

  /**
   * Refuses a null identity or one whose macAddress or imsi is empty, since those fill the apmid
   * and createTime columns that queryUser and updateCreateTime read back. A successful insert
   * raises GlobalState.compressed, so the next updateCreateTime call rewrites createTime.
   */
  public static boolean saveUser(Context context, DeviceIdentity user, SQLiteDatabase database)
  {
    if ((user == null) || (CommonUtils.isEmptyString(user.getMacAddress())) || (CommonUtils.isEmptyString(user.getImsi())))
      return false;
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getWritableDatabase();
      // Values are positional and must follow the table's column order imei, mac, apmid,
      // createTime.
      database.execSQL("insert into user values(?,?,?,?)", new String[] { user.getImei(), user.getIccid(), user.getMacAddress(), user.getImsi() });
      GlobalState.compressed = true;
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> save apmUser出错!" + CommonUtils.stackTraceToString(e));
      return false;
    }
    Logger.debug(TAG, "------> save apmUser成功 !");
    return true;
  }

  public static void deleteOldData(Context context, SQLiteDatabase database, String tableName)
  {
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      // insertTime holds local time from insertData and is compared with local now, so the seven day
      // cutoff matches the stored times.
      database.execSQL("delete from " + tableName + " where insertTime < datetime('now','localtime','-7 day') ");
      Logger.info(TAG, "------> delete " + tableName + " old Data success !");
      return;
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "------> delete " + tableName + " old Data error !\n" + CommonUtils.stackTraceToString(e));
    }
  }

  /**
   * Runs once per raise of GlobalState.compressed: the flag is cleared before the query, so a
   * failing run is not retried until saveUser raises it again. It takes the newest user row and
   * passes its parsed createTime through CommonUtils.toServerTime. The result is written back as
   * yyyyMMddHHmmss text into every row with the same apmid, and the same millisecond value is
   * stored in AppConfig.
   */
  public static void updateCreateTime(Context context, SQLiteDatabase database)
  {
    Cursor cursor = null;
    if ((!GlobalState.compressed) || (context == null))
      return;
    try
    {
      if (database == null)
        database = UedDatabaseHelper.getInstance(context).getReadableDatabase();
      GlobalState.compressed = false;
      cursor = database.rawQuery("select * from user t order by t.createTime desc limit 1", null);
      if (cursor.getCount() > 0)
      {
        cursor.moveToFirst();
        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        String apmid = cursor.getString(cursor.getColumnIndex("apmid"));
        Logger.debug(TAG, createTime);
        long time = CommonUtils.toServerTime(Long.valueOf(CommonUtils.parseTimeString(createTime)));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Fixing the zone to GMT+8 makes the stored text the same whatever the device's default
        // time zone is.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String formattedTime = format.format(new Date(time));
        Logger.debug(TAG, formattedTime);
        // A writable handle is fetched for the update, replacing the handle that was passed in or
        // opened for the read.
        database = UedDatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("createTime", formattedTime);
        database.update("user", values, "apmid=?", new String[] { apmid });
        AppConfig.setLastUpdateTime(time);
      }
    }
    catch (Throwable e)
    {
      Logger.error(TAG, "upDateCreateTime:" + CommonUtils.stackTraceToString(e));
    }
    finally
    {
      // The database is closed only when the cursor exists and is still open, and the cursor is
      // closed in that same case. If the query was never reached, neither is closed.
      if ((cursor != null) && (!cursor.isClosed()) && (database != null))
      {
        database.close();
        cursor.close();
      }
    }
  }
}
