/*
 * Consumes a list of purchases one after another and then calls onFinished. Construction does
 * nothing by itself; processNext starts the work. The consume callback calls processNext again, so
 * each purchase starts only after the previous response, success or failure. Entries are removed
 * from the caller's list as they are sent.
 */
package dc.huaweibootloadercodes.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i;

import java.util.List;

public class PurchaseConsumer {
    private final String tag = PurchaseConsumer.class.getName();
    private List<Purchase> purchases;
    private c billingClient;
    private ConsumeCallback callback;
    /**
     * The response is only logged, so a failed consume is not retried and does not stop the
     * sequence.
     */
    private i consumeListener = new i() {
        @Override
        public void a(g_2 billingResult, String purchaseToken) {
            Log.d(tag, "onConsumeResponse: "+ billingResult.b());
            Log.d(tag, "onConsumeResponse: "+billingResult.a());
            processNext();
        }


    };

    /**
     * Called only when processNext has seen a non-empty list, so get(0) has an entry.
     */
    private void consumeProduct() {
        Purchase purchase=purchases.get(0);
        purchases.remove(0);
        Log.d(tag, "consumeProduct: ");
        h_2.a consumeParams = h_2.b()
                .b(purchase.e());
        h_2 consumeParams1 = consumeParams.a();
        billingClient.b(consumeParams1, consumeListener);

    }

    private void finish() {
        if(callback!=null)
        {
         callback.onFinished();
        }
    }

    public PurchaseConsumer(c billingClient, List<Purchase> purchases, ConsumeCallback callback) {
       this.billingClient = billingClient;
       this.purchases=purchases;
       this.callback=callback;
    }

    /**
     * A null or empty list goes straight to finish, so onFinished still fires once.
     */
    public void processNext() {
        if(purchases!=null&&purchases.size()>0)
        {
            consumeProduct();
        }
        else finish();
    }

    public interface ConsumeCallback {
        void onFinished();
    }
}
