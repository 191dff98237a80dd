// Stands in for the obfuscated protobuf runtime's SingleFieldBuilder ("am"): a message field of a builder.
package com.google.protobuf;

public class am<M extends ab, B extends ab.a_2, I extends ae> {
    private M message;
    private s.b_2 parent;
    private boolean clean;

    public am(M message, s.b_2 parent, boolean isClean) {
        this.message = message;
        this.parent = parent;
        this.clean = isClean;
    }

    private void onChanged() {
        if (clean && parent != null) {
            parent.fz();
            clean = false;
        }
    }

    /** getMessage */
    public M Br() {
        return message;
    }

    /** build */
    public M Bs() {
        clean = true;
        return message;
    }

    /** setMessage */
    public am<M, B, I> b(M value) {
        if (value == null) {
            throw new NullPointerException();
        }
        message = value;
        onChanged();
        return this;
    }

    /** mergeFrom */
    @SuppressWarnings("unchecked")
    public am<M, B, I> c(M value) {
        message = (M) message.fg().c(value).fv();
        onChanged();
        return this;
    }

    /** clear */
    public am<M, B, I> Bv() {
        message = (M) message.fk();
        onChanged();
        return this;
    }
}
