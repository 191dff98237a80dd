package com.telmerex.imusic.controller.songForm;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows come in sections: each section is a header row (view type -2)
 * followed by its items (view type -1 unless a subclass says otherwise). Positions in the adapter
 * are "absolute"; an item's position inside its section is "relative".
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Lets the headers of a grid span the whole row.
     */
    public void setLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSectionIndexAndRelativePosition(position)[1] == -1 ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Returns {section, relative position} of an absolute position; the relative position of a
     * header is -1. A position past the end gives {-1, -1}.
     */
    public int[] getSectionIndexAndRelativePosition(int absolutePosition) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getItemCount(section);
            if (absolutePosition >= start && absolutePosition < end) {
                return new int[]{section, absolutePosition - start - 1};
            }
            start = end;
        }
        return new int[]{-1, -1};
    }

    /**
     * Returns the absolute position of the section's header, or -1 for an unknown section.
     */
    public int getItemPositionBySection(Integer section) {
        if (section == null || section < 0 || section >= getSectionCount()) {
            return -1;
        }
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += 1 + getItemCount(i);
        }
        return position;
    }

    public void notifyItemChanged(int section, int relativePosition) {
        int position = getItemPositionBySection(section);
        if (position >= 0) {
            notifyItemChanged(position + 1 + relativePosition);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] sectionAndRelative = getSectionIndexAndRelativePosition(position);
        if (sectionAndRelative[1] == -1) {
            return VIEW_TYPE_HEADER;
        }
        return getItemViewType(sectionAndRelative[0], sectionAndRelative[1], position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] sectionAndRelative = getSectionIndexAndRelativePosition(position);
        if (sectionAndRelative[1] == -1) {
            onBindHeaderViewHolder(holder, sectionAndRelative[0]);
        } else {
            onBindViewHolder(holder, sectionAndRelative[0], sectionAndRelative[1], position);
        }
    }
}
