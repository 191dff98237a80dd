/*
 * Records the most recent Bluetooth device broadcast as a string in Constants.blueToothState,
 * which ItingCarRadioActivity.handleBluetoothState reads when that screen opens. An ACL connection
 * also sets Constants.isBluetoolthConnection.
 */
package com.telmerex.imusic.itingcar;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmerex.imusic.utils.Constants;

public class OutBlueToothReceiver extends BroadcastReceiver {

    private String lastState = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {//发现蓝牙设备
            Constants.blueToothState = BluetoothDevice.ACTION_FOUND;

        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

            Constants.isBluetoolthConnection = true;
            Constants.blueToothState = BluetoothDevice.ACTION_ACL_CONNECTED;
            System.out.println("======ACTION_ACL_CONNECTED..");
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {//配对状态改变
            // The bond state is read from the device in EXTRA_DEVICE; a state outside the three
            // cases leaves the stored value unchanged.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE: {//未配对
                    System.out.println("======\u914d\u5bf9\u5931\u8d25..");
                    Constants.blueToothState = "BOND_NONE";
                    break;

                }
                case BluetoothDevice.BOND_BONDING: {//正在配对
                    System.out.println("======\u6b63\u5728\u914d\u5bf9..");
                    Constants.blueToothState = "BOND_BONDING";
                    break;

                }
                case BluetoothDevice.BOND_BONDED: {//配对完成
                    System.out.println("======\u914d\u5bf9\u6210\u529f..");
                    Constants.blueToothState = "BOND_BONDED";

                    break;

                }
            }

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {//请求断开蓝牙
            Constants.blueToothState = BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED;

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Constants.blueToothState = BluetoothDevice.ACTION_ACL_DISCONNECTED;

        }
    }
}
