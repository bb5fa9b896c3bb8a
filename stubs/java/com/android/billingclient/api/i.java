// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// i: told the result of consuming a purchase.
package com.android.billingclient.api;

public interface i {
    void a(g_2 billingResult, String purchaseToken);
}
