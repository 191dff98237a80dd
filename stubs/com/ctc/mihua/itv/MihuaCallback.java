// Stand-in for the multi-screen SDK (com.ctc.mihua.itv): the set-top box's reports, Base64 JSON.
package com.ctc.mihua.itv;

public interface MihuaCallback {
    void onStbCallback(String result);
}
