package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener (the ads service is not rebuilt here). Callbacks do nothing
 * unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
