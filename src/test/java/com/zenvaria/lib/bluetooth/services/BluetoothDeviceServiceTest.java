package com.zenvaria.lib.bluetooth.services;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceServiceTest {

    private static void adapterState(Application app, int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Receivers: the service that build() starts passes the adapter's on/off states on. */
    @Test
    public void passesAdapterStatesToTheStatusListener() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app's own start starts its services first
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance(app)
                .setDeviceType(BluetoothDeviceManager.DeviceType.FM_SENDER).build();
        final List<Integer> statuses = new ArrayList<>();
        manager.setOnBluetoothDeviceBluetoothStatusChangedListener(statuses::add);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothDeviceService.class.getName(), started.getComponent().getClassName());
        ServiceController<BluetoothDeviceService> service =
                Robolectric.buildService(BluetoothDeviceService.class, started).create();

        adapterState(app, BluetoothAdapter.STATE_TURNING_OFF);
        adapterState(app, BluetoothAdapter.STATE_OFF);
        manager.setBluetoothOperationNotice(true);
        adapterState(app, BluetoothAdapter.STATE_OFF);
        adapterState(app, BluetoothAdapter.STATE_TURNING_ON);
        adapterState(app, BluetoothAdapter.STATE_ON);
        service.destroy();
        adapterState(app, BluetoothAdapter.STATE_TURNING_OFF);

        // STATE_OFF reaches the listener only while operation notices are on
        assertEquals(Arrays.asList(3, 4, 1, 2), statuses);
    }
}
