package com.google.android.gms.c;

import android.os.RemoteException;
import android.util.Log;

import java.util.Map;

public final class MediationAdapterCreator extends AdapterCreator.Stub {
    private Map<Class<? extends com.google.a.a.NetworkExtras>, com.google.a.a.NetworkExtras>
    networkExtras;
    private <NETWORK_EXTRAS extends com.google.a.a.NetworkExtras, SERVER_PARAMETERS extends com.google.a.a.ServerParameters> AdapterWrapper
    newAdapter(String className)
        throws RemoteException {
        try {
            Class adapterClass = Class.forName(className, false, MediationAdapterCreator.class.getClassLoader());
            if (!com.google.a.a.MediationAdapter.class.isAssignableFrom(adapterClass)) {
                Log.d("Ads", "Could not instantiate mediation adapter: " +
                    className + ".");
                throw new RemoteException();
            }

            com.google.a.a.MediationAdapter adapter = (com.google.a.a.MediationAdapter) adapterClass.newInstance();
            com.google.a.a.NetworkExtras extras = networkExtras.get(adapter.getNetworkExtrasType());
            return new MediationAdapterWrapper(adapter, extras);
        } catch (Throwable ex) {
            Log.d("Ads", "Could not instantiate mediation adapter: " +
                className + ". " + ex.getMessage());
            throw new RemoteException();
        }
    }

    @Override
    public final AdapterWrapper createAdapter(String className)
        throws RemoteException {
        return newAdapter(className);
    }

    public final void setNetworkExtras(Map<Class<? extends com.google.a.a.NetworkExtras>, com.google.a.a.NetworkExtras> 
        extras) {
        this.networkExtras = extras;
    }
}
