/*
 * Holds one app-wide skin as a singleton: either the app's own Resources or a Resources built over
 * an external skin package file. It resolves colors and drawables by entry name against that skin
 * and falls back to the app's own values. init must run first, because every other method uses the
 * context it stores. load reads the package on a background thread, publishes the result on the
 * main thread, and then calls the observers registered through attach. The rest are small
 * factories for GradientDrawable and StateListDrawable values.
 */
package com.telmerex.imusic.skinmanager.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;

import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.listener.ILoaderListener;
import com.telmerex.imusic.skinmanager.listener.ISkinLoader;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.ApplicationInfoUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SkinManager implements ISkinLoader {

    public static final String PRE_PREFERENCE_KEY = "COLORFUL_PRE_PREF_KEY";
    /**
     * Guards only the creation of the singleton in getInstance.
     */
    private static Object instanceLock = new Object();
    private static SkinManager instance;

    /**
     * Set by init and dereferenced by almost every method, so calling anything before init fails
     * with a NullPointerException.
     */
    private Context appContext;
    /**
     * Either the app's own Resources (after init's reset or restoreDefaultTheme) or one built over
     * a skin package by load; null until one of those sets it.
     */
    private Resources skinResources;
    /**
     * Package name read from the skin archive, passed as the package argument of every
     * getIdentifier lookup.
     */
    private String skinPackageName;
    private String skinPath;
    /**
     * Created lazily by the first attach; attach rejects duplicates.
     */
    private List<ISkinUpdate> updateListeners;
    /**
     * When true, lookups use the app's resources even if skinResources is non-null.
     */
    private boolean useDefaultTheme = false;

    private boolean initialized = false;

    private SkinManager() {
    }
	
	/**
     * 是否夜间模式
     */
    public boolean isNightNodeSkin() {
    	// Both true cases need SkinConfig to report no downloaded skin: either a non-default skin
    	// is active, or ApplicationInfoUtil.isIMusic holds for the context.
    	if(!useDefaultTheme && skinResources != null && !SkinConfig.isDownloadSkin(appContext))
    	{
    		return true;
    	}else if(ApplicationInfoUtil.isIMusic(appContext) && !SkinConfig.isDownloadSkin(appContext))
    	{
    		return true;
    	}
    	return false;
    }
 
    /** Whether a downloaded skin package is in use, rather than the app's own resources. */
    public boolean isExternalSkin() {
        // After init's version reset, skinResources is non-null but useDefaultTheme is true, so
        // this still returns false.
        return !useDefaultTheme && skinResources != null;
    }

    public String getSkinPath(){
    	return this.skinPath;
    }
    
    /**
     * Double-checked locking, so concurrent first callers still create only one instance.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }
    
    public String getSkinPackageName(){
        return this.skinPackageName;
    }

    public Resources getResources() {
        return skinResources;
    }


    public void init(Context context) {
        // Keeps the application context rather than the passed one, so the long-lived singleton
        // holds no Activity.
        appContext = context.getApplicationContext();
        try {
            // 皮肤版本变化时重置为默认皮肤
        	 if(!SkinConfig.getCustomSkinVersion(context).equals("ITING_SKIN_BLACK_V5.1.0.skin"))
  			{
  			   SkinConfig.saveSkinVersion(context, "ITING_SKIN_BLACK_V5.1.0.skin");
  			   SkinConfig.setIsDownloadSkin(appContext, false);
  			   SkinConfig.saveSkinPath(appContext, "skin_default");
  			  skinResources=appContext.getResources();
  			  useDefaultTheme=true;
  			}
                  
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 还原主题
     */
    public void restoreDefaultTheme() {
    	// Persisting the sentinel path makes a later load() return null in the background task, so
    	// the default stays in effect. skinPackageName and skinPath keep their old values, which
    	// lookups ignore while useDefaultTheme is true.
    	SkinConfig.saveSkinPath(appContext, "skin_default");
        useDefaultTheme = true;
        skinResources = appContext.getResources();
        notifySkinUpdate();  
    }

    public void load() {
        // Unlike load(callback), this loads the stored path even when SkinConfig reports the
        // default skin.
        String skinPkgPath = SkinConfig.getCustomSkinPath(appContext);
        load(skinPkgPath, null);
    }
    
	public void load(ILoaderListener callback) {
		String skinPkgPath = SkinConfig.getCustomSkinPath(appContext);
        // When the default skin is reported, nothing runs, and the callback receives neither
        // onStart nor onFailed.
        if(!SkinConfig.isDefaultSkin(appContext)){
        	load(skinPkgPath, callback);
        }
	}

    public void load(final String skinPackagePath, final ILoaderListener callback) {
        // execute passes the path as the single parameter, and the result goes to onPostExecute on
        // the main thread.
        new AsyncTask<String, Void, Resources>() {
            private String loadedPackageName;

            @Override
            public void onPreExecute() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public Resources doInBackground(String... params) {
                try {
                    if (params.length == 1) {
                        // 传过来的是皮肤包的名
                        String skinPkgPath = params[0];
                        // The sentinel yields null, which onPostExecute treats as failure, keeping
                        // the current skin.
                        if(skinPkgPath.equals("skin_default"))
                        {
                           return null;
                        }
                        File skinfile = new File(skinPkgPath);
                        // A missing file is copied out of the app's assets by its last path
                        // segment, e.g. "a/b/night.skin" looks up "night.skin"; a failed copy ends
                        // the load with null.
                        if(skinfile == null || !skinfile.exists()){
                    	   String fileName = skinPkgPath.substring(skinPkgPath.lastIndexOf(File.separator) + 1, skinPkgPath.length());
                    	   if(!SkinConfig.copyAssets(appContext, fileName, skinPkgPath)){
                    	       return null;
                    	   }
                        }
                        
                        // getPackageArchiveInfo returns null for a file it cannot parse; the
                        // NullPointerException on the next line is caught below and the load
                        // fails.
                        PackageInfo packageArchiveInfo = appContext.getPackageManager().getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
                        loadedPackageName = packageArchiveInfo.packageName;
                        // AssetManager's constructor and addAssetPath are not public API, hence
                        // the reflection to point a fresh AssetManager at the skin file.
                        AssetManager assetManager = AssetManager.class.newInstance();
                        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                        addAssetPath.invoke(assetManager, skinPkgPath);

                        Resources superRes = appContext.getResources();
                        // Reusing the app's display metrics and configuration makes the skin's
                        // density and locale qualifiers resolve as the app's own would.
                        Resources mResources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                        // The path is saved here; the package name and flags are set when
                        // onPostExecute publishes the Resources.
                        SkinConfig.saveSkinPath(appContext, skinPkgPath);
                        return mResources;
                    }
                } catch (Exception e) {
                   // Every exception is reduced to a null result and so to onFailed.
                   e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Resources resources) {
                // Runs on the main thread. On success the callback runs before observers are
                // notified. On failure the skin in use is kept and observers are not notified.
                if (resources != null) {
                    skinResources = resources;
                    // loadedPackageName was written in doInBackground; AsyncTask makes it visible
                    // here on the main thread.
                    skinPackageName = loadedPackageName;
                    skinPath = skinPackagePath;
                    useDefaultTheme = false;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    notifySkinUpdate();
                } else {
                    // If no skin was ever active, lookups fall back to the app's resources.
                    if (skinResources == null) {
                        useDefaultTheme = true;
                    }
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        }.execute(skinPackagePath);
    }

    @Override
    public void attach(ISkinUpdate observer) {
        if (updateListeners == null) {
            updateListeners = new ArrayList<>();
        }
        if (!updateListeners.contains(observer)) {
            updateListeners.add(observer);
        }
    }

    @Override
    public void detach(ISkinUpdate observer) {
        if (updateListeners != null && updateListeners.contains(observer)) {
            updateListeners.remove(observer);
        }
    }

    @Override
    public void notifySkinUpdate() {
        // Listeners are called in attach order over the live list, so onThemeUpdate must not
        // attach or detach.
        if (updateListeners != null) {
            for (ISkinUpdate updateListener : updateListeners) {
                updateListener.onThemeUpdate();
            }
        }
    }

    @ColorInt
    public int getColor(@ColorRes int resId) {
        // Read first because both branches fall back to the app's value.
        int originColor = appContext.getResources().getColor(resId);
        // In the default theme, only colorAccent and colorPrimary are replaced, by values from
        // Colorful's theme delegate; any other color is returned as the app defines it.
        if (skinResources == null || useDefaultTheme) {
            //其他色值不是主题色值，直接返回夜间色值
            String resName = appContext.getResources().getResourceEntryName(resId);
            if (!TextUtils.isEmpty(resName)) {
                if ("colorAccent".equals(resName)) {
                    originColor = Colorful.getThemeDelegate().getAccentColor().getColorRes();
                }
                if ("colorPrimary".equals(resName)) {
                    originColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
                }
            }
            return originColor;
        }
        String resName = appContext.getResources().getResourceEntryName(resId);
        // IDs differ between the app and the skin, so the app ID is mapped to its entry name and
        // looked up again. An absent name gives 0, whose getColor throws NotFoundException, which
        // falls back to the app color.
        int trueResId = skinResources.getIdentifier(resName, "color", skinPackageName);
        int trueColor;
        try {
            trueColor = skinResources.getColor(trueResId);
        } catch (Resources.NotFoundException e) {
            trueColor = originColor;
        }
        return trueColor;
    }

    public Drawable getDrawable(@DrawableRes int resId) {
        // The app drawable is always loaded first, even when the skin supplies one, since it is
        // the fallback.
        Drawable originDrawable = appContext.getResources().getDrawable(resId);
        if (skinResources == null || useDefaultTheme) {
            return originDrawable;
        }
        String resName = appContext.getResources().getResourceEntryName(resId);
        // Lookup works as in getColor: match by entry name, with 0 for an absent name, caught
        // below.
        int trueResId = skinResources.getIdentifier(resName, "drawable", skinPackageName);
        Drawable trueDrawable;
        try {
            // From Lollipop, the theme-taking overload is used with a null theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                trueDrawable = skinResources.getDrawable(trueResId, null);
            } else {
                trueDrawable = skinResources.getDrawable(trueResId);
            }
        } catch (Resources.NotFoundException e) {
            trueDrawable = originDrawable;
        }

        return trueDrawable;
    }

    public ColorStateList convertToColorStateList(@ColorRes int resId) {
        ColorStateList trueColorList = null;

        boolean useDefaultSkin = skinResources == null || useDefaultTheme;
        String resName = appContext.getResources().getResourceEntryName(resId);

        if (useDefaultSkin) {
            try {
                trueColorList = appContext.getResources().getColorStateList(resId);
            } catch (Resources.NotFoundException ignore) {
            }
        } else {
            int trueResId = skinResources.getIdentifier(resName, "color", skinPackageName);
            // Checking for 0 here replaces relying on the exception that getColor depends on.
            if (trueResId == 0) {
                // 皮肤包中没有该资源，使用应用自身的
                try {
                    trueColorList = appContext.getResources().getColorStateList(resId);
                } catch (Resources.NotFoundException ignore) {
                }
            } else {
                try {
                    trueColorList = skinResources.getColorStateList(trueResId);
                } catch (Resources.NotFoundException ignore) {
                }
            }
        }

        // When no list was found, the app's plain color is wrapped in a one-entry ColorStateList
        // so callers still get a non-null list. getColor here throws if the ID is not a color.
        if (trueColorList == null) {
            int originColor = appContext.getResources().getColor(resId);
            int[][] states = new int[1][1];
            trueColorList = new ColorStateList(states, new int[]{originColor});
        }
        return trueColorList;
    }

    public Drawable tintDrawableWithColor(@DrawableRes int drawableId, @ColorInt int color) {
        // mutate stops the tint from spreading to other drawables that share this resource's
        // state. The drawable comes from the app, never from the skin.
        Drawable originDrawable = ContextCompat.getDrawable(appContext, drawableId).mutate();
        DrawableCompat.setTint(originDrawable, color);
        return originDrawable;
    }


    // 工厂各种自定义数值
    public GradientDrawable getDrawable(int strokeWidth, int fillColor, float corner) {
        // The stroke uses the fill color. Width is in dp, converted through ViewUtil.dip2px, and a
        // zero or negative width draws no stroke. The corner radius is passed straight to
        // GradientDrawable, which takes pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(corner);
        if (strokeWidth > 0) {
            drawable.setStroke(ViewUtil.dip2px(appContext, strokeWidth), fillColor);
        }
        return drawable;
    }

    public GradientDrawable getDrawable(int strokeWidth, int strokeColor, int fillColor, float corner) {
        // Same as the overload above, except that the stroke has its own color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(corner);
        if (strokeWidth > 0) {
            drawable.setStroke(ViewUtil.dip2px(appContext, strokeWidth), strokeColor);
        }
        return drawable;
    }

    public StateListDrawable getSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the pressed entry must come before
        // the plain enabled one. The empty set catches disabled views and shows normalDrawable.
        selector.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        selector.addState(new int[]{}, normalDrawable);
        return selector;
    }
    
    public StateListDrawable getSelector2(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable selector = new StateListDrawable();
        // Every enabled view shows pressedDrawable, pressed or not; only views that are not
        // enabled show normalDrawable.
        selector.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, pressedDrawable);
        selector.addState(new int[]{}, normalDrawable);
        return selector;
    }

    public GradientDrawable getOVALDrawable(int fillColor) {
    	// Builds a filled RECTANGLE with a fixed 5-pixel corner radius and no stroke.
    	GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(5);
        return drawable;
    }

}
