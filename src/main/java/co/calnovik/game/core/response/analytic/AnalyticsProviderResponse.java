/*
 * One analytics provider's settings as Gson parses them. Each field is null when the JSON lacks
 * it.
 */
package co.calnovik.game.core.response.analytic;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AnalyticsProviderResponse {

    @SerializedName("key")
    private String key;

    @SerializedName("extra")
    private Map<String, String> extra;

    public String getKey() {
        return key;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
