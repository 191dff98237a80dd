// Stands in for the obfuscated protobuf runtime's Internal helpers ("t"): the hash codes of field values.
package com.google.protobuf;

public final class t {
    private t() {
    }

    /** hashLong */
    public static int bZ(long n) {
        return (int) (n ^ (n >>> 32));
    }
}
