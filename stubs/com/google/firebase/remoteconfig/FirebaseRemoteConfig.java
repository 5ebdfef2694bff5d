/**
 * Stand-in for Firebase Remote Config (not served here): keeps defaults, settings and active
 * values; publishTemplate plays the Firebase console, fetchAndActivate activates what it published.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> published;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Forgets the process's instance (defaults, settings, active and published values). */
    public static synchronized void reset() {
        instance = null;
    }

    /** The console's part: publishes these values to the project's template. */
    public synchronized void publishTemplate(Map<String, String> values) {
        published = new HashMap<>(values);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Fails when no template was ever published; otherwise its result says whether the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        if (published == null) {
            return Tasks.forException(new IllegalStateException("No template published: nothing to fetch"));
        }
        boolean changed = !active.equals(published);
        active = new HashMap<>(published);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        if (defaults.containsKey(key)) return defaults.get(key);
        return "";
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> merged = new HashMap<>(defaults);
        merged.putAll(active);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : merged.entrySet()) {
            final String value = e.getValue();
            all.put(e.getKey(), () -> value);
        }
        return all;
    }
}
