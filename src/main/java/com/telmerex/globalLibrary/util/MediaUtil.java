/*
 * Reads audio, image and video records from the MediaStore and asks the system media scanner to
 * index files, reporting progress to caller Handlers as MEDIA_SCANNER_STARTED and
 * MEDIA_SCANNER_FINISHED messages. On API 18 and above, scanMedia runs MediaScanTask, which lists
 * the storage folders and scans audio files one at a time through MediaScannerConnection;
 * scanMediaFile scans a single file the same way. Below API 18, registerScanReceiver relays the
 * system scanner broadcasts to every waiting Handler. Three static fields are shared:
 * scanHandlers, receiverRegistered and isScanning. Every method first gives the Robust patch proxy
 * the chance to supply the result.
 */
package com.telmerex.globalLibrary.util;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.MediaBean;
import com.telmerex.imusic.model.MediaScanner;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesListUtil;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 多媒体文件工具类
 */
public final class MediaUtil {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static final int MEDIA_SCANNER_STARTED = 0;

	public static final int MEDIA_SCANNER_FINISHED = 1;

	public static final int SCAN_SUCCESS = 270;

	public static final String SCAN_SONG_TIME_SIZE = "scan_song_time_size";

	public static final String SCAN_SONG_FILE_SIZE = "scan_song_file_size";

	// 等待扫描状态通知的Handler
	private static List<Handler> scanHandlers = new ArrayList<Handler>();

	/**
	 * True while the relay receiver is meant to be registered, so only one receiver serves all
	 * queued handlers. It is reset once the last handler has received FINISHED.
	 */
	private static boolean receiverRegistered = false;

	/**
	 * Runs in the background only to list and filter files. The scans themselves are chained on
	 * the main thread, one file per message.
	 */
	private static class MediaScanTask extends AsyncTask<Void, Integer, Integer>{
		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * A soft reference, so a pending scan chain does not keep the context alive. If it has
		 * been collected, the chain ends as though the list were empty.
		 */
		private SoftReference<Context> contextRef;
        private List<String> storagePaths;
        private Handler handler;

        private MediaScanTask(Context context, List<String> paths, Handler handler){
            this.contextRef = new SoftReference<Context>(context);
            this.storagePaths = paths;
            this.handler = handler;
        }

		@Override
		public Integer doInBackground(Void... params) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 5915, new Class[]{Void[].class}, Integer.class);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            if (handler != null) {
                handler.sendEmptyMessage(MEDIA_SCANNER_STARTED);
            }
            // Set here and cleared only when the chain below runs out of files or loses its
            // context, so it spans the whole chain and not just this method.
            isScanning = true;
            List<String> paths = new ArrayList<String>();
            // Each storage root is expanded into file paths through FileUtil.listFilePath, and the
            // results are merged into one list.
            for(int i = 0; i < storagePaths.size(); i++){
                paths.addAll(FileUtil.listFilePath(storagePaths.get(i)));
            }

            final List<String> extensions = Arrays.asList(audioExtensions);
            Iterator<String> iterator = paths.iterator();
            while(iterator.hasNext()){
                // The match is exact, so "song.MP3" gives "MP3" and is dropped. A name without a
                // dot returns the whole name from getFileExtension and is dropped too.
                if(!extensions.contains(getFileExtension(iterator.next()))){
                    iterator.remove();
                }
            }

            // 逐个扫描文件，每扫描完一个再发消息扫描下一个
            Handler recusiveHandler = new Handler(Looper.getMainLooper()){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5916, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The same mutable list travels in every message. Each step removes one path
                    // from its head, so the list shrinks by one per scanned file.
                    final List<String> files = (List<String>) msg.obj;
                    final Context ctx = contextRef.get();
                    // The end of the chain: no context, no list, or nothing left. FINISHED is sent
                    // once and isScanning is cleared.
                    if(ctx == null || files == null || files.isEmpty()){
                        if (handler != null) {
                            handler.sendEmptyMessage(MEDIA_SCANNER_FINISHED);
                        }
                        isScanning = false;
                        return;
                    }

                    // Takes the head path, so a list of three paths needs three scans and a
                    // fourth, empty message to finish.
                    MediaScannerConnection.scanFile(ctx, new String[]{files.remove(0)}, null, new MediaScannerConnection.OnScanCompletedListener() {
						public static ChangeQuickRedirect changeQuickRedirect;

                        public void onScanCompleted(String path, Uri uri) {
                            if (!PatchProxy.proxy(new Object[]{path, uri}, this, changeQuickRedirect, false, 5917, new Class[]{String.class, Uri.class}, Void.TYPE).isSupported) {
                                // The next scan starts only after the system reports this one
                                // complete, so scans never overlap.
                                obtainMessage(0, files).sendToTarget();
                            }
                        }
                    });
                }
            };
            // Starts the chain on the main looper. The task returns 0 right away, long before the
            // scans finish.
            recusiveHandler.obtainMessage(0, paths).sendToTarget();
            return 0;
        }
	}

	/**
	 * Lowercase extensions that MediaScanTask accepts as audio files.
	 */
	private final static String[] audioExtensions = {"mp3", "aac", "amr", "mid", "mp4", "mpeg", "ogg", "ram", "wav"};

	/**
	 * 数据库中的音乐信息
	 */
	public static class MusicInfo {
		public int id;
		public String name;
		public String artist;
		public String album;
		public String path;
		public int duration;
		public long size;
		public String mimeType;
	}

	/**
	 * 得到系统数据库中音乐信息
	 */
	public static List<MusicInfo> getSystemMediaInfo(Context context, String selection, String[] selectionArgs, String sortOrder) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, selection, selectionArgs, sortOrder}, null, changeQuickRedirect, true,5901, new Class[]{Context.class, String.class, String[].class, String.class}, List.class);
		if (proxyResult.isSupported) {
			return (List) proxyResult.result;
		} else if (context == null) {
			return null;
		} else {
			List<MusicInfo> infos = new ArrayList<MusicInfo>();
			Cursor myCursor = context.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
			// Each cursor row becomes one MusicInfo, read by column name. The cursor is closed
			// whether or not it had rows.
			if (myCursor != null && myCursor.moveToFirst()) {
				do {
					MusicInfo info = new MusicInfo();
					info.id = myCursor.getInt(myCursor.getColumnIndex(Audio.Media._ID));
					info.name = myCursor.getString(myCursor.getColumnIndex(Audio.Media.TITLE));
					info.artist = myCursor.getString(myCursor.getColumnIndex(Audio.Media.ARTIST));
					info.album = myCursor.getString(myCursor.getColumnIndex(Audio.Media.ALBUM));
					info.path = myCursor.getString(myCursor.getColumnIndex(Audio.Media.DATA));
					info.duration = myCursor.getInt(myCursor.getColumnIndex(Audio.Media.DURATION));
					info.size = myCursor.getLong(myCursor.getColumnIndex(Audio.Media.SIZE));
					info.mimeType = myCursor.getString(myCursor.getColumnIndex(Audio.Media.MIME_TYPE));

					infos.add(info);
				} while (myCursor.moveToNext());
			}
			if (myCursor != null) {
				myCursor.close();
			}
			return infos;
		}
	}

	/**
	 * 判断系统是否是正在扫描
	 */
	public static boolean isMediaScannerScanning(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5902, new Class[]{Context.class}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return ((Boolean) proxyResult.result).booleanValue();
		} else {
			boolean result = false;
			Cursor cursor = context.getContentResolver().query(MediaStore.getMediaScannerUri(), new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null,
					null);
			if (cursor != null) {
				cursor.moveToFirst();
				// The scanner URI reports the volume being scanned. Only "external" counts as
				// scanning, and an empty cursor leaves the result false.
				result = "external".equals(cursor.getString(0));
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	private static String getFileExtension(String fileName) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 5903, new Class[]{String.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		} else if (fileName != null && fileName.length() > 0) {
			// "song.mp3" gives "mp3". "song." has its dot at the last index and returns the whole
			// name. The last dot may sit in a folder name: "/a.b/file" gives "b/file".
			int i = fileName.lastIndexOf('.');
			if (i > -1 && i < fileName.length() - 1) {
				return fileName.substring(i + 1);
			}
		}
		return fileName;
	}

	/**
	 * 设置扫描过滤条件
	 */
	public static void setScanFilter(Context context, String key, long value) {
		if (!PatchProxy.proxy(new Object[]{context, key, new Long(value)}, null, changeQuickRedirect, true, 5904, new Class[]{Context.class, String.class, long.class}, Void.TYPE).isSupported) {
			// Stored as a long under the given key in the "imusic" preferences, where the
			// two-argument getScanFilter reads it back.
			SharedPreferencesUtil.setConfig(context, "imusic", key, Long.valueOf(value));
		}
	}

	/**
	 * 获取扫描过滤条件，返回long类型
	 */
	public static long getScanFilter(Context context, String key, long defaultValue) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key, new Long(defaultValue)}, null, changeQuickRedirect, true, 5905, new Class[]{Context.class, String.class, Long.TYPE}, Long.TYPE);
		if (proxyResult.isSupported) {
			return ((Long) proxyResult.result).longValue();
		}
		return SharedPreferencesUtil.getLongConfig(context, "imusic", key, Long.valueOf(defaultValue));
	}

	public static List<String> getScanFilter() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5906, new Class[0], List.class);
		if (proxyResult.isSupported) {
			return (List) proxyResult.result;
		}
		// Reads the list saved under "share_scan_music", with the scan_music_folder_filter string
		// resource as the default.
		return (List<String>) SharedPreferencesListUtil.getConfigList("share_scan_music", ImusicApplication.getInstence().getResources().getString(R.string.scan_music_folder_filter));
	}

	/**
	 * 扫描手机中的媒体文件
	 */
	public static void scanMedia(Context context, Handler handler) {
		if (!PatchProxy.proxy(new Object[]{context, handler}, null, changeQuickRedirect, true, 5907, new Class[]{Context.class, Handler.class}, Void.TYPE).isSupported) {
			// Below API 18 nothing is scanned here. The handler only waits for the system's own
			// scanner broadcasts.
			if (handler != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				registerScanReceiver(context, handler);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// On API 18 and above the task runs even without a handler. Only the progress
				// messages are skipped.
				new MediaScanTask(context, FileUtils.getStoragePathList(context), handler).execute(new Void[0]);
			}
		}
	}

	public static void scanMeidaToSystemDB(Context context, String path, String music) {
		// A null context is ignored. The work is passed to MediaScanner.scanFile with the path and
		// music arguments.
		if (!PatchProxy.proxy(new Object[]{context, path, music}, null, changeQuickRedirect, true, 5908, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported && context != null) {
			new MediaScanner(context).scanFile(path, music);
		}
	}

	/**
	 * 注册媒体扫描的广播接收器
	 */
	private synchronized static void registerScanReceiver(Context context, Handler handler) {
		if (!PatchProxy.proxy(new Object[]{context, handler}, null, changeQuickRedirect, true, 5909, new Class[]{Context.class, Handler.class}, Void.TYPE).isSupported) {
			// Synchronized, so concurrent callers cannot both register a receiver. A handler added
			// twice stays twice in the list and gets every message twice.
			scanHandlers.add(handler);

			if (!receiverRegistered) {
				receiverRegistered = true;
				// Only file-scheme scanner broadcasts match, so other broadcasts never reach
				// onReceive.
				IntentFilter intent = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
				intent.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
				intent.addDataScheme("file");

				BroadcastReceiver receiver = new BroadcastReceiver() {
					public static ChangeQuickRedirect changeQuickRedirect;

					public void onReceive(final Context context, Intent intent) {
						if (!PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5913, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
							boolean flag = true;
							List<String> array = Arrays.asList(context.getResources().getStringArray(R.array.scaning_sdcard));
							if (array.contains(PhoneUtil.getInstance(context).getPhoneUA())) {
								flag = "file:///mnt/sdcard".equals(intent.getDataString());
							}
							if (!scanHandlers.isEmpty() && flag) {
								final String action = intent.getAction();
								for (Iterator iterator = scanHandlers.iterator(); iterator.hasNext(); ) {
									Handler hander = (Handler) iterator.next();
									// STARTED reaches every waiting handler, and they stay
									// registered. FINISHED reaches each handler once and then
									// removes it through the iterator, which avoids a concurrent
									// modification of scanHandlers.
									if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
										hander.sendEmptyMessage(MEDIA_SCANNER_STARTED);
										continue;
									} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
										hander.sendEmptyMessage(MEDIA_SCANNER_FINISHED);
										iterator.remove();
										// Once the last handler is served, the receiver
										// unregisters itself from the application context, and the
										// next registerScanReceiver call registers a new one.
										if (scanHandlers.isEmpty()) {
											BroadcastReceiver trueReceiver = this;
											context.getApplicationContext().unregisterReceiver(trueReceiver);
											receiverRegistered = false;
										}
									}
								}

							}
						}
					}
				};
				if(context != null){
					context.getApplicationContext().registerReceiver(receiver, intent);
				}
			}
			// The new handler gets STARTED at once, even if the system scanner has not started
			// yet.
			handler.sendEmptyMessage(MEDIA_SCANNER_STARTED);
		}
	}

	/**
	 * True from the start of a MediaScanTask until its chain finishes. scanMediaFile does not
	 * change it.
	 */
	public static boolean isScanning = false;
	/**
	 * 扫描指定的媒体文件
	 */
	public static void scanMediaFile(Context context, String file, final Handler handler) {
		if (!PatchProxy.proxy(new Object[]{context, file, handler}, null, changeQuickRedirect,true, 5910, new Class[]{Context.class, String.class, Handler.class}, Void.TYPE).isSupported) {
			// A null context returns before any message is sent.
			if (context == null) {
				return;
			}

			if (handler != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				registerScanReceiver(context, handler);
			}

			// One file, one scan. The handler gets STARTED now and FINISHED from the completion
			// callback on the scanner's thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (handler != null) {
					handler.sendEmptyMessage(MEDIA_SCANNER_STARTED);
				}
				MediaScannerConnection.scanFile(context, new String[] { file }, null,new MediaScannerConnection.OnScanCompletedListener() {
							public static ChangeQuickRedirect changeQuickRedirect;

							public void onScanCompleted(String path, Uri uri) {
								if (!PatchProxy.proxy(new Object[]{path, uri}, this, changeQuickRedirect,false, 5914, new Class[]{String.class, Uri.class}, Void.TYPE).isSupported && handler != null) {
									handler.sendEmptyMessage(MEDIA_SCANNER_FINISHED);
								}
							}
						});
				return;
			}

			// Below API 18 the file is handed to the scanner by broadcast, only if it exists as a
			// regular file. No completion callback comes from this path.
			File target = new File(file);
			if (target.isFile() && target.exists()) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target));
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * 获取手机所有图片存放的位置MediaBean列表
	 */
	public static List<MediaBean> getAllImageInfo(Context mContext) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect,true, 5911, new Class[]{Context.class}, List.class);
		if (proxyResult.isSupported) {
			return (List) proxyResult.result;
		}
		List<MediaBean> imageInfos = new ArrayList<MediaBean>();
		HashMap<String,List<MediaBean>> mGruopMap = new HashMap<String,List<MediaBean>>();

		//sd卡根地址Uri
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String key_media_id = MediaStore.Images.Media._ID;
		String key_media_path = MediaStore.Images.Media.DATA;
		String key_media_size = MediaStore.Images.Media.SIZE;
		String key_media_name = MediaStore.Images.Media.DISPLAY_NAME;
		String key_media_width = MediaStore.Images.Media.WIDTH;
		String key_media_height = MediaStore.Images.Media.HEIGHT;

		String[] projection = { key_media_id, key_media_path, key_media_size, key_media_name,key_media_width,key_media_height};

		ContentResolver contentResolver = mContext.getContentResolver();
		//按照修改时间降序排列，最近修改的排在前面
		String selection = MediaStore.Images.Media.MIME_TYPE +"=? or "+ MediaStore.Images.Media.MIME_TYPE+"=?";
		String mime_jpg = "image/jpeg";
		String mime_png = "image/png";
		String[] selectionArgs = new String[]{mime_jpg,mime_png};
		// Newest first by modification date. The selection matches JPEG or PNG only.
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED+" desc";

		Cursor cursor = contentResolver.query(imageUri, projection, selection, selectionArgs,sortOrder);

		if (cursor != null) {

			while (cursor.moveToNext()) {
				// media
				String path = cursor.getString(cursor.getColumnIndex(key_media_path));
				// Sizes are kept in KB by integer division, so a 1023-byte image gives 0.
				long size = cursor.getLong(cursor.getColumnIndex(key_media_size)) / 1024;
				String name = cursor.getString(cursor.getColumnIndex(key_media_name));
				int width = cursor.getInt(cursor.getColumnIndex(key_media_width));
				int height = cursor.getInt(cursor.getColumnIndex(key_media_height));
				// add
				if(!TextUtils.isEmpty(path) && size > 0 && width > 0  &&   height >0 ){
					// Only rows with a path, a size of at least 1 KB and positive width and height
					// are returned.
					MediaBean info = new MediaBean(MediaBean.Type.IMAGE,name,path, size);
					imageInfos.add(info);
				}

				// The map is keyed by parent folder and gets every row, including rows skipped
				// above. A path with no parent folder fails here.
				String parentName = new File(path).getParentFile().getAbsolutePath();
				if (mGruopMap.containsKey(parentName)) {
					mGruopMap.get(parentName).add(new MediaBean(MediaBean.Type.IMAGE,name, path,size));

				} else {
					List<MediaBean> chileList = new ArrayList<MediaBean>();
					chileList.add(new MediaBean(MediaBean.Type.IMAGE,name,path, size));
					mGruopMap.put(parentName, chileList);

				}
			} // while end
			cursor.close();
		}

		return imageInfos;
	}

	/**
	 * 获取手机所有视频的位置，格式为mp4格式，时长不少于三秒
	 */
	public static List<MediaBean> getAllVideoInfos(Context mContext) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect,true,5912, new Class[]{Context.class}, List.class);
		if (proxyResult.isSupported) {
			return (List) proxyResult.result;
		}
		List<MediaBean> videoInfos = new ArrayList<MediaBean>();
		HashMap<String,List<MediaBean>> mGruopMap = new HashMap<String,List<MediaBean>>();

		//sd卡根地址Uri
		Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		//查询的列
		String key_media_id = MediaStore.Video.Media._ID;
		String key_media_path = MediaStore.Video.Media.DATA;
		String key_media_duration = MediaStore.Video.Media.DURATION;
		String key_media_size = MediaStore.Video.Media.SIZE;
		String key_media_name = MediaStore.Video.Media.DISPLAY_NAME;
		String key_media_modifyDate = MediaStore.Video.Media.DATE_MODIFIED;

		String[] projection = {key_media_id, key_media_path, key_media_duration, key_media_size, key_media_name,key_media_modifyDate};

		ContentResolver contentResolver = mContext.getContentResolver();
		//按照修改时间降序排列，最近修改的排在前面
		String selection = MediaStore.Video.Media.MIME_TYPE +"=? and "+ MediaStore.Video.Media.DURATION+">=?";
		String mime_mp4 = "video/mp4";
		//查询时长不少于三秒的视频
		String duration = "3000";
		// Only MP4 videos at least 3000 ms long.
		String[] selectionArgs = new String[]{mime_mp4,duration};
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED+" desc";

		//直接读取多媒体数据库
		Cursor cursor = contentResolver.query(videoUri, projection, selection, selectionArgs,sortOrder);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(key_media_id));
				String path = cursor.getString(cursor.getColumnIndex(key_media_path));
				long videoDuration = cursor.getLong(cursor.getColumnIndex(key_media_duration));
				// Sizes are kept in KB. A negative MediaStore size is logged and replaced by the
				// file's length on disk.
				long fileSize = cursor.getLong(cursor.getColumnIndex(key_media_size)) / 1024;
				//在多媒体数据库中读取错误
				if(fileSize < 0){
					Log.e("dml","this video size < 0 "+path);
					fileSize = new File(path).length()/1024;
				}
				String name = cursor.getString(cursor.getColumnIndex(key_media_name));
				cursor.getLong(cursor.getColumnIndex(key_media_modifyDate));

				// 生成缩略图后查询缩略图路径
				MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
				// getThumbnail is called first so that a micro thumbnail exists, and then the
				// thumbnail table is queried for its path by video id.
				String[] thumbColumns = { MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA };
				Cursor thumbCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[] { id + "" }, null);

				String thumbPath = "";
				// If several thumbnail rows match, the last one wins. If none match, thumbPath
				// stays empty.
				while (thumbCursor.moveToNext()) {
					thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
				}
				thumbCursor.close();


				// Every folder key maps to the same list. The first row adds it under its folder,
				// and later rows fetch it back or add it under new folders. So videoInfos ends up
				// holding all rows in query order.
				String parentName = new File(path).getParentFile().getAbsolutePath();
				if (mGruopMap.containsKey(parentName)) {
					videoInfos = mGruopMap.get(parentName);
					MediaBean bean = new MediaBean(MediaBean.Type.VIDEO,name,path, fileSize,thumbPath,videoDuration);
					videoInfos.add(bean);
				} else {
					MediaBean bean = new MediaBean(MediaBean.Type.VIDEO,name,path, fileSize,thumbPath,videoDuration);
					videoInfos.add(bean);
					mGruopMap.put(parentName, videoInfos);
				}
			}
			cursor.close();
		}

		// Empty if the query returned no rows or a null cursor.
		return videoInfos;
	}


}
