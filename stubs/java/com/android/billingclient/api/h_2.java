// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// h_2: which purchase to consume, by its token.
package com.android.billingclient.api;

public class h_2 {
    final String purchaseToken;

    private h_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public h_2 a() {
            return new h_2(purchaseToken);
        }
    }
}
