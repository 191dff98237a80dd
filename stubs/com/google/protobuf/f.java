// Stands in for the obfuscated protobuf runtime's ByteString ("f"), over protobuf-java's ByteString.
package com.google.protobuf;

public final class f {
    final ByteString bytes;

    f(ByteString bytes) {
        this.bytes = bytes;
    }

    public static f bo(String text) {
        return new f(ByteString.copyFromUtf8(text));
    }

    public String qw() {
        return bytes.toStringUtf8();
    }

    public boolean qx() {
        return bytes.isValidUtf8();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof f && bytes.equals(((f) o).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }
}
