/*
 * Shows one radio station's programme schedule as a list inside a FrameLayout, fetched through
 * CommonRequest.getSchedules and turned into PlayModel rows. The three-argument constructor
 * registers for play-model changes, builds the handler and views, then calls getData; later loads
 * run whenever the player switches to a matching radio model. getData, finishLoad and
 * clearIfStationChanged share the loading, reloadPending and shownRadioId flags, so only one
 * request is in flight and a result that a newer request has overtaken is dropped. After a
 * successful load the row that is live or playing is found, and a handler message scrolls the list
 * to it. ListAdapter reads the same programList and the current play model to pick each row's
 * status label and highlight.
 */
package com.telmerex.iting.musiclib.radio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.fenberen.common.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioProgramView extends FrameLayout implements MainBaseActivity.IPagerDisplay {
    private static final String TAG = RadioProgramView.class.getSimpleName();
    private ListAdapter adapter;
    private ListView listView;
    /**
     * Chooses the row status, click toast and weekday parameter: 1 marks rows as replay, 2 sends
     * no weekday and highlights the live row, 3 hides the status; any other value is handled like
     * 2 except for that highlight.
     */
    private int listType;
    private Context context;
    /**
     * The adapter is built on this same list and setData passes it back, so clearing or refilling
     * it in place changes what the adapter shows.
     */
    private ArrayList<PlayModel> programList = new ArrayList<PlayModel>();
    private ArrayList<PlayModel> playModels = new ArrayList<PlayModel>();
    private int weekday;
    /**
     * Set while a getSchedules request is outstanding; a getData call during that time only sets
     * reloadPending.
     */
    private boolean loading = false; // 防止重复加载
    private boolean reloadPending = false; // 加载中收到的重新加载请求
    /**
     * Radio id of the rows currently in programList, compared by clearIfStationChanged so an empty
     * or failed answer for the same station keeps the old rows.
     */
    private String shownRadioId; // 当前列表所属电台
    private MusicPlayManager musicPlayManager; // 播放器管理
    private Handler handler;
    /**
     * Row index that message 1 passes to ListView.setSelection.
     */
    private int selectedPosition;
    /**
     * Only the first live-row match scrolls; later reloads keep the user's scroll position for
     * live radio.
     */
    private boolean scrollPending = true; // 定位到当前播放节目
    private ScheduleSelectedListener scheduleSelectedListener;

    /**
     * Only builds the FrameLayout: context, musicPlayManager, handler and views stay null, and
     * initView and getData depend on them, so the list works only through the three-argument
     * constructor.
     */
    public RadioProgramView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * @param listType 1：回听 2：当天（不传 weekday） 3：不显示状态
     */
    public RadioProgramView(Context context, int weekday, int listType) {
        // Order matters: initView must build adapter and listView before getData, because the
        // request callbacks write to both.
        this(context, null);
        this.context = context;
        this.weekday = weekday;
        this.listType = listType;
        musicPlayManager = MusicPlayManager.getInstance(context);
        if (musicPlayManager != null) {
            musicPlayManager.addPlayModelChangeListener(playModelChangeListener);
        }
        initHandler();
        initView();
        getData();
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so setSelection runs
     * on a later pass of that loop, after the adapter change from setData has been posted.
     */
    private void initHandler(){
        if(handler == null){
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 1:
                            listView.setSelection(selectedPosition);
                            break;
                    }
                }
            };
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.radio_catalog_fm, this);
        adapter = new ListAdapter(programList);
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(0x32FFFFFF));
        listView.setSelector(getResources().getDrawable(R.drawable.fm_item_selector));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Guards against a click on a position the list no longer holds after a reload
                    // cleared or shrank it.
                    if (programList != null && programList.size() > position) {
                        if (listType == 1) {
                            AppUtils.showToast(context, "节目暂不支持播放");
                        } else if (listType == 3) {
                            AppUtils.showToast(context, "节目暂不支持播放");
                        } else {
                            PlayModel model = programList.get(position);
                            // isInTime gets start and end joined by "-"; its sign is read as 0
                            // live, positive not yet aired, negative already aired, matching the
                            // adapter's status labels.
                            int isInTime = DateUtils.isInTime(model.radioStartTime + "-" + model.radioEndTime);
                            if (isInTime == 0) {// 直播中
                                // 提示直播中
                                AppUtils.showToast(context, "正在直播中");
                            } else if(isInTime  > 0){
                                AppUtils.showToast(context, "节目暂不支持播放");
                            } else {
                                AppUtils.showToast(context, "节目暂不支持播放");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads when the new model has type 85 and is a radio, and always redraws rows so the
     * highlight follows the player. Removed again in onDetachedFromWindow.
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel model) {
            if (model.type == 85 && model.isRadio()) {
                getData();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Example of the guard: a second call while the first request runs only sets reloadPending;
     * when the first answer arrives finishLoad starts the second request and the first answer is
     * thrown away.
     */
    private void getData() {
        try {
            if (loading) {
                reloadPending = true;
                return;
            }
            loading = true;
            Log.e(TAG, "loadData");
            // Station fallback chain: the player's current model, then RadioManager.currRadio,
            // then the first entry of the play radio list; with none of them the load ends and
            // loading is reset so later calls can run.
            PlayModel radioModel = musicPlayManager.getPlayModel();
            if (radioModel == null) {
                radioModel = RadioManager.currRadio;
                if (radioModel == null) {
                    List<PlayModel> list = RadioManager.getInstance(context).getPlayRadioList();
                    if (list != null && list.size() > 0 && list.get(0) != null) {
                        radioModel = list.get(0);
                    }
                }
            }
            if (radioModel == null) {
                Log.e(TAG, "current Radio is null");
                loading = false;
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            // Captured as final so both callbacks can compare against the station this request
            // asked for, even if the player changed since.
            final String radioId = "" + radioModel.resID;
            params.put("radio_id", radioId);
            // Type 2 lists the current day's schedule, so no weekday is sent.
            if (listType != 2) {
                params.put("weekday", "" + weekday);
            }
            CommonRequest.getSchedules(params, new IDataCallBack<ScheduleList>() {
                @Override
                public void onSuccess(ScheduleList list) {
                    try {
                        // Must come first in the callback: it resets loading, and if a reload was
                        // queued the data here is stale.
                        if (finishLoad()) {
                            return;
                        }
                        if (list != null && list.getmScheduleList() != null && list.getmScheduleList().size() > 0) {
                            List<PlayModel> playModels = new ArrayList<PlayModel>();
                            for (Schedule schedule : list.getmScheduleList()) {
                                playModels.add(DataConverter.scheduleToPlayModule(context, schedule, false, listType));
                            }
                            // Replaces the contents in place rather than swapping lists, since the
                            // adapter holds programList itself.
                            programList.clear();
                            programList.addAll(playModels);
                            adapter.setData(programList);
                            shownRadioId = radioId;
                            locateCurrentSchedule(programList);
                        } else {
                            clearIfStationChanged(radioId);
                            AppUtils.showToast(context, "没有搜索结果");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Example: with five rows and row 2 live while a radio plays, selectedPosition
                // becomes 2 and message 1 scrolls there. For a playing schedule, the row with the
                // same musicUrl is chosen and scrolled to on every load.
                private void locateCurrentSchedule(List<PlayModel> list){
                    for (int i = 0; i < list.size(); i ++) {
                        PlayModel model = list.get(i);
                        if(musicPlayManager.getPlayModel() != null){
                            if(musicPlayManager.getPlayModel().isRadio()){
                                int isInTime = DateUtils.isInTime(model.radioStartTime + "-" + model.radioEndTime);
                                if (isInTime == 0) {// 直播中
                                    selectedPosition = i;
                                    if(scrollPending){
                                        handler.sendEmptyMessage(1);
                                        scrollPending = false;
                                    }
                                    return;
                                }
                            } else if(musicPlayManager.getPlayModel().isSchedule() && TextUtils.equals(musicPlayManager.getPlayModel().musicUrl,model.musicUrl)){
                                selectedPosition = i;
                                handler.sendEmptyMessage(1);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Errors take the same path as an empty answer: rows are cleared only if they
                    // belong to a different station.
                    if (finishLoad()) {
                        return;
                    }
                    clearIfStationChanged(radioId);
                    AppUtils.showToast(context, "没有搜索结果");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the request in flight. If another load was asked for meanwhile, starts it and returns
     * true, and the caller must then leave the result alone.
     */
    private boolean finishLoad() {
        // Cleared before any reload is started, or the nested getData would see loading still set
        // and only queue itself again.
        loading = false;
        if (reloadPending) {
            reloadPending = false;
            getData();
            return true;
        }
        return false;
    }

    /**
     * Keeps the shown rows when the station is unchanged; otherwise empties the list and records
     * the new id so the next empty answer for it does nothing more.
     */
    private void clearIfStationChanged(String radioId) {
        if (!TextUtils.equals(shownRadioId, radioId)) {
            programList.clear();
            adapter.notifyDataSetChanged();
            shownRadioId = radioId;
        }
    }

    /**
     * Reads the outer programList by reference, with listType and musicPlayManager deciding status
     * and highlight per row.
     */
    class ListAdapter extends BaseAdapter {
        private List<PlayModel> programs;

        public ListAdapter(List<PlayModel> programs) {
            this.programs = programs;
        }

        public void setData(List<PlayModel> programs) {
            this.programs = programs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return programs != null ? programs.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return programs == null ? null : programs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            ViewHolder holder;
            View view;
            // A recycled view without a ViewHolder tag is not reused; a fresh row is inflated
            // instead.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.radio_program_item, null);
                holder = createViewHolder(view);
            } else {
                view = convertView;
                Object tag = convertView.getTag();
                if (tag == null) {
                    view = LayoutInflater.from(context).inflate(
                            R.layout.radio_program_item, null);
                    holder = createViewHolder(view);
                } else {
                    holder = (ViewHolder) tag;
                }
            }
            PlayModel model = (PlayModel) item;
            if (model != null) {
                holder.titleText.setText(model.album);
                holder.artistText.setText(model.songerName);

                holder.timeText
                        .setText(model.radioStartTime + "-" + model.radioEndTime);
                // Types 1 and 3 show a fixed status; other types derive it from the time window at
                // bind time, so the label changes only when rows are redrawn.
                if (listType == 1) {
                    holder.statusText.setText("回听");
                    holder.statusText.setBackgroundResource(R.color.transparent);
                    holder.statusText.setTextColor(Color.parseColor("#4dffffff"));
                } else if (listType == 3) {
                    holder.statusText.setVisibility(View.GONE);
                } else {
                    // Visibility is reset to VISIBLE because a recycled view may have been hidden
                    // by the not-yet-aired branch.
                    holder.statusText.setVisibility(View.VISIBLE);
                    int isInTime = DateUtils.isInTime(model.radioStartTime + "-" + model.radioEndTime);
                    if (isInTime > 0) {// 没播放过
                        holder.statusText.setVisibility(View.GONE);
                    } else if(isInTime == 0){ // 直播中
                        holder.statusText.setText("直播");
                        holder.statusText.setBackgroundResource(R.color.red);
                        holder.statusText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.statusText.setText("回听");
                        holder.statusText.setBackgroundResource(R.color.transparent);
                        holder.statusText.setTextColor(Color.parseColor("#4dffffff"));
                    }
                }
                // A row is highlighted when it is the playing schedule (same musicUrl) or, for
                // type 2 with a radio playing, the live slot; all other rows get the selector
                // background back so recycled views lose an old highlight.
                PlayModel radioModel = musicPlayManager.getPlayModel();
                if(radioModel != null && radioModel.isSchedule() && TextUtils.equals(radioModel.musicUrl,model.musicUrl)){
                    holder.container.setBackgroundColor(Color.parseColor("#4d000000"));
                    if(scheduleSelectedListener != null){
                        // Called each time a highlighted row is bound, not once per selection, so
                        // the listener may receive the same limitTime many times while the list
                        // scrolls or redraws.
                        scheduleSelectedListener.onScheduleSelected(model.limitTime);
                    }
                } else if(radioModel != null && radioModel.isRadio() && DateUtils.isInTime(model.radioStartTime + "-" + model.radioEndTime) == 0 && listType == 2){
                    holder.container.setBackgroundColor(Color.parseColor("#4d000000"));
                    if(scheduleSelectedListener != null){
                        scheduleSelectedListener.onScheduleSelected(model.limitTime);
                    }
                } else {
                    holder.container.setBackgroundResource(R.drawable.fm_item_selector);
                }
            }
            return view;
        }

        private ViewHolder createViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.container = view.findViewById(R.id.relcon);
            holder.titleText = (TextView) view.findViewById(R.id.fm_program);
            holder.statusText = (TextView) view.findViewById(R.id.fm_status);
            holder.timeText = (TextView) view.findViewById(R.id.fm_time);
            holder.artistText = (TextView) view.findViewById(R.id.fm_master);
            view.setTag(holder);
            return holder;
        }

        class ViewHolder {
            View container;
            TextView titleText;
            TextView statusText;
            TextView timeText;
            TextView artistText;
        }
    }

    @Override
    public void onDisplay() {

    }

    /**
     * Unregisters the listener so the manager stops calling getData and notifyDataSetChanged on a
     * view that is off screen.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (musicPlayManager != null) {
            musicPlayManager.removePlayModelChangeListener(playModelChangeListener);
        }
    }

    public void setOnScheduleSelectedListener(ScheduleSelectedListener scheduleSelectedListener){
        this.scheduleSelectedListener = scheduleSelectedListener;
    }

    /**
     * Receives the limitTime of the highlighted row from getView.
     */
    interface ScheduleSelectedListener {
        void onScheduleSelected(int limitTime);
    }
}
