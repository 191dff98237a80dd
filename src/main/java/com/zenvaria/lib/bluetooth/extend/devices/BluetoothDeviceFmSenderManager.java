/*
 * Sends control and inquiry commands to an FM transmitter through BluetoothDeviceCommandManager,
 * and turns the byte frames that come back into listener callbacks. Outgoing methods call build
 * with a second argument of 3 for Control codes or 2 for Inquiry codes, then pass the result
 * straight to send. Incoming frames enter through setCommand. handleFeedback picks the branch from
 * byte 0 and byte 1, checks the frame length, and calls the matching listener. Listeners live in
 * static fields shared by every caller, so a listener must be registered before its reply arrives;
 * otherwise the reply is dropped.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.extend.protocols.BluetoothDeviceFmSenderCommandProtocol;
import com.prilara.lib.toolbox.log.LogManager;

/**
 * <p><b>功能</b>：蓝牙FM发射器辅助管理器</p>
 * <p>1. 设置/获取 （状态、频率范围、频率、播放按键发送、语音提示）</p>
 * <p>2. 发送短消息</p>
 */
public class BluetoothDeviceFmSenderManager {

    /**
     * Created when the class loads, so getInstance normally returns this object without reaching
     * its null branch.
     */
    private static BluetoothDeviceFmSenderManager instance = new BluetoothDeviceFmSenderManager();
    /**
     * Each listener slot holds one listener for the whole process because the fields are static.
     * Registering again replaces the previous listener, and passing null stops delivery for that
     * event.
     */
    private static OnBluetoothDeviceFmSenderStatusChangedListener statusListener;
    private static OnBluetoothDeviceFmSenderBandRangeListener bandRangeListener;
    private static OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener voicePromptListener;
    private static OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener playKeySendingListener;
    private static OnBluetoothDeviceFmSenderWakeUpListener wakeUpListener;
    private static OnBluetoothDeviceFmSenderAlbumStatusChangedListener albumStatusListener;

    private BluetoothDeviceFmSenderManager() {}

    public static BluetoothDeviceFmSenderManager getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceFmSenderManager();
        }
        return instance;
    }

    // 开机
    public void turnOn() {
        // For on/off controls the value byte is 1 for on and 2 for off. Replies use the same
        // encoding in byte 2, which handleFeedback maps to true and false.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.ON_OFF, 1));
    }

    // 关机
    public void turnOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.ON_OFF, 2));
    }


    // 设置FM匹配器打开状态监听
    public void setOnBluetoothDeviceFmSenderStatusChangedListener(OnBluetoothDeviceFmSenderStatusChangedListener listener) {
        // Receives both STATUS inquiry replies and device-pushed STATUS feedback, and cannot tell
        // them apart.
        statusListener = listener;
    }

    // 读取FM匹配器状态
    public void getStatus() {
        // Pads the inquiry with five zero bytes. That matches the state byte plus four frequency
        // bytes carried by the 7-byte STATUS reply.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, BluetoothDeviceFmSenderCommandProtocol.Inquiry.STATUS, 0, 0, 0, 0, 0));
    }


    // 设置FM频率
    public void setFrequency(int frequency) {
        // The frequency goes out as the four bytes convertIntToByteArray returns, in that order.
        // Replies decode frequencies with convertByteArrayToInt over four bytes in wire order, so
        // changing one conversion without the other would corrupt round-tripped values.
        byte[] data = BluetoothDeviceCommandUtils.convertIntToByteArray(frequency);
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.FREQUENCY, data[0], data[1], data[2], data[3]));
    }


    // 设置FM频率范围监听
    public void setOnBluetoothDeviceFmSenderBandRangeListener(OnBluetoothDeviceFmSenderBandRangeListener listener) {
        bandRangeListener = listener;
    }

    // 读取频率范围
    public void getBandRange() {
        // Eight zero bytes mirror the two 4-byte bounds in the 10-byte BAND_RANGE reply.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, BluetoothDeviceFmSenderCommandProtocol.Inquiry.BAND_RANGE, 0, 0, 0, 0, 0, 0, 0, 0));
    }


    /**
     * 发送短消息 (1 网络连接失败 、2 电量不足、 3 MP3播放完成、4 更改歌曲失败)，其他值不发送
     */
    public void sendMessage(int message) {
        // Values outside 1 to 4 send nothing and report nothing, including 0, negatives and
        // MessageType.APP_CONNECTED (5). For example, sendMessage(2) sends MESSAGE with value 2,
        // while sendMessage(5) returns silently.
        if (message >= 1 && message <= 4) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.MESSAGE, message));
        }
    }

    /**
     * 打开播放按键发送
     */
    public void turnOnPlayKeySending() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.ON_OFF_PLAY_KEY_SENDING, 1));
    }

    // 关闭播放按键发送
    public void turnOffPlayKeySending() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.ON_OFF_PLAY_KEY_SENDING, 2));
    }

    // 设置播放按键发送打开状态监听
    public void setOnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener(OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener listener) {
        playKeySendingListener = listener;
    }

    // 读取播放按键发送状态
    public void getPlayKeySendingStatus() {
        // One zero byte matches the single state byte in the 3-byte reply.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, BluetoothDeviceFmSenderCommandProtocol.Inquiry.ON_OFF_PLAY_KEY_SENDING, 0));
    }

    // 打开语音提示播放
    public void turnOnVoicePrompt() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.ON_OFF_VOICE_PROMPT, 1));
    }

    // 关闭语音提示播放
    public void turnOffVoicePrompt() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 3, BluetoothDeviceFmSenderCommandProtocol.Control.ON_OFF_VOICE_PROMPT, 2));
    }

    // 设置语音提示打开状态监听
    public void setOnBluetoothDeviceFmSenderVoicePromptStatusListener(OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener listener) {
        voicePromptListener = listener;
    }

    // 读取语音提示播放打开状态
    public void getVoicePromptStatus() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(3, 2, BluetoothDeviceFmSenderCommandProtocol.Inquiry.ON_OFF_VOICE_PROMPT, 0));
    }


    // 设置FM音箱唤醒监听
    public void setOnBluetoothDeviceFmSenderWakeUpListener(OnBluetoothDeviceFmSenderWakeUpListener listener) {
        // Wake-up has no matching inquiry, so this listener fires only on device-pushed WAKE_UP
        // feedback frames.
        wakeUpListener = listener;
    }


    // 设置FM音箱歌曲切换状态监听
    public void setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(OnBluetoothDeviceFmSenderAlbumStatusChangedListener listener) {
        // Album switches arrive only as feedback frames. No method here asks for them.
        albumStatusListener = listener;
    }


    /**
     * 解析返回的字节数组 (仅限于 FM发射器 数据类型)
     * 如果是反馈信息 则调用已注册的监听器代表客户端执行一些操作
     */
    public void setCommand(byte[] buffer) {
        // The buffer must hold at least two bytes, because bytes 0 and 1 are read before any
        // length check. A null or shorter array throws instead of being ignored.
        handleFeedback(buffer);
    }

    // 处理FM发射器返回的状态数据
    private void handleFeedback(byte[] buffer) {
        // Byte 0 selects the frame kind: 2 for an inquiry reply and 4 for device feedback. Any
        // other value falls through with no callback and no log.
        switch (buffer[0]) {
            case 2: // 问询结果
                // Inquiry and Feedback codes overlap; for example, 0x03 is STATUS as an inquiry
                // but WAKE_UP as feedback. Byte 1 therefore only has meaning inside the branch
                // chosen by byte 0. Unknown codes are ignored silently.
                switch (buffer[1]) {
                    case BluetoothDeviceFmSenderCommandProtocol.Inquiry.BAND_RANGE: // FM频率范围
                        // A valid reply is exactly 10 bytes: kind, code, a 4-byte lower bound in
                        // bytes 2–5, then a 4-byte upper bound in bytes 6–9. The length is checked
                        // before the listener, so a bad frame is logged even when no listener is
                        // set.
                        if (buffer.length == 10) {
                            if (bandRangeListener != null) {
                                int bottom = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{buffer[2], buffer[3], buffer[4], buffer[5]});
                                int top = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{buffer[6], buffer[7], buffer[8], buffer[9]});
                                bandRangeListener.onBluetoothDeviceFmSenderBandRange(bottom, top);
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case BluetoothDeviceFmSenderCommandProtocol.Inquiry.STATUS: // FM发射器状态
                        // A valid reply is exactly 7 bytes: kind, code, state, then a 4-byte
                        // frequency in bytes 3–6. The frequency is decoded before the state is
                        // checked. State 1 reports open, 2 reports closed, and anything else logs
                        // without a callback.
                        if (buffer.length == 7) {
                            if (statusListener != null) {
                                int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{buffer[3], buffer[4], buffer[5], buffer[6]});
                                if (buffer[2] == 0x01) {
                                    statusListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
                                } else if (buffer[2] == 0x02) {
                                    statusListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case BluetoothDeviceFmSenderCommandProtocol.Inquiry.ON_OFF_VOICE_PROMPT: // 语音提示播放开关状态
                        // Unlike the band-range and status branches, a frame of the wrong length
                        // here is dropped without a log. State bytes other than 1 or 2 are logged
                        // only when a listener is registered.
                        if (buffer.length == 3) {
                            if (voicePromptListener != null) {
                                if (buffer[2] == 0x01) {
                                    voicePromptListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
                                } else if (buffer[2] == 0x02) {
                                    voicePromptListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
                                } else {
                                    LogManager.debug("命令无效!");
                                }
                            }
                        }
                        break;
                    case BluetoothDeviceFmSenderCommandProtocol.Inquiry.ON_OFF_PLAY_KEY_SENDING: // 播放按键发送开关
                        // Follows the voice-prompt rules: exactly 3 bytes, state 1 for true and 2
                        // for false, and a wrong length dropped silently.
                        if (buffer.length == 3) {
                            if (playKeySendingListener != null) {
                                if (buffer[2] == 0x01) {
                                    playKeySendingListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
                                } else if (buffer[2] == 0x02) {
                                    playKeySendingListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
                                } else {
                                    LogManager.debug("命令无效!");
                                }
                            }
                        }
                        break;
                }
                break;
            case 4: // 反馈
                switch (buffer[1]) {
                    // Uses the same 7-byte layout and state mapping as the STATUS inquiry reply,
                    // so pushed and polled status reach statusListener identically.
                    case BluetoothDeviceFmSenderCommandProtocol.Feedback.STATUS: // FM发射器状态
                        if (buffer.length == 7) {
                            if (statusListener != null) {
                                int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{buffer[3], buffer[4], buffer[5], buffer[6]});
                                if (buffer[2] == 0x01) {
                                    statusListener.onBluetoothDeviceFmSenderStatusChanged(true, frequency);
                                } else if (buffer[2] == 0x02) {
                                    statusListener.onBluetoothDeviceFmSenderStatusChanged(false, frequency);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case BluetoothDeviceFmSenderCommandProtocol.Feedback.WAKE_UP: // 唤醒FM发射器
                        // Only state byte 1 triggers the no-argument callback. Any other state
                        // byte is logged, and a length other than 3 is logged even without a
                        // listener.
                        if (buffer.length == 3) {
                            if (wakeUpListener != null) {
                                if (buffer[2] == 0x01) {
                                    wakeUpListener.onBluetoothDeviceFmSenderWakeUp();
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case BluetoothDeviceFmSenderCommandProtocol.Feedback.ALBUM_SWITCH: // FM发射器切歌
                        if (buffer.length == 3) {
                            if (albumStatusListener != null) {
                                // Wire value 1 becomes AlbumStatus.PREVIOUS and 2 becomes
                                // AlbumStatus.NEXT. Because those constants equal the wire bytes,
                                // the listener receives the same number that arrived in byte 2.
                                if (buffer[2] == 0x01) {
                                    albumStatusListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.PREVIOUS);
                                } else if (buffer[2] == 0x02) {
                                    albumStatusListener.onBluetoothDeviceFmSenderAlbumStatusChanged(AlbumStatus.NEXT);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case BluetoothDeviceFmSenderCommandProtocol.Feedback.ON_OFF_VOICE_PROMPT: // 反馈语音提示播放开关状态
                        // Feedback and inquiry replies for the voice prompt share one listener and
                        // one layout: exactly 3 bytes, with state 1 for on and 2 for off.
                        if (buffer.length == 3) {
                            if (voicePromptListener != null) {
                                if (buffer[2] == 0x01) {
                                    voicePromptListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(true);
                                } else if (buffer[2] == 0x02) {
                                    voicePromptListener.OnBluetoothDeviceFmSenderVoicePromptStatusChanged(false);
                                } else {
                                    LogManager.debug("命令无效!");
                                }
                            }
                        }
                        break;
                    case BluetoothDeviceFmSenderCommandProtocol.Feedback.ON_OFF_PLAY_KEY_SENDING: // 反馈播放按键发送开关
                        if (buffer.length == 3) {
                            if (playKeySendingListener != null) {
                                if (buffer[2] == 0x01) {
                                    playKeySendingListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(true);
                                } else if (buffer[2] == 0x02) {
                                    playKeySendingListener.OnBluetoothDeviceFmSenderPlayKeySendingStatus(false);
                                } else {
                                    LogManager.debug("命令无效!");
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 监听事件:
     * FM发射器状态改变
     */
    public static interface OnBluetoothDeviceFmSenderStatusChangedListener {
        /**
         * FM发射器状态改变回调函数
         *
         * @param isOpen    FM 发射机是否打开 (1 打开，2 关闭)
         * @param frequence (四字节) 频率数据
         */
        public void onBluetoothDeviceFmSenderStatusChanged(boolean isOpen, int frequence);
    }

    /**
     * 监听事件:
     * 读取FM频率范围
     */
    public static interface OnBluetoothDeviceFmSenderBandRangeListener {
        /**
         * 读取FM频率范围回调函数
         *
         * @param bottom (4字节) FM 频率底限
         * @param top    (4字节) FM 频率上限
         */
        public void onBluetoothDeviceFmSenderBandRange(int bottom, int top);
    }

    /**
     * 读取播放按键发送回调函数
     */
    public static interface OnBluetoothDeviceFmSenderPlayKeySendingStatusChangedListener {
        /**
         * isOpen is true when byte 2 of the frame was 1 and false when it was 2. Other values
         * never reach this method.
         */
        public void OnBluetoothDeviceFmSenderPlayKeySendingStatus(boolean isOpen);
    }

    /**
     * 读取播放提示回调函数
     */
    public static interface OnBluetoothDeviceFmSenderVoicePromptStatusChangedListener {
        /**
         * @param isOpen 语音提示是否打开
         */
        public void OnBluetoothDeviceFmSenderVoicePromptStatusChanged(boolean isOpen);
    }

    /**
     * 唤醒FM音箱回调函数
     */
    public static interface OnBluetoothDeviceFmSenderWakeUpListener {
        /**
         * Takes no data, because the only frame that triggers it carries a fixed state byte of 1.
         */
        public void onBluetoothDeviceFmSenderWakeUp();
    }

    /**
     * FM音箱切歌回调函数
     */
    public static interface OnBluetoothDeviceFmSenderAlbumStatusChangedListener {
        /**
         * @param albumStatus 见 AlbumStatus (1 上一首，2 下一首)
         */
        public void onBluetoothDeviceFmSenderAlbumStatusChanged(int albumStatus);
    }

    /**
     * 歌曲切换状态
     */
    public static class AlbumStatus {
        /**
         * Values equal the wire bytes of the ALBUM_SWITCH feedback frame, so listeners can compare
         * the received int against these constants.
         */
        public static final int PREVIOUS = 1;
        public static final int NEXT = 2;
    }

    /**
     * 短消息类型
     */
    public static final class MessageType {
        /**
         * Each value is the byte that sendMessage writes after the MESSAGE code. Only 1 through 4
         * pass its range check.
         */
        public static final int INTERNET_CONNECTION_FAILURE = 1;
        public static final int DEVICE_BATTERY_LOW = 2;
        public static final int LAST_SONG = 3;
        public static final int ALBUM_CHANGED_FAILURE = 4;
        public static final int APP_CONNECTED = 5;
    }
}
