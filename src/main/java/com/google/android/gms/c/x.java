/*
 * Immutable holder for four object references and an int, all set once in the constructor; the
 * one-argument constructor leaves every reference null and sets only the int.
 */
package com.google.android.gms.c;

public final class x {
    public final s b;
    public final AdapterWrapper c;
    public final String d;
    public final v e;
    public final int a;

    public x(int i)
    {
        this(null, null, null, null, i);
    }

    public x(s b, AdapterWrapper c, String d, v
        e, int a)
    {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.a = a;
    }

    public interface a_2 {
        public void a(int i);
    }
}
