package com.evlevio.bestpaylite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.evlevio.server.BestPayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bestpay lite checks its plugin version with the service before it hands the order on. */
@RunWith(RobolectricTestRunner.class)
public class BestPayLiteCheckTest {
    private BestPayServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new BestPayServer();
        HttpRequest.updateUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BestPayLiteCheck check() {
        return new BestPayLiteCheck("p1", "shop", "o1", "o2", "o3", "o4", "po1", "order1", "100", "1",
                "song", "1", "sig", activity, 7, 1);
    }

    private void waitForAnswer() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The first dialog is the progress dialog, with no title, shown while the check runs.
            if ((latest != null && shadowOf(latest).getTitle().length() > 0)
                    || shadowOf(activity).peekNextStartedActivityForResult() != null) {
                return;
            }
        }
    }

    @Test
    public void noNewerPluginHandsTheOrderToThePaymentApp() throws Exception {
        server.publish("1.0.0", "0.0.0");
        check().checkVersion();
        waitForAnswer();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.evlevio.bestpayclientlite.PaymentActivity", intent.getComponent().getClassName());
        assertEquals("order1", intent.getStringExtra("ORDERID"));
        assertEquals("100", intent.getStringExtra("TXNAMOUNT"));
    }

    @Test
    public void newerPluginAsksForTheUpdateFirst() throws Exception {
        server.publish("1.2.0", "0.0.0");
        check().checkVersion();
        waitForAnswer();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("版本升級", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void downloadProgressShowsTheSizesDownloaded() throws Exception {
        server.publish("1.2.0", "0.0.0");
        BestPayLiteCheck check = check();
        check.checkVersion();
        waitForAnswer();
        // The download's first progress report, after the update dialog closed the check's dialog.
        check.handler.obtainMessage(UpdateClientThread.MSG_UPDATE_SIZE, "文件大小:10k,已下载:0k").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件大小:10k,已下载:0k", String.valueOf(shadowOf(progress).getMessage()));
    }

    /** A pos sequence number carries the phone's last four digits, then the date and time as yyMMddHHmmss. */
    @Test
    public void posSeqnoCarriesTheDateAndTime() {
        String before = Util.getTime2();
        String seqno = Util.getPosSeqno("13800005678");
        String after = Util.getTime2();
        assertEquals("5678", seqno.substring(0, 4));
        String time = seqno.substring(4, 16);
        assertTrue(seqno, time.equals(before) || time.equals(after));
    }
}
