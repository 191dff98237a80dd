// Stand-in for the Yixin open SDK (im.yixin.sdk). Without the Yixin client (package im.yixin)
// nothing is sent. With it, a registered API checks each share request and reports the outcome
// (sent, or failed for a request that lacks what Yixin needs) to the app's entry activity, the
// declared subclass of BaseYXEntryActivity.
package im.yixin.sdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class YXAPIFactory {
    /** Package of the Yixin client. */
    public static final String YIXIN_PACKAGE = "im.yixin";
    static final String EXTRA_TYPE = "_yxapi_type";
    static final String EXTRA_ERR_CODE = "_yxapi_err_code";
    static final String EXTRA_ERR_STR = "_yxapi_err_str";
    static final String EXTRA_TRANSACTION = "_yxapi_transaction";

    private YXAPIFactory() {
    }

    public static IYXAPI createYXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    static BaseResp readResp(Intent intent) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendMessageToYX.TYPE) {
            return null;
        }
        SendMessageToYX.Resp resp = new SendMessageToYX.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        return resp;
    }

    private static final class Api implements IYXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp() {
            registered = appId != null && appId.length() > 0;
            return registered;
        }

        @Override
        public boolean sendRequest(BaseReq req) {
            if (!registered || req == null || !isYXAppInstalled()) {
                return false;
            }
            ComponentName entry = findEntryActivity();
            if (entry == null) {
                return false;
            }
            boolean ok = req.checkArgs();
            Intent intent = new Intent().setComponent(entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, ok ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_SENT_FAILED)
                    .putExtra(EXTRA_ERR_STR, ok ? null : "invalid request")
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            context.startActivity(intent);
            return ok;
        }

        @Override
        public boolean isYXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(YIXIN_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private ComponentName findEntryActivity() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities == null) {
                    return null;
                }
                for (ActivityInfo activity : info.activities) {
                    try {
                        if (BaseYXEntryActivity.class.isAssignableFrom(Class.forName(activity.name))) {
                            return new ComponentName(context.getPackageName(), activity.name);
                        }
                    } catch (ClassNotFoundException ignored) {
                        // an alias or a class of another process
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            return null;
        }
    }
}
