package com.google.android.gms.c;

/** Stand-in for an ads SDK internal type that x.java holds a reference to; it has no members. */
public interface s {
}
