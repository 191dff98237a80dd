// Stand-in for the Yixin open SDK (im.yixin.sdk): the activity Yixin answers to; it hands the
// answer in its intent to onResp.
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity implements IYXAPIEventHandler {

    public abstract IYXAPI getIYXAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        getIYXAPI();
        BaseResp resp = YXAPIFactory.readResp(intent);
        if (resp != null) {
            onResp(resp);
        } else {
            finish();
        }
    }
}
