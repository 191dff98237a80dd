/*
 * Shows a paged list of colour ring tones, fetched with CmdGetMyRing either from a fixed default
 * ranking or from the category id passed in the launching intent. Each response appends up to 20
 * newSong rows to items, and an empty String is added after them as a load-more placeholder row.
 * The scroll listener calls loadData when the row before that placeholder comes into view, and the
 * next response removes the placeholder before appending. Rows take their play, pause and
 * buffering state from the CRPlayer singleton; tapping a row starts playback, and the right icon
 * opens a song menu. Both back paths release the player before finishing.
 */
package com.telmerex.imusic.cr;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.newSong;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class RingListActivity extends ProgressBaseActivity{
    private ListAdapter adapter;
    /**
     * Holds newSong rows plus at most one trailing empty String placeholder; this same list is
     * handed to the adapter, except when networkCache briefly swaps in a separate list.
     */
    private ArrayList<Object> items= new ArrayList<Object>();
    /**
     * Zero, which is also the default when the intent has no "id" extra, selects the default
     * ranking request; any other value selects the category request.
     */
    private int categoryId =0;
    /**
     * 1-based page number embedded in the request ids; it advances only after a non-empty
     * response, so a failed or empty page is requested again with the same number.
     */
    private int page = 1;
    /**
     * Stops overlapping requests from repeated scroll callbacks; loadData sets it and only
     * networkEnd or networkError clear it.
     */
    private boolean loading=false;
    /**
     * Sent with category requests and replaced by the parentPath of each category response; the
     * row menu also receives the current value.
     */
    String parentPath="300";
    int refreshIcon = R.drawable.refresh_ring;
    int pauseIcon = R.drawable.ic_cr_pause;
    int playIcon = R.drawable.ic_cr_play;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("热门彩铃");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar back icon and the hardware back key both go through releaseAndExit, so the
        // player is released however the screen is left.
        getTitleBar().setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
            @Override
            public void onBackIconClick() {
                releaseAndExit();
            }
        });
        // The first request is issued here, before initListView creates the adapter that the
        // response handlers call.
        initFromIntent();
        initListView();


        loadingAnimation = AnimationUtils.loadAnimation(this,
                R.anim.loading_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
    }

    @Override
    public void onBackPressed() {
        releaseAndExit();
    }

    void releaseAndExit(){
        CRPlayer.getInstance().release();
        finish();
    }
    private void initFromIntent() {
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        if (title != null && title.length() > 0) {
            getTitleBar().setTitle(title);
        }
        // A missing extra yields 0, which makes loadData choose the default ranking.
        categoryId = intent.getIntExtra("id", 0);
        loadData();
    }

    private void initListView() {
        adapter = new ListAdapter(items);

        ListView lv = new ListView(this);
        lv.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));//分割线颜色
        lv.setDividerHeight(1);//分割线像素
        lv.setFooterDividersEnabled(true);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滑动到达边界时的阴影
        lv.setAdapter(adapter);
        setContentView(lv);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // With 20 songs plus a placeholder (21 rows), first visible 10 and 10 visible gives 10
            // + 10 == 21 - 1, so the check passes once the last song before the placeholder is on
            // screen.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 判断是否滚到加载提示之前的一行
                if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
                    // 加载更多功能的代码
                    try {
                        // Paging continues only while the last row is the String placeholder; an
                        // index outside items throws and is caught below, so the scroll callback
                        // never crashes.
                        if (!loading && items.get(totalItemCount - 1) instanceof String) {
                            loadData();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        try {
            // Set before dispatch so scroll events that arrive during the request cannot queue a
            // second one.
            loading = true;
            if (categoryId == 0) {
                loadDefaultRings();
            } else {
                loadCategoryRings();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private List<Object> loadCategoryRings(){
        // The blocking progress dialog and the "no data" message are only shown when `page` is 1.
        if (page == 1) {
            showPregress("正在加载中，请稍等...", true);
        }
        CmdGetMyRing cmd = new CmdGetMyRing();
        // Ids take the form id_4_page_20; category 12 on page 2 gives "12_4_2_20", and the
        // trailing 20 matches the page-size check in networkEnd.
        cmd.request.ids =categoryId+"_4_"+page+"_20";
        cmd.request.parentPath=parentPath;
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            public void networkEnd(Object request) {
                closePregress();
                // Drops the placeholder before new songs are appended. If the previous page had no
                // placeholder, no further request is made, because the scroll listener finds no
                // String at the end.
                if (items.size() > 0) {
                    items.remove(items.size() - 1);
                }
                CmdGetMyRing cmd = (CmdGetMyRing) request;
                parentPath = cmd.response.parentPath;
                if (cmd.response.songs != null && cmd.response.songs.size() > 0) {
                    items.addAll(cmd.response.songs);
                    // A page of 20 songs gets a new placeholder; a page of 13 does not, so the
                    // list ends there.
                    if(cmd.response.songs.size()>=20) {//当前页不足20首，则不显示加载提示
                        items.add(new String());
                    }
                    page++;
                }else if (page == 1) {
                    // Only an empty first page reports no data; an empty later page just leaves
                    // the list without its placeholder.
                    showPregress("未获取到数据!", false);
                }
                adapter.setData(items);
                loading = false;
            }

            @Override
            public void networkError(Object request, String errorCode, String errorInfo) {
                if (page == 1) {
                    closePregress();
                    // The no-data message appears only if nothing, not even cached rows, is on
                    // screen.
                    if (adapter.getCount() <= 0) {
                        showPregress("未获取到数据!", false);
                    }
                }
                // Every error is also shown as a toast, whatever the page.
                AppUtils.showToast(context, errorInfo);
                loading = false;
            }

            @Override
            public void networkCache(Object request) {
                // Cached first-page songs are shown in a separate list without a placeholder, so
                // items stays empty until networkEnd fills it and switches the adapter back to
                // items.
                if (request != null && request instanceof CmdGetMyRing) {
                    CmdGetMyRing cmd = (CmdGetMyRing) request;
                    if (cmd.response.songs != null && cmd.response.songs.size() > 0 && page == 1) {
                        closePregress();
                        List<Object> data = new ArrayList<Object>();
                        data.addAll(cmd.response.songs);
                        adapter.setData(data);
                    }
                }
            }
        });
        // The response arrives asynchronously, so the returned list is not yet filled when this
        // returns; loadData ignores it.
        return items;
    }
    /**
     * 默认彩铃排行
     */
    private List<Object> loadDefaultRings() {
        if (page == 1) {
            showPregress("正在加载中，请稍等...", true);
        }
        CmdGetMyRing cmd = new CmdGetMyRing();
        // Uses a fixed ranking id in the same ids format and sends no parentPath.
        cmd.request.ids ="63368043"+"_4_"+page+"_20";
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            public void networkEnd(Object request) {
                closePregress();
                if (items.size() > 0) {
                    items.remove(items.size() - 1);
                }
                CmdGetMyRing cmd = (CmdGetMyRing) request;
                if (cmd.response.songs != null && cmd.response.songs.size() > 0) {
                    items.addAll(cmd.response.songs);
                    // Unlike the category path, any non-empty page gets a placeholder here, so
                    // paging stops only when a page comes back empty and its placeholder is
                    // removed without a new one.
                    items.add(new String());
                    page++;
                }else if (page == 1) {
                    showPregress("未获取到数据!", false);
                }
                adapter.setData(items);
                loading = false;
            }

            @Override
            public void networkError(Object request, String errorCode, String errorInfo) {
                if (page == 1) {
                    closePregress();
                    if (adapter.getCount() <= 0) {
                        showPregress("未获取到数据!", false);
                    }
                }
                AppUtils.showToast(context, errorInfo);
                loading = false;
            }

            @Override
            public void networkCache(Object request) {
                if (request != null && request instanceof CmdGetMyRing) {
                    CmdGetMyRing cmd = (CmdGetMyRing) request;
                    if (cmd.response.songs != null && cmd.response.songs.size() > 0 && page == 1) {
                        closePregress();
                        List<Object> data = new ArrayList<Object>();
                        data.addAll(cmd.response.songs);
                        adapter.setData(data);
                    }
                }
            }
        });
        return items;
    }

    class ListAdapter extends BaseAdapter {
        private long itemIdSeed;
        private List<Object> data;


        public ListAdapter(List<Object> data) {
            this.itemIdSeed = 0;
            this.data = data;
        }

        /**
         * Replaces the list reference rather than copying it, then refreshes the ListView.
         */
        public void setData(List<Object> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (data != null) return data.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (data == null) return  null;
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report the same id.
            return 0L;
        }

        /**
         * Cached as the row's tag so recycled song rows skip the findViewById lookups.
         */
        class ViewHolder{
            ImageView rightIcon;
            TextView mainText;
            TextView secondText;
            TextView listenCountText;
            CircleProgress progressBar;
        }

        private ViewHolder createViewHolder(View row){
            ViewHolder holder = new ViewHolder();
            holder.mainText = (TextView)row.findViewById(R.id.item_main_text);
            holder.secondText = (TextView)row.findViewById(R.id.item_second_text);
            holder.rightIcon = (ImageView)row.findViewById(R.id.item_right_icon);
            holder.listenCountText = (TextView)row.findViewById(R.id.item_listencount);
            holder.progressBar =(CircleProgress)row.findViewById(R.id.roundBar4);
            row.setTag(holder);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Object obj = getItem(position);
            // Placeholder rows are inflated fresh with no tag; when one is later recycled as
            // convertView for a song, the null tag below forces a new song row instead of a bad
            // cast.
            if(obj instanceof String){
                convertView = View.inflate(getContext(), R.layout.song_comment_item_progress, null);
                return  convertView;
            }
            ViewHolder holder = null;
             if (convertView == null) {
                 convertView= LayoutInflater.from(RingListActivity.this).inflate(R.layout.cr_index_item, null);
                 holder = createViewHolder(convertView);
             }else{
                 Object tag = convertView.getTag();
                 if(tag == null){
                     convertView= LayoutInflater.from(RingListActivity.this).inflate(R.layout.cr_index_item, null);
                     holder = createViewHolder(convertView);
                 }else{
                     //viewHolder存取速度比findViewById快
                     holder = (ViewHolder)tag;
                 }
             }
             // Any item that is not the String placeholder is taken to be a newSong.
             final newSong resource = (newSong)obj;


            holder.mainText.setText(resource.resName);
            holder.secondText.setText(resource.singer_name);
            holder.listenCountText.setText(resource.listen_countstr);
            holder.progressBar.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // Only the row whose song_id equals the player's current resource id shows live state:
            // playing shows the pause icon, not playing and not stopped shows the tinted refresh
            // icon (buffering), and stopped resets to the play icon with zero progress.
            if(resource.song_id.intValue() == CRPlayer.getInstance().getResId()){
                holder.progressBar.setMainProgress(CRPlayer.getInstance().getProcess());
                if(CRPlayer.getInstance().GetPlayStatus()){
                    holder.progressBar.clearColorFilter();
                    holder.progressBar.setImageResource(pauseIcon);
                    holder.progressBar.clearAnimation();
                }else{
                    if(!CRPlayer.getInstance().isStop) {
                        holder.progressBar.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        holder.progressBar.setImageResource(refreshIcon);
                    }else{
                        holder.progressBar.setMainProgress(0);
                        holder.progressBar.clearColorFilter();
                        holder.progressBar.setImageResource(playIcon);
                        holder.progressBar.clearAnimation();
                    }
                }
            }else{
                // Every other row is reset, since recycled views may still carry another song's
                // progress, tint or animation.
                holder.progressBar.setMainProgress(0);
                holder.progressBar.clearColorFilter();
                holder.progressBar.setImageResource(R.drawable.ic_cr_play);
                holder.progressBar.clearAnimation();
            }

            // Final copy so the click listeners below can update this row's views.
            final ViewHolder rowHolder = holder;
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is released before the menu opens.
                    CRPlayer.getInstance().release();
                    MenuItemView menuItemView = new MenuItemView(RingListActivity.this) {
                        @Override
                        public MenuAttribute initAttribute() {
                            Song song = new Song();
                            // The menu's Song takes resId narrowed to int, while row matching
                            // above uses song_id.
                            song.song_id=(int)resource.resId;
                            song.song_name=resource.resName;
                            song.singer_id=resource.singer_id;
                            song.singer_name=resource.singer_name;
                            MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(song);
                            menuAttribute.type=1;
                            menuAttribute.parentPath=parentPath;
                            return menuAttribute;
                        }

                        @Override
                        public void closeMenu() {
                            super.closeMenu();
                            // Restores the arrow icon on the right icon once the menu closes.
                            rowHolder.rightIcon.setImageResource(R.drawable.icon_arrow_down_sign);
                        }
                    };
                    menuItemView.showMenu(false,null);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty listen URL only shows a warning; nothing is sent to the player.
                    if(TextUtils.isEmpty(resource.m_zlListenURL.url)){
                        AppUtils.showToastWarn(RingListActivity.this,"铃音地址不正确");
                    }else {
                        // The tinted refresh icon starts spinning at once as buffering feedback;
                        // getView later swaps it for pause or play when the adapter is redrawn.
                        ImageView icon = rowHolder.progressBar;
                        icon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        icon.setImageResource(refreshIcon);
                        if (icon != null) {
                            icon.startAnimation(loadingAnimation);
                        }
                        ColorRing ring = new ColorRing();
                        ring.resId = resource.resId;
                        ring.singer = resource.singer_name;
                        ring.resName = resource.resName;
                        ring.parentId = 0L;
                        // Playback is keyed by resId with this row's listen URL; the adapter is
                        // passed to the player along with them.
                        CRPlayer.getInstance().playColorRing(RingListActivity.this,adapter, resource.resId, resource.m_zlListenURL.url);
                    }
                }
            });
            return convertView;
        }


    }
    /**
     * A single rotate animation, loaded in onCreate with a linear interpolator, shared by every
     * row that starts playback.
     */
    Animation loadingAnimation;
}
