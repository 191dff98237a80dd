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
import java.time.Duration;
import java.util.UUID;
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

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }
}
