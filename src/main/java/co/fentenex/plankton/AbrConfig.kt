/*
 * Holds the banner, interstitial and rewarded ad unit IDs, each defaulting to empty.
 */
package co.fentenex.plankton

data class AbrConfig(val bannerUnitId:String = "",val interstitialUnitId:String = "",val rewardedUnitId:String = "")
