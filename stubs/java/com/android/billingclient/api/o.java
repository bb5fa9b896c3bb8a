// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// o: the owned purchases query; this stand-in sells one product type only, so it holds nothing.
package com.android.billingclient.api;

public class o {
    public static a a() {
        return new a();
    }

    public static class a {
        public a b(String productType) {
            return this;
        }

        public o a() {
            return new o();
        }
    }
}
