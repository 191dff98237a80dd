/*
 * Moves packets over an IBluzIO connection in both directions. A read thread, started by start2,
 * parses each frame's header, key, length and two args, reads any payload and passes it to the
 * listener, while ack keys trigger the next outgoing segment. Outgoing packets are built whole or
 * split by SegmentedPacket, then written on a single-thread scheduler that also runs the 500 ms
 * retransmit timer. Segment state is shared between send, the read thread and that timer under the
 * segmentTimeout monitor, and any IO failure clears running.
 */
package bluz.transport;

import android.util.Log;

import com.actions.ibluz.factory.IBluzIO;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reads and writes packets over an IBluzIO connection.
 */
public class BluzTransceiver implements Transceiver {

    /**
     * While null, received packets are still read but dropped.
     */
    PacketListener listener = null;
    IBluzIO io = null;
    private volatile boolean running = true;
    private boolean passThrough = false;
    private SegmentedPacket segments = null;
    private boolean segmentMode = false;
    private byte[] segmentData;
    private int timeoutCount = 0;
    /**
     * Its synchronized run locks this same object, so the nested block re-enters the monitor that
     * send and writeSegment hold.
     */
    private final Runnable segmentTimeout = new Runnable() {

        @Override
        public synchronized void run() {
            // Skips stale firings: no segment in flight, or pendingTimeout already replaced by one
            // not yet due.
            if (segmentData == null || pendingTimeout.getDelay(TimeUnit.MILLISECONDS) > 0) return;
            // Resends the same segment on expiries with count 0, 1 and 2, and on the fourth calls
            // notifyFail without rescheduling; each ack resets the count.
            if (timeoutCount >= 3) {
                notifyFail();
            } else {
                try {
                    synchronized (segmentTimeout) {
                        sendAndScheduleTimeout();
                    }
                    Log.i("BluzTransceiver", "segment timeout");
                    timeoutCount++;
                } catch (Exception ex) {
                    notifyFail();
                }
            }
        }
    };
    /**
     * One worker thread, so writes go out in submission order and never overlap a timer run.
     */
    private ScheduledThreadPoolExecutor scheduler;
    private ScheduledFuture<?> pendingTimeout;
    private Thread readThread = new Thread(new Runnable() {

        @Override
        public void run() {

            while (running) {
                try {
                    if (!running) return;
                    // False means bad magic bytes or a read failure, and ends the thread.
                    if ((readHeader())) {

                        short key = io.readShort();
                        if (!checkKey(key)) return;
                        int length;
                        int arg1;
                        int arg2;

                        byte[] data = new byte[4];
                        byte[] payload = new byte[0];

                        io.read(data, 0, 2);
                        length = BluzPackets.ByteUtils.readShort(data, 0);

                        io.read(data, 0, 4);
                        arg1 = BluzPackets.ByteUtils.readInt(data, 0);

                        io.read(data, 0, 4);
                        arg2 = BluzPackets.ByteUtils.readInt(data, 0);

                        // An ack sends the next segment, and the loop waits for the next frame.
                        if (isAckKey(key)) {
                            // got ack
                            writeSegment();
                            continue;
                        }

                        if (key != 0x5100 && key != 0x4100) {
                            Log.v("BluzTransceiver", "key:" + key);
                            Log.v("BluzTransceiver", "length:" + length);
                            Log.v("BluzTransceiver", "arg1:" + arg1);
                            Log.v("BluzTransceiver", "arg2:" + arg2);
                        }

                        // The length field includes the 16-byte header, so a 24-byte frame has 8
                        // payload bytes; 16 or less, or a negative 16-bit value, leaves the empty
                        // array.
                        length -= 16;
                        short payloadSize = (short) length;
                        if (payloadSize > 0) {
                            payload = new byte[payloadSize];
                            readPayload(payload);
                        }

                        if (listener != null) {
                            listener.onPacket(key, arg1, arg2, payload);
                        }
                    } else {
                        break;
                    }
                } catch (Exception ex) {
                    Log.w("BluzTransceiver", "run Exception");
                    handleError(ex);
                    break;
                }
            }
        }
    });

    public BluzTransceiver(IBluzIO _io) {
        this(_io, false);
    }

    /**
     * passThrough skips the key check so any key is accepted; the read thread starts only in
     * start2.
     */
    public BluzTransceiver(IBluzIO _io, boolean _passThrough) {

        io = _io;
        passThrough = _passThrough;
        scheduler = new ScheduledThreadPoolExecutor(1);
        sendFrame(true, null);
    }

    public void setListener(PacketListener _listener) {
        listener = _listener;
    }

    public void setSegmentMode(boolean _segmentMode) {
        segmentMode = _segmentMode;
    }

    private void handleError(Exception ex) {
        ex.printStackTrace();
        running = false;
    }

    private void writeShort(short s) {
        byte[] data = new byte[2];
        int offs = 0;
        data[offs++] = (byte) ((s >> 0) & 0xFF);
        data[offs++] = (byte) ((s >> 8) & 0xFF);
        writeFrame(data);
    }

    private void writeByte(byte b) {
        byte[] data = new byte[1];
        data[0] = (byte) ((b >> 0) & 0xFF);
        writeFrame(data);
    }

    private void writeFrame(byte[] data) {
        sendFrame(false, data);
    }

    private void sendFrame(boolean start, byte[] data) {
    }

    private boolean readHeader() {
        boolean ok = false;
        try {
            int b0 = io.read();
            writeByte((byte) b0);
            if (b0 == 0x01) {
                int b1 = io.read();
                writeByte((byte) b1);
                if (b1 == 0xFE) {
                    short n = io.readShort();
                    writeShort(n);
                    ok = true;
                }
            }
        } catch (Exception ex) {
            handleError(ex);
        }
        return ok;
    }

    /**
     * Without passThrough, a key whose high byte is neither 0x41 nor 0x52 makes the read thread
     * return.
     */
    private boolean checkKey(int keyWithNSBit) {
        boolean result = true;
        if (!passThrough) {
            short key = (short) keyWithNSBit;
            writeShort(key);
            key &= 0xFF00;
            if (key == 0x4100 || key == 0x5200) {
            } else {
                result = false;
                Log.e("BluzTransceiver", "key:" + keyWithNSBit);
            }
        }
        return result;
    }

    private boolean isAckKey(int nsKey) {
        return (nsKey & 0xFF00) == 0x5200;
    }

    /**
     * A Thread starts only once, so a second call throws IllegalThreadStateException.
     */
    public void start2() {
        Log.d("BluzTransceiver", "start() called with: ");
        readThread.start();
    }

    private void readPayload(byte[] data) throws Exception {

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) io.read();
        }
        writeFrame(data);
    }

    public void send(int key, int arg1, int arg2, byte[] data) {
        if (running) {
            try {
                if (key != 0x5100 && key != 0x4100) {
                    Log.i("BluzTransceiver", "send key:" + key);
                }
                // 600 or more data bytes, or any data in segment mode, go out segmented; exactly
                // 600 bytes becomes one final segment. Clearing segmentData stops writeSegment
                // advancing the new packet, which replaces any in flight.
                if (data != null && (segmentMode || data.length >= 600)) {
                    synchronized (segmentTimeout) {
                        segments = new SegmentedPacket(key, arg1, arg2, data);
                        segmentData = null;
                        writeSegment();
                    }
                } else {
                    writeAsync(BluzPackets.PacketBuilder.build(key, arg1, arg2, data));
                }
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    }

    public void writeBytes(byte[] readBuffers) {
        if (running) {
            try {
                writeAsync(readBuffers);
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    }

    private void notifyFail() {
        Log.e("BluzTransceiver", "segment notifyFail");
    }

    /**
     * Runs for the first segment and then on each ack: cancels the timer, advances past the acked
     * frame, and either clears state when done or sends the next segment.
     */
    private void writeSegment() throws Exception {
        Log.d("BluzTransceiver", "writeSegment() called with: ");
        synchronized (segmentTimeout) {
            timeoutCount = 0;
            if (pendingTimeout != null) pendingTimeout.cancel(false);
            if (segments != null && segmentData != null) {
                segments.advance(segmentData.length);
            }
            if (segments == null || segments.isComplete()) {
                segments = null;
                segmentData = null;
                return;
            }
            segmentData = segments.nextSegment();
            sendAndScheduleTimeout();
        }
    }

    private void sendAndScheduleTimeout() throws Exception {
        writeCurrent();
        // Replacing pendingTimeout is what makes an older firing see a positive delay and skip.
        pendingTimeout = scheduler.schedule(segmentTimeout, 500, TimeUnit.MILLISECONDS);
    }


    private void writeCurrent() throws Exception {
        writeAsync(segmentData);
    }

    /**
     * Callers never block on IO; a failure here clears running like any other error.
     */
    private void writeAsync(final byte[] frame) {
        scheduler.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    io.flush();
                    io.write(frame);
                    io.flush();
                } catch (Exception e) {
                    handleError(e);
                    e.printStackTrace();
                }
            }
        });
    }

}
