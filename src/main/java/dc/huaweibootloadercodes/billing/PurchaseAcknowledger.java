/*
 * Acknowledges a list of purchases one at a time and reports the ones now counted as acknowledged.
 * Work starts in the constructor. Each step removes the head of the caller's list, and the next
 * step runs only from the previous step's callback, so calls never overlap. onDone fires once,
 * when the list is empty. Example: [h() true, d() 2, d() 1 with a 0 result] gives the first and
 * third.
 */
package dc.huaweibootloadercodes.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a;
import com.android.billingclient.api.b;
import com.android.billingclient.api.c;
import com.android.billingclient.api.g_2;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAcknowledger {
    /**
     * This is the caller's own list, and it is emptied as the work proceeds.
     */
    private List<Purchase> pendingPurchases;
    private List<Purchase> acknowledged=new ArrayList<>();
    private final String tag = PurchaseAcknowledger.class.getName();


    public interface AcknowledgeCallback {
        void onDone(List<Purchase> acknowledgedPurchases);
    }

    private c billingClient;
    private AcknowledgeCallback callback;

    public PurchaseAcknowledger(c billingClient, List<Purchase> purchases, AcknowledgeCallback callback) {
        this.billingClient = billingClient;
        this.pendingPurchases = purchases;
        this.callback = callback;
        acknowledgeNext();
    }

    private void acknowledgeNext() {

        if (pendingPurchases == null || pendingPurchases.size() == 0) {
            if (callback != null) {
               Log.d(tag, "acknowledgePurchase: "+acknowledged.size());
                callback.onDone(acknowledged);
            }

            return;
        }
        Purchase purchase = pendingPurchases.get(0);
        pendingPurchases.remove(0);
        // A purchase whose h() is true is counted without another call to the client.
        if (purchase.h()) {

            acknowledged.add(purchase);
            acknowledgeNext();
            return;
        }
        // only purchases in state 1 are acknowledged, all others are skipped
        if (purchase.d() != 1)
        {
            acknowledgeNext();
            return;
        }

        a.a_2 params=a.b()
                .b(purchase.e());
        a acknowledgePurchaseParams  = params.a();
        billingClient.a(acknowledgePurchaseParams, new b() {
                    @Override
                    public void a(g_2 billingResult) {
                        // A nonzero result drops the purchase without a retry, and the walk
                        // continues.
                        if(billingResult.b()==0)
                        {
                            acknowledged.add(purchase);
                        }

                        acknowledgeNext();
                    }
                });


    }

}
