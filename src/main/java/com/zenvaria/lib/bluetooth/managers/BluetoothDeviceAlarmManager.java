/*
 * Wraps a device alarm manager supplied through attachManager, turning its alarm, ring folder and
 * ring lists into entity lists and passing set, snooze, off and remove requests on to it. The
 * wrapped manager, last ring state and UI listener are static fields, so every caller of
 * getInstance shares them. attachManager must run before the list getters return anything but null
 * and before the commands do anything. It resets the ring state and registers this object for
 * state callbacks, and each callback stores the state and forwards it to the one registered
 * listener.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmFolderEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmRingEntity;

import java.util.List;

public final class BluetoothDeviceAlarmManager implements BluzManagerData.OnAlarmUIChangedListener {
    private BluetoothDeviceAlarmManager() {
    }

    /**
     * Null until attachManager runs; every method that uses it checks for null first, so calls
     * made before then do nothing or return null.
     */
    private static IAlarmManager alarmManager;

    /**
     * Last state reported by onStateChanged; attachManager resets it to 0, and State defines only
     * RINGING as 1.
     */
    private static int ringState;

    /**
     * Creates the instance only if the static field is still null; package-private, so only code
     * in this package obtains it.
     */
    static BluetoothDeviceAlarmManager getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceAlarmManager();
        }

        return instance;
    }

    /**
     * State is cleared before the new manager is stored and before this object is registered, so
     * the reset cannot overwrite a state the new manager reports.
     */
    void attachManager(IAlarmManager am) {
        resetState();

        alarmManager = am;

        alarmManager.setOnAlarmUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAlarmUIChangedListener(OnBluetoothDeviceAlarmUIChangedListener listener) {
        BluetoothDeviceAlarmManager.listener = listener;
    }

    public int getCurrentRingState() {
        return ringState;
    }

    /**
     * Sends its command straight through BluetoothDeviceCommandManager with the given ring id as
     * the only variable part, so it does not depend on alarmManager and returns nothing.
     */
    public void getCurrentRingPreview(int id) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0xff, 3, 6, new int[]{id}));
    }

    /**
     * Each call converts the manager's current list afresh; the result is null, not an empty list,
     * before attachManager.
     */
    public List<BluetoothDeviceAlarmEntity> getCurrentAlarmList() {
        return alarmManager != null ? BluetoothDeviceAlarmEntity.from(alarmManager.getList()) : null;
    }

    public List<BluetoothDeviceAlarmFolderEntity> getCurrentFolderList() {
        return alarmManager != null ? BluetoothDeviceAlarmFolderEntity.from(alarmManager.getRingFolderList()) : null;
    }

    public List<BluetoothDeviceAlarmRingEntity> getSupportRingList() {
        return alarmManager != null ? BluetoothDeviceAlarmRingEntity.from(alarmManager.getRingList()) : null;
    }

    /**
     * The entity is converted back with BluetoothDeviceAlarmEntity.to before it is passed on.
     */
    public void set(BluetoothDeviceAlarmEntity entity) {
        if (alarmManager != null) {
            alarmManager.set(BluetoothDeviceAlarmEntity.to(entity));
        }
    }

    /**
     * Maps to the wrapped manager's snooze.
     */
    public void delay() {
        if (alarmManager != null) {
            alarmManager.snooze();
        }
    }

    public void turnOff() {
        if (alarmManager != null) {
            alarmManager.off();
        }
    }

    public void remove(BluetoothDeviceAlarmEntity entity) {
        // A null entity is ignored, as is any call before attachManager.
        if (entity != null && alarmManager != null) {
            alarmManager.remove(BluetoothDeviceAlarmEntity.to(entity));
        }
    }

    public void removeAll() {
        if (alarmManager != null) {
            alarmManager.removeAll();
        }
    }

    private void resetState() {
        ringState = 0;
    }

    public static final class State {
        public static final int RINGING = 1;
    }

    /**
     * Ring source codes 0 to 7; SOURCE_COUNT is 8, one past the last code.
     */
    public static final class RingType {
        public static final int UHOST = 0;
        public static final int CARD = 1;
        public static final int FM = 2;
        public static final int INTERNAL = 3;
        public static final int EXTERNAL1 = 4;
        public static final int EXTERNAL2 = 5;
        public static final int EXTERNAL3 = 6;
        public static final int EXTERNAL4 = 7;
        public static final int SOURCE_COUNT = 8;
    }

    public interface OnBluetoothDeviceAlarmUIChangedListener {
        void onBluetoothDeviceAlarmUIChanged(int state);
    }

    private static BluetoothDeviceAlarmManager instance = new BluetoothDeviceAlarmManager();

    /**
     * Static, so setting a listener replaces the one any earlier caller set; null stops
     * forwarding.
     */
    private static OnBluetoothDeviceAlarmUIChangedListener listener;

    /**
     * Called by the wrapped manager once attachManager has registered this object; the state is
     * stored before the listener runs, so getCurrentRingState already returns it inside the
     * callback.
     */
    @Override
    public void onStateChanged(int state) {
        ringState = state;

        if (listener != null) {
            listener.onBluetoothDeviceAlarmUIChanged(state);
        }
    }
}
