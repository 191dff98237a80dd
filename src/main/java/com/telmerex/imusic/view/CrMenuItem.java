/*
 * Builds a menu entry from an inflated icon-and-text layout and turns raw touches into a highlight
 * plus a tap callback. Every public constructor runs initView through the private one before
 * setting the icon and text, because the setters use the child views found there. setClickEffect
 * installs a touch listener that paints the icon background with pressedColor on press, clears it
 * on release or cancel, and calls the DoClick stored by setOnClickListener only when the finger
 * lifts inside the item's bounds. setEnabled greys the text and icon. Most methods first let
 * PatchProxy answer in their place.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.util.BitmapUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 公共菜单
 */
public class CrMenuItem extends LinearLayout {
    /**
     * Patch hook shared by all instances; a method that passes it to PatchProxy skips its own body
     * whenever the returned result reports isSupported, and uses that result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last bitmap put into iconView, kept by both image setters.
     */
    private Bitmap iconBitmap;
    private ImageView iconView;
    private TextView textView;
    /**
     * Highlight painted behind the icon while a press is held; read once in initView.
     */
    private int pressedColor;
    /**
     * Kept for the resource fallback in setImageResource and the SDK check in setEnabled.
     */
    private Context context;
    /**
     * Receives taps; while null, a release inside the bounds only clears the highlight.
     */
    private DoClick clickListener;

    /**
     * All construction goes through here so the child views exist before any setter runs.
     */
    private CrMenuItem(Context context) {
        super(context);
        initView(context);
    }

    public CrMenuItem(Context context, Bitmap iconBitmap, CharSequence text) {
        this(context);
        setImageBitmap(iconBitmap);
        setText(text);
        setClickEffect(iconBitmap);
    }

    /**
     * The icon shown is sepIcon; iconBitmap is only handed to setClickEffect.
     */
    public CrMenuItem(Context context, Bitmap iconBitmap, Bitmap sepIcon, CharSequence text) {
        this(context);
        setImageBitmap(sepIcon);
        setText(text);
        setClickEffect(iconBitmap, sepIcon);
    }

    public CrMenuItem(Context context, int iconBitmapId, CharSequence text) {
        this(context);
        setImageResource(iconBitmapId);
        setText(text);
        setClickEffect(iconBitmapId);
    }

    /**
     * Same split as the bitmap form: sepIcon is displayed, and iconBitmapId goes only to
     * setClickEffect.
     */
    public CrMenuItem(Context context, int iconBitmapId, int sepIcon, CharSequence text) {
        this(context);
        setImageResource(sepIcon);
        setText(text);
        setClickEffect(iconBitmapId, sepIcon);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18713, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        this.context = context;
        // Inflating with this as the root attaches the layout's views directly under this
        // LinearLayout, which is what lets the findViewById lookups right after find them.
        LayoutInflater.from(context).inflate(R.layout.cr_menu_item, this);
        iconView = (ImageView) findViewById(R.id.cr_menu_icon);
        textView = (TextView) findViewById(R.id.cr_menu_text);

        pressedColor = getResources().getColor(R.color.v6_item_pressed_color);
    }

    public void setImageResource(int resid) {
        if (PatchProxy.proxy(new Object[]{new Integer(resid)}, this, changeQuickRedirect, false, 18714, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Loads through the skin manager first so the icon follows the active skin; the
            // drawable is flattened to a Bitmap to fit the iconBitmap field.
            iconBitmap = BitmapUtil.drawableToBitmap(SkinManager.getInstance().getDrawable(resid));
        } catch (Exception e) {
            // Any exception on the skin path falls back to decoding the same id from the app's own
            // resources, ignoring the skin.
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), resid);
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            // An OutOfMemoryError on the skin path gets the same plain-decode retry.
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), resid);
        }
        iconView.setImageBitmap(iconBitmap);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 18715, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        iconView.setImageBitmap(bitmap);
        iconBitmap = bitmap;
    }

    public void setText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 18716, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        textView.setText(text);
    }

    public void setText(int stringId) {
        if (PatchProxy.proxy(new Object[]{new Integer(stringId)}, this, changeQuickRedirect, false, 18717, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        textView.setText(stringId);
    }

    /**
     * The argument reaches TextView.setTextColor, so it is an ARGB color value, as setEnabled
     * passes, not a resource id.
     */
    public void setTextColor(int resid) {
        if (PatchProxy.proxy(new Object[]{new Integer(resid)}, this, changeQuickRedirect, false, 18718, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        textView.setTextColor(resid);
    }

    public void setClickEffect(final int bitmap, final int alphaBitmap) {
        if (PatchProxy.proxy(new Object[]{new Integer(bitmap), new Integer(alphaBitmap)}, this, changeQuickRedirect, false, 18719, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Replaces any touch listener set earlier, so only the last setClickEffect call counts.
        // The framework calls it only while the view is enabled, so setEnabled(false) also stops
        // taps.
        setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 18726, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // getAction is compared whole, so a second finger's pointer-down or pointer-up
                // matches no case and falls through to return false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iconView.setBackgroundColor(pressedColor);
                        // Returning true on down keeps the rest of this gesture coming to the
                        // listener; the view's own onTouchEvent does not see the down.
                        return true;
                    case MotionEvent.ACTION_UP:
                        iconView.setBackgroundColor(Color.TRANSPARENT);
                        //防止移出的时候点击事件依然执行
                        if (event.getX() <= getWidth() && event.getX() >= 0
                                && event.getY() <= getHeight()
                                && event.getY() >= 0) {
                            // Coordinates are relative to this view, so with width 200 and height
                            // 80 a release at (199, 40) fires the callback, while one at (210,
                            // 40), after dragging off the item, only clears the highlight.
                            if (clickListener != null) {
                                clickListener.onClick(CrMenuItem.this);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        // Cancel, for example when a parent takes over the gesture, clears the
                        // highlight with no click.
                        iconView.setBackgroundColor(Color.TRANSPARENT);
                        break;

                }
                // Move and other actions are reported unconsumed; the down was already claimed, so
                // later events still arrive.
                return false;
            }
        });
    }

    public void setClickEffect(final Bitmap bitmap, final Bitmap alphaBitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap, alphaBitmap}, this, changeQuickRedirect, false, 18720, new Class[]{Bitmap.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        // Installs the same listener as the int variant, replacing whichever was set before.
        setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 18727, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iconView.setBackgroundColor(pressedColor);
                        return true;
                    case MotionEvent.ACTION_UP:
                        iconView.setBackgroundColor(Color.TRANSPARENT);
                        //防止移出的时候点击事件依然执行
                        if (event.getX() <= getWidth() && event.getX() >= 0
                                && event.getY() <= getHeight()
                                && event.getY() >= 0) {
                            if (clickListener != null) {
                                clickListener.onClick(CrMenuItem.this);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        iconView.setBackgroundColor(Color.TRANSPARENT);
                        break;

                }
                return false;
            }
        });
    }

    public void setClickEffect(Bitmap bitmap) {
        if (!PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 18721, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
            // Delegates with nulls to the two-bitmap variant, and only when no patch took this
            // call.
            setClickEffect(null, null);
        }
    }

    public void setClickEffect(int iconId) {
        // Same delegation as the bitmap overload.
        if (!PatchProxy.proxy(new Object[]{new Integer(iconId)}, this, changeQuickRedirect, false, 18722, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            setClickEffect(null, null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18723, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!enabled) {
            // Disabled look: light grey text and, from API 11 where View.setAlpha exists, an icon
            // at 40% opacity.
            setTextColor(Color.parseColor("#c4c4c4"));
            if (context != null && PhoneUtil.getInstance(context).getPhoneSDK() >= Build.VERSION_CODES.HONEYCOMB) {
                iconView.setAlpha(0.4f);
            }
        } else {
            // Enabled look restores dark text and a fully opaque icon.
            setTextColor(Color.parseColor("#222222"));
            if (context != null && PhoneUtil.getInstance(context).getPhoneSDK() >= Build.VERSION_CODES.HONEYCOMB) {
                iconView.setAlpha(1.0f);
            }
        }
        // Calling super keeps the framework's enabled flag, which gates the touch listener, in
        // step with the look.
        super.setEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a patch hook; without a patch, touches take the normal route.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 18724, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which each pixel of bitmap is replaced by
     * color at that pixel's alpha, and transparent pixels stay transparent; bitmap must not be
     * null.
     */
    public static Bitmap getAlphaBitmap(Bitmap bitmap, int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, new Integer(color)}, null, changeQuickRedirect, true, 18725, new Class[]{Bitmap.class, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();

        paint.setColor(color);

        // extractAlpha yields an alpha-only bitmap, and drawing one with a Paint fills its shape
        // with the paint's color; a pixel at alpha 128 drawn with opaque red comes out red at
        // about half opacity.
        Bitmap extractBitmap = bitmap.extractAlpha();

        canvas.drawBitmap(extractBitmap, 0, 0, paint);
        return alphaBitmap;
    }

    /**
     * Overloads, not overrides, View.setOnClickListener; only a DoClick stored here is called by
     * the touch listener.
     */
    public void setOnClickListener(DoClick doClick) {
        this.clickListener = doClick;
    }

    /**
     * Tap callback; v is this CrMenuItem in both places it is called.
     */
    public interface DoClick {
        void onClick(View v);
    }
}
