// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// b: told the result of acknowledging a purchase.
package com.android.billingclient.api;

public interface b {
    void a(g_2 billingResult);
}
