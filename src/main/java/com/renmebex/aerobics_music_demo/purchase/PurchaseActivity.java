/*
 * Screen for buying the premium upgrade. With a network, onCreate starts BillingHelper setup,
 * SetupListener then queries the inventory, and InventoryListener records the result in
 * AudioBookDbHelper under the account email. Without a network, that stored state is read instead.
 * The buy button launches the purchase flow with a payload derived from the account email. The
 * billing result comes back through onActivityResult into the helper and then PurchaseListener. A
 * confirmed premium state is handed back to the caller by returnPremiumResult, which finishes the
 * activity.
 */
package com.renmebex.aerobics_music_demo.purchase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.helper.util.network.NetworkUtils;

import com.renmebex.aerobics_music_demo.AppVersionActivity;
import com.renmebex.aerobics_music_demo.MainActivity;
import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;

/**
 * Lets the user buy the premium upgrade through in-app billing.
 */
public class PurchaseActivity extends Activity {

    // Debug tag, for logging
    static final String TAG = "PurchaseActivity";

    /**
     * Read from the launching intent. returnPremiumResult checks it for null, but the cancel and
     * back handlers call equals on it directly, so those handlers need the extra to be present.
     */
    private String callingActivity;

    // In-app Billing stuff:
    BillingHelper billingHelper;

    private Button buyButton;
    private LinearLayout progressLayout;
    private RelativeLayout purchaseLayout;

    /**
     * Local cache of the purchase state keyed by account email. It is written after each
     * successful inventory query and read only when no network is available.
     */
    AudioBookDbHelper premiumStore;
    Button cancelButton;
    private TextView messageText;
    /**
     * Set by the two listeners and read by updatePremiumUi. The offline branches declare a local
     * variable with the same name, so they leave this field unchanged.
     */
    boolean isPremium = false;
    /**
     * Both listeners keep a reference to this activity and reach its fields directly, so they only
     * make sense while it is alive.
     */
    InventoryListener inventoryListener = new InventoryListener(this);
    private PurchaseListener purchaseListener = new PurchaseListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity_main);

        buyButton = (Button) findViewById(R.id.button_buy);
        messageText = (TextView) findViewById(R.id.purchase_activity_message);
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        purchaseLayout = (RelativeLayout) findViewById(R.id.purchase_layout);
        premiumStore = new AudioBookDbHelper(getApplicationContext());
        cancelButton = (Button) findViewById(R.id.button_cancel);
        findViewById(R.id.purchase_activity_title);
        callingActivity = getIntent().getStringExtra("callingActivity") ;

        String base64EncodedPublicKey = getString(R.string.base64_encoded_public_key);

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);

        // enable debug logging
        billingHelper.enableDebugLogging(true);

        // Start setup when the network is available; otherwise use the stored purchase state.
        Log.d(TAG, "Starting setup.");
        // With a network, the UI waits for SetupListener and then InventoryListener. Offline, the
        // decision is made at once from the stored state for the current account.
        if (NetworkUtils.isNetworkAvailable(this)) {
            billingHelper.startSetup(new SetupListener(this));
        } else {
            String emailId = getAccountEmail();
            boolean isPremium = premiumStore.isPurchased(emailId);
            showContent();

            if (isPremium) {
                hideBuyButton();
                returnPremiumResult();
                cancelButton.setText("Exit");
            } else {
                showPurchasePrompt();
            }
        }
    }

    /**
     * Every Google account is visited and the last one's name is kept. If there are no accounts,
     * the result is the empty string.
     */
    public final String getAccountEmail() {
        String possibleEmail = "";
        Account[] accounts = AccountManager.get(this).getAccountsByType(
                "com.google");

        if (accounts.length > 0) {
            Log.d("My email id that i want", accounts[0].toString());
        }
        for (Account account :
                accounts) {
            possibleEmail = account.name.toString();
            Log.d("Possible email id of user", possibleEmail);
        }
        return possibleEmail;
    }


    public final void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.GONE);
    }

    public final void showContent() {
        progressLayout.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    // User clicked the "Upgrade to Premium" button.
    public void onUpgradeToPremiumVersionButtonClicked(View arg0) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

        // Hides the purchase layout while the billing flow runs. PurchaseListener restores it with
        // showLoading(false).
        showLoading(true);
        String userEmail = getAccountEmail();

        String developerPayload = buildDeveloperPayload(userEmail);

        if (NetworkUtils.isNetworkAvailable(this)) {
            // The purchase result comes back through onActivityResult, which passes it to
            // billingHelper, which in turn calls purchaseListener.
            billingHelper.launchPurchaseFlow(this, getString(R.string.sku_premium), 10001,
                    purchaseListener, developerPayload);
        } else {
            showError("Internet Connection is Not available");
            // Uses the same stored-state fallback as onCreate, so a buyer already recorded offline
            // is returned as premium instead of being asked to buy.
            boolean isPremium = premiumStore.isPurchased(userEmail);
            showContent();
            if (isPremium) {
                hideBuyButton();
                returnPremiumResult();
            } else {
                showPurchasePrompt();
            }
        }
    }


    /**
     * Result code 1 and the "callingActivity" extra are set only when the caller's name matches
     * exactly. Any other caller finishes with no result set.
     */
    public void onCancelButtonClick(View view) {
        // report back to the calling activity that nothing was purchased
        if (callingActivity.equals("MainActivity")) {

            Intent appVersion = new Intent(getApplicationContext(), MainActivity.class);
            appVersion.putExtra("callingActivity", "PurchaseActivity");
            setResult(1, appVersion);

        }
        if (callingActivity.equals("AppVersionActivity")) {

            Intent appVersion = new Intent(getApplicationContext(), AppVersionActivity.class);
            appVersion.putExtra("callingActivity", "PurchaseActivity");
            setResult(1, appVersion);

        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (billingHelper != null) {
            // The helper reports whether the result belonged to its purchase flow. Only results it
            // does not claim go to the default handler.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    final boolean isPurchaseVerified(Purchase purchase) {

        // Rebuilds the payload from the account email on this device and compares it with the one
        // stored in the purchase. A purchase made with a payload built from another email does not
        // match.
        boolean isVerified = purchase.developerPayload.equals(buildDeveloperPayload(getAccountEmail()));

        return isVerified;
    }

    /**
     * The email must have at least five characters, or charAt throws
     * StringIndexOutOfBoundsException. The first five characters become their decimal character
     * codes. For example, "abcdefg" gives "979899100101fg" before the package name is appended.
     * replaceFirst and replaceAll take regular expressions, which is why the dot is escaped. '@'
     * is changed to '#' before '.' is changed to '@', so the two steps never act on each other's
     * output.
     */
    private String buildDeveloperPayload(String userEmail) {
        String asciiCode = "", first5Character = "";
        String updatedPassword;
        int index = 0;

        // pick first 5 character
        for (index = 0; index < 5; index++) {
            first5Character = first5Character + userEmail.charAt(index);
            asciiCode = asciiCode + (int) userEmail.charAt(index);
        }
        // replace first 5 character with numbers
        updatedPassword = userEmail.replaceFirst(first5Character, asciiCode);

        // replace @ with #
        updatedPassword = updatedPassword.replaceAll("@", "#");

        // replace . with @
        updatedPassword = updatedPassword.replaceAll("\\.", "@");

        // replace gmail with its HexaDecimal value
        updatedPassword = updatedPassword.replaceAll("gmail", "676D61696C");

        // replace com with its Binary value
        updatedPassword = updatedPassword.replaceAll("com", "011000110110111101101101 ");

        //append package name with updated password
        updatedPassword = updatedPassword + "com.renmebex.aerobics_music_demo";

        // trim removes only leading and trailing whitespace. The space added after each "com"
        // replacement stays wherever text follows it.
        return updatedPassword.trim();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying helper.");
        // Dispose of the billing helper and unbind from the billing service.
        if (billingHelper != null) {
            // The helper's fields are cleared here directly. Setting billingHelper to null makes
            // each listener that checks it return without touching the UI.
            BillingHelper helper = billingHelper;
            helper.logDebug("Disposing.");
            helper.setupDone = false;
            if (helper.serviceConnection != null) {
                helper.logDebug("Unbinding from service.");
                // Unbinding needs the context the helper was bound with, so this step must run
                // before the context is set to null below.
                if (helper.context != null) {
                    helper.context.unbindService(helper.serviceConnection);
                }
            }
            helper.disposed = true;
            helper.context = null;
            helper.serviceConnection = null;
            helper.service = null;
            helper.purchaseListener = null;
            billingHelper = null;
        }
    }

    private void showPurchasePrompt() {
        buyButton.setVisibility(View.VISIBLE);
        messageText.setText("Click Purchase button to upgrate to premium version");

    }

    public final void hideBuyButton() {
        buyButton.setVisibility(View.GONE);
    }

    /**
     * Relies on isPremium having been set by a listener first. When it is false, the buy button is
     * not hidden, only the prompt text is set.
     */
    public final void updatePremiumUi() {
        if (isPremium) hideBuyButton();
        else showPurchasePrompt();
    }

    public final void returnPremiumResult() {

        // Callers are matched case-insensitively here but exactly in the cancel and back handlers.
        if (callingActivity != null &&
                (callingActivity.equalsIgnoreCase("MainActivity") || callingActivity.equalsIgnoreCase("AppVersionActivity"))) {
            Intent appVersion = null;
            if (callingActivity.equalsIgnoreCase("MainActivity")) {
                appVersion = new Intent(getApplicationContext(), MainActivity.class);
            } else if (callingActivity.equalsIgnoreCase("AppVersionActivity")) {
                appVersion = new Intent(getApplicationContext(), AppVersionActivity.class);
            }
            // Success is signalled through the "purchaseValidate" extra, not the result code,
            // which is RESULT_CANCELED.
            appVersion.putExtra("appVersion", 1);
            appVersion.putExtra("callingActivity", "PurchaseActivity");
            appVersion.putExtra("purchaseValidate", true);
            setResult(RESULT_CANCELED, appVersion);
            finish();
        } else {
            // Reached when the screen was opened without a known caller. The user only sees the
            // message before the activity finishes.
            showError("You are already Purchase the full Version.");
            Toast.makeText(getApplicationContext(), "You are already Purchase the full Version.",
                    Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Enables or disables the "please wait" screen.
     */
    final void showLoading(boolean b) {
        // Looks the layouts up again rather than using the cached fields, and does the same
        // toggling as showProgress and showContent.
        findViewById(R.id.purchase_layout).setVisibility(b ? View.GONE : View.VISIBLE);
        findViewById(R.id.progress_bar_layout).setVisibility(b ? View.VISIBLE : View.GONE);
    }


    /**
     * Logs an error and shows it in the message text.
     */
    final void showError(String errorMessage) {
        Log.e(TAG, "**** TrivialDrive Error: " + errorMessage);
        messageText.setText(errorMessage);
    }

    /**
     * Shows an alert dialog with an OK button.
     */
    final void showMessageDialog(String message) {

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        AlertDialog alertDialog = bld.create();
        alertDialog.show();

    }

    /**
     * Mirrors onCancelButtonClick so that back and Cancel report the same result to the caller.
     */
    @Override
    public void onBackPressed() {
        // report back to the calling activity that nothing was purchased
        if (callingActivity.equals("MainActivity")) {

            Intent appVersion = new Intent(getApplicationContext(), MainActivity.class);
            appVersion.putExtra("callingActivity", "PurchaseActivity");
            setResult(1, appVersion);

        }
        if (callingActivity.equals("AppVersionActivity")) {

            Intent appVersion = new Intent(getApplicationContext(), AppVersionActivity.class);
            appVersion.putExtra("callingActivity", "PurchaseActivity");
            setResult(1, appVersion);

        }

        finish();

    }

    //	 Listener that's called when we finish querying the items and subscriptions we own
    public static class InventoryListener implements BillingHelper.QueryInventoryFinishedListener {
        final PurchaseActivity activity;

        InventoryListener(PurchaseActivity activity) {
            this.activity = activity;
        }

        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // The content is shown before the disposal check, so the screen leaves the progress
            // view even if the helper is already gone.
            activity.showContent();
            // Have we been disposed of in the meantime? If so, quit.
            if (activity.billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                activity.cancelButton.setText("Exit");
                String errorMessage = result.toString();

                // The failure is classified by matching text in the result's string form,
                // including its numeric code. Only an already-owned item is treated as premium and
                // returned to the caller.
                if (errorMessage.contains("1003:Purchase signature verification failed")) {
                    activity.showError("Purchase verification failed");
                    activity.hideBuyButton();
                } else if (errorMessage.contains("7:Item Already Owned")) {
                    activity.showError("You are already in premium mode");
                    activity.hideBuyButton();
                    activity.returnPremiumResult();
                } else if (errorMessage.contains("4:Item unavailable")) {
                    activity.showError("Product is not available for purchase");
                    activity.hideBuyButton();
                } else {
                    activity.showError("Unkonwn error is occure during pruchase please try after some time");
                    activity.hideBuyButton();

                }

                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Do we have the premium upgrade with a matching developer payload?
            String prem_sku = activity.getString(R.string.sku_premium);
            // A missing entry counts as not premium, as does an entry whose payload fails
            // isPurchaseVerified.
            Purchase this_purchase = inventory.purchaseMap.get(prem_sku);
            activity.isPremium = (this_purchase != null && activity.isPurchaseVerified(this_purchase));
            Log.d(TAG, "User is " + (activity.isPremium ? "PREMIUM" : "NOT PREMIUM"));

            String userEmail = activity.getAccountEmail();
            // The stored state is refreshed on every successful query, so a later offline start
            // reflects the latest result for this email.
            activity.premiumStore.savePurchase(userEmail, activity.isPremium);
            activity.updatePremiumUi();
            // returnPremiumResult finishes the activity when a known caller exists, so the later
            // UI calls act on a finishing screen.
            if (activity.isPremium) activity.returnPremiumResult();
            activity.showLoading(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");

        }
    }


    public static class PurchaseListener implements BillingHelper.OnPurchaseFinishedListener {
        final  PurchaseActivity activity;

        PurchaseListener(PurchaseActivity activity) {
            this.activity = activity;
        }

        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (activity.billingHelper == null) return;

            // Both the failure and verification-failure paths hide the buy button and relabel
            // Cancel as "Exit", so a retry needs a new launch of the screen.
            if (result.isFailure()) {
                activity.showError("Error Occure during purchase ");
                Log.d(TAG, "Error purchasing: " + result);
                activity.showLoading(false);
                activity.hideBuyButton();
                activity.cancelButton.setText("Exit");
                return;
            }
            if (!activity.isPurchaseVerified(purchase)) {
                activity.showError("Error purchasing. Authenticity verification failed.");
                activity.showLoading(false);
                activity.hideBuyButton();
                activity.cancelButton.setText("Exit");
                return;
            }
            Log.d(TAG, "Purchase successful.");

            final String premium_sku = activity.getString(R.string.sku_premium);
            // Only the premium SKU updates the state. A purchase of any other SKU leaves the
            // loading screen as it is.
            if (purchase.sku.equals(premium_sku)) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                activity.showMessageDialog("Thank you for upgrading to premium.");
                activity.isPremium = true;
                activity.updatePremiumUi();
                activity.returnPremiumResult();
                activity.showLoading(false);
            }

        }


    }

}
