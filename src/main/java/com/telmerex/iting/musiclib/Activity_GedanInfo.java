/*
 * A fragment that shows a playlist's details: a cover image with a background copy, the name, the
 * description, the tags and up to five avatars of recent collectors. createView inflates the
 * layout and reads a Guessyoulike parcel stored under the key playlist in the arguments. It fills
 * the views from that parcel, then calls loadCollectors, which requests the collectors for the
 * playlist's resId and binds their avatars when the reply arrives. Tapping an avatar opens that
 * user's home. The more button opens the full collector list unless a config flag blocks it.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.TagGroup;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.PlayListTag;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetPlaylistCollectorList;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class Activity_GedanInfo extends BaseFragment implements OnClickListener {

    private IMSimpleDraweeView coverView;
    /**
     * Five slots, matching both the request's maxRows of 5 and the cap used in loadCollectors.
     */
    private IMSimpleDraweeView[] recentFavImages = new IMSimpleDraweeView[5];
    private IMSimpleDraweeView coverBgView;
    private TextView titleView;
    TextView descView, nameView;
    private TagGroup tagGroup;
    LinearLayout tagLayout, recentFavLayout, titleBarLayout;
    ImageView moreButton;
    /**
     * Empty defaults let the TextUtils checks skip a view when the parcel lacks that field. resId
     * stays 0 when no parcel is present.
     */
    String picUrl = "";
    String name = "";
    String desc = "";
    long resId;
    Context context;

    /**
     * Replaced wholesale by each response's result list, which may be null.
     */
    private List<UserInfo> collectors = new ArrayList<UserInfo>();// 最近收藏的用户
    OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgmore) {
                // Reads the isBlackList config with a default of "0". When it equals "1", the tap
                // does nothing.
                if (!"1".equals(NetConfig.getStringConfig("isBlackList", "0"))) {// 黑名单没有收藏者
                    BaseFragment fragment = new Activity_RecentCollertors();
                    Bundle b = new Bundle();
                    b.putLong("resid", resId);
                    fragment.setArguments(b);

                    // The fragment is added through whichever of the two host activity types is
                    // present. Under any other host, nothing happens.
                    if (context instanceof MainBaseActivity) {
                        ((MainBaseActivity) context).addFragment(fragment);
                    } else if (context instanceof FullActivity) {
                        ((FullActivity) context).addFragment(fragment);
                    }
                }
            }
        }
    };
    OnClickListener emptyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void onClick(View v) {
        // Handles avatar taps. The view's tag holds the memberId set in loadCollectors and is cast
        // to String.
        if (context instanceof MainBaseActivity || context instanceof FullActivity) {
            CommonData.RunToUserHome(context, (String) v.getTag());
        } else {
            AppUtils.showToastWarn(context, "抱歉，无法跳转！");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musiclibrary_activity_gedaninfo, container, false);
        // context must be set here, before loadCollectors runs, because the request and its
        // handler use it.
        context = getActivity();
        // All setup sits in one try block. Any failure is printed, and the view is returned with
        // only the steps that finished.
        try {
            titleView = (TextView) view.findViewById(R.id.title_textView);
            titleView.setText("歌单信息");

            ImageButton backBtn = (ImageButton) view.findViewById(R.id.title_icon);
            backBtn.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_tran));
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
            tagLayout = (LinearLayout) view.findViewById(R.id.lintag);
            recentFavLayout = (LinearLayout) view.findViewById(R.id.ll_recentfav);
            titleBarLayout = (LinearLayout) view.findViewById(R.id.title_bar_ll);
            // On KitKat and later, the title bar is pushed down by the status bar height.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                titleBarLayout.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
            }
            coverView = (IMSimpleDraweeView) view.findViewById(R.id.imggedan);
            coverBgView = (IMSimpleDraweeView) view.findViewById(R.id.imggedan_bg);
            recentFavImages[0] = (IMSimpleDraweeView) view.findViewById(R.id.imgrecentfav);
            recentFavImages[1] = (IMSimpleDraweeView) view.findViewById(R.id.imgrecentfavA);
            recentFavImages[2] = (IMSimpleDraweeView) view.findViewById(R.id.imgrecentfavB);
            recentFavImages[3] = (IMSimpleDraweeView) view.findViewById(R.id.imgrecentfavC);
            recentFavImages[4] = (IMSimpleDraweeView) view.findViewById(R.id.imgrecentfavD);

            moreButton = (ImageView) view.findViewById(R.id.imgmore);
            moreButton.setOnClickListener(moreClickListener);

            nameView = (TextView) view.findViewById(R.id.txt_gedanname);
            descView = (TextView) view.findViewById(R.id.txt_gedandesc);

            tagGroup = (TagGroup) view.findViewById(R.id.tag_group);
            List<PlayListTag> tags = null;
            List<String> t = new ArrayList<String>();
            Bundle data = getArguments();
            Guessyoulike playlist = data.getParcelable("playlist");
            // When no parcel is present, the fields keep their defaults and loadCollectors runs
            // with resId 0.
            if (playlist != null) {
                picUrl = playlist.pic_url;
                name = playlist.name;
                desc = playlist.desc;
                resId = playlist.resId;
                tags = playlist.tags;
            }
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }
            if (!TextUtils.isEmpty(desc)) {
                descView.setText(desc);
            }
            if (!TextUtils.isEmpty(picUrl)) {
                // This inner try stops an image loading failure from skipping the tags and the
                // collector request.
                try {
                    ImageLoaderUtils.load(this, coverView, picUrl);
                    // The same URL is also loaded into the background view, with an extra true
                    // argument.
                    ImageLoaderUtils.load(this, coverBgView, picUrl, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The tag layout is shown only when there is at least one tag. The tag names are
            // passed on in their original order.
            if (tags != null && tags.size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                for (PlayListTag plTag : tags) {
                    t.add(plTag.tag_name);
                }
                tagGroup.setTags(t);
                tagGroup.setBrightColor(Color.WHITE);
                tagGroup.setBorderStrokeWidth(0f);
            }
            loadCollectors();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    void loadCollectors() {
        CmdGetPlaylistCollectorList cmd = new CmdGetPlaylistCollectorList();
        cmd.request.resId = resId;
        // Requests the first page with at most five rows.
        cmd.request.pageNum = 1;
        cmd.request.maxRows = 5;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object cmdBase) {
                if (cmdBase instanceof CmdGetPlaylistCollectorList) {
                    CmdGetPlaylistCollectorList request = (CmdGetPlaylistCollectorList) cmdBase;
                    collectors = request.response.result;
                    // The count is capped at five. For example, 8 collectors give 5 avatars, while
                    // 3 collectors fill slots 0 to 2 and the loop below hides slots 3 and 4.
                    if (collectors != null && collectors.size() > 0) {
                        int size = 0;
                        if (collectors.size() >= 5) {
                            size = 5;
                        } else {
                            size = collectors.size();
                        }
                        if (size > 0) {
                            recentFavLayout.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < size; i++) {
                            // Every index the loop can reach, 0 to 4, falls into the one shared
                            // branch.
                            switch (i) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    ImageLoaderUtils.load(Activity_GedanInfo.this, recentFavImages[i],
                                            collectors.get(i).headImage);
                                    // The memberId stored here is what onClick later reads back
                                    // from the tag.
                                    recentFavImages[i].setTag(collectors.get(i).memberId);
                                    recentFavImages[i].setOnClickListener(Activity_GedanInfo.this);
                                    break;
                            }
                        }
                        // Unfilled slots are hidden. A null or empty result skips this whole
                        // block, so the avatar row keeps its visibility from the layout.
                        for (int i = size; i < 5; i++) {
                            recentFavImages[i].setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void networkError(Object cmdBase, String errorCode, String errorMsg) {
                // Shows the error message from the failed request as a toast.
                AppUtils.showToast(context, errorMsg);
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the two cover views when the view hierarchy is torn down.
        if (coverBgView != null) {
            coverBgView = null;
        }
        if (coverView != null) {
            coverView = null;
        }
    }
}
