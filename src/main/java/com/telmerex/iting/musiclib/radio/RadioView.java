/*
 * Shows a paged list of radio stations fetched through the Ximalaya open SDK, loading the first
 * page when the fragment first becomes visible and each later page when the list is scrolled to
 * its end. Both triggers go through loadRadios, which sets the loading flag and posts message 0 to
 * the handler; the handler sends the request built from radioType, provinceCode and page. The
 * success callback converts each Radio to a PlayModel, appends it to the shared playModels list
 * and advances page. Tapping a row marks that model as playing and hands the whole list to
 * RadioManager.playFm.
 */
package com.telmerex.iting.musiclib.radio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioView extends BaseSkinFragment {
    /**
     * Typed as Object so the same list instance can be handed to the adapter's List<Object> data;
     * later appends are then visible to the adapter without copying.
     */
    private ArrayList<Object> playModels = new ArrayList<Object>();
    private Context context;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Set only in loadRadios and cleared in both request callbacks, so at most one request is in
     * flight at a time.
     */
    private boolean loading = false;
    /**
     * Starts true so the progress footer is added when the list is built; it becomes false on a
     * short page, an empty result or an error, and scroll loading then stops.
     */
    private boolean hasMore = true;
    private int radioType = 3;
    /**
     * One-based page number sent with each request, advanced only after a non-empty page arrives.
     */
    private int page = 1;
    private View footerView;
    private String provinceCode = "440000";
    private MusicPlayManager musicPlayManager;
    /**
     * Cleared only in onSuccess, so after a failed first request the next time the page becomes
     * visible it tries again, even though hasMore is then false.
     */
    private boolean pendingLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // Load the first page the first time the page becomes visible
            if (isVisibleToUser && pendingLoad) {
                loadRadios();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_catalog_fm, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // The header's category button is hidden; the header row still counts in the ListView's
        // totalItemCount.
        View headerView = LayoutInflater.from(context).inflate(R.layout.radio_catalog_fm_header, null);
        TextView bt = (TextView) headerView.findViewById(R.id.bt_category_fm);
        bt.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        musicPlayManager = MusicPlayManager.getInstance(context);

        musicPlayManager = MusicPlayManager.getInstance(context);
        adapter = new ListAdapter();
        adapter.setData(playModels);
        listView.setAdapter(adapter);
        footerView = LayoutInflater.from(context).inflate(R.layout.song_comment_item_progress, null);
        footerView.findViewById(R.id.split).setVisibility(View.VISIBLE);
        // hasMore is still true on a first build, but after the view is recreated a finished list
        // gets no footer back.
        if (hasMore) {
            listView.addFooterView(footerView, null, false);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the list is scrolled to (or next to) its end
                if ((firstVisibleItem + visibleItemCount == totalItemCount - 1) || (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    try {
                        if (hasMore && !loading) {
                            // Scroll loads need more than one loaded item, so the initial empty
                            // list, or a list holding a single item, never starts one from
                            // scrolling.
                            if (playModels.size() > 1) {
                                loadRadios();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    private void loadRadios() {
        try {
            if (!loading) {
                loading = true;
                // The request is sent from handleMessage rather than here; the handler is created
                // with no Looper argument, so it uses the Looper of the thread that builds the
                // fragment.
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Map<String, String> map = new HashMap<>();
                    map.put("radio_type", radioType + "");
                    map.put("province_code", provinceCode);
                    map.put("page", page + "");
                    // radioType, provinceCode and page are read when the message is handled, so
                    // they reflect the current page at send time.
                    CommonRequest.getRadios(map, new IDataCallBack<RadioList>() {
                        @Override
                        public void onSuccess(RadioList radioList) {
                            try {
                                pendingLoad = false;
                                loading = false;
                                if (radioList != null && radioList.getRadios() != null && radioList.getRadios().size() > 0) {
                                    List<PlayModel> tmpPlayModels = new ArrayList<>();
                                    for (Radio r : radioList.getRadios()) {
                                        tmpPlayModels.add(DataConverter.radioToPlayModule(context, r, false));
                                    }
                                    playModels.addAll(tmpPlayModels);
                                    // The page advances only here, so an empty result or an error
                                    // leaves page unchanged.
                                    page++;
                                    adapter.setData(playModels);
                                    // A page of fewer than 20 items is taken as the last one; for
                                    // example 15 items ends loading and drops the footer, while
                                    // exactly 20 leads to one more request, and if that one is
                                    // empty the else branch runs and shows the no-data toast.
                                    if (tmpPlayModels.size() < 20) {
                                        hasMore = false;
                                        listView.removeFooterView(footerView);
                                    }
                                } else {
                                    loading = false;
                                    hasMore = false;
                                    listView.removeFooterView(footerView);
                                    AppUtils.showToast(context, "暂无数据");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(int i, String s) {
                            try {
                                loading = false;
                                hasMore = false;
                                listView.removeFooterView(footerView);
                                AppUtils.showToast(context, "服务器连接失败，请稍后重试");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Holds a reference to the fragment's playModels list instead of a copy; setData only swaps
     * the reference and refreshes.
     */
    class ListAdapter extends BaseAdapter {
        private List<Object> data;

        public void setData(List<Object> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private ViewHolder createHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txtfm);
            holder.listenCount = (TextView) convertView.findViewById(R.id.fm_listen);
            holder.cover = (IMSimpleDraweeView) convertView.findViewById(R.id.fm_img);
            holder.playingIcon = (ImageView) convertView.findViewById(R.id.music_playingicon);
            convertView.setTag(holder);
            return holder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Object item = getItem(position);
            try {
                // A recycled view without a holder tag is thrown away and inflated again, so every
                // returned row carries a ViewHolder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.radio_item, null);
                    holder = createHolder(convertView);
                } else {
                    if (convertView.getTag() != null) {
                        holder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.radio_item, null);
                        holder = createHolder(convertView);
                    }
                }
                PlayModel model = (PlayModel) item;
                if (model != null) {
                    if (!TextUtils.isEmpty(model.musicName)) {
                        holder.name.setText(model.musicName);
                    } else {
                        holder.name.setText("");
                    }

                    int playCount = model.playCount;
                    // Counts above 10000 are shown as whole units of ten thousand with the 万
                    // suffix, truncated by integer division: 25300 becomes "2万", while 10000
                    // itself is shown as "10000".
                    if (playCount > 10000) {
                        playCount = playCount / 10000;
                        holder.listenCount.setText(playCount + "万");
                    } else {
                        holder.listenCount.setText(playCount + "");
                    }

                    if (!TextUtils.isEmpty(model.singerPic)) {
                        String url = AppUtils.setUrlDomainProxy(model.singerPic);
                        ImageLoaderUtils.load(RadioView.this, holder.cover, url);
                    } else {
                        // Clearing the drawable stops a recycled row from keeping the previous
                        // station's cover.
                        holder.cover.setImageDrawable(null);
                    }
                    // The playing icon is hidden on every row, whatever isPlaying holds.
                    holder.playingIcon.setVisibility(View.GONE);
                    final int mPosition = position;
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is dropped whenever EventHelper.isRubbish returns true for
                            // the "radio_item_click" key with 800.
                            if (EventHelper.isRubbish(context, "radio_item_click", 800)) {
                                return;
                            }
                            if (musicPlayManager != null) {
                                List<PlayModel> tempModels = new ArrayList<PlayModel>();
                                // Walks every loaded model, clearing isPlaying and setting it only
                                // on the tapped one; these are the same objects held in
                                // playModels, so the flag stays on them after the click.
                                for (int i = 0; i < getCount(); i++) {
                                    ((PlayModel) getItem(i)).isPlaying = false;
                                    if (i == mPosition) {
                                        ((PlayModel) getItem(i)).isPlaying = true;
                                    }
                                    tempModels.add((PlayModel) getItem(i));
                                }
                                // The list passed keeps adapter order, and the tapped station is
                                // identified only by its isPlaying flag.
                                RadioManager.playFm(context, musicPlayManager, tempModels);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            IMSimpleDraweeView cover;
            TextView name;
            TextView listenCount;
            ImageView playingIcon;
        }
    }
}
