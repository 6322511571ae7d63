/*
 * Each listener is called directly inside the method that receives it, before that method returns;
 * the public key, sku, request code and payload are ignored, and handleActivityResult never claims
 * a result.
 */
package com.renmebex.aerobics_music_demo.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

/**
 * In-app billing stand-in: the store's billing service is not rebuilt here. Setup succeeds, the
 * inventory holds no purchase and every purchase flow ends unpaid, so the user is never premium.
 */
public class BillingHelper {
    boolean debugLogging;
    boolean setupDone;
    boolean disposed;
    Context context;
    ServiceConnection serviceConnection;
    Object service;
    OnPurchaseFinishedListener purchaseListener;

    public interface OnInAppBillingSetupFinishListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    void logDebug(String message) {
        if (debugLogging) {
            Log.d("BillingHelper", message);
        }
    }

    public void startSetup(OnInAppBillingSetupFinishListener listener) {
        setupDone = true;
        listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String developerPayload) {
        listener.onPurchaseFinished(new BillingResult(3, "Billing Unavailable"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
