/*
 * Loads and shows one full-screen interstitial ad at a time and forwards each outcome to Unity,
 * with "Interstitial" as the second argument. loadAd() posts the request to the UI thread. On
 * success, the load callback stores the ad and attaches the full-screen callback, and showAd()
 * then displays the stored ad. The stored ad is cleared once it is shown or when a load fails, so
 * each display needs a new loadAd() first.
 */
package co.fentenex.plankton.ads.interstitial;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

import co.fentenex.plankton.AbrUtils;
import co.calnovik.game.core.helper.LogHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialAdManager {
    private final String tag = "GameAdsInterstitial";
    private final String unitId;
    /**
     * Holds at most one loaded ad; null before the first load, after a failed load and once the ad
     * is on screen.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdManager(String unitId) {
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        this.unitId = unitId;
    }

    /**
     * Called after each successful load, because each load delivers a new InterstitialAd object
     * that has no callback yet.
     */
    private final void attachCallback() {
        InterstitialAd instance = this.interstitialAd;
        if (instance != null) {
            instance.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    LogHelper.d(tag, "OnAdClosed");
                    AbrUtils.INSTANCE.sendUnityMessage("OnAdClosed", "Interstitial");
                }

                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intrinsics.checkNotNullParameter(adError, "adError");
                    AbrUtils.INSTANCE.logAdError(tag, "OnAdFailedToShow", adError);
                    AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToShow", "Interstitial");
                }

                public void onAdShowedFullScreenContent() {
                    LogHelper.d(tag, "OnAdShowed");
                    AbrUtils.INSTANCE.sendUnityMessage("OnAdShowed", "Interstitial");
                    // Cleared as soon as the ad is on screen, not on dismissal, so a second
                    // showAd() during or after the display reports OnAdFailedToShow.
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Callable from any thread, because the request is posted to the UI thread. A load started
     * while an ad is stored replaces that ad on success and clears it on failure.
     */
    public final void loadAd() {
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
                interstitialAd = null;
                AbrUtils.INSTANCE.logAdError(tag, "OnAdFailedToLoad", adError);
                AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToLoad", "Interstitial");
            }

            public void onAdLoaded(InterstitialAd interstitialAd) {
                Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
                // Qualified with InterstitialAdManager.this because the parameter shadows the
                // field.
                InterstitialAdManager.this.interstitialAd = interstitialAd;
                attachCallback();
                LogHelper.d(tag, "OnAdLoaded");
                AbrUtils.INSTANCE.sendUnityMessage("OnAdLoaded", "Interstitial");
            }
        };
        AbrUtils.INSTANCE.getActivity().runOnUiThread(new Runnable() {
            public final void run() {
                InterstitialAd.load(AbrUtils.INSTANCE.getActivity().getApplication(), unitId, new AdRequest.Builder().build(), adLoadCallback);
            }
        });
    }

    public final void showAd(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (this.interstitialAd != null) {
            // The field is checked again inside the Runnable because it may be cleared before the
            // Runnable runs; in that case nothing is shown and no message is sent.
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    InterstitialAd instance = interstitialAd;
                    if (instance != null) {
                        instance.show(activity);
                    }
                }
            });
        } else {
            LogHelper.d(this.tag, "The interstitial ad is not loaded yet");
            AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToShow", "Interstitial");
        }
    }
}
