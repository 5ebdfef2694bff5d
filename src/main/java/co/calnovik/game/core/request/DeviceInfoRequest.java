package co.calnovik.game.core.request;

import androidx.annotation.Keep;

import com.google.b.a.c_2;

public class DeviceInfoRequest {
    @c_2(a = "androidSdkVersion")
    @Keep
    private int androidSdkVersion;

    @c_2(a = "adId")
    @Keep
    private String adId;

    @c_2(a = "gameVersionCode")
    @Keep
    private int gameVersionCode;

    @c_2(a = "deviceBrand")
    @Keep
    private String deviceBrand;

    @c_2(a = "deviceId")
    @Keep
    private String deviceId;

    @c_2(a = "deviceModel")
    @Keep
    private String deviceModel;

    @c_2(a = "gameVersion")
    @Keep
    private String gameVersion;

    @c_2(a = "imei")
    @Keep
    private String imei;

    @c_2(a = "osVersion")
    @Keep
    private String osVersion;

    @c_2(a = "packageName")
    @Keep
    private String packageName;

    @c_2(a = "storeName")
    @Keep
    private String storeName;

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
}
