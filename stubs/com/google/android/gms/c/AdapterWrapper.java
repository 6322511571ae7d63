package com.google.android.gms.c;

/** Stand-in for the ads SDK's mediation adapter wrapper type that MediationAdapterCreator returns. */
public interface AdapterWrapper {
}
