// Stands in for the obfuscated protobuf runtime's LazyStringArrayList ("x"): strings kept as read (bytes) until asked for.
package com.google.protobuf;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class x extends AbstractList<String> implements y, RandomAccess {
    /** EMPTY, unmodifiable */
    public static final y BM = new x().Be();

    private final List<Object> list;
    private final boolean modifiable;

    public x() {
        this(new ArrayList<>(), true);
    }

    public x(y from) {
        this(new ArrayList<>(), true);
        for (int i = 0; i < from.size(); i++) {
            list.add(((x) from).list.get(i));
        }
    }

    private x(List<Object> list, boolean modifiable) {
        this.list = list;
        this.modifiable = modifiable;
    }

    @Override
    public String get(int index) {
        Object o = list.get(index);
        if (o instanceof String) {
            return (String) o;
        }
        f bs = (f) o;
        String s = bs.qw();
        if (modifiable && bs.qx()) {
            list.set(index, s);
        }
        return s;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, String s) {
        check();
        list.add(index, s);
        modCount++;
    }

    @Override
    public f bP(int index) {
        Object o = list.get(index);
        return o instanceof f ? (f) o : f.bo((String) o);
    }

    @Override
    public void d(f element) {
        check();
        list.add(element);
        modCount++;
    }

    @Override
    public y Be() {
        return modifiable ? new x(Collections.unmodifiableList(list), false) : this;
    }

    private void check() {
        if (!modifiable) {
            throw new UnsupportedOperationException();
        }
    }
}
