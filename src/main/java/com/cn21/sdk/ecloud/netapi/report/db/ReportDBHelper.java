/*
 * Opens a SQLite report database and creates its flow, config and action tables. The report
 * managers pass their own file names through the two-argument constructor. Every table has an
 * autoincrement id, an owning account, a retry counter that defaults to zero and an insert
 * timestamp filled in by SQLite.
 */
package com.cn21.sdk.ecloud.netapi.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.sdk.android.util.DLog;

/**
 * DB管理Helper类
 *
 */
public class ReportDBHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    /**
     * This field is static, so the two-argument constructor's assignment changes the name used by
     * later one-argument constructions and printed in every instance's log lines.
     */
    private static String DB_NAME = "com_cn21_ecloud_report.db";

    private String TAG = "ReportDBHelper";

    private static final String CREATE_ACTION_SQL =
            "CREATE TABLE [action] (" +
                    "[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT," +
                    "[user_account] VARCHAR(50)," +
                    "[key] VARCHAR(50)," +
                    "[value] TEXT," +
                    "[insert_time] DATETIME DEFAULT (datetime('now','localtime'))," +
                    "[retry_times] INT DEFAULT (0)," +
                    "[comment] TEXT" +
                    ");";

    private static final String CREATE_CONFIG_SQL =
            "CREATE TABLE [config] (" +
                    "[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT," +
                    "[user_account] VARCHAR(50)," +
                    "[key] VARCHAR(50)," +
                    "[value] TEXT," +
                    "[insert_time] DATETIME DEFAULT (datetime('now','localtime'))," +
                    "[retry_times] INT DEFAULT (0)," +
                    "[comment] TEXT" +
                    ");";

    private static final String CREATE_FLOW_EVENT_SQL =
            "CREATE TABLE [flow] (" +
                    "[_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT," +
                    "[user_account] VARCHAR(50)," +
                    "[app_key] VARCHAR(60)," +
                    "[network_access_mode] VARCHAR(20)," +
                    "[telecoms_operator] VARCHAR(20)," +
                    "[upload_dataflow] INT64," +
                    "[download_dataflow] INT64," +
                    "[upload_file_count] INT," +
                    "[download_file_count] INT," +
                    "[retry_times] INT DEFAULT (0)," +
                    "[insert_time] DATETIME DEFAULT (datetime('now','localtime'))" +
                    ");";

    private static final String DELETE_ACTION_SQL = "drop table if exists [action];";
    private static final String DELETE_CONFIG_SQL = "drop table if exists [config];";
    private static final String DELETE_FLOW_EVENT_SQL = "drop table if exists [flow];";

    public ReportDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public ReportDBHelper(Context context, String name) {
        // this(...) has already opened helper state with the given name before the static field is
        // overwritten; the assignment only affects later constructions and logging.
        this(context, name, null, DB_VERSION);
        DB_NAME = name;
    }

    public ReportDBHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FLOW_EVENT_SQL);
        db.execSQL(CREATE_CONFIG_SQL);
        db.execSQL(CREATE_ACTION_SQL);

        DLog.d(TAG, "create database " + DB_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DELETE_FLOW_EVENT_SQL);
        db.execSQL(DELETE_CONFIG_SQL);
        db.execSQL(DELETE_ACTION_SQL);

        onCreate(db);

        DLog.d(TAG, "upgrade database " + DB_NAME);
    }
}
