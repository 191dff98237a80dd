/*
 * Translates Bluetooth adapter state broadcasts into numeric status callbacks on the listener held
 * by the shared BluetoothDeviceManager instance. Each broadcast looks the manager and listener up
 * afresh, so a listener set or cleared later takes effect on the next broadcast.
 */
package com.zenvaria.lib.bluetooth.broadcastreceivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

public class BluetoothDeviceBluetoothStatusBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothDeviceManager deviceManager = BluetoothDeviceManager.getInstance(context);
		BluetoothDeviceManager.OnBluetoothDeviceBluetoothStatusChangedListener l = deviceManager.getOnBluetoothDeviceBluetoothStatusListener();
		// With no listener registered the broadcast is ignored entirely, and the state extra is
		// never read.
		if (l != null) {
			// The adapter's states are passed on as BluetoothStatus values 1 to 4; a missing extra yields
			// 0, which matches no case and is dropped.
			int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			switch (status) {
			case BluetoothAdapter.STATE_TURNING_ON:
				l.onBluetoothDeviceBluetoothStatusChanged(1);
				break;
			case BluetoothAdapter.STATE_ON:
				l.onBluetoothDeviceBluetoothStatusChanged(2);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				l.onBluetoothDeviceBluetoothStatusChanged(3);
				break;
			case BluetoothAdapter.STATE_OFF:
				// Off is forwarded only when the manager's isBluetoothOperationNotice flag is
				// true; otherwise it is dropped like an unknown state.
				if (deviceManager.isBluetoothOperationNotice())
					l.onBluetoothDeviceBluetoothStatusChanged(4);
				break;

			}
		}
	}

}
