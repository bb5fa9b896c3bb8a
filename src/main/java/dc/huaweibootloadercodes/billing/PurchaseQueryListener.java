/*
 * Receives the owned purchases at the end of the queryProductDetails chain. It keys each purchase
 * in a map and posts that map, the SkuDetails map and the flag through BillingManager.
 */
package dc.huaweibootloadercodes.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.l;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PurchaseQueryListener implements l {
    final SkuQueryListener skuQueryListener;
    final Map skuDetailsMap;

    PurchaseQueryListener(SkuQueryListener skuQueryListener, Map skuDetailsMap) {
        this.skuQueryListener = skuQueryListener;
        this.skuDetailsMap = skuDetailsMap;
    }

    @Override
    public void a(g_2 billingResult, List<Purchase> packitem) {

        Map purchasesMap = new HashMap<>();
        if (packitem != null) {
            for (int j = 0; j < packitem.size(); j++) {
                // Only the first entry of c() is used as the key, so two purchases sharing that
                // entry keep just the later one, and an empty c() list would throw.
                purchasesMap.put(packitem.get(j).c().get(0), packitem.get(j));
            }
        }
        if (skuQueryListener.billingManager.listener != null) {
            skuQueryListener.billingManager.postQueryResult(skuDetailsMap, purchasesMap, skuQueryListener.flag);
        }
    }
}
