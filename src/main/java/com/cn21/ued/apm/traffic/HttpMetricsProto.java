/*
 * Defines the TaskMetrics protocol-buffer message, a record of 30 numbered fields: 12 long values,
 * 14 single strings and 4 string lists. It also defines the message's builder, its parser and the
 * static descriptor wiring they share. The outer static block builds the file descriptor and a
 * field accessor table, which the message and the builder both return from dV. Data enters either
 * through TaskMetricsBuilder setters and merges, which buildPartial turns into a message, or from
 * a stream through PARSER, whose constructor fills fields tag by tag. Each single field's presence
 * is a bit in bitField0_, but the builder and the message lay those bits out differently and
 * buildPartial translates between them.
 */
package com.cn21.ued.apm.traffic;

import com.google.protobuf.ab;
import com.google.protobuf.ac;
import com.google.protobuf.ae;
import com.google.protobuf.ah;
import com.google.protobuf.ak;
import com.google.protobuf.as;
import com.google.protobuf.s;
import com.google.protobuf.u;
import com.google.protobuf.x;
import com.google.protobuf.y;

import java.io.IOException;

/**
 * Holder for the file-level descriptor state and the TaskMetrics message type. It is final and has
 * only static members, so nothing creates an instance of it.
 */
public final class HttpMetricsProto {

  /**
   * Set once, by the assigner callback during static initialization. It must be non-null before
   * the taskMetricsDescriptor assignment reads it through getDescriptor().
   */
  private static com.google.protobuf.j.g fileDescriptor;
  /**
   * Descriptor of the single message type, taken as entry 0 of the file descriptor's message list.
   * TaskMetrics.getDescriptor and the builder's fo() both return it.
   */
  private static final com.google.protobuf.j.a_2
    taskMetricsDescriptor;
  /**
   * Shared accessor table that links the descriptor to field names. The message and the builder
   * bind it to their own classes in dV before it is used.
   */
  private static final 
    s.f taskMetricsFieldAccessorTable;
  static {
    // Descriptor source handed to j.g.a below, together with an empty dependency array. Its
    // contents are used as they stand and nothing else in this class reads them.
    java.lang.String[] descriptorData = {
        ""
        + "",
        ""
    };
    // Callback that j.g.a invokes with the built descriptor. It stores the root into
    // fileDescriptor and returns null.
    com.google.protobuf.j.g.a_2 assigner =
        new com.google.protobuf.j.g.a_2() {
          @SuppressWarnings("rawtypes")
          @Override
		public com.google.protobuf.n b(com.google.protobuf.j.g root) {
           // This assignment is the only place fileDescriptor gets a value. getDescriptor()
           // therefore returns null until j.g.a has run this callback.
           HttpMetricsProto.fileDescriptor = root;
           return null;
          }
        };
    // Runs before the two assignments that follow because both of them read fileDescriptor, which
    // this call fills through the assigner. If the order were changed, getDescriptor() would
    // return null at that point.
    com.google.protobuf.j.g
      .a(descriptorData,
        new com.google.protobuf.j.g[] {
        }, assigner);
    // Index 0 is taken because this file declares one message type. If a second type were added
    // ahead of it, this index would point at the wrong message.
    taskMetricsDescriptor =
      getDescriptor().Af().get(0);
    // The table takes 30 names, one per position, matching field numbers 1 to 30 in the order that
    // the serialization and parsing code use them. Adding or reordering a field means changing
    // this array in step with the descriptor.
    taskMetricsFieldAccessorTable = new
      s.f(
        taskMetricsDescriptor,
        new java.lang.String[] { "StatusCode", "StartTime", "EndTime", "Timeout", "FirstByteTime", "ConnecTime",
            "UploadBytes", "DownloadBytes", "DnsTime", "Url", "Method", "NetType", "MimeType", "TaskMetrics",
            "Error", "", "LocalIps", "DefaultGW", "", "Proxy", "UserId", "SessionId", "SslTime",
            "UploadTime", "DownloadTime", "Parameters", "RequestId", "ErrorCode", "ErrorMessage", "ExtraData", });
  }

  /**
   * <pre>
   * 流量监控信息采集
   * </pre>
   */
  @SuppressWarnings("deprecation")
public static  final class  TaskMetrics extends
      s implements
      TaskMetricsOrBuilder {
    // Use TaskMetrics.newBuilder() to construct.
    private TaskMetrics(s.a_2<?> builder) {
      // Used only by buildPartial, which copies every value and the translated presence bits into
      // the new instance right after this call. The field initializers do not run through the
      // no-arg constructor here, so each field is left as buildPartial sets it.
      super(builder);
    }
    private TaskMetrics() {
      // Defaults are sentinels, -1 for numbers and "-" for strings, rather than 0 and the empty
      // string. While a has-bit is clear, the getter returns the sentinel. For example, a message
      // with no statusCode reports hasStatusCode() false and getStatusCode() -1.
      statusCode_ = -1L;
      startTime_ = -1L;
      endTime_ = -1L;
      timeout_ = -1L;
      firstByteTime_ = -1L;
      connectTime_ = -1L;
      uploadBytes_ = -1L;
      downloadBytes_ = -1L;
      dnsTime_ = -1L;
      url_ = "-";
      method_ = "-";
      netType_ = "-";
      mimeType_ = "-";
      taskMetrics_ = "-";
      error_ = "-";
      // List fields start as the x.BM constant. The parsing constructor replaces that constant
      // with a fresh list the first time it meets the field's tag.
      dnsIps_ = x.BM;
      localIps_ = x.BM;
      defaultGW_ = x.BM;
      routeList_ = x.BM;
      proxy_ = "-";
      userId_ = "-";
      sessionId_ = "-";
      sslTime_ = -1L;
      uploadTime_ = -1L;
      downloadTime_ = -1L;
      parameters_ = "-";
      requestId_ = "-";
      errorCode_ = "-";
      errorMessage_ = "-";
      extraData_ = "-";
    }

    /**
     * Each of the following one-line overrides routes a base-class hook to a named method of this
     * class: b, fg and fi to the builder factories, fh to newBuilderForType, and fj and fk to the
     * default instance.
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
     * Returns Ag, which the parsing constructor fills from the tags it did not recognise. Write,
     * size, equals and hashCode all include it.
     */
    @Override
    public final as dT() {
      return this.Ag;
    }
    /**
     * Parsing constructor that PARSER calls. It first runs this() so that every field holds its
     * sentinel. It then reads tags until it reaches tag 0 or until the a(...) call returns false
     * for an unrecognised tag. Each recognised tag sets one value and its message presence bit.
     */
    private TaskMetrics(
        com.google.protobuf.g input,
        com.google.protobuf.p extensionRegistry)
        throws u {
      this();
      // Local bitmask recording which repeated lists have already been replaced by a fresh list in
      // this parse. It is separate from bitField0_. Bit 0x00008000 here means that dnsIps_ has
      // been replaced, while the same bit in bitField0_ means that proxy is present.
      int mutable_bitField0_ = 0;
      as.a_2 unknownFields =
          as.BL();
      try {
        boolean done = false;
        while (!done) {
          // A protobuf tag is (field number << 3) | wire type. The cases below follow that scheme,
          // for example 8 = (1 << 3) | 0 and 82 = (10 << 3) | 2.
          int tag = input.qE();
          switch (tag) {
            // Tag 0 marks the end of input and stops the loop.
            case 0:
              done = true;
              break;
            // Any tag that is not listed, including a known field number sent with an unexpected
            // wire type, goes to a(...) with unknownFields. A false return stops parsing at that
            // tag.
            default: {
              if (!a(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Field 1, wire type 0. If the same tag appears again later in the stream, it
            // overwrites the earlier value; the presence bit stays set.
            case 8: {
              bitField0_ |= 0x00000001;
              statusCode_ = input.qG();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              startTime_ = input.qG();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              endTime_ = input.qG();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              timeout_ = input.qG();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              firstByteTime_ = input.qG();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              connectTime_ = input.qG();
              break;
            }
            case 56: {
              bitField0_ |= 0x00000040;
              uploadBytes_ = input.qG();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              downloadBytes_ = input.qG();
              break;
            }
            case 72: {
              bitField0_ |= 0x00000100;
              dnsTime_ = input.qG();
              break;
            }
            // Field 10, wire type 2: (10 << 3) | 2 = 82. The raw value from qM() is stored as is,
            // and getUrl converts it to a String on first access.
            case 82: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00000200;
              url_ = bs;
              break;
            }
            case 90: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00000400;
              method_ = bs;
              break;
            }
            case 98: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00000800;
              netType_ = bs;
              break;
            }
            case 106: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00001000;
              mimeType_ = bs;
              break;
            }
            case 114: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00002000;
              taskMetrics_ = bs;
              break;
            }
            case 122: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00004000;
              error_ = bs;
              break;
            }
            // Field 16: (16 << 3) | 2 = 130. The first occurrence replaces the x.BM default with a
            // new x list, and every occurrence appends one element. Repeated tags therefore
            // accumulate instead of overwriting.
            case 130: {
              com.google.protobuf.f bs = input.qM();
              if (!((mutable_bitField0_ & 0x00008000) == 0x00008000)) {
                dnsIps_ = new x();
                mutable_bitField0_ |= 0x00008000;
              }
              dnsIps_.d(bs);
              break;
            }
            case 138: {
              com.google.protobuf.f bs = input.qM();
              if (!((mutable_bitField0_ & 0x00010000) == 0x00010000)) {
                localIps_ = new x();
                mutable_bitField0_ |= 0x00010000;
              }
              localIps_.d(bs);
              break;
            }
            case 146: {
              com.google.protobuf.f bs = input.qM();
              if (!((mutable_bitField0_ & 0x00020000) == 0x00020000)) {
                defaultGW_ = new x();
                mutable_bitField0_ |= 0x00020000;
              }
              defaultGW_.d(bs);
              break;
            }
            case 154: {
              com.google.protobuf.f bs = input.qM();
              if (!((mutable_bitField0_ & 0x00040000) == 0x00040000)) {
                routeList_ = new x();
                mutable_bitField0_ |= 0x00040000;
              }
              routeList_.d(bs);
              break;
            }
            // Field 20 (proxy) sets message bit 0x00008000. The message packs proxy through
            // extraData into bits 15 to 25, directly after error, because the four lists have no
            // presence bits in the message.
            case 162: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00008000;
              proxy_ = bs;
              break;
            }
            case 170: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00010000;
              userId_ = bs;
              break;
            }
            case 178: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00020000;
              sessionId_ = bs;
              break;
            }
            // Field 23: (23 << 3) | 0 = 184, a numeric value in message bit 0x00040000.
            case 184: {
              bitField0_ |= 0x00040000;
              sslTime_ = input.qG();
              break;
            }
            case 192: {
              bitField0_ |= 0x00080000;
              uploadTime_ = input.qG();
              break;
            }
            case 200: {
              bitField0_ |= 0x00100000;
              downloadTime_ = input.qG();
              break;
            }
            case 210: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00200000;
              parameters_ = bs;
              break;
            }
            case 218: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00400000;
              requestId_ = bs;
              break;
            }
            case 226: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x00800000;
              errorCode_ = bs;
              break;
            }
            case 234: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x01000000;
              errorMessage_ = bs;
              break;
            }
            case 242: {
              com.google.protobuf.f bs = input.qM();
              bitField0_ |= 0x02000000;
              extraData_ = bs;
              break;
            }
          }
        }
      } catch (u e) {
        // On a parse failure, this instance is passed to g(...) and the result is thrown. A plain
        // IOException is first wrapped in a new u so that callers see one exception type.
        throw e.g(this);
      } catch (IOException e) {
        throw new u(
            e).g(this);
      } finally {
        // Runs on success and on failure alike. Each list that this parse replaced is passed
        // through Be() before the constructor returns, so that the stored lists are the Be()
        // results.
        if (((mutable_bitField0_ & 0x00008000) == 0x00008000)) {
          dnsIps_ = dnsIps_.Be();
        }
        if (((mutable_bitField0_ & 0x00010000) == 0x00010000)) {
          localIps_ = localIps_.Be();
        }
        if (((mutable_bitField0_ & 0x00020000) == 0x00020000)) {
          defaultGW_ = defaultGW_.Be();
        }
        if (((mutable_bitField0_ & 0x00040000) == 0x00040000)) {
          routeList_ = routeList_.Be();
        }
        // Unrecognised tags gathered during the parse become Ag even if parsing ended with an
        // exception.
        this.Ag = unknownFields.BT();
        AE();
      }
    }
    /**
     * Returns the message descriptor that the outer static block sets. It is null if it is read
     * before that block has finished.
     */
    public static final com.google.protobuf.j.a_2
        getDescriptor() {
      return HttpMetricsProto.taskMetricsDescriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected s.f
        dV() {
      // Binds the shared accessor table to the message and builder classes. The builder's dV does
      // the same, so both return the same table object.
      return HttpMetricsProto.taskMetricsFieldAccessorTable
          .a(
              TaskMetrics.class, TaskMetricsBuilder.class);
    }

    /**
     * Message presence bits: bits 0 to 14 are fields 1 to 15, and bits 15 to 25 are fields 20 to
     * 30. Fields 16 to 19 are lists and have no bit.
     */
    private int bitField0_;
    private long statusCode_;
    /**
     * <pre>
     * 完成任务状态
     * </pre>
     */
    public boolean hasStatusCode() {
      // True only if statusCode was parsed or set through the builder. A value equal to the -1
      // sentinel still counts as present once the bit is set.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <pre>
     * 完成任务状态
     * </pre>
     */
    public long getStatusCode() {
      // Returns -1 when hasStatusCode() is false, so callers that need to tell a real -1 from an
      // unset value must check hasStatusCode() first.
      return statusCode_;
    }

    private long startTime_;
    /**
     * <pre>
     * 任务执行开始时间
     * </pre>
     */
    public boolean hasStartTime() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <pre>
     * 任务执行开始时间
     * </pre>
     */
    public long getStartTime() {
      return startTime_;
    }

    private long endTime_;
    /**
     * <pre>
     * 任务执行结束时间
     * </pre>
     */
    public boolean hasEndTime() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <pre>
     * 任务执行结束时间
     * </pre>
     */
    public long getEndTime() {
      return endTime_;
    }

    private long timeout_;
    /**
     * <pre>
     * 任务执行超时时间
     * </pre>
     */
    public boolean hasTimeout() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <pre>
     * 任务执行超时时间
     * </pre>
     */
    public long getTimeout() {
      return timeout_;
    }

    private long firstByteTime_;
    /**
     * <pre>
     * 请求第一个字节活动
     * </pre>
     */
    public boolean hasFirstByteTime() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <pre>
     * 请求第一个字节活动
     * </pre>
     */
    public long getFirstByteTime() {
      return firstByteTime_;
    }

    private long connectTime_;
    /**
     * <pre>
     * 连接用时
     * </pre>
     */
    public boolean hasConnectTime() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <pre>
     * 连接用时
     * </pre>
     */
    public long getConnectTime() {
      return connectTime_;
    }

    private long uploadBytes_;
    /**
     * <pre>
     * 上传字节数
     * </pre>
     */
    public boolean hasUploadBytes() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <pre>
     * 上传字节数
     * </pre>
     */
    public long getUploadBytes() {
      return uploadBytes_;
    }

    private long downloadBytes_;
    /**
     * <pre>
     * 下载字节数
     * </pre>
     */
    public boolean hasDownloadBytes() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <pre>
     * 下载字节数
     * </pre>
     */
    public long getDownloadBytes() {
      return downloadBytes_;
    }

    private long dnsTime_;
    /**
     * <pre>
     * 域名解析用时
     * </pre>
     */
    public boolean hasDnsTime() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <pre>
     * 域名解析用时
     * </pre>
     */
    public long getDnsTime() {
      return dnsTime_;
    }

    /**
     * Holds either a String or the raw value from the parser or a merge. It is volatile so that
     * the cached String written by getUrl becomes visible to other threads.
     */
    private volatile Object url_;
    /**
     *  <pre>
     *  请求URL
     *  </pre>
     */
    public boolean hasUrl() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <pre>
     * 请求URL
     * </pre>
     */
    public String getUrl() {
      // A String is returned directly. Otherwise the raw value is converted with qw(). For
      // example, a message just parsed from tag 82 holds the raw value, and its first getUrl()
      // call performs the conversion.
      Object ref = url_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        // The converted String replaces the raw value only when qx() returns true. Otherwise the
        // raw value stays, and each call converts it again.
        if (bs.qx()) {
          url_ = s;
        }
        return s;
      }
    }

    private volatile Object method_;
    /**
     * <pre>
     * 请求方法
     * </pre>
     */
    public boolean hasMethod() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <pre>
     * 请求方法
     * </pre>
     */
    public String getMethod() {
      Object ref = method_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          method_ = s;
        }
        return s;
      }
    }

    private volatile Object netType_;
    /**
     * <pre>
     * 请求时的网络类型
     * </pre>
     */
    public boolean hasNetType() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <pre>
     * 请求时的网络类型
     * </pre>
     */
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

    private volatile Object mimeType_;
    /**
     * <pre>
     * 数据媒体类型
     * </pre>
     */
    public boolean hasMimeType() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <pre>
     * 数据媒体类型
     * </pre>
     */
    public String getMimeType() {
      Object ref = mimeType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          mimeType_ = s;
        }
        return s;
      }
    }

    /**
     * Field 14, message bit 0x00002000. It follows the same String-or-raw caching as the other
     * string fields.
     */
    private volatile Object taskMetrics_;
    public boolean hasTaskMetrics() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    public String getTaskMetrics() {
      Object ref = taskMetrics_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          taskMetrics_ = s;
        }
        return s;
      }
    }

    private volatile Object error_;
    /**
     * <pre>
     * 错误信息
     * </pre>
     */
    public boolean hasError() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * <pre>
     * 错误信息
     * </pre>
     */
    public String getError() {
      Object ref = error_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          error_ = s;
        }
        return s;
      }
    }

    /**
     * Field 16. Unlike the single fields, it has no has-method or presence bit; an empty list
     * means absent, and write, size and hashCode skip it when it is empty.
     */
    private y dnsIps_;
    /**
     * <pre>
     * 解析到的ip
     * </pre>
     */
    public ak
        getDnsIpsList() {
      // Returns the stored list itself, which the parsing constructor or buildPartial passed
      // through Be() before storing.
      return dnsIps_;
    }
    /**
     * <pre>
     * 解析到的ip
     * </pre>
     */
    public int getDnsIpsCount() {
      // Zero for a message that never received tag 130, because the default list is x.BM.
      return dnsIps_.size();
    }

    private y localIps_;
    /**
     * <pre>
     * 本地ip
     * </pre>
     */
    public ak
        getLocalIpsList() {
      return localIps_;
    }
    /**
     * <pre>
     * 本地ip
     * </pre>
     */
    public int getLocalIpsCount() {
      return localIps_.size();
    }

    private y defaultGW_;
    /**
     * <pre>
     * 默认网关
     * </pre>
     */
    public ak
        getDefaultGWList() {
      return defaultGW_;
    }
    /**
     * <pre>
     * 默认网关
     * </pre>
     */
    public int getDefaultGWCount() {
      return defaultGW_.size();
    }

    private y routeList_;
    /**
     * <pre>
     * 路由
     * </pre>
     */
    public ak
        getRouteList() {
      return routeList_;
    }
    /**
     * <pre>
     * 路由
     * </pre>
     */
    public int getRouteCount() {
      return routeList_.size();
    }

    /**
     * Field 20. It is message bit 0x00008000 here but builder bit 0x00080000, and buildPartial
     * converts one to the other.
     */
    private volatile Object proxy_;
    /**
     * <pre>
     * 代理
     * </pre>
     */
    public boolean hasProxy() {
      return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    /**
     * <pre>
     * 代理
     * </pre>
     */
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
    /**
     * <pre>
     * 用户id
     * </pre>
     */
    public boolean hasUserId() {
      return ((bitField0_ & 0x00010000) == 0x00010000);
    }
    /**
     * <pre>
     * 用户id
     * </pre>
     */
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
    /**
     * <pre>
     * SessionID
     * </pre>
     */
    public boolean hasSessionId() {
      return ((bitField0_ & 0x00020000) == 0x00020000);
    }
    /**
     * <pre>
     * SessionID
     * </pre>
     */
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

    /**
     * Field 23, message bit 0x00040000. The builder sets 0x00400000 for the same field.
     */
    private long sslTime_;
    /**
     * <pre>
     * ssl握手时长
     * </pre>
     */
    public boolean hasSslTime() {
      return ((bitField0_ & 0x00040000) == 0x00040000);
    }
    /**
     * <pre>
     * ssl握手时长
     * </pre>
     */
    public long getSslTime() {
      return sslTime_;
    }

    private long uploadTime_;
    /**
     * <pre>
     * 上传时长
     * </pre>
     */
    public boolean hasUploadTime() {
      return ((bitField0_ & 0x00080000) == 0x00080000);
    }
    /**
     * <pre>
     * 上传时长
     * </pre>
     */
    public long getUploadTime() {
      return uploadTime_;
    }

    private long downloadTime_;
    /**
     * <pre>
     * 下载时长
     * </pre>
     */
    public boolean hasDownloadTime() {
      return ((bitField0_ & 0x00100000) == 0x00100000);
    }
    /**
     * <pre>
     * 下载时长
     * </pre>
     */
    public long getDownloadTime() {
      return downloadTime_;
    }

    private volatile Object parameters_;
    public boolean hasParameters() {
      return ((bitField0_ & 0x00200000) == 0x00200000);
    }
    public String getParameters() {
      Object ref = parameters_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          parameters_ = s;
        }
        return s;
      }
    }

    private volatile Object requestId_;
    /**
     * <pre>
     * requestID
     * </pre>
     */
    public boolean hasRequestId() {
      return ((bitField0_ & 0x00400000) == 0x00400000);
    }
    /**
     * <pre>
     * requestID
     * </pre>
     */
    public String getRequestId() {
      Object ref = requestId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          requestId_ = s;
        }
        return s;
      }
    }

    private volatile Object errorCode_;
    /**
     * <pre>
     * 错误码
     * </pre>
     */
    public boolean hasErrorCode() {
      return ((bitField0_ & 0x00800000) == 0x00800000);
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     */
    public String getErrorCode() {
      Object ref = errorCode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          errorCode_ = s;
        }
        return s;
      }
    }

    private volatile Object errorMessage_;
    /**
     * <pre>
     * 错误信息
     * </pre>
     */
    public boolean hasErrorMessage() {
      return ((bitField0_ & 0x01000000) == 0x01000000);
    }
    /**
     * <pre>
     * 错误信息
     * </pre>
     */
    public String getErrorMessage() {
      Object ref = errorMessage_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          errorMessage_ = s;
        }
        return s;
      }
    }

    private volatile Object extraData_;
    /**
     * <pre>
     * 额外信息
     * </pre>
     */
    public boolean hasExtraData() {
      return ((bitField0_ & 0x02000000) == 0x02000000);
    }
    /**
     * <pre>
     * 额外信息
     * </pre>
     */
    public String getExtraData() {
      Object ref = extraData_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.f bs = 
            (com.google.protobuf.f) ref;
        String s = bs.qw();
        if (bs.qx()) {
          extraData_ = s;
        }
        return s;
      }
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false. Only the
     * value 1 is ever stored.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      // This message has no required fields, so the first call stores 1 and every call returns
      // true. build() therefore never takes its throwing branch.
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void a(com.google.protobuf.h output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.a(1, statusCode_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.a(2, startTime_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.a(3, endTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.a(4, timeout_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.a(5, firstByteTime_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.a(6, connectTime_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.a(7, uploadBytes_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.a(8, downloadBytes_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.a(9, dnsTime_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        // Strings go through s.a(output, number, value), which receives the stored Object, either
        // a String or the raw value.
        s.a(output, 10, url_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        s.a(output, 11, method_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        s.a(output, 12, netType_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        s.a(output, 13, mimeType_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        s.a(output, 14, taskMetrics_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        s.a(output, 15, error_);
      }
      // Lists are written one element per entry, each with its own field-16 tag. An empty list
      // writes nothing.
      for (int i = 0; i < dnsIps_.size(); i++) {
        s.a(output, 16, dnsIps_.bP(i));
      }
      for (int i = 0; i < localIps_.size(); i++) {
        s.a(output, 17, localIps_.bP(i));
      }
      for (int i = 0; i < defaultGW_.size(); i++) {
        s.a(output, 18, defaultGW_.bP(i));
      }
      for (int i = 0; i < routeList_.size(); i++) {
        s.a(output, 19, routeList_.bP(i));
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        s.a(output, 20, proxy_);
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        s.a(output, 21, userId_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        s.a(output, 22, sessionId_);
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        output.a(23, sslTime_);
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        output.a(24, uploadTime_);
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        output.a(25, downloadTime_);
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        s.a(output, 26, parameters_);
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        s.a(output, 27, requestId_);
      }
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        s.a(output, 28, errorCode_);
      }
      if (((bitField0_ & 0x01000000) == 0x01000000)) {
        s.a(output, 29, errorMessage_);
      }
      if (((bitField0_ & 0x02000000) == 0x02000000)) {
        s.a(output, 30, extraData_);
      }
      // Unrecognised fields from parsing are written back after the known ones, so they survive a
      // parse-and-write round trip.
      Ag.a(output);
    }

    @Override
    public int eZ() {
      // A tJ value other than -1 is returned unchanged. Since a message is not modified after
      // buildPartial or parsing, a length computed once holds for the object's lifetime.
      int size = tJ;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.h
          .d(1, statusCode_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.h
          .d(2, startTime_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.h
          .d(3, endTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.h
          .d(4, timeout_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.h
          .d(5, firstByteTime_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.h
          .d(6, connectTime_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.h
          .d(7, uploadBytes_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.h
          .d(8, downloadBytes_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.h
          .d(9, dnsTime_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += s.a(10, url_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += s.a(11, method_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += s.a(12, netType_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += s.a(13, mimeType_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += s.a(14, taskMetrics_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += s.a(15, error_);
      }
      {
        // The data bytes come from e(...) on each element. The tag bytes are added separately on
        // the line after the loop.
        int dataSize = 0;
        for (int i = 0; i < dnsIps_.size(); i++) {
          dataSize += e(dnsIps_.bP(i));
        }
        size += dataSize;
        // Each element has a one-tag cost of 2 bytes, because (16 << 3) | 2 = 130 is at least 128
        // and so takes two varint bytes. Fields 17 to 19 (tags 138, 146, 154) also need two. For
        // example, 3 DNS entries add 6 tag bytes on top of their data.
        size += 2 * getDnsIpsList().size();
      }
      {
        int dataSize = 0;
        for (int i = 0; i < localIps_.size(); i++) {
          dataSize += e(localIps_.bP(i));
        }
        size += dataSize;
        size += 2 * getLocalIpsList().size();
      }
      {
        int dataSize = 0;
        for (int i = 0; i < defaultGW_.size(); i++) {
          dataSize += e(defaultGW_.bP(i));
        }
        size += dataSize;
        size += 2 * getDefaultGWList().size();
      }
      {
        int dataSize = 0;
        for (int i = 0; i < routeList_.size(); i++) {
          dataSize += e(routeList_.bP(i));
        }
        size += dataSize;
        size += 2 * getRouteList().size();
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        size += s.a(20, proxy_);
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        size += s.a(21, userId_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        size += s.a(22, sessionId_);
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        size += com.google.protobuf.h
          .d(23, sslTime_);
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        size += com.google.protobuf.h
          .d(24, uploadTime_);
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        size += com.google.protobuf.h
          .d(25, downloadTime_);
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        size += s.a(26, parameters_);
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        size += s.a(27, requestId_);
      }
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        size += s.a(28, errorCode_);
      }
      if (((bitField0_ & 0x01000000) == 0x01000000)) {
        size += s.a(29, errorMessage_);
      }
      if (((bitField0_ & 0x02000000) == 0x02000000)) {
        size += s.a(30, extraData_);
      }
      // Adds the encoded size of Ag.
      size += Ag.eZ();
      // Stores the total in tJ so that later calls return it without recomputing.
      tJ = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Any other type of object is handed to the base-class equals.
      if (!(obj instanceof TaskMetrics)) {
        return super.equals(obj);
      }
      TaskMetrics other = (TaskMetrics) obj;

      boolean result = true;
      // Presence is compared first, so a field set explicitly to -1 is not equal to the same field
      // left unset, even though both getters return -1.
      result = result && (hasStatusCode() == other.hasStatusCode());
      if (hasStatusCode()) {
        result = result && (getStatusCode()
            == other.getStatusCode());
      }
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
      result = result && (hasTimeout() == other.hasTimeout());
      if (hasTimeout()) {
        result = result && (getTimeout()
            == other.getTimeout());
      }
      result = result && (hasFirstByteTime() == other.hasFirstByteTime());
      if (hasFirstByteTime()) {
        result = result && (getFirstByteTime()
            == other.getFirstByteTime());
      }
      result = result && (hasConnectTime() == other.hasConnectTime());
      if (hasConnectTime()) {
        result = result && (getConnectTime()
            == other.getConnectTime());
      }
      result = result && (hasUploadBytes() == other.hasUploadBytes());
      if (hasUploadBytes()) {
        result = result && (getUploadBytes()
            == other.getUploadBytes());
      }
      result = result && (hasDownloadBytes() == other.hasDownloadBytes());
      if (hasDownloadBytes()) {
        result = result && (getDownloadBytes()
            == other.getDownloadBytes());
      }
      result = result && (hasDnsTime() == other.hasDnsTime());
      if (hasDnsTime()) {
        result = result && (getDnsTime()
            == other.getDnsTime());
      }
      result = result && (hasUrl() == other.hasUrl());
      if (hasUrl()) {
        // String fields are compared through the getters. A message still holding the raw value
        // therefore compares by its converted text.
        result = result && getUrl()
            .equals(other.getUrl());
      }
      result = result && (hasMethod() == other.hasMethod());
      if (hasMethod()) {
        result = result && getMethod()
            .equals(other.getMethod());
      }
      result = result && (hasNetType() == other.hasNetType());
      if (hasNetType()) {
        result = result && getNetType()
            .equals(other.getNetType());
      }
      result = result && (hasMimeType() == other.hasMimeType());
      if (hasMimeType()) {
        result = result && getMimeType()
            .equals(other.getMimeType());
      }
      result = result && (hasTaskMetrics() == other.hasTaskMetrics());
      if (hasTaskMetrics()) {
        result = result && getTaskMetrics()
            .equals(other.getTaskMetrics());
      }
      result = result && (hasError() == other.hasError());
      if (hasError()) {
        result = result && getError()
            .equals(other.getError());
      }
      // Lists are compared whole, which depends on both the element order and the element count.
      result = result && getDnsIpsList()
          .equals(other.getDnsIpsList());
      result = result && getLocalIpsList()
          .equals(other.getLocalIpsList());
      result = result && getDefaultGWList()
          .equals(other.getDefaultGWList());
      result = result && getRouteList()
          .equals(other.getRouteList());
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
      result = result && (hasSslTime() == other.hasSslTime());
      if (hasSslTime()) {
        result = result && (getSslTime()
            == other.getSslTime());
      }
      result = result && (hasUploadTime() == other.hasUploadTime());
      if (hasUploadTime()) {
        result = result && (getUploadTime()
            == other.getUploadTime());
      }
      result = result && (hasDownloadTime() == other.hasDownloadTime());
      if (hasDownloadTime()) {
        result = result && (getDownloadTime()
            == other.getDownloadTime());
      }
      result = result && (hasParameters() == other.hasParameters());
      if (hasParameters()) {
        result = result && getParameters()
            .equals(other.getParameters());
      }
      result = result && (hasRequestId() == other.hasRequestId());
      if (hasRequestId()) {
        result = result && getRequestId()
            .equals(other.getRequestId());
      }
      result = result && (hasErrorCode() == other.hasErrorCode());
      if (hasErrorCode()) {
        result = result && getErrorCode()
            .equals(other.getErrorCode());
      }
      result = result && (hasErrorMessage() == other.hasErrorMessage());
      if (hasErrorMessage()) {
        result = result && getErrorMessage()
            .equals(other.getErrorMessage());
      }
      result = result && (hasExtraData() == other.hasExtraData());
      if (hasExtraData()) {
        result = result && getExtraData()
            .equals(other.getExtraData());
      }
      // Unrecognised fields take part too, so two messages with the same known fields but
      // different Ag are unequal.
      result = result && Ag.equals(other.Ag);
      return result;
    }

    @Override
    public int hashCode() {
      // A nonzero tK is returned as the cached hash. A computed hash of exactly 0 is stored as 0
      // and is therefore recomputed on every call.
      if (tK != 0) {
        return tK;
      }
      // Starts from 41 and folds in the descriptor's hash with multiplier 19. For example, after
      // statusCode the hash is 53 * (37 * h + 1) + t.bZ(statusCode).
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasStatusCode()) {
        hash = (37 * hash) + 1;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getStatusCode());
      }
      if (hasStartTime()) {
        hash = (37 * hash) + 2;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getStartTime());
      }
      if (hasEndTime()) {
        hash = (37 * hash) + 3;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getEndTime());
      }
      if (hasTimeout()) {
        hash = (37 * hash) + 4;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getTimeout());
      }
      if (hasFirstByteTime()) {
        hash = (37 * hash) + 5;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getFirstByteTime());
      }
      if (hasConnectTime()) {
        hash = (37 * hash) + 6;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getConnectTime());
      }
      if (hasUploadBytes()) {
        hash = (37 * hash) + 7;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getUploadBytes());
      }
      if (hasDownloadBytes()) {
        hash = (37 * hash) + 8;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getDownloadBytes());
      }
      if (hasDnsTime()) {
        hash = (37 * hash) + 9;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getDnsTime());
      }
      if (hasUrl()) {
        hash = (37 * hash) + 10;
        hash = (53 * hash) + getUrl().hashCode();
      }
      if (hasMethod()) {
        hash = (37 * hash) + 11;
        hash = (53 * hash) + getMethod().hashCode();
      }
      if (hasNetType()) {
        hash = (37 * hash) + 12;
        hash = (53 * hash) + getNetType().hashCode();
      }
      if (hasMimeType()) {
        hash = (37 * hash) + 13;
        hash = (53 * hash) + getMimeType().hashCode();
      }
      if (hasTaskMetrics()) {
        hash = (37 * hash) + 14;
        hash = (53 * hash) + getTaskMetrics().hashCode();
      }
      if (hasError()) {
        hash = (37 * hash) + 15;
        hash = (53 * hash) + getError().hashCode();
      }
      // Lists contribute only when non-empty. This matches equals, where two empty lists are
      // equal.
      if (getDnsIpsCount() > 0) {
        hash = (37 * hash) + 16;
        hash = (53 * hash) + getDnsIpsList().hashCode();
      }
      if (getLocalIpsCount() > 0) {
        hash = (37 * hash) + 17;
        hash = (53 * hash) + getLocalIpsList().hashCode();
      }
      if (getDefaultGWCount() > 0) {
        hash = (37 * hash) + 18;
        hash = (53 * hash) + getDefaultGWList().hashCode();
      }
      if (getRouteCount() > 0) {
        hash = (37 * hash) + 19;
        hash = (53 * hash) + getRouteList().hashCode();
      }
      if (hasProxy()) {
        hash = (37 * hash) + 20;
        hash = (53 * hash) + getProxy().hashCode();
      }
      if (hasUserId()) {
        hash = (37 * hash) + 21;
        hash = (53 * hash) + getUserId().hashCode();
      }
      if (hasSessionId()) {
        hash = (37 * hash) + 22;
        hash = (53 * hash) + getSessionId().hashCode();
      }
      if (hasSslTime()) {
        hash = (37 * hash) + 23;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getSslTime());
      }
      if (hasUploadTime()) {
        hash = (37 * hash) + 24;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getUploadTime());
      }
      if (hasDownloadTime()) {
        hash = (37 * hash) + 25;
        hash = (53 * hash) + com.google.protobuf.t.bZ(
            getDownloadTime());
      }
      if (hasParameters()) {
        hash = (37 * hash) + 26;
        hash = (53 * hash) + getParameters().hashCode();
      }
      if (hasRequestId()) {
        hash = (37 * hash) + 27;
        hash = (53 * hash) + getRequestId().hashCode();
      }
      if (hasErrorCode()) {
        hash = (37 * hash) + 28;
        hash = (53 * hash) + getErrorCode().hashCode();
      }
      if (hasErrorMessage()) {
        hash = (37 * hash) + 29;
        hash = (53 * hash) + getErrorMessage().hashCode();
      }
      if (hasExtraData()) {
        hash = (37 * hash) + 30;
        hash = (53 * hash) + getExtraData().hashCode();
      }
      // The unknown fields are folded in last with multiplier 29.
      hash = (29 * hash) + Ag.hashCode();
      tK = hash;
      return hash;
    }

    public TaskMetricsBuilder newBuilderForType() {
      // Ignores this instance and returns the same empty builder as newBuilder().
      return newBuilder();
    }

    public static TaskMetricsBuilder newBuilder() {
      // Goes through toBuilder on the default instance, which yields a fresh builder with no
      // presence bits set.
      return DEFAULT_INSTANCE.toBuilder();
    }

    public TaskMetricsBuilder toBuilder() {
      // The default instance gets a blank builder. Any other message is copied into a new builder
      // with mergeFromMessage, so that only its present fields and non-empty lists are carried
      // over.
      return this == DEFAULT_INSTANCE
          ? new TaskMetricsBuilder() : new TaskMetricsBuilder().mergeFromMessage(this);
    }

    protected TaskMetricsBuilder newBuilderForType(
        s.b_2 parent) {
      // Builds a builder attached to a parent of type s.b_2. Both builder constructors call
      // maybeForceBuilderInitialization.
      return new TaskMetricsBuilder(parent);
    }

    /**
     * Mutable counterpart of TaskMetrics. It keeps its own copies of every field and its own
     * bitmask, and buildPartial turns those into a new message. It also overrides the base builder
     * hooks so that each one routes to a named method of this class.
     */
    public static final class TaskMetricsBuilder extends
        s.a_2 implements
        TaskMetricsOrBuilder {

      /**
       * From here to dV, each override routes a base-class hook to the matching named method:
       * merges, setField, addRepeatedField, unknown-field handling, clone, clear, build and
       * buildPartial.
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
        return cloneBuilder();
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
        return setField(field, value);
      }

      @Override
      public com.google.protobuf.b_2.a_2 f(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry) throws IOException {
        return mergeFromStream(input, extensionRegistry);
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

      @SuppressWarnings({"rawtypes"})
      @Override
      protected s.f
          dV() {
        return HttpMetricsProto.taskMetricsFieldAccessorTable
            .a(
                TaskMetrics.class, TaskMetricsBuilder.class);
      }

      private TaskMetricsBuilder() {
        // Every builder construction path passes through here before any field is set.
        maybeForceBuilderInitialization();
      }

      private TaskMetricsBuilder(
          s.b_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // The check on TaskMetrics.AB has an empty body, so this call changes no builder state.
        if (TaskMetrics.AB) {
        }
      }
      public TaskMetricsBuilder clear() {
        // Resets the base state through super.fs(), then every field to its sentinel, each
        // presence bit, and each list mutability bit. The builder ends in the same state as new
        // TaskMetricsBuilder().
        super.fs();
        statusCode_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000001);
        startTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000002);
        endTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000004);
        timeout_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000008);
        firstByteTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000010);
        connectTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000020);
        uploadBytes_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000040);
        downloadBytes_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000080);
        dnsTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000100);
        url_ = "-";
        bitField0_ = (bitField0_ & ~0x00000200);
        method_ = "-";
        bitField0_ = (bitField0_ & ~0x00000400);
        netType_ = "-";
        bitField0_ = (bitField0_ & ~0x00000800);
        mimeType_ = "-";
        bitField0_ = (bitField0_ & ~0x00001000);
        taskMetrics_ = "-";
        bitField0_ = (bitField0_ & ~0x00002000);
        error_ = "-";
        bitField0_ = (bitField0_ & ~0x00004000);
        // Lists go back to x.BM with their mutability bit cleared, so the next add copies the list
        // first instead of writing into the shared constant.
        dnsIps_ = x.BM;
        bitField0_ = (bitField0_ & ~0x00008000);
        localIps_ = x.BM;
        bitField0_ = (bitField0_ & ~0x00010000);
        defaultGW_ = x.BM;
        bitField0_ = (bitField0_ & ~0x00020000);
        routeList_ = x.BM;
        bitField0_ = (bitField0_ & ~0x00040000);
        // From proxy onward the builder bits are shifted four places above the message's bits,
        // because bits 15 to 18 are used here for list mutability.
        proxy_ = "-";
        bitField0_ = (bitField0_ & ~0x00080000);
        userId_ = "-";
        bitField0_ = (bitField0_ & ~0x00100000);
        sessionId_ = "-";
        bitField0_ = (bitField0_ & ~0x00200000);
        sslTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00400000);
        uploadTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00800000);
        downloadTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x01000000);
        parameters_ = "-";
        bitField0_ = (bitField0_ & ~0x02000000);
        requestId_ = "-";
        bitField0_ = (bitField0_ & ~0x04000000);
        errorCode_ = "-";
        bitField0_ = (bitField0_ & ~0x08000000);
        errorMessage_ = "-";
        bitField0_ = (bitField0_ & ~0x10000000);
        extraData_ = "-";
        bitField0_ = (bitField0_ & ~0x20000000);
        return this;
      }

      @Override
      public com.google.protobuf.j.a_2
          fo() {
        return HttpMetricsProto.taskMetricsDescriptor;
      }

      public TaskMetrics getDefaultInstanceForType() {
        return TaskMetrics.getDefaultInstance();
      }

      public TaskMetrics build() {
        // With the message's isInitialized always true, this returns the buildPartial result; the
        // t(...) throw does not run.
        TaskMetrics result = buildPartial();
        if (!result.isInitialized()) {
          throw t(
              (ab) result);
        }
        return result;
      }

      public TaskMetrics buildPartial() {
        // Copies every value into the new message whether or not its bit is set. Presence is
        // carried only by the translated to_bitField0_, so an unset field arrives holding its
        // sentinel.
        TaskMetrics result = new TaskMetrics(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Bits 0 to 14 have the same position in the builder and the message and are copied one
        // for one.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.statusCode_ = statusCode_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.startTime_ = startTime_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.endTime_ = endTime_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.timeout_ = timeout_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.firstByteTime_ = firstByteTime_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.connectTime_ = connectTime_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.uploadBytes_ = uploadBytes_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.downloadBytes_ = downloadBytes_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.dnsTime_ = dnsTime_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.url_ = url_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.method_ = method_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.netType_ = netType_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.mimeType_ = mimeType_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.taskMetrics_ = taskMetrics_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.error_ = error_;
        // A list that the builder owns is passed through Be(), its mutability bit is cleared, and
        // the result is handed to the message. The builder and the message then share the same
        // list object, and a later add in the builder calls ensure...Mutable, which copies it
        // first.
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
          dnsIps_ = dnsIps_.Be();
          bitField0_ = (bitField0_ & ~0x00008000);
        }
        result.dnsIps_ = dnsIps_;
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
          localIps_ = localIps_.Be();
          bitField0_ = (bitField0_ & ~0x00010000);
        }
        result.localIps_ = localIps_;
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
          defaultGW_ = defaultGW_.Be();
          bitField0_ = (bitField0_ & ~0x00020000);
        }
        result.defaultGW_ = defaultGW_;
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
          routeList_ = routeList_.Be();
          bitField0_ = (bitField0_ & ~0x00040000);
        }
        result.routeList_ = routeList_;
        // Translates the builder bit for proxy (0x00080000, bit 19) to the message bit
        // (0x00008000, bit 15). The lines below repeat this for each later field, so
        // setExtraData's 0x20000000 becomes 0x02000000 in the message.
        if (((from_bitField0_ & 0x00080000) == 0x00080000)) {
          to_bitField0_ |= 0x00008000;
        }
        result.proxy_ = proxy_;
        if (((from_bitField0_ & 0x00100000) == 0x00100000)) {
          to_bitField0_ |= 0x00010000;
        }
        result.userId_ = userId_;
        if (((from_bitField0_ & 0x00200000) == 0x00200000)) {
          to_bitField0_ |= 0x00020000;
        }
        result.sessionId_ = sessionId_;
        if (((from_bitField0_ & 0x00400000) == 0x00400000)) {
          to_bitField0_ |= 0x00040000;
        }
        result.sslTime_ = sslTime_;
        if (((from_bitField0_ & 0x00800000) == 0x00800000)) {
          to_bitField0_ |= 0x00080000;
        }
        result.uploadTime_ = uploadTime_;
        if (((from_bitField0_ & 0x01000000) == 0x01000000)) {
          to_bitField0_ |= 0x00100000;
        }
        result.downloadTime_ = downloadTime_;
        if (((from_bitField0_ & 0x02000000) == 0x02000000)) {
          to_bitField0_ |= 0x00200000;
        }
        result.parameters_ = parameters_;
        if (((from_bitField0_ & 0x04000000) == 0x04000000)) {
          to_bitField0_ |= 0x00400000;
        }
        result.requestId_ = requestId_;
        if (((from_bitField0_ & 0x08000000) == 0x08000000)) {
          to_bitField0_ |= 0x00800000;
        }
        result.errorCode_ = errorCode_;
        if (((from_bitField0_ & 0x10000000) == 0x10000000)) {
          to_bitField0_ |= 0x01000000;
        }
        result.errorMessage_ = errorMessage_;
        if (((from_bitField0_ & 0x20000000) == 0x20000000)) {
          to_bitField0_ |= 0x02000000;
        }
        result.extraData_ = extraData_;
        // The message receives only translated bits. The builder's list mutability bits never leak
        // into the message's bitmask.
        result.bitField0_ = to_bitField0_;
        AF();
        return result;
      }

      public TaskMetricsBuilder cloneBuilder() {
        // Copies through super.ft() and casts the result back so that chained calls keep the
        // builder type.
        return (TaskMetricsBuilder) super.ft();
      }

      public TaskMetricsBuilder setField(
          com.google.protobuf.j.f field,
          Object value) {
        return (TaskMetricsBuilder) super.d(field, value);
      }
      public TaskMetricsBuilder addRepeatedField(
          com.google.protobuf.j.f field,
          Object value) {
        return (TaskMetricsBuilder) super.c(field, value);
      }
      public TaskMetricsBuilder mergeFrom(
          ab other) {
        if (other instanceof TaskMetrics) {
          return mergeFromMessage((TaskMetrics)other);
        } else {
          super.b(other);
          return this;
        }
      }

      public TaskMetricsBuilder
              mergeFromMessage(TaskMetrics other) {
        // The default instance has no present fields and no list entries, so merging it is skipped
        // entirely. Even onChanged() is not called.
        if (other == TaskMetrics.getDefaultInstance()) {
            return this;
        }
        if (other.hasStatusCode()) {
          setStatusCode(other.getStatusCode());
        }
        if (other.hasStartTime()) {
          setStartTime(other.getStartTime());
        }
        if (other.hasEndTime()) {
          setEndTime(other.getEndTime());
        }
        if (other.hasTimeout()) {
          setTimeout(other.getTimeout());
        }
        if (other.hasFirstByteTime()) {
          setFirstByteTime(other.getFirstByteTime());
        }
        if (other.hasConnectTime()) {
          setConnectTime(other.getConnectTime());
        }
        if (other.hasUploadBytes()) {
          setUploadBytes(other.getUploadBytes());
        }
        if (other.hasDownloadBytes()) {
          setDownloadBytes(other.getDownloadBytes());
        }
        if (other.hasDnsTime()) {
          setDnsTime(other.getDnsTime());
        }
        if (other.hasUrl()) {
          // Strings are copied as the stored Object, String or raw value, without conversion, and
          // the builder's own bit layout is used (0x00000200 for url).
          bitField0_ |= 0x00000200;
          url_ = other.url_;
          onChanged();
        }
        if (other.hasMethod()) {
          bitField0_ |= 0x00000400;
          method_ = other.method_;
          onChanged();
        }
        if (other.hasNetType()) {
          bitField0_ |= 0x00000800;
          netType_ = other.netType_;
          onChanged();
        }
        if (other.hasMimeType()) {
          bitField0_ |= 0x00001000;
          mimeType_ = other.mimeType_;
          onChanged();
        }
        if (other.hasTaskMetrics()) {
          bitField0_ |= 0x00002000;
          taskMetrics_ = other.taskMetrics_;
          onChanged();
        }
        if (other.hasError()) {
          bitField0_ |= 0x00004000;
          error_ = other.error_;
          onChanged();
        }
        // An empty builder list takes other's list object directly and marks it as not owned. Any
        // later add then copies it first, so other's list is never changed through this builder.
        if (!other.dnsIps_.isEmpty()) {
          if (dnsIps_.isEmpty()) {
            dnsIps_ = other.dnsIps_;
            bitField0_ = (bitField0_ & ~0x00008000);
          } else {
            // A builder list that already has entries is first made private through the ensure
            // call and then extended, so other's entries are appended after the existing ones.
            ensureDnsIpsMutable();
            dnsIps_.addAll(other.dnsIps_);
          }
          onChanged();
        }
        if (!other.localIps_.isEmpty()) {
          if (localIps_.isEmpty()) {
            localIps_ = other.localIps_;
            bitField0_ = (bitField0_ & ~0x00010000);
          } else {
            ensureLocalIpsMutable();
            localIps_.addAll(other.localIps_);
          }
          onChanged();
        }
        if (!other.defaultGW_.isEmpty()) {
          if (defaultGW_.isEmpty()) {
            defaultGW_ = other.defaultGW_;
            bitField0_ = (bitField0_ & ~0x00020000);
          } else {
            ensureDefaultGWMutable();
            defaultGW_.addAll(other.defaultGW_);
          }
          onChanged();
        }
        if (!other.routeList_.isEmpty()) {
          if (routeList_.isEmpty()) {
            routeList_ = other.routeList_;
            bitField0_ = (bitField0_ & ~0x00040000);
          } else {
            ensureRouteMutable();
            routeList_.addAll(other.routeList_);
          }
          onChanged();
        }
        if (other.hasProxy()) {
          // The message's hasProxy (bit 15) becomes builder bit 0x00080000 (bit 19), the reverse
          // of the translation in buildPartial.
          bitField0_ |= 0x00080000;
          proxy_ = other.proxy_;
          onChanged();
        }
        if (other.hasUserId()) {
          bitField0_ |= 0x00100000;
          userId_ = other.userId_;
          onChanged();
        }
        if (other.hasSessionId()) {
          bitField0_ |= 0x00200000;
          sessionId_ = other.sessionId_;
          onChanged();
        }
        if (other.hasSslTime()) {
          setSslTime(other.getSslTime());
        }
        if (other.hasUploadTime()) {
          setUploadTime(other.getUploadTime());
        }
        if (other.hasDownloadTime()) {
          setDownloadTime(other.getDownloadTime());
        }
        if (other.hasParameters()) {
          bitField0_ |= 0x02000000;
          parameters_ = other.parameters_;
          onChanged();
        }
        if (other.hasRequestId()) {
          bitField0_ |= 0x04000000;
          requestId_ = other.requestId_;
          onChanged();
        }
        if (other.hasErrorCode()) {
          bitField0_ |= 0x08000000;
          errorCode_ = other.errorCode_;
          onChanged();
        }
        if (other.hasErrorMessage()) {
          bitField0_ |= 0x10000000;
          errorMessage_ = other.errorMessage_;
          onChanged();
        }
        if (other.hasExtraData()) {
          bitField0_ |= 0x20000000;
          extraData_ = other.extraData_;
          onChanged();
        }
        // Also merges other's unrecognised fields, then calls onChanged once more for the merge as
        // a whole.
        this.mergeUnknownFields(other.Ag);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      public TaskMetricsBuilder mergeFromStream(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws IOException {
        TaskMetrics parsedMessage = null;
        try {
          parsedMessage = PARSER.b(input, extensionRegistry);
        } catch (u e) {
          // On failure, the message obtained from e.AQ() is kept, and the exception from e.AR() is
          // thrown after the finally block runs.
          parsedMessage = (TaskMetrics) e.AQ();
          throw e.AR();
        } finally {
          // If the parse produced a message, its fields are merged even when an exception is about
          // to propagate, so the builder may keep values read before the failure.
          if (parsedMessage != null) {
            mergeFromMessage(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder bits: bits 0 to 14 are fields 1 to 15, bits 15 to 18 say whether each list is
       * privately owned, and bits 19 to 29 are fields 20 to 30.
       */
      private int bitField0_;

      /**
       * The initial values match the message's sentinels, so a field that is built without being
       * set reads back as -1 or "-".
       */
      private long statusCode_ = -1L;
      /**
       * <pre>
       * 完成任务状态
       * </pre>
       */
      public TaskMetricsBuilder setStatusCode(long value) {
        // Sets the presence bit along with the value. Passing -1 therefore still yields
        // hasStatusCode() true in the built message.
        bitField0_ |= 0x00000001;
        statusCode_ = value;
        onChanged();
        return this;
      }

      private long startTime_ = -1L;
      /**
       * <pre>
       * 任务执行开始时间
       * </pre>
       */
      public TaskMetricsBuilder setStartTime(long value) {
        bitField0_ |= 0x00000002;
        startTime_ = value;
        onChanged();
        return this;
      }

      private long endTime_ = -1L;
      /**
       * <pre>
       * 任务执行结束时间
       * </pre>
       */
      public TaskMetricsBuilder setEndTime(long value) {
        bitField0_ |= 0x00000004;
        endTime_ = value;
        onChanged();
        return this;
      }

      private long timeout_ = -1L;
      /**
       * <pre>
       * 设置任务执行超时时间
       * </pre>
       */
      public TaskMetricsBuilder setTimeout(long value) {
        bitField0_ |= 0x00000008;
        timeout_ = value;
        onChanged();
        return this;
      }

      private long firstByteTime_ = -1L;
      /**
       * <pre>
       * 请求第一个字节活动
       * </pre>
       */
      public TaskMetricsBuilder setFirstByteTime(long value) {
        bitField0_ |= 0x00000010;
        firstByteTime_ = value;
        onChanged();
        return this;
      }

      private long connectTime_ = -1L;
      /**
       * <pre>
       * 连接用时
       * </pre>
       */
      public TaskMetricsBuilder setConnectTime(long value) {
        bitField0_ |= 0x00000020;
        connectTime_ = value;
        onChanged();
        return this;
      }

      private long uploadBytes_ = -1L;
      /**
       * <pre>
       * 上传字节数
       * </pre>
       */
      public TaskMetricsBuilder setUploadBytes(long value) {
        bitField0_ |= 0x00000040;
        uploadBytes_ = value;
        onChanged();
        return this;
      }

      private long downloadBytes_ = -1L;
      /**
       * <pre>
       * 下载字节数
       * </pre>
       */
      public TaskMetricsBuilder setDownloadBytes(long value) {
        bitField0_ |= 0x00000080;
        downloadBytes_ = value;
        onChanged();
        return this;
      }

      private long dnsTime_ = -1L;
      /**
       * <pre>
       * 域名解析用时
       * </pre>
       */
      public TaskMetricsBuilder setDnsTime(long value) {
        bitField0_ |= 0x00000100;
        dnsTime_ = value;
        onChanged();
        return this;
      }

      /**
       * Holds either a String set here or a raw value copied by mergeFromMessage. Both are handed
       * over unchanged by buildPartial.
       */
      private Object url_ = "-";

      public TaskMetricsBuilder setUrl(
          String value) {
        // Null is rejected before the bit or the value changes, so a failed call leaves the
        // builder as it was.
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000200;
        url_ = value;
        onChanged();
        return this;
      }

      private Object method_ = "-";

      public TaskMetricsBuilder setMethod(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000400;
        method_ = value;
        onChanged();
        return this;
      }

      private Object netType_ = "-";

      public TaskMetricsBuilder setNetType(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000800;
        netType_ = value;
        onChanged();
        return this;
      }

      private Object mimeType_ = "-";

      public TaskMetricsBuilder setMimeType(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00001000;
        mimeType_ = value;
        onChanged();
        return this;
      }

      /**
       * There is no setter for this field; it is assigned by mergeFromMessage and reset by clear,
       * using builder bit 0x00002000.
       */
      private Object taskMetrics_ = "-";

      private Object error_ = "-";

      public TaskMetricsBuilder setError(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00004000;
        error_ = value;
        onChanged();
        return this;
      }

      /**
       * Starts as the x.BM constant, which is not owned until ensureDnsIpsMutable copies it.
       */
      private y dnsIps_ = x.BM;
      private void ensureDnsIpsMutable() {
        // Copies the current list into a new x only when bit 0x00008000 is clear, so the copy
        // happens once per ownership change. That change comes from clear, buildPartial or a merge
        // that shared another message's list.
        if (!((bitField0_ & 0x00008000) == 0x00008000)) {
          dnsIps_ = new x(dnsIps_);
          bitField0_ |= 0x00008000;
         }
      }
      /**
       * <pre>
       * 解析到的ip
       * </pre>
       */
      public TaskMetricsBuilder addAllDnsIps(
          Iterable<String> values) {
        // Makes the list private first so that the shared constant or a built message's list is
        // never extended. The values are then appended by the b_2.a_2.a helper.
        ensureDnsIpsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, dnsIps_);
        onChanged();
        return this;
      }

      private y localIps_ = x.BM;
      private void ensureLocalIpsMutable() {
        if (!((bitField0_ & 0x00010000) == 0x00010000)) {
          localIps_ = new x(localIps_);
          bitField0_ |= 0x00010000;
         }
      }
      /**
       * <pre>
       * 本地ip
       * </pre>
       */
      public TaskMetricsBuilder addAllLocalIps(
          Iterable<String> values) {
        ensureLocalIpsMutable();
        com.google.protobuf.b_2.a_2.a(
            values, localIps_);
        onChanged();
        return this;
      }

      private y defaultGW_ = x.BM;
      private void ensureDefaultGWMutable() {
        if (!((bitField0_ & 0x00020000) == 0x00020000)) {
          defaultGW_ = new x(defaultGW_);
          bitField0_ |= 0x00020000;
         }
      }
      /**
       * <pre>
       * 默认网关
       * </pre>
       */
      public TaskMetricsBuilder addAllDefaultGW(
          Iterable<String> values) {
        ensureDefaultGWMutable();
        com.google.protobuf.b_2.a_2.a(
            values, defaultGW_);
        onChanged();
        return this;
      }

      private y routeList_ = x.BM;
      private void ensureRouteMutable() {
        if (!((bitField0_ & 0x00040000) == 0x00040000)) {
          routeList_ = new x(routeList_);
          bitField0_ |= 0x00040000;
         }
      }
      /**
       * <pre>
       * 路由
       * </pre>
       */
      public TaskMetricsBuilder addAllRoute(
          Iterable<String> values) {
        ensureRouteMutable();
        com.google.protobuf.b_2.a_2.a(
            values, routeList_);
        onChanged();
        return this;
      }    

      /**
       * Field 20 in the builder. Its presence bit 0x00080000 becomes 0x00008000 in a built
       * message.
       */
      private Object proxy_ = "-";

      public TaskMetricsBuilder setProxy(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00080000;
        proxy_ = value;
        onChanged();
        return this;
      }

      private Object userId_ = "-";

      public TaskMetricsBuilder setUserId(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00100000;
        userId_ = value;
        onChanged();
        return this;
      }

      private Object sessionId_ = "-";

      public TaskMetricsBuilder setSessionId(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00200000;
        sessionId_ = value;
        onChanged();
        return this;
      }

      /**
       * Field 23 in the builder, bit 0x00400000. buildPartial maps it to the message's 0x00040000.
       */
      private long sslTime_ = -1L;
      /**
       * <pre>
       * ssl握手时长
       * </pre>
       */
      public TaskMetricsBuilder setSslTime(long value) {
        bitField0_ |= 0x00400000;
        sslTime_ = value;
        onChanged();
        return this;
      }

      private long uploadTime_ = -1L;
      /**
       * <pre>
       * 上传时长
       * </pre>
       */
      public TaskMetricsBuilder setUploadTime(long value) {
        bitField0_ |= 0x00800000;
        uploadTime_ = value;
        onChanged();
        return this;
      }

      private long downloadTime_ = -1L;
      /**
       * <pre>
       * 下载时长
       * </pre>
       */
      public TaskMetricsBuilder setDownloadTime(long value) {
        bitField0_ |= 0x01000000;
        downloadTime_ = value;
        onChanged();
        return this;
      }

      private Object parameters_ = "-";

      public TaskMetricsBuilder setParameters(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x02000000;
        parameters_ = value;
        onChanged();
        return this;
      }

      private Object requestId_ = "-";

      public TaskMetricsBuilder setRequestId(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x04000000;
        requestId_ = value;
        onChanged();
        return this;
      }

      private Object errorCode_ = "-";

      public TaskMetricsBuilder setErrorCode(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x08000000;
        errorCode_ = value;
        onChanged();
        return this;
      }

      private Object errorMessage_ = "-";

      public TaskMetricsBuilder setErrorMessage(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x10000000;
        errorMessage_ = value;
        onChanged();
        return this;
      }

      private Object extraData_ = "-";

      public TaskMetricsBuilder setExtraData(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x20000000;
        extraData_ = value;
        onChanged();
        return this;
      }

      public final TaskMetricsBuilder setUnknownFields(
          final as unknownFields) {
        return (TaskMetricsBuilder) super.d(unknownFields);
      }

      public final TaskMetricsBuilder mergeUnknownFields(
          final as unknownFields) {
        return (TaskMetricsBuilder) super.c(unknownFields);
      }
    }

    /**
     * Created by the no-arg constructor, so every bit is clear and every field holds its sentinel.
     * mergeFromMessage and toBuilder compare against it by identity.
     */
    private static final TaskMetrics DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new TaskMetrics();
    }

    public static TaskMetrics getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    @Deprecated public static final ah<TaskMetrics>
        PARSER = new com.google.protobuf.c_2() {
      @Override
      public Object b(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws u {
        // b delegates to parsePartialFrom, which returns a message built by the parsing
        // constructor.
        return parsePartialFrom(input, extensionRegistry);
      }

      public TaskMetrics parsePartialFrom(
          com.google.protobuf.g input,
          com.google.protobuf.p extensionRegistry)
          throws u {
        // Each call produces a new message, filled field by field as the tags arrive.
        return new TaskMetrics(input, extensionRegistry);
      }
    };

    @Override
    public ah<TaskMetrics> fe() {
      return PARSER;
    }

    public TaskMetrics getDefaultInstanceForType() {
      // Returns the default instance.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Marker type that TaskMetrics and TaskMetricsBuilder both implement. It extends ae and adds no
   * methods of its own.
   */
  public interface TaskMetricsOrBuilder extends
      ae {
  }

  public static com.google.protobuf.j.g
      getDescriptor() {
    return fileDescriptor;
  }
  
}
