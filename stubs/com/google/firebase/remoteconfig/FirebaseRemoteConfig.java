/**
 * Stand-in for Firebase Remote Config (not served here): keeps defaults, settings and active
 * values; publishTemplate plays the Firebase console, fetchAndActivate activates what it published.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private Map<String, String> defaults = new HashMap<>();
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

    /** Replaces all defaults with these values later, on the main looper, as Firebase stores them in the background. */
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        Map<String, String> next = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            next.put(e.getKey(), String.valueOf(e.getValue()));
        }
        TaskCompletionSource<Void> stored = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                defaults = next;
            }
            stored.setResult(null);
        });
        return stored.getTask();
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

    /** The active value, else the default, else "" from the static source. */
    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (active.containsKey(key)) return value(active.get(key), VALUE_SOURCE_REMOTE);
        if (defaults.containsKey(key)) return value(defaults.get(key), VALUE_SOURCE_DEFAULT);
        return value("", VALUE_SOURCE_STATIC);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Set<String> keys = new HashSet<>(defaults.keySet());
        keys.addAll(active.keySet());
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : keys) {
            all.put(key, getValue(key));
        }
        return all;
    }

    private static FirebaseRemoteConfigValue value(String value, int source) {
        return new FirebaseRemoteConfigValue() {
            @Override
            public String asString() {
                return value;
            }

            @Override
            public int getSource() {
                return source;
            }
        };
    }
}
