package co.calnovik.game.core.response.analytic;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The analytics providers to set up, by name ("Google", "Yandex", "Metrix").
 */
public class AnalyticsConfigResponse {

    @SerializedName("providers")
    private Map<String, AnalyticsProviderResponse> providers;

    public Map<String, AnalyticsProviderResponse> getProviders() {
        return providers;
    }
}
