package com.google.android.gms.c;

/** Stand-in for the ads SDK's wrapper that pairs a mediation adapter with its network extras. */
public final class D implements B {
    final com.google.a.a.a_2 adapter;
    final com.google.a.a.e extras;

    public D(com.google.a.a.a_2 adapter, com.google.a.a.e extras) {
        this.adapter = adapter;
        this.extras = extras;
    }
}
