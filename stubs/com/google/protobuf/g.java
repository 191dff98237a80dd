// Stands in for the obfuscated protobuf runtime's CodedInputStream ("g"), over protobuf-java's CodedInputStream.
package com.google.protobuf;

import java.io.IOException;

public final class g {
    final CodedInputStream in;

    private g(CodedInputStream in) {
        this.in = in;
    }

    public static g c(byte[] data) {
        return new g(CodedInputStream.newInstance(data));
    }

    /** readTag */
    public int qE() throws IOException {
        return in.readTag();
    }

    /** readInt64 */
    public long qG() throws IOException {
        return in.readInt64();
    }

    /** readInt32 */
    public int qH() throws IOException {
        return in.readInt32();
    }

    /** readBytes */
    public f qM() throws IOException {
        return new f(in.readBytes());
    }

    public double readDouble() throws IOException {
        return in.readDouble();
    }

    /** readRawVarint32 */
    public int qT() throws IOException {
        return in.readRawVarint32();
    }

    /** pushLimit */
    public int aB(int length) throws IOException {
        return in.pushLimit(length);
    }

    /** popLimit */
    public void aC(int oldLimit) {
        in.popLimit(oldLimit);
    }

    /** getBytesUntilLimit */
    public int qV() {
        return in.getBytesUntilLimit();
    }

    /** readMessage: a length-delimited message parsed by the given parser */
    public <T> T a(ah<T> parser, p extensionRegistry) throws IOException {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        T message = parser.b(this, extensionRegistry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
        return message;
    }
}
