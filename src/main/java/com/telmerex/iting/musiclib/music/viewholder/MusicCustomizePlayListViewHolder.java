/*
 * Binds a home-feed section of up to six user-customized playlists in two rows, with a header area
 * for switching the section's label and a more button that opens a full list. initView wires six
 * item views, the two rows and the header switch area, and bindData then fills them from a
 * MusicCustomizePlayListBean kept in customizeBean. Tapping the switch area calls showLabelDialog,
 * which fetches labels and shows a picker. A pick goes to loadPlayList, which fetches six
 * playlists, rewrites customizeBean, saves the label id and name to preferences and calls bindData
 * again. The labelRequesting flag allows only one label fetch or picker at a time.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CmdFileCacheUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.MusicCustomizePlayListFragment;
import com.telmerex.iting.musiclib.cmd.CmdGetUserCustomizePlaylist;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.MusicConstant;
import com.telmerex.iting.musiclib.music.MusicUserCustomizeLabelDialog;
import com.telmerex.iting.musiclib.music.model.MusicCustomizePlayListBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicBasePlayListItemViewHolder;
import com.telmerex.iting.musiclib.music.subviewholder.MusicPlayListItemViewHolder;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUserCustomizeLabel;
import com.telmerex.net.imusic.element.UserCustomizeLabel;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Guessyoulike is the item type handed to the base class's item holders, so clicks arrive with
 * Guessyoulike objects.
 */
public class MusicCustomizePlayListViewHolder extends MusicBasePlayListViewHolder<Guessyoulike> {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Model last passed to bindData. loadPlayList changes it in place and rebinds, and the more
     * button reads its title. It is null until the first bind, and while it is null a label pick
     * updates nothing.
     */
    private MusicCustomizePlayListBean customizeBean;

    /**
     * Header switch area, found in initViews and restyled by bindData and applySkin.
     */
    private LinearLayout sectionExtendLayout;
    private ImageView sectionExtendIcon;
    private TextView sectionExtendTitle;

    /**
     * Row containers whose visibility bindData sets from the playlist count.
     */
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;

    /**
     * True while labels are being fetched or the picker is showing, and showLabelDialog does
     * nothing while it is set. It is cleared on an empty label list, an exception, a network error
     * or dialog dismissal.
     */
    private boolean labelRequesting;

    public MusicCustomizePlayListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20799, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // One listener is shared by all six item holders. position is the item's index, and any
        // item that is not a Guessyoulike is ignored.
        MusicBasePlayListItemViewHolder.OnClickListener itemClickListener = new MusicBasePlayListItemViewHolder.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onItemClick(int position, Object item) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), item}, this, changeQuickRedirect, false, 20806, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (item instanceof Guessyoulike && getContext() != null) {
                    Guessyoulike guessyoulike = (Guessyoulike) item;
                    CommonData.runToPlayList(getContext(), guessyoulike.resId, guessyoulike.name, guessyoulike.desc, guessyoulike.pic_url, "200_guessyoulike");
                    // The event value is 1-based: the item at position 0 named X is sent as 1_X.
                    CountlyAgent.onEvent(getContext(), "page_define_re", (position+1) + "_" + guessyoulike.name);
                }
            }

            @Override
            public void onPlayIconClick(int position, Object item) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), item}, this, changeQuickRedirect, false, 20807, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (item instanceof Guessyoulike && getContext() != null) {
                    Umeng.source = "自定义专区";
                    Guessyoulike guessyoulike = (Guessyoulike) item;
                    // The play source is written to the static Umeng.source field first, and then
                    // playback of the item's resource id is toggled.
                    MrlPlayManager.playOrPause(getContext(), guessyoulike.resId, 4, "200_guessyoulike");
                }
            }
        };
        // There are six slots, a to f, which matches the page size of 6 requested in loadPlayList.
        addItemViewHolder(new MusicPlayListItemViewHolder(rootView.findViewById(R.id.mrl_radio_item_layout_a)), itemClickListener);
        addItemViewHolder(new MusicPlayListItemViewHolder(rootView.findViewById(R.id.mrl_radio_item_layout_b)), itemClickListener);
        addItemViewHolder(new MusicPlayListItemViewHolder(rootView.findViewById(R.id.mrl_radio_item_layout_c)), itemClickListener);
        addItemViewHolder(new MusicPlayListItemViewHolder(rootView.findViewById(R.id.mrl_radio_item_layout_d)), itemClickListener);
        addItemViewHolder(new MusicPlayListItemViewHolder(rootView.findViewById(R.id.mrl_radio_item_layout_e)), itemClickListener);
        addItemViewHolder(new MusicPlayListItemViewHolder(rootView.findViewById(R.id.mrl_radio_item_layout_f)), itemClickListener);

        // The rows must be found before bindData toggles their visibility, and a missing row is
        // skipped there.
        firstRowLayout = (LinearLayout) rootView.findViewById(R.id.first_row_layout);
        secondRowLayout = (LinearLayout) rootView.findViewById(R.id.second_row_layout);

        // Sets the switch-area fields and their listener, which must exist before bindData
        // restyles those views.
        initViews(rootView);

        // The more button opens MusicCustomizePlayListFragment with the saved label id (0 if none
        // was ever saved) and, once a model is bound, the current section title. Any exception is
        // printed and swallowed, so a failed navigation does not crash the tap.
        bindMoreImageViewOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20808, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    Bundle args = new Bundle();
                    args.putInt("label_id", SharedPreferencesUtil.getIntConfig(ImusicApplication.getInstence(), MusicConstant.CFG_NAME_FOR_USER_CUSTOMIZE_LABEL, MusicConstant.CFG_KEY_USER_CUSTOMIZE_LABEL_ID, 0));
                    if (customizeBean != null) {
                        args.putString("label_name", customizeBean.sectionTitle);
                    }
                    MusicCustomizePlayListFragment fragment = new MusicCustomizePlayListFragment();
                    fragment.setArguments(args);
                    toFragment(fragment);

                    CountlyAgent.onEvent(getContext(), "page_define_more");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts unlocked so that a freshly set-up holder can open the label picker.
        labelRequesting = false;
    }

    @Override
    public void bindData(IMusicDataViewModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 20800, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any other model type is ignored, and the views keep their previous content.
        if (!(model instanceof MusicCustomizePlayListBean)) {
            return;
        }
        MusicCustomizePlayListBean musicCustomizePlayListBean = (MusicCustomizePlayListBean) model;
        // An empty or null title is replaced in the model itself with a fixed default, so the more
        // button passes that default too.
        if (TextUtils.isEmpty(musicCustomizePlayListBean.sectionTitle)) {
            musicCustomizePlayListBean.sectionTitle = "自定义专区";
        }
        this.customizeBean = musicCustomizePlayListBean;
        setTitle(musicCustomizePlayListBean.sectionTitle);
        // Skin styling happens only in the iMusic app, and other apps keep the icon and text set
        // in initViews.
        if (AppUtil.isIMusicApp(sectionExtendLayout.getContext())) {
            if (sectionExtendLayout != null) {
                IMLog.d("MusicCustomizePlayListViewHolder bindData ");
                // A downloaded skin supplies its own background and icon, so the icon's tint is
                // cleared. Otherwise the icon is tinted with the theme's primary color value, and
                // the background gets a 1-pixel border in that color.
                if (SkinConfig.isDownloadSkin(sectionExtendLayout.getContext())) {
                    sectionExtendLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.music_section_extend_layout_bg));
                    sectionExtendIcon.clearColorFilter();
                    sectionExtendIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_refresh));
                } else {
                    sectionExtendIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_refresh));
                    sectionExtendIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    GradientDrawable drawable = (GradientDrawable) sectionExtendLayout.getContext().getResources().getDrawable(R.drawable.music_section_extend_layout_bg);
                    drawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    sectionExtendLayout.setBackgroundDrawable(drawable);
                }
            }
            if (sectionExtendTitle != null) {
                sectionExtendTitle.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }
        }
        // A null list counts as zero items, which hides both rows.
        int size = musicCustomizePlayListBean.customizePlayList == null ? 0 : musicCustomizePlayListBean.customizePlayList.size();
        if (firstRowLayout != null) {
            if (size > 0) {
                firstRowLayout.setVisibility(View.VISIBLE);
            } else {
                firstRowLayout.setVisibility(View.GONE);
            }
        }
        if (secondRowLayout != null) {
            // The second row appears only from the fourth item on: 3 items show one row, and 4
            // items show both.
            if (size > 3) {
                secondRowLayout.setVisibility(View.VISIBLE);
            } else {
                secondRowLayout.setVisibility(View.GONE);
            }
        }
        // The list, possibly null, goes to the base class to fill the item slots.
        binItemsData(musicCustomizePlayListBean.customizePlayList);
    }

    @Override
    public void notifyItemChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20801, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The base refresh runs first, and the skin styling is then reapplied on top.
        super.notifyItemChanged();
        applySkin();
    }

    /**
     * Applies the same styling as the skin branch in bindData, but needs no model, so it can
     * refresh after a theme change. Unlike bindData, it also recolors the title text outside the
     * iMusic app.
     */
    private void applySkin(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20802, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (sectionExtendLayout != null && AppUtil.isIMusicApp(sectionExtendLayout.getContext())) {
            if (SkinConfig.isDownloadSkin(sectionExtendLayout.getContext())) {
                sectionExtendLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.music_section_extend_layout_bg));
                sectionExtendIcon.clearColorFilter();
                sectionExtendIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_refresh));
            } else {
                sectionExtendIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_refresh));
                sectionExtendIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                GradientDrawable drawable = (GradientDrawable) sectionExtendLayout.getContext().getResources().getDrawable(R.drawable.music_section_extend_layout_bg);
                drawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                sectionExtendLayout.setBackgroundDrawable(drawable);
            }
        }
        if (sectionExtendTitle != null) {
            sectionExtendTitle.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
        }
    }

    private void initViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20803, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null root leaves the three switch-area fields null.
        if (rootView == null) return;
        sectionExtendLayout = (LinearLayout) rootView.findViewById(R.id.music_section_extend_layout);
        sectionExtendIcon = (ImageView) rootView.findViewById(R.id.music_section_extend_icon_imageview);
        sectionExtendTitle = (TextView) rootView.findViewById(R.id.music_section_extend_title_textview);
        if (sectionExtendLayout != null) {
            // The event is logged on every tap, even when showLabelDialog returns early.
            sectionExtendLayout.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20809, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    showLabelDialog();

                    CountlyAgent.onEvent(getContext(), "page_define_change");
                }
            });
        }
        if (sectionExtendIcon != null) {
            // These are the initial icon and text. In the iMusic app, bindData later swaps the
            // icon for ic_refresh.
            sectionExtendIcon.setImageResource(R.drawable.ic_change);
        }
        if (sectionExtendTitle != null) {
            sectionExtendTitle.setText("更换专区内容");
        }
    }

    private void showLabelDialog(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20804, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No request can be made without a context. A pending request or open picker blocks a
        // second one, so repeated taps do not stack dialogs.
        if (getContext() == null || labelRequesting) return;
        // The flag is set before the request is sent, so the lock holds while the request is in
        // flight.
        labelRequesting = true;
        CmdGetUserCustomizeLabel cmd = new CmdGetUserCustomizeLabel();
        NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void networkEnd(Object cmdObject) {
                if (PatchProxy.proxy(new Object[]{cmdObject}, this, changeQuickRedirect, false, 20810, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (cmdObject instanceof CmdGetUserCustomizeLabel) {
                    CmdGetUserCustomizeLabel cmd = (CmdGetUserCustomizeLabel) cmdObject;
                    // An empty or null label list shows an error toast and releases the lock here,
                    // because no dialog will exist to release it on dismiss.
                    if (cmd.response.labelList == null || cmd.response.labelList.size() == 0) {
                        AppUtils.showToast(MusicCustomizePlayListViewHolder.this.getContext(), "获取标签信息失败");
                        labelRequesting = false;
                        return;
                    }
                    try {
                        // The saved label id (default 0) is passed so that the picker can mark the
                        // current choice.
                        int selectedId = SharedPreferencesUtil.getIntConfig(ImusicApplication.getInstence(), MusicConstant.CFG_NAME_FOR_USER_CUSTOMIZE_LABEL, MusicConstant.CFG_KEY_USER_CUSTOMIZE_LABEL_ID, 0);
                        MusicUserCustomizeLabelDialog labelDialog = new MusicUserCustomizeLabelDialog(MusicCustomizePlayListViewHolder.this.getContext(), cmd.response.labelList, selectedId);
                        labelDialog.setCountlyEventKey("activity_define_change_tab");
                        labelDialog.setOnSelectedLabelListener(new MusicUserCustomizeLabelDialog.OnSelectedLabelListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            @Override
                            public void onSelect(UserCustomizeLabel label) {
                                if (PatchProxy.proxy(new Object[]{label}, this, changeQuickRedirect, false, 20812, new Class[]{UserCustomizeLabel.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (label == null) return;
                                // A non-null pick reloads the section's playlists for that label.
                                loadPlayList(label);
                            }
                        });
                        // After the picker has been shown, dismissal is the normal way the lock is
                        // released.
                        labelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 20813, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                labelRequesting = false;
                            }
                        });
                        labelDialog.show();
                    } catch (Exception e) {
                        // If building or showing the dialog throws, the dismiss listener may never
                        // run, so the lock is released here instead.
                        e.printStackTrace();
                        labelRequesting = false;
                    }
                }
            }

            @Override
            public void networkError(Object cmdObject, String errorNo, String errorInfo) {
                if (PatchProxy.proxy(new Object[]{cmdObject, errorNo, errorInfo}, this, changeQuickRedirect, false, 20811, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Base error handling runs first, then the error toast is shown and the lock is
                // released.
                super.networkError(cmdObject, errorNo, errorInfo);
                AppUtils.showToast(MusicCustomizePlayListViewHolder.this.getContext(), errorInfo);
                labelRequesting = false;
            }
        });
    }

    private void loadPlayList(final UserCustomizeLabel label) {
        if (PatchProxy.proxy(new Object[]{label}, this, changeQuickRedirect, false, 20805, new Class[]{UserCustomizeLabel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (label == null) return;
        CmdGetUserCustomizePlaylist cmd = new CmdGetUserCustomizePlaylist();
        // Requests the first page of six playlists for the chosen label, one per item slot.
        cmd.request.labelId = label.labelId;
        cmd.request.page = 1;
        cmd.request.size = 6;
        NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void networkEnd(Object cmdObject) {
                if (PatchProxy.proxy(new Object[]{cmdObject}, this, changeQuickRedirect, false, 20814, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!(cmdObject instanceof CmdGetUserCustomizePlaylist)) return;
                try {
                    CmdGetUserCustomizePlaylist cmdOjb = (CmdGetUserCustomizePlaylist) cmdObject;
                    // Results are applied only when a model has been bound. Otherwise the response
                    // is dropped, and nothing is saved or cached.
                    if (customizeBean != null) {
                        customizeBean.sectionTitle = label.labelName;
                        customizeBean.customizePlayList = cmdOjb.response.data;
                        // The chosen label id is persisted, so the more button and the picker's
                        // preselection now use this label. Its name is saved alongside it.
                        SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),
                                MusicConstant.CFG_NAME_FOR_USER_CUSTOMIZE_LABEL,
                                MusicConstant.CFG_KEY_USER_CUSTOMIZE_LABEL_ID,
                                Integer.valueOf(label.labelId));
                        SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(),
                                MusicConstant.CFG_NAME_FOR_USER_CUSTOMIZE_LABEL,
                                MusicConstant.CFG_KEY_USER_CUSTOMIZE_LABEL_NAME,
                                label.labelName);
                        // Rebinding refreshes the title, row visibility and items from the updated
                        // model before the raw response is cached.
                        bindData(customizeBean);
                        // 缓存本次返回数据
                        CmdFileCacheUtil.cacheCmd(CmdGetUserCustomizePlaylist.class, cmdOjb.response.jsobject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object cmdObject, String errorNo, String errorInfo) {
                if (PatchProxy.proxy(new Object[]{cmdObject, errorNo, errorInfo}, this, changeQuickRedirect, false, 20815, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On failure only the error is shown. The model, the saved label and the view stay
                // as they were.
                super.networkError(cmdObject, errorNo, errorInfo);
                AppUtils.showToast(MusicCustomizePlayListViewHolder.this.getContext(), errorInfo);
            }
        });
    }
}
