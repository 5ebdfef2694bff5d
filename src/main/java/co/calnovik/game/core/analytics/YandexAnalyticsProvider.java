/*
 * Activates AppMetrica once with the provider key and game version, and sets the device id as the
 * profile id when one is present. It then turns on activity tracking if an Application can be
 * found. It locks on itself and returns early once initialized, and a missing context leaves it
 * uninitialized so a later call can try again.
 */
package co.calnovik.game.core.analytics;

import android.app.Application;
import android.content.Context;

import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class YandexAnalyticsProvider implements AnalyticsProvider {
    public static final String[] requiredClasses = new String[] {
            "com.yandex.metrica.YandexMetricaConfig",
            "com.yandex.metrica.YandexMetrica"
    };

    private boolean initialized = false;

    @Override
    public void initialize(RuntimeInfoManager manager, AnalyticsProviderResponse info) {
        synchronized (this) {
            if (initialized) return;

            final Context ctx = manager.getContext();
            if (ctx == null) return;

            final String deviceId = manager.getDeviceId();

            YandexMetricaConfig config = YandexMetricaConfig
                    .newConfigBuilder(info.getKey())
                    .withAppVersion(manager.getGameVersion())
                    .build();

            YandexMetrica.activate(ctx, config);

            if (!Util.isEmpty(deviceId)) {
                LogHelper.d("Yandex", "profileId: " + manager.getDeviceId());
                YandexMetrica.setUserProfileID(manager.getDeviceId());
            }

            // Auto tracking takes an Application. The context is used directly if it is one,
            // otherwise its application context is tried. If neither is an Application, tracking
            // is skipped but initialization still completes.
            if (ctx instanceof Application) {
                YandexMetrica.enableActivityAutoTracking((Application) ctx);
            } else if (ctx.getApplicationContext() instanceof Application) {
                Application application = (Application) ctx.getApplicationContext();
                YandexMetrica.enableActivityAutoTracking(application);
            }

            initialized = true;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
