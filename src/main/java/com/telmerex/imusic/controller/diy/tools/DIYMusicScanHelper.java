/*
 * Scans the device media store for local MP3 songs and lists the mounted storage roots.
 * getSystemMediaInfo queries the audio table with the caller's filter and order. It keeps .mp3
 * rows outside the ksong folders that are over 1,000,000 bytes, and fills in a missing title or
 * artist by parsing the file's display name. getStoragePathList and getStoragePathList2 call
 * StorageManager's getVolumeList and getVolumeState by reflection, keep the mounted volumes and
 * fall back to the primary external storage directory. The second version also checks the mount
 * state first, creates the app's download folder and saves the fallback path in shared
 * preferences.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore.Audio.Media;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.TextUtils;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.net.imusic.element.DiyLocalMusic;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地歌曲扫描
 */
public class DIYMusicScanHelper {

	/**
	 * Robust patch redirect read by each method's PatchProxy.proxy call; a supported result
	 * replaces the method body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 多媒体库扫描
	 *
	 * @param context
	 * @param selection   查询条件
	 * @param orderString 查询到结果的排序方式
	 * @return 大于1000000字节的mp3歌曲列表，无权限时为null
	 */
	public static List<DiyLocalMusic> getSystemMediaInfo(final Context context, String selection,
														 String[] selectionArgs, final String orderString) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, selection, selectionArgs, orderString}, null, changeQuickRedirect, true, 8621, new Class[]{Context.class, String.class, String[].class, String.class}, List.class);
		if (result.isSupported) {
			return (List<DiyLocalMusic>) result.result;
		} else {
			// Null, not an empty list, signals a missing context or storage permission, so callers
			// must tell the two cases apart.
			if (context == null || !PermissionUtil.hasStoragePermission(context)) {
				return null;
			}
			List<DiyLocalMusic> musicList = new ArrayList<DiyLocalMusic>();

			// A null projection loads every column; selection, arguments and order go straight to
			// the media provider.
			Cursor cursor = context.getContentResolver().query(
					Media.EXTERNAL_CONTENT_URI, null, selection,
					selectionArgs, orderString);
			// A null or empty cursor skips the loop and yields an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					DiyLocalMusic music = new DiyLocalMusic();
					String path = cursor.getString(
							cursor.getColumnIndex(Media.DATA));
					music.path = path;
					// Inside a do-while, continue jumps to the moveToNext condition, so skipped
					// rows still advance the cursor.
					if (TextUtils.isEmpty(music.path)) {
						continue;
					}
					// The extension test ignores case, so ".MP3" also passes.
					boolean isMp3 = music.path.toLowerCase().endsWith(".mp3");
					if (!isMp3) {
						continue;
					}
					// Files inside either of the two ksong folders are left out.
					if (music.path.contains("/iting/ksong/") || music.path.contains("/iMusicBox/ksong/")) {
						continue;
					}
					music.id = cursor.getInt(cursor.getColumnIndex(Media._ID));
					music.musicName = cursor.getString(cursor.getColumnIndex(Media.TITLE));
					music.artist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
					music.album = cursor.getString(cursor.getColumnIndex(Media.ALBUM));
					music.duration = cursor.getInt(cursor.getColumnIndex(Media.DURATION));
					music.size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));

					// 歌名或艺人缺失时，从文件显示名称中解析
					try {
						// Parsing runs only when the title or artist is empty or is the provider's
						// "<unknown>" marker; otherwise the tags are kept.
						if (TextUtils.isEmpty(music.artist) || TextUtils.isEmpty(music.musicName) || "<unknown>".equals(music.artist) || "<unknown>".equals(music.musicName)) {
							String display_name = cursor.getString(cursor
									.getColumnIndex(Media.DISPLAY_NAME));
							if (!TextUtils.isEmpty(display_name)) {
								if (display_name.contains("[mqms2]")) {
									display_name = display_name.replace("[mqms2]", "");
								}
								// Cuts at the last dot only when it is past position 0: "a b.mp3"
								// gives "a b", while ".mp3" keeps the whole name.
								int end = display_name.length();
								if (display_name.lastIndexOf(".") > 0) {
									end = display_name.lastIndexOf(".");
								}
								String musicName = display_name.substring(0, end);
								music.musicName = musicName;
								music.artist = "未知";

								// This is empty only when the display name was exactly the
								// stripped tag, so the now-empty display name is used as the
								// title.
								if (TextUtils.isEmpty(musicName)) {
									music.musicName = display_name;
									music.artist = "未知";
								} else {
									// 存在显示名称
									try {
										// The split below prefers "--", then "-", then "_", and
										// splits only once, so "A-B-C" gives "A" and "B-C".
										if (musicName.contains("-")
												|| musicName.contains("_")
												|| musicName.contains("--")) {
											String[] musicInfo = null;
											if (musicName.contains("--")) {
												musicInfo = music.musicName.split("--", 2);
											} else if (musicName.contains("-")) {
												musicInfo = music.musicName.split("-", 2);
											} else {
												musicInfo = music.musicName.split("_", 2);
											}
											try {
												// Only leading whitespace is removed, so "Artist -
												// Title" splits to "Artist " and "Title" and keeps
												// the trailing space.
												if (musicInfo != null && musicInfo[0] != null && musicInfo[0].startsWith(" ")) {
													musicInfo[0] = musicInfo[0].replaceFirst("\\s+", "");
												}
												if (musicInfo != null && musicInfo[1] != null && musicInfo[1].startsWith(" ")) {
													musicInfo[1] = musicInfo[1].replaceFirst("\\s+", "");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												// 这些目录下的歌曲或以"--"分隔的名称按 歌名-艺人 解析
												if (music.path.contains("/iting/shared") || music.path.contains("/zxmusic/shared")
														|| music.path.contains("/xiami/audios")
														|| music.path.contains("/iMusicBox/shared") || music.path.contains("/iMusicBox/cloud")
														|| music.path.contains("/iting/cloud") || musicName.contains("--")) {
													music.musicName = musicInfo[0];
													music.artist = musicInfo[1];
												} else if (!musicInfo[1].contains("-")
														&& !musicInfo[1].contains("_")
														&& !musicInfo[1].contains("--")) {
													// Otherwise a second part without separators is
													// taken as the title and the first part as the
													// artist: "Artist - Title" becomes title "Title" and
													// artist "Artist ".
													music.musicName = musicInfo[1];
													music.artist = musicInfo[0];
												} else {
													// When the second part splits again, its halves
													// become the title and artist and the first part is
													// dropped: "A-B-C" gives title "B" and artist "C".
													String[] titleAndArtist = null;
													if (musicInfo[1]
															.contains("-")) {
														titleAndArtist = musicInfo[1].split("-", 2);
													} else {
														titleAndArtist = musicInfo[1].split("_", 2);
													}
													try {
														if (titleAndArtist != null && titleAndArtist[0] != null && titleAndArtist[0].startsWith(" ")) {
															titleAndArtist[0] = titleAndArtist[0].replaceFirst("\\s+", "");
														}
														if (titleAndArtist != null && titleAndArtist[1] != null && titleAndArtist[1].startsWith(" ")) {
															titleAndArtist[1] = titleAndArtist[1].replaceFirst("\\s+", "");
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													music.musicName = titleAndArtist[0];
													music.artist = titleAndArtist[1];
												}
											} catch (Exception e) {
												// Any exception here keeps the values already set,
												// normally the cut display name with the artist
												// "未知".
												e.printStackTrace();
											}
										} else {
											music.musicName = musicName;
											music.artist = "未知";
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 数据长度超过1000000字节
					if (music.size > 1000000) {
						musicList.add(music);
					}
				} while (cursor.moveToNext());
			}
			// Closed once the loop ends, whether or not any row was read.
			if (cursor != null) {
				cursor.close();
			}
			return musicList;
		}
	}

	/**
	 * 获取手机所有存储路径
	 */
	public static List<String> getStoragePathList(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8622, new Class[]{Context.class}, List.class);
		if (result.isSupported) {
			return (List<String>) result.result;
		} else {
			List<String> pathList = new ArrayList<String>();
			String path = null;
			// The reflection block runs only on API level 9 and up; below that only the fallback
			// path is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
				try {
					// Both methods are looked up by name among the public methods first, so when
					// either is missing the reflection is skipped instead of throwing.
					Method[] methods = mStorageManager.getClass().getMethods();
					boolean hasGetVolumeList = false;
					boolean hasGetVolumeState = false;
					for (Method method : methods) {
						if ("getVolumeList".equals(method.getName())) {
							hasGetVolumeList = true;
						}
						if ("getVolumeState".equals(method.getName())) {
							hasGetVolumeState = true;
						}
					}
					if (hasGetVolumeList && hasGetVolumeState) {

						Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
						Method getVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);

						Object[] getVolumeListRes = (Object[]) getVolumeList.invoke(mStorageManager);
						// Only volumes reporting "mounted" are added. A failure on any volume ends
						// the loop but keeps the paths already added.
						for (Object storageVolumeElement : getVolumeListRes) {
							Method getPath = storageVolumeElement.getClass().getMethod("getPath");
							path = (String) getPath.invoke(storageVolumeElement);
							String res = (String) getVolumeState.invoke(mStorageManager, path);
							if ("mounted".equals(res)) {
								pathList.add(path);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Falling back to the primary external storage directory guarantees the list has at
			// least one entry.
			if (pathList.size() == 0) {
				pathList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
			}
			return pathList;
		}
	}

	/**
	 * 获取手机所有存储路径
	 */
	public static List<String> getStoragePathList2(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8623, new Class[]{Context.class}, List.class);
		if (result.isSupported) {
			return (List<String>) result.result;
		} else {
			List<String> pathList = new ArrayList<String>();
			// When external storage is not mounted, the user is warned. The primary path is then
			// returned and saved under "storagePath" in the "imusic" preferences without any
			// volume scan.
			String externalStorageState = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
				AppUtils.showToastWarn(context, "SD卡还没准备好");
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				pathList.add(path);
				SharedPreferencesUtil.setConfig(context, "imusic", "storagePath", path);
				return pathList;
			}

			// Creates the app's own download folder on external storage when it is missing; a null
			// result is skipped.
			File fileFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (fileFilesDir != null && !fileFilesDir.exists()) {
				fileFilesDir.mkdirs();
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
				try {
					Method[] methods = mStorageManager.getClass().getMethods();
					boolean hasGetVolumeList = false;
					boolean hasGetVolumeState = false;
					for (Method method : methods) {
						if ("getVolumeList".equals(method.getName())) {
							hasGetVolumeList = true;
						}
						if ("getVolumeState".equals(method.getName())) {
							hasGetVolumeState = true;
						}
					}
					if (hasGetVolumeList && hasGetVolumeState) {

						Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
						Method getVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);

						Object[] getVolumeListRes = (Object[]) getVolumeList.invoke(mStorageManager);
						// A volume whose class lacks isEmulated or isRemovable throws here, which
						// ends the loop with the paths added so far.
						for (Object storageVolumeElement : getVolumeListRes) {
							Method getPath = storageVolumeElement.getClass().getMethod("getPath");
							String path = (String) getPath.invoke(storageVolumeElement);
							String res = (String) getVolumeState.invoke(mStorageManager, path);
							if ("mounted".equals(res)) {
								Method isEmulated = storageVolumeElement.getClass().getMethod("isEmulated");
								Method isRemovable = storageVolumeElement.getClass().getMethod("isRemovable");
								boolean removable = (boolean) isRemovable.invoke(storageVolumeElement);
								boolean emulated = (boolean) isEmulated.invoke(storageVolumeElement);
								if (!emulated && removable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									// android4.4，标记为可移除的空间是外置sd卡
								}
								pathList.add(path);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The fallback path is saved to preferences only here and in the unmounted case; a
			// non-empty volume list leaves the stored value unchanged.
			if (pathList.size() == 0) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				pathList.add(path);

				SharedPreferencesUtil.setConfig(context, "imusic", "storagePath", path);
			}

			return pathList;
		}
	}
}
