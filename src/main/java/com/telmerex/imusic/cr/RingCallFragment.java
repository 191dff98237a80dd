package com.telmerex.imusic.cr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.telmerex.net.imusic.element.newSong;

import java.util.ArrayList;
import java.util.List;

/**
 * The "来电" tab of the ring index: the rings of the incoming-call column, twenty a page (the next
 * page loads at the end of the list). A tap plays a ring, a second tap stops it.
 */
public class RingCallFragment extends Fragment {
    static final String COLUMN_ID = "63550950";
    private static final String PARENT_PATH = "300_cr-call_";
    private final List<newSong> rings = new ArrayList<newSong>();
    private RingAdapter adapter;
    private TextView stateView;
    private int pageIndex = 1;
    private boolean loading;
    private boolean lastPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cr_ring_call_fragment, container, false);
        ListView list = (ListView) root.findViewById(R.id.cr_call_list);
        stateView = (TextView) root.findViewById(R.id.cr_call_state);
        adapter = new RingAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                newSong ring = rings.get(position);
                if (ring.m_zlListenURL == null || TextUtils.isEmpty(ring.m_zlListenURL.url)) {
                    AppUtils.showToastWarn(getActivity(), "铃音地址不正确");
                    return;
                }
                CRPlayer.getInstance().playColorRing(getActivity(), adapter, ring.resId, ring.m_zlListenURL.url);
            }
        });
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadPage();
                }
            }
        });
        loadPage();
        return root;
    }

    private void loadPage() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        if (rings.isEmpty()) {
            stateView.setText("正在加载中, 请稍等...");
        }
        CmdGetMyRing cmd = new CmdGetMyRing();
        cmd.request.ids = COLUMN_ID + "_4_" + pageIndex + "_20";
        cmd.request.parentPath = PARENT_PATH + COLUMN_ID;
        NetworkManager.getInstance().connector(getActivity(), cmd, new QuietHandler(getActivity()) {
            @Override
            public void networkEnd(Object result) {
                loading = false;
                CmdGetMyRing page = (CmdGetMyRing) result;
                if (page.response.songs != null && !page.response.songs.isEmpty()) {
                    rings.addAll(page.response.songs);
                    pageIndex++;
                    lastPage = page.response.songs.size() < 20;
                } else {
                    lastPage = true;
                }
                stateView.setText(rings.isEmpty() ? "未获取到数据" : "");
                stateView.setVisibility(rings.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void networkError(Object result, String resCode, String resInfo) {
                loading = false;
                stateView.setVisibility(View.VISIBLE);
                stateView.setText(TextUtils.isEmpty(resInfo) ? "加载失败" : resInfo);
            }
        });
    }

    @Override
    public void onDestroyView() {
        CRPlayer.getInstance().release();
        super.onDestroyView();
    }

    private class RingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rings.size();
        }

        @Override
        public Object getItem(int position) {
            return rings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.cr_index_item, parent, false);
            newSong ring = rings.get(position);
            ((TextView) view.findViewById(R.id.item_main_text)).setText(ring.resName);
            ((TextView) view.findViewById(R.id.item_second_text)).setText(ring.singer_name);
            CircleProgress progress = (CircleProgress) view.findViewById(R.id.roundBar4);
            boolean playing = ring.resId == CRPlayer.getInstance().getResId() && CRPlayer.getInstance().GetPlayStatus();
            progress.setImageResource(playing ? R.drawable.ic_cr_pause : R.drawable.ic_cr_play);
            return view;
        }
    }
}
