package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;

import org.apache.http.Header;

/** What every cloud service offers: aborting, its connection settings and the last answer's headers. */
public interface ECloudService {
    void abortService();

    boolean isAborted();

    void getParams(BasicServiceParams param);

    void commitParams(BasicServiceParams param);

    void resetParams(BasicServiceParams param);

    Header[] getLastResponseHeaders(String headerName);
}
