/*
 * Listens for incoming SMS broadcasts and turns each PDU in the intent into an SmsMessage. For
 * messages from one fixed sender, it copies the first run of digits in the body into the EditText
 * given at construction. The same value is kept in a field that getVerifycode returns: the code
 * from the last matching message, or null if none has arrived. Each method first asks PatchProxy
 * whether a replacement handles the call, and returns early if so.
 */
package com.telmerex.imusic.controller.vip.unicom.until;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReciver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;


    private String verifycode;
    public EditText etInputVerifyCode;

    public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    public SmsReciver(EditText et) {
        super();
        etInputVerifyCode = et;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent ends the call before its action is read.
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 13558, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported || intent == null) {
            return;
        }
        try {

            if (null == intent.getAction()) {
                return;
            }

            // The action is compared ignoring case, so only SMS_RECEIVED broadcasts go further.
            if (ACTION.compareToIgnoreCase(intent.getAction()) != 0)
                return;
            // Each entry of the pdus extra is a raw PDU byte array; any exception thrown while
            // reading or parsing it is caught below and only printed.
            Object[] pduArray = (Object[]) intent.getExtras().get("pdus");
            SmsMessage[] messages = new SmsMessage[pduArray.length];
            for (int i = 0; i < pduArray.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pduArray[i]);
            }

            {
                // only messages from the verification sender fill in the code
                for (SmsMessage message : messages) {
                    if (etInputVerifyCode != null && message.getDisplayOriginatingAddress().equals("1065515888")) {
                        // With several matching messages in one broadcast, each overwrites the
                        // field and the text, so the last one wins.
                        verifycode = getNumbers(message.getDisplayMessageBody());
                        etInputVerifyCode.setText(verifycode);
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getNumbers(String content) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 13559, new Class[]{String.class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }

        String resultContent = "";
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        // Only the first digit run is taken: a body "code 4821, valid 5 min" gives "4821", and a
        // body without digits gives an empty string.
        if (matcher.find()) {
            resultContent = matcher.group(0);
        }
        return resultContent;
    }

    public String getVerifycode() {
        return verifycode;
    }
}
