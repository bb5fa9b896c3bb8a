// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// j: the details of one product; b() its product id.
package com.android.billingclient.api;

public class j {
    private final String productId;

    j(String productId) {
        this.productId = productId;
    }

    public String b() {
        return productId;
    }
}
