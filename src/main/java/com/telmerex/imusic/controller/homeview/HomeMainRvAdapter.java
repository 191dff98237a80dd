/*
 * Feeds a RecyclerView home screen made of a user header with song counts and account status, a
 * "my playlists" section header, one row per created playlist, and a closing recommendation row.
 * Callers push data in through the setters and init methods, which store it in fields and request
 * a refresh. When RecyclerView binds a row, the bind methods read that stored state, the current
 * user from UserInfoManager, and theme colors from Colorful and SkinManager. Row kind depends only
 * on position relative to myPlayList's size, so getItemCount, getItemViewType and onBindViewHolder
 * must use the same arithmetic. Setters for single counts refresh only row 0.
 */
package com.telmerex.imusic.controller.homeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.iting.musiclib.music.MusicViewHolderViewUtil;
import com.telmerex.iting.musiclib.music.model.HomeGuessYouLikePlayListBean;
import com.telmerex.iting.musiclib.music.viewholder.HomeGuessYouLikePlayListViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicNothingViewHolder;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdGetUserFirstAddvip;
import com.telmerex.net.imusic.CmdGetUserHomePage;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class HomeMainRvAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating layouts, loading resources and checking which app flavor is running.
     */
    private Context context = null;
    /**
     * Given to the header holder, the playlist header holder, and the VIP banner picture and close
     * button.
     */
    private View.OnClickListener onClickListener = null;
    /**
     * Passed with the adapter position to every playlist row as it is bound.
     */
    private OnPlayListItemClickListener playListItemClickListener = null;
    /**
     * Bound into the last row and may still be null when that row is first bound.
     */
    private HomeGuessYouLikePlayListBean guessYouLikeBean;

    /**
     * Only stored; headers pick it up the next time they are bound, because no refresh is
     * requested here.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnPlayListItemClickListener(OnPlayListItemClickListener playListItemClickListener) {
        this.playListItemClickListener = playListItemClickListener;
    }

    /**
     * Replaces the recommendation data and refreshes every row, because the recommendation row's
     * position moves with the playlist count.
     */
    public void setHomeGuessYouLikePlayListBean(HomeGuessYouLikePlayListBean homeGuessYouLikePlayListBean) {
        this.guessYouLikeBean = homeGuessYouLikePlayListBean;
        notifyDataSetChanged();
    }

    /**
     * Marks the list as loaded even when the input is null or empty, so the header moves from its
     * loading state to its empty state. Entries are copied into the adapter's own list, which
     * positions are computed from. Example: passing null leaves the list empty with loaded true,
     * getItemCount returns 3, and a logged-in user sees the empty layout.
     */
    public void setMyPlayList(List<ResBase> myPlayList) {
        this.myPlayList.clear();
        this.myPlayListLoaded = true;
        if (myPlayList != null && myPlayList.size() > 0) {
            this.myPlayList.addAll(myPlayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so a caller that changes it shifts row positions
     * and must request a refresh itself.
     */
    public List<ResBase> getmMyPlayList() {
        return this.myPlayList;
    }

    /**
     * Resets the loaded flag as well as the entries, so a logged-in user sees the loading layout
     * again until setMyPlayList is called.
     */
    public void clearPlayList() {
        this.myPlayList.clear();
        this.myPlayListLoaded = false;
        notifyDataSetChanged();
    }

    /**
     * Read only when the playlist header holder is created, so it must be set before that holder
     * first exists to reach it.
     */
    private OnPlayListSortClickListener playListSortClickListener = null;

    public void setOnPlayListSortClickListener(OnPlayListSortClickListener clickListener) {
        this.playListSortClickListener = clickListener;
    }


    /**
     * Replaces the stored entries; a null or empty argument leaves the list empty. Every row is
     * refreshed.
     */
    public void setFavPlayList(List<ResBase> favPlayList) {
        this.favPlayList.clear();
        if (favPlayList != null && favPlayList.size() > 0) {
            this.favPlayList.addAll(favPlayList);
        }
        notifyDataSetChanged();
    }

    /**
     * An unchanged value returns early without a redraw; otherwise only row 0 is rebound, because
     * the header is the only row that shows this count.
     */
    public void setLocalSongNum(int localSongNum) {
        if (this.localSongNum == localSongNum) {
            return;
        }
        this.localSongNum = localSongNum;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    /**
     * Same early-return and row-0 refresh pattern as setLocalSongNum.
     */
    public void setDownloadSongNum(int downloadSongNum) {
        if (this.downloadSongNum == downloadSongNum) {
            return;
        }
        this.downloadSongNum = downloadSongNum;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    /**
     * Same early-return and row-0 refresh pattern as setLocalSongNum.
     */
    public void setHistorySongNum(int historySongNum) {
        if (this.historySongNum == historySongNum) {
            return;
        }
        this.historySongNum = historySongNum;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }


    /**
     * Picks the label in priority order. For a logged-in user it tries the nickname, then the
     * formatted phone number, then a prompt to choose a name. For anyone else it shows the
     * logged-out text at a larger size. Example: an empty nickname, an 11-digit mobile and
     * mobileSource 0 show the formatted phone with no icon. A NullPointerException is logged and
     * leaves the view as it was.
     */
    private void bindUserName(UserInfo info, TextView view) {
        try {
            String mobile = null;
            long uid = 0;
            if (info != null) {
                mobile = info.mobile;
                // loginAccountId is boxed, so null counts as 0 and is treated as logged out.
                uid = info.loginAccountId != null ? info.loginAccountId : 0;
            }
            // A positive uid is possible only when info was non-null, so info is safe to
            // dereference in this branch.
            if (uid > 0) {
                String userName = info.nickName;
                int mobileSource = info.mobileSource;
                // Text size is set in every branch because the view is recycled and may still have
                // the other size from an earlier bind.
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (!TextUtils.isEmpty(userName)) {
                    view.setText(userName + " ");
                    // Clears any gender icon left from an earlier bind; it is added back below
                    // only when a sex value is known.
                    view.setCompoundDrawables(null, null, null, null);

                    // Sex comes from the home-page response, not from info, so the icon appears
                    // only after initHomePage has supplied a response.
                    if (homePage != null && homePage.response != null && !TextUtils.isEmpty(homePage.response.sex)) {
                        // sex "0" shows the male icon and "1" the female icon; any other value
                        // shows no icon.
                        if ("0".equals(homePage.response.sex)) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.user_info_male);
                            // setCompoundDrawables uses the drawable's bounds as they are, so the
                            // bounds must be set first or the icon would not be drawn at size.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            view.setCompoundDrawables(null, null, drawable, null);
                        } else if ("1".equals(homePage.response.sex)) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.user_info_famale);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            view.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                } else if (mobileSource == 0 && mobile != null && mobile.length() > 10) {
                    view.setText(AppUtils.getFormatPhone(mobile));
                    view.setCompoundDrawables(null, null, null, null);
                } else {
                    view.setText("[点击取个名字吧]");
                    view.setCompoundDrawables(null, null, null, null);
                }
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setText("未登录");
                view.setCompoundDrawables(null, null, null, null);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置按钮样式
     *
     * @param isVip false:非VIP true:VIP
     */
    private void setButtonStyle(boolean isVip, TextView viewID) {

        // VIP styling tints both the text and a one-pixel stroke with the theme's primary color.
        // Non-VIP styling depends on the app flavor; when neither flavor check matches, the view
        // is left unchanged.
        if (isVip) {
            viewID.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // The drawable is mutated so the stroke change does not show on other views using
            // free_btn_bg.
            GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.free_btn_bg).mutate();
            gradientDrawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            viewID.setBackgroundDrawable(gradientDrawable);
        } else {
            if (AppUtil.isITingApp(context)) {
                // In the iTing flavor the free-flow button gets white text at alpha 154 of 255
                // (about 60%) and a disabled background; other buttons get the title-bar text
                // color.
                if (viewID.getId() == R.id.free_flow_tv) {
                    viewID.setTextColor(Color.argb(154, 255, 255, 255));
                    viewID.setBackgroundResource(R.drawable.no_free_btn_bg_disable);
                } else {
                    viewID.setTextColor(context.getResources().getColor(R.color.iting_v4_titlebar_title_text_color));
                    viewID.setBackgroundResource(R.drawable.no_free_btn_bg);
                }
            } else if (AppUtil.isIMusicApp(context)) {
                // With a downloaded skin, the stroke and text colors come from SkinManager so that
                // they follow the skin package rather than the built-in resources.
                if (SkinConfig.isDownloadSkin(context)) {
                    GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_bg).mutate();
                    gradientDrawable.setStroke(1, SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    viewID.setBackgroundDrawable(gradientDrawable);
                    viewID.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                } else {
                    viewID.setTextColor(context.getResources().getColor(R.color.v6_light_gray_color));
                    viewID.setBackgroundResource(R.drawable.gray_round_bg);
                }
            }
        }
    }

    /**
     * 绑定流量价格按钮
     */
    private void bindFreeFlowView(UserInfo info, TextView view) {
        // Only the iTing flavor ever shows this button, and only for a logged-in user; every other
        // case hides it.
        if (AppUtil.isITingApp(context)) {
            if (info == null) {
                view.setVisibility(View.GONE);
            } else {
                if (info.loginAccountId != null && info.loginAccountId > 0) {
                    // Config value 1 selects VIP styling. The default 0, used when the key is
                    // absent, selects non-VIP styling.
                    int is4GFlow = NetConfig.getIntConfig("iting4G", 0);
                    if (is4GFlow == 1) {
                        //运营商  流量价格
                        view.setVisibility(View.VISIBLE);
                        setButtonStyle(true, view);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        setButtonStyle(false, view);
                    }
                } else {
                    //未登录
                    view.setVisibility(View.GONE);
                    // Styling is still applied while the view is hidden, so it already looks right
                    // if it is shown later without this method running again.
                    setButtonStyle(false, view);
                }

            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early only when both the stored and the new value are null; a null argument
     * otherwise clears the stored response. A full refresh follows because the header reads
     * follower counts and sex from this response.
     */
    public void initHomePage(CmdGetUserHomePage homePage) {
        if (this.homePage == null && homePage == null)
            return;
        this.homePage = homePage;
        notifyDataSetChanged();
    }

    /**
     * 绑定Vip状态
     */
    private void bindVipState(UserInfo info, TextView viewID, TextView free_flow_tv) {

        // Logged-out users get the badge hidden and nothing else changed; in particular, the text
        // view passed as the third argument is left as it was.
        if (info == null || info.loginAccountId == null || info.loginAccountId <= 0) {
            viewID.setVisibility(View.GONE);
            return;
        }


        // The VIP type comes from UserInfoManager rather than from info. Types 0 and any unhandled
        // value change nothing, so those views keep whatever an earlier bind set.
        int _type = UserInfoManager.getInstance().getVipType();
        String memberName = UserInfoManager.getInstance().getMemberName();
        Log.d("setVip", "type:" + _type + "=====" + UserInfoManager.getInstance().getMemberType());
        switch (_type) {
            case -1:
                // In the iMusic flavor a non-VIP still sees the member name on the button, and
                // gets VIP styling when member type is 1 or 2.
                if (AppUtil.isIMusicApp(context)) {
                    viewID.setVisibility(View.GONE);
                    free_flow_tv.setText(memberName);
                    if (UserInfoManager.getInstance().getMemberType() == 2 || UserInfoManager.getInstance().getMemberType() == 1) {
                        setButtonStyle(true, free_flow_tv);
                    } else {
                        setButtonStyle(false, free_flow_tv);
                    }
                } else if (AppUtil.isITingApp(context)) {
                    if (info.loginAccountId != null && info.loginAccountId > 0) {
                        //非会员
                        viewID.setVisibility(View.GONE);
                        viewID.setBackgroundResource(R.drawable.home_vip_nor);
                        setButtonStyle(false, free_flow_tv);
                    } else {
                        //未登录
                        viewID.setVisibility(View.GONE);
                    }
                }
                break;
            case 0:
                break;
            // Type 1 shows the badge only in the iTing flavor, always with the diamond background,
            // and gives the button VIP styling.
            case 1:
                //钻石会员
                free_flow_tv.setText(memberName);
                if (AppUtil.isIMusicApp(context)) {
                    viewID.setVisibility(View.GONE);
                } else if (AppUtil.isITingApp(context)) {
                    viewID.setVisibility(View.VISIBLE);
                }
                viewID.setBackgroundResource(R.drawable.home_vip_dia);
                setButtonStyle(true, free_flow_tv);
                if (!TextUtils.isEmpty(NetConfig.getStringConfig("itingExperienceMemberFlag", "")) && "1".equals(NetConfig.getStringConfig("itingExperienceMemberFlag", ""))) {
                    viewID.setBackgroundResource(R.drawable.home_vip_dia);
                }

                break;
            // Type 2 always hides the badge; member type 1 or 2 chooses both the badge background
            // and VIP button styling.
            case 2:
                //普通会员
                viewID.setVisibility(View.GONE);
                free_flow_tv.setText(memberName);

                if (UserInfoManager.getInstance().getMemberType() == 2 || UserInfoManager.getInstance().getMemberType() == 1) {
                    viewID.setBackgroundResource(R.drawable.home_member_logo);
                    setButtonStyle(true, free_flow_tv);
                } else {
                    viewID.setBackgroundResource(R.drawable.home_vip_nor);
                    setButtonStyle(false, free_flow_tv);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Same early-return and row-0 refresh pattern as the other count setters.
     */
    public void setColorRingNum(int ringPhoneNum) {
        if (this.colorRingNum == ringPhoneNum) {
            return;
        }
        this.colorRingNum = ringPhoneNum;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    /**
     * Removes the first entry equal to the argument; a null argument is ignored and triggers no
     * refresh.
     */
    public void removeFavPlayList(ResBase mResBase) {
        if (mResBase != null) {
            favPlayList.remove(mResBase);
            notifyDataSetChanged();
        }
    }

    /**
     * Removing a playlist shifts every later row and changes the header count, which is why the
     * whole list is refreshed rather than one row.
     */
    public void removeMyPlayList(ResBase mResBase) {
        if (mResBase != null) {
            myPlayList.remove(mResBase);
            notifyDataSetChanged();
        }
    }

    /**
     * Same null handling as initHomePage; the playlist header reads this value to decide whether
     * to show the VIP banner.
     */
    public void initVipBanner(CmdGetUserFirstAddvip mCmdGetUserFirstAddvip) {
        if (this.firstAddVip == null && mCmdGetUserFirstAddvip == null)
            return;
        this.firstAddVip = mCmdGetUserFirstAddvip;
        this.notifyDataSetChanged();
    }

    /**
     * Its size defines the layout: rows 2 to size+1 are playlists and row size+2 is the
     * recommendation row.
     */
    private List<ResBase> myPlayList = new ArrayList<>();
    private List<ResBase> favPlayList = new ArrayList<>();
    private CmdGetUserFirstAddvip firstAddVip = null;

    private int localSongNum = 0;
    private int downloadSongNum = 0;
    private int historySongNum = 0;
    private int colorRingNum = 0;
    /**
     * Updated only while the header is bound with a home-page response present, so readers see the
     * following count from the last such bind.
     */
    public int mFocusNum = 0;
    /**
     * Separates "not loaded yet" (loading layout) from "loaded but empty" (empty layout); only
     * setMyPlayList sets it to true.
     */
    private boolean myPlayListLoaded;

    public HomeMainRvAdapter(Context context) {
        this.context = context;
    }


    private CmdGetUserHomePage homePage = null;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.home_main_fragment_header_view, parent, false);
            holder = new HeaderViewHolder(headerView);

        } else if (viewType == 2) {
            View myPlayListHeader = LayoutInflater.from(context).inflate(R.layout.home_my_playlist_header, parent, false);
            // The holder receives the live playlist list and the sort listener as they are at
            // creation time.
            holder = new MyPlayListHeaderViewHolder(myPlayListHeader, myPlayList, playListSortClickListener);

        } else if (viewType == 3) {
            View myPlayListItem = LayoutInflater.from(context).inflate(R.layout.my_playlist_item, parent, false);
            holder = new MyPlayListViewHolder(myPlayListItem);

        } else if (viewType == 4) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.home_fav_palylist_header, parent, false);
            holder = new FavPlayListHeaderViewHolder(headerView);

        } else if (viewType == 5) {
            View favPlayListItem = LayoutInflater.from(context).inflate(R.layout.my_playlist_item, parent, false);
            holder = new FavPlayListViewHolder(favPlayListItem);


        } else if (viewType == 6) {
            holder = tryCeateHomeGuessYouLikePlaylistViewHolder(parent);
        }
        return holder;

    }

    /**
     * Looks up the view type code, layout and holder class registered for the recommendation
     * holder, then calls that class's View constructor through reflection. Any Exception or Error
     * is logged and an empty MusicNothingViewHolder is returned instead, so row type 6 never gets
     * a null holder.
     */
    public MusicBaseViewHolder tryCeateHomeGuessYouLikePlaylistViewHolder(ViewGroup mParent) {
        try {
            int itemViewType = MusicViewHolderViewUtil.getItemViewType(HomeGuessYouLikePlayListViewHolder.class);
            View itemView = LayoutInflater.from(mParent.getContext()).inflate(
                    MusicViewHolderViewUtil.getItemLayoutId(itemViewType), mParent, false);
            Class viewHolderClass = MusicViewHolderViewUtil.getViewHolderClass(itemViewType);
            if (viewHolderClass != null) {
                Constructor constructor = viewHolderClass.getDeclaredConstructor(View.class);
                // Allows a constructor that is not public to be called.
                constructor.setAccessible(true);
                return (MusicBaseViewHolder) constructor.newInstance(itemView);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // This fallback is not a HomeGuessYouLikePlayListViewHolder, so bindGuessYouLikeHolder
        // skips binding it.
        return new MusicNothingViewHolder(new View(mParent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same position ranges as getItemViewType, so each row is bound by the method
        // matching its holder type; each bind method also checks the holder's class.
        if (position == 0) {
            //header view
            bindHeaderHolder(holder, onClickListener);
        } else if (position == 1) {
            //my playlist
            bindMyPlayListHeader(holder, onClickListener);
        } else if (position >= 2 && position < myPlayList.size() + 2) {
            //playlist
            bindPlayListItem(holder, position, playListItemClickListener);
        } else if (position == myPlayList.size() + 2) {
            bindGuessYouLikeHolder(holder);
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus one per playlist. Example: with 4 playlists the count is 7, rows 2
        // to 5 are playlists and row 6 is the recommendation row.
        return myPlayList.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 playlists: position 0 gives 1, position 1 gives 2, positions 2 and 3 give
        // 3, and position 4 gives 6.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else if (position >= 2 && position < myPlayList.size() + 2) {
            return 3;
        } else if (position == myPlayList.size() + 2) {
            return 6;
        }
        return super.getItemViewType(position);
    }

    /**
     * The bean may be null. Any Throwable from binding is logged, so a failure in the
     * recommendation row does not stop the list from being drawn.
     */
    private void bindGuessYouLikeHolder(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof HomeGuessYouLikePlayListViewHolder) {
            try {
                ((HomeGuessYouLikePlayListViewHolder) holder).bindData(guessYouLikeBean);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets every view on each bind, because holders are recycled between binds. The order is theme
     * tints first, then the account section, then skin colors, and finally the click listener.
     * Each of the last two sections has its own try block, so a failure in the account section
     * does not skip the skin colors.
     */
    private void bindHeaderHolder(RecyclerView.ViewHolder holder, View.OnClickListener clickListener) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            headerHolder.mLocalSongNumTv.setText("" + localSongNum);
            headerHolder.mDownloadSongNumTv.setText("" + downloadSongNum);
            headerHolder.mHistorySongNumTv.setText("" + historySongNum);
            headerHolder.mColorRingNumTv.setText("" + colorRingNum);
            headerHolder.mImageColorRing.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            headerHolder.mImageBuySong.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            headerHolder.mImageCollected.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            headerHolder.mImageDown.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            headerHolder.mImageHistory.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            headerHolder.mImageLocal.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            headerHolder.btn_login.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            headerHolder.vip_tv.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // The same drawable instance becomes the background of three buttons, with its stroke
            // colored using the title-bar text color.
            GradientDrawable gradientDrawable=(GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_bg);
            gradientDrawable.setStroke(1, SkinManager.getInstance().getColor(R.color.iting_v4_titlebar_title_text_color) );
            headerHolder.free_flow_tv.setBackgroundDrawable(gradientDrawable);
            headerHolder.btn_login.setBackgroundDrawable(gradientDrawable);
            headerHolder.vip_tv.setBackgroundDrawable(gradientDrawable);
            headerHolder.sp_head_tv.setVisibility(View.VISIBLE);
            if (SkinManager.getInstance().isNightNodeSkin()) {
                headerHolder.sp_head_tv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else {
                headerHolder.sp_head_tv.setBackgroundColor(context.getResources().getColor(R.color.iting_v2_grey_defalut_background_color));
            }

            // The user is read fresh on every bind, so login changes show up once a refresh is
            // requested.
            UserInfo info = UserInfoManager.getInstance().getUserInfo();
            try {
                if (info != null) {
                    // A logged-in user sees the follower and following views and the VIP and
                    // free-flow buttons; the login prompts are hidden.
                    if (info != null && info.loginAccountId != null && info.loginAccountId > 0) {
                        headerHolder.login_fanse_tv.setVisibility(View.VISIBLE);
                        headerHolder.login_focus_tv.setVisibility(View.VISIBLE);
                        headerHolder.login_fanse_count_tv.setVisibility(View.VISIBLE);
                        headerHolder.login_focus_count_tv.setVisibility(View.VISIBLE);
                        headerHolder.login_center.setVisibility(View.VISIBLE);
                        headerHolder.login_txt_tv.setVisibility(View.GONE);
                        headerHolder.btn_login.setVisibility(View.GONE);
                        headerHolder.vip_tv.setVisibility(View.VISIBLE);
                        headerHolder.free_flow_tv.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.login_fanse_tv.setVisibility(View.GONE);
                        headerHolder.login_fanse_count_tv.setVisibility(View.GONE);
                        headerHolder.login_center.setVisibility(View.GONE);
                        headerHolder.login_focus_tv.setVisibility(View.GONE);
                        headerHolder.login_focus_count_tv.setVisibility(View.GONE);
                        headerHolder.login_txt_tv.setVisibility(View.GONE);
                        headerHolder.btn_login.setVisibility(View.GONE);
                        headerHolder.vip_tv.setVisibility(View.GONE);
                        headerHolder.free_flow_tv.setVisibility(View.GONE);
                    }

                    // The avatar URL is loaded only for a logged-in user whose headImage is
                    // non-empty and an http URL; every other case passes an empty string to the
                    // loader.
                    if (info != null && info.loginAccountId != null && info.loginAccountId > 0 && !TextUtils.isEmpty(info.headImage)) {
                        if (URLUtils.isHttpUrl(info.headImage) && (info.loginAccountId != null && info.loginAccountId > 0 || info.mobile != null && info.mobile.length() == 11)) {
                            ImageLoaderUtils.load(context, headerHolder.loginPhoto, info.headImage);
                        } else {
                            ImageLoaderUtils.load(context, headerHolder.loginPhoto, "");
                        }
                    } else {
                        ImageLoaderUtils.load(context, headerHolder.loginPhoto, "");
                    }

                    // The third argument of bindVipState is the header's vip_tv, despite that
                    // method naming the parameter free_flow_tv. bindFreeFlowView then styles the
                    // separate free_flow_tv.
                    bindUserName(info, headerHolder.mine_usename);
                    bindVipState(info, headerHolder.loginVipIcon, headerHolder.vip_tv);
                    bindFreeFlowView(info, headerHolder.free_flow_tv);
                    // Without a home-page response both counts show 0, and mFocusNum keeps its
                    // previous value.
                    if (homePage != null) {
                        headerHolder.login_fanse_count_tv.setText("" + homePage.response.followerCount);
                        headerHolder.login_focus_count_tv.setText("" + homePage.response.followingCount);
                        mFocusNum = homePage.response.followingCount;
                    } else {
                        headerHolder.login_fanse_count_tv.setText("0");
                        headerHolder.login_focus_count_tv.setText("0");
                    }

                } else {
                    headerHolder.login_fanse_tv.setVisibility(View.GONE);
                    headerHolder.login_center.setVisibility(View.GONE);
                    headerHolder.login_focus_tv.setVisibility(View.GONE);
                    headerHolder.login_txt_tv.setVisibility(View.GONE);
                    headerHolder.btn_login.setVisibility(View.GONE);
                    headerHolder.vip_tv.setVisibility(View.GONE);
                    headerHolder.free_flow_tv.setVisibility(View.GONE);
                    headerHolder.loginVipIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                headerHolder.mLocalSongNameTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                headerHolder.mDownloadSongNameTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                headerHolder.mHistorySongNameTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                headerHolder.mColorRingNameTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                headerHolder.mCollectNameTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                headerHolder.mBuySongNameTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));

                headerHolder.mLocalSongNumTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                headerHolder.mDownloadSongNumTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                headerHolder.mHistorySongNumTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                headerHolder.mColorRingNumTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                // A default skin gets a left-to-right gradient from the primary color to its dark
                // variant. A downloaded skin gets the flat primary color, and the night skin gets
                // no background.
                if (SkinConfig.isDefaultSkin(context)) {
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});
                    headerHolder.home_header_container.setBackgroundDrawable(gd);
                } else if (SkinConfig.isDownloadSkin(context)) {
                    headerHolder.home_header_container.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                } else if (SkinManager.getInstance().isNightNodeSkin()) {
                    headerHolder.home_header_container.setBackgroundDrawable(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            headerHolder.setOnClickListener(clickListener);
        }
    }


    /**
     * A logged-in user sees the create button, and sees the sort button only when there are at
     * least two playlists. Logged-out users see a login prompt styled with the theme color. The
     * loading and empty layouts follow myPlayListLoaded and the list size. Example: logged in,
     * loaded, no playlists shows the empty layout and the count "(0)".
     */
    private void bindMyPlayListHeader(RecyclerView.ViewHolder holder, View.OnClickListener listener) {
        if (holder instanceof MyPlayListHeaderViewHolder) {
            MyPlayListHeaderViewHolder playListHeaderViewHolder = (MyPlayListHeaderViewHolder) holder;
            UserInfo info = UserInfoManager.getInstance().getUserInfo();

            playListHeaderViewHolder.mCreatePlayListMv.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            playListHeaderViewHolder.mSortMyPlayListMv.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            if (info != null && info.loginAccountId != null && info.loginAccountId > 0) {
                playListHeaderViewHolder.gd_login_ll.setVisibility(View.GONE);

                playListHeaderViewHolder.mCreatePlayListMv.setVisibility(View.VISIBLE);
                if (myPlayList.size() > 1) {
                    playListHeaderViewHolder.mSortMyPlayListMv.setVisibility(View.VISIBLE);
                } else {
                    playListHeaderViewHolder.mSortMyPlayListMv.setVisibility(View.GONE);
                }
            } else {
                playListHeaderViewHolder.gd_login_ll.setVisibility(View.VISIBLE);

                GradientDrawable gradientDrawable=(GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_bg).mutate();
                gradientDrawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes() );
                playListHeaderViewHolder.btn_login.setBackgroundDrawable(gradientDrawable);
                playListHeaderViewHolder.btn_login.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                playListHeaderViewHolder.mCreatePlayListMv.setVisibility(View.GONE);
                playListHeaderViewHolder.mSortMyPlayListMv.setVisibility(View.GONE);
            }
            playListHeaderViewHolder.mTitleTv.setText("我创建的歌单");
            playListHeaderViewHolder.mTitleTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            playListHeaderViewHolder.mCountTv.setText("(" + myPlayList.size() + ")");
            playListHeaderViewHolder.split_h_tv.setVisibility(View.GONE);
            if (info != null && info.loginAccountId != null && info.loginAccountId > 0) {
                if (!myPlayListLoaded) {
                    playListHeaderViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    playListHeaderViewHolder.loadingLayout.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams)playListHeaderViewHolder.nothingLayout.getLayoutParams()).setMargins(0,0,0,0);
                    if (myPlayList != null && myPlayList.size() > 0) {
                        playListHeaderViewHolder.nothingLayout.setVisibility(View.GONE);
                    } else {
                        playListHeaderViewHolder.nothingLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                playListHeaderViewHolder.loadingLayout.setVisibility(View.GONE);
                playListHeaderViewHolder.nothingLayout.setVisibility(View.GONE);
            }
            playListHeaderViewHolder.setOnClickListener(listener);
            // The banner shows when the response says it has not been clicked before and has a
            // picture. The picture's tag carries the command object for the click handler, and the
            // picture and close button share the listener.
            if (firstAddVip != null) {
                if (!firstAddVip.response.isFirstClick) {
                    if (!TextUtils.isEmpty(firstAddVip.response.bannerPic)) {
                        playListHeaderViewHolder.mVipBannerLayout.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.load(context, playListHeaderViewHolder.mVipBannerPicSdv, firstAddVip.response.bannerPic);
                        playListHeaderViewHolder.mVipBannerPicSdv.setTag(firstAddVip);
                        playListHeaderViewHolder.mVipBannerPicSdv.setOnClickListener(listener);
                        playListHeaderViewHolder.mVipBannerCloseIBtn.setOnClickListener(listener);
                    }
                } else {
                    playListHeaderViewHolder.mVipBannerLayout.setVisibility(View.GONE);
                }
            } else {
                playListHeaderViewHolder.mVipBannerLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Converts the adapter position to a list index by subtracting the two header rows, and
     * ignores any index outside the list. Example: position 5 binds myPlayList.get(3).
     */
    private void bindPlayListItem(RecyclerView.ViewHolder holder, int position, OnPlayListItemClickListener listener) {
        int i = position - 2;
        int size = myPlayList.size();
        if (i < 0 || i >= size) {
            return;
        }
        ResBase base = myPlayList.get(i);
        if (holder instanceof MyPlayListViewHolder) {
            MyPlayListViewHolder viewHolder = (MyPlayListViewHolder) holder;
            viewHolder.mItemLayout.setTag(base);
            // The listener receives the adapter position, not the list index.
            viewHolder.setOnPlayListItemClickListener(listener, position);

            // An entry named as the favorites list with resId 0 gets a fixed local image and no
            // "more" button.
            if ("我的收藏".equals(base.resName) && base.resId == 0) {
                ((MyPlayListViewHolder) holder).mPlayListPicSdv.setImageResource(R.drawable.home_mylove);
                viewHolder.mMoreIv.setVisibility(View.GONE);
            } else {
                viewHolder.mMoreIv.setVisibility(View.VISIBLE);
                // The entry is stored as the tag of both the row and the more button, so click
                // handlers can read it from the clicked view.
                viewHolder.mMoreIv.setTag(base);
                // Uses the small image of the first picture when present; otherwise the loader is
                // called with an empty string.
                if (base.picture != null && base.picture.size() > 0 && base.picture.get(0).smallImage != null) {
                    ImageLoaderUtils.load(context, viewHolder.mPlayListPicSdv, base.picture.get(0).smallImage);
                } else {
                    ImageLoaderUtils.load(context, viewHolder.mPlayListPicSdv, "");
                }
            }
            viewHolder.mTitleTv.setText(base.resName);
            viewHolder.mTitleTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));

            // Example: childrenCount 12 shows "12首".
            viewHolder.mSubtitleTv.setText(base.childrenCount + "首");
            viewHolder.mTopIv.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            if (base instanceof PlayList) {
                // The pin icon is shown only for PlayList entries whose ontop is 1.
                if (((PlayList) base).ontop == 1) {
                    viewHolder.mTopIv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTopIv.setVisibility(View.GONE);
                }
            }
        }
    }

}
