package com.actions.ibluz.direct;

import android.content.Context;
import android.util.Log;

import transport.DirectTransport;

import com.actions.ibluz.factory.IBluzDevice;

public class BluzDirect implements IBluzDirect {

    private DirectTransport ioAdapter;

    public BluzDirect(Context ctx, IBluzDevice device) {
        Log.v("BluzDirect", "create");
        ioAdapter = new DirectTransport(device.getIO());
    }

    @Override
    public void send(byte[] bytes) {
        ioAdapter.send(bytes);
    }

    @Override
    public int fetch(byte[] bytes, int len) {
        // The length is capped to the buffer size, so a larger requested len never reads past the
        // array.
        if (bytes.length <= len) {
            len = bytes.length;
        }
        try {
            ioAdapter.read(bytes, len);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read reports zero bytes rather than propagating the exception.
            len = 0;
        }

        return len;
    }
}
