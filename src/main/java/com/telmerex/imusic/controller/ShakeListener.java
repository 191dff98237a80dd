/*
 * Detects shakes by sampling accelerometer readings and calling back an OnShakeListener when the
 * change between two samples is fast enough. start registers this object for accelerometer events
 * at game rate, stop unregisters it, and onSensorChanged compares each accepted reading with the
 * previous one kept in the last* fields. The callback must be set with setOnShakeListener before
 * start, because onSensorChanged calls it with no null check. start, stop and onSensorChanged run
 * their bodies only when PatchProxy.proxy reports isSupported as false.
 */
package com.telmerex.imusic.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShakeListener implements SensorEventListener {
	public static ChangeQuickRedirect changeQuickRedirect;

	//传感器管理器
	private SensorManager sensorManager;
	//传感器
	private Sensor sensor;

	private Context context;

	// 上一次检测的时间
	private long lastUpdateTime;

	// 上一次检测时，加速度在x、y、z方向上的分量，用于和当前加速度比较求差
	private float lastX, lastY, lastZ;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeListener(Context context) {
		super();
		this.context = context;
	}

	public void start() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6643, new Class[0], Void.TYPE).isSupported) {
			// 获得传感器管理器
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager != null) {
				// 获得重力传感器
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}

			// 注册
			if (sensor != null)
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6644, new Class[0], Void.TYPE).isSupported && sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener mShakeListener) {
		shakeListener = mShakeListener;
	}

	private OnShakeListener shakeListener;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6645, new Class[]{SensorEvent.class}, Void.TYPE).isSupported) {
			long currentUpdateTime = System.currentTimeMillis();

			long timeInterval = currentUpdateTime - lastUpdateTime;
			// A dropped reading does not update the stored time or values, so the next accepted
			// comparison always spans at least 70 ms.
			if (timeInterval < 70) {
				// 两次检测间隔不足70毫秒则忽略
				return;
			}
			lastUpdateTime = currentUpdateTime;
			// 获得x,y,z坐标
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			// 将当前位置保存为前一次的位置
			lastX = x;
			lastY = y;
			lastZ = z;
			// Size of the change divided by elapsed milliseconds, scaled by 10000: a jump of 21 on
			// one axis over 70 ms gives 21 / 70 * 10000 = 3000, which just reaches the threshold.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
			// 达到速度阀值，发出提示
			if (speed >= 3000) {
				shakeListener.onShake();
			}
		}
	}
}
