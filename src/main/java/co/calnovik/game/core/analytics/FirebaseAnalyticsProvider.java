/*
 * Sets up Firebase Analytics once per instance, using the runtime manager's context and setting
 * the device id as the user id when one exists. The lock on this instance makes concurrent
 * initialize calls run one after another, and only the first call that gets a context does the
 * work.
 */
package co.calnovik.game.core.analytics;

import android.content.Context;

import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsProvider implements AnalyticsProvider {
    public static final String[] requiredClasses = new String[] {
            "com.google.firebase.analytics.FirebaseAnalytics"
    };

    private boolean initialized = false;

    private FirebaseAnalytics analytics;

    @Override
    public void initialize(RuntimeInfoManager manager, AnalyticsProviderResponse info) {
        synchronized (this) {
            if (initialized) return;

            final Context ctx = manager.getContext();
            // Without a context nothing is set up and initialized stays false, so a later call can
            // try again.
            if (ctx == null) return;

            final String deviceId = manager.getDeviceId();

            analytics = FirebaseAnalytics.getInstance(ctx);
            if (!Util.isEmpty(deviceId)) {
                analytics.setUserId(deviceId);
            }

            initialized = true;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
