/*
 * Creates and versions the msp.db SQLite file at schema version 1 and defines the account table
 * keyed by tid. One helper instance is shared through the synchronized getInstance.
 */
package com.galtaria.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * MSP DatabaseHelper
 * 
 */
public final class MspDatabaseHelper extends SQLiteOpenHelper {

	private static MspDatabaseHelper instance = null;
	
	private MspDatabaseHelper(Context context) {
		super(context, "msp.db", null, 1);
	}

	public static synchronized MspDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MspDatabaseHelper(context);

		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists account(tid text primary key,key_index text,key_tid text,dt integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the account table and all its rows before creating the table again.
		db.execSQL("DROP TABLE IF EXISTS account");
		this.onCreate(db);
	}
	
}
