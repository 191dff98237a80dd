/*
 * Builds themed drawables for skinned views: rounded frames, solid and gradient pills, circles,
 * rings, a search-bar fill and a horizontal progress bar. createDrawable maps a style constant to
 * a private builder. That builder picks a radius and a color getter, then hands off to
 * createFrameGradientDrawable, createGradientDrawable or a GradientDrawable of its own. The static
 * useFixedColors flag is shared state: createDrawable sets it before dispatch and clears it
 * afterwards. While it is set, toPixels and the color getters use hard-coded values instead of the
 * theme, SkinManager and the application density. Every method first offers its call to the Robust
 * PatchProxy and returns the patched result when that result is supported.
 */
package com.telmerex.imusic.skinmanager.util;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.view.Gravity;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.ProtocolApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.test.R;

/**
 * 标题：创建皮肤相关值参数的Drawable
 */

public class ITingDrawableFactory {

    /**
     * Style constants accepted by createDrawable. Each frame style pairs a corner radius with
     * either the theme primary color (high light) or light gray, drawn at alpha 204.
     */
    public static final int ITING_DRAWABLE_STYLE_RADIUS_12_FRAME_HIGHT_LIGHT = 1;  /*描边色值>>PrimaryColor2*/

    public static final int ITING_DRAWABLE_STYLE_RADIUS_12_FRAME_LOW_LIGTH = 2; /*描边色值>>lightGray*/

    public static final int ITING_DRAWABLE_STYLE_RADIUS_4_FRAME_HIGHT_LIGHT = 3; /*描边色值>>PrimaryColor2*/

    public static final int ITING_DRAWABLE_STYLE_RADIUS_4_FRAME_LOW_LIGTH = 4; /*描边色值>>lightGray*/

    /**
     * The two 17 styles actually round their corners at 16.7dp; see createRadius17FrameDrawable.
     */
    public static final int ITING_DRAWABLE_STYLE_RADIUS_17_FRAME_HIGHE_LIGHT = 5; /*描边色值>>PrimaryColor2*/

    public static final int ITING_DRAWABLE_STYLE_RADIUS_17_FRAME_LOW_LIGHT = 6; /*描边色值>>lightGray*/

    public static final int ITING_DRAWABLE_STYLE_RADIUS_18_FRAME_HIGHE_LIGHT = 7; /*描边色值>>PrimaryColor2*/

    public static final int ITING_DRAWABLE_STYLE_RADIUS_18_FRAME_LOW_LIGHT = 8; /*描边色值>>lightGray*/

    /**
     * Value 9 selects a left-to-right gradient from the theme primary color to its dark variant,
     * with 18dp corners.
     */
    public static final int ITING_DRAWABLE_STYLE_RADIUS_18_FILLING_GRADIENT = 9;//18dp圆角，渐变填充

    /**
     * Values 10 and 11 fill an 18dp rounded shape with the primary color or light gray, with no
     * stroke.
     */
    public static final int ITING_DRAWABLE_STYLE_RADIUS_18_FILLING_HIGHT_LIGHT = 10;/*High light*/

    public static final int ITING_DRAWABLE_STYLE_RADIUS_18_FILLING_LOW_LIGHT = 11; /*defaultcolor*/

    /**
     * Patch hook read by every PatchProxy.proxy call in this class; when the proxy reports
     * isSupported, the method returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * True only during a createDrawable call that asked for fixed colors. toPixels and the four
     * color getters read it, so outside createDrawable it is normally false and builders use theme
     * colors and the real density.
     */
    private static boolean useFixedColors = false;

    /**
     * Returns a new drawable for one of the style constants, or null for any other value. Passing
     * useFixedColorsTemp as true renders with hard-coded colors and an assumed density of 2,
     * independent of the current skin and application.
     */
    public static Drawable createDrawable(int iTingDrawableStyle, boolean useFixedColorsTemp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(iTingDrawableStyle), new Byte(useFixedColorsTemp ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17795, new Class[]{Integer.TYPE, Boolean.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else {
            // Must be set before the switch: the builders do not take the flag as a parameter but
            // read it through toPixels and the color getters.
            useFixedColors = useFixedColorsTemp;
            Drawable drawable = null;
            switch (iTingDrawableStyle) {
                case ITING_DRAWABLE_STYLE_RADIUS_12_FRAME_HIGHT_LIGHT:
                    drawable = createRadius12FrameDrawable(true);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_12_FRAME_LOW_LIGTH:
                    drawable = createRadius12FrameDrawable(false);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_4_FRAME_HIGHT_LIGHT:
                    drawable = createRadius4FrameDrawable(true);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_4_FRAME_LOW_LIGTH:
                    drawable = createRadius4FrameDrawable(false);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_17_FRAME_HIGHE_LIGHT:
                    drawable = createRadius17FrameDrawable(true);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_17_FRAME_LOW_LIGHT:
                    drawable = createRadius17FrameDrawable(false);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_18_FRAME_HIGHE_LIGHT:
                    drawable = createRadius18FrameDrawable(true);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_18_FRAME_LOW_LIGHT:
                    drawable = createRadius18FrameDrawable(false);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_18_FILLING_HIGHT_LIGHT:
                    drawable = createRadius18SolidDrawable(true);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_18_FILLING_LOW_LIGHT:
                    drawable = createRadius18SolidDrawable(false);
                    break;
                case ITING_DRAWABLE_STYLE_RADIUS_18_FILLING_GRADIENT:
                    drawable = createRadius18GradientDrawable();
                    break;
                default:
                    // An unknown style returns null; the flag is reset after every call.
                    break;
            }
            // Clearing it here keeps the public builders, which share the same getters, on theme
            // values when they are called directly.
            useFixedColors = false;
            return drawable;
        }
    }

    /**
     * 12Dp圆角描边Drawable
     */
    private static Drawable createRadius12FrameDrawable(boolean highLigth) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(highLigth ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17796, new Class[]{Boolean.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else if (highLigth) {
            // toPixels(0.3f) is 1px in fixed mode ((int)(0.3*2+0.5) = (int)1.1 = 1). The 12dp
            // radius is converted inside createFrameGradientDrawable, e.g. 24px in fixed mode
            // ((int)24.5).
            return createFrameGradientDrawable(toPixels(0.3f), 12f, getPrimaryColor2(), 204);
        } else {
            return createFrameGradientDrawable(toPixels(0.3f), 12f, getLightGrayColor(), 204);
        }
    }

    /**
     * 4Dp圆角描边Drawable
     */
    private static Drawable createRadius4FrameDrawable(boolean highLigth) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(highLigth ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17797, new Class[]{Boolean.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else if (highLigth) {
            // Same 0.3dp stroke and alpha 204 as the 12dp frame; only the radius differs: 4dp,
            // which is 8px in fixed mode ((int)8.5).
            return createFrameGradientDrawable(toPixels(0.3f), 4f, getPrimaryColor2(), 204);
        } else {
            return createFrameGradientDrawable(toPixels(0.3f), 4f, getLightGrayColor(), 204);
        }
    }

    /**
     * Frame for the two 17 styles, drawn with a 16.7dp radius rather than 17dp; in fixed mode that
     * is (int)(16.7*2+0.5) = (int)33.9 = 33px.
     */
    private static Drawable createRadius17FrameDrawable(boolean highLight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(highLight ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17798, new Class[]{Boolean.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else if (highLight) {
            return createFrameGradientDrawable(toPixels(0.3f), 16.7f, getPrimaryColor2(), 204);
        } else {
            return createFrameGradientDrawable(toPixels(0.3f), 16.7f, getLightGrayColor(), 204);
        }
    }

    /**
     * Frame for the 18 styles: an 18dp radius (36px in fixed mode) with the same 0.3dp stroke and
     * alpha 204 as the other frames.
     */
    private static Drawable createRadius18FrameDrawable(boolean highLight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(highLight ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17799, new Class[]{Boolean.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else if (highLight) {
            return createFrameGradientDrawable(toPixels(0.3f), 18f, getPrimaryColor2(), 204);
        } else {
            return createFrameGradientDrawable(toPixels(0.3f), 18f, getLightGrayColor(), 204);
        }
    }

    /**
     * Pill filled with a horizontal gradient from getStartColor to getEndColor, both read under
     * the current useFixedColors value, with 18dp corners.
     */
    private static Drawable createRadius18GradientDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17800, new Class[0], Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else {
            int[] colors = new int[2];
            colors[0] = getStartColor();
            colors[1] = getEndColor();
            // LEFT_RIGHT puts colors[0] at the left edge and colors[1] at the right edge.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(toPixels(18f));
            return gradientDrawable;
        }
    }

    /**
     * Filled 18dp pill without a stroke: primary color when highlighted, light gray otherwise.
     * Unlike the frames, no alpha is applied.
     */
    private static Drawable createRadius18SolidDrawable(boolean highLight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(highLight ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17801, new Class[]{Boolean.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else if (highLight) {
            return createGradientDrawable(18f, getPrimaryColor2());
        } else {
            return createGradientDrawable(18f, getLightGrayColor());
        }
    }

    /**
     * Rounded rectangle filled with solidColor. radiusDp goes through toPixels, so it follows the
     * fixed-density rule while useFixedColors is set.
     */
    public static GradientDrawable createGradientDrawable(float radiusDp, @ColorInt int solidColor) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(radiusDp), new Integer(solidColor)}, null, changeQuickRedirect, true, 17802, new Class[]{Float.TYPE, Integer.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(toPixels(radiusDp));
            gradientDrawable.setColor(solidColor);
            return gradientDrawable;
        }
    }

    /**
     * Outline-only rounded rectangle. strokeWidthDp is passed straight to setStroke as pixels, so
     * callers convert it first, as the frame builders do with toPixels(0.3f); radiusDp is
     * converted here.
     */
    public static GradientDrawable createFrameGradientDrawable(int strokeWidthDp, float radiusDp, @ColorInt int strokeColor, @IntRange(from = 0, to = 255) int strokeAlpha) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(strokeWidthDp), new Float(radiusDp), new Integer(strokeColor), new Integer(strokeAlpha)}, null, changeQuickRedirect, true, 17803, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        else {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(toPixels(radiusDp));
        // Color 0 is fully transparent, so only the stroke shows.
        gradientDrawable.setColor(0);
        gradientDrawable.setStroke(strokeWidthDp, strokeColor);
        // setAlpha scales the whole drawable; with a transparent fill it effectively fades just
        // the stroke, and 204 of 255 is 80% opacity.
        gradientDrawable.setAlpha(strokeAlpha);
        return gradientDrawable;
        }
    }

    /**
     * Converts dp to whole pixels. In fixed mode it assumes a density of 2 and rounds half up,
     * e.g. 18dp gives (int)36.5 = 36. Otherwise it uses the application's real density through
     * ViewUtil.dip2px, and it yields 0 when no application instance exists.
     */
    private static int toPixels(float dpValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(dpValue)}, null, changeQuickRedirect, true, 17804, new Class[]{Float.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (useFixedColors) {
            return (int) (dpValue * 2f + 0.5);
        } else {
            return ProtocolApplication.getInstance() != null ? ViewUtil.dip2px(ProtocolApplication.getInstance(), dpValue) : 0;
        }
    }

    /**
     * Highlight color: a hard-coded RGB value in fixed mode, otherwise the current theme's primary
     * color from Colorful's theme delegate.
     */
    private static int getPrimaryColor2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17805, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (useFixedColors) {
            return Color.rgb(255, 43, 102);
        } else {
            return com.telmerex.imusic.skinmanager.loader.Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
        }
    }

    /**
     * Low-light color: a mid gray in fixed mode, otherwise the v6_light_gray_color resource
     * resolved through SkinManager, so it follows the active skin.
     */
    private static int getLightGrayColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17806, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (useFixedColors) {
            return Color.rgb(153, 153, 153);
        } else {
            return SkinManager.getInstance().getColor(R.color.v6_light_gray_color);
        }
    }

    /**
     * Gradient start: it gives the same values as getPrimaryColor2 in both modes.
     */
    private static int getStartColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17808, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return !useFixedColors ? Colorful.getThemeDelegate().getPrimaryColor().getColorRes() : Color.rgb(255, 43, 102);
    }

    /**
     * Gradient end: the dark variant of the theme primary color, or a second hard-coded RGB value
     * in fixed mode.
     */
    private static int getEndColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17809, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return !useFixedColors ? Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes() : Color.rgb(255, 41, 104);
    }

    /**
     * Builds a ProgressBar progress drawable: a rounded track under a theme-colored bar wrapped in
     * a ClipDrawable. The bar is revealed from the left in proportion to the drawable level (0 to
     * 10000) that the ProgressBar sets. Any exception while building it yields null.
     */
    @SuppressWarnings("deprecation")
    public static Drawable createDIYHorizontalProgressBarDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17810, new Class[0], Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else {
            try {
                // Both gradient stops are the same primary color, so the bar is a solid fill. Its
                // 20dp radius goes through toPixels and so follows useFixedColors.
                GradientDrawable topGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), Colorful.getThemeDelegate().getPrimaryColor().getColorRes()});
                topGradientDrawable.setCornerRadius(toPixels(20f));
                topGradientDrawable.setShape(GradientDrawable.RECTANGLE);
                ClipDrawable topClipDrawable = new ClipDrawable(topGradientDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                // The track uses one fixed opaque ARGB value for both stops, independent of the
                // skin.
                GradientDrawable backGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xffe3e4e8, 0xffe3e4e8});
                backGradientDrawable.setCornerRadius(toPixels(20f));
                backGradientDrawable.setShape(GradientDrawable.RECTANGLE);
                Drawable[] drawables = new Drawable[2];
                drawables[0] = backGradientDrawable;
                drawables[1] = topClipDrawable;
                // Layer 0 is drawn first, so the track sits under the clipped bar.
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                // Tagging the layers with android.R.id.background and android.R.id.progress lets
                // ProgressBar find the layer whose level it updates.
                layerDrawable.setId(0, android.R.id.background);
                layerDrawable.setId(1, android.R.id.progress);
                return layerDrawable;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Filled oval in the given color; it is a circle only when the view's bounds are square.
     */
    public static Drawable createCircleDrawable(int color) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(color)}, null, changeQuickRedirect, true, 17811, new Class[]{Integer.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(color);
            return gradientDrawable;
        }
    }

    /**
     * Search-field background with 2dp corners converted by ViewUtil.dip2px directly, so
     * useFixedColors has no effect here. Night skin gets translucent black (alpha 26 of 255, about
     * 10%), other skins an opaque light gray.
     */
    public static Drawable createSearchBarBgDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17812, new Class[0], Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(ViewUtil.dip2px(ProtocolApplication.getInstance(), 2));
            if (SkinManager.getInstance().isNightNodeSkin()) {
                gradientDrawable.setColor(Color.argb(26, 0, 0, 0));
            } else {
                gradientDrawable.setColor(Color.rgb(245, 245, 245));
            }
            return gradientDrawable;
        }
    }

    /**
     * Outline-only oval: the stroke width is converted from dp with the application's density, and
     * no fill color is set.
     */
    public static Drawable createRingDrawable(int ringWidthDp, int ringColor) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(ringWidthDp), new Integer(ringColor)}, null, changeQuickRedirect, true, 17813, new Class[]{Integer.TYPE, Integer.TYPE}, Drawable.class);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setStroke(ViewUtil.dip2px(ProtocolApplication.getInstance(), ringWidthDp), ringColor);
            return gradientDrawable;
        }
    }

    /**
     * Four-argument overload that sets both a fill and a border. Unlike
     * createFrameGradientDrawable, it converts both cornerDp and strokeWidthDp here through
     * toPixels.
     */
    public static GradientDrawable createGradientDrawable(@ColorInt int color, float cornerDp, int strokeWidthDp, @ColorInt int strokeColor) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(color), new Float(cornerDp), new Integer(strokeWidthDp), new Integer(strokeColor)}, null, changeQuickRedirect, true, 17814, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(toPixels(cornerDp));
            gradientDrawable.setColor(color);
            gradientDrawable.setStroke(toPixels(strokeWidthDp),strokeColor);
            return gradientDrawable;
        }

    }
}
