/*
 * Builds and upgrades an SQLite schema from annotated entity classes. Each class named in a fixed
 * list is loaded, and those carrying @Table become tables whose columns come from their @Column
 * fields. The database name, the version and the auto-create switch are read first from a static
 * config map filled through setDatabaseConfig, then from the app's manifest meta-data, then from
 * built-in defaults. onUpgrade adds columns with ALTER TABLE steps chosen by the old and new
 * versions, and then calls onCreate, which issues CREATE TABLE IF NOT EXISTS for every entity and
 * records each table's annotation version in the TableInfo table. At run time,
 * getWritableDatabase(Class) and getReadableDatabase(Class) pass through createTable, which drops
 * and rebuilds a table when it is missing or when its recorded version is lower than its
 * annotation version.
 */
package com.telmerex.globalLibrary.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.KSongMusic;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.PlayModel;

import dalvik.system.DexFile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Cache of loaded entity classes, shared by all instances and by both loaders below. Once it
	 * is set, neither loader reads the list or scans again, even if the cached list came out
	 * partial.
	 */
	private static List<Class<?>> allEntityClasses;
	
	/**
	 * Config values keyed by AUTOCREATE, DB_NAME, DB_VERSION or DB_FILTER; they take precedence
	 * over manifest meta-data. The name and version are read inside the constructor, so they must
	 * be set before a helper is created to have any effect.
	 */
	private static final Map<String, Object> cfgMap = new HashMap<>();
	
	private static final ArrayList<String> DBTableClasslist = new ArrayList<>(
			Arrays.asList(
					"com.telmerex.globalLibrary.database.TableInfo",
					"com.telmerex.imusic.controller.more.systemsettings.QualitySettingsModel",
					"com.telmerex.imusic.controller.search.history.SearchHistoryModel",
					"com.telmerex.imusic.model.AppDownloadInfo",
					"com.telmerex.imusic.model.CRBTInfo",
					"com.telmerex.imusic.model.CatalogBean",
					"com.telmerex.imusic.model.DownloadInfo",
					"com.telmerex.imusic.model.MusicInfo",
					"com.telmerex.imusic.model.Notification",
					"com.telmerex.imusic.model.OnlineResource",
					"com.telmerex.imusic.model.PlayModel",
					"com.telmerex.imusic.model.RadioInfo",
					"com.telmerex.imusic.model.Ring",
					"com.telmerex.imusic.model.SkinInfo",
					"com.telmerex.imusic.o2ting.search.YQSearchHistoryModel",
					"com.telmerex.imusic.model.RadioTagInfo",
					"com.telmerex.imusic.model.VideoResource",
					"com.telmerex.imusic.model.KSongMusic",
					"com.telmerex.imusic.model.KSongRecord",
					"com.telmerex.imusic.model.KSongResource",
					"com.telmerex.imusic.model.MusicUpLoadTask",
					"com.telmerex.imusic.model.StickerInfo",
					"com.telmerex.imusic.model.ReservedTable",
					"com.telmerex.imusic.model.VideoDraft"));
	
	/**
	 * 获取包中的Entity类
	 *
	 * @param context
	 * @return
	 */
	private List<Class<?>> getAllEntityClass(Context context) {
		// Loads each listed class with the context's class loader, initializing it, and keeps only
		// those with @Table. Any exception ends the loop, so classes after a failing name are left
		// out, and the list built so far is still cached for every later call.
		if (allEntityClasses != null) {
			return allEntityClasses;
		}
		List<Class<?>> classList = new ArrayList<Class<?>>();
		try {
			for (int i = 0; i < DBTableClasslist.size(); i++) {
				Class<?> cls = Class.forName(DBTableClasslist.get(i), true, context.getClass().getClassLoader());
				if (cls != null && cls.getAnnotation(Table.class) != null) {
					classList.add(cls);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		allEntityClasses = classList;
		
		return classList;
		
	}
	
	/**
	 * 保存数据库配置参数
	 *
	 * @param key
	 * @param value
	 */
	public static void setDatabaseConfig(String key, Object value) {
		// Overwrites any earlier value for the key. A key stored with null reads back as null,
		// which callers treat as unset.
		cfgMap.put(key, value);
	}
	
	/**
	 * 获取数据库配置参数
	 *
	 * @param key
	 * @return
	 */
	public static Object getDatabaseConfig(String key) {
		// Returns null both for an absent key and for a key stored with null, and callers then
		// fall back to meta-data.
		if (cfgMap.containsKey(key)) {
			return cfgMap.get(key);
		}
		return null;
	}
	
	private Context mContext;
	
	public DatabaseHelper(Context context) {
		// super() runs before mContext is set, so the name and version lookups are static and take
		// the context as an argument; cfgMap is read only at this moment.
		super(context, getDbName(context), null, getDbVersion(context));
		this.mContext = context;
	}
	
	/**
	 * 获取数据库名称
	 *
	 * @param context
	 * @return
	 */
	public static String getDbName(Context context) {
		// Falls back in three steps: the config value's toString, then the manifest meta-data
		// string under DB_NAME, then "application.db". An empty string at any step counts as
		// absent, so setting DB_NAME to "" still ends at the default.
		String dbName = null;
		Object configValue = getDatabaseConfig(DB_NAME);
		if (configValue != null)
			dbName = configValue.toString();
		if (TextUtils.isEmpty(dbName)) {
			Bundle bundle = getAppMetaData(context);
			if (bundle != null)
				dbName = bundle.getString(DB_NAME);
		}
		if (TextUtils.isEmpty(dbName)) {
			//数据库名称
			dbName = "application.db";
		}
		return dbName;
	}
	
	/**
	 * 获取APP META配置
	 *
	 * @param context
	 * @return
	 */
	private static Bundle getAppMetaData(Context context) {
		// Reads the meta-data bundle of this app's own package and returns null if the package
		// manager cannot find it. The returned bundle may itself be null when the manifest
		// declares no meta-data, and callers check for that as well.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取数据库版本
	 *
	 * @param context
	 * @return
	 */
	private static int getDbVersion(Context context) {
		// Only an Integer config value is used; a String such as "5" is ignored. A value of zero
		// or less falls through to the manifest DB_VERSION, and Bundle.getInt gives 0 for a
		// missing key, which then becomes 1. Example: with no config and no meta-data the value
		// goes from -1 to 0 to 1.
		int dbVersion = -1;
		Object configValue = getDatabaseConfig(DB_VERSION);
		try {
			if (configValue instanceof Integer) {
				dbVersion = Integer.parseInt(configValue.toString());
			}
			if (dbVersion <= 0) {
				Bundle bundle = getAppMetaData(context);
				dbVersion = bundle == null ? 0 : bundle.getInt(DB_VERSION);
			}
			if (dbVersion <= 0) {
				dbVersion = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbVersion;
	}
	
	/**
	 * Picks one of two ladders by AppUtil.isIMusicApp. For each entity class it takes the first
	 * branch of an else-if chain whose oldVersion test matches, then runs that branch's ALTER
	 * TABLE steps for the class whose newVersion gate is met. Example on the first ladder:
	 * oldVersion 9 and newVersion 13 fall to the oldVersion < 10 branch, which adds needSubscribe
	 * to DownloadInfo, favTime to MusicInfo and song_sign_code_url to KSongMusic. An oldVersion of
	 * 13 or above drops every entity table instead.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//获取包中的Entity
		List<Class<?>> entityClasses = getAllEntityClass(mContext);
		try {
			// The ladders differ at the low versions. This one treats oldVersion 4, and oldVersion
			// below 6 for PlayModel and MusicInfo, as special cases; the other treats DownloadInfo
			// at oldVersion 4 and everything else below 8 as one case each.
			if (!AppUtil.isIMusicApp(mContext)) {
				for (Class<?> entityClass : entityClasses) {
					Log.d("AAABBB", oldVersion + "=oldVersion===" + newVersion + "=newVersion====onUpgrade======" + entityClass);
					// Applies only to an upgrade from exactly version 4. This ALTER has no try of
					// its own, so a failure is caught by the outer try, which ends the loop and
					// leaves the later classes unaltered before onCreate runs.
					if (oldVersion == 4 && (entityClass == PlayModel.class || entityClass == DownloadInfo.class)) {
						String table_name = getTableName(entityClass);
						String sql = "alter table " + table_name + " add  parentId Long  default 0";
						db.execSQL(sql);//增加字段
					}
					// Entered only by PlayModel and MusicInfo; for every other class with
					// oldVersion below 6, the chain moves on to the oldVersion < 7 branch.
					if (oldVersion < 6 && (entityClass == PlayModel.class || entityClass == MusicInfo.class)) {
						if (entityClass == PlayModel.class) {
							//当前播放列表表
							String table_name = getTableName(entityClass);
							// The eight PlayModel columns are added in one transaction. If any
							// ALTER throws SQLException, setTransactionSuccessful is skipped and
							// endTransaction rolls all of them back, so the table gets either
							// every column or none.
							db.beginTransaction();
							try {
								String sql2 = "alter table " + table_name + " add singerPic TEXT";
								db.execSQL(sql2);
								sql2 = "alter table " + table_name + " add albumPic TEXT";
								db.execSQL(sql2);
								sql2 = "alter table " + table_name + " add albumId Long default 0";
								db.execSQL(sql2);
								sql2 = "alter table " + table_name + " add singerId Long default 0";
								db.execSQL(sql2);
								sql2 = "alter table " + table_name + " add album TEXT ";
								db.execSQL(sql2);
								sql2 = "alter table " + table_name + " add jsonRes TEXT ";
								db.execSQL(sql2);
								sql2 = "alter table " + table_name + " add isAddByNextPlay INTEGER(1) default 0";
								db.execSQL(sql2);
								sql2 = "alter table " + table_name + " add addTime Long default 0";
								db.execSQL(sql2);
								db.setTransactionSuccessful();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							db.endTransaction();
						}
						if (entityClass == MusicInfo.class) {
							String tableNameMu = getTableName(entityClass);
							// Each MusicInfo column has its own try, so a failing ALTER, for
							// instance on a column that already exists, is logged and the next
							// column is still attempted.
							String sql = "alter table " + tableNameMu + " add isFavorite INTEGER(1) default 0";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
							sql = "alter table " + tableNameMu + " add parentID Long default 0";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
							sql = "alter table " + tableNameMu + " add bit INTEGER default 0";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								// Columns introduced at later versions are added only when the
								// target version has reached them: addTime needs 9 or more,
								// favTime 12 or more.
								if (newVersion >= 9) {
									if (entityClass == MusicInfo.class) {
										db.execSQL("alter table " + tableNameMu + " add addTime TEXT");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								if (newVersion >= 12) {
									if (entityClass == MusicInfo.class) {
										db.execSQL("alter table " + tableNameMu + " add favTime Long default 0");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// Inside this branch entityClass is PlayModel or MusicInfo, so only the
						// MusicInfo check here can match.
						if (newVersion >= 8) {
							String tableNameDown = getTableName(entityClass);
							if (entityClass == MusicInfo.class) {
								String sql = "alter table " + tableNameDown + " add isFilter TEXT";
								try {
									db.execSQL(sql);//增加字段
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						if (newVersion >= 13) {
							try {
								String tableNameDown = getTableName(entityClass);
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (oldVersion < 7) {
						String tableNameDown = getTableName(entityClass);
						if (entityClass == MusicInfo.class) {
							String sql1 = "alter table " + tableNameDown + " add bit INTEGER default 0";
							try {
								db.execSQL(sql1);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							if (newVersion >= 8) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add isFilter TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (newVersion >= 9) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add addTime TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 10) {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (oldVersion < 8) {
						String tableNameDown = getTableName(entityClass);
						if (entityClass == MusicInfo.class) {
							String sql = "alter table " + tableNameDown + " add isFilter TEXT";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						try {
							if (newVersion >= 9) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add addTime TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 10) {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (oldVersion < 9) {
						String tableNameDown = getTableName(entityClass);
						try {
							if (newVersion >= 9) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add addTime TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 10) {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (oldVersion < 10) {
						String tableNameDown = getTableName(entityClass);
						try {
							if (newVersion >= 10) {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (oldVersion < 11) {
						String tableNameDown = getTableName(entityClass);
						if (newVersion >= 11) {
							if (entityClass == DownloadInfo.class) {
								fixDownloadInfoTable(db, tableNameDown);
							}
						}
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (oldVersion < 12) {
						String tableNameDown = getTableName(entityClass);
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (oldVersion < 13) {
						String tableNameDown = getTableName(entityClass);
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else {
						db.execSQL("DROP TABLE IF EXISTS " + getTableName(entityClass));
					}
				}
			} else {
				for (Class<?> entityClass : entityClasses) {
					Log.i("AAABBB", oldVersion + "=oldVersion===" + newVersion + "=newVersion====onUpgrade======" + entityClass);
					// On this ladder, an upgrade from exactly version 4 touches only DownloadInfo
					// here, adding parentId and, for a target of 10 or more, needSubscribe. Every
					// other class at oldVersion 4 goes to the oldVersion < 8 branch.
					if (oldVersion == 4 && entityClass == DownloadInfo.class) {
						String table_name = getTableName(entityClass);
						String sql = "alter table " + table_name + " add  parentId Long  default 0";
						db.execSQL(sql);//增加字段
						try {
							if (newVersion >= 10) {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + table_name + " add needSubscribe INTEGER default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (oldVersion < 8) {
						if (entityClass == PlayModel.class) {
							//当前播放列表表
							String table_name = getTableName(entityClass);
							// parentId for PlayModel is added outside the transaction and without
							// its own try, so a failure here goes to the outer try and ends the
							// loop.
							if (oldVersion == 4) {
								String sql = "alter table " + table_name + " add  parentId Long  default 0";
								db.execSQL(sql);//增加字段
							}
							// As on the first ladder, the eight columns commit together or roll
							// back together.
							db.beginTransaction();
							try {
								String sql = "alter table " + table_name + " add singerPic TEXT;";
								db.execSQL(sql);
								sql = "alter table " + table_name + " add albumPic TEXT;";
								db.execSQL(sql);
								sql = "alter table " + table_name + " add albumId Long default 0;";
								db.execSQL(sql);
								sql = "alter table " + table_name + " add singerId Long default 0;";
								db.execSQL(sql);
								sql = "alter table " + table_name + " add album TEXT ;";
								db.execSQL(sql);
								sql = "alter table " + table_name + " add jsonRes TEXT ;";
								db.execSQL(sql);
								sql = "alter table " + table_name + " add isAddByNextPlay INTEGER(1) default 0;";
								db.execSQL(sql);
								sql = "alter table " + table_name + " add addTime Long default 0;";
								db.execSQL(sql);
								db.setTransactionSuccessful();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							db.endTransaction();
						}
						if (entityClass == MusicInfo.class) {
							String tableNameMu = getTableName(entityClass);
							String sql = "alter table " + tableNameMu + " add isFavorite INTEGER(1) default 0";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
							sql = "alter table " + tableNameMu + " add parentID Long default 0";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
							sql = "alter table " + tableNameMu + " add bit INTEGER default 0";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
							sql = "alter table " + tableNameMu + " add isFilter TEXT";
							try {
								db.execSQL(sql);//增加字段
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (newVersion >= 9) {
								try {
									db.execSQL("alter table " + tableNameMu + " add addTime TEXT");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (newVersion >= 12) {
								try {
									db.execSQL("alter table " + tableNameMu + " add favTime Long default 0");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						if (newVersion >= 10) {
							String tableNameDown = getTableName(entityClass);
							try {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (newVersion >= 13) {
							try {
								String tableNameDown = getTableName(entityClass);
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (oldVersion < 9) {
						String tableNameDown = getTableName(entityClass);
						try {
							if (newVersion >= 9) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add addTime TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 10) {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (oldVersion < 10) {
						String tableNameDown = getTableName(entityClass);
						try {
							if (newVersion >= 10) {
								if (entityClass == DownloadInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (oldVersion < 12) {
						String tableNameDown = getTableName(entityClass);
						
						try {
							if (newVersion >= 12) {
								if (entityClass == MusicInfo.class) {
									db.execSQL("alter table " + tableNameDown + " add favTime Long default 0");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (oldVersion < 13) {
						String tableNameDown = getTableName(entityClass);
						
						try {
							if (newVersion >= 13) {
								if (entityClass == KSongMusic.class) {
									db.execSQL("alter table " + tableNameDown + " add song_sign_code_url TEXT");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// As on the first ladder, oldVersion 13 or higher drops each entity table
						// for onCreate to rebuild.
						db.execSQL("DROP TABLE IF EXISTS " + getTableName(entityClass));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the outer try caught an exception. CREATE TABLE IF NOT EXISTS leaves
		// altered tables alone, rebuilds dropped ones and creates tables for entities new to this
		// version, and each table's version row is rewritten. With auto-create off it does
		// nothing.
		onCreate(db);
	}
	
	/**
	 * 修复download表的字段，主要添加needSubscribe字段
	 * @param db
	 * @param tableNameDown
	 */
	private void fixDownloadInfoTable(SQLiteDatabase db, String tableNameDown) {

		// Finds the column by reading the result columns of a query that returns at most one row.
		// getColumnIndex gives -1 when needSubscribe is absent, even on an empty table, because
		// the cursor's column names come from the statement rather than from rows. If the query
		// itself fails, the flag stays true and no ALTER is tried.
		try {
			Cursor cursor = null;
			boolean isNeedSubscribeColumnExist = true;
			try {
				cursor = db.rawQuery("select * from " + tableNameDown + " limit 0,1", null);
				if (cursor != null) {
					int index = cursor.getColumnIndex("needSubscribe");
					if (index == -1) {
						isNeedSubscribeColumnExist = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Log.i("AAABBB", "====onUpgrade======table" + tableNameDown + "======isNeedSubscribeColumnExist:" + isNeedSubscribeColumnExist);

			if (!isNeedSubscribeColumnExist) {
				db.execSQL("alter table " + tableNameDown + " add needSubscribe INTEGER default 0");

				Log.i("AAABBB", "====onUpgrade======alter table " + tableNameDown + "======add needSubscribe column");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}
	
	/**
	 * 查询某表是否存在
	 * @param tableName
	 * @return boolean
	 */
	private boolean tabbleIsExist(String tableName) {
		// Counts sqlite_master rows of type table that have the trimmed name; a null name, a
		// failed query or a count of zero all give false.
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取包中的Entity类
	 *
	 * @param context
	 * @return
	 */
	private List<Class<?>> getAllEntityClassHistory(Context context) {
		// Finds entities by scanning every class name in the app's dex file at sourceDir instead
		// of using the fixed list. Names starting with "android" are skipped. When DB_FILTER is
		// set, a name is kept only if the regex matches somewhere inside it (find, not a full
		// match). Each kept name is loaded and initialized, which runs its static initializers,
		// and only @Table classes are collected. It shares the allEntityClasses cache with
		// getAllEntityClass, so whichever runs first decides the list for both.
		if (allEntityClasses != null) {
			return allEntityClasses;
		}
		List<Class<?>> classList = new ArrayList<Class<?>>();
		try {
			//Entity类的包
			String dbFilter = null;
			Object configValue = getDatabaseConfig(DB_FILTER);
			if (configValue != null)
				dbFilter = configValue.toString();
			if (dbFilter == null) {
				Bundle bundle = getAppMetaData(context);
				if (bundle != null)
					dbFilter = bundle.getString(DB_FILTER);
			}
			Pattern pattern = null;
			// A blank filter is treated like no filter, so every class name not starting with
			// "android" is loaded.
			if (dbFilter != null && dbFilter.trim().length() != 0) {
				pattern = Pattern.compile(dbFilter);
			}
			
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			String sourceDir = info.sourceDir;
			DexFile dexFile = new DexFile(sourceDir);
			Enumeration<String> enumeration = dexFile.entries();
			while (enumeration.hasMoreElements()) {
				String key = enumeration.nextElement();
				if (key.startsWith("android"))
					continue;
				if (pattern == null || pattern.matcher(key).find() == true) {
					Class<?> cls = Class.forName(key, true, context.getClass().getClassLoader());
					if (cls != null && cls.getAnnotation(Table.class) != null) {
						classList.add(cls);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		allEntityClasses = classList;
		
		return classList;
		
	}
	
	/**
	 * 获取表名称
	 */
	public static synchronized String getTableName(Class<?> entityClass) {
		// Resolves in order: the cached name, then the @Table name, then the class's simple name
		// when the annotation name is blank. A class without @Table yields null, and nothing is
		// cached for it. Synchronized so the shared static HashMap is not read and written by
		// several threads at once.
		String tableName = null;
		if (tableNameMap.containsKey(entityClass))
			tableName = tableNameMap.get(entityClass);
		if (TextUtils.isEmpty(tableName)) {
			Table table = entityClass.getAnnotation(Table.class);
			if (table != null) {
				tableName = table.name();
				if (tableName == null || tableName.trim().length() <= 0) {
					tableName = entityClass.getSimpleName();
				}
				tableNameMap.put(entityClass, tableName);
			}
		}
		return tableName;
	}
	
	/**
	 * 表名称缓存
	 */
	private static Map<Class<?>, String> tableNameMap = new HashMap<>();
	
	/**
	 * Called by SQLiteOpenHelper on a brand-new database and at the end of onUpgrade. It creates
	 * tables only when isAutoCreateTable is true; otherwise tables are left to createTable, which
	 * builds them on first use through getWritableDatabase(Class) or getReadableDatabase(Class).
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//如果自动建表功能开启
		if (isAutoCreateTable(mContext) == false) {
			return;
		}
		//获取包中的Entity
		List<Class<?>> entityClasses = getAllEntityClass(mContext);
		//创所有表
		for (Class<?> entityClass : entityClasses) {
			String sql = getTableCreateSql(entityClass);
			if (!TextUtils.isEmpty(sql)) {
				db.execSQL(sql);
				// Writes through the db passed in, not getWritableDatabase, because
				// SQLiteOpenHelper does not allow the database to be opened again from inside
				// onCreate.
				saveTableInfo(db, entityClass);
			}
		}
	}
	
	/**
	 * 数据库自动建表标识
	 */
	public static final String AUTOCREATE = "AUTOCREATE";
	
	/**
	 * DB_NAME, DB_VERSION, DB_FILTER and AUTOCREATE serve both as cfgMap keys and as manifest
	 * meta-data names.
	 */
	public static final String DB_NAME = "DB_NAME";
	
	public static final String DB_VERSION = "DB_VERSION";
	
	/**
	 * Regular expression for class names, read only by the dex scan in getAllEntityClassHistory.
	 */
	public static final String DB_FILTER = "DB_FILTER";
	
	/**
	 * 是否开启自动建表
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAutoCreateTable(Context context) {
		// Checks the config value first, then meta-data. Bundle.getBoolean returns false for a
		// missing key, so once a bundle exists the value is never null and an absent entry means
		// off. A config value that is not a Boolean, such as the String "true", also gives false.
		Object configValue = getDatabaseConfig(AUTOCREATE);
		if (configValue == null) {
			Bundle bundle = getAppMetaData(context);
			configValue = bundle == null ? null : bundle.getBoolean(AUTOCREATE);
		}
		if (configValue == null)
			return false;
		if (configValue instanceof Boolean) {
			return Boolean.parseBoolean(configValue.toString());
		}
		return false;
	}
	
	/**
	 * 获取建表SQL
	 *
	 * @param clazz
	 * @return
	 */
	private String getTableCreateSql(Class<?> clazz) {
		// Builds one clause per @Column field: the name and type, then either PRIMARY KEY
		// AUTOINCREMENT or an optional (length) and default. Example, for a table named T: a
		// primary INTEGER column id and a TEXT column title with length 32 and default '' give
		// CREATE TABLE IF NOT EXISTS T(id INTEGER,title TEXT(32) default '', PRIMARY KEY(id)).
		// Returns null when the class has no @Column fields, and onCreate and createTable then
		// skip the class.
		String result = null;
		List<ColumnAttribute> attributeList = getTableColumn(clazz);

		if (attributeList != null && !attributeList.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			List<String> primaryList = new ArrayList<>();
			boolean hasAutoincrement = false;
			for (ColumnAttribute column : attributeList) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(column.name).append(" ").append(column.type);
				if (column.primary) {
					primaryList.add(column.name);
				}
				// An autoincrement column carries its own PRIMARY KEY, so its length and default
				// are not written. The table-level PRIMARY KEY clause below is then suppressed,
				// even if other columns are marked primary.
				if (column.autoincrement) {
					//主键自增
					sb.append(" PRIMARY KEY AUTOINCREMENT");
					hasAutoincrement = true;
				} else {
					//指定字段大小
					if (column.length > 0) {
						sb.append("(").append(column.length).append(")");
					}
					//默认值
					if (!TextUtils.isEmpty(column.defaultValue)) {
						sb.append(" ").append("default").append(" ").append(column.defaultValue);
					}
				}
			}
			// Several primary columns become one composite key: a and b give PRIMARY KEY(a,b). The
			// loop leaves a trailing comma, which deleteCharAt removes.
			if (!primaryList.isEmpty() && !hasAutoincrement) {
				sb.append(", PRIMARY KEY(");
				for (String primary : primaryList) {
					sb.append(primary).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
			} else if (sb.lastIndexOf(",") == sb.length() - 1) {
				sb.deleteCharAt(sb.length() - 1);
			}

			result = "CREATE TABLE IF NOT EXISTS " + getTableName(clazz)
				+ "(" + sb.toString() + ")";

		}
		return result;
	}
	
	/**
	 * 表字段反射缓存
	 */
	private static Map<Class<?>, List<ColumnAttribute>> tableAttributes = new HashMap<>();
	
	/**
	 * 获取表字段属性
	 *
	 * @param clazz
	 * @return
	 */
	public List<ColumnAttribute> getTableColumn(Class<?> clazz) {
		// Reads only fields declared on the class itself, not inherited ones, and the column order
		// is the order getDeclaredFields returns. The list is cached per class even when it is
		// empty; a null class returns null.
		List<ColumnAttribute> attributeList = null;
		if (tableAttributes.containsKey(clazz)) {
			attributeList = tableAttributes.get(clazz);
		}
		if (attributeList == null && clazz != null) {
			attributeList = new ArrayList<>();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					attributeList.add(new ColumnAttribute(field, column));
				}
			}
			tableAttributes.put(clazz, attributeList);
		}
		return attributeList;
	}
	
	/**
	 * Marks the table as handled, then writes its annotation version into the TableInfo table. It
	 * updates when a row already exists (getExistTableVersion is not -1) and inserts otherwise.
	 * Each write opens the database through getWritableDatabase(TableInfo.class), which first
	 * makes sure the TableInfo table exists, and closes it afterwards.
	 */
	public synchronized void saveTableInfo(Class<?> clazz) {
		String tableName = getTableName(clazz);
		CREATE_TABLE_NAME.add(tableName);
		if (!TextUtils.isEmpty(tableName)) {
			String infotableName = getTableName(TableInfo.class);
			if (getExistTableVersion(clazz) != -1) {
				// update
				ContentValues values = new ContentValues();
				values.put("table_version", getTableVersion(clazz));
				SQLiteDatabase database = getWritableDatabase(TableInfo.class);
				database.update(infotableName, values, "table_name=?", new String[]{tableName});
				database.close();
			} else {
				ContentValues values = new ContentValues();
				values.put("table_name", tableName);
				values.put("table_version", getTableVersion(clazz));
				SQLiteDatabase database = getWritableDatabase(TableInfo.class);
				database.insert(infotableName, null, values);
				database.close();
			}
		}
	}
	
	/**
	 * Variant for use inside onCreate on the database being created. It tries an update first and
	 * inserts, with table_name added, only when no row changed, which keeps one row per table name
	 * without reopening the database.
	 */
	private void saveTableInfo(SQLiteDatabase db, Class<?> clazz) {
		String tableName = getTableName(clazz);
		CREATE_TABLE_NAME.add(tableName);
		if (!TextUtils.isEmpty(tableName)) {
			String infotableName = getTableName(TableInfo.class);
			ContentValues values = new ContentValues();
			values.put("table_version", getTableVersion(clazz));
			if (db.update(infotableName, values, "table_name=?", new String[]{tableName}) == 0) {
				values.put("table_name", tableName);
				db.insert(infotableName, null, values);
			}
		}
	}
	
	public synchronized SQLiteDatabase getWritableDatabase(Class<?> clazz) {
		// Makes sure the class's table exists and is current before the database is handed out.
		createTable(clazz);

		return getWritableDatabase();
	}
	
	public synchronized SQLiteDatabase getReadableDatabase(Class<?> clazz) {
		createTable(clazz);

		return super.getReadableDatabase();
	}
	
	/**
	 * Names of tables already created or checked in this process; once a name is in the set,
	 * createTable runs no further checks for it.
	 */
	private static final HashSet<String> CREATE_TABLE_NAME = new HashSet<>();
	
	public synchronized void createTable(Class<?> clazz) {
		// Every path below adds the name to the set except when the class yields no CREATE
		// statement, so such a class is checked again on each call.
		String tableName = getTableName(clazz);
		if (CREATE_TABLE_NAME.contains(tableName)) {
			return;
		}
		// The table named exist_table_info is checked only for existence and never goes through
		// version comparison or saveTableInfo. Every other table also goes through
		// getExistTableVersion, which itself calls createTable for TableInfo's class.
		if ("exist_table_info".equals(tableName)) {
			if (!tableIsExist(tableName)) {
				String sql = getTableCreateSql(clazz);
				if (!TextUtils.isEmpty(sql)) {
					SQLiteDatabase db = getWritableDatabase();
					db.execSQL("DROP TABLE IF EXISTS " + tableName);
					db.execSQL(sql);
					db.close();
					CREATE_TABLE_NAME.add(tableName);
				}
			} else {
				CREATE_TABLE_NAME.add(tableName);
			}
		} else if (!tableIsExist(tableName) || getExistTableVersion(clazz) < getTableVersion(clazz)) {
			String sql = getTableCreateSql(clazz);
			if (!TextUtils.isEmpty(sql)) {
				SQLiteDatabase db = getWritableDatabase();
				// The DROP comes first because CREATE TABLE IF NOT EXISTS alone would keep the old
				// table and its old columns.
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
				db.execSQL(sql);
				db.close();
				saveTableInfo(clazz);
			}
		} else {
			CREATE_TABLE_NAME.add(tableName);
		}
	}
	
	private static final String TABLE_EXIST_SQL = "select count(*) from sqlite_master where type='table' and name=?";
	
	/**
	 * 查询某表是否存在
	 *
	 * @param tableName
	 * @return boolean
	 */
	private boolean tableIsExist(String tableName) {
		// Returns false for a null or empty name or when the query fails. It uses
		// getReadableDatabase without a class, so it does not pass through createTable and cannot
		// re-enter it.
		boolean result = false;
		if (!TextUtils.isEmpty(tableName)) {
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try {
				database = this.getReadableDatabase();
				cursor = database.rawQuery(TABLE_EXIST_SQL, new String[]{tableName});
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	public int getExistTableVersion(Class<?> clazz) {
		// Returns the table_version stored for this class's table name, or -1 when the class has
		// no table name or no row exists. Opening through getReadableDatabase(TableInfo.class)
		// creates the TableInfo table first if needed, and the database is closed afterwards.
		int tableVersion = -1;
		String tableName = getTableName(clazz);
		if (!TextUtils.isEmpty(tableName)) {
			SQLiteDatabase database = getReadableDatabase(TableInfo.class);
			Cursor cursor = database.query(getTableName(TableInfo.class), new String[]{"table_version"},
					"table_name=?", new String[]{tableName}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				tableVersion = cursor.getInt(cursor.getColumnIndex("table_version"));
			}
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return tableVersion;
	}
	
	public static int getTableVersion(Class<?> clazz) {
		// Version declared in the class's @Table annotation, or -1 without one; createTable
		// compares it with the recorded version.
		int tableVersion = -1;
		Table table = clazz.getAnnotation(Table.class);
		if (table != null) {
			tableVersion = table.version();
		}
		return tableVersion;
	}
}
