/*
 * Runs the screen that casts music and MV content to a set-top box through the Mihua control
 * point, and keeps the bottom bar in step with the box's state. onCreate starts Mihua
 * initialisation, which leads to a status query and then to updateStbStatus. updateStbStatus shows
 * either the connect-device view or the player and arms the SDK callback by sending handler
 * message 2. Box feedback arrives Base64-encoded on that callback and is decoded and posted as
 * message 1. dealMihuafeedBack then parses it and pushes status changes into
 * MultiScreenPlayManager. Network listeners re-arm the callback after a Wi-Fi/mobile switch, and
 * play requests are gated on init state, status fetched and box online.
 */
package com.telmerex.imusic.multiscreen;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ctc.mihua.itv.CtrlPointSDK;
import com.ctc.mihua.itv.CtrlPointSDKImpl;
import com.ctc.mihua.itv.MihuaCallback;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.multiscreen.mihua.MihuaHandler;
import com.telmerex.imusic.multiscreen.mihua.MihuaManager;
import com.telmerex.imusic.multiscreen.mihua.MihuaResponse;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MultiSreenFavoriteManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.BASE64Decoder;
import com.fenberen.common.R;
import com.zxing.qrcode.CaptureActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the casting fragments in one content container, with a bottom LinearLayout that
 * switches between a connect-device view and a player view.
 */
public class MultiScreenMainActivity extends BaseActivity {
    private final int stateConnecting = 1;
    private final int stateConnected = 2;
    private final String initFailedMessage = "投屏功能初始化失败，请退出后重试";
    /**
     * Values for mihuaInitState: it starts at initializing and is moved to ready or failed only by
     * the initMihua callbacks.
     */
    private final int initStateInitializing = 0;
    private final int initStateReady = 1;
    private final int initStateFailed = 2;

    private Context context;
    public static final String BASE_FRAGMENT_TAG = "MultiScreenMainActivity";
    private int mihuaInitState = initStateInitializing;
    /**
     * stbOnline and stbStatusFetched are written only by updateStbStatus, so both stay false until
     * the first init or status result arrives.
     */
    private boolean stbOnline = false; //机顶盒是否在线
    private boolean stbStatusFetched = false; //是否拉去到了机顶盒在线信息

    private LinearLayout bottomLayout = null;
    private MultiScreenPlayerView playerView = null;
    private MultiScreenConnectDeviceView connectDeviceView = null;
    private MultiScreenMainFragment mainFragment = null;

    /**
     * Set in onActivityResult before the code is validated, and read by updateStbStatus only on
     * the freshly-bound path to take the province from it.
     */
    private String scanCode = null; // 保存扫码信息，用于解析之后存储省份
    public static final int REQUEST_CODE_MV_CATEGORY = 0x1;
    /**
     * Request code for the QR scan result; camera permission requests use the separate code 123.
     */
    public static final int SCRAN_QR_ZXING = 0x65;

    private Handler handler = null;
    private BroadcastReceiver networkReceiver = null;
    /**
     * Last network type seen, used as the baseline by both network listeners; updateStbStatus
     * resets it whenever the box comes online.
     */
    private int networkState = NETWORK_NONE;
    private static int NETWORK_NONE = 0;
    private static int NETWORK_WIFI = 1;
    private static int NETWORK_MOBILE = 2;

    private PhoneStateListener phoneStateListener = null; // Phone状态监听（用于监听切换网络到流量状态）

    /**
     * Becomes true only after bindDevice succeeds in this activity instance, so a box that was
     * already bound at launch goes through the province check in updateStbStatus instead.
     */
    private boolean deviceBound = false; //是否绑定设备

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_screen_main_activity);
        context = this;
        initHandler();

        initViews();
        MultiScreenPlayManager.getInstance().addMultiScreenResBaseChangeListener(resBaseChangeListener);
        MultiScreenPlayManager.getInstance().addMultiScreenPlayStatusChangeListener(playStatusChangeListener);

        initMihua();

        MultiSreenFavoriteManager.getInstance(context).prepareOnlineMusic();
        MultiSreenFavoriteManager.getInstance(context).prepareOnlineMv();
        registerNetworkListeners();
    }

    /**
     * 监听网络切换状态
     */
    private void registerNetworkListeners() {
        /**
         * 网络连接状态监听
         */
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on any connectivity change, including a Wi-Fi connect or
        // disconnect.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) { //容错
                    return;
                }
                // While the box is offline the switch is ignored and networkState is left as it
                // was, so updateStbStatus sets a fresh baseline when the box comes online.
                if (stbOnline == false) { // 投屏未在线
                    return;
                }
                // Classifies the current link as none, Wi-Fi, or mobile, where any connected
                // non-Wi-Fi link counts as mobile.
                int currentNetworkState = NETWORK_NONE;
                if (NetworkUtil.isNetworkConnectivity(MultiScreenMainActivity.this.context)) {
                    if (NetworkUtil.isWifiConnectivity(MultiScreenMainActivity.this.context)) {
                        currentNetworkState = NETWORK_WIFI;
                    } else {
                        currentNetworkState = NETWORK_MOBILE;
                    }
                }
                if (currentNetworkState != NETWORK_NONE && currentNetworkState != networkState) { // 网络有效且前后状态不一致
                    if (handler != null) {
                        // Message 2 re-registers the SDK callback after one second; both listeners
                        // may post it for the same switch, and each delivery simply re-registers
                        // again.
                        handler.sendEmptyMessageDelayed(2, 1000); // 切换网络后1秒再重新设置回调
                    }
                }
                networkState = currentNetworkState;
            }
        };
        registerReceiver(networkReceiver, intentFilter);
        /**
         * 移动网络
         */
        TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null) {
            if (phoneStateListener == null) {
                // Cellular data transitions are caught here as well, because a connectivity
                // broadcast alone may not reflect the data link state.
                phoneStateListener = new PhoneStateListener() { // 监听切换WIFI->移动网络
                    @Override
                    public void onDataConnectionStateChanged(int state, int networkType) {
                        if (stbOnline == false) { // 投屏未在线
                            return;
                        }
                        int currentNetworkState = NETWORK_NONE;
                        // DATA_CONNECTED counts as mobile outright. On DATA_DISCONNECTED the real
                        // connectivity decides: Wi-Fi if present, mobile if still reported,
                        // otherwise none.
                        if (state == TelephonyManager.DATA_CONNECTED) { // DATA_CONNECTED
                            currentNetworkState = NETWORK_MOBILE;
                        } else if (state == TelephonyManager.DATA_DISCONNECTED) { // DATA_DISCONNECTED
                            if (context != null && NetworkUtil.isNetworkConnectivity(context)) { // 确保网络有效
                                if (NetworkUtil.isWifiConnectivity(context)) {
                                    currentNetworkState = NETWORK_WIFI;
                                } else if (NetworkUtil.isMobileNetwork(context)) {
                                    currentNetworkState = NETWORK_MOBILE;
                                }
                            }
                        }
                        if (currentNetworkState != NETWORK_NONE && currentNetworkState != networkState) { // 网络有效且前后状态不一致
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(2, 1000); // 切换网络后1秒再重新设置回调
                            }
                        }
                        networkState = currentNetworkState;
                    }
                };
            }
            // Starts data-connection-state callbacks; unregisterNetworkListeners stops them with
            // LISTEN_NONE.
            tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }

    /**
     * Called from onDestroy. It nulls both listeners, so a later registerNetworkListeners would
     * build new ones.
     */
    private void unregisterNetworkListeners() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null && phoneStateListener != null) {
            tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    /**
     * The handler is built once and runs on the looper of the thread calling onCreate. Message 1
     * carries a decoded feedback string, and message 2 installs the SDK callback.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // Only String payloads are parsed; any other object in message 1 is dropped.
                    if (msg.what == 1) {
                        if (msg.obj instanceof String) {
                            String backData = (String)msg.obj;
                            dealMihuafeedBack(backData);
                        }
                    } else if (msg.what == 2) {
                        Log.d("mihua", "mihua setCallBack");
                        // Each message 2 installs a new callback that Base64-decodes the result
                        // and converts it with the platform default charset. It then posts the
                        // text back as message 1, so the JSON parsing and view updates happen on
                        // the handler's thread.
                        CtrlPointSDK.mihuaSetCallback(context, new MihuaCallback() {
                            @Override
                            public void onStbCallback(String result) {
                                Log.d("mihua", "mihua callBack >>>> " + result);
                                try {
                                    BASE64Decoder decod = new BASE64Decoder();
                                    String base64 = new String(decod.decodeBuffer(result));
                                    Log.d("mihua", "mihua callBack >>>> decoder" + base64);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = base64;
                                    // After onDestroy the handler is null, so feedback that
                                    // arrives late is dropped.
                                    if (handler != null) {
                                        handler.sendMessage(message);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    //    相关回调
    private MultiScreenPlayManager.MultiScreenResBaseChangeListener resBaseChangeListener = new MultiScreenPlayManager.MultiScreenResBaseChangeListener() {
        @Override
        public void multiScreenResBaseChange(MultiScreenResBase multiScreenResBase) {
            if (multiScreenResBase != null) {
                // The bar is rebuilt only when the player is not already its only child, which
                // replaces the connect-device view without re-adding the player.
                if (bottomLayout.getChildCount() != 1 || bottomLayout.getChildAt(0) != playerView) {
                    bottomLayout.removeAllViews();
                    if (playerView == null) {
                        playerView = new MultiScreenPlayerView(context);
                    }
                    bottomLayout.addView(playerView);
                }
                playerView.setMultiScreenResbase(multiScreenResBase);
            } else {
                bottomLayout.removeAllViews();
            }
        }
    };

    /**
     * Mirrors each status onto the player. The player leaves the bar on end, when nothing is
     * playing, or on stop for resType 6; otherwise it is put back.
     */
    private MultiScreenPlayManager.MultiScreenPlayStatusChangeListener playStatusChangeListener = new MultiScreenPlayManager.MultiScreenPlayStatusChangeListener() {
        @Override
        public void playStatusChange(MultiScreenPlayManager.Status status) {
            if (playerView != null) {
                playerView.setState(status);
            }
            MultiScreenResBase currentPlayResBase = MultiScreenPlayManager.getInstance().getPlayResBase();
            if (status == MultiScreenPlayManager.Status.end
                    || currentPlayResBase == null
                    || (status == MultiScreenPlayManager.Status.stop
                    && currentPlayResBase != null && currentPlayResBase.resType == 6)) {
                if (bottomLayout.getChildCount() == 1 && bottomLayout.getChildAt(0) == playerView) {
                    bottomLayout.removeView(playerView);
                }
            } else {
                // The player is re-added only into an empty bar, so it never stacks beside the
                // connect-device view.
                if (bottomLayout.getChildCount() == 0 && playerView != null) {
                    bottomLayout.addView(playerView);
                }
            }
        }
    };

    /**
     * Changes visibility only, so the bar's children survive while a sub-fragment covers the
     * screen.
     */
    public void hideBottomLayout() {
        if (null == bottomLayout) return;
        bottomLayout.setVisibility(View.GONE);
    }

    public void showBottomLayout() {
        if (null == bottomLayout) return;
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Response code -2 on success is treated as not bound: the disconnected UI is shown without a
     * status query. Any other success queries the box.
     */
    private void initMihua() {
        MihuaManager.getInstance().mihuaInit(this, new MihuaHandler(context) {
            @Override
            public void onSuccess(MihuaResponse response) {
                mihuaInitState = initStateReady;
                if (response != null && response.responseCode == -2) { // 未绑定直接渲染未连接状态
                    updateStbStatus(false);
                } else { // 绑定刷新状态
                    mihuaGetStbStatus();
                }
            }
            @Override
            public void onFailure(MihuaResponse response) {
                mihuaInitState = initStateFailed;
                AppUtils.showToast(context, initFailedMessage);
            }
        });
    }

    /**
     * Any failure, for whatever reason, is treated as the box being offline.
     */
    public void mihuaGetStbStatus() {
        MihuaManager.getInstance().mihuaGetStbStatus(new MihuaHandler(context) {
            @Override
            public void onSuccess(MihuaResponse response) {
                updateStbStatus(true);
            }
            @Override
            public void onFailure(MihuaResponse response) {
                updateStbStatus(false);
            }
        });
    }

    /**
     * The parameter shadows the scanCode field. deviceBound is set before the status query, so the
     * resulting updateStbStatus(true) takes the save-province-and-post-user path.
     */
    public void bindDevice(String scanCode) {
        if (false == checkNetworkAvailable()) return;
        MihuaManager.getInstance().mihuaBind(context, new MihuaHandler(context) {
            @Override
            public void onSuccess(MihuaResponse response) {
                deviceBound = true;
                mihuaGetStbStatus();
                AppUtils.showToast(context, "绑定设备成功");
            }
            @Override
            public void onFailure(MihuaResponse response) {
                // Prefers the server's description for the toast and falls back to a generic
                // failure text.
                if (!TextUtils.isEmpty(response.desc))
                    AppUtils.showToast(context, response.desc);
                else
                    AppUtils.showToast(context, "绑定设备失败");
            }
        }, scanCode);
    }

    /**
     * A successful unbind renders the disconnected state at once; a failure only shows a toast and
     * leaves the state as it was.
     */
    public void unBindDevice() {
        MihuaManager.getInstance().mihuaUnbind(new MihuaHandler(context) {
            @Override
            public void onSuccess(MihuaResponse response) {
                deviceBound = false;
                updateStbStatus(false);
                AppUtils.showToast(context, "解绑设备成功");
            }
            @Override
            public void onFailure(MihuaResponse response) {
                AppUtils.showToast(context, "解绑设备失败");
            }
        });
    }

    /**
     * Central state switch, reached from init, status queries, bind and unbind. It records the
     * state, rebuilds the bottom bar, and last of all updates the title bar.
     */
    private void updateStbStatus(boolean stbOnline) {
        stbStatusFetched = true;
        this.stbOnline = stbOnline;
        if (stbOnline) { // 在线
            // A fresh bind saves the province from the scan code and posts the user name. An
            // online box with no stored province is unbound silently instead; its success
            // re-enters here with false, and the return skips the online setup.
            if (deviceBound) { // 刚绑定设备时保存省份并上传用户信息
                // 扫码结果不为空时从中取省份
                if (!TextUtils.isEmpty(scanCode))
                    saveProvince(MihuaManager.getInstance().getProvinceFromScanCode(scanCode));
                postUserInfoToMihua();
            } else if (TextUtils.isEmpty(MultiScreenProvinceManager.getInstance(context).getProvince())) {
                // 本地未保存省份时解除绑定
                MihuaManager.getInstance().mihuaUnbind(new MihuaHandler(context) {
                    @Override
                    public void onSuccess(MihuaResponse response) {
                        deviceBound = false;
                        updateStbStatus(false);
                    }
                    @Override
                    public void onFailure(MihuaResponse response) {}

                });
                return;
            }
            // Records the current network as the listeners' baseline, and installs the feedback
            // callback at once, without the one-second delay, whenever any network is up.
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                networkState = NETWORK_NONE;
            } else if (NetworkUtil.isWifiConnectivity(context)) {
                networkState = NETWORK_WIFI;
                if (handler != null)
                    handler.sendEmptyMessage(2);
            } else if (NetworkUtil.isMobileNetwork(context)) {
                networkState = NETWORK_MOBILE;
                if (handler != null)
                    handler.sendEmptyMessage(2);
            }
            if (bottomLayout != null) {
                // Clears the connect-device view; the player comes back through the resource and
                // status listeners.
                bottomLayout.removeAllViews(); // 清空底部布局
            }
            // The direct responses of these three queries are ignored. dealMihuafeedBack handles
            // feedback commands named getSongState, getPlayMode and getVolumn.
            MihuaManager.getInstance().mihuaGetSongState(new MihuaHandler(context) {
                @Override
                public void onSuccess(MihuaResponse response) {
                }

                @Override
                public void onFailure(MihuaResponse response) {
                }
            });
            MihuaManager.getInstance().mihuaGetPlayMode(new MihuaHandler(context) {
                @Override
                public void onSuccess(MihuaResponse response) {
                }

                @Override
                public void onFailure(MihuaResponse response) {
                }
            });
            MihuaManager.getInstance().mihuaGetVolume(new MihuaHandler(context) {
                @Override
                public void onSuccess(MihuaResponse response) {
                }

                @Override
                public void onFailure(MihuaResponse response) {
                }
            });
        } else { // 未连接状态
            // Going offline clears the province, and saveProvince reloads favourites only if the
            // stored value actually changes.
            saveProvince("");
            if (bottomLayout != null) {
                bottomLayout.removeAllViews();
                // The connect-device view is created lazily once and reused on every later
                // disconnect.
                if (connectDeviceView == null) {
                    connectDeviceView = new MultiScreenConnectDeviceView(context);
                    connectDeviceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            // Clicks are routed by view id: the scan button starts the QR flow,
                            // and the help icon opens the web help.
                            if (id == R.id.tv_scan_qrcode) {
                                scanQRCode();
                            } else if (id == R.id.iv_help) { // 投屏帮助
                                // The help page opens only when the airSharingHelpUrl config is
                                // non-empty.
                                if (!TextUtils.isEmpty(NetConfig.getStringConfig("airSharingHelpUrl", "")))
                                    ActivityFunctionManager.showWebViewUI(MultiScreenMainActivity.this, "投屏帮助", NetConfig.getStringConfig("airSharingHelpUrl", ""));
                            }
                        }
                    });
                }
                bottomLayout.addView(connectDeviceView);
            }
            MultiScreenPlayManager.getInstance().resetPlayIndex();
        }
        if (mainFragment != null)
            mainFragment.updateTitleBarStbStatus(this.stbOnline);

    }

    /**
     * TextUtils.equals is null-safe. If "" is already stored, passing "" does nothing; if "X" is
     * stored, passing "" stores "" and reloads favourites.
     */
    private void saveProvince(String province) {
        Log.d("MultiScreenMainActivity", "Province is " + province);
        if (!TextUtils.equals(province, MultiScreenProvinceManager.getInstance(this).getProvince())) {
            MultiScreenProvinceManager.getInstance(this).setProvince(province);
            MultiSreenFavoriteManager.getInstance(context).reLoad();
        }
    }

    /**
     * The nickname is sent only for a logged-in account (loginAccountId > 0); otherwise an empty
     * name is posted.
     */
    private void postUserInfoToMihua() {
        String userName = "";
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0L) {
            userName = userInfo.nickName;
        }
        MihuaManager.getInstance().mihuaPostUserInfo(new MihuaHandler(context) {
            @Override
            public void onSuccess(MihuaResponse response) {

            }

            @Override
            public void onFailure(MihuaResponse response) {
            }
        }, userName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                // Code 123 matches the request in scanQRCode. If the camera is granted, the scan
                // is retried; otherwise nothing happens, and exceptions are swallowed.
                case 123: {
                    if (PermissionUtil.hasSelfPermission(this, new String[]{Manifest.permission.CAMERA})) {
                        Log.d("CaptureActivity", "hasSelfPermission123");
                        scanQRCode();
                    } else {
                        Log.d("CaptureActivity", "!hasSelfPermission123");
                    }
                    break;
                }
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Opens the capture screen for result SCRAN_QR_ZXING when the camera is allowed; otherwise it
     * asks for the permission, and onRequestPermissionsResult resumes.
     */
    public void scanQRCode() {
        if (PermissionUtil.hasSelfPermission(this, new String[]{Manifest.permission.CAMERA})) {
            Log.d("CaptureActivity", "hasSelfPermission");
            Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
            startActivityForResult(intent, SCRAN_QR_ZXING);
        } else {
            Log.d("CaptureActivity", "!hasSelfPermission");
            try {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: play index and listeners first, then the Mihua session, the network
        // listeners, and pending messages. Finally the SDK callback is cleared with null.
        super.onDestroy();
        MultiScreenPlayManager.getInstance().resetPlayIndex();
        MultiScreenPlayManager.getInstance().removeMultiScreenResBaseChangeListener(resBaseChangeListener);
        MultiScreenPlayManager.getInstance().removeMultiScreenPlayStatusChangeListener(playStatusChangeListener);
        MihuaManager.getInstance().mihuaFinish(new MihuaHandler(this) {
            @Override
            public void onSuccess(MihuaResponse response) {
            }

            @Override
            public void onFailure(MihuaResponse response) {
            }

        });
        unregisterNetworkListeners();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler makes the null checks in the SDK callback and network listeners
            // drop late events.
            handler = null;
        }
        CtrlPointSDKImpl.mihuaSetCallback(context, null);
    }

    //    初始化视图
    private void initViews() {
        // The player view is built eagerly here, so the listeners can re-add it. The main fragment
        // gets BASE_FRAGMENT_TAG, so onKeyUp can tell it apart from sub-fragments.
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        playerView = new MultiScreenPlayerView(context);
        mainFragment = new MultiScreenMainFragment();
        addFragment(mainFragment, BASE_FRAGMENT_TAG);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Returns false only when context is set and reports no connectivity; an exception is logged
     * and treated as available.
     */
    private boolean checkNetworkAvailable() {
        try {
            if (context != null && !NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "无可用网络连接");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Offered when the box is offline at play time; confirming starts the QR scan.
     */
    public void showBindDialog() {
        DialogManager.showAlertDialog(context, "提示", "您还未添加设备，是否扫描二维码添加新设备？", "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                scanQRCode();
                return true;
            }
        }, "取消", null);
    }

    public void showUnBindDialog() {
        DialogManager.showAlertDialog(context, "提示", "是否确定进行解绑？", "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                // context is this activity, so the check holds and the unbind runs on this
                // instance.
                if (context instanceof MultiScreenMainActivity) {
                    ((MultiScreenMainActivity) context).unBindDevice();
                }
                return true;
            }
        }, "取消", null);
    }

    /**
     * Gate order: network, init state, status fetched, online. For example, ready + fetched +
     * offline shows the bind dialog, and initializing shows only a toast.
     */
    public void multiScreenPlay(MultiScreenResBase multiScreenResBase) {
        if (false == checkNetworkAvailable()) return;
        if (mihuaInitState == initStateReady) {
            if (!stbStatusFetched) {
                AppUtils.showToast(context, "正在获取设备绑定状态");
            } else if (stbOnline) {
                MultiScreenPlayManager.getInstance().play(context, multiScreenResBase);
            } else {
                showBindDialog();
            }
        } else if (mihuaInitState == initStateInitializing) {
            AppUtils.showToast(context, "正在初始化中");
        } else if (mihuaInitState == initStateFailed) {
            AppUtils.showToast(context, initFailedMessage);
        }
    }

    /**
     * Same gating as the single-item overload, but hands the list and start index to playAll.
     */
    public void multiScreenPlay(List<MultiScreenResBase> playList, int playIndex) {
        if (false == checkNetworkAvailable()) return;
        if (mihuaInitState == initStateReady) {
            if (!stbStatusFetched) {
                AppUtils.showToast(context, "正在获取设备绑定状态");
            } else if (stbOnline) {
                MultiScreenPlayManager.getInstance().playAll(context, playList, playIndex);
            } else {
                showBindDialog();
            }
        } else if (mihuaInitState == initStateInitializing) {
            AppUtils.showToast(context, "正在初始化中");
        } else if (mihuaInitState == initStateFailed) {
            AppUtils.showToast(context, initFailedMessage);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            // Back removes the top sub-fragment in the content container instead of leaving the
            // screen. When only the base and one other fragment exist, the bottom bar is shown
            // again first.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment baseFragment = fm.findFragmentByTag(BASE_FRAGMENT_TAG);
                Fragment fragment = fm.findFragmentById(R.id.framelayout_conetent_fragment);
                if (fragment != null && fragment != baseFragment) {
                    // Example: base plus search gives size 2, so the bar reappears; base plus
                    // search plus detail gives size 3, so the bar stays hidden.
                    if (fm.getFragments() != null && fm.getFragments().size() == 2)
                        showBottomLayout();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public FragmentManager getFragmentMgr() {
        return getSupportFragmentManager();
    }

    /**
     * Replaces the container content without touching the bottom bar's visibility.
     */
    @Override
    public void replaceCurrentFragment(Fragment fragment) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.framelayout_conetent_fragment, fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding any fragment other than the main or search fragment hides the bottom bar; onKeyUp
     * shows it again.
     */
    @Override
    public void addFragment(Fragment fragment) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.framelayout_conetent_fragment, fragment);
            ft.commitAllowingStateLoss();
            if (!(fragment instanceof MultiScreenMainFragment) && !(fragment instanceof MultiScreenSearchFragment))
                hideBottomLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tagged variant hides the bar for everything except the main fragment, including the
     * search fragment.
     */
    public void addFragment(Fragment fragment, String tag) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.framelayout_conetent_fragment, fragment, tag);
            ft.commitAllowingStateLoss();
            if (!(fragment instanceof MultiScreenMainFragment))
                hideBottomLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment receives the result first, whatever the request code.
        try {
            //遍历所有fragment的onActivityResult
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                int count = fragments.size();
                for (int i = 0; i < count; i++) {
                    fragments.get(i).onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A scan is accepted only if both a box id and an account can be extracted from it;
        // otherwise a toast asks for a valid QR code.
        if (resultCode == RESULT_OK && requestCode == SCRAN_QR_ZXING) {
            scanCode = data.getExtras().getString("result");
            String stbId = MihuaManager.getInstance().getBindstbIdFromScanCode(scanCode);
            String account = MihuaManager.getInstance().getBindAcountFromScanCode(scanCode);
            if (TextUtils.isEmpty(stbId) || TextUtils.isEmpty(account)) {
                AppUtils.showToast(this,"请您扫描正确的二维码。");
            } else {
                bindDevice(scanCode);
            }
        }
    }

    /**
     * 处理机顶盒回调数据
     */
    public void dealMihuafeedBack(String backData) {
        // Feedback without a cmd key, or with an unknown cmd, is ignored; malformed JSON is only
        // logged.
        try {
            JSONObject backJsonObject = new JSONObject(backData);
            if (backJsonObject.isNull("cmd"))
                return;
            String cmd = backJsonObject.optString("cmd");
            if (cmd.equals("getSongState")) {
                // optInt returns 0 for missing keys, and statusFromValue turns the raw state into
                // a Status.
                int state = backJsonObject.optInt("state");
                int songtype = backJsonObject.optInt("type");
                String contentId = backJsonObject.optString("contentid");
                String sid = backJsonObject.optString("sid");
                handleSongState(songtype, statusFromValue(state), contentId, sid);
            } else if (cmd.equals("getVolumn")) {
                int volume = backJsonObject.optInt("value");
                updateVolume(volume);
            } else if (cmd.equals("moveBack") || cmd.equals("moveForward")) {
                String sid = backJsonObject.optString("sid");
                String speed = backJsonObject.optString("speed");
                handleSeekFeedback(sid, speed, cmd);
            } else if (cmd.equals("getPlayMode")) {
                int playMode = backJsonObject.optInt("playMode");
                applyPlayMode(playMode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the player's volume bar to the box-reported value; it does nothing if the player view
     * is gone.
     */
    private void updateVolume(int volume) {
        if (playerView != null) {
            playerView.setVolumeSeekBar(volume);
        }
    }

    /**
     * 处理状态变化 暂停、恢复、播放完毕
     * @param songtype
     * @param states
     */
    private void handleSongState(int songtype, MultiScreenPlayManager.Status states, String contentId, String sid) {
        // A sid that differs from the configured sid (default 0, compared as the string "0") means
        // another session owns the box, so local play is marked ended once.
        if (states == null) { // 容错处理
            return;
        }
        if(!String.valueOf(NetConfig.getIntConfig("sid", 0)).equals(sid)) { //根据 sid 判定投屏状态
            if (MultiScreenPlayManager.getInstance().getPlayStatus() != MultiScreenPlayManager.Status.end) {
                MultiScreenPlayManager.getInstance().noticPlayStatusChange(MultiScreenPlayManager.Status.end);
            }
        } else {
            //同步歌曲
            if (states != MultiScreenPlayManager.Status.end) {
                // If the box's content id is not the current item, the play list is searched and
                // the matching index announced. If no item matches, the state is forced to end.
                boolean changed = false;
                if (!TextUtils.equals(contentId, MihuaManager.parseToKalaOKContentId(MultiScreenPlayManager.getInstance().getPlayResBase()))) {
                    List<MultiScreenResBase> playList = MultiScreenPlayManager.getInstance().getPlayList();
                    if (playList != null) {
                        int playListSize = playList.size();
                        for (int i = 0; i < playListSize; i++) {
                            if (TextUtils.equals(contentId, MihuaManager.parseToKalaOKContentId(playList.get(i)))) {
                                changed = true;
                                MultiScreenPlayManager.getInstance().noticePlayResChange(i);
                                break;
                            }
                        }
                    }
                } else {
                    changed = true;
                }
                if (!changed) {
                    states = MultiScreenPlayManager.Status.end;
                }
            }
            MultiScreenPlayManager.getInstance().noticPlayStatusChange(states);
            // For type 5 content that starts playing with a new content id, the local play mode is
            // pushed to the box once; lastContentId blocks repeats.
            if (states == MultiScreenPlayManager.Status.playing && songtype == 5 && !TextUtils.equals(lastContentId, contentId)) {
                MihuaManager.getInstance().mihuaSetPlayMode(new MihuaHandler(context) {
                    @Override
                    public void onSuccess(MihuaResponse response) {

                    }

                    @Override
                    public void onFailure(MihuaResponse response) {

                    }
                }, MultiScreenPlayManager.getInstance().getPlayMode());
                lastContentId = contentId;
            }
        }
    }

    /**
     * Uses the same sid ownership check as handleSongState. Speed "1" means normal playback; any
     * other speed, even an empty one, marks forward/rewind, and only non-empty speeds are toasted
     * as a multiplier.
     */
    private void handleSeekFeedback(String sid, String speed, String cmd) {
        if(!String.valueOf(NetConfig.getIntConfig("sid", 0)).equals(sid)) { //根据 sid 判定投屏状态
            if (MultiScreenPlayManager.getInstance().getPlayStatus() != MultiScreenPlayManager.Status.end) {
                AppUtils.showToast(context, "您的投屏已结束");
                MultiScreenPlayManager.getInstance().noticPlayStatusChange(MultiScreenPlayManager.Status.end);
            }
        } else if ("1".equals(speed)) {
            MultiScreenPlayManager.getInstance().noticPlayStatusChange(MultiScreenPlayManager.Status.playing);
        } else {
            if (!TextUtils.isEmpty(speed)) {
                if (cmd.equals("moveBack")) {
                    AppUtils.showToast(context, "快退x" + speed);
                } else {
                    AppUtils.showToast(context, "快进x" + speed);
                }
            }
            MultiScreenPlayManager.getInstance().noticPlayStatusChange(MultiScreenPlayManager.Status.forwardOrRewind);
        }
    }

    private void applyPlayMode(int playMode) {
        // Only modes 0 and 1 are applied; any other reported mode leaves the local mode unchanged.
        if (playMode == 0 || playMode == 1)
            MultiScreenPlayManager.getInstance().setPlayMode(playMode);
    }

    private MultiScreenPlayManager.Status statusFromValue(int value) {
        // Checks run in this order, so the first matching value wins, and unknown values map to
        // error.
        if (value == MultiScreenPlayManager.Status.pause.value()) {
            return MultiScreenPlayManager.Status.pause;
        } else if (value == MultiScreenPlayManager.Status.init.value()) {
            return MultiScreenPlayManager.Status.init;
        } else if (value == MultiScreenPlayManager.Status.loading.value()) {
            return MultiScreenPlayManager.Status.loading;
        } else if (value == MultiScreenPlayManager.Status.playing.value()) {
            return MultiScreenPlayManager.Status.playing;
        } else if (value == MultiScreenPlayManager.Status.stop.value()) {
            return MultiScreenPlayManager.Status.stop;
        } else if (value == MultiScreenPlayManager.Status.end.value()) {
            return MultiScreenPlayManager.Status.end;
        } else if (value == MultiScreenPlayManager.Status.error.value()) {
            return MultiScreenPlayManager.Status.error;
        } else if (value == MultiScreenPlayManager.Status.forwardOrRewind.value()) {
            return MultiScreenPlayManager.Status.forwardOrRewind;
        } else {
            return MultiScreenPlayManager.Status.error;
        }
    }

    /**
     * Starts empty, so the first playing feedback of type 5 with a non-empty content id always
     * pushes the play mode.
     */
    private String lastContentId = ""; // 记录上一次设置过播放模式的歌曲id
    public void jumpToRecommden(int type){
        // Delegates to the main fragment; it does nothing if the fragment was never created.
        if (mainFragment != null){
            mainFragment.jumpToRecommden(type);
        }
    }
}
