package com.renmebex.aerobics_music_demo.purchase;

import android.util.Log;

public class SetupListener implements BillingHelper.OnInAppBillingSetupFinishListener {
    final PurchaseActivity activity;

    SetupListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    public void onSetupFinished(BillingResult result) {
        Log.d(PurchaseActivity.TAG, "Setup finished.");
        activity.showProgress();
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            activity.showError("Problem setting up in-app billing: " + result);
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(PurchaseActivity.TAG, "Setup successful. Querying inventory.");
        activity.billingHelper.queryInventoryAsync(activity.inventoryListener);
    }
}
