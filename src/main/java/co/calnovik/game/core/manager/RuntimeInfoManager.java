/*
 * Holds the SDK's per-session runtime facts: API key, sign, a random play id, game and SDK version
 * codes, package name, and device and build info. It also holds the ConfigManager and
 * DeviceInfoHelper it creates. initialize validates the key and sign, fills the synchronous fields
 * and builds the config manager from a default config string resource. It then waits for the
 * device info helper's asynchronous initialize, and only that callback marks the manager
 * initialized and calls the caller's callback. Accessors that go through getDeviceInfoHelper throw
 * a StateException until then.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import co.calnovik.game.core.callback.DoneCallback;
import co.calnovik.game.core.exception.ConfigException;
import co.calnovik.game.core.exception.StateException;
import co.calnovik.game.core.exception.ValidationException;
import co.calnovik.game.core.helper.DeviceInfoHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.Util;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class RuntimeInfoManager {

    private boolean initialized = false;
    private boolean initializing = false;
    /**
     * Only a weak reference to the application context is kept, so getContext returns null once
     * the referent is cleared.
     */
    private WeakReference<Context> contextRef;

    private String apiKey;
    private String sign;
    private String playId;
    private ConfigManager configManager;
    private DeviceInfoHelper deviceInfoHelper;
    private String gameVersion = null;
    private int gameVersionCode = 0;
    private int sdkVersionCode;
    private String packageName;

    private String loadDefaultConfig(Context context) {
        LogHelper.d("RuntimeInfoManager", "Loading default config.");
        // The default config comes from a string resource looked up by name. A missing resource
        // yields null, which ConfigManager replaces with its minimal JSON.
        int id = context.getResources().getIdentifier("AbrDefaultConfig", "string", context.getPackageName());
        if (id == 0) {
            LogHelper.e("RuntimeInfoManager", "Couldn't find the default config.");
            return null;
        }
        return context.getResources().getString(id);
    }

    private void setSdkVersionCodeDefault() {
        sdkVersionCode = 4;
    }

    protected void checkInitialized() {
        if (!isInitialized()) {
            throw new StateException("must call initialize before usage");
        }
    }

    protected void loadPackageInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the exception is swallowed and the version fields keep
            // null and 0.
            gameVersion = pInfo.versionName;
            gameVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    protected String generatePlayId() {
        // Each call makes a new random UUID; initialize calls this once, after validating the key
        // and sign.
        playId = UUID.randomUUID().toString();
        return playId;
    }

    protected void onInitializeDone()
    {
        LogHelper.d("RuntimeInfoManager", "Successfully initialized.");
        synchronized (this) {
            initializing = false;
            initialized = true;
        }
    }

    public String getAdId() {
        return getDeviceInfoHelper().getAdId();
    }

    public int getAndroidSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppInstallId() {
        return getDeviceInfoHelper().getAppInstallId();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Context getContext() {
        return contextRef.get();
    }

    public int getDataVersion() {
        return getConfigManager().getVersion();
    }

    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public String getDeviceId() {
        return getDeviceInfoHelper().getDeviceId();
    }

    public DeviceInfoHelper getDeviceInfoHelper() {
        // getAdId, getDeviceId, getImei, getAppInstallId and setDeviceId all pass through here, so
        // they throw before the device info callback has run.
        checkInitialized();
        return deviceInfoHelper;
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public int getGameVersionCode() {
        return gameVersionCode;
    }

    public String getImei() {
        return getDeviceInfoHelper().getImei();
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getPlayId() {
        return playId;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Reads the manifest meta-data "co.fentenex.STORE". The result falls back to "GooglePlay"
     * when no meta-data or no entry exists.
     */
    public String getStoreName() {
        try {
            Bundle metaData = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return "GooglePlay";
            }
            return metaData.getString("co.fentenex.STORE", "GooglePlay");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void initialize(String apiKey, String sign, Context context, final DoneCallback callback) {

        // A repeat call after completion is not an error for the caller: its callback runs at
        // once, on the calling thread.
        if (initialized) {
            LogHelper.e("RuntimeInfoManager", "Already initialized.");
            if (callback != null) {
                callback.done();
            }
            return;
        }

        synchronized (this) {
            // A call made while an earlier one is still waiting for device info throws instead.
            if (initializing) {
                LogHelper.e("RuntimeInfoManager", "Already initializing.");
                throw new ValidationException("already initializing");
            }

            LogHelper.d("RuntimeInfoManager", "Initializing");
            initializing = true;
        }

        contextRef = new WeakReference<>(context.getApplicationContext());
        this.apiKey = apiKey;
        this.sign = sign;

        // The context, key and sign are already stored at this point. Only initializing is reset
        // before the ConfigException, so a corrected call can start over.
        if (Util.isEmpty(apiKey) || Util.isEmpty(this.sign)) {
            LogHelper.e("RuntimeInfoManager", "Empty sign or api key!");
            initializing = false;
            throw new ConfigException("sign or api cannot be empty");
        }

        generatePlayId();
        loadPackageInfo(context);
        setSdkVersionCodeDefault();

        deviceInfoHelper = new DeviceInfoHelper();
        // ConfigManager loads the saved config from preferences in its constructor, so
        // getConfigManager returns a loaded config before the device info callback arrives.
        configManager = new ConfigManager(context, loadDefaultConfig(context));

        deviceInfoHelper.initialize(context, new DoneCallback() {
            @Override
            public void done() {
                // Marks the manager initialized before calling back, so the caller's callback
                // already sees isInitialized true.
                onInitializeDone();
                if (callback != null) {
                    callback.done();
                }
            }
        });

    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDeviceId(String id) {
        Context context = getContext();
        // Empty ids and a cleared context are ignored without error; otherwise the call still
        // throws if initialization has not finished.
        if (!Util.isEmpty(id) && context != null) {
            getDeviceInfoHelper().saveDeviceId(context, id);
        }
    }
}
