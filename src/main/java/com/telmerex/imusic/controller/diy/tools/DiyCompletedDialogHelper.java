/*
 * Makes an audio file the phone's ringtone, notification or alarm sound, or one contact's
 * ringtone, by registering it in the MediaStore audio table and pointing the system default or the
 * contact at that row. Both setRingtone overloads look up an existing row by file path and either
 * update it, keeping its other role flags, or insert a new row. setDiyTipDialog shows a list of
 * choices read from a string array; tapping a row dismisses that dialog and calls the type-based
 * setRingtone with the matching RingtoneManager type. The adapter and the click handler read the
 * options and the dialog from static fields that setDiyTipDialog fills, so it must run first.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v13.compat.permissons.PermissionUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.db.ContactModel;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.net.util.IMLog;
import com.fenberen.imusicdiy.R;

import java.io.File;

public class DiyCompletedDialogHelper {
	public static final int RING_RINGTONE = 0;
	public static final int RING_NOTIFICATION = 1;
	public static final int RING_ALARM = 2;
	public static final int RING_MUSIC = 3;
	static String[] adItems = null;

	private static DialogManager.MyDialog OpenDialog = null;

	ListView adList;

	static AdListAdapter adAdapter;

	/**
	 * Gives one contact a custom ringtone. The values start with only the ringtone flag set. If a
	 * row with the same path exists, its stored notification, alarm and music flags overwrite
	 * those false defaults, so the update adds the ringtone role without clearing the others;
	 * otherwise a new row is inserted. With no cursor, newUri stays null and the contact is
	 * unchanged.
	 */
	public static void setRingtone(Context context, String filePath, ContactModel contactModel) {
		File file = new File(filePath);
		String name = file.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, name);
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(name);
		/**
		 * 在系统的铃声中查询是否有已经存在的铃声出现,一切都为了保证后面uri不为空
		 */
		Cursor cursor = null;
		Uri newUri = null;
		System.out.println("====>name:" + name);
		cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID
				, MediaStore.Audio.Media.IS_RINGTONE
				, MediaStore.Audio.Media.IS_NOTIFICATION
				, MediaStore.Audio.Media.IS_ALARM
				, MediaStore.Audio.Media.IS_MUSIC }, MediaStore.MediaColumns.DATA + "=?",
				new String[] { name }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Each matching row overwrites newUri and the copied flags, so with duplicate rows
				// for one path the last row's id and flags win; the id column is read as a string
				// and parsed to a long.
				do {
					// 获取铃声的相关信息
					newUri = ContentUris.withAppendedId(uri, Long.valueOf(cursor.getString(0)));
					// 由上可知这一步的重要性，下面是查询具体信息
					for (int i = 1; i < cursor.getColumnCount(); i++) {
						System.out.println("====>name:" + cursor.getColumnName(i) + "=" + cursor.getString(i));
						if (cursor.getColumnName(i).equals(MediaStore.Audio.Media.IS_RINGTONE)) {
							values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						} else {
							values.put(cursor.getColumnName(i), cursor.getString(i));
						}
					}
				} while (cursor.moveToNext());
				// 更新已存在铃声
				context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?",
						new String[] { name });
			} else if (uri != null && values != null) {
				// 如果不存在，就把铃声的相关信息插入数据库
				newUri = context.getContentResolver().insert(uri, values);
			}
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The contact is addressed by its numeric id appended to the contacts URI, and the media
		// row's URI string is stored as its custom ringtone.
		Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactModel.getContactId()));
		if (newUri != null) {
			// 更新联系人，把该联系人的铃声uri设为刚新设置的那个联系人
			ContentValues contactValues = new ContentValues();
			contactValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
			context.getContentResolver().update(contactUri, contactValues, null, null);
		}
	}

	/**
	 * Expects RingtoneManager's TYPE_ constants. Without the write-settings permission it only
	 * shows the permission prompt. A type outside the four cases leaves the column and toast text
	 * empty and every flag false.
	 */
	public static void setRingtone(Context context, int type, File file) {
		if (file == null)
			return;

		if (context == null)
			return;

		boolean canWriteSetting = PermissionUtil.canWriteSettings(context);
		if (!canWriteSetting) {
			DialogManager.showSetPhoneRingPermissionAlterDialog(context);
			return;
		}

		boolean isRingtone = false;
		boolean isAlarm = false;
		boolean isMusic = false;
		boolean isNotification = false;
		String column = "";
		String toastmsg = "";
		// Example with TYPE_ALARM on a file already stored with ringtone 1, notification 0, alarm
		// 0, music 1: the loop below writes ringtone 1, notification 0, alarm true, music 1, so
		// the file gains the alarm role and stays a ringtone. A file with no row is inserted with
		// only alarm true.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			column = MediaStore.Audio.Media.IS_RINGTONE;
			toastmsg = "设置来电铃声成功";
			isRingtone = true;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			column = MediaStore.Audio.Media.IS_NOTIFICATION;
			toastmsg = "设置通知铃声成功";
			isNotification = true;
			break;
		case RingtoneManager.TYPE_ALARM:
			column = MediaStore.Audio.Media.IS_ALARM;
			toastmsg = "设置闹钟铃声成功";
			isAlarm = true;
			break;
		// TYPE_ALL has no single flag column: the file is marked as ringtone, notification and alarm,
		// and those stored flags are forced on.
		case RingtoneManager.TYPE_ALL:
			column = "";
			toastmsg = "设置全部铃声成功";
			isRingtone = isNotification = isAlarm = true;
			break;
		}
		String name = file.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, name);
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
		values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(name);
		/**
		 * 在系统的铃声中查询是否有已经存在的铃声出现,一切都为了保证后面uri不为空
		 */
		Cursor cursor = null;
		Uri newUri = null;
		System.out.println("====>name:" + name);
		cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID
				, MediaStore.Audio.Media.IS_RINGTONE
				, MediaStore.Audio.Media.IS_NOTIFICATION
				, MediaStore.Audio.Media.IS_ALARM
				, MediaStore.Audio.Media.IS_MUSIC }, MediaStore.MediaColumns.DATA + "=?",
				new String[] { name }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// 获取铃声的相关信息
					newUri = ContentUris.withAppendedId(uri, Long.valueOf(cursor.getString(0)));
					// 由上可知这一步的重要性，下面是查询具体信息
					for (int i = 1; i < cursor.getColumnCount(); i++) {
						System.out.println("====>name:" + cursor.getColumnName(i) + "=" + cursor.getString(i));
						// For TYPE_ALL, column is empty and never matches; the three ring flags are
						// forced on and IS_MUSIC is copied back unchanged.
						if (cursor.getColumnName(i).equals(column) || type == RingtoneManager.TYPE_ALL
								&& !cursor.getColumnName(i).equals(MediaStore.Audio.Media.IS_MUSIC)) {
							// The test above groups as a column match, or TYPE_ALL and not
							// IS_MUSIC, because && binds tighter than ||; columns that pass are
							// forced to true.
							values.put(cursor.getColumnName(i), true);
						} else {
							values.put(cursor.getColumnName(i), cursor.getString(i));
						}
					}
				} while (cursor.moveToNext());

				// 更新已存在铃声
				context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?",
						new String[] { name });
			} else if (uri != null && values != null) {
				// 如果不存在，就把铃声的相关信息插入数据库
				try {
					// A rejected insert is logged and leaves newUri null, which the check below
					// turns into the failure toast.
					newUri = context.getContentResolver().insert(uri, values);
				} catch (RuntimeException e) {
					IMLog.printStackTrace(e);
				}
			}
		}
		// The default is set only when the query returned a cursor and the ring has a row; a row the
		// media store refused leaves that default as it was.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (newUri == null) {
				AppUtils.showToast(context, "设置铃声失败");
				return;
			}
			try {
				// TYPE_ALL holds the ringtone bit, so this call sets the ringtone; the notification
				// and alarm defaults are set below.
				RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
				if (type == RingtoneManager.TYPE_ALL) {
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
				}
				// The toast text comes from the switch. An exception from any settings write shows
				// the failure toast instead, and defaults already written before it stay set.
				AppUtils.showToast(context, toastmsg);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast(context, "设置铃声失败");
			}
		}

	}

	/**
	 * Loads the option labels into the static adItems before the adapter is built, because the
	 * adapter reads that array for its count and rows. The array's order must match the positions
	 * handled in OnAdItemClicklster. The dialog is kept in the static OpenDialog so the click
	 * handler can dismiss it; a second call replaces it.
	 */
	public void setDiyTipDialog(Context context, File file, String title) {
		adItems = context.getResources().getStringArray(R.array.dir_completed_optr);

		ListView ad_List = new ListView(context);
		ad_List.setDividerHeight(0);
		ad_List.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		AdListAdapter adAdapter = new AdListAdapter(context);
		ad_List.setAdapter(adAdapter);
		ad_List.setOnItemClickListener(new OnAdItemClicklster(context, file));

		OpenDialog = DialogManager.createDialog(context);
		OpenDialog.setTitle(title);
		OpenDialog.setContentView(ad_List);
		OpenDialog.setCancelButton("取消", null);
		OpenDialog.show();
	}

	class AdListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * The cast needs an Activity context; any other context throws ClassCastException here.
		 */
		public AdListAdapter(Context context) {
			// 从传入的context获得Activity对象
			inflater = ((Activity) context).getLayoutInflater();
		}

		@Override
		public int getCount() {
			return adItems.length;
		}

		@Override
		public Object getItem(int position) {
			return adItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			String m = adItems[position];
			Holder holder;
			if (view == null) {
				holder = new Holder();
				view = inflater.inflate(R.layout.ashowdialog, null);
				holder.line = view.findViewById(R.id.line);
				holder.name = (TextView) view.findViewById(R.id.col_name);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();
			}
			holder.name.setText(m);
			// Views are recycled, so the divider is reset to visible before it is hidden on the
			// last row; otherwise a view reused from the last row would keep its divider hidden.
			holder.line.setVisibility(View.VISIBLE);
			if (position == (adItems.length - 1))
				holder.line.setVisibility(View.INVISIBLE);
			return view;
		}
	}

	private class Holder {
		public TextView name;
		public View line;
	}

	/**
	 * Holds only the context and file it is given and reaches the list dialog through the static
	 * OpenDialog.
	 */
	static class OnAdItemClicklster implements AdapterView.OnItemClickListener {
		Context context;
		File file;

		public OnAdItemClicklster(Context context, File file) {
			this.context = context;
			this.file = file;
		}

		private FullScreenTransProgressDlg mProgressDialog;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			OpenDialog.dismiss();

			System.out.println("~~~~~~~~~~~~~position~~~~~~~~~" + position);
			System.out.println("~~~~~~~~~~~~~id~~~~~~~~~" + id);

			if (mProgressDialog == null) {
				mProgressDialog = new FullScreenTransProgressDlg(context);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle(R.string.cr_open_loading);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(false);
			}

			// Positions 0 to 3 map to ringtone, notification, alarm and all; any other position
			// only closes the dialog.
			switch (position) {
			case 0: // 振铃

				DiyCompletedDialogHelper.setRingtone(context, RingtoneManager.TYPE_RINGTONE, file);
				System.out.println("~~~~~~~~~~~~~振铃~~~~~~~~~" + 0);

				break;
			case 1: // 短信

				DiyCompletedDialogHelper.setRingtone(context, RingtoneManager.TYPE_NOTIFICATION, file);
				System.out.println("~~~~~~~~~~~~~~短信~~~~~~~~" + 1);

				break;
			case 2: // 闹钟

				DiyCompletedDialogHelper.setRingtone(context, RingtoneManager.TYPE_ALARM, file);
				System.out.println("~~~~~~~~~~~~~闹铃~~~~~~~~~" + 2);
				break;
			case 3:// 全部

				DiyCompletedDialogHelper.setRingtone(context, RingtoneManager.TYPE_ALL, file);
				System.out.println("~~~~~~~~~~~~~~全部~~~~~~~~" + 3);
				break;

			default:
				break;
			}
		}
	}

}
