package com.cn21.ued.apm.traffic;

/**
 * A UI block (stall) event of the upload format.
 */
public final class ActionEvent {
    private ActionEvent() {
    }

    public static class ActionEventItem extends ProtoRecord {
        public static final com.google.protobuf.ah<ActionEventItem> PARSER = parser(new ActionEventItem());

        ActionEventItem() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new ActionEventItem();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(ActionEventItem prototype) {
            return prototype.copyInto(new Builder());
        }

        public static ActionEventItem parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new ActionEventItem(), in);
        }

        public boolean hasNetworkStatus() {
            return has(1);
        }
        public int getNetworkStatus() {
            return getInt(1);
        }
        public boolean hasErrorCode() {
            return has(2);
        }
        public int getErrorCode() {
            return getInt(2);
        }
        public boolean hasBlockStartTime() {
            return has(3);
        }
        public int getBlockStartTime() {
            return getInt(3);
        }
        public boolean hasBlockType() {
            return has(4);
        }
        public int getBlockType() {
            return getInt(4);
        }
        public boolean hasBlockEndTime() {
            return has(5);
        }
        public int getBlockEndTime() {
            return getInt(5);
        }
        public boolean hasOccurTime() {
            return has(6);
        }
        public long getOccurTime() {
            return getLong(6);
        }
        public boolean hasActionStartTime() {
            return has(7);
        }
        public long getActionStartTime() {
            return getLong(7);
        }
        public boolean hasActionEndTime() {
            return has(8);
        }
        public long getActionEndTime() {
            return getLong(8);
        }
        public boolean hasLocation() {
            return has(9);
        }
        public double getLocation() {
            return getDouble(9);
        }
        public boolean hasMemInfo() {
            return has(10);
        }
        public String getMemInfo() {
            return getString(10);
        }
        public boolean hasOpenNode() {
            return has(11);
        }
        public String getOpenNode() {
            return getString(11);
        }
        public boolean hasUserIdentity() {
            return has(12);
        }
        public String getUserIdentity() {
            return getString(12);
        }
        public boolean hasErrorMsg() {
            return has(13);
        }
        public String getErrorMsg() {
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

        public static final class Builder extends ActionEventItem {
            Builder() {
            }

            public Builder setNetworkStatus(int value) {
                set(1, value);
                return this;
            }
            public Builder setErrorCode(int value) {
                set(2, value);
                return this;
            }
            public Builder setBlockStartTime(int value) {
                set(3, value);
                return this;
            }
            public Builder setBlockType(int value) {
                set(4, value);
                return this;
            }
            public Builder setBlockEndTime(int value) {
                set(5, value);
                return this;
            }
            public Builder setOccurTime(long value) {
                set(6, value);
                return this;
            }
            public Builder setActionStartTime(long value) {
                set(7, value);
                return this;
            }
            public Builder setActionEndTime(long value) {
                set(8, value);
                return this;
            }
            public Builder setLocation(double value) {
                set(9, value);
                return this;
            }
            public Builder setMemInfo(String value) {
                set(10, value);
                return this;
            }
            public Builder setOpenNode(String value) {
                set(11, value);
                return this;
            }
            public Builder setUserIdentity(String value) {
                set(12, value);
                return this;
            }
            public Builder setErrorMsg(String value) {
                set(13, value);
                return this;
            }
            public Builder setCurrentNetwork(String value) {
                set(14, value);
                return this;
            }
            public Builder setLastNetwork(String value) {
                set(15, value);
                return this;
            }

            public ActionEventItem build() {
                return copyInto(new ActionEventItem());
            }

            public ActionEventItem buildChecked() {
                return build();
            }

            public Builder clear() {
                clearFields();
                return this;
            }
        }
    }
}
