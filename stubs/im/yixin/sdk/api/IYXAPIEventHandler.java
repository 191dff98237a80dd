// Stand-in for the Yixin open SDK (im.yixin.sdk): receives Yixin's requests and answers.
package im.yixin.sdk.api;

public interface IYXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
