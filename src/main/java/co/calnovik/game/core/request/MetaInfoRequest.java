/*
 * Builds a JSON body pairing an analytics id and a store name with a set of installed package
 * names, all fixed by the constructor and read only through Gson.
 */
package co.calnovik.game.core.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class MetaInfoRequest {
    @SerializedName("installedApps")
    @Keep
    private Set<String> installedApps;

    @SerializedName("appMetricaId")
    @Keep
    private String appMetricaId;

    @SerializedName("store")
    @Keep
    private String store;

    public MetaInfoRequest(String appMetricaId, String store, Set<String> installedApps) {
        this.appMetricaId = appMetricaId;
        this.store = store;
        // The set is kept by reference, so later changes by the caller appear when serialized.
        this.installedApps = installedApps;
    }
}
