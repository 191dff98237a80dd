/*
 * Defines one message type, TrafficRecord, with twelve optional long fields and eight repeated
 * double fields, together with its builder, parser and descriptor setup. A record comes from one
 * of two paths. The parsing constructor reads tagged fields from an input stream.
 * TrafficRecordBuilder collects values through setters and addAll methods, and buildPartial copies
 * them into a new record that is not changed afterwards. Presence of each long field is tracked by
 * one bit in bitField0_, and serialization, sizing, equals and hashCode all check those bits. The
 * outer static block must finish before descriptor lookups work, because it assigns
 * messageDescriptor and fieldAccessorTable.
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

/**
 * Outer holder for the message class and for the static descriptor state that the message and
 * builder reflection methods read through messageDescriptor and fieldAccessorTable.
 */
public final class TrafficStatsProto {

  /**
   * Shared by the message and its builder, but it declares no accessors of its own, so field reads
   * go through the concrete classes.
   */
  public interface TrafficRecordOrBuilder extends
    ae {

  }

  /**
   * Record value whose fields are written only by its constructors and by the builder's
   * buildPartial, which assigns the private fields directly on the new instance.
   */
  public  static final class TrafficRecord extends
      s implements
      TrafficRecordOrBuilder {
    // Use TrafficRecord.newBuilder() to construct.
    private TrafficRecord(s.a_2<?> builder) {
      super(builder);
    }
    /**
     * Starting state for DEFAULT_INSTANCE and for the parsing constructor. Every long is -1 and
     * every presence bit is clear, so a getter on an unset field returns -1 rather than 0.
     */
    private TrafficRecord() {
      wifiUp_ = -1L;
      wifiDown_ = -1L;
      up4G_ = -1L;
      down4G_ = -1L;
      up3G_ = -1L;
      down3G_ = -1L;
      up2G_ = -1L;
      down2G_ = -1L;
      mobileUp_ = -1L;
      mobileDown_ = -1L;
      totalUp_ = -1L;
      totalDown_ = -1L;
      // Each list starts as the shared immutable empty list. The parser replaces a list with a
      // fresh ArrayList on its first element, so the shared list is never written to.
      wifiUpSpeed_ = Collections.emptyList();
      wifiDownSpeed_ = Collections.emptyList();
      upSpeed4G_ = Collections.emptyList();
      downSpeed4G_ = Collections.emptyList();
      upSpeed3G_ = Collections.emptyList();
      downSpeed3G_ = Collections.emptyList();
      upSpeed2G_ = Collections.emptyList();
      downSpeed2G_ = Collections.emptyList();
    }

    // Library bridge methods delegate to the typed implementations below.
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
      return newBuilder();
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
     * Returns the value the parsing constructor built from the unknown fields it collected.
     */
    @Override
    public final as
    dT() {
      return this.Ag;
    }
    /**
     * Reads tags in a loop until a zero tag arrives or the fallback for unrecognized tags returns
     * false. A long field that appears twice keeps its last value. Repeated double fields take
     * both the one-value-per-tag form and the length-delimited packed form, and values are
     * appended in arrival order.
     */
    private TrafficRecord(
        com.google.protobuf.g input,
        com.google.protobuf.p extensionRegistry)
        throws u {
      this();
      // Local bits that record which lists this parse has replaced with a private ArrayList. They
      // use the same bit positions as the builder's list-ownership bits (0x1000 to 0x80000), and
      // the finally block reads them to decide which lists to wrap.
      int mutableBitField1_ = 0;
      as.a_2 unknownFields =
          as.BL();
      try {
        boolean done = false;
        while (!done) {
          // A tag is the field number shifted left three bits plus the wire type. For example, 8
          // is field 1 with wire type 0, 105 is field 13 with wire type 1 (eight bytes), and 106
          // is field 13 with wire type 2 (length-delimited).
          int tag = input.qE();
          switch (tag) {
            // A zero tag marks the end of input, so the loop stops without touching any field.
            case 0:
              done = true;
              break;
            // Tags that match no case go to the fallback a together with the unknown-field
            // collector. A false result stops parsing and keeps what was read so far. Java matches
            // switch cases by value, so this label's place ahead of the numbered cases has no
            // effect.
            default: {
              if (!a(input, unknownFields,
                                         extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Each long case sets its presence bit before storing the value, so hasWifiUp reports
            // true even when the stored value equals the -1 default.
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
              up4G_ = input.qG();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              down4G_ = input.qG();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              up3G_ = input.qG();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              down3G_ = input.qG();
              break;
            }
            case 56: {
              bitField0_ |= 0x00000040;
              up2G_ = input.qG();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              down2G_ = input.qG();
              break;
            }
            case 72: {
              bitField0_ |= 0x00000100;
              mobileUp_ = input.qG();
              break;
            }
            case 80: {
              bitField0_ |= 0x00000200;
              mobileDown_ = input.qG();
              break;
            }
            case 88: {
              bitField0_ |= 0x00000400;
              totalUp_ = input.qG();
              break;
            }
            case 96: {
              bitField0_ |= 0x00000800;
              totalDown_ = input.qG();
              break;
            }
            // One double for field 13. The private list is created on the first value only, which
            // leaves the shared empty list untouched when the field never appears.
            case 105: {
              if (!((mutableBitField1_ & 0x00001000) == 0x00001000)) {
                wifiUpSpeed_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00001000;
              }
              wifiUpSpeed_.add(input.readDouble());
              break;
            }
            // Packed form of field 13. The value from aB is kept in length and passed back to aC
            // after the loop, and doubles are read while qV() stays above zero. A list is created
            // only when qV() is positive, so a block with no bytes leaves the shared empty list.
            case 106: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00001000) == 0x00001000) && input.qV() > 0) {
                wifiUpSpeed_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00001000;
              }
              while (input.qV() > 0) {
                wifiUpSpeed_.add(input.readDouble());
              }
              input.aC(length);
              break;
            }
            // Fields 14 to 20 follow the same pattern: the odd tag (field << 3 | 1) carries one
            // value, and the next even tag (field << 3 | 2) carries a packed block for the same
            // list.
            case 113: {
              if (!((mutableBitField1_ & 0x00002000) == 0x00002000)) {
                wifiDownSpeed_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00002000;
              }
              wifiDownSpeed_.add(input.readDouble());
              break;
            }
            case 114: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00002000) == 0x00002000) && input.qV() > 0) {
                wifiDownSpeed_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00002000;
              }
              while (input.qV() > 0) {
                wifiDownSpeed_.add(input.readDouble());
              }
              input.aC(length);
              break;
            }
            case 121: {
              if (!((mutableBitField1_ & 0x00004000) == 0x00004000)) {
                upSpeed4G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00004000;
              }
              upSpeed4G_.add(input.readDouble());
              break;
            }
            case 122: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00004000) == 0x00004000) && input.qV() > 0) {
                upSpeed4G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00004000;
              }
              while (input.qV() > 0) {
                upSpeed4G_.add(input.readDouble());
              }
              input.aC(length);
              break;
            }
            // From field 16 on, the tag passes 127 (16 << 3 | 1 = 129). That is why the size
            // calculation counts two tag bytes per element for fields 16 to 20 and one for fields
            // 13 to 15.
            case 129: {
              if (!((mutableBitField1_ & 0x00008000) == 0x00008000)) {
                downSpeed4G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00008000;
              }
              downSpeed4G_.add(input.readDouble());
              break;
            }
            case 130: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00008000) == 0x00008000) && input.qV() > 0) {
                downSpeed4G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00008000;
              }
              while (input.qV() > 0) {
                downSpeed4G_.add(input.readDouble());
              }
              input.aC(length);
              break;
            }
            case 137: {
              if (!((mutableBitField1_ & 0x00010000) == 0x00010000)) {
                upSpeed3G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00010000;
              }
              upSpeed3G_.add(input.readDouble());
              break;
            }
            case 138: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00010000) == 0x00010000) && input.qV() > 0) {
                upSpeed3G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00010000;
              }
              while (input.qV() > 0) {
                upSpeed3G_.add(input.readDouble());
              }
              input.aC(length);
              break;
            }
            case 145: {
              if (!((mutableBitField1_ & 0x00020000) == 0x00020000)) {
                downSpeed3G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00020000;
              }
              downSpeed3G_.add(input.readDouble());
              break;
            }
            case 146: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00020000) == 0x00020000) && input.qV() > 0) {
                downSpeed3G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00020000;
              }
              while (input.qV() > 0) {
                downSpeed3G_.add(input.readDouble());
              }
              input.aC(length);
              break;
            }
            case 153: {
              if (!((mutableBitField1_ & 0x00040000) == 0x00040000)) {
                upSpeed2G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00040000;
              }
              upSpeed2G_.add(input.readDouble());
              break;
            }
            case 154: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00040000) == 0x00040000) && input.qV() > 0) {
                upSpeed2G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00040000;
              }
              while (input.qV() > 0) {
                upSpeed2G_.add(input.readDouble());
              }
              input.aC(length);
              break;
            }
            case 161: {
              if (!((mutableBitField1_ & 0x00080000) == 0x00080000)) {
                downSpeed2G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00080000;
              }
              downSpeed2G_.add(input.readDouble());
              break;
            }
            case 162: {
              int length = input.aB(input.qT());
              if (!((mutableBitField1_ & 0x00080000) == 0x00080000) && input.qV() > 0) {
                downSpeed2G_ = new ArrayList<Double>();
                mutableBitField1_ |= 0x00080000;
              }
              while (input.qV() > 0) {
                downSpeed2G_.add(input.readDouble());
              }
              input.aC(length);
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
        // Runs on success and on failure. Only lists this parse allocated are wrapped
        // unmodifiable, so the finished record cannot be changed through its list getters. Lists
        // that were never touched remain the shared empty list.
        if (((mutableBitField1_ & 0x00001000) == 0x00001000)) {
          wifiUpSpeed_ = Collections.unmodifiableList(wifiUpSpeed_);
        }
        if (((mutableBitField1_ & 0x00002000) == 0x00002000)) {
          wifiDownSpeed_ = Collections.unmodifiableList(wifiDownSpeed_);
        }
        if (((mutableBitField1_ & 0x00004000) == 0x00004000)) {
          upSpeed4G_ = Collections.unmodifiableList(upSpeed4G_);
        }
        if (((mutableBitField1_ & 0x00008000) == 0x00008000)) {
          downSpeed4G_ = Collections.unmodifiableList(downSpeed4G_);
        }
        if (((mutableBitField1_ & 0x00010000) == 0x00010000)) {
          upSpeed3G_ = Collections.unmodifiableList(upSpeed3G_);
        }
        if (((mutableBitField1_ & 0x00020000) == 0x00020000)) {
          downSpeed3G_ = Collections.unmodifiableList(downSpeed3G_);
        }
        if (((mutableBitField1_ & 0x00040000) == 0x00040000)) {
          upSpeed2G_ = Collections.unmodifiableList(upSpeed2G_);
        }
        if (((mutableBitField1_ & 0x00080000) == 0x00080000)) {
          downSpeed2G_ = Collections.unmodifiableList(downSpeed2G_);
        }
        // Unknown fields are stored into Ag and AE is called only after every list has been
        // wrapped, on both the normal and the exceptional exit.
        this.Ag = unknownFields.BT();
        AE();
      }
    }
    /**
     * Reading the outer class's static field here runs the outer static block first if it has not
     * run yet, so the descriptor is assigned before it is returned.
     */
    public static final com.google.protobuf.j.a_2
        getDescriptor() {
      return TrafficStatsProto.messageDescriptor;
    }

    /**
     * Looks up the accessor table from the outer static block, keyed by the message class and the
     * builder class. The same lookup appears in the builder's dV.
     */
    @Override
    protected s.f
        dV() {
      return TrafficStatsProto.fieldAccessorTable
          .a(
              TrafficStatsProto.TrafficRecord.class, TrafficStatsProto.TrafficRecord.TrafficRecordBuilder.class);
    }

    /**
     * Presence bits for the twelve long fields, from 0x1 for field 1 up to 0x800 for field 12. The
     * lists have no presence bit here: an empty list is treated as absent by serialization, equals
     * and hashCode alike.
     */
    private int bitField0_;
    public static final int WIFIUP_FIELD_NUMBER = 1;
    private long wifiUp_;
    /**
     * Presence comes from the bit, not the value. A record built with setWifiUp(-1) reports true
     * here, while a default record holding the same -1 reports false.
     */
    public boolean hasWifiUp() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns -1 when the field was never set, because both constructors and the builder start
     * every long at -1.
     */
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

    public static final int UP4G_FIELD_NUMBER = 3;
    private long up4G_;
    public boolean hasUp4G() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public long getUp4G() {
      return up4G_;
    }

    /**
     * The remaining long fields repeat this pattern: each field number has one bit, the next power
     * of two after the previous field's bit.
     */
    public static final int DOWN4G_FIELD_NUMBER = 4;
    private long down4G_;
    public boolean hasDown4G() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public long getDown4G() {
      return down4G_;
    }

    public static final int UP3G_FIELD_NUMBER = 5;
    private long up3G_;
    public boolean hasUp3G() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public long getUp3G() {
      return up3G_;
    }

    public static final int DOWN3G_FIELD_NUMBER = 6;
    private long down3G_;
    public boolean hasDown3G() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public long getDown3G() {
      return down3G_;
    }

    public static final int UP2G_FIELD_NUMBER = 7;
    private long up2G_;
    public boolean hasUp2G() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public long getUp2G() {
      return up2G_;
    }

    public static final int DOWN2G_FIELD_NUMBER = 8;
    private long down2G_;
    public boolean hasDown2G() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public long getDown2G() {
      return down2G_;
    }

    public static final int MOBILEUP_FIELD_NUMBER = 9;
    private long mobileUp_;
    public boolean hasMobileUp() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public long getMobileUp() {
      return mobileUp_;
    }

    public static final int MOBILEDOWN_FIELD_NUMBER = 10;
    private long mobileDown_;
    public boolean hasMobileDown() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public long getMobileDown() {
      return mobileDown_;
    }

    public static final int TOTALUP_FIELD_NUMBER = 11;
    private long totalUp_;
    public boolean hasTotalUp() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    public long getTotalUp() {
      return totalUp_;
    }

    public static final int TOTALDOWN_FIELD_NUMBER = 12;
    private long totalDown_;
    public boolean hasTotalDown() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    public long getTotalDown() {
      return totalDown_;
    }

    public static final int WIFIUPSPEED_FIELD_NUMBER = 13;
    private List<Double> wifiUpSpeed_;
    /**
     * Returns the stored list itself, which is either the shared empty list or a list wrapped
     * unmodifiable by the parser or buildPartial, so callers cannot add to it.
     */
    public List<Double> getWifiUpSpeedList() {
      return wifiUpSpeed_;
    }
    /**
     * Count of stored values; zero both when the field was absent and when a packed block was
     * empty, since both leave an empty list.
     */
    public int getWifiUpSpeedCount() {
      return wifiUpSpeed_.size();
    }

    public static final int WIFIDOWNSPEED_FIELD_NUMBER = 14;
    private List<Double> wifiDownSpeed_;
    public List<Double> getWifiDownSpeedList() {
      return wifiDownSpeed_;
    }
    public int getWifiDownSpeedCount() {
      return wifiDownSpeed_.size();
    }

    public static final int UPSPEED4G_FIELD_NUMBER = 15;
    private List<Double> upSpeed4G_;
    public List<Double> getUpSpeed4GList() {
      return upSpeed4G_;
    }
    public int getUpSpeed4GCount() {
      return upSpeed4G_.size();
    }

    public static final int DOWNSPEED4G_FIELD_NUMBER = 16;
    private List<Double> downSpeed4G_;
    public List<Double> getDownSpeed4GList() {
      return downSpeed4G_;
    }
    public int getDownSpeed4GCount() {
      return downSpeed4G_.size();
    }

    public static final int UPSPEED3G_FIELD_NUMBER = 17;
    private List<Double> upSpeed3G_;
    public List<Double> getUpSpeed3GList() {
      return upSpeed3G_;
    }
    public int getUpSpeed3GCount() {
      return upSpeed3G_.size();
    }

    public static final int DOWNSPEED3G_FIELD_NUMBER = 18;
    private List<Double> downSpeed3G_;
    public List<Double> getDownSpeed3GList() {
      return downSpeed3G_;
    }
    public int getDownSpeed3GCount() {
      return downSpeed3G_.size();
    }

    public static final int UPSPEED2G_FIELD_NUMBER = 19;
    private List<Double> upSpeed2G_;
    public List<Double> getUpSpeed2GList() {
      return upSpeed2G_;
    }
    public int getUpSpeed2GCount() {
      return upSpeed2G_.size();
    }

    public static final int DOWNSPEED2G_FIELD_NUMBER = 20;
    private List<Double> downSpeed2G_;
    public List<Double> getDownSpeed2GList() {
      return downSpeed2G_;
    }
    public int getDownSpeed2GCount() {
      return downSpeed2G_.size();
    }

    /**
     * Cache for the initialization check, with -1 meaning not yet checked, 1 meaning true and 0
     * meaning false. No field here is required, so the first call stores 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in field-number order. A long field is passed with its number only when its
     * presence bit is set, so an unset -1 is never emitted. Each list element is then passed on
     * its own with its field number, matching the per-element tag counted in eZ, and the unknown
     * fields in Ag come last.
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
        output.a(3, up4G_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.a(4, down4G_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.a(5, up3G_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.a(6, down3G_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.a(7, up2G_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.a(8, down2G_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.a(9, mobileUp_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.a(10, mobileDown_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.a(11, totalUp_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.a(12, totalDown_);
      }
      // Empty lists skip their loop entirely, so a field with no values contributes nothing to the
      // output.
      for (int i = 0; i < wifiUpSpeed_.size(); i++) {
        output.a(13, wifiUpSpeed_.get(i));
      }
      for (int i = 0; i < wifiDownSpeed_.size(); i++) {
        output.a(14, wifiDownSpeed_.get(i));
      }
      for (int i = 0; i < upSpeed4G_.size(); i++) {
        output.a(15, upSpeed4G_.get(i));
      }
      for (int i = 0; i < downSpeed4G_.size(); i++) {
        output.a(16, downSpeed4G_.get(i));
      }
      for (int i = 0; i < upSpeed3G_.size(); i++) {
        output.a(17, upSpeed3G_.get(i));
      }
      for (int i = 0; i < downSpeed3G_.size(); i++) {
        output.a(18, downSpeed3G_.get(i));
      }
      for (int i = 0; i < upSpeed2G_.size(); i++) {
        output.a(19, upSpeed2G_.get(i));
      }
      for (int i = 0; i < downSpeed2G_.size(); i++) {
        output.a(20, downSpeed2G_.get(i));
      }
      this.Ag.a(output);
    }

    /**
     * Computes the encoded size once and caches it in tJ, where -1 means not yet computed. The
     * record's fields do not change after construction, so the cached value stays correct for
     * later calls.
     */
    @Override
    public int eZ() {
      int size = tJ;
      if (size != -1) return size;

      // Each long field adds its size only when its presence bit is set, in the same order
      // a(output) writes them, so the two methods agree on which fields appear.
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
          .d(3, up4G_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.h
          .d(4, down4G_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.h
          .d(5, up3G_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.h
          .d(6, down3G_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.h
          .d(7, up2G_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.h
          .d(8, down2G_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.h
          .d(9, mobileUp_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.h
          .d(10, mobileDown_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += com.google.protobuf.h
          .d(11, totalUp_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += com.google.protobuf.h
          .d(12, totalDown_);
      }
      // Each repeated double takes 8 bytes plus its tag (1 byte for fields 13-15, 2 bytes for 16-20).
      {
        // For example, two wifiUpSpeed values add 2 * 8 = 16 data bytes plus 2 * 1 = 2 tag bytes,
        // 18 in total.
        int dataSize = 0;
        dataSize = 8 * getWifiUpSpeedList().size();
        size += dataSize;
        size += 1 * getWifiUpSpeedList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getWifiDownSpeedList().size();
        size += dataSize;
        size += 1 * getWifiDownSpeedList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getUpSpeed4GList().size();
        size += dataSize;
        size += 1 * getUpSpeed4GList().size();
      }
      {
        // Tag cost rises to two bytes from here on, so three downSpeed4G values add 3 * 8 + 3 * 2
        // = 30 bytes, against 27 for three wifiUpSpeed values.
        int dataSize = 0;
        dataSize = 8 * getDownSpeed4GList().size();
        size += dataSize;
        size += 2 * getDownSpeed4GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getUpSpeed3GList().size();
        size += dataSize;
        size += 2 * getUpSpeed3GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getDownSpeed3GList().size();
        size += dataSize;
        size += 2 * getDownSpeed3GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getUpSpeed2GList().size();
        size += dataSize;
        size += 2 * getUpSpeed2GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getDownSpeed2GList().size();
        size += dataSize;
        size += 2 * getDownSpeed2GList().size();
      }
      // Unknown fields kept from parsing count toward the size, because a(output) writes them back
      // after the known fields.
      size += Ag.eZ();
      tJ = size;
      return size;
    }

    /**
     * Objects of another type fall back to the superclass comparison. For each long field the
     * presence bits must match, and the values are compared only when the field is present. Lists
     * are compared element by element in order, and the unknown fields in Ag must be equal too.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof TrafficStatsProto.TrafficRecord)) {
        return super.equals(obj);
      }
      TrafficStatsProto.TrafficRecord other = (TrafficStatsProto.TrafficRecord) obj;

      boolean result = true;
      // Each step is joined with &&, so once result is false the right-hand comparisons are no
      // longer evaluated.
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
      result = result && (hasUp4G() == other.hasUp4G());
      if (hasUp4G()) {
        result = result && (getUp4G()
            == other.getUp4G());
      }
      result = result && (hasDown4G() == other.hasDown4G());
      if (hasDown4G()) {
        result = result && (getDown4G()
            == other.getDown4G());
      }
      result = result && (hasUp3G() == other.hasUp3G());
      if (hasUp3G()) {
        result = result && (getUp3G()
            == other.getUp3G());
      }
      result = result && (hasDown3G() == other.hasDown3G());
      if (hasDown3G()) {
        result = result && (getDown3G()
            == other.getDown3G());
      }
      result = result && (hasUp2G() == other.hasUp2G());
      if (hasUp2G()) {
        result = result && (getUp2G()
            == other.getUp2G());
      }
      result = result && (hasDown2G() == other.hasDown2G());
      if (hasDown2G()) {
        result = result && (getDown2G()
            == other.getDown2G());
      }
      result = result && (hasMobileUp() == other.hasMobileUp());
      if (hasMobileUp()) {
        result = result && (getMobileUp()
            == other.getMobileUp());
      }
      result = result && (hasMobileDown() == other.hasMobileDown());
      if (hasMobileDown()) {
        result = result && (getMobileDown()
            == other.getMobileDown());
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
      // Lists have no presence bit, so an absent list and an empty one compare equal.
      result = result && getWifiUpSpeedList()
          .equals(other.getWifiUpSpeedList());
      result = result && getWifiDownSpeedList()
          .equals(other.getWifiDownSpeedList());
      result = result && getUpSpeed4GList()
          .equals(other.getUpSpeed4GList());
      result = result && getDownSpeed4GList()
          .equals(other.getDownSpeed4GList());
      result = result && getUpSpeed3GList()
          .equals(other.getUpSpeed3GList());
      result = result && getDownSpeed3GList()
          .equals(other.getDownSpeed3GList());
      result = result && getUpSpeed2GList()
          .equals(other.getUpSpeed2GList());
      result = result && getDownSpeed2GList()
          .equals(other.getDownSpeed2GList());
      result = result && Ag.equals(other.Ag);
      return result;
    }

    /**
     * Caches the hash in tK, where 0 means not computed, so a hash that happens to be 0 is
     * recomputed on every call. The hash starts at 41, mixes in the descriptor's hash, then for
     * each present field applies 37 * hash + field number followed by 53 * hash + value hash. The
     * same value in a different field therefore gives a different result.
     */
    @Override
    public int hashCode() {
      if (tK != 0) {
        return tK;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasWifiUp()) {
        hash = (37 * hash) + WIFIUP_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getWifiUp());
      }
      if (hasWifiDown()) {
        hash = (37 * hash) + WIFIDOWN_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getWifiDown());
      }
      if (hasUp4G()) {
        hash = (37 * hash) + UP4G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getUp4G());
      }
      if (hasDown4G()) {
        hash = (37 * hash) + DOWN4G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getDown4G());
      }
      if (hasUp3G()) {
        hash = (37 * hash) + UP3G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getUp3G());
      }
      if (hasDown3G()) {
        hash = (37 * hash) + DOWN3G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getDown3G());
      }
      if (hasUp2G()) {
        hash = (37 * hash) + UP2G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getUp2G());
      }
      if (hasDown2G()) {
        hash = (37 * hash) + DOWN2G_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getDown2G());
      }
      if (hasMobileUp()) {
        hash = (37 * hash) + MOBILEUP_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getMobileUp());
      }
      if (hasMobileDown()) {
        hash = (37 * hash) + MOBILEDOWN_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getMobileDown());
      }
      if (hasTotalUp()) {
        hash = (37 * hash) + TOTALUP_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getTotalUp());
      }
      if (hasTotalDown()) {
        hash = (37 * hash) + TOTALDOWN_FIELD_NUMBER;
        hash = (53 * hash) + t.bZ(getTotalDown());
      }
      // Lists are mixed in only when non-empty, matching equals, which treats an empty list as
      // absent. Equal records therefore produce equal hashes.
      if (getWifiUpSpeedCount() > 0) {
        hash = (37 * hash) + WIFIUPSPEED_FIELD_NUMBER;
        hash = (53 * hash) + getWifiUpSpeedList().hashCode();
      }
      if (getWifiDownSpeedCount() > 0) {
        hash = (37 * hash) + WIFIDOWNSPEED_FIELD_NUMBER;
        hash = (53 * hash) + getWifiDownSpeedList().hashCode();
      }
      if (getUpSpeed4GCount() > 0) {
        hash = (37 * hash) + UPSPEED4G_FIELD_NUMBER;
        hash = (53 * hash) + getUpSpeed4GList().hashCode();
      }
      if (getDownSpeed4GCount() > 0) {
        hash = (37 * hash) + DOWNSPEED4G_FIELD_NUMBER;
        hash = (53 * hash) + getDownSpeed4GList().hashCode();
      }
      if (getUpSpeed3GCount() > 0) {
        hash = (37 * hash) + UPSPEED3G_FIELD_NUMBER;
        hash = (53 * hash) + getUpSpeed3GList().hashCode();
      }
      if (getDownSpeed3GCount() > 0) {
        hash = (37 * hash) + DOWNSPEED3G_FIELD_NUMBER;
        hash = (53 * hash) + getDownSpeed3GList().hashCode();
      }
      if (getUpSpeed2GCount() > 0) {
        hash = (37 * hash) + UPSPEED2G_FIELD_NUMBER;
        hash = (53 * hash) + getUpSpeed2GList().hashCode();
      }
      if (getDownSpeed2GCount() > 0) {
        hash = (37 * hash) + DOWNSPEED2G_FIELD_NUMBER;
        hash = (53 * hash) + getDownSpeed2GList().hashCode();
      }
      // Unknown fields come last with multiplier 29, since equals compares them too.
      hash = (29 * hash) + Ag.hashCode();
      tK = hash;
      return hash;
    }

    /**
     * Merges this record into a new empty builder. The builder gets every set long with its
     * presence bit, and takes over each non-empty list without copying it until the builder first
     * adds to that list.
     */
    public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder toBuilder() {
      return newBuilder(this);
    }
    public static TrafficStatsProto.TrafficRecord.TrafficRecordBuilder newBuilder() {
      // Each call asks DEFAULT_INSTANCE for a new builder, so builders share no state with one
      // another.
      return DEFAULT_INSTANCE.newBuilderForType();
    }
    /**
     * Same as toBuilder but for any record. The result already holds the prototype's set fields.
     */
    public static TrafficStatsProto.TrafficRecord.TrafficRecordBuilder newBuilder(TrafficStatsProto.TrafficRecord prototype) {
      return DEFAULT_INSTANCE.newBuilderForType().mergeFrom(prototype);
    }
    public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder newBuilderForType() {
      return new TrafficStatsProto.TrafficRecord.TrafficRecordBuilder();
    }

    /**
     * Variant that passes a parent to the builder's constructor, reached through the bridge method
     * b.
     */
    protected TrafficStatsProto.TrafficRecord.TrafficRecordBuilder newBuilderForType(
        s.b_2 parent) {
      TrafficStatsProto.TrafficRecord.TrafficRecordBuilder builder = new TrafficStatsProto.TrafficRecord.TrafficRecordBuilder(parent);
      return builder;
    }

    /**
     * Holds values while a record is being assembled. Setters mark presence, list fields are
     * copied the first time they are written, and buildPartial produces a record. Its bitField0_
     * holds long presence bits and list-ownership bits side by side.
     */
    public static final class TrafficRecordBuilder extends
        s.a_2 implements
        TrafficStatsProto.TrafficRecordOrBuilder {

      /**
       * The low twelve bits (0x1 to 0x800) mark which longs were set. Bits 0x1000 to 0x80000 mark
       * which lists are private ArrayLists this builder may change. A cleared list bit means the
       * list is the shared empty list or one shared with a record.
       */
      private int bitField0_;

      // Library bridge methods delegate to the typed implementations below.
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

      /**
       * Delegates to cloneBuilder, which casts the result of super.ft(). Each override calls a
       * differently named method, so there is no recursion.
       */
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

      /**
       * The bridge fs resolves to this class's clear, while clear itself calls super.fs(). The
       * superclass reset therefore runs first and the two methods never call each other in a loop.
       */
      @Override
      public s.a_2 fs() {
        return clear();
      }

      /**
       * cloneBuilder calls super.ft() rather than ft(), which keeps this bridge from calling
       * itself.
       */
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
        return TrafficStatsProto.fieldAccessorTable
            .a(
                TrafficStatsProto.TrafficRecord.class, TrafficStatsProto.TrafficRecord.TrafficRecordBuilder.class);
      }

      private TrafficRecordBuilder() {
        maybeForceBuilderInitialization();
      }

      private TrafficRecordBuilder(
          s.b_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
        if (TrafficStatsProto.TrafficRecord.AB) {
        }
      }

      /**
       * Resets each long to -1 and each list to the shared empty list, and clears both the
       * presence bit and the ownership bit, after super.fs() has run. Lists shared with earlier
       * records are only dropped here, never changed.
       */
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder clear() {
        super.fs();
        wifiUp_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000001);
        wifiDown_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000002);
        up4G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000004);
        down4G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000008);
        up3G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000010);
        down3G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000020);
        up2G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000040);
        down2G_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000080);
        mobileUp_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000100);
        mobileDown_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000200);
        totalUp_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000400);
        totalDown_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000800);
        wifiUpSpeed_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00001000);
        wifiDownSpeed_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00002000);
        upSpeed4G_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00004000);
        downSpeed4G_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00008000);
        upSpeed3G_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00010000);
        downSpeed3G_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00020000);
        upSpeed2G_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00040000);
        downSpeed2G_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00080000);
        return this;
      }

      @Override
      public com.google.protobuf.j.a_2
          fo() {
        return TrafficStatsProto.messageDescriptor;
      }

      /**
       * Returns the same DEFAULT_INSTANCE the message uses, which mergeFrom treats as a no-op
       * source.
       */
      public TrafficStatsProto.TrafficRecord getDefaultInstanceForType() {
        return TrafficStatsProto.TrafficRecord.getDefaultInstance();
      }

      /**
       * Runs buildPartial and then the record's initialization check. No field here is required,
       * so the check passes whatever the content.
       */
      public TrafficStatsProto.TrafficRecord build() {
        TrafficStatsProto.TrafficRecord result = buildPartial();
        if (!result.isInitialized()) {
          throw t(result);
        }
        return result;
      }

      /**
       * Long values are copied whether or not they were set, but only set ones carry their
       * presence bit into the new record, so its has methods mirror this builder. Each list the
       * builder owns is wrapped unmodifiable and its ownership bit cleared before the record
       * receives it. A later add on this builder then copies the list instead of changing the
       * built record.
       */
      public TrafficStatsProto.TrafficRecord buildPartial() {
        TrafficStatsProto.TrafficRecord result = new TrafficStatsProto.TrafficRecord(this);
        // Snapshot taken before the list bits below are cleared. Only its low twelve bits are
        // carried over, through to_bitField0_.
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
        result.up4G_ = up4G_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.down4G_ = down4G_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.up3G_ = up3G_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.down3G_ = down3G_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.up2G_ = up2G_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.down2G_ = down2G_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.mobileUp_ = mobileUp_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.mobileDown_ = mobileDown_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.totalUp_ = totalUp_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.totalDown_ = totalDown_;
        // This test reads the live bitField0_, which the branch clears. After it, the builder and
        // the record refer to the same unmodifiable list, and the next addAllWifiUpSpeed will copy
        // it.
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
          wifiUpSpeed_ = Collections.unmodifiableList(wifiUpSpeed_);
          bitField0_ = (bitField0_ & ~0x00001000);
        }
        result.wifiUpSpeed_ = wifiUpSpeed_;
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
          wifiDownSpeed_ = Collections.unmodifiableList(wifiDownSpeed_);
          bitField0_ = (bitField0_ & ~0x00002000);
        }
        result.wifiDownSpeed_ = wifiDownSpeed_;
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
          upSpeed4G_ = Collections.unmodifiableList(upSpeed4G_);
          bitField0_ = (bitField0_ & ~0x00004000);
        }
        result.upSpeed4G_ = upSpeed4G_;
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
          downSpeed4G_ = Collections.unmodifiableList(downSpeed4G_);
          bitField0_ = (bitField0_ & ~0x00008000);
        }
        result.downSpeed4G_ = downSpeed4G_;
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
          upSpeed3G_ = Collections.unmodifiableList(upSpeed3G_);
          bitField0_ = (bitField0_ & ~0x00010000);
        }
        result.upSpeed3G_ = upSpeed3G_;
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
          downSpeed3G_ = Collections.unmodifiableList(downSpeed3G_);
          bitField0_ = (bitField0_ & ~0x00020000);
        }
        result.downSpeed3G_ = downSpeed3G_;
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
          upSpeed2G_ = Collections.unmodifiableList(upSpeed2G_);
          bitField0_ = (bitField0_ & ~0x00040000);
        }
        result.upSpeed2G_ = upSpeed2G_;
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
          downSpeed2G_ = Collections.unmodifiableList(downSpeed2G_);
          bitField0_ = (bitField0_ & ~0x00080000);
        }
        result.downSpeed2G_ = downSpeed2G_;
        // Assigned after all fields, so the record's bits cover only the long fields and carry
        // none of the builder's ownership bits.
        result.bitField0_ = to_bitField0_;
        AF();
        return result;
      }

      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder cloneBuilder() {
        return (TrafficStatsProto.TrafficRecord.TrafficRecordBuilder) super.ft();
      }

      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setField(
          com.google.protobuf.j.f field,
          Object value) {
        return (TrafficStatsProto.TrafficRecord.TrafficRecordBuilder) super.d(field, value);
      }

      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addRepeatedField(
          com.google.protobuf.j.f field,
          Object value) {
        return (TrafficStatsProto.TrafficRecord.TrafficRecordBuilder) super.c(field, value);
      }

      /**
       * Uses the typed merge when other is a TrafficRecord and the superclass's generic merge b
       * otherwise. Either way the same builder is returned for chaining.
       */
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder mergeFrom(ab other) {
        if (other instanceof TrafficStatsProto.TrafficRecord) {
          return mergeFrom((TrafficStatsProto.TrafficRecord) other);
        } else {
          super.b(other);
          return this;
        }
      }

      /**
       * Merging DEFAULT_INSTANCE is detected by identity and changes nothing. Set longs in other
       * overwrite this builder's values. For each list, an empty list here takes over other's list
       * without copying, and a non-empty one is made private and extended. For example, [1.0]
       * merged with [2.0, 3.0] gives [1.0, 2.0, 3.0].
       */
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder mergeFrom(TrafficStatsProto.TrafficRecord other) {
        if (other == TrafficStatsProto.TrafficRecord.getDefaultInstance()) return this;
        if (other.hasWifiUp()) {
          setWifiUp(other.getWifiUp());
        }
        if (other.hasWifiDown()) {
          setWifiDown(other.getWifiDown());
        }
        if (other.hasUp4G()) {
          setUp4G(other.getUp4G());
        }
        if (other.hasDown4G()) {
          setDown4G(other.getDown4G());
        }
        if (other.hasUp3G()) {
          setUp3G(other.getUp3G());
        }
        if (other.hasDown3G()) {
          setDown3G(other.getDown3G());
        }
        if (other.hasUp2G()) {
          setUp2G(other.getUp2G());
        }
        if (other.hasDown2G()) {
          setDown2G(other.getDown2G());
        }
        if (other.hasMobileUp()) {
          setMobileUp(other.getMobileUp());
        }
        if (other.hasMobileDown()) {
          setMobileDown(other.getMobileDown());
        }
        if (other.hasTotalUp()) {
          setTotalUp(other.getTotalUp());
        }
        if (other.hasTotalDown()) {
          setTotalDown(other.getTotalDown());
        }
        if (!other.wifiUpSpeed_.isEmpty()) {
          // Taking over other's list shares it, so the ownership bit is cleared. Any later add
          // must then copy the list first instead of changing other's list.
          if (wifiUpSpeed_.isEmpty()) {
            wifiUpSpeed_ = other.wifiUpSpeed_;
            bitField0_ = (bitField0_ & ~0x00001000);
          } else {
            ensureWifiUpSpeedIsMutable();
            wifiUpSpeed_.addAll(other.wifiUpSpeed_);
          }
          onChanged();
        }
        if (!other.wifiDownSpeed_.isEmpty()) {
          if (wifiDownSpeed_.isEmpty()) {
            wifiDownSpeed_ = other.wifiDownSpeed_;
            bitField0_ = (bitField0_ & ~0x00002000);
          } else {
            ensureWifiDownSpeedIsMutable();
            wifiDownSpeed_.addAll(other.wifiDownSpeed_);
          }
          onChanged();
        }
        if (!other.upSpeed4G_.isEmpty()) {
          if (upSpeed4G_.isEmpty()) {
            upSpeed4G_ = other.upSpeed4G_;
            bitField0_ = (bitField0_ & ~0x00004000);
          } else {
            ensureUpSpeed4GIsMutable();
            upSpeed4G_.addAll(other.upSpeed4G_);
          }
          onChanged();
        }
        if (!other.downSpeed4G_.isEmpty()) {
          if (downSpeed4G_.isEmpty()) {
            downSpeed4G_ = other.downSpeed4G_;
            bitField0_ = (bitField0_ & ~0x00008000);
          } else {
            ensureDownSpeed4GIsMutable();
            downSpeed4G_.addAll(other.downSpeed4G_);
          }
          onChanged();
        }
        if (!other.upSpeed3G_.isEmpty()) {
          if (upSpeed3G_.isEmpty()) {
            upSpeed3G_ = other.upSpeed3G_;
            bitField0_ = (bitField0_ & ~0x00010000);
          } else {
            ensureUpSpeed3GIsMutable();
            upSpeed3G_.addAll(other.upSpeed3G_);
          }
          onChanged();
        }
        if (!other.downSpeed3G_.isEmpty()) {
          if (downSpeed3G_.isEmpty()) {
            downSpeed3G_ = other.downSpeed3G_;
            bitField0_ = (bitField0_ & ~0x00020000);
          } else {
            ensureDownSpeed3GIsMutable();
            downSpeed3G_.addAll(other.downSpeed3G_);
          }
          onChanged();
        }
        if (!other.upSpeed2G_.isEmpty()) {
          if (upSpeed2G_.isEmpty()) {
            upSpeed2G_ = other.upSpeed2G_;
            bitField0_ = (bitField0_ & ~0x00040000);
          } else {
            ensureUpSpeed2GIsMutable();
            upSpeed2G_.addAll(other.upSpeed2G_);
          }
          onChanged();
        }
        if (!other.downSpeed2G_.isEmpty()) {
          if (downSpeed2G_.isEmpty()) {
            downSpeed2G_ = other.downSpeed2G_;
            bitField0_ = (bitField0_ & ~0x00080000);
          } else {
            ensureDownSpeed2GIsMutable();
            downSpeed2G_.addAll(other.downSpeed2G_);
          }
          onChanged();
        }
        // Unknown fields from other are merged, and onChanged runs once more whether or not any
        // field changed.
        mergeUnknownFields(other.Ag);
        onChanged();
        return this;
      }

      /**
       * No field here is required, so the builder reports itself complete in every state.
       */
      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole record with PARSER, then merges it. If parsing fails, the record returned
       * by e.AQ() is still merged in the finally block before the exception from e.AR() is thrown,
       * so the builder keeps any fields read before the failure.
       */
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder mergeFrom(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws IOException {
        TrafficStatsProto.TrafficRecord parsedMessage = null;
        try {
          parsedMessage = PARSER.b(input, extensionRegistry);
        } catch (u e) {
          parsedMessage = (TrafficStatsProto.TrafficRecord) e.AQ();
          throw e.AR();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of the field, starting at -1 like the message's default.
       */
      private long wifiUp_ = -1L;
      /**
       * Sets the presence bit, stores the value and calls onChanged, returning this for chaining.
       * Setting -1 still marks the field present, and buildPartial passes that bit on. The other
       * long setters follow the same steps with their own bits.
       */
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setWifiUp(long value) {
        bitField0_ |= 0x00000001;
        wifiUp_ = value;
        onChanged();
        return this;
      }

      private long wifiDown_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setWifiDown(long value) {
        bitField0_ |= 0x00000002;
        wifiDown_ = value;
        onChanged();
        return this;
      }

      private long up4G_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setUp4G(long value) {
        bitField0_ |= 0x00000004;
        up4G_ = value;
        onChanged();
        return this;
      }

      private long down4G_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setDown4G(long value) {
        bitField0_ |= 0x00000008;
        down4G_ = value;
        onChanged();
        return this;
      }

      private long up3G_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setUp3G(long value) {
        bitField0_ |= 0x00000010;
        up3G_ = value;
        onChanged();
        return this;
      }

      private long down3G_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setDown3G(long value) {
        bitField0_ |= 0x00000020;
        down3G_ = value;
        onChanged();
        return this;
      }

      private long up2G_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setUp2G(long value) {
        bitField0_ |= 0x00000040;
        up2G_ = value;
        onChanged();
        return this;
      }

      private long down2G_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setDown2G(long value) {
        bitField0_ |= 0x00000080;
        down2G_ = value;
        onChanged();
        return this;
      }

      private long mobileUp_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setMobileUp(long value) {
        bitField0_ |= 0x00000100;
        mobileUp_ = value;
        onChanged();
        return this;
      }

      private long mobileDown_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setMobileDown(long value) {
        bitField0_ |= 0x00000200;
        mobileDown_ = value;
        onChanged();
        return this;
      }

      private long totalUp_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setTotalUp(long value) {
        bitField0_ |= 0x00000400;
        totalUp_ = value;
        onChanged();
        return this;
      }

      private long totalDown_ = -1L;
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setTotalDown(long value) {
        bitField0_ |= 0x00000800;
        totalDown_ = value;
        onChanged();
        return this;
      }

      private List<Double> wifiUpSpeed_ = Collections.emptyList();
      /**
       * Copy-on-write guard. When the ownership bit is clear, the current list (the shared empty
       * list or one shared with a record) is copied into a new ArrayList and the bit is set. Later
       * calls find the bit set and reuse that list.
       */
      private void ensureWifiUpSpeedIsMutable() {
        if (!((bitField0_ & 0x00001000) == 0x00001000)) {
          wifiUpSpeed_ = new ArrayList<Double>(wifiUpSpeed_);
          bitField0_ |= 0x00001000;
         }
      }
      /**
       * Makes the list private before passing the values and the list to the static helper a, so
       * appending never reaches a record built earlier from this builder.
       */
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllWifiUpSpeed(
          Iterable<? extends Double> values) {
        ensureWifiUpSpeedIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, wifiUpSpeed_);
        onChanged();
        return this;
      }

      /**
       * Same copy-on-write pattern as wifiUpSpeed_, keyed to bit 0x2000.
       */
      private List<Double> wifiDownSpeed_ = Collections.emptyList();
      private void ensureWifiDownSpeedIsMutable() {
        if (!((bitField0_ & 0x00002000) == 0x00002000)) {
          wifiDownSpeed_ = new ArrayList<Double>(wifiDownSpeed_);
          bitField0_ |= 0x00002000;
         }
      }
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllWifiDownSpeed(
          Iterable<? extends Double> values) {
        ensureWifiDownSpeedIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, wifiDownSpeed_);
        onChanged();
        return this;
      }

      private List<Double> upSpeed4G_ = Collections.emptyList();
      private void ensureUpSpeed4GIsMutable() {
        if (!((bitField0_ & 0x00004000) == 0x00004000)) {
          upSpeed4G_ = new ArrayList<Double>(upSpeed4G_);
          bitField0_ |= 0x00004000;
         }
      }
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllUpSpeed4G(
          Iterable<? extends Double> values) {
        ensureUpSpeed4GIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, upSpeed4G_);
        onChanged();
        return this;
      }

      /**
       * Same pattern keyed to bit 0x8000. mergeFrom also calls this guard before appending to a
       * non-empty list.
       */
      private List<Double> downSpeed4G_ = Collections.emptyList();
      private void ensureDownSpeed4GIsMutable() {
        if (!((bitField0_ & 0x00008000) == 0x00008000)) {
          downSpeed4G_ = new ArrayList<Double>(downSpeed4G_);
          bitField0_ |= 0x00008000;
         }
      }
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllDownSpeed4G(
          Iterable<? extends Double> values) {
        ensureDownSpeed4GIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, downSpeed4G_);
        onChanged();
        return this;
      }

      private List<Double> upSpeed3G_ = Collections.emptyList();
      private void ensureUpSpeed3GIsMutable() {
        if (!((bitField0_ & 0x00010000) == 0x00010000)) {
          upSpeed3G_ = new ArrayList<Double>(upSpeed3G_);
          bitField0_ |= 0x00010000;
         }
      }
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllUpSpeed3G(
          Iterable<? extends Double> values) {
        ensureUpSpeed3GIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, upSpeed3G_);
        onChanged();
        return this;
      }

      /**
       * Same pattern keyed to bit 0x20000, matching the bit the parser and buildPartial use for
       * this list.
       */
      private List<Double> downSpeed3G_ = Collections.emptyList();
      private void ensureDownSpeed3GIsMutable() {
        if (!((bitField0_ & 0x00020000) == 0x00020000)) {
          downSpeed3G_ = new ArrayList<Double>(downSpeed3G_);
          bitField0_ |= 0x00020000;
         }
      }
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllDownSpeed3G(
          Iterable<? extends Double> values) {
        ensureDownSpeed3GIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, downSpeed3G_);
        onChanged();
        return this;
      }

      private List<Double> upSpeed2G_ = Collections.emptyList();
      private void ensureUpSpeed2GIsMutable() {
        if (!((bitField0_ & 0x00040000) == 0x00040000)) {
          upSpeed2G_ = new ArrayList<Double>(upSpeed2G_);
          bitField0_ |= 0x00040000;
         }
      }
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllUpSpeed2G(
          Iterable<? extends Double> values) {
        ensureUpSpeed2GIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, upSpeed2G_);
        onChanged();
        return this;
      }

      /**
       * Same pattern keyed to bit 0x80000, the highest ownership bit, which clear and buildPartial
       * also reset.
       */
      private List<Double> downSpeed2G_ = Collections.emptyList();
      private void ensureDownSpeed2GIsMutable() {
        if (!((bitField0_ & 0x00080000) == 0x00080000)) {
          downSpeed2G_ = new ArrayList<Double>(downSpeed2G_);
          bitField0_ |= 0x00080000;
         }
      }
      public TrafficStatsProto.TrafficRecord.TrafficRecordBuilder addAllDownSpeed2G(
          Iterable<? extends Double> values) {
        ensureDownSpeed2GIsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, downSpeed2G_);
        onChanged();
        return this;
      }

      /**
       * Replaces the unknown fields through super.d and casts the result back to this builder type
       * for chaining.
       */
      public final TrafficStatsProto.TrafficRecord.TrafficRecordBuilder setUnknownFields(
          final as unknownFields) {
        return (TrafficStatsProto.TrafficRecord.TrafficRecordBuilder) super.d(unknownFields);
      }

      /**
       * Merges rather than replaces, through super.c. The typed mergeFrom uses it to carry over
       * another record's unknown fields.
       */
      public final TrafficStatsProto.TrafficRecord.TrafficRecordBuilder mergeUnknownFields(
          final as unknownFields) {
        return (TrafficStatsProto.TrafficRecord.TrafficRecordBuilder) super.c(unknownFields);
      }
    }

    /**
     * Built once with the no-arg constructor, so every long is -1, every presence bit is clear and
     * every list is empty. mergeFrom compares against it by identity to skip work.
     */
    private static final TrafficStatsProto.TrafficRecord DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new TrafficStatsProto.TrafficRecord();
    }

    public static TrafficStatsProto.TrafficRecord getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Every parse goes through the parsing constructor, which creates a new record. The overridden
     * b and parsePartialFrom reach the same code.
     */
    @Deprecated public static final ah<TrafficRecord>
        PARSER = new com.google.protobuf.c_2() {
      @Override
      public Object b(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws u {
        return parsePartialFrom(input, extensionRegistry);
      }

      public TrafficStatsProto.TrafficRecord parsePartialFrom(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws u {
        return new TrafficStatsProto.TrafficRecord(input, extensionRegistry);
      }
    };

    /**
     * Returns the shared PARSER, the same one the builder's stream mergeFrom uses.
     */
    @Override
    public ah<TrafficStatsProto.TrafficRecord> fe() {
      return PARSER;
    }

    public TrafficStatsProto.TrafficRecord getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Assigned once in the static block below and read by getDescriptor on the message and by fo on
   * the builder.
   */
  private static final com.google.protobuf.j.a_2
    messageDescriptor;
  /**
   * Pairs the message descriptor with the field name array. Both dV overrides read it for
   * reflection access.
   */
  private static final s.f
      fieldAccessorTable;
  /**
   * Returns the file-level descriptor that the assigner callback stored while the static block
   * ran.
   */
  public static com.google.protobuf.j.g
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.j.g
      descriptor;
  static {
    String[] descriptorData = {"",
      ""};
    // The callback's b stores the root it receives into descriptor and returns null. The lines
    // after the build call depend on that call having set descriptor.
    com.google.protobuf.j.g.a_2 assigner =
        new com.google.protobuf.j.g.a_2() {
          @Override
          public com.google.protobuf.n b(
              com.google.protobuf.j.g root) {
            descriptor = root;
            return null;
          }
        };
    // Builds from descriptorData with an empty dependency array, handing over the assigner so that
    // descriptor is filled in.
    com.google.protobuf.j.g
      .a(descriptorData, new com.google.protobuf.j.g[] {
      }, assigner);
    // Takes index 0 of the descriptor's Af() list as the message descriptor for TrafficRecord.
    messageDescriptor =
      getDescriptor().Af().get(0);
    // Twenty names, one for each field number from 1 to 20 and in that order, so a name's position
    // must match the field it describes.
    fieldAccessorTable = new
        s.f(messageDescriptor,
            new String[] { "WifiUp", "WifiDown", "", "Down4G", "", "Down3G", "", "Down2G", "MobileUp",
            "MobileDown", "TotalUp", "TotalDown", "WifiUpSpeed", "WifiDownSpeed", "UpSpeed4G", "DownSpeed4G",
            "UpSpeed3G", "DownSpeed3G", "UpSpeed2G", "DownSpeed2G" });
  }
}
