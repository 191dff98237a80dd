// Stands in for the obfuscated protobuf runtime's UnknownFieldSet ("as"): the fields a message did not know,
// kept as their wire bytes so that they are written back out as read.
package com.google.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class as {
    private static final as EMPTY = new as(new byte[0]);
    final byte[] data;

    private as(byte[] data) {
        this.data = data;
    }

    /** getDefaultInstance */
    public static as BK() {
        return EMPTY;
    }

    /** newBuilder */
    public static a_2 BL() {
        return new a_2();
    }

    /** newBuilder(copyFrom) */
    public static a_2 a(as from) {
        return new a_2().b(from);
    }

    /** writeTo */
    public void a(h output) throws IOException {
        output.out.writeRawBytes(data);
    }

    /** getSerializedSize */
    public int eZ() {
        return data.length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof as && Arrays.equals(data, ((as) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    public static final class a_2 {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final CodedOutputStream out = CodedOutputStream.newInstance(bytes);

        /** mergeFrom(UnknownFieldSet) */
        public a_2 b(as other) {
            try {
                out.writeRawBytes(other.data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** mergeFieldFrom: keeps the field that starts with this tag; false at an end-group tag */
        public boolean a(int tag, g input) throws IOException {
            return input.in.skipField(tag, out);
        }

        /** build */
        public as BT() {
            try {
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.size() == 0 ? EMPTY : new as(bytes.toByteArray());
        }
    }
}
