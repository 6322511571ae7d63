package com.google.android.gms.c;

import android.os.RemoteException;

import java.util.Map;

public final class z extends A.a_2 {
    private Map<Class<? extends com.google.a.a.e>, com.google.a.a.e>
    a_5;
    private <NETWORK_EXTRAS extends com.google.a.a.e, SERVER_PARAMETERS extends com.google.a.a.f> B
    b(String className)
        throws RemoteException {
        try {
            Class adapterClass = Class.forName(className, false, z.class.getClassLoader());
            if (!com.google.a.a.a_2.class.isAssignableFrom(adapterClass)) {
                a.a.a.a.a_2.a_3.d("Could not instantiate mediation adapter: " +
                    className + ".");
                throw new RemoteException();
            }

            com.google.a.a.a_2 adapter = (com.google.a.a.a_2) adapterClass.newInstance();
            com.google.a.a.e extras = a_5.get(adapter.b());
            return new D(adapter, extras);
        } catch (Throwable ex) {
            a.a.a.a.a_2.a_3.d("Could not instantiate mediation adapter: " +
                className + ". " + ex.getMessage());
            throw new RemoteException();
        }
    }

    @Override
    public final B a(String className)
        throws RemoteException {
        return b(className);
    }

    public final void a(Map<Class<? extends com.google.a.a.e>, com.google.a.a.e> 
        extras) {
        this.a_5 = extras;
    }
}
