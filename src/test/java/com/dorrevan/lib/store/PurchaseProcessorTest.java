/*
 * Drives PurchaseProcessor and ProductsList under Robolectric against the billing stub and
 * compares the strings that pile up in the shared calls list. Billing answers and the processor's
 * reports are posted to the main looper. Each test therefore acts, drains the looper with idle,
 * and only then checks calls. start clears calls and the attempt counter and brings AppActivity up
 * before each test builds its processor, so no test sees another's reports. The last test swaps in
 * a shadow BillingClient whose connection never succeeds.
 */
package com.dorrevan.lib.store;

import static com.dorrevan.dicebattle.NativeShadows.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dorrevan.dicebattle.AppActivity;
import com.dorrevan.dicebattle.shop.Config;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class PurchaseProcessorTest {

    /** Billing that cannot be set up, as on a device without the store; it counts the attempts. */
    @Implements(BillingClient.class)
    public static class UnavailableBilling {
        /**
         * Counts startConnection calls. start sets it back to 0, so a test's assertions see only
         * its own attempts.
         */
        static int attempts;

        @Implementation
        protected void startConnection(final BillingClientStateListener listener) {
            // Counted at once, before anything is posted, so the second attempt in the last test
            // shows without idling.
            attempts++;
            // The code here is not OK, and it arrives only when the test idles, after every
            // operation has already been queued behind this one attempt.
            new Handler(Looper.getMainLooper()).post(() -> listener.onBillingSetupFinished(3));
        }
    }

    private PurchaseProcessor processor;

    @Before
    public void start() {
        calls.clear();
        UnavailableBilling.attempts = 0;
        // Runs AppActivity up to resumed before the processor is built.
        Robolectric.buildActivity(AppActivity.class).setup();
        processor = new PurchaseProcessor(ByteBuffer.allocate(1));
    }

    /**
     * Runs every task waiting on the main looper, which is where the stub's answers and the
     * processor's reports sit until then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] catalogueIds() {
        // The first test expects these ids to come out as coins_small, crystals_chest and no_ads,
        // in that order.
        return Arrays.stream(Config.getProducts()).map(Config.Item::getID).toArray(String[]::new);
    }

    private static Purchase purchase(String orderId, String token) throws Exception {
        // Only orderId and purchaseToken are put in the JSON; the stub ignores the signature.
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"" + token + "\"}", "signature");
    }

    @Test
    public void productsOfTheCatalogueLoad() {
        ProductsList products = new ProductsList(ByteBuffer.allocate(1), processor);
        products.load(catalogueIds());
        // The sku answer is still posted, so nothing counts as loaded yet.
        assertFalse(products.isLoaded());
        idle();
        // The stub returns one SkuDetails for each id asked, so the load succeeds with all three.
        assertEquals(Collections.singletonList("onLoaded true [coins_small, crystals_chest, no_ads]"), calls);
        assertTrue(products.isLoaded());
        SkuDetails[] details = products.getSkuDetails();
        assertEquals("no_ads", details[2].getSku());
    }

    @Test
    public void purchaseShowsTheFlowAndComesBackUnpaid() {
        ProductsList products = new ProductsList(ByteBuffer.allocate(1), processor);
        products.load(catalogueIds());
        idle();
        // Drops the load report, so only the purchase's own reports are compared.
        calls.clear();
        processor.purchase(products.getSkuDetails()[0]);
        idle();
        // The stub posts USER_CANCELED right after launching the flow, and that comes back as
        // onFailed after onStartPurchasing.
        assertEquals(Arrays.asList("onStartPurchasing", "onFailed"), calls);
    }

    @Test
    public void purchaseUpdatesAndConsumeReachNative() throws Exception {
        Purchase bought = purchase("order-1", "token-1");
        // Called directly, as the billing client would call its listener. OK with one purchase,
        // ITEM_ALREADY_OWNED and ERROR become onSuccess with the order id, onAlreadyOwned and
        // onFailed, in call order.
        processor.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(bought));
        processor.onPurchasesUpdated(BillingClient.BillingResponse.ITEM_ALREADY_OWNED, null);
        processor.onPurchasesUpdated(BillingClient.BillingResponse.ERROR, null);
        // The reports are posted, so none has arrived before idling.
        assertTrue(calls.isEmpty());
        idle();
        assertEquals(Arrays.asList("onSuccess [order-1]", "onAlreadyOwned", "onFailed"), calls);

        calls.clear();
        processor.consume(bought);
        idle();
        // The stub answers ITEM_NOT_OWNED, which is 8, with the token, and both reach native
        // unchanged.
        assertEquals(Collections.singletonList("consumed 8 token-1"), calls);
    }

    @Test
    public void ownedPurchasesAreQueriedAndRestored() {
        // The stub's queryPurchases owns nothing, so the synchronous query is empty both before
        // and after idling.
        assertEquals(0, processor.queryPurchases().length);
        processor.queryPurchasesAsync();
        processor.restore();
        idle();
        assertEquals(0, processor.queryPurchases().length);
        // The async query and restore each end in onSuccess with an empty list.
        assertEquals(Arrays.asList("onSuccess []", "onSuccess []"), calls);

        calls.clear();
        // A failed history answer with null purchases gives onFailed.
        processor.onPurchaseHistoryResponse(BillingClient.BillingResponse.ERROR, null);
        idle();
        assertEquals(Collections.singletonList("onFailed"), calls);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = UnavailableBilling.class)
    public void failedSetupFailsEveryOperationQueuedDuringOneAttempt() throws Exception {
        // Five operations queue before the posted setup failure runs. After idling, the load
        // reports false with null details, and three onFailed follow, four reports in all.
        new ProductsList(ByteBuffer.allocate(1), processor).load(catalogueIds());
        processor.purchase(null);
        processor.queryPurchasesAsync();
        processor.restore();
        processor.consume(purchase("order-2", "token-2"));
        idle();
        // Only one connection attempt was made, although five operations waited on it.
        assertEquals(1, UnavailableBilling.attempts);
        assertEquals(Arrays.asList("onLoaded false null", "onFailed", "onFailed", "onFailed"), calls);

        // Once the failed attempt is over, a new operation starts a fresh connection.
        processor.restore();
        assertEquals(2, UnavailableBilling.attempts);
    }
}
