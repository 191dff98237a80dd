/*
 * Shows the lottery screen: a banner of advertisements above a list of activities, both filled
 * from one server request. onCreate inflates the layout, wires the views and click listeners, and
 * creates the Handler. It then calls loadData, which shows a progress dialog and asks
 * LotteryGetDataManager to post the result to that Handler. The Handler closes the dialog and, on
 * success, gives each list to its adapter and picks a banner layout from the number of
 * advertisements. Taps open LotteryDetailActivity with the item's id, or a link for some list
 * rows, and the banner's auto-scroll timer follows onPause and onResume.
 */
package com.telmerex.imusic.controller.lottery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.lottery.view.CircleFlowIndicator;
import com.telmerex.imusic.controller.lottery.view.ViewFlow;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.CmdGetActiveList;
import com.telmerex.net.imusic.element.Active;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class LotteryMainActivity extends ProgressBaseActivity implements AdapterView.OnItemClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewFlow viewFlow;
    private Context context;
    private LotteryFlowViewAdapter flowAdapter;
    private CircleFlowIndicator flowIndicator;
    private ListView listView;
    private LotteryMainListViewAdapter listAdapter;
    /**
     * Both lists start empty so the click handlers and onResume see no items before data arrives;
     * handleMessage later replaces them with the lists from the response, which may be null.
     */
    private List<Active> advertises;
    private List<Active> activeList;
    private IMSimpleDraweeView adsImage;
    private Handler handler;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // When a Robust patch is loaded for this method, PatchProxy sends the call to the patch
        // and the body below is skipped; the same guard recurs in other methods below.
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 4980, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, 4980, new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        titleBar.setTitle("有奖活动");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4981, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4981, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_main);
        context = this;
        // Order matters here: initViews creates the adapters and lists that the Handler fills, and
        // loadData hands the Handler to the data manager, so it must come after initHandler.
        initViews();
        initHandler();
        loadData();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4982, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4982, new Class[0], Void.TYPE);
            return;
        }
        flowAdapter = new LotteryFlowViewAdapter(this);
        flowAdapter.setOnItemClickListener(this);
        advertises = new ArrayList<Active>();
        activeList = new ArrayList<Active>();
        adsImage = (IMSimpleDraweeView) findViewById(R.id.ads_img);
        // The tag read in onClick is set only when exactly one advertisement arrived, which is
        // also the only case where this image is made visible.
        adsImage.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4977, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4977, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                Active object = (Active) v.getTag();
                Intent intent = new Intent();
                intent.putExtra("resId", object.id);
                intent.setClass(context, LotteryDetailActivity.class);
                startActivity(intent);
            }
        });

        viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
        flowIndicator = (CircleFlowIndicator) this.findViewById(R.id.viewflowindic);
        listView = (ListView) this.findViewById(R.id.listview);
        listAdapter = new LotteryMainListViewAdapter(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4978, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4978, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE);
                    return;
                }
                Log.i("123", "--------------------" + position);
                // Before data arrives, or when the response held no activities, a tap does
                // nothing.
                if (activeList == null || activeList.isEmpty()) {
                    return;
                }
                Active tagValue = activeList.get(position);
                long resId = tagValue.id;
                int entry = tagValue.entry;
                Log.i("123", "--------------------" + resId);
                // entry 0 opens the in-app detail screen with the activity id; entry 1 hands href
                // to whatever app handles ACTION_VIEW for that URI; any other value ignores the
                // tap.
                if (entry == 0) {
                    Intent detailIntent = new Intent();
                    detailIntent.putExtra("resId", resId);
                    detailIntent.setClass(LotteryMainActivity.this.context, LotteryDetailActivity.class);
                    LotteryMainActivity.this.startActivity(detailIntent);
                } else if (entry == 1) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(tagValue.href));
                    LotteryMainActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void initHandler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4983, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4983, new Class[0], Void.TYPE);
            return;
        }
        // Created in onCreate on the main thread with no explicit Looper, so handleMessage runs on
        // the UI thread and may touch views directly.
        handler = new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 4979, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 4979, new Class[]{Message.class}, Void.TYPE);
                    return;
                }
                // The progress dialog opened by loadData is closed for every message, including
                // unknown what codes.
                closePregress();
                // what 0 carries a CmdGetActiveList in obj and fills the screen; what 1 carries an
                // optional error text in obj, shown as a toast; other codes only close the dialog.
                switch (msg.what) {
                    case 0:
                        CmdGetActiveList response = (CmdGetActiveList) msg.obj;
                        advertises = response.response.advertiseList;
                        activeList = response.response.activeList;
                        flowAdapter.setData(advertises);
                        listAdapter.setData(activeList);
                        View frameView = findViewById(R.id.framelayout);
                        // Banner layout follows the ad count: one ad shows the single image with
                        // its Active in the tag, two or more show the scrolling ViewFlow with its
                        // indicator, and none or a null list hides both.
                        if (advertises != null && advertises.size() == 1) {
                            frameView.setVisibility(View.GONE);
                            adsImage.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(advertises.get(0).icon)) {
                                adsImage.setImageURI(Uri.parse(advertises.get(0).icon));
                            }
                            adsImage.setTag(advertises.get(0));
                        } else if (advertises != null && advertises.size() > 1) {
                            frameView.setVisibility(View.VISIBLE);
                            adsImage.setVisibility(View.GONE);
                            viewFlow.setFlowIndicator(flowIndicator);
                            viewFlow.setAdapter(flowAdapter);
                            // The side buffer is set to the ad count, so three ads give a buffer
                            // of 3.
                            viewFlow.setmSideBuffer(advertises.size());
                            viewFlow.setTimeSpan(1000);
                            viewFlow.setSelection(0);
                            // Stopped before being started so the carousel begins its timer afresh
                            // from the selection at position 0.
                            viewFlow.stopAutoFlowTimer();
                            viewFlow.startAutoFlowTimer();
                            flowIndicator.setVisibility(View.GONE);
                            flowIndicator.setVisibility(View.VISIBLE);
                        } else {
                            frameView.setVisibility(View.GONE);
                            adsImage.setVisibility(View.GONE);
                        }
                        // The list adapter is attached only here, after setData, because its
                        // getCount reads the list that setData stores.
                        listView.setAdapter(listAdapter);
                        break;
                    case 1:
                        if (msg.obj != null) {
                            AppUtils.showToastWarn(context, msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4984, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4984, new Class[0], Void.TYPE);
            return;
        }
        showPregress("数据加载中，请稍等...", true);
        // The answer comes back later as a Message to handler, whose handleMessage closes the
        // progress dialog shown above.
        LotteryGetDataManager.getIntance().getActiveList(this, 0, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4985, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4985, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Log.i("123", "............................." + position);
        if (advertises == null || advertises.isEmpty()) {
            return;
        }
        // The modulo wraps any position onto the list; with three advertisements, position 4 gives
        // index 4 % 3 = 1, the second ad.
        Active object = advertises.get(position % advertises.size());
        long resId = object.id;
        Log.i("123", "--------------------" + resId);
        Intent intent = new Intent();
        intent.putExtra("resId", resId);
        intent.setClass(context, LotteryDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4986, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4986, new Class[0], Void.TYPE);
        } else {
            // Stops auto-scroll while the activity is hidden. Auto-scroll is restarted in onResume
            // when more than one advertisement is shown.
            viewFlow.stopAutoFlowTimer();
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scrolling only in the carousel case, the same condition as the two-or-more
        // branch in handleMessage; before data loads the list is empty, so no timer starts.
        if (advertises != null && advertises.size() > 1) {
            viewFlow.startAutoFlowTimer();
        }
    }
}
