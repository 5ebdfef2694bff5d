/*
 * Keeps three ids for the SDK. initialize synchronously loads or creates the install id and reads
 * any stored device id. It then reads the advertising id on a new thread and reports back through
 * the main looper. So getAdId stays null until that read succeeds. saveDeviceId changes both the
 * field and the stored copy. getImei depends on the application context that initialize keeps.
 */
package co.calnovik.game.core.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import co.calnovik.game.core.callback.DoneCallback;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/**
 * The device's ids: the advertising id, an install id made once per install, and the device id
 * that the server assigns. The ids are kept in PreferenceStore.
 */
public class DeviceInfoHelper {
    private static final String TAG = "DeviceInfoHelper";
    private static final String APP_INSTALL_ID_KEY = "appInstallId";
    private static final String DEVICE_ID_KEY = "deviceId";

    private Context context;
    private String adId;
    private String appInstallId;
    private String deviceId;

    /**
     * Reads the advertising id off the main thread, then calls done() on the main thread.
     */
    public void initialize(Context context, final DoneCallback callback) {
        this.context = context.getApplicationContext();
        final PreferenceStore store = PreferenceStore.getInstance();
        appInstallId = store.readPref(this.context, APP_INSTALL_ID_KEY);
        // A random UUID is written only when none is stored, so the install id stays the same
        // across launches as long as the preferences survive.
        if (appInstallId == null) {
            appInstallId = UUID.randomUUID().toString();
            store.writePref(this.context, APP_INSTALL_ID_KEY, appInstallId);
        }
        // Null until saveDeviceId has stored one.
        deviceId = store.readPref(this.context, DEVICE_ID_KEY);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(DeviceInfoHelper.this.context).getId();
                } catch (Exception e) {
                    // On failure adId keeps its old value, and done() is still posted below.
                    LogHelper.e(TAG, "Failed to read the advertising id", e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.done();
                    }
                });
            }
        }, TAG).start();
    }

    public String getAdId() {
        return adId;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void saveDeviceId(Context context, String id) {
        deviceId = id;
        PreferenceStore.getInstance().writePref(context, DEVICE_ID_KEY, id);
    }

    /**
     * The phone's IMEI where the app may read it, else null.
     */
    public String getImei() {
        // The context is null before initialize has run, so getImei returns null then too.
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager == null ? null : telephonyManager.getImei();
        } catch (RuntimeException e) {
            LogHelper.e(TAG, "Failed to read the IMEI", e);
            return null;
        }
    }
}
