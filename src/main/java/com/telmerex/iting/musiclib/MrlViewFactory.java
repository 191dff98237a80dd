/*
 * Static helpers that inflate music-library item views and wrap each one in a view holder. Each
 * item gets LinearLayout params of width 0 and weight 1, so items in a row share its width
 * equally. The list builders walk a row-by-column grid and call the single-item creators. All but
 * the last column get a 12dp right margin. The builders attach the shared click listener and skip
 * null holders. Every method first asks PatchProxy whether a redirect exists for its numeric id;
 * if so, it returns the dispatched result and skips the local body.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.viewholder.MrlHotMVItemViewHolder;
import com.telmerex.iting.musiclib.viewholder.MrlRadioItemViewHolder;
import com.telmerex.iting.musiclib.viewholder.MrlRecommendSongItemViewHolder;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MrlViewFactory {

    /**
     * Shared by every PatchProxy check in this class; PatchProxy uses it together with each
     * method's id to decide whether to dispatch instead of running the local code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns null when context is null; otherwise returns a full-width, wrap-height horizontal
     * row meant to hold cardNum weighted items.
     */
    public static LinearLayout createHorizontalContainerLayout(Context context, int cardNum) {

        // The int argument is boxed because PatchProxy takes an Object array; the Class array
        // gives the parameter types and the last argument the return type for the same id.
        if (PatchProxy.isSupport(new Object[]{context, new Integer(cardNum)}, null, changeQuickRedirect, true, 14624, new Class[]{Context.class, Integer.TYPE}, LinearLayout.class)) {
            return (LinearLayout) PatchProxy.accessDispatch(new Object[]{context, new Integer(cardNum)}, null, changeQuickRedirect, true, 14624, new Class[]{Context.class, Integer.TYPE}, LinearLayout.class);
        } else {
            LinearLayout layout = null;

            if (context != null) {
                layout = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(params);

                layout.setOrientation(LinearLayout.HORIZONTAL);
                // The weight sum equals the card count, so cardNum children of weight 1 each take
                // 1/cardNum of the width; with cardNum 3, each gets a third.
                layout.setWeightSum(cardNum);
                // Items of different heights line up along the top edge and start from the left.
                layout.setGravity(Gravity.TOP | Gravity.LEFT);
            }

            return layout;
        }
    }


    /**
     * The inflated layout is always mrl_radio_item, and layoutResource is only handed to the
     * holder; weight is not a layout weight but the right margin in dp, while the layout weight
     * stays fixed at 1.
     */
    private static MrlRadioItemViewHolder createRadioItemViewHolder(Context context, int layoutResource, float weight) {

        if (PatchProxy.isSupport(new Object[]{context, new Integer(layoutResource), new Float(weight)}, null, changeQuickRedirect, true, 14625, new Class[]{Context.class, Integer.TYPE, Float.TYPE}, MrlRadioItemViewHolder.class)) {
            return (MrlRadioItemViewHolder) PatchProxy.accessDispatch(new Object[]{context, new Integer(layoutResource), new Float(weight)}, null, changeQuickRedirect, true, 14625, new Class[]{Context.class, Integer.TYPE, Float.TYPE}, MrlRadioItemViewHolder.class);
        } else {
            MrlRadioItemViewHolder itemViewHolder = null;
            if (context != null) {
                // Inflating with no parent means the XML root's layout params are not applied, so
                // params are set explicitly on the next lines.
                View view = LayoutInflater.from(context).inflate(R.layout.mrl_radio_item, null, false);
                // Width 0 with weight 1 lets the parent's weight sum divide the row evenly instead
                // of sizing by content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // 只有非最后一列才留右边距
                if (weight > 0) {
                    params.setMargins(0, 0, ViewUtil.dip2px(context, weight), 0);
                }
                view.setLayoutParams(params);
                itemViewHolder = new MrlRadioItemViewHolder(view, layoutResource);
            }

            return itemViewHolder;
        }
    }


    /**
     * Builds holders in row-major order, so the list size is row times column when context is
     * non-null; e.g. row 2, column 3 gives 6 holders, where columns 0 and 1 get the 12dp margin
     * and column 2 gets none. A null context, or a row or column of 0 or less, gives an empty
     * list.
     */
    public static List<MrlRadioItemViewHolder> createRadioItemViewHolderList(Context context, int layoutResource, int row, int column, MrlRadioItemViewHolder.OnClickListener onClickListener) {

        if (PatchProxy.isSupport(new Object[]{context, new Integer(layoutResource), new Integer(row), new Integer(column), onClickListener}, null, changeQuickRedirect, true, 14626, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, MrlRadioItemViewHolder.OnClickListener.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{context, new Integer(layoutResource), new Integer(row), new Integer(column), onClickListener}, null, changeQuickRedirect, true, 14626, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, MrlRadioItemViewHolder.OnClickListener.class}, List.class);
        } else {
            List<MrlRadioItemViewHolder> dataList = new ArrayList<>();
            // Gap in dp between neighbouring items in a row; it is passed as the margin argument,
            // not as a weight.
            float dip = 12;
            for (int r = 0; r < row; r++) {
                for (int c = 0; c < column; c++) {
                    MrlRadioItemViewHolder viewHolder;
                    // Only the last column index, column - 1, gets 0, so the rightmost item sits
                    // flush with the row's edge.
                    if (c < column - 1) {
                        viewHolder = createRadioItemViewHolder(context, layoutResource, dip);
                    } else {
                        viewHolder = createRadioItemViewHolder(context, layoutResource, 0);
                    }
                    // A holder is null only when context was null, and such slots are dropped
                    // rather than kept as nulls.
                    if (viewHolder != null) {
                        viewHolder.setOnClickListener(onClickListener);
                        dataList.add(viewHolder);
                    }
                }
            }

            return dataList;
        }
    }

    /**
     * 首刷歌曲
     */
    private static MrlRecommendSongItemViewHolder createRecommendSongItemViewHolder(Context context) {

        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 14627, new Class[]{Context.class}, MrlRecommendSongItemViewHolder.class)) {
            return (MrlRecommendSongItemViewHolder) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 14627, new Class[]{Context.class}, MrlRecommendSongItemViewHolder.class);
        } else {
            // Stays null for a null context, which the list builder then skips.
            MrlRecommendSongItemViewHolder itemViewHolder = null;
            if (context != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.mrl_music_item, null, false);
                // Full width with a fixed height of 56dp converted to pixels; if building the
                // params throws, the exception is printed and the view keeps whatever params it
                // already has.
                try {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 56));
                    view.setLayoutParams(params);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                itemViewHolder = new MrlRecommendSongItemViewHolder(view);
            }
            return itemViewHolder;
        }
    }


    /**
     * Creates countLimit holders with no column or margin logic; a countLimit of 0 or less, or a
     * null context, gives an empty list.
     */
    public static List<MrlRecommendSongItemViewHolder> createRecommendSongItemViewHolderList(Context context, int countLimit, MrlRecommendSongItemViewHolder.OnClickListener onClickListener) {

        if (PatchProxy.isSupport(new Object[]{context, new Integer(countLimit), onClickListener}, null, changeQuickRedirect, true, 14628, new Class[]{Context.class, Integer.TYPE, MrlRecommendSongItemViewHolder.OnClickListener.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{context, new Integer(countLimit), onClickListener}, null, changeQuickRedirect, true, 14628, new Class[]{Context.class, Integer.TYPE, MrlRecommendSongItemViewHolder.OnClickListener.class}, List.class);
        } else {
            List dataList = new ArrayList();

            for (int x = 0; x < countLimit; x++) {
                MrlRecommendSongItemViewHolder viewHolder = createRecommendSongItemViewHolder(context);
                if (viewHolder != null) {
                    dataList.add(viewHolder);
                    viewHolder.setOnClickListener(onClickListener);
                }
            }

            return dataList;
        }
    }


    //热门MV
    public static MrlHotMVItemViewHolder createHotMVItemViewHolder(Context context, float dip) {
        if (PatchProxy.isSupport(new Object[]{context, new Float(dip)}, null, changeQuickRedirect, true, 14629, new Class[]{Context.class, Float.TYPE}, MrlHotMVItemViewHolder.class)) {
            return (MrlHotMVItemViewHolder) PatchProxy.accessDispatch(new Object[]{context, new Float(dip)}, null, changeQuickRedirect, true, 14629, new Class[]{Context.class, Float.TYPE}, MrlHotMVItemViewHolder.class);
        } else {
            // Same construction as the radio item, but from mrl_hot_mv_item, with no layout
            // resource for the holder and dip used directly as the right margin.
            MrlHotMVItemViewHolder itemViewHolder = null;
            if (context != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.mrl_hot_mv_item, null, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // 只有非最后一列才留右边距
                if (dip > 0) {
                    params.setMargins(0, 0, ViewUtil.dip2px(context, dip), 0);
                }
                view.setLayoutParams(params);
                itemViewHolder = new MrlHotMVItemViewHolder(view);
            }

            return itemViewHolder;
        }
    }

    /**
     * Same grid walk as the radio list with the same 12dp gap; e.g. row 1, column 2 gives the
     * first holder a 12dp right margin and the second none.
     */
    public static List<MrlHotMVItemViewHolder> createHotMVItemHolderList(Context context, int row, int column, MrlHotMVItemViewHolder.OnClickListener onClickListener) {

        if (PatchProxy.isSupport(new Object[]{context, new Integer(row), new Integer(column), onClickListener}, null, changeQuickRedirect, true, 14630, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, MrlHotMVItemViewHolder.OnClickListener.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{context, new Integer(row), new Integer(column), onClickListener}, null, changeQuickRedirect, true, 14630, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, MrlHotMVItemViewHolder.OnClickListener.class}, List.class);
        } else {
            List<MrlHotMVItemViewHolder> dataList = new ArrayList<>();
            float dip = 12;
            for (int r = 0; r < row; r++) {
                for (int c = 0; c < column; c++) {
                    MrlHotMVItemViewHolder viewHolder;
                    if (c < column - 1) {
                        viewHolder = createHotMVItemViewHolder(context, dip);
                    } else {
                        viewHolder = createHotMVItemViewHolder(context, 0);
                    }
                    if (viewHolder != null) {
                        dataList.add(viewHolder);
                        viewHolder.setOnClickListener(onClickListener);
                    }
                }
            }
            return dataList;
        }
    }
}
