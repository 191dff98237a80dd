package com.actions.ibluz.factory;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A speaker whose data channel is an RFCOMM socket on the serial port profile. The audio goes over
 * A2DP, which the system connects; this object follows it through the A2DP profile. The data
 * channel is dropped (onDisconnected) when the device's link goes or Bluetooth is switched off.
 * Listeners are called on the main thread.
 */
class BluzDeviceSpp implements IBluzDevice {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicReference<BluetoothA2dp> a2dp = new AtomicReference<BluetoothA2dp>();
    private OnDiscoveryListener discoveryListener;
    private OnConnectionListener connectionListener;
    private BluetoothSocket socket;
    private BluetoothDevice connectedDevice;
    private IBluzIO io;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (discoveryListener != null) discoveryListener.onDiscoveryStarted();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (discoveryListener != null) discoveryListener.onFound(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (discoveryListener != null) discoveryListener.onDiscoveryFinished();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0) == BluetoothDevice.BOND_BONDING) {
                    notifyState(device, 5);
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
                    case BluetoothProfile.STATE_CONNECTED:
                        notifyState(device, 1);
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        notifyState(device, 2);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        notifyState(device, 3);
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // the link to the device is gone, and the data channel with it
                disconnect(device);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    disconnect(null);
                }
            }
        }
    };

    BluzDeviceSpp(Context context, boolean withA2dp) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (withA2dp) {
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            adapter.getProfileProxy(this.context, new BluetoothProfile.ServiceListener() {
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    a2dp.set((BluetoothA2dp) proxy);
                }

                public void onServiceDisconnected(int profile) {
                    a2dp.set(null);
                }
            }, BluetoothProfile.A2DP);
        }
        this.context.registerReceiver(receiver, filter);
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public boolean enable() {
        return adapter.enable();
    }

    public void setOnDiscoveryListener(OnDiscoveryListener listener) {
        discoveryListener = listener;
    }

    public void setOnConnectionListener(OnConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * Opens the data channel on a thread of its own; the result arrives as states 12 then 11 and
     * onConnected, or 14.
     */
    public void connect(final BluetoothDevice device) {
        new Thread(new Runnable() {
            public void run() {
                notifyState(device, 12);
                try {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    try {
                        s.connect();
                    } catch (IOException e) {
                        s.close();
                        throw e;
                    }
                    synchronized (BluzDeviceSpp.this) {
                        socket = s;
                        io = new StreamIO(s.getInputStream(), s.getOutputStream());
                        connectedDevice = device;
                    }
                    notifyState(device, 11);
                    handler.post(new Runnable() {
                        public void run() {
                            if (connectionListener != null) connectionListener.onConnected(device);
                        }
                    });
                } catch (IOException e) {
                    notifyState(device, 14);
                }
            }
        }, "BluzDeviceSpp-connect").start();
    }

    public void disconnect(BluetoothDevice device) {
        final BluetoothDevice closed;
        synchronized (this) {
            closed = connectedDevice;
            if (closed == null || (device != null && !device.equals(closed))) {
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            io = null;
            connectedDevice = null;
        }
        notifyState(closed, 13);
        handler.post(new Runnable() {
            public void run() {
                if (connectionListener != null) connectionListener.onDisconnected(closed);
            }
        });
    }

    public BluetoothDevice getConnectedA2dpDevice() {
        BluetoothA2dp proxy = a2dp.get();
        if (proxy == null) {
            return null;
        }
        List<BluetoothDevice> devices = proxy.getConnectedDevices();
        return devices.isEmpty() ? null : devices.get(0);
    }

    public synchronized BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public synchronized IBluzIO getIO() {
        return io;
    }

    private void notifyState(final BluetoothDevice device, final int state) {
        handler.post(new Runnable() {
            public void run() {
                if (connectionListener != null) connectionListener.onConnectionStateChanged(device, state);
            }
        });
    }

    /** Numbers are read high byte first; read(buffer, ...) fills the whole range. */
    private static class StreamIO implements IBluzIO {
        private final DataInputStream in;
        private final OutputStream out;

        StreamIO(InputStream in, OutputStream out) {
            this.in = new DataInputStream(in);
            this.out = out;
        }

        public short readShort() throws Exception {
            return in.readShort();
        }

        public int readInt() throws Exception {
            return in.readInt();
        }

        public int read() throws Exception {
            return in.read();
        }

        public void write(byte[] data) throws Exception {
            out.write(data);
        }

        public int read(byte[] buffer, int offset, int length) throws Exception {
            in.readFully(buffer, offset, length);
            return length;
        }

        public void flush() throws Exception {
            out.flush();
        }
    }
}
