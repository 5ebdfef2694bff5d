/**
 * Stand-in for AppMetrica's YandexMetrica (not served here): keeps what it was activated with; the
 * device id is made once and kept in the app's SharedPreferences.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class YandexMetrica {
    static final String PREFS = "appmetrica_stub";
    static final String KEY_DEVICE_ID = "device_id";

    private static YandexMetricaConfig config;
    private static String deviceId;

    private YandexMetrica() {
    }

    public static synchronized void activate(Context context, YandexMetricaConfig config) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        YandexMetrica.config = config;
    }

    public static synchronized void setUserProfileID(String profileId) {
    }

    public static synchronized void enableActivityAutoTracking(Application application) {
    }

    /** Answers on the main looper: the device id once activated, else Reason.UNKNOWN. */
    public static synchronized void requestAppMetricaDeviceID(AppMetricaDeviceIDListener listener) {
        final String id = config == null ? null : deviceId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null) {
                listener.onError(AppMetricaDeviceIDListener.Reason.UNKNOWN);
            } else {
                listener.onLoaded(id);
            }
        });
    }

    public static synchronized YandexMetricaConfig getConfig() {
        return config;
    }

    /** Forgets the activation (not the stored device id). */
    public static synchronized void reset() {
        config = null;
        deviceId = null;
    }
}
