/*
 * Fragment that shows a live item's description. It takes the id from the "live_res_id" argument,
 * shows a progress overlay, and loads CmdGetLiveInfo through NetworkManager. The fetch starts from
 * onCreateView or setUserVisibleHint, but only when the fragment is visible, its view exists, and
 * no response has arrived yet. Either callback clears isDspProgress, which stops later visibility
 * changes from fetching again. On success the overlay is swapped for the text; on error the
 * overlay is hidden and a toast is shown.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.live.cmd.CmdGetLiveInfo;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 直播详情界面
 */

public class LiveDetailFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView descTextView;
    private RelativeLayout lin_base_progress;
    /**
     * True until the first response, success or error, so it gates every call to initData.
     */
    private boolean isDspProgress=true;

    // live编号
    private long detailId = 0L;

    private Context context;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Negated check: the normal body runs only when no patch handles this call.
        if (!PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15610, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            super.setUserVisibleHint(isVisibleToUser);
            try {
                super.setUserVisibleHint(isVisibleToUser);
                // This can run before onCreateView; the fetch then waits until the view is created.
                if (isVisibleToUser&&isDspProgress&&getView()!=null) {
                    initData();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15611, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        } else {
            View view =inflater.inflate(R.layout.live_detail_fragment, container, false);
            // Cached here because the network call and the toast both use it later, from the
            // callbacks.
            context=getActivity();
            descTextView=(TextView) view.findViewById(R.id.live_detail_content);
            lin_base_progress=(RelativeLayout) view.findViewById(R.id.lin_base_progress);
            lin_base_progress.setVisibility(View.VISIBLE);
            if (getArguments() != null) {
                // Bundle.getLong returns 0 when the key is absent.
                detailId = getArguments().getLong("live_res_id");
            }
            // Covers the case where the fragment was already marked visible before its view
            // existed.
            if (getUserVisibleHint()&&isDspProgress) {
                initData();
            }
            return view;
        }
    }

    // 获取详情数据
    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15612, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CmdGetLiveInfo cmdGetLiveInfo = new CmdGetLiveInfo();
        // The live id is sent as the request's catalogId.
        cmdGetLiveInfo.request.catalogId = detailId;
        NetworkManager.getInstance().connector(context, cmdGetLiveInfo, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void networkEnd(Object object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 15613, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (object!=null){

                        if(object instanceof CmdGetLiveInfo){
                            // Clearing the flag first means that becoming visible again will not
                            // start another fetch.
                            isDspProgress=false;
                            CmdGetLiveInfo cmd=(CmdGetLiveInfo)object;
                            descTextView.setText(cmd.response.desc);
                            // Hides the progress overlay and shows the loaded description in its
                            // place.
                            lin_base_progress.setVisibility(View.GONE);
                            descTextView.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object object, String msg, String body) {
                if (PatchProxy.proxy(new Object[]{object, msg, body}, this, changeQuickRedirect, false, 15614, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (object!=null){
                        if(object instanceof CmdGetLiveInfo){
                            // An error also clears the flag, so the request is not retried when
                            // the fragment becomes visible again.
                            isDspProgress=false;
                            lin_base_progress.setVisibility(View.GONE);
                            // Shows the server's error body, or a fixed fallback message when the
                            // body is null.
                            AppUtils.showToast(context,body==null?"加载失败":body);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
