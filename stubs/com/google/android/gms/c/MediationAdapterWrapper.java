package com.google.android.gms.c;

/** Stand-in for the ads SDK's wrapper that pairs a mediation adapter with its network extras. */
public final class MediationAdapterWrapper implements AdapterWrapper {
    final com.google.a.a.MediationAdapter adapter;
    final com.google.a.a.NetworkExtras extras;

    public MediationAdapterWrapper(com.google.a.a.MediationAdapter adapter, com.google.a.a.NetworkExtras extras) {
        this.adapter = adapter;
        this.extras = extras;
    }
}
