/*
 * Reads audio entries from the Android MediaStore and turns them into Song, Artist, Ablum and
 * Genres objects, with row counts plus delete and update on the external audio table. Song reads
 * share one path: a query helper opens a cursor with a fixed seven-column projection, and getList
 * walks it, merging each row with songs already stored in the app's own song-list table, which it
 * caches in a static list on first use. Every method except the projection helper and the inner
 * classes first asks PatchProxy whether changeQuickRedirect handles the call, and if so returns
 * the dispatched result without running its own body. The public methods print failures and report
 * them as null, -1 or 0 instead of throwing.
 */
package com.telmerex.imusic.controller.diy.crdiy_0.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.db.SongListTable;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadMediaStore {
	/**
	 * Patch redirect passed to every PatchProxy check below; when a check reports support, the
	 * method's result comes from accessDispatch and the local body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Cache of stored song-list rows, static so all instances share it; it is assigned only while
	 * null, so rows added to the table afterwards are never seen by lookups in this class.
	 */
	private static List tableList;

	/**
	 * Queries the external audio table with the caller's selection and arguments; returns an empty
	 * list when nothing matches, the mapped songs otherwise, and null when the query throws or
	 * getList fails on a row.
	 */
	public ArrayList<Song> readDataFromSD(Context context, String selectionColumn, String[] condition) {
		if (PatchProxy.isSupport(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15541, new Class[]{Context.class,String.class,String[].class}, ArrayList.class)) {
			return (ArrayList<Song>) PatchProxy.accessDispatch(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15541, new Class[]{Context.class,String.class,String[].class}, ArrayList.class);
		} else {
			Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor cursor = null;
			ArrayList<Song> list = null;
			try {
				cursor = getCursor(context, baseUri, selectionColumn, condition);
				list = new ArrayList<Song>();
				// The cursor must already be on its first row, because getList reads the current
				// row before advancing in a do-while; an empty cursor would fail on that first
				// read.
				if (cursor != null && cursor.moveToFirst()) {
					list = getList(cursor, context, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * Counts the rows of the same query as readDataFromSD without mapping them; -1 means no cursor
	 * or a thrown query, so callers can tell it apart from a real count of 0.
	 */
	public int readDataFromSDCount(Context context, String selectionColumn, String[] condition) {
		if (PatchProxy.isSupport(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15542, new Class[]{Context.class,String.class,String[].class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15542, new Class[]{Context.class,String.class,String[].class}, Integer.TYPE)).intValue();
		} else {
			Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor cursor = null;
			try {
				cursor = getCursor(context, baseUri, selectionColumn, condition);
				if (cursor != null) {
					return cursor.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return -1;
		}
	}

	/**
	 * Lists ringtones from the internal audio table by filtering IS_RINGTONE with the argument
	 * "1"; passing true to getList tags every resulting song with listkind 4.
	 */
	public ArrayList<Song> readSystemRingtones(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 15543, new Class[]{Context.class}, ArrayList.class)) {
			return (ArrayList<Song>) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 15543, new Class[]{Context.class}, ArrayList.class);
		} else {
			Uri baseUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			String selectionColumn = MediaStore.Audio.Media.IS_RINGTONE + "=?";
			String[] condition = {"1"};
			Cursor cursor = null;
			ArrayList<Song> list = null;
			try {
				cursor = getCursor(context, baseUri, selectionColumn, condition);
				list = new ArrayList<Song>();
				if (cursor != null && cursor.moveToFirst()) {
					list = getList(cursor, context, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * Same flow and result rules as readDataFromSD, but the query runs against the URI of the
	 * current default ringtone rather than the whole external audio table.
	 */
	public ArrayList<Song> readDataFromSystem(Context context, String selectionColumn, String[] condition) {
		if (PatchProxy.isSupport(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15544, new Class[]{Context.class,String.class,String[].class}, ArrayList.class)) {
			return (ArrayList<Song>) PatchProxy.accessDispatch(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15544, new Class[]{Context.class,String.class,String[].class}, ArrayList.class);
		} else {
			Cursor cursor = null;
			ArrayList<Song> list = null;
			try {
				cursor = getSystemCorsor(context, selectionColumn, condition);
				list = new ArrayList<Song>();
				if (cursor != null && cursor.moveToFirst()) {
					list = getList(cursor, context, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * Shared query helper: fixed projection and MediaStore's default sort order, so the column
	 * positions always match what getList reads by index.
	 */
	private Cursor getCursor(Context context, Uri baseUri, String selectionColumn, String[] condition) {
		if (PatchProxy.isSupport(new Object[]{context,baseUri,selectionColumn,condition}, this, changeQuickRedirect, false, 15545, new Class[]{Context.class,Uri.class,String.class,String[].class}, Cursor.class)) {
			return (Cursor) PatchProxy.accessDispatch(new Object[]{context,baseUri,selectionColumn,condition}, this, changeQuickRedirect, false, 15545, new Class[]{Context.class,Uri.class,String.class,String[].class}, Cursor.class);
		} else {
			String[] projection = MediaSotreString();
			return context.getContentResolver().query(baseUri, projection, selectionColumn, condition, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		}
	}

	private Cursor getSystemCorsor(Context context, String selectionColumn, String[] condition) {
		if (PatchProxy.isSupport(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15546, new Class[]{Context.class,String.class,String[].class}, Cursor.class)) {
			return (Cursor) PatchProxy.accessDispatch(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15546, new Class[]{Context.class,String.class,String[].class}, Cursor.class);
		} else {
			// Turns the phone's default ringtone setting into its content URI; the caller's
			// selection then filters within that URI.
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
			String[] projection = MediaSotreString();
			return context.getContentResolver().query(uri, projection, selectionColumn, condition, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		}
	}

	private String[] MediaSotreString() {
		// Column order is a contract with getList, which reads by position: 0 id, 1 display name,
		// 2 title, 3 duration, 4 artist, 5 MIME type, 6 file path. Reordering or inserting a
		// column here shifts every read there.
		String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DATA};
		return projection;
	}

	/**
	 * Maps each row from the cursor's current position to the end into a Song, then closes the
	 * cursor. A row that matches a cached stored song keeps that stored object and only takes the
	 * fresh MediaStore id; other rows are filled from the cursor. Any exception on any row makes
	 * the whole result null.
	 */
	private ArrayList<Song> getList(Cursor cursor, Context context, boolean isRingtones) {
		if (PatchProxy.isSupport(new Object[]{cursor,context,new Byte(isRingtones ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15547, new Class[]{Cursor.class,Context.class,boolean.class}, ArrayList.class)) {
			return (ArrayList<Song>) PatchProxy.accessDispatch(new Object[]{cursor,context,new Byte(isRingtones ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15547, new Class[]{Cursor.class,Context.class,boolean.class}, ArrayList.class);
		} else {
			ArrayList<Song> list = null;
			String[] SupportAudioTypes = context.getResources().getStringArray(R.array.support_audio_types_general);
			List<String> supportaudioList = Arrays.asList(SupportAudioTypes);
			// One-time load of songs stored with listkind 5 or 4 from the app database; since
			// tableList is static, the first caller's context opens the database and every later
			// call reuses that snapshot.
			if (tableList == null) {
				IMusicDataBase imusicDb = new IMusicDataBase(context);
				String selectionStr = "listkind=? or listkind=? ";
				String[] args = {"5", "4"};
				tableList = SongListTable.select(imusicDb.getReadableDatabase(), selectionStr, args);
			}
			list = new ArrayList<Song>();
			try {
				do {
					Song song = new Song();
					// Only the path is set before the lookup, so indexOf compares a Song that
					// holds nothing but a file path against the cached entries through Song's
					// equals.
					song.setFileUrl(cursor.getString(6));
					String allType = cursor.getString(5);
					// Keeps the MIME subtype after the last slash, for example "audio/amr" gives
					// "amr"; a null MIME type throws here, and the catch below nulls the whole
					// list.
					String realType = allType.substring(allType.lastIndexOf("/") + 1);
					int index = tableList.indexOf(song);
					if (index != -1) {
						// The list receives the cached instance itself, so its stored name, artist
						// and duration replace the row's values, and later changes such as
						// setListkind below also alter the entry held in tableList.
						song = (Song) tableList.get(index);
						song.setId(cursor.getInt(0));
					} else {
						song.setId(cursor.getInt(0));
						song.setFileName(cursor.getString(1));
						// A null title or one containing lowercase "unknown" gets the fixed
						// placeholder; this check is case-sensitive, unlike the lowercased name
						// checks in readArtits, readAblum and the genre readers.
						if (cursor.getString(2) == null || cursor.getString(2).contains("unknown")) {
							song.setSongName("未知");
						} else {
							song.setSongName(cursor.getString(2));
						}
						song.setDuration(cursor.getInt(3));
						if (cursor.getString(4) == null || cursor.getString(4).contains("unknown")) {
							song.setSinger("未知");
						} else {
							song.setSinger(cursor.getString(4));
						}
						// For AMR files whose stored duration is 0, the length is measured by
						// preparing a MediaPlayer on the file path. Release runs in finally so a
						// failed prepare does not keep the player, but its exception still reaches
						// the outer catch and nulls the whole list.
						if (realType.equals("amr") && song.getDuration() == 0) {
							MediaPlayer player = new MediaPlayer();
							try {
								player.reset();
								player.setDataSource(song.getFileUrl());
								player.prepare();
								song.setDuration(player.getDuration());
							} finally {
								player.release();
							}
						}
					}
					// Ringtone reads tag every song with listkind 4, including reused cached ones.
					if (isRingtones) {
						song.setListkind(4);
					}
					list.add(song);
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * Lists artists from the external artists table in artist_key order. Unlike the song readers
	 * it returns null, not an empty list, when there are no rows, and it skips rows with id 0.
	 * Names containing "unknown" in any case, or only whitespace, get the placeholder; a null name
	 * stays null.
	 */
	public List<Artist> readArtits(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 15548, new Class[]{Context.class}, List.class)) {
			return (List<Artist>) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 15548, new Class[]{Context.class}, List.class);
		} else {
			List<Artist> mAblum = null;
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist"}, null, null, "artist_key");
				mAblum = new ArrayList<Artist>();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Artist ablum = new Artist();
						// Media._ID is the same "_id" column requested in the projection, so the
						// lookup resolves against the artists cursor.
						ablum.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
						String name = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
						if (name != null && name.toLowerCase().contains("unknown")) {
							ablum.setName("未知");
						} else if (name != null && name.trim().equals("")) {
							ablum.setName("未知");
						} else {
							ablum.setName(name);
						}
						if (ablum.getId() != 0) {
							mAblum.add(ablum);
						}
					} while (cursor.moveToNext());
				} else {
					mAblum = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAblum = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return mAblum;
		}
	}

	/**
	 * Counts every artist row, including rows with id 0 that readArtits drops, so the two results
	 * can differ; -1 on no cursor or error.
	 */
	public int readArtitsSize(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 15549, new Class[]{Context.class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 15549, new Class[]{Context.class}, Integer.TYPE)).intValue();
		} else {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist"}, null, null, "artist_key");
				if (cursor != null) {
					return cursor.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return -1;
		}
	}

	/**
	 * Album counterpart of readArtits with the same rules: null when empty or on error, id-0 rows
	 * skipped, placeholder names, sorted by album_key.
	 */
	public List<Ablum> readAblum(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 15550, new Class[]{Context.class}, List.class)) {
			return (List<Ablum>) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 15550, new Class[]{Context.class}, List.class);
		} else {
			List<Ablum> mAblum = null;
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album"}, null, null, "album_key");
				mAblum = new ArrayList<Ablum>();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Ablum ablum = new Ablum();
						ablum.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
						String name = cursor.getString(cursor.getColumnIndexOrThrow("album"));
						if (name != null && name.toLowerCase().contains("unknown")) {
							ablum.setName("未知");
						} else if (name != null && name.trim().equals("")) {
							ablum.setName("未知");
						} else {
							ablum.setName(name);
						}
						if (ablum.getId() != 0) {
							mAblum.add(ablum);
						}
					} while (cursor.moveToNext());
				} else {
					mAblum = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAblum = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return mAblum;
		}
	}

	/**
	 * Raw album row count; rows with id 0 are counted here although readAblum skips them. Returns
	 * -1 on no cursor or error.
	 */
	public int readAblumSize(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 15551, new Class[]{Context.class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 15551, new Class[]{Context.class}, Integer.TYPE)).intValue();
		} else {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album"}, null, null, "album_key");
				if (cursor != null) {
					return cursor.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return -1;
		}
	}

	/**
	 * Lists genres sorted by name, keeping only those whose member query yields songs. Each genre
	 * runs a full getList pass over its members, including the AMR duration probe, so the cost
	 * grows with the number of songs. Returns null when there are no genres or on error.
	 */
	public List<Genres> readGenres(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 15552, new Class[]{Context.class}, List.class)) {
			return (List<Genres>) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 15552, new Class[]{Context.class}, List.class);
		} else {
			List<Genres> mAblum = null;
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, "name");
				mAblum = new ArrayList<Genres>();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Genres ablum = new Genres();
						ablum.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
						String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						if (name != null && name.toLowerCase().contains("unknown")) {
							ablum.setName("未知");
						} else if (name != null && name.trim().equals("")) {
							ablum.setName("未知");
						} else {
							ablum.setName(name);
						}
						//判断分类下有没有歌曲
						List<Song> tempList = getSonglistByGenre(context, ablum.getId());
						// A null result covers both an empty genre and a member query whose
						// mapping failed, so in either case the genre is left out.
						if (tempList != null && tempList.size() > 0) {
							mAblum.add(ablum);
						}
					} while (cursor.moveToNext());
				} else {
					mAblum = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAblum = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return mAblum;
		}
	}

	/**
	 * Counts genres by the same non-empty rule as readGenres, so it costs as much as building that
	 * list. The result stays -1 when the cursor is null or empty or the query throws.
	 */
	public int readGenresSize(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 15553, new Class[]{Context.class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 15553, new Class[]{Context.class}, Integer.TYPE)).intValue();
		} else {
			Cursor cursor = null;
			int count = -1;
			try {
				cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, "name");
				int i = 0;
				List<Genres> mAblum = new ArrayList<Genres>();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Genres ablum = new Genres();
						ablum.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
						String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						if (name != null && name.toLowerCase().contains("unknown")) {
							ablum.setName("未知");
						} else if (name != null && name.trim().equals("")) {
							ablum.setName("未知");
						} else {
							ablum.setName(name);
						}
						List<Song> tempList = getSonglistByGenre(context, ablum.getId());
						if (tempList != null && tempList.size() > 0) {
							i++;
						}
					} while (cursor.moveToNext());
					// count is assigned only after the loop finishes, so an exception partway
					// through leaves -1 instead of a partial count.
					count = i;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return count;
		}
	}

	/**
	 * Queries the members of one external genre with the standard projection so getList can map
	 * them. It returns null for an empty genre or on error and never an empty list, since getList
	 * always receives at least one row.
	 */
	public List<Song> getSonglistByGenre(Context context, int id) {
		if (PatchProxy.isSupport(new Object[]{context,new Integer(id)}, this, changeQuickRedirect, false, 15554, new Class[]{Context.class,Integer.TYPE}, List.class)) {
			return (List<Song>) PatchProxy.accessDispatch(new Object[]{context,new Integer(id)}, this, changeQuickRedirect, false, 15554, new Class[]{Context.class,Integer.TYPE}, List.class);
		} else {
			List<Song> mList = null;
			Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, MediaSotreString(), null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
				if (cursor != null && cursor.moveToFirst()) {
					mList = getList(cursor, context, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return mList;
		}
	}

	/**
	 * Deletes matching rows from the external audio table and returns how many were removed; 0
	 * covers both no match and a thrown error.
	 */
	public int deleteAudioMedia(Context context, String selectionColumn, String[] condition) {
		if (PatchProxy.isSupport(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15555, new Class[]{Context.class,String.class,String[].class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{context,selectionColumn,condition}, this, changeQuickRedirect, false, 15555, new Class[]{Context.class,String.class,String[].class}, Integer.TYPE)).intValue();
		} else {
			int i = 0;
			try {
				Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				i = context.getContentResolver().delete(baseUri, selectionColumn, condition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}
	}

	/**
	 * Applies values to the matching external audio rows and returns the number changed; 0 covers
	 * both no match and a thrown error.
	 */
	public int updataAudioMedia(Context context, ContentValues values, String selectionColumn, String[] condition) {
		if (PatchProxy.isSupport(new Object[]{context,values,selectionColumn,condition}, this, changeQuickRedirect, false, 15556, new Class[]{Context.class,ContentValues.class,String.class,String[].class}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{context,values,selectionColumn,condition}, this, changeQuickRedirect, false, 15556, new Class[]{Context.class,ContentValues.class,String.class,String[].class}, Integer.TYPE)).intValue();
		} else {
			int i = 0;
			try {
				Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				i = context.getContentResolver().update(baseUri, values, selectionColumn, condition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}
	}

	/**
	 * Non-static inner class, so each instance holds its enclosing ReadMediaStore and must be
	 * created through one, as readArtits does. It carries the artist's MediaStore id and its name
	 * after the placeholder rules.
	 */
	public class Artist {
		private int id;
		private String name;

		/**
		 * no-arg construction
		 */
		public Artist() {
		}

		/**
		 * 获取属性-- id
		 */
		public int getId() {
			return id;
		}

		/**
		 * 设置属性-- id
		 */
		public void setId(int id) {
			this.id = id;
		}

		/**
		 * 获取属性-- name
		 */
		public String getName() {
			return name;
		}

		/**
		 * 设置属性-- name
		 */
		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Album holder filled by readAblum: id from the albums table and name after the placeholder
	 * rules; the same inner-class rule applies.
	 */
	public class Ablum {
		private int id;
		private String name;

		/**
		 * no-arg construction
		 */
		public Ablum() {
		}

		/**
		 * 获取属性-- id
		 */
		public int getId() {
			return id;
		}

		/**
		 * 设置属性-- id
		 */
		public void setId(int id) {
			this.id = id;
		}

		/**
		 * 获取属性-- name
		 */
		public String getName() {
			return name;
		}

		/**
		 * 设置属性-- name
		 */
		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Genre holder; its id is the value getSonglistByGenre puts into the members URI when
	 * readGenres checks whether the genre has songs.
	 */
	public class Genres {
		private int id;
		private String name;

		/**
		 * no-arg construction
		 */
		public Genres() {
		}

		/**
		 * 获取属性-- id
		 */
		public int getId() {
			return id;
		}

		/**
		 * 设置属性-- id
		 */
		public void setId(int id) {
			this.id = id;
		}

		/**
		 * 获取属性-- name
		 */
		public String getName() {
			return name;
		}

		/**
		 * 设置属性-- name
		 */
		public void setName(String name) {
			this.name = name;
		}
	}
}
