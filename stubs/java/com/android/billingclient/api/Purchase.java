// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// Purchase: made from its JSON text and signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject data;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.data = new JSONObject(json);
    }

    public String b() {
        return json;
    }

    public String f() {
        return signature;
    }

    public List<String> c() {
        List<String> products = new ArrayList<>();
        products.add(data.optString("productId"));
        return products;
    }

    public List<String> g() {
        return c();
    }

    public int d() {
        return data.optInt("purchaseState");
    }

    public String e() {
        return data.optString("purchaseToken");
    }

    public boolean h() {
        return data.optBoolean("acknowledged");
    }
}
