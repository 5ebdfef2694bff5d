/*
 * Holds the SDK's current config object, parsed from JSON with Gson, and saves accepted updates in
 * the preference store under the key "config". On construction it first applies the supplied
 * default JSON, then the copy last saved in preferences; the saved copy replaces the default only
 * if it passes the version check. Every update goes through setNewData, which swaps the config and
 * notifies observers through the base class only when the new one is accepted. Separately, it
 * reads and writes plain strings by key, falling back to app string resources.
 */
package co.calnovik.game.core.manager;

import android.content.Context;

import co.calnovik.game.core.NoProguard;
import co.calnovik.game.core.helper.DataStoreBase;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.PreferenceStore;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonSyntaxException;

public class ConfigManager extends DataStoreBase implements NoProguard {

    private final static String ConfigKeyword = "config";
    private final static String TAG = "ConfigManager";

    private GeneralResponse config;
    private Context context;

    public ConfigManager(Context context, String localData) {

        this.context = context.getApplicationContext();

        // With no default text, a minimal JSON holding only a version is parsed instead, so an
        // empty default still yields a config.
        localData = Util.isEmpty(localData) ? "{\"version\":1}" : localData;
        updateData(localData, false);
        loadInitConfig();
    }

    private GeneralResponse convertToConfig(String value) {
        try {
            return JsonHelper.getGson().fromJson(value, GeneralResponse.class);
        } catch (JsonSyntaxException e) {
            LogHelper.e(TAG, "convertToConfig: Failed to convert from json!", e);
            LogHelper.d(TAG, "Bad json: " + value);
            return null;
        }
    }

    private String loadStringFromRes(Context context, String key) {
        LogHelper.d(TAG, "Loading default config with key: " + key);
        // Looks up a string resource by a name built at run time from the prefix and the key;
        // getIdentifier returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier("AbrDefaultConfig_" + key, "string", context.getPackageName());
        if (id == 0) {
            LogHelper.e(TAG, "Couldn't find the default config with key" + key);
            return null;
        }
        return context.getResources().getString(id);
    }

    private void setConfig(GeneralResponse config, boolean persist) {
        synchronized (this) {
            LogHelper.d(TAG, "Updating FenteNexSDK config: " + JsonHelper.getGson().toJson(config));
            this.config = config;
            if (persist) {
                LogHelper.d(TAG, "Saving new config.");
                PreferenceStore.getInstance().writePref(context, ConfigKeyword, JsonHelper.getGson().toJson(config));
            }
        }
    }

    // Accepts only a newer version with a positive time, unless there is no config yet.
    private void setNewData(GeneralResponse newData, boolean persist) {
        // Example: with version 3 held, an update with version 4 and time 0 is dropped, and
        // version 4 with time 12 is taken. Version 3 is dropped whatever its time. The very first
        // update, when config is still null, is taken unchecked.
        if (config == null || (newData.getVersion() > config.getVersion() && newData.getTime() > 0)) {
            GeneralResponse oldConfig = this.config;
            setConfig(newData, persist);
            // The previous config, null on the first accepted update, is passed on so observers
            // can compare old and new.
            changeAndNotifyObservers(oldConfig);
        }
    }

    private void updateData(String value, boolean persist) {
        if (Util.isEmpty(value)) {
            return;
        }
        GeneralResponse config = convertToConfig(value);
        if (config == null) {
            return;
        }
        setNewData(config, persist);
    }

    public GeneralResponse getConfig() {
        return config;
    }

    public String getStringWithKey(Context context, String key) {
        // A stored preference takes priority; the resource is read only when no preference exists
        // for the key.
        String stringValue = PreferenceStore.getInstance().readPref(context, key);
        if (stringValue == null) {
            stringValue = loadStringFromRes(context, key);
        }
        LogHelper.d(TAG, "get String with key " + key + " value " + stringValue);
        return stringValue;
    }

    public int getVersion() {
        return config.getVersion();
    }

    protected void loadInitConfig() {
        String value = PreferenceStore.getInstance().readPref(context, ConfigKeyword);
        LogHelper.d(TAG, "Loading initial config: " + value);
        updateData(value, false);
    }

    public void setStringWithKey(Context context, String key, String stringValue) {
        LogHelper.d(TAG, "set String with key " + key + " value " + stringValue);
        PreferenceStore.getInstance().writePref(context, key, stringValue);
    }

    /**
     * Updates coming through this public path are written to preferences once accepted.
     */
    public void updateData(GeneralResponse newData) {
        setNewData(newData, true);
    }

}
