package com.google.a.a;

/** Stand-in for the ads SDK's mediation adapter type: b() names the adapter's network-extras class. */
public interface a_2 {
    Class b();
}
