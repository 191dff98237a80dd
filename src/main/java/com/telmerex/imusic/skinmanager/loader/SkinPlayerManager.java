/*
 * Keeps one process-wide player-skin state and resolves colors, drawables and layouts either from
 * the app or from a skin archive loaded at runtime. init stores the application context and may
 * reset the saved skin to the default. load builds a Resources object for the archive on a
 * background thread, then swaps it in on the main thread and notifies every attached ISkinUpdate.
 * The getters map an app resource id to the same-named entry in the skin package and fall back to
 * the app's own value when the skin lacks it. Each public method first asks PatchProxy whether a
 * replacement handles the call; if isSupported, that result is returned and the body is skipped.
 */
package com.telmerex.imusic.skinmanager.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.listener.ILoaderListener;
import com.telmerex.imusic.skinmanager.listener.ISkinLoader;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放页面的皮肤管理
 */
public class SkinPlayerManager implements ISkinLoader {
	/**
	 * Passed to every PatchProxy.proxy call in this class, including those in the anonymous loader
	 * task.
	 */
	public static ChangeQuickRedirect changeQuickRedirect ;
    public static final String PRE_PREFERENCE_KEY = "COLORFUL_PRE_PREF_KEY";

    /**
     * True only while a loaded skin is active. After a successful load it is true; after
     * restoreDefaultTheme, or an init that resets the version, usingDefaultSkin is true so it is
     * false; before any of these, resources is null so it is false.
     */
    public boolean isSetPlayerSkin() {
        return !usingDefaultSkin&&null!=resources ;
    }
    public String getSkinPath(){
        return skinPath ;
    }

    /**
     * Monitor for the second null check in getInstance, so two threads that both see null create
     * only one instance between them.
     */
    private static Object lock = new Object();

    private static SkinPlayerManager instance;
    /**
     * Null until the first attach; notifySkinUpdate and detach treat null as an empty list.
     */
    private List<ISkinUpdate> listeners;
    /**
     * Set only by init, and always to the application context. restoreDefaultTheme, load and all
     * getters dereference it, so init must run first.
     */
    private Context context;
    /**
     * The app's own Resources in default mode, the skin archive's Resources after a successful
     * load, and null if neither has happened.
     */
    private Resources resources;
    //资源包名
    private String skinPackageName;
    //皮肤文件路径
    private String skinPath;
    /**
     * When true, every getter returns the app's value even if resources holds a skin.
     */
    private boolean usingDefaultSkin = false;
    private boolean initialized = false;


    private SkinPlayerManager() {
    }

    public static SkinPlayerManager getInstance() {
        // Double-checked creation: the unsynchronized check skips locking once the instance
        // exists.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17759, new Class[0], SkinPlayerManager.class);
        if (proxyResult.isSupported) {
            return (SkinPlayerManager) proxyResult.result;
        }
        if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SkinPlayerManager();
				}
			}
        }
        return instance;
    }

    public String getSkinPackageName() {
        return skinPackageName;
    }

    public Resources getResources() {
        return resources;
    }


    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 17760, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keeping the application context rather than an Activity lets the singleton outlive any
        // screen that calls init.
        this.context = context.getApplicationContext();
        try {
            // A stored player-skin version other than this fixed name makes init save that name,
            // clear the download flag and set the path to the default marker. The app's own
            // resources then become active. If the version matches, nothing changes, and resources
            // stays null until load runs.
            if (!SkinConfig.getPlayerSkinVersion(context).equals("ITING_SKIN_BLACK_V5.1.0.skin")) {
                SkinConfig.savePlayerSkinVersion(context,"ITING_SKIN_BLACK_V5.1.0.skin");
                SkinConfig.setIsDownloadPlayerSkin(this.context, false);
                SkinConfig.savePlayerSkinPath(this.context, "skin_default");
                resources = this.context.getResources();
                usingDefaultSkin = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void restoreDefaultTheme() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17761, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Persists the default marker so a later load() reads it and its background step returns
        // null. Listeners are then told to redraw with app resources.
        SkinConfig.savePlayerSkinPath(context, "skin_default");
        usingDefaultSkin = true;
        resources = context.getResources();
        notifySkinUpdate();
    }

    /**
    * 开线程先查找本地的皮肤
    * */
    public void load() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17762, new Class[0], Void.TYPE).isSupported) {
            // Unlike load(ILoaderListener), this does not check isDefaultPlayerSkin. A saved
            // "skin_default" path still starts the task, which then fails and only sets
            // usingDefaultSkin when resources is null.
            load(SkinConfig.getPlayerSkinPath(context), null);
        }
    }
    
    public void load(ILoaderListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17763, new Class[]{ILoaderListener.class}, Void.TYPE).isSupported) {
            return;
        }
        String skinPkgPath = SkinConfig.getPlayerSkinPath(context);
        boolean isDefaultSkin = SkinConfig.isDefaultPlayerSkin(context);
        // When SkinConfig reports the default skin, nothing runs and the listener gets no callback
        // at all, neither onStart nor onFailed.
        if (!isDefaultSkin) {
            load(skinPkgPath, listener);
        }
    }

    public void load(final String skinPkgPath,
                     final ILoaderListener listener) {
        if (PatchProxy.proxy(new Object[]{skinPkgPath, listener}, this, changeQuickRedirect, false, 17764, new Class[]{String.class, ILoaderListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Android runs onPreExecute and onPostExecute on the main thread and doInBackground on a
        // worker thread. Only onPostExecute writes the manager's fields, so getters on the main
        // thread never see a half-applied skin.
        new AsyncTask<String, Void, Resources>() {
			// Carries the archive's package name from the worker thread to onPostExecute; it is
			// unset if the background step returns early.
			private String pkgName;

			@Override
			public void onPreExecute() {
				if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17776, new Class[0], Void.TYPE).isSupported) {
					if (listener != null) {
						listener.onStart();
					}
				}
			}

			@Override
			public Resources doInBackground(String... params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 17777, new Class[]{String[].class}, Resources.class);
                if (proxyResult.isSupported) {
                    return (Resources) proxyResult.result;
                }
                try {
					// execute passes exactly one path; any other count falls through to the null
					// return.
					if (params.length == 1) {
						String skinPkgPath = params[0];
						// "skin_default" marks the built-in skin. Returning null makes
						// onPostExecute call onFailed, not onSuccess.
						if (skinPkgPath.equals("skin_default")) {
							return null;
						}
                        File file = new File(skinPkgPath);
                        if(file==null || !file.exists()){
                            // Takes the text after the last separator as the asset name, e.g.
                            // "/data/skins/black.skin" gives "black.skin". With no separator,
                            // lastIndexOf returns -1, so +1 yields 0 and the whole path is used.
                            // SkinConfig.copyAssets gets that name and the full path, and a false
                            // result ends the load as a failure.
                            String targetName = skinPkgPath.substring(skinPkgPath.lastIndexOf(File.separator)+1, skinPkgPath.length());
                            boolean flag = SkinConfig.copyAssets(context,targetName,skinPkgPath);
                            if(!flag){
                                return null;
                            }
                        }
						PackageManager mPm = context.getPackageManager();
						// Reads the archive's manifest without installing it. Any exception from
						// here to the return, including one from reflection, is caught below and
						// becomes a null result.
						PackageInfo mInfo = mPm.getPackageArchiveInfo(skinPkgPath,
								PackageManager.GET_ACTIVITIES);
                        Log.d("Colorful", "skinPkgPath:" + skinPkgPath);
						// The package name becomes skinPackageName later: getColor, getDrawable
						// and getLayout pass it to getIdentifier.
						pkgName = mInfo.packageName;

						// A fresh AssetManager has only the archive added through the addAssetPath
						// method, which is looked up by reflection. Lookups through skinResource
						// therefore see the archive's resources.
						AssetManager assetManager = AssetManager.class
								.newInstance();
						Method addAssetPath = assetManager.getClass()
								.getMethod("addAssetPath", String.class);
						addAssetPath.invoke(assetManager, skinPkgPath);

						Resources superRes = context.getResources();

						// Reusing the app's display metrics and configuration makes the skin
						// resolve density and qualifier variants the same way the app's own
						// resources do.
						Resources skinResource = new Resources(assetManager,
								superRes.getDisplayMetrics(),
								superRes.getConfiguration());
						// The path is saved on the worker thread before onPostExecute applies the
						// skin, so the stored path already points at the archive when listeners
						// run.
						SkinConfig.savePlayerSkinPath(context, skinPkgPath);

						// The fields and resources are set later in onPostExecute, on the main
						// thread.
						return skinResource;
					}
                }catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onPostExecute(Resources result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 17778, new Class[]{Resources.class}, Void.TYPE).isSupported) {
                    return;
                }
                // This runs on the main thread. resources is replaced only when a skin loaded,
                // and listeners are notified only when a skin actually loaded.
                if (result != null) {
                    resources = result;
                    skinPackageName = pkgName;
                    skinPath = skinPkgPath;
                    usingDefaultSkin = false;
					if (listener != null) {
						listener.onSuccess();
					}
                    notifySkinUpdate();
				} else {
					// On failure, a previously applied skin or the app resources stay in place.
					// Only when nothing was ever set does the manager fall back to default mode.
					if (resources == null) {
						usingDefaultSkin = true;
					}
					if (listener != null) {
						listener.onFailed();
					}
				}
			}

		}.execute(skinPkgPath);
    }

    @Override
    public void attach(ISkinUpdate observerActivity) {
        if (PatchProxy.proxy(new Object[]{observerActivity}, this, changeQuickRedirect, false, 17765, new Class[]{ISkinUpdate.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listeners == null) {
			listeners = new ArrayList<ISkinUpdate>();
		}
		// Duplicates are judged by equals, so attaching the same observer twice leaves one entry
		// and one onThemeUpdate per notification.
		if (!listeners.contains(observerActivity)) {
			listeners.add(observerActivity);
		}
    }

    @Override
    public void detach(ISkinUpdate observerActivity) {
        if (PatchProxy.proxy(new Object[]{observerActivity}, this, changeQuickRedirect, false, 17766, new Class[]{ISkinUpdate.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listeners == null) {
			return;
		}
        // An observer that was never attached is ignored, not treated as an error.
        if (listeners.contains(observerActivity)) {
			listeners.remove(observerActivity);
		}
    }

    @Override
    public void notifySkinUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17767, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (listeners == null) {
            return;
        }
        // Observers run in attach order on the calling thread. An observer must not attach or
        // detach inside onThemeUpdate, because changing the ArrayList during this for-each makes
        // it throw ConcurrentModificationException.
        for (ISkinUpdate mListener : listeners) {
            mListener.onThemeUpdate();
        }
    }

    public int getColor(int resId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 17768, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // The app color is read first in both modes. An id the app cannot resolve throws here,
        // before any skin lookup, and the value read serves as the fallback.
        int originColor = context.getResources().getColor(resId);
        if (resources == null || usingDefaultSkin) {
            // In default mode only the entries named colorAccent and colorPrimary are replaced
            // with the values from Colorful's theme delegate; every other color comes from the
            // app.
            String resName = context.getResources().getResourceEntryName(resId);
            if(!TextUtils.isEmpty(resName)&&"colorAccent".equals(resName)){
                Log.e("Colorful", "getThemeDelegate() getColor 222 resName:" + resName);
                originColor = Colorful.getThemeDelegate().getAccentColor().getColorRes();
            }
            if(!TextUtils.isEmpty(resName)&&"colorPrimary".equals(resName)){
                Log.e("Colorful", "getThemeDelegate() getColor 333 resName:" + resName);
                originColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
            }
            return originColor;
        }
        String resName = context.getResources().getResourceEntryName(resId);
        // The lookup goes by entry name, not by id. The app id of a color named "title" becomes
        // the skin's "title" color. If the skin has none, getIdentifier gives 0, getColor(0)
        // throws NotFoundException, and the app color is returned.
        int trueResId = resources.getIdentifier(resName, "color", skinPackageName);
        try {
            return resources.getColor(trueResId);
        } catch (Resources.NotFoundException e) {
            return originColor;
        }
    }

    public Drawable getDrawable(int resId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 17769, new Class[]{Integer.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        }
        // Loaded before the mode check so it can serve both as the default-mode result and as the
        // fallback when the skin lacks the entry.
        Drawable originDra = context.getResources().getDrawable(resId);
        if (resources == null || usingDefaultSkin) {
            return originDra;
        }
        String resName = context.getResources().getResourceEntryName(resId);
        int trueResId = resources.getIdentifier(resName, "drawable", skinPackageName);
        try {
            // From API 21 the two-argument form is used with a null theme, so theme attributes are
            // not applied to the skin drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return resources.getDrawable(trueResId, null);
            } else {
                return resources.getDrawable(trueResId);
            }
        } catch (Resources.NotFoundException e) {
            return originDra;
        }
    }

    @SuppressWarnings("deprecation")
    public int getLayout(int originalResID) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(originalResID)}, this, changeQuickRedirect, false, 17770, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // The returned id belongs to the skin package, not the app. If the skin has no layout of
        // that name, getIdentifier gives 0 and the original id is returned.
        if (resources != null && !usingDefaultSkin ) {
            final String resName = context.getResources().getResourceEntryName(originalResID);
            com.telmerex.net.Log.debug("getLayout resName:"+resName+" context.getPackageName():"+context.getPackageName()+" skinPackageName:"+skinPackageName);
            final int targetResID = resources
                    .getIdentifier(resName, "layout", skinPackageName);
            com.telmerex.net.Log.debug("getLayout layoutID:"+targetResID);
            return targetResID != 0 ? targetResID : originalResID;
        }
        return originalResID;

    }

    /**
     * Builds a rectangle that uses strokeColor for both fill and border, with radius passed
     * straight to setCornerRadius. The stroke width goes through ViewUtil.dip2px, and a width of
     * zero or less gives a filled shape with no border.
     */
    public GradientDrawable getDrawable(int strokeWidth , int strokeColor, float radius) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(strokeWidth), new Integer(strokeColor), new Float(radius)}, this, changeQuickRedirect, false, 17771, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(strokeColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        if(strokeWidth>0) {
            drawable.setStroke(ViewUtil.dip2px(context, strokeWidth), strokeColor);
        }
        return drawable;
    }
    /**
     * Same as the three-argument form, but the fill and border colors are set separately.
     */
    public GradientDrawable getDrawable(int width ,int strokeColor,int fillColor, float radius) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(strokeColor), new Integer(fillColor), new Float(radius)}, this, changeQuickRedirect, false, 17772, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        if(width>0) {
            drawable.setStroke(ViewUtil.dip2px(context, width), strokeColor);
        }
        return drawable;
    }
    public StateListDrawable getSelector(Drawable unselect, Drawable select) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{unselect, select}, this, changeQuickRedirect, false, 17773, new Class[]{Drawable.class, Drawable.class}, StateListDrawable.class);
        if (proxyResult.isSupported) {
            return (StateListDrawable) proxyResult.result;
        }
        // A StateListDrawable picks the first state set that matches. Enabled and pressed shows
        // select, enabled alone shows unselect, and the empty set catches every remaining case,
        // such as disabled.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, select);
        drawable.addState(new int[]{android.R.attr.state_enabled}, unselect);
        drawable.addState(new int[]{}, unselect);
        return drawable;
    }
    public StateListDrawable getSelector2(Drawable unselect, Drawable select) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{unselect, select}, this, changeQuickRedirect, false, 17774, new Class[]{Drawable.class, Drawable.class}, StateListDrawable.class);
        if (proxyResult.isSupported) {
            return (StateListDrawable) proxyResult.result;
        }
        // Differs from getSelector in the second entry: any enabled view shows select whether
        // pressed or not, and only views that are not enabled fall through to unselect.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, select);
        drawable.addState(new int[]{android.R.attr.state_enabled}, select);
        drawable.addState(new int[]{}, unselect);
        return drawable;
    }
    public GradientDrawable getOVALDrawable(int fillColor) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(fillColor)}, this, changeQuickRedirect, false, 17775, new Class[]{Integer.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        // Fills a rectangle with fillColor and a fixed corner radius of 5 pixels, with no stroke.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(5);
        return drawable;
    }
}
