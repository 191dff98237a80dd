package com.cn21.ued.apm.traffic;

/**
 * A network event of the upload format (nothing in the SDK fills one yet).
 */
public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static class NetworkEventItem extends ProtoRecord {
        public static final com.google.protobuf.ah<NetworkEventItem> PARSER = parser(new NetworkEventItem());

        NetworkEventItem() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new NetworkEventItem();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(NetworkEventItem prototype) {
            return prototype.copyInto(new Builder());
        }

        public static NetworkEventItem parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new NetworkEventItem(), in);
        }

        public boolean hasType() {
            return has(1);
        }
        public String getType() {
            return getString(1);
        }

        public static final class Builder extends NetworkEventItem {
            Builder() {
            }

            public Builder setType(String value) {
                set(1, value);
                return this;
            }

            public NetworkEventItem build() {
                return copyInto(new NetworkEventItem());
            }

            public Builder clear() {
                clearFields();
                return this;
            }
        }
    }
}
