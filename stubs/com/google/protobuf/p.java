// Stands in for the obfuscated protobuf runtime's ExtensionRegistryLite ("p"); the messages have no extensions.
package com.google.protobuf;

public class p {
    public static final p EMPTY = new p();
}
