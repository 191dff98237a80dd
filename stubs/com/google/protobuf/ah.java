// Stands in for the obfuscated protobuf runtime's Parser ("ah").
package com.google.protobuf;

public interface ah<M> {
    /** parsePartialFrom */
    M b(g input, p extensionRegistry) throws u;

    /** parseFrom */
    M e(byte[] data) throws u;
}
