// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// c: the billing client. No billing service is rebuilt: the owned purchases are one in-memory list
// for the process, empty at start, and a purchase flow answers unpaid (USER_CANCELED) unless a
// test's own call to setPaying(true) has switched it to pay. After c() every call answers
// SERVICE_DISCONNECTED until the next connect.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class c {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int SERVICE_DISCONNECTED = -1;

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paying = false;
    private static int orders = 0;

    private final m purchasesListener;
    private boolean connected = false;

    private c(m purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static a e(Context context) {
        return new a();
    }

    /** For tests only: a purchase flow pays when true, and is canceled when false. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** For tests only: the owned purchases themselves, to add to, clear or read. */
    public static List<Purchase> ownedPurchases() {
        return owned;
    }

    private static g_2 result(int responseCode) {
        return g_2.c().c(responseCode).a();
    }

    private int owning(String purchaseToken) {
        for (int index = 0; index < owned.size(); index++) {
            if (owned.get(index).e().equals(purchaseToken)) {
                return index;
            }
        }
        return -1;
    }

    public void j(e_2 listener) {
        connected = true;
        listener.b(result(OK));
    }

    public void c() {
        connected = false;
    }

    public void f(n params, k listener) {
        List<j> details = new ArrayList<>();
        if (connected) {
            for (n.b product : params.products) {
                if (!product.productId.isEmpty()) {
                    details.add(new j(product.productId));
                }
            }
        }
        listener.a(result(connected ? OK : SERVICE_DISCONNECTED), details);
    }

    public void i(p params, q listener) {
        List<SkuDetails> details = new ArrayList<>();
        if (connected) {
            for (String sku : params.skus) {
                if (!sku.isEmpty()) {
                    details.add(new SkuDetails(sku));
                }
            }
        }
        listener.a(result(connected ? OK : SERVICE_DISCONNECTED), details);
    }

    public void g(o params, l listener) {
        h("inapp", listener);
    }

    public void h(String productType, l listener) {
        listener.a(result(connected ? OK : SERVICE_DISCONNECTED), connected ? new ArrayList<>(owned) : new ArrayList<>());
    }

    public void a(com.android.billingclient.api.a params, b listener) {
        int index = owning(params.purchaseToken);
        if (connected && index >= 0) {
            Purchase purchase = owned.get(index);
            try {
                owned.set(index, new Purchase(new JSONObject(purchase.b()).put("acknowledged", true).toString(), purchase.f()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.a(result(!connected ? SERVICE_DISCONNECTED : index < 0 ? ITEM_NOT_OWNED : OK));
    }

    public void b(h_2 params, i listener) {
        int index = owning(params.purchaseToken);
        if (connected && index >= 0) {
            owned.remove(index);
        }
        listener.a(result(!connected ? SERVICE_DISCONNECTED : index < 0 ? ITEM_NOT_OWNED : OK), params.purchaseToken);
    }

    public void d(Activity activity, f_2 params) {
        if (!connected || !paying) {
            purchasesListener.a(result(connected ? USER_CANCELED : SERVICE_DISCONNECTED), null);
            return;
        }
        orders++;
        List<Purchase> purchases = new ArrayList<>();
        try {
            JSONObject data = new JSONObject()
                    .put("orderId", "order." + orders)
                    .put("productId", params.products.get(0).productDetails.b())
                    .put("purchaseState", 1)
                    .put("purchaseToken", "token." + orders)
                    .put("acknowledged", false);
            purchases.add(new Purchase(data.toString(), "signature." + orders));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.addAll(purchases);
        purchasesListener.a(result(OK), purchases);
    }

    public static class a {
        private m purchasesListener;

        public a c(m purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        // pending purchases are always allowed here
        public a b() {
            return this;
        }

        public c a() {
            return new c(purchasesListener);
        }
    }
}
