/*
 * Shows the detail of one lottery activity whose id arrives as the "resId" intent extra. onCreate
 * inflates the layout, binds the views, builds a main-thread handler and only then asks
 * LotteryGetDataManager for the detail, passing that handler along. The reply message fills in the
 * title, image, status colours, date range and HTML texts, and stores the Active. The two buttons
 * act on that stored Active: the status button opens a music list or a web page for an activity in
 * progress, and the winners button opens LotteryWinnersActivity. Most methods first offer the call
 * to a Robust patch through PatchProxy and return if a patch handles it.
 */
package com.telmerex.imusic.controller.lottery;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Active;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryDetailActivity extends ProgressBaseActivity implements View.OnClickListener {
    /**
     * While no Robust patch is loaded for this class, the PatchProxy guards fall through to the
     * method bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the detail reply is handled; onClick and handleMessage read it, and the winners
     * branch writes placeholder texts back into it.
     */
    private Active active;
    private Context context;
    private TextView detailView;
    private IMSimpleDraweeView lotteryImage;
    private TextView statusButton;
    private TextView statusText;
    private TextView statusLeftLine;
    private TextView statusRightLine;
    private TextView timeView;
    private TextView winnersButton;
    private TextView explainView;
    /**
     * Built in initHandler on the main thread and handed to the data manager, so it must exist
     * before initData runs.
     */
    private Handler handler;
    /**
     * Set only through initTitleBar; handleMessage writes the activity name to it.
     */
    private TitleBar titleBar;
    
    /**
     * Stores the given title bar so handleMessage can later set the activity name as its title.
     */
    public void initTitleBar(TitleBar titleBar) {
    	this.titleBar=titleBar;
    }

    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * The order below matters. initView must bind the views before the handler can update them,
     * and initHandler must run before initData, which passes this.handler to the request; swapping
     * those two would hand the request a null handler.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4960, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4960, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_detail);
        this.context = this;
        initView();
        initHandler();
        initData();
    }

    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4961, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4961, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Both buttons read this.active, which is only set once the detail message arrives; a tap
        // before then is ignored.
        if (this.active == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.textview_status) {
            // Only the status button in state "进行中" does anything; for every other state the tap
            // falls through and ends.
            if (this.active.status.equals("进行中")) {
                // entry picks the action: 0 opens a music list described by the param JSON, 1
                // opens href, and any other value does nothing.
                switch (this.active.entry) {
                    case 0:
                        // param must be a non-empty JSON object with resId, resType, resName and a
                        // picture array. A missing key or an empty array throws, the exception is
                        // only printed, and no screen opens.
                        if (this.active.param != null && this.active.param.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(this.active.param);
                                long resId = jsonObject.getLong("resId");
                                int resType = jsonObject.getInt("resType");
                                String resName = jsonObject.getString("resName");
                                JSONArray picArray = jsonObject.getJSONArray("picture");
                                // The picture passed on is the bigImage of the first element of
                                // the picture array.
                                String pic = picArray != null ? JSONUtil.getString(picArray.getJSONObject(0), "bigImage", "") : "";
                                // The last argument, 1, goes out as the "mytype" extra of the
                                // music-list intent.
                                gotoMusicList(resId, resType, pic, resName, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    // Entry 1 opens href in the named system browser component; where that package
                    // is absent the default handler for href is used.
                    case 1:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(this.active.href));
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent.setComponent(null);
                            startActivity(intent);
                        }
                        return;
                    default:
                        return;
                }
            }
        } else if (id == R.id.textview_winners) {
            // Before the activity starts, the first tap disables the winners button and opens
            // nothing; in any other state the button is re-enabled and opens the winners screen.
            if (this.active.status.equals("未开始")) {
                this.winnersButton.setEnabled(false);
                return;
            }
            this.winnersButton.setEnabled(true);
            Intent winnersIntent = new Intent();
            winnersIntent.putExtra("name", this.active.name);
            // Missing or empty winner names and claim notes are replaced by placeholder texts
            // stored back into active, so later taps see the placeholders too.
            if (this.active.winnerNames == null || this.active.winnerNames.equals("")) {
                this.active.winnerNames = "暂无中奖名单";
            }
            if (this.active.collectInfo == null || this.active.collectInfo.equals("")) {
                this.active.collectInfo = "暂无领奖需知";
            }
            winnersIntent.putExtra("winnerNames", this.active.winnerNames);
            winnersIntent.putExtra("collectInfo", this.active.collectInfo);
            winnersIntent.setClass(this.context, LotteryWinnersActivity.class);
            startActivity(winnersIntent);
        }
    }

    /**
     * Launches the main activity with action "action_goto_music_list" and passes each argument as
     * an extra; restype travels under the key "restype" and mytype under "mytype". setFlags
     * replaces any flags the intent had with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY alone.
     */
    public void gotoMusicList(long resId, int restype, String pic, String name, int mytype) {
        if (PatchProxy.isSupport(new Object[]{new Long(resId), new Integer(restype), pic, name, new Integer(mytype)}, this, changeQuickRedirect, false, 4962, new Class[]{Long.TYPE, Integer.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(resId), new Integer(restype), pic, name, new Integer(mytype)}, this, changeQuickRedirect, false, 4962, new Class[]{Long.TYPE, Integer.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, IMusicMainActivity.class);
        intent.setAction("action_goto_music_list");
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("resId", resId);
        intent.putExtra("restype", restype);
        intent.putExtra("mytype", mytype);
        intent.putExtra("pic", pic);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Binds the views by id and registers this activity as the click listener of both buttons;
     * handleMessage and onClick rely on these fields being set.
     */
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4963, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4963, new Class[0], Void.TYPE);
            return;
        }
        this.lotteryImage = (IMSimpleDraweeView) findViewById(R.id.lottery_img);
        this.statusText = (TextView) findViewById(R.id.tv_lottery_status);
        this.statusLeftLine = (TextView) findViewById(R.id.tv_lottery_status_leftline);
        this.statusRightLine = (TextView) findViewById(R.id.tv_lottery_status_rightline);
        this.timeView = (TextView) findViewById(R.id.textview_time);
        this.detailView = (TextView) findViewById(R.id.textview_detail);
        this.statusButton = (TextView) findViewById(R.id.textview_status);
        this.winnersButton = (TextView) findViewById(R.id.textview_winners);
        this.explainView = (TextView) findViewById(R.id.textview_explain);
        this.statusButton.setOnClickListener(this);
        this.winnersButton.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog, then requests the detail for the "resId" extra, or for 0 if the
     * intent has none; handleMessage closes the dialog when any reply arrives.
     */
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4964, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4964, new Class[0], Void.TYPE);
            return;
        }
        showPregress("数据加载中，请稍等...", true);
        LotteryGetDataManager.getIntance().getActiveDetail(this.context, getIntent().getLongExtra("resId", 0), this.handler);
    }

    @SuppressLint({"HandlerLeak"})
    public void initHandler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4965, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4965, new Class[0], Void.TYPE);
            return;
        }
        // The Handler is built without a Looper argument, so it binds to the looper of the calling
        // thread, which is the main thread when called from onCreate; replies posted from the
        // network thread therefore run here on the UI thread.
        this.handler = new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @SuppressLint({"SimpleDateFormat"})
            public void handleMessage(Message msg) {
                if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 4959, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 4959, new Class[]{Message.class}, Void.TYPE);
                    return;
                }
                // Any message closes the progress dialog; only what 1, which carries the Active,
                // updates the screen, and other messages change nothing else.
                LotteryDetailActivity.this.closePregress();
                if (msg.what == 1) {
                    LotteryDetailActivity.this.active = (Active) msg.obj;
                    LotteryDetailActivity.this.titleBar.setTitle(LotteryDetailActivity.this.active.name);
                    // A missing or empty icon leaves the image view as it was.
                    if (!(LotteryDetailActivity.this.active.icon == null || LotteryDetailActivity.this.active.icon.equals(""))) {
                        LotteryDetailActivity.this.lotteryImage.setImageURI(Uri.parse(LotteryDetailActivity.this.active.icon.toString()));
                    }
                    LotteryDetailActivity.this.winnersButton.setText("获奖名单");
                    // The status string picks one of three looks: "未开始", "进行中", and any other
                    // value, which is shown as ended.
                    if (LotteryDetailActivity.this.active.status.equals("未开始")) {
                        try {
                            LotteryDetailActivity.this.statusText.setText(" 未 开 始 ");
                            // Color.argb(105, 255, 255, 255) is white at alpha 105 of 255, about
                            // 41 percent opaque.
                            LotteryDetailActivity.this.statusText.setTextColor(Color.argb(105, 255, 255, 255));
                            LotteryDetailActivity.this.statusLeftLine.setBackgroundColor(Color.argb(105, 255, 255, 255));
                            LotteryDetailActivity.this.statusRightLine.setBackgroundColor(Color.argb(105, 255, 255, 255));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LotteryDetailActivity.this.statusButton.setBackgroundResource(R.drawable.lottery_gray);
                        LotteryDetailActivity.this.winnersButton.setBackgroundResource(R.drawable.more_lotterydetail_status_bg);
                        LotteryDetailActivity.this.statusButton.setText("未开始");
                    } else if (LotteryDetailActivity.this.active.status.equals("进行中")) {
                        try {
                            LotteryDetailActivity.this.statusText.setText(" 进 行 中 ");
                            LotteryDetailActivity.this.statusText.setTextColor(LotteryDetailActivity.this.getResources().getColor(R.color.iting_v2_title_color));
                            LotteryDetailActivity.this.statusLeftLine.setBackgroundColor(LotteryDetailActivity.this.getResources().getColor(R.color.iting_v2_title_color));
                            LotteryDetailActivity.this.statusRightLine.setBackgroundColor(LotteryDetailActivity.this.getResources().getColor(R.color.iting_v2_title_color));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        LotteryDetailActivity.this.statusButton.setBackgroundResource(R.drawable.more_lotterydetail_winner_bg);
                        LotteryDetailActivity.this.winnersButton.setBackgroundResource(R.drawable.more_lotterydetail_status_bg);
                        LotteryDetailActivity.this.statusButton.setText("立即参与");
                    } else {
                        try {
                            LotteryDetailActivity.this.statusText.setText(" 已 结 束 ");
                            // Color.rgb(153, 153, 153) is an opaque mid grey.
                            LotteryDetailActivity.this.statusText.setTextColor(Color.rgb(153, 153, 153));
                            LotteryDetailActivity.this.statusLeftLine.setBackgroundColor(Color.rgb(153, 153, 153));
                            LotteryDetailActivity.this.statusRightLine.setBackgroundColor(Color.rgb(153, 153, 153));
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                        LotteryDetailActivity.this.statusButton.setBackgroundResource(R.drawable.lottery_gray);
                        LotteryDetailActivity.this.winnersButton.setBackgroundResource(R.drawable.more_lotterydetail_status_bg);
                        LotteryDetailActivity.this.statusButton.setText("已结束");
                    }
                    // Parsing and then reformatting with the same pattern keeps only the leading
                    // year, month and day, because DateFormat.parse reads from the start and
                    // ignores trailing text such as a time. If parsing fails, the matching
                    // variable is still null when the range text is built.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String startTime = null;
                    String endTime = null;
                    try {
                        startTime = sdf.format(sdf.parse(LotteryDetailActivity.this.active.fromDate));
                    } catch (ParseException e3) {
                        e3.printStackTrace();
                    }
                    try {
                        endTime = sdf.format(sdf.parse(LotteryDetailActivity.this.active.endDate));
                    } catch (ParseException e4) {
                        e4.printStackTrace();
                    }
                    LotteryDetailActivity.this.timeView.setText(startTime + " 至 " + endTime);
                    // Content and join rule are rendered as HTML; a null value shows a placeholder
                    // text instead, while an empty string renders as empty.
                    LotteryDetailActivity.this.detailView.setText(LotteryDetailActivity.this.active.content == null ? "暂无活动内容" : Html.fromHtml(LotteryDetailActivity.this.active.content));
                    LotteryDetailActivity.this.explainView.setText(LotteryDetailActivity.this.active.joinRule == null ? "暂无说明" : Html.fromHtml(LotteryDetailActivity.this.active.joinRule));
                }
                super.handleMessage(msg);
            }
        };
    }
}
