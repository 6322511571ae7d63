package com.google.android.gms.c;

import android.os.RemoteException;

/** Stand-in for the ads SDK's adapter creator type; MediationAdapterCreator extends its nested base class. */
public interface AdapterCreator {
    abstract class Stub {
        public abstract AdapterWrapper createAdapter(String className) throws RemoteException;
    }
}
