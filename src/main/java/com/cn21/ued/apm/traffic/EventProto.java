/*
 * Defines one protobuf message type, EventRecord, with eight optional fields: two long times, five
 * strings and an int type. Each field has a presence bit and a default of -1 or "-". The static
 * block runs first and builds the file descriptor and the field accessor table that the message
 * and its Builder look up through dV. A record is filled in one of two ways: by parsing a stream
 * in the private constructor, or by setting fields on a Builder and calling build or buildPartial.
 * Both paths keep the same bit layout, which the writer a, the size method eZ, equals and hashCode
 * all read.
 */
package com.cn21.ued.apm.traffic;

import com.google.protobuf.ab;
import com.google.protobuf.ac;
import com.google.protobuf.ae;
import com.google.protobuf.ah;
import com.google.protobuf.as;
import com.google.protobuf.s;
import com.google.protobuf.t;
import com.google.protobuf.u;

import java.io.IOException;

public final class EventProto {

    /**
     * Returns the value that the assigner callback stored during static initialisation, so it
     * yields null if called before that callback has run.
     */
    public static com.google.protobuf.j.g getDescriptor() {
        return fileDescriptor;
    }
    /**
     * This field is not final because it can only be assigned from inside the assigner callback,
     * not directly in the static block.
     */
    private static com.google.protobuf.j.g fileDescriptor;
    /**
     * The message descriptor for EventRecord, taken from the file descriptor once it is set. The
     * Builder's fo method returns it.
     */
    private static final com.google.protobuf.j.a_2
            descriptor;
    /**
     * The table shared by EventRecord.dV and Builder.dV. It is built once here and reused.
     */
    private static final
    s.f
            fieldAccessorTable;
    static {
        String[] descriptorData = {
                "",
        };
        // The callback keeps the root descriptor it is handed in fileDescriptor and returns null.
        // The lines below read fileDescriptor through getDescriptor, so this assignment has to
        // happen before them.
        com.google.protobuf.j.g.a_2 assigner =
                new com.google.protobuf.j.g.a_2() {
                    public com.google.protobuf.n b(
                            com.google.protobuf.j.g root) {
                        fileDescriptor = root;
                        return null;
                    }
                };
        // Takes the descriptor data, an empty array of dependencies and the assigner, in that
        // order.
        com.google.protobuf.j.g
                .a(descriptorData,
                        new com.google.protobuf.j.g[] {
                        }, assigner);
        // Takes the element at index 0 of the list returned by Af on the file descriptor;
        // EventRecord is the only message type this class declares.
        descriptor =
                getDescriptor().Af().get(0);
        // The names are in field-number order, one entry for each of fields 1 to 8, so the
        // position of an entry matches the field it describes.
        fieldAccessorTable = new
                s.f(
                descriptor,
                new String[] { "StartTime", "EndTime", "", "EventID", "ParaList", "DparaList", "UserID", "Type", });
    }

    /**
     * Declares no methods of its own. EventRecord and Builder both implement it, so either one can
     * be passed where this type is expected.
     */
    public interface EventRecordOrBuilder
            extends ae {
    }
    /**
     * The message is built only through its Builder or by parsing; both constructors that fill
     * fields are private. A parsed or built record keeps field values in the fields below and
     * their presence in bitField0_.
     */
    public static final class EventRecord extends
            s
            implements EventRecordOrBuilder {
        // Use EventRecord.newBuilder() to construct.
        private EventRecord(s.a_2<?> builder) {
            // buildPartial uses this constructor and then copies the fields and bits over itself.
            super(builder);
        }
        /**
         * Sets the defaults that getters return when a field is absent. bitField0_ stays 0, so
         * every has method returns false; this is the state of defaultInstance.
         */
        private EventRecord() {
            startTime_ = -1L;
            endTime_ = -1L;
            extraInfo_ = "-";
            eventId_ = "-";
            paraList_ = "-";
            dparaList_ = "-";
            userId_ = "-";
            type_ = -1;
        }

        @Override
        public final as dT() {
            // Returns Ag, which the parsing constructor fills from the unknownFields collector.
            return this.Ag;
        }
        /**
         * Parses a record from input tag by tag until tag 0 or until a returns false. Each field
         * the loop recognises is stored and its presence bit is set.
         */
        private EventRecord(
                com.google.protobuf.g input,
                com.google.protobuf.p extensionRegistry)
                throws u {
            // Loads the defaults first, so any field missing from the input keeps -1 or "-" with
            // its bit clear.
            this();
            as.a_2 unknownFields =
                    as.BL();
            try {
                boolean done = false;
                while (!done) {
                    // Under the protobuf wire format a tag is the field number shifted left by
                    // three, combined with the wire type. A tag of 0 therefore marks the end of
                    // input.
                    int tag = input.qE();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Gets any tag not listed below, including a known field number sent with
                        // another wire type. For example, tag 9 is field 1 with wire type 1, and
                        // it is handed to a along with unknownFields.
                        default: {
                            if (!a(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with wire type 0. If the field appears more than once,
                        // each read overwrites the last, so the last value wins.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            startTime_ = input.qG();
                            break;
                        }
                        // Tag 16 is field 2 with wire type 0.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            endTime_ = input.qG();
                            break;
                        }
                        // Tag 26 is field 3 with wire type 2. The raw value is stored as read and
                        // only converted to a String the first time getExtraInfo is called.
                        case 26: {
                            com.google.protobuf.f bs = input.qM();
                            bitField0_ |= 0x00000004;
                            extraInfo_ = bs;
                            break;
                        }
                        // Tags 34, 42, 50 and 58 are fields 4 to 7, each with wire type 2. They
                        // are stored raw in the same way as field 3.
                        case 34: {
                            com.google.protobuf.f bs = input.qM();
                            bitField0_ |= 0x00000008;
                            eventId_ = bs;
                            break;
                        }
                        case 42: {
                            com.google.protobuf.f bs = input.qM();
                            bitField0_ |= 0x00000010;
                            paraList_ = bs;
                            break;
                        }
                        case 50: {
                            com.google.protobuf.f bs = input.qM();
                            bitField0_ |= 0x00000020;
                            dparaList_ = bs;
                            break;
                        }
                        case 58: {
                            com.google.protobuf.f bs = input.qM();
                            bitField0_ |= 0x00000040;
                            userId_ = bs;
                            break;
                        }
                        // Tag 64 is field 8 with wire type 0. The value is kept as an int.
                        case 64: {
                            bitField0_ |= 0x00000080;
                            type_ = input.qH();
                            break;
                        }
                    }
                }
            } catch (u e) {
                // Passes this partly filled record to the exception through g. Builder.mergeFrom
                // reads it back through AQ.
                throw e.g(this);
            } catch (java.io.IOException e) {
                // Any other IOException is wrapped in a new u, so that callers only have to handle
                // u.
                throw new u(
                        e).g(this);
            } finally {
                // This runs on success and on failure alike, so Ag is set even on a record that is
                // handed over through an exception.
                this.Ag = unknownFields.BT();
                AE();
            }
        }
        /**
         * Returns the same descriptor that the Builder's fo returns.
         */
        public static final com.google.protobuf.j.a_2
                getDescriptor() {
            return descriptor;
        }

        /**
         * Passes the message and Builder classes to the shared table's a; the Builder's dV makes
         * the same call.
         */
        @Override
        protected s.f
                dV() {
            return fieldAccessorTable
                    .a(EventRecord.class, Builder.class);
        }

        /**
         * Presence bits, one per field: 0x01 StartTime, 0x02 EndTime, 0x04 field 3, 0x08 EventID,
         * 0x10 ParaList, 0x20 DparaList, 0x40 UserID, 0x80 Type. The Builder keeps its own copy
         * with the same layout.
         */
        private int bitField0_;
        // StartTime = 1;
        public static final int STARTTIME_FIELD_NUMBER = 1;
        private long startTime_;
        /**
         * StartTime = 1;
         */
        public boolean hasStartTime() {
            // True only if the field was read by the parser or set on the Builder. When this is
            // false, getStartTime returns -1, because setters are the only way the Builder changes
            // the value and each of them sets the bit.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * StartTime = 1;
         */
        public long getStartTime() {
            return startTime_;
        }

        // EndTime = 2;
        public static final int ENDTIME_FIELD_NUMBER = 2;
        private long endTime_;
        /**
         * EndTime = 2;
         */
        public boolean hasEndTime() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * EndTime = 2;
         */
        public long getEndTime() {
            return endTime_;
        }

        // Field 3, listed without a name in the field accessor table.
        public static final int EXTRA_INFO_FIELD_NUMBER = 3;
        /**
         * Holds either a String or the raw value stored by the parser; volatile because
         * getExtraInfo may replace the raw value with a String.
         */
        private volatile Object extraInfo_;
        /**
         * Field 3.
         */
        public boolean hasExtraInfo() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * Field 3.
         */
        public String getExtraInfo() {
            // If a String is already stored it is returned as is. Otherwise the raw value is
            // converted through qw.
            Object ref = extraInfo_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.f bs =
                        (com.google.protobuf.f) ref;
                String s = bs.qw();
                // The String replaces the raw value only when qx returns true. If it does not,
                // every call converts the raw value again, and the raw value stays what a and eZ
                // write out.
                if (bs.qx()) {
                    extraInfo_ = s;
                }
                return s;
            }
        }

        // EventID = 4;
        public static final int EVENTID_FIELD_NUMBER = 4;
        private volatile Object eventId_;
        /**
         * EventID = 4;
         */
        public boolean hasEventId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * EventID = 4;
         */
        public String getEventId() {
            // Converts the value lazily and keeps the String only when qx returns true, the same
            // way getExtraInfo does.
            Object ref = eventId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.f bs =
                        (com.google.protobuf.f) ref;
                String s = bs.qw();
                if (bs.qx()) {
                    eventId_ = s;
                }
                return s;
            }
        }

        // ParaList = 5;
        public static final int PARALIST_FIELD_NUMBER = 5;
        private volatile Object paraList_;
        /**
         * ParaList = 5;
         */
        public boolean hasParaList() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        /**
         * ParaList = 5;
         */
        public String getParaList() {
            // Converts the value lazily, the same way getExtraInfo does.
            Object ref = paraList_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.f bs =
                        (com.google.protobuf.f) ref;
                String s = bs.qw();
                if (bs.qx()) {
                    paraList_ = s;
                }
                return s;
            }
        }

        // DparaList = 6;
        public static final int DPARALIST_FIELD_NUMBER = 6;
        private volatile Object dparaList_;
        /**
         * DparaList = 6;
         */
        public boolean hasDparaList() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        /**
         * DparaList = 6;
         */
        public String getDparaList() {
            // Converts the value lazily, the same way getExtraInfo does.
            Object ref = dparaList_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.f bs =
                        (com.google.protobuf.f) ref;
                String s = bs.qw();
                if (bs.qx()) {
                    dparaList_ = s;
                }
                return s;
            }
        }

        // UserID = 7;
        public static final int USERID_FIELD_NUMBER = 7;
        private volatile Object userId_;
        /**
         * UserID = 7;
         */
        public boolean hasUserId() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        /**
         * UserID = 7;
         */
        public String getUserId() {
            // Converts the value lazily, the same way getExtraInfo does.
            Object ref = userId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.f bs =
                        (com.google.protobuf.f) ref;
                String s = bs.qw();
                if (bs.qx()) {
                    userId_ = s;
                }
                return s;
            }
        }

        // Type = 8;
        public static final int TYPE_FIELD_NUMBER = 8;
        private int type_;
        /**
         * Type = 8;
         */
        public boolean hasType() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        /**
         * Type = 8;
         */
        public int getType() {
            // Returns -1 when hasType is false, for the same reason as getStartTime.
            return type_;
        }

        /**
         * Caches the initialization result: -1 means not yet checked and 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // No field of this message is checked, so the first call stores 1 and every later call
            // returns at the first test.
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only the fields whose bits are set, in field-number order, then Ag. A change here
         * must be matched in eZ, or the size it reports will not agree with what is written.
         */
        @Override
        public void a(com.google.protobuf.h output)
                throws java.io.IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.a(1, startTime_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.a(2, endTime_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Passes the stored value, which may be a String or the raw parsed value, so a
                // field that was never read through its getter is written without being converted.
                s.a(output, 3, extraInfo_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                s.a(output, 4, eventId_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                s.a(output, 5, paraList_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                s.a(output, 6, dparaList_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                s.a(output, 7, userId_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.f(8, type_);
            }
            // Unknown data kept from parsing is written after the known fields.
            Ag.a(output);
        }

        /**
         * Adds up the encoded size of each field whose bit is set, plus Ag, and caches the total
         * in tJ.
         */
        @Override
        public int eZ() {
            // A cached value of -1 means no size has been computed yet; any other value is
            // returned straight away.
            int size = tJ;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.h
                        .d(1, startTime_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.h
                        .d(2, endTime_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += s.a(3, extraInfo_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += s.a(4, eventId_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += s.a(5, paraList_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += s.a(6, dparaList_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += s.a(7, userId_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += com.google.protobuf.h
                        .i(8, type_);
            }
            // Includes the unknown data so that the total matches everything a writes.
            size += Ag.eZ();
            tJ = size;
            return size;
        }

        /**
         * Two records are equal only if each field has the same presence bit in both and the same
         * value whenever it is present, and Ag is equal in both. The stored value of an absent
         * field is not compared.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // Any object that is not an EventRecord is compared with the inherited equals.
            if (!(obj instanceof EventRecord)) {
                return super.equals(obj);
            }
            EventRecord other = (EventRecord) obj;

            boolean result = true;
            result = result && (hasStartTime() == other.hasStartTime());
            if (hasStartTime()) {
                result = result && (getStartTime()
                        == other.getStartTime());
            }
            result = result && (hasEndTime() == other.hasEndTime());
            if (hasEndTime()) {
                result = result && (getEndTime()
                        == other.getEndTime());
            }
            result = result && (hasExtraInfo() == other.hasExtraInfo());
            if (hasExtraInfo()) {
                // Compares the converted Strings, so a record holding a raw value and one holding
                // the same text as a String are equal.
                result = result && getExtraInfo()
                        .equals(other.getExtraInfo());
            }
            result = result && (hasEventId() == other.hasEventId());
            if (hasEventId()) {
                result = result && getEventId()
                        .equals(other.getEventId());
            }
            result = result && (hasParaList() == other.hasParaList());
            if (hasParaList()) {
                result = result && getParaList()
                        .equals(other.getParaList());
            }
            result = result && (hasDparaList() == other.hasDparaList());
            if (hasDparaList()) {
                result = result && getDparaList()
                        .equals(other.getDparaList());
            }
            result = result && (hasUserId() == other.hasUserId());
            if (hasUserId()) {
                result = result && getUserId()
                        .equals(other.getUserId());
            }
            result = result && (hasType() == other.hasType());
            if (hasType()) {
                result = result && (getType()
                        == other.getType());
            }
            // Unknown data takes part in equality, so records that differ only in unknown fields
            // are not equal.
            result = result &&
                    Ag.equals(other.Ag);
            return result;
        }

        /**
         * Mixes in the descriptor's hash, then for each present field its field number and value,
         * then Ag. For example, with only Type=3 set and h the value after the descriptor step,
         * the result is 29 times (53 times (37h+8) plus 3) plus Ag's hash.
         */
        @java.lang.Override
        public int hashCode() {
            // tK caches the hash. A value of 0 counts as not cached, so a record whose hash works
            // out to 0 recomputes it on each call.
            if (tK != 0) {
                return tK;
            }
            // 41 times 19 is 779, so the first step gives 779 plus the descriptor's hash.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasStartTime()) {
                hash = (37 * hash) + STARTTIME_FIELD_NUMBER;
                // The long is passed through bZ before it is mixed in; Type, an int, is added
                // directly further down.
                hash = (53 * hash) + t.bZ(
                        getStartTime());
            }
            if (hasEndTime()) {
                hash = (37 * hash) + ENDTIME_FIELD_NUMBER;
                hash = (53 * hash) + t.bZ(
                        getEndTime());
            }
            if (hasExtraInfo()) {
                hash = (37 * hash) + EXTRA_INFO_FIELD_NUMBER;
                hash = (53 * hash) + getExtraInfo().hashCode();
            }
            if (hasEventId()) {
                hash = (37 * hash) + EVENTID_FIELD_NUMBER;
                hash = (53 * hash) + getEventId().hashCode();
            }
            if (hasParaList()) {
                hash = (37 * hash) + PARALIST_FIELD_NUMBER;
                hash = (53 * hash) + getParaList().hashCode();
            }
            if (hasDparaList()) {
                hash = (37 * hash) + DPARALIST_FIELD_NUMBER;
                hash = (53 * hash) + getDparaList().hashCode();
            }
            if (hasUserId()) {
                hash = (37 * hash) + USERID_FIELD_NUMBER;
                hash = (53 * hash) + getUserId().hashCode();
            }
            if (hasType()) {
                hash = (37 * hash) + TYPE_FIELD_NUMBER;
                hash = (53 * hash) + getType();
            }
            hash = (29 * hash) + Ag.hashCode();
            tK = hash;
            return hash;
        }

        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * defaultInstance is set in the static block below. toBuilder on it always takes the
         * branch that creates an empty Builder.
         */
        public static Builder newBuilder() { return defaultInstance.toBuilder(); }
        public Builder toBuilder() {
            // The default instance has nothing to copy, so a new Builder already matches it. Any
            // other record is merged into the fresh Builder field by field.
            return this == defaultInstance
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Used through b so that the library can create a Builder tied to a parent.
         */
        protected Builder newBuilderForType(
                s.b_2 parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * The shared record with every field absent, from the no-argument constructor.
         */
        public static EventRecord getDefaultInstance() {
            return defaultInstance;
        }

        // Library overrides forwarding to the typed methods above.
        @Override
        protected ab.a_2 b(s.b_2 parent) {
            // This method and those below return the typed Builder or defaultInstance for the
            // library's abstract calls.
            return newBuilderForType(parent);
        }

        @Override
        public ab.a_2 fg() {
            return toBuilder();
        }

        @Override
        public ab.a_2 fh() {
            return newBuilderForType();
        }

        @Override
        public ac.a_2 fi() {
            return toBuilder();
        }

        @Override
        public ac fj() {
            return defaultInstanceView();
        }

        @Override
        public ab fk() {
            return defaultInstanceView();
        }

        /**
         * A mutable copy of the eight fields, with its own bitField0_ using the same layout.
         * Setters set a bit and call onChanged, and buildPartial copies the state into a new
         * EventRecord.
         */
        public static final class Builder extends
                s.a_2
                implements EventRecordOrBuilder {
            @Override
            protected s.f
                    dV() {
                // Uses the outer class's shared table, so the static block must have run before
                // this is called.
                return EventProto.fieldAccessorTable
                        .a(EventRecord.class, Builder.class);
            }

            // Construct using EventRecord.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    s.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * Called from both constructors, after the field initialisers below have already set
             * the defaults.
             */
            private void maybeForceBuilderInitialization() {
                if (s.AB) {
                }
            }

            /**
             * Returns each field to the default the message constructor uses and clears its bit,
             * so a cleared Builder builds a record equal to the default instance when Ag is empty.
             */
            public Builder clear() {
                // The inherited reset runs first and the field resets follow.
                super.fs();
                startTime_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000001);
                endTime_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000002);
                extraInfo_ = "-";
                bitField0_ = (bitField0_ & ~0x00000004);
                eventId_ = "-";
                bitField0_ = (bitField0_ & ~0x00000008);
                paraList_ = "-";
                bitField0_ = (bitField0_ & ~0x00000010);
                dparaList_ = "-";
                bitField0_ = (bitField0_ & ~0x00000020);
                userId_ = "-";
                bitField0_ = (bitField0_ & ~0x00000040);
                type_ = -1;
                bitField0_ = (bitField0_ & ~0x00000080);
                return this;
            }

            @Override
            public com.google.protobuf.j.a_2
                    fo() {
                // Returns the same descriptor as EventRecord.getDescriptor.
                return EventProto.descriptor;
            }

            public EventRecord getDefaultInstanceForType() {
                return EventRecord.getDefaultInstance();
            }

            /**
             * Runs isInitialized on the built record and throws what t returns if that check
             * fails. Otherwise it returns the record.
             */
            public EventRecord build() {
                EventRecord result = buildPartial();
                if (!result.isInitialized()) {
                    throw t(result);
                }
                return result;
            }

            /**
             * Builds a new record on every call, so the Builder can be changed later without
             * affecting records it has already returned.
             */
            public EventRecord buildPartial() {
                EventRecord result = new EventRecord(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // Values are copied whether or not their bit is set. Only the bits decide
                // presence, and an unset field still holds its default.
                result.startTime_ = startTime_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.endTime_ = endTime_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.extraInfo_ = extraInfo_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.eventId_ = eventId_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.paraList_ = paraList_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.dparaList_ = dparaList_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.userId_ = userId_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.type_ = type_;
                // The record gets a bit mask that starts from zero and contains only bits 0x01 to
                // 0x80, the ones copied above.
                result.bitField0_ = to_bitField0_;
                AF();
                return result;
            }

            public Builder cloneBuilder() {
                // Casts the inherited copy from ft to Builder, so that callers get the typed
                // Builder back.
                return (Builder) super.ft();
            }

            public Builder setField(com.google.protobuf.j.f field,
                                          Object value) {
                return (Builder) super.d(field, value);
            }
            public Builder addRepeatedField(com.google.protobuf.j.f field,
                                          Object value) {
                return (Builder) super.c(field, value);
            }
            /**
             * An EventRecord takes the typed merge below, which copies stored values directly. Any
             * other message goes through the inherited b.
             */
            public Builder mergeFrom(ab other) {
                if (other instanceof EventRecord) {
                    return mergeFrom((EventRecord)other);
                } else {
                    super.b(other);
                    return this;
                }
            }

            /**
             * Merges only the fields present in other, so a present field overwrites the value
             * here and an absent one leaves it alone.
             */
            public Builder mergeFrom(EventRecord other) {
                // Merging the default instance changes nothing, so it returns at once without
                // calling onChanged.
                if (other == EventRecord.getDefaultInstance()) return this;
                if (other.hasStartTime()) {
                    setStartTime(other.getStartTime());
                }
                if (other.hasEndTime()) {
                    setEndTime(other.getEndTime());
                }
                if (other.hasExtraInfo()) {
                    bitField0_ |= 0x00000004;
                    // Copies the stored value as is, String or raw, without converting it. The
                    // setter is skipped because it requires a String.
                    extraInfo_ = other.extraInfo_;
                    onChanged();
                }
                if (other.hasEventId()) {
                    bitField0_ |= 0x00000008;
                    eventId_ = other.eventId_;
                    onChanged();
                }
                if (other.hasParaList()) {
                    bitField0_ |= 0x00000010;
                    paraList_ = other.paraList_;
                    onChanged();
                }
                if (other.hasDparaList()) {
                    bitField0_ |= 0x00000020;
                    dparaList_ = other.dparaList_;
                    onChanged();
                }
                if (other.hasUserId()) {
                    bitField0_ |= 0x00000040;
                    userId_ = other.userId_;
                    onChanged();
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                // Unknown data from other is added to this Builder's, not put in its place.
                this.mergeUnknownFields(other.Ag);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // No field is checked, so every call returns true.
                return true;
            }

            /**
             * Parses a full record from input with parser and merges it into this Builder.
             */
            public Builder mergeFrom(
                    com.google.protobuf.g input,
                    com.google.protobuf.p extensionRegistry)
                    throws java.io.IOException {
                EventRecord parsedMessage = null;
                try {
                    // Uses the parsing constructor of EventRecord, which is reached through
                    // parser.
                    parsedMessage = parser.b(input, extensionRegistry);
                } catch (u e) {
                    // If parsing fails, whatever record AQ returns is kept. The exception from AR
                    // is thrown after the finally block merges that record, so fields read before
                    // the failure still end up in this Builder.
                    parsedMessage = (EventRecord) e.AQ();
                    throw e.AR();
                } finally {
                    // Nothing is merged when parsing ends in any exception other than u, because
                    // parsedMessage is then still null.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Presence bits for the Builder, using the same layout as the message's bitField0_.
             * buildPartial copies them across.
             */
            private int bitField0_;

            // StartTime = 1;
            private long startTime_ = -1L;
            /**
             * StartTime = 1;
             */
            public Builder setStartTime(long value) {
                // Sets the bit as well as the value, so the field counts as present even when
                // value equals the default of -1.
                bitField0_ |= 0x00000001;
                startTime_ = value;
                onChanged();
                return this;
            }

            // EndTime = 2;
            private long endTime_ = -1L;
            /**
             * EndTime = 2;
             */
            public Builder setEndTime(long value) {
                bitField0_ |= 0x00000002;
                endTime_ = value;
                onChanged();
                return this;
            }

            // Field 3.
            private Object extraInfo_ = "-";
            /**
             * Field 3.
             */
            public Builder setExtraInfo(
                    String value) {
                // Rejects null with NullPointerException before the bit is set, so a failed call
                // leaves the Builder unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                extraInfo_ = value;
                onChanged();
                return this;
            }

            // EventID = 4;
            private Object eventId_ = "-";
            /**
             * EventID = 4;
             */
            public Builder setEventId(
                    String value) {
                // Rejects null in the same way as setExtraInfo, before the Builder is changed.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                eventId_ = value;
                onChanged();
                return this;
            }

            // ParaList = 5;
            private Object paraList_ = "-";
            /**
             * ParaList = 5;
             */
            public Builder setParaList(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                paraList_ = value;
                onChanged();
                return this;
            }

            // DparaList = 6;
            private Object dparaList_ = "-";
            /**
             * DparaList = 6;
             */
            public Builder setDparaList(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                dparaList_ = value;
                onChanged();
                return this;
            }

            // UserID = 7;
            private Object userId_ = "-";
            /**
             * UserID = 7;
             */
            public Builder setUserId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                userId_ = value;
                onChanged();
                return this;
            }

            // Type = 8;
            private int type_ = -1;
            /**
             * Type = 8;
             */
            public Builder setType(int value) {
                // Any int is accepted, including negative values and the default of -1, and the
                // bit is always set.
                bitField0_ |= 0x00000080;
                type_ = value;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(as unknownFields) {
                // Casts the inherited result of d to Builder, so that the call can be chained.
                return (Builder) super.d(unknownFields);
            }

            public final Builder mergeUnknownFields(as unknownFields) {
                // Casts the inherited result of c to Builder; mergeFrom(EventRecord) uses it to
                // add other's unknown data.
                return (Builder) super.c(unknownFields);
            }

            // Library overrides forwarding to the typed methods above.
            @Override
            public com.google.protobuf.a_2.a_3 b(ab other) {
                return mergeFrom(other);
            }

            @Override
            public ab.a_2 c(ab other) {
                return mergeFrom(other);
            }

            @Override
            public s.a_2 c(as unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public s.a_2 c(com.google.protobuf.j.f field, Object value) {
                return addRepeatedField(field, value);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                // Returns a Builder copy from cloneBuilder, not from Object.clone.
                return cloneBuilder();
            }

            @Override
            public com.google.protobuf.a_2.a_3 d(com.google.protobuf.g input, com.google.protobuf.p extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public s.a_2 d(as unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public s.a_2 d(com.google.protobuf.j.f field, Object value) {
                return setField(field, value);
            }

            @Override
            public com.google.protobuf.a_2.a_3 e(as unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public ab.a_2 e(com.google.protobuf.j.f field, Object value) {
                return addRepeatedField(field, value);
            }

            @Override
            public ac.a_2 e(com.google.protobuf.g input, com.google.protobuf.p extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public ab.a_2 f(as unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public ab.a_2 f(com.google.protobuf.j.f field, Object value) {
                return setField(field, value);
            }

            @Override
            public com.google.protobuf.b_2.a_2 f(com.google.protobuf.g input, com.google.protobuf.p extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public ac fj() {
                return getDefaultInstanceForType();
            }

            @Override
            public ab fk() {
                return getDefaultInstanceForType();
            }

            @Override
            public s.a_2 fs() {
                return clear();
            }

            @Override
            public s.a_2 ft() {
                return cloneBuilder();
            }

            @Override
            public com.google.protobuf.a_2.a_3 fu() {
                return cloneBuilder();
            }

            @Override
            public ab fv() {
                return buildPartial();
            }

            @Override
            public ab fw() {
                return build();
            }

            @Override
            public ac fx() {
                return build();
            }

            @Override
            public com.google.protobuf.b_2.a_2 fy() {
                return cloneBuilder();
            }
        }

        /**
         * The parser used by fe and by Builder.mergeFrom. It creates a new EventRecord from input
         * through the private parsing constructor.
         */
        @Deprecated
        public static final ah<EventRecord>
                parser = new com.google.protobuf.c_2<EventRecord>() {
            public EventRecord b(
                    com.google.protobuf.g input,
                    com.google.protobuf.p extensionRegistry)
                    throws u {
                return new EventRecord(input, extensionRegistry);
            }
        };
        private static final EventRecord defaultInstance;
        static {
            // Built with the no-argument constructor, so every field holds its default and every
            // presence bit is clear.
            defaultInstance = new EventRecord();
        }

        @Override
        public ah<EventRecord> fe() {
            // Returns the same parser instance on every call.
            return parser;
        }

        /**
         * Both fj and fk return this shared default record.
         */
        public EventRecord defaultInstanceView() {
            return defaultInstance;
        }
    }
}
