/*
 * Shows a category picker that is filled from a network request and hands the chosen item back
 * through a broadcast. On create it checks connectivity: online, it shows a progress panel and
 * requests the class page info; offline, it shows a refresh panel whose click retries the check. A
 * successful response rebuilds the content area with one section per tag user whose ID is 1 to 4,
 * each holding a grid of group names backed by TagGroupAdapter. Tapping a group broadcasts that
 * group under an action keyed by the ReceiverID from the launching intent, then closes the screen
 * with a downward exit animation. Most methods first call PatchProxy.proxy and skip their body
 * when it reports isSupported.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.o2ting.cmd.CmdO2tingGetClassPageInfo4D;
import com.telmerex.imusic.o2ting.element.O2tingTagUser;
import com.telmerex.imusic.o2ting.element.O2tingTagUserGroupDetail;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LineGridView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class O2tingCategoryActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Handed to each PatchProxy.proxy call in this activity; when the proxy reports isSupported,
     * the method returns at once, or returns the proxy's result for methods that produce a View.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private LinearLayout linLayoutContent;
    private RelativeLayout reLayoutRefreshNet;
    private RelativeLayout reLayoutloadingProgress;

    /**
     * Text form of the int "ReceiverID" extra, "0" when the extra is absent; it becomes the suffix
     * of the broadcast action, so only a receiver registered under the same ID gets the selection.
     */
    private String ReceiverID;
    private String currentFramtName;
    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if(PatchProxy.proxy(new Object[]{titleBar},this,changeQuickRedirect,false,16523,new Class[]{TitleBar.class},Void.TYPE).isSupported){
            return;
        }
        titleBar.setTitle("氧气听书");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect,false,16524,new Class[]{Bundle.class},Void.TYPE).isSupported){
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2ting_main_fragment);
        mContext = this;
        // An extra of 7 gives "7"; concatenating here keeps later action building a plain string
        // join.
        ReceiverID = getIntent().getIntExtra("ReceiverID", 0)+"";
        // initView must run before initEvent, which uses the panels it finds; any failure is only
        // logged and leaves the screen without content.
        try {
            initView();
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,16525,new Class[0],Void.TYPE).isSupported){
            return;
        }
        reLayoutRefreshNet = (RelativeLayout) findViewById(R.id.o2ting_linRefresh);
        reLayoutloadingProgress =(RelativeLayout) findViewById(R.id.lin_base_progress);
        linLayoutContent= (LinearLayout) findViewById(R.id.o2ting_main_content_layout);
        // The refresh panel is the only view routed to onClick.
        reLayoutRefreshNet.setOnClickListener(this);
    }

    private void initEvent() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,16526,new Class[0],Void.TYPE).isSupported){
            return;
        }
        // The offline branch leaves the refresh panel visible; tapping it reruns this method.
        if (NetworkUtil.isNetworkConnectivity(mContext)) {
            reLayoutRefreshNet.setVisibility(View.GONE);
            reLayoutloadingProgress.setVisibility(View.VISIBLE);
            getClassPageInfo();
        } else {
            reLayoutloadingProgress.setVisibility(View.GONE);
            reLayoutRefreshNet.setVisibility(View.VISIBLE);
        }
    }
    private void getClassPageInfo() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,16527,new Class[0],Void.TYPE).isSupported){
            return;
        }
        CmdO2tingGetClassPageInfo4D cmd = new CmdO2tingGetClassPageInfo4D();
        NetworkManager.getInstance().connectorO2ting(mContext, 0, cmd, new QuietHandler(mContext) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object result) {
                if(PatchProxy.proxy(new Object[]{result},this,changeQuickRedirect,false,16531,new Class[]{Object.class},Void.TYPE).isSupported){
                    return;
                }
                try {
                    // Hidden before any check so the spinner disappears on every outcome,
                    // including the early returns below.
                    reLayoutloadingProgress.setVisibility(View.GONE);
                    if (result ==null || !(result instanceof CmdO2tingGetClassPageInfo4D)) {
                        return;
                    }
                    CmdO2tingGetClassPageInfo4D cmdGetSousuoPageInfo = (CmdO2tingGetClassPageInfo4D)result;
                    // A null anywhere in this chain throws and is caught below, leaving whatever
                    // content was shown before.
                    List<O2tingTagUser> tagUsers = cmdGetSousuoPageInfo.response.classPageInfo.tagUserList.tagUsers;
                    if(tagUsers ==null || tagUsers.size() <=0){
                        return;
                    }
                    // Cleared before rebuilding so a second successful load after a refresh does
                    // not duplicate sections.
                    linLayoutContent.removeAllViews();
                    for(O2tingTagUser tagUser:tagUsers) {
                        // Only these four IDs produce sections, in list order; a list with IDs 2,
                        // 5 and 3 yields two sections, for 2 then 3.
                        if (tagUser.tagUserID ==1
                                || tagUser.tagUserID == 2
                                || tagUser.tagUserID == 3
                                || tagUser.tagUserID == 4
                            ) {
                            View itemView = addItemView(tagUser);
                            // addItemView returns null when building a section failed, so that
                            // section is skipped and the rest still load.
                            if (itemView != null) {
                                linLayoutContent.addView(itemView);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void networkError(Object methedTag, String errorCode, String errorMessage) {
                if(PatchProxy.proxy(new Object[]{methedTag,errorCode,errorMessage},this,changeQuickRedirect,false,16532,new Class[]{Object.class,String.class,String.class},Void.TYPE).isSupported){
                    return;
                }
                try {
                    reLayoutloadingProgress.setVisibility(View.GONE);
                    // Falls back to a fixed message when the server gives none.
                    AppUtils.showToast(mContext, errorMessage == null ?"未获取到数据":errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 绘制主页每个item
     * @param tagUser
     */
    private View addItemView(O2tingTagUser tagUser) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tagUser},this,changeQuickRedirect,false,16528,new Class[]{O2tingTagUser.class},View.class);
        if(result.isSupported){
            return (View) result.result;
        }
        View convertView = null;
        try {
            // With no parent and no attach, the item's root is built standalone and gets its
            // layout params when added to the content layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.o2ting_main_fragment_item, null, false);
            List<O2tingTagUserGroupDetail> tagUserGroupDetailList = tagUser.tagUserGroupList.tagUserGroupDetail;
            // When the group list is empty or null, the bare inflated item is returned with no
            // title and no grid adapter.
            if(tagUserGroupDetailList !=null && tagUserGroupDetailList.size() >0) {
                TextView tvO2tingTagName = (TextView) convertView.findViewById(R.id.o2ting_main_item_title);
                LineGridView o2ting_taggroup_gridview = (LineGridView) convertView.findViewById(R.id.o2ting_taggroup_gridview);
                tvO2tingTagName.setText(tagUser.tagUserName);
                TagGroupAdapter adapter = new TagGroupAdapter(mContext);
                // ArrayAdapter.addAll exists only from API 11, so older devices add items one by
                // one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    adapter.addAll(tagUserGroupDetailList);
                } else {
                    int size = tagUserGroupDetailList.size();
                    for (int i=0; i<size; i++) {
                        adapter.add(tagUserGroupDetailList.get(i));
                    }
                }
                o2ting_taggroup_gridview.setAdapter(adapter);
                // The adapter is also the click listener, so a click resolves its item from the
                // same data the grid shows.
                o2ting_taggroup_gridview.setOnItemClickListener(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null signals the caller to skip this section.
            convertView = null;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,16529,new Class[]{View.class},Void.TYPE).isSupported){
            return;
        }
        try {
            if (EventHelper.isRubbish(mContext, "O2tingMain_click", 500))
                return;
            int resId = v.getId();
            if(resId == R.id.o2ting_linRefresh){
                // initEvent then decides again which panel stays visible based on connectivity.
                reLayoutloadingProgress.setVisibility(View.VISIBLE);
                reLayoutRefreshNet.setVisibility(View.VISIBLE);
                initEvent();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies one centered text cell per group and turns a tap on a cell into the selection
     * broadcast.
     */
    private class TagGroupAdapter extends ArrayAdapter<O2tingTagUserGroupDetail> implements AdapterView.OnItemClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public TagGroupAdapter(Context context) {
            // Resource 0 is never inflated because getView is overridden and builds its own cells.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{position,convertView,parent},this,changeQuickRedirect,false,16533,new Class[]{int.class,View.class,ViewGroup.class},View.class);
            if(result.isSupported){
                return (View) result.result;
            }
            TextView tvO2tingTagName;
            // Recycled views are cast straight to TextView, which holds because this method only
            // ever returns TextViews.
            if (convertView == null)  {
                tvO2tingTagName = new TextView(getContext());
                tvO2tingTagName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tvO2tingTagName.setGravity(Gravity.CENTER);
                // Cells are 40 dp tall; skin drawable and color are read only when a cell is
                // created, so recycled cells keep the ones set at creation.
                tvO2tingTagName.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getContext(), 40)));
                tvO2tingTagName.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
                tvO2tingTagName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            } else {
                tvO2tingTagName = (TextView) convertView;
            }
            O2tingTagUserGroupDetail simpleTag = getItem(position);
            // A null item keeps whatever text the recycled cell had.
            if(simpleTag != null) {
                tvO2tingTagName.setText(simpleTag.tagGroupName);
            }
            return tvO2tingTagName;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(PatchProxy.proxy(new Object[]{parent,view,position,id},this,changeQuickRedirect,false,16534,new Class[]{AdapterView.class,View.class,int.class,long.class},Void.TYPE).isSupported){
                return;
            }
            O2tingTagUserGroupDetail simpleTag = getItem(position);
            if(simpleTag != null) {
                // The fixed prefix plus ReceiverID, e.g. ID 7 appends "7", so it matches only the
                // receiver registered for that ID.
                currentFramtName= "COM.TELMEREX.IMUSIC.O2TING.O2TINGFRAME_TAG"+ReceiverID;
                Intent intent=new Intent(currentFramtName);
                // The group is put in the extra as a whole object under "EXTRA_DATA".
                intent.putExtra("EXTRA_DATA",simpleTag);

                // Passing a permission limits delivery to receivers that hold it.
                mContext.sendBroadcast(intent,"com.fenberen.iting.permission.O2TINGFRAME_TAG");
                // The screen closes only after the broadcast has been sent.
                doFinish();
            }
        }


    }

    /**
     * 关闭当前Activity
     */
    private void doFinish(){
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,16530,new Class[0],Void.TYPE).isSupported){
            return;
        }
        finish();
        // Called right after finish so the exit runs the downward animation, with no animation (0)
        // for the screen that is revealed.
        overridePendingTransition(0, R.anim.top_to_bottom_anim);
    }
}
