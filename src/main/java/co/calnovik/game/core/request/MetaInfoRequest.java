package co.calnovik.game.core.request;

import androidx.annotation.Keep;

import com.google.b.a.c_2;

import java.util.Set;

public class MetaInfoRequest {
    @c_2(a = "installedApps")
    @Keep
    private Set<String> installedApps;

    @c_2(a = "appMetricaId")
    @Keep
    private String appMetricaId;

    @c_2(a = "store")
    @Keep
    private String store;

    /**
     * The installed-app set is stored as given, not copied, and goes out as a JSON array.
     */
    public MetaInfoRequest(String appMetricaId, String store, Set<String> installedApps) {
        this.appMetricaId = appMetricaId;
        this.store = store;
        this.installedApps = installedApps;
    }
}
