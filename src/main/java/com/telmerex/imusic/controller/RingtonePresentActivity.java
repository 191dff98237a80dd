/*
 * Shows a screen for making a ring the incoming-call ringtone: a header describing one ring
 * fetched by resId, and a paged list of rings below it. onCreate builds the views, starts the
 * first page request and then the detail request, and the network callbacks fill the header and
 * append rows to the shared items list that the adapter reads. Items holds newSong rows followed
 * by a trailing empty String marker, and scrolling near the end loads the next page only while
 * that marker is last and loading is false. Row and header icons follow the CRPlayer singleton,
 * which is released on back, on destroy and before every set-ring action.
 */
package com.telmerex.imusic.controller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.newSong;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class RingtonePresentActivity extends ProgressBaseActivity {

    /**
     * Passed to every PatchProxy.proxy call at method entry. When that call reports isSupported,
     * the method returns the proxy's result and skips its own body. The same pattern is repeated
     * in each inner class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    private View tipImage;
    private ListView listView;
    ListAdapter adapter;
    private Context context;
    private View headerView;
    private Button orderButton;
    private TextView singerText;
    private TextView songNameText;
    private IMSimpleDraweeView singerImage;
    private ImageView playImage;
    /**
     * Shared between the paging callbacks and the adapter. It holds newSong rows plus, after any
     * page that returned songs, one trailing String marker that the scroll listener tests for and
     * the adapter draws as a blank row.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Next page to request, starting at 1. It only advances when a response carries at least one
     * song, so errors and empty pages request the same page again.
     */
    int page = 1;
    /**
     * Set true in loadNextPage and cleared in networkEnd and networkError, so a scroll can't start
     * a second request while one is pending. networkCache leaves it unchanged.
     */
    boolean loading = false;
    /**
     * Read from the intent extra in onCreate before any request is built, then forwarded to both
     * requests, to every MenuAttribute and to purchaseCRBT.
     */
    String parentPath = "";
    /**
     * Prefixed to both the paged ids string and the parentPath of each list request.
     */
    private String ringListId = "90038827";
    /**
     * Row icon used while a row is neither playing nor stopped, tinted with the theme color and
     * spun by rotateAnimation after a row click.
     */
    int refreshIconRes = R.drawable.refresh_ring;
    int pauseIconRes = R.drawable.ic_cr_pause;
    int playIconRes = R.drawable.ic_cr_play;
    /**
     * Loaded in onCreate after loadData has started the first request. It is only used when a row
     * is clicked.
     */
    Animation rotateAnimation;
    /**
     * Set from the intent in onCreate. It is the id the header detail request asks for and the id
     * passed to CRPlayer when the header's play image is tapped.
     */
    private long resId = 0;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Back release happens before finish so that ring playback stops as the screen closes,
        // rather than waiting for onDestroy.
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 6610, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("设为来电铃声");
        titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.telmerex.imusic.view.titleBar.TitleBar.OnBackIconClickListener
            public void onBackIconClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6622, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                CRPlayer.getInstance().release();
                RingtonePresentActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6611, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // parentPath must be read before initViews and loadData, because loadMyRings puts it into
        // the first request straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_present_activity);
        try {
            this.context = this;
            if (getIntent().hasExtra("parentPath")) {
                this.parentPath = getIntent().getStringExtra("parentPath");
            }
            initViews();
            loadData();
            this.rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.loading_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            this.rotateAnimation.setInterpolator(lin);
            // Without a resId extra the screen finishes at once, though the first list request has
            // already been sent. Any exception in this setup is printed and the activity stays
            // open.
            if (getIntent().hasExtra("resId")) {
                // getLongExtra falls back to 0 when the extra has a different type.
                this.resId = Long.valueOf(getIntent().getLongExtra("resId", 0L)).longValue();
                requestRingDetail();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any ring started from the header or a row when the activity goes away by any
        // route, not only through the back icon.
        CRPlayer.getInstance().release();
        super.onDestroy();
    }

    /**
     * Requests the details of the ring named by resId and wires the header to them. The play image
     * and the order button get click listeners only inside the response, so taps on them before
     * the detail arrives do nothing.
     */
    private void requestRingDetail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6612, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Fixed kind, resType and bitRate codes are sent with parentId 0 for this lookup.
        final CmdGetRing cmdGetRing = new CmdGetRing();
        cmdGetRing.request.kind = 2;
        cmdGetRing.request.resId = this.resId;
        cmdGetRing.request.resType = 2;
        cmdGetRing.request.parentId = 0L;
        cmdGetRing.request.parentPath = this.parentPath;
        cmdGetRing.request.bitRate = 2;
        NetworkManager.getInstance().connector(this.context, cmdGetRing, new QuietHandler(this.context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object returnObj) {
                // A null result leaves the header empty and its buttons without listeners.
                if (PatchProxy.proxy(new Object[]{returnObj}, this, changeQuickRedirect, false, 6623, new Class[]{Object.class}, Void.TYPE).isSupported || returnObj == null) {
                    return;
                }
                final CmdGetRing c = (CmdGetRing) returnObj;
                try {
                    // Only the first picture is used for the singer image. Empty name and singer
                    // fields keep whatever the layout already shows.
                    if (c.response.pics.get(0) != null && c.response.pics.get(0).picUrl != null) {
                        ImageLoaderUtils.load(RingtonePresentActivity.this, RingtonePresentActivity.this.singerImage, c.response.pics.get(0).picUrl);
                    }
                    if (!TextUtils.isEmpty(c.response.resName)) {
                        RingtonePresentActivity.this.songNameText.setText(c.response.resName);
                    }
                    if (!TextUtils.isEmpty(c.response.singger)) {
                        RingtonePresentActivity.this.singerText.setText(c.response.singger);
                    }
                    // On each tap the header icon is chosen from the player status read before
                    // playback is started, then the first ring URL of the response is played. A
                    // missing or empty rings list, or an empty URL, only shows a warning toast.
                    RingtonePresentActivity.this.playImage.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6624, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (CRPlayer.getInstance().GetPlayStatus()) {
                                RingtonePresentActivity.this.playImage.setImageResource(R.drawable.ringpresent_btn_stop);
                            } else {
                                RingtonePresentActivity.this.playImage.setImageResource(R.drawable.ringpresent_btn_play);
                            }
                            if (c.response.rings != null && c.response.rings.size() > 0) {
                                if (TextUtils.isEmpty(c.response.rings.get(0).ringUrl)) {
                                    AppUtils.showToastWarn(RingtonePresentActivity.this.context, "铃音地址不正确");
                                    return;
                                } else {
                                    // The adapter is passed along with the header's resId, so the
                                    // player is given the same adapter that draws the list rows.
                                    CRPlayer.getInstance().playColorRing(RingtonePresentActivity.this.context, RingtonePresentActivity.this.adapter, RingtonePresentActivity.this.resId, c.response.rings.get(0).ringUrl);
                                    return;
                                }
                            }
                            AppUtils.showToastWarn(RingtonePresentActivity.this.context, "找不到来电铃声播放地址");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set outside the try block, so the order button still works when filling the
                // image or texts throws.
                RingtonePresentActivity.this.orderButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6625, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        CRPlayer.getInstance().release();
                        Song song = new Song();
                        // Ids are turned into ints through string concatenation and parseInt,
                        // which throws NumberFormatException when the value lies outside int
                        // range.
                        song.song_id = Integer.parseInt(c.response.resId + "");
                        song.song_name = c.response.resName;
                        song.singer_id = Integer.parseInt(c.response.singerId + "");
                        song.singer_name = c.response.singger;
                        MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(song);
                        menuAttribute.type = 1;
                        menuAttribute.parentPath = RingtonePresentActivity.this.parentPath;
                        // Goes to MenuEvent.exeSetRing, not the static exeSetRing defined at the
                        // end of this class.
                        MenuEvent.exeSetRing(RingtonePresentActivity.this, menuAttribute);
                    }
                });
                // The picture URL is logged only when pics is non-null and not empty, otherwise
                // null is logged.
                Log.d("NetworkHandler", "singger:" + c.response.singger + "resName:" + c.response.resName + "pic:" + (c.response.pics != null && c.response.pics.size() > 0 ? c.response.pics.get(0).picUrl : null));
            }
        });
    }

    private void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6613, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The first call asks for page 1, which also brings up the full-screen progress.
        loadNextPage();
    }

    /**
     * Must run after headerView is inflated in initViews. The fields it sets are read later by the
     * detail response and by getView.
     */
    private void initHeaderViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6614, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.orderButton = (Button) this.headerView.findViewById(R.id.sure_order_ring);
        this.singerText = (TextView) this.headerView.findViewById(R.id.singer);
        this.songNameText = (TextView) this.headerView.findViewById(R.id.songname);
        this.playImage = (ImageView) this.headerView.findViewById(R.id.player_singer_img_bg);
        this.singerImage = (IMSimpleDraweeView) this.headerView.findViewById(R.id.player_singer_img);
    }

    /**
     * Looks up the progress widgets and the list, then attaches the header and the adapter. An
     * exception anywhere here is printed and later steps are skipped, leaving the remaining fields
     * null.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6615, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            this.progressLayout = findViewById(R.id.base_progress);
            this.progressText = (TextView) findViewById(R.id.base_progress_txt);
            this.progressBar = (ProgressBar) findViewById(R.id.base_progressbar);
            this.tipImage = findViewById(R.id.base_tipimg);
            this.listView = (ListView) findViewById(R.id.linlist);
            // A transparent ColorDrawable (color 0) hides the default pressed highlight on rows.
            this.listView.setSelector(new ColorDrawable(0));
            // The adapter starts out reading the same list object as items, so rows appended later
            // are visible after notifyDataSetChanged.
            this.adapter = new ListAdapter(this.items);
            this.listView.setFooterDividersEnabled(true);
            this.headerView = LayoutInflater.from(this).inflate(R.layout.prensent_ringtone_head, null);
            initHeaderViews();
            // addHeaderView comes before setAdapter, which older platform versions require for the
            // header to appear.
            this.listView.addHeaderView(this.headerView);
            this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // android.widget.AbsListView.OnScrollListener
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override // android.widget.AbsListView.OnScrollListener
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 6626, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // totalItemCount includes the header row, and the sum must land exactly
                        // one short of it. Example: with the header, 20 songs and the marker there
                        // are 22 rows, so first 12 plus 9 visible gives 21 and loads the next
                        // page. The String marker check stops paging once a page has come back
                        // with no songs, because that response leaves a newSong last.
                        if (RingtonePresentActivity.this.items != null && RingtonePresentActivity.this.items.size() > 0 && firstVisibleItem + visibleItemCount == totalItemCount - 1 && !RingtonePresentActivity.this.loading && (RingtonePresentActivity.this.items.get(RingtonePresentActivity.this.items.size() - 1) instanceof String)) {
                            RingtonePresentActivity.this.loadNextPage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNextPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6616, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Set before the request so that scroll events arriving while the call is in flight
            // see loading and skip.
            this.loading = true;
            loadMyRings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one list request for the current page and returns items at once, before the response
     * arrives. Callers in this class ignore that return value, and all real changes happen in the
     * callbacks.
     */
    private List<Object> loadMyRings() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6618, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // The full-screen progress hides the list only for the first page. Later pages load behind
        // the visible list.
        if (this.page == 1) {
            showPregress("正在加载中, 请稍等...", true);
        }
        final CmdGetMyRing cmdGetMyRing = new CmdGetMyRing();
        // Example: on page 2 the ids become ringListId followed by "_4_2_20". The segments other
        // than the page number are sent unchanged on every request.
        cmdGetMyRing.request.ids = this.ringListId + "_4_" + this.page + "_20";
        cmdGetMyRing.request.parentPath = this.parentPath + this.ringListId;
        NetworkManager.getInstance().connector(this.context, cmdGetMyRing, new QuietHandler(this.context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object returnObj) {
                if (PatchProxy.proxy(new Object[]{returnObj}, this, changeQuickRedirect, false, 6630, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    RingtonePresentActivity.this.closePregress();
                    // Drops the trailing marker before appending. Example: 20 songs plus the
                    // marker makes 21 entries; a reply of 20 songs gives 20, then 40, then 41 with
                    // the new marker, and page goes from 2 to 3.
                    if (RingtonePresentActivity.this.items.size() > 0) {
                        RingtonePresentActivity.this.items.remove(RingtonePresentActivity.this.items.size() - 1);
                    }
                    CmdGetMyRing cmd = (CmdGetMyRing) returnObj;
                    if (cmd.response.songs != null && cmd.response.songs.size() > 0) {
                        RingtonePresentActivity.this.items.addAll(cmd.response.songs);
                        // A fresh empty String serves only as the marker. Its type, not its value,
                        // is what the scroll listener and getView check.
                        RingtonePresentActivity.this.items.add(new String());
                        RingtonePresentActivity.this.page++;
                    } else if (RingtonePresentActivity.this.page == 1) {
                        RingtonePresentActivity.this.showPregress("未获取到数据", false);
                    }
                    // Points the adapter back at items, which replaces any cached rows shown by
                    // networkCache with the live list.
                    RingtonePresentActivity.this.adapter.setData(RingtonePresentActivity.this.items);
                    RingtonePresentActivity.this.loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object returnObj, String errNo, String errInfo) {
                if (PatchProxy.proxy(new Object[]{returnObj, errNo, errInfo}, this, changeQuickRedirect, false, 6631, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // On the first page the progress is closed, and the tip is shown only if the
                    // adapter has nothing to show, so cached rows stay visible. page and the
                    // marker are unchanged, so a later scroll repeats the same request.
                    if (RingtonePresentActivity.this.page == 1) {
                        RingtonePresentActivity.this.closePregress();
                        if (RingtonePresentActivity.this.adapter.getCount() <= 0) {
                            RingtonePresentActivity.this.showPregress("未获取到数据", false);
                        }
                    }
                    AppUtils.showToast(this.context, errInfo);
                    RingtonePresentActivity.this.loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkCache(Object returnObj) {
                if (PatchProxy.proxy(new Object[]{returnObj}, this, changeQuickRedirect, false, 6632, new Class[]{Object.class}, Void.TYPE).isSupported || returnObj == null) {
                    return;
                }
                try {
                    if (returnObj instanceof CmdGetMyRing) {
                        CmdGetMyRing cmd = (CmdGetMyRing) returnObj;
                        // Cached rows are shown only while page equals 1. They go into a separate
                        // list, so items and its marker are left untouched.
                        if (cmd.response.songs != null && cmd.response.songs.size() > 0 && RingtonePresentActivity.this.page == 1) {
                            RingtonePresentActivity.this.closePregress();
                            List<Object> cacheItems = new ArrayList<>();
                            cacheItems.addAll(cmd.response.songs);
                            RingtonePresentActivity.this.adapter.setData(cacheItems);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this.items;
    }

    @Override // com.telmerex.imusic.controller.base.ProgressBaseActivity
    public void showPregress(String msg, boolean isIngRes) {
        if (PatchProxy.proxy(new Object[]{msg, new Byte(isIngRes ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6619, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            this.listView.setVisibility(View.GONE);
            this.progressLayout.setVisibility(View.VISIBLE);
            this.tipImage.setVisibility(isIngRes ? View.GONE : View.VISIBLE);
            this.progressBar.setVisibility(isIngRes ? View.VISIBLE : View.GONE);
            this.progressText.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.telmerex.imusic.controller.base.ProgressBaseActivity
    public void closePregress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6620, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            this.listView.setVisibility(View.VISIBLE);
            this.progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws items, or for a time the cached first page, depending on which list setData last
     * received. Blank String markers and song rows share one list, so recycled views have to be
     * checked before reuse.
     */
    class ListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<Object> data;
        private long itemId = 0;

        public ListAdapter(List<Object> data) {
            this.data = data;
        }

        /**
         * Replaces the list reference without copying it and redraws at once.
         */
        public void setData(List<Object> data) {
            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 6634, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            this.data = data;
            notifyDataSetChanged();
        }

        @Override // android.widget.Adapter
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6635, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            if (this.data != null) {
                return this.data.size();
            }
            return 0;
        }

        @Override // android.widget.Adapter
        public Object getItem(int i) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 6636, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            if (this.data == null) {
                return null;
            }
            return this.data.get(i);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0L;
        }

        /**
         * Tags the inflated view with its holder, which is how getView later tells a reusable song
         * row from a blank marker view.
         */
        private ViewHolder createViewHolder(View convertView) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 6637, new Class[]{View.class}, ViewHolder.class);
            if (proxyResult.isSupported) {
                return (ViewHolder) proxyResult.result;
            }
            ViewHolder holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.item_main_text);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.item_second_text);
            holder.allRingText = (TextView) convertView.findViewById(R.id.ringall_tv);
            holder.ringText = (TextView) convertView.findViewById(R.id.ringtone_tv);
            holder.colorRingText = (TextView) convertView.findViewById(R.id.colorring_tv);
            holder.roundProgress = (CircleProgress) convertView.findViewById(R.id.roundBar4);
            convertView.setTag(holder);
            return holder;
        }

        @Override // android.widget.Adapter
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i), convertView, viewGroup}, this, changeQuickRedirect, false, 6638, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            ViewHolder holder = null;
            final Object object = getItem(i);
            // A marker gets a new blank View with no tag each time, so it never reuses a song row.
            if (object instanceof String) {
                Log.d("RingtonePresentActivity", "position:" + i + "getCount:" + getCount());
                convertView = new View(RingtonePresentActivity.this.context);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(RingtonePresentActivity.this.context).inflate(R.layout.present_cr_index_item, null);
                    holder = createViewHolder(convertView);
                } else {
                    Object obj = convertView.getTag();
                    // A recycled view without a tag is a blank marker view, so a song row needs a
                    // new inflated layout instead.
                    if (obj == null) {
                        convertView = LayoutInflater.from(RingtonePresentActivity.this.context).inflate(R.layout.present_cr_index_item, null);
                        holder = createViewHolder(convertView);
                    } else {
                        holder = (ViewHolder) obj;
                    }
                }
                // Any non-String entry is treated as a newSong, which is the only other type the
                // callbacks put into the list.
                final newSong songItem = (newSong) object;
                holder.titleText.setText(songItem.resName);
                holder.subtitleText.setText(songItem.singer_name);
                // The row is first set to the plain play icon and themed progress color, then
                // adjusted if it is the player's current ring.
                holder.roundProgress.setImageResource(R.drawable.ic_cr_play);
                holder.roundProgress.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                // Only the row whose song_id matches the player's resId shows progress. Playing
                // shows the pause icon, neither playing nor stopped shows the tinted refresh icon,
                // and stopped shows the play icon.
                if (songItem.song_id.intValue() == CRPlayer.getInstance().getResId()) {
                    holder.roundProgress.setMainProgress(CRPlayer.getInstance().getProcess());
                    if (CRPlayer.getInstance().GetPlayStatus()) {
                        holder.roundProgress.clearColorFilter();
                        holder.roundProgress.setImageResource(RingtonePresentActivity.this.pauseIconRes);
                        holder.roundProgress.clearAnimation();
                    } else {
                        // The instance returned here is discarded, and isStop is read as a static
                        // field.
                        CRPlayer.getInstance();
                        if (!CRPlayer.isStop) {
                            holder.roundProgress.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            holder.roundProgress.setImageDrawable(RingtonePresentActivity.this.getResources().getDrawable(RingtonePresentActivity.this.refreshIconRes));
                        } else {
                            holder.roundProgress.clearColorFilter();
                            holder.roundProgress.setImageResource(RingtonePresentActivity.this.playIconRes);
                        }
                    }
                } else {
                    // Rows that are not current are fully reset, because a recycled view may still
                    // carry a spin, tint or progress from another song.
                    holder.roundProgress.clearColorFilter();
                    holder.roundProgress.setMainProgress(0);
                    holder.roundProgress.setImageResource(R.drawable.ic_cr_play);
                    holder.roundProgress.clearAnimation();
                }
                // Each of the three action buttons releases the player first. They then go to
                // exeRingAndRBT, MenuEvent.exeSetRing or purchaseCRBT respectively.
                holder.allRingText.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6639, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        CRPlayer.getInstance().release();
                        Song song = new Song();
                        // The narrowing cast from resId keeps only the low 32 bits of the value.
                        song.song_id = (int) songItem.resId;
                        song.song_name = songItem.resName;
                        song.singer_id = songItem.singer_id;
                        song.singer_name = songItem.singer_name;
                        MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(song);
                        menuAttribute.type = 1;
                        menuAttribute.parentPath = RingtonePresentActivity.this.parentPath;
                        MenuEvent.exeRingAndRBT(RingtonePresentActivity.this, menuAttribute);
                    }
                });
                holder.ringText.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6640, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        CRPlayer.getInstance().release();
                        Song song = new Song();
                        song.song_id = (int) songItem.resId;
                        song.song_name = songItem.resName;
                        song.singer_id = songItem.singer_id;
                        song.singer_name = songItem.singer_name;
                        MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(song);
                        menuAttribute.type = 1;
                        menuAttribute.parentPath = RingtonePresentActivity.this.parentPath;
                        MenuEvent.exeSetRing(RingtonePresentActivity.this, menuAttribute);
                    }
                });
                holder.colorRingText.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6641, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        CRPlayer.getInstance().release();
                        // Buys the color ring directly by resId with a second id of 0, without
                        // building a MenuAttribute.
                        ServiceManager.getInstance().purchaseCRBT(RingtonePresentActivity.this, songItem.resId, 0L, RingtonePresentActivity.this.parentPath);
                    }
                });
                final ViewHolder viewHolder = holder;
                // Tapping a row turns its icon into the spinning tinted refresh icon, then hands
                // the listen URL to the player along with the adapter and the row's resId. An
                // empty URL only shows a warning toast.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6642, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (TextUtils.isEmpty(songItem.m_zlListenURL.url)) {
                            AppUtils.showToastWarn(RingtonePresentActivity.this.context, "铃音地址不正确");
                            return;
                        }
                        ImageView roudPro = viewHolder.roundProgress;
                        roudPro.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        roudPro.setImageDrawable(RingtonePresentActivity.this.getResources().getDrawable(RingtonePresentActivity.this.refreshIconRes));
                        if (roudPro != null) {
                            roudPro.startAnimation(RingtonePresentActivity.this.rotateAnimation);
                        }
                        ColorRing cring = new ColorRing();
                        cring.resId = songItem.resId;
                        cring.singer = songItem.singer_name;
                        cring.resName = songItem.resName;
                        cring.parentId = 0L;
                        CRPlayer.getInstance().playColorRing(RingtonePresentActivity.this.context, RingtonePresentActivity.this.adapter, songItem.resId, songItem.m_zlListenURL.url);
                    }
                });
                // Each bind of a song row also resets the header play image from the current
                // player status.
                if (CRPlayer.getInstance().GetPlayStatus()) {
                    RingtonePresentActivity.this.playImage.setImageResource(R.drawable.ringpresent_btn_stop);
                } else {
                    RingtonePresentActivity.this.playImage.setImageResource(R.drawable.ringpresent_btn_play);
                }
            }
            return convertView;
        }

        /**
         * Caches the six lookups of one song row layout. It is stored as the row view's tag.
         */
        class ViewHolder {
            TextView allRingText;
            TextView colorRingText;
            CircleProgress roundProgress;
            TextView ringText;
            TextView subtitleText;
            TextView titleText;

            ViewHolder() {
            }
        }
    }

    /**
     * Sets a ring through a progress dialog. When playModel.flag is set and either the price or
     * the download check passes, the role check runs first and its handler picks the path;
     * otherwise the dialog closes and setDefaultRing runs directly. A null menuAttribute returns
     * before any dialog is shown.
     */
    public static void exeSetRing(final Context context, MenuAttribute menuAttribute) {
        if (PatchProxy.proxy(new Object[]{context, menuAttribute}, null, changeQuickRedirect, true, 6621, new Class[]{Context.class, MenuAttribute.class}, Void.TYPE).isSupported || menuAttribute == null) {
            return;
        }
        // Holds the dialog key for the handler, and the same holder is passed to
        // purchaseListenResource so that the purchase path gets the dialog too.
        final AtomicReference<String> dialogKey = new AtomicReference<>();
        dialogKey.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        final PlayModel playModel = MenuConverter.getPlayModel(menuAttribute);
        if (playModel.flag != null && (playModel.priceResCheck() || playModel.downloadResCheck())) {
            ServiceManager.getInstance().checkResRole(context, String.valueOf(playModel.resID), false, new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // android.os.Handler
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6633, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.handleMessage(msg);
                    try {
                        switch (msg.what) {
                            case 0:
                                // from is 1 when priceResCheck passes and 2 otherwise. The dialog
                                // is left open on this path and its key goes along with the
                                // purchase.
                                int from = playModel.priceResCheck() ? 1 : 2;
                                ServiceManager.getInstance().purchaseListenResource(context, playModel, 5, from, false, dialogKey);
                                return;
                            case 1:
                                // A message code of 1 closes the dialog and sets the ring straight
                                // away, and 2 only closes the dialog.
                                DialogManager.closeDialog((String) dialogKey.get());
                                ServiceManager.getInstance().setDefaultRing(context, playModel, null);
                                return;
                            case 2:
                                DialogManager.closeDialog((String) dialogKey.get());
                                return;
                            // Any other message code leaves the progress dialog open.
                            default:
                                return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            DialogManager.closeDialog(dialogKey.get());
            ServiceManager.getInstance().setDefaultRing(context, playModel, null);
        }
    }
}
