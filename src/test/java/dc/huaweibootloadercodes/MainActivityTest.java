package dc.huaweibootloadercodes;

import static dc.huaweibootloadercodes.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.android.billingclient.api.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Process server;
    private MainActivity activity;
    private ListView list;
    private String[] ids;

    @Before
    public void start() throws Exception {
        // The billing client's purchases and paying switch are static, so they are reset, or one
        // test's purchases would leak into the next.
        TestSupport.resetBilling();
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ids = activity.getResources().getStringArray(R.array.product_ids);
        // Products load asynchronously, so wait until there is one row per product id.
        idleUntil(() -> list.getCount() == ids.length);
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    @Test
    public void startListsEveryProduct() {
        assertTrue(activity.getApplication() instanceof AppClass);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i] + " - " + activity.getString(R.string.not_purchased), list.getItemAtPosition(i));
        }
    }

    @Test
    public void tappingRowWhenPaidShowsItPurchased() throws Exception {
        // With paying on, the purchase flow succeeds and the list reloads.
        c.setPaying(true);
        list.performItemClick(null, 0, 0);
        String purchased = ids[0] + " - " + activity.getString(R.string.purchased);
        idleUntil(() -> purchased.equals(list.getItemAtPosition(0)));
    }

    @Test
    public void tappingRowUnpaidShowsResultCode() throws Exception {
        list.performItemClick(null, 0, 0);
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        // 1 is the code the purchase flow answers when paying is off.
        assertEquals(activity.getString(R.string.error_code, 1), ShadowToast.getTextOfLatestToast());
    }
}
