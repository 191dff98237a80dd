package com.mivatec.common.observers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.mivatec.common.events.SmsEvent;

import de.greenrobot.event.EventBus;

/**
 * Watches the SMS store and posts the newest incoming message as an SmsEvent, so a verification
 * code can be read as soon as it arrives.
 */
public class SmsObserver extends ContentObserver {
	private final Context context;
	private long lastId = -1;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				if (id == lastId) {
					return;
				}
				lastId = id;
				SmsEvent event = new SmsEvent();
				event.addr = cursor.getString(1);
				event.body = cursor.getString(2);
				event.type = SmsEvent.SmsType.IN;
				event.getter = SmsEvent.SmsGetter.OBSERVER;
				EventBus.getDefault().post(event);
			}
		} catch (Exception e) {
			// no access to the SMS store
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
