package com.cn21.ued.apm.traffic;

/**
 * An HTTP record of the upload format (nothing in the SDK fills one yet).
 */
public final class HttpRecord {
    private HttpRecord() {
    }

    public static class HttpRecordItem extends ProtoRecord {
        public static final com.google.protobuf.ah<HttpRecordItem> PARSER = parser(new HttpRecordItem());

        HttpRecordItem() {
        }

        @Override
        protected ProtoRecord newRecord() {
            return new HttpRecordItem();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(HttpRecordItem prototype) {
            return prototype.copyInto(new Builder());
        }

        public static HttpRecordItem parseFrom(java.io.InputStream in) throws java.io.IOException {
            return parse(new HttpRecordItem(), in);
        }

        public boolean hasUrl() {
            return has(1);
        }
        public String getUrl() {
            return getString(1);
        }

        public static final class Builder extends HttpRecordItem {
            Builder() {
            }

            public Builder setUrl(String value) {
                set(1, value);
                return this;
            }

            public HttpRecordItem build() {
                return copyInto(new HttpRecordItem());
            }

            public Builder clear() {
                clearFields();
                return this;
            }
        }
    }
}
