package co.calnovik.game.core.response;

import co.calnovik.game.core.response.ad.AdConfigResponse;
import co.calnovik.game.core.response.analytic.AnalyticsConfigResponse;
import co.calnovik.game.core.response.iab.IabConfigResponse;

import com.google.b.a.c_2;

/**
 * Top-level server reply. Absent numbers read as 0 and absent booleans as false. ProxyManager
 * ignores a reply unless version and time are both positive.
 */
public class GeneralResponse {

    @c_2(a = "time")
    private long time;

    @c_2(a = "version")
    private int version;

    @c_2(a = "adConfig")
    private AdConfigResponse adConfig;

    /**
     * May be null, and NotificationManager2 then ignores the reply.
     */
    @c_2(a = "notification")
    private NotificationResponse notification;

    @c_2(a = "analyticsConfig")
    private AnalyticsConfigResponse analyticsConfig;

    @c_2(a = "iabConfig")
    private IabConfigResponse iabConfig;

    @c_2(a = "country")
    private String country;

    @c_2(a = "deviceId")
    private String deviceId;

    @c_2(a = "directFallback")
    private boolean directFallback;

    @c_2(a = "sendPackages")
    private boolean sendPackages;

    /**
     * An absent key reads as false. A reply with positive version and time that omits it therefore
     * turns the proxy off.
     */
    @c_2(a = "useProxy")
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
