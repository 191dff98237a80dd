package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for a vendor phone-mode service interface (binder name "phonemodeinfo") of dual-SIM
 * devices, in the form AIDL generates.
 */
public interface IPhoneModeInfo extends IInterface {
    int getPhoneTypeBySlot(int slot) throws RemoteException;

    int getDefaultPhoneType() throws RemoteException;

    abstract class Stub extends Binder implements IPhoneModeInfo {
        static final String DESCRIPTOR = "com.android.internal.telephony.IPhoneModeInfo";
        static final int TRANSACTION_getPhoneTypeBySlot = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getDefaultPhoneType = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPhoneModeInfo asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPhoneModeInfo) {
                return (IPhoneModeInfo) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getPhoneTypeBySlot:
                    data.enforceInterface(DESCRIPTOR);
                    int type = getPhoneTypeBySlot(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(type);
                    return true;
                case TRANSACTION_getDefaultPhoneType:
                    data.enforceInterface(DESCRIPTOR);
                    int def = getDefaultPhoneType();
                    reply.writeNoException();
                    reply.writeInt(def);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPhoneModeInfo {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private int call(int code, Integer arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPhoneTypeBySlot(int slot) throws RemoteException {
                return call(TRANSACTION_getPhoneTypeBySlot, slot);
            }

            @Override
            public int getDefaultPhoneType() throws RemoteException {
                return call(TRANSACTION_getDefaultPhoneType, null);
            }
        }
    }
}
