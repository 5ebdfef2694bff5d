/*
 * String constants for messages sent to Unity. UNITY_OBJECT_NAME is the receiving object that
 * AbrUtils.sendUnityMessage targets. The other constants name ad kinds, On… events and the
 * "true"/"false" payload text.
 */
package co.fentenex.plankton;

public final class UnityMessages {
    public static final UnityMessages INSTANCE = new UnityMessages();

    /**
     * UnitySendMessage finds its receiver by this name, so a new value needs a Unity object with
     * the same name to receive messages.
     */
    public static final String UNITY_OBJECT_NAME = "Plankton";

    public static final String BANNER = "Banner";
    public static final String INTERSTITIAL = "Interstitial";
    public static final String REWARDED = "Rewarded";

    public static final String ON_AD_LOADED = "OnAdLoaded";
    public static final String ON_AD_FAILED_TO_LOAD = "OnAdFailedToLoad";
    public static final String ON_AD_CLOSED = "OnAdClosed";
    public static final String ON_AD_SHOWED = "OnAdShowed";
    public static final String ON_AD_FAILED_TO_SHOW = "OnAdFailedToShow";
    public static final String ON_AD_REWARDED = "OnAdRewarded";
    public static final String ON_REMOTE_CONFIG_FETCHED = "OnRemoteConfigFetched";
    public static final String ON_REMOTE_CONFIG_FETCH_FAILED = "OnRemoteConfigFetchFailed";
    public static final String ON_SIGN_IN_RESULT = "OnSignInResult";
    public static final String ON_LOAD_RESULT = "OnLoadResult";
    public static final String ON_SAVE_RESULT = "OnSaveResult";

    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";

    private UnityMessages() {

    }
}
