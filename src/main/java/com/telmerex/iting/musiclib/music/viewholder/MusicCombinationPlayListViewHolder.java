/*
 * Shows a "recommended playlists" section in a music list: up to six playlist cards, a "more"
 * button that opens a playlist fragment, and a "change batch" button that fetches another page of
 * playlists. initView wires the card holders, row layouts and buttons, and bindData fills them
 * from a MusicCombinationPlayListBean. loadPlayList sends a CmdGetCombinationPlaylist request, and
 * its handler stores the returned list back into the same bean and calls bindData again. The page
 * counter and the loading flag are shared between these calls, and every method body runs only
 * when PatchProxy.proxy reports the call as not supported.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.songForm.SongFormMusicFragment;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CmdFileCacheUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.cmd.CmdGetCombinationPlaylist;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.MusicConstant;
import com.telmerex.iting.musiclib.music.model.MusicCombinationPlayListBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicBasePlayListItemViewHolder;
import com.telmerex.iting.musiclib.music.subviewholder.MusicPlayListItemViewHolder;
import com.telmerex.iting.musiclib.music.subviewholder.MusicTodayRecommendPlayListItemViewHolder;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicCombinationPlayListViewHolder extends MusicBasePlayListViewHolder<Guessyoulike> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The bean last passed to bindData; network results are written into it and rebound, so a
     * refresh before any bind leaves it null and only rebinds null.
     */
    private MusicCombinationPlayListBean playListBean;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;

    private LinearLayout sectionExtendLayout;
    private ImageView sectionExtendIcon;
    private TextView sectionExtendTitle;
    private RotateAnimation refreshAnimation;
    /**
     * True from startRefreshAnimation until stopRefreshAnimation; while set, loadPlayList returns
     * at once, so only one batch request runs at a time.
     */
    private boolean loading;
    /**
     * Page number sent with the next "change batch" request; the network handler advances it after
     * each successful response.
     */
    private int page = 2;
    /**
     * Upper bound for page: going past it wraps back, e.g. 10 advances to 11, and 11 % 10 gives 1.
     */
    private final int maxPage = 10;

    public MusicCombinationPlayListViewHolder(View view) {
        super(view);
    }

    /**
     * Builds the six card holders, sharing one click listener, then looks up both row layouts and
     * sets up the section's extend button and the "more" button.
     */
    public void initView(View view) {

        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20784, new Class[]{View.class}, Void.TYPE).isSupported) {

            // One listener serves every card and branches on the Guessyoulike it receives, so the
            // first card and the regular cards open different screens.
            MusicBasePlayListItemViewHolder.OnClickListener onClickListener = new MusicBasePlayListItemViewHolder.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;
                public void onItemClick(int position, Object data) {
                    if (!PatchProxy.proxy(new Object[]{position, data}, this, changeQuickRedirect, false, 20793, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                        if (data instanceof Guessyoulike && getContext() != null) {
                            Guessyoulike guessyoulike = (Guessyoulike) data;

                            // A today-recommend entry opens the today-recommend playlist with a
                            // fixed id, falling back to a built-in title when the entry has no
                            // name.
                            if (guessyoulike.isTodayRecommend) {
                                String title;
                                if (!TextUtils.isEmpty(guessyoulike.name)) {
                                    title = guessyoulike.name;
                                } else {
                                    title = "今日推荐";
                                }
                                CommonData.runToTodayRecommendPlayList(getContext(), 63393751L, title, guessyoulike.desc, guessyoulike.pic_url, "200_recommend");
                                CountlyAgent.onEvent(getContext(), "page_recommendation_re", "1_今日为你推荐");
                            } else {
                                CommonData.runToPlayList(getContext(), guessyoulike.resId, guessyoulike.name, guessyoulike.desc, guessyoulike.pic_url, "200_guessyoulike");
                                // Event label is the 1-based card position joined to the playlist
                                // name, e.g. position 2 with name "Jazz" gives "3_Jazz".
                                CountlyAgent.onEvent(getContext(), "page_recommendation_re", (position + 1) + "_" + guessyoulike.name);
                            }
                        }
                    }
                }

                public void onPlayIconClick(int position, Object data) {
                    if (!PatchProxy.proxy(new Object[]{position, data}, this, changeQuickRedirect, false, 20794, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                        if (data instanceof Guessyoulike && getContext() != null) {
                            // Umeng.source is set before playback starts; the player call gets 1
                            // for a today-recommend entry and 4 for any other entry.
                            Umeng.source = "推荐歌单";
                            Guessyoulike guessyoulike = (Guessyoulike) data;
                            if (guessyoulike.isTodayRecommend) {
                                MrlPlayManager.playOrPause(getContext(), ((Guessyoulike) data).resId, 1, "200_guessyoulike");
                            } else {
                                MrlPlayManager.playOrPause(getContext(), ((Guessyoulike) data).resId, 4, "200_guessyoulike");
                            }
                        }
                    }
                }
            };

            // The first slot uses the today-recommend card holder and the other five use the
            // regular one, so the first entry of the bound list should be the recommended
            // playlist.
            addItemViewHolder(new MusicTodayRecommendPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_a)), onClickListener);
            addItemViewHolder(new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_b)), onClickListener);
            addItemViewHolder(new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_c)), onClickListener);
            addItemViewHolder(new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_d)), onClickListener);
            addItemViewHolder(new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_e)), onClickListener);
            addItemViewHolder(new MusicPlayListItemViewHolder(view.findViewById(R.id.mrl_radio_item_layout_f)), onClickListener);

            firstRowLayout = (LinearLayout) view.findViewById(R.id.first_row_layout);
            secondRowLayout = (LinearLayout) view.findViewById(R.id.second_row_layout);

            // initViews must run here, after the card holders, so the extend layout, icon and
            // title exist before refreshSkin touches them.
            initViews(view);
            // The "more" button opens a SongFormMusicFragment whose arguments select the "tj" tab,
            // then records the click.
            bindMoreImageViewOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20795, new Class[]{View.class}, Void.TYPE).isSupported) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tabKey", "tj");
                        SongFormMusicFragment tjFragment = new SongFormMusicFragment();
                        tjFragment.setArguments(bundle);
                        toFragment(tjFragment);

                        CountlyAgent.onEvent(getContext(), "page_recommendation_more");
                    }
                }
            });
        }
    }

    /**
     * After the base bind, a changed login status triggers a reload from page 1 and clears the
     * shared flag, so only the first bind after a change reloads.
     */
    public void onBindData(IMusicDataViewModel dataViewModel) {
        if (!PatchProxy.proxy(new Object[]{dataViewModel}, this, changeQuickRedirect, false, 20785, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            super.onBindData(dataViewModel);
            if (MusicConstant.isLoginStatusChanged()) {
                loadPlayList(true);
                MusicConstant.setIsLoginStatusChanged(false);
            }
        }
    }

    /**
     * Re-applies the skin after the base refresh so the extend button follows theme changes.
     */
    public void notifyItemChanged() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20786, new Class[0], Void.TYPE).isSupported) {
            super.notifyItemChanged();
            refreshSkin();
        }
    }

    @Override
    public void bindData(IMusicDataViewModel dataViewModel) {
        if (!PatchProxy.proxy(new Object[]{dataViewModel}, this, changeQuickRedirect, false, 20787, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            if (!(dataViewModel instanceof MusicCombinationPlayListBean)) {
                return;
            }

            MusicCombinationPlayListBean combinationPlayListBean = (MusicCombinationPlayListBean) dataViewModel;
            if (TextUtils.isEmpty(combinationPlayListBean.sectionTitle)) {
                // The default title is written into the bean itself, so later rebinds of the same
                // bean already carry it.
                combinationPlayListBean.sectionTitle = "推荐歌单";
            }

            playListBean = combinationPlayListBean;

            setTitle(playListBean.sectionTitle);

            List<Guessyoulike> datas = new ArrayList<>();
            if (playListBean.recommendPlayList != null) {
                datas.add(playListBean.recommendPlayList);
            }

            if (playListBean.combinationPlayList != null) {
                datas.addAll(playListBean.combinationPlayList);
            }

            // The first row is hidden only for an empty list. The second row needs more than three
            // entries: one recommended plus two combination playlists gives 3 and hides it, while
            // 1 + 5 gives 6 and shows it.
            if (firstRowLayout != null) {
                if (datas.size() > 0) {
                    firstRowLayout.setVisibility(View.VISIBLE);
                } else {
                    firstRowLayout.setVisibility(View.GONE);
                }
            }

            if (secondRowLayout != null) {
                if (datas.size() > 3) {
                    secondRowLayout.setVisibility(View.VISIBLE);
                } else {
                    secondRowLayout.setVisibility(View.GONE);
                }
            }

            binItemsData(datas);
        }
    }

    /**
     * Styles the extend button only when AppUtil.isIMusicApp is true. A downloaded skin supplies
     * its own background and icon. Otherwise the icon is tinted and the background drawable gets a
     * 1-pixel stroke in the theme's primary color.
     */
    private void refreshSkin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20788, new Class[0], Void.TYPE).isSupported) {
            if (sectionExtendLayout != null) {
                if (AppUtil.isIMusicApp(sectionExtendLayout.getContext())) {
                    if (SkinConfig.isDownloadSkin(sectionExtendLayout.getContext())) {
                        sectionExtendLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.music_section_extend_layout_bg));
                        sectionExtendIcon.clearColorFilter();
                        sectionExtendIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_refresh));
                    } else {
                        sectionExtendIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_refresh));
                        sectionExtendIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        // The cast assumes music_section_extend_layout_bg is a GradientDrawable,
                        // which setStroke needs.
                        GradientDrawable bgDrawable = (GradientDrawable) sectionExtendLayout.getContext().getResources().getDrawable(R.drawable.music_section_extend_layout_bg);
                        bgDrawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        sectionExtendLayout.setBackgroundDrawable(bgDrawable);
                    }
                }
            }

            if (sectionExtendTitle != null) {
                // Title color is applied in every case, including when the layout is missing or
                // the app check fails.
                sectionExtendTitle.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }
        }
    }

    /**
     * Finds the extend button views, binds the click that loads the next batch, builds the spinner
     * animation and sets the button label before the first skin pass.
     */
    private void initViews(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20789, new Class[]{View.class}, Void.TYPE).isSupported) {
            if (view != null) {
                sectionExtendLayout = (LinearLayout) view.findViewById(R.id.music_section_extend_layout);
                sectionExtendIcon = (ImageView) view.findViewById(R.id.music_section_extend_icon_imageview);
                sectionExtendTitle = (TextView) view.findViewById(R.id.music_section_extend_title_textview);

                if (sectionExtendLayout != null) {
                    sectionExtendLayout.setOnClickListener(new View.OnClickListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;
                        public void onClick(View v) {
                            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20796, new Class[]{View.class}, Void.TYPE).isSupported) {
                                // Passing false keeps the current page, so each tap requests the
                                // next batch instead of restarting at page 1.
                                loadPlayList(false);
                                CountlyAgent.onEvent(getContext(), "activity_change");
                            }
                        }
                    });
                }

                // One full turn about the icon's centre every 800 ms, repeating with linear speed
                // until stopRefreshAnimation clears it.
                refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                refreshAnimation.setRepeatCount(Animation.INFINITE);
                refreshAnimation.setDuration(800);
                refreshAnimation.setInterpolator(new LinearInterpolator());

                if (sectionExtendTitle != null) {
                    sectionExtendTitle.setText("换一批");
                }

                refreshSkin();
            }
        }
    }

    /**
     * Sets loading first, so the guard in loadPlayList holds even when the icon or animation is
     * missing.
     */
    private void startRefreshAnimation() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20790, new Class[0], Void.TYPE).isSupported) {
            loading = true;
            if (refreshAnimation != null && sectionExtendIcon != null) {
                sectionExtendIcon.startAnimation(refreshAnimation);
            }
        }
    }

    private void stopRefreshAnimation() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20791, new Class[0], Void.TYPE).isSupported) {
            loading = false;
            if (refreshAnimation != null && sectionExtendIcon != null) {
                sectionExtendIcon.clearAnimation();
            }
        }
    }

    /**
     * Requests one batch of five combination playlists for the current page. With isFirstPager
     * true it restarts at page 1. Any call while a request is running, or without a context, is
     * dropped.
     */
    private void loadPlayList(boolean isFirstPager) {
        if (!PatchProxy.proxy(new Object[]{(byte) (isFirstPager ? 1 : 0)}, this, changeQuickRedirect, false, 20792, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (loading || getContext() == null) return;

            if (isFirstPager) {
                page = 1;
            }
            startRefreshAnimation();

            final CmdGetCombinationPlaylist cmdGetCombinationPlaylist = new CmdGetCombinationPlaylist();
            cmdGetCombinationPlaylist.request.page = page;
            // The card list has six slots: the recommended playlist plus these five.
            cmdGetCombinationPlaylist.request.size = 5;
            NetworkManager.getInstance().connector(getContext(), cmdGetCombinationPlaylist, new QuietHandler(getContext()) {

                public static ChangeQuickRedirect changeQuickRedirect;
                public void networkEnd(Object cmd) {
                    if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 20797, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        if (cmd instanceof CmdGetCombinationPlaylist) {
                            try {
                                // The page advances before the response is checked, so the next
                                // request asks for the following page. Page 10 wraps to 1, and any
                                // reply with fewer than five items also restarts at 1.
                                page++;
                                if (page > maxPage) {
                                    page = page % maxPage;
                                }
                                CmdGetCombinationPlaylist cmdGetMusicPlayAdFree = (CmdGetCombinationPlaylist) cmd;

                                // A null data list leaves the bean and the views unchanged, but
                                // the spinner still stops and the raw response is still cached.
                                if (cmdGetMusicPlayAdFree.response.data != null) {
                                    if (cmdGetMusicPlayAdFree.response.data.size() < 5) {
                                        page = 1;
                                    }

                                    if (playListBean != null) {
                                        // Replacing the bean's combination list and rebinding
                                        // redraws every card; the recommended playlist in the
                                        // first slot is kept.
                                        playListBean.combinationPlayList = cmdGetMusicPlayAdFree.response.data;
                                    }

                                    MusicCombinationPlayListViewHolder.this.bindData(playListBean);
                                }
                                stopRefreshAnimation();
                                // Stores the response JSON under the command class through
                                // CmdFileCacheUtil.
                                CmdFileCacheUtil.cacheCmd(CmdGetCombinationPlaylist.class, cmdGetMusicPlayAdFree.response.jsobject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while handling the reply still clears the loading
                                // flag, so later taps can fetch again.
                                stopRefreshAnimation();
                            }

                        }
                    }
                }

                @Override
                public void networkError(Object cmd, String type, String message) {
                    if (!PatchProxy.proxy(new Object[]{cmd, type, message}, this, changeQuickRedirect, false, 20798, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(cmd, type, message);
                        AppUtils.showToast(MusicCombinationPlayListViewHolder.this.getContext(), message);

                        stopRefreshAnimation();
                    }
                }
            });
        }
    }
}
