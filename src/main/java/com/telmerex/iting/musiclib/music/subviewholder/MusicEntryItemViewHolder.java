/*
 * Binds one MrlEntry shortcut into a container, icon view and label that the caller supplies. The
 * entry type picks the icon, using the smaller drawable in compact mode, and each bind attaches a
 * click listener built from the entry type, position and compact flag. A null entry hides the
 * container with GONE, so it takes no space in the layout.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.iting.musiclib.OnMrlEntryClickListener;
import com.telmerex.iting.musiclib.model.MrlEntry;
import com.fenberen.common.R;

public class MusicEntryItemViewHolder {

    AppCompatImageView iconView;
    TextView nameText;
    LinearLayout container;
    boolean compact;

    /**
     * Defaults to the regular-size icons, not the compact ones.
     */
    public MusicEntryItemViewHolder(LinearLayout container, AppCompatImageView iconView, TextView nameText) {
        this(container, iconView, nameText, false);
    }

    public MusicEntryItemViewHolder(LinearLayout container, AppCompatImageView iconView, TextView nameText, boolean compact) {
        this.iconView = iconView;
        this.nameText = nameText;
        this.container = container;
        this.compact = compact;
    }

    public void bindData(MrlEntry entry, int pos) {
        if (entry != null) {
            // Types 1 to 7 each map to a regular and a small drawable. Any other type leaves
            // whatever icon the view already showed, such as one from an earlier binding.
            switch (entry.type) {
                case 1:
                    if (compact) {
                        iconView.setImageResource(R.drawable.mrl_entry_singer_small);
                    } else {
                        iconView.setImageResource(R.drawable.mrl_entry_singer);
                    }
                    break;
                case 2:
                    if (compact) {
                        iconView.setImageResource(R.drawable.mrl_entry_rankinglist_small);
                    } else {
                        iconView.setImageResource(R.drawable.mrl_entry_rankinglist);
                    }
                    break;
                case 3:
                    if (compact) {
                        iconView.setImageResource(R.drawable.mrl_entry_cate_small);
                    } else {
                        iconView.setImageResource(R.drawable.mrl_entry_cate);
                    }
                    break;
                case 4:
                    if (compact) {
                        iconView.setImageResource(R.drawable.mrl_entry_video_small);
                    } else {
                        iconView.setImageResource(R.drawable.mrl_entry_video);
                    }
                    break;
                case 5:
                    if (compact) {
                        iconView.setImageResource(R.drawable.mrl_entry_diy_small);
                    } else {
                        iconView.setImageResource(R.drawable.mrl_entry_diy);
                    }
                    break;
                case 6:
                    if (compact) {
                        iconView.setImageResource(R.drawable.mrl_entry_private_fm_small);
                    } else {
                        iconView.setImageResource(R.drawable.mrl_entry_private_fm);
                    }
                    break;
                case 7:
                    if (compact) {
                        iconView.setImageResource(R.drawable.mrl_entry_sound_small);
                    } else {
                        iconView.setImageResource(R.drawable.mrl_entry_sound);
                    }
                    break;
            }
            nameText.setText(entry.name);
            container.setVisibility(View.VISIBLE);
            // Each bind replaces the previous listener, so a click carries the latest type and
            // position; for example, a compact entry of type 3 at position 2 passes 3, 2 and true.
            container.setOnClickListener(new OnMrlEntryClickListener(container.getContext(), entry.type, pos, compact));
        } else {
            // The name text and the click listener from any earlier binding stay in place; only
            // the visibility changes.
            container.setVisibility(View.GONE);
        }
    }


}
