/*
 * Binds a fixed set of six entry slots inside a container layout to a list of MrlEntry items. The
 * constructor resolves each slot's layout, title and icon views by id once and wraps them in
 * MrlEntryViewHolder objects in slot order; setData then fills slots in list order and hides the
 * unused ones, and updateTheme forwards a theme refresh to every holder.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.iting.musiclib.viewholder.MrlEntryViewHolder;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class MrlSuperposedEntryController {
	private List<MrlEntry> entries = new ArrayList<>();
	private List<MrlEntryViewHolder> viewHolders = new ArrayList<>();
	/**
	 * Upper bound on the slots setData fills, matching the six id sets in initViewHolders.
	 */
	private final int entryCount = 6;
	private Context context;
	private LinearLayout container;

	public MrlSuperposedEntryController(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
		initViewHolders();
	}

	private void initViewHolders() {
		int[] layoutConstainerIds = new int[]{R.id.mrl_superposed_entry_layout_first,
				R.id.mrl_superposed_entry_layout_second,
				R.id.mrl_superposed_entry_layout_thrid,
				R.id.mrl_superposed_entry_layout_fourth,
				R.id.mrl_superposed_entry_layout_fifth,
				R.id.mrl_superposed_entry_layout_sixth};
		int[] titleIds = new int[]{R.id.mrl_superposed_entry_title_tv_first,
				R.id.mrl_superposed_entry_title_tv_second,
				R.id.mrl_superposed_entry_title_tv_thrid,
				R.id.mrl_superposed_entry_title_tv_fourth,
				R.id.mrl_superposed_entry_title_tv_fifth,
				R.id.mrl_superposed_entry_title_tv_sixth};
		int[] iconIds = new int[]{R.id.mrl_superposed_entry_icon_iv_first,
				R.id.mrl_superposed_entry_icon_iv_second,
				R.id.mrl_superposed_entry_icon_iv_thrid,
				R.id.mrl_superposed_entry_icon_iv_fourth,
				R.id.mrl_superposed_entry_icon_iv_fifth,
				R.id.mrl_superposed_entry_icon_iv_sixth};
		MrlEntryViewHolder holder;
		// Stops at the shortest id array, so the holder count equals the number of complete id
		// triples, six here.
		for (int i = 0; i < layoutConstainerIds.length && i < titleIds.length && i < iconIds.length; i++) {
			int layoutConstainerId = layoutConstainerIds[i];
			int titleId = titleIds[i];
			int iconId = iconIds[i];
			// Views are searched only inside container; an id not found yields null, which is
			// passed into the holder unchanged.
			LinearLayout containerView = (LinearLayout) container.findViewById(layoutConstainerId);
			TextView titleView = (TextView) container.findViewById(titleId);
			AppCompatImageView iconView = (AppCompatImageView) container.findViewById(iconId);
			holder = new MrlEntryViewHolder(context, containerView, titleView, iconView);

			viewHolders.add(holder);
		}
	}

	/**
	 * Replaces entries wholesale; null or empty input hides every slot.
	 */
	public void setData(List<MrlEntry> list) {
		entries.clear();
		if (list != null && list.size() > 0) {
			entries.addAll(list);
		}
		int dataCount = entries.size();
		int viewCount = viewHolders.size();
        // Bounded by both the slot limit and the holders created, so list items past the sixth are
        // never shown.
        for (int i = 0; i < entryCount && i < viewCount; i++) {
			if (i < dataCount) {
				viewHolders.get(i).setVisibility(View.VISIBLE);
				// Reads from the list argument, which holds the same items in the same order as
				// entries.
				viewHolders.get(i).updateByItem(list.get(i));
			} else {
				// INVISIBLE keeps the empty slot's space, so the filled entries stay in their
				// positions.
				viewHolders.get(i).setVisibility(View.INVISIBLE);
			}
		}

	}
	public void updateTheme(){
		int viewCount = viewHolders.size();
		for (int i = 0; i < viewCount ; i++) {
			viewHolders.get(i).updataTheme();
		}
	}
}
