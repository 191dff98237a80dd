package com.cn21.ued.apm.traffic;

/**
 * The upload package (PackageData) that the SDK posts to the collector, and the collector's answer (HttpResponse2).
 */
public final class ProtoMessage {
    private ProtoMessage() {
    }

    public static class PackageData extends ProtoRecord {
        public static final com.google.protobuf.ah<PackageData> PARSER = parser(new PackageData());

        PackageData() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new PackageData();
        }

        public static PackageDataBuilder newBuilder() {
            return new PackageDataBuilder();
        }

        public static PackageDataBuilder newBuilder(PackageData prototype) {
            return prototype.copyInto(new PackageDataBuilder());
        }

        public static PackageData parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new PackageData(), in);
        }

        public boolean hasOsType() {
            return has(1);
        }
        public int getOsType() {
            return getInt(1);
        }
        public boolean hasLatitude() {
            return has(2);
        }
        public double getLatitude() {
            return getDouble(2);
        }
        public boolean hasLongitude() {
            return has(3);
        }
        public double getLongitude() {
            return getDouble(3);
        }
        public boolean hasAltitude() {
            return has(4);
        }
        public double getAltitude() {
            return getDouble(4);
        }
        public boolean hasPid() {
            return has(5);
        }
        public String getPid() {
            return getString(5);
        }
        public boolean hasImei() {
            return has(6);
        }
        public String getImei() {
            return getString(6);
        }
        public boolean hasMac() {
            return has(7);
        }
        public String getMac() {
            return getString(7);
        }
        public boolean hasApmId() {
            return has(8);
        }
        public String getApmId() {
            return getString(8);
        }
        public boolean hasCreateTime() {
            return has(9);
        }
        public long getCreateTime() {
            return getLong(9);
        }
        public boolean hasAppChannel() {
            return has(10);
        }
        public String getAppChannel() {
            return getString(10);
        }
        public boolean hasSdkVersion() {
            return has(11);
        }
        public String getSdkVersion() {
            return getString(11);
        }
        public boolean hasOsVersion() {
            return has(12);
        }
        public String getOsVersion() {
            return getString(12);
        }
        public boolean hasAppVersion() {
            return has(13);
        }
        public String getAppVersion() {
            return getString(13);
        }
        public boolean hasImsi() {
            return has(14);
        }
        public String getImsi() {
            return getString(14);
        }
        public boolean hasBrand() {
            return has(15);
        }
        public String getBrand() {
            return getString(15);
        }
        public boolean hasDeviceName() {
            return has(16);
        }
        public String getDeviceName() {
            return getString(16);
        }
        public boolean hasScreenResolution() {
            return has(17);
        }
        public String getScreenResolution() {
            return getString(17);
        }
        public boolean hasOperator() {
            return has(18);
        }
        public String getOperator() {
            return getString(18);
        }
        public boolean hasPhoneNum() {
            return has(19);
        }
        public String getPhoneNum() {
            return getString(19);
        }
        public boolean hasAccountInfo() {
            return has(20);
        }
        public String getAccountInfo() {
            return getString(20);
        }
        public boolean hasScreenSize() {
            return has(21);
        }
        public double getScreenSize() {
            return getDouble(21);
        }
        public boolean hasModel() {
            return has(22);
        }
        public String getModel() {
            return getString(22);
        }
        public java.util.List<BehaviorRecord.BehaviorBuilder> getBehaviorsList() {
            return getList(23);
        }
        public int getBehaviorsCount() {
            return getList(23).size();
        }
        public java.util.List<ActionEvent.ActionEventItem> getBlocksList() {
            return getList(24);
        }
        public int getBlocksCount() {
            return getList(24).size();
        }
        public java.util.List<HttpRecord.HttpRecordItem> getHttpsList() {
            return getList(25);
        }
        public int getHttpsCount() {
            return getList(25).size();
        }
        public java.util.List<EventProto.EventRecord> getCustomEventsList() {
            return getList(26);
        }
        public int getCustomEventsCount() {
            return getList(26).size();
        }
        public java.util.List<NetworkRecordProto.NetworkRecord> getNetworksList() {
            return getList(27);
        }
        public int getNetworksCount() {
            return getList(27).size();
        }
        public java.util.List<AppTrafficOuterClass.AppTraffic> getTrafficsList() {
            return getList(28);
        }
        public int getTrafficsCount() {
            return getList(28).size();
        }
        public java.util.List<NetworkEvent.NetworkEventItem> getNetDiagnosesList() {
            return getList(29);
        }
        public int getNetDiagnosesCount() {
            return getList(29).size();
        }
        public java.util.List<HttpMetricsProto.TaskMetrics> getHttpMonitorsList() {
            return getList(30);
        }
        public int getHttpMonitorsCount() {
            return getList(30).size();
        }
        public java.util.List<NetDiagnoseProto.NetDiagnoseInfo> getNetAnalysesList() {
            return getList(31);
        }
        public int getNetAnalysesCount() {
            return getList(31).size();
        }
        public java.util.List<BehaviorRecord.BehaviorRecordRequest> getSessionRequestsList() {
            return getList(32);
        }
        public int getSessionRequestsCount() {
            return getList(32).size();
        }
        @Override
        protected com.google.protobuf.ah<?> fieldParser(int field) {
            switch (field) {
                case 23:
                    return BehaviorRecord.BehaviorBuilder.PARSER;
                case 24:
                    return ActionEvent.ActionEventItem.PARSER;
                case 25:
                    return HttpRecord.HttpRecordItem.PARSER;
                case 26:
                    return EventProto.EventRecord.parser;
                case 27:
                    return NetworkRecordProto.NetworkRecord.PARSER;
                case 28:
                    return AppTrafficOuterClass.AppTraffic.PARSER;
                case 29:
                    return NetworkEvent.NetworkEventItem.PARSER;
                case 30:
                    return HttpMetricsProto.TaskMetrics.PARSER;
                case 31:
                    return NetDiagnoseProto.NetDiagnoseInfo.PARSER;
                case 32:
                    return BehaviorRecord.BehaviorRecordRequest.PARSER;
                default:
                    return null;
            }
        }
        @Override
        protected boolean isRepeated(int field) {
            return field == 23 || field == 24 || field == 25 || field == 26 || field == 27 || field == 28 || field == 29 || field == 30 || field == 31 || field == 32;
        }

        public static final class PackageDataBuilder extends PackageData {
            PackageDataBuilder() {
            }

            public PackageDataBuilder setOsType(int value) {
                set(1, value);
                return this;
            }
            public PackageDataBuilder setLatitude(double value) {
                set(2, value);
                return this;
            }
            public PackageDataBuilder setLongitude(double value) {
                set(3, value);
                return this;
            }
            public PackageDataBuilder setAltitude(double value) {
                set(4, value);
                return this;
            }
            public PackageDataBuilder setPid(String value) {
                set(5, value);
                return this;
            }
            public PackageDataBuilder setImei(String value) {
                set(6, value);
                return this;
            }
            public PackageDataBuilder setMac(String value) {
                set(7, value);
                return this;
            }
            public PackageDataBuilder setApmId(String value) {
                set(8, value);
                return this;
            }
            public PackageDataBuilder setCreateTime(long value) {
                set(9, value);
                return this;
            }
            public PackageDataBuilder setAppChannel(String value) {
                set(10, value);
                return this;
            }
            public PackageDataBuilder setSdkVersion(String value) {
                set(11, value);
                return this;
            }
            public PackageDataBuilder setOsVersion(String value) {
                set(12, value);
                return this;
            }
            public PackageDataBuilder setAppVersion(String value) {
                set(13, value);
                return this;
            }
            public PackageDataBuilder setImsi(String value) {
                set(14, value);
                return this;
            }
            public PackageDataBuilder setBrand(String value) {
                set(15, value);
                return this;
            }
            public PackageDataBuilder setDeviceName(String value) {
                set(16, value);
                return this;
            }
            public PackageDataBuilder setScreenResolution(String value) {
                set(17, value);
                return this;
            }
            public PackageDataBuilder setOperator(String value) {
                set(18, value);
                return this;
            }
            public PackageDataBuilder setPhoneNum(String value) {
                set(19, value);
                return this;
            }
            public PackageDataBuilder setAccountInfo(String value) {
                set(20, value);
                return this;
            }
            public PackageDataBuilder setScreenSize(double value) {
                set(21, value);
                return this;
            }
            public PackageDataBuilder setModel(String value) {
                set(22, value);
                return this;
            }
            public PackageDataBuilder addAllBehaviors(Iterable<? extends BehaviorRecord.BehaviorBuilder> values) {
                addAll(23, values);
                return this;
            }
            public PackageDataBuilder addAllBlocks(Iterable<? extends ActionEvent.ActionEventItem> values) {
                addAll(24, values);
                return this;
            }
            public PackageDataBuilder addAllHttps(Iterable<? extends HttpRecord.HttpRecordItem> values) {
                addAll(25, values);
                return this;
            }
            public PackageDataBuilder addAllCustomEvents(Iterable<? extends EventProto.EventRecord> values) {
                addAll(26, values);
                return this;
            }
            public PackageDataBuilder addAllNetworks(Iterable<? extends NetworkRecordProto.NetworkRecord> values) {
                addAll(27, values);
                return this;
            }
            public PackageDataBuilder addAllTraffics(Iterable<? extends AppTrafficOuterClass.AppTraffic> values) {
                addAll(28, values);
                return this;
            }
            public PackageDataBuilder addAllNetDiagnoses(Iterable<? extends NetworkEvent.NetworkEventItem> values) {
                addAll(29, values);
                return this;
            }
            public PackageDataBuilder addAllHttpMonitors(Iterable<? extends HttpMetricsProto.TaskMetrics> values) {
                addAll(30, values);
                return this;
            }
            public PackageDataBuilder addAllNetAnalyses(Iterable<? extends NetDiagnoseProto.NetDiagnoseInfo> values) {
                addAll(31, values);
                return this;
            }
            public PackageDataBuilder addAllSessionRequests(Iterable<? extends BehaviorRecord.BehaviorRecordRequest> values) {
                addAll(32, values);
                return this;
            }

            public PackageData build() {
                return copyInto(new PackageData());
            }

            public PackageDataBuilder clear() {
                clearFields();
                return this;
            }
            public PackageDataBuilder setSessionRequests(Iterable<? extends BehaviorRecord.BehaviorRecordRequest> values) {
                fields.remove(32);
                addAll(32, values);
                return this;
            }
        }
    }

    public static class HttpResponse2 extends ProtoRecord {
        public static final com.google.protobuf.ah<HttpResponse2> PARSER = parser(new HttpResponse2());

        HttpResponse2() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new HttpResponse2();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(HttpResponse2 prototype) {
            return prototype.copyInto(new Builder());
        }

        public static HttpResponse2 parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new HttpResponse2(), in);
        }

        public boolean hasCode() {
            return has(1);
        }
        public int getCode() {
            return getInt(1);
        }
        public boolean hasMsg() {
            return has(2);
        }
        public String getMsg() {
            return getString(2);
        }
        public boolean hasSessionId() {
            return has(3);
        }
        public String getSessionId() {
            return getString(3);
        }
        public boolean hasUploadStrategy() {
            return has(4);
        }
        public int getUploadStrategy() {
            return getInt(4);
        }

        public static final class Builder extends HttpResponse2 {
            Builder() {
            }

            public Builder setCode(int value) {
                set(1, value);
                return this;
            }
            public Builder setMsg(String value) {
                set(2, value);
                return this;
            }
            public Builder setSessionId(String value) {
                set(3, value);
                return this;
            }
            public Builder setUploadStrategy(int value) {
                set(4, value);
                return this;
            }

            public HttpResponse2 build() {
                return copyInto(new HttpResponse2());
            }

            public Builder clear() {
                clearFields();
                return this;
            }
        }
    }
}
