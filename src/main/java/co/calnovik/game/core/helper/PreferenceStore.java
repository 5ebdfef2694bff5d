package co.calnovik.game.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store in the app's shared preferences. putString has no context of its own,
 * so it writes through the context that was last given to readPref or writePref.
 */
public final class PreferenceStore {
    private static final String TAG = "PreferenceStore";
    private static final String PREFS_NAME = "FenteNexPrefs";
    private static final PreferenceStore instance = new PreferenceStore();

    private Context lastContext;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // The base context has no application context yet while the application is attached.
        Context applicationContext = context.getApplicationContext();
        lastContext = applicationContext != null ? applicationContext : context;
        return lastContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public String readPref(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public void writePref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        if (lastContext == null) {
            LogHelper.e(TAG, "No context to write " + key);
            return;
        }
        writePref(lastContext, key, value);
    }
}
