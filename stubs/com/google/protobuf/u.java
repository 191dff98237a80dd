// Stands in for the obfuscated protobuf runtime's InvalidProtocolBufferException ("u").
package com.google.protobuf;

import java.io.IOException;

public class u extends IOException {
    private ab unfinishedMessage;

    public u(String message) {
        super(message);
    }

    public u(IOException cause) {
        super(cause.getMessage(), cause);
    }

    /** setUnfinishedMessage */
    public u g(ab message) {
        this.unfinishedMessage = message;
        return this;
    }

    /** getUnfinishedMessage */
    public ab AQ() {
        return unfinishedMessage;
    }

    /** unwrapIOException */
    public IOException AR() {
        return getCause() instanceof IOException ? (IOException) getCause() : this;
    }
}
