/*
 * Reward callback passed to each rewarded ad show. When the user earns the reward, it logs under
 * the manager's tag and sends OnAdRewarded with "Rewarded" to Unity through AbrUtils. The type and
 * amount in RewardItem are not used.
 */
package co.fentenex.plankton.rewarded;

import co.fentenex.plankton.AbrUtils;
import co.calnovik.game.core.helper.LogHelper;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

final class RewardEarnedListener implements OnUserEarnedRewardListener {
  /**
   * Used only to read its log tag.
   */
  private final RewardedAdManager rewardedAdManager;

  public RewardEarnedListener(RewardedAdManager rewardedAdManager) {
    this.rewardedAdManager = rewardedAdManager;
  }

  @Override
  public final void onUserEarnedReward(RewardItem rewardItem) {
    LogHelper.d(rewardedAdManager.logTag, "OnAdRewarded");
    AbrUtils.INSTANCE.sendUnityMessage("OnAdRewarded", "Rewarded");
  }
}
