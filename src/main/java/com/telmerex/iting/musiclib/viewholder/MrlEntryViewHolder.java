/*
 * Binds one entry of the music library home screen to a row made of a layout, a title and an icon.
 * A holder gets its views either by looking them up in an inflated view or by having them passed
 * in directly. updateByItem sets the title, picks the icon from the entry's type code and installs
 * a click listener for that type, then tints the icon through updataTheme. The remaining methods
 * forward visibility and layout params to the row layout and skip the call when the layout is
 * absent.
 */
package com.telmerex.iting.musiclib.viewholder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.iting.musiclib.OnMrlEntryClickListener;
import com.telmerex.iting.musiclib.model.MrlEntry;
import com.fenberen.common.R;

/**
 * 音乐库首页Entry viewholder
 */
public class MrlEntryViewHolder {
    private Context context;
    private LinearLayout itemLayout;
    private AppCompatImageView iconImageView;
    private TextView titleTextView;

    /**
     * Any of these lookups may return null, and every later method checks its view first, so a
     * layout missing one id still binds the others.
     */
    public MrlEntryViewHolder(Context context, View convertView) {
        this.context = context;
        this.itemLayout = (LinearLayout) convertView.findViewById(R.id.mrl_entry_item_layout);
        this.titleTextView = (TextView) convertView.findViewById(R.id.mrl_entry_item_title_tv);
        this.iconImageView = (AppCompatImageView) convertView.findViewById(R.id.mrl_entry_item_icon_iv);
    }

    public MrlEntryViewHolder(Context context, LinearLayout itemLayout, TextView titleTextView,
                              AppCompatImageView iconImageView) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.titleTextView = titleTextView;
        this.iconImageView = iconImageView;
    }

    public void setVisibility(int visibility) {
        if (itemLayout != null) {
            itemLayout.setVisibility(visibility);
        }
    }

    public void setLayoutParams(LinearLayout.LayoutParams params) {
        if (itemLayout != null && params != null) {
            itemLayout.setLayoutParams(params);
        }
    }

    public LinearLayout getItemView() {
        return itemLayout;
    }

    /**
     * The primary color is read from the theme delegate on each call, so calling this again after
     * a skin change re-tints the icon.
     */
    public void updataTheme() {
        if (this.iconImageView != null) {
            this.iconImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
    }

    public void updateByItem(MrlEntry item) {
        if (item != null) {
            if (this.titleTextView != null) {
                this.titleTextView.setText(item.name);
            }
            if (this.iconImageView != null) {
                // Codes outside 1 to 7 set no image, so a reused row keeps the icon it showed
                // before.
                switch (item.type) {
                    case 1:
                        this.iconImageView.setImageResource(R.drawable.mrl_entry_singer);
                        break;
                    case 2:
                        this.iconImageView.setImageResource(R.drawable.mrl_entry_rankinglist);
                        break;
                    case 7:
                        this.iconImageView.setImageResource(R.drawable.mrl_entry_diy);
                        break;
                    case 6:
                        this.iconImageView.setImageResource(R.drawable.mrl_entry_radio);
                        break;
                    case 3:
                        this.iconImageView.setImageResource(R.drawable.mrl_entry_cate);
                        break;
                    case 5:
                        this.iconImageView.setImageResource(R.drawable.mrl_entry_ximalaya);
                        break;
                    case 4:
                        this.iconImageView.setImageResource(R.drawable.mrl_entry_private_fm);
                        break;
                }
            }
            if (this.itemLayout != null) {
                // A new listener is built on every bind, so a click always carries the type of the
                // latest entry.
                this.itemLayout.setOnClickListener(new OnMrlEntryClickListener(context, item.type, 0, false));
            }

        }
        // This also runs when item is null, which re-tints the icon without touching the title or
        // the click handling.
        this.updataTheme();
    }

}
