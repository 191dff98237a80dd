/*
 * Passes raw bytes to and from a device through a BluzStream built over the device's IO channel.
 */
package com.actions.ibluz.direct;

import android.content.Context;
import android.util.Log;

import bluz.transport.BluzStream;

import com.actions.ibluz.factory.IBluzDevice;

public class BluzDirect implements IBluzDirect {

    private BluzStream ioAdapter;

    public BluzDirect(Context ctx, IBluzDevice device) {
        Log.v("BluzDirect", "create");
        ioAdapter = new BluzStream(device.getIO());
    }

    @Override
    public void send(byte[] bytes) {
        ioAdapter.write(bytes);
    }

    @Override
    public int fetch(byte[] bytes, int len) {
        // len is capped at the buffer size, so an 8-byte buffer with len 20 reads 8 bytes; any
        // read failure returns 0.
        if (bytes.length <= len) {
            len = bytes.length;
        }
        try {
            ioAdapter.readFully(bytes, len);
        } catch (Exception e) {
            e.printStackTrace();
            len = 0;
        }

        return len;
    }
}
