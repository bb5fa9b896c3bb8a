package dc.huaweibootloadercodes.billing;

import static dc.huaweibootloadercodes.TestSupport.idleUntil;
import static dc.huaweibootloadercodes.TestSupport.ownPurchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;

import dc.huaweibootloadercodes.TestSupport;
import dc.huaweibootloadercodes.model.ServiceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {
    private Process server;
    private Activity activity;
    private BillingManager billingManager;
    private List<ServiceItem> loaded;
    private Integer errorCode;

    private final ProductManager.ProductListener listener = new ProductManager.ProductListener() {
        @Override
        public void onProductsLoaded(List<ServiceItem> items) {
            loaded = items;
        }

        @Override
        public void onError(int responseCode) {
            errorCode = responseCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBilling();
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null billing listener, since only ProductManager's callbacks are checked here.
        billingManager = new BillingManager(activity, null);
        billingManager.startConnection();
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    /**
     * Both fields are cleared so the wait ends on this load's own answer. The result is null when
     * the load reported an error.
     */
    private List<ServiceItem> load(c billingClient) throws Exception {
        loaded = null;
        errorCode = null;
        new ProductManager(activity, billingClient, listener).loadProducts(
                Arrays.asList(new ServiceItem("code_a"), new ServiceItem("code_b"), new ServiceItem("code_c")));
        idleUntil(() -> loaded != null || errorCode != null);
        return loaded;
    }

    @Test
    public void loadMarksVerifiedPurchasesThenConsumesDuplicates() throws Exception {
        Purchase acknowledged = ownPurchase("code_a", 1, true);
        Purchase unacknowledged = ownPurchase("code_b", 1, false);
        // A purchase in state 2 gives its item no purchase.
        ownPurchase("code_c", 2, false);

        List<ServiceItem> items = load(billingManager.getBillingClient());
        assertEquals(3, items.size());
        for (ServiceItem item : items) {
            assertEquals(item.getSku(), item.getSkuDetails().b());
        }
        assertEquals(acknowledged.e(), items.get(0).getPurchase().e());
        assertEquals(unacknowledged.e(), items.get(1).getPurchase().e());
        assertNull(items.get(2).getPurchase());
        // Loading acknowledges the unacknowledged purchase, at index 1.
        assertTrue(c.ownedPurchases().get(1).h());

        // On a second load both purchases are already known and are consumed, so no item carries a
        // purchase. Only the state 2 purchase is left.
        for (ServiceItem item : load(billingManager.getBillingClient())) {
            assertNull(item.getPurchase());
        }
        assertEquals(1, c.ownedPurchases().size());
        assertEquals(2, c.ownedPurchases().get(0).d());
    }

    @Test
    public void missingOrDisconnectedClientReportsError() throws Exception {
        // A null client and a disconnected client both report -1.
        load(null);
        assertEquals(Integer.valueOf(-1), errorCode);

        billingManager.endConnection();
        assertNull(load(billingManager.getBillingClient()));
        assertEquals(Integer.valueOf(-1), errorCode);
    }
}
