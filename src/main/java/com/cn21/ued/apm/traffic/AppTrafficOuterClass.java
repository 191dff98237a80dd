/*
 * Defines the AppTraffic message: a repeated list of NetStats entries, four long time values, two
 * strings and a nested TrafficRecord, each scalar with a presence bit in bitField0_. Parsing runs
 * through PARSER into the stream constructor, which reads tag by tag. Serializing, sizing, equals
 * and hashCode all walk the same fields in field-number order. The mutable Builder holds each
 * field either directly or, once created, in a library field builder, and buildPartial copies its
 * state into a new message. The static initializer at the end sets the shared descriptor and
 * accessor table that both classes read.
 */
package com.cn21.ued.apm.traffic;

import com.google.protobuf.ab;
import com.google.protobuf.ac;
import com.google.protobuf.ae;
import com.google.protobuf.ah;
import com.google.protobuf.al;
import com.google.protobuf.am;
import com.google.protobuf.as;
import com.google.protobuf.g;
import com.google.protobuf.h;
import com.google.protobuf.j;
import com.google.protobuf.p;
import com.google.protobuf.s;
import com.google.protobuf.t;
import com.google.protobuf.u;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the descriptor state that AppTraffic and its Builder share; every static field is set only
 * by the static block at the bottom of the class.
 */
public final class AppTrafficOuterClass {
    /**
     * Not final because it is assigned inside the descriptor-building callback, not by a direct
     * initializer; it stays null until that callback has run.
     */
    private static j.g fileDescriptor;
    /**
     * Message descriptor taken from fileDescriptor; getDescriptor and hashCode on AppTraffic both
     * read it.
     */
    private static final j.a_2 descriptor;
    /**
     * Reflection accessor table, read by dV in both the message and the Builder with the same pair
     * of classes.
     */
    private static final s.f fieldAccessorTable;

    public static j.g getDescriptor() {
        return fileDescriptor;
    }

    /**
     * Empty marker interface implemented by both the message and its Builder.
     */
    public interface AppTrafficOrBuilder extends ae {

    }

    /**
     * Presence of each scalar or sub-message field is kept in bitField0_; the repeated list has no
     * bit and counts as present when non-empty.
     */
    public static final class AppTraffic extends s implements AppTrafficOrBuilder {
        @Deprecated
        public static final ah<AppTraffic> PARSER = new com.google.protobuf.c_2() {
            @Override
            public Object b(g input, p extensionRegistry) throws u {
                return parsePartialFrom(input, extensionRegistry);
            }

            public AppTraffic parsePartialFrom(g input, p extensionRegistry) throws u {
                return new AppTraffic(input, extensionRegistry);
            }
        };
        /**
         * Built with the no-argument constructor, so no presence bits are set and every getter
         * returns its default; newBuilder and toBuilder compare against this exact instance.
         */
        private static final AppTraffic DEFAULT_INSTANCE = new AppTraffic();
        /**
         * Either the shared empty list or an unmodifiable list fixed once parsing ends; never
         * changed after construction.
         */
        private List<NetStatsProto.NetStats> appTraffic_;
        /**
         * Defaults to -1, which getStartTime returns when the field is absent; use hasStartTime to
         * tell absent from a real -1.
         */
        private long startTime_;
        private long endTime_;
        private long operaTime_;
        /**
         * Holds either a String or the raw bytes value read by the parser; getAppName turns the
         * bytes form into a String on demand, and volatile lets that cached result be seen by
         * other threads.
         */
        private volatile Object appName_;
        private volatile Object userID_;
        private long bootTime_;
        private TrafficStatsProto.TrafficRecord deviceTrafficInfo_;
        /**
         * Tri-state cache for isInitialized: -1 not yet computed, 1 true, 0 false.
         */
        private byte memoizedIsInitialized;
        /**
         * Bit 1 startTime, 2 endTime, 4 operaTime, 8 appName, 16 userID, 32 bootTime, 64
         * deviceTrafficInfo.
         */
        private int bitField0_;

        /**
         * These overrides connect the library's message interfaces to the typed builder and
         * default-instance methods of this class.
         */
        @Override
        protected ab.a_2 b(s.b_2 parent) {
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
            return getDefaultInstanceForType();
        }

        @Override
        public ab fk() {
            return getDefaultInstanceForType();
        }

        /**
         * Leaves all fields at their Java defaults; buildPartial fills every field and the bit set
         * right after calling this.
         */
        private AppTraffic(s.a_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        /**
         * Sets the sentinel defaults that getters return for absent fields: -1 for the longs and
         * "-" for both strings.
         */
        private AppTraffic() {
            this.memoizedIsInitialized = (byte) -1;
            this.appTraffic_ = Collections.emptyList();
            this.startTime_ = -1L;
            this.endTime_ = -1L;
            this.operaTime_ = -1L;
            this.appName_ = "-";
            this.userID_ = "-";
            this.bootTime_ = -1L;
        }

        /**
         * Reads tags until tag 0 or a stop from the unknown-field handler. Each tag is field
         * number times 8 plus wire type, so 10 is field 1 length-delimited, 16 is field 2 varint
         * and 66 is field 8 length-delimited.
         */
        private AppTraffic(g input, p extensionRegistry) throws u {
            this();

            int mutable_bitField0_;
            as.a_2 unknownFields;
            TrafficStatsProto.TrafficRecord.TrafficRecordBuilder subBuilder1;
            // Local bit 1 records that appTraffic_ has been swapped from the shared empty list for
            // a new ArrayList, so the list is allocated once and frozen in the finally block.
            mutable_bitField0_ = 0;
            unknownFields = as.BL();
            boolean done = false;

            try {
                while (!done) {
                    int e;
                    e = input.qE();
                    switch (e) {
                        case 0:
                            done = true;
                            continue;
                        case 10:
                            // The first field-1 entry replaces the immutable default list; each
                            // later entry appends, so repeated entries keep their wire order.
                            if ((mutable_bitField0_ & 1) != 1) {
                                this.appTraffic_ = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }

                            this.appTraffic_.add(input.a(NetStatsProto.NetStats.PARSER, extensionRegistry));
                            continue;
                        case 16:
                            this.bitField0_ |= 1;
                            this.startTime_ = input.qG();
                            continue;
                        case 24:
                            this.bitField0_ |= 2;
                            this.endTime_ = input.qG();
                            continue;
                        case 32:
                            this.bitField0_ |= 4;
                            this.operaTime_ = input.qG();
                            continue;
                        // The string is stored in its raw bytes form and set present; conversion
                        // to String waits until getAppName is called.
                        case 42: {
                            com.google.protobuf.f bs = input.qM();
                            this.bitField0_ |= 8;
                            this.appName_ = bs;
                            continue;
                        }
                        case 50: {
                            com.google.protobuf.f bs2 = input.qM();
                            this.bitField0_ |= 16;
                            this.userID_ = bs2;
                            continue;
                        }
                        case 56:
                            this.bitField0_ |= 32;
                            this.bootTime_ = input.qG();
                            continue;
                        // If field 8 was already read, a builder is made from the earlier value
                        // before it is overwritten, and the new value is merged into it. Two
                        // field-8 entries therefore combine rather than the second replacing the
                        // first.
                        case 66:
                            subBuilder1 = null;
                            if ((this.bitField0_ & 64) == 64) {
                                subBuilder1 = this.deviceTrafficInfo_.newBuilderForType();
                            }

                            this.deviceTrafficInfo_ = input.a(TrafficStatsProto.TrafficRecord.PARSER, extensionRegistry);
                            if (subBuilder1 != null) {
                                subBuilder1.mergeFrom(this.deviceTrafficInfo_);
                                this.deviceTrafficInfo_ = subBuilder1.buildPartial();
                            }

                            this.bitField0_ |= 64;
                            continue;
                        // Any other tag goes to the inherited handler together with the
                        // unknown-field collector; a false result ends the loop.
                        default:
                            if (!this.a(input, unknownFields, extensionRegistry, e)) {
                                done = true;
                            }
                            continue;
                    }
                }
            } catch (u e1) {
                throw e1.g(this);
            } catch (IOException e1) {
                // Plain I/O failures are wrapped in u so callers of the parser deal with a single
                // exception type.
                throw (new u(e1)).g(this);
            } finally {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.appTraffic_ = Collections.unmodifiableList(this.appTraffic_);
                }

                this.Ag = unknownFields.BT();
                this.AE();
            }
        }

        @Override
        public final as dT() {
            return this.Ag;
        }

        public static final j.a_2 getDescriptor() {
            return descriptor;
        }

        @Override
        protected s.f dV() {
            // Passes both the message class and the Builder class to the shared table, exactly as
            // the Builder's dV does.
            return fieldAccessorTable.a(AppTrafficOuterClass.AppTraffic.class, AppTrafficOuterClass.AppTraffic.Builder.class);
        }

        public List<NetStatsProto.NetStats> getAppTrafficList() {
            return this.appTraffic_;
        }

        public int getAppTrafficCount() {
            return this.appTraffic_.size();
        }

        public boolean hasStartTime() {
            return (this.bitField0_ & 1) == 1;
        }

        public long getStartTime() {
            return this.startTime_;
        }

        public boolean hasEndTime() {
            return (this.bitField0_ & 2) == 2;
        }

        public long getEndTime() {
            return this.endTime_;
        }

        public boolean hasOperaTime() {
            return (this.bitField0_ & 4) == 4;
        }

        public long getOperaTime() {
            return this.operaTime_;
        }

        public boolean hasAppName() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * If the field holds bytes, qw() produces the String; only when qx() returns true is that
         * String written back, otherwise later calls convert again.
         */
        public String getAppName() {
            Object ref = this.appName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.f bs = (com.google.protobuf.f) ref;
                String s = bs.qw();
                if (bs.qx()) {
                    this.appName_ = s;
                }

                return s;
            }
        }

        public boolean hasUserID() {
            return (this.bitField0_ & 16) == 16;
        }

        /**
         * Same lazy conversion and conditional caching as getAppName, applied to userID_.
         */
        public String getUserID() {
            Object ref = this.userID_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.f bs = (com.google.protobuf.f) ref;
                String s = bs.qw();
                if (bs.qx()) {
                    this.userID_ = s;
                }

                return s;
            }
        }

        public boolean hasBootTime() {
            return (this.bitField0_ & 32) == 32;
        }

        public long getBootTime() {
            return this.bootTime_;
        }

        public boolean hasDeviceTrafficInfo() {
            return (this.bitField0_ & 64) == 64;
        }

        /**
         * Never returns null: an unset sub-message reads as the TrafficRecord default instance.
         */
        public TrafficStatsProto.TrafficRecord getDeviceTrafficInfo() {
            return this.deviceTrafficInfo_ == null ? TrafficStatsProto.TrafficRecord.getDefaultInstance() : this.deviceTrafficInfo_;
        }

        /**
         * The first call stores 1 and returns true, and later calls return the cached value.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            }
        }

        @Override
        public void a(h output) throws IOException {
            int i;
            for (i = 0; i < this.appTraffic_.size(); ++i) {
                output.a(1, this.appTraffic_.get(i));
            }

            if ((this.bitField0_ & 1) == 1) {
                output.a(2, this.startTime_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.a(3, this.endTime_);
            }

            if ((this.bitField0_ & 4) == 4) {
                output.a(4, this.operaTime_);
            }

            if ((this.bitField0_ & 8) == 8) {
                a(output, 5, this.appName_);
            }

            if ((this.bitField0_ & 16) == 16) {
                a(output, 6, this.userID_);
            }

            if ((this.bitField0_ & 32) == 32) {
                output.a(7, this.bootTime_);
            }

            if ((this.bitField0_ & 64) == 64) {
                output.a(8, this.getDeviceTrafficInfo());
            }

            this.Ag.a(output);
        }

        @Override
        public int eZ() {
            int size = this.tJ;
            if (size != -1) {
                return size;
            } else {
                size = 0;

                int i;
                for (i = 0; i < this.appTraffic_.size(); ++i) {
                    size += h.c(1, this.appTraffic_.get(i));
                }

                if ((this.bitField0_ & 1) == 1) {
                    size += h.d(2, this.startTime_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += h.d(3, this.endTime_);
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += h.d(4, this.operaTime_);
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += a(5, this.appName_);
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += a(6, this.userID_);
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += h.d(7, this.bootTime_);
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += h.c(8, this.getDeviceTrafficInfo());
                }

                size += this.Ag.eZ();
                // The cached size stays correct because a built message's fields do not change.
                this.tJ = size;
                return size;
            }
        }

        @Override
        public boolean equals(Object obj) {
            boolean result;
            if (obj == this) {
                result = true;
                return result;
            }
            // Anything that is not an AppTraffic falls back to the inherited equality check.
            if (!(obj instanceof AppTraffic)) {
                result = super.equals(obj);
                return result;
            }
            AppTrafficOuterClass.AppTraffic result1 = (AppTrafficOuterClass.AppTraffic) obj;

            result = (this.getAppTrafficList().equals(result1.getAppTrafficList()) && this.hasStartTime() == result1.hasStartTime());

            if (this.hasStartTime()) {
                result = result && this.getStartTime() == result1.getStartTime();
            }

            result = result && this.hasEndTime() == result1.hasEndTime();
            if (this.hasEndTime()) {
                result = result && this.getEndTime() == result1.getEndTime();
            }

            result = result && this.hasOperaTime() == result1.hasOperaTime();
            if (this.hasOperaTime()) {
                result = result && this.getOperaTime() == result1.getOperaTime();
            }

            result = result && this.hasAppName() == result1.hasAppName();
            if (this.hasAppName()) {
                result = result && this.getAppName().equals(result1.getAppName());
            }

            result = result && this.hasUserID() == result1.hasUserID();
            if (this.hasUserID()) {
                result = result && this.getUserID().equals(result1.getUserID());
            }

            result = result && this.hasBootTime() == result1.hasBootTime();
            if (this.hasBootTime()) {
                result = result && this.getBootTime() == result1.getBootTime();
            }

            result = result && this.hasDeviceTrafficInfo() == result1.hasDeviceTrafficInfo();
            if (this.hasDeviceTrafficInfo()) {
                result = result && this.getDeviceTrafficInfo().equals(result1.getDeviceTrafficInfo());
            }

            // Unknown fields count too, so two messages with the same known fields but different
            // unknown fields are not equal.
            result = result && this.Ag.equals(result1.Ag);
            return result;
        }

        @Override
        public int hashCode() {
            int hash = this.tK;
            if (hash != 0) {
                return hash;
            } else {
                hash = 779 + getDescriptor().hashCode();
                // An empty list adds nothing, which matches equals treating any two empty lists as
                // equal.
                if (this.getAppTrafficCount() > 0) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getAppTrafficList().hashCode();
                }

                if (this.hasStartTime()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + t.bZ(this.getStartTime());
                }

                if (this.hasEndTime()) {
                    hash = 37 * hash + 3;
                    hash = 53 * hash + t.bZ(this.getEndTime());
                }

                if (this.hasOperaTime()) {
                    hash = 37 * hash + 4;
                    hash = 53 * hash + t.bZ(this.getOperaTime());
                }

                if (this.hasAppName()) {
                    hash = 37 * hash + 5;
                    hash = 53 * hash + this.getAppName().hashCode();
                }

                if (this.hasUserID()) {
                    hash = 37 * hash + 6;
                    hash = 53 * hash + this.getUserID().hashCode();
                }

                if (this.hasBootTime()) {
                    hash = 37 * hash + 7;
                    hash = 53 * hash + t.bZ(this.getBootTime());
                }

                if (this.hasDeviceTrafficInfo()) {
                    hash = 37 * hash + 8;
                    hash = 53 * hash + this.getDeviceTrafficInfo().hashCode();
                }

                hash = 29 * hash + this.Ag.hashCode();
                this.tK = hash;
                return hash;
            }
        }

        public AppTrafficOuterClass.AppTraffic.Builder newBuilderForType() {
            return newBuilder();
        }

        public static AppTrafficOuterClass.AppTraffic.Builder newBuilder() {
            // For the default instance, toBuilder returns a fresh Builder with no merge, so this
            // gives a builder in its default state.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public AppTrafficOuterClass.AppTraffic.Builder toBuilder() {
            // The default instance has nothing to copy, so the merge is skipped; any other
            // instance is merged into a new Builder.
            return this == DEFAULT_INSTANCE ? new AppTrafficOuterClass.AppTraffic.Builder() : (new AppTrafficOuterClass.AppTraffic.Builder()).mergeFrom(this);
        }

        protected AppTrafficOuterClass.AppTraffic.Builder newBuilderForType(s.b_2 parent) {
            return new AppTrafficOuterClass.AppTraffic.Builder(parent);
        }

        public static AppTrafficOuterClass.AppTraffic getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public ah<AppTrafficOuterClass.AppTraffic> fe() {
            return PARSER;
        }

        public AppTrafficOuterClass.AppTraffic getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder bits sit one place above the message's: 1 marks an owned mutable list, then 2
         * startTime, 4 endTime, 8 operaTime, 16 appName, 32 userID, 64 bootTime and 128
         * deviceTrafficInfo.
         */
        public static final class Builder extends s.a_2 implements AppTrafficOuterClass.AppTrafficOrBuilder {
            private int bitField0_;
            /**
             * Once created, this owns the list and appTraffic_ is null; from then on every list
             * operation must go through it.
             */
            private al<NetStatsProto.NetStats, NetStatsProto.NetStats.Builder, NetStatsProto.NetStatsOrBuilder> appTrafficBuilder_;
            /**
             * Once created, this owns the sub-message and deviceTrafficInfo_ is null; the getter,
             * setter and merge method each check it first.
             */
            private am<TrafficStatsProto.TrafficRecord, TrafficStatsProto.TrafficRecord.TrafficRecordBuilder, TrafficStatsProto.TrafficRecordOrBuilder> deviceTrafficInfoBuilder_;
            private List<NetStatsProto.NetStats> appTraffic_;
            /**
             * Same -1 defaults as the message, so buildPartial copies matching sentinels for unset
             * fields.
             */
            private long startTime_ = -1L;
            private long endTime_ = -1L;
            private long operaTime_ = -1L;
            private Object appName_;
            private Object userID_;
            private long bootTime_ = -1L;
            private TrafficStatsProto.TrafficRecord deviceTrafficInfo_;

            // Bridges from the library's builder interfaces to the typed methods below.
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
            public s.a_2 c(j.f field, Object value) {
                return addRepeatedField(field, value);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return cloneBuilder();
            }

            @Override
            public com.google.protobuf.a_2.a_3 d(g input, p extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public s.a_2 d(as unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public s.a_2 d(j.f field, Object value) {
                return setField(field, value);
            }

            @Override
            public com.google.protobuf.a_2.a_3 e(as unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public ab.a_2 e(j.f field, Object value) {
                return addRepeatedField(field, value);
            }

            @Override
            public ac.a_2 e(g input, p extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public ab.a_2 f(as unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public ab.a_2 f(j.f field, Object value) {
                return setField(field, value);
            }

            @Override
            public com.google.protobuf.b_2.a_2 f(g input, p extensionRegistry) throws IOException {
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
                return reset();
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

            @Override
            protected s.f dV() {
                return AppTrafficOuterClass.fieldAccessorTable.a(AppTrafficOuterClass.AppTraffic.class, AppTrafficOuterClass.AppTraffic.Builder.class);
            }

            /**
             * Starts from the same defaults as the message's no-argument constructor, with no
             * presence bits set.
             */
            private Builder() {
                this.appTraffic_ = Collections.emptyList();
                this.appName_ = "-";
                this.userID_ = "-";
                this.maybeForceBuilderInitialization();
            }

            private Builder(s.b_2 parent) {
                super(parent);
                this.appTraffic_ = Collections.emptyList();
                this.appName_ = "-";
                this.userID_ = "-";
                this.maybeForceBuilderInitialization();
            }

            /**
             * When the static flag s.AB is true, both field builders are created at once, moving
             * the list and sub-message into them.
             */
            private void maybeForceBuilderInitialization() {
                if (s.AB) {
                    this.getAppTrafficFieldBuilder();
                    this.getDeviceTrafficInfoFieldBuilder();
                }

            }

            /**
             * Restores every default and clears every presence bit; each mask is the complement of
             * one bit, so -2 clears bit 1, -3 clears bit 2, and so on up to -129 clearing bit 128.
             */
            public AppTrafficOuterClass.AppTraffic.Builder reset() {
                super.fs();
                if (this.appTrafficBuilder_ == null) {
                    this.appTraffic_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    // An existing list field builder is cleared in place rather than dropped, so
                    // the field keeps going through it.
                    this.appTrafficBuilder_.clear();
                }

                this.startTime_ = -1L;
                this.bitField0_ &= -3;
                this.endTime_ = -1L;
                this.bitField0_ &= -5;
                this.operaTime_ = -1L;
                this.bitField0_ &= -9;
                this.appName_ = "-";
                this.bitField0_ &= -17;
                this.userID_ = "-";
                this.bitField0_ &= -33;
                this.bootTime_ = -1L;
                this.bitField0_ &= -65;
                if (this.deviceTrafficInfoBuilder_ == null) {
                    this.deviceTrafficInfo_ = null;
                } else {
                    this.deviceTrafficInfoBuilder_.Bv();
                }

                this.bitField0_ &= -129;
                return this;
            }

            @Override
            public j.a_2 fo() {
                return AppTrafficOuterClass.AppTraffic.getDescriptor();
            }

            public AppTrafficOuterClass.AppTraffic getDefaultInstanceForType() {
                return AppTrafficOuterClass.AppTraffic.getDefaultInstance();
            }

            /**
             * Builds first and then checks the result, so any failure reports on the message that
             * was just built.
             */
            public AppTrafficOuterClass.AppTraffic build() {
                AppTrafficOuterClass.AppTraffic result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw t(result);
                } else {
                    return result;
                }
            }

            /**
             * Maps builder bits down one place: with startTime and appName set the builder holds 2
             * plus 16, which is 18, and the message gets 1 plus 8, which is 9. Values are copied
             * whether or not their bit is set, so unset fields carry their defaults.
             */
            public AppTrafficOuterClass.AppTraffic buildPartial() {
                AppTrafficOuterClass.AppTraffic result = new AppTrafficOuterClass.AppTraffic(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if (this.appTrafficBuilder_ == null) {
                    if ((this.bitField0_ & 1) == 1) {
                        // Freezes the list and clears the owned bit, so the message and the
                        // builder share one unmodifiable list. A later add in the builder copies
                        // it first through ensureAppTrafficIsMutable and leaves the message
                        // unchanged.
                        this.appTraffic_ = Collections.unmodifiableList(this.appTraffic_);
                        this.bitField0_ &= -2;
                    }

                    result.appTraffic_ = this.appTraffic_;
                } else {
                    result.appTraffic_ = this.appTrafficBuilder_.Bo();
                }

                // The builder's bit 0 marks the mutable list, so its presence bits sit one place higher.
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 1;
                }

                result.startTime_ = this.startTime_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 2;
                }

                result.endTime_ = this.endTime_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 4;
                }

                result.operaTime_ = this.operaTime_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 8;
                }

                result.appName_ = this.appName_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 16;
                }

                result.userID_ = this.userID_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 32;
                }

                result.bootTime_ = this.bootTime_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 64;
                }

                if (this.deviceTrafficInfoBuilder_ == null) {
                    result.deviceTrafficInfo_ = this.deviceTrafficInfo_;
                } else {
                    // With a field builder present, the sub-message comes from it instead of from
                    // deviceTrafficInfo_, which is null in that state.
                    result.deviceTrafficInfo_ = this.deviceTrafficInfoBuilder_.Bs();
                }

                result.bitField0_ = to_bitField0_;
                this.AF();
                return result;
            }

            public AppTrafficOuterClass.AppTraffic.Builder cloneBuilder() {
                return (AppTrafficOuterClass.AppTraffic.Builder) super.ft();
            }

            public AppTrafficOuterClass.AppTraffic.Builder setField(j.f field, Object value) {
                return (AppTrafficOuterClass.AppTraffic.Builder) super.d(field, value);
            }

            public AppTrafficOuterClass.AppTraffic.Builder addRepeatedField(j.f field, Object value) {
                return (AppTrafficOuterClass.AppTraffic.Builder) super.c(field, value);
            }

            /**
             * A message of this exact type takes the typed merge; any other goes to the inherited
             * generic merge.
             */
            public AppTrafficOuterClass.AppTraffic.Builder mergeFrom(ab other) {
                if (other instanceof AppTrafficOuterClass.AppTraffic) {
                    return this.mergeFrom((AppTrafficOuterClass.AppTraffic) other);
                } else {
                    super.b(other);
                    return this;
                }
            }

            /**
             * Appends the other message's list, overwrites each scalar set in the other message,
             * merges the sub-message field by field and adds unknown fields. Fields absent in the
             * other message are left untouched here.
             */
            public AppTrafficOuterClass.AppTraffic.Builder mergeFrom(AppTrafficOuterClass.AppTraffic other) {
                if (other == AppTrafficOuterClass.AppTraffic.getDefaultInstance()) {
                    return this;
                } else {
                    if (this.appTrafficBuilder_ == null) {
                        if (!other.appTraffic_.isEmpty()) {
                            // An empty builder list simply adopts the other message's unmodifiable
                            // list and clears the owned bit, so the next edit copies it instead of
                            // changing the other message.
                            if (this.appTraffic_.isEmpty()) {
                                this.appTraffic_ = other.appTraffic_;
                                this.bitField0_ &= -2;
                            } else {
                                this.ensureAppTrafficIsMutable();
                                this.appTraffic_.addAll(other.appTraffic_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.appTraffic_.isEmpty()) {
                        // An empty field builder is released through qp() and dropped, and the
                        // other list is adopted directly; the field builder is created again only
                        // when s.AB is set.
                        if (this.appTrafficBuilder_.isEmpty()) {
                            this.appTrafficBuilder_.qp();
                            this.appTrafficBuilder_ = null;
                            this.appTraffic_ = other.appTraffic_;
                            this.bitField0_ &= -2;
                            this.appTrafficBuilder_ = s.AB ? this.getAppTrafficFieldBuilder() : null;
                        } else {
                            this.appTrafficBuilder_.E(other.appTraffic_);
                        }
                    }

                    if (other.hasStartTime()) {
                        this.setStartTime(other.getStartTime());
                    }

                    if (other.hasEndTime()) {
                        this.setEndTime(other.getEndTime());
                    }

                    if (other.hasOperaTime()) {
                        this.setOperaTime(other.getOperaTime());
                    }

                    // Copies the raw stored object, String or bytes, without converting it, and
                    // sets the builder's appName bit 16 directly instead of calling setAppName.
                    if (other.hasAppName()) {
                        this.bitField0_ |= 16;
                        this.appName_ = other.appName_;
                        this.onChanged();
                    }

                    if (other.hasUserID()) {
                        this.bitField0_ |= 32;
                        this.userID_ = other.userID_;
                        this.onChanged();
                    }

                    if (other.hasBootTime()) {
                        this.setBootTime(other.getBootTime());
                    }

                    if (other.hasDeviceTrafficInfo()) {
                        this.mergeDeviceTrafficInfo(other.getDeviceTrafficInfo());
                    }

                    this.mergeUnknownFields(other.Ag);
                    this.onChanged();
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole message and merges it in. If parsing throws u, the value returned by
             * AQ() is cast and still merged in the finally block before the exception from AR() is
             * thrown, so fields read before the failure end up in the builder.
             */
            public AppTrafficOuterClass.AppTraffic.Builder mergeFrom(g input, p extensionRegistry) throws IOException {
                AppTrafficOuterClass.AppTraffic parsedMessage = null;

                try {
                    parsedMessage = AppTrafficOuterClass.AppTraffic.PARSER.b(input, extensionRegistry);
                } catch (u e) {
                    parsedMessage = (AppTrafficOuterClass.AppTraffic) e.AQ();
                    throw e.AR();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            /**
             * Copy-on-write: the first change after adopting a shared or empty list copies it into
             * a new ArrayList and marks it owned with bit 1.
             */
            private void ensureAppTrafficIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.appTraffic_ = new ArrayList(this.appTraffic_);
                    this.bitField0_ |= 1;
                }

            }

            /**
             * Without a field builder the list is first made owned and then handed to the library
             * helper with the values; with one, the values go straight to it.
             */
            public AppTrafficOuterClass.AppTraffic.Builder addAllAppTraffic(Iterable<? extends NetStatsProto.NetStats> values) {
                if (this.appTrafficBuilder_ == null) {
                    this.ensureAppTrafficIsMutable();
                    com.google.protobuf.b_2.a_2.a(values, this.appTraffic_);
                    this.onChanged();
                } else {
                    this.appTrafficBuilder_.E(values);
                }

                return this;
            }

            /**
             * The field builder is seeded with the current list and a flag saying whether the
             * builder owns it. appTraffic_ is then nulled so nothing keeps using the old
             * reference.
             */
            private al<NetStatsProto.NetStats, NetStatsProto.NetStats.Builder, NetStatsProto.NetStatsOrBuilder> getAppTrafficFieldBuilder() {
                if (this.appTrafficBuilder_ == null) {
                    this.appTrafficBuilder_ = new al(this.appTraffic_, (this.bitField0_ & 1) == 1, this.AI(), this.AG());
                    this.appTraffic_ = null;
                }

                return this.appTrafficBuilder_;
            }

            /**
             * Sets the presence bit, stores the value, then calls onChanged; the other scalar
             * setters follow the same order.
             */
            public AppTrafficOuterClass.AppTraffic.Builder setStartTime(long value) {
                this.bitField0_ |= 2;
                this.startTime_ = value;
                this.onChanged();
                return this;
            }

            public AppTrafficOuterClass.AppTraffic.Builder setEndTime(long value) {
                this.bitField0_ |= 4;
                this.endTime_ = value;
                this.onChanged();
                return this;
            }

            public AppTrafficOuterClass.AppTraffic.Builder setOperaTime(long value) {
                this.bitField0_ |= 8;
                this.operaTime_ = value;
                this.onChanged();
                return this;
            }

            /**
             * Null is rejected before any state changes, so a failed call leaves the presence bit
             * and value as they were.
             */
            public AppTrafficOuterClass.AppTraffic.Builder setAppName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.appName_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public AppTrafficOuterClass.AppTraffic.Builder setUserID(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.userID_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public AppTrafficOuterClass.AppTraffic.Builder setBootTime(long value) {
                this.bitField0_ |= 64;
                this.bootTime_ = value;
                this.onChanged();
                return this;
            }

            /**
             * Never returns null: an unset field reads as the TrafficRecord default instance, or
             * the field builder's current value when one exists.
             */
            public TrafficStatsProto.TrafficRecord getDeviceTrafficInfo() {
                if (this.deviceTrafficInfoBuilder_ == null) {
                    return this.deviceTrafficInfo_ == null ? TrafficStatsProto.TrafficRecord.getDefaultInstance() : this.deviceTrafficInfo_;
                } else {
                    return this.deviceTrafficInfoBuilder_.Br();
                }
            }

            /**
             * The null check applies only on the direct path; either way bit 128 is set
             * afterwards.
             */
            public AppTrafficOuterClass.AppTraffic.Builder setDeviceTrafficInfo(TrafficStatsProto.TrafficRecord value) {
                if (this.deviceTrafficInfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.deviceTrafficInfo_ = value;
                    this.onChanged();
                } else {
                    this.deviceTrafficInfoBuilder_.b(value);
                }

                this.bitField0_ |= 128;
                return this;
            }

            /**
             * Merges into the stored value only when one is present and is neither null nor the
             * default instance, working on a copy through a new TrafficRecord builder. Otherwise
             * the given value is stored as is, so merging into an absent field acts like a set.
             */
            public AppTrafficOuterClass.AppTraffic.Builder mergeDeviceTrafficInfo(TrafficStatsProto.TrafficRecord value) {
                if (this.deviceTrafficInfoBuilder_ == null) {
                    if ((this.bitField0_ & 128) == 128 && this.deviceTrafficInfo_ != null && this.deviceTrafficInfo_ != TrafficStatsProto.TrafficRecord.getDefaultInstance()) {
                        this.deviceTrafficInfo_ = TrafficStatsProto.TrafficRecord.newBuilder(this.deviceTrafficInfo_).mergeFrom(value).buildPartial();
                    } else {
                        this.deviceTrafficInfo_ = value;
                    }

                    this.onChanged();
                } else {
                    this.deviceTrafficInfoBuilder_.c(value);
                }

                this.bitField0_ |= 128;
                return this;
            }

            /**
             * Seeded with the current value, which is the default instance when none is set, and
             * deviceTrafficInfo_ is then nulled so the field builder alone holds the sub-message.
             */
            private am<TrafficStatsProto.TrafficRecord, TrafficStatsProto.TrafficRecord.TrafficRecordBuilder, TrafficStatsProto.TrafficRecordOrBuilder> getDeviceTrafficInfoFieldBuilder() {
                if (this.deviceTrafficInfoBuilder_ == null) {
                    this.deviceTrafficInfoBuilder_ = new am(this.getDeviceTrafficInfo(), this.AI(), this.AG());
                    this.deviceTrafficInfo_ = null;
                }

                return this.deviceTrafficInfoBuilder_;
            }

            public final AppTrafficOuterClass.AppTraffic.Builder setUnknownFields(as unknownFields) {
                // Both unknown-field methods forward to the inherited versions and cast the result
                // back to this Builder type.
                return (AppTrafficOuterClass.AppTraffic.Builder) super.d(unknownFields);
            }

            public final AppTrafficOuterClass.AppTraffic.Builder mergeUnknownFields(as unknownFields) {
                return (AppTrafficOuterClass.AppTraffic.Builder) super.c(unknownFields);
            }
        }
    }

    static {
        String[] descriptorData = new String[]{"", ""};
        // The callback stores the root descriptor into fileDescriptor and returns null. The two
        // statements below read fileDescriptor, so this call has to run before them.
        j.g.a(descriptorData, new j.g[]{NetStatsProto.getDescriptor(), TrafficStatsProto.getDescriptor()}, new j.g.a_2() {
            @Override
            public com.google.protobuf.n b(j.g root) {
                AppTrafficOuterClass.fileDescriptor = root;
                return null;
            }
        });
        // Takes the first entry of the list that Af() returns on the file descriptor.
        descriptor = AppTrafficOuterClass.getDescriptor().Af().get(0);
        // Eight entries, one for each of the eight fields in field-number order, paired with the
        // message and builder classes each time dV is called.
        fieldAccessorTable = new s.f(descriptor, new String[]{"AppTraffic", "StartTime", "EndTime", "OperaTime", "", "UserID", "BootTime", "DeviceTrafficInfo"});
        // Called for their class-initialization effect only; both results are discarded.
        NetStatsProto.getDescriptor();
        TrafficStatsProto.getDescriptor();
    }
}
