/*
 * Loads prices and ownership for a list of ServiceItem entries and hands the completed list to a
 * ProductListener. The steps run as a callback chain: loadProducts gets the SkuDetails and applies
 * them, queryPurchases lists owned purchases, PurchaseAcknowledger acknowledges them, and
 * PurchaseVerifier checks them with the server. Each verified purchase is then attached to the
 * matching items, and the list is posted on the main looper. Errors go to onError directly on the
 * callback's thread, without a post.
 */
package dc.huaweibootloadercodes.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.l;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;

import dc.huaweibootloadercodes.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class ProductManager {
    private Context context;
    /**
     * Assigned only in loadProducts; the other methods read it without a null check, so
     * loadProducts must succeed first.
     */
    private List<ServiceItem> products = null;
    private final String tag = ProductManager.class.getName();

    public interface ProductListener {
        public void onProductsLoaded(List<ServiceItem> items);

        void onError(int responseCode);
    }

    private ProductListener listener;


    /**
     * The callback reads billingClient only when it runs, after the constructor has set it.
     */
    private PurchaseAcknowledger.AcknowledgeCallback acknowledgeCallback = new PurchaseAcknowledger.AcknowledgeCallback() {
        @Override
        public void onDone(List<Purchase> acknowledgedPurchases) {
            verifyPurchases(acknowledgedPurchases);
        }
    };
    private c billingClient;

    /**
     * An item takes a purchase when the purchase's g() list contains its sku; if several purchases
     * match one item, the last one in verifiedPurchases wins.
     */
    private void verifyPurchases(List<Purchase> purchases) {
        new PurchaseVerifier(context, billingClient, purchases,
                new PurchaseVerifier.VerifyCallback() {
                    @Override
                    public void onVerified(List<Purchase> verifiedPurchases) {
                        for (Purchase purchase : verifiedPurchases) {
                            for (int i = 0; i < products.size(); i++) {
                                if (purchase.g().contains(products.get(i).getSku())) {
                                    products.get(i).setPurchase(purchase);

                                }
                            }
                        }
                        postResult();
                    }
                });
    }

    /**
     * Keeps the order of products and keeps duplicate skus.
     */
    private List<String> getProductIds() {
        List<String> skuList = new ArrayList<>();
        for (ServiceItem p : products) {
            skuList.add(p.getSku());
        }
        return skuList;
    }

    private void notifyProducts() {
        listener.onProductsLoaded(products);
    }

    public ProductManager(Context context, c billingClient, ProductListener listener) {
        this.context = context;
        this.billingClient = billingClient;
        this.listener = listener;

    }

    private void queryPurchases() {
        billingClient.h("inapp", new l() {
            @Override
            public void a(com.android.billingclient.api.g_2 billingResult, List<Purchase> list) {
                if (billingResult.b() == 0) {
                    // On a 0 result the list is assumed non-null; an empty list skips
                    // acknowledgement and posts the items with details only.
                    if (list.size() > 0) {
                        // purchases are acknowledged first, then verified with the server
                        new PurchaseAcknowledger(billingClient, list,
                                acknowledgeCallback);
                    } else {

                        postResult();
                    }

                } else {
                    sendErrorResult(billingResult);
                }
            }
        });
    }

    /**
     * Unlike postResult, this runs on the caller's thread, so onError may arrive off the main
     * thread.
     */
    private void sendErrorResult(com.android.billingclient.api.g_2 billingResult) {
        Log.d(tag, "sendErrorResultToCallback: "+billingResult.b());
        Log.d(tag, "sendErrorResultToCallback: "+billingResult.a());
        if (listener != null) listener.onError(billingResult.b());
    }


    private void postResult() {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> notifyProducts());
        }
    }

    /**
     * An item is matched when its sku equals sd.b(). An item with no match keeps whatever details
     * it already had, and a null list changes nothing. Items must already be loaded.
     */
    public void applySkuDetails(List<SkuDetails> skuList) {
        if (skuList != null) {
            for (SkuDetails sd : skuList) {
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getSku().equals(sd.b())) {

                        products.get(i).setSkuDetails(sd);
                    }
                }
            }
        }
    }

    /**
     * Without a client it reports a result built with c(-1) and returns before products is
     * assigned.
     */
    public void loadProducts(List<ServiceItem> items) {
        if (billingClient == null) {
            g_2.a result = g_2.c()
                    .c(-1);
            sendErrorResult(result.a());
            return;

        }
        // The list is kept by reference, so the later steps update the caller's ServiceItem
        // objects in place.
        products = items;
        p.a plb = p.c()
                .b(getProductIds())
                .c("inapp");

        billingClient.i(plb.a(), new q() {
            @Override
            public void a(g_2 billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.b() == 0) {
                    applySkuDetails(skuDetailsList);
                    queryPurchases();

                } else {
                    sendErrorResult(billingResult);
                }
            }

        });

    }
}
