/*
 * Checks each purchase with the server in turn, sending the user's stored response and signature
 * together with the purchase's b() and f(). Work starts in the constructor and removes entries
 * from the caller's list. A DUPLICATEORDER reply consumes the purchase, and any other reply marks
 * it verified. A network error drops the purchase, and onVerified fires when none remain.
 */
package dc.huaweibootloadercodes.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.vending.licensing.util.Base64DecoderException;
import com.google.android.vending.licensing.util.a;

import dc.huaweibootloadercodes.AppClass;
import dc.huaweibootloadercodes.network.ApiClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseVerifier {
    private List<Purchase> pendingPurchases;
    private List<Purchase> verifiedPurchases = new ArrayList<>();
    private Context context;

    public interface VerifyCallback {
        void onVerified(List<Purchase> verifiedPurchases);
    }

    private c billingClient;
    private VerifyCallback callback;

    public PurchaseVerifier(Context context, c billingClient, List<Purchase> purchases, VerifyCallback callback) {
        this.context = context;
        this.billingClient = billingClient;
        this.pendingPurchases = purchases;
        this.callback = callback;
        verifyNext();
    }

    private void verifyNext() {
        if (pendingPurchases == null || pendingPurchases.size() == 0) {
            if (callback != null) callback.onVerified(verifiedPurchases);
            return;
        }
        Purchase purchase = pendingPurchases.get(0);
        pendingPurchases.remove(0);
        Map<String, String> params = new HashMap<>();
        // The application context must be an AppClass, or the cast throws.
        params.put("response", ((AppClass) context.getApplicationContext()).getUserSettings().getResponse());
        params.put("signature", ((AppClass) context.getApplicationContext()).getUserSettings().getSignature());
        params.put("purchase_data", purchase.b());
        params.put("purchase_signature", purchase.f());
        params.put("check", "1");
        ApiClient client;
        try {
            client = new ApiClient(context);
            client.sendRequest(new String(a.a("aHR0cHM6Ly9kY3UtYXBwLmNvbS9odWF3ZWlfYm9vdGxvYWRlci9zZXR2Mi5waHA=")),
                    params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject obj = ApiClient.toJsonObject(response);
                            // A missing error field reads as empty, so a reply without one counts
                            // as verified.
                            String error = obj.optString("error", "");
                            // a purchase the server already knows is consumed instead of being reported
                            if (error.equalsIgnoreCase("DUPLICATEORDER")) {
                                consumeDuplicate(purchase);
                            } else {
                                verifiedPurchases.add(purchase);
                                verifyNext();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the purchase is left out of verifiedPurchases,
                            // and the next one is sent.
                            verifyNext();
                        }
                    }, 1);
        } catch (Base64DecoderException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the purchase in a one-element list for PurchaseConsumer. Verification resumes from
     * onFinished, so a duplicate never reaches verifiedPurchases.
     */
    private void consumeDuplicate(Purchase purchase) {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        PurchaseConsumer consumer = new PurchaseConsumer(billingClient, purchases, new PurchaseConsumer.ConsumeCallback() {
            @Override
            public void onFinished() {
                verifyNext();
            }
        });
        consumer.processNext();

    }
}
