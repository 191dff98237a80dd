package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.cr.RingTestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shake on the shake screen fetches a random DIY work and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
    private RingTestEnv env;

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void aShakeShowsARandomDiyWork() throws Exception {
        env = new RingTestEnv("13800000001");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = Shadow.extract(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        final ShakeActivity screen = RingTestEnv.open(ShakeActivity.class, new Intent());
        assertTrue(shadowSensors.getListeners().size() > 0);
        SensorEventListener listener = shadowSensors.getListeners().get(0);

        // two readings 100 ms apart, far apart in acceleration: a shake
        Thread.sleep(100);
        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(100);
        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 20, -9.8f}).build());
        final TextView songName = screen.findViewById(R.id.songName);
        RingTestEnv.until("the shaken work", screen, () -> songName.getText().length() > 0);
        assertTrue(songName.getText().toString(), Arrays.asList("DIY-晨光剪辑", "DIY-小红的录音").contains(songName.getText().toString()));
    }

    @Test
    public void leavingRightAfterAShakeStopsListening() throws Exception {
        env = new RingTestEnv("13800000001");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = Shadow.extract(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        ActivityController<ShakeActivity> page = Robolectric.buildActivity(ShakeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class)).setup();
        RingTestEnv.idle();
        SensorEventListener listener = shadowSensors.getListeners().get(0);

        // a shake, then 返回 at once: the page closes as Android closes it
        Thread.sleep(100);
        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(100);
        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 20, -9.8f}).build());
        MainScreen.tap(page.get().findViewById(R.id.diy_back));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        // a second later nothing listens to the accelerometer any more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowSensors.getListeners().isEmpty());
    }
}
