// Stands in for the obfuscated protobuf runtime's Descriptors ("j"). The generated classes hand in empty
// descriptor data, so a file descriptor here only holds a plain descriptor for each message type.
package com.google.protobuf;

import java.util.Collections;
import java.util.List;

public final class j {
    private j() {
    }

    /** FileDescriptor */
    public static final class g {
        private final List<j.a_2> messageTypes = Collections.singletonList(new j.a_2(this));

        /** getMessageTypes */
        public List<j.a_2> Af() {
            return messageTypes;
        }

        /** internalBuildGeneratedFileFrom */
        public static void a(String[] descriptorData, g[] dependencies, a_2 assigner) {
            assigner.b(new g());
        }

        /** InternalDescriptorAssigner */
        public interface a_2 {
            n b(g root);
        }
    }

    /** Descriptor */
    public static final class a_2 {
        private final g file;

        a_2(g file) {
            this.file = file;
        }
    }

    /** FieldDescriptor */
    public static final class f {
    }
}
