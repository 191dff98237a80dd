// Stands in for the obfuscated protobuf runtime's MessageLite ("ac") and its Builder.
package com.google.protobuf;

import java.io.IOException;

public interface ac {
    /** writeTo */
    void a(h output) throws IOException;

    /** getSerializedSize */
    int eZ();

    /** getParserForType */
    ah<? extends ac> fe();

    byte[] toByteArray();

    boolean isInitialized();

    interface a_2 {
        /** build */
        ac fx();

        /** mergeFrom */
        a_2 e(g input, p extensionRegistry) throws IOException;

        ac fj();
    }
}
