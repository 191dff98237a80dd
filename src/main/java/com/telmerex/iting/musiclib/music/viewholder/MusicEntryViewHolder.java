/*
 * Shows a row of shortcut entries, four in general and a fifth only in the iMusic app, each bound
 * through a MusicEntryItemViewHolder. initView collects the entry views once and sets side padding
 * from the screen width. bindData then gives each holder its entry from a MusicEntryBean, or
 * clears the holder when there is no entry for it.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicEntryBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicEntryItemViewHolder;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicEntryViewHolder extends MusicBaseViewHolder {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created and filled only in initView, so bindData depends on initView having run first.
     */
    private List<MusicEntryItemViewHolder> itemViewHolders;

    public MusicEntryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20816, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The null check stops a second initView call from adding duplicate holders, while the
            // padding is still recomputed on every call.
            if (itemViewHolders == null) {
                itemViewHolders = new ArrayList<MusicEntryItemViewHolder>();
                AppCompatImageView entryImageView1 = (AppCompatImageView) rootView.findViewById(R.id.music_viewholder_entry_iv_a);
                TextView entryTextView1 = (TextView) rootView.findViewById(R.id.music_viewholder_entry_tv_a);
                LinearLayout entryLayout1 = (LinearLayout) rootView.findViewById(R.id.music_viewholder_entry_layout_a);
                itemViewHolders.add(new MusicEntryItemViewHolder(entryLayout1, entryImageView1, entryTextView1));
                AppCompatImageView entryImageView2 = (AppCompatImageView) rootView.findViewById(R.id.music_viewholder_entry_iv_b);
                TextView entryTextView2 = (TextView) rootView.findViewById(R.id.music_viewholder_entry_tv_b);
                LinearLayout entryLayout2 = (LinearLayout) rootView.findViewById(R.id.music_viewholder_entry_layout_b);
                itemViewHolders.add(new MusicEntryItemViewHolder(entryLayout2, entryImageView2, entryTextView2));
                AppCompatImageView entryImageView3 = (AppCompatImageView) rootView.findViewById(R.id.music_viewholder_entry_iv_c);
                TextView entryTextView3 = (TextView) rootView.findViewById(R.id.music_viewholder_entry_tv_c);
                LinearLayout entryLayout3 = (LinearLayout) rootView.findViewById(R.id.music_viewholder_entry_layout_c);
                itemViewHolders.add(new MusicEntryItemViewHolder(entryLayout3, entryImageView3, entryTextView3));
                AppCompatImageView entryImageView4= (AppCompatImageView) rootView.findViewById(R.id.music_viewholder_entry_iv_d);
                TextView entryTextView4 = (TextView) rootView.findViewById(R.id.music_viewholder_entry_tv_d);
                LinearLayout entryLayout4 = (LinearLayout) rootView.findViewById(R.id.music_viewholder_entry_layout_d);
                itemViewHolders.add(new MusicEntryItemViewHolder(entryLayout4, entryImageView4, entryTextView4));
                // The fifth entry exists only in the iMusic app, so bindData loops over four or
                // five holders depending on the app.
                if (AppUtil.isIMusicApp(getContext())) {
                    AppCompatImageView entryImageView5 = (AppCompatImageView) rootView.findViewById(R.id.music_viewholder_entry_iv_e);
                    TextView entryTextView5 = (TextView) rootView.findViewById(R.id.music_viewholder_entry_tv_e);
                    LinearLayout entryLayout5 = (LinearLayout) rootView.findViewById(R.id.music_viewholder_entry_layout_e);
                    itemViewHolders.add(new MusicEntryItemViewHolder(entryLayout5, entryImageView5, entryTextView5));
                }
            }
            // Screen width is converted to dp. Above 320 dp (360 dp, for example) the row gets 20
            // dp of side padding, and at 320 dp or less it gets none. Top padding is 15 dp in both
            // cases.
            if (ViewUtil.px2dip(getContext(), ScreenUtils.getScreenWidth(getContext())) > 320) {
                int padding = ViewUtil.dip2px(getContext(), 20);
                int paddingTop = ViewUtil.dip2px(getContext(), 15);
                rootView.setPadding(padding, paddingTop, padding, 0);
            } else {
                int paddingTop = ViewUtil.dip2px(getContext(), 15);
                rootView.setPadding(0, paddingTop, 0, 0);
            }
        } catch (Exception e) {
            // A failure while finding views or measuring is printed and swallowed, which can leave
            // the holder list only partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public void bindData(IMusicDataViewModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 20817, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!(model instanceof MusicEntryBean)) {
            return;
        }
        MusicEntryBean musicEntryBean = (MusicEntryBean) model;
        // A null entry list counts as zero entries, which clears every holder.
        int entryItemCount = musicEntryBean.entryList == null ? 0 : musicEntryBean.entryList.size();
        // The loop follows the holder count, not the entry count. With 3 entries and 5 holders,
        // holders 3 and 4 are bound with null and index 0, and entries beyond the last holder are
        // not shown.
        for (int i = 0; i < itemViewHolders.size(); i++) {
            if (i < entryItemCount) {
                itemViewHolders.get(i).bindData(musicEntryBean.entryList.get(i), i);
            } else {
                itemViewHolders.get(i).bindData(null, 0);
            }
        }
    }
}
