/*
 * Base for sections that show a fixed set of item slots. Subclasses register slots with
 * addItemViewHolder during initView. binItemsData then fills the slots in registration order, and
 * notifyItemChanged asks each slot to refresh its player status.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.view.View;

import com.telmerex.iting.musiclib.music.subviewholder.MusicBasePlayListItemViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class MusicBasePlayListViewHolder<T> extends MusicBaseViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created on the first addItemViewHolder call. If no slot was ever added it stays null, and
     * binding and notifying then do nothing.
     */
    private List<MusicBasePlayListItemViewHolder<T>> itemViewHolders;

    public MusicBasePlayListViewHolder(View view){
        super(view);
    }

    /**
     * 添加独立item
     * @param itemViewHolder
     */
    public void addItemViewHolder(MusicBasePlayListItemViewHolder<T> itemViewHolder, MusicBasePlayListItemViewHolder.OnClickListener onClickListener){
        if (PatchProxy.proxy(new Object[]{itemViewHolder, onClickListener}, this, changeQuickRedirect, false, 20766, new Class[]{MusicBasePlayListItemViewHolder.class, MusicBasePlayListItemViewHolder.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if(itemViewHolders == null) itemViewHolders = new ArrayList<MusicBasePlayListItemViewHolder<T>>();
        // A null slot is dropped without error, so the slots after it move down one index.
        if(itemViewHolder != null) {
            itemViewHolder.setOnClickListener(onClickListener);
            itemViewHolders.add(itemViewHolder);
        }
    }

    public void binItemsData(List<T> datas){
        if (PatchProxy.proxy(new Object[]{datas}, this, changeQuickRedirect, false, 20767, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        int size = datas == null ? 0 : datas.size();
        if(itemViewHolders != null){
            for (int i = 0; i < itemViewHolders.size(); i++) {
                // Data beyond the slot count is ignored, and surplus slots get position 0 with
                // null. For example, 6 slots and 4 items leave slots 4 and 5 cleared.
                if(i < size) {
                    itemViewHolders.get(i).bindData(i, datas.get(i));
                } else {
                    itemViewHolders.get(i).bindData(0, null);//补位
                }
            }
        }

    }

    @Override
    public void notifyItemChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20768, new Class[0], Void.TYPE).isSupported)
            return;
        if(itemViewHolders != null){
            for (int i = 0; i < itemViewHolders.size(); i++) {
                itemViewHolders.get(i).notifyPlayerStatusChanged();
            }
        }
    }
}
