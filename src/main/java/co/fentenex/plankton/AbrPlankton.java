/*
 * Creates the library's ad, analytics, remote config and play services components and configures
 * ads from a JSON string resource of the current activity. initialize first stores fresh component
 * instances in static fields. It then reads the abrConfig string, takes three unit ids from it and
 * passes them to the ad component. The getters throw if a component is read before it is set, and
 * the setters reject null. Callers must therefore run initialize before using any getter.
 */
package co.fentenex.plankton;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import co.fentenex.plankton.ads.AbrAd;
import co.fentenex.plankton.firebase.AbrAnalytics;
import co.fentenex.plankton.firebase.AbrRemoteConfig;
import co.fentenex.plankton.playservices.AbrPlayServices;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the library. Holds the ad, analytics, play services and remote config components.
 */
public final class AbrPlankton {
    /**
     * Components created by initialize()
     */
    public static AbrAd ad;
    public static AbrAnalytics analytics;
    public static AbrPlayServices playServices;
    public static AbrRemoteConfig remoteConfig;

    /**
     * Public companion object for static fields
     */
    public static final Companion Companion = new Companion(null);

    /**
     * A plain static entry point that forwards to the Companion instance.
     */
    public static final void initialize() throws IllegalAccessException, InstantiationException, NoSuchMethodException, JSONException {
        Companion.initialize();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes an ignored marker argument so that the static Companion field can build the
         * instance with null while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Initialize components and library
         */
        public final void initialize() throws IllegalAccessException, InstantiationException, NoSuchMethodException, JSONException {
            // Components must exist before getAd is called below. Calling initialize again
            // replaces all four with new instances.
            initializeComponents();

            Activity activity = AbrUtils.INSTANCE.getActivity();
            // getIdentifier returns 0 when no string resource named abrConfig exists, and
            // getString then throws Resources.NotFoundException.
            var abrConfigId = activity.getResources().getIdentifier("abrConfig", "string", activity.getPackageName());
            var abrConfigJson = activity.getResources().getString(abrConfigId);

            // Malformed JSON throws JSONException. Each missing key yields "" through optString,
            // so absent unit ids reach AbrConfig as empty strings.
            var jsonObject = new JSONObject(abrConfigJson);
            var bannerUnitId = jsonObject.optString("banner_unit_id", "");
            var interstitialUnitId = jsonObject.optString("interstitial_unit_id", "");
            var rewardedUnitId = jsonObject.optString("rewarded_unit_id", "");

            var abrConfig = new AbrConfig(bannerUnitId, interstitialUnitId, rewardedUnitId);

            // The parsed ids go only to the ad component. Analytics, remote config and play
            // services receive nothing from the config here.
            AbrPlankton.Companion.getAd().initialize$plankton_standardRelease(abrConfig);
        }

        /**
         * Returns the stored ad, or throws UninitializedPropertyAccessException if none is set.
         * The throw null after that call is never reached; it only ends the method so that it has
         * no path without a return.
         */
        public final AbrAd getAd() {
            AbrAd abrAd = ad;
            if (abrAd != null) {
                return abrAd;
            }
            Intrinsics.throwUninitializedPropertyAccessException("ad");
            throw null;
        }

        /**
         * Same pattern as getAd: returns the field or throws if initialize has not set it.
         */
        public final AbrAnalytics getAnalytics() {
            AbrAnalytics abrAnalytics = analytics;
            if (abrAnalytics != null) {
                return abrAnalytics;
            }
            Intrinsics.throwUninitializedPropertyAccessException("analytics");
            throw null;
        }

        public final AbrPlayServices getPlayServices() {
            AbrPlayServices abrPlayServices = playServices;
            if (abrPlayServices != null) {
                return abrPlayServices;
            }
            Intrinsics.throwUninitializedPropertyAccessException("playServices");
            throw null;
        }

        public final AbrRemoteConfig getRemoteConfig() {
            AbrRemoteConfig abrRemoteConfig = remoteConfig;
            if (abrRemoteConfig != null) {
                return abrRemoteConfig;
            }
            Intrinsics.throwUninitializedPropertyAccessException("remoteConfig");
            throw null;
        }

        /**
         * checkNotNullParameter throws on null, so these setters can replace a component but never
         * clear it.
         */
        public final void setAd(AbrAd abrAd) {
            Intrinsics.checkNotNullParameter(abrAd, "<set-?>");
            ad = abrAd;
        }

        public final void setAnalytics(AbrAnalytics abrAnalytics) {
            Intrinsics.checkNotNullParameter(abrAnalytics, "<set-?>");
            analytics = abrAnalytics;
        }

        public final void setPlayServices(AbrPlayServices abrPlayServices) {
            Intrinsics.checkNotNullParameter(abrPlayServices, "<set-?>");
            playServices = abrPlayServices;
        }

        public final void setRemoteConfig(AbrRemoteConfig abrRemoteConfig) {
            Intrinsics.checkNotNullParameter(abrRemoteConfig, "<set-?>");
            remoteConfig = abrRemoteConfig;
        }

        /**
         * Builds new instances every time it runs and overwrites any earlier ones.
         */
        private final void initializeComponents() {
            setAd(new AbrAd());
            setAnalytics(new AbrAnalytics());
            setRemoteConfig(new AbrRemoteConfig());
            setPlayServices(new AbrPlayServices());
        }
    }
}
