package com.cn21.ued.apm.traffic;

/**
 * The network (signal and probe) record of the upload format.
 */
public final class NetworkRecordProto {
    private NetworkRecordProto() {
    }

    public static class NetworkRecord extends ProtoRecord {
        public static final com.google.protobuf.ah<NetworkRecord> PARSER = parser(new NetworkRecord());

        NetworkRecord() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new NetworkRecord();
        }

        public static NetworkRecordBuilder newBuilder() {
            return new NetworkRecordBuilder();
        }

        public static NetworkRecordBuilder newBuilder(NetworkRecord prototype) {
            return prototype.copyInto(new NetworkRecordBuilder());
        }

        public static NetworkRecord parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new NetworkRecord(), in);
        }

        public boolean hasBssid() {
            return has(1);
        }
        public String getBssid() {
            return getString(1);
        }
        public boolean hasNetworkType() {
            return has(2);
        }
        public int getNetworkType() {
            return getInt(2);
        }
        public boolean hasNetworkSubType() {
            return has(3);
        }
        public int getNetworkSubType() {
            return getInt(3);
        }
        public boolean hasStrength() {
            return has(4);
        }
        public int getStrength() {
            return getInt(4);
        }
        public boolean hasWifiSignalLevel() {
            return has(5);
        }
        public int getWifiSignalLevel() {
            return getInt(5);
        }
        public boolean hasWifiSignalStrength() {
            return has(6);
        }
        public int getWifiSignalStrength() {
            return getInt(6);
        }
        public boolean hasWifiState() {
            return has(7);
        }
        public int getWifiState() {
            return getInt(7);
        }
        public boolean hasCdmaDbm() {
            return has(8);
        }
        public int getCdmaDbm() {
            return getInt(8);
        }
        public boolean hasCdmaEcio() {
            return has(9);
        }
        public int getCdmaEcio() {
            return getInt(9);
        }
        public boolean hasEvdoDbm() {
            return has(10);
        }
        public int getEvdoDbm() {
            return getInt(10);
        }
        public boolean hasEvdoEcio() {
            return has(11);
        }
        public int getEvdoEcio() {
            return getInt(11);
        }
        public boolean hasEvdoSnr() {
            return has(12);
        }
        public int getEvdoSnr() {
            return getInt(12);
        }
        public boolean hasGsmSignalStrength() {
            return has(13);
        }
        public int getGsmSignalStrength() {
            return getInt(13);
        }
        public boolean hasGsmBitErrorRate() {
            return has(14);
        }
        public int getGsmBitErrorRate() {
            return getInt(14);
        }
        public boolean hasLteSignalStrength() {
            return has(15);
        }
        public int getLteSignalStrength() {
            return getInt(15);
        }
        public boolean hasLteRsrp() {
            return has(16);
        }
        public int getLteRsrp() {
            return getInt(16);
        }
        public boolean hasLteRsrq() {
            return has(17);
        }
        public int getLteRsrq() {
            return getInt(17);
        }
        public boolean hasLteRssnr() {
            return has(18);
        }
        public int getLteRssnr() {
            return getInt(18);
        }
        public boolean hasLteCqi() {
            return has(19);
        }
        public int getLteCqi() {
            return getInt(19);
        }
        public boolean hasNetworkState() {
            return has(20);
        }
        public int getNetworkState() {
            return getInt(20);
        }
        public boolean hasPingDelay() {
            return has(21);
        }
        public long getPingDelay() {
            return getLong(21);
        }
        public boolean hasDnsTime() {
            return has(22);
        }
        public long getDnsTime() {
            return getLong(22);
        }
        public boolean hasConnectTime() {
            return has(23);
        }
        public long getConnectTime() {
            return getLong(23);
        }
        public boolean hasFirstPacketTime() {
            return has(24);
        }
        public long getFirstPacketTime() {
            return getLong(24);
        }
        public boolean hasDownloadTime() {
            return has(25);
        }
        public long getDownloadTime() {
            return getLong(25);
        }
        public boolean hasCellId() {
            return has(26);
        }
        public long getCellId() {
            return getLong(26);
        }
        public boolean hasLocationAreaCode() {
            return has(27);
        }
        public long getLocationAreaCode() {
            return getLong(27);
        }
        public boolean hasBaseStationId() {
            return has(28);
        }
        public int getBaseStationId() {
            return getInt(28);
        }
        public boolean hasSystemId() {
            return has(29);
        }
        public int getSystemId() {
            return getInt(29);
        }
        public boolean hasNetworkId() {
            return has(30);
        }
        public int getNetworkId() {
            return getInt(30);
        }
        public boolean hasBaseStationLatitude() {
            return has(31);
        }
        public double getBaseStationLatitude() {
            return getDouble(31);
        }
        public boolean hasBaseStationLongitude() {
            return has(32);
        }
        public double getBaseStationLongitude() {
            return getDouble(32);
        }
        public boolean hasLinkSpeed() {
            return has(33);
        }
        public int getLinkSpeed() {
            return getInt(33);
        }
        public boolean hasTimeStamp() {
            return has(34);
        }
        public long getTimeStamp() {
            return getLong(34);
        }
        public boolean hasPacketLossRate() {
            return has(35);
        }
        public double getPacketLossRate() {
            return getDouble(35);
        }
        public boolean hasNetworkOperator() {
            return has(36);
        }
        public String getNetworkOperator() {
            return getString(36);
        }
        public boolean hasSsid() {
            return has(37);
        }
        public String getSsid() {
            return getString(37);
        }
        public boolean hasLastNetwork() {
            return has(38);
        }
        public String getLastNetwork() {
            return getString(38);
        }
        public boolean hasNetworkName() {
            return has(39);
        }
        public String getNetworkName() {
            return getString(39);
        }
        public boolean hasUiRxBytes() {
            return has(40);
        }
        public long getUiRxBytes() {
            return getLong(40);
        }
        public boolean hasUiTxBytes() {
            return has(41);
        }
        public long getUiTxBytes() {
            return getLong(41);
        }
        public java.util.List<Number> getStrengthList() {
            return getList(42);
        }
        public int getStrengthCount() {
            return getList(42).size();
        }
        @Override
        protected com.google.protobuf.ah<?> fieldParser(int field) {
            switch (field) {
                case 42:
                    return null;
                default:
                    return null;
            }
        }
        @Override
        protected boolean isRepeated(int field) {
            return field == 42;
        }

        public static final class NetworkRecordBuilder extends NetworkRecord {
            NetworkRecordBuilder() {
            }

            public NetworkRecordBuilder setBssid(String value) {
                set(1, value);
                return this;
            }
            public NetworkRecordBuilder setNetworkType(int value) {
                set(2, value);
                return this;
            }
            public NetworkRecordBuilder setNetworkSubType(int value) {
                set(3, value);
                return this;
            }
            public NetworkRecordBuilder setStrength(int value) {
                set(4, value);
                return this;
            }
            public NetworkRecordBuilder setWifiSignalLevel(int value) {
                set(5, value);
                return this;
            }
            public NetworkRecordBuilder setWifiSignalStrength(int value) {
                set(6, value);
                return this;
            }
            public NetworkRecordBuilder setWifiState(int value) {
                set(7, value);
                return this;
            }
            public NetworkRecordBuilder setCdmaDbm(int value) {
                set(8, value);
                return this;
            }
            public NetworkRecordBuilder setCdmaEcio(int value) {
                set(9, value);
                return this;
            }
            public NetworkRecordBuilder setEvdoDbm(int value) {
                set(10, value);
                return this;
            }
            public NetworkRecordBuilder setEvdoEcio(int value) {
                set(11, value);
                return this;
            }
            public NetworkRecordBuilder setEvdoSnr(int value) {
                set(12, value);
                return this;
            }
            public NetworkRecordBuilder setGsmSignalStrength(int value) {
                set(13, value);
                return this;
            }
            public NetworkRecordBuilder setGsmBitErrorRate(int value) {
                set(14, value);
                return this;
            }
            public NetworkRecordBuilder setLteSignalStrength(int value) {
                set(15, value);
                return this;
            }
            public NetworkRecordBuilder setLteRsrp(int value) {
                set(16, value);
                return this;
            }
            public NetworkRecordBuilder setLteRsrq(int value) {
                set(17, value);
                return this;
            }
            public NetworkRecordBuilder setLteRssnr(int value) {
                set(18, value);
                return this;
            }
            public NetworkRecordBuilder setLteCqi(int value) {
                set(19, value);
                return this;
            }
            public NetworkRecordBuilder setNetworkState(int value) {
                set(20, value);
                return this;
            }
            public NetworkRecordBuilder setPingDelay(long value) {
                set(21, value);
                return this;
            }
            public NetworkRecordBuilder setDnsTime(long value) {
                set(22, value);
                return this;
            }
            public NetworkRecordBuilder setConnectTime(long value) {
                set(23, value);
                return this;
            }
            public NetworkRecordBuilder setFirstPacketTime(long value) {
                set(24, value);
                return this;
            }
            public NetworkRecordBuilder setDownloadTime(long value) {
                set(25, value);
                return this;
            }
            public NetworkRecordBuilder setCellId(long value) {
                set(26, value);
                return this;
            }
            public NetworkRecordBuilder setLocationAreaCode(long value) {
                set(27, value);
                return this;
            }
            public NetworkRecordBuilder setBaseStationId(int value) {
                set(28, value);
                return this;
            }
            public NetworkRecordBuilder setSystemId(int value) {
                set(29, value);
                return this;
            }
            public NetworkRecordBuilder setNetworkId(int value) {
                set(30, value);
                return this;
            }
            public NetworkRecordBuilder setBaseStationLatitude(double value) {
                set(31, value);
                return this;
            }
            public NetworkRecordBuilder setBaseStationLongitude(double value) {
                set(32, value);
                return this;
            }
            public NetworkRecordBuilder setLinkSpeed(int value) {
                set(33, value);
                return this;
            }
            public NetworkRecordBuilder setTimeStamp(long value) {
                set(34, value);
                return this;
            }
            public NetworkRecordBuilder setPacketLossRate(double value) {
                set(35, value);
                return this;
            }
            public NetworkRecordBuilder setNetworkOperator(String value) {
                set(36, value);
                return this;
            }
            public NetworkRecordBuilder setSsid(String value) {
                set(37, value);
                return this;
            }
            public NetworkRecordBuilder setLastNetwork(String value) {
                set(38, value);
                return this;
            }
            public NetworkRecordBuilder setNetworkName(String value) {
                set(39, value);
                return this;
            }
            public NetworkRecordBuilder setUiRxBytes(long value) {
                set(40, value);
                return this;
            }
            public NetworkRecordBuilder setUiTxBytes(long value) {
                set(41, value);
                return this;
            }
            public NetworkRecordBuilder addAllStrength(Iterable<? extends Number> values) {
                addAll(42, values);
                return this;
            }

            public NetworkRecord build() {
                return copyInto(new NetworkRecord());
            }

            public NetworkRecordBuilder clear() {
                clearFields();
                return this;
            }
        }
    }
}
