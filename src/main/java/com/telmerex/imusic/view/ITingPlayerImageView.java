/*
 * Image view that takes the same attribute set and skin callback as the text view but, on each
 * theme update, only sets one fixed background from ITingDrawableFactory. Every constructor routes
 * through initAttributes, which stores styleType, highLight and gradient from the XML and then
 * calls updateTheme. setisHightLight and onThemeUpdate call updateTheme again, and the background
 * it picks does not depend on the stored fields.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.test.R;

public class ITingPlayerImageView extends ImageView implements ITingDesignViewSkinInterface {
    /**
     * Hot-patch hook; each method returns early when PatchProxy reports a patch as supported for
     * it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private int styleType = 0;
    private boolean highLight = true;
    private boolean gradient = false;

    public ITingPlayerImageView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public ITingPlayerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public ITingPlayerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public ITingPlayerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, 18797, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (attrs != null) {
            // The attributes are declared under the ITingDesignTextView styleable, so the same XML
            // keys are accepted on this view.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ITingDesignTextView, defStyleAttr, defStyleRes);
            styleType = a.getInteger(R.styleable.ITingDesignTextView_styleType, 0);
            highLight = a.getBoolean(R.styleable.ITingDesignTextView_isHightLight, true);
            gradient = a.getBoolean(R.styleable.ITingDesignTextView_isGradient, false);
            a.recycle();
        }
        // Runs even when attrs is null, so the background is set during construction.
        updateTheme();
    }

    /**
     * Stores the flag and reapplies the background through updateTheme.
     */
    public void setisHightLight(boolean isHightLight) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHightLight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18798, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.highLight = isHightLight;
        updateTheme();
    }

    public void updateTheme() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18799, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new drawable is built on each call, with isInEditMode passed to the factory as the
        // text view does.
        setBackgroundDrawable(ITingDrawableFactory.createDrawable(2, isInEditMode()));
    }

    /**
     * Theme primary color at run time, resource color in the layout editor.
     */
    private int getHightLightTextColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18800, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }

        if (isInEditMode()) {
            return getResources().getColor(R.color.iting_v2_red_text);
        }
        return Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
    }

    @Override
    public void onThemeUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18801, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        updateTheme();
    }
}
