// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// n: the products whose details are asked for; n.b is one product.
package com.android.billingclient.api;

import java.util.List;

public class n {
    final List<b> products;

    private n(List<b> products) {
        this.products = products;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private List<b> products;

        public a b(List<b> products) {
            this.products = products;
            return this;
        }

        public n a() {
            return new n(products);
        }
    }

    public static class b {
        final String productId;

        private b(String productId) {
            this.productId = productId;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private String productId;

            public a b(String productId) {
                this.productId = productId;
                return this;
            }

            // the product type; this stand-in sells one type only
            public a c(String productType) {
                return this;
            }

            public b a() {
                return new b(productId);
            }
        }
    }
}
