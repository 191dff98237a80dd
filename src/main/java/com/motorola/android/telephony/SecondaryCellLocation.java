package com.motorola.android.telephony;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.android.internal.telephony.ITelephony;

/**
 * Represents the cell location on the secondary stack.
 * 
 * @hide
 */
public abstract class SecondaryCellLocation {
    /**
     * Fire and forget: a missing "phone2" service or a remote failure does nothing.
     */
    public static void requestLocationUpdate() {
        ITelephony itelephony = null;
        try {
            IBinder b = ServiceManager.getService("phone2");
            itelephony = ITelephony.Stub.asInterface(b);
            if (itelephony != null) {
                itelephony.updateServiceLocation();
            }
        } catch (RemoteException ex) {
            // ignore
        }
    }

    /**
     * @return true if this location is empty
     */
    public abstract boolean isEmpty();

    /**
     * Fills the given notifier bundle with this location.
     */
    public abstract void fillInNotifierBundle(Bundle bundle);

    /**
     * Create a new CellLocation from a intent notifier Bundle, according to the
     * secondary phone type.
     * 
     * @param bundle Bundle
     * @return newly allocated CellLocation, or null for an unknown phone type
     */
    static public CellLocation newFromBundle(Bundle bundle) {
        CellLocation ret;

        // Phone type 1 builds a GSM location and 2 a CDMA one; any other value gives null, so
        // callers must check for it.
        switch (SecondaryTelephonyManager.getDefault().getPhoneType()) {
            case 1:
                ret = new GsmCellLocation(bundle);
                break;

            case 2:
                ret = new CdmaCellLocation(bundle);
                break;

            default:
                ret = null;
                break;
        }
        return ret;
    }

    /**
     * Create an empty CellLocation object for the secondary phone type.
     * 
     * @return the CellLocation created, or null for an unknown phone type
     */
    static public CellLocation getEmpty() {
        CellLocation ret;

        // Same type mapping as newFromBundle, so both give the same location class for the same
        // phone type.
        switch (SecondaryTelephonyManager.getDefault().getPhoneType()) {
            case 1:
                ret = new GsmCellLocation();
                break;

            case 2:
                ret = new CdmaCellLocation();
                break;

            default:
                ret = null;
                break;
        }
        return ret;
    }
}
