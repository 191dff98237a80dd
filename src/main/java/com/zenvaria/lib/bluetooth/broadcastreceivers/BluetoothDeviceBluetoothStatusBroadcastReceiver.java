package com.zenvaria.lib.bluetooth.broadcastreceivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

/**
 * Forwards adapter state changes from the intent's EXTRA_STATE to the listener registered on the
 * device manager; nothing happens when no listener is set.
 */
public class BluetoothDeviceBluetoothStatusBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothDeviceManager deviceManager = BluetoothDeviceManager.getInstance(context);
		BluetoothDeviceManager.OnBluetoothDeviceBluetoothStatusChangedListener l = deviceManager.getOnBluetoothDeviceBluetoothStatusListener();
		if (l != null) {
			// A missing extra yields 0, which matches no case and is dropped.
			int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			switch (status) {
			case 1:
				l.onBluetoothDeviceBluetoothStatusChanged(1);
				break;
			case 2:
				l.onBluetoothDeviceBluetoothStatusChanged(2);
				break;
			case 3:
				l.onBluetoothDeviceBluetoothStatusChanged(3);
				break;
			case 4:
				// State 4 reaches the listener only while operation notices are enabled on the
				// manager.
				if (deviceManager.isBluetoothOperationNotice())
					l.onBluetoothDeviceBluetoothStatusChanged(4);
				break;

			}
		}
	}

}
