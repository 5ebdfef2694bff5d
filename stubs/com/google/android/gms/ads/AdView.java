/**
 * Stand-in for the Google Mobile Ads SDK's AdView (not served here): a banner view. A load with an
 * empty ad unit id fails, any other succeeds; a loaded ad counts one impression per load once it
 * is attached to a window and shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionCounted;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The view is done with: its listener hears nothing more. */
    public void destroy() {
        adListener = null;
        loaded = false;
    }

    public void loadAd(AdRequest request) {
        AdChecks.post(() -> {
            LoadAdError error = AdChecks.checkAdUnitId(adUnitId);
            loaded = error == null;
            impressionCounted = false;
            if (adListener != null) {
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                } else {
                    adListener.onAdLoaded();
                }
            }
            countImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countImpression();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        countImpression();
    }

    private void countImpression() {
        if (loaded && !impressionCounted && isAttachedToWindow() && isShown()) {
            impressionCounted = true;
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }
    }
}
