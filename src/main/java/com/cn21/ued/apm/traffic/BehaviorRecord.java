package com.cn21.ued.apm.traffic;

/**
 * The page behaviour record (BehaviorBuilder) and the session request (BehaviorRecordRequest) of the upload format.
 */
public final class BehaviorRecord {
    private BehaviorRecord() {
    }

    public static class BehaviorBuilder extends ProtoRecord {
        public static final com.google.protobuf.ah<BehaviorBuilder> PARSER = parser(new BehaviorBuilder());

        BehaviorBuilder() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new BehaviorBuilder();
        }

        public static SessionRequestBuilder newBuilder() {
            return new SessionRequestBuilder();
        }

        public static SessionRequestBuilder newBuilder(BehaviorBuilder prototype) {
            return prototype.copyInto(new SessionRequestBuilder());
        }

        public static BehaviorBuilder parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new BehaviorBuilder(), in);
        }

        public boolean hasReportTime() {
            return has(1);
        }
        public long getReportTime() {
            return getLong(1);
        }
        public boolean hasNetworkStatus() {
            return has(2);
        }
        public int getNetworkStatus() {
            return getInt(2);
        }
        public boolean hasEnterTime() {
            return has(3);
        }
        public long getEnterTime() {
            return getLong(3);
        }
        public boolean hasExitTime() {
            return has(4);
        }
        public long getExitTime() {
            return getLong(4);
        }
        public boolean hasDurationStartTime() {
            return has(5);
        }
        public long getDurationStartTime() {
            return getLong(5);
        }
        public boolean hasDurationEndTime() {
            return has(6);
        }
        public long getDurationEndTime() {
            return getLong(6);
        }
        public boolean hasDeviceToken() {
            return has(7);
        }
        public String getDeviceToken() {
            return getString(7);
        }
        public boolean hasTimezone() {
            return has(8);
        }
        public String getTimezone() {
            return getString(8);
        }
        public boolean hasLocale() {
            return has(9);
        }
        public String getLocale() {
            return getString(9);
        }
        public boolean hasOsName() {
            return has(10);
        }
        public String getOsName() {
            return getString(10);
        }
        public boolean hasUserIdentity() {
            return has(11);
        }
        public String getUserIdentity() {
            return getString(11);
        }
        public boolean hasCurrentNetwork() {
            return has(12);
        }
        public String getCurrentNetwork() {
            return getString(12);
        }
        public boolean hasLastNetwork() {
            return has(13);
        }
        public String getLastNetwork() {
            return getString(13);
        }
        public boolean hasCurrentPage() {
            return has(14);
        }
        public String getCurrentPage() {
            return getString(14);
        }
        public boolean hasAvailableMemory() {
            return has(15);
        }
        public long getAvailableMemory() {
            return getLong(15);
        }
        public boolean hasProcessPss() {
            return has(16);
        }
        public long getProcessPss() {
            return getLong(16);
        }
        public boolean hasProcessCpuRate() {
            return has(17);
        }
        public double getProcessCpuRate() {
            return getDouble(17);
        }
        public boolean hasSystemCpuRate() {
            return has(18);
        }
        public double getSystemCpuRate() {
            return getDouble(18);
        }
        public boolean hasRecordType() {
            return has(19);
        }
        public int getRecordType() {
            return getInt(19);
        }
        public boolean hasFragmentData() {
            return has(20);
        }
        public String getFragmentData() {
            return getString(20);
        }
        public boolean hasStartTime() {
            return has(21);
        }
        public long getStartTime() {
            return getLong(21);
        }
        public boolean hasStartConsume() {
            return has(22);
        }
        public long getStartConsume() {
            return getLong(22);
        }
        public boolean hasLeaveTime() {
            return has(23);
        }
        public long getLeaveTime() {
            return getLong(23);
        }
        public boolean hasInteractionTime() {
            return has(24);
        }
        public long getInteractionTime() {
            return getLong(24);
        }
        public boolean hasSid() {
            return has(11);
        }
        public String getSid() {
            return getString(11);
        }

        public static final class SessionRequestBuilder extends BehaviorBuilder {
            SessionRequestBuilder() {
            }

            public SessionRequestBuilder setReportTime(long value) {
                set(1, value);
                return this;
            }
            public SessionRequestBuilder setNetworkStatus(int value) {
                set(2, value);
                return this;
            }
            public SessionRequestBuilder setEnterTime(long value) {
                set(3, value);
                return this;
            }
            public SessionRequestBuilder setExitTime(long value) {
                set(4, value);
                return this;
            }
            public SessionRequestBuilder setDurationStartTime(long value) {
                set(5, value);
                return this;
            }
            public SessionRequestBuilder setDurationEndTime(long value) {
                set(6, value);
                return this;
            }
            public SessionRequestBuilder setDeviceToken(String value) {
                set(7, value);
                return this;
            }
            public SessionRequestBuilder setTimezone(String value) {
                set(8, value);
                return this;
            }
            public SessionRequestBuilder setLocale(String value) {
                set(9, value);
                return this;
            }
            public SessionRequestBuilder setOsName(String value) {
                set(10, value);
                return this;
            }
            public SessionRequestBuilder setUserIdentity(String value) {
                set(11, value);
                return this;
            }
            public SessionRequestBuilder setCurrentNetwork(String value) {
                set(12, value);
                return this;
            }
            public SessionRequestBuilder setLastNetwork(String value) {
                set(13, value);
                return this;
            }
            public SessionRequestBuilder setCurrentPage(String value) {
                set(14, value);
                return this;
            }
            public SessionRequestBuilder setAvailableMemory(long value) {
                set(15, value);
                return this;
            }
            public SessionRequestBuilder setProcessPss(long value) {
                set(16, value);
                return this;
            }
            public SessionRequestBuilder setProcessCpuRate(double value) {
                set(17, value);
                return this;
            }
            public SessionRequestBuilder setSystemCpuRate(double value) {
                set(18, value);
                return this;
            }
            public SessionRequestBuilder setRecordType(int value) {
                set(19, value);
                return this;
            }
            public SessionRequestBuilder setFragmentData(String value) {
                set(20, value);
                return this;
            }
            public SessionRequestBuilder setStartTime(long value) {
                set(21, value);
                return this;
            }
            public SessionRequestBuilder setStartConsume(long value) {
                set(22, value);
                return this;
            }
            public SessionRequestBuilder setLeaveTime(long value) {
                set(23, value);
                return this;
            }
            public SessionRequestBuilder setInteractionTime(long value) {
                set(24, value);
                return this;
            }

            public BehaviorBuilder build() {
                return copyInto(new BehaviorBuilder());
            }

            public BehaviorBuilder buildChecked() {
                return build();
            }

            public SessionRequestBuilder clear() {
                clearFields();
                return this;
            }
            public SessionRequestBuilder setSid(String value) {
                set(11, value);
                return this;
            }
        }
    }

    public static class BehaviorRecordRequest extends ProtoRecord {
        public static final com.google.protobuf.ah<BehaviorRecordRequest> PARSER = parser(new BehaviorRecordRequest());

        BehaviorRecordRequest() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new BehaviorRecordRequest();
        }

        public static SessionRequestBuilder newSessionRequest() {
            return new SessionRequestBuilder();
        }

        public static SessionRequestBuilder newBuilder(BehaviorRecordRequest prototype) {
            return prototype.copyInto(new SessionRequestBuilder());
        }

        public static BehaviorRecordRequest parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new BehaviorRecordRequest(), in);
        }

        public boolean hasTime() {
            return has(1);
        }
        public long getTime() {
            return getLong(1);
        }
        public boolean hasRequestType() {
            return has(2);
        }
        public int getRequestType() {
            return getInt(2);
        }
        public boolean hasDeviceToken() {
            return has(3);
        }
        public String getDeviceToken() {
            return getString(3);
        }
        public boolean hasTimezone() {
            return has(4);
        }
        public String getTimezone() {
            return getString(4);
        }
        public boolean hasLocale() {
            return has(5);
        }
        public String getLocale() {
            return getString(5);
        }
        public boolean hasOsName() {
            return has(6);
        }
        public String getOsName() {
            return getString(6);
        }
        public boolean hasEnterTime() {
            return has(7);
        }
        public long getEnterTime() {
            return getLong(7);
        }
        public boolean hasCurrentNetwork() {
            return has(8);
        }
        public String getCurrentNetwork() {
            return getString(8);
        }
        public boolean hasNetworkStatus() {
            return has(9);
        }
        public int getNetworkStatus() {
            return getInt(9);
        }
        public boolean hasLastNetwork() {
            return has(10);
        }
        public String getLastNetwork() {
            return getString(10);
        }
        public boolean hasAvailableMemory() {
            return has(11);
        }
        public long getAvailableMemory() {
            return getLong(11);
        }
        public boolean hasProcessMemory() {
            return has(12);
        }
        public long getProcessMemory() {
            return getLong(12);
        }
        public boolean hasCpuProcessRate() {
            return has(13);
        }
        public double getCpuProcessRate() {
            return getDouble(13);
        }
        public boolean hasCpuSystemRate() {
            return has(14);
        }
        public double getCpuSystemRate() {
            return getDouble(14);
        }

        public static final class SessionRequestBuilder extends BehaviorRecordRequest {
            SessionRequestBuilder() {
            }

            public SessionRequestBuilder setTime(long value) {
                set(1, value);
                return this;
            }
            public SessionRequestBuilder setRequestType(int value) {
                set(2, value);
                return this;
            }
            public SessionRequestBuilder setDeviceToken(String value) {
                set(3, value);
                return this;
            }
            public SessionRequestBuilder setTimezone(String value) {
                set(4, value);
                return this;
            }
            public SessionRequestBuilder setLocale(String value) {
                set(5, value);
                return this;
            }
            public SessionRequestBuilder setOsName(String value) {
                set(6, value);
                return this;
            }
            public SessionRequestBuilder setEnterTime(long value) {
                set(7, value);
                return this;
            }
            public SessionRequestBuilder setCurrentNetwork(String value) {
                set(8, value);
                return this;
            }
            public SessionRequestBuilder setNetworkStatus(int value) {
                set(9, value);
                return this;
            }
            public SessionRequestBuilder setLastNetwork(String value) {
                set(10, value);
                return this;
            }
            public SessionRequestBuilder setAvailableMemory(long value) {
                set(11, value);
                return this;
            }
            public SessionRequestBuilder setProcessMemory(long value) {
                set(12, value);
                return this;
            }
            public SessionRequestBuilder setCpuProcessRate(double value) {
                set(13, value);
                return this;
            }
            public SessionRequestBuilder setCpuSystemRate(double value) {
                set(14, value);
                return this;
            }

            public BehaviorRecordRequest build() {
                return copyInto(new BehaviorRecordRequest());
            }

            public SessionRequestBuilder clear() {
                clearFields();
                return this;
            }
        }
    }
}
