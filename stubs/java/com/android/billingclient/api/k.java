// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// k: receives the product details asked for.
package com.android.billingclient.api;

import java.util.List;

public interface k {
    void a(g_2 billingResult, List<j> productDetailsList);
}
