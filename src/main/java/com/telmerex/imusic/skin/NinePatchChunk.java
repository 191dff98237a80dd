package com.telmerex.imusic.skin;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The parts of a compiled nine-patch chunk (Bitmap.getNinePatchChunk()) that a NinePatchDrawable
 * needs besides the chunk itself: the stretch divisions, the colours and the padding.
 */
public class NinePatchChunk {
    public final Rect mPaddings = new Rect();
    public int[] mDivX;
    public int[] mDivY;
    public int[] mColor;

    /**
     * Reads a chunk laid out as: 4 bytes (deserialized flag, x-div count, y-div count, colour
     * count), two skipped ints, padding left, right, top, bottom, a skipped int, then the x divs,
     * y divs and colours, in native byte order. Null when the data is too short.
     */
    public static NinePatchChunk deserialize(byte[] data) {
        if (data == null || data.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) {
            return null;
        }
        NinePatchChunk chunk = new NinePatchChunk();
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];
        buffer.getInt();
        buffer.getInt();
        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();
        buffer.getInt();
        try {
            readInts(chunk.mDivX, buffer);
            readInts(chunk.mDivY, buffer);
            readInts(chunk.mColor, buffer);
        } catch (java.nio.BufferUnderflowException e) {
            return null;
        }
        return chunk;
    }

    private static void readInts(int[] into, ByteBuffer buffer) {
        for (int i = 0; i < into.length; i++) {
            into[i] = buffer.getInt();
        }
    }
}
