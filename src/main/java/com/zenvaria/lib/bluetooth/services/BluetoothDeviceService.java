package com.zenvaria.lib.bluetooth.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zenvaria.lib.bluetooth.broadcastreceivers.BluetoothDeviceBluetoothStatusBroadcastReceiver;

/**
 * Runs while BluetoothDeviceManager is built and passes the adapter's on/off changes to
 * BluetoothDeviceBluetoothStatusBroadcastReceiver.
 */
public class BluetoothDeviceService extends Service {
    private BluetoothDeviceBluetoothStatusBroadcastReceiver statusReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        statusReceiver = new BluetoothDeviceBluetoothStatusBroadcastReceiver();
        registerReceiver(statusReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
