// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// f_2: what a purchase flow buys; f_2.b is one product in it.
package com.android.billingclient.api;

import java.util.List;

public class f_2 {
    final List<b> products;

    private f_2(List<b> products) {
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

        public f_2 a() {
            return new f_2(products);
        }
    }

    public static class b {
        final j productDetails;

        private b(j productDetails) {
            this.productDetails = productDetails;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private j productDetails;

            public a b(j productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b a() {
                return new b(productDetails);
            }
        }
    }
}
