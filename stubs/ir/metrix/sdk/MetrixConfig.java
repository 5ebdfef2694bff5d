/** Stand-in for Metrix's MetrixConfig (not served here): keeps each setting for reading back. */
package ir.metrix.sdk;

import android.app.Application;

public class MetrixConfig {
    private final Application application;
    private final String appId;
    private boolean screenFlowsAutoFill;
    private String store;
    private long[] appSecret;
    private boolean loggingEnabled;
    private int logLevel;

    public MetrixConfig(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public void setScreenFlowsAutoFill(boolean enabled) {
        screenFlowsAutoFill = enabled;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[] {secretId, info1, info2, info3, info4};
    }

    public void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isScreenFlowsAutoFill() {
        return screenFlowsAutoFill;
    }

    public String getStore() {
        return store;
    }

    /** {secretId, info1, info2, info3, info4}, or null if never set. */
    public long[] getAppSecret() {
        return appSecret;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /** 0 if never set. */
    public int getLogLevel() {
        return logLevel;
    }
}
