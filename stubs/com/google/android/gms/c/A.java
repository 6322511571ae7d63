package com.google.android.gms.c;

import android.os.RemoteException;

/** Stand-in for the ads SDK's adapter creator type; z.java extends its nested base class. */
public interface A {
    abstract class a_2 {
        public abstract B a(String className) throws RemoteException;
    }
}
