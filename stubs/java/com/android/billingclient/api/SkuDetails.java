// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// SkuDetails: the details of one SKU; b() its product id.
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;

    SkuDetails(String productId) {
        this.productId = productId;
    }

    public String b() {
        return productId;
    }
}
