// Stands in for the obfuscated protobuf runtime's AbstractMessageLite ("b") and its Builder.
package com.google.protobuf;

import java.io.IOException;
import java.util.Collection;

public abstract class b_2 implements ac {
    /** memoizedHashCode */
    protected int tK = 0;

    @Override
    public byte[] toByteArray() {
        try {
            byte[] result = new byte[eZ()];
            h output = h.d(result);
            a(output);
            output.out.checkNoSpaceLeft();
            return result;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
    }

    public abstract static class a_2 implements ac.a_2 {
        /** clone */
        public abstract a_2 fy();

        /** mergeFrom */
        public abstract a_2 f(g input, p extensionRegistry) throws IOException;

        /** addAll: adds the values to the list, refusing nulls */
        public static <T> void a(Iterable<T> values, Collection<? super T> list) {
            for (T value : values) {
                if (value == null) {
                    throw new NullPointerException();
                }
                list.add(value);
            }
        }
    }
}
