package dc.huaweibootloadercodes.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dc.huaweibootloadercodes.AppClass;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private RequestQueue requestQueue;
    private Context context;

    public ApiClient(Context context) {
        this.context = context;
        // The context's application must be AppClass, or this cast throws; all clients share that
        // one queue.
        this.requestQueue = ((AppClass) context.getApplicationContext()).getRequestQueue();
    }

    public static void logError(VolleyError e) {
        Log.e("NetRequests debug", "Error report ---------------");
        // A null networkResponse (e.g. a timeout or no connection) throws here and is logged as
        // "Data: is null". The lines already logged before the throw stay in the log.
        try {
            Log.e("NetRequests debug", "Status code: " + e.networkResponse.statusCode);
            Log.e("NetRequests debug", "Data length: " + e.networkResponse.data.length);
            Log.e("NetRequests debug", "Data: " + new String(e.networkResponse.data));
        } catch (NullPointerException dummy) {
            Log.e("NetRequests debug", "Data: is null");
        }
        Log.d("NetRequests debug", "Network response: " + e.networkResponse);
        Log.d("NetRequests debug", "Network response: message " + e.getMessage());
        // getCause may be null; the catch swallows that so logging never throws from the error
        // path.
        try {
            e.getCause().printStackTrace();
        } catch (Exception dummy) {

        }
    }

    private void logResponse(String link, String response) {
        Log.d("NetRequests debug", "Link: " + link);
        Log.d("NetRequests debug", "Response length: " + String.valueOf(response).length());
        Log.d("NetRequests debug", String.valueOf(response));
    }

    public void sendRequest(String link, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, int method) {
        // Negative method codes fall back to GET.
        if (method < 0) {
            method = Request.Method.GET;
        }
        ErrorHandler errorHandler = new ErrorHandler(errorListener);
        ResponseListener responseListener = new ResponseListener(link, listener);
        // Only GET gets the params appended to the URL as a query string; every other method sends
        // them as the form body through getParams.
        StringRequest request = new StringRequest(method, method == Request.Method.GET ? link + buildQueryString(params) : link, responseListener, errorHandler) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // A new HashMap is used when the inherited headers are null or empty, since the
                // empty map from super may not accept put.
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }
                headers.put("User-Agent", getUserAgent());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> m = new HashMap<String, String>();
                // putAll throws if params is null, so non-GET requests need a map, even an empty
                // one. GET requests can pass null, because buildQueryString allows it.
                m.putAll(params);
                return m;
            }
        };
        requestQueue.add(request);
    }

    private String buildQueryString(Map<String, String> params) {
        String result = "";
        if (params != null && params.size() > 0) {
            String keySet[] = params.keySet().toArray(new String[params.size()]);
            // The string starts "?&", so the first pair follows an empty one, e.g. {a=1, b=2}
            // gives "?&a=1&b=2" (pair order is the map's own order). Keys and values go in
            // unencoded, and a null value comes out as "null".
            result = "?&";
            for (int i = 0; i < params.size(); i++) {
                result += keySet[i];
                result += "=";
                result += params.get(keySet[i]);
                if (i != params.size() - 1) {
                    result += "&";
                }
            }
        }
        return result;
    }

    /**
     * Never returns null: null or malformed input gives an empty JSONObject, so callers cannot
     * tell bad JSON from "{}".
     */
    public static JSONObject toJsonObject(String json) {
        JSONObject result = null;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            result = new JSONObject();
        }
        return result;
    }

    public String getUserAgent() {
        String os = "Android: " + Build.VERSION.RELEASE;
        String device = "Device: " + Build.MODEL;

        String appName = "App name: (not found)";
        try {
            appName = "App name: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignored
        }

        String appVersion = "App version: (not found)";
        try {
            appVersion = "App version: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignored
        }

        String appVersionCode = "Version code: (not found)";
        try {
            appVersionCode = "Version code: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignored
        }

        // Example: "Android: 10; App name: com.x; Device: P30; App version: 1.2; Version code:
        // 12;". A failed lookup leaves that field as "(not found)".
        return os + "; " + appName + "; " + device + "; " + appVersion + "; " + appVersionCode + ";";
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when there is no active network, as well as when one exists but is not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Always logs the error first, then forwards it; a null listener means the error is only
     * logged.
     */
    private class ErrorHandler implements Response.ErrorListener {
        private Response.ErrorListener errorListener;

        ErrorHandler(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            logError(error);
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        }
    }

    /**
     * Logs every response with its link before forwarding; a null listener is allowed.
     */
    private class ResponseListener implements Response.Listener<String> {
        private Response.Listener<String> listener;
        private String url = "";

        ResponseListener(String link, Response.Listener<String> listener) {
            this.listener = listener;
            this.url = link;
        }

        @Override
        public void onResponse(String response) {
            logResponse(url, response);
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }

}
