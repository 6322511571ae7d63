package com.google.a.a;

/** Stand-in for the ads SDK's mediation adapter type: getNetworkExtrasType() names the adapter's network-extras class. */
public interface MediationAdapter {
    Class getNetworkExtrasType();
}
