/*
 * A fragment that builds a Ximalaya home screen: a title bar with history and search icons, up to
 * seven category cards, a column of recommended-album controls and a VIP album grid. onViewCreated
 * binds the views, creates a Handler on the UI thread, and starts two SDK requests: the category
 * list and the discovery recommendations. The SDK callbacks store results in the fragment's lists
 * and post message 0 (fill the category cards) or message 1 (show the VIP grid) to that Handler.
 * One second after the recommendations arrive, loadVipCategory chains loadTags and then
 * loadVipAlbums from the tenth category. Before most requests, and on resume, the SDK HTTP config
 * is reapplied once the last authorization time is over two hours old.
 */
package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Ctrl_MyGridView;
import com.telmerex.iting.musiclib.Ctrl_Ximalaya;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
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
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taps on the seven category cards and the "all" row all come to this fragment's onClick, which
 * tells them apart by view id.
 */
public class XimalayaMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Every method here first asks PatchProxy with this field; when the result reports
     * isSupported, the method returns at once, or returns the proxy's result, without running its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    /**
     * Set from getActivity() in createView. The add-fragment paths cast it to MainBaseActivity, so
     * any other host activity makes those casts throw; each of those throws is caught and printed.
     */
    private Context activity;
    private LinearLayout albumsLayout;
    private LinearLayout categoryLayout1;
    private LinearLayout categoryLayout2;
    private LinearLayout categoryAllLayout;
    /**
     * The image views, text views and layouts below are indexed 0 to 6 in this order, by
     * fillCategoryCards and openCategory alike, so card i always shows and opens
     * categories.get(i).
     */
    private IMSimpleDraweeView musicImg, emotionImg, funImg, newsImg, campusImg, soundBookImg, travelImg;
    private TextView musicTv, emotionTv, funTv, newsTv, campusTv, soundBookTv, travelTv;
    private LinearLayout musicLayout, emotionLayout, funLayout, newsLayout, campusLayout, soundBookLayout, travelLayout;
    /**
     * Static, so it is shared by every instance: createView overwrites it, and onDestroy of any
     * instance clears it to null for all of them.
     */
    private static Context imusicContext;
    private RelativeLayout headAlbumVip;
    private Ctrl_MyGridView vipGridView;
    private TextView enterVipTv;
    private RelativeLayout progressLayout;
    /**
     * Filled by the loadCategories callback. Position 9 is also read by loadVipCategory, so the
     * VIP section needs at least ten categories.
     */
    private List<Category> categories = new ArrayList<Category>();
    /**
     * Read by XimalayaListAdapter by position; loadAlbums replaces the entry at an action's index.
     */
    private List<AlbumList> albumLists = new ArrayList<AlbumList>();
    /**
     * Requests run through AlbumsDataAction report back with notifyActionDoneThenTryToPopNext on
     * both success and error, so a failed request still lets the queue go on.
     */
    private ActionQueue actionQueue = new ActionQueue();
    /**
     * Recommendation groups from the discovery request; only the first six are turned into
     * controls.
     */
    private List<DiscoveryRecommendAlbums> recommendAlbums = new ArrayList<>();
    /**
     * Controls added to albumsLayout, kept so the delayed task can call initItem on them.
     */
    private List<Ctrl_Ximalaya> recommendCtrls = new ArrayList<>();

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 19931, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // The first icon opens the history fragment with a fixed argument of 83. The second opens
        // the search fragment through openSearch.
        titleBar.setTitle("喜马拉雅");
        titleBar.addIcon("历史", R.drawable.ic_top_history, new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 19950, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                CommonData.toXimalayaHistoryFragment(getActivity(), 83);
            }
        });
        titleBar.addIcon("搜索", R.drawable.title_search, new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 19951, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                openSearch();
            }
        });
    }

    private void openSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19932, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The add fails with a ClassCastException if the host is not a MainBaseActivity; the catch
        // prints it and nothing opens.
        try {
            XimalayaSearchFragment detailfragment = new XimalayaSearchFragment();
            ((MainBaseActivity)activity).addFragment(detailfragment);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the category detail screen, passing the name under "category_name" and the id under
     * "category_id" in the arguments Bundle.
     */
    private void openCategoryDetail(String tagName, long categoryId) {
        if (PatchProxy.proxy(new Object[]{tagName, new Long(categoryId)}, this, changeQuickRedirect, false, 19933, new Class[]{String.class, long.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            XimalayaCategoryDetailFragment detailfragment = new XimalayaCategoryDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_name", tagName);
            bundle.putLong("category_id", categoryId);
            detailfragment.setArguments(bundle);
            ((MainBaseActivity)activity).addFragment(detailfragment);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 19934, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // getActivity() is captured here, before any request starts, because every later network
        // call and fragment transaction reads activity.
        activity = getActivity();
        imusicContext = activity;
        // The view is inflated with attachToRoot false, so the container is only used for layout
        // params and the fragment machinery attaches the view.
        rootView = inflater.inflate(R.layout.ximalaya_main_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 19935, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The order matters. The views must exist before the handler can touch them, and the
        // handler must exist before the requests, because their callbacks drop results when
        // handler is null.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initHandler();
        loadCategories();
        getyRecommendAlbumsList();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19936, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Everything sits in one try: if a lookup or cast throws, every field after it stays
            // null, and the handler's later null dereferences are caught there.
            albumsLayout = (LinearLayout) rootView.findViewById(R.id.gridview_albums__ll);
            musicLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_music_layout);
            musicLayout.setOnClickListener(this);
            emotionLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_emotion_layout);
            emotionLayout.setOnClickListener(this);
            funLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_fun_layout);
            funLayout.setOnClickListener(this);
            newsLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_news_layout);
            newsLayout.setOnClickListener(this);
            campusLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_campus_layout);
            campusLayout.setOnClickListener(this);
            soundBookLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_sound_book_layout);
            soundBookLayout.setOnClickListener(this);
            travelLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_travel_layout);
            travelLayout.setOnClickListener(this);
            categoryAllLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_category_all);
            categoryAllLayout.setOnClickListener(this);

            musicImg = (IMSimpleDraweeView) rootView.findViewById(R.id.ximalaya_music_img);
            emotionImg = (IMSimpleDraweeView) rootView.findViewById(R.id.ximalaya_emotion_img);
            funImg = (IMSimpleDraweeView) rootView.findViewById(R.id.ximalaya_fun_img);
            newsImg = (IMSimpleDraweeView) rootView.findViewById(R.id.ximalaya_news_img);
            campusImg = (IMSimpleDraweeView) rootView.findViewById(R.id.ximalaya_campus_img);
            soundBookImg = (IMSimpleDraweeView) rootView.findViewById(R.id.ximalaya_sound_book_img);
            travelImg = (IMSimpleDraweeView) rootView.findViewById(R.id.ximalaya_travel_img);

            musicTv = (TextView) rootView.findViewById(R.id.ximalaya_music_tv);
            emotionTv = (TextView) rootView.findViewById(R.id.ximalaya_emotion_tv);
            funTv = (TextView) rootView.findViewById(R.id.ximalaya_fun_tv);
            newsTv = (TextView) rootView.findViewById(R.id.ximalaya_news_tv);
            campusTv = (TextView) rootView.findViewById(R.id.ximalaya_campus_tv);
            soundBookTv = (TextView) rootView.findViewById(R.id.ximalaya_sound_book_tv);
            travelTv = (TextView) rootView.findViewById(R.id.ximalaya_travel_tv);

            categoryLayout1 = (LinearLayout) rootView.findViewById(R.id.ximalaya_category_layout1);
            categoryLayout2 = (LinearLayout) rootView.findViewById(R.id.ximalaya_category_layout2);

            headAlbumVip = (RelativeLayout) rootView.findViewById(R.id.rel_head_album_vip);
            vipGridView = (Ctrl_MyGridView) rootView.findViewById(R.id.gridview_albums_vip);
            enterVipTv = (TextView) rootView.findViewById(R.id.txt_enter_vip);
            progressLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);

            // Both category rows stay hidden and the progress layout stays visible until the
            // handler gets its first message. If no request succeeds, the spinner stays.
            categoryLayout1.setVisibility(View.GONE);
            categoryLayout2.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 19937, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Returns without acting whenever EventHelper.isRubbish returns true for this key and
            // its 500 ms argument.
            if (EventHelper.isRubbish(activity, "XimalayaMain_click", 500L)) {
                return;
            }
            int id = view.getId();
            // The indices match the card order filled by fillCategoryCards. For example, the
            // travel card maps to index 6.
            if (id == R.id.ximalaya_music_layout) {
                openCategory(0);
            } else if (id == R.id.ximalaya_emotion_layout) {
                openCategory(1);
            } else if (id == R.id.ximalaya_fun_layout) {
                openCategory(2);
            } else if (id == R.id.ximalaya_news_layout) {
                openCategory(3);
            } else if (id == R.id.ximalaya_campus_layout) {
                openCategory(4);
            } else if (id == R.id.ximalaya_sound_book_layout) {
                openCategory(5);
            } else if (id == R.id.ximalaya_travel_layout) {
                openCategory(6);
            } else if (id == R.id.ximalaya_category_all) {
                // The "all" row is shown only when there are more than seven categories. It starts
                // a separate activity rather than adding a fragment.
                try {
                    Intent intent = new Intent(activity, XimalayaCategoryActivity.class);
                    activity.startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Context getImusicContext() {
        return imusicContext;
    }

    /**
     * Writes the shared static context directly. A later createView or onDestroy of any instance
     * replaces it.
     */
    public static void setImusicContext(Context context) {
        imusicContext = context;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19938, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // 2L * 60 * 60 * 1000 is computed in long and equals 7,200,000 ms, two hours. So the
        // config is reapplied only when AppUtil.isITingApp is true and over two hours have passed
        // since NetworkManager.iTingServer_authorizetime. The same check runs before each of the
        // later SDK requests except the category request.
        if (AppUtil.isITingApp(activity)) {
            if (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 2L * 60 * 60 * 1000) {
                AppUtils.setXimalayaHttpConfig(activity);
            }
        }
    }

    private void openCategory(int index) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index)}, this, changeQuickRedirect, false, 19939, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A tap before the category list has loaded does nothing here. If the list is shorter than
        // the index, categories.get throws, and the exception reaches onClick's catch. For
        // example, with four categories, tapping the card at index 6 only prints a stack trace.
        if (categories == null) return;
        if (categories.size() <= 0) return;
        Category category = categories.get(index);
        if (category != null) {
            openCategoryDetail(category.getCategoryName(), category.getId());
        }
    }

    private Handler handler;
    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19940, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler == null) {
            // Created with no Looper argument, so it binds to the Looper of the thread running
            // onViewCreated, the UI thread. SDK callbacks hand their results to it so the views
            // are changed on that thread.
            handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 19952, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // Any message, success or VIP, first swaps the progress layout for the two
                        // category rows.
                        progressLayout.setVisibility(View.GONE);
                        categoryLayout1.setVisibility(View.VISIBLE);
                        categoryLayout2.setVisibility(View.VISIBLE);
                        switch (msg.what) {
                            // Message 0 is sent by the loadCategories callback after categories
                            // has been refreshed.
                            case 0:
                                try {
                                    fillCategoryCards();
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                            case 1:
                                // Message 1 carries a non-empty AlbumList from loadVipAlbums as
                                // obj. VIP_CategoryId and VIP_TagName were set by loadTags before
                                // that request, so the grid adapter and the "enter" link use the
                                // same pair.
                                AlbumList albumList = (AlbumList) msg.obj;
                                headAlbumVip.setVisibility(View.VISIBLE);
                                vipGridView.setVisibility(View.VISIBLE);
                                XimalayaGridAdpter albumListAdpter = new XimalayaGridAdpter(activity, albumList.getAlbums(), VIP_CategoryId, VIP_TagName);
                                vipGridView.setAdapter(albumListAdpter);
                                albumListAdpter.notifyDataSetChanged();
                                // The listener is replaced each time message 1 arrives. It opens
                                // the album list for the VIP tag, passing "tag_name" and
                                // "category_id".
                                enterVipTv.setOnClickListener(new View.OnClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;
                                    public void onClick(View view) {
                                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 19953, new Class[]{View.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        try {
                                            XimalayaAlbumListFragment detailfragment = new XimalayaAlbumListFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("tag_name", VIP_TagName);
                                            bundle.putLong("category_id", VIP_CategoryId);
                                            detailfragment.setArguments(bundle);
                                            ((MainBaseActivity)activity).addFragment(detailfragment);
                                        }catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Static, like VIP_TagName: they are set in loadTags and read in the handler, shared by all
     * instances, and never reset by onDestroy.
     */
    public static long VIP_CategoryId = 0;
    public static String VIP_TagName = "";
    private void fillCategoryCards() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19941, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // At most seven cards are filled. With twelve categories, the "all" row is shown and
            // cards 0 to 6 get the first seven entries. With five, cards 0 to 4 are filled, cards
            // 5 and 6 keep their layout defaults, and "all" keeps its layout visibility.
            int length = categories.size();
            if (length > 7) {
                categoryAllLayout.setVisibility(View.VISIBLE);
                length = 7;
            }
            for (int i = 0; i < length; i++) {
                String imgPath = categories.get(i).getCoverUrlLarge();
                String tagName = categories.get(i).getCategoryName();
                // Each cover URL goes through AppUtils.setUrlDomainProxy before ImageLoaderUtils
                // loads it, with this fragment passed as the first argument.
                imgPath = AppUtils.setUrlDomainProxy(imgPath);
                switch (i) {
                    case 0:
                        ImageLoaderUtils.load(this, musicImg, imgPath);
                        musicTv.setText(tagName);
                        break;
                    case 1:
                        ImageLoaderUtils.load(this, emotionImg, imgPath);
                        emotionTv.setText(tagName);
                        break;
                    case 2:
                        ImageLoaderUtils.load(this, funImg, imgPath);
                        funTv.setText(tagName);
                        break;
                    case 3:
                        ImageLoaderUtils.load(this, newsImg, imgPath);
                        newsTv.setText(tagName);
                        break;
                    case 4:
                        ImageLoaderUtils.load(this, campusImg, imgPath);
                        campusTv.setText(tagName);
                        break;
                    case 5:
                        ImageLoaderUtils.load(this, soundBookImg, imgPath);
                        soundBookTv.setText(tagName);
                        break;
                    case 6:
                        ImageLoaderUtils.load(this, travelImg, imgPath);
                        travelTv.setText(tagName);
                        break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uses the tenth category, index 9, as the VIP source. If categories has not loaded yet or
     * holds fewer than ten entries, get throws, the catch prints it and no VIP request is made.
     */
    private void loadVipCategory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19943, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try{
            loadTags(categories.get(9).getId());
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadCategories() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19944, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without connectivity, only a toast is shown. No request is sent and no message is
        // posted, so the progress layout stays visible.
        if (!NetworkUtil.isNetworkConnectivity(activity)) {
            AppUtils.showToast(activity, "请检查网络连接");
            return ;
        }
        // An empty parameter map requests the category list with no extra parameters.
        Map<String,String> maps = new HashMap<String,String>();
        CommonRequest.getCategories(maps ,new IDataCallBack<CategoryList>(){
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onSuccess(final CategoryList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19954, new Class[]{CategoryList.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // A null response or a null list keeps the previous categories contents, but
                    // message 0 is still sent, so the cards are refilled from whatever the list
                    // holds.
                    if (object != null) {
                        if (object.getCategories() != null) {
                            if (categories != null) {
                                categories.clear();
                                categories.addAll(object.getCategories());
                            }
                        }
                    }
                    // handler is null after onDestroy, so a response that arrives late is dropped
                    // here instead of touching views that are gone.
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 19955, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On error, the failure is only logged. No message is posted, so the progress
                // layout stays.
                Log.e("XmPlayerControl", "XimalayaMainFragment paramInt:"+code+" paramString:"+message);
            }
        });
    }

    /**
     * Requests page 1 of a category's albums. The result is stored at albumLists position index,
     * and then the action queue is told this action is done.
     */
    private void loadAlbums(long categoryId, int index) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(categoryId), Integer.valueOf(index)}, this, changeQuickRedirect, false, 19945, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String,String> maps = new HashMap<String,String>();
        maps.put("category_id",categoryId+"");
        maps.put("page", "1");
        if (AppUtil.isITingApp(activity)) {
            if (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 2L * 60 * 60 * 1000) {
                AppUtils.setXimalayaHttpConfig(activity);
            }
        }
        CommonRequest.getAlbums(maps,new IDataCallBack<AlbumList>(){
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onSuccess(final AlbumList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19956, new Class[]{AlbumList.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (object != null) {
                        if (object.getAlbums() != null) {
                            if (albumLists != null) {
                                // remove followed by add at the same index swaps out the old entry
                                // in place, so the other positions do not shift.
                                albumLists.remove(index);
                                albumLists.add(index, object);
                            }
                        }
                    }
                    actionQueue.notifyActionDoneThenTryToPopNext();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 19957, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    Log.d("CommonRequest", "paramInt:"+code+" paramString:"+message);
                    // The queue is also advanced on error, so one failed category does not block
                    // the actions behind it.
                    actionQueue.notifyActionDoneThenTryToPopNext();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the category's tags with type 0. On success, it records the category and one tag
     * name in the static VIP fields and then loads that tag's albums.
     */
    private void loadTags(final long categoryId) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(categoryId)}, this, changeQuickRedirect, false, 19946, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("category_id", categoryId + "");
        maps.put("type", String.valueOf(0));
        if (AppUtil.isITingApp(activity)) {
            if (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 2L * 60 * 60 * 1000) {
                AppUtils.setXimalayaHttpConfig(activity);
            }
        }
        CommonRequest.getTags(maps, new IDataCallBack<TagList>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onSuccess(final TagList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19958, new Class[]{TagList.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (object != null) {
                    try {
                        if (object.getTagList() != null) {
                            // Only an empty list is ruled out here; the third tag, get(2), is
                            // read. A list of one or two tags throws, the catch prints it, and no
                            // VIP albums are loaded.
                            if (object.getTagList().size() > 0) {
                                VIP_CategoryId = categoryId;
                                VIP_TagName = object.getTagList().get(2).getTagName();
                                loadVipAlbums(categoryId, VIP_TagName);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Errors are ignored here, so the VIP header and grid stay hidden.
            @Override
            public void onError(int paramInt, String paramString) {
            }
        });
    }

    /**
     * Requests page 1 of albums for the given category and tag name. The handler gets message 1
     * only when the list is non-empty.
     */
    private void loadVipAlbums(long categoryId, String tagName) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(categoryId), tagName}, this, changeQuickRedirect, false, 19947, new Class[]{Long.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String,String> maps = new HashMap<String,String>();
        maps.put("category_id",categoryId+"");
        maps.put("tag_name", tagName);
        maps.put("page", "1");
        if (AppUtil.isITingApp(activity)) {
            if (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 2L * 60 * 60 * 1000) {
                AppUtils.setXimalayaHttpConfig(activity);
            }
        }
        CommonRequest.getAlbums(maps,new IDataCallBack<AlbumList>(){
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onSuccess(final AlbumList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19959, new Class[]{AlbumList.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (object != null) {
                    try {
                        if (object.getAlbums() != null) {
                            if (object.getAlbums().size() > 0) {
                                if (handler != null) {
                                    handler.obtainMessage(1, object).sendToTarget();
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int paramInt, String paramString) {
            }
        });
    }
    /**
     * The queued action's badge is used as the category id and its index as the albumLists slot.
     * The action with index 5 also starts the VIP chain.
     */
    class AlbumsDataAction extends ActionQueue.Action<Long,Integer>{
        public static ChangeQuickRedirect changeQuickRedirect;
        public AlbumsDataAction(Long badge, Integer index) {
            super(badge, index);
        }

        @Override
        public void onAction() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19963, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            loadAlbums(getBadge(), getIndex());

            if (getIndex() == 5) {
                loadVipCategory();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19948, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clearing the static context and the handler makes pending SDK callbacks skip posting,
        // because each one checks handler for null first. A task already passed to postDelayed
        // still runs.
        super.onDestroy();
        imusicContext = null;
        if (handler != null) {
            handler = null;
        }
    }

    //推荐专辑列表
    public void getyRecommendAlbumsList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19949, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap<String, String> maps = new HashMap();
        if (AppUtil.isITingApp(activity)) {
            if (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 2L * 60 * 60 * 1000) {
                AppUtils.setXimalayaHttpConfig(activity);
            }
        }
        CommonRequest.getDiscoveryRecommendAlbums(maps, new IDataCallBack<DiscoveryRecommendAlbumsList>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onSuccess(DiscoveryRecommendAlbumsList object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 19960, new Class[]{DiscoveryRecommendAlbumsList.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // A null response throws here. The catch prints it, nothing is added, and the
                    // delayed VIP load is never scheduled.
                    List<DiscoveryRecommendAlbums> albums = object.getDiscoveryRecommendAlbumses();

                    if (albums != null) {
                        recommendAlbums.clear();
                        recommendAlbums.addAll(albums);
                    } else {
                        // With no groups, a fresh empty list replaces the field, so the loop adds
                        // no controls. The delayed task still runs and still calls
                        // loadVipCategory.
                        recommendAlbums = new ArrayList<>();
                    }
                    // At most six entries are read; a missing group list shows none. A group with
                    // an empty album list throws inside the loop. That skips the delayed init and
                    // loadVipCategory, and any controls already added remain.
                    for (int i = 0; i < 6 && i < recommendAlbums.size(); i++){
                        Log.d("getyRecommendAlbumsList", "id:" + recommendAlbums.get(i).getAlbumList().get(0).getId() + "===" + recommendAlbums.get(i).getAlbumList().get(0).getAlbumTitle());
                        // The first two groups get the true flag and the rest get false. For
                        // example, with five groups, indices 0 and 1 are created with true and
                        // indices 2 to 4 with false.
                        if (i < 2){
                            Ctrl_Ximalaya ximalaya = new Ctrl_Ximalaya(getActivity(), recommendAlbums.get(i), true);
                            albumsLayout.addView(ximalaya);
                            recommendCtrls.add(ximalaya);
                        } else {
                            Ctrl_Ximalaya ximalaya = new Ctrl_Ximalaya(getActivity(), recommendAlbums.get(i), false);
                            albumsLayout.addView(ximalaya);
                            recommendCtrls.add(ximalaya);
                        }
                    }

                    // The one-second delay gives the controls time to be attached before initItem
                    // runs. It also means loadVipCategory usually runs after the category list has
                    // arrived, but nothing here waits for it.
                    new Handler().postDelayed(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19962, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Bounded by six and by the list size. Controls added by an earlier
                            // response are also in recommendCtrls, so only the first six in that
                            // list are initialized.
                            for (int i = 0; i < 6 && i < recommendCtrls.size(); i++) {
                                recommendCtrls.get(i).initItem();
                            }
                            loadVipCategory();
                        }
                    }, 1000);

                    Log.d("XimalayaMainFragment", "end");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 19961, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                Log.e("XmPlayerControl", "XimalayaMainFragment paramInt:" + code + " paramString:" + message);
            }
        });
    }



    /**
     * An adapter over the shared categories and albumLists: one row per category, capped at six,
     * each with an album grid and an "enter" link. Its reads of the outer lists see every later
     * update.
     */
    public class XimalayaListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        Context context;

        public XimalayaListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19964, new Class[0], Integer.TYPE);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            } else if (categories == null) {
                return 0;
            }
            // The cap here is six, while fillCategoryCards uses seven. For example, ten categories
            // give six rows.
            if (categories.size() > 6) return 6;
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 19965, new Class[]{Integer.TYPE}, Object.class);
            if (proxy.isSupported) {
                return proxy.result;
            } else if (categories == null) return null;
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 19966, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
            // The row's category is read directly. If categories is null or shorter than position,
            // this throws, since only getCount and getItem check for null.
            final Category category = categories.get(position);
            // A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
            // new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.soundradio_program_item, null);
                viewHolder = new ViewHolder();
                bindHolder(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tagNameView.setText(category.getCategoryName());
            try {
                // If albumLists has no entry at this position, get throws and the catch skips the
                // grid. A recycled row then keeps the adapter it showed before.
                AlbumList albumList = albumLists.get(position);
                XimalayaGridAdpter albumListAdpter = new XimalayaGridAdpter(context, albumList.getAlbums(), category.getId(), "");
                viewHolder.gridView.setAdapter(albumListAdpter);
                albumListAdpter.notifyDataSetChanged();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // The listener is set again on every bind, so a recycled row always opens the category
            // it currently shows.
            viewHolder.enterView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 19968, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (category != null) {
                        openCategoryDetail(category.getCategoryName(), category.getId());
                    }
                }
            });

            return convertView;
        }

        /**
         * Looks up the row's three child views once, right after the row is inflated, and stores
         * them in the holder.
         */
        void bindHolder(View contentView, ViewHolder viewHolder) {
            if (PatchProxy.proxy(new Object[]{contentView, viewHolder}, this, changeQuickRedirect, false, 19967, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            viewHolder.enterView = (TextView) contentView.findViewById(R.id.txt_enter);
            viewHolder.tagNameView = (TextView) contentView.findViewById(R.id.txt_tag_name);
            viewHolder.gridView = (Ctrl_MyGridView) contentView.findViewById(R.id.gridviews);
        }

        /**
         * Stored with setTag on each inflated row and read back in getView to reuse these views.
         */
        class ViewHolder {
            Ctrl_MyGridView gridView;
            TextView enterView;
            TextView tagNameView;

            ViewHolder() {
            }
        }
    }
}
