/*
 * Stores and fetches rows of the account table through the shared DatabaseAccess. saveAccount
 * counts the rows with the account's tid, then updates or inserts, stamping dt with the current
 * time. getLatestAccount returns the row with the largest dt. Each call opens the database first
 * and closes its cursor, and errors are printed and swallowed.
 */
package com.galtaria.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.galtaria.a.Account;

import java.util.Date;

/**
 * 账号信息表操作类
 */
public final class AccountDao {

	/**
	 * Created lazily; the first getInstance call fixes which DatabaseAccess, and so which Context,
	 * is used.
	 */
	private static AccountDao instance = null;
	private DatabaseAccess database;

	public static AccountDao getInstance(Context context) {
		if (instance == null) {
			instance = new AccountDao(context);
		}
		return instance;
	}
	
	private AccountDao(Context context) {
		this.database = DatabaseAccess.getInstance(context);
	}

	/**
	 * 保存账号信息
	 * @param account
	 */
	public void saveAccount(Account account){
		Cursor cursor = null;
		database.open();
		try{
			ContentValues values = new ContentValues();
			// A null tid becomes the SQL text tid=null, which matches no row, so such an account
			// always takes the insert branch.
			cursor = database.query("account", new String[]{"count(0)"},"tid=" + (account.getTid() == null ? "null" : DatabaseUtils.sqlEscapeString(account.getTid())),null);
			if (cursor.moveToFirst()) {
				values.put("key_index", account.getKey_index());
				values.put("key_tid", account.getKey_tid());
				values.put("dt", System.currentTimeMillis());
				if(cursor.getInt(0)>0){
					database.update("account", new String[] { "tid"},new String[] { account.getTid()}, values);
				}else{
					values.put("tid", account.getTid());
					database.insert("account", values);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){cursor.close();}
		}
	}

	public Account getLatestAccount(){
		Account account = null;
		Cursor cursor = null;
		database.open();
		try {
			// Sorts by dt descending and limits the result to one row; a null return means the
			// table is empty or the query failed.
			cursor = database.query("account",new String[]{"tid", "key_index", "key_tid", "dt"},null,"dt desc limit 0,1");
			if (cursor.moveToFirst()) {
				account = new Account();
				account.setTid(cursor.getString(0));
				account.setKey_index(cursor.getString(1));
				account.setKey_tid(cursor.getString(2));
				account.setDt(new Date(cursor.getLong(3)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){cursor.close();}
		}
		return account;
	}

	
	
}
