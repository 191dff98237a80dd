// Stands in for the obfuscated protobuf runtime's RepeatedFieldBuilder ("al"): the repeated message field of a
// builder, held here as the list of messages.
package com.google.protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class al<M, B, I> {
    private List<M> messages;
    private boolean mutable;
    private s.b_2 parent;
    private boolean clean;

    public al(List<M> messages, boolean isMessagesListMutable, s.b_2 parent, boolean isClean) {
        this.messages = messages;
        this.mutable = isMessagesListMutable;
        this.parent = parent;
        this.clean = isClean;
    }

    private void ensureMutable() {
        if (!mutable) {
            messages = new ArrayList<>(messages);
            mutable = true;
        }
    }

    private void onChanged() {
        if (clean && parent != null) {
            parent.fz();
            clean = false;
        }
    }

    /** dispose */
    public void qp() {
        parent = null;
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    public void clear() {
        messages = Collections.emptyList();
        mutable = false;
        onChanged();
    }

    /** addAllMessages */
    public al<M, B, I> E(Iterable<? extends M> values) {
        ensureMutable();
        for (M value : values) {
            if (value == null) {
                throw new NullPointerException();
            }
            messages.add(value);
        }
        onChanged();
        return this;
    }

    /** build */
    public List<M> Bo() {
        clean = true;
        mutable = false;
        messages = Collections.unmodifiableList(messages);
        return messages;
    }
}
