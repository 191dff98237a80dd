package com.motorola.android.telephony;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.SmsRawData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manages SMS operations such as sending data, text, and pdu SMS messages. Get
 * this object by calling the static method SecondarySmsManager.getDefault().
 */
public final class SecondarySmsManager {
    /**
     * SMS INFO
     */
    public static final int STATUS_ON_ICC_FREE = 0;
    /**
     * Status values are odd numbers, not a running sequence, so they must be passed as given and
     * never made by counting.
     */
    public static final int STATUS_ON_ICC_READ = 1;
    public static final int STATUS_ON_ICC_UNREAD = 3;
    public static final int STATUS_ON_ICC_SENT = 5;
    public static final int STATUS_ON_ICC_UNSENT = 7;

    /**
     * Send a text based SMS.
     * 
     * @param destinationAddress the address to send the message to
     * @param scAddress          is the service center address or null to use
     *                           the current default SMSC
     * @param text               the body of the message to send
     * @param sentIntent         if not NULL this <code>PendingIntent</code> is
     *                           broadcast when the message is sucessfully sent, or
     *                           failed
     * @param deliveryIntent     if not NULL this <code>PendingIntent</code> is
     *                           broadcast when the message is delivered to the
     *                           recipient.
     * @throws IllegalArgumentException if destinationAddress or text are empty
     */
    public void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // Both checks run before any service lookup, so an empty address or body always throws,
        // even when no SMS service is present.
        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        // A missing "isms2" service or a remote failure returns quietly; the caller only learns
        // the result through sentIntent, if the send took place.
        try {
            ISms iccISms = null;
            IBinder b = ServiceManager.getService("isms2");
            if (b != null) {
                iccISms = ISms.Stub.asInterface(b);
                if (iccISms != null) {
                    iccISms.sendText(destinationAddress, scAddress, text, sentIntent,
                            deliveryIntent);
                }
            }
        } catch (RemoteException ex) {
            // return by try/catch
        }
    }

    /**
     * Divide a message text into several fragments, none bigger than the maximum
     * SMS message size.
     * 
     * @param text the original message. Must not be null.
     * @return an <code>ArrayList</code> of strings that, in order, comprise the
     *         original message
     */
    public ArrayList<String> divideMessage(String text) {

        return SmsMessage.fragmentText(text);
    }

    /**
     * Send a multi-part text based SMS. The callee should have already divided the
     * message into correctly sized parts by calling divideMessage.
     * 
     * @param destinationAddress the address to send the message to
     * @param scAddress          is the service center address or null to use the
     *                           current default SMSC
     * @param parts              an <code>ArrayList</code> of strings that, in order,
     *                           comprise the original message
     * @param sentIntents        if not null, an <code>ArrayList</code> of
     *                           <code>PendingIntent</code>s (one for each message
     *                           part) that is broadcast when the corresponding
     *                           message part has been sent.
     * @param deliveryIntents    if not null, an <code>ArrayList</code> of
     *                           <code>PendingIntent</code>s (one for each message
     *                           part) that is broadcast when the corresponding
     *                           message part has been delivered to the recipient.
     * @throws IllegalArgumentException if destinationAddress or parts are empty
     */
    public void sendMultipartTextMessage(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }
        // An empty list is rejected here so parts.get(0) below always has an element to read.
        if (parts == null || parts.size() < 1) {
            throw new IllegalArgumentException("Invalid message body");
        }

        // Two or more parts go to the service as one multipart send; a single part is sent as
        // plain text, without multipart headers.
        if (parts.size() > 1) {
            try {
                ISms iccISms = null;
                IBinder b = ServiceManager.getService("isms2");
                if (b != null) {
                    iccISms = ISms.Stub.asInterface(b);
                    if (iccISms != null) {
                        iccISms.sendMultipartText(destinationAddress, scAddress, parts,
                                sentIntents, deliveryIntents);
                    }
                }
            } catch (RemoteException ex) {
                // return by try/catch
            }
        } else {
            // With one part only the first intent of each list is used; any extra intents are
            // ignored, and a null or empty list gives no intent.
            PendingIntent sentIntent = null;
            PendingIntent deliveryIntent = null;
            if (sentIntents != null && sentIntents.size() > 0) {
                sentIntent = sentIntents.get(0);
            }
            if (deliveryIntents != null && deliveryIntents.size() > 0) {
                deliveryIntent = deliveryIntents.get(0);
            }
            sendTextMessage(destinationAddress, scAddress, parts.get(0),
                    sentIntent, deliveryIntent);
        }
    }

    /**
     * Send a data based SMS to a specific application port.
     * 
     * @param destinationAddress the address to send the message to
     * @param scAddress          is the service center address or null to use the
     *                           current default SMSC
     * @param destinationPort    the port to deliver the message to
     * @param data               the body of the message to send
     * @param sentIntent         if not NULL this <code>PendingIntent</code> is
     *                           broadcast when the message is sucessfully sent, or
     *                           failed
     * @param deliveryIntent     if not NULL this <code>PendingIntent</code> is
     *                           broadcast when the message is delivered to the
     *                           recipient.
     * @throws IllegalArgumentException if destinationAddress or data are empty
     */
    public void sendDataMessage(String destinationAddress, String scAddress, short destinationPort,
            byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("Invalid message data");
        }

        try {
            ISms iccISms = null;
            IBinder b = ServiceManager.getService("isms2");
            if (b != null) {
                iccISms = ISms.Stub.asInterface(b);
                if (iccISms != null) {
                    // The mask turns the signed short into a port from 0 to 65535, for example
                    // (short) -1 becomes 65535 and not -1.
                    iccISms.sendData(destinationAddress, scAddress, destinationPort & 0xFFFF, data,
                            sentIntent, deliveryIntent);
                }
            }
        } catch (RemoteException ex) {
            // return by try/catch
        }
    }

    /**
     * Get the default instance of the SecondarySmsManager
     * 
     * @return the default instance of the SecondarySmsManager
     */
    public static SecondarySmsManager getDefault() {
        // Lazy creation without locking; two threads calling at once can each create their own
        // instance.
        if (sInstance == null) {
            sInstance = new SecondarySmsManager();
        }
        return sInstance;
    }

    private SecondarySmsManager() {
    }

    /**
     * Copy a raw SMS PDU to the ICC.
     * 
     * @param smsc      the SMSC for this message, or NULL for the default SMSC
     * @param pdu       the raw PDU to store
     * @param status    message status (STATUS_ON_ICC_READ, STATUS_ON_ICC_UNREAD,
     *                  STATUS_ON_ICC_SENT, STATUS_ON_ICC_UNSENT)
     * @return true for success
     *
     */
    public boolean copyMessageToIcc(byte[] smsc, byte[] pdu, int status) {
        // Returns false when the service is missing, the call throws, or the service itself
        // reports failure.
        boolean success = false;

        try {
            ISms iccISms = null;
            IBinder b = ServiceManager.getService("isms2");
            if (b != null) {
                iccISms = ISms.Stub.asInterface(b);
                if (iccISms != null) {
                    // The service takes the arguments in the order status, pdu, smsc, which is not
                    // the order of this method's own parameters.
                    success = iccISms.copyMessageToIccEf(status, pdu, smsc);
                }
            }
        } catch (RemoteException ex) {
            // ignore it
        }

        return success;

    }

    /**
     * Delete the raw SMS record from Icc by index
     * 
     * @return true for success
     *
     */
    public boolean deleteMessageFromIcc(int messageIndex) {
        boolean success = false;
        // an all-0xff record marks the slot as free
        byte[] pdu = new byte[175];
        Arrays.fill(pdu, (byte) 0xff);
        try {
            ISms iccISms = null;
            IBinder b = ServiceManager.getService("isms2");
            if (b != null) {
                iccISms = ISms.Stub.asInterface(b);
                if (iccISms != null) {
                    // Freeing a slot means overwriting it with the filler record and the FREE
                    // status; the index is passed through to the service unchanged.
                    success = iccISms.updateMessageOnIccEf(messageIndex, STATUS_ON_ICC_FREE, pdu);
                }
            }
        } catch (RemoteException ex) {
            // ignore it
        }

        return success;
    }

    /**
     * Update the raw SMS record from Icc by index
     * 
     * @return true for success
     *
     */
    public boolean updateMessageOnIcc(int messageIndex, int newStatus, byte[] pdu) {
        boolean success = false;
        try {
            ISms iccISms = null;
            IBinder b = ServiceManager.getService("isms2");
            if (b != null) {
                iccISms = ISms.Stub.asInterface(b);
                if (iccISms != null) {
                    success = iccISms.updateMessageOnIccEf(messageIndex, newStatus, pdu);
                }
            }
        } catch (RemoteException ex) {
            // ignore it
        }
        return success;
    }

    /**
     * Retrieves all messages currently stored on ICC.
     *
     * @return <code>ArrayList</code> of <code>SmsMessage</code> objects. In the
     *         event of an error, this list is empty.
     */
    public ArrayList<SmsMessage> getAllMessagesFromIcc() {
        List<SmsRawData> records = null;
        try {
            ISms iccISms = null;
            IBinder b = ServiceManager.getService("isms2");
            if (b != null) {
                iccISms = ISms.Stub.asInterface(b);
                if (iccISms != null) {
                    records = iccISms.getAllMessagesFromIccEf();
                }
            }
        } catch (RemoteException ex) {
            // ignore it
        }

        // A null list, from a missing service or a remote failure, gives an empty result, never
        // null.
        return createMessageListFromRawRecords(records);
    }

    /**
     * Generates an <code>ArrayList</code> of <code>SmsMesage</code> objects given
     * the list of <code>SmsRawData</code> elements obtained from the ICC.
     * 
     * @param records SmsRawData list of all in-use records on the ICC
     * @return <code>ArrayList</code> of <code>SmsMessage</code> objects.
     */
    private ArrayList<SmsMessage> createMessageListFromRawRecords(List<SmsRawData> records) {
        ArrayList<SmsMessage> messages = new ArrayList<SmsMessage>();
        if (records != null) {
            int count = records.size();
            for (int i = 0; i < count; i++) {
                SmsRawData data = records.get(i);
                // List contains all records, including "free" records (null)
                if (data != null) {
                    SmsMessageBase sms;
                    // a current phone type of 1 selects CDMA records for the secondary stack
                    if (SystemProperties.getInt("gsm.current.phone-type", -1) == 1) {
                        // EF record indexes start at 1, so list position i is record i + 1; for
                        // example the first entry is record 1.
                        sms = com.android.internal.telephony.cdma.SmsMessage.createFromEfRecord(i + 1,
                                data.getBytes());
                    } else {
                        sms = com.android.internal.telephony.gsm.SmsMessage.createFromEfRecord(i + 1,
                                data.getBytes());
                    }
                    // The platform SmsMessage is filled in by setting its wrapped message
                    // directly, with no factory call.
                    SmsMessage message = new SmsMessage();
                    message.mWrappedSmsMessage = sms;
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Send an SMS Command. Not supported on the secondary stack; does nothing.
     */
    public void sendCommand(String destinationAddress, String scAddress, byte command, byte sub1,
            byte sub2, byte messageNumber, byte[] commandData, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
    }

    private static SecondarySmsManager sInstance;

    public static final int RESULT_ERROR_GENERIC_FAILURE = 1;
    public static final int RESULT_ERROR_RADIO_OFF = 2;
    public static final int RESULT_ERROR_NULL_PDU = 3;
    public static final int RESULT_ERROR_NO_SERVICE = 4;
    public static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;
}
