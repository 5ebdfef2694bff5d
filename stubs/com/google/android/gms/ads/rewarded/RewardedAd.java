/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): a load with an empty ad
 * unit id fails, any other succeeds; an ad can be shown once, and when the user closes it they
 * have earned REWARD_AMOUNT of REWARD_TYPE.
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

    private final String adUnitId;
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
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        AdChecks.load(adUnitId, loadCallback, RewardedAd::new);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback current = callback;
        if (shown) {
            if (current != null) {
                current.onAdFailedToShowFullScreenContent(AdChecks.alreadyShown());
            }
            return;
        }
        shown = true;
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
