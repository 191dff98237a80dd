/*
 * Static view animation helpers: crossfadeView fades one view in and another out, and falls back
 * to instant visibility changes on older platform versions, while startAnimation and stopAnimation
 * run and halt a frame animation shown in an ImageView. Each method and each anonymous listener
 * callback checks PatchProxy first and skips its own body when a redirect is dispatched.
 */
package com.telmerex.imusic.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AnimationUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The class has only static members, so no instance is ever created.
     */
    private AnimationUtil() {
    }

    /**
     * Either view may be null, in which case only the other one is changed.
     */
    public static void crossfadeView(final View show, final View hide) {
        if (PatchProxy.isSupport(new Object[]{show, hide}, null, changeQuickRedirect, true, 17895, new Class[]{View.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{show, hide}, null, changeQuickRedirect, true, 17895, new Class[]{View.class, View.class}, Void.TYPE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (hide != null) {
                // The hidden view fades out over 200 ms and only then becomes GONE, so it keeps
                // its place in the layout while it fades.
                hide.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onAnimationEnd(Animator animation) {
                        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 17897, new Class[]{Animator.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 17897, new Class[]{Animator.class}, Void.TYPE);
                            return;
                        }
                        hide.setVisibility(View.GONE);
                    }
                });
            }
            if (show != null) {
                // Alpha is zeroed before the view becomes visible, so it does not show at full
                // opacity for a frame before fading in over 300 ms.
                show.setAlpha(0.0f);
                show.setVisibility(View.VISIBLE);
                show.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onAnimationEnd(Animator animation) {
                        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 17898, new Class[]{Animator.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 17898, new Class[]{Animator.class}, Void.TYPE);
                            return;
                        }
                        show.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            // Without the animator API, both views switch at once.
            if (hide != null) {
                hide.setVisibility(View.GONE);
            }
            if (show != null) {
                show.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void startAnimation(ImageView img, AnimationDrawable animation) {
        if (PatchProxy.isSupport(new Object[]{img, animation}, null, changeQuickRedirect, true, 17893, new Class[]{ImageView.class, AnimationDrawable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{img, animation}, null, changeQuickRedirect, true, 17893, new Class[]{ImageView.class, AnimationDrawable.class}, Void.TYPE);
        } else if (img != null && animation != null) {
            // The drawable is set at once, but starting it waits for the next pre-draw, when the
            // ImageView is about to draw it.
            img.setImageDrawable(animation);
            final AnimationDrawable ad = animation;
            final ImageView iv = img;
            iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onPreDraw() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17896, new Class[0], Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17896, new Class[0], Boolean.TYPE)).booleanValue();
                    }
                    ad.start();
                    // Removing itself makes the listener run only once; returning false cancels
                    // the current draw pass.
                    iv.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    public static void stopAnimation(ImageView img) {
        AnimationDrawable d;
        // Only a running AnimationDrawable is stopped; a null view, any other drawable or a
        // stopped animation is left alone, and the drawable stays set on the view.
        if (!PatchProxy.proxy(new Object[]{img}, null, changeQuickRedirect, true, 17894, new Class[]{ImageView.class}, Void.TYPE).isSupported && img != null) {
            Drawable drawable = img.getDrawable();
            if ((drawable instanceof AnimationDrawable) && (d = (AnimationDrawable) drawable) != null && d.isRunning()) {
                d.stop();
            }
        }
    }
}
