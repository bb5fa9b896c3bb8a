// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// e_2: told when the client has connected (b) or lost the service (a).
package com.android.billingclient.api;

public interface e_2 {
    void b(g_2 billingResult);

    void a();
}
