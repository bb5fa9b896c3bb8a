package dc.huaweibootloadercodes.billing;

import static dc.huaweibootloadercodes.TestSupport.idleUntil;
import static dc.huaweibootloadercodes.TestSupport.ownPurchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.j;
import com.android.billingclient.api.n;

import dc.huaweibootloadercodes.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final Recorder listener = new Recorder();
    private BillingManager manager;

    /**
     * Keeps only the latest arguments of each callback, and counts state changes.
     */
    private static class Recorder implements BillingManager.BillingListener {
        int stateChanges;
        boolean purchaseReported;
        g_2 purchaseResult;
        List<Purchase> purchases;
        Map<String, j> details;
        Map<String, Purchase> owned;
        boolean flag;

        @Override
        public void onStateChanged() {
            stateChanges++;
        }

        @Override
        public void onPurchaseResult(g_2 billingResult, List<Purchase> purchases) {
            purchaseReported = true;
            purchaseResult = billingResult;
            this.purchases = purchases;
        }

        @Override
        public void onQueryResult(Map<String, j> skuDetailsMap, Map<String, Purchase> purchasesMap, boolean flag) {
            details = skuDetailsMap;
            owned = purchasesMap;
            this.flag = flag;
        }
    }

    /**
     * One query entry of type "inapp" for the given product id.
     */
    private static n.b product(String id) {
        return n.b.a().b(id).c("inapp").a();
    }

    @Before
    public void connect() throws Exception {
        TestSupport.resetBilling();
        manager = new BillingManager(Robolectric.buildActivity(Activity.class).setup().get(), listener);
        manager.startConnection();
        // Connecting reports exactly one state change before anything is queried.
        idleUntil(() -> listener.stateChanges == 1);
        assertTrue(manager.isConnected());
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndReported() throws Exception {
        c.setPaying(true);
        manager.querySku("code_a");
        idleUntil(() -> listener.purchaseReported);
        assertEquals(0, listener.purchaseResult.b());
        assertEquals(Arrays.asList("code_a"), listener.purchases.get(0).c());
        // The new purchase is acknowledged in the owned list itself.
        assertTrue(c.ownedPurchases().get(0).h());
    }

    @Test
    public void unpaidOrUnknownProductBuysNothing() throws Exception {
        manager.querySku("code_a");
        idleUntil(() -> listener.purchaseReported);
        assertEquals(1, listener.purchaseResult.b());

        // Cleared because the Recorder still holds the previous report.
        listener.purchaseReported = false;
        c.setPaying(true);
        // An empty sku yields no details. The purchase is then reported with a null result and an
        // empty list, and nothing is bought even with paying on.
        manager.querySku("");
        idleUntil(() -> listener.purchaseReported);
        assertNull(listener.purchaseResult);
        assertTrue(listener.purchases.isEmpty());
        assertTrue(c.ownedPurchases().isEmpty());
    }

    @Test
    public void productDetailsComeWithOwnedPurchasesAndFlag() throws Exception {
        Purchase owned = ownPurchase("code_b", 1, true);
        manager.queryProductDetails(Arrays.asList(product("code_a"), product("code_b")), true);
        idleUntil(() -> listener.details != null);
        assertEquals("code_a", listener.details.get("code_a").b());
        assertEquals("code_b", listener.details.get("code_b").b());
        // Compared by token, not by object identity.
        assertEquals(owned.e(), listener.owned.get("code_b").e());
        assertTrue(listener.flag);
    }

    @Test
    public void consumedPurchasesLeaveOwnedListAndFinishOnce() throws Exception {
        Purchase single = ownPurchase("code_a", 1, true);
        List<String> consumed = new ArrayList<>();
        // Asserted right after the call with no idling, so the consume callback must run
        // synchronously.
        manager.consumePurchase(single, (billingResult, token) -> consumed.add(billingResult.b() + " " + token));
        assertEquals(Arrays.asList("0 " + single.e()), consumed);

        List<Integer> leftAtFinish = new ArrayList<>();
        List<Purchase> two = new ArrayList<>(Arrays.asList(ownPurchase("code_b", 1, true), ownPurchase("code_c", 1, true)));
        // Consumes both purchases in turn. The finishing callback must run exactly once, after
        // both have left the owned list, which leaves 0.
        new PurchaseConsumer(manager.getBillingClient(), two, () -> leftAtFinish.add(c.ownedPurchases().size())).processNext();
        assertEquals(Arrays.asList(0), leftAtFinish);
    }

    @Test
    public void endConnectionStopsLaterQueries() throws Exception {
        ownPurchase("code_a", 1, true);
        manager.endConnection();
        // After endConnection a query still reports, but with empty maps.
        manager.queryProductDetails(Arrays.asList(product("code_a")), false);
        idleUntil(() -> listener.details != null);
        assertTrue(listener.details.isEmpty());
        assertTrue(listener.owned.isEmpty());
    }
}
