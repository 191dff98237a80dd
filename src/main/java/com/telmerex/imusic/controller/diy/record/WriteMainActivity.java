/*
 * Screen for turning typed text into a synthesized voice clip laid over a background track. The
 * user picks a speaker from a horizontal strip, which the radio tabs can filter to three groups,
 * and a background track. DIYManager.getDiyTTS then returns a mix URL that is previewed with a
 * MediaPlayer or saved. Saving downloads the mix on a worker thread, records it in the local
 * DIYCoRing table and reports it to the server, and it can also apply a ring configuration. Each
 * asynchronous reply arrives on its own main-thread Handler. The flags isLocal, isChanged,
 * textChange and isCompleted decide whether to replay the existing mix or synthesize again, and
 * whether a new mix is played or saved. Loss of audio focus pauses playback.
 */
package com.telmerex.imusic.controller.diy.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.diy.BackgoundOnlineActivity;
import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.crdiy_0.util.DIYSetManager;
import com.telmerex.imusic.controller.diy.db.DIYCoRing;
import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.tools.CircleImageView;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.ry.zt.widget.HorizontalListView;
import com.telmerex.imusic.controller.diy.utils.ImageLoader;
import com.telmerex.net.util.MD5Util;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.controller.diy.utils.UserInfoManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdCrDiyBackgoundMusicList;
import com.telmerex.net.imusic.CmdCrDiyTTSSave;
import com.telmerex.net.imusic.element.ArrayOfSpeakerAndType;
import com.telmerex.net.imusic.element.BackgroundMusic;
import com.telmerex.net.imusic.element.BackgroundMusicAndType;
import com.telmerex.net.imusic.element.Speaker;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * TTS界面
 */
public class WriteMainActivity extends Fragment implements View.OnClickListener {

    /**
     * Type codes matched against each SpeakerAndTypes.SpeakerTypeNo, parsed as an int in
     * diySpeaksHandler. 1 fills mandarinList, 2 individuationList and 3 dialectList; any other
     * code is ignored.
     */
    private final int mandarinType = 1;
    private final int individuationType = 2;
    private final int dialectType = 3;
    private HorizontalListView speakerList;//发音人列表
    private ImageLoader mImageLoader;
    private TextView textview_selected;
    private TextView textview_completed;
    private Button button_listen;
    private Button button_stop;
    private Button button_save;
    private RadioButton button_mandarin;
    private RadioButton button_individuation;
    private RadioButton button_Dialect;
    private RadioGroup radioGroup;
    private Toast toast;
    private View mView;
    private View loadingView;
    private SpeakerAdapter adapter;
    private View setRingLayout;
    private ImageView setringimagview;
    private TextView tvModify;
    private TextView tvPlayContent;
    private ImageView iv_scroll_to_left;
    private ImageView iv_scroll_to_right;

    private RelativeLayout layout_speak;
    private LinearLayout layout_changedMusic;

    /**
     * Last speaker catalogue received by diySpeaksHandler; speakerAndTypes is its SpeakerAndType
     * list, walked once per reply.
     */
    private ArrayOfSpeakerAndType arrayOfSpeakerAndType;
    private List<ArrayOfSpeakerAndType.SpeakerAndTypes> speakerAndTypes;
    private ArrayOfSpeakerAndType.Speakers speakers;

    /**
     * Extra keys used to read the background picker's result in onActivityResult for request code
     * 0: MSG_NAME gives the display name and MSG_URL the track URL sent with each synthesis.
     */
    protected static final String MSG_NAME = "MSG_NAME";
    protected static final String MSG_URL = "MSG_URL";

    private ImageView imageview_diy_back;
    private Context mContext;
    private TextView loadingText;
    /**
     * Static, so every instance of this fragment shares it; onDestroy sets it to null, which is
     * why onPause and initData check it before use.
     */
    public static EditText edittext_saidDesc;

    /**
     * Directory from Settings.getTTSPath; downloadTTSandSave uses it as a plain prefix of
     * filePath, with no separator added between it and the file name.
     */
    private String SDPATH;
    PTTJDownLoadUtil downloadUtil;

    /**
     * URL of the latest synthesized mix, set only by TTSHandler on success; Listen replays it, and
     * the save paths download it when it is non-empty and the background has not changed.
     */
    private String mixUrl;
    /**
     * fileName and filePath are set together in downloadTTSandSave just before the download
     * starts, and downloadHandler reads them back once the file is on disk.
     */
    private String fileName;
    private String filePath;

    /**
     * Text of the edit box as inflated from the layout, captured in initView before initData
     * replaces it; getTTS refuses to synthesize while the box text matches it.
     */
    private String customerText = "";// 输入框默认值
    /**
     * Static flag; initData sets it to false whenever speakers must be fetched, and initData
     * focuses the edit box and raises the keyboard only while it is true.
     */
    public static boolean pagerSelected;//指明此界面是最终选定的界面
    /**
     * Name shown in textview_selected; playUrl must be non-empty before getTTS will synthesize,
     * and either the default from backgoundHandler or the picker result in onActivityResult sets
     * it.
     */
    private String playName = "无背景音";// 音乐名
    private String playUrl;// 音乐url
    /**
     * SpeakerNo sent with each synthesis request; SpeakerAdapter.getView sets it to the first item
     * when row 0 is drawn while currItemIndex is 0, and item clicks replace it.
     */
    private String currentSpeakerId = ""; //播音员ID

    /**
     * Routing flags: textChange is set by any edit and cleared by a successful synthesis; isLocal
     * true means mixUrl may be replayed; isChanged true means the background changed since the
     * last synthesis; isCompleted true makes the next synthesis result be saved instead of played.
     */
    private boolean textChange = false;//编辑框文本变化
    private boolean isPlayMusic = false; //是否播放音乐
    private boolean isLocal = false; //是否本地播放
    private boolean isChanged = false; //背景音乐是否改变
    private boolean isCompleted = false;//是否合并完成
    /**
     * Toggled by setring_layout; passed to DIYUserToOpen and, for isDiyUser, decides whether
     * completedHandler calls setDiyCustomConfig after a save.
     */
    private boolean isSetring = true;//是否设置动听的背景音

    /**
     * Position highlighted in the current adapter's list; the tab handler resets it to 0 because
     * each new list is indexed from its own start.
     */
    private int currItemIndex = 0;
    /**
     * Time of the last accepted save tap, used for the two-second debounce in onClick.
     */
    private long clickTime = 0;

    /**
     * allList joins the three typed lists in the order mandarin, individuation, dialect; initData
     * reuses it when it is non-empty instead of fetching the catalogue again.
     */
    private List<Speaker> allList;
    private List<Speaker> mandarinList;
    private List<Speaker> individuationList;
    private List<Speaker> dialectList;

    /**
     * Holds the arguments read by the request code 1 path of onActivityResult.
     */
    private uploadClass uploadclass;
    /**
     * All created in initHandler on the main thread, each receiving one kind of asynchronous
     * result: default background, speaker catalogue, playback start, synthesis, finished download
     * and server save, in field order.
     */
    private Handler backgoundHandler;
    private Handler diySpeaksHandler;
    private Handler playHandler;
    private Handler TTSHandler;
    private Handler downloadHandler;
    private Handler completedHandler;

    /**
     * Created lazily in playMusic as an AutoProxyMediaPlayer, reused for every preview, and
     * released only in onDestroy.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Created in onCreateView before the phone listener is registered, because MyPhoneListener
     * reads and writes through it on every callback.
     */
    private SqliteUtil sqlUtil = null;
    /**
     * Call states stored through sqlUtil; currentState is mapped from the latest callback, and
     * oldState is the value read back just before it.
     */
    public final static int CALL_TYPE_IDEL = 0;
    public final static int CALL_TYPE_CALLING = 1;
    public final static int CALL_TYPE_RING = 2;
    private int currentState = CALL_TYPE_IDEL;
    private int oldState = 0;

    /**
     * Tracks the call state across callbacks. Each callback loads the previous state from sqlUtil,
     * maps the TelephonyManager state to a CALL_TYPE value and logs certain transitions. It then
     * writes the new state back, so the next callback compares against it. It also asks for audio
     * focus again on every change.
     */
    public class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            oldState = sqlUtil.getOldState();
            requestAudioFocus();
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    currentState = CALL_TYPE_IDEL;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    currentState = CALL_TYPE_CALLING;
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    currentState = CALL_TYPE_RING;
                    break;
            }

            // Example: a call that rings and is then answered goes from CALL_TYPE_RING (2) to
            // CALL_TYPE_CALLING (1) and logs in the first branch; a ringing call that stops
            // unanswered goes from 2 to 0 and matches the last check.
            if (oldState == CALL_TYPE_RING && currentState == CALL_TYPE_CALLING) {
                System.out.println("----接听");
            } else if (oldState == CALL_TYPE_CALLING && currentState == CALL_TYPE_IDEL) {
                System.out.println("----挂断");
            }
            if (oldState == CALL_TYPE_IDEL && currentState == CALL_TYPE_CALLING) {
                System.out.println("----拨号");
            }

            if (oldState == CALL_TYPE_RING && currentState == CALL_TYPE_IDEL) {
                System.out.println("----自动挂断");
            }

            // The stored value becomes the next callback's oldState; without this write, every
            // transition would be compared against a stale state.
            sqlUtil.updateState(currentState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard and drops focus from the edit box when the screen is left; any
        // exception, such as from getActivity() returning null on a detached fragment, is printed
        // and ignored.
        super.onPause();
        try {
            if (edittext_saidDesc != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext_saidDesc.getWindowToken(), 0);
                edittext_saidDesc.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen in a fixed order: views, then handlers, then initData, because initData
     * starts requests whose replies go to those handlers and touch those views. mAm is assigned
     * after initData, and only replies or clicks later reach code that uses it. The phone listener
     * and the receiver registered here are undone in onDestroyView and onDestroy.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.diy_write_main, null);

        mContext = getActivity();
        SDPATH = Settings.getTTSPath(mContext);
        mImageLoader = new ImageLoader(mContext);
        downloadUtil = new PTTJDownLoadUtil(mContext);

        initView();
        initHandler();
        initData();
        mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        requestAudioFocus();

        sqlUtil = new SqliteUtil(mContext);
        // 获取系统服务
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 创建一个监听对象
        phoneListener = new MyPhoneListener();
        // 通过telephonyManager监听器监听电话的状态
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Receiver for the action below, unregistered in onDestroy; it only refreshes the
        // visibility of the set-ring toggle.
        IntentFilter filter = new IntentFilter();
        /** 是否CR用户 **/
        filter.addAction("com.fenberen.diy.isCRUser");
        mContext.registerReceiver(receiver, filter);
        return mView;
    }

    private MyPhoneListener phoneListener;

    /**
     * Looks up the views, wires their listeners and applies the theme to tvModify; it must run
     * before initHandler and initData, which use loadingView, textview_selected and setRingLayout.
     */
    void initView() {
        imageview_diy_back = (ImageView) mView.findViewById(R.id.imageview_diy_back);
        layout_speak = (RelativeLayout) mView.findViewById(R.id.layout_speak);
        layout_changedMusic = (LinearLayout) mView.findViewById(R.id.layout_changedMusic);
        speakerList = (HorizontalListView) mView.findViewById(R.id.singerListView);
        textview_completed = (TextView) mView.findViewById(R.id.textview_completed);
        tvModify = (TextView) mView.findViewById(R.id.tv_modify);
        tvPlayContent = (TextView) mView.findViewById(R.id.tv_playContent);
        edittext_saidDesc = (EditText) mView.findViewById(R.id.edittext_saidDesc);

        // Read before initData overwrites the text, so customerText holds the layout's own default
        // rather than the greeting.
        customerText = edittext_saidDesc.getText().toString();//默认文字


        textview_selected = (TextView) mView.findViewById(R.id.textview_selected);
        button_listen = (Button) mView.findViewById(R.id.button_listen);
        button_stop = (Button) mView.findViewById(R.id.button_stop);
        button_save = (Button) mView.findViewById(R.id.save);
        radioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);

        button_mandarin = (RadioButton) mView.findViewById(R.id.button_mandarin);
        button_individuation = (RadioButton) mView.findViewById(R.id.button_individuation);
        button_Dialect = (RadioButton) mView.findViewById(R.id.button_Dialect);
        loadingView = mView.findViewById(R.id.loading_layout);
        loadingText = (TextView) mView.findViewById(R.id.loading_progress_txt);

        setringimagview = (ImageView) mView.findViewById(R.id.setring_imageview);
        setRingLayout = mView.findViewById(R.id.setring_layout);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab builds a new SpeakerAdapter on its own list and resets currItemIndex,
                // so through getView the first speaker of that list becomes highlighted and
                // current.
                RadioButton button = (RadioButton) mView.findViewById(group.getCheckedRadioButtonId());
                currItemIndex = 0;

                int id = button.getId();
                if (id == R.id.button_mandarin) {
                    initSpeakerListAdapter(mandarinList, speakerList);//普通话
                    adapter.notifyDataSetChanged();
                } else if (id == R.id.button_individuation) {
                    initSpeakerListAdapter(individuationList, speakerList);//特效语音
                    adapter.notifyDataSetChanged();
                } else if (id == R.id.button_Dialect) {
                    initSpeakerListAdapter(dialectList, speakerList);//方言
                    adapter.notifyDataSetChanged();
                }
            }
        });

        edittext_saidDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        edittext_saidDesc.addTextChangedListener(filterTextWatcher);
        textview_completed.setOnClickListener(this);
        imageview_diy_back.setOnClickListener(this);
        layout_changedMusic.setOnClickListener(this);

        button_listen.setOnClickListener(this);
        button_stop.setOnClickListener(this);
        button_save.setOnClickListener(this);
        setRingLayout.setOnClickListener(this);
        speakerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the list the current tab's adapter holds.
                Speaker s = (Speaker) adapter.getItem(position);
                speakerUrl = s.AudioUrl;
                // String.matches treats SpeakerNo as a regex over the whole id. Choosing the
                // current speaker again sets isLocal true, so Listen replays mixUrl. Choosing
                // another speaker invalidates the mix: during a preview, playback stops and
                // synthesis with the new speaker starts at once; otherwise synthesis waits for the
                // next Listen.
                if (currentSpeakerId.matches(s.SpeakerNo)) {
                    isLocal = true;//播放本地翻译后文件
                } else {
                    isLocal = false;//播放源文件
                    isCompleted = false;
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        button_listen.setVisibility(View.VISIBLE);
                        button_stop.setVisibility(View.GONE);
                        // Set before getTTS because getTTS sends currentSpeakerId with the
                        // request; the assignment after the branch covers the non-playing case.
                        currentSpeakerId = s.SpeakerNo;
                        getTTS();// 获取翻译音频的汇成地址
                    }
                }

                currentSpeakerId = s.SpeakerNo;
                currItemIndex = position;
                adapter.notifyDataSetChanged();

            }
        });
        iv_scroll_to_left = (ImageView) mView.findViewById(R.id.iv_scroll_to_left);
        iv_scroll_to_left.setOnClickListener(this);
        iv_scroll_to_right = (ImageView) mView.findViewById(R.id.iv_scroll_to_right);
        iv_scroll_to_right.setOnClickListener(this);
        // Theme 0 selects red drawables and any other value green; SpeakerAdapter.getView applies
        // the same test to the speaker names.
        if (DIYMainActivity.mTheme == 0) {
            tvModify.setBackgroundResource(R.drawable.diy_cut_music_red);
        } else {
            tvModify.setBackgroundResource(R.drawable.diy_cut_music_green);
        }

    }

    /**
     * 背景音乐打开后的回调handler
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @SuppressLint({"ResourceAsColor", "HandlerLeak"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the BackgoundOnlineActivity picker started in onClick. On
        // RESULT_OK it stores the chosen track and marks the background as changed, so the next
        // Listen or save synthesizes again. It then returns right after super; any other result
        // falls through to the final super call.
        if (requestCode == 0) {
            Activity mContext = (Activity) this.mContext;
            if (resultCode == mContext.RESULT_OK) {
                playName = data.getExtras().getString(MSG_NAME);
                playUrl = data.getExtras().getString(MSG_URL);
                isChanged = true;//背景音乐是否改变
                isLocal = false;
                textview_selected.setText(playName);

                // Both branches differ only in the toggle's visibility: isDiyUser users see the
                // set-ring option, others keep its space but cannot see it.
                if (CrDIYCutManager.isDiyUser) {
                    setRingLayout.setVisibility(View.VISIBLE);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                } else {
                    setRingLayout.setVisibility(View.INVISIBLE);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }


            }
        }
        // Request code 1 submits the uploadclass fields through DIYSetManager.CrDIYIsOpenforSet
        // with the loading overlay shown; the inline handler hides the overlay on any reply.
        if (requestCode == 1) {
            final Activity mContext = (Activity) this.mContext;
            if (resultCode == mContext.RESULT_OK) {

                loadingView.setVisibility(View.VISIBLE);
                DIYSetManager.CrDIYIsOpenforSet(mContext, uploadclass.md5,
                        uploadclass.ringName, uploadclass.startPos,
                        uploadclass.fileSize, uploadclass.uploadFile,
                        uploadclass.uploadFilePath, new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                loadingView.setVisibility(View.GONE);
                                switch (msg.what) {
                                    // What 1 carries a map with uploadFilePath, uploadStatus,
                                    // configStatus and resInfo. The ring row named ringName plus
                                    // ".mp3" gets its wavLoc column set to uploadFilePath, and
                                    // then resInfo is shown; every status combination shows the
                                    // same dialog.
                                    case 1:
                                        HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                                        ContentValues value = new ContentValues();
                                        value.put("wavLoc",
                                                map.get("uploadFilePath")
                                                        .toString());
                                        IMusicDataBase dbHelper = new IMusicDataBase(
                                                mContext);
                                        SQLiteDatabase db = dbHelper
                                                .getReadableDatabase();
                                        DIYCoRingTable.update(
                                                db,
                                                value,
                                                "name=?",
                                                new String[]{uploadclass.ringName
                                                        + ".mp3"});

                                        String uploadStatus = map.get("uploadStatus")
                                                .toString();
                                        String configStatus = map.get("configStatus")
                                                .toString();
                                        String resInfo = map.get("resInfo").toString();

                                        if ("1".equals(uploadStatus)) {
                                            if ("1".equals(configStatus)) {
                                                DialogManager
                                                        .showAlertDialog(
                                                                mContext,
                                                                "提示",
                                                                resInfo,
                                                                "确定",
                                                                null,
                                                                null, null);
                                            } else {
                                                DialogManager
                                                        .showAlertDialog(
                                                                mContext,
                                                                "提示",
                                                                resInfo,
                                                                "确定",
                                                                null,
                                                                null, null);
                                            }
                                        } else {
                                            DialogManager.showAlertDialog(mContext,
                                                    "提示", resInfo, "确定", null,
                                                    null, null);
                                        }
                                        break;
                                    // What 2 carries an error text, shown as is; any other code
                                    // only hides the overlay.
                                    case 2:
                                        DialogManager
                                                .showAlertDialog(
                                                        mContext,
                                                        "提示",
                                                        msg.obj.toString(),
                                                        "确定",
                                                        null,
                                                        null,
                                                        null);

                                        break;
                                }
                            }
                        });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Creates every result handler on the main thread's Looper so their bodies may touch views; it
     * must run before initData, whose requests reply to diySpeaksHandler and backgoundHandler.
     */
    @SuppressLint("HandlerLeak")
    void initHandler() {
        //播放音乐
        playHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingView.setVisibility(View.GONE);
                layout_changedMusic.setEnabled(false);
                super.handleMessage(msg);
            }
        };
        //生成语音
        TTSHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingView.setVisibility(View.GONE);
                if (msg.what == 0) {
                    mixUrl = msg.obj.toString();
                    System.out.println("~~~~~~~" + mixUrl);
                    isLocal = true;
                    isChanged = false;
                    textChange = false;
                    if (isCompleted) {
                        downloadTTSandSave();//直接下载保存，不再试听
                    } else {
                        button_stop.setVisibility(View.VISIBLE);
                        button_listen.setVisibility(View.GONE);
                        playMusic(mixUrl, true, playHandler);
                    }
                } else {
                    DialogManager.MyDialog dialog = DialogManager.createDialog(mContext);
                    dialog.setTitle("DIY提示");
                    dialog.setMessage("" + msg.obj.toString());
                    dialog.setOKButton("确定", new DialogManager.IClickListener() {

                        @Override
                        public boolean click(Dialog dialog, View v) {
                            dialog.dismiss();
                            return true;
                        }
                    });
                    dialog.setCancelButton("返回", null);
                    // If DialogManager.isSetSystemWindowAttribute says so, the dialog gets the
                    // system alert window type.
                    if (DialogManager.isSetSystemWindowAttribute(mContext)) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    dialog.show();
                }

                super.handleMessage(msg);
            }
        };
        // 主播+发音人
        diySpeaksHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingView.setVisibility(View.GONE);
                if (msg.what == 0 && msg.obj != null) {
                    arrayOfSpeakerAndType = (ArrayOfSpeakerAndType) msg.obj;
                    if (arrayOfSpeakerAndType == null) return;
                    speakerAndTypes = arrayOfSpeakerAndType.SpeakerAndType;
                    for (ArrayOfSpeakerAndType.SpeakerAndTypes s : speakerAndTypes) {
                        // Example: SpeakerTypeNo "2" parses to 2, which equals individuationType,
                        // so that group's speakers go to individuationList.
                        switch (Integer.parseInt(s.SpeakerTypeNo)) {
                            case mandarinType:
                                currentSpeakerId = "";
                                isLocal = false;
                                mandarinList = s.Speakers.Speaker;
                                break;
                            case individuationType:
                                currentSpeakerId = "";
                                isLocal = false;
                                individuationList = s.Speakers.Speaker;
                                break;
                            case dialectType:
                                currentSpeakerId = "";
                                isLocal = false;
                                dialectList = s.Speakers.Speaker;
                                break;
                        }
                    }
                    // The addAll order fixes the positions in allList: mandarin speakers first,
                    // then individuation, then dialect.
                    allList = new ArrayList<Speaker>();
                    allList.addAll(mandarinList);
                    allList.addAll(individuationList);
                    allList.addAll(dialectList);
                    initSpeakerListAdapter(allList, speakerList);
                }
                super.handleMessage(msg);
            }
        };
        //保存文件&上传服务器
        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 保存录音到本地SQL
                        File mFile = new File(filePath);
                        DIYCoRing diyCoRing = new DIYCoRing();
                        diyCoRing.resid = 0;
                        diyCoRing.name = fileName;
                        diyCoRing.begin = 0;
                        diyCoRing.end = 0;
                        diyCoRing.resurl = filePath;
                        diyCoRing.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        diyCoRing.setcoring = 0;
                        diyCoRing.setring = 0;
                        diyCoRing.ringStyle = 2;//写一段
                        diyCoRing.MD5 = MD5Util.getFileMD5String(mFile);
                        diyCoRing.fileSize = (int) mFile.length();
                        try {
                            DIYCoRingTable.insert(mContext, diyCoRing);
                        } catch (Exception e) {
                            Log.e("crdiy", "database error:insert diy coring");
                            e.printStackTrace();
                        }
                        DIYManager dm = DIYManager.getInstance();
                        // The title is the file name without ".wav"; for "DIY-" plus 14 digits
                        // plus ".wav", the server receives "DIY-" plus the 14 digits.
                        dm.saveTTS(mContext, fileName.replace(".wav", ""), mixUrl, completedHandler);

                        break;
                    default:
                        break;
                }
                loadingView.setVisibility(View.GONE);
                super.handleMessage(msg);
            }
        };
        //保存ringConfig
        completedHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingView.setVisibility(View.GONE);
                // 调取config
                if (msg.what == 0) {
                    CmdCrDiyTTSSave save = (CmdCrDiyTTSSave) msg.obj;
                    AppUtils.showToast(mContext, msg.obj != null ? ((CmdCrDiyTTSSave) msg.obj).response.resInfo.toString() : "文件保存成功");
                    if (CrDIYCutManager.isDiyUser) {//设置动听DIY背景音乐
                        if (isSetring) {
                            DIYManager.getInstance().setDiyCustomConfig(mContext,
                                    Long.valueOf(save.response.diyId), 1,
                                    new Handler() {

                                        @Override
                                        public void handleMessage(Message msg) {
                                            if (msg.obj != null) {
                                                AppUtils.showToast(mContext, msg.obj.toString());
                                            }

                                            if (msg.what == 0) {

                                            }
                                            super.handleMessage(msg);
                                        }
                                    });
                        }
                    }

                    // Only in the com.fenberen.ishang package, after a successful save, the host
                    // activity is closed and the DIY list screen is opened by class name.
                    if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
                        ((Activity) mContext).finish();
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.fenberen.ishang.mine.diy.MineDiyActivity");
                        startActivity(intent);
                    }
                }

                super.handleMessage(msg);
            }
        };

        // 默认背景音乐
        backgoundHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (msg.obj instanceof CmdCrDiyBackgoundMusicList) {
                            List<BackgroundMusicAndType> musicAndTypes = ((CmdCrDiyBackgoundMusicList) msg.obj).response.backgroundMusicAndTypes;
                            if (musicAndTypes != null && musicAndTypes.size() > 0) {
                                List<BackgroundMusic> backgroundMusics = musicAndTypes.get(0).backgroundMusics;
                                if (backgroundMusics != null && backgroundMusics.size() > 0) {
                                    BackgroundMusic music = backgroundMusics.get(0);
                                    playName = music.bgMusicName;
                                    playUrl = music.bgMusicUrl;
                                    isChanged = true;//背景音乐是否改变
                                    isLocal = false;

                                    textview_selected.setText(playName);
                                }

                            }
                        }
                        break;
                    default:
                        break;
                }

            }

        };

    }

    /**
     * Arguments for the request code 1 upload path: md5, ringName, startPos, fileSize, uploadFile
     * and uploadFilePath go to CrDIYIsOpenforSet, and ringName also selects the ring row to
     * update.
     */
    class uploadClass {
        public String md5;
        public String ringName;
        public int startPos;
        public int fileSize;
        public String uploadFile;
        public String uploadFilePath;
        public String path;
    }

    /**
     * Sets the default greeting and the set-ring toggle. The catalogue and default background are
     * requested only when allList is empty. When the view is rebuilt while allList is still held,
     * the cached list is shown again and isChanged forces the next Listen to synthesize.
     */
    public void initData() {
        if (edittext_saidDesc != null) {
            // Setting the text fires filterTextWatcher, whose afterTextChanged sets textChange and
            // clears isLocal.
            edittext_saidDesc.setText("您好，感谢您的来电，如果长时间未接听电话，表示机主正在忙。"
                    + "衷心祝愿您和您的家人，一帆风顺，事事顺心");
        }
        if (CrDIYCutManager.isDiyUser) {
            setRingLayout.setVisibility(View.VISIBLE);
        } else {
            setRingLayout.setVisibility(View.INVISIBLE);
        }

        if (allList == null || allList.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            pagerSelected = false;
            //获取发音人数据
            DIYManager dm = DIYManager.getInstance();
            dm.getDiySpeakers(mContext, diySpeaksHandler);

            // backgound
            dm.getBackgoundMusicAndType(mContext, backgoundHandler);
        } else {
            initSpeakerListAdapter(allList, speakerList);
            isChanged = true;
            isLocal = false;
            if (!TextUtils.isEmpty(playName)) textview_selected.setText(playName);
        }

        if (pagerSelected && edittext_saidDesc != null) {
            // The cursor is placed after the last character before focusing, so typing continues
            // at the end of the greeting.
            edittext_saidDesc.setSelection(edittext_saidDesc.getText() != null ? edittext_saidDesc.getText().toString().length() : 0);
            edittext_saidDesc.requestFocus();
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edittext_saidDesc, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // 初始化发音人适配器
    private void initSpeakerListAdapter(List<Speaker> mdata,
                                        HorizontalListView listView) {
        // Each call replaces the adapter instead of updating it; the item click listener and the
        // tab handler read the adapter field, so they always follow the newest list.
        System.out.println("-----------adapter-------" + adapter);
        adapter = new SpeakerAdapter(mContext, mdata);
        listView.setAdapter(adapter);
    }

    private String speakerUrl;

    @SuppressLint("SimpleDateFormat")
    public void onClick(View v) {
        // Handles every click listener registered in initView, dispatching on the view id.
        int id = v.getId();
        if (id == R.id.button_listen) {
            // Listen replays mixUrl only when the mix is current and the text is unchanged;
            // otherwise it clears isCompleted so that the synthesis result is previewed, not
            // saved.
            if (isLocal && !textChange) {
                button_stop.setVisibility(View.VISIBLE);
                button_listen.setVisibility(View.GONE);
                playMusic(mixUrl, isLocal, playHandler);
            } else {
                isCompleted = false;
                getTTS();
            }
        } else if (id == R.id.button_stop) {
            // stopMusic pauses and marks the mix replayable; the button swap is repeated here so
            // it also happens before any player exists.
            stopMusic();
            button_listen.setVisibility(View.VISIBLE);
            button_stop.setVisibility(View.GONE);
        } else if (id == R.id.textview_completed || id == R.id.save) {// 保存
            // Empty or blank text only shows a toast; one Toast object is reused, so repeated taps
            // update the same toast.
            if (edittext_saidDesc.getText() == null
                    || edittext_saidDesc.getText().toString().trim().equals("")) {
                if (toast == null) {
                    toast = Toast.makeText(mContext, "请输入要调戏的文字哦",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.setText("请输入要调戏的文字哦");
                toast.show();
            } else {
                // Two-second debounce: with clickTime 10000, a tap at 11500 gives 1500 and is
                // ignored without updating clickTime; a tap at 12100 gives 2100 and is accepted.
                if ((System.currentTimeMillis() - clickTime) >= 2 * 1000) {
                    clickTime = System.currentTimeMillis();
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        button_listen.setVisibility(View.VISIBLE);
                        button_stop.setVisibility(View.GONE);
                    }
                    // Both analytics agents log the same save event before any login check, so
                    // every accepted tap with text is counted.
                    CountlyAgent.onEvent(mContext, "activity_diy_do_save_write");
                    MobclickAgent.onEvent(mContext, "activity_diy_do_save_write");
                    // The branch order matters. An account with mobileSource 0 and a number of 11
                    // or more chars is checked first. Then comes any such number, or a logged-in
                    // state. Then an account with a non-zero mobileSource. Everything else, and a
                    // null userInfo, goes to login.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                    if (userInfo != null) {
                        long loginAccountId = userInfo.loginAccountId;
                        String nickName = userInfo.nickName;
                        String tel = userInfo.mobile;
                        int mobileSource = userInfo.mobileSource;
                        // 如果是cr用户,保存到本地直接直接交付cr录音
                        if (loginAccountId > 0 && mobileSource == 0 && tel != null
                                && tel.length() >= 11) {
                            // Under one host package the save runs here directly; under any other,
                            // CrDIYCutManager.DIYUserToOpen runs and replies to mSaveHandler.
                            if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
                                // isChanged is read before stopMusic, which sets it to false;
                                // reading it afterwards would always see an unchanged background.
                                boolean changed = isChanged;
                                stopMusic();
                                button_listen.setVisibility(View.VISIBLE);
                                button_stop.setVisibility(View.GONE);
                                // An existing mix with the same background is downloaded directly
                                // for members (member 1), while non-members are sent to the VIP
                                // screen. Without a usable mix, isCompleted makes TTSHandler save
                                // the new synthesis instead of playing it.
                                if (mixUrl != null && !mixUrl.equals("") && !changed) {
                                    // 是Vip会员
                                    if (userInfo.member == 1) {
                                        downloadTTSandSave();
                                    } else {// 不是Vip会员
                                        if (mMediaPlayer != null
                                                && mMediaPlayer.isPlaying()) {
                                            mMediaPlayer.stop();
                                            button_listen.setVisibility(View.VISIBLE);
                                            button_stop.setVisibility(View.GONE);
                                        }
                                        Intent intent = new Intent();
                                        intent.setClassName(mContext, "com.fenberen.ishang.more.vip.VipActivity");
                                        startActivity(intent);
                                    }
                                } else {
                                    isCompleted = true;
                                    getTTS();// 获取翻译音频的汇成地址
                                }
                            } else {
                                CrDIYCutManager.DIYUserToOpen(mContext,
                                        "000", true, isSetring, "写一段",
                                        mSaveHandler);
                            }

                        } else if ((tel != null && tel.length() >= 11)
                                || UserInfoManager.getInstance()
                                .isLogin()) {
                            if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
                                boolean changed = isChanged;
                                stopMusic();
                                button_listen.setVisibility(View.VISIBLE);
                                button_stop.setVisibility(View.GONE);
                                if (mixUrl != null && !mixUrl.equals("") && !changed) {
                                    if (userInfo.member == 1) {
                                        downloadTTSandSave();
                                    } else {
                                        if (mMediaPlayer != null
                                                && mMediaPlayer.isPlaying()) {
                                            mMediaPlayer.stop();
                                            button_listen.setVisibility(View.VISIBLE);
                                            button_stop.setVisibility(View.GONE);
                                        }
                                        Intent intent = new Intent();
                                        intent.setClassName(mContext, "com.fenberen.ishang.more.vip.VipActivity");
                                        startActivity(intent);
                                    }
                                } else {
                                    isCompleted = true;
                                    getTTS();// 获取翻译音频的汇成地址
                                }
                            } else {
                                CrDIYCutManager.DIYUserToOpen(mContext,
                                        "000", true, isSetring, "写一段",
                                        mSaveHandler);
                            }

                        } else if (loginAccountId > 0
                                && (mobileSource != 0)) {
                            // With no bound number the user is sent to the verification screen;
                            // otherwise the same open flow runs as in the other branches.
                            if (TextUtils.isEmpty(tel)) {
                                AppUtils.showToast(mContext, "请先绑定手机号码");
                                Intent intent = new Intent();
                                intent.setClassName(mContext, "com.telmerex.imusic.controller.login.Verification");
                                mContext.startActivity(intent);


                            } else {
                                CrDIYCutManager.DIYUserToOpen(mContext,
                                        "000", true, isSetring, "写一段",
                                        mSaveHandler);
                            }
                        } else {
                            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                mMediaPlayer.stop();
                                button_listen.setVisibility(View.VISIBLE);
                                button_stop.setVisibility(View.GONE);
                            }
                            Settings.jumpLogin(mContext);
                        }


                    } else {
                        Settings.jumpLogin(mContext);
                    }
                }
            }

        } else if (id == R.id.layout_changedMusic) {
            // Opens the background picker; its result comes back through onActivityResult with
            // request code 0.
            AppUtils.onUMengEvent(mContext, "activity_diy_add_backgroud", "写一段");
            Intent intent = new Intent();
            intent.setClass(mContext, BackgoundOnlineActivity.class);
            startActivityForResult(intent, 0);

        } else if (id == R.id.setring_layout) {
            // Flips isSetring and swaps the icon, so the icon always shows the flag that the next
            // save will use.
            if (isSetring) {
                isSetring = false;
                setringimagview.setBackgroundResource(R.drawable.diy_cut_setring_unselect);
            } else {
                isSetring = true;
                setringimagview.setBackgroundResource(R.drawable.diy_cut_setring_select);
            }

        } else if (id == R.id.iv_scroll_to_left) {
            // The arrows move the speaker strip by 90 dp, converted to pixels with
            // ViewUtil.dip2px, from its next scroll position; left subtracts the distance and
            // right adds it.
            int dis = speakerList.getNextX() - ViewUtil.dip2px(mContext, 90);
            speakerList.scrollTo(dis);
        } else if (id == R.id.iv_scroll_to_right) {
            int dis = speakerList.getNextX() + ViewUtil.dip2px(mContext, 90);
            speakerList.scrollTo(dis);
        } else if (id == R.id.imageview_diy_back) {
            // The back icon only stops the preview here.
            stopMusic();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops phone state callbacks using the same listener object that onCreateView registered.
        super.onDestroyView();
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopMusic runs before release because it calls pause on the player; nulling the field
        // makes any later playMusic build a new player. Focus is abandoned and the receiver
        // unregistered to balance onCreateView, and the static edit box reference is cleared.
        stopMusic();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAm.abandonAudioFocus(afChangeListener);
        mContext.unregisterReceiver(receiver);
        edittext_saidDesc = null;
    }

    /**
     * Filters each insertion in onTextChanged and marks every change, including the programmatic
     * ones, in afterTextChanged.
     */
    TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the inserted text is tested. If it becomes "" after StringFilter, just that
            // text is removed. Example: typing "#" after or before "ab" leaves "ab". Calling
            // setText re-enters this watcher with start=0 on the shortened text. Spaces alone
            // are kept, though StringFilter trims them away.
            String news = s.toString().substring(start, start + count);
            if (!"".equals(news.trim()) && "".equals(StringFilter(news))) {
                edittext_saidDesc.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
                edittext_saidDesc.setSelection(start);
            }

            // Inserted text that contains a char rejected by containsEmoji is removed, and a toast
            // is shown. The setText call fires afterTextChanged again, which clears isLocal and
            // marks textChange.
            if (containsEmoji(news)) {
                Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                edittext_saidDesc.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
                edittext_saidDesc.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, including setText from initData or from the filters, makes Listen
            // synthesize again instead of replaying mixUrl.
            isLocal = false;
            textChange = true;

        }
    };

    // 根据输入框用户信息生成语音
    private void getTTS() {
        // String.matches treats customerText as a regular expression that must match the whole box
        // text.
        if (edittext_saidDesc.getText().toString().matches(customerText)
                || edittext_saidDesc.getText().toString().trim().equals("")) {
            if (toast == null) {
                toast = Toast.makeText(mContext, "请输入要调戏的文字哦",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.setText("请输入要调戏的文字哦");
            toast.show();
        } else {
            if (playUrl == null || playUrl.equals("")) {
                if (toast == null) {
                    toast = Toast.makeText(mContext, "请选择背景音乐",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.setText("请选择背景音乐");
                toast.show();
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setText("合成中...");

                DIYManager.getInstance().getDiyTTS(mContext,
                        edittext_saidDesc.getText().toString(), currentSpeakerId,
                        playUrl, TTSHandler);

            }
        }

    }

    // 下载合成完成的音频
    private void downloadTTSandSave() {
        // Names the file "DIY-" plus a 14-digit timestamp in yyyyMMddHHmmss form plus ".wav", and
        // downloads mixUrl to it; nothing happens when mixUrl is null or empty.
        if (mixUrl != null && !mixUrl.equals("")) {
            System.out.println("~~~~~~~" + mixUrl);
            fileName = "DIY-"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(
                    System.currentTimeMillis())) + ".wav";
            filePath = SDPATH + fileName;
            downloadFile(downloadHandler);
        }
    }

    private AudioManager mAm = null;

    /**
     * 播放音频
     */
    public void playMusic(String playPath, boolean isLocalPlyer, final Handler handler) {
        isPlayMusic = true;
        if (mMediaPlayer == null) {
            mMediaPlayer = new AutoProxyMediaPlayer();
        }
        if (!isChanged && !isLocalPlyer) {
            mMediaPlayer.seekTo(0);
        } else {
            try {
                requestAudioFocus();
                mMediaPlayer.reset();
                if (playPath != null && playPath.startsWith("http") && IMProxyUtil.getInstance().isUsingProxy()) {
                    mMediaPlayer.setDataSource(playPath);
                } else {
                    mMediaPlayer.setDataSource(this.mContext, Uri.parse(playPath));
                }
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepare();
                mMediaPlayer
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();// 开始播放
                                handler.obtainMessage().sendToTarget();
                            }
                        });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mAm.abandonAudioFocus(afChangeListener);
                        button_stop.setVisibility(View.GONE);
                        button_listen.setVisibility(View.VISIBLE);
                        layout_changedMusic.setEnabled(true);
                    }
                });
                mMediaPlayer.setLooping(false);// 不循环播放
            } catch (IOException e) {
                e.printStackTrace();
                button_stop.setVisibility(View.GONE);
                button_listen.setVisibility(View.VISIBLE);
                AppUtils.showToast(mContext, "播放失败");
            }
        }
    }

    /**
     * Any loss of focus, transient or permanent, pauses through stopMusic; regaining focus does
     * nothing, so playback is not resumed.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    System.out.println(">>>>>focusChange=====1");
                    stopMusic();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    System.out.println(">>>>>focusChange=====2");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    System.out.println(">>>>>focusChange=====3");
                    stopMusic();
                    break;
            }
        }
    };

    /**
     * 播放停止
     */
    private void stopMusic() {
        if (mMediaPlayer != null) {
            button_stop.setVisibility(View.GONE);
            button_listen.setVisibility(View.VISIBLE);
            layout_changedMusic.setEnabled(true);
            mMediaPlayer.pause();
            isChanged = false;
            isLocal = true;
        }
    }


    /**
     * Shows the overlay and downloads mixUrl into SDPATH as fileName on a new thread;
     * downloadHandler hides the overlay afterwards.
     */
    private void downloadFile(final Handler handler) {
        loadingView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets its own Looper, presumably because downFiletoSDCard needs
                // one on this thread. The looper is quit before Looper.loop(), so the thread ends
                // after the download. The result goes to handler, which is downloadHandler.
                Looper.prepare();
                downloadUtil.downFiletoSDCard(mixUrl, SDPATH, fileName,
                        handler);
                Looper.myLooper().quit();
                Looper.loop();
            }

        })
                .start();
    }

    /**
     * Reply of DIYUserToOpen. What 0 and what 1 act the same: the preview is stopped, then the
     * current mix is downloaded or a new one is synthesized for saving. This is the same flow as
     * the host-package path in onClick, without the member check. Any other code does nothing.
     */
    private Handler mSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Captured before stopMusic clears isChanged, as in onClick.
            boolean changed = isChanged;
            switch (msg.what) {
                case 0:
                    stopMusic();
                    button_listen.setVisibility(View.VISIBLE);
                    button_stop.setVisibility(View.GONE);
                    if (mixUrl != null && !mixUrl.equals("") && !changed) {
                        downloadTTSandSave();
                    } else {
                        isCompleted = true;
                        getTTS();// 获取翻译音频的汇成地址
                    }
                    break;
                case 1:
                    stopMusic();
                    button_listen.setVisibility(View.VISIBLE);
                    button_stop.setVisibility(View.GONE);
                    if (mixUrl != null && !mixUrl.equals("") && !changed) {
                        downloadTTSandSave();
                    } else {
                        isCompleted = true;
                        getTTS();// 获取翻译音频的汇成地址
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows speakers in the horizontal strip; the highlight follows the fragment's currItemIndex,
     * and pictures load through the fragment's mImageLoader.
     */
    public class SpeakerAdapter extends BaseAdapter {

        private Context context;
        private List<Speaker> data;

        private boolean mBusy = false;// 用来判断是否异步加载图片用
        private QLAsyncImage asyncImage;

        public SpeakerAdapter(Context context, List<Speaker> data) {
            this.context = context;
            this.data = data;
            // The cast requires an Activity context; the fragment passes mContext, which it takes
            // from getActivity().
            asyncImage = new QLAsyncImage((Activity) context);
        }

        public void setFlagBusy(boolean flag) {
            mBusy = flag;
        }

        public void setData(List<Speaker> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty here, while getItem and getView index data directly.
            return data == null ? 0 : data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView with its tagged ViewHolder, so rows are inflated only when the strip
         * has none to recycle.
         */
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            Speaker item = data.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.diy_speaker_item, null);
                holder = new ViewHolder();
                getViewHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The selected row shows the play icon and a name in the theme color; every other row
            // shows the unselected overlay and a white name, so recycled rows are always reset.
            if (position == currItemIndex) {
                holder.imageview_play.setVisibility(View.VISIBLE);
                holder.view_unselect_bg.setVisibility(View.INVISIBLE);
                if (DIYMainActivity.mTheme == 0) {//红色主题
                    holder.imageview_play.setBackgroundResource(R.drawable.diy_speaker_play_red);
                    holder.textview_speaker_name.setTextColor(getResources().getColor(R.color.iting_v2_red_bg));
                } else {//绿色主题
                    holder.imageview_play.setBackgroundResource(R.drawable.diy_speaker_play_green);
                    holder.textview_speaker_name.setTextColor(getResources().getColor(R.color.diy_title_green_color));
                }
            } else {
                holder.imageview_play.setVisibility(View.GONE);
                holder.view_unselect_bg.setVisibility(View.VISIBLE);
                holder.textview_speaker_name.setTextColor(getResources().getColor(R.color.white));
            }
            // Drawing row 0 while nothing else is selected also sets the fragment's
            // currentSpeakerId to that speaker, so the first speaker of whatever list is shown
            // becomes the default voice.
            if (position == 0 && currItemIndex == 0) {
                holder.imageview_play.setVisibility(View.VISIBLE);
                currentSpeakerId = item.SpeakerNo;
                isLocal = false;//播放源文件
            }
            holder.textview_speaker_name.setText("主播:"+item.SpeakerName);

            // Called on every bind so that a recycled row also gets the new speaker's picture.
            mImageLoader.DisplayImage(item.HeadPictureUrl.toString(),
                    holder.circle_imageview_speaker, false);

            holder.circle_imageview_speaker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            convertView.setFocusable(false);
            return convertView;
        }

        void getViewHolder(View view, ViewHolder holder) {
            holder.textview_speaker_name = (TextView) view.findViewById(R.id.textview_speaker_name);
            holder.circle_imageview_speaker = (CircleImageView) view.findViewById(R.id.circle_imageview_speaker);
            holder.imageview_play = (ImageView) view.findViewById(R.id.imageview_play);
            holder.view_unselect_bg = view.findViewById(R.id.view_unselect_bg);
        }

        class ViewHolder {
            TextView textview_speaker_name;
            CircleImageView circle_imageview_speaker;
            ImageView imageview_play;
            View view_unselect_bg;

        }

        /**
         * Returns true only when the network-check setting is on and the device is not on WiFi; in
         * that case a toast is posted to the main looper, with wording chosen from
         * Build.MANUFACTURER.
         */
        private boolean isOnlyWifi() {
            boolean onlyWifi = false;
            if (SettingManager.getInstance().getNetworkCheck(context)) {
                if (!NetworkUtil.isWifiConnectivity(context)) {
                    new Handler(context.getMainLooper()) {

                        @Override
                        public void handleMessage(Message msg) {
                            if (Build.MANUFACTURER.contains("samsung")) {
                                AppUtils.showToast(context, "仅WLAN可用.");
                            } else {
                                AppUtils.showToast(context, "仅WIFI可用.");
                            }
                        }
                    }.sendEmptyMessage(0);
                    onlyWifi = true;
                }
            }

            return onlyWifi;
        }
    }

    /**
     * On the registered action it re-reads CrDIYCutManager.isDiyUser to show or hide the set-ring
     * toggle; the intent's contents are not read.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CrDIYCutManager.isDiyUser) {//CR用户
                setRingLayout.setVisibility(View.VISIBLE);
            } else {
                setRingLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Requests lasting focus on the music stream with afChangeListener and returns true only when
     * it is granted. It is called at setup, on each call-state change and before each load in
     * playMusic.
     */
    private boolean requestAudioFocus() {
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAm.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)) {
            return true;
        }
        return false;
    }

    /*************** 过滤非法字符串 ***************/
    public static String StringFilter(String input) throws PatternSyntaxException {
        String regEx = "[`@#$%^&*()+=|{}':;'\\[\\]<>/@#￥%……&*（）——+|{}【】‘；：”“’]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
        // The result is trimmed, so input made only of filtered symbols and spaces reduces to "".
        // onTextChanged discards typed text on that empty result, unless the text was only spaces.
        return m.replaceAll("").trim();
    }

    /**
     * 过滤Emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts char 0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; it rejects the other control
     * chars below 0x20, the surrogate range 0xD800–0xDFFF, and 0xFFFE–0xFFFF.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}
