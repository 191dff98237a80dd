/*
 * Turns a ThemeInfo style into Android state-aware resources: background images become a
 * StateListDrawable, background colors another StateListDrawable, and text colors a
 * ColorStateList. For images, the tile-mode string is parsed first by tileModeParser. Each
 * configured state image is then loaded through SkinManager, optionally redrawn to config.width by
 * config.height by getTiledBitmap, and wrapped as a nine-patch or plain bitmap drawable. Every
 * public static method first offers the call to PatchProxy and returns the proxy's result instead
 * whenever it reports the call as supported.
 */
package com.telmerex.imusic.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class StateListDrawableWrapper extends View{
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Lower-case names of the accepted tile modes, the same three words tileModeParser matches
	 * without regard to case.
	 */
	public static final List<String> tileModeList = new ArrayList<String>();
	static{
		tileModeList.add("repeat");
		tileModeList.add("clamp");
		tileModeList.add("mirror");
	}
	public StateListDrawableWrapper(Context context) {
		super(context);
	}
	
	/**
	 * Builds the background selector from the state images in config. StateListDrawable picks the
	 * first added entry whose state set the view's state contains, so the order of addState calls
	 * is the priority: pressed, then focused, then selected, then any enabled state, then
	 * disabled. A state whose image field is null gets no entry; the normal and disabled images
	 * are also skipped when empty.
	 */
	public static StateListDrawable getStateListDrawable(Context context,ThemeInfo config){
		// When the patch proxy handles the call, its drawable is returned and none of the building
		// below runs.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true, 17640,
				new Class[]{Context.class, ThemeInfo.class}, StateListDrawable.class);
		if(proxyResult.isSupported){
			return (StateListDrawable) proxyResult.result;
		}
		StateListDrawable drawable = new StateListDrawable();
		Shader.TileMode tileMode_vertical = null,tileMode_horizontal = null;
		boolean istiled = false;
		Bitmap tempBitmap = null;
		// The tile mode string is normally two modes separated by a comma. A single mode name
		// without a comma applies to both axes.
		if(config.backgroundImage_tileMode != null){
			// 格式为"水平平铺方式,垂直平铺方式"
			String mode = config.backgroundImage_tileMode;
			int comma = mode.indexOf(',');
			// Example: "repeat,clamp" gives horizontal REPEAT and vertical CLAMP; "mirror" gives
			// MIRROR on both axes; "stretch,repeat" leaves horizontal null, which getTiledBitmap
			// treats as stretching that axis.
			if(comma < 0){
				tileMode_horizontal = tileModeParser(mode);
				tileMode_vertical = tileMode_horizontal;
			}else{
				// Parts are not trimmed, so "repeat, clamp" yields a vertical part of " clamp",
				// which tileModeParser does not match, and that axis is stretched instead.
				tileMode_horizontal = tileModeParser(mode.substring(0, comma));
				tileMode_vertical = tileModeParser(mode.substring(comma + 1));
			}
			// Tiling is on if at least one axis parsed; only when neither did is the raw string
			// logged and the images left untiled.
			if(tileMode_horizontal != null || tileMode_vertical != null){
				istiled = true;
			}else{
				Log.e("crbtkong","backgroudIamge_tileMode="+config.backgroundImage_tileMode);
			}
		}
		
		String p = SkinManager.getInstance().themePath;
		
		if(null != config.backgroundImage_pressed ){
			// The load, optional tiling, chunk check and wrapping steps here repeat in the same
			// form for each of the other states below.
			tempBitmap = SkinManager.getInstance().getBitmapResource(context, config.backgroundImage_pressed);
			if(istiled){
				// Tiling replaces the loaded bitmap with a newly created width by height bitmap,
				// which carries no nine-patch chunk, so a tiled image always ends up as a
				// BitmapDrawable.
				tempBitmap = getTiledBitmap(tempBitmap,config.width, config.height,tileMode_horizontal,tileMode_vertical);
			}
			byte[] chunk = null; 
			// Any exception while reading the chunk is caught and leaves chunk null, which sends
			// the bitmap down the plain BitmapDrawable path.
			try{
				chunk = tempBitmap.getNinePatchChunk();
			}catch(Exception e){
				e.printStackTrace();
			}
			Drawable pressedState = null;
			// Only a bitmap holding a valid nine-patch chunk becomes a NinePatchDrawable, with its
			// padding taken from the deserialized chunk.
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			    NinePatchChunk ninepatch_chunk = NinePatchChunk.deserialize(chunk);
			    pressedState = new NinePatchDrawable(
			    		context.getResources(), tempBitmap, chunk,
			    		ninepatch_chunk.mPaddings, null);
			} else {
				pressedState = new BitmapDrawable(context.getResources(),tempBitmap);
			}
			// PRESSED_ENABLED_STATE_SET needs both pressed and enabled, so a pressed but disabled
			// view falls through to later entries.
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedState);
		}
		if(null != config.backgroundImage_focused ){
			tempBitmap = SkinManager.getInstance().getBitmapResource(context, config.backgroundImage_focused);
			if(istiled){
				tempBitmap = getTiledBitmap(tempBitmap,config.width, config.height,tileMode_horizontal,tileMode_vertical);
			}
			byte[] chunk = null;
			try{
				chunk = tempBitmap.getNinePatchChunk();
			}catch(Exception e){
				e.printStackTrace();
			}
			Drawable focusedState = null;
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				NinePatchChunk ninepatch_chunk = NinePatchChunk.deserialize(chunk);
			    focusedState = new NinePatchDrawable(context.getResources(), tempBitmap, chunk, ninepatch_chunk.mPaddings, null);
			} else {
			    focusedState = new BitmapDrawable(context.getResources(),tempBitmap);
			}
			// Added after the pressed entry, so a view that is both pressed and focused shows the
			// pressed image.
			drawable.addState(View.FOCUSED_STATE_SET, focusedState);
			drawable.addState(View.ENABLED_FOCUSED_STATE_SET, focusedState);
		}
		if(null != config.backgroundImage_selected ){
			tempBitmap = SkinManager.getInstance().getBitmapResource(context, config.backgroundImage_selected);
			if(istiled){
				tempBitmap = getTiledBitmap(tempBitmap,config.width, config.height,tileMode_horizontal,tileMode_vertical);
			}
			byte[] chunk = null;
			try{
				chunk = tempBitmap.getNinePatchChunk();
			}catch(Exception e){
				e.printStackTrace();
			}
			Drawable selectedState = null;
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			    NinePatchChunk ninepatch_chunk = NinePatchChunk.deserialize(chunk);
			    selectedState = new NinePatchDrawable(context.getResources(), tempBitmap, chunk, ninepatch_chunk.mPaddings, null);
			} else {
				selectedState = new BitmapDrawable(context.getResources(),tempBitmap);
			}
			// Added after the focused entries, so a selected view that also has focus shows the
			// focused image, not this one.
			drawable.addState(View.SELECTED_STATE_SET, selectedState);
		}
		// Unlike the three states above, normal and disabled also skip an empty name.
		if(null != config.backgroundImage_normal && config.backgroundImage_normal.length() > 0){
			tempBitmap = SkinManager.getInstance().getBitmapResource(context, config.backgroundImage_normal);
			if(istiled){
				tempBitmap = getTiledBitmap(tempBitmap,config.width, config.height,tileMode_horizontal,tileMode_vertical);
			}
			byte[] chunk = null;
			try{
				chunk = tempBitmap.getNinePatchChunk();
			}catch(Exception e){
				e.printStackTrace();
			}
			Drawable normalState = null;
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			    NinePatchChunk ninepatch_chunk = NinePatchChunk.deserialize(chunk);
			    normalState = new NinePatchDrawable(context.getResources(), tempBitmap, chunk, ninepatch_chunk.mPaddings, null);
			} else {
				normalState = new BitmapDrawable(context.getResources(),tempBitmap);
			}
			// ENABLED_STATE_SET matches every enabled view, so this entry is the fallback for
			// enabled views that matched none of the entries above.
			drawable.addState(View.ENABLED_STATE_SET, normalState);
		}
		if(null != config.backgroundImage_disenable && config.backgroundImage_disenable.length() > 0){
			tempBitmap = SkinManager.getInstance().getBitmapResource(context, config.backgroundImage_disenable);
			if(istiled){
				tempBitmap = getTiledBitmap(tempBitmap,config.width, config.height,tileMode_horizontal,tileMode_vertical);
			}
			byte[] chunk = null;
			try{
				chunk = tempBitmap.getNinePatchChunk();
			}catch(Exception e){
				e.printStackTrace();
			}
			Drawable disenableState = null;
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			    NinePatchChunk ninepatch_chunk = NinePatchChunk.deserialize(chunk);
			    disenableState = new NinePatchDrawable(context.getResources(), tempBitmap, chunk, ninepatch_chunk.mPaddings, null);
			} else {
				disenableState = new BitmapDrawable(context.getResources(),tempBitmap);
			}
			// A negative attribute id means the state must be absent, so this entry matches only
			// views that are not enabled.
			drawable.addState(new int[] {-android.R.attr.state_enabled}, disenableState);
		}
		return drawable;
	}

	/**
	 * Maps one mode name, ignoring case, to a Shader.TileMode; any other text returns null, which
	 * getTiledBitmap reads as stretching that axis. mode must not be null, since the first
	 * comparison is called on it.
	 */
	public static Shader.TileMode tileModeParser(String mode){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mode}, null, changeQuickRedirect, true, 17641,
				new Class[]{String.class}, Shader.TileMode.class);
		if(proxyResult.isSupported){
			return (Shader.TileMode) proxyResult.result;
		}
		if(mode.equalsIgnoreCase("repeat")){
			return Shader.TileMode.REPEAT;
		}else if(mode.equalsIgnoreCase("mirror")){
			return Shader.TileMode.MIRROR;
		}else if(mode.equalsIgnoreCase("clamp")){
			return Shader.TileMode.CLAMP;
		}
		return null;
	}
	/**
	 * Renders source into a new width by height ARGB_8888 bitmap. An axis with a tile mode keeps
	 * the source's size and repeats, clamps or mirrors it; an axis whose mode is null is stretched
	 * once to fill the target, then clamped. Example: a 20x10 source into 100x40 with horizontal
	 * null and vertical REPEAT gives xscale 5 and yscale 1, a 100x10 scaled tile, and four
	 * repeated rows. Bitmap.createBitmap rejects non-positive sizes, so width and height must be
	 * set.
	 */
	public static Bitmap getTiledBitmap(Bitmap source,int width ,int height,Shader.TileMode horizontalMode,Shader.TileMode verticalMode){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, new Integer(width), new Integer(height), horizontalMode, verticalMode},
				null, changeQuickRedirect, true, 17642,
				new Class[]{Bitmap.class, int.class, int.class, Shader.TileMode.class, Shader.TileMode.class},
				Bitmap.class);
		if(proxyResult.isSupported){
			return (Bitmap) proxyResult.result;
		}
		Bitmap temp = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(temp);
		float xscale = 1.0f,yscale = 1.0f;
		// 无平铺方式的方向拉伸到目标尺寸
		if(horizontalMode == null){
			horizontalMode = Shader.TileMode.CLAMP;
			xscale = (float)width/(float)source.getWidth();
		}
		if(verticalMode == null){
			verticalMode = Shader.TileMode.CLAMP;
			yscale = (float)height/(float)source.getHeight();
		}
		BitmapShader bitmapshader = null;
		// With no stretched axis the source feeds the shader directly; otherwise a pre-scaled copy
		// is made first, because the shader repeats its bitmap at that bitmap's own size.
		if(xscale ==1.0f && yscale == 1.0f){
			bitmapshader = new BitmapShader(source, horizontalMode, verticalMode);
		}else{
			Matrix matrix = new Matrix();
			matrix.setScale(xscale, yscale);
			
			// Only stretched axes take the target size; a tiled axis keeps the source size so the
			// shader can still repeat along it.
			int nwidth = xscale == 1.0f ? source.getWidth():width;
			int nheight = yscale == 1.0f?source.getHeight():height;
			Bitmap scaledTile = Bitmap.createBitmap(nwidth, nheight,Bitmap.Config.ARGB_8888);
			Canvas tileCanvas = new Canvas(scaledTile);
			tileCanvas.drawBitmap(source, matrix, null);
			bitmapshader = new BitmapShader(scaledTile, horizontalMode, verticalMode);
		}
		paint.setShader(bitmapshader);
		// drawPaint fills the whole canvas with the shader, so tiling starts at the top-left
		// corner of the result.
		canvas.drawPaint(paint);
		return temp;
	}
	
	/**
	 * Builds a background selector of solid colors. A state color is used only when it is
	 * non-negative, so the Long.MIN_VALUE default in ThemeInfo means unset. The long is cast to
	 * int, so an eight-digit ARGB value such as 0xFF000000 (4278190080 as a long) becomes the
	 * negative int Android expects.
	 */
	public static StateListDrawable getBackgroundColorDrawable(ThemeInfo config){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 17643,
				new Class[]{ThemeInfo.class}, StateListDrawable.class);
		if(proxyResult.isSupported){
			return (StateListDrawable) proxyResult.result;
		}
		StateListDrawable drawable = new StateListDrawable();
		if(config.backgroundColor_pressed >= 0){
			ColorDrawable colordrawable = new ColorDrawable((int)config.backgroundColor_pressed);
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, colordrawable);
		}
		if(config.backgroundColor_focused >= 0){
			ColorDrawable colordrawable = new ColorDrawable((int)config.backgroundColor_focused);
			drawable.addState(View.FOCUSED_STATE_SET, colordrawable);
			drawable.addState(View.ENABLED_FOCUSED_STATE_SET, colordrawable);
		}
		if(config.backgroundColor_selected >= 0){
			ColorDrawable colordrawable = new ColorDrawable((int)config.backgroundColor_selected);
			drawable.addState(View.SELECTED_STATE_SET, colordrawable);
		}
		// The normal color is added whether set or not; an unset Long.MIN_VALUE casts to int 0, a
		// fully transparent color.
		ColorDrawable colordrawable = new ColorDrawable((int)config.backgroundColor_normal);
		drawable.addState(View.ENABLED_STATE_SET, colordrawable);
		// EMPTY_STATE_SET matches every state, so disabled views and any view not matched above
		// also get the normal color.
		drawable.addState(View.EMPTY_STATE_SET, colordrawable);
		drawable.addState(View.WINDOW_FOCUSED_STATE_SET, colordrawable);
		return drawable;
	}
	
	/**
	 * Builds a text color list in which pressed, selected, focused and disabled each fall back to
	 * the normal color when their value is negative. Specs are tried in order, so here selected
	 * outranks focused, the reverse of the background selectors. textColor_disenable defaults to
	 * 0, not Long.MIN_VALUE, so unless a negative value is assigned it yields color 0 rather than
	 * the normal color.
	 */
	public static ColorStateList getTextColorStateList(ThemeInfo config){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 17644,
				new Class[]{ThemeInfo.class}, ColorStateList.class);
		if(proxyResult.isSupported){
			return (ColorStateList) proxyResult.result;
		}
		int pressedColor = 0;
		int focusedColor = 0;
		int normalColor = (int)config.textColor_normal;
		int selectColor = 0;
		int disenableColor = 0;
		if(config.textColor_focused >= 0){
			focusedColor = (int)config.textColor_focused;
		}else{
			focusedColor = normalColor;
		}
		if(config.textColor_pressed >= 0){
			pressedColor = (int)config.textColor_pressed;
		}else{
			pressedColor = normalColor;
		}
		if(config.textColor_selected >= 0){
			selectColor = (int)config.textColor_selected;
		}else{
			selectColor = normalColor;
		}
		if(config.textColor_disenable >= 0){
			disenableColor = (int)config.textColor_disenable;
		}else{
			disenableColor = normalColor;
		}
		int[][] states = new int[][] {
			new int[] { android.R.attr.state_pressed,android.R.attr.state_enabled}, // pressed
			new int[] { android.R.attr.state_selected,android.R.attr.state_enabled}, // selected
			new int[] { android.R.attr.state_focused,android.R.attr.state_enabled}, // focused
			new int[] { android.R.attr.state_enabled}, // normal
			new int[] { -android.R.attr.state_enabled} // disenable
		};
		// colors must line up index by index with states: pressed, selected, focused, normal,
		// disabled.
		int[] colors = new int[] {pressedColor,selectColor,focusedColor,normalColor,disenableColor};
		ColorStateList stateList = new ColorStateList(states,colors);
		return stateList;
	}
}
