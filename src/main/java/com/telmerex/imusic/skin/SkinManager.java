/*
 * Keeps one shared set of skin styles and applies them to views: backgrounds, text size and color,
 * images, size, margins and list selectors. initTheme reads the display density and the saved skin
 * id, then calls applyTheme. applyTheme picks the resource root: "defaultTheme/" in assets for the
 * built-in skin, or a per-skin folder under the app's files directory. It clears the bitmap cache,
 * saves the id and calls refreshTheme. refreshTheme parses skin.xml plus a density-specific
 * override file into name2theme and animations, notifies listeners and restyles every view bound
 * through setStyle. Bitmaps are decoded from high density to the device density and cached through
 * soft references.
 */
package com.telmerex.imusic.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class SkinManager {
	/**
	 * Intent action broadcast by reapplyViewStyles each time refreshTheme runs, so receivers can
	 * restyle their own UI.
	 */
	public static final String SKIN_CHANGE_BROADCAST_ACTION = "skin_change_broadcast_action";
	/**
	 * Skin id that selects the built-in theme in assets; it is also the value getDefaultSkinId
	 * returns when no id has been saved.
	 */
	public static final String INTERNAL_SKIN_NAME="0";
	/**List view**/
	public static final String LIST_VIEW="LIST_VIEW";
	/**
	 * Style names given to setStyle; each string is the key looked up in name2theme, so a name the
	 * parsed skin does not define leaves the view unchanged.
	 */
	public static final String LIST_HEADER="LIST_HEADER";
	public static final String LIST_ITEM="LIST_ITEM";
	public static final String LIST_ITEM_MORE_BTN="LIST_ITEM_MORE_BTN";
	public static final String LIST_ITEM_TITLE_1="LIST_ITEM_TITLE_1";
	public static final String LIST_ITEM_TITLE_2="LIST_ITEM_TITLE_2";
	public static final String LIST_ITEM_TITLE_3="LIST_ITEM_TITLE_3";
	public static final String LIST_ITEM_DESC_1="LIST_ITEM_DESC_1";
	public static final String LIST_ITEM_DESC_2="LIST_ITEM_DESC_2";
	public static final String LIST_ITEM_DESC_3="LIST_ITEM_DESC_3";
	public static final String LIST_ITEM_SEPARATOR="LIST_ITEM_SEPARATOR";
	/**Text and dialog **/
	public static final String TEXT_1="TEXT_1";
	public static final String TEXT_2="TEXT_2";
	public static final String TEXT_3="TEXT_3";
	public static final String TEXT_4="TEXT_4";
	public static final String TEXT_5="TEXT_5";
	public static final String TEXT_NOTIFICATION="TEXT_NOTIFICATION";
	public static final String EMPHASIS_MSSSAGE__TEXT="EMPHASIS_MSSSAGE__TEXT";
	/**input text and text area **/
	public static final String INPUT_TEXT="INPUT_TEXT";
	public static final String INPUT_TEXT_AREA="INPUT_TEXT_AREA";
	/**message popper **/
	public static final String MSG_POP__BG="MSG_POP__BG";
	public static final String MSG_POP__TXT="MSG_POP__TXT";
	public static final String MSG_POP__ICON="MSG_POP__ICON";

	/**hint bar **/
	public static final String HINTBAR="HINTBAR";
	public static final String HINTBAR__BG="HINTBAR__BG";
	public static final String HINTBAR__TXT="HINTBAR__TXT";
	/**first menu**/
	public static final String MENU_FIRST__BG="MENU_FIRST__BG";
	public static final String MENU_FIRST__TXT="MENU_FIRST__TXT";
	/**second menus **/
	public static final String MENU_SECOND_CENTER__BG="MENU_SECOND_CENTER__BG";
	public static final String MENU_SECOND_CENTER__TXT="MENU_SECOND_CENTER__TXT";
	public static final String MENU_SECOND_LEFT__BG="MENU_SECOND_LEFT__BG";
	public static final String MENU_SECOND_LEFT__TXT="MENU_SECOND_LEFT__TXT";
	public static final String MENU_SECOND_RIGHT__BG="MENU_SECOND_RIGHT__BG";
	public static final String MENU_SECOND_RIGHT__TXT="MENU_SECOND_RIGHT__TXT";
	/**main background **/
	public static final String MAIN_BG="MAIN_BG";
	/**button**/
	public static final String BUTTON_HORIZONTAL="BUTTON_HORIZONTAL";
	public static final String BUTTON_STANDALONG="BUTTON_STANDALONG";
	public static final String BUTTON_VERTICAL="BUTTON_VERTICAL";
	public static final String BUTTON_EMBED="BUTTON_EMBED";
	
	public static final String BUTTON_EMBED__SHOW_REPLY="BUTTON_EMBED__SHOW_REPLY";
	public static final String BUTTON_EMBED__SET_SKIN="BUTTON_EMBED__SET_SKIN";

	/**search buttons **/
	public static final String SEARCH_START="SEARCH_START";
	public static final String SEARCH_START__BG="SEARCH_START__BG";
	
	public static final String SEARCH_INPUT="SEARCH_INPUT";
	public static final String SEARCH_INPUT__BG="SEARCH_INPUT__BG";
	
	public static final String SEARCH_COMMEND_TITLE="SEARCH_COMMEND_TITLE";
	public static final String SEARCH_COMMEND_ITEM="SEARCH_COMMEND_ITEM";
	
	/**messages**/
	public static final String SESSION_MSG_OTHER__BG="SESSION_MSG_OTHER__BG";
	public static final String SESSION_MSG_OTHER__TXT="SESSION_MSG_OTHER__TXT";
	public static final String SESSION_MSG_ME__BG="SESSION_MSG_ME__BG";
	public static final String SESSION_MSG_ME__TXT="SESSION_MSG_ME__TXT";

	

	/**
	 * Views mapped to lists of style names; reapplyViewStyles walks every entry after a theme
	 * refresh and applies each name in list order.
	 */
	private final Map<View, List<String>> viewStyleBindings = new HashMap<View, List<String>>();

	private Map<String, List<String>> styleNameLists = new HashMap<String, List<String>>();

	/**
	 * Bindings recorded by setStyle; views are held weakly, and refreshTheme drops entries whose
	 * view has been collected. Access is guarded by synchronizing on this list.
	 */
	List<ViewStyle> viewStyles = new ArrayList<SkinManager.ViewStyle>();
	/**
	 * Guarded by the manager's monitor through the synchronized register, unregister and notify
	 * methods.
	 */
	List<OnSkinChangedListener> skinChangedListeners=new ArrayList<SkinManager.OnSkinChangedListener>();
	   
	/**
	 * Decoded bitmaps keyed by resource name relative to themePath. Soft references let the GC
	 * reclaim them under memory pressure, and applyTheme swaps in a new map so an old skin's
	 * bitmap is never returned for the same name.
	 */
	private Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	/** theme resources path **/
	public String themePath;
	/** name to theme map **/
	public Map<String, ThemeInfo> name2theme;
	/** animation definitions **/
	public Map<String, AnimInfo> animations;

	/**
	 * Created eagerly when the class loads; every caller shares this one instance and its state.
	 */
	private static final SkinManager instance = new SkinManager();
	/**
	 * Matches digits, a semicolon, then at least one more character, capturing the number and the
	 * rest separately.
	 */
	private static final Pattern themeIndexPattern = Pattern.compile("(\\d+);(.+)");
	/**
	 * Starts at the platform default density until initTheme reads the display. It sets the scale
	 * target for decoded bitmaps and chooses which skin-*dpi.xml override themeParser reads.
	 */
	private int targetDensity = DisplayMetrics.DENSITY_DEFAULT;

	/**
	 * Cleared the first time the reflective lookup of inNativeAlloc fails, so later decodes skip
	 * the reflection.
	 */
	private boolean nativeAllocSupported = true;

	/**
	 * Set by applyTheme; makes getThemeResInputStream read through the AssetManager instead of the
	 * file system.
	 */
	private boolean fromAssets = false;

	private SkinManager() {

	}

	public static SkinManager getInstance() {
		return instance;
	}

	/**
	 * True once themeParser has produced a theme map; applyStyle and setStyleSsoApi use it to
	 * start initialization lazily.
	 */
	public boolean isInit(){
		return  this.name2theme !=null;
	}
	
	/**
	 * Maps setter names to small integer codes, for example "setDivider" to 8 and
	 * "setCacheColorHint" to 10.
	 */
	private static class SkinMethod {
		public static final int SET_TEXT_SIZE = 0;
		public static final int SET_TEXT_COLOR = 1;
		public static final int SET_BACKGROUND = 2;
		public static final int SET_IMAGE_DRAWABLE = 3;
		public static final int SET_PADDING_LEFT = 4;
		public static final int SET_PADDING_TOP = 5;
		public static final int SET_PADDING_RIGHT = 6;
		public static final int SET_PADDING_BOTTOM = 7;
		public static final int SET_DIVIDER = 8;
		public static final int SET_DIVIDER_HEIGHT = 9;
		public static final int SET_CACHE_COLOR_HINT = 10;
		private static final Map<String,Integer> methodIndexes=new HashMap<String,Integer>();
		
		static{
			methodIndexes.put("setTextSize", SET_TEXT_SIZE);
			methodIndexes.put("setTextColor",SET_TEXT_COLOR);
			methodIndexes.put("setBackground", SET_BACKGROUND);
			methodIndexes.put("setImageDrawable", SET_IMAGE_DRAWABLE);
			methodIndexes.put("setPaddingLeft", SET_PADDING_LEFT);
			methodIndexes.put("setPaddingTop", SET_PADDING_TOP);
			methodIndexes.put("setPaddingRight", SET_PADDING_RIGHT);
			methodIndexes.put("setPaddingBottom", SET_PADDING_BOTTOM);
			methodIndexes.put("setDivider", SET_DIVIDER);
			methodIndexes.put("setDividerHeight", SET_DIVIDER_HEIGHT);
			methodIndexes.put("setCacheColorHint", SET_CACHE_COLOR_HINT);
			
		}
		
		/**
		 * Returns -1 for a null or empty name and for any name not registered in the static block.
		 */
		public static  int getSkinMethoIndex(String methodName){
			if(TextUtils.isEmpty(methodName)){
				return -1;
			}else{
				if(methodIndexes.containsKey(methodName)){
					return methodIndexes.get(methodName).intValue();
				}else{
					return  -1;
				}
			}
		}

	}

	public String getSkinPath(Context context){
		// Root folder that holds one subfolder per downloaded skin.
		return context.getFilesDir().getPath() + "/skin";
	}

	public View layoutInflate(Context context, int resource) {
		// The null root means the inflated view gets no layout params until it is added to a
		// parent.
		return LayoutInflater.from(context).inflate(resource, null, false);
	}

	public String getTestSkinPath(){
		// When this returns a non-empty path, applyTheme reads from it on the file system instead
		// of the chosen skin. Returning null keeps the normal choice.
		return null;
	}
	public String getSkinPath(Context context, String skinName) {
		// For skin "3" this gives "<filesDir>/skin/3/". The trailing slash lets getThemeResPath
		// append resource names directly.
		return getSkinPath(context) + "/" + skinName + "/";
	}

	/**
	 * Returns null for a null or empty name, a missing file or a failed decode. Otherwise the
	 * result is served from bitmapCache when its soft reference still holds a bitmap.
	 */
	public Bitmap getBitmapResource(Context context, String fileName) {
		Bitmap bmp = null;
		if (fileName == null || "".equals(fileName)) {
			return bmp;
		}
		
		SoftReference<Bitmap> cachedRef = bitmapCache.get(fileName);
		Bitmap cached = cachedRef != null ? cachedRef.get() : null;
		if (cached != null) {
			return cached;
		}

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Source art is treated as hdpi (240) and scaled to the display; on a 480 dpi screen a
			// 100 px wide image decodes to 200 px.
			opts.inDensity = DisplayMetrics.DENSITY_HIGH;
			opts.inTargetDensity = targetDensity;
			opts.inPurgeable = true;

			// inNativeAlloc is set through reflection because the field may not exist on the
			// running platform. If the lookup fails, the flag is turned off for all later calls.
			if (nativeAllocSupported) {
				try {
					Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
					inNativeAlloc.setBoolean(opts, true);
				} catch (Exception e) {
					nativeAllocSupported = false;
				}
			}

			// Null when the file is missing; BitmapFactory.decodeStream then returns null, so bmp
			// stays null.
			InputStream is = getThemeResInputStream(context, fileName);
			try {
				bmp = BitmapFactory.decodeStream(is, null, opts);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The result is stored even when the decode yielded null; that reference then reads as
			// empty, so the next call decodes again.
			bitmapCache.put(fileName, new SoftReference<Bitmap>(bmp));
		} catch (OutOfMemoryError e) {
			// An out-of-memory failure asks for a collection and returns null rather than letting
			// the error propagate.
			System.gc();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public Drawable getBitmapDrawable(Context context,String fileName){
		Drawable destDrawable=null;
		Bitmap bmp = getBitmapResource(context, fileName);
		if(bmp==null){
			return destDrawable;
		}
		// A bitmap decoded from a compiled .9.png carries a nine-patch chunk. Its padding is
		// passed to NinePatchDrawable so content is inset the way the image defines.
		byte[] chunk = bmp.getNinePatchChunk();
		if (null != chunk && NinePatch.isNinePatchChunk(chunk)) {// .9图处理
			NinePatchChunk np = NinePatchChunk.deserialize(chunk);
			destDrawable = new NinePatchDrawable(context.getResources(), bmp, bmp.getNinePatchChunk(), np.mPaddings, null);
		} else {
			destDrawable = new BitmapDrawable(context.getResources(), bmp);
		}
		return destDrawable;
	}

	/**
	 * The same listener can be added more than once and is then notified once per registration.
	 */
	public synchronized void registerOnSkinChangedListener(OnSkinChangedListener listener){
		skinChangedListeners.add(listener);
	}
	
	public synchronized void unRegisterOnSkinChangedListener(OnSkinChangedListener listener){
		// remove deletes only the first matching entry, so a listener added twice stays registered
		// once.
		if(skinChangedListeners.contains(listener)){
			skinChangedListeners.remove(listener);
		}
	}
	
	/**
	 * notify all listeners to change the skin of their views
	 */
	public synchronized void notifyOnSkinChangedListener(){
		// Each listener posts onChanged to the main looper, so callbacks run later on the main
		// thread, not inside this loop.
		for (OnSkinChangedListener listener : skinChangedListeners) {				
				listener.notifyOnChanged();		
		}
	}
	
	public void setStyle(Activity activity){
	}
	
	public void setStyle(View view, String styleName) {
		// Records a binding so the view is restyled on later skin changes, then styles it at once.
		applyStyle(view, styleName, true);
	}

	// ///////////////////////////////////////////////////////////////
	/**
	 * 设置视图的样式
	 *
	 *	@param view
	 *	@param styleName
	 */
	private void applyStyle(final View view, final String styleName, boolean makeBinding) {
		// A view is bound to the same style name at most once; it may hold several bindings with
		// different names, and refreshTheme reapplies them in list order.
		if (makeBinding) {
			synchronized (viewStyles) {
				boolean bound = false;
				for (ViewStyle existing : viewStyles) {
					if (existing.refView != null && existing.refView.get() == view && TextUtils.equals(existing.styleName, styleName)) {
						bound = true;
						break;
					}
				}
				if (!bound) {
					ViewStyle binding = new ViewStyle();
					binding.styleName = styleName;
					binding.refView = new WeakReference<View>(view);
					viewStyles.add(binding);
				}
			}
		}
		// If nothing has been parsed yet, initTheme runs here on the caller's thread. It reads
		// preferences and parses the skin XML before this view is styled.
		if (!isInit()) {
            Log.e("SkinManager", "the skin has not been initialized,it will be initialized again");
            initTheme(view.getContext());
        }
		Context context = view.getContext();
		// An unknown name returns without changes, but the binding made above stays, so a later
		// skin that defines the name will style the view.
		ThemeInfo theme = name2theme.get(styleName);
		if(theme == null)
			return;
		// Backgrounds follow a fixed order: image, plain color, state-list image, state-list
		// color. Only the first one set applies. Color fields of zero or below count as unset.
		if (theme.backgroundImage != null ) {
			// set background by image
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(getBitmapDrawable(context, theme.backgroundImage));
			} else {
				view.setBackground(getBitmapDrawable(context, theme.backgroundImage));
			}
		} else if (theme.backgroundColor > 0) {
			// set background by color
			view.setBackgroundColor((int) theme.backgroundColor);
		} else if (theme.backgroundImage_normal !=null ) {
			// set background of normal styll
			view.setBackgroundDrawable(StateListDrawableWrapper.getStateListDrawable(view.getContext(), theme));
		} else if (theme.backgroundColor_normal > 0) {
			// set background of normal styll

			try {
				view.setBackgroundDrawable(StateListDrawableWrapper.getBackgroundColorDrawable(theme));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The size is applied as raw pixels, with no density or font scaling.
		if (theme.textSize > 0) {
			// set text size
			if (view instanceof TextView) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.textSize);
			}
			
		}

		// A plain text color takes priority; the state-list colors are used only when textColor is
		// not positive. Views that are not TextViews ignore both.
		if (theme.textColor > 0) {
			// set text color
			if (view instanceof TextView) {
				((TextView) view).setTextColor((int) theme.textColor);
			}
		} else if (theme.textColor_normal > 0) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(StateListDrawableWrapper.getTextColorStateList(theme));
			}

		}

		// The image goes through getBitmapResource, so it is density-scaled and cached like
		// backgrounds.
		if (theme.imageSource != null) {
			// set image
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(getBitmapResource(context, theme.imageSource));
			}
		}

		// set height and width
		if (theme.height > 0 || theme.width > 0) {
			// Integer.MIN_VALUE marks an unset dimension and keeps the current value. Width 120
			// with height MIN_VALUE sets the width to 120 and leaves the height unchanged.
			view.getLayoutParams().width = theme.width != Integer.MIN_VALUE ? theme.width : view.getLayoutParams().width;
			view.getLayoutParams().height = theme.height != Integer.MIN_VALUE ? theme.height : view.getLayoutParams().height;
		}

		// set margins
		if (theme.margin > 0) {
			// Each side left at zero takes the shorthand margin value; sides set explicitly keep
			// their own.
			theme.margin_left = theme.margin_left == 0 ? theme.margin : theme.margin_left;
			// These writes change the shared ThemeInfo itself, so later views with this style see
			// the filled-in sides. Margin 8 with left 4 stores 4, 8, 8, 8.
			theme.margin_top = theme.margin_top == 0 ? theme.margin : theme.margin_top;
			theme.margin_right = theme.margin_right == 0 ? theme.margin : theme.margin_right;
			theme.margin_bottom = theme.margin_bottom == 0 ? theme.margin : theme.margin_bottom;
		}

		// Margins are applied only when the current layout params support them; other params leave
		// margins untouched.
		if ((theme.margin_left > 0 || theme.margin_top > 0 || theme.margin_right > 0 || theme.margin_bottom > 0) && (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {

			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(theme.margin_left, theme.margin_top, theme.margin_right, theme.margin_bottom);
		}

		// it just for set a style to list layout,which has a special styll to
		// be selected
		if ((view instanceof ListView) && (theme.selector != null && theme.selector.trim().length() > 0)) {
			// A selector starting with 0x or 0X is read as a color with Integer.decode, for
			// example "0x3300FF00" gives green at alpha 0x33. Any other value is treated as an
			// image name under themePath.
			ListView listView = (ListView) view;
			Drawable drawable = null;
			if (theme.selector.startsWith("0x") || theme.selector.startsWith("0X")) {
				drawable = new ColorDrawable(Integer.decode(theme.selector));
			} else {
				drawable = getBitmapDrawable(context, theme.selector);
			}
			if (drawable != null) {
				listView.setSelector(drawable);
			}
		}
		
	}

	/**
	 * set style to a view, with a fixed text size of 14sp
	 * 
	 * @param view
	 * @param styleName
	 */
	public void setStyleSsoApi(final View view, final String styleName, boolean makeBinding) {
		// Styles the view the same way as applyStyle but never records a binding, whatever
		// makeBinding holds, so skin changes do not restyle it.
		if (!isInit()) {
			Log.e("SkinManager", "the skin has not been initialized,it will be initialized again");
			initTheme(view.getContext());
		}

		Context context = view.getContext();
		ThemeInfo theme = name2theme.get(styleName);
		if(theme == null)
			return;
		
		if (theme.backgroundImage != null ) {
			// set background by image
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(getBitmapDrawable(context, theme.backgroundImage));
			} else {
				view.setBackground(getBitmapDrawable(context, theme.backgroundImage));
			}
		} else if (theme.backgroundColor > 0) {
			// set background by color
			view.setBackgroundColor((int) theme.backgroundColor);
		} else if (theme.backgroundImage_normal !=null ) {
			// set background of normal styll
			view.setBackgroundDrawable(StateListDrawableWrapper.getStateListDrawable(view.getContext(), theme));
		} else if (theme.backgroundColor_normal > 0) {
			// set background of normal styll

			try {
				view.setBackgroundDrawable(StateListDrawableWrapper.getBackgroundColorDrawable(theme));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The style's size only decides whether to set one; the size applied is always 14sp.
		if (theme.textSize > 0) {
			// set text size
			if (view instanceof TextView) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
		}

		if (theme.textColor > 0) {
			// set text color
			if (view instanceof TextView) {
				((TextView) view).setTextColor((int) theme.textColor);
			}
		} else if (theme.textColor_normal > 0) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(StateListDrawableWrapper.getTextColorStateList(theme));
			}

		}

		if (theme.imageSource != null) {
			// set image
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(getBitmapResource(context, theme.imageSource));
			}
		}

		// set height and width
		if (theme.height > 0 || theme.width > 0) {
			view.getLayoutParams().width = theme.width != Integer.MIN_VALUE ? theme.width : view.getLayoutParams().width;
			view.getLayoutParams().height = theme.height != Integer.MIN_VALUE ? theme.height : view.getLayoutParams().height;
		}

		// set margins
		if (theme.margin > 0) {
			// As in applyStyle, the filled-in margins are written back into the shared ThemeInfo.
			theme.margin_left = theme.margin_left == 0 ? theme.margin : theme.margin_left;
			theme.margin_top = theme.margin_top == 0 ? theme.margin : theme.margin_top;
			theme.margin_right = theme.margin_right == 0 ? theme.margin : theme.margin_right;
			theme.margin_bottom = theme.margin_bottom == 0 ? theme.margin : theme.margin_bottom;
		}

		if ((theme.margin_left > 0 || theme.margin_top > 0 || theme.margin_right > 0 || theme.margin_bottom > 0) && (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {

			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(theme.margin_left, theme.margin_top, theme.margin_right, theme.margin_bottom);
		}

		// it just for set a style to list layout,which has a special styll to
		// be selected
		if ((view instanceof ListView) && (theme.selector != null && theme.selector.trim().length() > 0)) {
			ListView listView = (ListView) view;
			Drawable drawable = null;
			if (theme.selector.startsWith("0x") || theme.selector.startsWith("0X")) {
				drawable = new ColorDrawable(Integer.decode(theme.selector));
			} else {
				drawable = getBitmapDrawable(context, theme.selector);
			}
			if (drawable != null) {
				listView.setSelector(drawable);
			}
		}
	}

	// ///////////////////////////////////////////////////////////////
	// animation
	public void startAnimation(View rfView, String animKey) {
		// animations is assigned only by themeParser, so nothing can run before a skin has been
		// parsed.
		if(animations ==null)
		{
			Log.e("SkinManager", "the skin has not been initialized");
			return;
		}
		if (rfView == null) {
			Log.e("SkinManage", "Can not start animation,the view is null");
			return;
		} else if (TextUtils.isEmpty(animKey)) {
			Log.e("SkinManage", "Can not start animation,the param named animationName is empty");
			return;
		}

		AnimInfo animInfo = animations.get(animKey);
		if (null == animInfo) {
			Log.e("SkinManage", "Can not start animation,has not defined a animation named " + animKey);
			return;
		}

		// Builds a new drawable and frames on each call; only "frame" definitions produce one.
		final AnimationDrawable anim = getAnimation(rfView.getContext(), animInfo);
		if (null == anim) {
			Log.e("SkinManage", "Could not start animation,because of could not produce a animation drawable from you definition,please check you skin xml");
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rfView.setBackgroundDrawable(anim);
			} else {
				rfView.setBackground(anim);
			}
			final View view = rfView;
			// Start is deferred to the next pre-draw pass, when the view is attached and about to
			// draw. The listener removes itself so it fires once.
			rfView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					anim.start();
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					// Returning false cancels this draw pass; the animation's frames show from the
					// following pass on.
					return false;
				}
			});

		}
	}

	public AnimationDrawable getAnimation(Context context, AnimInfo animInfo) {
		AnimationDrawable anim = null;
		// Any other type returns null, which startAnimation logs and ignores.
		if ("frame".equals(animInfo.type)) {
			anim = new AnimationDrawable();
			// Frame animations loop until stopped.
			anim.setOneShot(false);
			for (AnimInfo.Frame frame : animInfo.frames) {
				Drawable frameDrawable = getBitmapDrawable(context, frame.source);
				// Frames whose image cannot be loaded are skipped, so the animation may have fewer
				// frames than defined, or none.
				if (frameDrawable != null) {
					anim.addFrame(frameDrawable, frame.duration);
				}
			}
			// Marks the drawable visible without restarting it.
			anim.setVisible(true, false);
		}
		return anim;
	}
	// ///////////////////////////////////////////////////////////////

	public ThemeInfo getSkinInfo(String skinName) {
		// Null before the first parse or when the name is not defined in the current skin.
		if (name2theme != null && name2theme.containsKey(skinName)) {
			return name2theme.get(skinName);
		}
		return null;
	}

	public String getThemeResPath(String path) {
		// Plain concatenation; themePath ends with a slash when set from assets or getSkinPath,
		// giving names such as "defaultTheme/skin.xml".
		return themePath + path;
	}

	/**
	 * Returns an open stream the caller must close, or null when the file is missing; failures are
	 * logged, not thrown.
	 */
	public InputStream getThemeResInputStream(Context context, String fileName) {
		InputStream is = null;
		String fileFullPath = getThemeResPath(fileName);
		try {
			// In asset mode the path is relative to the assets root.
			if (fromAssets) {
				is = context.getAssets().open(fileFullPath);
			} else {
				File src = new File(fileFullPath);
				if (src.exists() && src.isFile()) {
					is = new FileInputStream(fileFullPath);
				} else {
					Log.d("SkinManager", "SkinManager:No such file or directory--" + fileName);
				}
			}
		} catch (IOException e) {
			Log.d("SkinManager", "SkinManager:No such file or directory--" + fileName);
		}
		return is;
	}

	// //////////////////////////////////////////////////////////////

	@SuppressWarnings("deprecation")
	public void initTheme(Context context) {

		// Density must be read before applyTheme, because themeParser uses it to choose the
		// override XML.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(metrics);
		targetDensity = metrics.densityDpi;

		// apply original theme
		String defaultSkin = getDefaultSkinId(context);
		
		// applyTheme recomputes themePath from the same id, so this value is replaced at once.
		themePath = getSkinPath(context, defaultSkin);
		applyTheme(context, defaultSkin);
	}

	// //////////////////////////////////////////////////////////////////////

	public void resetTheme(Context context) {
		try {
			// Only saves the built-in id; the current skin stays active until initTheme or
			// applyTheme runs again.
			context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("default_skin_id", INTERNAL_SKIN_NAME).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//////////////////////////////////////////////////////////////
	/**
	 * use a special theme
	 *
	 *	@param context
	 *	@param skinId
	 */
	public void applyTheme(Context context, String skinId) {

		// A fresh cache stops bitmaps of the previous skin being served for names the new skin
		// shares.
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		String testSkinPath=getTestSkinPath();
		if(!TextUtils.isEmpty(testSkinPath)){
			fromAssets = false;
			themePath =testSkinPath;		
		}
		else if (INTERNAL_SKIN_NAME.endsWith(skinId)) {
			fromAssets = true;
			themePath = "defaultTheme/";
		} else {
			fromAssets = false;
			themePath = getSkinPath(context, skinId);
		}
		try {
			// The id is saved before parsing, so it persists even if parsing throws. Exceptions
			// are logged and swallowed here.
			context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("default_skin_id", skinId).commit();
			refreshTheme(context);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// If parsing produced no theme map, the built-in skin is applied instead, which also saves
		// "0" as the id.
		if(!getInstance().isInit()){
			getInstance().applyTheme(context, INTERNAL_SKIN_NAME);
		}		
	}
	
	/**
	 * Runs in a fixed order: parse, notify listeners, repost styling for bound views, prune dead
	 * bindings, then broadcast and restyle viewStyleBindings.
	 */
	private void refreshTheme(Context context){
		if(context!=null)
			themeParser(context);
		notifyOnSkinChangedListener();
		if (viewStyles != null && viewStyles.size() > 0) {
			List<ViewStyle> viewStylesTemp = new ArrayList<ViewStyle>();
			synchronized (viewStyles) {
				for (final ViewStyle style : viewStyles) {
					View view = null;
					if (style.refView != null) {
						view = style.refView.get();
					}
					if (view != null) {
						// getHandler is null for a view not attached to a window. Such a view is
						// skipped this time but keeps its binding.
						Handler hd = view.getHandler();
						if (hd != null) {
							final View styledView = view;
							hd.post(new Runnable() {
								@Override
								public void run() {
									// makeBinding is false so the loop does not add duplicate
									// bindings while restyling.
									applyStyle(styledView, style.styleName, false);
								}
							});
						}
					} else {
						// Dead bindings are collected and removed after the loop; removing inside
						// the for-each would break the iteration.
						viewStylesTemp.add(style);
					}

				}
				if (viewStylesTemp.size() > 0) {
					viewStyles.removeAll(viewStylesTemp);
				}
			}
		}
		reapplyViewStyles(context);
		
	}

	public void removeTheme(Context context, String skinId) {
		// Deletes the skin's folder on disk; the active theme and cached data are not changed.
		String dirPath = getSkinPath(context, skinId);
		File file = new File(dirPath);
		// The skin folder is removed together with everything it contains.
		if (file.exists()) {
			FileUtils.deleteDirectory(dirPath);
		}
	}

	public void themeParser(Context context) {
		ThemeXmlParser parser = new ThemeXmlParser();
		// skin.xml is the base definition; a density-specific file then overrides entries of the
		// same name.
		InputStream indexIs = getThemeResInputStream(context, "skin.xml");
		parser.parser(context, indexIs);
		if (indexIs != null) {
			try {
				indexIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Both maps are replaced wholesale, so styles only in the previous skin disappear.
		name2theme = parser.getThemes();
		animations = parser.getAnimations();

		// pick up the right density skin info base on targetDensity
		InputStream is = null;
		// Densities 120, 160, 240, 320 and 480 select the ldpi through xxhdpi files; any other
		// density uses only skin.xml.
		if (targetDensity == DisplayMetrics.DENSITY_LOW)
			is = getThemeResInputStream(context, "skin-ldpi.xml");
		else if (targetDensity == DisplayMetrics.DENSITY_MEDIUM)
			is = getThemeResInputStream(context, "skin-mdpi.xml");
		else if (targetDensity == DisplayMetrics.DENSITY_HIGH)
			is = getThemeResInputStream(context, "skin-hdpi.xml");
		else if (targetDensity == DisplayMetrics.DENSITY_XHIGH)
			is = getThemeResInputStream(context, "skin-xhdpi.xml");
		else if (targetDensity == 480)
			is = getThemeResInputStream(context, "skin-xxhdpi.xml");

		if (is != null) {
			parser = new ThemeXmlParser();
			parser.parser(context, is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Map<String, ThemeInfo> ths = parser.getThemes();
			if (name2theme == null)
				name2theme = new HashMap<String, ThemeInfo>();
			if (ths != null && ths.size() > 0) {
				for (String key : ths.keySet()) {
					ThemeInfo th = ths.get(key);
					// An override with a base name replaces the base entry entirely; the two are
					// not merged field by field.
					name2theme.put(key, th);
				}
			}

			Map<String, AnimInfo> anis = parser.getAnimations();
			if (animations == null)
				animations = new HashMap<String, AnimInfo>();
			if (anis != null && anis.size() > 0) {
				for (String key : anis.keySet()) {
					AnimInfo ani = anis.get(key);
					// Density-specific animations replace base animations of the same key in the
					// same way.
					animations.put(key, ani);
				}
			}
		}

	}

	public void useDefaultSkin(Context context) {

	}

	// ////////////////////////////////////////////////////////////////
	public static class ViewStyle {
		/**
		 * Key into name2theme used when the binding is reapplied.
		 */
		public String styleName;
		/**
		 * A weak reference so a binding does not keep a destroyed view in memory.
		 */
		public WeakReference<View> refView;
	}

	public static abstract class OnSkinChangedListener{
		/**
		 * The context supplies the main looper used to deliver onChanged.
		 */
		public OnSkinChangedListener(Context context){
			this.mContext=context;
		}
		public Context mContext;
		public Handler uiHandler;
		public void notifyOnChanged(){
			// Without a context nothing is posted, so onChanged never runs.
			if (mContext != null) {
				if(uiHandler==null){
					// Created on first notification and reused, so notifyOnChanged can be called
					// from any thread.
					uiHandler=new Handler(mContext.getMainLooper());
				}
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						onChanged();
					}
				});
			}
		}
		public abstract void onChanged();
	}
	
	private void reapplyViewStyles(Context context) {
		
		// Sent on every refresh, before the bound views in viewStyleBindings are restyled.
		context.sendBroadcast(new Intent(SKIN_CHANGE_BROADCAST_ACTION));
		
		Set<Map.Entry<View, List<String>>> sets = viewStyleBindings.entrySet();
		for(Map.Entry<View, List<String>> set:sets){
			View view = set.getKey();
			List<String> styleNames = set.getValue();
			// Entries with no view or no style names are skipped.
			if(view==null||styleNames ==null ||styleNames.isEmpty())continue;
			for(String styleName:styleNames){
				applyStyle(view, styleName, false);
			}
		}
	}
	
	/**
	 * get default skin id
	 * @param context
	 * @return
	 */
	public String getDefaultSkinId(Context context){
		// Reads the "default_skin_id" key from preferences named after the package; applyTheme and
		// resetTheme write the same key.
		return context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("default_skin_id", INTERNAL_SKIN_NAME);
	}
	
}
