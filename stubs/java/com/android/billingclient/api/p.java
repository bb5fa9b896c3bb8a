// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// p: the SKUs whose details are asked for.
package com.android.billingclient.api;

import java.util.List;

public class p {
    final List<String> skus;

    private p(List<String> skus) {
        this.skus = skus;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus;

        public a b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        // the product type; this stand-in sells one type only
        public a c(String skuType) {
            return this;
        }

        public p a() {
            return new p(skus);
        }
    }
}
