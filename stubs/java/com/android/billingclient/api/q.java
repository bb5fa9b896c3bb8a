// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// q: receives the SKU details asked for.
package com.android.billingclient.api;

import java.util.List;

public interface q {
    void a(g_2 billingResult, List<SkuDetails> skuDetailsList);
}
