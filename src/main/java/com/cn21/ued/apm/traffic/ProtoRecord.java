package com.cn21.ued.apm.traffic;

import com.google.protobuf.ac;
import com.google.protobuf.ah;
import com.google.protobuf.c_2;
import com.google.protobuf.f;
import com.google.protobuf.g;
import com.google.protobuf.h;
import com.google.protobuf.p;
import com.google.protobuf.u;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A message of the upload format whose generated class is missing: its fields by number, written
 * and read on the protobuf wire through the runtime. Subclasses name the fields; their builders are
 * subclasses of the message that add the setters and build().
 */
public abstract class ProtoRecord implements ac {
    TreeMap<Integer, Object> fields = new TreeMap<>();

    /** A new empty record of the same type, to parse into and to copy into. */
    protected abstract ProtoRecord newRecord();

    /** The parser of the message held in a field, or null where the field holds a number or text. */
    protected ah<?> fieldParser(int field) {
        return null;
    }

    /** Whether the field repeats. */
    protected boolean isRepeated(int field) {
        return false;
    }

    protected boolean has(int field) {
        return fields.containsKey(field);
    }

    protected long getLong(int field) {
        Object v = fields.get(field);
        return v == null ? 0L : ((Number) v).longValue();
    }

    protected int getInt(int field) {
        return (int) getLong(field);
    }

    protected double getDouble(int field) {
        Object v = fields.get(field);
        return v == null ? 0d : ((Number) v).doubleValue();
    }

    protected String getString(int field) {
        Object v = fields.get(field);
        return v == null ? "" : v instanceof f ? ((f) v).qw() : (String) v;
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> getList(int field) {
        Object v = fields.get(field);
        return v == null ? Collections.<T>emptyList() : Collections.unmodifiableList((List<T>) v);
    }

    protected void set(int field, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        fields.put(field, value instanceof Integer ? Long.valueOf((Integer) value) : value);
    }

    @SuppressWarnings("unchecked")
    protected void addAll(int field, Iterable<?> values) {
        List<Object> list = (List<Object>) fields.get(field);
        if (list == null) {
            list = new ArrayList<>();
            fields.put(field, list);
        }
        for (Object value : values) {
            if (value == null) {
                throw new NullPointerException();
            }
            list.add(value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
    }

    protected void clearFields() {
        fields = new TreeMap<>();
    }

    /** A copy of this record's fields in a record of the given type (lists copied too). */
    @SuppressWarnings("unchecked")
    protected <T extends ProtoRecord> T copyInto(T to) {
        for (Map.Entry<Integer, Object> e : fields.entrySet()) {
            Object v = e.getValue();
            to.fields.put(e.getKey(), v instanceof List ? new ArrayList<>((List<Object>) v) : v);
        }
        return to;
    }

    @Override
    public void a(h output) throws IOException {
        for (Map.Entry<Integer, Object> e : fields.entrySet()) {
            if (e.getValue() instanceof List) {
                for (Object v : (List<?>) e.getValue()) {
                    write(output, e.getKey(), v);
                }
            } else {
                write(output, e.getKey(), e.getValue());
            }
        }
    }

    private static void write(h output, int field, Object v) throws IOException {
        if (v instanceof Long) {
            output.a(field, (long) (Long) v);
        } else if (v instanceof Integer) {
            output.f(field, (Integer) v);
        } else if (v instanceof Double) {
            output.a(field, (double) (Double) v);
        } else if (v instanceof String) {
            output.a(field, (String) v);
        } else if (v instanceof f) {
            output.a(field, (f) v);
        } else {
            output.a(field, (ac) v);
        }
    }

    @Override
    public int eZ() {
        int size = 0;
        for (Map.Entry<Integer, Object> e : fields.entrySet()) {
            if (e.getValue() instanceof List) {
                for (Object v : (List<?>) e.getValue()) {
                    size += size(e.getKey(), v);
                }
            } else {
                size += size(e.getKey(), e.getValue());
            }
        }
        return size;
    }

    private static int size(int field, Object v) {
        if (v instanceof Long) {
            return h.d(field, (Long) v);
        } else if (v instanceof Integer) {
            return h.i(field, (Integer) v);
        } else if (v instanceof Double) {
            return h.b(field, (double) (Double) v);
        } else if (v instanceof String) {
            return h.b(field, (String) v);
        } else if (v instanceof f) {
            return h.c(field, (f) v);
        }
        return h.c(field, (ac) v);
    }

    @Override
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(eZ());
            h output = h.b(bytes);
            a(output);
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public ah<? extends ProtoRecord> fe() {
        return parser(this);
    }

    /** Reads fields until the end of the input (or of the enclosing message's limit). */
    @SuppressWarnings("unchecked")
    protected void mergeFrom(g input) throws IOException {
        while (true) {
            int tag = input.qE();
            if (tag == 0) {
                return;
            }
            int field = tag >>> 3;
            Object value;
            switch (tag & 7) {
                case 0:
                    value = input.qG();
                    break;
                case 1:
                    value = input.readDouble();
                    break;
                case 2:
                    ah<?> parser = fieldParser(field);
                    value = parser != null ? input.a(parser, p.EMPTY) : input.qM();
                    break;
                default:
                    throw new u("unsupported wire type in tag " + tag);
            }
            if (isRepeated(field)) {
                addAll(field, Collections.singletonList(value));
            } else {
                fields.put(field, value);
            }
        }
    }

    /** The parser of records of the prototype's type. */
    protected static <T extends ProtoRecord> ah<T> parser(final T prototype) {
        return new c_2<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T b(g input, p extensionRegistry) throws u {
                T record = (T) prototype.newRecord();
                try {
                    record.mergeFrom(input);
                } catch (u e) {
                    throw e;
                } catch (IOException e) {
                    throw new u(e);
                }
                return record;
            }
        };
    }

    /** Parses a whole stream as one record. */
    protected static <T extends ProtoRecord> T parse(T prototype, InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return parser(prototype).e(bytes.toByteArray());
    }

    /** Equal when of one type and the same on the wire. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
                && java.util.Arrays.equals(toByteArray(), ((ProtoRecord) o).toByteArray());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(toByteArray());
    }
}
