/*
 * Shows the result screen after a DIY ringtone has been set or a work has been saved and
 * published, and offers follow-up actions. onCreate reads the launch extras into fields, and
 * initView then picks the icon, message and title from the action type. For type 4 with a product,
 * onResume opens a share popup. The color-ring button checks login and then either sets an
 * existing product as color ring or, when only a local output file is known, checks the service,
 * asks for a title and uploads the file first. Progress dialogs are tracked in two fields that
 * closeDialog clears together.
 */
package com.telmerex.imusic.controller.diy.ringedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.DiyBaseFragmentActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.share.QQLogin;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.controller.diy.share.SinaWeiboV2;
import com.telmerex.imusic.controller.diy.share.WXShareUtil;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.tools.DiySharePopup2;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.yxapi.YXShareUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;

/**
 * Runs as a single screen: extras in, one of three buttons out, and both jump buttons end the
 * activity with RESULT_OK.
 */
public class DIYProductPublishedActivity extends DiyBaseFragmentActivity {
    /**
     * Intent extra keys read in onCreate. The action type decides the screen content: 0 color
     * ring, 1 incoming-call ring, 2 alarm, 3 notification, 4 and 5 published work, 7 ring for a
     * chosen contact.
     */
    public static final String EXTRA_ACITON_TYPE = "action_type";
    public static final String EXTRA_COLOR_RING_ENABLE = "color_ring_enable";
    public static final String EXTRA_PRODUCT_TITLE = "product_title";
    public static final String EXTRA_RESID = "resid";
    public static final String EXTRA_OUTPUT_PATH = "output_path";
    public static final String EXTRA_DIYPRODUCT_OBJECT = "diyproduct_object";
    /**
     * Byte length of the output file, passed unchanged to the upload call.
     */
    public static final String EXTRA_TOTAL_BYTE_LENGTH = "total_byte_length";

    /**
     * Clip start, end and playback speed, forwarded unchanged to DIYPublishManager.uploadDiyFile;
     * they default to 0, 0 and 1.0 when absent.
     */
    public static final String EXTRA_START_TIME = "start_time";
    public static final String EXTRA_END_TIME = "end_time";
    public static final String EXTRA_SPEED = "speed";

    /**
     * Set to this in onCreate. Later code casts it to Activity for login and QQ sharing.
     */
    private Context mContext = null;
    private ImageView mActionImage = null;
    private TextView mActionText = null;
    private Button mColorRingButton = null;
    private Button mShareButton = null;
    private Button mMyProductButton = null;

    /**
     * After a color ring is set successfully this is rewritten to 0. onResume then no longer
     * matches type 4 on a later resume.
     */
    private int mActionType = 0;
    private boolean mColorRingEnable = false;
    /**
     * Null until it arrives in the intent or an upload succeeds. Its presence decides whether the
     * color-ring button sets an existing product or uploads the file first.
     */
    private DiyProduct mDiyProduct = null;

    /**
     * The upload path needs both a non-zero mResId and a non-empty mOutputPath.
     */
    private int mResId = 0;
    private String mOutputPath = null;
    /**
     * Built at most once in onResume. A non-null value keeps later resumes from building and
     * showing it again.
     */
    private DiySharePopup2 mDiyShareDialog = null;
    /** 返回按键 */
    private ImageButton mBackButton;
    /** 标题 */
    private TextView mTitleText;
    /** 总共输出长度 */
    private long mTotalOutputByteLength = 0;

    /** 作品名称 */
    private String mTitle = null;
    /** 等待保存对话框 */
    private DIYProgressDialog mSaveProgressDialog = null;
    /**
     * Handle returned by DialogManager.showProgressDialog for the color-ring progress dialog.
     * closeDialog closes it and nulls it.
     */
    private String mProgressDialogFlag = null;
    /** 点击取消等待对话框的标识符 */
    private String mInterruptDialogFlag;
    /** 是否打断当前任务 */
    private boolean mIsInterrupt = false;

    /**
     * Filled from EXTRA_START_TIME, EXTRA_END_TIME and EXTRA_SPEED, and used only as upload
     * arguments.
     */
    private double mStartTime = 0;
    private double mEndTime = 0;
    private float mSpeed = 1.0f;

    /** 设置指定联系人铃声 */
    public static final int ACTION_SET_SPECIAL_PHONE_RING = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, or every findViewById would
        // return null.
        setContentView(R.layout.diy_product_published_activity);
        mContext = this;
        // A missing extra gives 0, which shows the color-ring layout.
        mActionType = getIntent().getIntExtra(EXTRA_ACITON_TYPE, 0);
        mColorRingEnable = getIntent().getBooleanExtra(EXTRA_COLOR_RING_ENABLE, false);
        if (getIntent().hasExtra(EXTRA_PRODUCT_TITLE)) {
            mTitle = getIntent().getStringExtra(EXTRA_PRODUCT_TITLE);
        }
        mResId = getIntent().getIntExtra(EXTRA_RESID, 0);
        if (getIntent().hasExtra(EXTRA_OUTPUT_PATH)) {
            mOutputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        } else {
            // An empty path makes the upload branch of the color-ring listener unreachable,
            // because it tests for a non-empty path.
            mOutputPath = "";
        }
        if (getIntent().hasExtra(EXTRA_DIYPRODUCT_OBJECT)) {
            // The instanceof check leaves mDiyProduct null if the extra holds some other
            // Serializable type.
            Serializable extra = getIntent().getSerializableExtra(EXTRA_DIYPRODUCT_OBJECT);
            if (extra instanceof DiyProduct) {
                mDiyProduct = (DiyProduct) extra;
            }
        }
        mTotalOutputByteLength = getIntent().getLongExtra(EXTRA_TOTAL_BYTE_LENGTH, 0);

        mStartTime = getIntent().getDoubleExtra(EXTRA_START_TIME, 0);
        mEndTime = getIntent().getDoubleExtra(EXTRA_END_TIME, 0);
        mSpeed = getIntent().getFloatExtra(EXTRA_SPEED, 1.0f);

        // Runs last, because initView reads mColorRingEnable as well as the action type.
        initView(mActionType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only type 4 opens the share popup automatically. Type 5 shows the same layout but no
        // popup.
        if (mActionType == 4) {
            // Needs a product to share; without one, or once the popup exists, nothing happens.
            if (mDiyProduct != null && mDiyShareDialog == null) {
                mDiyShareDialog = new DiySharePopup2(this, false, 1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on the same key within 700 ms are dropped, so a double tap does
                        // not start two shares.
                        if (EventHelper.isRubbish(mContext, "RingEditActivity_share_click", 700)) {
                            return;
                        }
                        MobclickAgent.onEvent(mContext, "activity_diy_share", "小剪刀");
                        CountlyAgent.onEvent(mContext, "activity_diy_share", "小剪刀");
                        // isSuccess stays true for the QQ, Qzone and Weibo branches, which return
                        // no result, so the popup closes at once. WeChat and Yixin close it only
                        // when their share call reports success.
                        boolean isSuccess = true;
                        if (v.getId() == R.id.layout_wechat) {
                            // 微信分享
                            MobclickAgent.onEvent(mContext, "activity_diy_share", "微信");
                            CountlyAgent.onEvent(mContext, "activity_diy_share", "微信");
                            isSuccess = WXShareUtil.shareUrl(mContext, mDiyProduct.diyName,
                                    mDiyProduct.diyName, mDiyProduct.picUrl, mDiyProduct.shareUrl, false);
                        } else if (v.getId() == R.id.layout_friends) {
                            MobclickAgent.onEvent(mContext, "activity_diy_share", "微信朋友圈");
                            CountlyAgent.onEvent(mContext, "activity_diy_share", "微信朋友圈");
                            isSuccess = WXShareUtil.shareUrl(mContext, mDiyProduct.diyName,
                                    mDiyProduct.diyName, mDiyProduct.picUrl, mDiyProduct.shareUrl, true);
                        } else if (v.getId() == R.id.layout_qq) {
                            MobclickAgent.onEvent(mContext, "activity_diy_share", "QQ");
                            CountlyAgent.onEvent(mContext, "activity_diy_share", "QQ");
                            QQLogin qqShare = new QQLogin((Activity) mContext, null);
                            qqShare.shareMessage(mContext, "铃音DIY裁剪",
                                    mDiyProduct.diyName, mDiyProduct.picUrl, mDiyProduct.shareUrl);
                        } else if (v.getId() == R.id.layout_qzone) {
                            MobclickAgent.onEvent(mContext, "activity_diy_share", "QQ空间");
                            CountlyAgent.onEvent(mContext, "activity_diy_share", "QQ空间");
                            QQLogin qzoneShare = new QQLogin((Activity) mContext, null);
                            qzoneShare.shareMessageToQzone(mContext, "铃音DIY裁剪",
                                    mDiyProduct.diyName, mDiyProduct.picUrl, mDiyProduct.shareUrl);

                        } else if (v.getId() == R.id.layout_weibo) {
                            // Weibo first opens an edit dialog. The share itself happens in
                            // onShare with the text the user typed.
                            ShareDialog.show(mContext, "铃音DIY裁剪", mDiyProduct.diyName, mDiyProduct.picUrl,
                                    new ShareDialog.OnShareListener() {

                                        @Override
                                        public void onShare(String content) {
                                            // An empty entry falls back to the default text. For
                                            // example, an empty entry with shareUrl "u" posts the
                                            // default text followed directly by "u", with no
                                            // separator.
                                            if (TextUtils.isEmpty(content)) {
                                                content = "分享铃音DIY裁剪";
                                            }

                                            MobclickAgent.onEvent(mContext, "activity_diy_share", "微博");
                                            CountlyAgent.onEvent(mContext, "activity_diy_share", "微博");
                                            SinaWeiboV2.toShare(mContext, content + mDiyProduct.shareUrl, mDiyProduct.picUrl);
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                        } else if (v.getId() == R.id.layout_yixin) {
                            MobclickAgent.onEvent(mContext, "activity_diy_share", "易信");
                            CountlyAgent.onEvent(mContext, "activity_diy_share", "易信");
                            isSuccess = YXShareUtil.shareUrl(mContext, mDiyProduct.diyName, mDiyProduct.diyName,
                                    mDiyProduct.picUrl, mDiyProduct.shareUrl, false);
                        } else if (v.getId() == R.id.layout_yixin_friends) {
                            MobclickAgent.onEvent(mContext, "activity_diy_share", "易信朋友圈");
                            CountlyAgent.onEvent(mContext, "activity_diy_share", "易信朋友圈");
                            isSuccess = YXShareUtil.shareUrl(mContext, mDiyProduct.diyName, mDiyProduct.diyName,
                                    mDiyProduct.picUrl, mDiyProduct.shareUrl, true);
                        }

                        // A failed WeChat or Yixin share keeps the popup open so the user can pick
                        // another channel.
                        if (isSuccess) {
                            if (mDiyShareDialog != null) {
                                if (mDiyShareDialog.isShowing()) {
                                    mDiyShareDialog.dismiss();
                                }
                            }
                        }
                    }
                });
                mDiyShareDialog.show();
            }
        }
    }

    /**
     * Color-ring flow: support flag, click throttle, login callback, operator check, then either
     * set the existing product or check the service and upload.
     */
    private View.OnClickListener mSetColorRingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns early when color ring is disabled. initView also hides the button in that
            // case.
            if (!mColorRingEnable) {
                // 不支持设置彩铃功能
                return;
            }

            //防止快速点击
            if (EventHelper.isRubbish(mContext, "diy_product_published", 500)) {
                return;
            }

            // 登录判断
            if (mContext instanceof Activity) {
                FunctionUtil f = new FunctionUtil();
                // All further work runs inside the success callback, not directly in this click
                // handler.
                f.callLogin((Activity) mContext, new FunctionUtil.CallBack() {
                    @Override
                    public void success() {
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                        // 判断用户来源,和电话号码是否为空
                        if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0 && userInfo.mobileSource != 0 && !TextUtils.isEmpty(userInfo.mobile)){
                            // Rejected only when all hold together: an account id above 0, a
                            // non-zero mobileSource and a non-empty mobile. Any other case,
                            // including a null userInfo, goes on.
                            AppUtils.showToast(mContext, "对不起，暂不支持非电信用户订购彩铃");
                            return;
                        } else {
                            if (mDiyProduct != null) {
                                // Closes a progress dialog left from an earlier click before
                                // storing the new handle, so only one handle is ever tracked.
                                if (!TextUtils.isEmpty(mProgressDialogFlag)) {
                                    DialogManager.closeDialog(mProgressDialogFlag);
                                }
                                mProgressDialogFlag = DialogManager.showProgressDialog(mContext, "正在设置彩铃", null);
                                // The progress dialog opened above is closed by closeDialog inside
                                // setColorRing's handlers.
                                setColorRing(mDiyProduct);
                                return;
                            } else if (!TextUtils.isEmpty(mOutputPath) && mResId != 0 && mDiyProduct == null) {
                                // DIYPublishManager throttles repeat submissions. The toast
                                // reports the remaining wait in seconds.
                                if (!DIYPublishManager.canPublish()) {
                                    AppUtils.showToast(mContext, "为避免重复提交，请" + DIYPublishManager.getRestWatiTime() + "秒后再保存");
                                } else {
                                    // The local flag is closed on the first line of the handler,
                                    // whatever the result code.
                                    final String dialogFlag = DialogManager.showProgressDialog(mContext, "请稍候", null);
                                    DIYManager.getInstance().DiyOpenCheck(mContext, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            DialogManager.closeDialog(dialogFlag);
                                            // Code 0 carries a CmdCrDiyIsOpen. Both flags equal to
                                            // 1 opens the publish dialog. crOpen 0 shows the
                                            // description dialog with true; any other combination
                                            // shows it with false.
                                            if (msg.what == 0) {
                                                if (msg.obj instanceof CmdCrDiyIsOpen) {
                                                    CmdCrDiyIsOpen cmdCrDiyIsOpen = (CmdCrDiyIsOpen) msg.obj;
                                                    if (cmdCrDiyIsOpen.response.crOpen == 1 && cmdCrDiyIsOpen.response.crDiyOpen == 1) {
                                                        showPublishDIYProductDialog();
                                                    } else if (cmdCrDiyIsOpen.response.crOpen == 0) {
                                                        CrDIYCutManager.showDIYDescDialog(mContext, "", "", true, "取消");
                                                    } else {
                                                        CrDIYCutManager.showDIYDescDialog(mContext, "", "", false, "取消");
                                                    }
                                                }
                                            } else if (msg.what == 1) {
                                                if (msg.obj instanceof CmdCrDiyIsOpen && msg.obj instanceof String) {
                                                    String s = (String) msg.obj;
                                                    AppUtils.showToast(mContext, s);
                                                }
                                            } else if (msg.what == 2) {
                                                // Code 2 carries a message string, which is shown as
                                                // a toast.
                                                if (msg.obj instanceof String) {
                                                    String s = (String) msg.obj;
                                                    AppUtils.showToast(mContext, s);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }


        }
    };

    private View.OnClickListener mBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Opens DIYMainActivity with jump_type 1, then finishes this screen with RESULT_OK.
     */
    private View.OnClickListener mJumpToShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, DIYMainActivity.class);
            intent.putExtra("jump_type", 1);
            intent.putExtra("is_product_published", true);
            mContext.startActivity(intent);
            setResultOk();
        }
    };

    /**
     * Checks login only from the stored UserInfo, without the login callback used by the
     * color-ring button.
     */
    private View.OnClickListener mJumpToMyProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 登录判断
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
            // A null user, a null id or an id of 0 or less counts as not logged in and goes to the
            // login screen instead.
            if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
                AppUtils.showToast(mContext, "您还未登录，请先登录");
                Settings.jumpLogin(mContext);
            } else {
                Intent intent = new Intent(mContext, DIYMainActivity.class);
                // jump_type 2 targets the user's own works. The screen closes only on this branch.
                intent.putExtra("jump_type", 2);
                intent.putExtra("is_product_published", true);
                mContext.startActivity(intent);
                setResultOk();
            }
        }
    };

    /**
     * The argument is not read. The switch uses the mActionType field, which onCreate sets to the
     * same value.
     */
    private void initView(int actionType) {
        mActionImage = (ImageView) findViewById(R.id.iv_action_icon);
        mActionText = (TextView) findViewById(R.id.tv_action_des);
        mColorRingButton = (Button) findViewById(R.id.btn_set_color_ring);
        mShareButton = (Button) findViewById(R.id.btn_jump_to_share);
        mMyProductButton = (Button) findViewById(R.id.btn_jump_to_mine);

        mColorRingButton.setOnClickListener(mSetColorRingListener);
        mShareButton.setOnClickListener(mJumpToShareListener);
        mMyProductButton.setOnClickListener(mJumpToMyProductListener);
        // 标题栏中的控件初始化
        mTitleText = (TextView) findViewById(R.id.tv_title);
        mBackButton = (ImageButton) findViewById(R.id.back_icon);
        mBackButton.setOnClickListener(mBackListener);
        DIYStyleUtil.setTitleBarStyle(this, findViewById(R.id.title_ll));
        switch (mActionType) {
            case 0:
                mActionImage.setImageResource(R.drawable.diy_product_set_color_ring);
                mActionText.setText(getResources().getString(R.string.diy_product_set_color_Ring));
                // Type 0 means the color ring is already set, so its button is hidden.
                mColorRingButton.setVisibility(View.INVISIBLE);
                mTitleText.setText("彩铃设置成功");
                break;
            case 2:
                mActionImage.setImageResource(R.drawable.diy_product_set_clock_ring);
                if (mColorRingEnable) {
                    mActionText.setText(getResources().getString(R.string.diy_product_set_clock_ring));
                } else {
                    mActionText.setText(getResources().getString(R.string.diy_product_set_clock_ring_and_color_ring_disable));
                }
                mTitleText.setText("闹钟铃声设置成功");
                break;
            case 3:
                mActionImage.setImageResource(R.drawable.diy_product_set_msg_ring);
                if (mColorRingEnable) {
                    mActionText.setText(getResources().getString(R.string.diy_product_set_msg_ring));
                } else {
                    mActionText.setText(getResources().getString(R.string.diy_product_set_msg_ring_and_color_ring_disable));
                }
                mTitleText.setText("通知铃声设置成功");
                break;
            // Types 4 and 5 share the published layout.
            case 4:
            case 5:
                mActionImage.setImageResource(R.drawable.diy_product_published);
                mActionText.setText(getResources().getString(R.string.diy_product_published));
                mTitleText.setText("作品保存并发布成功");
                break;
            case 1:
                mActionImage.setImageResource(R.drawable.diy_product_set_phone_ring);
                if (mColorRingEnable) {
                    mActionText.setText(getResources().getString(R.string.diy_product_set_phone_ring));
                } else {
                    mActionText.setText(getResources().getString(R.string.diy_product_set_phone_ring_and_color_ring_disable));
                }
                mTitleText.setText("来电铃声设置成功");
                break;
            case ACTION_SET_SPECIAL_PHONE_RING://设置指定联系人铃声
                mActionImage.setImageResource(R.drawable.diy_product_set_special_phone_ring);
                if (mColorRingEnable) {
                    mActionText.setText(R.string.diy_product_set_special_phone_ring);
                } else {
                    mActionText.setText(R.string.diy_product_set_special_phone_ring_and_color_ring_disable);
                }
                mTitleText.setText("指定联系人铃声设置成功");
                break;
            // Any other type keeps the layout's default icon, text and title.
            default:
                break;
        }

        // With color ring disabled the button is hidden whatever the type, so its listener's own
        // check is a second guard.
        if (!mColorRingEnable) {
            mColorRingButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks for a title and intro, uploads the local file as a new product, then sets that product
     * as color ring.
     */
    private void showPublishDIYProductDialog() {
        DIYPublishDialog diyPublishDialog = new DIYPublishDialog(mContext);
        diyPublishDialog.setProductTitleText(mTitle);
        diyPublishDialog.setDialogTitle("保存发布并设置为彩铃");
        diyPublishDialog.setDIYPublishDialogCallBack(new DIYPublishDialog.IDIYPublishDialogCallBack() {
            @Override
            public void onSave(String title, String intro) {
                // An empty title leaves the dialog in place with a toast, and no upload starts.
                if (TextUtils.isEmpty(title)) {
                    AppUtils.showToast(mContext, "请输入作品名");
                } else {
                    // Reset on each save, so a cancel from an earlier attempt does not drop this
                    // upload's result.
                    mIsInterrupt = false;
                    // Any earlier save dialog is dismissed before a new one replaces the field.
                    if (mSaveProgressDialog != null) {
                        mSaveProgressDialog.dismiss();
                        mSaveProgressDialog = null;
                    }
                    mSaveProgressDialog = new DIYProgressDialog(mContext, "正在设置彩铃");
                    // The back key cannot close the dialog. Its cancel control opens a
                    // confirmation instead.
                    mSaveProgressDialog.setCancelable(false);
                    mSaveProgressDialog.setOnCancelListener(new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View v) {
                            if (!TextUtils.isEmpty(mInterruptDialogFlag)) {
                                DialogManager.closeDialog(mInterruptDialogFlag);
                            }
                            // Confirming closes the progress dialogs and sets mIsInterrupt. The
                            // upload is not stopped; its success result is just ignored.
                            mInterruptDialogFlag = DialogManager.showAlertDialog(mContext, "提示", "是否终止该操作?",
                                    "确定", new DialogManager.IClickListener() {
                                        @Override
                                        public boolean click(Dialog dialog, View v) {
                                            closeDialog();
                                            mIsInterrupt = true;
                                            return true;
                                        }
                                    }, "取消", new DialogManager.IClickListener() {
                                        @Override
                                        public boolean click(Dialog dialog, View v) {
                                            dialog.dismiss();
                                            return true;
                                        }
                                    });
                            // Returning false leaves the progress dialog to the confirmation's
                            // outcome instead of closing it here.
                            return false;
                        }
                    });
                    mSaveProgressDialog.show();
                    mSaveProgressDialog.autoIncreaseInTenSeconds();
                    // The output path must name the file produced by the editor. An empty path
                    // would give a File with an empty name.
                    DIYPublishManager.uploadDiyFile(mContext, mResId, new File(mOutputPath),
                            mTotalOutputByteLength, title, intro, mStartTime, mEndTime, mSpeed, new DIYPublishManager.IUploadFileCallBack() {
                                @Override
                                public void onSuccess(final DiyProduct diyProduct) {
                                    // When interrupted, the product is discarded and mDiyProduct
                                    // keeps its old value.
                                    if (!mIsInterrupt) {
                                        // Storing the product makes later clicks on the color-ring
                                        // button take the existing-product branch instead of
                                        // uploading again.
                                        mDiyProduct = diyProduct;
                                        DIYManager.getInstance().setDiyCustomConfig(mContext, diyProduct.diyId, diyProduct.diyType, new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                // The config handler closes the progress dialog
                                                // first, then toasts any message object.
                                                closeDialog();
                                                if (msg.obj != null) {
                                                    AppUtils.showToast(mContext, msg.obj.toString());
                                                }
                                                // Code 0 switches the screen to the color-ring-set
                                                // state, which is the same as initView for type 0.
                                                if (msg.what == 0) {
                                                    if (mActionImage != null) {
                                                        mActionImage.setImageResource(R.drawable.diy_product_set_color_ring);
                                                    }
                                                    if (mActionText != null) {
                                                        mActionText.setText(getResources().getString(R.string.diy_product_set_color_Ring));
                                                    }
                                                    if (mColorRingButton != null) {
                                                        mColorRingButton.setVisibility(View.INVISIBLE);
                                                    }
                                                    mActionType = 0;
                                                }
                                                // The event is logged whatever the result code.
                                                MobclickAgent.onEvent(mContext, "activity_diy_set_rbt", "小剪刀");
                                                super.handleMessage(msg);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    // A failed upload closes the dialogs and shows the message
                                    // given by the upload callback.
                                    closeDialog();
                                    AppUtils.showToast(mContext, message);
                                }
                            });
                }
            }
        });
        diyPublishDialog.show();
    }

    /**
     * Checks that the color ring service is open, then sends the product's id and type to
     * setDiyCustomConfig. Expects the caller to have opened the progress dialog tracked by
     * mProgressDialogFlag.
     */
    private void setColorRing(final DiyProduct diyProduct) {
        DIYManager.getInstance().DiyOpenCheck(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (msg.obj instanceof CmdCrDiyIsOpen) {
                        final CmdCrDiyIsOpen cmdCrDiyIsOpen = (CmdCrDiyIsOpen) msg.obj;
                        if (cmdCrDiyIsOpen.response.crOpen == 1 && cmdCrDiyIsOpen.response.crDiyOpen == 1) {
                            // Reached only when both crOpen and crDiyOpen are 1.
                            DIYManager.getInstance().setDiyCustomConfig(mContext, diyProduct.diyId, diyProduct.diyType, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    closeDialog();
                                    if (msg.obj != null) {
                                        AppUtils.showToast(mContext, msg.obj.toString());
                                    }
                                    if (msg.what == 0) {
                                        if (mActionImage != null) {
                                            mActionImage.setImageResource(R.drawable.diy_product_set_color_ring);
                                        }
                                        if (mActionText != null) {
                                            mActionText.setText(getResources().getString(R.string.diy_product_set_color_Ring));
                                        }
                                        if (mColorRingButton != null) {
                                            mColorRingButton.setVisibility(View.INVISIBLE);
                                        }
                                        mActionType = 0;
                                    }
                                    MobclickAgent.onEvent(mContext, "activity_diy_set_rbt", "小剪刀");
                                    super.handleMessage(msg);
                                }
                            });
                        } else {
                            // The service is not fully open, so the progress dialog is closed
                            // before the description dialog appears.
                            closeDialog();
                            if (cmdCrDiyIsOpen.response.crOpen == 0) {
                                // Unlike the upload path, the product id is passed here, turned
                                // into a string.
                                CrDIYCutManager.showDIYDescDialog(mContext, "" + diyProduct.diyId, "", true, "取消");
                            } else {
                                CrDIYCutManager.showDIYDescDialog(mContext, "" + diyProduct.diyId, "", false, "取消");
                            }
                        }
                    }
                } else if (msg.what == 1) {
                    // Codes 1 and 2 each close the progress dialog, so it does not stay open after
                    // a failure.
                    closeDialog();
                    if (msg.obj instanceof CmdCrDiyIsOpen && msg.obj instanceof String) {
                        String s = (String) msg.obj;
                        AppUtils.showToast(mContext, s);
                    }
                } else if (msg.what == 2) {
                    closeDialog();
                    if (msg.obj instanceof String) {
                        String s = (String) msg.obj;
                        AppUtils.showToast(mContext, s);
                    }
                }
            }
        });
    }

    /**
     * Closes both the handle-based dialog and the save dialog, and nulls each one so that a second
     * call does nothing.
     */
    private void closeDialog() {
        if (!TextUtils.isEmpty(mProgressDialogFlag)) {
            DialogManager.closeDialog(mProgressDialogFlag);
            mProgressDialogFlag = null;
        }
        if (mSaveProgressDialog != null) {
            mSaveProgressDialog.dismiss();
            mSaveProgressDialog = null;
        }
    }

    /**
     * Used only by the two jump buttons, right after they start DIYMainActivity.
     */
    private void setResultOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
