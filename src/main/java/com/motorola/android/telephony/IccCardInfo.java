/*
 * Card status that can cross process boundaries as a Parcel, with the ICCID added. writeToParcel
 * flattens the card state, universal PIN state and each application into ints and strings, using
 * the conversion methods here and in IccCardAppInfo. readFromParcel, reached through the Parcel
 * constructor and CREATOR, reads the same fields back in the same order and rebuilds each
 * application as a new IccCardAppInfo. The reader and writer must stay in lockstep, because a
 * Parcel carries no field names.
 */
package com.motorola.android.telephony;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.internal.telephony.IccCardStatus;

public final class IccCardInfo extends IccCardStatus implements Parcelable {
    public String iccid = null;

    public IccCardInfo() {
        iccid = null;
    }

    /**
     * The parcel must be positioned at data written by writeToParcel.
     */
    public IccCardInfo(Parcel p) {
        iccid = null;
        readFromParcel(p);
    }

    public int CardStateToInt(CardState in) {
        // Starts at 2, so a null state is reported with the CARDSTATE_ERROR code.
        int ret = 2;

        if (in == null) {
            Log.d("CARDINFO", "oops! null state!");
        } else {
            switch (in) {
                case CARDSTATE_ABSENT:
                    ret = 0;
                    break;
                case CARDSTATE_PRESENT:
                    ret = 1;
                    break;
                case CARDSTATE_ERROR:
                    ret = 2;
                    break;
            }
        }

        return ret;
    }

    public int PinStateToInt(PinState in) {
        // A null or unlisted state falls through to 0, the PINSTATE_UNKNOWN code; the default
        // branch only logs.
        int ret = 0;

        if (in == null) {
            Log.d("CARDINFO", "oops! null pinstate!");
        } else {
            switch (in) {
                case PINSTATE_UNKNOWN:
                    ret = 0;
                    break;
                case PINSTATE_ENABLED_NOT_VERIFIED:
                    ret = 1;
                    break;
                case PINSTATE_ENABLED_VERIFIED:
                    ret = 2;
                    break;
                case PINSTATE_DISABLED:
                    ret = 3;
                    break;
                case PINSTATE_ENABLED_BLOCKED:
                    ret = 4;
                    break;
                case PINSTATE_ENABLED_PERM_BLOCKED:
                    ret = 5;
                    break;
                default:
                    Log.d("CARDINFO", "use pinstate default: " + in);
            }
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: iccid, card state, universal PIN state, application
        // count, then eight fields per application.
        dest.writeString(iccid);

        dest.writeInt(CardStateToInt(getCardState()));

        dest.writeInt(PinStateToInt(getUniversalPinState()));

        dest.writeInt(getNumApplications());

        for (int ii = 0; ii < getNumApplications(); ii++) {
            // Every stored application must be an IccCardAppInfo, or the cast throws
            // ClassCastException; readFromParcel meets this by adding only IccCardAppInfo objects.
            IccCardAppInfo tmpApp = (IccCardAppInfo) getApplication(ii);

            dest.writeInt(tmpApp.AppTypeToInt(tmpApp.app_type));
            dest.writeInt(tmpApp.AppStateToInt(tmpApp.app_state));
            dest.writeInt(tmpApp.pin1_replaced);
            dest.writeInt(PinStateToInt(tmpApp.pin1));
            dest.writeInt(PinStateToInt(tmpApp.pin2));
            dest.writeString(tmpApp.imsi);
            dest.writeString(tmpApp.operatorNumeric);
            dest.writeString(tmpApp.operatorAlpha);
        }
    }

    public void readFromParcel(Parcel source) {
        iccid = source.readString();

        // Card and PIN states are stored from the raw ints through the superclass setters.
        setCardState(source.readInt());

        setUniversalPinState(source.readInt());

        setNumApplications(source.readInt());

        // The number of application blocks read is what getNumApplications reports after the count
        // above is set. It must equal the count writeToParcel wrote, or every later field is
        // misread.
        for (int ii = 0; ii < getNumApplications(); ii++) {
            IccCardAppInfo tmpApp = new IccCardAppInfo();

            tmpApp.app_type = tmpApp.AppTypeFromRILInt(source.readInt());
            tmpApp.app_state = tmpApp.AppStateFromRILInt(source.readInt());
            tmpApp.pin1_replaced = source.readInt();
            tmpApp.pin1 = tmpApp.PinStateFromRILInt(source.readInt());
            tmpApp.pin2 = tmpApp.PinStateFromRILInt(source.readInt());
            tmpApp.imsi = source.readString();
            tmpApp.operatorNumeric = source.readString();
            tmpApp.operatorAlpha = source.readString();

            addApplication(tmpApp);
        }
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so the read order is kept only in
     * readFromParcel.
     */
    public static final Parcelable.Creator<IccCardInfo> CREATOR = new Parcelable.Creator<IccCardInfo>() {
        public IccCardInfo createFromParcel(Parcel source) {
            return new IccCardInfo(source);
        }

        public IccCardInfo[] newArray(int size) {
            return new IccCardInfo[size];
        }
    };
}
