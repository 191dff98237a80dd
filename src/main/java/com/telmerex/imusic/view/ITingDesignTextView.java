/*
 * Draws a text label whose size, height, text color and background come from one of seven preset
 * styles, read from layout attributes and reapplied when the highlight flag or the skin changes.
 * Each constructor calls initAttributes, which copies styleType, highLight and gradient out of the
 * XML and then runs updateTheme. setisHightLight and onThemeUpdate also end in updateTheme, so the
 * three fields are the only state and updateTheme must run after any of them changes. Colors come
 * from the theme delegate or skin manager at run time and straight from resources in the layout
 * editor.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.test.R;

public class ITingDesignTextView extends TextView implements ITingDesignViewSkinInterface {
    /**
     * Hot-patch hook shared by all instances; every method first offers its call to PatchProxy and
     * returns early when a patch reports it as supported, in which case the body below is skipped
     * entirely.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 0 selects no preset: updateTheme then leaves size, height, color and background as the base
     * TextView set them and only centers the text; values 1 to 7 are handled, anything else
     * behaves like 0.
     */
    private int styleType = 0;
    /**
     * Picks between the highlighted and dimmed color and background in styles 1 to 7; stays true
     * unless the XML or the setter changes it.
     */
    private boolean highLight = true;
    /**
     * Only style 6 reads this, and there it takes precedence over highLight when choosing the
     * background.
     */
    private boolean gradient = false;

    public ITingDesignTextView(Context context) {
        super(context);
        // With no attributes the field defaults stand, so styleType 0 applies and updateTheme only
        // centers the text.
        initAttributes(context, null, 0, 0);
    }

    public ITingDesignTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public ITingDesignTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public ITingDesignTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, 18791, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A view built in code passes null attrs, so the defaults above are kept.
        if (attrs != null) {
            // The default style attribute and resource are passed along, so a theme or style can
            // supply values the XML omits.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ITingDesignTextView, defStyleAttr, defStyleRes);
            styleType = a.getInteger(R.styleable.ITingDesignTextView_styleType, 0);
            highLight = a.getBoolean(R.styleable.ITingDesignTextView_isHightLight, true);
            gradient = a.getBoolean(R.styleable.ITingDesignTextView_isGradient, false);
            // The TypedArray is recycled right after the three reads and is not touched again.
            a.recycle();
        }
        // Runs whether or not attributes were given, so the preset is applied as part of
        // construction.
        updateTheme();
    }

    /**
     * Storing the flag alone has no visible effect; updateTheme reapplies the color and background
     * at once.
     */
    public void setisHightLight(boolean isHightLight) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHightLight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18792, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.highLight = isHightLight;
        updateTheme();
    }

    /**
     * Sizes are in dip, and heights are converted to pixels through ViewUtil.dip2px; for example
     * style 3 with highLight false gives 10.5dip text, a 20dip height, the color from
     * getLowLightTextColor and background drawable 4.
     */
    public void updateTheme() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18793, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (styleType) {
            case 1:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                setHeight(ViewUtil.dip2px(getContext(), 25));
                if (highLight) {
                    setTextColor(getHightLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(1, isInEditMode()));
                } else {
                    setTextColor(getLowLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(2, isInEditMode()));
                }
                break;
            case 2:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f);
                setHeight(ViewUtil.dip2px(getContext(), 24));
                if (highLight) {
                    setTextColor(getHightLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(1, isInEditMode()));
                } else {
                    setTextColor(getLowLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(2, isInEditMode()));
                }
                break;
            case 3:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
                setHeight(ViewUtil.dip2px(getContext(), 20));
                if (highLight) {
                    setTextColor(getHightLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(3, isInEditMode()));

                } else {
                    setTextColor(getLowLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(4, isInEditMode()));
                }
                break;
            case 4:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                setHeight(ViewUtil.dip2px(getContext(), 34));
                if (highLight) {
                    setTextColor(getHightLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(3, isInEditMode()));
                } else {
                    setTextColor(getLowLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(4, isInEditMode()));
                }
                break;
            case 5:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
                setHeight(ViewUtil.dip2px(getContext(), 36));
                if (highLight) {
                    setTextColor(getHightLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(5, isInEditMode()));
                } else {
                    setTextColor(getLowLightTextColor());
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(6, isInEditMode()));
                }
                break;
            // Styles 6 and 7 always use white text and only the background follows the flags; in
            // style 6 gradient wins even when highLight is false.
            case 6:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
                setTextColor(Color.WHITE);
                setHeight(ViewUtil.dip2px(getContext(), 36));
                if (gradient) {
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(9, isInEditMode()));
                } else if (highLight) {
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(10, isInEditMode()));
                } else {
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(11, isInEditMode()));
                }
                break;
            case 7:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f);
                setHeight(ViewUtil.dip2px(getContext(), 24));
                setTextColor(Color.WHITE);
                if (highLight) {
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(10, isInEditMode()));
                } else {
                    setBackgroundDrawable(ITingDrawableFactory.createDrawable(11, isInEditMode()));
                }
                break;
            default:
                break;
        }
        // Reached by every branch, including default, so an unknown styleType still ends with
        // centered text.
        setGravity(Gravity.CENTER);
    }

    /**
     * In the layout editor the color is read directly from resources; at run time it follows the
     * current theme's primary color.
     */
    private int getHightLightTextColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18794, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }

        if (isInEditMode()) {
            return getResources().getColor(R.color.iting_v2_red_text);
        }
        return Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
    }

    /**
     * Both branches name the same resource, but at run time it is fetched through SkinManager so
     * an active skin can supply its own value.
     */
    private int getLowLightTextColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18795, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }

        if (isInEditMode()) {
            return getResources().getColor(R.color.v6_light_gray_color);
        }
        return SkinManager.getInstance().getColor(R.color.v6_light_gray_color);
    }

    @Override
    public void onThemeUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18796, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        updateTheme();
    }
}
