package com.google.a.a;

/** Stand-in for the ads SDK's network-extras type. */
public interface NetworkExtras {
}
