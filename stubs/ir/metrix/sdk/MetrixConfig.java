/** Stand-in for Metrix's MetrixConfig (not served here): keeps the app id, store and secret for reading back. */
package ir.metrix.sdk;

import android.app.Application;

public class MetrixConfig {
    private final String appId;
    private String store;
    private long[] appSecret;

    public MetrixConfig(Application application, String appId) {
        this.appId = appId;
    }

    public void setScreenFlowsAutoFill(boolean enabled) {
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[] {secretId, info1, info2, info3, info4};
    }

    public void enableLogging(boolean enabled) {
    }

    public void setLogLevel(int level) {
    }

    public String getAppId() {
        return appId;
    }

    public String getStore() {
        return store;
    }

    /** {secretId, info1, info2, info3, info4}, or null if never set. */
    public long[] getAppSecret() {
        return appSecret;
    }
}
