/*
 * Broadcasts Bluetooth feedback and device refreshes to registered observers through one lazily
 * created shared instance. Observers are stored as Fragments, so attach and deleteach both require
 * the observer to be a Fragment as well as a BluetoothObserver. Each setter loops over the list
 * and calls the matching callback. Every method first asks the Robust PatchProxy whether a loaded
 * patch handles the call, and runs its own body only when none does.
 */
package com.telmerex.imusic.itingcar.interfaces;

import android.support.v4.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSubject {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static BluetoothSubject instance;

    public static BluetoothSubject getSubject() {
        // A supported patch result replaces the singleton; otherwise the instance is created on
        // first use and reused afterwards.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null,
                changeQuickRedirect, true, 14575,
                new Class[0], BluetoothSubject.class);
        if (patchProxyResult.isSupported) {
            return (BluetoothSubject) patchProxyResult.result;
        } else {
            if (null == instance) {
                instance = new BluetoothSubject();
            }
            return instance;
        }
    }

    /**
     * Kept in registration order with duplicates allowed, so attaching twice delivers each event
     * twice, and deleteach removes only one copy.
     */
    private List<Fragment> observers = new ArrayList<>();

    public void attach(BluetoothObserver bluetoothObserver) {
        if (!PatchProxy.proxy(new Object[]{bluetoothObserver}, this,
                changeQuickRedirect, false, 14576,
                new Class[]{BluetoothObserver.class}, Void.TYPE).isSupported) {
            observers.add((Fragment) bluetoothObserver);
        }
    }

    public void deleteach(BluetoothObserver bluetoothObserver) {
        if (!PatchProxy.proxy(new Object[]{bluetoothObserver}, this,
                changeQuickRedirect, false, 14577,
                new Class[]{BluetoothObserver.class}, Void.TYPE).isSupported) {
            observers.remove((Fragment) bluetoothObserver);
        }
    }

    public void setDeviceRefresh() {
        if (!PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 14578,
                new Class[0], Void.TYPE).isSupported) {
            // Callbacks run synchronously on the caller's thread, one observer after another.
            for (Fragment bluetoothObserver : observers) {
                ((BluetoothObserver) bluetoothObserver).onDeviceRefresh();
            }
        }
    }

    public void setCustomCommand(byte[] data) {
        if (!PatchProxy.proxy(new Object[]{data}, this,
                changeQuickRedirect, false, 14579,
                new Class[]{byte[].class}, Void.TYPE).isSupported) {
            for (Fragment bluetoothObserver : observers) {
                ((BluetoothObserver) bluetoothObserver).onFeedback(data);
            }
        }
    }

    public void setCustomCommand(String msg) {
        if (!PatchProxy.proxy(new Object[]{msg}, this,
                changeQuickRedirect, false, 14580,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            for (Fragment bluetoothObserver : observers) {
                ((BluetoothObserver) bluetoothObserver).onFeedback(msg);
            }
        }
    }

}
