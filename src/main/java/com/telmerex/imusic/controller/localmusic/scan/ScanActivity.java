/*
 * Scans device storage for music files on a background thread, shows animated progress, then
 * passes the results to MusicInfoManager for a media database update and shows a summary. The
 * action button leads to startStorageScan, which calls setScanning to reset the views and start
 * the search animation, then scanFolders, whose thread walks each root recursively through
 * scanDirectory and collects MusicInfo objects into scannedMusic. The thread reaches the main
 * thread only through messageHandler: 112 shows the folder being read, 114 re-arms the next
 * progress update and 116 ends the scan and starts the database update. A folder list returned
 * from DIYScanFolderActivity runs the same walk in diy mode, which skips the folder blacklist. The
 * flags scanning, firstFileFound and progress and the list scannedMusic are written by the scan
 * thread and read on the main thread.
 */
package com.telmerex.imusic.controller.localmusic.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.alarm.event.AlarmClockRingScanEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.localmusic.LocalMusicFragment;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts with the scan texts hidden and the bottom diy and filter links shown; the action button's
 * selected state and tag decide whether a tap starts a scan, cancels it or closes the screen.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, set through setImuicContext and cleared in onDestroy; handleScanButton casts it to
     * MainBaseActivity when launchType is 1.
     */
    private static Context imuicContext;
    private TextView finishText;
    private ImageView searchImage, waveImage, finishImage;
    private android.view.animation.Animation loadingAnimation1, loadingAnimation2;
    /**
     * 扫描进度条提示
     */
    private TextView descText, percentageText, actionButton;
    private String folderFilterText;
    private LinearLayout bottomLayout, musicLayout;
    /**
     * Set by message 116, by showScanResult and by a cancel; it stops the 118 animation loop and
     * tells the close button whether a scan must still be stopped.
     */
    private boolean scanFinished = false;// 扫描是否结束
    /**
     * Filled by the scan thread and read for counts on the main thread; cleared when a new walk
     * starts and again once the summary is shown.
     */
    private List<MusicInfo> scannedMusic = new ArrayList<MusicInfo>();// 扫描到的音乐
    /**
     * Holds the folders chosen in diy mode; full scans leave it null, and that null is what
     * message 116 passes to updateMediaDB.
     */
    private List<String> scanFolderList = new ArrayList<String>();// 扫描的文件夹
    private List<MusicInfo> existingMusic = new ArrayList<MusicInfo>();// 客户端已经存在的音乐
    /**
     * Percentage shown while scanning, starting at 5. A music file adds 0 or 1 while it is at most
     * 96, so it can reach 97; any other file adds 0 to 5 while it is below 80, so that branch
     * alone stops at 79 + 5 = 84. Message 116 then shows 100%.
     */
    private int progress = 5;// 扫描进度
    private boolean diyMode = false;// 是否自定义扫描模式
    /**
     * Counts music files found in diy mode; showScanResult replaces it with the size of
     * scannedMusic when that list is not empty.
     */
    private int scanCount = 0;// diy模式扫描文件数
    private boolean readyFlag = true;// 准备下一步的检测
    /**
     * Gate for progress updates: the scan thread clears it and posts 112 once, and only message
     * 114, sent 500 ms later, sets it again.
     */
    private boolean firstFileFound = true;// 是否第一次找到音乐
    private boolean progressActive = true;// 进度是否在进行
    /**
     * True from construction, so the first walk needs no separate start; the scan thread reads it
     * for every root and every directory it enters.
     */
    private boolean scanning = true;// 标记是否在扫描
    /**
     * Read from the "type" extra, default 0; the value 1 makes the finished button add a
     * LocalMusicFragment to imuicContext before closing.
     */
    private int launchType = 0;

    /**
     * Answers BaseActivity's title-bar query with false; initTitleBar below is left empty to
     * match.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread's looper; the scan thread posts 112 and 116 to it and the path
     * animation posts 118.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 显示扫描进度
                    case 111:
                        // sendProgressTick ignores arg1 and, while scanning, posts 114 after 420
                        // ms.
                        sendProgressTick(msg.arg1);
                        break;
                    // 显示当前扫描路径
                    case 112:
                        // The scan thread puts the path of the folder it is listing into obj.
                        showCurrentPath((String) msg.obj);
                        break;
                    case 114:
                        // Re-arms the gate so the scan thread may post the next 112; with the 500
                        // ms delay set in showCurrentPath, path and percentage refresh about twice
                        // a second however many files are found.
                        firstFileFound = true;
                        break;
                    // 扫描结束
                    case 116:
                        // Set before the scanning check, so the 118 loop stops and 100% shows even
                        // when no database update follows.
                        scanFinished = true;
                        descText.setText((String) msg.obj);
                        percentageText.setText("100%");
                        // A walk can clear scanning after the thread's last root check and still
                        // post 116; then only the finished texts appear and updateMediaDB is not
                        // called.
                        if (scanning) {
                            descText.setText((String) msg.obj);
                            if (!diyMode) {
                                scanFolderList = null;
                            }
                            // The callback handler is bound to the main looper, so showScanResult
                            // and the refresh run on the UI thread however updateMediaDB delivers
                            // its result.
                            MusicInfoManager.updateMediaDB(scannedMusic, scanFolderList, new Handler(Looper.getMainLooper()) {// 扫描完成后更新媒体库
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        // SCAN_SUCCESS is the completion message from updateMediaDB. The
                                        // refresh and the ring-scan event are sent even when
                                        // msg.obj is not the expected EnumMap and no summary is
                                        // shown.
                                        case MediaUtil.SCAN_SUCCESS:
                                            try {
                                                if (msg.obj instanceof EnumMap) {
                                                    @SuppressWarnings("unchecked") EnumMap<MusicInfoManager.MediaScanInfo, Integer> scanInfo = (EnumMap<MusicInfoManager.MediaScanInfo, Integer>) msg.obj;
                                                    showScanResult(scanInfo);
                                                }
                                                MusicInfoManager.update(ScanActivity.this, true);// 立即刷新
                                                //扫描后刷新本地铃声
                                                EventBus.getDefault().post(new AlarmClockRingScanEvent());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } catch (Error e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                    ;
                                }

                                ;
                            });
                        }
                        break;
                    case 118:
                        // The wave toggle and view changes run while holding the activity's
                        // monitor.
                        synchronized (ScanActivity.this) {
                            try {
                                if (!scanFinished) {
                                    if (pathAnimation != null) {
                                        // Starts another 1200 ms path cycle, whose end posts 118
                                        // again; this keeps the loop going until scanFinished is
                                        // set.
                                        pathAnimation.animate();
                                    }
                                    waveImage.setVisibility(View.VISIBLE);
                                    // Alternates the two wave animations per cycle;
                                    // startSearchAnimation sets the toggle to true, so the first
                                    // cycle plays loadingAnimation2 and the next
                                    // loadingAnimation1.
                                    if (animationToggle) {
                                        animationToggle = false;
                                        waveImage.startAnimation(loadingAnimation2);
                                    } else {
                                        animationToggle = true;
                                        waveImage.startAnimation(loadingAnimation1);
                                    }
                                } else {
                                    // Once finished, this branch hides the wave and does not
                                    // restart the path animation, which ends the loop.
                                    waveImage.clearAnimation();
                                    waveImage.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every case, including one whose exception was caught and logged above.
            super.handleMessage(msg);
        }
    };
    private boolean animationToggle = true;
    private Thread scanThread = null;
    /**
     * Created once on Ice Cream Sandwich and later, and reused for each rescan.
     */
    private PathAnimation pathAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_music_main);
        try {
            // initViews must run before setScanViewsVisible, which uses descText, percentageText,
            // finishText and bottomLayout; if a lookup fails the outer catch only logs it.
            initViews();
            setScanViewsVisible(false);
            if (getIntent() != null) {
                launchType = getIntent().getIntExtra("type", 0);
            }
            // Request code 123 is answered in onRequestPermissionsResult; a failure to issue the
            // request is ignored without logging.
            if (!PermissionUtil.hasStoragePermission(this)) {
                try {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        // 先初始化界面相关
        try {
            // Every view is looked up in this one try, so a failure on one line leaves the fields
            // after it null.
            TextView closeBtn = (TextView) this.findViewById(R.id.scan_main_close);
            descText = (TextView) this.findViewById(R.id.scan_main_desc);
            finishText = (TextView) this.findViewById(R.id.scan_main_finish);
            actionButton = (TextView) findViewById(R.id.scan_main_btn);
            try {
                // 按状态顺序对应的文字颜色
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{}                              // default
                };
                // Pairs index by index with states; ColorStateList uses the first entry whose
                // states match, so the empty set, placed last, gives the default color only when
                // the view is neither pressed nor focused.
                int[] colors = new int[]{
                        getResources().getColor(R.color.white), // pressed
                        getResources().getColor(R.color.white), // focused
                        Colorful.getThemeDelegate().getPrimaryColor().getColorRes()// default
                };
                ColorStateList colorList = new ColorStateList(states, colors);
                // Focusable and clickable are set so the pressed and focused entries of the color
                // list and selector can take effect.
                actionButton.setFocusable(true);
                actionButton.setClickable(true);
                actionButton.setTextColor(colorList);
                GradientDrawable drawableDefalt = SkinManager.getInstance().getDrawable(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                        getResources().getColor(R.color.transparent), 5);
                GradientDrawable drawablePress = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor()
                        .getDarkColorRes(), 5);
                // The selector switches between the default and pressed drawables built above; a
                // failure anywhere here leaves the button with its layout styling and scanning
                // still works.
                StateListDrawable selector = SkinManager.getInstance().getSelector(drawableDefalt, drawablePress);
                actionButton.setBackgroundDrawable(selector);
            } catch (Exception e) {
                e.printStackTrace();
            }

            searchImage = (ImageView) findViewById(R.id.scan_search_img);
            searchImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            waveImage = (ImageView) findViewById(R.id.scan_wave_img);
            finishImage = (ImageView) findViewById(R.id.scan_finish_img);
            finishImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            percentageText = (TextView) findViewById(R.id.scan_main_percentage);
            bottomLayout = (LinearLayout) findViewById(R.id.scan_main_bottom_layout);
            TextView diyScanText = (TextView) findViewById(R.id.scan_main_bottom_diy);
            TextView scanFilterText = (TextView) findViewById(R.id.scan_main_bottom_filter);
            closeBtn.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            diyScanText.setOnClickListener(this);
            scanFilterText.setOnClickListener(this);
            folderFilterText = getResources().getString(R.string.scan_music_folder_filter);

            // Loaded once per activity and passed to generateMusicInfo for every file found,
            // including on rescans, since nothing here reloads it.
            existingMusic = MusicInfoManager.getAllMusicInfo(this);
            musicLayout = (LinearLayout) findViewById(R.id.scan_music_layout);
            ITingStyleUtil.setTitleBarStyle(this, musicLayout);
            closeBtn.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示扫描结果
     *
     * @param scanInfo
     */
    @SuppressWarnings("deprecation")
    private void showScanResult(EnumMap<MusicInfoManager.MediaScanInfo, Integer> scanInfo) {
        try {
            // Set again here because this runs from the database callback, after 116 already set
            // it.
            scanFinished = true;
            searchImage.clearAnimation();
            searchImage.setVisibility(View.GONE);
            waveImage.clearAnimation();
            waveImage.setVisibility(View.GONE);
            try {
                // Ice Cream Sandwich and later show the separate finish image; older builds reuse
                // searchImage with the scan_finish drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    finishImage.setVisibility(View.VISIBLE);
                } else {
                    finishImage.setVisibility(View.GONE);
                    searchImage.setVisibility(View.VISIBLE);
                    searchImage.setImageResource(R.drawable.scan_finish);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unselects the button and drops pending 112 messages; the text set there is replaced
            // with "扫描完成" below.
            updateButtonState(true);
            descText.setSingleLine(false);
            // Both values are unboxed from the map; if a key is missing the unboxing throws, the
            // outer catch logs it and only the finishText step after the try still runs.
            int successCount = scanInfo.get(MusicInfoManager.MediaScanInfo.SUCCESS_COUNT);
            int filterCount = scanInfo.get(MusicInfoManager.MediaScanInfo.FILTER_COUNT);
            DefaultDAO mDao = new DefaultDAO(this);
            // Songs flagged with isFilter "1", sorted by pinyin; this list feeds both the count
            // below and the report thread.
            final List<MusicInfo> filters = mDao.queryToModel(MusicInfo.class, true, "isFilter = ?",
                    new String[]{"1"}, "pinyin asc");
            String info = "";
            // In diy mode the count is scanCount, or the size of scannedMusic when that is not
            // empty; e.g. 12 files added gives "扫描到:12首歌曲".
            if (diyMode) {
                if (scannedMusic != null && scannedMusic.size() > 0) {
                    scanCount = scannedMusic.size();
                }
                info = "扫描到:" + scanCount + "首歌曲\n过滤" + filterCount + "个音频";
            } else {
                // The count falls through three sources, last one winning: successCount, then the
                // size of scannedMusic, then the filtered list plus filterCount. With successCount
                // 30, 40 scanned, 3 filtered rows and filterCount 2, the text shows 5 songs.
                int musicCount = successCount;
                if (scannedMusic != null && scannedMusic.size() > 0) {
                    musicCount = scannedMusic.size();
                }
                if (filters != null && filters.size() > 0) {
                    musicCount = filters.size() + filterCount;
                }
                info = "扫描到:" + musicCount + "首歌曲\n过滤" + filterCount + "个音频";
            }

            //统计上报过滤音乐
            new Thread() {
                // filters is final so this thread can read it; building the JSON and sending it
                // happen off the UI thread, and a failure is only logged.
                public void run() {
                    super.run();
                    try {
                        CountlyAgent.onEventLocal(ScanActivity.this,getScanJSON(filters));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ;
            }.start();
            percentageText.setText("");
            percentageText.setVisibility(View.GONE);
            descText.setText(info);
            // The "ok" tag gives the button its closing role in handleScanButton; nothing in this
            // class removes it, so every later tap closes the screen.
            actionButton.setTag("ok");
            actionButton.setText("扫描完成");
            // Cleared only after the counts above have read its size.
            if (scannedMusic != null && scannedMusic.size() > 0) {
                scannedMusic.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the scanned-count text is hidden even when the summary failed
        // partway.
        finishText.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示当前扫描路径
     *
     * @param currentPath
     */
    private void showCurrentPath(String currentPath) {
        try {
            // Schedules the 114 that re-arms firstFileFound; the 500 ms delay sets the refresh
            // rate of this text.
            if (messageHandler != null) {
                messageHandler.sendEmptyMessageDelayed(114, 500);
            }
            descText.setText("正在扫描:" + currentPath);
            // progress and the size of scannedMusic are values written by the scan thread, read
            // here as they stand.
            percentageText.setText(progress + "%");
            finishText.setText("已扫描到" + scannedMusic.size() + "首歌曲");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送扫描状态信息
     *
     * @param progressTick
     */
    private void sendProgressTick(int progressTick) {
        // Posts nothing once scanning is cleared; the argument is not used and arg1 is always 11.
        if (scanning) {
            if (messageHandler != null) {
                Message msg = messageHandler.obtainMessage();
                msg.arg1 = 11;
                msg.what = 114;
                messageHandler.sendMessageDelayed(msg, 420);
            }
        }
    }

    /**
     * 改变扫描界面中文字描述,表示可视，主要是两种状态，正在扫描和完成扫描
     */
    private void setScanViewsVisible(boolean isVisible) {
        // Visible means a scan is running: the three progress texts are emptied and shown, and the
        // diy and filter links are hidden so they cannot start a second walk from there.
        if (isVisible) {
            descText.setVisibility(View.VISIBLE);
            descText.setText("");// 正在扫描进度： 先清除
            percentageText.setVisibility(View.VISIBLE);
            percentageText.setText("");// 百分比显示处清除
            finishText.setVisibility(View.VISIBLE);
            finishText.setText("");// 已扫描到文件清除
            bottomLayout.setVisibility(View.INVISIBLE);// 下面的diy文案和过滤文案至隐藏
        } else {
            descText.setVisibility(View.INVISIBLE);
            descText.setText("");// 正在扫描设置为空
            percentageText.setVisibility(View.INVISIBLE);// 消除百分比文案文字
            percentageText.setText("");
            finishText.setVisibility(View.INVISIBLE);// 消楚已扫描到几首歌
            finishText.setText("");
            // When idle, the diy and filter links are shown again.
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Closing before the scan finished also drops queued 114 and 116 messages, so an
            // abandoned scan never reaches updateMediaDB.
            if (v.getId() == R.id.scan_main_close) {
                if (!scanFinished) {
                    // Clearing the flag is what ends the walk; stopScan only drops its messages.
                    scanning = false;
                    stopScan();
                }
                finish();
            }
            if (v.getId() == R.id.scan_main_btn) {
                // Returns early when EventHelper.isRubbish reports this click, keyed by
                // "scan_main_btn_click" with 500.
                if (EventHelper.isRubbish(ScanActivity.this, "scan_main_btn_click", 500)) {
                    return;
                }
                // Stores "isScan" true under "imusic" before the button is handled, whatever its
                // current role.
                SharedPreferencesUtil.setConfig(this, "imusic", "isScan", true);
                handleScanButton();
            }
            if (v.getId() == R.id.scan_main_bottom_diy) {
                SharedPreferencesUtil.setConfig(this, "imusic", "isScan", true);
                openDiyFolderPicker();
            }
            if (v.getId() == R.id.scan_main_bottom_filter) {
                // Opens the filter settings screen; no result is read back.
                Intent scanFilterIntent = new Intent(ScanActivity.this, ScanFilterActivity.class);
                startActivity(scanFilterIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击扫描,重新扫描,扫描完成
     * 操作按钮处理
     */
    private void handleScanButton() {
        try {
            // Cleared first so a full-storage scan applies the folder blacklist even after an
            // earlier diy scan.
            diyMode = false;

            Object tag = actionButton.getTag();
            // The "ok" tag is set only by showScanResult, so this branch means a finished scan.
            if (tag != null && tag instanceof String && "ok".equals(tag.toString())) {
                // 已经完成本地扫描，再返回之前的页面
                try {
                    // Only when launched with type 1 and a context was supplied; a context that is
                    // not a MainBaseActivity throws, which is logged and the screen still closes.
                    if (launchType == 1 && imuicContext != null) {
                        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
                        ((MainBaseActivity) imuicContext).addFragment(localMusicFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
            } else {
                // The button is selected only while a scan runs (updateButtonState(false)), so a
                // tap then cancels.
                if (actionButton.isSelected()) {
                    setScanning(false);
                } else {
                    // 重置本地扫描状态
                    resetScanState();
                    // resetScanState nulls scanFolderList first, so the 116 of this walk passes
                    // null to updateMediaDB.
                    startStorageScan();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开自定义扫描文件夹界面
     */
    private void openDiyFolderPicker() {
        Intent diyIntent = new Intent(this, DIYScanFolderActivity.class);
        // Request code 11 is matched in onActivityResult, which starts the diy scan.
        startActivityForResult(diyIntent, 11);
    }

    /**
     * 开始扫描存储目录
     */
    private void startStorageScan() {
        try {
            setScanning(true);
            // The roots come from FileUtils.getDIYScanStoragePathList; each is walked in list
            // order on one thread.
            List<String> spList = FileUtils.getDIYScanStoragePathList(this);
            scanFolders(spList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索开始动画
     *
     * @param searchImg
     */
    private void startSearchAnimation(final ImageView searchImg) {
        try {
            animationToggle = true;
            // Both wave animations are loaded once and reused on rescans; their listeners read
            // scanFinished and waveImage at the time each animation ends.
            if (loadingAnimation1 == null || loadingAnimation2 == null) {
                LinearInterpolator lin = new LinearInterpolator();// 设置动画匀速运动
                loadingAnimation1 = AnimationUtils.loadAnimation(this, R.anim.serach_loading1);
                loadingAnimation1.setInterpolator(lin);
                loadingAnimation1.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        try {
                            // On Ice Cream Sandwich and later a wave ends by hiding itself,
                            // because the 118 loop starts the next one; older builds chain the two
                            // animations to each other here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                if (waveImage != null) {
                                    waveImage.clearAnimation();
                                    waveImage.setVisibility(View.GONE);
                                }
                            } else {
                                // Older builds ping-pong between loadingAnimation2 and
                                // loadingAnimation1 until scanFinished is set.
                                if (!scanFinished) {
                                    waveImage.setVisibility(View.VISIBLE);
                                    waveImage.startAnimation(loadingAnimation2);
                                } else {
                                    waveImage.clearAnimation();
                                    waveImage.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                loadingAnimation2 = AnimationUtils.loadAnimation(this, R.anim.serach_loading2);
                loadingAnimation2.setInterpolator(lin);
                loadingAnimation2.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                if (waveImage != null) {
                                    waveImage.clearAnimation();
                                    waveImage.setVisibility(View.GONE);
                                }
                            } else {
                                if (!scanFinished) {
                                    waveImage.setVisibility(View.VISIBLE);
                                    waveImage.startAnimation(loadingAnimation1);
                                } else {
                                    waveImage.clearAnimation();
                                    waveImage.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    if (pathAnimation == null) {
                        // Twelve points 30 degrees apart on a circle of radius 3 around (50, 50);
                        // e.g. (51.5, 47.4) is 1.5 across and 2.6 up, and sqrt(1.5² + 2.6²) ≈ 3.
                        ArrayList<PointF> points = new ArrayList<PointF>();
                        points.add(new PointF(47, 50));
                        points.add(new PointF(47.4f, 48.5f));
                        points.add(new PointF(48.5f, 47.4f));
                        points.add(new PointF(50, 47));
                        points.add(new PointF(51.5f, 47.4f));
                        points.add(new PointF(52.6f, 48.5f));
                        points.add(new PointF(53f, 50));
                        points.add(new PointF(52.6f, 51.5f));
                        points.add(new PointF(51.5f, 52.6f));
                        points.add(new PointF(50, 53));
                        points.add(new PointF(48.5f, 52.6f));
                        points.add(new PointF(47.4f, 51.5f));
                        pathAnimation = new PathAnimation(searchImg);
                        pathAnimation.setPoints(points);
                        pathAnimation.setDuration(1200);
                        // The end of each 1200 ms cycle posts 118, which decides in the handler
                        // whether to run another.
                        pathAnimation.setListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    if (messageHandler != null) {
                                        messageHandler.sendEmptyMessage(118);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationResume(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    // Runs for new and reused instances, so a rescan restarts the circling image.
                    pathAnimation.animate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Older builds have no path animation and start with loadingAnimation2, whose end
                // listener keeps the chain going.
                if (waveImage != null) {
                    waveImage.setVisibility(View.VISIBLE);
                    waveImage.startAnimation(loadingAnimation2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新按钮状态
     *
     * @param reset
     */
    private void updateButtonState(boolean reset) {
        try {
            if (reset) {
                // Idle state: the button is unselected so the next tap starts a scan, and pending
                // path updates are dropped so they cannot overwrite the idle text.
                actionButton.setText("扫描手机歌曲");
                actionButton.setSelected(false);
                // 重新扫描 设置控件状态
                if (messageHandler != null) {
                    messageHandler.removeMessages(112);
                }
            } else {
                // Running state: single line with a middle ellipsis keeps both ends of a long
                // folder path visible.
                descText.setSingleLine(true);
                descText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                actionButton.setText("取消");
                actionButton.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置扫描状态
     *
     * @param enable
     */
    private void setScanning(boolean enable) {
        try {
            // 恢复项
            scanCount = 0;
            // progress stays 0 after a cancel; the enable branch raises it to 5 again.
            progress = 0;
            progressActive = true;
            // The button shows the opposite of the scan state: running gets the selected "取消"
            // button, stopped gets the idle one.
            updateButtonState(!enable);
            setScanViewsVisible(enable);
            scanning = enable;
            if (!scanning) {
                // stopScan runs before scanFinished is set, dropping any 116 already queued so a
                // cancelled walk does not start the database update.
                stopScan();
                scanFinished = true;
                waveImage.clearAnimation();
                waveImage.setVisibility(View.GONE);
            } else {
                scanFinished = false;
                progress = 5;
                firstFileFound = true;
                finishImage.setVisibility(View.GONE);
                searchImage.setVisibility(View.VISIBLE);
                // Resets animationToggle and restarts the search and wave animations for this run.
                startSearchAnimation(searchImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描文件夹
     *
     * @param folders
     */
    private void scanFolders(final List<String> folders) {
        try {
            // Cleared before the new thread starts so results of an earlier walk are not counted
            // twice.
            if (scannedMusic != null && scannedMusic.size() > 0) {// 清空原始列表
                scannedMusic.clear();
            }

            // Each start creates a new thread and replaces the reference; a root is skipped
            // entirely once scanning is false, and the early return means no 116 is posted.
            scanThread = new Thread() {
                @Override
                public void run() {
                    try {
                        for (String folderPath : folders) {
                            if (scanning) {
                                File folder = new File(folderPath);
                                scanDirectory(folder);
                            } else {
                                return;
                            }
                        }
                        if (messageHandler != null) {
                            // Posted only after every root was walked with scanning still true;
                            // the text is shown while updateMediaDB works.
                            messageHandler.obtainMessage(116, "数据更新, 请稍后...").sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (scanThread != null) {
                scanThread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描文件
     *
     * @param folder
     */
    private void scanDirectory(File folder) {
        // Depth-first recursion; scanning is checked only when a directory is entered, so a cancel
        // lets the directory being listed finish its loop without going deeper.
        try {
            if (scanning) {// 是否在扫描
                // listFiles gives null for an unreadable path or a plain file, which is treated as
                // empty.
                File[] files = folder.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; ++i) {

                        // Hidden entries are skipped, except hidden files whose path contains
                        // "/iting/shared/" or "/iMusicBox/shared/", which go on to the checks
                        // below.
                        if(files[i].isHidden()) { //处理隐藏文件
                            if(files[i].isFile() && !TextUtils.isEmpty(files[i].getPath()) &&
                                    (files[i].getPath().contains("/iting/shared/")||files[i].getPath().contains("/iMusicBox/shared/"))) {//shareMusicFile
                            }else{
                                continue;
                            }
                        }
                        // Unreadable entries are skipped without notice.
                        if (files[i].canRead()) {
                            if (files[i].isDirectory()) {
                                // 是否文件夹名称在黑名单里
                                String folderName = files[i].getName();
                                try {
                                    // Only full scans use the blacklist. Besides the fixed cache
                                    // names, a folder name longer than 20 characters is skipped
                                    // unless it starts with "com.": a 21-character name is
                                    // skipped, "com.example.longappname" is walked.
                                    if (!diyMode) {
                                        if (
                                                ("system".equalsIgnoreCase(folderName)) ||
                                                        ("imgcache".equalsIgnoreCase(folderName)) ||
                                                        ("imagecache".equalsIgnoreCase(folderName)) ||
                                                        ("fresco_cache".equalsIgnoreCase(folderName)) ||
                                                        ("glide_cache".equalsIgnoreCase(folderName)) ||
                                                        (!folderName.startsWith("com.") && folderName.length() > 20)
                                                ) {
                                            continue;
                                        }
                                        // 防止k歌目录扫描到
                                        if ("ksong".equalsIgnoreCase(folderName)) {
                                            // A "ksong" folder is skipped only directly under a
                                            // folder whose path ends in "/iting" or "/iMusicBox";
                                            // elsewhere it is walked.
                                            String pathParent = files[i].getParent();
                                            if (!TextUtils.isEmpty(pathParent)) {
                                                if (pathParent.endsWith("/iting")) {
                                                    continue;
                                                } else if (pathParent.endsWith("/iMusicBox")) {
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A failure in the blacklist checks is logged and the folder is
                                // still walked.
                                scanDirectory(files[i]);
                            } else {
                                // Lowercased before the format check, so upper-case extensions
                                // match too.
                                String fileName = files[i].getName().toLowerCase();
                                // 检测是否是音乐文件，并且大小不为零
                                if (FileUtils.isAvailableMusicFormat(fileName) && files[i].length() > 0) {
                                    String file = files[i].getAbsolutePath();
                                    try {
                                        // existingMusic is passed to each file's build; an
                                        // Exception or Error is logged and that file is left out
                                        // of scannedMusic, though it still counts for scanCount
                                        // and progress.
                                        MusicInfo musicInfo = MusicInfoManager.generateMusicInfo(file, fileName, files[i].length(),
                                                existingMusic);
                                        scannedMusic.add(musicInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (Error e) {
                                        e.printStackTrace();
                                    }
                                    if (diyMode) {
                                        scanCount += 1;
                                    }
                                    // Music files move progress slowly, 0 or 1 step, and post 112
                                    // only when the gate is open.
                                    if (firstFileFound && scanning) {
                                        firstFileFound = false;
                                        if (progress <= 96) {
                                            progress += new Random().nextInt(2);
                                        }
                                        if (messageHandler != null) {
                                            // Sends the path of the folder being listed, not of
                                            // the file.
                                            messageHandler.obtainMessage(112, folder.getAbsolutePath()).sendToTarget();
                                        }
                                    }
                                } else {
                                    // Any other file moves progress faster, 0 to 5 steps while
                                    // below 80.
                                    if (firstFileFound && scanning) {
                                        firstFileFound = false;
                                        if (progress < 80) {
                                            progress += new Random().nextInt(6);
                                        }
                                        if (messageHandler != null) {
                                            messageHandler.obtainMessage(112, folder.getAbsolutePath()).sendToTarget();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (data != null) {
                scanFolderList = data.getStringArrayListExtra("scanList");
                if (scanFolderList != null && scanFolderList.size() > 0) {
                    // diyMode makes the walk skip the blacklist and makes 116 pass this list to
                    // updateMediaDB.
                    diyMode = true;
                    setScanning(true);
                    scanFolders(scanFolderList);
                }
            }
        }
    }

    /**
     * Resets the counters a full scan relies on; nulling scanFolderList makes the coming 116 pass
     * null to updateMediaDB.
     */
    private void resetScanState() {
        // 重置本地扫描状态
        progress = 5;
        readyFlag = true;
        firstFileFound = true;
        scanFolderList = null;
        scanFinished = false;
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        try {
            if (scanThread != null) {
                // Interrupts and forgets the thread; the walk itself stops through the scanning
                // flag.
                scanThread.interrupt();
                scanThread = null;
            }
            if (messageHandler != null) {
                // Removing 114 and 116 drops a pending re-arm and a completion not yet handled.
                messageHandler.removeMessages(114);
                messageHandler.removeMessages(116);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Must be set before launching with type 1 for the finished button to add the local music
     * screen; it stays in this static field until onDestroy.
     */
    public static void setImuicContext(Context imuicContext) {
        ScanActivity.imuicContext = imuicContext;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case 123:
                    // Only the first result, for READ_EXTERNAL_STORAGE in the order requested, is
                    // checked; a denial closes the screen with a toast, and any exception here is
                    // ignored.
                    if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        AppUtils.showToast(this, "授权失败", Toast.LENGTH_LONG);
                        finish();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (imuicContext != null) {
                imuicContext = null;
            }
            // A scan thread still running ends its walk at the next folder it enters. With the
            // handler set to null, its later posts are dropped by the null checks on the sending
            // side.
            scanning = false;
            if (messageHandler != null) {
                // Drops every pending message, including 118 from the animation loop; a later
                // path-animation end finds messageHandler null and posts nothing.
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }
            // Emptied before being nulled; the scan thread's next add would then find the field
            // null, which its catch blocks log.
            if (scannedMusic != null) {
                scannedMusic.clear();
                scannedMusic = null;
            }
            if (scanFolderList != null) {
                scanFolderList.clear();
                scanFolderList = null;
            }
            if (existingMusic != null) {
                existingMusic = null;
            }
            if (scanThread != null) {
                scanThread = null;
            }
            if (pathAnimation != null) {
                pathAnimation = null;
            }
            if (loadingAnimation1 != null) {
                loadingAnimation1 = null;
            }
            if (loadingAnimation2 != null) {
                loadingAnimation2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a JSON array of [name, artist] pairs. For one song "A" by "B" the builder holds
     * [["A","B"], (11 characters); the trailing comma is cut and "]" added, giving [["A","B"]]. An
     * empty or null list returns "".
     */
    public String getScanJSON(List<MusicInfo> musics) {
        String json = "";
        if (musics != null && musics.size() > 0) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (MusicInfo music : musics) {
                    sb.append("[\""+music.musicName + "\",\"" + music.artist + "\"],");
                }
                String result = sb.toString();
                // With at least one entry the text is at least 9 characters, so this holds
                // whenever the loop ran.
                if (result.length() > 3) {
                    result = sb.toString().substring(0, result.length() - 1);
                    result += "]";
                }
                json = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logged with an empty tag before returning.
        Log.d("", "result:" + json);
        return json;
    }
}
