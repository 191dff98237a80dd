package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

/**
 * A speaker reached over Bluetooth: finding it, the connection and the data channel's I/O.
 */
public interface IBluzDevice {

    boolean isEnabled();

    boolean enable();

    void setOnDiscoveryListener(OnDiscoveryListener listener);

    void setOnConnectionListener(OnConnectionListener listener);

    void connect(BluetoothDevice device);

    /**
     * A null device disconnects the one that is connected.
     */
    void disconnect(BluetoothDevice device);

    BluetoothDevice getConnectedA2dpDevice();

    /**
     * The device whose data channel is open, or null.
     */
    BluetoothDevice getConnectedDevice();

    IBluzIO getIO();

    interface OnDiscoveryListener {
        void onDiscoveryStarted();

        void onFound(BluetoothDevice device);

        void onDiscoveryFinished();
    }

    /**
     * States: 1 A2DP connected, 2 A2DP connecting, 3 A2DP disconnected, 4 A2DP failed, 5 pairing,
     * 11 data channel connected, 12 connecting, 13 disconnected, 14 failed.
     */
    interface OnConnectionListener {
        void onConnectionStateChanged(BluetoothDevice device, int state);

        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }
}
