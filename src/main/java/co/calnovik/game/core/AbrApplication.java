/*
 * Sets up the app process: on attach it installs MultiDex by reflection if one of two candidate
 * classes loads, then replaces the process-wide default ProxySelector with one built by
 * ProxyManager. In the main process only, onCreate registers lifecycle callbacks that store the
 * most recently created, started or resumed activity in a weak reference. The first activity seen
 * this way triggers a reflective call to an ad manager's static initialize method, if that class
 * is on the classpath. getInstance returns the object assigned in the constructor, and
 * getCurrentActivity reads the weak reference.
 */
package co.calnovik.game.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import co.calnovik.game.core.manager.ProxyManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.ProxySelector;

public class AbrApplication extends Application {

    private static final String AndroidSupportMultiDex = "xeDitluM.xeditlum.troppus.diordna";
    private static final String AndroidXMultiDex = "xeDitluM.xeditlum.xdiordna";
    public static final String TAG = "AbrApplication";
    /**
     * Assigned in the constructor, so it refers to the object the platform creates; it is null
     * before that.
     */
    private static AbrApplication instance;
    /**
     * Stays null until the first lifecycle callback, and that null state is what limits ad manager
     * initialization to one call. The reference is weak so a finished activity can still be
     * garbage collected.
     */
    private WeakReference<Activity> currentActivity;

    public AbrApplication() {
        instance = this;
    }

    /**
     * Returns null instead of throwing, so callers can try another name or skip the feature.
     */
    private static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, className + " does not exist.");
            return null;
        }
    }

    public static AbrApplication getInstance() {
        return instance;
    }

    /**
     * Tries the first stored name and falls back to the second only when the first class is
     * missing; returns null when neither loads.
     */
    private Class<?> getMultiDexClass() {
        // The MultiDex class names are stored reversed.
        Class<?> multiDexClass =
                getClass(new StringBuilder(AndroidSupportMultiDex).reverse().toString());

        if (multiDexClass == null) {
            multiDexClass =
                    getClass(new StringBuilder(AndroidXMultiDex).reverse().toString());
        }
        return multiDexClass;
    }

    /**
     * Lookup and invocation failures are logged and not rethrown, so a missing or changed ad
     * manager does not break the lifecycle callback that calls this.
     */
    private static void initializeWrapperAdManager(Activity activity) {
        Log.d(TAG, "Trying to initialize WrapperAdManager");
        Class<?> adManagerClass = getClass("co.fentenex.game.ad.WrapperAdManager");
        if (adManagerClass != null) {
            try {
                Method initializeMethod = adManagerClass.getMethod("initialize",
                        Activity.class);
                initializeMethod.invoke(null, activity);
            } catch (Exception exception) {
                Log.e(TAG, "Failed to initialize WrapperAdManager", exception);
            }
        }
    }

    /**
     * Finds this process's pid among the running app processes and compares that entry's process
     * name with the package name; returns false when the pid is not listed.
     */
    private boolean isMainProcess() {
        int processId = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processId == processInfo.pid) {
                return getApplicationContext().getPackageName().equals(processInfo.processName);
            }
        }
        return false;
    }

    private void setCurrentActivity(Activity activity) {
        // True only on the first call, because the field is never set back to null.
        if (currentActivity == null) {
            initializeWrapperAdManager(activity);
        }
        // Replaced on every created, started or resumed event, so it tracks the latest activity to
        // reach one of those states.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    protected void attachBaseContext(Context context) {
        Log.d(TAG, "attachBaseContext() called");
        super.attachBaseContext(context);

        // MultiDex installation is meant to run here, before code from secondary dex files is
        // loaded.
        Class<?> multiDexClass = this.getMultiDexClass();
        if (multiDexClass == null) {
            Log.e(TAG, "MultiDex not available");
        } else {
            try {
                Method installMethod = multiDexClass.getMethod("install", Context.class);
                installMethod.invoke(null, this);
            } catch (Exception ex) {
                Log.e(TAG, "MultiDex install failed", ex);
            }
        }

        // Runs in every process, unlike the activity tracking, and affects every connection that
        // consults the default ProxySelector.
        ProxySelector.setDefault(ProxyManager.createInstance(context));
    }

    /**
     * Throws NullPointerException before any activity callback has fired, including in non-main
     * processes. Returns null once the tracked activity has been collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Started.");

        // Secondary processes skip activity tracking, so the ad manager is never initialized in
        // them.
        if (!isMainProcess()) {
            return;
        }

        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AbrApplication.this.setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AbrApplication.this.setCurrentActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AbrApplication.this.setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
