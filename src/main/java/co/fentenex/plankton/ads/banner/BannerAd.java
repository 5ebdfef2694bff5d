/*
 * Shows one bottom banner ad through a Google Mobile Ads AdView and reports each lifecycle event
 * to Unity as a message whose second argument is "Banner". load() builds a fresh AdView and posts
 * its request to the UI thread. The listener clears the shared loading flag when that request
 * ends. show() puts the current view into the shared container, and hide() empties the container
 * and destroys the view. The container comes from Companion.attachContainer; until it exists,
 * show() only changes the view's visibility and nothing is drawn.
 */
package co.fentenex.plankton.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import co.fentenex.plankton.AbrUtils;
import co.calnovik.game.core.helper.LogHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAd {
    /**
     * This is the single Companion instance, reached from Java as BannerAd.companion; it only
     * offers attachContainer.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Static, so all BannerAd instances share it. It is true from load() until a listener reports
     * onAdLoaded or onAdFailedToLoad, and while it is true show() refuses.
     */
    private static boolean loading;
    /**
     * Static holder for the layout that ContainerAttachTask adds over the activity content; it
     * stays null until that task has run on the UI thread.
     */
    private static RelativeLayout container;
    private final String tag = "GameAdsBanner";
    private final String unitId;
    /**
     * Newest view made by load(); null before the first load, after a failed load and after
     * hide().
     */
    private AdView adView;

    public BannerAd(String unitId) {
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        this.unitId = unitId;
    }

    public static final RelativeLayout getContainer() {
        return container;
    }

    /**
     * Called by ContainerAttachTask on the UI thread; nothing here checks whether a container is
     * already set.
     */
    public static final void setContainer(RelativeLayout container) {
        BannerAd.container = container;
    }

    /**
     * Destroys the banner on screen when a later load() has replaced it, as it is about to be removed.
     */
    private static void destroyReplaced(RelativeLayout container, AdView current) {
        // Only the first child is examined, because show() and hide() clear the container before
        // adding, so it holds at most one view from this class.
        View shown = container.getChildAt(0);
        if (shown instanceof AdView && shown != current) {
            ((AdView) shown).destroy();
        }
    }

    /**
     * attachListener reads the field, so load() must assign adView before calling it; with a null
     * view it does nothing.
     */
    private final void attachListener() {
        AdView instance = this.adView;
        if (instance != null) {
            instance.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    LogHelper.d(BannerAd.this.tag, "onBannerAdClicked");
                }

                @Override
                public void onAdClosed() {
                    LogHelper.d(BannerAd.this.tag, "OnAdClosed");
                    AbrUtils.INSTANCE.sendUnityMessage("OnAdClosed", "Banner");
                }

                public void onAdFailedToLoad(LoadAdError adError) {
                    Intrinsics.checkNotNullParameter(adError, "adError");
                    // Dropping the failed view makes show() report OnAdFailedToShow until the next
                    // load().
                    adView = null;
                    loading = false;
                    AbrUtils.INSTANCE.logAdError(BannerAd.this.tag, "OnAdFailedToLoad", adError);
                    AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToLoad", "Banner");
                }

                @Override
                public void onAdImpression() {
                    // Unity receives OnAdShowed from the impression callback, not from onAdLoaded.
                    LogHelper.d(BannerAd.this.tag, "OnAdShowed");
                    AbrUtils.INSTANCE.sendUnityMessage("OnAdShowed", "Banner");
                }

                @Override
                public void onAdLoaded() {
                    loading = false;
                    LogHelper.d(BannerAd.this.tag, "OnAdLoaded");
                    AbrUtils.INSTANCE.sendUnityMessage("OnAdLoaded", "Banner");
                }

                @Override
                public void onAdOpened() {
                    LogHelper.d(tag, "onBannerAdOpened");
                }
            });
        }
    }

    public final void hide() {
        LogHelper.d(this.tag, "onAdHide");
        // The field is read when the Runnable runs, not when hide() is called, so a load() in
        // between has its new view destroyed instead.
        AbrUtils.INSTANCE.getActivity().runOnUiThread(new Runnable() {
            public final void run() {
                RelativeLayout instance = container;
                if (instance != null) {
                    // A banner from an earlier load() that is still on screen is destroyed here,
                    // while the current view is left for the destroy below.
                    destroyReplaced(instance, adView);
                    instance.removeAllViews();
                }
                // Clearing the view, destroyed first, makes show() fail until the next load(). The
                // container itself stays attached to the activity.
                if (adView != null) {
                    adView.destroy();
                }
                adView = null;
            }
        });
    }

    /**
     * Each call replaces the view. For example, load, show, then load again leaves the first
     * banner displayed while the second loads, and the next show() or hide() destroys the first.
     */
    public final void load() {
        // Set before the new view exists, so a concurrent show() already refuses.
        loading = true;
        final AdView previous = this.adView;
        // Uses the application context, and sets the unit id and size before loadAd runs.
        AdView instance = new AdView(AbrUtils.INSTANCE.getActivity().getApplication());
        instance.setAdUnitId(this.unitId);
        instance.setAdSize(AdSize.BANNER);
        this.adView = instance;
        attachListener();
        AbrUtils.INSTANCE.getActivity().runOnUiThread(new Runnable() {
            public final void run() {
                // A replaced banner that is not on screen is destroyed now; show() or hide()
                // destroys one that is, as they remove it.
                if (previous != null && previous.getParent() == null) {
                    previous.destroy();
                }
                // Read again at run time, so if hide() ran in between, no request is made.
                AdView instance = adView;
                if (instance != null) {
                    instance.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    public final void show() {
        // Checked on the calling thread, so the posted work must tolerate adView changing before
        // it runs.
        if (adView == null || loading) {
            LogHelper.d(this.tag, "OnAdFailedToShow");
            AbrUtils.INSTANCE.sendUnityMessage("OnAdFailedToShow", "Banner");
            return;
        }
        AbrUtils.INSTANCE.getActivity().runOnUiThread(new Runnable() {
            public final void run() {
                RelativeLayout instance = container;
                if (instance != null) {
                    destroyReplaced(instance, adView);
                    instance.removeAllViews();
                }
                // A hide() that ran first has cleared the view, so there is nothing to add.
                if (instance != null && adView != null) {
                    instance.addView(adView);
                }
                if (adView != null) {
                    // Also applied when there is no container, in which case the view stays
                    // detached.
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void attachContainer(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // The null check runs before the posted task, so calls made before that task finishes
            // each post another ContainerAttachTask.
            if (BannerAd.container == null) {
                activity.runOnUiThread(new ContainerAttachTask(activity));
            }
        }
    }
}
