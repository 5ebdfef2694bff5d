/*
 * Keeps a map from provider name to analytics provider instance and initializes the entries that
 * the runtime config names. The constructor fills the map with at most one instance per built-in
 * provider, creating each by reflection only when its required classes load. Later,
 * initializeProviders walks the provider names in the config's analytics section. It initializes
 * each matching registered instance once, handing it the runtime info manager and that provider's
 * own settings. Names found only in the config, or only in the map, are left untouched.
 */
package co.calnovik.game.core.manager;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.analytics.AnalyticsProvider;
import co.calnovik.game.core.analytics.FirebaseAnalyticsProvider;
import co.calnovik.game.core.analytics.MetrixAnalyticsProvider;
import co.calnovik.game.core.analytics.YandexAnalyticsProvider;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.response.GeneralResponse;
import co.calnovik.game.core.response.analytic.AnalyticsConfigResponse;
import co.calnovik.game.core.response.analytic.AnalyticsProviderResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    /**
     * Keys are the exact registration names, so config provider keys have to match them exactly
     * for a provider to be initialized.
     */
    private Map<String, AnalyticsProvider> providers;

    public AnalyticsManager() {
        providers = new HashMap<>();
        registerProviders();
    }

    /**
     * Returns null both for a name nothing was registered under and for a registered provider
     * whose settings are missing. An already initialized provider is returned as is, with no
     * second initialize call.
     */
    private AnalyticsProvider initializeProvider(String providerName) {
        AnalyticsProvider provider = providers.get(providerName);
        if (provider != null && !provider.isInitialized()) {
            AnalyticsProviderResponse response = findProviderConfig(providerName);

            if (response == null) {
                LogHelper.d(TAG, "Analytics provider info not found: " + providerName);
                return null;
            }

            provider.initialize(FenteNex.getFenteNexManager().getRuntimeInfoManager(), response);
            LogHelper.d(TAG, "Initialized analytics provider: " + providerName);
        }
        return provider;
    }

    private void registerProviders() {
        registerProvider("Google", FirebaseAnalyticsProvider.requiredClasses, FirebaseAnalyticsProvider.class);
        registerProvider("Yandex", YandexAnalyticsProvider.requiredClasses, YandexAnalyticsProvider.class);
        registerProvider("Metrix", MetrixAnalyticsProvider.requiredClasses, MetrixAnalyticsProvider.class);
    }

    // Adds the provider only when all of its required classes are on the classpath.
    private void registerProvider(String providerName, String[] requiredClasses, Class<? extends AnalyticsProvider> providerClass) {

        // A provider with no requirement list counts as having all of its dependencies.
        if (requiredClasses == null) {
            requiredClasses = new String[0];
        }

        boolean hasError = false;
        // The loop does not stop at the first missing class, so every missing class of the
        // provider is logged before the provider is skipped.
        for (String className : requiredClasses) {
            if (!Util.isClassAvailable(className)) {
                LogHelper.e(TAG, "Analytics class not found. provider: " + providerName + ", class: " + className);
                hasError = true;
            }
        }

        if (hasError) {
            LogHelper.e(TAG, "Analytics provider dependencies not found: " + providerName);
            return;
        }

        try {
            // newInstance needs an accessible no-argument constructor; any exception here is only
            // logged, and the provider stays unregistered.
            providers.put(providerName, providerClass.newInstance());
            LogHelper.d(TAG, "Added analytics provider: " + providerName);
        } catch (Exception e) {
            LogHelper.e(TAG, "Could not add analytics provider: " + providerName, e);
        }
    }

    private AnalyticsProviderResponse findProviderConfig(String provider) {
        // Reads the same provider map whose keys initializeProviders iterates, so for those keys
        // the lookup finds an entry.
        AnalyticsConfigResponse analyticsConfigResponse = FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager().getConfig().getAnalyticsConfig();
        if (analyticsConfigResponse.getProviders() == null)
            return null;
        else
            return analyticsConfigResponse.getProviders().get(provider);
    }

    void initializeProviders() {

        GeneralResponse response = FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager().getConfig();

        // With no config, no analytics section or no providers in it, no provider is initialized.
        if (response == null || response.getAnalyticsConfig() == null
                || response.getAnalyticsConfig().getProviders() == null) {
            LogHelper.e(TAG, "Failed to initialize");
            return;
        }

        Set<String> providerNames = response.getAnalyticsConfig().getProviders().keySet();

        // Return values are ignored, so a skipped or unknown provider does not stop the remaining
        // ones.
        for (String providerName : providerNames) {
            initializeProvider(providerName);
        }
    }


}
