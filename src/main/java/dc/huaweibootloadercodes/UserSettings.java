package dc.huaweibootloadercodes;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSettings {
    private SharedPreferences preferences;

    /**
     * Both getters return an empty string, not null, for a key never saved.
     */
    public UserSettings(Context context) {
        preferences = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public String getResponse() {
        return preferences.getString("response", "");
    }

    public String getSignature() {
        return preferences.getString("signature", "");
    }
}
