/*
 * Shows a dialog listing actions for one ring entry and carries out the one the user taps.
 * setDiyTipDialog picks the item labels from string arrays and stores them in the static adItems,
 * which AdListAdapter reads. It also stores the dialog in the static OpenDialog, which the click
 * listener dismisses, so a later call replaces both for any dialog still open. OnAdItemClicklster
 * maps the tapped position to an action: set a local ring, send a DIY open request behind a
 * spinner, or delete the entry's database row and file and run the callback. Request results come
 * back to its Handler, which closes the spinner and shows an alert.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.crdiy_0.util.DIYSetManager;
import com.telmerex.imusic.controller.diy.crdiy_0.util.Ringertone;
import com.telmerex.imusic.controller.diy.db.DIYCoRing;
import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.net.imusic.CmdCrDiyConfig;
import com.telmerex.net.imusic.element.DialogElement;
import com.fenberen.imusicdiy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class AlertDialogHelper {
	ListView adList;
	/**
	 * Shared by every dialog and adapter: setDiyTipDialog must fill it before the list is drawn,
	 * since getCount and getView read it directly.
	 */
	static String[] adItems = null;

	static AdListAdapter adAdapter;

	/**
	 * Only the most recently created dialog is kept; every click listener dismisses whatever is
	 * stored here.
	 */
	private static DialogManager.MyDialog OpenDialog = null;

	public AlertDialogHelper() {

	}

	public interface DeleteDIYFileCallBack {
		void exec();
	}

	/**
	 * isList selects the longer dir_upload_optr_del array, which carries delete entries, instead
	 * of dir_upload_optr. A ring with resid 0 and ringStyle 0 gets a shorter list built from
	 * dir_upload_optr_del.
	 */
	public void setDiyTipDialog(Context context, DIYCoRing ring, boolean isList, String ringName,
			DeleteDIYFileCallBack callBack) {

		adItems = context.getResources().getStringArray(R.array.dir_upload_optr);

		if (isList)
			adItems = context.getResources().getStringArray(R.array.dir_upload_optr_del);

		String temItems[] = context.getResources().getStringArray(R.array.dir_upload_optr_del);

		// Sized to match the local-ring list: two entries for a list caller, one otherwise.
		String param[] = new String[1];

		if (isList)
			param = new String[2];

		// For a local ring, a list caller gets items 0 and 2 of dir_upload_optr_del, and a
		// non-list caller gets only item 1.
		if (ring.resid == 0 && ring.ringStyle == 0) {
			// 兼容本地铃声
			if (isList) {
				param[0] = temItems[0];
				param[1] = temItems[2];
			} else {
				// LocalOrDiyLocal
				param[0] = temItems[1];
			}
			adItems = param;
		}

		ListView listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setAdapter(new AdListAdapter(context));

		// The listener holds the ring, callback and isList flag so it can map the tapped position
		// back to the same item set built above.
		listView.setOnItemClickListener(new OnAdItemClicklster(context, ring, callBack, isList));

		OpenDialog = DialogManager.createDialog(context);

		OpenDialog.setTitle(ringName);
		OpenDialog.setContentView(listView);
		OpenDialog.setCancelButton("取消", null);

		OpenDialog.show();
	}

	/**
	 * Position map for ordinary rings. With isList: 1 sends the open request, 2 sets the local
	 * ring, 3 sets the local ring and then sends the request, and 4 deletes. Without isList, each
	 * of these moves down one position, and 0 sends the request.
	 */
	static class OnAdItemClicklster implements AdapterView.OnItemClickListener {
		private FullScreenTransProgressDlg mProgressDialog;
		Context context;
		DIYCoRing diyring;
		DeleteDIYFileCallBack callback;
		boolean isList;

		public OnAdItemClicklster(Context context, DIYCoRing ring, DeleteDIYFileCallBack callBack, boolean isList) {
			this.context = context;
			this.diyring = ring;
			this.callback = callBack;
			this.isList = isList;
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

			// The menu is closed before any action so that later dialogs, such as the spinner or
			// an alert, are not stacked under it.
			OpenDialog.dismiss();

			// Local rings get a short list, so the tapped position is checked against that list
			// here and the ring is set directly. The switch below then never runs.
			if (diyring.resid == 0 && diyring.ringStyle == 0 && (isList ? position == 1 : position == 0)) {
				// 兼容本地铃声
				System.out.println("diy-path:" + diyring.resurl);
				Ringertone.setLocalMusicRing(context, diyring.resurl);
				return;
			}

			// The request carries the ring's server resource id and its begin and end times.
			CmdCrDiyConfig cmd = new CmdCrDiyConfig();
			cmd.request.resId = diyring.resid;
			cmd.request.startTime = diyring.begin;
			cmd.request.endTime = diyring.end;
			// Built once per listener and reused on later taps; the Handler dismisses it whenever
			// a result arrives.
			if (mProgressDialog == null) {
				mProgressDialog = new FullScreenTransProgressDlg(context);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setTitle(R.string.cr_open_loading);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(false);
			}

			switch (position) {
			case 0:
				if (isList) {
					DialogElement.Button right = new DialogElement.Button();
					right.text = "确定";
					ArrayList<DialogElement.Button> list = new ArrayList<DialogElement.Button>();
					DialogElement d = new DialogElement();
					d.title = diyring.name;
					d.message = null;
					d.displayPlayer = 1;
					d.miniPlayer = new DialogElement.MiniPlayer();
					d.miniPlayer.singer = "未知";
					d.miniPlayer.song = diyring.name;
					d.miniPlayer.url = diyring.resurl;
					AtomicReference<Boolean> booleanWrapper = new AtomicReference<Boolean>();
					break;

				}
				mProgressDialog.show();
				// ringStyle 0 sends a plain open request; any other style uploads the file first.
				// The name is passed with ".mp3" removed, so "song.mp3" becomes "song".
				if (diyring.ringStyle == 0) {
					DIYSetManager.CrDIYIsOpen(context, cmd, true, handler);
				} else {
					// 上传
					DIYSetManager.CrDIYIsOpenforUpload(context, diyring.MD5,
							diyring.name.replace(".mp3", ""), 0, diyring.fileSize,
							diyring.uploadFile, diyring.wavLoc, handler);
				}
				break;
			case 1:
				if (isList) {
					mProgressDialog.show();
					if (diyring.ringStyle == 0) {
						DIYSetManager.CrDIYIsOpen(context, cmd, true, handler);
					} else {
						// 上传
						DIYSetManager.CrDIYIsOpenforUpload(context, diyring.MD5,
								diyring.name.replace(".mp3", ""), 0, diyring.fileSize,
								diyring.uploadFile, diyring.wavLoc, handler);
					}
				} else {
					System.out.println("diy-path:" + diyring.resurl);
					Ringertone.setLocalMusicRing(context, diyring.resurl);
				}

				break;
			case 2:
				if (isList) {
					System.out.println("diy-path:" + diyring.resurl);
					Ringertone.setLocalMusicRing(context, diyring.resurl);
				} else {
					Ringertone.setLocalMusicRing(context, diyring.resurl);
					mProgressDialog.show();
					DIYSetManager.CrDIYIsOpen(context, cmd, true, handler);
				}

				break;
			case 3:
				if (isList) {
					Ringertone.setLocalMusicRing(context, diyring.resurl);
					mProgressDialog.show();
					DIYSetManager.CrDIYIsOpen(context, cmd, true, handler);
				} else {
					// LocalDelete
					DIYCoRingTable.delete(new IMusicDataBase(context).getWritableDatabase(), "name=?",
							new String[] { diyring.name });
					// The file is looked up by the entry's name inside the history directory, the
					// same name used as the database key.
					File file = new File(getDIYRingtoneDir() + "/" + diyring.name);
					if (file.exists()) {
						file.delete();
					}
					callback.exec();
				}
				break;
			case 4:
				DIYCoRingTable.delete(new IMusicDataBase(context).getWritableDatabase(), "name=?",
						new String[] { diyring.name });
				File file = new File(getDIYRingtoneDir() + "/" + diyring.name);
				if (file.exists()) {
					file.delete();
				}
				callback.exec();
				break;

			default:
				break;
			}
		}

		/**
		 * Chooses iting/crdiy/history or iMusicBox/crdiy/history under external storage according
		 * to the package name and creates it if needed. If it still is not a directory, it falls
		 * back to the storage root.
		 */
		private String getDIYRingtoneDir() {
			File file = null;
			String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if ("com.fenberen.iting".equals(context.getPackageName()))
				file = new File(rootpath + "/iting/crdiy/history");
			else
				file = new File(rootpath + "/iMusicBox/crdiy/history");
			file.mkdirs();
			return file.isDirectory() ? file.getAbsolutePath() : rootpath;
		}

		/**
		 * Created without a Looper, so it is tied to the thread that builds the listener, normally
		 * the UI thread in setDiyTipDialog. Message types other than 0, 1 and 2 only close the
		 * spinner.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				mProgressDialog.dismiss();
				switch (msg.what) {
				case 0:
				case 1:
					HashMap<String, Object> map;
					// For uploaded rings, msg.obj must be a map with uploadFilePath, uploadStatus,
					// configStatus and resInfo. A missing key fails on toString.
					if (diyring.ringStyle == 1) {
						map = (HashMap<String, Object>) msg.obj;
						ContentValues values = new ContentValues();
						values.put("wavLoc", map.get("uploadFilePath").toString());
						// Stores the uploaded file path in the wavLoc column of the row whose name
						// matches, so later actions can reuse it.
						DIYCoRingTable.update(new IMusicDataBase(context).getReadableDatabase(), values,
								"name=?", new String[] { diyring.name });

						String uploadStatus = map.get("uploadStatus").toString();
						String configStatus = map.get("configStatus").toString();
						String resultInfo = map.get("resInfo").toString();

						if ("1".equals(uploadStatus)) {
							if ("1".equals(configStatus)) {
								DialogManager.showAlertDialog(context, "提示", resultInfo, "确定", null, null, null);
							} else {
								DialogManager.showAlertDialog(context, "提示", resultInfo, "确定", null, null, null);
							}
						} else {
							DialogManager.showAlertDialog(context, "提示", resultInfo, "确定", null, null, null);
						}

						break;
					}
					// 非上传铃声继续按消息内容提示
				case 2:
					// Reached for message type 2, and by fall-through for types 0 and 1 when the
					// ring is not an upload. No alert is shown when obj is null.
					if (msg.obj != null) {

						DialogManager.showAlertDialog(context, "提示", msg.obj.toString(), "确定", null, null, null);
					}

					break;

				}
			}
		};

	}

	/**
	 * The constructor casts the context to Activity, so only an Activity context works here.
	 */
	class AdListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public AdListAdapter(Context context) {
			this.inflater = ((Activity) context).getLayoutInflater();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = adItems[position];
			Holder holder = null;

			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.ashowdialog, null);
				holder.line = convertView.findViewById(R.id.line);
				holder.name = (TextView) convertView.findViewById(R.id.col_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name.setText(item);
			// Recycled rows may come from the last position, so the divider is made visible first
			// and then hidden only on the final row.
			holder.line.setVisibility(View.VISIBLE);

			if (position == adItems.length - 1) {
				holder.line.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	private class Holder {
		TextView name;
		View line;
	}

}
