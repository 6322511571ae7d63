package a.a.a.a.a_2;

import android.util.Log;

/** Stand-in for the ads SDK's internal logger that z.java calls. */
public final class a_3 {
    public static void d(String message) {
        Log.d("Ads", message);
    }
}
