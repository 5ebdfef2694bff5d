/*
 * Top-level configuration reply parsed by Gson, bundling time and version stamps, sections for
 * ads, notifications, analytics and iab, and several flags. Absent fields keep Java defaults: 0
 * for numbers, false for flags and null for sections, so callers check sections for null.
 * ProxyManager also parses its default config resource into this type, and NotificationManager2
 * reads the notification section.
 */
package co.calnovik.game.core.response;

import co.calnovik.game.core.response.ad.AdConfigResponse;
import co.calnovik.game.core.response.analytic.AnalyticsConfigResponse;
import co.calnovik.game.core.response.iab.IabConfigResponse;

import com.google.gson.annotations.SerializedName;

public class GeneralResponse {

    /**
     * Together with version, must be positive for ProxyManager to act on useProxy; a missing value
     * stays 0.
     */
    @SerializedName("time")
    private long time;

    @SerializedName("version")
    private int version;

    @SerializedName("adConfig")
    private AdConfigResponse adConfig;

    /**
     * Null when the reply has no notification; NotificationManager2.handleResponse then returns
     * without touching its store.
     */
    @SerializedName("notification")
    private NotificationResponse notification;

    @SerializedName("analyticsConfig")
    private AnalyticsConfigResponse analyticsConfig;

    @SerializedName("iabConfig")
    private IabConfigResponse iabConfig;

    @SerializedName("country")
    private String country;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("directFallback")
    private boolean directFallback;

    @SerializedName("sendPackages")
    private boolean sendPackages;

    /**
     * Defaults to false when absent, so a default config without this key turns the proxy off.
     */
    @SerializedName("useProxy")
    private boolean useProxy;

    public AdConfigResponse getAdConfig() {
        return adConfig;
    }

    public AnalyticsConfigResponse getAnalyticsConfig() {
        return analyticsConfig;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public IabConfigResponse getIabConfig() {
        return iabConfig;
    }

    public NotificationResponse getNotification() {
        return notification;
    }

    public long getTime() {
        return time;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDirectFallback() {
        return directFallback;
    }

    public boolean isSendPackages() {
        return sendPackages;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setAdConfig(AdConfigResponse adConfig) {
        this.adConfig = adConfig;
    }

    public void setAnalyticsConfig(AnalyticsConfigResponse analyticsConfig) {
        this.analyticsConfig = analyticsConfig;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDirectFallback(boolean directFallback) {
        this.directFallback = directFallback;
    }

    public void setIabConfig(IabConfigResponse iabConfig) {
        this.iabConfig = iabConfig;
    }

    public void setNotification(NotificationResponse notification) {
        this.notification = notification;
    }

    public void setSendPackages(boolean sendPackages) {
        this.sendPackages = sendPackages;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
