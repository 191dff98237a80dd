/*
 * Shows one user's DIY works in a paged list, plays audio works inside their rows, opens type-5
 * works in a web view, and lets the owner set rings, share and rename. onResume clears diyList and
 * asks getData for page 1, and scrolling onto the footer asks for the next page. Each reply is
 * appended to diyList, which MyDiyAdapter shares by reference. A row tap reaches playList through
 * play_img_in, play prepares a MediaPlayer, and crHander then polls its position each second into
 * the adapter's single percent value. Pausing, stopping, destroying and the MediaControllCallBack
 * calls end playback through stop, stopAll or finishAllMedia, which release the player and clear
 * every row's isPlaying and isLoading flags.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.util.BitmapUtil;
import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.record.PTTJDownLoadUtil;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.share.QQLogin;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.controller.diy.share.SinaWeiboV2;
import com.telmerex.imusic.controller.diy.share.WXShareUtil;
import com.telmerex.imusic.controller.diy.tools.CircleImageView;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.tools.DiySetRingPopup2;
import com.telmerex.imusic.controller.diy.tools.DiySharePopup2;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.controller.diy.utils.UserInfoManager;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.controller.diy.yxapi.YXShareUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyGetMydiys;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.CmdCrDiyUpdateName;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends ProgressActivity to get showPregress and closePregress, and implements the callback that
 * DIYMainActivity reaches through its static miniImpl field to stop or finish this screen's media.
 */
public class DiyMyActivity extends ProgressActivity implements DIYMainActivity.MediaControllCallBack {
    private CircleImageView userImg;
    private TextView userName;
    private ImageView userMember, vipImg;
    private ImageView backImg;
    private TextView diyOrderCancel;
    private ListView mDiyListView;
    /**
     * Default avatar, scaled by BitmapUtil to the pixel size of 72dp on each side; it stays on
     * screen until a downloaded avatar replaces it.
     */
    private Bitmap bm;
    private View loadMoreView;
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
    /**
     * Every page loaded so far, in arrival order. The same list object is handed to the adapter
     * through setData, so appending to it and calling notifyDataSetChanged refreshes the rows.
     * onResume clears it in place instead of replacing it.
     */
    private List<DiyProduct> diyList;
    private QLAsyncImage asyncImage;
    private LinearLayout productions_loading_ll;
    private ImageView sandglassImg;
    private int prepos = -1;
    /**
     * Page number of the latest request. It starts at 1, is incremented before each
     * scroll-triggered fetch, and is reset to 1 in onResume.
     */
    private int index = 1;
    /**
     * Adapter position of the last visible child, footer included; onScroll keeps it current and
     * onScrollStateChanged compares it with the row count.
     */
    private int visibleLastIndex = 0;
    private String userId = "";
    /**
     * True while a scroll-triggered page request is outstanding, so further idle scroll events do
     * not send a second request. Both network callbacks set it back to false.
     */
    private boolean isLoading = false;
    private String filePath = "";
    /**
     * Ring kind picked in the set-ring popup: 1 for calls, 2 for messages, 4 for the clock.
     * downloadHandler reads it only when a download finishes, so it applies whatever kind was
     * picked last.
     */
    private int ringType = 4;
    MyDiyAdapter diyadapter;
    MediaPlayer mediaPlayer;
    /**
     * Obtained in initAllView; used for focus requests and abandons.
     */
    private AudioManager mAm;
    private ImageView ivTips;
    public static final String EXTRA_USERID = "USERID";
    public static final String EXTRA_IS_OPEN_CR_DIY = "IS_OPEN_CR_DIY";
    public static final String EXTRA_IS_OTHER_USER = "IS_OTHER_USER";
    public static final String EXTRA_USER_NAME = "USER_NAME";
    /**
     * Gate for starting playback. play and onPrepared both check it. onPause and the long-press
     * handler set it false and onResume sets it true, so a prepare that finishes after the screen
     * is left does not start sound.
     */
    private Boolean isPlay = true;
    /**
     * Read from EXTRA_IS_OTHER_USER. When true, renaming, the long-press manager and the
     * empty-list layout are off, the header shows the passed name, and the avatar comes from the
     * server reply.
     */
    private Boolean isOtherUser = false;
    private PTTJDownLoadUtil downloadUtil;

    /**
     * On permanent loss, focus is abandoned and playback stopped. Transient losses, including
     * those that allow ducking, also call stop. Because stop releases the player, nothing resumes
     * when focus comes back.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mAm.abandonAudioFocus(afChangeListener);
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    stop();
                    break;
                default:
                    break;
            }
        }
    };
    int duration = 0;

    // Request audio focus for playback
    private boolean requestAudioFocus() {
        // Asks for permanent focus on the music stream; returns true only when the system answers
        // AUDIOFOCUS_REQUEST_GRANTED.
        int result = mAm.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before content is set, so this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_my_activity);
        // Shared by every downloadFile worker thread.
        downloadUtil = new PTTJDownLoadUtil(DiyMyActivity.this);
        userId = getIntent().getStringExtra(EXTRA_USERID);
        isOtherUser = getIntent().getBooleanExtra(EXTRA_IS_OTHER_USER, false);
        System.out.println("~~~~~~EXTRA_USERID" + userId);
        // initAllView must run before initTheme, since initTheme uses userinfo_ll, title_ll,
        // backImg and ivTips, which are only looked up there.
        initAllView(isOtherUser);
        initTheme();
        // Bridges this activity's progress dialog to FunctionUtil, which receives it when a row's
        // set-ring button is tapped.
        progressImpl = new Lib_Discover_Hot.ProgressImpl() {
            @Override
            public void showPregressImpl(String msg, boolean isCancel) {
                showPregress(msg, isCancel);
            }

            @Override
            public void closePregressImpl() {
                closePregress();
            }
        };
        // Registers this screen as DIYMainActivity's media callback target. onDestroy clears the
        // field only if it still points here, so a newer instance's registration survives.
        DIYMainActivity.miniImpl = this;
        // The open-status check runs only for the owner's own list. Its handler can only make
        // vipImg visible, never hide it, so a true EXTRA_IS_OPEN_CR_DIY extra keeps the icon
        // shown.
        if (!isOtherUser) {
            DIYManager.getInstance().DiyOpenCheck(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj instanceof CmdCrDiyIsOpen) {
                        CmdCrDiyIsOpen cmdCrDiyIsOpen = (CmdCrDiyIsOpen) msg.obj;
                        if (cmdCrDiyIsOpen.response.crDiyOpen == 1) {
                            if (vipImg != null) {
                                vipImg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 根据不同主题切换样式
     */
    private void initTheme() {
        if (DIYMainActivity.mTheme == 0) { // 红色
            userinfo_ll.setBackgroundResource(R.color.iting_v2_red_bg);
            title_ll.setBackgroundResource(R.color.iting_v2_red_bg);
            backImg.setBackgroundResource(R.drawable.tilte_menu_drawable);
            ivTips.setImageResource(R.drawable.diy_press_to_diy_red);
        } else { // 绿色
            userinfo_ll.setBackgroundResource(R.color.diy_title_green_color);
            title_ll.setBackgroundResource(R.color.diy_title_green_color);
            backImg.setBackgroundResource(R.drawable.diy_titlebar_selector);
            ivTips.setImageResource(R.drawable.diy_press_to_diy_green);
        }
    }

    private RelativeLayout all_null_rl;

    private RelativeLayout userinfo_ll, title_ll;
    private android.widget.TextView title;


    private void initAllView(boolean isOtherUser) {
        findViewById(R.id.lineview).setVisibility(View.GONE);
        userImg = (CircleImageView) findViewById(R.id.userImg);
        // The raw icon stream is decoded once and scaled. The stream is closed right after, and a
        // close failure is only logged.
        InputStream iconStream = getResources().openRawResource(R.drawable.diy_default_user_icon);
        bm = BitmapUtil.zoomImg(BitmapFactory.decodeStream(iconStream), BitmapUtil.dip2px(this, 72), BitmapUtil.dip2px(this, 72));
        try {
            iconStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        userImg.setImageBitmap(bm);
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that EventHelper.isRubbish rejects for this key and 400L interval are
                // dropped.
                if (EventHelper.isRubbish(DiyMyActivity.this, "diy_my_user_img", 400L))
                    return;
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(DiyMyActivity.this);
                // Only an account with loginAccountId above zero opens the account screen. The
                // target is named by class name, so it is resolved at run time.
                if (userInfo != null && userInfo.loginAccountId > 0) {
                    Intent intent = new Intent();
                    intent.setClassName(DiyMyActivity.this, "com.telmerex.iting.musiclib.LoginUserInfoActivity");
                    startActivity(intent);
                }
            }
        });

        backImg = (ImageView) findViewById(R.id.diy_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vipImg = (ImageView) findViewById(R.id.vipImg);
        // The caller can mark the icon visible up front; the asynchronous check started in
        // onCreate may also turn it on later.
        if (getIntent().getBooleanExtra(EXTRA_IS_OPEN_CR_DIY, false)) {
            vipImg.setVisibility(View.VISIBLE);
        }


        diyOrderCancel = (TextView) findViewById(R.id.diy_finish);
        userName = (TextView) findViewById(R.id.userName);
        userMember = (ImageView) findViewById(R.id.user_member_flag);
        ivTips = (ImageView) findViewById(R.id.iv_tips);
        title = (TextView) findViewById(R.id.title);
        title.setText("");
        userinfo_ll = (RelativeLayout) findViewById(R.id.userinfo_ll);
        all_null_rl = (RelativeLayout) findViewById(R.id.all_null_rl);
        title_ll = (RelativeLayout) findViewById(R.id.title_ll);
        productions_loading_ll = (LinearLayout) findViewById(R.id.productions_loading_ll);
        sandglassImg = (ImageView) findViewById(R.id.sandglassImg);
        // Spinner for the first page: a full turn about the image centre every 1000 ms, repeated
        // without end until getData clears it on the first page or on an error.
        RotateAnimation rAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setDuration(1000);
        rAnim.setRepeatCount(Animation.INFINITE);
        sandglassImg.setAnimation(rAnim);
        rAnim.start();
        diyList = new ArrayList<DiyProduct>();
        asyncImage = new QLAsyncImage(this);
        mDiyListView = (ListView) findViewById(R.id.diy_listview);
        // Inflated once and reused. onResume adds it when the list has no footer, and getData
        // removes it once all rows are loaded or a request fails. Registering a listener, even a
        // null one, makes the view clickable, so it consumes its own taps.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.diy_loading_more, null, false);
        loadMoreView.setOnClickListener(null);
        mDiyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Next page fetch: the footer sits at position getCount(), so the last visible
                // position equals the row count only while the footer is on screen. For example,
                // with 10 rows (positions 0 to 9), the footer is at 10; a stop with
                // firstVisibleItem 3 and 8 visible children gives 3 + 8 - 1 = 10, which matches
                // and requests page index + 1.
                if (!isLoading) {
                    int itemsLastIndex = diyadapter.getCount();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && visibleLastIndex == itemsLastIndex) {
                        isLoading = true;
                        index = index + 1;
                        getData(index);//这个是下拉到底的回到接口
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.visibleItemCount = visibleItemCount;
                // Position of the last child on screen, counting the footer.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }

            private int visibleItemCount;
        });

        mDiyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (EventHelper.isRubbish(DiyMyActivity.this, "diy_play_mini", 400L))
                    return;
                // A footer tap reports position diyList.size(), so it and any out-of-range
                // position are ignored.
                if (diyList == null || diyList.size() <= i)
                    return;
                // A row whose audio is still preparing ignores taps until onPrepared or stop
                // clears its isLoading flag.
                if (diyList.get(i).isLoading) {
                    return;
                }
                // Type-5 works open in the web view with their URL, name and share fields. While
                // IMProxyUtil reports the proxy in use, the user must confirm first. Both paths
                // record a listen through listenDiy before opening.
                if (diyList.get(i).diyType == 5) {
                    if (IMProxyUtil.getInstance().isUsingProxy()) {
                        final DiyProduct diyProduct = diyList.get(i);
                        DialogManager.showAlertDialog(DiyMyActivity.this,
                                "温馨提示", "该模块不在免流量范围内，是否要继续浏览？", true,
                                "确定", new DialogManager.IClickListener() {
                                    @Override
                                    public boolean click(Dialog dilaog, View view) {
                                        DIYManager.getInstance().listenDiy(DiyMyActivity.this, diyProduct.diyId);
                                        Intent intent = new Intent();
                                        intent.setClassName(DiyMyActivity.this, "com.telmerex.imusic.controller.webview.DIYWebViewActivity");
                                        intent.putExtra("web_view_url_extra", diyProduct.diyUrl);
                                        intent.putExtra("web_view_title_extra", diyProduct.diyName);
                                        intent.putExtra("web_view_show_title_extra", true);
                                        intent.putExtra("share_name", diyProduct.diyName);
                                        intent.putExtra("share_desc", diyProduct.description);
                                        intent.putExtra("share_pic", diyProduct.picUrl);
                                        intent.putExtra("share_url", diyProduct.shareUrl);
                                        startActivity(intent);
                                        return true;
                                    }
                                }, "取消", null);
                    } else {
                        DIYManager.getInstance().listenDiy(DiyMyActivity.this, diyList.get(i).diyId);
                        Intent intent = new Intent();
                        intent.setClassName(DiyMyActivity.this, "com.telmerex.imusic.controller.webview.DIYWebViewActivity");
                        intent.putExtra("web_view_url_extra", diyList.get(i).diyUrl);
                        intent.putExtra("web_view_title_extra", diyList.get(i).diyName);
                        intent.putExtra("web_view_show_title_extra", true);
                        intent.putExtra("share_name", diyList.get(i).diyName);
                        intent.putExtra("share_desc", diyList.get(i).description);
                        intent.putExtra("share_pic", diyList.get(i).picUrl);
                        intent.putExtra("share_url", diyList.get(i).shareUrl);
                        startActivity(intent);
                    }
                } else {
                    // For audio rows, tapping the expanded row collapses its menu (-1), and
                    // tapping any other row expands that one instead. The row's play button is
                    // then clicked in code, so the same tap also toggles playback through
                    // playList.
                    if (diyadapter.getOnclickPositon() == i) {
                        diyadapter.setOnclickPositon(-1);
                    } else {
                        diyadapter.setOnclickPositon(i);
                    }
                    diyadapter.notifyDataSetChanged();
                    if (view != null) {
                        // The tag is the Holder that getView attached when it inflated this row
                        // view.
                        Holder holder = (Holder) view.getTag();
                        holder.play_img_in.performClick();
                    }
                }
            }
        });
        if (!isOtherUser) {
            // Long press exists only on the owner's list. isPlay is set false before stopAll, so a
            // prepare still under way cannot start sound after the manager screen opens. The same
            // userId is passed on.
            mDiyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    isPlay = false;
                    stopAll();
                    Intent intent = new Intent(DiyMyActivity.this, ManagerPersonDiyActivity.class);
                    intent.putExtra(EXTRA_USERID, userId);
                    startActivity(intent);
                    return true;
                }
            });
        }

        // Renaming is offered only on the owner's own list.
        if (isOtherUser) {
            diyadapter = new MyDiyAdapter(this, false);
        } else {
            diyadapter = new MyDiyAdapter(this, true);
        }
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Another user's list: shows the header, drops the list's bottom margin, disables the
        // avatar tap, hides the empty layout and member badge, and takes the name from
        // EXTRA_USER_NAME when present.
        if (isOtherUser) {
            findViewById(R.id.rl_diy_header).setVisibility(View.VISIBLE);
            try {
                // The cast throws ClassCastException if the list's parent is not a LinearLayout;
                // the error is only logged and the margin stays as laid out.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDiyListView.getLayoutParams();
                lp.bottomMargin = 0;
                mDiyListView.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            userImg.setClickable(false);
            all_null_rl.setVisibility(View.GONE);
            String username = getIntent().getStringExtra(EXTRA_USER_NAME);
            if (username != null) userName.setText(username);
            userMember.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of at most 10 works for userId, or for "0" when no id was passed. The
     * index parameter hides the field, so the callbacks below compare against the page this call
     * asked for.
     */
    private void getData(final int index) {
        CmdCrDiyGetMydiys cmdCrDiyGetMydiys = new CmdCrDiyGetMydiys();
        if (userId != null) {
            cmdCrDiyGetMydiys.request.userId = userId;
        } else {
            cmdCrDiyGetMydiys.request.userId = "0";
        }
        cmdCrDiyGetMydiys.request.pageNum = index;//默认当前页
        cmdCrDiyGetMydiys.request.maxRows = 10;//默认10条数据
        NetworkManager.getInstance().connector(this, cmdCrDiyGetMydiys, new QuietHandler(this) {

            @Override
            protected void networkEnd(Object returnObj) {
                // Cleared before the type check, so a reply of an unexpected type still lets the
                // next scroll request a page.
                isLoading = false;
                if (returnObj instanceof CmdCrDiyGetMydiys) {
                    CmdCrDiyGetMydiys cmdCrDiyGetMydiys = (CmdCrDiyGetMydiys) returnObj;

                    // On the owner's list, each reply refreshes the name and the member badge:
                    // type 0 hides it, 1 and 2 show their own drawables, and any other value hides
                    // it.
                    if (!isOtherUser) {
                        userName.setText(cmdCrDiyGetMydiys.response.userName);
                        switch (UserInfoManager.getInstance().getMemberType()) {
                            case 0:
                                userMember.setVisibility(View.GONE);
                                break;
                            case 1:
                                userMember.setBackgroundResource(R.drawable.diy_member_senior);
                                userMember.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                userMember.setBackgroundResource(R.drawable.diy_member_diamond);
                                userMember.setVisibility(View.VISIBLE);
                                break;
                            default:
                                userMember.setVisibility(View.GONE);
                                break;
                        }
                    }

                    // Pages accumulate, because each reply is appended to what earlier pages
                    // loaded.
                    diyList.addAll(cmdCrDiyGetMydiys.response.list);
                    // Another user's avatar comes from the reply. The owner's avatar comes from
                    // the reply when logged in, and otherwise from the locally stored headImage.
                    // Each loaded bitmap is scaled to 72dp square.
                    if (isOtherUser) {
                        asyncImage.loadImage(cmdCrDiyGetMydiys.response.userImg, userImg, new QLAsyncImage.ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                                if (imageDrawable != null) {
                                    userImg.setImageBitmap(BitmapUtil.zoomImg(imageDrawable, BitmapUtil.dip2px(DiyMyActivity.this, 72), BitmapUtil.dip2px(DiyMyActivity.this, 72)));
                                }
                            }
                        });
                    } else {
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(DiyMyActivity.this);
                        if (userInfo != null && userInfo.loginAccountId > 0) {
                            asyncImage.loadImage(cmdCrDiyGetMydiys.response.userImg, userImg, new QLAsyncImage.ImageCallback() {
                                @Override
                                public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                                    if (imageDrawable != null) {
                                        userImg.setImageBitmap(BitmapUtil.zoomImg(imageDrawable, BitmapUtil.dip2px(DiyMyActivity.this, 72), BitmapUtil.dip2px(DiyMyActivity.this, 72)));
                                    }
                                }
                            });
                        } else {
                            // This branch runs when userInfo is null or not logged in, so
                            // userInfo is checked before headImage is read.
                            if (userInfo != null && userInfo.headImage != null) {
                                asyncImage.loadImage(userInfo.headImage,
                                        userImg, new QLAsyncImage.ImageCallback() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable,
                                                                    String imageUrl) {
                                                if (imageDrawable != null) {
                                                    userImg.setImageBitmap(BitmapUtil.zoomImg(imageDrawable, BitmapUtil.dip2px(DiyMyActivity.this, 72), BitmapUtil.dip2px(DiyMyActivity.this, 72)));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                    // Passes the same list reference again, then redraws the rows.
                    diyadapter.setData(diyList);
                    diyadapter.notifyDataSetChanged();
                    // The footer is removed once the loaded count reaches the server total. With
                    // totalRows 23, pages bring the count to 10, 20 and 23, and the footer goes
                    // after the third page. The footer-count check stops a second removal.
                    if (diyList.size() >= cmdCrDiyGetMydiys.response.totalRows && mDiyListView.getFooterViewsCount() > 0) {
                        mDiyListView.removeFooterView(loadMoreView);
                    }

                    // Only the first page ends the loading spinner; later pages leave the list as
                    // it is.
                    if (index == 1) {
                        productions_loading_ll.setVisibility(View.GONE);
                        try {
                            if (sandglassImg.getAnimation() != null) {
                                sandglassImg.clearAnimation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty first page hides the list. Only the owner sees the empty layout,
                    // and any non-empty result shows the list and hides that layout.
                    if (index == 1 && diyList.size() == 0) {
                        mDiyListView.setVisibility(View.GONE);
                        if (!isOtherUser) {
                            all_null_rl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mDiyListView.setVisibility(View.VISIBLE);
                        all_null_rl.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void networkError(Object req, String errorNo, String errorInfo) {
                isLoading = false;
                // With the footer gone, visibleLastIndex can no longer reach getCount(), so
                // scrolling stops fetching pages until onResume adds the footer back.
                mDiyListView.removeFooterView(loadMoreView);
                if (sandglassImg.getAnimation() != null) {
                    sandglassImg.clearAnimation();
                }
                productions_loading_ll.setVisibility(View.GONE);
                // Error code "-3" shows a network-type toast, with wording chosen by the device
                // manufacturer; any other error shows the generic load-failure toast.
                if (!TextUtils.isEmpty(errorNo) && errorNo.equals("-3")) {
                    if (Build.MANUFACTURER.contains("samsung")) {
                        AppUtils.showToast(DiyMyActivity.this, "仅限WLAN联网");
                    } else {
                        AppUtils.showToast(DiyMyActivity.this, "仅限Wi-Fi联网");
                    }
                } else {
                    AppUtils.showToast(DiyMyActivity.this, "数据加载失败！");
                }
            }
        });
    }

    /**
     * Starts playback of url for the row shown by holder, unless isPlay is false. isValid stays
     * false from here until onPrepared, so the buffering listener and updateTime never query an
     * unprepared player.
     */
    void play(final String url, final Holder holder, final DiyProduct product) {

        if (isPlay) {
            isValid=false;
            // The previous player is stopped and released first, so at most one player exists at a
            // time.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            requestAudioFocus();
            mediaPlayer = new AutoProxyMediaPlayer();
            try {
                System.out.println("diyurl:" + url);
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // isPlay is checked again because the screen may have paused while the
                        // player was preparing.
                        if (isPlay) {
                            isValid = true;
                            mp.start();

                            //这里发消息更新进度条
                            holder.playingpb_bg.setVisibility(View.VISIBLE);
                            holder.pb.setVisibility(View.GONE);
                            product.isLoading = false;
                            product.isPlaying = true;
                            // Message 1 starts the updateTime loop, which redraws progress once a
                            // second.
                            if (crHander != null) {
                                crHander.sendEmptyMessage(1);
                            }
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer1) {
                        // Natural end of a track: releases the player, collapses the open menu,
                        // clears every row's flags, gives up audio focus, and drops any pending
                        // progress message so the polling loop ends.
                        System.out.println("onCompletion");
                        stop();
                        diyadapter.setOnclickPositon(-1);
                        diyadapter.notifyDataSetChanged();
                        for (DiyProduct product : diyList) {
                            product.isPlaying = false;
                            product.isLoading = false;
                        }
                        diyadapter.notifyDataSetChanged();
                        mAm.abandonAudioFocus(afChangeListener);
                        if (crHander != null) {
                            crHander.removeMessages(1);
                        }
                    }
                });
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        // Reads position and duration from the field, not from mp, and only once
                        // the player is prepared.
                        if (isValid) {
                            System.out.println("onBufferingUpdate getDuration");
                            int cPos = mediaPlayer.getCurrentPosition();
                            int duration = mediaPlayer.getDuration();
                            setPlayProgress(cPos, duration);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Any failure while setting the source or preparing goes through abortPlay.
                abortPlay();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                abortPlay();
            } catch (IOException e) {
                // Every failed setup releases the player and clears the row's loading state.
                e.printStackTrace();
                abortPlay();
            }

            try {
                // A listen is recorded after setup whether or not setup threw, but never for an id
                // of 0. A failure here is only logged.
                if (product != null && product.diyId != 0l) {
                    DIYManager.getInstance().listenDiy(DiyMyActivity.this, product.diyId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Releases the half-built player and posts stop instead of calling it. playList marks the row
     * as playing and loading only after play returns, so the posted stop runs afterwards and
     * clears those flags.
     */
    private void abortPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        crHander.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    /**
     * Converts position to a whole percent. Position 30000 ms of 120000 ms gives 30000 * 100 /
     * 120000 = 25. A zero position or duration leaves the adapter's previous percent unchanged.
     */
    private void setPlayProgress(int currentPos, int duration) {
        int persent = 0;
        if (duration != 0 && currentPos != 0) {
            persent = currentPos * 100 / duration;
            diyadapter.setPersent(persent);
            diyadapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws progress and schedules itself again 1000 ms later. The loop ends when the player is
     * gone or isValid is false, which stop, play and abortPlay bring about.
     */
    protected void updateTime() {
        if (crHander == null) {
            return;
        }

        if (mediaPlayer != null && isValid) {
            int cPos = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            setPlayProgress(cPos, duration);

            crHander.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Created with the activity on the main thread, so the progress loop touches views on that
     * thread. Only what == 1 has an effect.
     */
    public Handler crHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateTime();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * True only between a player's onPrepared and the next stop or play. Its initial true is
     * unused until a player exists, because updateTime also needs mediaPlayer to be non-null.
     */
    private boolean isValid = true;

    /**
     * A player that is not playing is reset before release; a playing one is stopped first. Every
     * row's flags are then cleared. Focus and the expanded menu are left alone; stopAll and
     * onCompletion handle those.
     */
    void stop() {
        System.out.println("stop");
        isValid = false;
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        if (diyList != null && diyadapter != null) {
            for (DiyProduct product : diyList) {
                product.isPlaying = false;
                product.isLoading = false;
            }
            diyadapter.notifyDataSetChanged();
        }
    }


    /**
     * Child views of one list row, looked up once by getHolder and kept as the row view's tag, so
     * recycled rows skip findViewById.
     */
    class Holder {
        TextView songName, photoName;
        TextView day;
        TextView month;
        TextView play_times, photo_dis, photoListen;
        ImageView diy_play, stop_img_in, play_img_in;
        ProgressBar pb;
        View layout_menu, layout_photo;
        LinearLayout setring_ll, setphone_ll, setalarm_ll, rename_ll;
        View layout_play, photo_share_ll;
        ImageView photo_image, photo_share;
        RelativeLayout root;
        RoundProgressBar playingPb;
        ImageView playingpb_bg, iv_setring, iv_ring, iv_alarm, iv_edit;
    }


    /**
     * Binds diyList to rows. It keeps one expanded-menu position (-1 for none) and one progress
     * percent shared by all rows; only the playing row draws it. It reaches the outer activity's
     * player, handlers and popups directly.
     */
    class MyDiyAdapter extends BaseAdapter {
        DiyMyActivity mContext;
        List<DiyProduct> diyList;
        LayoutInflater inflate;
        QLAsyncImage qlAsyncImage;
        private int persent = 0;
        private boolean isRenameable = false;
        private int onclickPositon = -1;
        private DiySetRingPopup2 setRingWindow;
        private DiySharePopup2 shareWindow;
        /**
         * Dip sizes converted to pixels once: at density 2.0, 110dp becomes 220 px and 163dp
         * becomes 326 px.
         */
        int iPxCommont = 0;
        int iPxReHeight = 0;

        /**
         * isRenameable decides the rename button's visibility at inflation time. The flag never
         * changes, so recycled views keep the right setting.
         */
        public MyDiyAdapter(DiyMyActivity context, boolean isRenameable) {
            mContext = context;
            this.isRenameable = isRenameable;
            inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            iPxCommont = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()));
            iPxReHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 163, getResources().getDisplayMetrics()));
            qlAsyncImage = new QLAsyncImage(mContext);
        }

        /**
         * Stored only; the rows show it after the next notifyDataSetChanged.
         */
        public void setPersent(int persent) {
            this.persent = persent;
        }

        public int getOnclickPositon() {
            return onclickPositon;
        }

        public void setOnclickPositon(int onclickPositon) {
            this.onclickPositon = onclickPositon;
        }

        /**
         * Keeps the caller's list by reference, so later appends to it appear after a notify.
         */
        public void setData(List<DiyProduct> diyList) {
            this.diyList = diyList;
        }

        @Override
        public int getCount() {
            return diyList == null ? 0 : diyList.size();
        }

        @Override
        public Object getItem(int i) {
            return diyList == null ? null : diyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rebuilds a row from its product. Type 5 gets the photo layout with a share button; every
         * other type gets the audio layout with play, menu, ring, share and rename controls.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final DiyProduct product = diyList.get(position);

            final Holder holder;
            if (view == null) {
                view = inflate.inflate(R.layout.diy_my_list_item, viewGroup, false);
                holder = new Holder();
                getHolder(view, holder);
                if (isRenameable) {
                    holder.rename_ll.setVisibility(View.VISIBLE);
                } else {
                    holder.rename_ll.setVisibility(View.GONE);
                }
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final Holder finalHolder = holder;
            if (product.diyType != 5) {
                holder.layout_play.setVisibility(View.VISIBLE);
                holder.layout_photo.setVisibility(View.GONE);
            } else {
                holder.layout_play.setVisibility(View.GONE);
                holder.layout_photo.setVisibility(View.VISIBLE);
            }
            if (product.diyType != 5) {
                // Only the row at onclickPositon shows its action menu; photo rows have none.
                if (position == onclickPositon) {
                    holder.layout_menu.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_menu.setVisibility(View.GONE);
                }
            }


            if (product.diyType != 5) {
                // Display name without extension or prefix: "DIY-Song.mp3" shows as "Song", and
                // "Song.mp3" shows as "Song".
                if (product.diyName != null) {
                    if (product.diyName.startsWith("DIY-")) {
                        holder.songName.setText(product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""));
                    } else {
                        holder.songName.setText(product.diyName.replace(".mp3", ""));
                    }
                }

                // A preparing row shows the spinner in place of the play icon; otherwise the play
                // icon shows. Both paths hide the playing progress ring.
                if (product.isLoading) {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.diy_play.setVisibility(View.INVISIBLE);
                    holder.playingPb.setVisibility(View.GONE);
                    holder.playingpb_bg.setVisibility(View.GONE);
                } else {
                    holder.pb.setVisibility(View.GONE);
                    holder.diy_play.setVisibility(View.VISIBLE);
                    holder.playingPb.setVisibility(View.GONE);
                    holder.playingpb_bg.setVisibility(View.GONE);
                }

                // The row that is actually sounding shows the ring at the shared percent. A player
                // that exists but is idle resets a non-loading row to the play icon. With no
                // player, the loading branch above decides what shows.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
                    holder.playingPb.setProgress(persent);
                    holder.playingPb.setVisibility(View.VISIBLE);
                    holder.playingpb_bg.setVisibility(View.VISIBLE);
                    holder.diy_play.setVisibility(View.GONE);
                } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !product.isPlaying && !product.isLoading) {
                    holder.playingPb.setVisibility(View.GONE);
                    holder.playingpb_bg.setVisibility(View.GONE);
                    holder.diy_play.setVisibility(View.VISIBLE);
                }

                // Listeners are set again on every bind, because a recycled view would otherwise
                // act on the product it showed before.
                holder.play_img_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playList(product, finalHolder);
                        diyadapter.notifyDataSetChanged();
                    }
                });

                holder.setring_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         // FunctionUtil reports back through dialogHandler and setDiyHandler, and
                         // shows progress through progressImpl.
                         new FunctionUtil().functionDiyColouring(mContext, product, progressImpl, dialogHandler, setDiyHandler, "个人");
                    }
                });

                holder.setphone_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is built on each tap so it is bound to this row's product.
                        setRingWindow = new DiySetRingPopup2(DiyMyActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View popupView) {
                                setRingWindow.dismiss();
                                // The chosen item sets ringType before setRing. diyUrl is passed
                                // as both the local path and the URL, so an existing file at that
                                // path is offered directly.
                                if (popupView.getId() == R.id.layout_call) {
                                    ringType = 1;
                                    setRing(product.diyUrl, product.diyUrl, product.diyName);
                                } else if (popupView.getId() == R.id.layout_clock) {
                                    ringType = 4;
                                    setRing(product.diyUrl, product.diyUrl, product.diyName);
                                } else if (popupView.getId() == R.id.layout_message) {
                                    ringType = 2;
                                    setRing(product.diyUrl, product.diyUrl, product.diyName);
                                }
                            }
                        });
                        setRingWindow.show();
                    }
                });

                // Only type-4 works show this button, and it opens the share popup. Since views
                // are recycled, other types hide it explicitly.
                if (product.diyType == 4) {
                    holder.setalarm_ll.setVisibility(View.VISIBLE);
                    holder.setalarm_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            shareWindow = new DiySharePopup2(DiyMyActivity.this, false, 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View shareView) {

                                    // Taps that EventHelper.isRubbish rejects for this key and
                                    // 700L interval are dropped.
                                    if (EventHelper.isRubbish(DiyMyActivity.this,"DiyMyActivity_share_click", 700L)){
                                        return;
                                    }

                                    shareWindow.dismiss();

                                    // Each layout id picks a share utility. Every target gets the
                                    // display name, with ".mp3" and the first "DIY-" removed, as
                                    // both title and description, plus the picture and share URLs.
                                    // Some targets also log an analytics event first.
                                    if (shareView.getId() == R.id.layout_wechat) {
                                        WXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, false);
                                    } else if (shareView.getId() == R.id.layout_friends) {
                                        WXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, true);

                                    } else if (shareView.getId() == R.id.layout_qq) {
                                        QQLogin qqLogin = new QQLogin(DiyMyActivity.this, null);
                                        qqLogin.shareMessage(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl);
                                    } else if (shareView.getId() == R.id.layout_qzone) {
                                         MobclickAgent.onEvent(DiyMyActivity.this,"activity_diy_share","QQ空间");
                                         CountlyAgent.onEvent(DiyMyActivity.this, "activity_diy_share", "QQ空间");
                                        QQLogin qqLogin1 = new QQLogin(DiyMyActivity.this, null);
                                        qqLogin1.shareMessageToQzone(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl);
                                    } else if (shareView.getId() == R.id.layout_weibo) {
                                        ShareDialog.show(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, new ShareDialog.OnShareListener() {
                                            @Override
                                            public void onShare(String shareText) {
                                                // Empty text from the dialog falls back to a default
                                                // line, and the share URL is appended directly after
                                                // it.
                                                String shareTxt = TextUtils.isEmpty(shareText) ? "分享DIY作品" : shareText;
                                                    SinaWeiboV2.toShare(DiyMyActivity.this, shareTxt + product.shareUrl, product.picUrl);
                                            }

                                            @Override
                                            public void onDismiss() {
                                            }
                                        });

                                    } else if (shareView.getId() == R.id.layout_yixin) {
                                         MobclickAgent.onEvent(DiyMyActivity.this,"activity_diy_share","易信");
                                         CountlyAgent.onEvent(DiyMyActivity.this, "activity_diy_share", "易信");
                                        YXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, false);
                                    } else if (shareView.getId() == R.id.layout_yixin_friends) {
                                         MobclickAgent.onEvent(DiyMyActivity.this,"activity_diy_share","易信朋友圈");
                                         CountlyAgent.onEvent(DiyMyActivity.this, "activity_diy_share", "易信朋友圈");
                                        YXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, true);
                                    }
                                }
                            });
                            shareWindow.show();
                        }
                    });
                } else {
                    holder.setalarm_ll.setVisibility(View.GONE);
                }

                holder.rename_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updatDiyProductName(product, holder.songName);
                    }
                });
                // On another user's list, the colouring button shows only for works of type 1 or
                // 4.
                if (isOtherUser) {
                    if (product.diyType == 1 || product.diyType == 4) {
                        holder.setring_ll.setVisibility(View.VISIBLE);
                        holder.setalarm_ll.setGravity(Gravity.CENTER);
                    } else {
                        holder.setring_ll.setVisibility(View.GONE);
                        holder.setalarm_ll.setGravity(Gravity.CENTER);
                    }
                }
            } else {
                // Photo row. The play time is split into minutes and seconds: 125 gives m = 2 and
                // s = 5, which "%2d" pads with spaces into " 2: 5" followed by a quote mark.
                holder.photoName.setText(product.diyName);
                int playTime = product.playTime;
                int m = playTime / 60;
                int s = playTime % 60;
                holder.photo_dis.setText(String.format("%2d:%2d\"", m, s));
                final ImageView photoView = holder.photo_image;
                // The placeholder is set before the async load, so a recycled view does not keep
                // the previous row's picture while the new one loads.
                photoView.setImageResource(R.drawable.diy_danchu);
                qlAsyncImage.loadImage(product.picUrl,
                        photoView, new QLAsyncImage.ImageCallback() {

                            @Override
                            public void imageLoaded(Bitmap imageDrawable,
                                                    String imageUrl) {
                                if (imageDrawable != null) {
                                    photoView.setImageBitmap(imageDrawable);
                                }
                            }
                        });
                holder.photo_share_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        shareWindow = new DiySharePopup2(DiyMyActivity.this, false, 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View shareView) {
                                shareWindow.dismiss();

                                if (shareView.getId() == R.id.layout_wechat) {
                                    WXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, false);
                                } else if (shareView.getId() == R.id.layout_friends) {
                                    WXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, true);

                                } else if (shareView.getId() == R.id.layout_qq) {
                                    QQLogin qqLogin = new QQLogin(DiyMyActivity.this, null);
                                    qqLogin.shareMessage(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl);
                                } else if (shareView.getId() == R.id.layout_qzone) {
                                     MobclickAgent.onEvent(DiyMyActivity.this,"activity_diy_share","QQ空间");
                                     CountlyAgent.onEvent(DiyMyActivity.this, "activity_diy_share", "QQ空间");
                                    QQLogin qqLogin1 = new QQLogin(DiyMyActivity.this, null);
                                    qqLogin1.shareMessageToQzone(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl);
                                } else if (shareView.getId() == R.id.layout_weibo) {
                                    ShareDialog.show(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, new ShareDialog.OnShareListener() {
                                        @Override
                                        public void onShare(String shareText) {
                                            String shareTxt = TextUtils.isEmpty(shareText) ? "分享DIY作品" : shareText;
                                                SinaWeiboV2.toShare(DiyMyActivity.this, shareTxt + product.shareUrl, product.picUrl);
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });

                                } else if (shareView.getId() == R.id.layout_yixin) {
                                     MobclickAgent.onEvent(DiyMyActivity.this,"activity_diy_share","易信");
                                     CountlyAgent.onEvent(DiyMyActivity.this, "activity_diy_share", "易信");
                                    YXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, false);
                                } else if (shareView.getId() == R.id.layout_yixin_friends) {
                                     MobclickAgent.onEvent(DiyMyActivity.this,"activity_diy_share","易信朋友圈");
                                     CountlyAgent.onEvent(DiyMyActivity.this, "activity_diy_share", "易信朋友圈");
                                    YXShareUtil.shareUrl(DiyMyActivity.this, product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""), product.picUrl, product.shareUrl, true);
                                }
                            }
                        });
                        shareWindow.show();
                    }
                });
            }

            int listens = product.listens;
            // Counts from 10000 up are shown in units of ten thousand by integer division, so
            // 25000 and 29999 both show 2 followed by the unit. Both the audio and photo count
            // views are set, whichever layout is visible.
            if (listens >= 10000) {

                holder.play_times.setText("播放:" + listens / 10000 + "万");
                holder.photoListen.setText("播放:" + listens / 10000 + "万");
            } else {
                holder.play_times.setText("播放:" + listens);
                holder.photoListen.setText("播放:" + listens);
            }

            if (!TextUtils.isEmpty(product.date)) {
                // The month is the text between the first and last hyphens, and the day runs from
                // the last hyphen to the first space. The month text is then mapped to a Chinese
                // month name, with or without a leading zero. Any other month text leaves the view
                // as it was.
                String month = product.date.substring(product.date.indexOf("-") + 1, product.date.lastIndexOf("-"));
                String day = product.date.substring(product.date.lastIndexOf("-") + 1, product.date.indexOf(" "));
                holder.day.setText(day);
                if ("1".equals(month) || "01".equals(month)) {
                    holder.month.setText("一月");
                } else if ("2".equals(month) || "02".equals(month)) {
                    holder.month.setText("二月");
                } else if ("3".equals(month) || "03".equals(month)) {
                    holder.month.setText("三月");
                } else if ("4".equals(month) || "04".equals(month)) {
                    holder.month.setText("四月");
                } else if ("5".equals(month) || "05".equals(month)) {
                    holder.month.setText("五月");
                } else if ("6".equals(month) || "06".equals(month)) {
                    holder.month.setText("六月");
                } else if ("7".equals(month) || "07".equals(month)) {
                    holder.month.setText("七月");
                } else if ("8".equals(month) || "08".equals(month)) {
                    holder.month.setText("八月");
                } else if ("9".equals(month) || "09".equals(month)) {
                    holder.month.setText("九月");
                } else if ("10".equals(month)) {
                    holder.month.setText("十月");
                } else if ("11".equals(month)) {
                    holder.month.setText("十一月");
                } else if ("12".equals(month)) {
                    holder.month.setText("十二月");
                }
            }
            return view;
        }

        /**
         * Toggles playback for one row. If this row's product is sounding, the player is stopped
         * and released and the row goes back to its play icon. Otherwise play starts the new
         * track, every row's flags are cleared, and this row alone is marked playing and loading
         * until onPrepared clears loading.
         */
        void playList(final DiyProduct product, final Holder holder) {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                product.isPlaying = false;
                product.isLoading = false;
                holder.pb.setVisibility(View.GONE);
                holder.diy_play.setVisibility(View.VISIBLE);
            } else {
                play(product.diyUrl, holder, product);
                for (DiyProduct product1 : diyList) {
                    product1.isPlaying = false;
                    product1.isLoading = false;
                }
                product.isPlaying = true;
                product.isLoading = true;
                holder.pb.setVisibility(View.VISIBLE);
                holder.playingpb_bg.setVisibility(View.VISIBLE);
                holder.playingPb.setVisibility(View.VISIBLE);
                holder.diy_play.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills a Holder from a freshly inflated row. The package name picks the progress colour and
     * icon set; any other package keeps the layout's own drawables.
     */
    void getHolder(View view, Holder holder) {
        holder.songName = (TextView) view.findViewById(R.id.songName);
        holder.photoName = (TextView) view.findViewById(R.id.photo_name);
        holder.photo_dis = (TextView) view.findViewById(R.id.photo_dis);
        holder.photoListen = (TextView) view.findViewById(R.id.photo_times);
        holder.day = (TextView) view.findViewById(R.id.day);
        holder.month = (TextView) view.findViewById(R.id.month);
        holder.photo_image = (ImageView) view.findViewById(R.id.photo_image);
        holder.diy_play = (ImageView) view.findViewById(R.id.diy_play);
        holder.layout_play = view.findViewById(R.id.player_layout);
        holder.layout_menu = view.findViewById(R.id.menu_layout);
        holder.layout_photo = view.findViewById(R.id.photo_layout);
        holder.photo_share_ll = view.findViewById(R.id.photo_share_ll);
        holder.photo_share = (ImageView) view.findViewById(R.id.photo_share);
        holder.pb = (ProgressBar) view.findViewById(R.id.progressbar);
        holder.play_times = (TextView) view.findViewById(R.id.play_times);
        holder.playingPb = (RoundProgressBar) view.findViewById(R.id.playingpb);
        holder.playingpb_bg = (ImageView) view.findViewById(R.id.playingpb_bg);
        holder.root = (RelativeLayout) view.findViewById(R.id.root);
        holder.setring_ll = (LinearLayout) view.findViewById(R.id.setring_ll);
        holder.setphone_ll = (LinearLayout) view.findViewById(R.id.setphone_ll);
        holder.setalarm_ll = (LinearLayout) view.findViewById(R.id.setalarm_ll);
        holder.rename_ll = (LinearLayout) view.findViewById(R.id.rename_ll);
        holder.play_img_in = (ImageView) view.findViewById(R.id.play_img_in);
        holder.stop_img_in = (ImageView) view.findViewById(R.id.stop_img_in);
        holder.iv_setring = (ImageView) view.findViewById(R.id.iv_setring);
        holder.iv_ring = (ImageView) view.findViewById(R.id.iv_ring);
        holder.iv_alarm = (ImageView) view.findViewById(R.id.iv_alarm);
        holder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        if ("com.fenberen.iting".equals(getPackageName())) {
            holder.playingPb.setCricleProgressColor(getResources().getColor(R.color.diy_main_color));
            holder.iv_setring.setImageResource(R.drawable.ic_diy_setring_red);
            holder.iv_ring.setImageResource(R.drawable.ic_diy_ring_red);
            holder.iv_alarm.setImageResource(R.drawable.ic_diy_ring_share_red);
            holder.iv_edit.setImageResource(R.drawable.ic_diy_edit_red);
            holder.playingpb_bg.setBackgroundResource(R.drawable.diy_stop_red);
            holder.diy_play.setBackgroundResource(R.drawable.diy_play_red);
            holder.photo_share.setImageResource(R.drawable.ic_diy_ring_share_red);

        } else if ("com.telmerex.imusic.controller".equals(getPackageName())) {
            holder.playingPb.setCricleProgressColor(getResources().getColor(R.color.diy_title_green_color));
            holder.iv_setring.setImageResource(R.drawable.ic_diy_setring_green);
            holder.iv_ring.setImageResource(R.drawable.ic_diy_ring_green);
            holder.iv_alarm.setImageResource(R.drawable.ic_diy_ring_share);
            holder.iv_edit.setImageResource(R.drawable.ic_diy_edit_green);
            holder.playingpb_bg.setBackgroundResource(R.drawable.diy_stop_green);
            holder.diy_play.setBackgroundResource(R.drawable.diy_play_green);
            holder.photo_share.setImageResource(R.drawable.ic_diy_ring_share);

        } else if ("com.fenberen.ishang".equals(getPackageName())) {
            holder.playingPb.setCricleProgressColor(getResources().getColor(R.color.ishang_main_color));
            holder.iv_setring.setImageResource(R.drawable.ic_diy_setring_yellow);
            holder.iv_ring.setImageResource(R.drawable.ic_diy_ring_yellow);
            holder.iv_alarm.setImageResource(R.drawable.ic_diy_ring_share);
            holder.iv_edit.setImageResource(R.drawable.ic_diy_edit_yellow);
            holder.playingpb_bg.setBackgroundResource(R.drawable.diy_stop_yellow);
            holder.diy_play.setBackgroundResource(R.drawable.diy_play_yellow);
            holder.photo_share.setImageResource(R.drawable.ic_diy_ring_share);
        }
    }

    private Lib_Discover_Hot.ProgressImpl progressImpl;

    /**
     * Results of the colouring flow. what == 0 carries a DialogElement, shown through
     * showDIYDialog. Its finished message appears in an alert whose two buttons both just dismiss,
     * and a failure shows a toast. Any other what shows msg.obj's text in a dialog with only a
     * back button.
     */
    Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                System.out.println("~~~~~~~~~~~" + msg.obj);
                DialogManager.showDIYDialog(DiyMyActivity.this, (DialogElement) msg.obj, false, true, new DialogManager.LocalCallInterface() {
                    @Override
                    public void onFinished(String msg) {
                        try {
                            DialogManager.showAlertDialog(DiyMyActivity.this, "DIY提示", msg.toString(), "确定", new DialogManager.IClickListener() {

                                @Override
                                public boolean click(Dialog dialog, View arg0) {
                                    dialog.dismiss();
                                    return true;
                                }

                            }, "取消", new DialogManager.IClickListener() {
                                @Override
                                public boolean click(Dialog dialog, View arg0) {
                                    dialog.dismiss();
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed() {
                        AppUtils.showToast(DiyMyActivity.this, "开通失败");
                    }
                });
            } else {
                System.out.println("~~~~~~~~~" + msg.obj.toString());
                DialogManager.MyDialog myDialog = DialogManager.createDialog(DiyMyActivity.this);
                myDialog.setTitle("DIY提示");
                myDialog.setMessage(msg.obj.toString());
                myDialog.setCancelButton("返回", null);
                myDialog.show();
            }
        }
    };

    /**
     * Runs on the main thread for the worker started by downloadFile. It closes the progress
     * dialog; what == 0 carries the saved path, which is kept in filePath and set as a ring of the
     * current ringType. Any other what shows a failure toast.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closePregress();
            if (msg.what == 0) {
                System.out.println("~~~~~~msg.obj:" + msg.obj);
                filePath = msg.obj.toString();
                File file = new File(msg.obj.toString());
                DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
                diyCompletedDialogHelper.setRingtone(DiyMyActivity.this, ringType, file);
            } else {
                AppUtils.showToast(DiyMyActivity.this, "抱歉，铃音下载失败");
            }
        }
    };

    /**
     * Closes the progress dialog and shows msg.obj's text as a toast.
     */
    Handler setDiyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closePregress();
            AppUtils.showToast(DiyMyActivity.this, msg.obj.toString());
        }
    };

    /**
     * Opens a rename dialog prefilled with the shown name, with the cursor at the end. On confirm,
     * the local file and its database row are renamed right away, then the server is asked to
     * rename the work. The in-memory name changes only when the server answers with status 1.
     */
    private void updatDiyProductName(final DiyProduct mDiyProduct, final TextView mDiyName) {

         MobclickAgent.onEvent(this, "activity_diy_edit", "铃声");
         CountlyAgent.onEvent(this, "activity_diy_edit", "铃声");
        View view = LayoutInflater.from(this).inflate(R.layout.cut_save_as, null);
        final EditText et = (EditText) view.findViewById(R.id.txtFileName);
        et.setText(mDiyName.getText());
        et.setSelection(et.getText().length());
        DialogManager.showDialog(this, "重命名", "", view, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View v) {
                final String newName = et.getText().toString().trim();
                if (newName.equals(null) || newName.equals("")) {
                    // An empty or all-space name shows a toast and returns false, leaving the
                    // dialog open.
                    AppUtils.showToast(DiyMyActivity.this, "名称不能为空，请重新输入");
                    closePregress();
                    return false;
                } else {
                    showPregress("改名中...", true);
                    String newFileName;
                    File newfile;
                    // Type-3 works are stored as .wav under the TTS path; all other types are
                    // stored as .mp3 under the recording path. makeRingtoneFilename builds the
                    // file name from the new name.
                    if (mDiyProduct.diyType == 3) {
                        newFileName = DIYManager.getInstance().makeRingtoneFilename(DiyMyActivity.this, newName, ".wav");
                        newfile = new File(Settings.getTTSPath(DiyMyActivity.this) + newFileName);
                    } else {
                        newFileName = DIYManager.getInstance().makeRingtoneFilename(DiyMyActivity.this, newName, ".mp3");
                        newfile = new File(Settings.getRecordingPath(DiyMyActivity.this) + newFileName);
                    }
                    File oldF = new File(mDiyProduct.diyUrl);
                    oldF.renameTo(newfile);
                    ContentValues values = new ContentValues();
                    values.put("name", newFileName);
                    IMusicDataBase musicDataBase = new IMusicDataBase(DiyMyActivity.this);
                    // The table row is found by the old file's name and given the new file name.
                    DIYCoRingTable.update(musicDataBase.getReadableDatabase(), values, "name=?", new String[]{oldF.getName()});
                    musicDataBase.close();
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The reply can be a CmdCrDiyUpdateName, whose resInfo is shown and
                            // whose status 1 updates the row, or a String to show. Otherwise, what
                            // == 1 carries text to show. The progress dialog closes in every case.
                            super.handleMessage(msg);
                            closePregress();
                            if (msg.obj instanceof CmdCrDiyUpdateName) {
                                CmdCrDiyUpdateName cmdCrDiyUpdateName = (CmdCrDiyUpdateName) msg.obj;
                                if (cmdCrDiyUpdateName.response != null && cmdCrDiyUpdateName.response.status == 1) {
                                    mDiyProduct.diyName = newName;
                                    if (diyadapter != null) {
                                        diyadapter.notifyDataSetChanged();
                                    }
                                }
                                if (cmdCrDiyUpdateName.response != null) {
                                    AppUtils.showToast(DiyMyActivity.this, cmdCrDiyUpdateName.response.resInfo);
                                }
                            } else if (msg.obj instanceof String) {
                                AppUtils.showToast(DiyMyActivity.this, (String) msg.obj);
                            } else if (msg.what == 1) {
                                AppUtils.showToast(DiyMyActivity.this, msg.obj.toString());
                            }

                        }
                    };
                    DIYManager.getInstance().updateDiyName(DiyMyActivity.this, mDiyProduct.diyId, newName, mHandler);
                    dialog.dismiss();
                    return true;
                }
            }
        }, "取消", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View v) {
                return true;
            }
        }, null);
    }

    @Override
    protected void onStop() {
        // Playback ends whenever the screen is no longer visible.
        stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume rebuilds the list from page 1: isPlay is reopened, the old rows are
        // dropped, the footer is put back if an earlier load removed it, and the adapter is set
        // again before the request.
        isPlay = true;
        if (diyList != null) {
            diyList.clear();
        } else {
            diyList = new ArrayList<>();
        }
        if (mDiyListView.getFooterViewsCount() == 0) {
            mDiyListView.addFooterView(loadMoreView);
        }
        index = 1;
        mDiyListView.setAdapter(diyadapter);
        getData(index);
    }

    /**
     * Full stop for leaving the screen or switching away: releases the player, collapses the
     * expanded menu, clears every row's flags and abandons audio focus.
     */
    void stopAll() {
        System.out.println("stopAll");
        stop();
        {
            if (diyadapter != null) {
                diyadapter.setOnclickPositon(-1);
                diyadapter.notifyDataSetChanged();
                for (DiyProduct product : diyList) {
                    product.isPlaying = false;
                    product.isLoading = false;
                }
                diyadapter.notifyDataSetChanged();
            }
        }
        mAm.abandonAudioFocus(afChangeListener);
    }

    @Override
    protected void onPause() {
        // isPlay goes false before stopAll, so a player still preparing cannot start once
        // onPrepared runs.
        isPlay = false;
        stopAll();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // finishAllMedia releases the player and abandons focus before the callback registration
        // is dropped.
        finishAllMedia();
        if (DIYMainActivity.miniImpl == this) {
            DIYMainActivity.miniImpl = null;
        }
        super.onDestroy();
    }

    void setRing(String baseFile, final String url, String fileName) {
        // Only http and https URLs are handled. An existing local file at baseFile is offered directly, and
        // otherwise the file is downloaded into the ringtone path.
        if (url != null && (url.contains("http://") || url.contains("https://"))) {
            try {
                File fileold = new File(baseFile);
                if (fileold.exists()) {
                    File file = fileold;
                    System.out.println("~~~~~file.path:" + file.getPath());
                    DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
                    diyCompletedDialogHelper.setDiyTipDialog(this, file, "设置为");
                } else {
                    String style = "";
                    // The extension is taken from the URL: anything without ".mp3" in it is saved
                    // as .wav.
                    if (url.contains(".mp3")) {
                        style = ".mp3";
                    } else {
                        style = ".wav";
                    }
                    File file = new File(Settings.getRingtonePath(DiyMyActivity.this) + fileName + style);
                    // An existing file at the target path is deleted first, so the download writes
                    // a fresh copy. Both branches then show progress and start the same download.
                    if (file.isFile()) {
                        file.delete();
                        showPregress("下载中，请稍等...", true);
                        downloadFile(url, style, downloadHandler, fileName);
                    } else {
                        showPregress("下载中，请稍等...", true);
                        downloadFile(url, style, downloadHandler, fileName);
                    }
                }
            } catch (Exception e) {
                // Any exception during setup is shown to the user as a warning toast with its
                // message.
                AppUtils.showToastWarn(DiyMyActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Downloads on a new thread into the ringtone path under fileName plus style. The result goes
     * to handler, which was created on the main thread, so the completion code runs there.
     */
    private void downloadFile(final String path, final String style, final Handler handler, final String fileName) {
        showPregress("请稍等...", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets a Looper because the download utility may create
                // Handlers. The looper is quit first, so Looper.loop returns and the thread ends.
                Looper.prepare();
                // Blocks this worker thread until the download call returns.
                downloadUtil.downFiletoSDCard(path, Settings.getRingtonePath(DiyMyActivity.this), fileName + style, handler);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void stopAllMedia() {
        System.out.println("stopAllMedia");
        stopAll();
    }

    @Override
    public void finishAllMedia() {
        System.out.println("finishAllMedia");
        {
            if (diyadapter != null) {
                diyadapter.setOnclickPositon(-1);
                diyadapter.notifyDataSetChanged();
                for (DiyProduct product : diyList) {
                    product.isPlaying = false;
                    product.isLoading = false;
                }
                diyadapter.notifyDataSetChanged();
            }
        }

        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        if (diyList != null && diyadapter != null) {
            for (DiyProduct product : diyList) {
                product.isPlaying = false;
                product.isLoading = false;
            }
            diyadapter.notifyDataSetChanged();
        }
        mAm.abandonAudioFocus(afChangeListener);
    }

}
