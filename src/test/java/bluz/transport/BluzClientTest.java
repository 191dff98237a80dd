package bluz.transport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class BluzClientTest {

    @Test
    public void fastForwardSkipsAheadLikeRewindSkipsBack() throws Exception {
        BluzTransceiverTest.Link link = new BluzTransceiverTest.Link();
        BluzClient client = new BluzClient(link);
        client.fastForward();
        assertArrayEquals(BluzPackets.PacketBuilder.build(BluzProtocol.CMD_NEXT, Integer.MIN_VALUE, Integer.MIN_VALUE, null), link.next());
    }
}
