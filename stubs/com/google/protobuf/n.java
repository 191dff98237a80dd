// Stands in for the obfuscated protobuf runtime's ExtensionRegistry ("n"); the messages have no extensions.
package com.google.protobuf;

public class n extends p {
}
