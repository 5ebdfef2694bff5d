/*
 * The ad operations the plug-in exposes: load, show and hide for banners, and load then show for
 * interstitial and rewarded ads. The example run waits for each load reply before it calls show.
 */
package co.fentenex.plankton.ads;

/**
 * Every method declares the same three reflection exceptions, like the other components.
 */
public interface IAd {
    void loadBannerAd() throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void showBannerAd() throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void hideBannerAd() throws IllegalAccessException, InstantiationException, NoSuchMethodException;

    void loadInterstitialAd() throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void showInterstitialAd() throws IllegalAccessException, InstantiationException, NoSuchMethodException;

    void loadRewardedAd() throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void showRewardedAd() throws IllegalAccessException, InstantiationException, NoSuchMethodException;
}
