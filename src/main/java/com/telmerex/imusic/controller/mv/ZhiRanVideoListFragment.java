/*
 * Shows a paged list of video courses loaded from the server, with pull-to-refresh, load-more and
 * an empty view that retries when tapped. createView inflates the layout, sets up the list in
 * initViews and starts the first request through loadData. onRefresh and onLoadMore change pageNum
 * before calling loadData again. Each response either replaces (page 1) or extends the shared
 * videoBeans list, which is then copied into VideoAdapter; its getView binds one bean per row and
 * opens the course page on tap. Most methods first ask PatchProxy and, when it reports support,
 * hand the call to it and skip their own body.
 */
package com.telmerex.imusic.controller.mv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.AnimationUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetZhiRanVideoList;
import com.telmerex.net.imusic.element.ZhiRanVideoBean;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 知然视频
 */
public class ZhiRanVideoListFragment extends BaseFragment implements QLXListView.IXListViewListener {
    /**
     * Static hook passed to the PatchProxy checks in this class; VideoAdapter declares its own,
     * which takes its place inside the adapter and its row click listener.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Caches one row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    class Holder{
        IMSimpleDraweeView coverImage; //封面
        TextView titleText;//课程名称
        TextView descriptionText;//课程简介
        TextView usingText;//当前使用人数
        TextView tipsText;//已更新**课
    }

    /**
     * 适配器
     */
    class VideoAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The adapter's own list; setData copies element references into it, so later changes to
         * the caller's list only show after another setData.
         */
        List<ZhiRanVideoBean> items = new ArrayList<ZhiRanVideoBean>();

        /**
         * Clears before adding so each call replaces the rows rather than appending, then notifies
         * the list so it redraws; an empty input leaves the adapter with no rows.
         */
        public void setData(List<ZhiRanVideoBean> items){
            if(PatchProxy.isSupport(new Object[]{items},this,changeQuickRedirect,false,11390, new Class[]{List.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{items},this,changeQuickRedirect,false,11390, new Class[]{List.class},Void.TYPE);
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11391, new Class[0],Integer.TYPE)){
                return ((Integer)PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,11391, new Class[0],Integer.TYPE)).intValue();
            }
            // Returns 0 rather than throwing when items is null.
            return items ==null?0: items.size();
        }

        @Override
        public Object getItem(int i) {
            if(PatchProxy.isSupport(new Object[]{i},this,changeQuickRedirect,false,11392, new Class[]{Integer.TYPE},Object.class)){
                return PatchProxy.accessDispatch(new Object[]{i},this,changeQuickRedirect,false,11392, new Class[]{Integer.TYPE},Object.class);
            }
            return items ==null?null: items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, so ids are not stable across data changes.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if(PatchProxy.isSupport(new Object[]{new Integer(position),convertView,viewGroup},this,changeQuickRedirect,false,11393, new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class)){
                return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position),convertView,viewGroup},this,changeQuickRedirect,false,11393, new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class);
            }
            View view = convertView;
            Holder holder = null;
            // Recycled rows keep their Holder in the view tag, so only newly inflated rows look up
            // their children.
            if(view ==null){
                // Inflated without a parent, so the row's root layout parameters from the XML are
                // not applied against the list.
                view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_zhiran_item,null);
                holder = new Holder();
                initHolderViews(view,holder);
                view.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            // Any exception while binding is printed and the row is still returned; a recycled row
            // may then keep text from its previous bean.
            try{
                final ZhiRanVideoBean bean = items.get(position);
                ImageLoaderUtils.load(ZhiRanVideoListFragment.this, holder.coverImage,bean.smallImage);
                holder.tipsText.setText("已更新"+bean.itemCount+"课");//已更新**课
                holder.titleText.setText(bean.resName);//课程名称
                holder.descriptionText.setText(bean.details);//课程简介
                // Above 10000 the count is shown in units of ten thousand with one decimal: with
                // an integer count, 123456 / 1000 gives 123, and 123 / 10f gives 12.3, so the text
                // reads "12.3万人在学"; exactly 10000 takes the else branch and shows "10000人在学".
                if (bean.learnCount > 10000){
                    holder.usingText.setText(String.valueOf(bean.learnCount/1000/10f)+"万人在学");
                }else{
                    holder.usingText.setText(String.valueOf(bean.learnCount+"人在学"));
                }

                // A new listener is set on every bind, replacing the old one, so a recycled row
                // opens the bean it shows now; position and bean are captured as finals.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,11394, new Class[]{View.class},Void.TYPE)){
                            PatchProxy.accessDispatchVoid(new Object[]{v},this,changeQuickRedirect,false,11394, new Class[]{View.class},Void.TYPE);
                            return;
                        }
                        // The event label is the 1-based row plus the course name, e.g. position 0
                        // with name "A" gives "1_A".
                        CountlyAgent.onEvent(context,"activity_zhiran_list",(position+1)+"_"+bean.resName);
                        // Without a url nothing opens and only an error is logged.
                        if (!TextUtils.isEmpty(bean.url)){
                            ActivityFunctionManager.showZhiranWebViewUI(context,bean.resName,bean.url);
                        }else{
                            IMLog.e( "ZhiRanVideoListFragment","url is null or empty");
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return view;
        }
    }
    /**
     * Page being requested; the value 1 marks a first load or refresh throughout loadData and its
     * callbacks.
     */
    private int pageNum = 1;
    /**
     * A response shorter than this many items turns load-more off.
     */
    private int pageSize = 20;
    private View rootView;
    private Context context;

    private QLXListView listView;
    private VideoAdapter adapter;

    /**
     * After a page 1 response this is the response list itself; later pages are appended to it.
     */
    private List<ZhiRanVideoBean> videoBeans;

    private RelativeLayout progressLayout;
    private LinearLayout emptyView;
    /**
     * Return true if you want to implement this to provide a titlebar.
     */
    @Override
    public boolean isShowTitleBar() {
        // Returning true makes the base class show a title bar, which initTitleBar then fills.
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if(PatchProxy.isSupport(new Object[]{titleBar},this,changeQuickRedirect,false,11379, new Class[]{TitleBar.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{titleBar},this,changeQuickRedirect,false,11379, new Class[]{TitleBar.class},Void.TYPE);
            return;
        }
        titleBar.setTitle("知然视频");
    }

    /**
     * You should implement this interface if you want to show your own view.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{inflater,container,savedInstanceState},this,changeQuickRedirect,false,11380, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class},View.class)){
            return (View)PatchProxy.accessDispatch(new Object[]{inflater,container,savedInstanceState},this,changeQuickRedirect,false,11380, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class},View.class);
        }
        // context is stored before initViews and loadData, since loadData and the listeners use
        // it; initViews must run before loadData because loadData reads listView, progressLayout
        // and emptyView.
        context = getActivity();
        rootView = inflater.inflate(R.layout.song_form_listview,container,false);
        initViews();
        loadData();
        return rootView;
    }
    private void initViews() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11381, new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11381, new Class[0],Void.TYPE);
            return;
        }
        // If a lookup or cast fails, the exception is printed and the remaining view fields stay
        // unset.
        try {
            progressLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
            emptyView = (LinearLayout) rootView.findViewById(R.id.home_song_nothing);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,11387, new Class[]{View.class},Void.TYPE)){
                        PatchProxy.accessDispatchVoid(new Object[]{v},this,changeQuickRedirect,false,11387, new Class[]{View.class},Void.TYPE);
                        return;
                    }
                    // Tapping the empty view retries from page 1.
                    onRefresh();
                }
            });

            listView = (QLXListView) rootView.findViewById(R.id.listview);
            // Load-more starts enabled; loadData turns it off when a page comes back short.
            listView.setPullLoadEnable(true);
            listView.setXListViewListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setHeaderDividersEnabled(false);

            adapter = new VideoAdapter();
            listView.setAdapter(adapter);
            // The list stays hidden until the first non-empty page arrives, when crossfadeView
            // swaps it in for the progress layout.
            listView.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadData(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11382, new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11382, new Class[0],Void.TYPE);
            return;
        }
        // Offline on page 1 swaps to the empty view; on later pages the current list stays on
        // screen and only the toast appears.
        if(!NetworkUtil.isNetworkConnectivity(context)){
            AppUtils.showToast(context,"无可用的网络连接");
            if (pageNum == 1){
                listView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        CmdGetZhiRanVideoList cmdGetZhiRanVideoList = new CmdGetZhiRanVideoList();
        cmdGetZhiRanVideoList.request.pageNum = pageNum;
        cmdGetZhiRanVideoList.request.pageSize = pageSize;
        // The request is asynchronous; exactly one of networkEnd or networkError is expected to
        // report its outcome.
        NetworkManager.getInstance().connector(getActivity(), cmdGetZhiRanVideoList, new QuietHandler(getActivity()) {
            @Override
            public void networkEnd(Object result) {
                if(PatchProxy.isSupport(new Object[]{result},this,changeQuickRedirect,false,11388, new Class[]{Object.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{result},this,changeQuickRedirect,false,11388, new Class[]{Object.class},Void.TYPE);
                    return;
                }
                if(result instanceof CmdGetZhiRanVideoList){
                    final CmdGetZhiRanVideoList cmd = (CmdGetZhiRanVideoList)result;
                    List<ZhiRanVideoBean> items = cmd.response.zhiRanVideoBeans;
                    // Only a page 1 response that is null or empty shows the empty view; responses
                    // for later pages take the append branch whatever their size.
                    if ((items != null && items.size() != 0) || pageNum != 1){
                        if (pageNum==1){
                            emptyView.setVisibility(View.GONE);
                            AnimationUtil.crossfadeView(listView,progressLayout);
                            videoBeans = items;
                        }else{
                            videoBeans.addAll(items);
                        }
                        adapter.setData(videoBeans);
                        // With pageSize 20, a page of 12 items turns load-more off, while a full
                        // page of 20 leaves it on.
                        if(items.size()<pageSize){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                        }
                    }else{//没数据时显示无数据的界面
                        listView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every successful callback, including results of an unexpected type, so
                // the refresh and load-more indicators are always cleared on success. networkError
                // calls it too.
                stopRefreshAndLoad();//停止刷新远、停止加载更多
            }

            @Override
            public void networkError(Object reqType, String retCode, String retMsg) {
                if(PatchProxy.isSupport(new Object[]{reqType,retCode,retMsg},this,changeQuickRedirect,false,11389, new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{reqType,retCode,retMsg},this,changeQuickRedirect,false,11389, new Class[]{Object.class,String.class,String.class},Void.TYPE);
                    return;
                }
                // Falls back to a fixed message when the server gives none. pageNum is rolled
                // back here, so the next load-more requests the failed page again.
                AppUtils.showToast(ZhiRanVideoListFragment.this.getActivity(), retMsg == null ? "加载失败" : retMsg);
                // On a failed first page the empty view replaces the progress layout only if no
                // list is showing yet; a failed refresh over an already visible list keeps it.
                if (pageNum > 1){
                    pageNum--;
                }else if (listView.getVisibility() != View.VISIBLE){
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                stopRefreshAndLoad();
            }
        });
    }

    void initHolderViews(View view, Holder holder){
        if(PatchProxy.isSupport(new Object[]{view,holder},this,changeQuickRedirect,false,11383, new Class[]{View.class,Holder.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{view,holder},this,changeQuickRedirect,false,11383, new Class[]{View.class,Holder.class},Void.TYPE);
            return;
        }
        holder.coverImage = (IMSimpleDraweeView) view.findViewById(R.id.imsdv_cover);
        holder.titleText = (TextView) view.findViewById(R.id.tv_title);
        holder.descriptionText = (TextView) view.findViewById(R.id.tv_description);
        holder.usingText = (TextView) view.findViewById(R.id.tv_using);
        holder.tipsText = (TextView) view.findViewById(R.id.tv_tips);

    }

    @Override
    public void onRefresh() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11384, new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11384, new Class[0],Void.TYPE);
            return;
        }
        // Refresh always restarts at page 1, so the next response replaces videoBeans instead of
        // appending.
        pageNum = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11385, new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11385, new Class[0],Void.TYPE);
            return;
        }
        // Connectivity is checked before pageNum is increased, so being offline never skips a
        // page; the load-more indicator is stopped here because loadData is not called.
        if(!NetworkUtil.isNetworkConnectivity(context)){
            AppUtils.showToast(context,"无可用的网络连接");
            stopRefreshAndLoad();
            return;
        }
        pageNum++;
        loadData();
    }

    private void stopRefreshAndLoad(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11386, new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11386, new Class[0],Void.TYPE);
            return;
        }
        // Both indicators are stopped whichever gesture started the request, since the callbacks
        // do not track which one did.
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
