/*
 * Stateless static helpers for string emptiness, class presence and the app's manifest meta-data.
 */
package co.calnovik.game.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class Util {
    private static final String TAG = "Util";

    private Util() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Class.forName also runs the class's static initializer. Catching LinkageError means a class
     * that exists but fails to link or initialize counts as unavailable instead of crashing the
     * caller.
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * The application's manifest meta-data; an empty Bundle when it has none.
     */
    public static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "Failed to read meta-data", e);
        }
        // Also reached when the package lookup fails, so callers never need a null check.
        return new Bundle();
    }
}
