/*
 * Runs the plug-in end to end under Robolectric against a local GameServer, one job after another:
 * core start, banner, interstitial and rewarded ads, analytics, remote config, sign-in, cloud save
 * and load, and an ad report. After each call, await polls until an answer appears, either in
 * UnityPlayer's recorded messages or in the server's counters. It runs the main looper between
 * checks, so work posted to it can finish. Each wait fails with an AssertionError after ten
 * seconds, and the server is stopped in the finally block whether or not a step fails.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import co.calnovik.game.core.FenteNex;
import co.fentenex.plankton.AbrPlankton;
import co.fentenex.plankton.ads.report.AdReportItem;
import co.fentenex.plankton.ads.report.NetworkHelper;
import co.fentenex.plankton.playservices.SavingService;
import co.fentenex.plankton.playservices.TransparentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GameServer;

/**
 * The start: does the Unity game's part under Robolectric (Android's host). It starts the server
 * stand-in, initializes the core and the plug-in, then makes one call of each plug-in job and
 * runs the main looper until its answer is in. UnityPlayer prints every message as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanktonExample {
    /**
     * Given to both the server and the core, so both work from the same value.
     */
    private static final String SECRET = "example-secret";

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start(SECRET);
        // The local server's address is set as a system property ahead of every SDK call below.
        System.setProperty("co.fentenex.BASE_URL", server.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Assigned before either SDK is initialized, so anything that reads
            // UnityPlayer.currentActivity finds this built activity.
            UnityPlayer.currentActivity = activity;

            FenteNex.initialize("example-app", SECRET, activity);
            // The core gives no Unity message, so its start is confirmed by the server holding at
            // least one play log.
            await("the core's play log", () -> server.playLogs() > 0);
            System.out.println("FenteNex " + FenteNex.getVersion() + " started, play log sent");

            AbrPlankton.initialize();
            AbrPlankton.Companion.getAd().loadBannerAd();
            // Matches both the method name and the message text, e.g. "OnAdLoaded" with "Banner",
            // so an earlier reply of another ad type does not end the wait.
            awaitMessage("OnAdLoaded", "Banner");
            AbrPlankton.Companion.getAd().showBannerAd();
            awaitMessage("OnAdShowed", "Banner");
            // Hiding has no reply to wait for.
            AbrPlankton.Companion.getAd().hideBannerAd();

            AbrPlankton.Companion.getAd().loadInterstitialAd();
            awaitMessage("OnAdLoaded", "Interstitial");
            AbrPlankton.Companion.getAd().showInterstitialAd();
            // Showing an interstitial or rewarded ad is awaited through its close message, not a
            // show message.
            awaitMessage("OnAdClosed", "Interstitial");

            AbrPlankton.Companion.getAd().loadRewardedAd();
            awaitMessage("OnAdLoaded", "Rewarded");
            AbrPlankton.Companion.getAd().showRewardedAd();
            awaitMessage("OnAdClosed", "Rewarded");

            AbrPlankton.Companion.getAnalytics().levelStart("level-1");
            AbrPlankton.Companion.getAnalytics().logEvent("tutorial_done", Collections.singletonMap("step", "3"));
            // Analytics sends nothing back to Unity, so the count of events logged on
            // FirebaseAnalytics is printed instead.
            System.out.println("Analytics events: " + FirebaseAnalytics.getInstance(activity).getLoggedEvents().size());

            // The template is published before the fetch, so the fetched config carries a
            // "difficulty" key.
            FirebaseRemoteConfig.getInstance().publishTemplate(new HashMap<>(Collections.singletonMap("difficulty", "hard")));
            AbrPlankton.Companion.getRemoteConfig().setRemoteConfigMinimumFetchInterval(60);
            AbrPlankton.Companion.getRemoteConfig().fetchRemoteConfig();
            // A null message accepts any OnRemoteConfigFetched message.
            awaitMessage("OnRemoteConfigFetched", null);
            System.out.println("difficulty = " + AbrPlankton.Companion.getRemoteConfig().getRemoteConfigValue("difficulty", "easy"));

            // Sign-in: not signed in yet, so it goes through TransparentActivity; the user picks an account.
            AbrPlankton.Companion.getPlayServices().signIn();
            // Runs what signIn queued on the main looper, so the activity start is recorded before
            // it is read.
            idle();
            // Robolectric only records started activities. The intent is used to build
            // TransparentActivity by hand, and its sign-in result is delivered with receiveResult.
            Intent transparent = shadowOf(activity).getNextStartedActivity();
            TransparentActivity signInActivity = Robolectric.buildActivity(TransparentActivity.class, transparent).setup().get();
            Intent signInIntent = shadowOf(signInActivity).getNextStartedActivityForResult().intent;
            // The result copies the sign-in intent's extras and adds the account email.
            shadowOf(signInActivity).receiveResult(signInIntent, Activity.RESULT_OK,
                    new Intent().putExtras(signInIntent).putExtra(GoogleSignIn.EXTRA_ACCOUNT_EMAIL, "player@example.com"));
            awaitMessage("OnSignInResult", "true");

            // Cloud save: Android runs the service that save() started.
            AbrPlankton.Companion.getPlayServices().save("slot1", "{\"coins\":42}", "Level 1");
            // Started services are only recorded as well, so SavingService is built from the
            // recorded intent and given a start command with start id 1.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(SavingService.class, service).create().startCommand(0, 1);
            awaitMessage("OnSaveResult", "true");

            AbrPlankton.Companion.getPlayServices().load("slot1");
            awaitMessage("OnLoadResult", "{\"coins\":42}");

            // The report is sent straight through NetworkHelper, not through AbrPlankton. The wait
            // ends once the server holds any report.
            NetworkHelper.INSTANCE.sendReport(new AdReportItem("example-banner", "banner", "admob"));
            await("the ad report", () -> !server.reports().isEmpty());
            System.out.println("Ad report received: " + server.reports().get(0));
        } finally {
            server.stop();
        }
    }

    /**
     * Processes everything posted to the main looper so far.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each message is an array read as index 1 for the method and index 2 for the text. A null
     * message matches any text.
     */
    private static void awaitMessage(String method, String message) throws InterruptedException {
        await(method + " " + message, () -> UnityPlayer.getMessages().stream()
                .anyMatch(m -> m[1].equals(method) && (message == null || m[2].equals(message))));
    }

    /**
     * The condition is checked before the first idle, so one that is already true returns at once.
     * Otherwise it polls every 10 ms until 10,000 ms have passed.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("No answer: " + what);
            }
            idle();
            Thread.sleep(10);
        }
    }
}
