package com.telmerex.imusic.skinmanager.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.view.ITingDesignViewSkinInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inflater factory of a skinned activity: views are created by the activity's AppCompat delegate
 * (so AppCompat widgets are still used), and the views that repaint themselves on a skin change
 * are remembered so that applySkin() can tell them; so are the text views, whose theme colours
 * applySkin() turns to the new theme's (the night skin's light texts).
 */
public class SkinAppcompatInflaterFactory implements LayoutInflaterFactory {
    private final AppCompatActivity activity;
    private final List<WeakReference<ITingDesignViewSkinInterface>> skinViews = new ArrayList<>();
    private final List<WeakReference<TextView>> textViews = new ArrayList<>();

    public SkinAppcompatInflaterFactory(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = activity.getDelegate().createView(parent, name, context, attrs);
        if (view == null && name.indexOf('.') > 0) {
            try {
                view = LayoutInflater.from(context).createView(name, null, attrs);
            } catch (Exception e) {
                view = null;
            }
        }
        if (view instanceof ITingDesignViewSkinInterface) {
            skinViews.add(new WeakReference<>((ITingDesignViewSkinInterface) view));
        }
        if (view instanceof TextView) {
            textViews.add(new WeakReference<>((TextView) view));
        }
        return view;
    }

    /** The text views still in the old theme's text colour (oldColor) take the theme's current one. */
    public void applySkin(int oldColor) {
        ColorStateList colors = new TextView(activity).getTextColors();
        Iterator<WeakReference<TextView>> texts = textViews.iterator();
        while (texts.hasNext()) {
            TextView view = texts.next().get();
            if (view == null) {
                texts.remove();
            } else if (view.getTextColors().getDefaultColor() == oldColor) {
                view.setTextColor(colors);
            }
        }
        applySkin();
    }

    public void applySkin() {
        Iterator<WeakReference<ITingDesignViewSkinInterface>> it = skinViews.iterator();
        while (it.hasNext()) {
            ITingDesignViewSkinInterface view = it.next().get();
            if (view == null) {
                it.remove();
            } else {
                view.onThemeUpdate();
            }
        }
    }
}
