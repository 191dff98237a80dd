/*
 * Owns the uedapm.db SQLite file at schema version 10 as one shared SQLiteOpenHelper and defines
 * its five tables. onCreate builds the two blob tables proto_trafficInfo and proto_uxInfo plus
 * user, page_info and product_info. onUpgrade runs the branch matching the old version. Versions 1
 * to 8 drop a growing list of older cache tables, with page_info dropped from version 2 on and
 * product_info from version 3 on, then recreate what is missing; version 9 only adds
 * proto_trafficInfo. The create statements use if not exists, so rerunning them keeps existing
 * tables and their rows.
 */
package com.cn21.ued.apm.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;

public class UedDatabaseHelper extends SQLiteOpenHelper
{
  /**
   * Set by the first getInstance call and kept for the process, so the Context from that first
   * call is the one used from then on; later contexts are ignored.
   */
  private static UedDatabaseHelper instance;

  public UedDatabaseHelper(Context context)
  {
    // A new file gets onCreate, while a file stored at a lower version makes Android run onUpgrade
    // with that stored number as oldVersion.
    super(context, "uedapm.db", null, 10);
  }

  /**
   * Synchronized so that threads calling this at the same time share a single helper.
   */
  public static synchronized UedDatabaseHelper getInstance(Context context)
  {
    if (instance == null)
      instance = new UedDatabaseHelper(context);
    return instance;
  }

  public void createTrafficInfoTable(SQLiteDatabase database)
  {
    // Column order id, insertTime, datas must match the positional insert in
    // DatabaseOps.insertData.
    database.execSQL("CREATE TABLE if not exists proto_trafficInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, insertTime VARCHAR, datas BLOB);");
  }

  public void createUxInfoTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE if not exists proto_uxInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, insertTime VARCHAR, datas BLOB);");
  }

  public void createUserTables(SQLiteDatabase database)
  {
    // Column order must match the positional insert in DatabaseOps.saveUser. None of these three
    // tables has a key, so repeated inserts keep duplicate rows.
    database.execSQL("CREATE TABLE if not exists user (imei VARCHAR, mac VARCHAR, apmid VARCHAR, createTime VARCHAR);");
    database.execSQL("CREATE TABLE if not exists page_info (pageMark VARCHAR, status VARCHAR);");
    database.execSQL("CREATE TABLE if not exists product_info (productId VARCHAR, publicKey VARCHAR);");
  }

  public void dropFpsTables(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists fps_cache;");
    database.execSQL("DROP TABLE if exists fpsown_cache;");
    database.execSQL("DROP TABLE if exists trafficinfoown_cache ;");
  }

  public void dropHttpTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists http_cache;");
  }

  public void dropNetworkTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists network_cache;");
  }

  public void dropPackageTables(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists package_cache;");
    database.execSQL("DROP TABLE if exists ubueown_cache;");
    database.execSQL("DROP TABLE if exists httpown_cache;");
    database.execSQL("DROP TABLE if exists customeventown_cache;");
    database.execSQL("DROP TABLE if exists common_cache;");
  }

  public void dropPageAndCustomEventTables(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists page_info;");
    database.execSQL("DROP TABLE if exists  customevent_cache;");
  }

  public void dropProductTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists product_info;");
  }

  public void dropUeTables(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists ue_cache;");
    database.execSQL("DROP TABLE if exists ub_cache;");
    database.execSQL("DROP TABLE if exists exception_cache;");
  }

  public void dropBlockTable(SQLiteDatabase database)
  {
    database.execSQL("DROP TABLE if exists blockown_cache;");
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    createTrafficInfoTable(database);
    createUxInfoTable(database);
    createUserTables(database);
  }

  /**
   * Because oldVersion holds a single value, at most one branch runs, and each branch lists every
   * drop needed from that version up to 10. Dropping page_info or product_info and then calling
   * createUserTables leaves them empty, so stored page marks and product keys are lost, while user
   * keeps its rows. Any exception is logged and the method returns normally, so the open still
   * finishes at version 10 with whatever steps ran.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    try
    {
      if (newVersion > oldVersion)
      {
        // Version 1 drops only the ue, ub and exception caches; each higher branch repeats the
        // drops of the one before and adds more.
        if (oldVersion == 1)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropUeTables(database);
          createUserTables(database);
        }
        if (oldVersion == 2)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropPageAndCustomEventTables(database);
          dropUeTables(database);
          createUserTables(database);
        }
        if (oldVersion == 3)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropProductTable(database);
          dropPageAndCustomEventTables(database);
          dropUeTables(database);
          createUserTables(database);
        }
        if (oldVersion == 4)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropHttpTable(database);
          dropProductTable(database);
          dropPageAndCustomEventTables(database);
          dropUeTables(database);
          createUserTables(database);
        }
        if (oldVersion == 5)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropPackageTables(database);
          dropHttpTable(database);
          dropProductTable(database);
          dropPageAndCustomEventTables(database);
          dropUeTables(database);
          createUserTables(database);
        }
        if (oldVersion == 6)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropBlockTable(database);
          dropPackageTables(database);
          dropHttpTable(database);
          dropProductTable(database);
          dropPageAndCustomEventTables(database);
          dropUeTables(database);
          createUserTables(database);
        }
        if (oldVersion == 7)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropNetworkTable(database);
          dropBlockTable(database);
          dropPackageTables(database);
          dropHttpTable(database);
          dropProductTable(database);
          dropPageAndCustomEventTables(database);
          dropUeTables(database);
          createUserTables(database);
        }
        if (oldVersion == 8)
        {
          createTrafficInfoTable(database);
          createUxInfoTable(database);
          dropFpsTables(database);
          dropNetworkTable(database);
          dropBlockTable(database);
          dropPackageTables(database);
          dropHttpTable(database);
          dropProductTable(database);
          dropPageAndCustomEventTables(database);
          dropUeTables(database);
          createUserTables(database);
        }
        // From version 9 only proto_trafficInfo is created, and no table is dropped.
        if (oldVersion == 9)
          createTrafficInfoTable(database);
      }
    }
    catch (Exception e)
    {
      Logger.error("uxSDK", "------> Database upgrade faile !" + CommonUtils.stackTraceToString(e));
    }
  }
}
