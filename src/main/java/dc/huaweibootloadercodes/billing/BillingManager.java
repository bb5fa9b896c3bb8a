/*
 * Wraps the client object c so callers can connect, look up products and owned purchases, start a
 * purchase, and acknowledge or consume purchases. startConnection must run first, because
 * querySku, queryProductDetails and launchBillingFlow return doing nothing while billingClient is
 * null. Results from the client's callbacks reach the BillingListener only through the post*
 * methods, which skip the call when listener is null and otherwise run it on the main looper. A
 * successful purchase update is acknowledged before it is reported. A disconnect nulls the client,
 * so the next startConnection builds a new one.
 */
package dc.huaweibootloadercodes.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a;
import com.android.billingclient.api.b;
import com.android.billingclient.api.c;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BillingManager {
    /**
     * launchBillingFlow casts this to Activity, so it must be an Activity whenever a purchase flow
     * is started.
     */
    private Context context;
    /**
     * Package access: SkuQueryListener reads this field directly when its callback runs.
     */
    c billingClient = null;
    BillingListener listener = null;
    /**
     * Written only by clientStateListener, so it stays false until the setup callback reports b()
     * equal to 0.
     */
    private boolean connected = false;
    private final String tag = BillingManager.class.getName();
    /**
     * Registered on the builder in startConnection, so it receives every purchase update for the
     * client built there.
     */
    private m purchasesListener = new m() {
        @Override
        public void a(com.android.billingclient.api.g_2 billingResult, List<Purchase> purchases) {
            Log.d(tag, "onPurchasesUpdated:billingResult.getResponseCode() " + billingResult.b());
            Log.d(tag, "onPurchasesUpdated:purchases.size()  " + (purchases != null ? purchases.size() : "null"));

            // Only a 0 result with a non-null list goes through acknowledgement; any other code,
            // or a null list, is reported unchanged, so the listener may receive a null purchases
            // list.
            if (billingResult.b()==0&&purchases!=null) {
                acknowledgePurchase(purchases);

            } else {
                postPurchaseResult(billingResult, purchases);
            }

        }

    };

    /**
     * Builds the params from the first purchase's e() only and assumes the list has at least one
     * entry; the other purchases are reported along with it but not used for the params.
     */
    private void acknowledgePurchase(List<Purchase> purchases) {
        a.a_2 params=a.b()
                .b(purchases.get(0).e());

        a acknowledgePurchaseParams  = params.a();
        billingClient.a(acknowledgePurchaseParams, new b() {
            @Override
            public void a(g_2 billingResult) {
                Log.d(tag, "onAcknowledgePurchaseResponse: "+ billingResult.b());
                Log.d(tag, "onAcknowledgePurchaseResponse: "+billingResult.a());
                // The listener receives the acknowledge result here, not the result of the
                // original purchase update.
                postPurchaseResult(billingResult,purchases);
            }
        });
    }

    /**
     * The notify methods call listener without a null check; they are only reached through the
     * post methods, which check it first.
     */
    private void notifyQueryResult(Map skuDetailsMap, Map purchasesMap, boolean flag) {
        listener.onQueryResult(skuDetailsMap, purchasesMap, flag);
    }

    private void notifyPurchaseResult(com.android.billingclient.api.g_2 billingResult, List purchases) {
        listener.onPurchaseResult(billingResult, purchases);
    }

    private void notifyStateChanged()
    {
        listener.onStateChanged();
    }
    private e_2 clientStateListener = new e_2() {
        @Override
        public void b(com.android.billingclient.api.g_2 billingResult) {
            Log.d(tag, "onBillingSetupFinished: "+billingResult.b());

            if (billingResult.b() == 0) {

                // Any nonzero setup result leaves the manager disconnected, and the listener is
                // notified either way.
                connected = true;
            } else {
                connected = false;
            }
            postStateChanged();
        }

        @Override
        public void a() {
            Log.d(tag, "onBillingServiceDisconnected: ");
            connected = false;
            // With the client gone, the query methods return early until startConnection builds a
            // new client.
            billingClient=null;
            postStateChanged();
        }

    };

    public interface BillingListener {
        void onStateChanged();

        void onPurchaseResult(com.android.billingclient.api.g_2 billingResult, List<Purchase> purchases);

        void onQueryResult(Map<String, j> skuDetailsMap, Map<String, Purchase> purchasesMap, boolean flag);
    }

    public BillingManager(Context context, BillingListener listener) {
        this.context = context;

        this.listener = listener;

    }

    /**
     * A new main-looper Handler is made per call, so listener code runs on the main thread
     * whatever thread the client callback used.
     */
    private void postStateChanged() {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> notifyStateChanged());
        }
    }

    /**
     * Only the first entry is used to start a flow; on failure or an empty list the listener gets
     * a null result with an empty list and must handle that null.
     */
    private void onSkuResponse(com.android.billingclient.api.g_2 billingResult, List skuList) {

        if (billingResult.b() == 0 && skuList != null && skuList.size() > 0) {
            launchBillingFlow((j) skuList.get(0));
        } else {

            postPurchaseResult(null, new ArrayList<>());
        }
    }

    /**
     * Package-private so PurchaseQueryListener can deliver the combined product and purchase maps.
     */
    final void postQueryResult(Map<String, j> skuDetailsMap, Map<String, Purchase> purchasesMap, boolean flag) {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> notifyQueryResult(skuDetailsMap, purchasesMap, flag));
        }
    }

    private void postPurchaseResult(com.android.billingclient.api.g_2 billingResult, List<Purchase> purchases) {

        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> notifyPurchaseResult(billingResult, purchases));
        }
    }

    /**
     * Wraps the single j in a one-element product list before passing it to d.
     */
    public void launchBillingFlow(j skuDetails) {
        if (billingClient != null) {

            List<f_2.b> productList=new ArrayList<>();
            f_2.b.a productBuilder = f_2.b.a()
                    .b(skuDetails);
            productList.add(productBuilder.a());
            f_2.a flowParamsBuilder = f_2.a()
                    .b(productList);
            f_2 billingFlowParams = flowParamsBuilder.a();
            billingClient.d((Activity) context, billingFlowParams);

        }
    }

    /**
     * A successful lookup goes to onSkuResponse, which starts the purchase flow at once, so this
     * method looks up a product and buys it in one step.
     */
    public void querySku(String sku) {
        if (billingClient == null) return;
         List<n.b> products =new LinkedList<>();


        n.b.a p=n.b.a()
                .b(sku)
                .c("inapp");
        products.add(p.a());
          n.a plo=n.a()
                .b(products);

        n params =plo.a();
        billingClient.f(params, (billingResult,skuDetailsList)-> {
            onSkuResponse(billingResult, skuDetailsList);
            });
    }

    /**
     * Leaves billingClient and connected as they are; only the disconnect callback resets them.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.c();
        }
    }
    /**
     * Does not check billingClient, so the connection must have been started before this is
     * called.
     */
    public void consumePurchase(Purchase purchase,i consumeListener)
    {
        h_2.a consumeParams =h_2.b()
                .b(purchase.e());

        h_2 consumeParams1= consumeParams.a();
        billingClient.b(consumeParams1, consumeListener);
    }

    public c getBillingClient() {
        return billingClient;
    }

    /**
     * The builder calls run in the order c, b, then a; j is called on every invocation, even when
     * the client already exists.
     */
    public void startConnection() {
        if (billingClient == null) {
            c.a builder = c.e(context);
            builder.c(purchasesListener);
            builder.b();
            billingClient = builder.a();
        }
        billingClient.j(clientStateListener);
    }

    public boolean isConnected() {
        return connected;
    }
    /**
     * hasGoogle travels through SkuQueryListener and PurchaseQueryListener as the third argument
     * of onQueryResult.
     */
    public void queryProductDetails(List<n.b> productlist, boolean hasGoogle)
    {
        if (billingClient == null) return;
        n.a plo=n.a()
                .b(productlist);

        n params =plo.a();
        billingClient.f(params, new SkuQueryListener(this, hasGoogle));
    }
}
