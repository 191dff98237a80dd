/*
 * Lays out six entry cells in two rows of three, each inflated from one item layout and given an
 * equal share of its row's width. The cells are then filled, shown or hidden from a list of
 * MrlEntry values. initHolders runs once from the constructor and adds holders in display order.
 * setData and updateTheme later walk that same list by index, so a holder's index is its slot:
 * first row, then second row. A row with nothing to show becomes GONE, while unused cells in a
 * visible row become INVISIBLE so the other cells keep their width.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.iting.musiclib.viewholder.MrlEntryViewHolder;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MrlEntryController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Total cells built; slots with an index below rowSplitCount go to the first row and the rest
     * go to the second.
     */
    private final int itemCount = 6;
    private final int rowSplitCount = 3;

    private Context context;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private List<MrlEntry> entries = new ArrayList<MrlEntry>();
    private List<MrlEntryViewHolder> holders = new ArrayList<MrlEntryViewHolder>();

    public MrlEntryController(Context context, LinearLayout firstRow, LinearLayout secondRow) {
        this.context = context;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        initHolders();
    }

    private void initHolders() {
        // When PatchProxy reports a redirect for this method, the call goes through accessDispatch
        // instead and the loop below never runs.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14446, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14446, new Class[0], Void.TYPE);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            MrlEntryViewHolder holder = createHolder();
            // Width 0, MATCH_PARENT height and weight 1 give the three cells of a row equal
            // widths; the item view was inflated with no parent, so its own layout attributes do
            // not apply.
            holder.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1f));
            if (holder.getItemView() != null) {
                if (i < rowSplitCount) {
                    firstRow.addView(holder.getItemView());
                } else {
                    secondRow.addView(holder.getItemView());
                }

                // A holder whose view is null is skipped, so holders can end up with fewer than
                // itemCount entries.
                holders.add(holder);
            }
        }
    }

    public void setData(List<MrlEntry> entriesData) {
        if (PatchProxy.isSupport(new Object[]{entriesData}, this, changeQuickRedirect, false, 14447, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{entriesData}, this, changeQuickRedirect, false, 14447, new Class[]{List.class}, Void.TYPE);
            return;
        }
        entries.clear();
        if (entriesData != null && entriesData.size() > 0) {
            entries.addAll(entriesData);
        }

        // Example: 4 entries leave both rows visible; holders 0 to 3 show entries, while 4 and 5
        // turn INVISIBLE and keep their space in the second row.
        int count = entries.size();
        if (count == 0) {
            firstRow.setVisibility(View.GONE);
            secondRow.setVisibility(View.GONE);
        } else if (count > 0 && count <= rowSplitCount) {
            firstRow.setVisibility(View.VISIBLE);
            secondRow.setVisibility(View.GONE);
        } else {
            firstRow.setVisibility(View.VISIBLE);
            secondRow.setVisibility(View.VISIBLE);
        }

        int holderCount = holders.size();

        // Entries past the sixth are kept in entries but never shown.
        for (int i = 0; i < itemCount && i < holderCount; i++) {
            if (i < count) {
                holders.get(i).setVisibility(View.VISIBLE);
                holders.get(i).updateByItem(entriesData.get(i));
            } else {
                holders.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateTheme() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14448, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14448, new Class[0], Void.TYPE);
            return;
        }
        int holderCount = holders.size();
        for (int i = 0; i < holderCount; i++) {
            holders.get(i).updataTheme();
        }
    }

    private MrlEntryViewHolder createHolder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14449, new Class[0], MrlEntryViewHolder.class)) {
            return (MrlEntryViewHolder) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14449, new Class[0], MrlEntryViewHolder.class);
        }
        // Inflated with a null parent; initHolders sets the layout params itself before adding the
        // view to a row.
        View view = LayoutInflater.from(context).inflate(R.layout.mrl_entry_item, null);
        MrlEntryViewHolder holder = new MrlEntryViewHolder(context, view);
        return holder;
    }

}
