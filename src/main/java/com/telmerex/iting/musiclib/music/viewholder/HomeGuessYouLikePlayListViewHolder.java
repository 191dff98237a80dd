/*
 * Shows the home page's recommended-playlist section as up to six item slots in two rows of three.
 * initView gives every slot one shared click listener, hides the extend area and styles the
 * header's refresh icon. bindData stores the bean, sets the header and row visibility from the
 * list size, and hands the list to binItemsData. The refresh icon rotates the stored list in place
 * and calls bindData directly, so the next six entries appear even though the bean object has not
 * changed.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.HomeGuessYouLikePlayListBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicBasePlayListItemViewHolder;
import com.telmerex.iting.musiclib.music.subviewholder.MusicPlayListItemViewHolder;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 首页>推荐歌单
 */

public class HomeGuessYouLikePlayListViewHolder extends MusicBasePlayListViewHolder<Guessyoulike> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The row containers and the extend area are assigned in initView, which the superclass
     * constructor calls before this class's field initializers run. They must stay without
     * initializers, or the values set there would be wiped once super returns.
     */
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private LinearLayout sectionExtendLayout;
    /**
     * Bean last passed to bindData, whose list the refresh icon rotates in place. It is null
     * before the first bind, and the refresh click then does nothing.
     */
    private HomeGuessYouLikePlayListBean guessYouLikeBean;

    public HomeGuessYouLikePlayListViewHolder(View v) {
        super(v);
    }

    /**
     * 初始化
     *
     * @param view
     */
    @Override
    public void initView(View view) {

        // When PatchProxy reports the call as supported, the whole body is skipped, including slot
        // registration, so binItemsData later finds no slots.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20750, new Class[]{View.class}, Void.TYPE).isSupported)
            return;

        // One listener serves all six slots; the handlers tell slots apart only by the position
        // and item object passed in.
        MusicBasePlayListItemViewHolder.OnClickListener onClickListener = new MusicBasePlayListItemViewHolder.OnClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                if (PatchProxy.proxy(new Object[]{position, object}, this, changeQuickRedirect, false, 20755, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported)
                    return;
                // Empty slots are bound with null by binItemsData, so clicks on them fail the type
                // check and are ignored, as are clicks while no context is held.
                if (!(object instanceof Guessyoulike) || getContext() == null)
                    return;
                Guessyoulike guessyoulike = (Guessyoulike) object;
                CommonData.runToPlayList(getContext(), guessyoulike.resId, guessyoulike.name, guessyoulike.desc, guessyoulike.pic_url, "200_guessyoulike");
                // The event label is the 1-based slot number plus the playlist name: position 0
                // and name "Jazz" give "1_Jazz".
                CountlyAgent.onEvent(getContext(), "page_guess_you_like", (position + 1) + "_" + guessyoulike.name);
            }

            @Override
            public void onPlayIconClick(int position, Object object) {
                if (PatchProxy.proxy(new Object[]{position, object}, this, changeQuickRedirect, false, 20756, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported)
                    return;
                if (!(object instanceof Guessyoulike) || getContext() == null)
                    return;
                Umeng.source = "我的-可能喜欢";
                Guessyoulike guessyoulike = (Guessyoulike) object;
                MrlPlayManager.playOrPause(getContext(), guessyoulike.resId, 4, "200_guessyoulike");
            }
        };
        // Slots are registered in display order a to f, and binItemsData fills them in that order,
        // so list index 0 lands in slot a and index 5 in slot f.
        MusicPlayListItemViewHolder firstItemViewHolder = new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_a));
        addItemViewHolder(firstItemViewHolder, onClickListener);
        MusicPlayListItemViewHolder secondItemViewHolder = new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_b));
        addItemViewHolder(secondItemViewHolder, onClickListener);
        MusicPlayListItemViewHolder thirdItemViewHolder = new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_c));
        addItemViewHolder(thirdItemViewHolder, onClickListener);
        MusicPlayListItemViewHolder fourthItemViewHolder = new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_d));
        addItemViewHolder(fourthItemViewHolder, onClickListener);
        MusicPlayListItemViewHolder fifthItemViewHolder = new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_e));
        addItemViewHolder(fifthItemViewHolder, onClickListener);
        MusicPlayListItemViewHolder sixthItemViewHolder = new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_f));
        addItemViewHolder(sixthItemViewHolder, onClickListener);
        // bindData shows the first row for at least one item and the second row only for more than
        // three.
        firstRowLayout = (LinearLayout) view.findViewById(R.id.first_row_layout);
        secondRowLayout = (LinearLayout) view.findViewById(R.id.second_row_layout);

        // hideExtendLayout must run first, because it assigns sectionExtendLayout, whose context
        // initViews reads when it picks the refresh icon style.
        hideExtendLayout(view);
        initViews(view);
    }

    private void initViews(View view) {
        // Returns before any header setup when the more icon is absent, so that layout gets no
        // title size, no typeface change and no refresh handler.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20751, new Class[]{View.class}, Void.TYPE).isSupported || view == null || mSectionMoreAppCompatImageView == null)
            return;
        setTitleTextSize(20);
        setTitle("推荐歌单");
        if (mSectionTitleTextView != null) {
            mSectionTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        //换肤修改
        if (mSectionMoreAppCompatImageView != null) {
            // With a downloaded skin, the icon keeps the skin drawable's own colors; otherwise it
            // is tinted with the theme's primary color.
            if (SkinConfig.isDownloadSkin(sectionExtendLayout.getContext())) {
                mSectionMoreAppCompatImageView.clearColorFilter();
                mSectionMoreAppCompatImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.refresh_ic));
            } else {
                mSectionMoreAppCompatImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.refresh_ic));
                mSectionMoreAppCompatImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
            RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) mSectionMoreAppCompatImageView.getLayoutParams();
            // Anchor 0 clears the RIGHT_OF rule, so the icon pins to the parent's right edge
            // instead of sitting after the title.
            pl.addRule(RelativeLayout.RIGHT_OF, 0);
            pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        }
        mSectionMoreAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20757, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                try {
                    // Lists of six or fewer entries are rebound unchanged, since every entry
                    // already fits the six slots.
                    if (guessYouLikeBean != null && guessYouLikeBean.guessyoulikePlayList != null) {// 当歌单数据小于等于6个时,无需更改
                        // 当大于6个时更换
                        if (guessYouLikeBean.guessyoulikePlayList.size() > 6) {
                            Guessyoulike guessyoulike;
                            // Moves the first six entries to the end one at a time. With eight
                            // items [0..7], one click gives [6,7,0,1,2,3,4,5], so the slots show
                            // 6, 7, 0, 1, 2 and 3.
                            for (int i = 6; i > 0; i--) {
                                guessyoulike = guessYouLikeBean.guessyoulikePlayList.remove(0);
                                guessYouLikeBean.guessyoulikePlayList.add(guessyoulike);
                            }
                        }
                        // Calls bindData directly rather than onBindData, because the bean is the
                        // same object and onBindData would only refresh player status.
                        bindData(guessYouLikeBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void bindData(IMusicDataViewModel viewModel) {
        if (PatchProxy.proxy(new Object[]{viewModel}, this, changeQuickRedirect, false, 20752, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported)
            return;
        if (viewModel instanceof HomeGuessYouLikePlayListBean) {
            HomeGuessYouLikePlayListBean bean = (HomeGuessYouLikePlayListBean) viewModel;
            // The title is overwritten with the fixed section name on every bind, whatever the
            // bean carried.
            bean.sectionTitle = "推荐歌单";
            guessYouLikeBean = bean;
            setTitle(bean.sectionTitle);
            // A null list counts as zero, which hides the header and both rows.
            int playlistCount = bean.guessyoulikePlayList == null ? 0 : bean.guessyoulikePlayList.size();
            if (playlistCount == 0) {
                mSectionRelLayout.setVisibility(View.GONE);
            } else {
                mSectionRelLayout.setVisibility(View.VISIBLE);
            }
            if (firstRowLayout != null) {
                if (playlistCount > 0) {
                    firstRowLayout.setVisibility(View.VISIBLE);
                } else {
                    firstRowLayout.setVisibility(View.GONE);
                }
            }
            if (secondRowLayout != null) {
                // The second row needs a fourth item. With 2 items, the first row shows slots a
                // and b filled and c empty, and the second row stays hidden.
                if (playlistCount > 3) {
                    secondRowLayout.setVisibility(View.VISIBLE);
                } else if (playlistCount <= 3 && playlistCount > 0) {
                    secondRowLayout.setVisibility(View.GONE);
                } else {
                    secondRowLayout.setVisibility(View.GONE);
                }
            }

            // Passes the whole list; binItemsData uses only as many entries as there are
            // registered slots, here six.
            binItemsData(bean.guessyoulikePlayList);
        } else {
            // Any other model hides the header and both rows.
            mSectionRelLayout.setVisibility(View.GONE);
            firstRowLayout.setVisibility(View.GONE);
            secondRowLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void notifyItemChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20753, new Class[0], Void.TYPE).isSupported)
            return;
        super.notifyItemChanged();
    }

    private void hideExtendLayout(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20754, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        if (v == null) return;
        // Kept in a field because initViews reads its context right after this method.
        sectionExtendLayout = (LinearLayout) v.findViewById(R.id.music_section_extend_layout);
        sectionExtendLayout.setVisibility(View.GONE);
    }
}
