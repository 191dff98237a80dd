/*
 * Drives a list header through three display states: a zero-height container that callers grow
 * with setVisiableHeight, holding an arrow, a hint text and a progress bar that setState swaps
 * between normal, ready and refreshing. setState picks the arrow animation by comparing the
 * requested state with the stored one, and only then overwrites it. The arrow flips with two 180
 * ms rotations that keep their end pose after finishing. updateTheme and changFooterViewToNight
 * recolour the same child views that init binds.
 */
package com.telmerex.imusic.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.IMLoadingProgressBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class QLXListViewHeader extends LinearLayout {
    /**
     * Shared by all instances; each method passes it to PatchProxy and returns early when the
     * proxy reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String tag = QLXListViewHeader.class.getSimpleName();
    private LinearLayout container;

    /**
     * Values for setState; any other value still toggles arrow and spinner visibility but matches
     * no case in its switch.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    /**
     * Last applied state; setState reads it to choose the arrow animation before replacing it.
     */
    private int state = STATE_NORMAL;

    private ImageView arrowImage;
    private IMLoadingProgressBar progressBar;
    private TextView hintText;

    /**
     * Length in milliseconds of each arrow flip.
     */
    private final int rotateDuration = 180;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /**
     * Bound only so changFooterViewToNight can give it a black background.
     */
    private View contentView;

    public QLXListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public QLXListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 19388, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // A height of 0 makes the header start collapsed until setVisiableHeight grows it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Inflated with a null parent, so the layout root's own size attributes are dropped and
        // the MATCH_PARENT by 0 params passed to addView size it instead.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ql_xlistview_header, null);
        addView(container, lp);
        this.setGravity(Gravity.BOTTOM);
        // These lookups search descendants, so they find the views only because the inflated
        // container was added just above.
        contentView = findViewById(R.id.xlistview_header_content);
        arrowImage = (ImageView)findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView)findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (IMLoadingProgressBar) findViewById(R.id.xlistview_header_progressbar);
        arrowImage.setColorFilter(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        // Rotates about the arrow's centre from 0 to -180 degrees; fill-after holds the flipped
        // pose once the animation ends.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int state){
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 19389, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Equal states return here, so repeated calls during a drag do not restart the arrow
        // animation.
        if (state == this.state) return;

        // Refreshing hides the arrow and drops its held rotation while showing the spinner; every
        // other state does the reverse.
        if (state == STATE_REFRESHING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch(state) {
            case STATE_NORMAL:
                hintText.setVisibility(View.VISIBLE);
                // READY then NORMAL plays the flip back down; REFRESHING then NORMAL just drops
                // any held rotation, so the arrow shows unrotated.
                if (this.state == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.ql_xlistview_header_hint_normal);
                break;
            case STATE_READY:
                hintText.setVisibility(View.VISIBLE);
                // Equal states already returned above, so this runs on each entry to READY;
                // clearing first stops a running down-flip before the up-flip starts.
                if (this.state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.ql_xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                // Hint visibility is left as it was; only the text changes.
                hintText.setText(R.string.ql_xlistview_header_hint_loading);
                break;
            default:
        }

        // Stored last because the switch above compares against the previous state.
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 19390, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Negative heights clamp to 0, so -15 becomes 0.
        if (height < 0)
            height = 0;
        // Edits the container's existing params, the ones given to addView in init, and reapplies
        // them to trigger a new layout.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19391, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Reads the laid-out height, so right after setVisiableHeight this can still return the
        // old value until the next layout pass.
        return container.getHeight();
    }

    public void updateTheme() {
        // Also skipped while the arrow is not yet bound.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19392, new Class[0], Void.TYPE).isSupported || arrowImage == null) {
            return;
        }
        arrowImage.setColorFilter(SkinManager.getInstance().getColor(R.color.v6_deep_color));
    }

    public void changFooterViewToNight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19393, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Black background with white arrow tint and text, plus the progress bar's own night look;
        // updateTheme restores only the arrow tint.
        contentView.setBackgroundResource(R.color.black);
        arrowImage.setColorFilter(getResources().getColor(R.color.white));
        hintText.setTextColor(getResources().getColor(R.color.white));
        progressBar.updateThemeNight();
    }
}
