/*
 * Shows one content category as a list of tag sections, each holding a few albums fetched through
 * the Ximalaya open SDK's CommonRequest. createView reads category_name and category_id from the
 * arguments, binds the views and a Handler, then requests the category's tags if the network is
 * up. The tag callback posts message 0, whose handler hides the progress layout and queues one
 * TagDataAction per tag on actionQueue. Each action calls loadAlbums, whose callback swaps its
 * result into albumLists at the action's index and refreshes XimalayaAlbumAdapter, so tags and
 * albumLists must stay index-aligned. Most methods start with a PatchProxy check that, when
 * supported, returns at once with the proxied result instead of running the body.
 */
package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Ctrl_MyListView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XimalayaCategoryDetailFragment extends BaseFragment {
    /**
     * Handed to each PatchProxy.proxy call in the outer class, along with a number that differs
     * per method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private Context context;
    private ListView listView;
    private Handler handler;

    /**
     * Holds one AlbumList per entry of tags at the same index. buildTagActions seeds it with empty
     * placeholders, loadAlbums replaces them, and its size is the adapter's count.
     */
    private List<AlbumList> albumLists = new ArrayList<AlbumList>();
    /**
     * Tag sections in display order; position 0 is the locally made 热门 tag, not one from the
     * server.
     */
    private List<Tag> tags = new ArrayList<Tag>();

    /**
     * Read from the category_id argument, where Bundle.getLong gives 0 when the key is absent;
     * sent with both tag and album requests and passed on to child lists.
     */
    private Long categoryId;
    private String categoryName;
    private XimalayaAlbumAdapter albumAdapter;

    private RelativeLayout progressLayout;

    private int page = 1;//分页
    /**
     * Passed to CommonRequest.setDefaultPagesize right before each album request, with page fixed
     * at 1, so each section asks only for the first page of this size.
     */
    private int pageSize = 3;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titlebar) {
        if (PatchProxy.proxy(new Object[]{titlebar}, this, changeQuickRedirect, false, 19870, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // Adds a search icon to the title bar whose click runs openSearch.
        titlebar.addIcon("搜索", R.drawable.title_search, new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 19881, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                openSearch();
            }
        });
    }

    /**
     * 打开搜索
     */
    private void openSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19871, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A context that is not a MainBaseActivity throws ClassCastException here, which is caught
        // and printed, so the tap then does nothing.
        try {
            XimalayaSearchFragment ximalayaSearchFragment = new XimalayaSearchFragment();
            ((MainBaseActivity) this.context).addFragment(ximalayaSearchFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 19872, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // context is the host activity; openSearch and openAlbumList both cast it to
        // MainBaseActivity.
        context = getActivity();
        // The steps run in this order because bindViews needs categoryName for the title, and
        // setupList needs listView and the handler that the tag callback posts to. An exception in
        // any step skips the rest, and whatever rootView holds is still returned.
        try {
            rootView = inflater.inflate(R.layout.ximalaya_category_list_fragment, container, false);
            readArguments();
            bindViews();
            initHandler();
            setupList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void readArguments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19873, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // getArguments() must be non-null; otherwise the NullPointerException lands in
        // createView's catch and the list is never set up.
        categoryName = getArguments().getString("category_name");
        categoryId = getArguments().getLong("category_id");
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19874, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        listView = (ListView) rootView.findViewById(R.id.listview);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
        // The progress layout stays visible until message 0 arrives, so it stays up with no
        // network, or when the tag request fails or returns no tags.
        progressLayout.setVisibility(View.VISIBLE);
        getTitleBar().setTitle(categoryName);
    }

    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19875, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Created only once per view; onDestroyView nulls it, so a recreated view gets a new one.
        // The no-argument Handler binds to the looper of the thread running createView, so
        // handleMessage runs there.
        if (handler == null) {
            handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 19882, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        switch (msg.what) {
                            // Message 0 is sent by the tags callback once tags has been filled.
                            case 0:
                                progressLayout.setVisibility(View.GONE);
                                buildTagActions();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    private void setupList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19876, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        albumAdapter = new XimalayaAlbumAdapter(context);
        listView.setAdapter(albumAdapter);
        // Without connectivity only a toast is shown: the adapter is set but has a count of 0, and
        // no request is made.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
        } else {
            loadTags(categoryId);
        }
    }

    /**
     * 构造通道依次获取相应分类的数据
     */
    private void buildTagActions() {
        int size = 0;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19877, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            size = tags.size();
            //填充本地集合使adapter能够刷新
            if (albumLists == null) {
                albumLists = new ArrayList<AlbumList>();
            }
            // Clearing before refilling keeps albumLists the same length as tags.
            albumLists.clear();

            // One empty placeholder per tag makes getCount equal tags.size(), so each section
            // shows its tag name before any albums arrive; for example, 5 tags give 5 rows at
            // once.
            for (int i = 0; i < size; i++) {
                albumLists.add(new AlbumList());
            }

            // Each action carries the tag name and its index i, which loadAlbums uses to drop its
            // result into the matching placeholder slot.
            for (int i = 0; i < size; i++) {
                ActionQueue.Action action = new TagDataAction(tags.get(i).getTagName(), i);
                actionQueue.add(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ColorDrawable emptyDrawable = new ColorDrawable(0);

    /**
     * Builds one row per tag, showing the tag name, a nested list of that tag's albums and an
     * enter link to the full album list.
     */
    private class XimalayaAlbumAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;

        public XimalayaAlbumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19887, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // albumLists is null after onDestroyView, so the count falls to 0 instead of throwing.
            if (albumLists != null) {
                return albumLists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 19888, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            if (albumLists == null) {
                return null;
            }
            return albumLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position , View convertView , ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 19889, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder holder = null;
            // Reused rows keep their ViewHolder in the view tag, so the lookups and padding in
            // bindHolder run only for newly inflated rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.soundradio_program_item, null);
                holder = new ViewHolder();
                bindHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads tags at the same position as albumLists; the two stay the same length because
            // buildTagActions seeds one placeholder per tag and loadAlbums replaces rather than
            // adds.
            holder.tagName.setText(tags.get(position).getTagName());
            try {
                List<Object> objectList = new ArrayList<Object>();
                if (albumLists != null && albumLists.get(position).getAlbums() != null) {
                    objectList.addAll(albumLists.get(position).getAlbums());
                }
                // A section shows its nested list only when its albums are non-empty; otherwise
                // the container is hidden. A new XimalayaCommonListAdapter is built on each bind,
                // so a recycled row shows this position's albums, not the previous tag's.
                if (objectList != null && objectList.size() != 0) {
                    holder.container.setVisibility(View.VISIBLE);
                    XimalayaCommonListAdapter ximalayaCommonListAdapter = new XimalayaCommonListAdapter(context, objectList, categoryId, "");
                    holder.listViews.setAdapter(ximalayaCommonListAdapter);
                    ximalayaCommonListAdapter.notifyDataSetChanged();
                } else {
                    holder.container.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new listener is set on each bind so that it captures this row's position.
            holder.enterButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 19892, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // Position 0 is the locally made tag, which has no server counterpart, so
                        // it opens the whole category with a null tag name.
                        if (position == 0) {
                            openAlbumList(categoryId, null);
                        } else {
                            if (tags == null || tags.size() <= position) {
                                return;
                            }
                            openAlbumList(categoryId, tags.get(position).getTagName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * 打开专辑列表
         */
        private void openAlbumList(long categoryId, String tagName) {
            if (PatchProxy.proxy(new Object[]{new Long(categoryId), tagName}, this, changeQuickRedirect, false, 19890, new Class[]{Long.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                XimalayaAlbumListFragment albumListFragment = new XimalayaAlbumListFragment();
                Bundle arguments = new Bundle();
                // A null tagName is stored as is; XimalayaAlbumListFragment receives it under
                // tag_name together with category_id.
                arguments.putString("tag_name", tagName);
                arguments.putLong("category_id", categoryId);
                albumListFragment.setArguments(arguments);
                ((MainBaseActivity) XimalayaCategoryDetailFragment.this.context).addFragment(albumListFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void bindHolder(View convertView , ViewHolder holder) {
            if (PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 19891, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            holder.container = (LinearLayout) convertView.findViewById(R.id.container_layout);
            holder.enterButton = (TextView) convertView.findViewById(R.id.txt_enter);
            holder.tagName = (TextView) convertView.findViewById(R.id.txt_tag_name);
            holder.listViews = (Ctrl_MyListView) convertView.findViewById(R.id.listviews);
            holder.headView = convertView.findViewById(R.id.rel_head);
            // Each new row gets 10dp top and 18dp bottom padding, converted with dip2px, and has
            // its split line hidden.
            holder.headView.setPadding(0, ViewUtil.dip2px(XimalayaCategoryDetailFragment.this.context, 10), 0, ViewUtil.dip2px(XimalayaCategoryDetailFragment.this.context, 18));
            holder.splitView = convertView.findViewById(R.id.split_view);
            holder.splitView.setVisibility(View.GONE);
        }

        private class ViewHolder {
            LinearLayout container; //容器布局
            Ctrl_MyListView listViews;//item内包含的listview
            TextView tagName;
            TextView enterButton;//查看more
            View headView;
            View splitView;
        }
    }

    /**
     * Holds the TagDataActions built from the tag list; the callbacks in loadAlbums report each
     * one's completion back to it.
     */
    ActionQueue actionQueue = new ActionQueue();

    /**
     * Stores a tag name as the badge and its row index; onAction passes both to loadAlbums.
     */
    private class TagDataAction extends ActionQueue.Action<String, Integer> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public TagDataAction(String badge, Integer index) {
            super(badge, index);
        }

        @Override
        public void onAction() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19886, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            loadAlbums(getBadge(), getIndex());
        }
    }

    /**
     * 加载相应的album
     */
    private void loadAlbums(String tagName , final int index) {
        if (PatchProxy.proxy(new Object[]{tagName, new Integer(index)}, this, changeQuickRedirect, false, 19878, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", String.valueOf(categoryId));
        // Index 0 is the locally made tag, so its request carries no tag_name and asks for the
        // category as a whole; index 2, for example, adds that row's tag name.
        if (index != 0) {
            map.put("tag_name", tagName);
        }
        map.put("page", String.valueOf(page));
        CommonRequest.getInstanse().setDefaultPagesize(pageSize);
        CommonRequest.getAlbums(map, new IDataCallBack<AlbumList>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(final AlbumList albumList) {
                        if (PatchProxy.proxy(new Object[]{albumList}, this, changeQuickRedirect, false, 19883, new Class[]{AlbumList.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            // A null response, a response without albums, or albumLists already
                            // dropped by onDestroyView leaves the placeholder as is but still
                            // reports the action done.
                            if (albumList == null || albumList.getAlbums() == null || albumLists == null) {
                                //补偿通道
                                actionQueue.notifyActionDoneThenTryToPopNext();
                                return;
                            }
                            // Removing and then inserting at index swaps the placeholder in place,
                            // keeping the list size equal to tags.size().
                            albumLists.remove(index);
                            albumLists.add(index, albumList);
                            if (albumAdapter != null) {
                                albumAdapter.notifyDataSetChanged();
                            }
                            actionQueue.notifyActionDoneThenTryToPopNext();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i , String s) {
                        if (PatchProxy.proxy(new Object[]{new Integer(i), s}, this, changeQuickRedirect, false, 19884, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            //补偿通道
                            actionQueue.notifyActionDoneThenTryToPopNext();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 加载分类下的标签
     */
    private void loadTags(final long categoryId) {
        if (PatchProxy.proxy(new Object[]{new Long(categoryId)}, this, changeQuickRedirect, false, 19879, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("type", String.valueOf(0));
        // In the iTing app, once more than two hours (2 * 60 * 60 * 1000 = 7,200,000 ms) have
        // passed since NetworkManager.iTingServer_authorizetime, the Ximalaya HTTP config is set
        // again before the request.
        if(AppUtil.isITingApp(context) && (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime) > 2 * 60 * 60 * 1000)
            AppUtils.setXimalayaHttpConfig(context);
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(final TagList tagList) {
                // A null tagList ends here, and an empty one fails the check below; neither posts
                // message 0.
                if (PatchProxy.proxy(new Object[]{tagList}, this, changeQuickRedirect, false, 19885, new Class[]{TagList.class}, Void.TYPE).isSupported || tagList == null) {
                    return;
                }
                try {
                    if (tagList.getTagList() != null && tagList.getTagList().size() > 0) {
                        if (tags != null) {
                            tags.clear();
                        } else {
                            // onDestroyView drops the list; a view made again starts a new one.
                            tags = new ArrayList<Tag>();
                        }
                        // The locally made 热门 tag goes first, which is why loadAlbums and the
                        // enter button treat index 0 as the whole category.
                        Tag tag = new Tag();
                        tag.setTagName("热门");
                        tags.add(tag);
                        try {
                            // For a category named 电台, the list stops at that one tag and the
                            // server tags are ignored. A null categoryName throws here, is caught,
                            // and the server tags are then added as for other categories.
                            if (categoryName.equals("电台")) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tags.addAll(tagList.getTagList());

                        try {
                            // Index 3 counts the locally made tag, so this checks the third server
                            // tag. With fewer than four tags, get throws, the exception is caught,
                            // and nothing is removed.
                            if(categoryId == XimalayaMainFragment.VIP_CategoryId && tags.get(3).getTagName().equals(XimalayaMainFragment.VIP_TagName)){
                                tags.remove(3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // handler is null after onDestroyView, so a response arriving after that
                        // posts nothing.
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19880, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nulling the handler, the adapter and both lists lets late callbacks find them null; the
        // null checks in loadTags, loadAlbums and getCount depend on this.
        if (handler != null) {
            handler = null;
        }
        if (albumAdapter != null) {
            albumAdapter = null;
        }
        if (tags != null) {
            tags = null;
        }
        if (albumLists != null) {
            albumLists = null;
        }
        super.onDestroyView();
    }
}
