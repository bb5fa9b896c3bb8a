/*
 * Handles the first callback of queryProductDetails. On a 0 result with a list it maps each j by
 * its b(); otherwise the map is empty. Either way it queries owned inapp purchases next and passes
 * the map and flag on.
 */
package dc.huaweibootloadercodes.billing;

import com.android.billingclient.api.c;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.o;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SkuQueryListener implements k {
    final BillingManager billingManager;
    /**
     * Passed through unchanged to the final onQueryResult.
     */
    final boolean flag;

    SkuQueryListener(BillingManager billingManager, boolean flag) {
        this.billingManager = billingManager;
        this.flag = flag;
    }

    @Override
    public void a(g_2 billingResult, List<j> skuDetailsList) {

        final Map<String, j> skuDetailsMap = new HashMap<>();

        if (billingResult.b() ==0 && skuDetailsList != null) {

            for (int i = 0; i < skuDetailsList.size(); i++) {
                // Entries with the same b() overwrite each other, so the last one stays.
                skuDetailsMap.put(skuDetailsList.get(i).b(), skuDetailsList.get(i));

            }
        }
        // owned purchases are queried next, then both results are reported together
        c billingClient = billingManager.billingClient;
        // Runs even after a failed detail query, so the listener can still get purchases with an
        // empty details map.
        billingClient.g(o.a()
                .b("inapp")
                .a(), new PurchaseQueryListener(this, skuDetailsMap));

    }
}
