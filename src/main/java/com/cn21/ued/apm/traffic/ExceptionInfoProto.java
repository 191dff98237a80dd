package com.cn21.ued.apm.traffic;

/**
 * The exception report (one frame of AppException): the crash and the device it happened on.
 */
public final class ExceptionInfoProto {
    private ExceptionInfoProto() {
    }

    private static com.google.protobuf.j.g descriptor;

    static {
        com.google.protobuf.j.g.a(new String[]{""}, new com.google.protobuf.j.g[0], new com.google.protobuf.j.g.a_2() {
            @Override
            public com.google.protobuf.n b(com.google.protobuf.j.g root) {
                descriptor = root;
                return null;
            }
        });
    }

    public static com.google.protobuf.j.g getDescriptor() {
        return descriptor;
    }

    public interface ExceptionInfoOrBuilder {
    }

    public static class ExceptionInfo extends ProtoRecord implements ExceptionInfoOrBuilder {
        public static final com.google.protobuf.ah<ExceptionInfo> PARSER = parser(new ExceptionInfo());

        ExceptionInfo() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new ExceptionInfo();
        }

        public static FrameBuilder newBuilder() {
            return new FrameBuilder();
        }

        public static FrameBuilder newBuilder(ExceptionInfo prototype) {
            return prototype.copyInto(new FrameBuilder());
        }

        public static ExceptionInfo parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new ExceptionInfo(), in);
        }

        public boolean hasMessage() {
            return has(1);
        }
        public String getMessage() {
            return getString(1);
        }
        public boolean hasStackTrace() {
            return has(2);
        }
        public String getStackTrace() {
            return getString(2);
        }
        public boolean hasExceptionName() {
            return has(3);
        }
        public String getExceptionName() {
            return getString(3);
        }
        public boolean hasOperationLog() {
            return has(4);
        }
        public String getOperationLog() {
            return getString(4);
        }
        public boolean hasNetworkStatus() {
            return has(5);
        }
        public int getNetworkStatus() {
            return getInt(5);
        }
        public boolean hasServerTime() {
            return has(6);
        }
        public long getServerTime() {
            return getLong(6);
        }
        public boolean hasAvailableRam() {
            return has(7);
        }
        public long getAvailableRam() {
            return getLong(7);
        }
        public boolean hasProcessMemory() {
            return has(8);
        }
        public long getProcessMemory() {
            return getLong(8);
        }
        public boolean hasProcessCpuRate() {
            return has(9);
        }
        public double getProcessCpuRate() {
            return getDouble(9);
        }
        public boolean hasSystemCpuRate() {
            return has(10);
        }
        public double getSystemCpuRate() {
            return getDouble(10);
        }
        public boolean hasDeviceToken() {
            return has(11);
        }
        public String getDeviceToken() {
            return getString(11);
        }
        public boolean hasLocale() {
            return has(12);
        }
        public String getLocale() {
            return getString(12);
        }
        public boolean hasUserIdentity() {
            return has(13);
        }
        public String getUserIdentity() {
            return getString(13);
        }
        public boolean hasCurrentNetwork() {
            return has(14);
        }
        public String getCurrentNetwork() {
            return getString(14);
        }
        public boolean hasLastNetwork() {
            return has(15);
        }
        public String getLastNetwork() {
            return getString(15);
        }
        public boolean hasConfigVersion() {
            return has(16);
        }
        public int getConfigVersion() {
            return getInt(16);
        }
        public boolean hasLatitude() {
            return has(17);
        }
        public double getLatitude() {
            return getDouble(17);
        }
        public boolean hasLongitude() {
            return has(18);
        }
        public double getLongitude() {
            return getDouble(18);
        }
        public boolean hasAltitude() {
            return has(19);
        }
        public double getAltitude() {
            return getDouble(19);
        }
        public boolean hasAppId() {
            return has(20);
        }
        public String getAppId() {
            return getString(20);
        }
        public boolean hasImei() {
            return has(21);
        }
        public String getImei() {
            return getString(21);
        }
        public boolean hasDeviceId() {
            return has(22);
        }
        public String getDeviceId() {
            return getString(22);
        }
        public boolean hasOsVersion() {
            return has(23);
        }
        public String getOsVersion() {
            return getString(23);
        }
        public boolean hasLastUpdateTime() {
            return has(24);
        }
        public long getLastUpdateTime() {
            return getLong(24);
        }
        public boolean hasAppChannel() {
            return has(25);
        }
        public String getAppChannel() {
            return getString(25);
        }
        public boolean hasSdkVersion() {
            return has(26);
        }
        public String getSdkVersion() {
            return getString(26);
        }
        public boolean hasPhoneNumber() {
            return has(27);
        }
        public String getPhoneNumber() {
            return getString(27);
        }
        public boolean hasCarrier() {
            return has(28);
        }
        public String getCarrier() {
            return getString(28);
        }
        public boolean hasNetworkType() {
            return has(29);
        }
        public String getNetworkType() {
            return getString(29);
        }
        public boolean hasManufacturer() {
            return has(30);
        }
        public String getManufacturer() {
            return getString(30);
        }
        public boolean hasDeviceName() {
            return has(31);
        }
        public String getDeviceName() {
            return getString(31);
        }
        public boolean hasBrand() {
            return has(32);
        }
        public String getBrand() {
            return getString(32);
        }
        public boolean hasResolution() {
            return has(33);
        }
        public String getResolution() {
            return getString(33);
        }
        public boolean hasUserName() {
            return has(34);
        }
        public String getUserName() {
            return getString(34);
        }
        public boolean hasDeviceTag() {
            return has(35);
        }
        public String getDeviceTag() {
            return getString(35);
        }
        public boolean hasAccuracy() {
            return has(36);
        }
        public double getAccuracy() {
            return getDouble(36);
        }
        public boolean hasIpAddress() {
            return has(37);
        }
        public String getIpAddress() {
            return getString(37);
        }

        public static final class FrameBuilder extends ExceptionInfo {
            FrameBuilder() {
            }

            public FrameBuilder setMessage(String value) {
                set(1, value);
                return this;
            }
            public FrameBuilder setStackTrace(String value) {
                set(2, value);
                return this;
            }
            public FrameBuilder setExceptionName(String value) {
                set(3, value);
                return this;
            }
            public FrameBuilder setOperationLog(String value) {
                set(4, value);
                return this;
            }
            public FrameBuilder setNetworkStatus(int value) {
                set(5, value);
                return this;
            }
            public FrameBuilder setServerTime(long value) {
                set(6, value);
                return this;
            }
            public FrameBuilder setAvailableRam(long value) {
                set(7, value);
                return this;
            }
            public FrameBuilder setProcessMemory(long value) {
                set(8, value);
                return this;
            }
            public FrameBuilder setProcessCpuRate(double value) {
                set(9, value);
                return this;
            }
            public FrameBuilder setSystemCpuRate(double value) {
                set(10, value);
                return this;
            }
            public FrameBuilder setDeviceToken(String value) {
                set(11, value);
                return this;
            }
            public FrameBuilder setLocale(String value) {
                set(12, value);
                return this;
            }
            public FrameBuilder setUserIdentity(String value) {
                set(13, value);
                return this;
            }
            public FrameBuilder setCurrentNetwork(String value) {
                set(14, value);
                return this;
            }
            public FrameBuilder setLastNetwork(String value) {
                set(15, value);
                return this;
            }
            public FrameBuilder setConfigVersion(int value) {
                set(16, value);
                return this;
            }
            public FrameBuilder setLatitude(double value) {
                set(17, value);
                return this;
            }
            public FrameBuilder setLongitude(double value) {
                set(18, value);
                return this;
            }
            public FrameBuilder setAltitude(double value) {
                set(19, value);
                return this;
            }
            public FrameBuilder setAppId(String value) {
                set(20, value);
                return this;
            }
            public FrameBuilder setImei(String value) {
                set(21, value);
                return this;
            }
            public FrameBuilder setDeviceId(String value) {
                set(22, value);
                return this;
            }
            public FrameBuilder setOsVersion(String value) {
                set(23, value);
                return this;
            }
            public FrameBuilder setLastUpdateTime(long value) {
                set(24, value);
                return this;
            }
            public FrameBuilder setAppChannel(String value) {
                set(25, value);
                return this;
            }
            public FrameBuilder setSdkVersion(String value) {
                set(26, value);
                return this;
            }
            public FrameBuilder setPhoneNumber(String value) {
                set(27, value);
                return this;
            }
            public FrameBuilder setCarrier(String value) {
                set(28, value);
                return this;
            }
            public FrameBuilder setNetworkType(String value) {
                set(29, value);
                return this;
            }
            public FrameBuilder setManufacturer(String value) {
                set(30, value);
                return this;
            }
            public FrameBuilder setDeviceName(String value) {
                set(31, value);
                return this;
            }
            public FrameBuilder setBrand(String value) {
                set(32, value);
                return this;
            }
            public FrameBuilder setResolution(String value) {
                set(33, value);
                return this;
            }
            public FrameBuilder setUserName(String value) {
                set(34, value);
                return this;
            }
            public FrameBuilder setDeviceTag(String value) {
                set(35, value);
                return this;
            }
            public FrameBuilder setAccuracy(double value) {
                set(36, value);
                return this;
            }
            public FrameBuilder setIpAddress(String value) {
                set(37, value);
                return this;
            }

            public ExceptionInfo build() {
                return copyInto(new ExceptionInfo());
            }

            public FrameBuilder clear() {
                clearFields();
                return this;
            }
        }
    }
}
