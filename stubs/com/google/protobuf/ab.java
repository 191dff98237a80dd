// Stands in for the obfuscated protobuf runtime's Message ("ab") and its Builder.
package com.google.protobuf;

public interface ab extends ac, ae {
    /** toBuilder */
    a_2 fg();

    /** newBuilderForType */
    a_2 fh();

    /** toBuilder, as a MessageLite builder */
    ac.a_2 fi();

    interface a_2 extends ac.a_2, ae {
        /** build */
        ab fw();

        /** buildPartial */
        ab fv();

        /** mergeFrom */
        a_2 c(ab other);

        /** setUnknownFields */
        a_2 f(as unknownFields);

        /** addRepeatedField */
        a_2 e(j.f field, Object value);

        /** setField */
        a_2 f(j.f field, Object value);
    }
}
