/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): a load with an empty ad
 * unit id fails, any other succeeds; when the user closes a shown ad they have earned
 * REWARD_AMOUNT of REWARD_TYPE.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdChecks;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;

    private final RewardItem rewardItem = new RewardItem() {
        @Override
        public String getType() {
            return REWARD_TYPE;
        }

        @Override
        public int getAmount() {
            return REWARD_AMOUNT;
        }
    };
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        AdChecks.load(adUnitId, loadCallback, RewardedAd::new);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback current = callback;
        if (current != null) {
            current.onAdShowedFullScreenContent();
        }
        AdChecks.post(() -> {
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(rewardItem);
            }
            if (current != null) {
                current.onAdDismissedFullScreenContent();
            }
        });
    }
}
