/*
 * Stores strings in the private preferences file niusuper_sdk through one shared instance. Each
 * call fetches the file from the global application context, so NiuSuperActivityHelper must have
 * that context set first. putString writes asynchronously with apply, and getString returns an
 * empty string for a missing key.
 */
package weltatra.superniu.android.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class NiuSuperPreferencesHelper {
    private static final NiuSuperPreferencesHelper sInstance = new NiuSuperPreferencesHelper();

    public static NiuSuperPreferencesHelper getInstance() {
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return NiuSuperActivityHelper.getGlobalApplicationContext().getSharedPreferences("niusuper_sdk", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getPreferences().getString(key, "");
    }
}
