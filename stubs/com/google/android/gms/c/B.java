package com.google.android.gms.c;

/** Stand-in for the ads SDK's mediation adapter wrapper type that z.java returns. */
public interface B {
}
