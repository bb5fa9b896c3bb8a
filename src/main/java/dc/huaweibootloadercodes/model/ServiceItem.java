package dc.huaweibootloadercodes.model;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

public class ServiceItem {
    private String sku;
    private SkuDetails skuDetails;
    private Purchase purchase;

    /**
     * Only the sku is set here. Details and purchase stay null until their setters run, and a null
     * purchase shows as not purchased.
     */
    public ServiceItem(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
