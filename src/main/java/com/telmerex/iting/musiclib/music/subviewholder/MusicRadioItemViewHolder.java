/*
 * Shows a radio tag as a grid cell on top of MusicBasePlayListItemViewHolder, hiding the subtitle
 * and play count and centering the title. bindData decides whether the tag is the special one for
 * the running app by comparing its tag_id with a fixed id. That flag switches between the extend
 * layout and the cover layer, and picks the player type returned by getDependPlayerType. So that
 * method only reflects a tag after bindData has run.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.net.imusic.element.TagClassily;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MusicRadioItemViewHolder extends MusicBasePlayListItemViewHolder<TagClassily> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RelativeLayout extendLayout;
    private ImageView extendIconImageView;
    private TextView dayTextView;
    private TextView monthTextView;
    private View layerBgView;
    private boolean isSpecialTag = false;

    public MusicRadioItemViewHolder(View view) throws NullPointerException {
        super(view);
        extendLayout = (RelativeLayout)view.findViewById(R.id.mrl_radio_item_extend_layout);
        extendIconImageView = (ImageView)view.findViewById(R.id.mrl_radio_item_extend_icon_iv);
        dayTextView = (TextView)view.findViewById(R.id.mrl_radio_item_extend_retangle_day_textview);
        monthTextView = (TextView)view.findViewById(R.id.mrl_radio_item_extend_retangle_month_textview);
        layerBgView = view.findViewById(R.id.mrl_radio_item_playlist_conver_layer_bg);
        // The day and month labels share the extend layout with other cells but are never shown
        // for radio tags.
        if(dayTextView != null) {
            dayTextView.setVisibility(View.GONE);
        }

        if(monthTextView != null) {
            monthTextView.setVisibility(View.GONE);
        }


        if(extendIconImageView != null) {
            extendIconImageView.setImageResource(R.drawable.ic_privatefm);
            // For the iTing app the extend icon gets a top-to-bottom gradient of one color rising
            // from alpha 0x4d to 0x80; otherwise a nearly transparent flat background is used.
            if (AppUtil.isITingApp(view.getContext())) {
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.argb(0x4d, 0xfc, 0x38, 0x62), Color.argb(0x80, 0xfc, 0x38, 0x62)});
                extendIconImageView.setBackgroundDrawable(drawable);
            } else {
                extendIconImageView.setBackgroundColor(Color.argb(3,126,206,244));
            }

            // The iMusic app tints the icon with the theme's primary color.
            // notifyPlayerStatusChanged repeats this so the tint can follow the theme later.
            if (AppUtil.isIMusicApp(extendIconImageView.getContext())) {
                extendIconImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }
    }

    @Override
    public void initStyle(TextView titleTextView, TextView subTitleTextView, TextView playTimesTextView) {
        if(PatchProxy.proxy(new Object[]{titleTextView, subTitleTextView, playTimesTextView}, this, changeQuickRedirect, false, 20744, new Class[]{TextView.class, TextView.class, TextView.class}, Void.TYPE).isSupported) return;
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setMaxLines(1);
        subTitleTextView.setVisibility(View.GONE);
        playTimesTextView.setVisibility(View.GONE);
    }

    @Override
    public void bindData(TagClassily tagClassily) {
        if(PatchProxy.proxy(new Object[]{tagClassily}, this, changeQuickRedirect, false, 20745, new Class[]{TagClassily.class}, Void.TYPE).isSupported) return;
        setTitle(tagClassily.tag_name);
        setImageUrl(tagClassily.pic_url);
        // Reset on every bind so a reused cell does not keep the flag from a previous tag.
        isSpecialTag = false;
        // The special tag id differs per app, so the check depends on which app is running.
        if(AppUtil.isITingApp(ImusicApplication.getInstence())) {
            if(TextUtils.equals("90023004", tagClassily.tag_id)) {
                isSpecialTag = true;
            }
        } else {
            if(TextUtils.equals("63915148", tagClassily.tag_id)) {
                isSpecialTag = true;
            }
        }
        // The special tag shows the extend overlay and hides the cover layer; every other tag does
        // the opposite.
        if(isSpecialTag) {
            if (extendLayout != null) {
                extendLayout.setVisibility(View.VISIBLE);
            }

            if(layerBgView != null) {
                layerBgView.setVisibility(View.GONE);
            }
        } else {
            if (extendLayout != null) {
                extendLayout.setVisibility(View.GONE);
            }

            if(layerBgView != null) {
                layerBgView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getDependPlayerType() {
        // Depends on isSpecialTag, so it reports the non-special code until bindData has run for a
        // special tag.
        if(isSpecialTag) {
            return 110;
        } else {
            return 130;
        }
    }

    @Override
    public int getPlayListType() {
        return 0;
    }

    @Override
    public long getPlayListId() {
        return 0;
    }

    @Override
    public String getRadioTagId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20746, new Class[]{}, String.class);
        if(result.isSupported) return (String)result.result;
        // Returns an empty string when no item is bound, otherwise the tag's id.
        return getItem() == null ? "" : getItem().tag_id;
    }

    @Override
    public void notifyPlayerStatusChanged() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20747, new Class[]{}, Void.TYPE).isSupported) return;
        super.notifyPlayerStatusChanged();
        // Reads extendIconImageView's context, so it needs the layout to contain that icon.
        if (AppUtil.isIMusicApp(extendIconImageView.getContext())) {
            extendIconImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            extendIconImageView.invalidate();
        }
    }
}
