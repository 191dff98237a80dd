package speaker;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Puts a SpeakerStandIn at the far end of every RFCOMM socket the code opens, and lets a test
 * run the main looper until the speaker's answers have arrived.
 */
@Implements(BluetoothDevice.class)
public class SpeakerSocketShadow extends ShadowBluetoothDevice {
    public static volatile SpeakerStandIn speaker;

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        speaker = new SpeakerStandIn(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder()).start();
        return socket;
    }

    /**
     * The speaker answers on real threads, so the main looper's clock moves no faster than real
     * time: the app's own timeouts (status polls, verification) see the far end as a phone would.
     * The deadline only ends a test that fails anyway.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(120);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
