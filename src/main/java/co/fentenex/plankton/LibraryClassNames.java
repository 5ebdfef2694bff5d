/*
 * Fully qualified class names of optional dependencies: the Unity player, Google Mobile Ads,
 * Firebase, and Google sign-in and Play Games. The ad, Firebase and games names are also grouped
 * into three read-only lists with getters. AbrUtils loads UNITY_PLAYER through Class.forName to
 * set its Unity flag, and its areLibrariesAvailable accepts lists like these. The String fields
 * are compile-time constants, so any code that uses them copies their values and must be
 * recompiled if a value changes.
 */
package co.fentenex.plankton;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class LibraryClassNames {
    public static final LibraryClassNames INSTANCE = new LibraryClassNames();
    /**
     * Not a class name, and not part of any of the lists below.
     */
    public static final String TASK_NAME = "Task";
    /**
     * Read by AbrUtils to decide Unity support. It is not part of any list below.
     */
    public static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";
    public static final String MOBILE_ADS = "com.google.android.gms.ads.MobileAds";
    public static final String AD_VIEW = "com.google.android.gms.ads.AdView";
    public static final String AD_REQUEST = "com.google.android.gms.ads.AdRequest";
    public static final String AD_SIZE = "com.google.android.gms.ads.AdSize";
    public static final String AD_LISTENER = "com.google.android.gms.ads.AdListener";
    public static final String LOAD_AD_ERROR = "com.google.android.gms.ads.LoadAdError";
    public static final String FULL_SCREEN_CONTENT_CALLBACK = "com.google.android.gms.ads.FullScreenContentCallback";
    public static final String INTERSTITIAL_AD = "com.google.android.gms.ads.interstitial.InterstitialAd";
    public static final String INTERSTITIAL_AD_LOAD_CALLBACK = "com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback";
    public static final String REWARDED_AD = "com.google.android.gms.ads.rewarded.RewardedAd";
    public static final String REWARDED_AD_LOAD_CALLBACK = "com.google.android.gms.ads.rewarded.RewardedAdLoadCallback";

    public static final String FIREBASE_KTX = "com.google.firebase.ktx.Firebase";
    public static final String FIREBASE_ANALYTICS = "com.google.firebase.analytics.FirebaseAnalytics";
    public static final String FIREBASE_REMOTE_CONFIG = "com.google.firebase.remoteconfig.FirebaseRemoteConfig";
    public static final String FIREBASE_REMOTE_CONFIG_SETTINGS = "com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings";

    public static final String GOOGLE_SIGN_IN = "com.google.android.gms.auth.api.signin.GoogleSignIn";
    public static final String GOOGLE_SIGN_IN_ACCOUNT = "com.google.android.gms.auth.api.signin.GoogleSignInAccount";
    public static final String GOOGLE_SIGN_IN_OPTIONS = "com.google.android.gms.auth.api.signin.GoogleSignInOptions";
    public static final String GAMES = "com.google.android.gms.games.Games";
    public static final String SNAPSHOTS_CLIENT = "com.google.android.gms.games.SnapshotsClient";
    public static final String SNAPSHOT = "com.google.android.gms.games.snapshot.Snapshot";
    public static final String SNAPSHOT_METADATA = "com.google.android.gms.games.snapshot.SnapshotMetadata";
    public static final String SNAPSHOT_METADATA_CHANGE = "com.google.android.gms.games.snapshot.SnapshotMetadataChange";

    private LibraryClassNames() {

    }

    /**
     * Holds the 11 ad class names. The list is built once and the same instance is returned on
     * every call.
     */
    private static final List<String> AD_CLASS_NAMES = CollectionsKt.listOf(
            MOBILE_ADS,
            AD_VIEW,
            AD_REQUEST,
            AD_SIZE,
            AD_LISTENER,
            LOAD_AD_ERROR,
            FULL_SCREEN_CONTENT_CALLBACK,
            INTERSTITIAL_AD,
            INTERSTITIAL_AD_LOAD_CALLBACK,
            REWARDED_AD,
            REWARDED_AD_LOAD_CALLBACK
    );

    /**
     * Holds the 4 Firebase class names used for the Firebase presence check.
     */
    private static final List<String> FIREBASE_CLASS_NAMES = CollectionsKt.listOf(
            FIREBASE_KTX,
            FIREBASE_ANALYTICS,
            FIREBASE_REMOTE_CONFIG,
            FIREBASE_REMOTE_CONFIG_SETTINGS
    );

    /**
     * Holds the 8 sign-in and Play Games class names, including the snapshot types.
     */
    private static final List<String> GAMES_CLASS_NAMES = CollectionsKt.listOf(
            GOOGLE_SIGN_IN,
            GOOGLE_SIGN_IN_ACCOUNT,
            GOOGLE_SIGN_IN_OPTIONS,
            GAMES,
            SNAPSHOTS_CLIENT,
            SNAPSHOT,
            SNAPSHOT_METADATA,
            SNAPSHOT_METADATA_CHANGE
    );

    /**
     * Passing this list to AbrUtils.areLibrariesAvailable gives true only if all 11 ad classes
     * load.
     */
    public final List<String> getAdClassNames() {
        return AD_CLASS_NAMES;
    }

    public final List<String> getFirebaseClassNames() {
        return FIREBASE_CLASS_NAMES;
    }

    public final List<String> getGamesClassNames() {
        return GAMES_CLASS_NAMES;
    }
}
