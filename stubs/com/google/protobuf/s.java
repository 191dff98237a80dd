// Stands in for the obfuscated protobuf runtime's GeneratedMessage ("s"), its Builder, BuilderParent and
// FieldAccessorTable. The generated classes carry empty descriptors, so reflective field access is not offered.
package com.google.protobuf;

import java.io.IOException;

public abstract class s extends com.google.protobuf.a_2 {
    /** alwaysUseFieldBuilders */
    protected static boolean AB = false;

    /** unknownFields */
    protected as Ag;

    protected s() {
        Ag = as.BK();
    }

    protected s(a_2<?> builder) {
        Ag = builder.unknownFields;
    }

    /** getUnknownFields */
    public as dT() {
        return Ag;
    }

    /** internalGetFieldAccessorTable */
    protected abstract f dV();

    /** newBuilderForType(parent) */
    protected abstract ab.a_2 b(b_2 parent);

    /** parseUnknownField */
    protected boolean a(g input, as.a_2 unknownFields, p extensionRegistry, int tag) throws IOException {
        return unknownFields.a(tag, input);
    }

    /** makeExtensionsImmutable */
    protected void AE() {
    }

    /** writeString: a string field held as String or as bytes */
    protected static void a(h output, int field, Object value) throws IOException {
        if (value instanceof String) {
            output.a(field, (String) value);
        } else {
            output.a(field, (com.google.protobuf.f) value);
        }
    }

    /** computeStringSize */
    protected static int a(int field, Object value) {
        return value instanceof String ? h.b(field, (String) value) : h.c(field, (com.google.protobuf.f) value);
    }

    /** computeStringSizeNoTag */
    protected static int e(Object value) {
        return value instanceof String
                ? CodedOutputStream.computeStringSizeNoTag((String) value)
                : CodedOutputStream.computeBytesSizeNoTag(((com.google.protobuf.f) value).bytes);
    }

    /** BuilderParent */
    public interface b_2 {
        /** markDirty */
        void fz();
    }

    /** FieldAccessorTable */
    public static final class f {
        private final j.a_2 descriptor;
        private final String[] camelCaseNames;

        public f(j.a_2 descriptor, String[] camelCaseNames) {
            this.descriptor = descriptor;
            this.camelCaseNames = camelCaseNames;
        }

        /** ensureFieldAccessorsInitialized */
        public f a(Class<?> messageClass, Class<?> builderClass) {
            return this;
        }
    }

    public abstract static class a_2<B> extends com.google.protobuf.a_2.a_3 {
        private final b_2 parent;
        private boolean clean;
        as unknownFields = as.BK();

        protected a_2() {
            this(null);
        }

        protected a_2(b_2 parent) {
            this.parent = parent;
        }

        protected abstract f dV();

        /** getDescriptorForType */
        public j.a_2 fo() {
            return null;
        }

        /** clear */
        public a_2 fs() {
            unknownFields = as.BK();
            onChanged();
            return this;
        }

        /** clone */
        public a_2 ft() {
            ab.a_2 builder = fk().fh();
            builder.c(fv());
            return (a_2) builder;
        }

        @Override
        public com.google.protobuf.a_2.a_3 fu() {
            return ft();
        }

        @Override
        public com.google.protobuf.b_2.a_2 fy() {
            return ft();
        }

        /** setUnknownFields */
        public a_2 d(as fields) {
            unknownFields = fields;
            onChanged();
            return this;
        }

        @Override
        public ab.a_2 f(as fields) {
            return d(fields);
        }

        /** mergeUnknownFields */
        public a_2 c(as fields) {
            unknownFields = as.a(unknownFields).b(fields).BT();
            onChanged();
            return this;
        }

        @Override
        public com.google.protobuf.a_2.a_3 e(as fields) {
            return c(fields);
        }

        /** addRepeatedField by descriptor */
        public a_2 c(j.f field, Object value) {
            throw new UnsupportedOperationException("no field descriptors");
        }

        /** setField by descriptor */
        public a_2 d(j.f field, Object value) {
            throw new UnsupportedOperationException("no field descriptors");
        }

        @Override
        public ab.a_2 e(j.f field, Object value) {
            return c(field, value);
        }

        @Override
        public ab.a_2 f(j.f field, Object value) {
            return d(field, value);
        }

        /** onBuilt */
        protected void AF() {
            if (parent != null) {
                clean = true;
            }
        }

        /** isClean */
        protected boolean AG() {
            return clean;
        }

        /** getParentForChildren */
        protected b_2 AI() {
            return () -> onChanged();
        }

        protected final void onChanged() {
            if (clean && parent != null) {
                parent.fz();
                clean = false;
            }
        }
    }
}
