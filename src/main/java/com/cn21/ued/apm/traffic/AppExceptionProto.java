/*
 * Defines a protocol buffer message whose only field is field 1, a repeated list of ExceptionInfo
 * frames, together with its descriptor setup and its Builder. Bytes reach the message through
 * PARSER, which calls the private parsing constructor; that constructor collects frames into a
 * list and makes it unmodifiable before returning. Going the other way, a(output) writes each
 * frame as field 1 and eZ() computes and caches the encoded size. The Builder holds frames either
 * in its own list or, once getFramesFieldBuilder() runs, in framesBuilder_, and buildPartial()
 * hands the list to a new message. Both classes read the static descriptors and field accessor
 * table, so the static initializer must finish before any message or Builder is used.
 */
package com.cn21.ued.apm.traffic;

import com.google.protobuf.ab;
import com.google.protobuf.ac;
import com.google.protobuf.ae;
import com.google.protobuf.ah;
import com.google.protobuf.al;
import com.google.protobuf.as;
import com.google.protobuf.s;
import com.google.protobuf.u;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppExceptionProto {
    /**
     * Assigned only inside the callback passed in the static block; getDescriptor() returns
     * whatever that callback stored.
     */
    private static com.google.protobuf.j.g fileDescriptor;
    /**
     * Derived from fileDescriptor in the static block, so it is valid only after that block has
     * run; both the message and the Builder return it as their descriptor.
     */
    private static final com.google.protobuf.j.a_2 messageDescriptor;
    /**
     * Pairs the message descriptor with the single field name "Frames"; dV() on both classes
     * passes it the AppException and Builder classes.
     */
    private static final s.f fieldAccessorTable;

    static {
        // Builds the file descriptor on top of the ExceptionInfo descriptor it depends on.
        String[] descriptorData = new String[]{""};
        // The callback saves the root it is given into fileDescriptor and returns null; the lines
        // after it depend on that assignment having happened.
        com.google.protobuf.j.g.a(descriptorData, new com.google.protobuf.j.g[]{ExceptionInfoProto.getDescriptor()}, new com.google.protobuf.j.g.a_2() {
            @Override
            public com.google.protobuf.n b(com.google.protobuf.j.g root) {
                AppExceptionProto.fileDescriptor = root;
                return null;
            }
        });
        // AppException is taken as the first entry of the list Af() returns on the file
        // descriptor, so this message must stay first in that list.
        messageDescriptor = getDescriptor().Af().get(0);
        // The string array gives one name per field, in field order; adding a field to the message
        // needs a matching name here.
        fieldAccessorTable = new s.f(messageDescriptor, new String[]{"Frames"});
        ExceptionInfoProto.getDescriptor();
    }

    public static com.google.protobuf.j.g getDescriptor() {
        return fileDescriptor;
    }

    public interface AppExceptionOrBuilder extends ae {
    }

    public static final class AppException extends s implements AppExceptionOrBuilder {
        /**
         * Shared empty message: newBuilder(), toBuilder() and getDefaultInstanceForType() all
         * start from or return this one object.
         */
        private static final AppException DEFAULT_INSTANCE = new AppException();
        /**
         * Each parse builds a fresh AppException through the private stream constructor;
         * parsePartialFrom only exists to make that call.
         */
        @Deprecated
        public static final ah<AppException> PARSER = new com.google.protobuf.c_2() {
            @Override
            public Object b(com.google.protobuf.g input, com.google.protobuf.p extensionRegistry) throws u {
                return parsePartialFrom(input, extensionRegistry);
            }

            public AppException parsePartialFrom(com.google.protobuf.g input, com.google.protobuf.p extensionRegistry) throws u {
                return new AppException(input, extensionRegistry);
            }
        };
        /**
         * Memo for isInitialized(): -1 means not yet checked, 1 means checked and true.
         */
        private byte memoizedIsInitialized;
        /**
         * Holds either an immutable empty list, a list made unmodifiable at the end of parsing, or
         * a list shared from a Builder by buildPartial().
         */
        private List<ExceptionInfoProto.ExceptionInfo> frames_;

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

        private AppException(s.a_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        /**
         * Used for the default instance and as the first step of parsing, so frames_ starts as the
         * immutable empty list and parsing must replace it before adding.
         */
        private AppException() {
            this.memoizedIsInitialized = (byte) -1;
            this.frames_ = Collections.emptyList();
        }

        @Override
        public final as dT() {
            return Ag;
        }

        /**
         * Reads tags until tag 0 or until a(...) returns false for a tag this message does not
         * handle; each tag 10 appends one parsed frame.
         */
        private AppException(com.google.protobuf.g input, com.google.protobuf.p extensionRegistry) throws u {
            this();
            // Bit 1 records that frames_ has been swapped for a private ArrayList, so the list is
            // created once and wrapped as unmodifiable exactly once.
            int mutable_bitField0_ = 0;
            as.a_2 unknownFields = as.BL();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Tag 10 is field number 1 shifted left by three with wire type 2 (1 << 3
                        // | 2 = 10), the protobuf encoding for a length-delimited field.
                        int tag = input.qE();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // field 1, length-delimited: one frame
                                if ((mutable_bitField0_ & 1) != 1) {
                                    this.frames_ = new ArrayList<>();
                                    mutable_bitField0_ |= 1;
                                }
                                this.frames_.add(input.a(ExceptionInfoProto.ExceptionInfo.PARSER, extensionRegistry));
                                break;
                            default:
                                // Any tag other than 0 and 10 goes to a(...) along with
                                // unknownFields; parsing continues only while that call returns
                                // true.
                                if (a(input, unknownFields, extensionRegistry, tag)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (u e) {
                        throw e.g(this);
                    } catch (IOException e) {
                        throw new u(e).g(this);
                    }
                } catch (Throwable th) {
                    // On any failure the list and unknown fields are finished the same way as on
                    // success, so the message attached to the thrown exception has consistent
                    // state.
                    if ((mutable_bitField0_ & 1) == 1) {
                        this.frames_ = Collections.unmodifiableList(this.frames_);
                    }
                    this.Ag = unknownFields.BT();
                    AE();
                    throw th;
                }
            }
            // Freezing the list here keeps callers of getFramesList() from changing a parsed
            // message.
            if ((mutable_bitField0_ & 1) == 1) {
                this.frames_ = Collections.unmodifiableList(this.frames_);
            }
            this.Ag = unknownFields.BT();
            AE();
        }

        public static final com.google.protobuf.j.a_2 getDescriptor() {
            return AppExceptionProto.messageDescriptor;
        }

        @Override
        protected s.f dV() {
            return AppExceptionProto.fieldAccessorTable.a(AppException.class, Builder.class);
        }

        /**
         * Returns the list itself, which is unmodifiable whenever it came from parsing or from
         * buildPartial().
         */
        public List<ExceptionInfoProto.ExceptionInfo> getFramesList() {
            return this.frames_;
        }

        public int getFramesCount() {
            return this.frames_.size();
        }

        /**
         * A memo of 1 returns true right away; on the first call the memo is -1, so it is set to 1
         * and true is returned.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == (byte) 1) {
                return true;
            }
            if (isInitialized == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        /**
         * Frames are written in list order, each as field 1, followed by the fields held in Ag;
         * parsing appends them in the same order, so the order survives a round trip.
         */
        @Override
        public void a(com.google.protobuf.h output) throws IOException {
            for (int i = 0; i < this.frames_.size(); i++) {
                output.a(1, this.frames_.get(i));
            }
            this.Ag.a(output);
        }

        /**
         * A cached tJ of -1 means not yet computed; otherwise the size is the sum of each frame's
         * field-1 size plus Ag's size, and is stored in tJ for later calls.
         */
        @Override
        public int eZ() {
            int i;
            int size = this.tJ;
            if (size != -1) {
                i = size;
            } else {
                i = 0;
                for (int i2 = 0; i2 < this.frames_.size(); i2++) {
                    i += com.google.protobuf.h.c(1, this.frames_.get(i2));
                }
                i += this.Ag.eZ();
                this.tJ = i;
            }
            return i;
        }

        /**
         * Another AppException is equal only when its frame lists are equal element by element and
         * Ag is equal too; objects of other types are left to super.equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AppException)) {
                return super.equals(obj);
            }
            AppException other = (AppException) obj;
            boolean result = getFramesList().equals(other.getFramesList());
            if (result) {
                return result && this.Ag.equals(other.Ag);
            } else {
                return false;
            }
        }

        /**
         * tK of 0 means no hash cached yet. For example, a descriptor hash of 1 gives 780; with
         * frames that becomes ((780*37)+1)*53 = 1529633 plus the list hash, and the result is then
         * multiplied by 29 and added to Ag's hash.
         */
        @Override
        public int hashCode() {
            int i;
            if (this.tK != 0) {
                return this.tK;
            }
            // Field 1 is mixed in only when at least one frame exists, so an empty list and an
            // absent list hash the same way.
            int hash = getDescriptor().hashCode() + 779;
            if (getFramesCount() > 0) {
                hash = (((hash * 37) + 1) * 53) + getFramesList().hashCode();
            }
            i = (hash * 29) + this.Ag.hashCode();
            this.tK = i;
            return i;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * The default instance gets a fresh empty Builder instead of a merge, since merging the
         * default instance changes nothing.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(s.b_2 parent) {
            return new Builder(parent);
        }

        public static AppException getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public ah<AppException> fe() {
            return PARSER;
        }

        public AppException getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Mutable counterpart of AppException; frames go either into frames_ or, once
         * framesBuilder_ exists, only into framesBuilder_, and never into both.
         */
        public static final class Builder extends s.a_2 implements AppExceptionOrBuilder {
            /**
             * Bit 1 means frames_ is a private ArrayList this Builder may change; when it is
             * clear, frames_ may be shared with a message and has to be copied before any change.
             */
            private int bitField0;
            private List<ExceptionInfoProto.ExceptionInfo> frames_;
            /**
             * Null until getFramesFieldBuilder() runs; from then on frames_ is null and every
             * frame operation goes through this field.
             */
            private al<ExceptionInfoProto.ExceptionInfo, ExceptionInfoProto.ExceptionInfo.FrameBuilder, ExceptionInfoProto.ExceptionInfoOrBuilder> framesBuilder_;

            /**
             * Each short-named override from here to fy() only forwards to the named method below
             * it, such as mergeFrom, setField, copy or build.
             */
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
                return copy();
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
                return copy();
            }

            @Override
            public com.google.protobuf.a_2.a_3 fu() {
                return copy();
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
                return copy();
            }

            @Override
            protected s.f dV() {
                return AppExceptionProto.fieldAccessorTable.a(AppException.class, Builder.class);
            }

            /**
             * Starts with the immutable empty list and the ownership bit clear, so the first add
             * copies it into an ArrayList.
             */
            private Builder() {
                this.frames_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private Builder(s.b_2 parent) {
                super(parent);
                this.frames_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            /**
             * framesBuilder_ is created right away only when AppException.AB is true; otherwise it
             * is created on first demand.
             */
            private void maybeForceBuilderInitialization() {
                if (AppException.AB) {
                    getFramesFieldBuilder();
                }
            }

            /**
             * Resets whichever frame store is active and leaves the other one alone; after the
             * reset frames_ is again the shared empty list.
             */
            public Builder clear() {
                super.fs();
                if (this.framesBuilder_ == null) {
                    this.frames_ = Collections.emptyList();
                    // Masking with -2 clears only the lowest bit, so a bitField0 of 1 becomes 0
                    // and the Builder no longer owns frames_.
                    this.bitField0 &= -2;
                } else {
                    this.framesBuilder_.clear();
                }
                return this;
            }

            @Override
            public com.google.protobuf.j.a_2 fo() {
                return AppExceptionProto.messageDescriptor;
            }

            public AppException getDefaultInstanceForType() {
                return AppException.getDefaultInstance();
            }

            /**
             * buildPartial() does the real work, and the result is returned whenever
             * isInitialized() reports true; t(result) is thrown only if it does not.
             */
            public AppException build() {
                AppException result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw t(result);
            }

            /**
             * The message and the Builder end up sharing one frames list, so the list is made
             * unmodifiable and the ownership bit is cleared; any later add on this Builder then
             * copies the list first.
             */
            public AppException buildPartial() {
                AppException result = new AppException(this);
                int from_bitField0_ = this.bitField0;
                if (this.framesBuilder_ == null) {
                    if ((this.bitField0 & 1) == 1) {
                        this.frames_ = Collections.unmodifiableList(this.frames_);
                        this.bitField0 &= -2;
                    }
                    result.frames_ = this.frames_;
                } else {
                    result.frames_ = this.framesBuilder_.Bo();
                }
                AF();
                return result;
            }

            public Builder copy() {
                return (Builder) super.ft();
            }

            public Builder setField(com.google.protobuf.j.f field, Object value) {
                return (Builder) super.d(field, value);
            }

            public Builder addRepeatedField(com.google.protobuf.j.f field, Object value) {
                return (Builder) super.c(field, value);
            }

            /**
             * Only another AppException takes the typed fast path; any other message type is
             * handed to super.b(other).
             */
            public Builder mergeFrom(ab other) {
                if (other instanceof AppException) {
                    return mergeFrom((AppException) other);
                }
                super.b(other);
                return this;
            }

            /**
             * Merging the default instance returns at once, because it has no frames and no
             * unknown fields to add.
             */
            public Builder mergeFrom(AppException other) {
                if (other == AppException.getDefaultInstance()) {
                    return this;
                }
                if (this.framesBuilder_ == null) {
                    if (!other.frames_.isEmpty()) {
                        // When this Builder has no frames yet, it reuses the other message's list
                        // without copying and clears the ownership bit, so the shared list is
                        // copied before any later change.
                        if (this.frames_.isEmpty()) {
                            this.frames_ = other.frames_;
                            this.bitField0 &= -2;
                        } else {
                            ensureFramesIsMutable();
                            this.frames_.addAll(other.frames_);
                        }
                        onChanged();
                    }
                } else if (!other.frames_.isEmpty()) {
                    // An empty framesBuilder_ is dropped and rebuilt around the other message's
                    // list, which avoids adding frames one at a time; it is recreated only when
                    // AppException.AB is true.
                    if (this.framesBuilder_.isEmpty()) {
                        this.framesBuilder_.qp();
                        this.framesBuilder_ = null;
                        this.frames_ = other.frames_;
                        this.bitField0 &= -2;
                        this.framesBuilder_ = AppException.AB ? getFramesFieldBuilder() : null;
                    } else {
                        this.framesBuilder_.E(other.frames_);
                    }
                }
                // Unknown fields are merged even when the other message has no frames.
                mergeUnknownFields(other.Ag);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * A parse that completes is merged in full; on failure, whatever partial message was
             * recovered is merged before the throwable is thrown again, so the Builder may hold
             * some frames even though the call failed.
             */
            public Builder mergeFrom(com.google.protobuf.g input, com.google.protobuf.p extensionRegistry) throws IOException {
                AppException parsedMessage = null;
                AppException parsedMessage2;
                try {
                    try {
                        parsedMessage2 = AppException.PARSER.b(input, extensionRegistry);
                    } catch (u e) {
                        // keep whatever was read before the failure
                        parsedMessage = (AppException) e.AQ();
                        throw e.AR();
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                // PARSER returns a new message on every successful call, so this check only
                // protects the merge from a null.
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            }

            /**
             * Copy on write: a shared or immutable list is copied into a new ArrayList once, and
             * the bit keeps later calls from copying again.
             */
            private void ensureFramesIsMutable() {
                if ((this.bitField0 & 1) != 1) {
                    this.frames_ = new ArrayList<>(this.frames_);
                    this.bitField0 |= 1;
                }
            }

            /**
             * Without framesBuilder_, the owned list is made sure of first and then filled by the
             * library helper; with it, the values are passed to framesBuilder_.E instead.
             */
            public Builder addAllFrames(Iterable<? extends ExceptionInfoProto.ExceptionInfo> values) {
                if (this.framesBuilder_ == null) {
                    ensureFramesIsMutable();
                    com.google.protobuf.b_2.a_2.a(values, this.frames_);
                    onChanged();
                } else {
                    this.framesBuilder_.E(values);
                }
                return this;
            }

            /**
             * Moves frames out of frames_ into a new framesBuilder_, passing whether this Builder
             * owned that list; after this frames_ is null, so code must check framesBuilder_
             * before touching frames_.
             */
            private al<ExceptionInfoProto.ExceptionInfo, ExceptionInfoProto.ExceptionInfo.FrameBuilder, ExceptionInfoProto.ExceptionInfoOrBuilder> getFramesFieldBuilder() {
                boolean z = true;
                if (this.framesBuilder_ == null) {
                    // The flag passed on is true only when bit 1 is set, so a list shared with a
                    // message is marked as not owned.
                    if ((this.bitField0 & 1) != 1) {
                        z = false;
                    }
                    this.framesBuilder_ = new al<>(this.frames_, z, AI(), AG());
                    this.frames_ = null;
                }
                return this.framesBuilder_;
            }

            public final Builder setUnknownFields(as unknownFields) {
                return (Builder) super.d(unknownFields);
            }

            public final Builder mergeUnknownFields(as unknownFields) {
                return (Builder) super.c(unknownFields);
            }
        }
    }
}
