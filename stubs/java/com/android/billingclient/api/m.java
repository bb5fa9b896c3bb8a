// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// m: told the outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface m {
    void a(g_2 billingResult, List<Purchase> purchases);
}
