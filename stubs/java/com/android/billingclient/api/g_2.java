// Stand-in for the billing library (see README): not the real library, only the members the app calls.
// g_2: the result of a call: b() its code (0 is OK), a() its message.
package com.android.billingclient.api;

public class g_2 {
    private final int responseCode;

    private g_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public static a c() {
        return new a();
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return "response code " + responseCode;
    }

    public static class a {
        private int responseCode;

        public a c(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public g_2 a() {
            return new g_2(responseCode);
        }
    }
}
