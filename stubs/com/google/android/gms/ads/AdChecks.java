/**
 * Stand-in helper (no counterpart in the Google Mobile Ads SDK): the rules the stand-in ads share,
 * so AdView, InterstitialAd and RewardedAd decide alike.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class AdChecks {
    private AdChecks() {
    }

    /** Runs the task later on the main looper, as the SDK's callbacks arrive. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Returns the load error for this ad unit id, or null when a load with it succeeds. */
    public static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Invalid request: the ad unit id is missing.");
        }
        return null;
    }

    /** Loads a full-screen ad later on the main looper: the callback gets the ad or the load error. */
    public static <T> void load(String adUnitId, AdLoadCallback<T> callback, Supplier<T> makeAd) {
        post(() -> {
            LoadAdError error = checkAdUnitId(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(makeAd.get());
            }
        });
    }
}
