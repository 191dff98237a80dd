/*
 * Holds no fields, so any meaning comes from its type alone.
 */
package com.telmerex.imusic.controller;

// 更新消息数目通知
public class UpdateCountEvent {
	public UpdateCountEvent() {
		super();
	}
}
