/*
 * Wraps the Google Mobile Ads SDK behind IAd, with one banner, one interstitial and one rewarded
 * manager built from a stored config. initialize must run before any other call: it stores the
 * config, starts the SDK with a listener that logs adapter status, and attaches the banner
 * container to the activity held by AbrUtils. Each load and show method forwards to the matching
 * manager. The interstitial and rewarded show calls pass that activity as it is at call time.
 */
package co.fentenex.plankton.ads

import co.fentenex.plankton.AbrConfig
import co.fentenex.plankton.AbrUtils
import co.fentenex.plankton.DependencyType
import co.fentenex.plankton.annotations.IgnoreIfNotIncluded
import co.fentenex.plankton.ads.banner.BannerAd
import co.fentenex.plankton.ads.interstitial.InterstitialAdManager
import co.fentenex.plankton.rewarded.RewardedAdManager

import com.google.android.gms.ads.MobileAds

internal class AbrAd: IAd {

    val TAG = "FenteNexAd"

    /**
     * Set only by initialize, so reading it earlier, including through any lazy manager below,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var config: AbrConfig

    /**
     * Lazy, so the unit id is read from config on first use, after initialize.
     */
    private val bannerAd by lazy { BannerAd(config.bannerUnitId) }
    private val interstitialAd by lazy {
        InterstitialAdManager(config.interstitialUnitId)
    }
    private val rewardedAd by lazy {
        RewardedAdManager(config.rewardedUnitId)
    }

    @IgnoreIfNotIncluded(type = DependencyType.Ad)
    internal fun initialize(abrConfig: AbrConfig) {
        config = abrConfig
        // The listener gets this instance so its log lines can use TAG.
        MobileAds.initialize(AbrUtils.INSTANCE.activity, AdInitializationListener(this))
        BannerAd.companion.attachContainer(AbrUtils.INSTANCE.activity)
    }

    // Banner
    @IgnoreIfNotIncluded(type = DependencyType.Ad)
    override fun hideBannerAd(){
        bannerAd.hide()
    }

    @IgnoreIfNotIncluded(message = "Banner", methodName = "OnAdFailedToLoad" ,type = DependencyType.Ad)
    override fun loadBannerAd(){
        bannerAd.load()
    }

    @IgnoreIfNotIncluded(message = "Interstitial", methodName = "OnAdFailedToLoad", type = DependencyType.Ad)
    override fun loadInterstitialAd(){
        interstitialAd.loadAd()
    }

    @IgnoreIfNotIncluded(message = "Rewarded", methodName = "OnAdFailedToLoad", type = DependencyType.Ad)
    override fun loadRewardedAd(){
        rewardedAd.load()
    }

    @IgnoreIfNotIncluded(message = "Banner", methodName = "OnAdFailedToShow", type = DependencyType.Ad)
    override fun showBannerAd(){
        bannerAd.show()
    }

    @IgnoreIfNotIncluded(message = "Interstitial", methodName = "OnAdFailedToShow", type = DependencyType.Ad)
    override fun showInterstitialAd() {
        interstitialAd.showAd(AbrUtils.INSTANCE.activity)
    }

    @IgnoreIfNotIncluded(message = "Rewarded", methodName = "OnAdFailedToShow", type = DependencyType.Ad)
    override fun showRewardedAd() {
        rewardedAd.show(AbrUtils.INSTANCE.activity)
    }
}
