/*
 * Builds the sound tab: a vertical list whose first row is a category bar and whose later rows are
 * album sections, one per configured category. On creation it inflates the layout and fetches a
 * server config that supplies a product id, two feature flags and an ordered list of categories,
 * each with a title and a layout style. Once the Ximalaya SDK reports it is initialised, the
 * category list and the recommended albums are requested in parallel. Categories still without
 * albums after the recommendation reply are fetched one by one. Finished steps post a message to a
 * Handler that refreshes the adapter and shows the list in place of the progress or retry view,
 * and most methods first ask PatchProxy whether a replacement is registered on
 * changeQuickRedirect, returning without running their own body if so.
 */
package com.telmerex.imusic.controller.sound;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.sound.model.XimalayaCategoryBean;
import com.telmerex.imusic.controller.sound.model.XimalayaGridSixAlbumBean;
import com.telmerex.imusic.controller.sound.model.XimalayaGridThreeAlbumBean;
import com.telmerex.imusic.controller.sound.model.XimalayaLinearAlbumBean;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaSearchFragment;
import com.telmerex.iting.musiclib.cmd.CmdGetXimalayaSoundConfig;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SoundMainFragment {
    public static final String TAG = "SoundMainFragment";
    /**
     * Static hook passed to every PatchProxy.proxy call made by this class's own methods; each
     * anonymous class below declares its own field of the same name, and that field is what its
     * proxy calls pass.
     */
    public  static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private Context context;
    /**
     * Set from the context given to onCreateView, returned by getSoundContext and nulled by
     * onDestroy; being static, it is shared by every instance.
     */
    private static Context appContext;
    private SoundRecyclerAdapter adapter = null;
    private RecyclerView recyclerView;
    private Handler handler;
    private View progressView = null;
    private View searchBarLayout;
    //全套数据
    private Set<String> pendingCategoryIds=new HashSet<>();
    /**
     * Category ids in config order. This order sets the order of the album sections, and the first
     * five ids choose which server categories appear in the category bar.
     */
    private List<String> categoryIds = new ArrayList<>();
    //每一页风格
    private HashMap<String,String> categoryStyles=new HashMap<>();
    //每集的名称
    private HashMap<String,String> categoryTitles=new HashMap<>();
    //对应的model
    private HashMap<String,IMusicDataViewModel> categoryModels=new HashMap<>();
    /**
     * Set by getSoundAndRadioSwitchStatus from the first switch entry; when true, applyCategories
     * puts a fixed entry at the front of the category bar.
     */
    private boolean hasOxygenAudiobook = false;
    /**
     * Set from the second switch entry; when true, applyCategories adds a fixed entry after the
     * one controlled by hasOxygenAudiobook.
     */
    private boolean hasRadioDevice = false;
    /**
     * Static and shared by all instances; a config reply replaces it only when its product id is
     * non-empty, so an empty value keeps the previous one.
     */
    public static String productId;
    /**
     * Set by onThemeUpdate and consumed by updateThemeUI on the next onResume.
     */
    private boolean themeChanged=false;
    //数据
    private List<IMusicDataViewModel> items = new ArrayList<>();
    private XimalayaCategoryBean categoryBean;

    /**
     * The three loading flags are checked together by the retry view's click listener, so a new
     * round can start only when config, categories and albums are all idle.
     */
    private boolean isLoadingConfig=false;
    private boolean isLoadingCategories=false;
    private boolean isLoadingAlbums=false;
    /**
     * lostAlbumCount is the number of per-category requests started by checkAlbums; callbackCount
     * counts their replies, and the reply that makes the two equal triggers the final refresh.
     */
    private int lostAlbumCount,callbackCount;
    private View refreshLayout = null;
    /**
     * Set when SDK initialisation fails; setUserVisibleHint then shows a maintenance toast the
     * first time the tab becomes visible.
     */
    private boolean initFailed = false;
    private boolean firstVisibleHint=true;
    /**
     * Setup runs in a fixed order: the views are created first, then the handler, then the config
     * request, whose callbacks depend on both.
     */
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState, context}, this, changeQuickRedirect, false, 13159, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class, Context.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        try {
            this.context = context;
            appContext = context;
            rootView = inflater.inflate(R.layout.fragment_sound_main, container, false);
            // Must come first because it creates refreshLayout and progressView, which
            // requestSoundConfig shows or hides even when the device is offline.
            initViews();
            // The handler is created on the calling thread here; the network and SDK callbacks
            // later post to it to update the views.
            initHandler();
            requestSoundConfig();
        } catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Offline, it shows the retry view and hides the spinner without sending a request. Online, it
     * sends the config command and, on a reply, parses it and moves on to SDK initialisation.
     */
    private void requestSoundConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13160, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
        }else{
            // Stays true through SDK initialisation; it is cleared in the SDK callbacks, in
            // networkError, or in the parse catch block below.
            isLoadingConfig=true;
            CmdGetXimalayaSoundConfig cmdGetXimalayaSoundConfig = new CmdGetXimalayaSoundConfig();
            NetworkManager.getInstance().connector(context, cmdGetXimalayaSoundConfig,
                    new QuietHandler(context) {
                        public ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void networkEnd(Object resultObject) {
                            if (PatchProxy.proxy(new Object[]{resultObject}, this, this.changeQuickRedirect, false, 13176, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                if (resultObject instanceof CmdGetXimalayaSoundConfig) {
                                    CmdGetXimalayaSoundConfig cmdGetXimalayasoundconfig = (CmdGetXimalayaSoundConfig) resultObject;
                                    String productId = cmdGetXimalayasoundconfig.response.o2tingProductId;
                                    // A null or empty product id keeps the static value already
                                    // stored.
                                    if (productId != null && !TextUtils.isEmpty(productId)) {
                                        SoundMainFragment.productId = productId;
                                    }
                                    // Order matters: applyCategories reads the two flags set here,
                                    // and the album callbacks need the section models built by
                                    // parseCategoryConfig, so both must run before the SDK init
                                    // that starts those requests.
                                    getSoundAndRadioSwitchStatus(cmdGetXimalayasoundconfig.response.switchConfig);
                                    parseCategoryConfig(cmdGetXimalayasoundconfig.response.soundContentSort);
                                    initXimalayaSdk();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If parsing throws, the loading flag is cleared and the refresh
                                // layout is shown so the user can start a new attempt.
                                isLoadingConfig=false;
                                if (refreshLayout != null) {
                                    refreshLayout.setVisibility(View.VISIBLE);
                                }
                                if (progressView != null) {
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void networkError(Object request, String error, String msg) {
                            if (PatchProxy.proxy(new Object[]{request, error, msg}, this, this.changeQuickRedirect, false, 13177, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // On a network error the retry view is shown so that tapping it calls
                            // requestSoundConfig again.
                            super.networkError(request, error, msg);
                            isLoadingConfig=false;
                            if (refreshLayout != null) {
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                        }
                    }
            );
        }
    }

    /**
     * On success, clears the config flag and starts the category and recommended-album requests.
     * On failure, only records initFailed and clears the flag, leaving the progress view as it
     * was.
     */
    private void initXimalayaSdk(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13161, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ITingXimalayaConfig.initXimalayaSDKIfNoInit(context, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onXimalayaInitSuccess() {
                if (PatchProxy.proxy(new Object[0], this, this.changeQuickRedirect, false, 13178, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                isLoadingConfig = false;
                // The two requests run concurrently and each posts its own refresh to the handler
                // when done, so either may reach the screen first.
                requestCategories();
                requestRecommendAlbums();
            }

            @Override
            public void onXimalayaInitFail() {
                if (PatchProxy.proxy(new Object[0], this, this.changeQuickRedirect, false, 13179, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                initFailed = true;
                isLoadingConfig = false;
            }
        });
    }
    /**
     * inflateViews
     * */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13162, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The list is a vertical LinearLayoutManager over items; sections appended to items later
        // are shown when the handler calls notifyDataSetChanged.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_sound);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // The adapter is given the same items list that buildSectionBeans later appends to.
        adapter = new SoundRecyclerAdapter(items);
        recyclerView.setAdapter(adapter);
        //progress
        initLoadingViews();
        //searchBar
        searchBarLayout = rootView.findViewById(R.id.sound_search_ll);
        //set color according to different situatio
        ITingStyleUtil.setSuperposedSearchLayoutStyle(context, searchBarLayout);
        TextView searchGuideTv = (TextView) rootView.findViewById(R.id.search_guide_text);
        // Fixed hint text shown inside the search bar.
        searchGuideTv.setText("专辑/声音");
        searchBarLayout.setOnClickListener(new View.OnClickListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick (View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13180, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                CountlyAgent.onEvent(context, "activity_search_top", "有声");
                // Before the search fragment is added, an analytics event is logged; the cast
                // below requires the context passed to onCreateView to be a MainBaseActivity,
                // otherwise the click throws ClassCastException.
                XimalayaSearchFragment searchFragment = new XimalayaSearchFragment();
                ((MainBaseActivity) context).addFragment(searchFragment);
            }
        });
    }

    public View getSearchbarLayout(){
        return searchBarLayout;
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    /**
     * Looks up the spinner and the retry view; tapping the retry view restarts the whole chain
     * from the config request.
     */
    private void initLoadingViews(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13163, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        progressView = rootView.findViewById(R.id.lin_base_progress);
        refreshLayout = rootView.findViewById(R.id.sound_refresh_layout);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13181, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Ignores taps while any of the three stages is still running, so overlapping
                // rounds never start.
                if(isLoadingConfig||isLoadingCategories||isLoadingAlbums) {
                    return;
                }
                requestSoundConfig();
            }
        });
    }

    private void initHandler(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13164, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The no-argument Handler constructor binds to the Looper of the thread running
        // onCreateView. Callbacks post empty message 0, and the message code is never read.
        handler = new Handler() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage (Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13182, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.handleMessage(msg);
                try{
                    // Each message redraws every row and then shows the list in place of the retry
                    // view and the spinner.
                    adapter.notifyDataSetChanged();
                    if(refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE){
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if(progressView != null && progressView.getVisibility() == View.VISIBLE){
                        progressView.setVisibility(View.GONE);
                    }
                    if(recyclerView!=null&&recyclerView.getVisibility()==View.GONE){
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    //parse config
    public void getSoundAndRadioSwitchStatus(String switchConfig) {
        if (PatchProxy.proxy(new Object[]{switchConfig}, this, changeQuickRedirect, false, 13165, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "getSoundAndRadioSwitchStatus()"+switchConfig);
        String fallbackConfig="氧气听书_1,收音机_1";
        // A null or empty config uses the fallback, which turns both flags on.
        String config=(switchConfig==null||TextUtils.isEmpty(switchConfig))?fallbackConfig:switchConfig;
        String[] switch_status_list = config.split(",");
        String entry;
        String[] entryParts = null;
        // With fewer than two entries the method returns and both flags keep their previous
        // values.
        if (switch_status_list == null || switch_status_list.length < 2){
            return;
        }
        // An empty entry leaves its flag unchanged.
        if (switch_status_list[0] != null && !TextUtils.isEmpty(switch_status_list[0])){
            entry = switch_status_list[0];
            entryParts = entry.split("_");
            if (entryParts[1] != null && !TextUtils.isEmpty(entryParts[1])){
                if (entryParts[1].equals("1")){
                    hasOxygenAudiobook = true;
                }else{
                    hasOxygenAudiobook = false;
                }
            }
        }

        if (switch_status_list[1] != null && !TextUtils.isEmpty(switch_status_list[1])){
            entry = switch_status_list[1];
            entryParts = entry.split("_");
            if (entryParts[1] != null && !TextUtils.isEmpty(entryParts[1])){
                if (entryParts[1].equals("1")){
                    hasRadioDevice = true;
                }else{
                    hasRadioDevice = false;
                }
            }
        }
    }
    //分类信息
    private void parseCategoryConfig(String soundSortConfig) {
        if (PatchProxy.proxy(new Object[]{soundSortConfig}, this, changeQuickRedirect, false, 13166, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "getCategoryIdAndName()"+soundSortConfig);
        // Entries are title_id_style separated by commas. Example: "X_4_1" adds "4" to
        // categoryIds, maps "4" to title "X" and to style "1". A null or empty config uses this
        // fallback.
        String fallbackConfig="音乐_2_0,娱乐_4_1,有声书_3_2,相声评书_12_1,资讯_1_1,脱口秀_28_1,感情生活_10_1,儿童_6_1";
        String config=(soundSortConfig==null||TextUtils.isEmpty(soundSortConfig))?fallbackConfig:soundSortConfig;
        String[] ids=config.split(",");
        String[] idname;
        if (ids != null && ids.length > 0) {
            for (int i=0;i<ids.length;i++){
                if (ids[i] != null && !TextUtils.isEmpty(ids[i])){
                    idname = ids[i].split("_");
                    // Entries with fewer than three underscore parts are skipped, and parts after
                    // the third are ignored. A repeated id is added to categoryIds twice, while
                    // the maps keep the last title and style given for it.
                    if (idname != null && idname.length >= 3) {
                        if (this.categoryIds != null) {
                            if (idname[1] != null && !TextUtils.isEmpty(idname[1])) {
                                this.categoryIds.add(idname[1]);
                            }
                        }
                        if (this.categoryTitles != null) {
                            if (idname[1] != null && !TextUtils.isEmpty(idname[1])) {
                                if (idname[0] != null && !TextUtils.isEmpty(idname[0])) {
                                    this.categoryTitles.put(idname[1], idname[0]);
                                }
                            }
                        }
                        if (categoryStyles != null && idname[1] != null && !TextUtils.isEmpty(idname[1])) {
                            if (idname[2] != null && !TextUtils.isEmpty(idname[2])) {
                                categoryStyles.put(idname[1], idname[2]);
                            }
                        }
                    }
                }
            }
        }
        // Runs only after every entry is parsed, because it walks the finished categoryIds list.
        buildSectionBeans();
        // Replaces the initial HashSet with the key-set view of categoryTitles, so every id that
        // has a title starts out pending.
        pendingCategoryIds=categoryTitles.keySet();

    }

    /**
     * Adds the category bar bean at index 0, then one section bean per id in config order. Style
     * "0" creates a six-album grid bean, "1" a three-album grid bean and "2" a linear bean; each
     * is registered in categoryModels under its id.
     */
    private void buildSectionBeans(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13167, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        categoryBean=new XimalayaCategoryBean();
        items.add(categoryBean);
        for(int i=0;i<categoryIds.size();i++){
            String cid=categoryIds.get(i);
            // A style other than "0", "1" or "2" creates no section and no model, so any album
            // replies for that id are dropped by the categoryModels lookups.
            switch (categoryStyles.get(cid)){
                case "0":
                    XimalayaGridSixAlbumBean sixAlbumsBean = new XimalayaGridSixAlbumBean();
                    items.add(sixAlbumsBean);
                    categoryModels.put(cid,sixAlbumsBean);
                    break;
                case "1":
                    XimalayaGridThreeAlbumBean threeAlbumsBean = new XimalayaGridThreeAlbumBean();
                    items.add(threeAlbumsBean);
                    categoryModels.put(cid,threeAlbumsBean);
                    break;
                case "2":
                    XimalayaLinearAlbumBean linearAlbumsBean = new XimalayaLinearAlbumBean();
                    items.add(linearAlbumsBean);
                    categoryModels.put(cid,linearAlbumsBean);
                    break;
            }
        }
    }

    private void requestCategories(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13168, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "getCategory() start");
        // The empty parameter map sends the request without any extra parameters.
        isLoadingCategories=true;
        Map<String,String> categoryParams = new HashMap<>();
        CommonRequest.getCategories(categoryParams, new IDataCallBack<CategoryList>() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(CategoryList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 13183, new Class[]{CategoryList.class}, Void.TYPE).isSupported) {
                    return;
                }
                if(object!=null){
                    try {
                        // The flag is cleared here only after a non-empty list has been applied; a
                        // null or empty reply leaves it set.
                        if(object.getCategories()!=null&&object.getCategories().size()>0){
                            applyCategories(object.getCategories());
                            isLoadingCategories=false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(int code, final String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 13184, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                isLoadingCategories=false;
                try {
                    // Passing null still builds the bar with its fixed entries, so the bar is not
                    // left empty after an error.
                    applyCategories((List<Category>) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "getRecommendCategory onError" + code + message);
            }
        });
    }

    /**
     * Builds the bar from up to two fixed entries chosen by the flags, then the server categories
     * for the first five configured ids, then a fixed "all categories" entry. Example: both flags
     * on, eight ids and all five matched gives 2 + 5 + 1 = 8 entries.
     */
    private void applyCategories(List<Category> categories){
        if (PatchProxy.proxy(new Object[]{categories}, this, changeQuickRedirect, false, 13169, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            List<Category> cateList = new ArrayList<>();
            if(hasOxygenAudiobook){
                Category ompentCat = new Category();
                ompentCat.setCategoryName("氧气听书");
                cateList.add(ompentCat);
            }
            if(hasRadioDevice){
                Category tuoubeiCat = new Category();
                tuoubeiCat.setCategoryName("收音机");
                cateList.add(tuoubeiCat);
            }

            // Server categories are added only when at least five ids are configured and a list
            // was received; otherwise the bar holds just the fixed entries.
            if(categoryIds!=null&&categoryIds.size()>=5&&categories!=null){
                for(int x = 0; x < 5; x++){
                    String cateId=categoryIds.get(x);
                    for (int i = 0; i < categories.size(); i++) {
                        // Matching compares the configured id with the server id converted to a
                        // string; a configured id with no match adds nothing, and the first match
                        // ends the inner search.
                        if (cateId.equals(String.valueOf(categories.get(i).getId()))) {
                            cateList.add(categories.get(i));
                            break;
                        }
                    }
                }
            }
            Category allCate = new Category();
            allCate.setCategoryName("全部分类");
            cateList.add(allCate);
            // categoryBean must already exist, which holds because parseCategoryConfig calls
            // buildSectionBeans before the SDK init that starts this request.
            categoryBean.categoryList=cateList;
            Log.d(TAG, "getCategory() finish");
            if(handler!=null) {
                handler.sendEmptyMessage(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void requestRecommendAlbums() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13170, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        isLoadingAlbums=true;
        Map<String, String> recommendAlbumsParams  = new HashMap<>();
        // Asks for six albums per recommended category group.
        recommendAlbumsParams.put("display_count", String.valueOf(6));
        if (AppUtil.isITingApp(context)) {
            // In that app, the HTTP config is set again when more than 2 * 60 * 60 * 1000 =
            // 7,200,000 ms (two hours) have passed since NetworkManager.iTingServer_authorizetime.
            if (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 2 * 60 * 60 * 1000) {
                AppUtils.setXimalayaHttpConfig(context);
            }
        }
        CommonRequest.getDiscoveryRecommendAlbums(recommendAlbumsParams, new IDataCallBack<DiscoveryRecommendAlbumsList>() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(DiscoveryRecommendAlbumsList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 13185, new Class[]{DiscoveryRecommendAlbumsList.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    List<DiscoveryRecommendAlbums> discoveryRecommendAlbumsList=object.getDiscoveryRecommendAlbumses();
                    if(discoveryRecommendAlbumsList!=null&&discoveryRecommendAlbumsList.size()>0) {
                        IMusicDataViewModel galleryBeanTem = null;
                        String category=null;
                        for (int i = 0; i < discoveryRecommendAlbumsList.size(); i++) {
                            category=discoveryRecommendAlbumsList.get(i).getCategoryId();
                            // Each recommended group is matched to a section by its category id;
                            // groups whose id has no section model are skipped.
                            galleryBeanTem = categoryModels.get(category);
                            if (galleryBeanTem != null) {
                                Log.d(TAG, "findCategory" + discoveryRecommendAlbumsList.get(i).getCategoryName());
                                if (galleryBeanTem instanceof XimalayaGridSixAlbumBean) {
                                    Log.d(TAG, "ximalayaGridSixAlbumBean");
                                    XimalayaGridSixAlbumBean ximalayaGridSixAlbumBean = (XimalayaGridSixAlbumBean) galleryBeanTem;
                                    // The section's id, title and albums are filled in; the title
                                    // is read before the id is removed from the pending set below.
                                    ximalayaGridSixAlbumBean.categoryId = category;
                                    ximalayaGridSixAlbumBean.sectionTitle = categoryTitles.get(category);
                                    ximalayaGridSixAlbumBean.albumList = discoveryRecommendAlbumsList.get(i).getAlbumList();
                                } else if (galleryBeanTem instanceof XimalayaGridThreeAlbumBean) {
                                    Log.d(TAG, "ximalayaGridThreeAlbumBean");
                                    XimalayaGridThreeAlbumBean ximalayaGridThreeAlbumBean = (XimalayaGridThreeAlbumBean) galleryBeanTem;
                                    ximalayaGridThreeAlbumBean.categoryId = category;
                                    ximalayaGridThreeAlbumBean.sectionTitle = categoryTitles.get(category);
                                    ximalayaGridThreeAlbumBean.albumList = discoveryRecommendAlbumsList.get(i).getAlbumList();
                                } else if (galleryBeanTem instanceof XimalayaLinearAlbumBean) {
                                    Log.d(TAG, "XimalayaLinearAlbumBean");
                                    XimalayaLinearAlbumBean ximalayaLinearAlbumBean = (XimalayaLinearAlbumBean) galleryBeanTem;
                                    ximalayaLinearAlbumBean.categoryId = category;
                                    ximalayaLinearAlbumBean.sectionTitle = categoryTitles.get(category);
                                    ximalayaLinearAlbumBean.albumList = discoveryRecommendAlbumsList.get(i).getAlbumList();
                                }
                                if (pendingCategoryIds.contains(category)) {
                                    Log.d(TAG, "remove" + category);
                                    pendingCategoryIds.remove(category);
                                }
                            }
                        }
                        // Redraws only if at least one section was filled. Example: eight ids with
                        // three filled leaves five pending, and 5 < 8 triggers the refresh.
                        if (pendingCategoryIds.size() < categoryIds.size()){
                            Log.d(TAG, "getRecommendAlbum() finish");
                            if(handler!=null){
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                    // Called whether or not anything matched, so every section still pending gets
                    // its own album request.
                    checkAlbums();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, final String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 13186, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                Log.d(TAG, "getRecommendAlbums onError" + code + message);
                // After an error every configured id is still pending, so checkAlbums requests
                // albums for each of them one by one.
                checkAlbums();
            }
        });
    }

    /**
     * Starts one album request per pending id, or clears isLoadingAlbums at once when none are
     * pending.
     */
    public void checkAlbums() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13171, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The count is taken before any request starts; each reply compares callbackCount with
            // this number to detect the last one.
            lostAlbumCount=pendingCategoryIds.size();
            Log.d(TAG, "lostAlbumCount"+lostAlbumCount);
            if(lostAlbumCount>0){
                for(String category:pendingCategoryIds){
                    getlostAlbumByCategoryId(category);
                }
            }else{
                isLoadingAlbums=false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The lock is held only while the request is issued; the callbacks run later, outside this
     * method.
     */
    public synchronized void getlostAlbumByCategoryId(String category){
        if (PatchProxy.proxy(new Object[]{category}, this, changeQuickRedirect, false, 13172, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "getlostAlbumByCategoryId"+category);
        Map<String,String> param = new HashMap<>();
        param.put("category_id",category);
        // Requests six albums for this category id, passing calc_dimension as "1".
        param.put("calc_dimension","1");
        // String.valueOf(6) + "" is just "6".
        param.put("count",String.valueOf(6)+"");
        CommonRequest.getAlbumList(param, new IDataCallBack<AlbumList>() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(AlbumList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 13187, new Class[]{AlbumList.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Only a non-empty album list fills the section; an empty or null reply leaves
                    // the id pending.
                    if (object != null && object.getAlbums() != null && object.getAlbums().size() > 0) {
                        IMusicDataViewModel galleryBeanTem = categoryModels.get(category);
                        if (galleryBeanTem != null) {
                            if (galleryBeanTem instanceof XimalayaGridSixAlbumBean) {
                                Log.d(TAG, "ximalayaGridSixAlbumBean");
                                XimalayaGridSixAlbumBean ximalayaGridSixAlbumBean = (XimalayaGridSixAlbumBean) galleryBeanTem;
                                ximalayaGridSixAlbumBean.categoryId= category;
                                ximalayaGridSixAlbumBean.sectionTitle = categoryTitles.get(category);
                                ximalayaGridSixAlbumBean.albumList = object.getAlbums();
                            } else if (galleryBeanTem instanceof XimalayaGridThreeAlbumBean) {
                                Log.d(TAG, "ximalayaGridThreeAlbumBean");
                                XimalayaGridThreeAlbumBean ximalayaGridThreeAlbumBean = (XimalayaGridThreeAlbumBean) galleryBeanTem;
                                ximalayaGridThreeAlbumBean.categoryId= category;
                                ximalayaGridThreeAlbumBean.sectionTitle = categoryTitles.get(category);
                                ximalayaGridThreeAlbumBean.albumList = object.getAlbums();
                            } else if (galleryBeanTem instanceof XimalayaLinearAlbumBean) {
                                Log.d(TAG, "XimalayaLinearAlbumBean");
                                XimalayaLinearAlbumBean ximalayaLinearAlbumBean = (XimalayaLinearAlbumBean) galleryBeanTem;
                                ximalayaLinearAlbumBean.categoryId= category;
                                ximalayaLinearAlbumBean.sectionTitle = categoryTitles.get(category);
                                ximalayaLinearAlbumBean.albumList = object.getAlbums();
                            }
                            if(pendingCategoryIds.contains(category)) {
                                Log.d(TAG, "remove"+category);
                                pendingCategoryIds.remove(category);
                            }
                        }
                    }
                    // Every reply is counted, whether or not it filled a section, so the final
                    // refresh still happens when some categories return nothing.
                    callbackCount++;
                    Log.d(TAG, "clicktime" + lostAlbumCount + "callbackTime" + callbackCount);
                    // The reply that brings the count to lostAlbumCount clears the loading flag
                    // and redraws the list, including any sections that stayed empty.
                    if (lostAlbumCount == callbackCount){
                        if(pendingCategoryIds.size()==0) {
                            Log.d(TAG, "data find all");
                        }
                        isLoadingAlbums=false;
                        if(handler!=null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, final String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 13188, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                Log.d(TAG, "getlostAlbumByCategoryId onError" + code + message);
                // Any single error clears isLoadingAlbums immediately, even if other category
                // requests are still running.
                isLoadingAlbums=false;
                callbackCount++;
                // An error reply can also be the last reply, and in that case it triggers the
                // final redraw.
                if (lostAlbumCount == callbackCount){
                    if(pendingCategoryIds.size()==0) {
                        Log.d(TAG, "data find all");
                    }
                    if(handler!=null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * Returns the context stored by the latest onCreateView, or null after onDestroy.
     */
    public static Context getSoundContext(){
        return appContext;
    }

    /**
     * Only clears the static context; the handler and any pending callbacks are left in place.
     */
    public void onDestroy(){
        appContext=null;
    }

    public void onResume(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13173, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        updateThemeUI();
    }

    /**
     * Does nothing unless onThemeUpdate ran since the last call; otherwise it redraws the rows and
     * restyles the search bar.
     */
    public void updateThemeUI(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13174, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(!themeChanged){ return; }
        try{
            adapter.notifyDataSetChanged();
            ITingStyleUtil.setSuperposedSearchLayoutStyle(context, searchBarLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The flag is cleared even when redrawing threw, so a failed restyle is not retried on the
        // next resume.
        themeChanged=false;
    }

    /**
     * Only marks the change; the redraw is deferred until the next onResume.
     */
    public void onThemeUpdate(){
        themeChanged=true;
    }

    /**
     * Shows the maintenance toast only once: the first time the tab becomes visible after SDK
     * initialisation has failed.
     */
    public void setUserVisibleHint(boolean isVisibleToUser){
        // The boolean is boxed as Byte 1 or 0 for the proxy argument array, while the declared
        // parameter type stays boolean.
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13175, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if(isVisibleToUser && initFailed && firstVisibleHint){
            firstVisibleHint=false;
            AppUtils.showToast(context, "系统升级维护中");
            Log.d(TAG, "visible");
        }else{
            Log.d(TAG, "invisible");
        }
    }
}
