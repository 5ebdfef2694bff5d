/*
 * Configures the Metrix SDK once from the server-sent provider key and extras, then attaches the
 * runtime manager's ids as user attributes. initialize stores the response first because the extra
 * helpers read it. The signature extras decide whether an app secret is set, and SDK logging
 * follows the app's own log switch. After the first call completes, later calls return at once.
 */
package co.calnovik.game.core.analytics;

import android.util.Log;

import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;

import java.util.HashMap;
import java.util.Map;

public class MetrixAnalyticsProvider implements AnalyticsProvider {
    public static final String[] requiredClasses = new String[] {
            "ir.metrix.sdk.Metrix"
    };

    private boolean initialized = false;

    private AnalyticsProviderResponse response;

    /**
     * Builds the id attribute map. It stays empty while the manager is not initialized, and any
     * null id is left out instead of being stored as a null value.
     */
    private Map<String, String> buildUserAttributes(RuntimeInfoManager manager) {
        final Map<String, String> attributes = new HashMap<>();
        if (!manager.isInitialized()) return attributes;

        putIfNotNull(attributes, "abrDeviceId", manager.getDeviceId());
        putIfNotNull(attributes, "abrInstallId", manager.getAppInstallId());
        putIfNotNull(attributes, "abrPlayId", manager.getPlayId());
        putIfNotNull(attributes, "adId", manager.getAdId());

        return attributes;
    }

    private void putIfNotNull(final Map<String, String> map, final String key, final String value) {
        if (value == null) return;
        map.put(key, value);
    }

    /**
     * Boolean.valueOf gives true only for the text "true", in any letter case, so a missing or
     * null extra reads as false and the app secret is not set.
     */
    private boolean getBooleanExtra(final String key) {
        return Boolean.valueOf(getExtra(key));
    }

    private String getExtra(final String key) {
        try {
            return response.getExtra().get(key);
        } catch (Exception e) {
            LogHelper.e("MetrixAnalyticsProvider", "Failed to get extra: " + key, e);
            return key;
        }
    }

    /**
     * Returns -1 when the extra is missing or is not a whole number, because parseLong throws on
     * null and on text such as "12a".
     */
    private long getLongExtra(final String key) {
        try {
            return Long.parseLong(getExtra(key));
        } catch (Exception e) {
            LogHelper.e("MetrixAnalyticsProvider", "Failed to get long extra: " + key, e);
        }

        return -1;
    }

    @Override
    public void initialize(RuntimeInfoManager manager, AnalyticsProviderResponse info) {
        synchronized (this) {
            if (initialized) return;

            // This must be set before the extra helpers below run, since they read it.
            response = info;

            MetrixConfig config = new MetrixConfig(AbrApplication.getInstance(), info.getKey());
            config.setScreenFlowsAutoFill(true);
            config.setStore(manager.getStoreName());

            if (getBooleanExtra("signature_active")) {
                config.setAppSecret(
                        getLongExtra("secret_id"),
                        getLongExtra("info1"),
                        getLongExtra("info2"),
                        getLongExtra("info3"),
                        getLongExtra("info4")
                );
            }

            if (LogHelper.isEnabled()) {
                config.enableLogging(true);
                config.setLogLevel(Log.VERBOSE);
            }

            // The user attributes are added only after onCreate has set up the Metrix instance
            // that getInstance returns.
            Metrix.onCreate(config);
            Metrix.getInstance().addUserAttributes(buildUserAttributes(manager));

            initialized = true;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
