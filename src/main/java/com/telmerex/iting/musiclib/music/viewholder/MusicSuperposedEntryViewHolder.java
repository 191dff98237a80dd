/*
 * Fills six fixed entry slots, already laid out inside a LinearLayout, from a list of entries. The
 * constructor looks up each slot's layout, icon and title views once and wraps them in a
 * MusicEntryItemViewHolder. bindData replaces the stored entries and hands entry i to slot i.
 * Slots with no matching entry are cleared by binding null.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.iting.musiclib.music.subviewholder.MusicEntryItemViewHolder;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicSuperposedEntryViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private List<MusicEntryItemViewHolder> entryHolders;
    private List<MrlEntry> entries;
    private LinearLayout container;
    private final int maxEntryCount = 6;

    public MusicSuperposedEntryViewHolder(Context context, LinearLayout container) {
        this.entries = new ArrayList();
        this.entryHolders = new ArrayList();
        this.context = context;
        this.container = container;
        initEntryViews();
    }

    private void initEntryViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20854, new Class[0], Void.TYPE).isSupported) {
            int[] layoutIds = {R.id.mrl_superposed_entry_layout_first, R.id.mrl_superposed_entry_layout_second, R.id.mrl_superposed_entry_layout_thrid, R.id.mrl_superposed_entry_layout_fourth, R.id.mrl_superposed_entry_layout_fifth, R.id.mrl_superposed_entry_layout_sixth};
            int[] textViewIds = {R.id.mrl_superposed_entry_title_tv_first, R.id.mrl_superposed_entry_title_tv_second, R.id.mrl_superposed_entry_title_tv_thrid, R.id.mrl_superposed_entry_title_tv_fourth, R.id.mrl_superposed_entry_title_tv_fifth, R.id.mrl_superposed_entry_title_tv_sixth};
            int[] imageViewIds = {R.id.mrl_superposed_entry_icon_iv_first, R.id.mrl_superposed_entry_icon_iv_second, R.id.mrl_superposed_entry_icon_iv_thrid, R.id.mrl_superposed_entry_icon_iv_fourth, R.id.mrl_superposed_entry_icon_iv_fifth, R.id.mrl_superposed_entry_icon_iv_sixth};
            // The loop stops at the shortest of the three id arrays, so each slot gets the layout,
            // icon and title at the same index.
            for (int i = 0; i < layoutIds.length && i < textViewIds.length && i < imageViewIds.length; i++) {
                LinearLayout linearLayout = (LinearLayout) this.container.findViewById(layoutIds[i]);
                MusicEntryItemViewHolder entryItemViewHolder = new MusicEntryItemViewHolder(linearLayout, (AppCompatImageView) this.container.findViewById(imageViewIds[i]), (TextView) this.container.findViewById(textViewIds[i]), true);
                this.entryHolders.add(entryItemViewHolder);
            }
        }
    }

    public void bindData(List<MrlEntry> newEntries) {
        if (!PatchProxy.proxy(new Object[]{newEntries}, this, changeQuickRedirect, false, 20855, new Class[]{List.class}, Void.TYPE).isSupported) {
            // The previous entries are always cleared, so a null or empty list clears every slot.
            this.entries.clear();
            if (newEntries != null && newEntries.size() > 0) {
                this.entries.addAll(newEntries);
            }
            int entrySize = this.entries.size();
            int holderSize = this.entryHolders.size();
            // At most six entries are shown, and any beyond the holder count are ignored. Example:
            // with 4 entries, slots 0 to 3 are bound and slots 4 and 5 get null with index 0.
            for (int i = 0; i < 6 && i < holderSize; i++) {
                if (i < entrySize) {
                    this.entryHolders.get(i).bindData(this.entries.get(i), i);
                } else {
                    this.entryHolders.get(i).bindData(null, 0);
                }
            }
        }
    }
}
