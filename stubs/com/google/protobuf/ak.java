// Stands in for the obfuscated protobuf runtime's ProtocolStringList ("ak").
package com.google.protobuf;

import java.util.List;

public interface ak extends List<String> {
}
