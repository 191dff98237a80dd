package bluz.transport;

import com.actions.ibluz.factory.IBluzIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluzTransceiverTest {

    /** The far end: frames written by the transceiver, bytes it is to read. */
    static class Link implements IBluzIO {
        final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> toRead = new LinkedBlockingQueue<>();

        void feed(byte[] frame) {
            for (byte b : frame) toRead.add(b & 0xFF);
        }

        byte[] next() throws InterruptedException {
            return written.poll(30, TimeUnit.SECONDS);
        }

        /** The next frame that is not a resend of the one before (an ack may come in late). */
        byte[] nextAfter(byte[] previous) throws InterruptedException {
            byte[] frame = next();
            while (Arrays.equals(previous, frame)) frame = next();
            return frame;
        }

        public short readShort() throws Exception {
            return (short) (read() << 8 | read());
        }

        public int readInt() throws Exception {
            return readShort() << 16 | (readShort() & 0xFFFF);
        }

        public int read() throws Exception {
            return toRead.take();
        }

        public void write(byte[] data) {
            written.add(data);
        }

        public int read(byte[] buffer, int offset, int length) throws Exception {
            for (int i = 0; i < length; i++) buffer[offset + i] = (byte) read();
            return length;
        }

        public void flush() {
        }
    }

    static int le(byte[] frame, int pos, int size) {
        int value = 0;
        for (int i = size - 1; i >= 0; i--) value = value << 8 | (frame[pos + i] & 0xFF);
        return value;
    }

    @Test
    public void framesKeyHighByteFirstAndPadsThePayload() {
        byte[] frame = BluzPackets.PacketBuilder.build(0x5300, 1, -2, new byte[]{9, 8, 7, 6, 5});
        assertEquals(24, frame.length);
        assertArrayEquals(new byte[]{0x01, (byte) 0xFE, 0, 0, 0x53, 0x00, 24, 0}, Arrays.copyOf(frame, 8));
        assertEquals(1, le(frame, 8, 4));
        assertEquals(-2, le(frame, 12, 4));
        assertArrayEquals(new byte[]{9, 8, 7, 6, 5, 0, 0, 0}, Arrays.copyOfRange(frame, 16, 24));
        assertEquals(16, BluzPackets.PacketBuilder.build(0x430B, 0, 0, null).length);
    }

    @Test
    public void sendsLongPayloadsInSegmentsOneAckAtATime() throws Exception {
        Link link = new Link();
        BluzTransceiver transceiver = new BluzTransceiver(link);
        transceiver.start2();
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        byte[] ack = BluzPackets.PacketBuilder.build(0x5200, 0, 0, null);

        transceiver.send(0x5312, 7, 9, data);
        byte[] first = link.next();
        assertEquals(616, first.length);
        assertEquals(20, first[2]);
        assertEquals(7, le(first, 8, 4));
        assertEquals(9, le(first, 12, 4));
        assertArrayEquals(Arrays.copyOf(data, 600), Arrays.copyOfRange(first, 16, 616));
        // no ack within 500 ms: the same segment again
        assertArrayEquals(first, link.next());

        link.feed(ack);
        byte[] second = link.nextAfter(first);
        assertEquals(24, second[2]);
        assertEquals(1, second[3]);
        assertEquals(1, le(second, 8, 4));
        assertArrayEquals(Arrays.copyOfRange(data, 600, 1200), Arrays.copyOfRange(second, 16, 616));

        link.feed(ack);
        byte[] last = link.nextAfter(second);
        assertEquals(28, last[2]);
        assertEquals(316, le(last, 6, 2));
        assertArrayEquals(Arrays.copyOfRange(data, 1200, 1500), Arrays.copyOfRange(last, 16, 316));
        link.feed(ack);
        // the ack stops the resends (three come only when no ack arrives)
        int resends = 0;
        for (byte[] after; (after = link.written.poll(700, TimeUnit.MILLISECONDS)) != null; resends++) {
            assertArrayEquals(last, after);
        }
        assertTrue(resends < 3);
    }

    @Test
    public void sendsACommandWithoutPayloadInSegmentMode() throws Exception {
        Link link = new Link();
        BluzTransceiver transceiver = new BluzTransceiver(link);
        transceiver.start2();
        transceiver.setSegmentMode(true);
        transceiver.send(0x430B, 0, 0, null);
        assertArrayEquals(BluzPackets.PacketBuilder.build(0x430B, 0, 0, null), link.next());
    }

    @Test
    public void passesReceivedFramesWithoutHeadOrPadding() throws Exception {
        Link link = new Link();
        BluzTransceiver transceiver = new BluzTransceiver(link);
        final BlockingQueue<Object[]> packets = new LinkedBlockingQueue<>();
        transceiver.setListener(new Transceiver.PacketListener() {
            public void onPacket(int key, int arg1, int arg2, byte[] payload) {
                packets.add(new Object[]{key, arg1, arg2, payload});
            }
        });
        transceiver.start2();
        link.feed(BluzPackets.PacketBuilder.build(0x4190, 3, 4, new byte[]{1, 2, 3, 4}));
        link.feed(BluzPackets.PacketBuilder.build(0x4102, 0x0C73, 0, null));
        Object[] status = packets.poll(30, TimeUnit.SECONDS);
        assertArrayEquals(new Object[]{0x4190, 3, 4}, Arrays.copyOf(status, 3));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, (byte[]) status[3]);
        Object[] features = packets.poll(30, TimeUnit.SECONDS);
        assertEquals(0x0C73, features[1]);
        assertEquals(0, ((byte[]) features[3]).length);
    }
}
