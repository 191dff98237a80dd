/*
 * Backs a RecyclerView user home page that shows a profile header followed by playlist sections
 * whose order depends on isSelf. For one's own page the rows are: header, created-playlist header,
 * created playlists, favourite header, favourites. For another user's page they are: header,
 * favourite header, favourites, contributed-playlist ("TA") header, contributed playlists. Callers
 * feed data through the set*, remove* and init* methods, each of which triggers a full
 * notifyDataSetChanged. getItemCount, getItemViewType and onBindViewHolder then compute row ranges
 * from the current list sizes, so all three must use the same offsets. Every method first asks the
 * Robust PatchProxy whether a patch handles the call and returns early if it does.
 */
package com.telmerex.imusic.controller.homeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdGetUserFirstAddvip;
import com.telmerex.net.imusic.CmdGetUserHomePage;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter {

    /**
     * Robust's patch hook, read by every PatchProxy.proxy call below. While no patch is installed,
     * the calls report unsupported and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext = null;
    private View.OnClickListener onClickListener = null;
    private OnPlayListItemClickListener playListItemClickListener = null;
    /**
     * Each flag stays false until the matching setter runs, even if that setter gets null. While
     * false, the section header shows its loading layout. Once true, the header shows either the
     * empty layout or nothing.
     */
    private boolean myPlayListLoaded;
    private boolean favPlayListLoaded;
    private boolean taPlayListLoaded;
    /**
     * These lists are never reassigned and are only cleared and refilled. Row positions are
     * derived from their sizes, so changing them without notifyDataSetChanged would desynchronise
     * the adapter from the RecyclerView.
     */
    private List<ResBase> myPlayList = new ArrayList<>();
    private List<ResBase> favPlayList = new ArrayList<>();
    private List<ResBase> taPlayList = new ArrayList<>();

    /**
     * The VIP banner response, bound only into the created-playlist header. A null value hides the
     * banner.
     */
    private CmdGetUserFirstAddvip userFirstAddvip = null;
    /**
     * The home page response that drives the profile header. While it or its response is null,
     * bindHeader leaves the header views untouched.
     */
    private CmdGetUserHomePage userHomePage = null;
    /**
     * Set each time a type 1 holder is created. It stays null until the header row has been
     * inflated at least once.
     */
    private UserInfoHeaderViewHolder headerViewHolder;

    /**
     * Chooses between the two row layouts. The same flag is read by getItemCount, getItemViewType
     * and every bind method.
     */
    private boolean isSelf = true;

    private int unusedIndexM = 0;
    private int unusedIndexN = 0;
    private int unusedIndexO = 0;
    private int unusedIndexP = 0;
    private int unusedIndexQ = 0;
    /**
     * 主页关注数量
     */
    public int mFocusNum = 0;

    /**
     * isSelf is fixed at construction because no setter changes it, so the row layout mode cannot
     * switch later.
     */
    public UserInfoAdapter(Context context, boolean isSelf) {
        this.mContext = context;
        this.isSelf = isSelf;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnPlayListItemClickListener(OnPlayListItemClickListener playListItemClickListener){
        this.playListItemClickListener = playListItemClickListener;
    }

    /**
     * Replaces the created playlists wholesale and marks them loaded. A null or empty argument
     * leaves the list empty, so the header switches from loading to the empty layout rather than
     * keeping the old items.
     */
    public void setMyPlayList (List<ResBase> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 9879, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        myPlayList.clear();
        myPlayListLoaded = true;
        // The guard only skips addAll; the list was already cleared above, so passing null still
        // wipes previous contents.
        if (list != null && list.size() > 0) {
            this.myPlayList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same replace-and-mark-loaded pattern for favourites. Favourites appear in both page modes,
     * so this shifts the rows that follow them.
     */
    public void setFavPlayList (List<ResBase> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 9880, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        favPlayList.clear();
        favPlayListLoaded = true;
        if (list != null && list.size() > 0) {
            this.favPlayList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Contributed playlists are only laid out when isSelf is false. On one's own page, this list
     * and its flag are stored but never counted or bound.
     */
    public void setTAPlayList (List<ResBase> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 9881, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        taPlayList.clear();
        taPlayListLoaded = true;
        if (list != null && list.size() > 0) {
            this.taPlayList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the favourite by ResBase equality, then redraws all rows. A null argument does
     * nothing and triggers no refresh.
     */
    public void removeFavPlayList(ResBase obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 9882, new Class[]{ResBase.class}, Void.TYPE).isSupported) {
            return;
        }
        if (obj != null) {
            favPlayList.remove(obj);
            notifyDataSetChanged();
        }
    }

    /**
     * Same removal for created playlists. Every favourite row after them moves up by one, which
     * the full refresh accounts for.
     */
    public void removeMyPlayList(ResBase obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 9883, new Class[]{ResBase.class}, Void.TYPE).isSupported) {
            return;
        }
        if (obj != null) {
            myPlayList.remove(obj);
            notifyDataSetChanged();
        }
    }

    /**
     * The update runs unless both the current value and the argument are null. Passing null
     * therefore clears an existing banner and refreshes, while a repeated null is ignored.
     */
    public void initVipBanner(CmdGetUserFirstAddvip response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9884, new Class[]{CmdGetUserFirstAddvip.class}, Void.TYPE).isSupported) {
            return;
        }
        if (userFirstAddvip != null || response != null) {
            userFirstAddvip = response;
            notifyDataSetChanged();
        }
    }

    /**
     * Follows the same rule as initVipBanner: null clears a stored response, and null with nothing
     * stored is a no-op.
     */
    public void initHomePage(CmdGetUserHomePage response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9885, new Class[]{CmdGetUserHomePage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (userHomePage != null || response != null) {
            userHomePage = response;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the holder from the most recent header inflation, or null if none has happened yet.
     */
    public UserInfoHeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9886, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        if (viewType == 1) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.user_info_headers, parent, false);
            holder = new UserInfoHeaderViewHolder(v);
            // Kept so outside code can reach the header views through getHeaderViewHolder. The
            // title bar style is applied once here and again on every bindHeader.
            headerViewHolder = (UserInfoHeaderViewHolder)holder;
            ITingStyleUtil.setTitleBarStyle(mContext,headerViewHolder.tv_head_bg);
        } else if (viewType == 2) {//MyPlayListHeader
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_my_playlist_header, parent, false);
            holder = new MyPlayListHeaderViewHolder(itemView);
        } else if (viewType == 3) {//MyPlayList
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.my_playlist_item, parent, false);
            holder = new MyPlayListViewHolder(itemView);
        } else if (viewType == 4) {//FavPlayListHeader
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_fav_palylist_header, parent, false);
            holder = new FavPlayListHeaderViewHolder(itemView);
        } else if (viewType == 5) {//FavPlayList
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.my_playlist_item, parent, false);
            holder = new FavPlayListViewHolder(itemView);
        } else if(viewType == 6){//TAPalyListHeader
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_fav_palylist_header, parent, false);
            holder = new FavPlayListHeaderViewHolder(itemView);
        } else if (viewType == 7) {//TAPlayList
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.my_playlist_item, parent, false);
            holder = new FavPlayListViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 9887, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The position ranges here must mirror getItemViewType exactly. Example: isSelf with 2
        // created and 3 favourites gives 0 header, 1 created header, 2–3 created items, 4
        // favourite header, 5–7 favourites.
        if (isSelf) {
            if (position == 0) {
                bindHeader(viewHolder, onClickListener);
            } else if (position == 1) {
                bindMyPlayListHeader(viewHolder, onClickListener);
            } else if (position >= 2 && position < myPlayList.size() + 2) {
                bindMyPlayListItem(viewHolder, position, playListItemClickListener);
            } else if (position == myPlayList.size() + 2) {
                bindFavPlayListHeader(viewHolder);
            } else if (position >= myPlayList.size() + 3 && position < myPlayList.size() + 3 + favPlayList.size()) {
                bindFavPlayListItem(viewHolder, position, playListItemClickListener);
            }
        } else {
            // For another user, the created section is absent. Example: 1 favourite and 2
            // contributed gives 0 header, 1 favourite header, 2 favourite, 3 contributed header,
            // 4–5 contributed items.
            if (position == 0) {
                bindHeader(viewHolder, onClickListener);
            } else if (position == 1) {
                bindFavPlayListHeader(viewHolder);
            } else if (position >= 2 && position < favPlayList.size() + 2) {
                bindFavPlayListItem(viewHolder, position, playListItemClickListener);
            } else if (position == favPlayList.size() + 2) {
                bindTaPlayListHeader(viewHolder);
            } else if (position >= favPlayList.size() + 3 && position < favPlayList.size() + 3 + taPlayList.size()) {
                bindTaPlayListItem(viewHolder, position, playListItemClickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the sum of the two visible lists plus three fixed rows: the profile header
        // and two section headers. Example: 2 created and 3 favourites on one's own page gives 8
        // rows. Headers are counted even while a list is empty, so they can show loading or empty
        // states.
        int itemCount = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9888, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // If anything throws, the exception is printed and the count is 0, which renders an empty
        // list.
        try {
            if (isSelf) {
                //主页头部 + 我创建的歌单头部 + 我收藏的歌单头部，再加上两个列表
                itemCount = myPlayList.size() + favPlayList.size() + 3;
            } else {
                itemCount = favPlayList.size() + taPlayList.size() + 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9889, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (isSelf) {
            //0：主页头部 1：我创建的歌单头部 然后：我创建的歌单、我收藏的歌单头部、我收藏的歌单
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 2;
            } else if (position >= 2 && position < myPlayList.size() + 2) {
                return 3;
            } else if (position == myPlayList.size() + 2) {
                return 4;
            } else if (position >= myPlayList.size() + 3 && position < myPlayList.size() + 3 + favPlayList.size()) {
                return 5;
            }
        } else {
            // Position 1 is type 4 here, so another user's page reuses the favourite header class,
            // and type 2 never appears in this mode.
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 4;
            } else if (position >= 2 && position < favPlayList.size() + 2) {
                return 5;
            } else if (position == favPlayList.size() + 2) {
                return 6;
            } else if (position >= favPlayList.size() + 3 && position < favPlayList.size() + 3 + taPlayList.size()) {
                return 7;
            }
        }
        // Reached only for positions outside every range above. The base adapter returns 0, which
        // onCreateViewHolder does not handle.
        return super.getItemViewType(position);
    }

    private void bindHeader(RecyclerView.ViewHolder viewHolder, View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{viewHolder, onClickListener}, this, changeQuickRedirect, false, 9890, new Class[]{RecyclerView.ViewHolder.class, View.OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        UserInfoHeaderViewHolder holder = null;
        // A holder of another type is left unbound, so a type/position mismatch shows stale
        // content instead of crashing.
        if(!(viewHolder instanceof UserInfoHeaderViewHolder)){
            return;
        }

        holder = (UserInfoHeaderViewHolder) viewHolder;
        // 绑定数据
        if (null != userHomePage && null != userHomePage.response) {
            holder.setOnClickListener(onClickListener);
            final String headImage = userHomePage.response.headImage;
            // The head image URL is tagged on the photo view so a click handler can read it back.
            holder.photo.setTag(headImage);
            ImageLoaderUtils.load(mContext, holder.photo, headImage);
            // The VIP badge is only considered in the iTing app variant. There it shows for VIP
            // ("1") or official accounts, and is hidden with the normal drawable otherwise.
            if (AppUtil.isITingApp(mContext)) {
                if ("1".equals(userHomePage.response.isVip)) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    holder.vipIcon.setBackgroundResource(R.drawable.home_vip_dia);
                } else {
                    if (userHomePage.response.isOfficial == 1) {//是否官方账号
                        holder.vipIcon.setVisibility(View.VISIBLE);
                        holder.vipIcon.setBackgroundResource(R.drawable.home_vip_dia);
                    } else {
                        holder.vipIcon.setVisibility(View.GONE);
                        holder.vipIcon.setBackgroundResource(R.drawable.home_vip_nor);
                    }
                }
            } else {
                holder.vipIcon.setVisibility(View.GONE);
                holder.vipIcon.setBackgroundResource(R.drawable.home_vip_nor);
            }
            String notes = userHomePage.response.tags;
            holder.userNotes.setText(notes);
            if (isSelf) {
                holder.focusStatusView.setVisibility(View.GONE);
                //如果配置打开了，主页不显示关注，粉丝数
                if("1".equals(NetConfig.getStringConfig("isBlackList","0"))){
                    holder.ll_focus_and_fans.setVisibility(View.GONE);
                }else {
                    holder.ll_focus_and_fans.setVisibility(View.VISIBLE);
                    holder.fansText.setText("粉丝");
                    holder.focusText.setText("关注");
                }
            } else {
                holder.fansText.setText("粉丝");
                holder.focusText.setText("关注");
                holder.editView.setVisibility(View.GONE);
                // If this user is blacklisted, the follow button is replaced by the blacklist
                // view. Otherwise the follow button hides only when isPulledBlack is "1", and its
                // icon and text reflect isFollowing.
                if ("1".equals(userHomePage.response.isBlacklist)) {
                    holder.focusStatusView.setVisibility(View.GONE);
                    holder.blackView.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(userHomePage.response.isPulledBlack)&&"1".equals(userHomePage.response.isPulledBlack)){
                        holder.focusStatusView.setVisibility(View.GONE);
                    } else {
                        holder.focusStatusView.setVisibility(View.VISIBLE);
                    }
                    holder.blackView.setVisibility(View.GONE);
                    if (!"1".equals(userHomePage.response.isFollowing)) {
                        holder.focusImage.setImageResource(R.drawable.user_info_add_focus);
                        holder.focusStatusText.setText("关注");
                    } else {
                        holder.focusImage.setImageResource(R.drawable.user_info_focused);
                        holder.focusStatusText.setText("已关注");
                    }
                    // The icon is tinted with the skin's title bar text colour, so it follows the
                    // current theme.
                    holder.focusImage.setColorFilter(SkinManager.getInstance().getColor(R.color.iting_v4_titlebar_title_text_color));
                }
            }
            holder.fansCount.setText("" + userHomePage.response.followerCount);
            holder.focusCount.setText("" + userHomePage.response.followingCount);
            holder.userName.setText(userHomePage.response.nickName);
            // Records the shown following count in the public field so callers can read it after
            // binding.
            mFocusNum = userHomePage.response.followingCount;
            //性别（0男 1女）
            if("0".equals(userHomePage.response.sex)) {
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.user_info_male);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.userName.setCompoundDrawables(null,null, drawable,null);
            } else if("1".equals(userHomePage.response.sex)){
                Drawable drawable=mContext.getResources().getDrawable(R.drawable.user_info_famale);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.userName.setCompoundDrawables(null,null, drawable,null);
            }
            // The counts are set again here with a leading space, which overwrites the values set
            // a few lines above.
            holder.fansCount.setText(" " + userHomePage.response.followerCount);
            holder.focusCount.setText(" " + userHomePage.response.followingCount);
            ITingStyleUtil.setTitleBarStyle(mContext, holder.tv_head_bg);
            // In non-night skins, a left-to-right gradient from the theme's primary colour to its
            // dark variant replaces the header background. Night skins keep whatever background
            // the view already had.
            if(!SkinManager.getInstance().isNightNodeSkin()) {
                GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),//在这里设置起始颜色是主题色
                        Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), //在这里设置结束颜色是主题深色
                });
                holder.rl_head_bg.setBackgroundDrawable(mDrawable);
            }
        }
    }

    private void bindMyPlayListHeader(RecyclerView.ViewHolder viewHolder, View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{viewHolder, onClickListener}, this, changeQuickRedirect, false, 9891, new Class[]{RecyclerView.ViewHolder.class, View.OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (viewHolder instanceof MyPlayListHeaderViewHolder) {
            MyPlayListHeaderViewHolder holder = (MyPlayListHeaderViewHolder)viewHolder;
            holder.mTitleTv.setText("我创建的歌单");
            // Until setMyPlayList runs, only the loading layout is shown. After that, the empty
            // layout appears only when the list has no items.
            if (!myPlayListLoaded) {
                holder.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.loadingLayout.setVisibility(View.GONE);
                // Vertical margins of 30dp are applied to the empty layout each time the header
                // binds after loading. The params are changed in place without calling
                // setLayoutParams.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)holder.nothingLayout.getLayoutParams();
                linearParams.setMargins(0, ViewUtil.dp2px(mContext, 30.0F), 0, ViewUtil.dp2px(mContext, 30.0F));
                if (myPlayList == null || myPlayList.size() <= 0) {
                    holder.nothingLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.nothingLayout.setVisibility(View.GONE);
                }
            }

            // On one's own page the split line is hidden. Otherwise the separator is shown;
            // neither branch resets the other view, so it keeps its layout default.
            if(isSelf){
                holder.split_h_tv.setVisibility(View.GONE);
            }else{
                holder.sp_head_tv.setVisibility(View.VISIBLE);
            }
            if(SkinManager.getInstance().isNightNodeSkin()) {
                holder.sp_head_tv.setBackgroundColor(  SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
            } else {
                holder.sp_head_tv.setBackgroundColor(SkinManager.getInstance().getColor( R.color.iting_v2_grey_defalut_background_color));
            }
            // Shows the count in brackets, for example "(2)" for two created playlists.
            holder.mCountTv.setText(new StringBuilder("(").append(myPlayList.size()).append(")").toString());

            holder.setOnClickListener(onClickListener);
            // The banner shows only when a response is present, isFirstClick is false and
            // bannerPic is non-empty. With an empty picture, the layout visibility is left
            // unchanged. The banner and its close button share the page click listener and are
            // told apart by view, with the response tagged on the picture.
            if (userFirstAddvip != null) {
                if (userFirstAddvip.response.isFirstClick) {
                    holder.mVipBannerLayout.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(userFirstAddvip.response.bannerPic)) {
                        holder.mVipBannerLayout.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.load(mContext, holder.mVipBannerPicSdv, userFirstAddvip.response.bannerPic);
                        holder.mVipBannerPicSdv.setTag(userFirstAddvip);
                        holder.mVipBannerPicSdv.setOnClickListener(onClickListener);
                        holder.mVipBannerCloseIBtn.setOnClickListener(onClickListener);
                    }
                }
            } else {
                holder.mVipBannerLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindMyPlayListItem(RecyclerView.ViewHolder viewHolder, int position, OnPlayListItemClickListener playListItemClickListener) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position), playListItemClickListener}, this, changeQuickRedirect, false, 9892, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnPlayListItemClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created items start at position 2. Example: position 3 maps to index 1 of myPlayList.
        // Out-of-range indices are ignored.
        int position2 = position - 2;
        if (position2 >= 0 && position2 < myPlayList.size()) {
            ResBase resBase = myPlayList.get(position2);
            if (viewHolder instanceof MyPlayListViewHolder) {
                MyPlayListViewHolder holder = (MyPlayListViewHolder)viewHolder;
                holder.mItemLayout.setTag(resBase);
                // The adapter position, not the list index, is passed to the listener, so the
                // receiver must apply the same offsets to locate the item.
                holder.setOnPlayListItemClickListener(playListItemClickListener, position);

                // The built-in "我的收藏" entry is recognised by that name together with resId 0. It
                // gets a fixed drawable and no more button, so it cannot be acted on like user
                // playlists.
                if ("我的收藏".equals(resBase.resName) && resBase.resId == 0) {
                    holder.mPlayListPicSdv.setImageResource(R.drawable.home_mylove);
                    holder.mMoreIv.setVisibility(View.GONE);
                } else {
                    holder.mMoreIv.setVisibility(View.VISIBLE);
                    holder.mMoreIv.setTag(resBase);
                    if (null != resBase.picture && resBase.picture.size() > 0 && null != resBase.picture.get(0).smallImage) {
                        ImageLoaderUtils.load(mContext, holder.mPlayListPicSdv, resBase.picture.get(0).smallImage);
                    } else {
                        // Without a usable first picture, an empty URL is passed so the loader
                        // shows its default and does not keep a recycled image.
                        ImageLoaderUtils.load(mContext, holder.mPlayListPicSdv, "");
                    }
                }
                holder.mTitleTv.setText(resBase.resName);
                holder.mSubtitleTv.setText(resBase.childrenCount + "首");
                //设置置顶icon
                holder.mTopIv.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                // Only PlayList instances carry the ontop flag. For other ResBase types, the pin
                // icon keeps its previous visibility.
                if (resBase instanceof PlayList) {
                    if (((PlayList) resBase).ontop == 1) {
                        holder.mTopIv.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTopIv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void bindFavPlayListHeader(RecyclerView.ViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{viewHolder}, this, changeQuickRedirect, false, 9893, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (viewHolder instanceof FavPlayListHeaderViewHolder) {
            FavPlayListHeaderViewHolder holder = (FavPlayListHeaderViewHolder)viewHolder;
            if(isSelf) {
                holder.mTitleTv.setText("我收藏的歌单");
            } else {
                holder.mTitleTv.setText("TA收藏的歌单");
            }
            holder.mCountTv.setText(new StringBuilder("(").append(favPlayList.size()).append(")").toString());
            holder.split_h_df_ll.setVisibility(View.GONE);
            if(isSelf) {
                holder.sp_head_tv.setVisibility(View.VISIBLE);
            }
            if(SkinManager.getInstance().isNightNodeSkin()) {
                holder.sp_head_tv.setBackgroundColor(  SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
            } else {
                holder.sp_head_tv.setBackgroundColor(SkinManager.getInstance().getColor( R.color.iting_v2_grey_defalut_background_color));
            }
            if (!favPlayListLoaded) {
                holder.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.loadingLayout.setVisibility(View.GONE);
                if (favPlayList == null || favPlayList.size() <= 0) {
                    holder.nothingLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.nothingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindFavPlayListItem(RecyclerView.ViewHolder viewHolder, int position, OnPlayListItemClickListener playListItemClickListener) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position), playListItemClickListener}, this, changeQuickRedirect, false, 9894, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnPlayListItemClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // The offset depends on the mode. For another user favourites start at 2, for one's own
        // page at myPlayList.size() + 3. Example: isSelf, 2 created, position 6 gives 6 - 3 - 2 =
        // 1.
        int position2 = position - 2;
        if (isSelf) {
            position2 = position - 3 - myPlayList.size();
        }
        if (position2 >= 0 && position2 < favPlayList.size()) {
            ResBase resBase = favPlayList.get(position2);
            if (viewHolder instanceof FavPlayListViewHolder) {
                FavPlayListViewHolder holder = (FavPlayListViewHolder)viewHolder;
                holder.mItemLayout.setTag(resBase);
                holder.setOnPlayListItemClickListener(playListItemClickListener, position);
                // The more button is shown only on one's own page. For others it is INVISIBLE
                // rather than GONE, so the row keeps its width.
                if(isSelf) {
                    holder.mMoreIv.setVisibility(View.VISIBLE);
                } else {
                    holder.mMoreIv.setVisibility(View.INVISIBLE);
                }
                holder.mMoreIv.setTag(resBase);
                if (null != resBase.picture && resBase.picture.size() > 0 && null != resBase.picture.get(0).smallImage) {
                    ImageLoaderUtils.load(mContext, holder.mPlayListPicSdv, resBase.picture.get(0).smallImage);
                } else {
                    ImageLoaderUtils.load(mContext, holder.mPlayListPicSdv, "");
                }
                holder.mTitleTv.setText(resBase.resName);
                holder.mSubtitleTv.setText(resBase.childrenCount + "首");
            }
        }
    }

    private void bindTaPlayListHeader(RecyclerView.ViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{viewHolder}, this, changeQuickRedirect, false, 9895, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (viewHolder instanceof FavPlayListHeaderViewHolder) {
            FavPlayListHeaderViewHolder holder = (FavPlayListHeaderViewHolder)viewHolder;
            holder.mTitleTv.setText("TA投稿的歌单");
            holder.mCountTv.setText(new StringBuilder("(").append(taPlayList.size()).append(")").toString());
            if (!taPlayListLoaded) {
                holder.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.loadingLayout.setVisibility(View.GONE);
                if (taPlayList == null || taPlayList.size() <= 0) {
                    holder.nothingLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.nothingLayout.setVisibility(View.GONE);
                }
            }
            holder.split_h_df_ll.setVisibility(View.GONE);
            holder.sp_head_tv.setVisibility(View.VISIBLE);
            if(SkinManager.getInstance().isNightNodeSkin()) {
                holder.sp_head_tv.setBackgroundColor(  SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
            } else {
                holder.sp_head_tv.setBackgroundColor(SkinManager.getInstance().getColor( R.color.iting_v2_grey_defalut_background_color));
            }

        }
    }

    private void bindTaPlayListItem(RecyclerView.ViewHolder viewHolder, int position, OnPlayListItemClickListener playListItemClickListener) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(position), playListItemClickListener}, this, changeQuickRedirect, false, 9896, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnPlayListItemClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Contributed items follow the header, the favourite header, all favourites and the
        // contributed header. Example: 1 favourite, position 5 gives 5 - 3 - 1 = 1.
        int position2 = position - 3 - favPlayList.size();
        if (position2 >= 0 && position2 < taPlayList.size()) {
            ResBase resBase = taPlayList.get(position2);
            if (viewHolder instanceof FavPlayListViewHolder) {
                FavPlayListViewHolder holder = (FavPlayListViewHolder)viewHolder;
                holder.mItemLayout.setTag(resBase);
                holder.setOnPlayListItemClickListener(playListItemClickListener, position);
                // Another user's contributed playlists never offer the more button, yet the item
                // is still tagged on it like the other rows.
                holder.mMoreIv.setVisibility(View.INVISIBLE);
                holder.mMoreIv.setTag(resBase);
                if (null != resBase.picture && resBase.picture.size() > 0 && null != resBase.picture.get(0).smallImage) {
                    ImageLoaderUtils.load(mContext, holder.mPlayListPicSdv, resBase.picture.get(0).smallImage);
                } else {
                    ImageLoaderUtils.load(mContext, holder.mPlayListPicSdv, "");
                }
                holder.mTitleTv.setText(resBase.resName);
                holder.mSubtitleTv.setText(resBase.childrenCount + "首");
            }
        }
    }
}
