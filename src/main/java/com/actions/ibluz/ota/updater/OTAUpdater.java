/*
 * Drives a firmware update over a packet link: outgoing packets go through the
 * OnSendOtaDataListener, and replies arrive through onReceive, are parsed in handleReceive and are
 * dispatched by handleCommand. startUpdate sends a handshake for the first part; once the device
 * reports ready, a status query goes out, and each status reply sends the next block, resends the
 * same one, shakes hands for the next part or finishes. shakeReady gates status handling, and a
 * Handler repeats the status query every 2 seconds until a status reply arrives. startUpdate must
 * run before handshake or status replies are handled, since that handling uses the part manager
 * and listener it sets.
 */
package com.actions.ibluz.ota.updater;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import ota.part.PartManager;
import ota.part.PartSource;

import ota.util.ByteUtils;
import ota.util.OtaProtocol;

import java.util.List;

/**
 * 升级类
 * <p>
 * 1.检查固件版本
 * 2.逐个发送包信息
 * 3.发送完毕重启。
 * </p>
 */
public class OTAUpdater implements OnReceiveOtaDataListener {

    /**
     * 发送串口数据
     */
    OnSendOtaDataListener sender;
    public static final int ERROR_UNKNOWN = 0x99;
    public static final int PER_PACKAGE_SIZE = 512;
    /**
     * 固件过大
     */
    public static final int ERROR_FW_TOO_LARGE = 0x01;
    /**
     * 版本不匹配
     */
    public static final int ERROR_FW_MISMATCH = 0x02;
    /**
     * 固件名称格式不对
     */
    public static final int ERROR_VERSION_NAME_ILLEGAL = 0x03;
    /**
     * 分区校验失败
     */
    public static final int ERROR_PART_CHEKSUM_FAIL = 0x04;
    /**
     * 设备端 checkVersion 命令
     */
    private int checkVersionCmd = OtaProtocol.commandKey(3, 0x70);
    /**
     * 测试机ack checkVersion 命令
     */
    private int ansVersionCmd = OtaProtocol.commandKey(5, 0x70);
    /**
     * 设备端 shake 命令
     */
    private int shakeCmd = OtaProtocol.commandKey(4, 0x70);
    /**
     * 设备端 shakeStatus 命令
     */
    private int shakeStatusCmd = OtaProtocol.commandKey(3, 0x72);
    /**
     * 设备端 ansShake 命令
     */
    private int ansShakeCmd = OtaProtocol.commandKey(5, 0x72);
    /**
     * 设备端 data 命令
     */
    private int dataCmd = OtaProtocol.commandKey(4, 0x71);
    /**
     * 设备端 设备端休眠检查状态后 checkState 命令
     */
    private int checkStateCmd = OtaProtocol.commandKey(3, 0x71);
    /**
     * 测试机ack 测试机休眠检查状态 ansStatus 命令
     */
    private int ansStatusCmd = OtaProtocol.commandKey(5, 0x71);
    /**
     * 设备端 发送命令 finish升级包完成
     */
    private int finishCmd = OtaProtocol.commandKey(4, 0x74);
    /**
     * 设备端 发送 reboot 使确认数据重启
     */
    private int rebootCmd = OtaProtocol.commandKey(4, 0x72);
    /**
     * 设备端 发送 reset 使设备重置
     */
    private int resetCmd = OtaProtocol.commandKey(4, 0x73);
    /**
     * 设备端 发送 vram 末尾储存区更新 参数在发送次命令时带上
     */
    private int vramCmd = OtaProtocol.commandKey(4, 0x75);

    private PartManager partManager;
    private OnCheckFirmwareListener checkListener;
    private OnUpdateListener updateListener;
    /**
     * Part whose handshake was sent last; advanced through getNextPartId when a part's final block
     * is acknowledged.
     */
    private byte currentPartId;
    /**
     * Filled from the version reply: two shorts at payload offsets 0 and 2, then four chars from
     * offset 4.
     */
    private short machinePid, machineVid;
    private char[] machineVersion;
    /**
     * 当前串口是否处于握手状态
     */
    private boolean shakeReady;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object; that thread must have one.
     */
    private Handler handler;
    private final Context context;

    public OTAUpdater(Context context, OnSendOtaDataListener sender) {
        this.context = context;
        this.sender = sender;
        handler = new Handler();
    }

    /**
     * 获取固件版本
     *
     * @param firmwareListener 监听
     */
    public void getFirmWareVersion(OnCheckFirmwareListener firmwareListener) {
        // Stored before the request goes out so that the version reply handler can report to it.
        this.checkListener = firmwareListener;
        requestFirmwareVersion();
    }

    /**
     * 开始升级
     */
    public void startUpdate(Update update) {
        Log.d("OTAUpdater", "startUpdate() called with:  listener = [" + update.getListener() + "]");
        //生成分区操作器
        setPartManagers(update.getPartManagers());
        //分区
        currentPartId = partManager.getEndPartId();
        // Set before the handshake is sent so that replies to it can report progress and errors.
        updateListener = update.getListener();
        //发送握手
        sendShakeForPart(currentPartId);
    }

    public void suspendUpdate() {
        Log.d("OTAUpdater", "suspendUpdate() called with: ");
        // Only the flag changes: later status replies are ignored and no further blocks go out,
        // but a pending status poll keeps running until a status reply cancels it or release is
        // called.
        shakeReady = false;
    }

    public void confirmUpdateAndReboot() {
        sendConfirmReboot();
    }

    public void resetMachineData() {
        sendResetMachine();
    }

    public void updateVram(byte[] bytes) {
        sendVram(bytes);
    }

    /**
     * 保证收到的正确的串口指令并作相应操作
     */
    private void handleCommand(int cmd, int check, int response, byte[] data) {
        // The version reply's chars become the string passed to checkListener; the PID and VID are
        // only kept and logged.
        if (cmd == ansVersionCmd) {//检查版本
            Log.i("OTAUpdater", "keyAnsVersion length" + data.length);
            Log.i("OTAUpdater", "keyAnsVersion " + ByteUtils.toHex(data, data.length));
            //获取固件信息
            machinePid = ByteUtils.FieldReader.readShort(data, 0);
            machineVid = ByteUtils.FieldReader.readShort(data, 2);
            machineVersion = ByteUtils.HeadReader.readChars(data, 4, 4);
            Log.i("OTAUpdater", "keyAnsVersion machinePID :" + machinePid + "machineVID :" + machineVid + "machineVersion :" + String.valueOf(machineVersion));
            checkListener.onCheckFWVersionSuccess(String.valueOf(machineVersion));
        } else if (cmd == ansShakeCmd) {//检查握手状态
            Log.i("OTAUpdater", "keyAnsShake length " + data.length);
            Log.i("OTAUpdater", "keyAnsShake " + ByteUtils.toHex(data, data.length));
            // The state byte at payload offset 0 selects the action in the switch below.
            byte shakeStateData = data[0];
            ByteUtils.FieldReader.readShort(data, 2);
            ByteUtils.FieldReader.readInt(data, 4);
            byte ubufreeData = data[8];
            byte memData = data[9];
            Log.i("OTAUpdater", "keyAnsShake shakeStateData :" + shakeStateData);
            // States 2 and 5 start the status loop once, 0 and 1 resend the handshake for the part
            // from getEndPartId, 3 and 4 report an error, and other values are ignored.
            switch (shakeStateData) {
                case 2://准备好了（可以开始升级了）
                    Log.i("OTAUpdater", "keyAnsShake :SHAKE_STATE_READY");
                    // Only the first ready reply starts checkMachineState; duplicates find the
                    // flag already set.
                    if (!shakeReady) {
                        checkMachineState();//获取设备当前状态
                        //分区开始传送
                        shakeReady = true;
                    }
                    break;
                case 0:
                    //重新握手
                    sendShakeForPart(partManager.getEndPartId());
                    break;
                case 1:
                    //重新握手
                    sendShakeForPart(partManager.getEndPartId());
                    break;
                case 5:
                    Log.i("OTAUpdater", "keyAnsShake :SHAKE_STATE_RESUME_BROKEN");
                    if (!shakeReady) {
                        checkMachineState();//获取设备当前状态
                        shakeReady = true;
                    }
                    break;
                case 3:
                    updateListener.onUpdateError(ERROR_FW_TOO_LARGE);
                    break;
                case 4:
                    updateListener.onUpdateError(ERROR_FW_MISMATCH);
                    break;
                default:
                    break;
            }
        } else if (cmd == ansStatusCmd) {//检查单个状态
            // Any status reply, even one ignored below, cancels the pending poll; a new one is
            // scheduled only when checkMachineState runs again.
            handler.removeCallbacks(checkStateTask);
            if (shakeReady) {
                Log.i("OTAUpdater", "keyAnsStatus length " + data.length);
                Log.i("OTAUpdater", "keyAnsStatus " + ByteUtils.toHex(data, data.length));

                // Status layout: PID at 0, VID at 2, version chars at 4, block number short at 8,
                // part id at 10, state at 11; a payload shorter than 12 bytes throws at data[10]
                // or data[11] and handleReceive reports ERROR_UNKNOWN.
                short p = ByteUtils.FieldReader.readShort(data, 0);
                short v = ByteUtils.FieldReader.readShort(data, 2);
                char[] ver = ByteUtils.HeadReader.readChars(data, 4, 4);
                short dataPackageNum = ByteUtils.FieldReader.readShort(data, 8);
                byte partId = data[10];
                byte dataPackageState = data[11];
                Log.i("OTAUpdater", "keyAnsStatus PID :" + p + " VID :" + v + " Version :" + String.valueOf(ver) + " dataPackageNum :" + dataPackageNum + " of " + partManager.getPartBlockCount(partId) + " partId: " + partId + " dataPackageState: " + dataPackageState);
                // State 1 acknowledges a block, 2 means complete, 0 asks for a resend, 3 is a
                // checksum failure; other values are ignored.
                switch (dataPackageState) {
                    case 1:

                        updateListener.onUpdateProgress(dataPackageNum, partManager.getPartBlockCount(partId));
                        // With 10 blocks in the part, an ack for block 5 sends block 6, while an
                        // ack for block 9 fails 9 < 9 and so finishes or moves to the next part.
                        if (dataPackageNum < partManager.getPartBlockCount(partId) - 1) {
                            Log.i("OTAUpdater", "correct " + dataPackageNum + "send next");
                            sendData(partManager.getPartData(partId, (short) (dataPackageNum + 1)));//继续发送
                            //发送完做个状态检测（测试机不一定及时响应）
                            checkMachineState();
                        } else {//已经发到该分区的最后一包 进入下一分区
                            if (partManager.isLastPart(partId)) {//已经是最后一个分区
                                Log.i("OTAUpdater", "last part ,send finish ");
                                finishUpdate();
                                // Polling goes on after the finish command so that the next status
                                // reply is received.
                                checkMachineState();
                            } else {//发送下一个分区
                                // Cleared before the new handshake so that the ready reply for the
                                // next part restarts the status loop.
                                shakeReady = false;
                                Log.i("OTAUpdater", "not last part,shake next part  ");
                                currentPartId = partManager.getNextPartId(partId);
                                sendShakeForPart(currentPartId);
                            }
                        }
                        break;
                    case 2:
                        Log.i("OTAUpdater", "PACKAGE_STATE_COMPLETE_AND_REBOOT ");
                        shakeReady = false;
                        // Part sources are closed before the listener hears of completion.
                        partManager.closeSources();
                        updateListener.onUpdateComplete();
                        break;
                    case 0:
                        Log.i("OTAUpdater", "wrong " + dataPackageNum + "resend");
                        sendData(partManager.getPartData(partId, dataPackageNum));//数据错误重新发送该包
                        // Polls again so that the device's verdict on the resent block comes back.
                        checkMachineState();
                        break;
                    case 3:
                        Log.i("OTAUpdater", "PACKAGE_STATE_ERROR_AND_RESET ");
                        // Polling is not restarted after this error.
                        updateListener.onUpdateError(ERROR_PART_CHEKSUM_FAIL);
                        break;
                    default:
                        break;
                }
            }
        } else {
            Log.i("OTAUpdater", "handleCommand not ota");
        }
    }

    @Override
    public void onReceive(byte[] receive) {
        handleReceive(receive);
    }

    /**
     * 停止所有的异步操作
     */
    public void release() {
        // Cancels only the status poll; shakeReady and the part sources are left as they are.
        handler.removeCallbacks(checkStateTask);
    }

    /**
     * 读取串口数据
     */
    private void handleReceive(byte[] receive) {
        Log.i("OTAUpdater", "onReceive " + ByteUtils.toHex(receive, receive.length));

        //得到包头
        short head = ByteUtils.HeadReader.readShort(receive, 0);
        // Header: head short at 0, service at 2, command key at 4, length at 6, check at 8,
        // response at 12, payload from byte 16; packets with an invalid head or key are dropped
        // without a callback.
        if (!OtaProtocol.isValidHead(head)) {
            Log.i("OTAUpdater", "not ValidHead head" + head);
            return;
        }
        //得到服务号码
        int service = ByteUtils.HeadReader.readShort(receive, 2);
        //得到命令
        short key = ByteUtils.HeadReader.readShort(receive, 4);
        if (!OtaProtocol.isValidKey(key)) {
            Log.i("OTAUpdater", "not ValidKey key" + key);
            return;
        }
        //得到长度
        int length = ByteUtils.FieldReader.readShort(receive, 6);
        //得到校验
        short check = ByteUtils.FieldReader.readShort(receive, 8);
        //得到响应
        short response = ByteUtils.FieldReader.readShort(receive, 12);

        if (key != 0x5100 && key != 0x4100) {
            Log.v("OTAUpdater", "key:" + key);
        }

        //得到数据并做操作
        short dataLen = (short) (length - 16);
        // length counts the 16-byte header, so length 26 gives a 10-byte payload copied from
        // receive[16..25]; a length of 16 or less, or one beyond the bytes actually received,
        // leaves data empty.
        byte[] data = new byte[0];
        if (dataLen > 0 && dataLen <= receive.length - 16) {
            data = new byte[dataLen];
            for (int i = 0; i < data.length; i++) {
                data[i] = receive[i + 16];
            }
        }
        try {
            // Any exception while handling, such as a payload too short for its fields, clears
            // shakeReady and reports ERROR_UNKNOWN.
            handleCommand(key, check, response, data);
        } catch (Exception e) {
            e.printStackTrace();
            shakeReady = false;
            updateListener.onUpdateError(ERROR_UNKNOWN);
        }
    }

    /**
     * 设置文件分区
     *
     * @param partManagers 生成策略
     */
    private void setPartManagers(List<PartSource> partManagers) {
        // Each startUpdate replaces the part manager with one built from that Update's sources.
        partManager = new PartManager(partManagers);
    }

    /**
     * 发送序列数指令，附带该指定包的数据
     *
     * @param bytes 数据
     */
    private void sendData(byte[] bytes) {
        Log.i("OTAUpdater", "sendData " + ByteUtils.toHex(bytes, bytes.length));
        sender.onSend(OtaProtocol.buildPacket(dataCmd, 0, 0, bytes));
    }

    /**
     * 发送分区的握手指令以开始发送该分区的固件
     *
     * @param partId 分区id
     */
    private void sendShakeForPart(byte partId) {
        // A shake-status request follows each handshake packet; the state byte of the reply
        // decides whether the transfer starts.
        sendShakeData(partManager.getShakeData2(partId));
        requestShakeStatus();
    }

    /**
     * 发送分区的握手指令
     */
    private void sendShakeData(byte[] data) {
        Log.i("OTAUpdater", "shake " + ByteUtils.toHex(data, data.length));
        Log.i("OTAUpdater", "shake all" + ByteUtils.toHex(OtaProtocol.buildPacket(shakeCmd, 0, 0, data), OtaProtocol.buildPacket(shakeCmd, 0, 0, data).length));
        sender.onSend(OtaProtocol.buildPacket(shakeCmd, 0, 0, data));
    }

    /**
     * 向设备发送查询版本的指令
     */
    private void requestFirmwareVersion() {
        Log.i("OTAUpdater", "checkFWVersion");
        //发送获取固件版本信息的指令
        sender.onSend(OtaProtocol.buildPacket(checkVersionCmd, 0, 0, null));
    }

    /**
     * 向设备发送查询握手状态的指令
     */
    private void requestShakeStatus() {
        Log.i("OTAUpdater", "checkShakeStatus");
        //获取设备当前状态
        sender.onSend(OtaProtocol.buildPacket(shakeStatusCmd, 0, 0, null));
    }

    /**
     * 查询机器的工作状态
     */
    private void checkMachineState() {
        Log.i("OTAUpdater", "checkMachineState");
        // The retry is scheduled before the request is sent, so without a status reply to cancel
        // it the task repeats this call every 2000 ms.
        handler.postDelayed(checkStateTask, 2000);
        sender.onSend(OtaProtocol.buildPacket(checkStateCmd, 0, 0, null));
    }

    private void finishUpdate() {
        Log.i("OTAUpdater", "finishUpdate");
        sender.onSend(OtaProtocol.buildPacket(finishCmd, 0, 0, null));
    }

    private void sendConfirmReboot() {
        sender.onSend(OtaProtocol.buildPacket(rebootCmd, 0, 0, null));
    }

    private void sendResetMachine() {
        sender.onSend(OtaProtocol.buildPacket(resetCmd, 0, 0, null));
    }

    private void sendVram(byte[] bytes) {
        sender.onSend(OtaProtocol.buildPacket(vramCmd, 0, 0, bytes));
    }

    /**
     * Re-enters checkMachineState, which schedules this task again; together they form the polling
     * loop.
     */
    Runnable checkStateTask = new Runnable() {
        @Override
        public void run() {
            checkMachineState();
        }
    };
}
