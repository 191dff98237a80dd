/*
 * Gives an app one shared entry point for a Bluetooth audio device: it wraps the system adapter
 * and an IBluzDevice link, turns the link's callbacks into the app's listener calls, and exposes
 * device commands such as volume, EQ, naming and sleep. Almost every field is static, so the
 * singleton, all listeners, flags and sub-managers are shared process-wide. Calls must go
 * getInstance, then the setters (at least setDeviceType), then build, and only then connect,
 * because build creates the Handler that timeouts and disconnect notices are posted to. When the
 * data link comes up, onConnected creates the BluzManager, registers this object for custom
 * commands, hotplug and UI events, and starts device verification; onModeChanged then attaches the
 * card, USB, aux, radio or alarm wrapper for the active mode. A disconnect resets only
 * per-connection state through resetManagers, while release() tears everything down and ends the
 * process.
 */
package com.zenvaria.lib.bluetooth.managers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.actions.ibluz.manager.IAuxManager;
import com.actions.ibluz.manager.IMusicManager;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandResolver;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceVerificationManager;
import com.zenvaria.lib.bluetooth.commands.ToastManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;
import com.prilara.lib.toolbox.log.LogManager;
import com.prilara.lib.toolbox.utils.VersionUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙设备管理器。<br>
 * 此类是公开的接口类，用于管理蓝牙设备的一系列动作，如蓝牙的开启、搜索、连接等。<br>
 * 使用此类中的方法进行全局的公共操作，如切换播放模式，获取播放列表等。<br>
 * 
 */
public final class BluetoothDeviceManager implements IBluzDevice.OnConnectionListener, IBluzDevice.OnDiscoveryListener,
        BluzManagerData.OnCustomCommandListener, BluzManagerData.OnGlobalUIChangedListener,
        BluzManagerData.OnHotplugChangedListener {
    
    /**
     * Created eagerly when the class is initialised. Every fluent setter returns this field rather
     * than this, so chained calls always continue on the current singleton, which getInstance
     * replaces only after resetState has set it to null.
     */
    private static BluetoothDeviceManager sManager = new BluetoothDeviceManager();
    /** 与本地蓝牙设备的交互对象 */
    private static BluetoothAdapter sBTA = BluetoothAdapter.getDefaultAdapter();
    /** 蓝牙设备管理器入口类 */
    private static BluzManager sBluzManager;
    /** 音乐管理器 */
    private static IMusicManager sBluzMusicManager;
    /** FM电台管理器 */
    private static IRadioManager sBluzRadioManager;
    /** 闹钟管理器 */
    private static IAlarmManager sBluzAlarmManager;
    /** 辅助管理器 */
    private static IAuxManager sBluzAuxManager;
    
    /**
     * Wrappers for the active device mode; onModeChanged fetches each one and attaches the
     * matching BluzManager sub-manager, and resetManagers sets all five back to null on disconnect
     * or release.
     */
    private static BluetoothDeviceCardMusicManager sCardMusicManager;
    private static BluetoothDeviceUsbMusicManager sUsbMusicManager;
    private static BluetoothDeviceRadioManager sRadioManager;
    private static BluetoothDeviceAlarmManager sAlarmManager;
    private static BluetoothDeviceAuxManager sAuxManager;
    
    /**
     * App listeners told when the sub-manager for a mode is ready; they are invoked from the
     * OnManagerReadyListener callbacks that onModeChanged passes to the BluzManager getters.
     */
    private static OnBluetoothDeviceCardMusicManagerReadyListener sCardMusicManagerReadyListener;
    private static OnBluetoothDeviceUsbMusicManagerReadyListener sUsbMusicManagerReadyListener;
    private static OnBluetoothDeviceRadioManagerReadyListener sRadioManagerReadyListener;
    private static OnBluetoothDeviceAlarmManagerReadyListener sAlarmManagerReadyListener;
    private static OnBluetoothDeviceAuxManagerReadyListener sAuxManagerReadyListener;
    
    /**
     * Readiness of each wrapper: set to true only inside that sub-manager's ready callback,
     * cleared for the four other modes by resetReadyFlags on every mode switch, and cleared all
     * together by resetManagers.
     */
    private static boolean sCardMusicManagerReady;
    private static boolean sUsbMusicManagerReady;
    private static boolean sRadioManagerReady;
    private static boolean sAlarmManagerReady;
    private static boolean sAuxManagerReady;
    
    private static BluetoothDeviceCommonLampManager sCommonLampManager;
    private static BluetoothDeviceColorLampManager sColorLampManager;
    private static BluetoothDeviceSoundBoxManager sSoundBoxManager;
    private static BluetoothDeviceRemoteControllerManager sRemoteControllerManager;
    /**
     * Filled by initFmSenderManager when the BluzManager reports ready and set back to null by
     * resetManagers.
     */
    private static BluetoothDeviceFmSenderManager sFmSenderManager;
    private static BluetoothDeviceReadingPenManager sReadingPenManager;
    private static BluetoothDeviceOBDManager sOBDManager;
    private static BluetoothDeviceAlarmClockManager sAlarmClockManager;
    
    /** 蓝牙连接设备监听器 */
    private static OnBluetoothDeviceConnectionStateChangedListener sConnectionStateListener;
    /** 蓝牙设备发现监听器 */
    private static OnBluetoothDeviceDiscoveryListener sDiscoveryListener;
    /** 蓝牙设备管理器准备就绪监听器 */
    private static OnBluetoothDeviceManagerReadyListener sManagerReadyListener;
    /** 蓝牙开关状态监听器 */
    private static OnBluetoothDeviceBluetoothStatusChangedListener sBluetoothStatusListener;
    /** 全局UI界面监听器 */
    private static OnBluetoothDeviceGlobalUIChangedListener sGlobalUIListener;
    /** 热插拔监听器 */
    private static OnBluetoothDeviceHotplugChangedListener sHotplugListener;
    /** 睡眠倒计时通知监听器 */
    private static OnBluetoothDeviceSleepCountdownNoticeChangedListener sSleepCountdownListener;
    /** 蓝牙设备接口对象 */
    private static IBluzDevice sDevice;
    /** 支持的设备类型 */
    private static int[] sDeviceTypes;
    /** 设备固件版本 */
    private static String sVersion;
    /** 连接类型 */
    private static int sConnectionType = ConnectionType.DEFAULT;
    /** 是否通知蓝牙操作 */
    private static boolean bOperationNotice;
    /** 是否准备就绪 */
    private static boolean bReady;
    /** 是否支持蓝牙设备自带闹钟 */
    private static boolean bOffLineAlarmSupported;
    /** 是否需要通知连接超时 */
    private static boolean bTimeoutNotice = true;
    /** 该对象持有上下文，这里是ApplicationContext，不用担心内存泄漏 */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Created by build on the thread that calls it, which Android requires to have a Looper;
     * connect's timeout notice and onDisconnected post through it, and onConnected schedules its
     * verification retries on it, so none of these work before build.
     */
    private static Handler mHandler;
    
    /** 当前模式 */
    private static int nCurrentMode = -2;
    /** 保存上次的模式 */
    private static int nLastMode = -2;
    /** 请求模式 */
    private static int nRequestMode = -2;
    /** 保存搜索到的蓝牙设备 */
    private static List<BluetoothDevice> sDiscoveredDevices = new ArrayList<BluetoothDevice>();
    /** 验证失败次数 */
    private int nVerificateF = 0;
    /** A2DP连接失败次数 */
    private static int sA2dpRetryCount = 0;
    /** SPP连接失败次数 */
    private static int sSppRetryCount = 0;
    /** 是否插入TF卡 */
    private static boolean bMicroSDCardPlugged;
    /** 是否插入外接设备 */
    private static boolean bLineInPlugged;
    /** 是否插入U盘 */
    private static boolean bUhostPlugged;
    /** EQ的参数 */
    private int[] eqParameters = new int[7];
    /** MAC地址过滤前缀，长度必须小于等于5 */
    private static String[] macAddressFilterPrefix;
    
    /**
     * Private, so instances come only from the static initialiser and from getInstance after a
     * release.
     */
    private BluetoothDeviceManager() {
    }
    
    /**
     * 使用单例模式{@link BluetoothDeviceManager}获取该管理器。
     * 
     * @param context Android应用上下文
     * @return 返回{@link BluetoothDeviceManager}该类的实例
     */
    public static BluetoothDeviceManager getInstance(Context context) {
        // A null context is rejected at once, since build and the service start need it later.
        if (context == null) {
            throw new RuntimeException("The context is null!");
        }
        // Only the application context is kept, so the static field never pins an Activity; each
        // call overwrites it.
        BluetoothDeviceManager.context = context.getApplicationContext();
        // sManager is created at class initialisation and reused; a new instance is made only
        // when sManager is null, for example after release().
        if (sManager == null) {
            sManager = new BluetoothDeviceManager();
        }
        return sManager;
    }
    
    /**
     * 获取{@link BluzManager}.
     */
    public static BluzManager getBluzManager() {
        return sBluzManager;
    }
    
    /**
     * 设置设备类型。详见{@link BluetoothDeviceManager.DeviceType}
     * 
     * @param types 设备的类型
     * @return 返回{@link BluetoothDeviceManager}该类的实例
     */
    public BluetoothDeviceManager setDeviceType(int... types) {
        // A null or empty argument keeps the types set earlier. The values are copied element by
        // element, so later edits to the caller's array have no effect; build checks the result
        // with isValidDeviceType, and onReady compares incoming packets against at most the first
        // two entries.
        if (types != null && types.length > 0) {
            sDeviceTypes = new int[types.length];
            for (int i = 0; i < types.length; i++) {
                sDeviceTypes[i] = types[i];
            }
        }
        return sManager;
    }
    
    /**
     * 设置蓝牙是否需要操作通知。配合方法
     * {@link OnBluetoothDeviceBluetoothStatusChangedListener#onBluetoothDeviceBluetoothStatusChanged(int)}
     * 使用。
     * 
     * @param enable {@code true:}通知 {@code false:}不通知
     * @return 返回{@link BluetoothDeviceManager}该类的实例
     */
    public BluetoothDeviceManager setBluetoothOperationNotice(boolean enable) {
        // Read by build when Bluetooth is off: true makes build report STATE_NOT_ENABLE and leave
        // enabling to the app, false makes build call enable() itself.
        bOperationNotice = enable;
        return sManager;
    }
    
    /**
     * 设置匹配MAC地址的前缀(连接设备的MAC地址)，只连接符合这些MAC地址前缀的设备。
     * 长度必须小于等于5
     * 
     * @param macAddressFilterPrefix 需要匹配MAC地址的前缀
     * @return 返回{@link BluetoothDeviceManager}该类的实例
     */
    public BluetoothDeviceManager setMacAddressFilterPrefix(String... macAddressFilterPrefix) {
        // Only the reference is stored. The limit of five entries is enforced later, in build. An
        // empty array passes that check but makes matchesMacFilter reject every address.
        BluetoothDeviceManager.macAddressFilterPrefix = macAddressFilterPrefix;
        return sManager;
    }
    
    /**
     * 设置是否输出log日志。开放此接口的主要目的是让SDK的使用者可以控制log日志输出的开关，当前只提供打开方法。
     * 
     * @param debug 是否打开日志调试
     * @return 返回{@link BluetoothDeviceManager}该类的实例
     */
    public BluetoothDeviceManager setLogManager(boolean debug) {
        LogManager.DEBUG = true;
        return sManager;
    }
    
    /**
     * 设置连接类型。
     * 
     * @param connectionType 连接类型
     * @return 返回{@link BluetoothDeviceManager}该类的实例
     */
    public BluetoothDeviceManager setConnectionType(int connectionType) {
        // Only build reads this, and only while sDevice is still null; once a device object
        // exists, later calls change nothing for the link but are still cleared to DEFAULT by
        // resetState.
        sConnectionType = connectionType;
        return sManager;
    }
    
    /**
     * 设置蓝牙开关状态监听器。
     * 
     * @param listener {@link OnBluetoothDeviceBluetoothStatusChangedListener}蓝牙开关状态监听器
     */
    public void setOnBluetoothDeviceBluetoothStatusChangedListener(OnBluetoothDeviceBluetoothStatusChangedListener listener) {
        sBluetoothStatusListener = listener;
    }
    
    /**
     * 该方法必须在{@link #getInstance(Context)}方法之后执行，用于构建管理器实例。
     * 
     * @return 返回{@link BluetoothDeviceManager}该类的实例
     */
    public BluetoothDeviceManager build() {
        
        // The prefix filter is optional; when it is set, build throws for more than five entries
        // before any service or device is created.
        if (macAddressFilterPrefix != null) {
            
            if (macAddressFilterPrefix.length > 5) {
                throw new RuntimeException(
                        "When you try to initialize BluetoothDeviceManager, "
                                + "you should call the method setMacAddressFilterPrefix(String... macAddressFilterPrefix) and "
                                + "the macAddressFilterPrefix length must less than Five !");
            }
        }
        
        // build throws unless setDeviceType has stored a set of types that
        // BluetoothDeviceCommandManager accepts, so the device-type setter must come between
        // getInstance and build.
        if (!BluetoothDeviceCommandManager.isValidDeviceType(sDeviceTypes)) {
            throw new RuntimeException("When you try to initialize BluetoothDeviceManager, "
                    + "you should call the method setDeviceType(int... deviceType) after the method getIntance(Context context) and before the method build() !");
        }
        // No adapter means the hardware has no Bluetooth; build returns null and starts nothing,
        // so callers must check the result before chaining further.
        if (sBTA == null) {// BluetoothAdapter为空说明设备不支持蓝牙
            LogManager.e("Your device doesn't support Bluetooth!");
            return null;
        } else {
            // 创建当前线程的Handler
            mHandler = new Handler();
            // 启动服务
            context.startService(new Intent(context, BluetoothDeviceService.class));
            // 构建设备验证管理器
            BluetoothDeviceVerificationManager.build();
            // 获取蓝牙设备的接口对象-如果sDevice为空
            if (sDevice == null) {
                // The connection type picks the transport string handed to the factory; DEFAULT
                // calls the overload without a string, which leaves the choice to the factory.
                switch (sConnectionType) {
                case ConnectionType.SPP:
                    sDevice = BluzDeviceFactory.getDevice(context, "SPP");
                    break;
                case ConnectionType.SPP_ONLY:
                    sDevice = BluzDeviceFactory.getDevice(context, "SPP_ONLY");
                    break;
                case ConnectionType.BLE:
                    sDevice = BluzDeviceFactory.getDevice(context, "BLE");
                    break;
                default:
                    sDevice = BluzDeviceFactory.getDevice(context);
                    break;
                }
                // 蓝牙尚未打开
                if (sDevice != null && !sDevice.isEnabled()) {
                    // With operation notice on, build only reports STATE_NOT_ENABLE and leaves
                    // turning Bluetooth on to the app; otherwise it tries to enable the adapter
                    // itself.
                    if (bOperationNotice) {
                        // 通知打开蓝牙
                        if (sBluetoothStatusListener != null) {
                            sBluetoothStatusListener
                                    .onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_NOT_ENABLE);
                        }
                    } else {
                        // 不通知蓝牙操作
                        boolean enabled = sDevice.enable();// 尝试打开蓝牙
                        // A refused enable request is reported as STATE_ENABLE_FAILURE; a
                        // successful request produces no callback here.
                        if (!enabled) {
                            if (sBluetoothStatusListener != null) {
                                sBluetoothStatusListener
                                        .onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_ENABLE_FAILURE);
                            }
                        }
                    }
                }
                // This object becomes the discovery and connection listener only on the build call
                // that created sDevice; later build calls reuse the device and its existing
                // registration.
                sDevice.setOnDiscoveryListener(this);// 设置搜索监听
                sDevice.setOnConnectionListener(this);// 设置连接监听
            }
            // The same singleton that getInstance returned, so the result can be chained or
            // ignored.
            return sManager;// 返回构建好的蓝牙设备管理器
        }
    }
    
    /**
     * 设置蓝牙设备管理器准备就绪监听器。
     * 
     * @param listener {@link OnBluetoothDeviceManagerReadyListener}蓝牙设备管理器准备就绪监听器
     */
    public void setOnBluetoothDeviceManagerReadyListener(OnBluetoothDeviceManagerReadyListener listener) {
        sManagerReadyListener = listener;
    }
    
    /**
     * 设置蓝牙设备搜索监听器。
     * 
     * @param listener {@link OnBluetoothDeviceDiscoveryListener}蓝牙设备搜索监听器
     */
    public void setOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener listener) {
        sDiscoveryListener = listener;
    }
    
    /**
     * 是否需要打开蓝牙操作后通知回调。
     * 
     * @return {@code true:}需要打开蓝牙操作后通知回调 {@code false:}不需要打开蓝牙操作后通知回调
     */
    public boolean isBluetoothOperationNotice() {
        return bOperationNotice;
    }
    
    /**
     * 是否支持蓝牙功能。
     * 
     * @return {@code true:} 支持蓝牙功能{@code false:} 不支持蓝牙功能
     */
    public boolean isBluetoothSupported() {
        // sBTA is fetched once at class load, so this reflects the hardware and not whether
        // Bluetooth is currently on.
        return sBTA != null;
    }
    
    /**
     * 蓝牙是否打开。
     * 
     * @return {@code true:} 蓝牙已经打开{@code false:} 蓝牙没有打开
     */
    public boolean isBluetoothEnabled() {
        // Like the discovery methods below, this goes straight to the system adapter and returns
        // false when there is none, without touching sDevice.
        return (sBTA != null) ? sBTA.isEnabled() : false;
    }
    
    /**
     * 打开蓝牙。
     * 
     * @return {@code true:} 执行成功{@code false:} 执行失败
     */
    public boolean enableBluetooth() {
        return (sBTA != null) ? sBTA.enable() : false;
    }
    
    /**
     * 关闭蓝牙。
     * 
     * @return {@code true:} 执行成功{@code false:} 执行失败
     */
    public boolean disableBluetooth() {
        return (sBTA != null) ? sBTA.disable() : false;
    }
    
    /**
     * 是否正在搜索蓝牙设备。
     * 
     * @return {@code true:} 正在搜索{@code false:} 不在搜索
     */
    public boolean isDiscovering() {
        return (sBTA != null) ? sBTA.isDiscovering() : false;
    }
    
    /**
     * 开始搜索蓝牙设备。
     * 
     * @return {@code true:} 执行成功{@code false:} 执行失败
     */
    public boolean startDiscovery() {
        return (sBTA != null) ? sBTA.startDiscovery() : false;
    }
    
    /**
     * 取消搜索蓝牙设备。
     * 
     * @return {@code true:} 执行成功{@code false:} 执行失败
     */
    public boolean cancelDiscovery() {
        return (sBTA != null) ? sBTA.cancelDiscovery() : false;
    }
    
    /**
     * 设置连接设备的监听器。
     * 
     * @param listener {@link OnBluetoothDeviceConnectionStateChangedListener}连接设备的监听器
     */
    public void setOnBluetoothDeviceConnectionStateChangedListener(
            OnBluetoothDeviceConnectionStateChangedListener listener) {
        sConnectionStateListener = listener;
        
    }
    
    /**
     * 连接蓝牙设备。
     * 
     * @param device 蓝牙设备
     */
    public void connect(final BluetoothDevice device) {
        // A running discovery is stopped first, since connection attempts and scanning share the
        // radio.
        if (isDiscovering()) {// 正在搜索设备
            cancelDiscovery();// 取消当前设备搜索
        }
        // Each call, including the automatic retries in onConnectionStateChanged, starts its own
        // Timer thread that fires once after 5000 ms and then cancels itself.
        final Timer timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            public void run() {// 5秒后仍未收到连接状态则通知超时
                timeoutTimer.cancel();
                // bTimeoutNotice turns false on the first accepted state change and becomes true
                // again only in resetManagers, so after any state has arrived, later timers stay
                // silent until the next disconnect or release.
                if (bTimeoutNotice) {
                    if (sConnectionStateListener != null) {
                        // The Timer runs on its own thread; posting to mHandler delivers TIMEOUT
                        // on the thread that ran build, like the other connection callbacks.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device,
                                        ConnectionState.TIMEOUT);
                            }
                        });
                    }
                }
            }
        }, 5000);
        if (sDevice != null) {
            // The timer is scheduled before the connect request, so the 5000 ms are counted from
            // the request; without a device object only the timer runs and a TIMEOUT may still be
            // reported.
            sDevice.connect(device);
        }
    }
    
    /**
     * 断开蓝牙设备。
     * 
     * @param device 蓝牙设备
     */
    public void disconnect(final BluetoothDevice device) {
        if (sDevice != null) {
            // The device call runs on a new thread so the caller is not blocked; the result
            // arrives later through onDisconnected or onConnectionStateChanged.
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    sDevice.disconnect(device);
                }
            }).start();
        }
    }
    
    /**
     * 获取已经连接上的经典蓝牙设备。
     * 
     * @return 该经典蓝牙设备，可以为空
     */
    public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
        // The A2DP audio link and the data link are tracked separately; setForeground uses the
        // difference between this and getBluetoothDeviceConnected to detect a missing data link.
        return (sDevice != null) ? sDevice.getConnectedA2dpDevice() : null;
    }
    
    /**
     * 获取已经连接上的蓝牙设备。
     * 
     * @return 该蓝牙设备，可以为空
     */
    public BluetoothDevice getBluetoothDeviceConnected() {
        return (sDevice != null) ? sDevice.getConnectedDevice() : null;
    }
    
    /**
     * 设置睡眠倒计时通知类型监听器。
     * 
     * @param listener 睡眠倒计时通知类型监听器
     */
    public void setOnBluetoothDeviceSleepCountdownNoticeChangedListener(
            OnBluetoothDeviceSleepCountdownNoticeChangedListener listener) {
        sSleepCountdownListener = listener;
    }
    
    /**
     * 设置全局UI界面监听器。各种全局UI相关的回调收集到了一起，方便集中管理。
     * 该监听器为{@link BluetoothDeviceManager}扩展的一个功能
     * 
     * @param listener 全局UI界面监听器
     */
    public void setOnBluetoothDeviceGlobalUIChangedListener(OnBluetoothDeviceGlobalUIChangedListener listener) {
        sGlobalUIListener = listener;
    }
    
    /**
     * 设置热插拔监听器。
     * 
     * @param listener 热插拔监听器
     */
    public void setOnBluetoothDeviceHotplugChangedListener(OnBluetoothDeviceHotplugChangedListener listener) {
        sHotplugListener = listener;
    }
    
    /**
     * 是否准备就绪。
     * 
     * @return {@code true:}准备就绪 {@code false:}尚未准备就绪
     */
    public boolean isReady() {
        return bReady;
    }
    
    /**
     * 通过模块类型判断是否支持此功能。
     * 
     * @param type 模块类型 {@link Feature}
     * @return {@code true:}支持 {@code false:}不支持
     */
    public boolean isSupport(int type) {
        boolean isSupport = false;
        switch (type) {
        case Feature.OFF_LINE_ALARM:
            // The device's own alarm is not a BluzManager feature: the flag comes from the 0xFF
            // reply handled in handleCommand and stays false until that reply arrives or after
            // resetManagers.
            isSupport = bOffLineAlarmSupported;// 由设备的自定义命令应答设置
            break;
        default:
            // Every other feature id is passed to BluzManager, so the answer is false before the
            // data link is ready.
            isSupport = (sBluzManager != null) ? sBluzManager.isFeatureSupport(type) : false;
            break;
        }
        return isSupport;
    }
    
    /**
     * 数据是否发生改变。
     * 
     * @return {@code true:}已经改变 {@code false:}还未改变
     */
    public boolean isContentChanged() {
        return (sBluzManager != null) ? sBluzManager.isContentChanged() : false;
    }
    
    // 当前插入的是什么类型的设备：热插拔
    /**
     * 通过设备类型判断某种类型是否插入。
     * 
     * @param type 设备类型：{@link DevicePlugin}
     * @return {@code true:}已经插入 {@code false:}还未插入
     */
    public boolean isDevicePlugIn(int type) {
        boolean plugIn = false;
        // The flags come from the hotplug callbacks further down; any type other than the three
        // DevicePlugin values returns false.
        switch (type) {// DevicePlugin
        case DevicePlugin.CARD://TF卡
            plugIn = bMicroSDCardPlugged;
            break;
        case DevicePlugin.LINE_IN://外部输入
            plugIn = bLineInPlugged;
            break;
        case DevicePlugin.USB://U盘
            plugIn = bUhostPlugged;
            break;
        }
        return plugIn;
    }
    
    /**
     * 设置应用是否处于前台。回到前台时，若A2DP已连接而数据通道未连接，则尝试重新连接。
     * 
     * @param foreground 是否处于前台
     */
    public void setForeground(boolean foreground) {
        // Reconnection is tried only when audio is connected and the data link is not, for example
        // after returning from the background.
        if (foreground && getBluetoothDeviceConnectedA2dp() != null && getBluetoothDeviceConnected() == null) {
            
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // The steps run on a new thread because of the 500 ms sleep; connect itself
                    // cancels a running discovery before it sends the request, and discovery is
                    // cancelled again after the pause.
                    startDiscovery();
                    connect(getBluetoothDeviceConnectedA2dp());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cancelDiscovery();
                }
            }).start();
        }
    }
    
    /**
     * 设置当前模式。{@link Mode}
     * 
     * @param mode 设置模式
     */
    public void setMode(int mode) {
        // The requested mode is kept so onModeChanged can compare the device's report against it.
        nRequestMode = mode;
        // When the requested mode is already current the device will not report a change, so the
        // mode handling and the listener call are run locally instead.
        if (nCurrentMode == mode) {
            this.onModeChanged(mode);
            if (sGlobalUIListener != null) {
                sGlobalUIListener.onBluetoothDeviceModeChanged(mode);
            }
        } else {
            if (sBluzManager != null) {
                // Otherwise the request goes to the device, and nCurrentMode changes only when the
                // device answers through onModeChanged.
                sBluzManager.setMode(mode);// 切换完成后回调onModeChanged
            }
        }
    }
    
    /**
     * 设置音量。
     * 
     * @param volume 0~31的音量值
     */
    public void setVolume(int volume) {
        if (sBluzManager != null) {
            // Accepted range is 0 to 31 inclusive: 31 is sent, 32 or -1 is only logged. Without a
            // BluzManager the call does nothing and logs nothing.
            if (volume >= 0 && volume <= 31) {
                sBluzManager.setVolume(volume);
            } else {
                LogManager.e("The value of the volume you set is not correct!");
            }
        }
    }
    
    /**
     * 设置睡眠倒计时通知。
     * 
     * @param type 睡眠倒计时类型
     * @see SleepCountdownNoticeType#SLEEP_COUNTDOWN_NOTICE_TYPE_START
     * @see SleepCountdownNoticeType#SLEEP_COUNTDOWN_NOTICE_TYPE_STOP
     */
    public void setSleepCountdownNotice(int type) {
        // 255 equals DeviceType.ALL, the type byte handleCommand serves. The device's answer comes
        // back through onReady to handleCommand, item 5, and is passed on to the sleep countdown
        // listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 5, new int[] {type}));
    }
    
    /**
     * 设置静音（可以理解成开/关）。
     */
    public void switchMute() {
        if (sBluzManager != null) {
            sBluzManager.switchMute();
        }
    }
    
    /**
     * 设置自定义的音效，只在模式为{@link ModeEQ#USER}时发送7个音效参数。
     * 
     * @param mode 音效模式
     * @param eq 音效数
     * @see ModeEQ#NORMAL
     * @see ModeEQ#JAZZ
     * @see ModeEQ#POP
     * @see ModeEQ#CLASSICAL
     * @see ModeEQ#SOFT
     * @see ModeEQ#DBB
     * @see ModeEQ#ROCK
     * @see ModeEQ#USER
     **/
    public void setCustomEQ(int mode, int[] eq) {
        // The comparison uses ModeEQ, where USER is 8, not EQMode, where USER is 7, so passing
        // EQMode.USER sends nothing. Any other mode is ignored silently, and eq must hold at least
        // seven values or indexing throws ArrayIndexOutOfBoundsException.
        if (mode == ModeEQ.USER) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 8, mode, eq[0], eq[1],
                    eq[2], eq[3], eq[4], eq[5], eq[6]));
        }
    }
    
    /**
     * 设置自定义音效（上边方法的一个重载方法，只发送音效模式）。
     * 
     * @param mode 音效模式
     **/
    public void setCustomEQ(int mode) {
        // Sends only the mode number, with no band values, for any mode including USER.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 8, new int[] {mode}));
    }
    
    /**
     * 获取自定义音效。
     */
    public void getCustomEQ() {
        // A read request for item 8; the reply is decoded by updateEQFun and reported to
        // onBluetoothDeviceEQChanged(int, int[]).
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 2, 8));
    }
    
    /**
     * 设置蓝牙A2DP设备名称。
     * 
     * @param name 蓝牙A2DP名称
     */
    public void setBluetoothDeviceName(String name) {
        // The limit counts chars, not bytes: 30 ASCII letters become 30 UTF-8 bytes, but 30
        // Chinese characters become 90. A null or longer name is dropped without any callback.
        if (name != null && name.length() <= 30) {// 名称长度<=30
            try {
                // The result arrives later through handleCommand, item 2, as
                // onBluetoothDeviceNameChanged(A2DP, success). UTF-8 is a charset every Java
                // platform must support, so the catch is not expected to run.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 2,
                        BluetoothDeviceNameType.A2DP, name.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 设置蓝牙BLE设备名称。
     * 
     * @param name 蓝牙BLE设备名称
     */
    public void setBLEDeviceName(String name) {
        if (name != null && name.length() <= 30) {
            try {
                // Same path as the A2DP name, with the BLE name type; the result comes back under
                // the BLE branch of handleCommand's item 2.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 2,
                        BluetoothDeviceNameType.BLE, name.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 发送自定义的命令（用于调试）。
     */
    public void setCustomCommandDebug(byte[] command) {
        // The array is read as a whole packet: bytes 2 to 4 become the three header values for
        // build, bytes 5 up to the second-to-last byte become the payload, and the last byte is
        // left out. For an 8-byte command the payload is bytes 5 and 6; a 6-byte command sends an
        // empty payload.
        if (command.length > 5) {
            byte[] value = new byte[command.length - 6];
            System.arraycopy(command, 5, value, 0, command.length - 6);
            BluetoothDeviceCommandManager.send(
                    BluetoothDeviceCommandManager.build(command[2], command[3], command[4], value));
        }
    }
    
    /**
     * 设置系统时间。
     */
    public void setSystemTime() {
        // Without arguments the BluzManager decides which time to send; this overload and the
        // Calendar one both do nothing before the data link is ready.
        if (sBluzManager != null) {
            sBluzManager.setSystemTime();
        }
    }
    
    /**
     * 设置系统时间。
     * 
     * @param calendar 日历的时间
     */
    public void setSystemTime(Calendar calendar) {
        if (sBluzManager != null) {
            if (calendar != null) {
                // A null calendar is logged and not sent.
                sBluzManager.setSystemTime(calendar);
            } else {
                LogManager.e("The calendar you set is not correct!");
            }
        }
    }
    
    /**
     * 设置EQ模式。
     * 
     * @param eq 模式
     * @see EQMode#UNKNOWN
     * @see EQMode#NORMAL
     * @see EQMode#JAZZ
     * @see EQMode#POP
     * @see EQMode#CLASSIC
     * @see EQMode#SOFT
     * @see EQMode#DBB
     * @see EQMode#ROCK
     * @see EQMode#USER
     */
    public void setEQMode(int eq) {
        if (sBluzManager != null) {
            // This overload takes EQMode values, whose numbering differs from the ModeEQ values
            // used by setCustomEQ.
            sBluzManager.setEQMode(eq);
        }
    }
    
    /**
     * 设置EQ模式。
     * 
     * @param params EQ的参数
     */
    public void setEQMode(int[] params) {
        if (sBluzManager != null) {
            if (params != null) {
                // The parameter array is handed to BluzManager as it is; only null is rejected
                // here.
                sBluzManager.setEQParam(params);
            } else {
                LogManager.e("The custom EQ value you set is not correct!");
            }
        }
    }
    
    /**
     * 获取音乐文件夹列表。
     * 
     * @return {@link BluetoothDeviceMusicFolderEntity}列表 该列表可以为空
     */
    public List<BluetoothDeviceMusicFolderEntity> getMusicFolder() {//文件夹列表
        // Null rather than an empty list when no BluzManager exists; otherwise the BluzManager's
        // folder list is converted into the entity type.
        return (sBluzManager != null) ? BluetoothDeviceMusicFolderEntity.from(sBluzManager.getMusicFolderList()) : null;
    }
    
    
    /**
     * 获取当前模式。
     * 
     * @return ID
     * @see Mode#A2DP
     * @see Mode#CARD
     * @see Mode#USB
     * @see Mode#LINE_IN
     * @see Mode#RADIO
     * @see Mode#ALARM
     * @see Mode#URECORD
     * @see Mode#CRECORD
     * @see Mode#FOLDER_SONG
     * @see Mode#FOLDER_STORY
     * @see Mode#FOLDER_NATURE
     * @see Mode#FOLDER_SCIENCE
     * @see Mode#RECORD
     */
    public int getCurrentMode() {
        // -2 means no mode has been reported since start or since the last resetManagers; values
        // 11 to 13 from the device are already mapped to Mode.RECORD.
        return nCurrentMode;
    }
    
    /**
     * 获取设备固件版本。
     */
    public String getFirmwareVersion() {
        // Null until the device answers the firmware version query handled in onReady, and null
        // again after release.
        return sVersion;
    }
    
    /**
     * 使设备进入睡眠模式，调用此方法后可以调用{@link BluetoothDeviceManager#release()}释放资源。
     */
    public void sleep() {
        // Only sends the command; no state in this class changes, so release must still be called
        // to free resources.
        BluetoothDeviceCommandManager
                .send(BluetoothDeviceCommandManager.build(255, 3, 1, new int[] {1}));
    }
    
    /**
     * 关闭该蓝牙服务，释放资源并结束进程。
     */
    public void release() {
        // Does nothing unless a BluzManager exists, that is, after a data link has been connected.
        if (sBluzManager != null) {
            context.stopService(new Intent(context, BluetoothDeviceService.class));
            sBluzManager.release();
            sBluzManager = null;
            // resetState sets sBluzManager to null before resetManagers runs, so resetManagers
            // does not release the manager a second time.
            resetState();
            resetManagers();
            ToastManager.stop();
            // System.exit ends the whole process, so nothing after release runs and every static
            // field is gone with it.
            System.exit(0);// 结束整个进程
        }
    }
    
    /**
     * 设置{@link OnBluetoothDeviceCardMusicManagerReadyListener}.
     * 
     * @param listener 卡音乐管理器准备就绪监听器
     */
    public void setOnBluetoothDeviceCardMusicManagerReadyListener(
            OnBluetoothDeviceCardMusicManagerReadyListener listener) {
        sCardMusicManagerReadyListener = listener;
    }
    
    /**
     * 设置{@link OnBluetoothDeviceUsbMusicManagerReadyListener}.
     * 
     * @param listener USB音乐管理器准备就绪监听器
     */
    public void setOnBluetoothDeviceUsbMusicManagerReadyListener(
            OnBluetoothDeviceUsbMusicManagerReadyListener listener) {
        sUsbMusicManagerReadyListener = listener;
    }
    
    /**
     * 设置{@link OnBluetoothDeviceRadioManagerReadyListener}.
     * 
     * @param listener FM电台管理器准备就绪监听器
     */
    public void setOnBluetoothDeviceRadioManagerReadyListener(OnBluetoothDeviceRadioManagerReadyListener listener) {
        sRadioManagerReadyListener = listener;
    }
    
    /**
     * 设置{@link OnBluetoothDeviceAlarmManagerReadyListener}.
     * 
     * @param listener 闹钟管理器准备就绪监听器
     */
    public void setOnBluetoothDeviceAlarmManagerReadyListener(OnBluetoothDeviceAlarmManagerReadyListener listener) {
        sAlarmManagerReadyListener = listener;
    }
    
    /**
     * 设置{@link OnBluetoothDeviceAuxManagerReadyListener}.
     * 
     * @param listener AUX管理器准备就绪监听器
     */
    public void setOnBluetoothDeviceAuxManagerReadyListener(OnBluetoothDeviceAuxManagerReadyListener listener) {
        sAuxManagerReadyListener = listener;
    }
    
    /**
     * 获取{@link OnBluetoothDeviceBluetoothStatusChangedListener}.
     * 
     * @return 蓝牙开关状态监听器
     */
    public OnBluetoothDeviceBluetoothStatusChangedListener getOnBluetoothDeviceBluetoothStatusListener() {
        return sBluetoothStatusListener;
    }
    
    /**
     * 获取卡音乐管理器。
     * 
     * @return {@link BluetoothDeviceCardMusicManager}
     */
    public BluetoothDeviceCardMusicManager getBluetoothDeviceCardMusicManager() {
        return sCardMusicManager;
    }
    
    /**
     * 获取USB音乐管理器。
     * 
     * @return {@link BluetoothDeviceUsbMusicManager}
     */
    public BluetoothDeviceUsbMusicManager getBluetoothDeviceUsbMusicManager() {
        return sUsbMusicManager;
    }
    
    /**
     * 获取FM电台管理器。
     * 
     * @return {@link BluetoothDeviceRadioManager}
     */
    public BluetoothDeviceRadioManager getBluetoothDeviceRadioManager() {
        return sRadioManager;
    }
    
    /**
     * 获取闹钟管理器。
     * 
     * @return {@link BluetoothDeviceAlarmManager}
     */
    public BluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {
        return sAlarmManager;
    }
    
    /**
     * 获取AUX管理器。
     * 
     * @return {@link BluetoothDeviceAuxManager}
     */
    public BluetoothDeviceAuxManager getBluetoothDeviceAuxManager() {
        return sAuxManager;
    }
    
    /**
     * 卡音乐管理器准备就绪。
     * 
     * @return {@code true:}准备就绪 {@code false:}尚未准备就绪
     */
    public boolean isBluetoothDeviceCardMusicManagerReady() {
        return sCardMusicManagerReady;
    }
    
    /**
     * 闹钟管理器准备就绪。
     * 
     * @return {@code true:}准备就绪 {@code false:}尚未准备就绪
     */
    public boolean isBluetoothDeviceAlarmManagerReady() {
        return sAlarmManagerReady;
    }
    
    /**
     * AUX管理器准备就绪。
     * 
     * @return {@code true:}准备就绪 {@code false:}尚未准备就绪
     */
    public boolean isBluetoothDeviceAuxManagerReady() {
        return sAuxManagerReady;
    }
    
    /**
     * USB音乐管理器准备就绪。
     * 
     * @return {@code true:}准备就绪 {@code false:}尚未准备就绪
     */
    public boolean isBluetoothDeviceUsbMusicManagerReady() {
        return sUsbMusicManagerReady;
    }
    
    /**
     * FM电台管理器准备就绪。
     * 
     * @return {@code true:}准备就绪 {@code false:}尚未准备就绪
     */
    public boolean isBluetoothDeviceRadioManagerReady() {
        return sRadioManagerReady;
    }
    
    // 在蓝牙设备扫描开始后回调
    @Override
    public void onDiscoveryStarted() {
        // Discovery callbacks are dropped when no discovery listener is set.
        if (sDiscoveryListener != null) {
            sDiscoveryListener.onBluetoothDeviceDiscoveryStarted();// discovery
        }
    }
    
    // 当扫描到蓝牙设备匹配指定的设备，并回调此接口
    @Override
    public void onFound(BluetoothDevice device) {// 根据Mac地址去匹配设备
        // A device is considered only when a listener exists and its address is well formed
        // according to BluetoothAdapter.checkBluetoothAddress.
        if (sDiscoveryListener != null && device != null && BluetoothAdapter.checkBluetoothAddress(device.getAddress())) {
            if (macAddressFilterPrefix != null) {
                // matchesMacFilter also accepts everything when no prefixes are set; the outer
                // null check only skips the call.
                if (!matchesMacFilter(device.getAddress())) {
                    return;
                }
            }
            if (sDiscoveredDevices != null) {
                boolean isNewDevice = true;
                // The scan repeats devices, so addresses are compared case-insensitively against
                // those already reported in this scan, and each address reaches the listener at
                // most once per scan.
                for (BluetoothDevice d : sDiscoveredDevices) {
                    
                    if (d.getAddress().equalsIgnoreCase(device.getAddress())) {
                        isNewDevice = false;
                    }
                }
                if (isNewDevice) {
                    sDiscoveredDevices.add(device);// 记录新的设备
                    // 外界发现符合条件的设备
                    sDiscoveryListener.onBluetoothDeviceDiscoveryFound(device);
                }
            }
        }
    }
    
    // 在蓝牙设备扫描结束后回调
    @Override
    public void onDiscoveryFinished() {
        if (sDiscoveryListener != null) {
            sDiscoveryListener.onBluetoothDeviceDiscoveryFinished();// end discovery
        }
        // Clearing the list at the end of a scan lets the next scan report the same devices again.
        if (sDiscoveredDevices != null)
            sDiscoveredDevices.clear();
    }
    
    // 当SD卡插入或拨出时回调此接口
    @Override
    public void onCardChanged(boolean plugged) {
        // The stored flag is what isDevicePlugIn(DevicePlugin.CARD) returns; the listener gets the
        // same value.
        bMicroSDCardPlugged = plugged;
        if (sHotplugListener != null) {
            sHotplugListener.onBluetoothDeviceCardPlugChanged(plugged);
        }
    }
    
    // 当U盘插入或拨出时回调此接口
    @Override
    public void onUhostChanged(boolean plugged) {
        bUhostPlugged = plugged;
        if (sHotplugListener != null) {
            sHotplugListener.onBluetoothDeviceUhostPlugChanged(plugged);
        }
    }
    
    // 当外接设备插入或拨出时回调此接口
    @Override
    public void onLineinChanged(boolean plugged) {
        bLineInPlugged = plugged;
        if (sHotplugListener != null) {
            sHotplugListener.onBluetoothDeviceLineInPlugChanged(plugged);
        }
    }
    
    // 蓝牙连接状态改变
    @Override
    public void onConnectionStateChanged(final BluetoothDevice device, int status) {
        // States for addresses outside the MAC prefix filter are ignored, including for the
        // timeout flag and the retry counters.
        if (device != null && device.getAddress() != null && matchesMacFilter(device.getAddress())) {
            // Any accepted state, not only success, silences the 5000 ms timers started by
            // connect.
            bTimeoutNotice = false;// 已收到连接状态，不再通知超时
            if (sConnectionStateListener != null) {
                // 将SDK的连接状态转换为ConnectionState
                switch (status) {
                case 1:
                    sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.A2DP_CONNECTED);
                    break;
                case 2:
                    sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device,
                            ConnectionState.A2DP_CONNECTING);
                    break;
                case 3:
                    sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device,
                            ConnectionState.A2DP_DISCONNECTED);
                    break;
                case 4: // A2DP连接失败，第3次失败时才通知，否则重连
                    // Failures are counted across attempts: the first and second failure reconnect
                    // at once, each with a new 5000 ms timer, and the third reports A2DP_FAILURE
                    // and sets the count back to 0 so the next sequence starts fresh.
                    sA2dpRetryCount++;
                    if (sA2dpRetryCount == 3) {
                        sA2dpRetryCount = 0;
                        sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device,
                                ConnectionState.A2DP_FAILURE);
                    } else {
                        connect(device);
                    }
                    break;
                case 5:
                    sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.A2DP_PAIRING);
                    break;
                case 11:
                    sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.SPP_CONNECTED);
                    break;
                case 12:
                    sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.SPP_CONNECTING);
                    break;
                case 13:
                    sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device,
                            ConnectionState.SPP_DISCONNECTED);
                    break;
                case 14: // SPP连接失败，第3次失败时通知并断开，否则重连
                    // Same three-attempt rule as A2DP; after the third SPP failure the device is
                    // also disconnected if the audio link is still up, so a half-working
                    // connection is not left open.
                    sSppRetryCount++;
                    if (sSppRetryCount == 3) {
                        sSppRetryCount = 0;
                        sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.SPP_FAILURE);
                        if (getBluetoothDeviceConnectedA2dp() != null) {
                            disconnect(device);
                        }
                    } else {
                        connect(device);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    // 收到设备发来的自定义命令
    @Override
    public void onReady(int key, int command, int type, byte[] data) {
        LogManager.debug("Device sends command to App", "original command:", data);
        // Commands are processed only while the connected data-link device passes the MAC filter;
        // with no connected device, the packet is dropped.
        if (!isAcceptedDevice(getBluetoothDeviceConnected())) {
            return;
        }
        // Only packets with the receive key are parsed; other keys are logged above and ignored.
        if (key == BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE) {// 命令key(接收)
            if (BluetoothDeviceCommandManager.isCommandValid(data)) {// 验证命令是否有效
                // 数据包中的设备类型不为0，并与设置的设备类型相同
                if ((data[2] != 0 && data[2] == sDeviceTypes[0])
                        || (sDeviceTypes.length >= 2 && data[2] != 0 && data[2] == sDeviceTypes[1])) {
                    // 设备验证应答
                    if (data[3] == 1 && data[4] == 1) {
                        // A verification reply (data[3] 1, data[4] 1) passes when data[5] equals
                        // the value stored by the verification manager; a pass resets the failure
                        // count and stops the toast.
                        if (BluetoothDeviceVerificationManager.sVerificationValue == data[5]) {
                            LogManager.d("The verification with device is OK!");
                            nVerificateF = 0;
                            ToastManager.stop();
                        } else {
                            // Mismatches are counted: the first and second resend the device-type
                            // verification, the third shows the verification toast.
                            nVerificateF += 1;
                            if (nVerificateF < 3) {
                                BluetoothDeviceVerificationManager.verificateDeviceType(context, sDeviceTypes);
                            } else {
                                showVerificationToast();
                            }
                        }
                    }
                    // 蓝牙设备的固件版本
                    if (data[3] == 2 && data[4] == 1) {
                        // 版本长度为1或者为3
                        if (data.length == 7) {
                            // A 7-byte packet holds a one-byte version, a 9-byte packet three
                            // bytes joined with dots: data[5..7] of 1, 2, 3 give "1.2.3". Bytes
                            // are signed, so a byte value of 200 prints as -56.
                            sVersion = new StringBuilder().append(data[5]).toString();
                        }
                        if (data.length == 9) {
                            sVersion = new StringBuilder().append(data[5]).append(".").append(data[6]).append(".")
                                    .append(data[7]).toString();
                        }
                    }
                    
                    // After the checks above, every packet of the configured type is also handed
                    // to the command resolver, including verification and version replies.
                    BluetoothDeviceCommandResolver.parse(data);
                } else if (data[2] != 0 && data[2] == BluetoothDeviceCommandUtils.convertIntToByte(255)) {
                    handleCommand(data);
                } else {
                    // A packet whose type is neither configured nor common counts as a failed
                    // verification, with the same three-strike rule as a wrong verification value.
                    nVerificateF++;
                    if (nVerificateF < 3) {
                        BluetoothDeviceVerificationManager.verificateDeviceType(context, sDeviceTypes);
                    } else {
                        showVerificationToast();
                    }
                }
            } else {
                LogManager.e("The command is invalid!");
            }
        }
    }
    
    // 处理所有设备类型(0xFF)共用的命令：data[3]为命令类型(2:获取应答，4:设置应答)，data[4]为命令项
    private void handleCommand(byte[] data) {
        // data[3] selects a read reply (2) or a set reply (4) and data[4] the item; the length
        // checks here guard only the first bytes, and each item reads its own later positions.
        if (data.length >= 3) {
            switch (data[3]) {
            case 2:
                if (data.length >= 4) {
                    switch (data[4]) {
                    case 1:// 是否支持设备自带闹钟
                        // The alarm-support reply must be exactly 7 bytes; data[5] of 1 means
                        // supported, 2 means not, anything else is logged and the previous value
                        // stays.
                        if (data.length == 7) {
                            if (data[5] == 1) {
                                bOffLineAlarmSupported = true;
                                break;
                            }
                            if (data[5] == 2) {
                                bOffLineAlarmSupported = false;
                                break;
                            }
                            LogManager.d("命令无效！");
                        }
                        break;
                    case 7:// 电压
                        // Item 7 is a voltage reading, decoded by handleVolumeCommand despite that
                        // name; it is handled the same way in read and set replies.
                        handleVolumeCommand(data);
                        break;
                    case 8:// EQ
                        updateEQFun(data);
                        break;
                    default:
                        break;
                    }
                }
                break;
            case 4:
                if (data.length >= 4) {
                    switch (data[4]) {
                    case 2:// 设备名称设置结果
                        // Name results need a UI listener and at least six bytes; data[5] picks
                        // A2DP (1) or BLE (2) and data[6] is 1 for success, 2 for failure, and
                        // anything else is logged.
                        if (sGlobalUIListener != null && data.length >= 6) {
                            switch (data[5]) {
                            case 1:// A2DP名称
                                if (data[6] == 1) {
                                    sGlobalUIListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, true);
                                    break;
                                }
                                if (data[6] == 2) {
                                    sGlobalUIListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, false);
                                    break;
                                }
                                LogManager.d("命令错误！");
                                break;
                            case 2:// 蓝牙BLE
                                if (data[6] == 1) {
                                    sGlobalUIListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, true);
                                    break;
                                }
                                if (data[6] == 2) {
                                    sGlobalUIListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, false);
                                    break;
                                }
                                LogManager.d("命令错误！");
                                break;
                            default:
                                break;
                            }
                        }
                        break;
                    case 5:// 睡眠倒计时
                        // The sleep countdown reply is accepted only when data[1] is 8; data[5] is
                        // passed on as the notice type and data[6] as success (1) or failure (2).
                        if (data[1] == 8) {
                            if (data[6] == 1) {
                                if (sSleepCountdownListener != null) {
                                    sSleepCountdownListener.onBluetoothDeviceSleepCountdownNoticeChanged(data[5], true);
                                }
                            } else if (data[6] == 2) {
                                if (sSleepCountdownListener != null) {
                                    sSleepCountdownListener.onBluetoothDeviceSleepCountdownNoticeChanged(data[5], false);
                                }
                            } else {
                                LogManager.d("The command is invalid!");
                            }
                        }
                        break;
                    case 7:
                        handleVolumeCommand(data);
                        break;
                    case 8:
                        updateEQFun(data);
                        break;
                    default:
                        break;
                    }
                }
                break;
            default:
                break;
            }
        }
    }
    
    // 解析EQ：data[5]为EQ模式，data[6]~data[12]为7个EQ参数
    private void updateEQFun(byte[] data) {
        // Reads seven band values from data[6] to data[12], so the packet needs at least 13 bytes.
        // The same eqParameters array is refilled on every reply, so a listener that keeps the
        // reference will see it change later.
        for (int i = 0; i < 7; i++) {
            eqParameters[i] = data[i + 6];
        }
        if (sGlobalUIListener != null) {
            sGlobalUIListener.onBluetoothDeviceEQChanged(data[5], eqParameters);
        }
    }
    
    // 解析电压：data[5]、data[6]组成电压值
    private void handleVolumeCommand(byte[] data) {
        // The two bytes data[5] and data[6] are combined by convertByteArrayToInt into one voltage
        // value, which goes only to the UI listener.
        if (sGlobalUIListener != null) {
            sGlobalUIListener.onBluetoothDeviceVoltageChanged(BluetoothDeviceCommandUtils
                    .convertByteArrayToInt(new byte[] {data[5], data[6]}));
        }
    }
    
    // 获取蓝牙设备当前电压
    public void getCurrentVoltage() {
        // The answer returns as item 7 and reaches onBluetoothDeviceVoltageChanged through
        // handleVolumeCommand.
        BluetoothDeviceCommandManager
                .send(BluetoothDeviceCommandManager.build(255, 2, 7));
    }
    
    /**
     * Battery level and charging state come from BluzManager and are forwarded unchanged to the UI
     * listener.
     */
    @Override
    public void onBatteryChanged(int value, boolean charging) {
        if (sGlobalUIListener != null) {
            sGlobalUIListener.onBluetoothDeviceBatteryChanged(value, charging);
        }
    }
    
    /**
     * This BluzManager-reported EQ goes to the one-argument listener method; custom EQ replies use
     * the two-argument method instead.
     */
    @Override
    public void onEQChanged(int eq) {
        if (sGlobalUIListener != null) {
            sGlobalUIListener.onBluetoothDeviceEQChanged(eq);
        }
    }
    
    /**
     * USB sound changes are received but not forwarded or stored.
     */
    @Override
    public void onUSBSoundChanged(boolean plugged) {
    }
    
    // 音量改变时回调
    @Override
    public void onVolumeChanged(int volume, boolean muted) {
        if (sGlobalUIListener != null) {
            sGlobalUIListener.onBluetoothDeviceVolumeChanged(volume, muted);
        }
    }
    
    // 设备断开连接时回调
    @Override
    public void onDisconnected(final BluetoothDevice device) {
        // Only devices passing the MAC filter cause a DISCONNECTED notice and a state reset;
        // others are ignored.
        if (isAcceptedDevice(device)) {
            if (sConnectionStateListener != null) {
                // The notice is posted to mHandler, so it reaches the listener after this callback
                // returns and on the thread that ran build.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device,
                                ConnectionState.DISCONNECTED);
                    }
                });
            }
            // The reset clears mode, ready flags, wrappers and the timeout flag, and releases the
            // BluzManager, so the next connection starts from the initial state.
            resetManagers();//断开连接则重置管理器
        }
    }
    
    // 设备不为空、地址不为空并且地址符合MAC地址前缀过滤
    private boolean isAcceptedDevice(BluetoothDevice device) {
        // Shared by the data-link callbacks; onConnectionStateChanged runs the same three checks
        // inline.
        return device != null && device.getAddress() != null && matchesMacFilter(device.getAddress());
    }
    
    // 未设置前缀时全部接受，否则地址须以任一前缀开头
    private boolean matchesMacFilter(String address) {
        boolean matches = false;
        // No prefixes means everything passes. Cases 1 to 3 and the loop used for the other
        // lengths all test whether the address starts with any prefix: with {"AA:BB"},
        // "AA:BB:01:02:03:04" passes and "CC:DD:01:02:03:04" fails. startsWith is case-sensitive,
        // and an empty array goes to the loop and rejects every address.
        if (macAddressFilterPrefix == null) {
            matches = true;
        } else {
            switch (macAddressFilterPrefix.length) {
            case 1:
                matches = address.startsWith(macAddressFilterPrefix[0]);
                break;
            case 2:
                if (!address.startsWith(macAddressFilterPrefix[0]) && !address.startsWith(macAddressFilterPrefix[1])) {
                    break;
                }
                matches = true;
                break;
            case 3:
                if (!address.startsWith(macAddressFilterPrefix[0]) && !address.startsWith(macAddressFilterPrefix[1])
                        && !address.startsWith(macAddressFilterPrefix[2])) {
                    break;
                }
                matches = true;
                break;
            default:
                for (String prefix : macAddressFilterPrefix) {
                    if (address.startsWith(prefix)) {
                        matches = true;
                    }
                }
                break;
            }
        }
        return matches;
    }
    
    // 数据通道连接成功后回调，创建BluzManager并在其就绪后设置监听及验证设备
    @Override
    public void onConnected(final BluetoothDevice device) {
        // Setting the continue flag re-arms the verification toast and the delayed check below for
        // this connection.
        ToastManager.sContinue = true;
        
        // 验证设备的MAC地址
        if (isAcceptedDevice(device)) {
            
            if (sConnectionStateListener != null) {
                // CONNECTED is reported right away, before the BluzManager is ready; isReady()
                // stays false until the ready callback.
                sConnectionStateListener.onBluetoothDeviceConnectionStateChanged(device, ConnectionState.CONNECTED);
            }
            // A new BluzManager is built on every accepted connection; the ready callback below
            // finishes the setup.
            sBluzManager = new BluzManager(context, sDevice, new BluzManagerData.OnManagerReadyListener() {
                
                @Override
                public void onReady() {
                    // bReady, the FM sender manager and the listener registrations are set only
                    // here, so commands sent before this callback have no BluzManager to go
                    // through.
                    bReady = true;//准备就绪
                    // 初始化FM发射管理器
                    initFmSenderManager();
                    if (sBluzManager != null) {
                        // The command manager sends through this BluzManager, so the custom
                        // command methods above need this step first.
                        BluetoothDeviceCommandManager.setBluzManager(sBluzManager);
                        sBluzManager.setOnGlobalUIChangedListener(BluetoothDeviceManager.this);// 设置全局UI改变监听
                        sBluzManager.setOnCustomCommandListener(BluetoothDeviceManager.this);// 设置自定义命令监听
                        sBluzManager.setOnHotplugChangedListener(BluetoothDeviceManager.this);// 设置热插拔监听
                        
                        // 蓝牙设备管理器准备就绪
                        if (sManagerReadyListener != null) {
                            sManagerReadyListener.onBluetoothDeviceManagerReady();
                        }
                        // 验证设备
                        BluetoothDeviceVerificationManager.verificate(context, sDeviceTypes);
                        
                        // If verification has not ended the toast flag within 6000 ms, the device
                        // type is verified once more, and 2000 ms later the toast is shown if the
                        // flag is still set.
                        mHandler.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                // 6秒后仍未验证通过，则再次验证设备类型
                                if (ToastManager.sContinue) {
                                    BluetoothDeviceVerificationManager.verificateDeviceType(context, sDeviceTypes);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 展示验证吐司信息
                                            showVerificationToast();
                                        }
                                    }, 2000);
                                }
                            }
                        }, 6000);
                    }
                }
            });
        }
    }
    
    // 验证未通过时展示验证吐司信息
    private void showVerificationToast() {
        // The toast is shown for 15000 ms and only while the continue flag is set, so a passed
        // verification suppresses it.
        if (ToastManager.sContinue) {
            ToastManager.show(
                    context,
                    VersionUtil.getVerificateString(VersionUtil.getInstance(context).getPackageName(),
                            context), 15000);
        }
    }
    
    /**
     * 设备模式改变时回调
     */
    @Override
    public void onModeChanged(int mode) {
        
        // The device reports recording as 11, 12 or 13; all three are merged into Mode.RECORD
        // before storing and reporting.
        if (mode == 11 || mode == 12 || mode == 13) {
            mode = Mode.RECORD;
        }
        
        nCurrentMode = mode;
        
        // When the mode equals nLastMode, which starts as -2 and is reset to -2, neither the
        // listener nor the sub-manager setup runs.
        if (nCurrentMode == nLastMode) {
            nLastMode = mode;
        } else {
            if (sGlobalUIListener != null) {//判断模式切换的监听不为空
                // Either branch passes the current mode, since nCurrentMode was just set to mode.
                if (nRequestMode - 240 == nCurrentMode) {// 请求模式减去240，相同是true
                    sGlobalUIListener.onBluetoothDeviceModeChanged(nCurrentMode);
                } else {
                    sGlobalUIListener.onBluetoothDeviceModeChanged(mode);
                }
                
            }
            // Card, card recording and the four folder modes all use the card music wrapper, and
            // the two USB modes the USB one; A2DP, RECORD and any other value set up no wrapper.
            switch (mode) {
            case Mode.CARD:
            case Mode.CRECORD:
            case Mode.FOLDER_STORY:
            case Mode.FOLDER_SONG:
            case Mode.FOLDER_NATURE:
            case Mode.FOLDER_SCIENCE:
                // The other modes' ready flags are cleared first; this mode's flag turns true only
                // when the music manager below reports ready.
                resetReadyFlags(Mode.CARD);// 重置除卡音乐外其他管理器的就绪标识
                sCardMusicManager = BluetoothDeviceCardMusicManager.getInstance();
                // A new music sub-manager is requested on every switch into this group, and the
                // wrapper is attached only when both objects exist.
                sBluzMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                    
                    @Override
                    public void onReady() {
                        sCardMusicManagerReady = true;
                        if (sCardMusicManagerReadyListener != null) {
                            sCardMusicManagerReadyListener.onBluetoothDeviceCardMusicManagerReady();
                        }
                    }
                });
                if (sCardMusicManager != null && sBluzMusicManager != null) {
                    sCardMusicManager.attachManager(sBluzMusicManager);
                }
                break;
            case Mode.USB:
            case Mode.URECORD:
                // Same pattern as the card group: the shared music sub-manager field now points at
                // the USB manager, and the USB flag is set by its ready callback.
                resetReadyFlags(Mode.USB);
                sUsbMusicManager = BluetoothDeviceUsbMusicManager.getInstance();
                sBluzMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                    
                    @Override
                    public void onReady() {
                        sUsbMusicManagerReady = true;
                        if (sUsbMusicManagerReadyListener != null) {
                            sUsbMusicManagerReadyListener.onBluetoothDeviceUsbMusicManagerReady();
                        }
                    }
                });
                if (sUsbMusicManager != null && sBluzMusicManager != null) {
                    sUsbMusicManager.attachManager(sBluzMusicManager);
                }
                break;
            case Mode.LINE_IN:
                // Line-in uses the aux wrapper and the BluzManager's aux manager, with the same
                // ready pattern.
                resetReadyFlags(Mode.LINE_IN);
                sAuxManager = BluetoothDeviceAuxManager.getInstance();
                sBluzAuxManager = sBluzManager.getAuxManager(new BluzManagerData.OnManagerReadyListener() {
                    
                    @Override
                    public void onReady() {
                        sAuxManagerReady = true;
                        if (sAuxManagerReadyListener != null) {
                            sAuxManagerReadyListener.onBluetoothDeviceAuxManagerReady();
                        }
                    }
                });
                if (sAuxManager != null && sBluzAuxManager != null) {
                    sAuxManager.attachManager(sBluzAuxManager);
                }
                break;
            case Mode.RADIO:
                // Radio follows the same pattern with the radio sub-manager.
                resetReadyFlags(Mode.RADIO);
                sRadioManager = BluetoothDeviceRadioManager.getInstance();
                sBluzRadioManager = sBluzManager.getRadioManager(new BluzManagerData.OnManagerReadyListener() {
                    
                    @Override
                    public void onReady() {
                        sRadioManagerReady = true;
                        if (sRadioManagerReadyListener != null) {
                            sRadioManagerReadyListener.onBluetoothDeviceRadioManagerReady();
                        }
                    }
                });
                if (sRadioManager != null && sBluzRadioManager != null) {
                    sRadioManager.attachManager(sBluzRadioManager);
                }
                break;
            case Mode.ALARM:
                // Alarm mode attaches the BluzManager alarm manager, separate from the offline
                // alarm support flag set by handleCommand.
                resetReadyFlags(Mode.ALARM);
                sAlarmManager = BluetoothDeviceAlarmManager.getInstance();
                sBluzAlarmManager = sBluzManager.getAlarmManager(new BluzManagerData.OnManagerReadyListener() {
                    
                    @Override
                    public void onReady() {
                        sAlarmManagerReady = true;
                        if (sAlarmManagerReadyListener != null) {
                            sAlarmManagerReadyListener.onBluetoothDeviceAlarmManagerReady();
                        }
                    }
                });
                if (sAlarmManager != null && sBluzAlarmManager != null) {
                    sAlarmManager.attachManager(sBluzAlarmManager);
                }
                break;
            default:
                break;
            }
        }
    }
    
    // 重置除指定模式外其他管理器的就绪标识，为false
    private void resetReadyFlags(int mode) {
        // Each case clears the four flags that do not belong to the given mode and leaves its own
        // unchanged; an unknown mode clears nothing.
        switch (mode) {
        case Mode.CARD: {
            sAlarmManagerReady = false;
            sAuxManagerReady = false;
            sUsbMusicManagerReady = false;
            sRadioManagerReady = false;
        }
            break;
        case Mode.USB: {
            sAlarmManagerReady = false;
            sAuxManagerReady = false;
            sCardMusicManagerReady = false;
            sRadioManagerReady = false;
        }
            break;
        case Mode.LINE_IN: {
            sAlarmManagerReady = false;
            sCardMusicManagerReady = false;
            sUsbMusicManagerReady = false;
            sRadioManagerReady = false;
        }
            break;
        case Mode.RADIO: {
            sAlarmManagerReady = false;
            sAuxManagerReady = false;
            sCardMusicManagerReady = false;
            sUsbMusicManagerReady = false;
        }
            break;
        case Mode.ALARM: {
            sAuxManagerReady = false;
            sCardMusicManagerReady = false;
            sUsbMusicManagerReady = false;
            sRadioManagerReady = false;
        }
            break;
        }
    }
    
    /**
     * 当前处于录音模式时，再次通知录音模式。
     */
    public static void dealWithRecordMode() {
        // Static so other classes can ask for the record mode to be re-announced without an
        // instance; nothing happens outside record mode.
        if (nCurrentMode == Mode.RECORD && sGlobalUIListener != null) {
            sGlobalUIListener.onBluetoothDeviceModeChanged(Mode.RECORD);
        }
    }
    
    // 重置连接设置及状态
    private void resetState() {
        // Connection settings and stored device data go back to their start values; 0 is
        // ConnectionType.DEFAULT.
        sA2dpRetryCount = 0;
        sSppRetryCount = 0;
        sConnectionType = 0;
        bOperationNotice = false;
        sVersion = null;
        bMicroSDCardPlugged = false;
        bLineInPlugged = false;
        bUhostPlugged = false;
        sBluzMusicManager = null;
        sBluzRadioManager = null;
        sBluzAlarmManager = null;
        sBluzAuxManager = null;
        sBluzManager = null;
        // After this, getInstance creates a new instance on its next call.
        sManager = null;
    }
    
    // 重置各管理器及其就绪标识
    private void resetManagers() {
        // Per-connection state: mode sentinels go back to -2, the verification count to 0, and the
        // timeout flag to true, so the next connect can report TIMEOUT again.
        bOffLineAlarmSupported = false;
        bReady = false;
        // A fresh list replaces the old one, so devices from an earlier scan are reported again.
        sDiscoveredDevices = new ArrayList<BluetoothDevice>();
        bTimeoutNotice = true;
        nCurrentMode = -2;
        nRequestMode = -2;
        nLastMode = -2;
        nVerificateF = 0;
        ToastManager.stop();
        sAlarmManagerReady = false;
        sAuxManagerReady = false;
        sCardMusicManagerReady = false;
        sUsbMusicManagerReady = false;
        sRadioManagerReady = false;
        sFmSenderManager = null;
        sCardMusicManager = null;
        sUsbMusicManager = null;
        sRadioManager = null;
        sAlarmManager = null;
        sAuxManager = null;
        // The BluzManager is released here but the field is not cleared; release clears it before
        // calling this method.
        if (sBluzManager != null) {
            sBluzManager.release();
        }
    }
    
    /**
     * Fetches the shared FM sender instance when the BluzManager becomes ready; resetManagers
     * clears it again.
     */
    private void initFmSenderManager() {
        sFmSenderManager = BluetoothDeviceFmSenderManager.getInstance();
    }
    
    public BluetoothDeviceCommonLampManager getBluetoothDeviceCommonLampManager() {
        return sCommonLampManager;
    }
    
    public BluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
        return sColorLampManager;
    }
    
    public BluetoothDeviceSoundBoxManager getBluetoothDeviceSoundBoxManager() {
        return sSoundBoxManager;
    }
    
    public BluetoothDeviceRemoteControllerManager getBluetoothDeviceRemoteControllerManager() {
        return sRemoteControllerManager;
    }
    
    public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
        return sFmSenderManager;
    }
    
    public BluetoothDeviceReadingPenManager getBluetoothDeviceReadingPenManager() {
        return sReadingPenManager;
    }
    
    public BluetoothDeviceOBDManager getBluetoothDeviceOBDManager() {
        return sOBDManager;
    }
    
    public BluetoothDeviceAlarmClockManager getBluetoothDeviceAlarmClockManager() {
        return sAlarmClockManager;
    }
    
    /**
     * Values 1 and 2 are sent in name commands and also match data[5] in the name result reply
     * handled by handleCommand.
     */
    public static final class BluetoothDeviceNameType {// 蓝牙设备名称的类型
        public static final int A2DP = 1;
        public static final int BLE = 2;
    }
    
    // 蓝牙适配器工作的状态
    public static final class BluetoothStatus {
        public static final int STATE_TURNING_ON = 1;// 正在打开蓝牙
        public static final int STATE_TURNED_ON = 2;// 蓝牙处于能使用的状态
        public static final int STATE_TURNING_OFF = 3;// 正在关闭蓝牙
        public static final int STATE_TURNED_OFF = 4;// 蓝牙已经完全关闭并且不能使用
        /**
         * Reported by build when Bluetooth is off and operation notice is on, asking the app to
         * turn it on.
         */
        public static final int STATE_NOT_ENABLE = 5;
        public static final int STATE_ENABLE_FAILURE = 6;// 使能失败
    }
    
    // 连接的状态
    public static final class ConnectionState {
        /**
         * Values the app receives from the connection listener; the link's own status numbers are
         * translated into these in onConnectionStateChanged.
         */
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 1;
        // ------------------------------------//
        // 经典蓝牙的状态
        public static final int A2DP_PAIRING = 2;// 正在匹配
        public static final int A2DP_CONNECTING = 3;// 正在连接
        public static final int A2DP_CONNECTED = 4;// 已经建立连接
        public static final int A2DP_FAILURE = 5;// 经典蓝牙连接失败
        public static final int A2DP_DISCONNECTED = 6;// A2dp关闭连接
        // ----------------------------------//
        public static final int SPP_CONNECTING = 7;// SPP正在连接
        public static final int SPP_CONNECTED = 8;// SPP已经连接
        public static final int SPP_FAILURE = 9;// SPP失败
        public static final int SPP_DISCONNECTED = 10; // SPP断开连接
        // ----------------------------------//
        public static final int TIMEOUT = 11;// 连接超时
    }
    
    /**
     * Selects the transport string passed to the device factory in build; DEFAULT uses the factory
     * without a string.
     */
    public static final class ConnectionType {
        public static final int DEFAULT = 0;
        public static final int SPP = 1;
        public static final int SPP_ONLY = 2;
        public static final int BLE = 3;
    }
    
    /** 卡音乐管理器准备就绪监听器 */
    public static interface OnBluetoothDeviceCardMusicManagerReadyListener {
        public void onBluetoothDeviceCardMusicManagerReady();
    }
    
    /** USB音乐管理器准备就绪监听器 */
    public static interface OnBluetoothDeviceUsbMusicManagerReadyListener {
        public void onBluetoothDeviceUsbMusicManagerReady();
    }
    
    /** FM电台管理器准备就绪监听器 */
    public static interface OnBluetoothDeviceRadioManagerReadyListener {
        public void onBluetoothDeviceRadioManagerReady();
    }
    
    /** 闹钟管理器准备就绪监听器 */
    public static interface OnBluetoothDeviceAlarmManagerReadyListener {
        public void onBluetoothDeviceAlarmManagerReady();
    }
    
    /** AUX管理器准备就绪监听器 */
    public static interface OnBluetoothDeviceAuxManagerReadyListener {
        public void onBluetoothDeviceAuxManagerReady();
    }
    
    /** 蓝牙开关状态监听器 */
    public static interface OnBluetoothDeviceBluetoothStatusChangedListener {
        public void onBluetoothDeviceBluetoothStatusChanged(int status);
    }
    
    /** 蓝牙设备搜索监听器 */
    public static interface OnBluetoothDeviceDiscoveryListener {
        public void onBluetoothDeviceDiscoveryStarted();// 开始搜寻
        
        public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device);// 发现设备
        
        public void onBluetoothDeviceDiscoveryFinished();// 完成搜寻
    }
    
    /** 连接蓝牙设备监听器 */
    public static interface OnBluetoothDeviceConnectionStateChangedListener {
        /**
         * May be called on the Handler thread (TIMEOUT, DISCONNECTED) or directly on the thread of
         * the link callback (all other states).
         */
        public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state);
    }
    
    /** 蓝牙设备管理器准备就绪监听器 */
    public static interface OnBluetoothDeviceManagerReadyListener {
        public void onBluetoothDeviceManagerReady();
    }
    
    /** 睡眠倒计时通知监听器 */
    public static interface OnBluetoothDeviceSleepCountdownNoticeChangedListener {
        /**
         * type is the notice type echoed from data[5]; changed is true when the device reports
         * success.
         */
        public void onBluetoothDeviceSleepCountdownNoticeChanged(int type, boolean changed);
    }
    
    /** 全局UI界面监听器 */
    public static interface OnBluetoothDeviceGlobalUIChangedListener {
        /**
         * Mode values arrive after onModeChanged's merging of the recording codes.
         */
        public void onBluetoothDeviceModeChanged(int mode);
        
        public void onBluetoothDeviceVolumeChanged(int volume, boolean mute);
        
        public void onBluetoothDeviceEQChanged(int eq);
        
        public void onBluetoothDeviceBatteryChanged(int value, boolean charging);
        
        /**
         * This overload is not called anywhere in this class; name results use the typed overload
         * below.
         */
        public void onBluetoothDeviceNameChanged(boolean result);
        
        public void onBluetoothDeviceNameChanged(int type, boolean result);
        
        public void onBluetoothDeviceVoltageChanged(int voltage);
        
        /**
         * params is the shared seven-value array from updateEQFun and is overwritten by the next
         * EQ reply.
         */
        public void onBluetoothDeviceEQChanged(int eq, int[] params);
    }
    
    /** 热插拔监听器 */
    public static interface OnBluetoothDeviceHotplugChangedListener {// TF/USB/Aux模块发生热插拔变化
        /**
         * Each method receives the new plugged state; isDevicePlugIn returns the same value
         * afterwards.
         */
        public void onBluetoothDeviceCardPlugChanged(boolean plugged);// 插卡
        
        public void onBluetoothDeviceUhostPlugChanged(boolean plugged);// 插U盘
        
        public void onBluetoothDeviceLineInPlugChanged(boolean plugged);// 插外部音频输入
    }
    
    /**
     * 睡眠倒计时通知类型
     * {@link SleepCountdownNoticeType#SLEEP_COUNTDOWN_NOTICE_TYPE_START}<br/>
     * {@link SleepCountdownNoticeType#SLEEP_COUNTDOWN_NOTICE_TYPE_STOP}
     * <br/>
     */
    public static final class SleepCountdownNoticeType {
        /**
         * Sent by setSleepCountdownNotice as the single payload value.
         */
        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_START = 0x01;
        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_STOP = 0x02;
    }
    
    /**
     * 设备类型
     * {@link DeviceType#LAMP_COMMON} <br/>
     * {@link DeviceType#LAMP_COLOR} <br/>
     * {@link DeviceType#FM_SENDER} <br/>
     * {@link DeviceType#STORY_MACHINE} <br/>
     * {@link DeviceType#SOUND_BOX} <br/>
     * {@link DeviceType#REMOTE_CONTROLLER} <br/>
     * {@link DeviceType#ALARM_CLOCK} <br/>
     * {@link DeviceType#CAR_OBD} <br/>
     * {@link DeviceType#READING_PEN} <br/>
     * {@link DeviceType#ALL} <br/>
     */
    public static final class DeviceType {
        /**
         * These values are compared against data[2] of incoming packets; ALL matches the 255 used
         * for commands shared by every type.
         */
        public static final int DEFAULT = 0x00;// 默认
        public static final int LAMP_COMMON = 0x01;// 普通灯
        public static final int LAMP_COLOR = 0x02;// 彩灯
        public static final int FM_SENDER = 0x03;// FM发射器
        public static final int STORY_MACHINE = 0x04;// 故事机
        public static final int SOUND_BOX = 0x05;// 音箱
        public static final int REMOTE_CONTROLLER = 0x06;// 遥控器
        public static final int ALARM_CLOCK = 0x08; // 闹钟
        public static final int READING_PEN = 0x07;// 点读笔
        public static final int CAR_OBD = 0x09;// 车载OBD
        public static final int ALL = 0xFF;// 所有的设备
    }
    
    /**
     * EQ模式{@link EQMode#NORMAL} <br/>
     * {@link EQMode#JAZZ} <br/>
     * {@link EQMode#POP} <br/>
     * {@link EQMode#CLASSIC} <br/>
     * {@link EQMode#SOFT} <br/>
     * {@link EQMode#DBB} <br/>
     * {@link EQMode#ROCK} <br/>
     * {@link EQMode#USER} <br/>
     */
    public static final class EQMode {
        /**
         * EQMode numbering starts at 0 and is used by setEQMode; ModeEQ below starts at 1 for the
         * custom EQ commands.
         */
        public static final int UNKNOWN = -1;// 未知
        public static final int NORMAL = 0x00;// 普通模式
        public static final int JAZZ = 0x01;// 爵士
        public static final int POP = 0x02;// 流行
        public static final int CLASSIC = 0x03;// 古典
        public static final int SOFT = 0x04;// 柔和
        public static final int DBB = 0x05;// DBB
        public static final int ROCK = 0x06;// 摇滚
        public static final int USER = 0x07;// 用户
    }
    
    /**
     * Ids passed to isSupport; all except OFF_LINE_ALARM are forwarded to BluzManager.
     */
    public static final class Feature {
        public static final int A2DP = 0;
        public static final int SDCARD = 1;
        public static final int UHOST = 2;
        public static final int REC_PLAYBACK = 3;
        public static final int FOLDER = 4;
        public static final int FM_RADIO = 5;
        public static final int LINE_IN = 6;
        public static final int REC_MIC = 7;
        public static final int REC_FM = 8;
        public static final int REC_AUX = 9;
        public static final int ALARM = 10;
        public static final int RING_BUILDIN = 11;
        public static final int RING_FOLDER = 12;
        public static final int RING_PLAY_LIST = 13;
        public static final int RING_FM = 14;
        public static final int OFF_LINE_ALARM = 15;
    }
    
    /**
     * {@link Mode#UNKNOWN} <br/>
     * {@link Mode#A2DP} <br/>
     * {@link Mode#CARD} <br/>
     * {@link Mode#USB} <br/>
     * {@link Mode#LINE_IN} <br/>
     * {@link Mode#RADIO} <br/>
     * {@link Mode#ALARM} <br/>
     * {@link Mode#URECORD} <br/>
     * {@link Mode#CRECORD} <br/>
     * {@link Mode#FOLDER_SONG} <br/>
     * {@link Mode#FOLDER_STORY} <br/>
     * {@link Mode#FOLDER_NATURE} <br/>
     * {@link Mode#FOLDER_SCIENCE} <br/>
     * {@link Mode#RECORD} <br/>
     */
    public static final class Mode {
        /**
         * Values compared by onModeChanged; RECORD also stands for the device's codes 11, 12 and
         * 13.
         */
        public static final int UNKNOWN = -1;
        public static final int A2DP = 0x00;
        public static final int CARD = 0x01;
        public static final int USB = 0x02;
        public static final int LINE_IN = 0x03;
        public static final int RADIO = 0x04;
        public static final int ALARM = 0x08;
        public static final int URECORD = 0x09;
        public static final int CRECORD = 0x0A;
        
        public static final int FOLDER_SONG = 0x11;// 听歌
        public static final int FOLDER_STORY = 0x10;// 听故事
        public static final int FOLDER_SCIENCE = 0x16;// 科普
        public static final int FOLDER_NATURE = 0x12;// 自然
        public static final int RECORD = 0x14;// 录音
    }
    
    /**
     * {@link ModeEQ#NORMAL} <br/>
     * {@link ModeEQ#JAZZ} <br/>
     * {@link ModeEQ#POP} <br/>
     * {@link ModeEQ#CLASSICAL} <br/>
     * {@link ModeEQ#SOFT} <br/>
     * {@link ModeEQ#DBB} <br/>
     * {@link ModeEQ#ROCK} <br/>
     * {@link ModeEQ#USER} <br/>
     */
    public static final class ModeEQ {
        /**
         * Used by setCustomEQ, where USER (8) is the only mode that also sends band values.
         */
        public static final int NORMAL = 0x01;
        public static final int JAZZ = 0x02;
        public static final int POP = 0x03;
        public static final int CLASSICAL = 0x04;
        public static final int SOFT = 0x05;
        public static final int DBB = 0x06;
        public static final int ROCK = 0x07;
        public static final int USER = 0x08;
    }
    
    /**
     * Keys for isDevicePlugIn; each maps to one hotplug flag.
     */
    public static final class DevicePlugin {
        public static final int CARD = 0x01;
        public static final int LINE_IN = 0x02;
        public static final int USB = 0x03;
    }
}
