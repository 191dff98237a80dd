// Stands in for the obfuscated protobuf runtime's AbstractMessage ("a") and its Builder.
package com.google.protobuf;

import java.io.IOException;

public abstract class a_2 extends b_2 implements ab {
    /** memoizedSize */
    protected int tJ = -1;

    public abstract static class a_3 extends b_2.a_2 implements ab.a_2 {
        /** mergeFrom(Message): another type of message merges through its wire form */
        public a_3 b(ab other) {
            try {
                d(g.c(other.toByteArray()), p.EMPTY);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public abstract a_3 d(g input, p extensionRegistry) throws IOException;

        /** mergeUnknownFields */
        public abstract a_3 e(as unknownFields);

        /** clone */
        public abstract a_3 fu();

        /** newUninitializedMessageException */
        protected static RuntimeException t(ab message) {
            return new IllegalStateException("Message missing required fields: " + message.getClass().getName());
        }
    }
}
