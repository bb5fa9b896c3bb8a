package dc.huaweibootloadercodes;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppClass extends Application {
    private RequestQueue requestQueue;
    private UserSettings userSettings;

    /**
     * Synchronized so two threads asking first build only one queue; every later call returns that
     * same queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context lets the queue outlive any single activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Built lazily on first call, then the same instance is returned.
     */
    public synchronized UserSettings getUserSettings() {
        if (userSettings == null) {
            userSettings = new UserSettings(this);
        }
        return userSettings;
    }
}
