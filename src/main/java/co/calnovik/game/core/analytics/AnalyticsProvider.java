/*
 * Contract for an analytics backend that is set up once from runtime info and server-sent provider
 * settings.
 */
package co.calnovik.game.core.analytics;

import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

public interface AnalyticsProvider {
    void initialize(RuntimeInfoManager manager, AnalyticsProviderResponse info);
    boolean isInitialized();
}
