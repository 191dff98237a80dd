/*
 * Shows a paged, two-column list of shared song lists fetched from the network, with a header row
 * that holds a hot/newest sort switch and a category button. createView builds the header and
 * list, registers for TagEvent bus messages and skin changes, and asks for page 1; onDestroyView
 * undoes both registrations. Every load goes through requestSongForms, which reads the shared
 * fields page, sortType, pageSize, parentPath and tagName, and whose callbacks replace or extend
 * songForms, feed the adapter and turn pull-to-load on or off. A sort change, a tag event or a
 * pull-to-refresh restarts at page 1, while load-more advances page.
 */
package com.telmerex.imusic.controller.songForm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.MusicCategoryActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.SegmentedRadioGroup;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSharePlaylist;
import com.telmerex.net.imusic.element.SongForm;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is itself the listener for the sort group, for skin updates and for the list's
 * refresh and load-more gestures, so all those callbacks share the fields below.
 */
public class SongFormMusicFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ISkinUpdate, QLXListView.IXListViewListener {
    private QLXListView listView;
    private Context context;
    private SongFormAdapter adapter;
    /**
     * Rows shown in the grid. A page-1 response replaces this reference with the response list and
     * later pages are appended to it, so this field and the adapter hold the same list object.
     */
    private List<SongForm> songForms;
    private View controlView;
    private RadioButton hotButton;
    private RadioButton newestButton;
    private Button categoryButton;
    private SegmentedRadioGroup sortGroup;
    private RelativeLayout progressLayout;
    /**
     * Stays null until a TagEvent with a non-empty name sets it; requestSongForms leaves it off
     * the request when it is empty or "全部歌单".
     */
    private String tagName;
    /**
     * 1-based index of the last page asked for; onLoadMore raises it before the request and
     * networkError steps it back when that page fails.
     */
    private int page = 1;
    /**
     * Sent as the request size and also used to judge whether more pages exist: a response with
     * fewer than 10 items turns pull-to-load off.
     */
    private int pageSize = 10;
    /**
     * Sent as the request resid; only "hot" and "newest" are ever assigned, and the color methods
     * match exactly these two strings.
     */
    private String sortType = "hot";
    /**
     * True until a network or cached response reveals the list and header controls; a sort or tag
     * change sets it back so the next response runs that step again.
     */
    private boolean firstLoad = true;
    /**
     * Sent unchanged with every request.
     */
    String parentPath = "200";
    /**
     * Replaced by each response and passed on when a song list is opened from the grid.
     */
    String responseParentPath = "";

    @Override
    public void initTitleBar(TitleBar titleBar) {
		
		// The title bar gets a fixed title and one submit icon whose click handler checks the
		// login state each time it is pressed.
		titleBar.setTitle("分类歌单");
		titleBar.addIcon("投稿", new MenuItem.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(MenuItem item) {
				// Only a user with a non-null, positive account id counts as logged in; anyone
				// else is sent to the login screen instead of the submit form.
				UserInfo user = UserInfoManager.getInstance().getUserInfo();
				if(user != null && user.loginAccountId != null && user.loginAccountId > 0L) {
					//写歌单
					SubmitMySongFormFragment fragment = new SubmitMySongFormFragment();
					FullActivity.startFullActivity(context, fragment, true);
					try {
						// The analytics call is wrapped so that a failure there cannot affect the
						// navigation already started.
						CountlyAgent.onEvent(ImusicApplication.getInstence(), "activity_list_con", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
    }

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter, toasts and requests; setupCategoryClick relies on it being the
        // hosting activity because it casts it to Activity.
        context = getActivity();
        View mBaseView = inflater.inflate(R.layout.song_form_listview, null);
        try {
            controlView = inflater.inflate(R.layout.activity_song_form_control,null);
            sortGroup = (SegmentedRadioGroup) controlView.findViewById(R.id.segment_text);
            sortGroup.setOnCheckedChangeListener(this);
            // The sort switch and category button stay hidden until the first response or error
            // makes them visible.
            sortGroup.setVisibility(View.INVISIBLE);
            hotButton = (RadioButton) controlView.findViewById(R.id.button_two);
            newestButton = (RadioButton) controlView.findViewById(R.id.button_three);
            // Initial colors match the default sortType "hot": the selected option uses the theme
            // primary color and the other one gray.
            hotButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            newestButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            categoryButton = (Button) controlView.findViewById(R.id.bt_category_music);
            categoryButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            categoryButton.setVisibility(View.INVISIBLE);

            //首次加载显示进度条 ,第一次加载完成将进度条置为GONE，同时将另外的视图设置成VISIBLE
            progressLayout = (RelativeLayout) mBaseView.findViewById(R.id.lin_base_progress);
            listView = (QLXListView) mBaseView.findViewById(R.id.listview);
            // A transparent selector removes the list's own press highlight.
            listView.setSelector(new ColorDrawable(0));
            // Load-more starts off and is only turned on once a response returns a full page.
            listView.setPullLoadEnable(false, false);
            //将控制按钮和指示箭头放到第一行作为header显示
            listView.addHeaderView(controlView);

            listView.setXListViewListener(this);
            listView.setDividerHeight(0);
            adapter = new SongFormAdapter();
            listView.setAdapter(adapter);

            setupCategoryClick();					//分类按钮的点击事件
            // These registrations are paired with the unregister and detach in onDestroyView; the
            // TagEvent handler and onThemeUpdate only run while they are in place.
            EventBus.getDefault().register(this);	//总线事件
            SkinManager.getInstance().attach(this);	//皮肤更换监听事件

            // At this point tagName is normally still null, so the first request asks for page 1
            // of the "hot" order with no tag filter.
            requestSongForms(tagName, page);			//显示数据

            //统计事件
            try {
                CountlyAgent.onEvent(context, "activity_list_hot");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return mBaseView;
    }

    /**
     * 分类按钮点击
     */
    private void setupCategoryClick() {
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, MusicCategoryActivity.class);
                    // The current tag goes to the category screen; the user's new choice comes
                    // back as a TagEvent on the bus rather than as an activity result.
                    intent.putExtra("tagName", tagName);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.bottom_to_top_anim,R.anim.alpha_one_to_half_anim);
                    // The event label joins sort and tag, for example "hot_全部" when no tag has
                    // been chosen yet.
                    CountlyAgent.onEvent(context, "activity_list_classification", sortType + "_" + (TextUtils.isEmpty(tagName) ? "全部" : tagName));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 事件总线接受一个值  TagEvent 类通知
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TagEvent event) {
        // A null event or an empty tag name changes nothing and triggers no reload.
        if(event!=null){
            try {
                /**
                 * 如果 event 中的 tagName 不为空，那么记录该分类，
                 * 与“全部分类”相同时按钮显示默认标题 (music_list_category_title)，否则显示 event.tagName，
                 * 然后从第一页重新加载
                 */
                if (!TextUtils.isEmpty(event.tagName)) {
                    tagName = event.tagName;
                    String allCategory = getResources().getString(R.string.music_list_all_category);
                    // Choosing the all-categories entry resets the button to its default title,
                    // while any other tag shows the tag name itself.
                    categoryButton.setText(allCategory.equals(event.tagName) ? getResources().getString(R.string.music_list_category_title) : event.tagName);
                    if(!allCategory.equals(event.tagName))
                    {
                        //设置标题文字颜色
                        categoryButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        //修改分类按钮图标颜色
                        Drawable nav_up = getResources().getDrawable(R.drawable.ic_classify_more_selected);
                        // The selected icon is tinted with the theme primary color; setBounds is
                        // needed because setCompoundDrawables draws the drawable with the bounds
                        // it already has.
                        nav_up.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        categoryButton.setCompoundDrawables(null, null, nav_up, null);
                    }
                    else {
                        //设置标题文字颜色
                        categoryButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                        Drawable nav_up = getResources().getDrawable(R.drawable.ic_classify_more);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        categoryButton.setCompoundDrawables(null, null, nav_up, null);
                    }

                    // Paging restarts at 1 for the new tag; the progress view is not shown again,
                    // firstLoad only makes the next response run the reveal step once more.
                    page = 1;
                    firstLoad = true;
                    requestSongForms(tagName, 1);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Undoes the registrations from createView so that neither the bus nor the skin
            // manager calls into this fragment after its views are gone.
            EventBus.getDefault().unregister(this);
            SkinManager.getInstance().detach(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A refresh goes back to page 1 without touching firstLoad; the page-1 response replaces
        // the whole list.
        page = 1;
        requestSongForms(tagName, page);
    }

    @Override
    public void onLoadMore() {
        // Without a connection the page is left unchanged and the load-more indicator is stopped.
        if(!NetworkUtil.isNetworkConnectivity(context)) {
            finishListLoading();
            AppUtils.showToast(context,"无可用的网络连接");
            return;
        }
        // The page counter advances before the response arrives. A failed request steps it back,
        // so the next load-more asks for that page again.
        page++;
        requestSongForms(tagName, page);
    }

    private void finishListLoading(){
        // Both indicators are stopped because callers do not track whether a refresh or a
        // load-more started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    //获取歌单数据
    private void requestSongForms(String tagName,final int pageIndex){
        // The request is built from the current fields at call time; pageIndex is final so each
        // callback knows which page it answers, even if page has moved on since.
        CmdGetSharePlaylist cmdListSongForm = new CmdGetSharePlaylist();
        cmdListSongForm.request.resid = sortType;
        cmdListSongForm.request.page = pageIndex;
        cmdListSongForm.request.size = pageSize;
        cmdListSongForm.request.parentPath = parentPath;
        // The tag is left out when null, empty or "全部歌单", so the server gets no tag filter in
        // those cases.
        if(tagName != null && !"".equals(tagName) && !tagName.equals("全部歌单")) {
            cmdListSongForm.request.tagName = tagName;
        }
        // The handler's three callbacks below deal with a fresh response, a failure and a cached
        // response.
        NetworkManager.getInstance().connector(context,cmdListSongForm, new QuietHandler(context) {
            @Override
            public void networkEnd(Object output) {
                try {
                    // Output of any other type skips all updates but still stops the list
                    // indicators below.
                    if(output instanceof CmdGetSharePlaylist) {
                        CmdGetSharePlaylist cmd = (CmdGetSharePlaylist) output;
                        responseParentPath = cmd.response.parentPath;
                        List<SongForm> songForms = cmd.response.data;
                        //请求成功，没有数据的情况: the empty first page still replaces the lists
                        // below and, on a first load, shows the controls
                        if((songForms == null || songForms.size() == 0) && pageIndex == 1) {
                            AppUtils.showToastWarn(context,"没有数据");
                        }

                        //请求的为第一页的数据.重新更新数据适配器
                        if (pageIndex == 1) {
                            // Page 1 replaces the list even when the data is null or empty, so an
                            // empty result clears the grid.
                            SongFormMusicFragment.this.songForms = songForms;
                        } else {
                            //添加后续页面的数据，适用于上拉加载
                            if(SongFormMusicFragment.this.songForms != null && songForms != null) {
                                SongFormMusicFragment.this.songForms.addAll(songForms);
                            }
                        }
                        // setData also calls notifyDataSetChanged, so the grid redraws with the
                        // new or extended list.
                        adapter.setData(SongFormMusicFragment.this.songForms);

                        //网络获取的数据小于pageSize，则设置上拉加载禁用，
                        if(songForms == null || songForms.size() < pageSize){
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        //无论是显示缓存数据或网络数据，解除进度条并显示视图
                        if(firstLoad) {
                            listView.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                            categoryButton.setVisibility(View.VISIBLE);
                            sortGroup.setVisibility(View.VISIBLE);
                            firstLoad = false;          //数据加载完成后不再显示
                        }
                    }
                    finishListLoading();		//listview 停止 刷新或加载
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void networkError(Object o, String errorCode, String errorMsg) {
                try {
                    if (o != null) {
                        if(o instanceof CmdGetSharePlaylist){
                            // On failure the progress view is hidden and the controls are shown,
                            // so a pull, a sort or a tag can ask again. The refresh or load-more
                            // indicator is stopped, and a failed page is asked for again by the
                            // next load-more.
                            progressLayout.setVisibility(View.GONE);
                            categoryButton.setVisibility(View.VISIBLE);
                            sortGroup.setVisibility(View.VISIBLE);
                            // Example: load-more raised page to 3 and page 3 failed, so page
                            // becomes 2 and the next load-more asks for 3 again. If page has
                            // already changed, for instance reset to 1 by a refresh, it is left
                            // alone, and page 1 is never stepped back.
                            if (pageIndex > 1 && page == pageIndex) {
                                page--;
                            }
                            finishListLoading();
                            // The server message is shown when present, otherwise a generic
                            // failure text.
                            AppUtils.showToast(context,errorMsg == null ? "加载失败" : errorMsg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void networkCache(Object o) {
                try {
                    if (o != null) {
                        if (o instanceof CmdGetSharePlaylist) {
                            CmdGetSharePlaylist cmd = (CmdGetSharePlaylist) o;
                            List<SongForm> songForms = cmd.response.data;
                            responseParentPath = cmd.response.parentPath;

                            // An empty cached first page leaves the list as it is and only stops
                            // the indicators, so a later network response still decides what is
                            // shown.
                            if ((songForms == null || songForms.size() == 0) && pageIndex == 1) {
                                finishListLoading();
                                return;
                            }

                            // Only a cached page 1 replaces the list; for later pages the adapter
                            // is just given the current list again without appending the cached
                            // items.
                            if (pageIndex == 1) {
                                SongFormMusicFragment.this.songForms = songForms;
                            }
                            adapter.setData(SongFormMusicFragment.this.songForms);
                            adapter.notifyDataSetChanged();
                            // A cached page 1 can reveal the controls before the network answers,
                            // and firstLoad then stops networkEnd from doing it a second time.
                            if (firstLoad) {
                                listView.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.GONE);
                                categoryButton.setVisibility(View.VISIBLE);
                                sortGroup.setVisibility(View.VISIBLE);
                                firstLoad = false;
                            }

                            // Same rule as for network responses: fewer than pageSize items turns
                            // load-more off.
                            if (songForms.size() < pageSize) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        }
                    }
                    finishListLoading();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

/**
 * 切换标签点击事件，修改 排序方式：		最热，最新   切换值
 * */
@Override
public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
    try {
        // Only the sort group's changes are handled, since this method is the listener for that
        // group.
        if (radioGroup == sortGroup) {
            // Switching sort order restarts paging from page 1, so a later load-more asks for
            // page 2 of the new order.
            page = 1;
            firstLoad = true;
            // button_two and button_three are the same views stored as hotButton and newestButton
            // in createView, so the ids map to "hot" and "newest".
            if (checkId == R.id.button_two) {
                sortType = "hot";
                requestSongForms(tagName, 1);
                try {
                    CountlyAgent.onEvent(context, "activity_list_hot");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (checkId == R.id.button_three) {
                sortType = "newest";
                requestSongForms(tagName, 1);
                try {
                    CountlyAgent.onEvent(context, "activity_list_new");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Colors are updated from the new sortType after the request has been started.
            updateSortColors();
        }
    }catch (Exception e){
        e.printStackTrace();
    }
}

    /**
     * The selected sort option gets the theme primary color and the other one gray; any sortType
     * other than the two known strings leaves both colors unchanged.
     */
    private void updateSortColors(){
        try {
            if ("hot".equals(sortType)){
                hotButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                newestButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }else if ("newest".equals(sortType)){
                hotButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                newestButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reapplies all header colors after a theme change: the sort colors as in updateSortColors,
     * then the category button's icon and text color chosen from tagName.
     */
    private void refreshFilterViews(){
        try {
            //设置分类排列方式切换按钮颜色
            if ("hot".equals(sortType)){
                hotButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                newestButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }else if ("newest".equals(sortType)){
                hotButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                newestButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }

            // No tag and the all-categories tag both get the plain icon with the deep text color;
            // any other tag gets the selected icon with the primary text color, untinted here
            // unlike in the TagEvent handler.
            if(TextUtils.isEmpty(tagName)){
                //设置标题箭头图标
                Drawable nav_up=getResources().getDrawable(R.drawable.ic_classify_more);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                categoryButton.setCompoundDrawables(null,null,nav_up,null);
                //设置标题文字颜色
                categoryButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }else if(getResources().getString(R.string.music_list_all_category).equals(tagName)){
                //设置标题箭头图标
                Drawable nav_up=getResources().getDrawable(R.drawable.ic_classify_more);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                categoryButton.setCompoundDrawables(null,null,nav_up,null);
                //设置标题文字颜色
                categoryButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }else{
                //设置标题箭头图标
                Drawable nav_up=getResources().getDrawable(R.drawable.ic_classify_more_selected);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                categoryButton.setCompoundDrawables(null,null,nav_up,null);
                //设置标题文字颜色
                categoryButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onThemeUpdate() {
        // Called by the skin manager while this fragment is attached, so theme-dependent colors
        // follow the new skin.
        refreshFilterViews();
    }
    /**
     * listview 适配器
     *
     * */
    class SongFormAdapter extends BaseAdapter {

        /**
         * A flat list of song lists, the same object as the fragment's songForms; each grid row
         * shows two consecutive entries.
         */
        private List<SongForm> songs;

        public void setData(List<SongForm> songs) {
            this.songs = songs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int count = 0;
            if(songs != null){
                    //每行显示两个歌单，奇数个时多出一行
                    count = (songs.size() & 0x01) > 0 ? (songs.size() >> 1) + 1:(songs.size() >> 1);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return songs == null ? null : songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            android.view.View rowView = convertView;
            // A new row inflates its layout and caches its views in a Holder stored as the tag; a
            // recycled row reuses that Holder.
            if (rowView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.activity_song_form_list_item_new, null);
                holder = new Holder();
                bindHolder(rowView,holder);
                rowView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            try {
                // Row p shows items 2p and 2p+1, so row 2 shows items 4 and 5.
                final SongForm songFormA = songs.get(position * 2);
                holder.titleA.setText(songFormA.songlistname);		//名字
                // Integer.valueOf throws NumberFormatException on a non-numeric count; the catch
                // below then leaves the rest of this cell with whatever the recycled view showed
                // before.
                int favoriteCount = Integer.valueOf(songFormA.favorite_count).intValue();	//标记次数
                int listenCount = Integer.valueOf(songFormA.listen_count).intValue();		//数量
                if(listenCount > 10000){	//大于一万时除以一万，以万为单位显示
                    // Counts above ten thousand are shown in units of ten thousand, rounded
                    // down. 25000 shows as "2万" and 10001 as "1万". Exactly 10000 is not
                    // above the limit, so it shows as "10000".
                    int listenCountConvert = (listenCount / 10000);
                    holder.listenCountA.setText(listenCountConvert + "万");
                } else {
                    holder.listenCountA.setText(listenCount + "");
                }
                ImageLoaderUtils.load(SongFormMusicFragment.this, holder.coverA, songFormA.pic_url);
                // An empty nickname shows the text "匿名" instead.
                if(TextUtils.isEmpty(songFormA.user.nick_name)){
                    holder.userNameA.setText("匿名");
                }else{
                    holder.userNameA.setText(songFormA.user.nick_name);
                }
                ImageLoaderUtils.load(SongFormMusicFragment.this,holder.userAvatarA, songFormA.user.pic_url);
                // The listener captures this row's position and item; a click reports to both
                // analytics services and then opens the song list with the latest
                // responseParentPath.
                holder.layoutA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "page_list_re", sortType + "_" + position + "_" + songFormA.songlistname);
                        CountlyAgent.onEvent(getActivity(), "page_list_re", tagName + "_" + sortType + "_" + position + "_" + songFormA.songlistname);
                        CommonData.runToPlayList(context, songFormA.resid, songFormA.songlistname, songFormA.songlistdes, songFormA.pic_url,responseParentPath);
                    }
                });
            } catch(Exception e) {
                e.printStackTrace();
            }
            // The right cell is filled only when index 2p+1 exists; otherwise it is made
            // INVISIBLE, which keeps its space in the row instead of collapsing it.
            if(position * 2 + 1 < songs.size()){
                holder.layoutB.setVisibility(View.VISIBLE);
                try {
                    final SongForm songFormB = songs.get(position * 2 + 1);
                    holder.titleB.setText(songFormB.songlistname);
                    int favoriteCount = Integer.valueOf(songFormB.favorite_count).intValue();
                    int listenCount = Integer.valueOf(songFormB.listen_count).intValue();
                    if(listenCount > 10000){
                        int listenCountConvert = (listenCount / 10000);
                        holder.listenCountB.setText(listenCountConvert + "万");
                    } else {
                        holder.listenCountB.setText(listenCount + "");
                    }
                    ImageLoaderUtils.load(SongFormMusicFragment.this,holder.coverB, songFormB.pic_url);
                    if(TextUtils.isEmpty(songFormB.user.nick_name)){
                        holder.userNameB.setText("匿名");
                    }else{
                        holder.userNameB.setText(songFormB.user.nick_name);
                    }
                    ImageLoaderUtils.load(SongFormMusicFragment.this,holder.userAvatarB, songFormB.user.pic_url);
                    // Set on every bind, so a recycled row's right cell always opens the item it
                    // currently shows.
                    holder.layoutB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "page_list_re",sortType + "_" + position + "_" + songFormB.songlistname);
                            CountlyAgent.onEvent(getActivity(), "page_list_re", tagName + "_" + sortType + "_" + position + "_" + songFormB.songlistname);
                            CommonData.runToPlayList(context,songFormB.resid,songFormB.songlistname, songFormB.songlistdes,songFormB.pic_url,responseParentPath);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                holder.layoutB.setVisibility(View.INVISIBLE);
            }
            return rowView;
        }

        /**
         * Looks up every view of both cells once per inflated row so that getView never searches
         * the view tree again.
         */
        void bindHolder(View convertView,Holder holder){
            holder.titleA = (TextView)convertView.findViewById(R.id.content_titleA);
            holder.listenCountA = (TextView)convertView.findViewById(R.id.listen_countA);
            holder.userNameA = (TextView)convertView.findViewById(R.id.userNameA);
            holder.tagA = (TextView)convertView.findViewById(R.id.txt_tagA);
            holder.coverA = (IMSimpleDraweeView)convertView.findViewById(R.id.imageA);
            holder.userAvatarA = (IMSimpleDraweeView)convertView.findViewById(R.id.userImgA);
            holder.layoutA = convertView.findViewById(R.id.song_form_layoutA);

            holder.titleB = (TextView)convertView.findViewById(R.id.content_titleB);
            holder.listenCountB = (TextView)convertView.findViewById(R.id.listen_countB);
            holder.userNameB = (TextView)convertView.findViewById(R.id.userNameB);
            holder.tagB = (TextView)convertView.findViewById(R.id.txt_tagB);
            holder.coverB = (IMSimpleDraweeView)convertView.findViewById(R.id.imageB);
            holder.userAvatarB = (IMSimpleDraweeView)convertView.findViewById(R.id.userImgB);
            holder.layoutB = convertView.findViewById(R.id.song_form_layoutB);
        }

        /**
         * View references for both cells of a row: the A fields belong to item 2p and the B fields
         * to item 2p+1.
         */
        class Holder{
            IMSimpleDraweeView coverA;
            IMSimpleDraweeView userAvatarA;
            TextView titleA;
            TextView listenCountA;
            TextView userNameA;
            TextView tagA;
            View layoutA;

            IMSimpleDraweeView coverB;
            IMSimpleDraweeView userAvatarB;
            TextView titleB;
            TextView listenCountB;
            TextView userNameB;
            TextView tagB;
            View layoutB;
        }
    }

}
