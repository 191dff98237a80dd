// Stand-in for the Yixin open SDK (im.yixin.sdk): a request the app hands to Yixin.
package im.yixin.sdk.api;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** True when the request holds what Yixin needs to act on it. */
    public abstract boolean checkArgs();
}
