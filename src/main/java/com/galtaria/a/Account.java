package com.galtaria.a;

import java.util.Date;

/** A saved payment account: its tid, key index and key tid, and when it was saved. */
public class Account {
	private String tid;
	private String key_index;
	private String key_tid;
	private Date dt;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getKey_index() {
		return key_index;
	}

	public void setKey_index(String key_index) {
		this.key_index = key_index;
	}

	public String getKey_tid() {
		return key_tid;
	}

	public void setKey_tid(String key_tid) {
		this.key_tid = key_tid;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(Date dt) {
		this.dt = dt;
	}
}
