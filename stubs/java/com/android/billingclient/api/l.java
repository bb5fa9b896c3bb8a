// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// l: receives the owned purchases.
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(g_2 billingResult, List<Purchase> purchases);
}
