/*
 * Loads and shows one rewarded ad for a single unit id and reports each lifecycle step to Unity as
 * a message name with the argument "Rewarded". load posts the request on the UI thread of the
 * AbrUtils activity. A successful load stores the ad and attaches the full-screen callbacks; a
 * failed load clears the stored ad. show runs on the given activity's UI thread and reports
 * OnAdFailedToShow at once when no ad is stored. The stored ad is cleared once it has shown, so
 * each load supports one show.
 */
package co.fentenex.plankton.rewarded;

import android.app.Activity;

import co.fentenex.plankton.AbrUtils;
import co.calnovik.game.core.helper.LogHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedAdManager {

  final String logTag = "FenteNexRewarded";
  private final String unitId;

  /**
   * Null before a load completes, after a failed load, and after the ad has shown.
   */
  private RewardedAd rewardedAd;

  public RewardedAdManager(String unitId) {
    this.unitId = unitId;
  }

  private void attachFullScreenCallback() {
    if (rewardedAd == null) {
      return;
    }
    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        LogHelper.d(logTag, "OnAdClosed");
        AbrUtils.INSTANCE.sendUnityMessage("OnAdClosed", "Rewarded");
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        AbrUtils.INSTANCE.logAdError(logTag, "OnAdFailedToShow", adError);
        AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToShow", "Rewarded");
      }

      @Override
      public void onAdShowedFullScreenContent() {
        LogHelper.d(logTag, "OnAdShowed");
        AbrUtils.INSTANCE.sendUnityMessage("OnAdShowed", "Rewarded");
        // Clearing the ad here makes a second show before the next load report failure instead of
        // reusing this ad.
        rewardedAd = null;
      }
    });
  }

  public final void load() {
    final RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
      @Override
      public void onAdLoaded(RewardedAd rewardedAd) {
        RewardedAdManager.this.rewardedAd = rewardedAd;
        // Must follow the assignment above, because it reads the field.
        attachFullScreenCallback();
        LogHelper.d(logTag, "OnAdLoaded");
        AbrUtils.INSTANCE.sendUnityMessage("OnAdLoaded", "Rewarded");
      }

      @Override
      public void onAdFailedToLoad(LoadAdError adError) {
        rewardedAd = null;
        AbrUtils.INSTANCE.logAdError(logTag, "OnAdFailedToLoad", adError);
        AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToLoad", "Rewarded");
      }
    };

    AbrUtils.INSTANCE.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Uses the application context rather than the activity itself.
        RewardedAd.load(
            AbrUtils.INSTANCE.getActivity().getApplication(),
            unitId,
            new AdRequest.Builder().build(),
            callback);
      }
    });
  }

  public final void show(final Activity activity) {
    if (rewardedAd != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Read again on the UI thread because the field may have been cleared between the check
          // and this run. If it is null here, nothing is shown and no message is sent.
          RewardedAd ad = rewardedAd;
          if (ad != null) {
            ad.show(activity, new RewardEarnedListener(RewardedAdManager.this));
          }
        }
      });
    } else {
      LogHelper.d(logTag, "The rewarded ad is not loaded yet.");
      AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToShow", "Rewarded");
    }
  }
}
