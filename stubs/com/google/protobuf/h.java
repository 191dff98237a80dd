// Stands in for the obfuscated protobuf runtime's CodedOutputStream ("h"), over protobuf-java's CodedOutputStream.
package com.google.protobuf;

import java.io.IOException;
import java.io.OutputStream;

public final class h {
    final CodedOutputStream out;

    private h(CodedOutputStream out) {
        this.out = out;
    }

    public static h b(OutputStream stream) {
        return new h(CodedOutputStream.newInstance(stream));
    }

    public static h d(byte[] buffer) {
        return new h(CodedOutputStream.newInstance(buffer));
    }

    public void flush() throws IOException {
        out.flush();
    }

    /** writeInt64 */
    public void a(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    /** writeDouble */
    public void a(int field, double value) throws IOException {
        out.writeDouble(field, value);
    }

    /** writeMessage */
    public void a(int field, ac message) throws IOException {
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(message.eZ());
        message.a(this);
    }

    /** writeBytes */
    public void a(int field, f value) throws IOException {
        out.writeBytes(field, value.bytes);
    }

    /** writeString */
    public void a(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    /** writeInt32 */
    public void f(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    /** computeMessageSize */
    public static int c(int field, ac message) {
        int size = message.eZ();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeRawVarint32Size(size) + size;
    }

    /** computeInt64Size */
    public static int d(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    /** computeInt32Size */
    public static int i(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    /** computeDoubleSize */
    public static int b(int field, double value) {
        return CodedOutputStream.computeDoubleSize(field, value);
    }

    /** computeBytesSize */
    public static int c(int field, f value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    /** computeStringSize */
    public static int b(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }
}
