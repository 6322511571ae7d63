package com.renmebex.aerobics_music_demo.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.AppVersionActivity;
import com.renmebex.aerobics_music_demo.Phone;
import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * The tests rely on the activity saving and checking purchase state under this same address.
     */
    private static final String EMAIL = "listener@example.com";
    private Application app;
    private AppVersionActivity downloadScreen;
    /**
     * The request the download screen sent. Both purchase() and returnResult use it, which ties
     * each purchase screen back to that download screen.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        app = Phone.setUp();
        Phone.home();
        downloadScreen = Robolectric.buildActivity(AppVersionActivity.class,
                new Intent(app, AppVersionActivity.class).putExtra("callingActivity", "MainActivity-Download")).setup().get();
        downloadScreen.findViewById(R.id.text_paid_section).performClick();
        request = shadowOf(downloadScreen).getNextStartedActivityForResult();
        // Also takes the same launch off the plain started-activity queue, so a later assertNull
        // there reflects only what a returned result triggers.
        shadowOf(downloadScreen).getNextStartedActivity();
    }

    private PurchaseActivity purchase() {
        return Robolectric.buildActivity(PurchaseActivity.class, request.intent).setup().get();
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.purchase_activity_message)).getText().toString();
    }

    private void returnResult(PurchaseActivity screen) {
        // Delivers the finished screen's result code and intent to the download screen as the
        // system would, which runs its result handling.
        shadowOf(downloadScreen).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void setupFindsNoPurchaseSavesNotPremiumAndOffersTheBuyButton() {
        new AudioBookDbHelper(app).savePurchase(EMAIL, true);
        PurchaseActivity screen = purchase();
        assertFalse(new AudioBookDbHelper(app).isPurchased(EMAIL));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_buy).getVisibility());
        assertEquals("Click Purchase button to upgrate to premium version", message(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void buyingEndsUnpaidWithAnErrorAndExit() {
        PurchaseActivity screen = purchase();
        screen.findViewById(R.id.button_buy).performClick();
        assertEquals("Error Occure during purchase ", message(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.button_buy).getVisibility());
        assertEquals("Exit", ((TextView) screen.findViewById(R.id.button_cancel)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchase_layout).getVisibility());
    }

    @Test
    public void withoutNetworkTheStoredStateDecides() {
        // Offline, the database alone decides. With no row, the screen stays open with the buy
        // prompt; with a premium row, it finishes at once with RESULT_CANCELED and
        // purchaseValidate set.
        Phone.connect(app, false);
        PurchaseActivity screen = purchase();
        assertEquals("Click Purchase button to upgrate to premium version", message(screen));
        assertFalse(screen.isFinishing());

        new AudioBookDbHelper(app).savePurchase(EMAIL, true);
        PurchaseActivity premium = purchase();
        assertTrue(premium.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(premium).getResultCode());
        assertTrue(shadowOf(premium).getResultIntent().getBooleanExtra("purchaseValidate", false));
    }

    @Test
    public void cancelAndBackReturnResultOneAndTheDownloadScreenStays() {
        PurchaseActivity screen = purchase();
        screen.findViewById(R.id.button_cancel).performClick();
        assertTrue(screen.isFinishing());
        // The code is 1, not an Activity constant. Given it, the download screen opens nothing,
        // shows no dialog and stays open.
        assertEquals(1, shadowOf(screen).getResultCode());
        returnResult(screen);
        assertNull(shadowOf(downloadScreen).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(downloadScreen.isFinishing());

        PurchaseActivity other = purchase();
        other.onBackPressed();
        assertEquals(1, shadowOf(other).getResultCode());
    }

    /** A store that holds a verified premium purchase: only these tests make one. */
    private static final class PaidStore extends BillingHelper {
        private final PurchaseActivity screen;

        PaidStore(PurchaseActivity screen) {
            super(screen, "test");
            this.screen = screen;
        }

        /**
         * The payload is made by the activity's private buildDeveloperPayload with EMAIL, so the
         * activity's own payload check accepts it. Renaming that method breaks this store.
         */
        @Override
        public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
            try {
                Method payload = PurchaseActivity.class.getDeclaredMethod("buildDeveloperPayload", String.class);
                payload.setAccessible(true);
                Purchase premium = new Purchase();
                premium.sku = screen.getString(R.string.sku_premium);
                premium.developerPayload = (String) payload.invoke(screen, EMAIL);
                Inventory inventory = new Inventory();
                inventory.purchaseMap.put(premium.sku, premium);
                listener.onQueryInventoryFinished(new BillingResult(0, "OK"), inventory);
            } catch (ReflectiveOperationException e) {
                // A reflection failure fails the test loudly instead of leaving the listener
                // uncalled.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void verifiedPremiumPurchaseLetsTheDownloadScreenOfferThePaidAlbum() {
        PurchaseActivity screen = purchase();
        // The helper is swapped and setup rerun through a new SetupListener, so the paid inventory
        // takes the normal setup path. The returned result then makes the download screen open its
        // mode dialog.
        screen.billingHelper = new PaidStore(screen);
        screen.billingHelper.startSetup(new SetupListener(screen));
        assertTrue(new AudioBookDbHelper(app).isPurchased(EMAIL));
        assertTrue(screen.isFinishing());
        returnResult(screen);
        assertEquals("Select Download Mode", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.download_dialog_title)).getText().toString());
    }
}
