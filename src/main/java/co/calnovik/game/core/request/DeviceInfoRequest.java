/*
 * Carries device and game identity fields as a JSON request body. Each field is written by its
 * setter and read only by Gson through reflection, since there are no getters. SerializedName
 * fixes each JSON key, and @Keep stops code shrinking from removing or renaming fields that look
 * unused.
 */
package co.calnovik.game.core.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest {
    /**
     * Int fields left unset serialize as 0, while unset strings stay null.
     */
    @SerializedName("androidSdkVersion")
    @Keep
    private int androidSdkVersion;

    @SerializedName("adId")
    @Keep
    private String adId;

    @SerializedName("gameVersionCode")
    @Keep
    private int gameVersionCode;

    @SerializedName("deviceBrand")
    @Keep
    private String deviceBrand;

    @SerializedName("deviceId")
    @Keep
    private String deviceId;

    @SerializedName("deviceModel")
    @Keep
    private String deviceModel;

    @SerializedName("gameVersion")
    @Keep
    private String gameVersion;

    @SerializedName("imei")
    @Keep
    private String imei;

    @SerializedName("osVersion")
    @Keep
    private String osVersion;

    @SerializedName("packageName")
    @Keep
    private String packageName;

    @SerializedName("storeName")
    @Keep
    private String storeName;

    /**
     * Each field has its own setter, so a request is filled by separate calls before it is
     * serialized.
     */
    public void setAndroidSdkVersion(int androidSdkVersion) {
        this.androidSdkVersion = androidSdkVersion;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setGameVersionCode(int gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
