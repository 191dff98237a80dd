/*
 * Defines the NetStats message: twelve optional 64-bit counters, two optional strings and two
 * repeated double lists, each numbered 1 to 16. The message can be read from a stream, written
 * back out and built field by field. Bytes enter through PARSER, whose private constructor fills
 * the fields and sets one presence bit per set field in bitField0_. A Builder collects values
 * under its own bit layout, and buildPartial copies them into a new message, translating the bits.
 * Writing and size counting visit the present fields in field-number order. The outer static block
 * must finish before any descriptor or accessor-table lookup, because it is what assigns those
 * statics.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetStatsProto {
  /**
   * Not final because it is assigned inside the assigner callback of the static block below, not
   * in a direct field initialiser.
   */
  private static com.google.protobuf.j.g
      descriptor;
  /**
   * Taken in the static block from element 0 of the root descriptor's Af() list; every descriptor
   * lookup in NetStats and its Builder returns this value.
   */
  private static final com.google.protobuf.j.a_2
      internal_static_com_cn21_ued_apm_traffic_NetStats_descriptor;
  /**
   * Built once in the static block from the descriptor plus one name per field; dV() in the
   * message and in the Builder both return it after passing both classes to a(...).
   */
  private static final s.f
      internal_static_com_cn21_ued_apm_traffic_NetStats_fieldAccessorTable;
  
  /**
   * Shared by NetStats and its Builder so either can be used where ae is expected; it adds no
   * members of its own.
   */
  public interface NetStatsOrBuilder
      extends ae {
}
  /**
   * Instances are filled once, by the parsing constructor or by Builder.buildPartial, and are not
   * changed afterwards except for the lazy string caching in the two string getters. Presence of
   * each scalar and string field is tracked by a bit in bitField0_, while the lists carry no bit
   * and count as present when non-empty.
   */
  public static final class NetStats extends
      s implements
      
      NetStatsOrBuilder {
    /**
     * Leaves every field at the Java default; buildPartial assigns all sixteen fields and
     * bitField0_ right after this call.
     */
    private NetStats(s.a_2<?> builder) {
      super(builder);
      
    }
    /**
     * Unset counters read as -1 and unset names as "-", so a getter on an absent field returns
     * these values rather than zero or an empty string. The parsing constructor starts with this()
     * so any field missing from the input keeps these defaults.
     */
    private NetStats() {
      wifiUp_ = -1L;
      wifiDown_ = -1L;
      slotA_ = -1L;
      down4G_ = -1L;
      slotC_ = -1L;
      down3G_ = -1L;
      slotE_ = -1L;
      down2G_ = -1L;
      totalUp_ = -1L;
      totalDown_ = -1L;
      netUpSpeed_ = Collections.emptyList();
      netDownSpeed_ = Collections.emptyList();
      packageName_ = "-";
      appName_ = "-";
      ethernetUp_ = -1L;
      ethernetDown_ = -1L;
    }
    
    // Runtime entry points; each forwards to the typed method of this class.
    @Override
    protected ab.a_2 b(s.b_2 parent) {
      return newBuilderForType(parent);
    }

    @Override
    public ab.a_2 fg() {
      return toBuilderForThis();
    }

    @Override
    public ab.a_2 fh() {
      return newBuilder();
    }

    @Override
    public ac.a_2 fi() {
      return toBuilderForThis();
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
  public final as
    dT() {
  return this.Ag;
}
    /**
     * Reads fields until tag 0 or until the fallback handler returns false, overwriting a scalar
     * each time its tag repeats, so the last occurrence wins. For example, two tag-8 entries
     * carrying 5 and 9 leave wifiUp_ at 9.
     */
    private NetStats(
        com.google.protobuf.g input,
        com.google.protobuf.p extensionRegistry)
        throws u {
      this();
      // Tracks which lists this constructor has already replaced with a fresh ArrayList. It is a
      // local, kept apart from bitField0_, because its 0x400 and 0x800 bits mean list ownership,
      // while the same bits in bitField0_ mean packageName and appName presence.
      int mutable_bitField0_ = 0;
      as.a_2 unknownFields =
          as.BL();
      try {
        boolean done = false;
        while (!done) {
          // Each tag is the field number shifted left by three, ORed with the wire type from the
          // protobuf encoding. For example, 8 = (1<<3)|0 is field 1 as a varint, and 89 =
          // (11<<3)|1 is field 11 as a fixed 64-bit value.
          int tag = input.qE();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Any tag without its own case is passed to a(...) along with unknownFields; a false
            // result ends the loop just as tag 0 does.
            default: {
              if (!a(input, unknownFields,
                                         extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tags 8 through 80 step by 8 for fields 1 to 10, all with wire type 0. Each case sets
            // the matching presence bit, 0x1 for field 1 up to 0x200 for field 10.
            case 8: {
              bitField0_ |= 0x00000001;
              wifiUp_ = input.qG();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              wifiDown_ = input.qG();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              slotA_ = input.qG();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              down4G_ = input.qG();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              slotC_ = input.qG();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              down3G_ = input.qG();
              break;
            }
            case 56: {
              bitField0_ |= 0x00000040;
              slotE_ = input.qG();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              down2G_ = input.qG();
              break;
            }
            case 72: {
              bitField0_ |= 0x00000100;
              totalUp_ = input.qG();
              break;
            }
            case 80: {
              bitField0_ |= 0x00000200;
              totalDown_ = input.qG();
              break;
            }
            // One double per tag. The list starts as the shared immutable empty list from this(),
            // so a new ArrayList is made on the first element before anything is added.
            case 89: {
              if (!((mutable_bitField0_ & 0x00000400) == 0x00000400)) {
                netUpSpeed_ = new ArrayList<Double>();
                mutable_bitField0_ |= 0x00000400;
              }
              netUpSpeed_.add(input.readDouble());
              break;
            }
            // 90 = (11<<3)|2. The value saved from aB(length) is handed back to aC(limit) once the
            // run is read, so later tags are read past this run.
            case 90: {
              // Packed form of field 11
              int length = input.qT();
              int limit = input.aB(length);
              // The list is made only when at least one value follows, so a zero-length run leaves
              // the default empty list in place.
              if (!((mutable_bitField0_ & 0x00000400) == 0x00000400) && input.qV() > 0) {
                netUpSpeed_ = new ArrayList<Double>();
                mutable_bitField0_ |= 0x00000400;
              }
              while (input.qV() > 0) {
                netUpSpeed_.add(input.readDouble());
              }
              input.aC(limit);
              break;
            }
            // 97 = (12<<3)|1 and 98 = (12<<3)|2. They mirror the two field-11 cases, using mutable
            // bit 0x800.
            case 97: {
              if (!((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
                netDownSpeed_ = new ArrayList<Double>();
                mutable_bitField0_ |= 0x00000800;
              }
              netDownSpeed_.add(input.readDouble());
              break;
            }
            case 98: {
              // Packed form of field 12
              int length = input.qT();
              int limit = input.aB(length);
              if (!((mutable_bitField0_ & 0x00000800) == 0x00000800) && input.qV() > 0) {
                netDownSpeed_ = new ArrayList<Double>();
                mutable_bitField0_ |= 0x00000800;
              }
              while (input.qV() > 0) {
                netDownSpeed_.add(input.readDouble());
              }
              input.aC(limit);
              break;
            }
            // 106 = (13<<3)|2 and 114 = (14<<3)|2. The raw value from qM() is stored as is, and
            // getPackageName or getAppName turns it into a String on first use.
            case 106: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00000400;
              packageName_ = bs;
              break;
            }
            case 114: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00000800;
              appName_ = bs;
              break;
            }
            // 120 = (15<<3)|0 and 128 = (16<<3)|0. Their presence bits are 0x1000 and 0x2000,
            // because bits 0x400 and 0x800 already went to the two strings.
            case 120: {
              bitField0_ |= 0x00001000;
              ethernetUp_ = input.qG();
              break;
            }
            case 128: {
              bitField0_ |= 0x00002000;
              ethernetDown_ = input.qG();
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
        if (((mutable_bitField0_ & 0x00000400) == 0x00000400)) {
          netUpSpeed_ = Collections.unmodifiableList(netUpSpeed_);
        }
        if (((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
          netDownSpeed_ = Collections.unmodifiableList(netDownSpeed_);
        }
        this.Ag = unknownFields.BT();
        AE();
      }
    }
    public static final com.google.protobuf.j.a_2
        getDescriptor() {
      return NetStatsProto.internal_static_com_cn21_ued_apm_traffic_NetStats_descriptor;
    }
    
    /**
     * Same result as the Builder's dV(): the shared table, after passing both classes to a(...).
     */
    @Override
  protected s.f dV() {
      return NetStatsProto.internal_static_com_cn21_ued_apm_traffic_NetStats_fieldAccessorTable
          .a(
              NetStatsProto.NetStats.class, NetStatsProto.NetStats.Builder.class);
    }
    
    /**
     * Presence bits of the message: 0x1 to 0x200 for fields 1 to 10, 0x400 for packageName, 0x800
     * for appName, 0x1000 for ethernetUp and 0x2000 for ethernetDown.
     */
    private int bitField0_;
    public static final int WIFIUP_FIELD_NUMBER = 1;
    private long wifiUp_;
    /**
     * Each has/get pair follows this shape: has tests one bit and get returns the field unchecked.
     * For example, a message parsed without tag 8 answers hasWifiUp() false and getWifiUp() -1.
     */
    public boolean hasWifiUp() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public long getWifiUp() {
      return wifiUp_;
    }
    public static final int WIFIDOWN_FIELD_NUMBER = 2;
    private long wifiDown_;
    public boolean hasWifiDown() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public long getWifiDown() {
      return wifiDown_;
    }
    public static final int SLOTA_FIELD_NUMBER = 3;
    private long slotA_;
    public boolean hasSlotA() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public long getSlotA() {
      return slotA_;
    }
    public static final int DOWN4G_FIELD_NUMBER = 4;
    private long down4G_;
    public boolean hasDown4G() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public long getDown4G() {
      return down4G_;
    }
    public static final int SLOTC_FIELD_NUMBER = 5;
    private long slotC_;
    public boolean hasSlotC() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public long getSlotC() {
      return slotC_;
    }
    public static final int DOWN3G_FIELD_NUMBER = 6;
    private long down3G_;
    public boolean hasDown3G() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public long getDown3G() {
      return down3G_;
    }
    public static final int SLOTE_FIELD_NUMBER = 7;
    private long slotE_;
    public boolean hasSlotE() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public long getSlotE() {
      return slotE_;
    }
    public static final int DOWN2G_FIELD_NUMBER = 8;
    private long down2G_;
    public boolean hasDown2G() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public long getDown2G() {
      return down2G_;
    }
    public static final int TOTALUP_FIELD_NUMBER = 9;
    private long totalUp_;
    public boolean hasTotalUp() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public long getTotalUp() {
      return totalUp_;
    }
    public static final int TOTALDOWN_FIELD_NUMBER = 10;
    private long totalDown_;
    public boolean hasTotalDown() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public long getTotalDown() {
      return totalDown_;
    }
    public static final int NETUPSPEED_FIELD_NUMBER = 11;
    private List<Double> netUpSpeed_;
    /**
     * Returns the message's own list, which is read-only once the parsing constructor or
     * buildPartial has finished. An empty list is the only sign that field 11 is absent.
     */
    public List<Double>
        getNetUpSpeedList() {
      return netUpSpeed_;
    }
    public int getNetUpSpeedCount() {
      return netUpSpeed_.size();
    }
    public static final int NETDOWNSPEED_FIELD_NUMBER = 12;
    private List<Double> netDownSpeed_;
    public List<Double>
        getNetDownSpeedList() {
      return netDownSpeed_;
    }
    public int getNetDownSpeedCount() {
      return netDownSpeed_.size();
    }
    public static final int PACKAGENAME_FIELD_NUMBER = 13;
    /**
     * Holds either a String or the raw value read from the input. Volatile, so a String cached by
     * one thread's getter is seen by others.
     */
    private volatile Object packageName_;
    public boolean hasPackageName() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * In the raw case, the string from qw() is returned on every call, but it is written back into
     * packageName_ only when qx() is true; after that, calls take the String branch directly.
     */
    public String getPackageName() {
      Object ref = packageName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          packageName_ = s;
        }
        return s;
      }
    }
    public static final int APPNAME_FIELD_NUMBER = 14;
    private volatile Object appName_;
    public boolean hasAppName() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * Same lazy conversion as getPackageName, applied to appName_.
     */
    public String getAppName() {
      Object ref = appName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          appName_ = s;
        }
        return s;
      }
    }
    public static final int ETHERNETUP_FIELD_NUMBER = 15;
    private long ethernetUp_;
    public boolean hasEthernetUp() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    public long getEthernetUp() {
      return ethernetUp_;
    }
    public static final int ETHERNETDOWN_FIELD_NUMBER = 16;
    private long ethernetDown_;
    public boolean hasEthernetDown() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    public long getEthernetDown() {
      return ethernetDown_;
    }
    /**
     * Starts at -1, meaning not yet checked. The first isInitialized call stores 1 and later calls
     * return at the first test.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;
      
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes the present scalars and strings in field-number order, gated by their presence bits.
     * Unlike the input side, each list element is written under its own field tag instead of as
     * one length-prefixed run. The bytes in Ag are appended last.
     */
    @Override
    public void a(com.google.protobuf.h output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.a(1, wifiUp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.a(2, wifiDown_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.a(3, slotA_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.a(4, down4G_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.a(5, slotC_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.a(6, down3G_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.a(7, slotE_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.a(8, down2G_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.a(9, totalUp_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.a(10, totalDown_);
      }
      for (int i = 0; i < netUpSpeed_.size(); i++) {
        output.a(11, netUpSpeed_.get(i));
      }
      for (int i = 0; i < netDownSpeed_.size(); i++) {
        output.a(12, netDownSpeed_.get(i));
      }
      // Strings go through s.a(...) because packageName_ and appName_ may hold either a String or
      // the raw value.
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        s.a(output, 13, packageName_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        s.a(output, 14, appName_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.a(15, ethernetUp_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.a(16, ethernetDown_);
      }
      Ag.a(output);
    }
    
    /**
     * The total is cached in tJ: -1 there triggers a full recount, and any other value is returned
     * at once. The cache is safe because the message does not change after construction.
     */
    @Override
    public int eZ() {
      int size = tJ;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.h
          .d(1, wifiUp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.h
          .d(2, wifiDown_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.h
          .d(3, slotA_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.h
          .d(4, down4G_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.h
          .d(5, slotC_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.h
          .d(6, down3G_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.h
          .d(7, slotE_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.h
          .d(8, down2G_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.h
          .d(9, totalUp_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.h
          .d(10, totalDown_);
      }
      {
        // Each double costs eight data bytes plus one tag byte, since tag 89 (or 97) is below 128.
        // For example, three up-speed samples add 8*3 + 3 = 27 bytes.
        int dataSize = 0;
        dataSize = 8 * getNetUpSpeedList().size();
        size += dataSize;
        size += 1 * getNetUpSpeedList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getNetDownSpeedList().size();
        size += dataSize;
        size += 1 * getNetDownSpeedList().size();
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += s.a(13, packageName_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += s.a(14, appName_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += com.google.protobuf.h
          .d(15, ethernetUp_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += com.google.protobuf.h
          .d(16, ethernetDown_);
      }
      // The count of the Ag bytes is included because a(output) writes them too, so the size
      // matches what is written.
      size += Ag.eZ();
      tJ = size;
      return size;
    }
    
    /**
     * Two messages are equal when they agree on every presence bit, on each present value, on both
     * lists element by element and in order, and on Ag. An absent counter and a counter explicitly
     * set to -1 are therefore not equal.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // For an object of another type, the answer comes from super.equals instead of false.
      if (!(obj instanceof NetStatsProto.NetStats)) {
        return super.equals(obj);
      }
      NetStatsProto.NetStats other = (NetStatsProto.NetStats) obj;
      
      boolean result = true;
      result = result && (hasWifiUp() == other.hasWifiUp());
      if (hasWifiUp()) {
        result = result && (getWifiUp()
            == other.getWifiUp());
      }
      result = result && (hasWifiDown() == other.hasWifiDown());
      if (hasWifiDown()) {
        result = result && (getWifiDown()
            == other.getWifiDown());
      }
      result = result && (hasSlotA() == other.hasSlotA());
      if (hasSlotA()) {
        result = result && (getSlotA()
            == other.getSlotA());
      }
      result = result && (hasDown4G() == other.hasDown4G());
      if (hasDown4G()) {
        result = result && (getDown4G()
            == other.getDown4G());
      }
      result = result && (hasSlotC() == other.hasSlotC());
      if (hasSlotC()) {
        result = result && (getSlotC()
            == other.getSlotC());
      }
      result = result && (hasDown3G() == other.hasDown3G());
      if (hasDown3G()) {
        result = result && (getDown3G()
            == other.getDown3G());
      }
      result = result && (hasSlotE() == other.hasSlotE());
      if (hasSlotE()) {
        result = result && (getSlotE()
            == other.getSlotE());
      }
      result = result && (hasDown2G() == other.hasDown2G());
      if (hasDown2G()) {
        result = result && (getDown2G()
            == other.getDown2G());
      }
      result = result && (hasTotalUp() == other.hasTotalUp());
      if (hasTotalUp()) {
        result = result && (getTotalUp()
            == other.getTotalUp());
      }
      result = result && (hasTotalDown() == other.hasTotalDown());
      if (hasTotalDown()) {
        result = result && (getTotalDown()
            == other.getTotalDown());
      }
      // The lists are compared whether empty or not, because they have no presence bit; an empty
      // list equals only another empty list.
      result = result && getNetUpSpeedList()
          .equals(other.getNetUpSpeedList());
      result = result && getNetDownSpeedList()
          .equals(other.getNetDownSpeedList());
      result = result && (hasPackageName() == other.hasPackageName());
      if (hasPackageName()) {
        result = result && getPackageName()
            .equals(other.getPackageName());
      }
      result = result && (hasAppName() == other.hasAppName());
      if (hasAppName()) {
        result = result && getAppName()
            .equals(other.getAppName());
      }
      result = result && (hasEthernetUp() == other.hasEthernetUp());
      if (hasEthernetUp()) {
        result = result && (getEthernetUp()
            == other.getEthernetUp());
      }
      result = result && (hasEthernetDown() == other.hasEthernetDown());
      if (hasEthernetDown()) {
        result = result && (getEthernetDown()
            == other.getEthernetDown());
      }
      result = result && Ag.equals(other.Ag);
      return result;
    }
    
    /**
     * Seeds with 41 and mixes in the descriptor's hash. For each present field it then applies
     * 37*hash + field number followed by 53*hash + value hash, so the same value in two different
     * fields hashes differently. Ag is mixed in last with 29.
     */
    @Override
    public int hashCode() {
      // A cached 0 reads as not yet computed, so a message whose hash really is 0 is rehashed on
      // every call.
      if (tK != 0) return tK;
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasWifiUp()) {
        hash = (37 * hash) + WIFIUP_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getWifiUp());
      }
      if (hasWifiDown()) {
        hash = (37 * hash) + WIFIDOWN_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getWifiDown());
      }
      if (hasSlotA()) {
        hash = (37 * hash) + SLOTA_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getSlotA());
      }
      if (hasDown4G()) {
        hash = (37 * hash) + DOWN4G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getDown4G());
      }
      if (hasSlotC()) {
        hash = (37 * hash) + SLOTC_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getSlotC());
      }
      if (hasDown3G()) {
        hash = (37 * hash) + DOWN3G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getDown3G());
      }
      if (hasSlotE()) {
        hash = (37 * hash) + SLOTE_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getSlotE());
      }
      if (hasDown2G()) {
        hash = (37 * hash) + DOWN2G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getDown2G());
      }
      if (hasTotalUp()) {
        hash = (37 * hash) + TOTALUP_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getTotalUp());
      }
      if (hasTotalDown()) {
        hash = (37 * hash) + TOTALDOWN_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getTotalDown());
      }
      // The lists are mixed in only when non-empty, which matches equals treating an empty list as
      // absent.
      if (getNetUpSpeedCount() > 0) {
        hash = (37 * hash) + NETUPSPEED_FIELD_NUMBER;
        hash = (53 * hash) + getNetUpSpeedList().hashCode();
      }
      if (getNetDownSpeedCount() > 0) {
        hash = (37 * hash) + NETDOWNSPEED_FIELD_NUMBER;
        hash = (53 * hash) + getNetDownSpeedList().hashCode();
      }
      if (hasPackageName()) {
        hash = (37 * hash) + PACKAGENAME_FIELD_NUMBER;
        hash = (53 * hash) + getPackageName().hashCode();
      }
      if (hasAppName()) {
        hash = (37 * hash) + APPNAME_FIELD_NUMBER;
        hash = (53 * hash) + getAppName().hashCode();
      }
      if (hasEthernetUp()) {
        hash = (37 * hash) + ETHERNETUP_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getEthernetUp());
      }
      if (hasEthernetDown()) {
        hash = (37 * hash) + ETHERNETDOWN_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(
            getEthernetDown());
      }
      hash = (29 * hash) + Ag.hashCode();
      tK = hash;
      return hash;
    }
    
    public Builder toBuilder() {
      return toBuilderForThis();
    }
    /**
     * Since DEFAULT_INSTANCE takes the first branch of toBuilderForThis, this always yields a
     * Builder holding only the defaults.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilderForThis();
    }
    /**
     * The default instance gets a plain new Builder, skipping a merge that would add nothing. Any
     * other message is copied in through mergeFrom(NetStats).
     */
    public Builder toBuilderForThis() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }
    
    /**
     * Used by b(parent) above. The parent passed here goes to the Builder's super constructor.
     */
    protected Builder newBuilderForType(
        s.b_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable holder for a NetStats under construction. Its bitField0_ uses a different layout
     * from the message's: 0x400 and 0x800 flag list ownership, and 0x1000 to 0x8000 flag fields 13
     * to 16. buildPartial translates between the two layouts.
     */
    public static final class Builder extends
        s.a_2 implements
        
        NetStatsProto.NetStatsOrBuilder {
      // Runtime entry points; each forwards to the typed method of this builder.
      @Override
      public com.google.protobuf.a_2.a_3 b(ab other) {
        return mergeFromMessage(other);
      }

      @Override
      public ab.a_2 c(ab other) {
        return mergeFromMessage(other);
      }

      @Override
      public s.a_2 c(as unknownFields) {
        return mergeUnknownFields(unknownFields);
      }

      @Override
      public s.a_2 c(com.google.protobuf.j.f field, Object value) {
        return addRepeatedFieldValue(field, value);
      }

      @Override
      public Object clone() throws CloneNotSupportedException {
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
        return setFieldValue(field, value);
      }

      @Override
      public com.google.protobuf.a_2.a_3 e(as unknownFields) {
        return mergeUnknownFields(unknownFields);
      }

      @Override
      public ab.a_2 e(com.google.protobuf.j.f field, Object value) {
        return addRepeatedFieldValue(field, value);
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
        return setFieldValue(field, value);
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

      @Override
    protected s.f
          dV() {
        return NetStatsProto.internal_static_com_cn21_ued_apm_traffic_NetStats_fieldAccessorTable
            .a(
                NetStatsProto.NetStats.class, NetStatsProto.NetStats.Builder.class);
      }
      
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          s.b_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (NetStatsProto.NetStats.AB) {
        }
      }
      /**
       * Puts every field back to its default and clears its bit. Clearing 0x400 and 0x800 also
       * marks the empty lists as not owned, so the next addAll copies them before adding.
       */
      public Builder clear() {
        super.fs();
        wifiUp_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000001);
        wifiDown_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000002);
        slotA_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000004);
        down4G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000008);
        slotC_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000010);
        down3G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000020);
        slotE_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000040);
        down2G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000080);
        totalUp_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000100);
        totalDown_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000200);
        netUpSpeed_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000400);
        netDownSpeed_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000800);
        packageName_ = "-";
        bitField0_ = (bitField0_ & ~0x00001000);
        appName_ = "-";
        bitField0_ = (bitField0_ & ~0x00002000);
        ethernetUp_ = -1L;
        bitField0_ = (bitField0_ & ~0x00004000);
        ethernetDown_ = -1L;
        bitField0_ = (bitField0_ & ~0x00008000);
        return this;
      }
    
      @Override
    public com.google.protobuf.j.a_2
          fo() {
        return NetStatsProto.internal_static_com_cn21_ued_apm_traffic_NetStats_descriptor;
      }
      
      public NetStatsProto.NetStats getDefaultInstanceForType() {
        return NetStatsProto.NetStats.getDefaultInstance();
      }
      
      /**
       * isInitialized on a NetStats returns true in this code, so the t(result) branch is not
       * reached and build hands back the same message as buildPartial.
       */
      public NetStatsProto.NetStats build() {
        NetStatsProto.NetStats result = buildPartial();
        if (!result.isInitialized()) {
          throw t(result);
        }
        return result;
      }
      
      /**
       * Copies every field into a new message and maps builder bits onto message bits. Fields 1 to
       * 10 keep the same bits, while fields 13 to 16 shift down two places.
       */
      public NetStatsProto.NetStats buildPartial() {
        NetStatsProto.NetStats result = new NetStatsProto.NetStats(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.wifiUp_ = wifiUp_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.wifiDown_ = wifiDown_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.slotA_ = slotA_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.down4G_ = down4G_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.slotC_ = slotC_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.down3G_ = down3G_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.slotE_ = slotE_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.down2G_ = down2G_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.totalUp_ = totalUp_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.totalDown_ = totalDown_;
        // If the builder owns the list, it is sealed read-only and ownership is dropped before
        // being handed over. The message and the builder then share one list, and any later add in
        // the builder copies it first through ensureNetUpSpeedIsMutable.
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
          netUpSpeed_ = Collections.unmodifiableList(netUpSpeed_);
          bitField0_ = (bitField0_ & ~0x00000400);
        }
        result.netUpSpeed_ = netUpSpeed_;
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
          netDownSpeed_ = Collections.unmodifiableList(netDownSpeed_);
          bitField0_ = (bitField0_ & ~0x00000800);
        }
        result.netDownSpeed_ = netDownSpeed_;
        // For example, builder bit 0x1000 (packageName set) becomes message bit 0x400, and builder
        // bit 0x8000 (ethernetDown set) becomes 0x2000.
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00000400;
        }
        result.packageName_ = packageName_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00000800;
        }
        result.appName_ = appName_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.ethernetUp_ = ethernetUp_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.ethernetDown_ = ethernetDown_;
        result.bitField0_ = to_bitField0_;
        AF();
        return result;
      }
      
    public Builder cloneBuilder() {
        return (Builder) super.ft();
      }
    
    public Builder setFieldValue(
          com.google.protobuf.j.f field,
          Object value) {
        return (Builder) super.d(field, value);
      }
      
    public Builder addRepeatedFieldValue(
          com.google.protobuf.j.f field,
          Object value) {
        return (Builder) super.c(field, value);
      }
      
    /**
     * A NetStats takes the typed field-by-field merge below; any other message goes to
     * super.b(other).
     */
    public Builder mergeFromMessage(ab other) {
        if (other instanceof NetStatsProto.NetStats) {
          return mergeFrom((NetStatsProto.NetStats)other);
        } else {
          super.b(other);
          return this;
        }
      }
      
      /**
       * Present scalars and strings overwrite this builder's values, while absent ones leave them
       * untouched. List elements are appended, not replaced; for example, merging [1.0] into a
       * builder holding [2.0] gives [2.0, 1.0].
       */
      public Builder mergeFrom(NetStatsProto.NetStats other) {
        // The default instance has no fields set and empty lists, so merging it would change
        // nothing.
        if (other == NetStatsProto.NetStats.getDefaultInstance()) return this;
        if (other.hasWifiUp()) {
          setWifiUp(other.getWifiUp());
        }
        if (other.hasWifiDown()) {
          setWifiDown(other.getWifiDown());
        }
        if (other.hasSlotA()) {
          setSlotA(other.getSlotA());
        }
        if (other.hasDown4G()) {
          setDown4G(other.getDown4G());
        }
        if (other.hasSlotC()) {
          setSlotC(other.getSlotC());
        }
        if (other.hasDown3G()) {
          setDown3G(other.getDown3G());
        }
        if (other.hasSlotE()) {
          setSlotE(other.getSlotE());
        }
        if (other.hasDown2G()) {
          setDown2G(other.getDown2G());
        }
        if (other.hasTotalUp()) {
          setTotalUp(other.getTotalUp());
        }
        if (other.hasTotalDown()) {
          setTotalDown(other.getTotalDown());
        }
        if (!other.netUpSpeed_.isEmpty()) {
          // When this list is empty, the other message's read-only list is reused and ownership is
          // cleared, so no elements are copied until a later add forces one.
          if (netUpSpeed_.isEmpty()) {
            netUpSpeed_ = other.netUpSpeed_;
            bitField0_ = (bitField0_ & ~0x00000400);
          } else {
            ensureNetUpSpeedIsMutable();
            netUpSpeed_.addAll(other.netUpSpeed_);
          }
          onChanged();
        }
        if (!other.netDownSpeed_.isEmpty()) {
          if (netDownSpeed_.isEmpty()) {
            netDownSpeed_ = other.netDownSpeed_;
            bitField0_ = (bitField0_ & ~0x00000800);
          } else {
            ensureNetDownSpeedIsMutable();
            netDownSpeed_.addAll(other.netDownSpeed_);
          }
          onChanged();
        }
        // The raw field is copied, not the getter's result, so a value not yet turned into a
        // String stays in that form. The bit is set by hand because setPackageName takes only a
        // String.
        if (other.hasPackageName()) {
          bitField0_ |= 0x00001000;
          packageName_ = other.packageName_;
          onChanged();
        }
        if (other.hasAppName()) {
          bitField0_ |= 0x00002000;
          appName_ = other.appName_;
          onChanged();
        }
        if (other.hasEthernetUp()) {
          setEthernetUp(other.getEthernetUp());
        }
        if (other.hasEthernetDown()) {
          setEthernetDown(other.getEthernetDown());
        }
        // Then the other message's Ag is merged in after the known fields.
        this.mergeUnknownFields(other.Ag);
        onChanged();
        return this;
      }
      
      /**
       * No field is required, so the Builder always reports itself complete.
       */
      @Override
    public final boolean isInitialized() {
        return true;
      }
      
      /**
       * Parses a whole message with PARSER and merges it in. On a parse failure, whatever message
       * e.AQ() yields is still merged by the finally block before the exception from e.AR()
       * propagates, so the builder keeps any fields read before the failure.
       */
      public Builder mergeFrom(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws IOException {
        NetStatsProto.NetStats parsedMessage = null;
        try {
          parsedMessage = PARSER.b(input, extensionRegistry);
        } catch (u e) {
          parsedMessage = (NetStatsProto.NetStats) e.AQ();
          throw e.AR();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bits 0x1 to 0x200 mark fields 1 to 10 as set, 0x400 and 0x800 mark lists this builder
       * owns, and 0x1000, 0x2000, 0x4000 and 0x8000 mark fields 13 to 16 as set.
       */
      private int bitField0_;
      
      /**
       * Setters set their builder bit, store the value and call onChanged(). Each returns this so
       * calls can be chained; for example, setWifiUp(5).setTotalUp(9) leaves bits 0x1 and 0x100
       * set.
       */
      private long wifiUp_ = -1L;
      public Builder setWifiUp(long value) {
        bitField0_ |= 0x00000001;
        wifiUp_ = value;
        onChanged();
        return this;
      }
      
      private long wifiDown_ = -1L;
      public Builder setWifiDown(long value) {
        bitField0_ |= 0x00000002;
        wifiDown_ = value;
        onChanged();
        return this;
      }
      
      private long slotA_ = -1L;
      public Builder setSlotA(long value) {
        bitField0_ |= 0x00000004;
        slotA_ = value;
        onChanged();
        return this;
      }
      
      private long down4G_ = -1L;
      public Builder setDown4G(long value) {
        bitField0_ |= 0x00000008;
        down4G_ = value;
        onChanged();
        return this;
      }
      
      private long slotC_ = -1L;
      public Builder setSlotC(long value) {
        bitField0_ |= 0x00000010;
        slotC_ = value;
        onChanged();
        return this;
      }
      
      private long down3G_ = -1L;
      public Builder setDown3G(long value) {
        bitField0_ |= 0x00000020;
        down3G_ = value;
        onChanged();
        return this;
      }
      
      private long slotE_ = -1L;
      public Builder setSlotE(long value) {
        bitField0_ |= 0x00000040;
        slotE_ = value;
        onChanged();
        return this;
      }
      
      private long down2G_ = -1L;
      public Builder setDown2G(long value) {
        bitField0_ |= 0x00000080;
        down2G_ = value;
        onChanged();
        return this;
      }
      
      private long totalUp_ = -1L;
      public Builder setTotalUp(long value) {
        bitField0_ |= 0x00000100;
        totalUp_ = value;
        onChanged();
        return this;
      }
      
      private long totalDown_ = -1L;
      public Builder setTotalDown(long value) {
        bitField0_ |= 0x00000200;
        totalDown_ = value;
        onChanged();
        return this;
      }
      
      /**
       * Starts as the shared immutable empty list. Until a copy is made, it must not be written to
       * directly.
       */
      private List<Double> netUpSpeed_ = Collections.emptyList();
      /**
       * Copy-on-write: the first change after a share or a clear makes a private ArrayList holding
       * the current elements and marks it owned. Later calls see the bit and reuse that list.
       */
      private void ensureNetUpSpeedIsMutable() {
        if (!((bitField0_ & 0x00000400) == 0x00000400)) {
          netUpSpeed_ = new ArrayList<Double>(netUpSpeed_);
          bitField0_ |= 0x00000400;
        }
      }
      /**
       * The ensure step comes first so that the values go into this builder's own list, never into
       * a list shared with a built message.
       */
      public Builder addAllNetUpSpeed(
          Iterable<? extends Double> values) {
        ensureNetUpSpeedIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, netUpSpeed_);
        onChanged();
        return this;
      }
      
      private List<Double> netDownSpeed_ = Collections.emptyList();
      /**
       * Same copy-on-write as ensureNetUpSpeedIsMutable, using ownership bit 0x800.
       */
      private void ensureNetDownSpeedIsMutable() {
        if (!((bitField0_ & 0x00000800) == 0x00000800)) {
          netDownSpeed_ = new ArrayList<Double>(netDownSpeed_);
          bitField0_ |= 0x00000800;
        }
      }
      public Builder addAllNetDownSpeed(
          Iterable<? extends Double> values) {
        ensureNetDownSpeedIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, netDownSpeed_);
        onChanged();
        return this;
      }
      
      /**
       * Holds a String from the setter or the raw value copied by mergeFrom. buildPartial passes
       * it on unchanged.
       */
      private Object packageName_ = "-";
      /**
       * A null value is rejected before the presence bit is set, so a failed call leaves both the
       * bit and the old value untouched.
       */
      public Builder setPackageName(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00001000;
        packageName_ = value;
        onChanged();
        return this;
      }
      
      private Object appName_ = "-";
      public Builder setAppName(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00002000;
        appName_ = value;
        onChanged();
        return this;
      }
      
      private long ethernetUp_ = -1L;
      /**
       * Builder bit 0x4000 here maps to message bit 0x1000 in buildPartial; setEthernetDown
       * likewise uses 0x8000, which maps to 0x2000.
       */
      public Builder setEthernetUp(long value) {
        bitField0_ |= 0x00004000;
        ethernetUp_ = value;
        onChanged();
        return this;
      }
      
      private long ethernetDown_ = -1L;
      public Builder setEthernetDown(long value) {
        bitField0_ |= 0x00008000;
        ethernetDown_ = value;
        onChanged();
        return this;
      }
      public final Builder setUnknownFields(
          final as unknownFields) {
        return (Builder) super.d(unknownFields);
      }
      
      public final Builder mergeUnknownFields(
          final as unknownFields) {
        return (Builder) super.c(unknownFields);
      }
      
    }
    /**
     * Built with the no-argument constructor, so every counter is -1, both names are "-" and both
     * lists are empty. toBuilderForThis and mergeFrom compare against it by identity.
     */
    private static final NetStatsProto.NetStats DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new NetStatsProto.NetStats();
    }
    public static NetStatsProto.NetStats getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    
    /**
     * b(...) and parsePartialFrom both run the stream constructor, so a parse failure surfaces as
     * the u thrown there.
     */
    @Deprecated public static final ah<NetStats>
        PARSER = new com.google.protobuf.c_2() {
      @Override
      public Object b(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws u {
        return parsePartialFrom(input, extensionRegistry);
      }

      public NetStats parsePartialFrom(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws u {
        return new NetStats(input, extensionRegistry);
      }
      };
    
    @Override
    public ah<NetStats>
        fe() {
      return PARSER;
    }
    
    public NetStatsProto.NetStats getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }
    
  }
  
  static {
    // Runs once when the outer class loads. It fills descriptor through the callback, then derives
    // the message descriptor and the accessor table from it. The order matters, because
    // getDescriptor() returns null until the callback has run.
    String[] descriptorData = {
      "",
      ""
    };
    // Keeps the root passed to b(...) in the static descriptor field and returns null.
    com.google.protobuf.j.g.a_2 assigner =
        new com.google.protobuf.j.g.a_2() {
          @Override
          public com.google.protobuf.n b(
              com.google.protobuf.j.g root) {
            descriptor = root;
            return null;
          }
        };
    // Builds the root from descriptorData with an empty dependency array and hands the result to
    // assigner.
    com.google.protobuf.j.g
      .a(descriptorData,
        new com.google.protobuf.j.g[] {
        }, assigner);
    // Needs descriptor to be set already, which the call just above guarantees.
    internal_static_com_cn21_ued_apm_traffic_NetStats_descriptor =
      getDescriptor().Af().get(0);
    // One name per field, in field-number order from 1 to 16, matching the *_FIELD_NUMBER
    // constants.
    internal_static_com_cn21_ued_apm_traffic_NetStats_fieldAccessorTable = new
      s.f(
        internal_static_com_cn21_ued_apm_traffic_NetStats_descriptor,
        new String[] { "WifiUp", "WifiDown", "", "Down4G", "", "Down3G", "", "Down2G", "TotalUp", "TotalDown", "NetUpSpeed", "NetDownSpeed", "PackageName", "AppName", "EthernetUp", "EthernetDown", });
  }
  

  /**
   * Returns the root assigned in the static block, which NetStats.getDescriptor() in turn relies
   * on through the message descriptor derived from it.
   */
  public static com.google.protobuf.j.g
      getDescriptor() {
    return descriptor;
  }
}
