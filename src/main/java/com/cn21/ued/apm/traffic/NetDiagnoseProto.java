/*
 * Defines a protobuf message with two long timestamps, several single string fields and three
 * repeated string lists, along with its builder, parser and descriptor wiring. A static
 * initializer builds the file descriptor through a callback and derives one accessor table, which
 * the message and the builder share for reflective field access. A message comes from one of three
 * sources: the parsing constructor reads wire tags into fields and presence bits; the builder's
 * buildUnchecked copies its fields and remaps its own bit layout; the no-argument constructor
 * makes the shared default instance. Single fields are written, sized, compared and hashed only
 * when their presence bit is set, while the lists are handled by their contents alone. Builders
 * and messages pass lists by reference, and per-list bits in the builder force a new list before
 * any builder-side addition.
 */
package com.cn21.ued.apm.traffic;

import com.google.protobuf.ab;
import com.google.protobuf.ac;
import com.google.protobuf.ae;
import com.google.protobuf.ah;
import com.google.protobuf.ak;
import com.google.protobuf.as;
import com.google.protobuf.s;
import com.google.protobuf.t;
import com.google.protobuf.u;
import com.google.protobuf.x;
import com.google.protobuf.y;

import java.io.IOException;

/**
 * Holds only static descriptor state and the nested message types; nothing here is instantiated.
 */
public final class NetDiagnoseProto {
	
    /**
     * Set once in the static block to the first message type of the file descriptor;
     * getMessageDescriptor and the builder's fo both return this same object.
     */
    private static final com.google.protobuf.j.a_2 internalDescriptor;
    /**
     * Built once from internalDescriptor and the name list; both dV overrides call a(...) on it
     * with the message and builder classes, so the two sides share one accessor table.
     */
    private static final s.f internalAccessor;
    /**
     * Not final because it is assigned inside the anonymous callback below, and Java does not
     * allow a final static field to be assigned from a nested class body.
     */
    private static com.google.protobuf.j.g fileDescriptor;
    
    static {
        String[] descriptorStrings;
        
        descriptorStrings = new String[] {""};
        // This callback is the only place fileDescriptor gets a value; it stores the built root
        // and returns null.
        com.google.protobuf.j.g.a_2 assigner =
            new com.google.protobuf.j.g.a_2() {
              @Override
              public com.google.protobuf.n b(
                  com.google.protobuf.j.g root) {
                fileDescriptor = root;
                return null;
              }
            };
        // The strings, an empty j.g array and the callback go to j.g.a; the next statement relies
        // on this call having already run the callback, because getDescriptor() only reads
        // fileDescriptor.
        com.google.protobuf.j.g
          .a(descriptorStrings, new com.google.protobuf.j.g[] {
        },
              assigner);
        // Takes index 0 of the list that Af() returns. The statement order in this block matters:
        // moving this line above the j.g.a call would read a descriptor that has not been set yet.
        internalDescriptor = getDescriptor().Af().get(0);
                    // Eleven names, one for each of the eleven field numbers the message writes;
                    // their order has to stay aligned with the descriptor's field order.
                    internalAccessor = new s.f(internalDescriptor,
                    new String[] {"StartTime","EndTime","Url","LocalIps","DefaultGW","","Proxy","UserId","SessionId","NetDiagnose","NetType",});
    }

    /**
     * Returns whatever the static block's callback stored. Any class loading this type sees it
     * already set.
     */
    public static com.google.protobuf.j.g getDescriptor() {
      return fileDescriptor;
    }
    
	/**
	 * Marker interface implemented by both the message and its builder; it declares no methods of
	 * its own.
	 */
	public interface NetDiagnoseInfoOrBuilder extends ae {
	}
	
    /**
     * Only three paths create instances: the parsing constructor, the builder's buildUnchecked,
     * and the DEFAULT_INSTANCE built with the no-argument constructor. After construction, the
     * only change is the string getters caching a converted String.
     */
    public static final class NetDiagnoseInfo extends s implements NetDiagnoseInfoOrBuilder {

        /**
         * Hands the framework a builder attached to a parent, through newBuilderWithParent.
         */
        @Override
        protected ab.a_2 b(s.b_2 parent) {
          return newBuilderWithParent(parent);
        }

        /**
         * fg and fi return a builder pre-filled from this message, and fh returns an empty one.
         */
        @Override
        public ab.a_2 fg() {
          return toBuilderInternal();
        }

        @Override
        public ab.a_2 fh() {
          return newBuilderForType();
        }

        @Override
        public ac.a_2 fi() {
          return toBuilderInternal();
        }

        /**
         * fj and fk both return the single shared default instance.
         */
        @Override
        public ac fj() {
          return getDefaultInstanceInstance();
        }

        @Override
        public ab fk() {
          return getDefaultInstanceInstance();
        }

        /**
         * Used only by buildUnchecked, which then assigns every field and the presence bits
         * directly.
         */
        private NetDiagnoseInfo(s.a_2<?> builder) {
          super(builder);
        }

        /**
         * These defaults are what the getters return while a presence bit is clear. For example,
         * on the default instance hasUrl() is false, yet getUrl() returns "-" and getStartTime()
         * returns -1.
         */
        private NetDiagnoseInfo() {
          startTime_ = -1L;
          endTime_ = -1L;
          url_ = "-";
          localIps_ = x.BM;
          defaultGW_ = x.BM;
          otherIps_ = x.BM;
          proxy_ = "-";
          userId_ = "-";
          sessionId_ = "-";
          netDiagnose_ = "-";
          netType_ = "-";
        }

        /**
         * Returns Ag, which the parsing constructor fills from the unknownFields it collected
         * while reading.
         */
        @Override
        public final as dT() {
          return this.Ag;
        }

        // Reads tagged fields from the stream; repeated lists are made unmodifiable once parsing ends
        private NetDiagnoseInfo(
            com.google.protobuf.g input,
            com.google.protobuf.p extensionRegistry)
            throws u {
          // Runs the defaults first, so every field absent from the input keeps its -1 or "-"
          // value.
          this();
          // Records which lists this parse has already replaced with a fresh x. It is separate
          // from bitField0_, where the same bit values 0x08, 0x10 and 0x20 mean proxy, userId and
          // sessionId.
          int mutable_bitField0_ = 0;
          as.a_2 unknownFields = as.BL();
          try {
            boolean done = false;
            while (!done) {
              // Under the protobuf wire format, a tag is the field number shifted left by three
              // plus the wire type. For example, 8 is 1<<3|0, field 1 as a varint, and 26 is
              // 3<<3|2, field 3 as length-delimited bytes.
              int tag = input.qE();
              switch (tag) {
                // A tag of 0 ends the loop.
                case 0:
                  done = true;
                  break;
                // The position of default in the switch does not matter, because Java matches
                // cases by value. Unlisted tags go to a(...) with unknownFields, and a false
                // result stops reading.
                default: {
                  if (!a(input, unknownFields,
                                          extensionRegistry, tag)) {
                    done = true;
                  }
                  break;
                }
                // If the field appears twice, the later value overwrites the earlier one, and the
                // presence bit is simply set again.
                case 8: {
                  bitField0_ |= 0x00000001;
                  startTime_ = input.qG();
                  break;
                }
                case 16: {
                  bitField0_ |= 0x00000002;
                  endTime_ = input.qG();
                  break;
                }
                // The raw f object is stored rather than a String; getUrl converts it on first
                // access.
                case 26: {
                  com.google.protobuf.f bs = input.qM();
                  bitField0_ |= 0x00000004;
                  url_ = bs;
                  break;
                }
                // The first element of field 4 replaces the default x.BM with a new x and marks it
                // in mutable_bitField0_, so later elements append to that same list instead of
                // creating another.
                case 34: {
                  com.google.protobuf.f bs = input.qM();
                  if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                    localIps_ = new x();
                    mutable_bitField0_ |= 0x00000008;
                  }
                  localIps_.d(bs);
                  break;
                }
                case 42: {
                  com.google.protobuf.f bs = input.qM();
                  if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                    defaultGW_ = new x();
                    mutable_bitField0_ |= 0x00000010;
                  }
                  defaultGW_.d(bs);
                  break;
                }
                case 50: {
                  com.google.protobuf.f bs = input.qM();
                  if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                    otherIps_ = new x();
                    mutable_bitField0_ |= 0x00000020;
                  }
                  otherIps_.d(bs);
                  break;
                }
                // Proxy uses message bit 0x08, while the builder keeps proxy in 0x40;
                // buildUnchecked maps one to the other.
                case 58: {
                  com.google.protobuf.f bs = input.qM();
                  bitField0_ |= 0x00000008;
                  proxy_ = bs;
                  break;
                }
                case 66: {
                  com.google.protobuf.f bs = input.qM();
                  bitField0_ |= 0x00000010;
                  userId_ = bs;
                  break;
                }
                case 74: {
                  com.google.protobuf.f bs = input.qM();
                  bitField0_ |= 0x00000020;
                  sessionId_ = bs;
                  break;
                }
                case 82: {
                  com.google.protobuf.f bs = input.qM();
                  bitField0_ |= 0x00000040;
                  netDiagnose_ = bs;
                  break;
                }
                case 90: {
                  com.google.protobuf.f bs = input.qM();
                  bitField0_ |= 0x00000080;
                  netType_ = bs;
                  break;
                }
              }
            }
          } catch (u e) {
            throw e.g(this);
          } catch (IOException e) {
            throw new u(
                e).g(this);
          } finally {
            // Be() runs only on lists this parse created; lists the input never touched stay as
            // x.BM.
            if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
              localIps_ = localIps_.Be();
            }
            if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
              defaultGW_ = defaultGW_.Be();
            }
            if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
              otherIps_ = otherIps_.Be();
            }
            // Unknown fields are attached and AE() is called only after the lists are settled, so
            // this happens last on every exit path.
            this.Ag = unknownFields.BT();
            AE();
          }
        }
        
        /**
         * The same static descriptor object is also mixed into hashCode.
         */
        public static final com.google.protobuf.j.a_2
          getMessageDescriptor() {
          return internalDescriptor;
        }
        
        @Override
        protected s.f dV() {
          return internalAccessor.a(
              NetDiagnoseInfo.class, Builder.class);
        }

        /**
         * Message presence bits: 0x01 startTime, 0x02 endTime, 0x04 url, 0x08 proxy, 0x10 userId,
         * 0x20 sessionId, 0x40 netDiagnose, 0x80 netType. The three lists have no bit; their size
         * alone decides.
         */
        private int bitField0_;
        private long startTime_;

        public boolean hasStartTime() {
          return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public long getStartTime() {
          return startTime_;
        }

        private long endTime_;

        public boolean hasEndTime() {
          return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public long getEndTime() {
          return endTime_;
        }

        /**
         * Holds either a String or an f. It is volatile so that the String cached by getUrl on one
         * thread is visible to others. The other string fields below follow the same pattern.
         */
        private volatile Object url_;

        public boolean hasUrl() {
          return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * A String is returned as is. An f is converted with qw(), and the String is stored back
         * only when qx() returns true; otherwise every call converts again.
         */
        public String getUrl() {
          Object ref = url_;
          if (ref instanceof String) {
            return (String) ref;
          } else {
            com.google.protobuf.f bs = 
                (com.google.protobuf.f) ref;
            String s = bs.qw();
            if (bs.qx()) {
              url_ = s;
            }
            return s;
          }
        }

        /**
         * The getter returns the stored y object itself, typed as ak, with no wrapping; the count
         * getter reads its size. The other two lists work the same way.
         */
        private y localIps_;

        public ak
            getLocalIpsList() {
          return localIps_;
        }

        public int getLocalIpsCount() {
          return localIps_.size();
        }

        private y defaultGW_;

        public ak
            getDefaultGWList() {
          return defaultGW_;
        }

        public int getDefaultGWCount() {
          return defaultGW_.size();
        }

        private y otherIps_;

        public ak
            getOtherIpsList() {
          return otherIps_;
        }

        public int getOtherIpsCount() {
          return otherIps_.size();
        }

        private volatile Object proxy_;

        public boolean hasProxy() {
          return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public String getProxy() {
          Object ref = proxy_;
          if (ref instanceof String) {
            return (String) ref;
          } else {
            com.google.protobuf.f bs = 
                (com.google.protobuf.f) ref;
            String s = bs.qw();
            if (bs.qx()) {
              proxy_ = s;
            }
            return s;
          }
        }

        private volatile Object userId_;

        public boolean hasUserId() {
          return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public String getUserId() {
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

        private volatile Object sessionId_;

        public boolean hasSessionId() {
          return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public String getSessionId() {
          Object ref = sessionId_;
          if (ref instanceof String) {
            return (String) ref;
          } else {
            com.google.protobuf.f bs = 
                (com.google.protobuf.f) ref;
            String s = bs.qw();
            if (bs.qx()) {
              sessionId_ = s;
            }
            return s;
          }
        }

        private volatile Object netDiagnose_;

        public boolean hasNetDiagnose() {
          return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public String getNetDiagnose() {
          Object ref = netDiagnose_;
          if (ref instanceof String) {
            return (String) ref;
          } else {
            com.google.protobuf.f bs = 
                (com.google.protobuf.f) ref;
            String s = bs.qw();
            if (bs.qx()) {
              netDiagnose_ = s;
            }
            return s;
          }
        }

        private volatile Object netType_;

        public boolean hasNetType() {
          return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public String getNetType() {
          Object ref = netType_;
          if (ref instanceof String) {
            return (String) ref;
          } else {
            com.google.protobuf.f bs = 
                (com.google.protobuf.f) ref;
            String s = bs.qw();
            if (bs.qx()) {
              netType_ = s;
            }
            return s;
          }
        }

        /**
         * -1 means not yet computed, 1 means initialized and 0 means not initialized.
         */
        private byte memoizedIsInitialized = -1;
        @Override
        public final boolean isInitialized() {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return true;
          if (isInitialized == 0) return false;

          // No required fields are checked, so the first call stores 1 and returns true.
          memoizedIsInitialized = 1;
          return true;
        }

        /**
         * Writes present fields in field-number order from 1 to 11, then Ag. String fields pass
         * their raw Object, either a String or an f, to s.a.
         */
        @Override
        public void a(com.google.protobuf.h output)
                            throws IOException {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.a(1, startTime_);
          }
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.a(2, endTime_);
          }
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            s.a(output, 3, url_);
          }
          // The list loops ignore presence bits: each element becomes its own field-4, 5 or 6
          // entry, and an empty list writes nothing.
          for (int i = 0; i < localIps_.size(); i++) {
            s.a(output, 4, localIps_.bP(i));
          }
          for (int i = 0; i < defaultGW_.size(); i++) {
            s.a(output, 5, defaultGW_.bP(i));
          }
          for (int i = 0; i < otherIps_.size(); i++) {
            s.a(output, 6, otherIps_.bP(i));
          }
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            s.a(output, 7, proxy_);
          }
          if (((bitField0_ & 0x00000010) == 0x00000010)) {
            s.a(output, 8, userId_);
          }
          if (((bitField0_ & 0x00000020) == 0x00000020)) {
            s.a(output, 9, sessionId_);
          }
          if (((bitField0_ & 0x00000040) == 0x00000040)) {
            s.a(output, 10, netDiagnose_);
          }
          if (((bitField0_ & 0x00000080) == 0x00000080)) {
            s.a(output, 11, netType_);
          }
          Ag.a(output);
        }

        /**
         * The size is cached in tJ, where -1 means not yet computed. Later calls return the cached
         * value without walking the fields again.
         */
        @Override
        public int eZ() {
          int tJ = this.tJ;
          if (tJ != -1) return tJ;
          tJ = 0;
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            tJ += com.google.protobuf.h
              .d(1, startTime_);
          }
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            tJ += com.google.protobuf.h
              .d(2, endTime_);
          }
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            tJ += s.a(3, url_);
          }
          {
            int dataSize = 0;
            for (int i = 0; i < localIps_.size(); i++) {
              dataSize += e(localIps_.bP(i));
            }
            tJ += dataSize;
            // e(...) supplies each element's own size, and the extra 1 per element is its tag
            // byte: 34, 42 and 50 are all under 128, so each fits in one varint byte. With three
            // local IPs, three bytes are added on top of their data.
            tJ += 1 * getLocalIpsList().size();
          }
          {
            int dataSize = 0;
            for (int i = 0; i < defaultGW_.size(); i++) {
              dataSize += e(defaultGW_.bP(i));
            }
            tJ += dataSize;
            tJ += 1 * getDefaultGWList().size();
          }
          {
            int dataSize = 0;
            for (int i = 0; i < otherIps_.size(); i++) {
              dataSize += e(otherIps_.bP(i));
            }
            tJ += dataSize;
            tJ += 1 * getOtherIpsList().size();
          }
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            tJ += s.a(7, proxy_);
          }
          if (((bitField0_ & 0x00000010) == 0x00000010)) {
            tJ += s.a(8, userId_);
          }
          if (((bitField0_ & 0x00000020) == 0x00000020)) {
            tJ += s.a(9, sessionId_);
          }
          if (((bitField0_ & 0x00000040) == 0x00000040)) {
            tJ += s.a(10, netDiagnose_);
          }
          if (((bitField0_ & 0x00000080) == 0x00000080)) {
            tJ += s.a(11, netType_);
          }
          tJ += Ag.eZ();
          this.tJ = tJ;
          return tJ;
        }

        /**
         * For each single field, presence must match, and values are compared only when present.
         * So a message with url explicitly set to "-" is not equal to one where url is unset, even
         * though both getters return "-".
         */
        @Override
        public boolean equals(final Object obj) {
          if (obj == this) {
           return true;
          }
          // Objects of another type are handed to the superclass equals instead of being rejected
          // outright.
          if (!(obj instanceof NetDiagnoseInfo)) {
            return super.equals(obj);
          }
          NetDiagnoseInfo other = (NetDiagnoseInfo) obj;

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
          result = result && (hasUrl() == other.hasUrl());
          if (hasUrl()) {
            result = result && getUrl()
                .equals(other.getUrl());
          }
          // Lists are compared as whole values with no presence check; two empty lists are equal.
          result = result && getLocalIpsList()
              .equals(other.getLocalIpsList());
          result = result && getDefaultGWList()
              .equals(other.getDefaultGWList());
          result = result && getOtherIpsList()
              .equals(other.getOtherIpsList());
          result = result && (hasProxy() == other.hasProxy());
          if (hasProxy()) {
            result = result && getProxy()
                .equals(other.getProxy());
          }
          result = result && (hasUserId() == other.hasUserId());
          if (hasUserId()) {
            result = result && getUserId()
                .equals(other.getUserId());
          }
          result = result && (hasSessionId() == other.hasSessionId());
          if (hasSessionId()) {
            result = result && getSessionId()
                .equals(other.getSessionId());
          }
          result = result && (hasNetDiagnose() == other.hasNetDiagnose());
          if (hasNetDiagnose()) {
            result = result && getNetDiagnose()
                .equals(other.getNetDiagnose());
          }
          result = result && (hasNetType() == other.hasNetType());
          if (hasNetType()) {
            result = result && getNetType()
                .equals(other.getNetType());
          }
          // Unknown fields also have to match, so two messages with the same known fields but
          // different extra tags are unequal.
          result = result && Ag.equals(other.Ag);
          return result;
        }

        /**
         * The hash is cached in tK, with 0 meaning not computed. A hash that happens to come out
         * as 0 is therefore recomputed on every call.
         */
        @Override
        @SuppressWarnings("unchecked")
        public int hashCode() {
          if (tK != 0) return tK;
          int hash = 41;
          // The mix starts at 41, then takes 19*hash plus the descriptor's hash. Each present
          // field adds 37*hash plus its field number, then 53*hash plus its value's hash; the Ag
          // hash is folded in last with 29. Mixing in field numbers means the same string in url
          // and in proxy gives different results.
          hash = (19 * hash) + getMessageDescriptor().hashCode();
          if (hasStartTime()) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + t.bZ(
                getStartTime());
          }
          if (hasEndTime()) {
            hash = (37 * hash) + 2;
            hash = (53 * hash) + t.bZ(
                getEndTime());
          }
          if (hasUrl()) {
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getUrl().hashCode();
          }
          // A list is mixed in only when it has elements, which stays consistent with equals,
          // where empty lists compare equal.
          if (getLocalIpsCount() > 0) {
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getLocalIpsList().hashCode();
          }
          if (getDefaultGWCount() > 0) {
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getDefaultGWList().hashCode();
          }
          if (getOtherIpsCount() > 0) {
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getOtherIpsList().hashCode();
          }
          if (hasProxy()) {
            hash = (37 * hash) + 7;
            hash = (53 * hash) + getProxy().hashCode();
          }
          if (hasUserId()) {
            hash = (37 * hash) + 8;
            hash = (53 * hash) + getUserId().hashCode();
          }
          if (hasSessionId()) {
            hash = (37 * hash) + 9;
            hash = (53 * hash) + getSessionId().hashCode();
          }
          if (hasNetDiagnose()) {
            hash = (37 * hash) + 10;
            hash = (53 * hash) + getNetDiagnose().hashCode();
          }
          if (hasNetType()) {
            hash = (37 * hash) + 11;
            hash = (53 * hash) + getNetType().hashCode();
          }
          hash = (29 * hash) + Ag.hashCode();
          tK = hash;
          return hash;
        }

        /**
         * Both methods go through DEFAULT_INSTANCE.toBuilderInternal, which for the default
         * instance yields a plain new Builder.
         */
        public NetDiagnoseInfo.Builder newBuilderForType() {
          return newBuilder();
        }

        public static NetDiagnoseInfo.Builder newBuilder() {
          return DEFAULT_INSTANCE.toBuilderInternal();
        }

        /**
         * For any other message, a new builder is filled through mergeFromInfo. That method also
         * returns early on the default instance, so the check only skips a call.
         */
        public NetDiagnoseInfo.Builder toBuilderInternal() {
        	return this == DEFAULT_INSTANCE
                ? new NetDiagnoseInfo.Builder() : new NetDiagnoseInfo.Builder().mergeFromInfo(this);
        }
        
        /**
         * Builder bit layout: 0x01 startTime, 0x02 endTime, 0x04 url; 0x08, 0x10 and 0x20 mark
         * localIps, defaultGW and otherIps as lists this builder created; 0x40 proxy, 0x80 userId,
         * 0x100 sessionId, 0x200 netDiagnose, 0x400 netType.
         */
        public static final class Builder extends
            s.a_2 implements NetDiagnoseInfoOrBuilder {        	
            /**
             * Private, so builders come only from newBuilder, toBuilderInternal or
             * newBuilderWithParent.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    com.google.protobuf.s.b_2 parent) {
              super(parent);
              maybeForceBuilderInitialization();
            }
            
            private void maybeForceBuilderInitialization() {
              if (NetDiagnoseInfo.AB) {
              }
            }

            /**
             * The overrides from here through fy forward to named methods below. Those named
             * methods that reach the framework (mergeFrom, clearBuilder, cloneInternal,
             * setFieldValue, addFieldValue, setUnknownFields, mergeUnknownFields) call super. They
             * must keep doing so, since calling the overriding version would loop straight back
             * into the named method forever.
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
              return addFieldValue(field, value);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
              return cloneInternal();
            }

            @Override
            public com.google.protobuf.a_2.a_3 d(
                    com.google.protobuf.g input,
                    com.google.protobuf.p extensionRegistry) throws IOException {
              return mergeFromStream(input, extensionRegistry);
            }

            @Override
            public s.a_2 d(as unknownFields) {
              return setUnknownFields(unknownFields);
            }

            @Override
            public s.a_2 d(com.google.protobuf.j.f field, Object value) {
              return setFieldValue(field, value);
            }

            @Override
            public com.google.protobuf.a_2.a_3 e(as unknownFields) {
              return mergeUnknownFields(unknownFields);
            }

            @Override
            public ab.a_2 e(com.google.protobuf.j.f field, Object value) {
              return addFieldValue(field, value);
            }

            @Override
            public ac.a_2 e(
                    com.google.protobuf.g input,
                    com.google.protobuf.p extensionRegistry) throws IOException {
              return mergeFromStream(input, extensionRegistry);
            }

            @Override
            public ab.a_2 f(as unknownFields) {
              return setUnknownFields(unknownFields);
            }

            @Override
            public ab.a_2 f(com.google.protobuf.j.f field, Object value) {
              return setFieldValue(field, value);
            }

            @Override
            public com.google.protobuf.b_2.a_2 f(
                    com.google.protobuf.g input,
                    com.google.protobuf.p extensionRegistry) throws IOException {
              return mergeFromStream(input, extensionRegistry);
            }

            @Override
            public ac fj() {
              return getMessageDefaultInstance();
            }

            @Override
            public ab fk() {
              return getMessageDefaultInstance();
            }

            @Override
            public s.a_2 fs() {
              return clearBuilder();
            }

            @Override
            public s.a_2 ft() {
              return cloneInternal();
            }

            @Override
            public com.google.protobuf.a_2.a_3 fu() {
              return cloneInternal();
            }

            @Override
            public ab fv() {
              return buildUnchecked();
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
              return cloneInternal();
            }

            /**
             * Uses the same accessor table as the message's dV.
             */
            @Override
            protected s.f dV() {
              return internalAccessor.a(
                  NetDiagnoseInfo.class, Builder.class);
            }
            
            /**
             * Calls super.fs() first, then restores the same defaults as the message constructor
             * and clears every bit from 0x01 to 0x400. With the list bits cleared, the next
             * addition builds a new x instead of changing a list that may be shared.
             */
            public NetDiagnoseInfo.Builder clearBuilder() {
        		super.fs();
        		startTime_ = -1L;
        		bitField0_ = (bitField0_ & ~0x00000001);
        		endTime_ = -1L;
        		bitField0_ = (bitField0_ & ~0x00000002);
        		url_ = "-";
        		bitField0_ = (bitField0_ & ~0x00000004);
        		localIps_ = x.BM;
        		bitField0_ = (bitField0_ & ~0x00000008);
        		defaultGW_ = x.BM;
        		bitField0_ = (bitField0_ & ~0x00000010);
        		otherIps_ = x.BM;
        		bitField0_ = (bitField0_ & ~0x00000020);
        		proxy_ = "-";
        		bitField0_ = (bitField0_ & ~0x00000040);
        		userId_ = "-";
        		bitField0_ = (bitField0_ & ~0x00000080);
        		sessionId_ = "-";
        		bitField0_ = (bitField0_ & ~0x00000100);
        		netDiagnose_ = "-";
        		bitField0_ = (bitField0_ & ~0x00000200);
        		netType_ = "-";
        		bitField0_ = (bitField0_ & ~0x00000400);
        		return this;
        	}

        	/**
        	 * Returns the same static descriptor as getMessageDescriptor.
        	 */
        	@Override
        	public com.google.protobuf.j.a_2
        	    fo() {
        		return NetDiagnoseProto.internalDescriptor;
        	}

        	public NetDiagnoseInfo getMessageDefaultInstance() {
        		return NetDiagnoseInfo.getDefaultInstance();
        	}

        	/**
        	 * Builds without checks, then throws the exception produced by t(result) if the
        	 * message reports itself as not initialized.
        	 */
        	public NetDiagnoseInfo build() {
        		NetDiagnoseInfo result = buildUnchecked();
        		if (!result.isInitialized()) {
        			throw t(result);
        		}
        		return result;
        	}

        	// Builder presence bits 0x40..0x400 map to message bits 0x08..0x80; the list bits have no message counterpart
        	public NetDiagnoseInfo buildUnchecked() {
        		// After the message is created from this builder, field values are handed over by
        		// reference: the same String, f or list objects end up in both the builder and the
        		// message.
        		NetDiagnoseInfo result = new NetDiagnoseInfo(this);
        		int from_bitField0_ = bitField0_;
        		int to_bitField0_ = 0;
        		if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        			to_bitField0_ |= 0x00000001;
        		}
        		result.startTime_ = startTime_;
        		if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        			to_bitField0_ |= 0x00000002;
        		}
        		result.endTime_ = endTime_;
        		if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
        			to_bitField0_ |= 0x00000004;
        		}
        		result.url_ = url_;
        		// This step changes the builder itself. A list the builder created is passed
        		// through Be() and its bit is cleared. The message and the builder then hold the
        		// same object, and the builder's next addition makes a new x first.
        		if (((bitField0_ & 0x00000008) == 0x00000008)) {
        			localIps_ = localIps_.Be();
        			bitField0_ = (bitField0_ & ~0x00000008);
        		}
        		result.localIps_ = localIps_;
        		if (((bitField0_ & 0x00000010) == 0x00000010)) {
        			defaultGW_ = defaultGW_.Be();
        			bitField0_ = (bitField0_ & ~0x00000010);
        		}
        		result.defaultGW_ = defaultGW_;
        		if (((bitField0_ & 0x00000020) == 0x00000020)) {
        			otherIps_ = otherIps_.Be();
        			bitField0_ = (bitField0_ & ~0x00000020);
        		}
        		result.otherIps_ = otherIps_;
        		if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
        			to_bitField0_ |= 0x00000008;
        		}
        		result.proxy_ = proxy_;
        		if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
        			to_bitField0_ |= 0x00000010;
        		}
        		result.userId_ = userId_;
        		if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
        			to_bitField0_ |= 0x00000020;
        		}
        		result.sessionId_ = sessionId_;
        		if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
        			to_bitField0_ |= 0x00000040;
        		}
        		result.netDiagnose_ = netDiagnose_;
        		if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
        			to_bitField0_ |= 0x00000080;
        		}
        		result.netType_ = netType_;
        		// The remapped presence bits are assigned only after every field has been copied.
        		result.bitField0_ = to_bitField0_;
        		AF();
        		return result;
        	}

        	/**
        	 * Casts the superclass copy back to this Builder so calls can be chained.
        	 */
        	public NetDiagnoseInfo.Builder cloneInternal() {
        		return (NetDiagnoseInfo.Builder) super.ft();
        	}

        	public NetDiagnoseInfo.Builder setFieldValue(
        			com.google.protobuf.j.f field, Object value) {
        		return (NetDiagnoseInfo.Builder) super.d(field, value);
        	}

        	public NetDiagnoseInfo.Builder addFieldValue(
        			com.google.protobuf.j.f field, Object value) {
        		return (NetDiagnoseInfo.Builder) super.c(field, value);
        	}
        	
        	/**
        	 * A message of this type is merged field by field; any other message goes to the
        	 * superclass merge.
        	 */
        	public NetDiagnoseInfo.Builder mergeFrom(ab other) {
        		if (other instanceof NetDiagnoseInfo) {
        			return mergeFromInfo((NetDiagnoseInfo) other);
        		} else {
        			super.b(other);
        			return this;
        		}
        	} 	
        	
        	/**
        	 * Merge rules: the default instance changes nothing; each present single field
        	 * overwrites ours; lists are appended; unknown fields are merged. For example, our
        	 * userId "a" merged with other's "b" gives "b", and our localIps [p] merged with [q,
        	 * r] gives [p, q, r].
        	 */
        	public NetDiagnoseInfo.Builder mergeFromInfo(NetDiagnoseInfo other) {
        		if (other == NetDiagnoseInfo.getDefaultInstance()) {
        			return this;
        		}
        		if (other.hasStartTime()) {
          			setStartTime(other.getStartTime());
          		}
        		if (other.hasEndTime()) {
          			setEndTime(other.getEndTime());
          		}
        		if (other.hasUrl()) {
        			// The raw url_ object, a String or an f, is copied directly, so the null check
        			// and conversion done by setUrl are skipped.
        			bitField0_ |= 0x00000004;
          			url_ = other.url_;
          			onChanged();
          		}
        		// If our list is empty, we take other's list object and clear our bit, marking it
        		// as not ours. The next addition then builds a new x from it rather than altering
        		// the list other still holds.
        		if (!other.localIps_.isEmpty()) {
        			if (localIps_.isEmpty()) {
        				localIps_ = other.localIps_;
        				bitField0_ = (bitField0_ & ~0x00000008);
        			} else {
        				ensureLocalIpsIsMutable();
        				localIps_.addAll(other.localIps_);
        			}
        			onChanged();
        		}
        		if (!other.defaultGW_.isEmpty()) {
        			if (defaultGW_.isEmpty()) {
        				defaultGW_ = other.defaultGW_;
        				bitField0_ = (bitField0_ & ~0x00000010);
        			} else {
        				ensureDefaultGWIsMutable();
        				defaultGW_.addAll(other.defaultGW_);
        			}
        			onChanged();
        		}
        		if (!other.otherIps_.isEmpty()) {
        			if (otherIps_.isEmpty()) {
        				otherIps_ = other.otherIps_;
        				bitField0_ = (bitField0_ & ~0x00000020);
        			} else {
        				ensureOtherIpsIsMutable();
        				otherIps_.addAll(other.otherIps_);
        			}
        			onChanged();
        		}
        		if (other.hasProxy()) {
        			bitField0_ |= 0x00000040;
          			proxy_ = other.proxy_;
          			onChanged();
          		}
        		if (other.hasUserId()) {
        			bitField0_ |= 0x00000080;
          			userId_ = other.userId_;
          			onChanged();
          		}
        		if (other.hasSessionId()) {
        			bitField0_ |= 0x00000100;
          			sessionId_ = other.sessionId_;
          			onChanged();
          		}
        		if (other.hasNetDiagnose()) {
        			bitField0_ |= 0x00000200;
          			netDiagnose_ = other.netDiagnose_;
          			onChanged();
          		}
        		if (other.hasNetType()) {
        			bitField0_ |= 0x00000400;
          			netType_ = other.netType_;
          			onChanged();
          		}
        		// Unknown fields are merged last, followed by one final onChanged.
        		mergeUnknownFields(other.Ag);
        		onChanged();
        		return this;
        	}
        	
        	@Override
        	public final boolean isInitialized() {
        		return true;
        	}

        	/**
        	 * Parses a whole message with PARSER, then merges it in. If a u is thrown, the
        	 * NetDiagnoseInfo returned by e.AQ() is merged in the finally block before e.AR() is
        	 * thrown. Any other IOException leaves parsedInfo null, so nothing is merged.
        	 */
        	public NetDiagnoseInfo.Builder mergeFromStream(
        			com.google.protobuf.g input,
        			com.google.protobuf.p extensionRegistry)
        			throws IOException {
        		NetDiagnoseInfo parsedInfo = null;
        		try {
        			parsedInfo = PARSER.b(input, extensionRegistry);
        		} catch (u e) {
        			parsedInfo = (NetDiagnoseInfo) e.AQ();
        			throw e.AR();
        		} finally {
        			if (parsedInfo != null) {
        				mergeFromInfo(parsedInfo);
        			}
        		}
        		return this;
        	}
        	
        	private int bitField0_;

        	/**
        	 * The builder defaults match the message constructor's, so building an untouched
        	 * builder gives the same field values as the default instance.
        	 */
        	private long startTime_ = -1L;

        	/**
        	 * There is no range check; any long marks the field present. setStartTime(-1L) leaves
        	 * the same value as the default, yet hasStartTime() becomes true, and equals then
        	 * tells the result apart from the default instance.
        	 */
        	public NetDiagnoseInfo.Builder setStartTime(long value) {
        		bitField0_ |= 0x00000001;
        		startTime_ = value;
        		onChanged();
        		return this;
        	}

        	private long endTime_ = -1L;

        	public NetDiagnoseInfo.Builder setEndTime(long value) {
        		bitField0_ |= 0x00000002;
        		endTime_ = value;
        		onChanged();
        		return this;
        	}

        	private Object url_ = "-";

        	/**
        	 * A null value is rejected before any state changes. The other string setters below
        	 * behave the same way.
        	 */
        	public NetDiagnoseInfo.Builder setUrl(String value) {
        		if (value == null) {
        			throw new NullPointerException();
        		}
        		bitField0_ |= 0x00000004;
        		url_ = value;
        		onChanged();
        		return this;
        	}

        	/**
        	 * Starts as the shared x.BM; every addition goes through ensureLocalIpsIsMutable
        	 * first.
        	 */
        	private y localIps_ = x.BM;

        	/**
        	 * A new x is built from the current list only when bit 0x08 is clear; after that,
        	 * repeated calls keep using the same list.
        	 */
        	private void ensureLocalIpsIsMutable() {
        		if (!((bitField0_ & 0x00000008) == 0x00000008)) {
        			localIps_ = new x(localIps_);
        			bitField0_ |= 0x00000008;
        		}
        	}

        	/**
        	 * The ensure call must come before the add, so the values never land in x.BM or in a
        	 * list a built message still holds.
        	 */
        	public NetDiagnoseInfo.Builder addAllLocalIps(
        			Iterable<String> values) {
        		ensureLocalIpsIsMutable();
        		com.google.protobuf.b_2.a_2.a(
        				values, localIps_);
        		onChanged();
        		return this;
        	}

        	private y defaultGW_ = x.BM;

        	private void ensureDefaultGWIsMutable() {
        		if (!((bitField0_ & 0x00000010) == 0x00000010)) {
        			defaultGW_ = new x(defaultGW_);
        			bitField0_ |= 0x00000010;
        		}
        	}

        	/**
        	 * Follows the same ensure-then-add order, using bit 0x10.
        	 */
        	public NetDiagnoseInfo.Builder addAllDefaultGW(
        			Iterable<String> values) {
        		ensureDefaultGWIsMutable();
        		com.google.protobuf.b_2.a_2.a(
        				values, defaultGW_);
        		onChanged();
        		return this;
        	}

        	private y otherIps_ = x.BM;

        	private void ensureOtherIpsIsMutable() {
        		if (!((bitField0_ & 0x00000020) == 0x00000020)) {
        			otherIps_ = new x(otherIps_);
        			bitField0_ |= 0x00000020;
        		}
        	}

        	/**
        	 * Follows the same ensure-then-add order, using bit 0x20.
        	 */
        	public NetDiagnoseInfo.Builder addAllOtherIps(
        			Iterable<String> values) {
        		ensureOtherIpsIsMutable();
        		com.google.protobuf.b_2.a_2.a(
        				values, otherIps_);
        		onChanged();
        		return this;
        	}

        	private Object proxy_ = "-";

        	/**
        	 * Sets builder bit 0x40, which buildUnchecked maps to message bit 0x08.
        	 */
        	public NetDiagnoseInfo.Builder setProxy(String value) {
        		if (value == null) {
        			throw new NullPointerException();
        		}
        		bitField0_ |= 0x00000040;
        		proxy_ = value;
        		onChanged();
        		return this;
        	}

        	private Object userId_ = "-";

        	public NetDiagnoseInfo.Builder setUserId(String value) {
        		if (value == null) {
        			throw new NullPointerException();
        		}
        		bitField0_ |= 0x00000080;
        		userId_ = value;
        		onChanged();
        		return this;
        	}

        	private Object sessionId_ = "-";

        	public NetDiagnoseInfo.Builder setSessionId(String value) {
        		if (value == null) {
        			throw new NullPointerException();
        		}
        		bitField0_ |= 0x00000100;
        		sessionId_ = value;
        		onChanged();
        		return this;
        	}

        	private Object netDiagnose_ = "-";

        	public NetDiagnoseInfo.Builder setNetDiagnose(String value) {
        		if (value == null) {
        			throw new NullPointerException();
        		}
        		bitField0_ |= 0x00000200;
        		netDiagnose_ = value;
        		onChanged();
        		return this;
        	}

        	private Object netType_ = "-";

        	public NetDiagnoseInfo.Builder setNetType(String value) {
        		if (value == null) {
        			throw new NullPointerException();
        		}
        		bitField0_ |= 0x00000400;
        		netType_ = value;
        		onChanged();
        		return this;
        	}
        	
        	/**
        	 * Both methods cast the superclass result back to this Builder, so calls can be
        	 * chained.
        	 */
        	public final NetDiagnoseInfo.Builder setUnknownFields(
        			final as unknownFields) {
        		return (NetDiagnoseInfo.Builder) super.d(unknownFields);
        	}

        	public final NetDiagnoseInfo.Builder mergeUnknownFields(final as unknownFields) {
        		return (NetDiagnoseInfo.Builder) super.c(unknownFields);
        	}
        }
        
        /**
         * Called by the message's b(s.b_2) override to create a builder tied to a parent.
         */
        protected NetDiagnoseInfo.Builder newBuilderWithParent(s.b_2 parent) {
        	return new NetDiagnoseInfo.Builder(parent);
        }
        
        /**
         * Built with the no-argument constructor, so it has no presence bits and empty lists.
         * newBuilder, toBuilderInternal and mergeFromInfo all compare against this one object by
         * identity.
         */
        private static final NetDiagnoseInfo DEFAULT_INSTANCE = new NetDiagnoseInfo();

        public static NetDiagnoseInfo getDefaultInstance() {
          return DEFAULT_INSTANCE;
        }
        
        /**
         * Creates each message through the parsing constructor; mergeFromStream relies on it to
         * read a full message before merging.
         */
        @Deprecated public static final ah<NetDiagnoseInfo>
            PARSER = new com.google.protobuf.c_2<NetDiagnoseInfo>() {
          @Override
          public NetDiagnoseInfo b(
              com.google.protobuf.g input,
              com.google.protobuf.p extensionRegistry)
              throws u {
            return new NetDiagnoseInfo(input, extensionRegistry);
          }
        };

        /**
         * Returns the same PARSER to the framework.
         */
        @Override
        public ah<NetDiagnoseInfo> fe() {
          return PARSER;
        }

        /**
         * Instance-method form of getDefaultInstance, used by the fj and fk overrides.
         */
        public NetDiagnoseInfo getDefaultInstanceInstance() {
          return DEFAULT_INSTANCE;
        }
    }
}
