/*
 * Tests the Unity-facing plugin under Robolectric: banner, interstitial and rewarded ads,
 * analytics events, remote config, Play Games sign-in and cloud save and load. Results are read
 * from the messages TestSupport records as "Method argument" strings. A test takes messageCount()
 * as a mark before acting and then checks or awaits messagesSince(mark), so messages from setUp or
 * earlier steps are ignored. setUp clears the Firebase singletons, starts an activity and
 * initializes the plugin before each test. Sign-in and saving need helper steps because
 * Robolectric only records the activities and services the plugin starts.
 */
package co.fentenex.plankton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.await;
import static support.TestSupport.awaitMessage;
import static support.TestSupport.messageCount;
import static support.TestSupport.messagesSince;
import static support.TestSupport.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import co.fentenex.plankton.ads.banner.BannerAd;
import co.fentenex.plankton.ads.interstitial.InterstitialAdManager;
import co.fentenex.plankton.ads.report.AdReportItem;
import co.fentenex.plankton.ads.report.NetworkHelper;
import co.fentenex.plankton.playservices.SavingService;
import co.fentenex.plankton.playservices.TransparentActivity;
import co.fentenex.plankton.rewarded.RewardedAdManager;
import co.fentenex.plankton.storage.SaveGameEntity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GameServer;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    private Activity activity;

    /**
     * Resets Firebase before the plugin is initialized, so events, properties and published
     * templates from earlier tests are gone. settle() then lets the posted work of initialization
     * finish.
     */
    @Before
    public void setUp() throws Exception {
        FirebaseAnalytics.reset();
        FirebaseRemoteConfig.reset();
        activity = TestSupport.startActivity();
        AbrPlankton.initialize();
        settle();
    }

    private static AbrPlankton.Companion plankton() {
        return AbrPlankton.Companion;
    }

    /** Runs the explicit sign-in through TransparentActivity; a null email cancels it. */
    private void signIn(String email) throws Exception {
        // The plugin starts TransparentActivity from the game activity. The test builds that
        // activity and answers the sign-in intent it launched for a result.
        plankton().getPlayServices().signIn();
        await("the sign-in screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent transparent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), transparent.getComponent().getClassName());
        TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class, transparent).setup().get();
        Intent signInIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Copies the sign-in intent's extras into the result; adding the email is what gives a
        // signed-in account.
        Intent result = new Intent().putExtras(signInIntent);
        if (email != null) {
            result.putExtra(GoogleSignIn.EXTRA_ACCOUNT_EMAIL, email);
        }
        // A null email returns RESULT_CANCELED, which the plugin reports as "OnSignInResult
        // false".
        shadowOf(screen).receiveResult(signInIntent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        assertTrue(screen.isFinishing());
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the sign-in screen's own intent, kept in the app-wide list of started activities
        }
    }

    /** Android's part of save(): runs the service it started. */
    private void runStartedSave() {
        // Robolectric records startService without running it, so the service is built from the
        // recorded intent and given one start command.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SavingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SavingService.class, service).create().startCommand(0, 1);
    }

    /**
     * An account object with the same email reads what the plugin wrote, so the tests can check
     * snapshots directly.
     */
    private static SnapshotsClient snapshots(String email) {
        return Games.getSnapshotsClient(RuntimeEnvironment.getApplication(), new GoogleSignInAccount(email, Collections.emptySet()));
    }

    private static String readSnapshot(String email, String fileName) throws Exception {
        // Opens without creating the file (false), so a missing slot is not created as a side
        // effect.
        Snapshot snapshot = snapshots(email).open(fileName, false).getResult().getData();
        return new String(snapshot.getSnapshotContents().readFully(), StandardCharsets.UTF_8);
    }

    /**
     * Scans from the newest message back and returns the text after "method ". For example,
     * "OnRemoteConfigFetched {...}" gives "{...}". Throws if no such message arrived after the
     * mark.
     */
    private static String lastMessage(int from, String method) {
        List<String> since = messagesSince(from);
        for (int i = since.size() - 1; i >= 0; i--) {
            if (since.get(i).startsWith(method + " ")) {
                return since.get(i).substring(method.length() + 1);
            }
        }
        throw new AssertionError("no " + method + " in " + since);
    }

    @Test
    public void initializeReadsAbrConfigAndAttachesTheBannerContainer() throws Exception {
        // The banner's container is attached to the activity's content view, and its AdView uses
        // the unit id read from the plugin config.
        int mark = messageCount();
        plankton().getAd().loadBannerAd();
        awaitMessage(mark, "OnAdLoaded Banner");
        plankton().getAd().showBannerAd();
        awaitMessage(mark, "OnAdShowed Banner");

        RelativeLayout container = BannerAd.getContainer();
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals("example-banner", ((AdView) container.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void bannerLoadsShowsAndHides() throws Exception {
        int mark = messageCount();
        plankton().getAd().loadBannerAd();
        awaitMessage(mark, "OnAdLoaded Banner");
        plankton().getAd().showBannerAd();
        awaitMessage(mark, "OnAdShowed Banner");
        assertEquals(1, BannerAd.getContainer().getChildCount());

        plankton().getAd().hideBannerAd();
        // Hiding removes the AdView from the container, which stays in place for the next show.
        settle();
        assertEquals(0, BannerAd.getContainer().getChildCount());

        int reload = messageCount();
        plankton().getAd().loadBannerAd();
        awaitMessage(reload, "OnAdLoaded Banner");
        // Hide and then show from a non-main thread must still leave the container empty. join()
        // and settle() let the posted view work run before the check.
        Thread game = new Thread(() -> {
            plankton().getAd().hideBannerAd();
            plankton().getAd().showBannerAd();
        });
        game.start();
        game.join();
        settle();
        assertEquals(0, BannerAd.getContainer().getChildCount());
    }

    @Test
    public void interstitialShowsOnce() throws Exception {
        int mark = messageCount();
        plankton().getAd().loadInterstitialAd();
        awaitMessage(mark, "OnAdLoaded Interstitial");
        int shown = messageCount();
        plankton().getAd().showInterstitialAd();
        awaitMessage(shown, "OnAdClosed Interstitial");
        // After showing, an interstitial can't be shown again without a new load, so the second
        // show reports only OnAdFailedToShow.
        assertEquals(List.of("OnAdShowed Interstitial", "OnAdClosed Interstitial"), messagesSince(shown));

        int again = messageCount();
        plankton().getAd().showInterstitialAd();
        settle();
        assertEquals(List.of("OnAdFailedToShow Interstitial"), messagesSince(again));
    }

    @Test
    public void rewardedShowRewardsThenCloses() throws Exception {
        int mark = messageCount();
        plankton().getAd().loadRewardedAd();
        awaitMessage(mark, "OnAdLoaded Rewarded");
        int shown = messageCount();
        plankton().getAd().showRewardedAd();
        awaitMessage(shown, "OnAdClosed Rewarded");
        // The reward is reported between the show and the close.
        assertEquals(List.of("OnAdShowed Rewarded", "OnAdRewarded Rewarded", "OnAdClosed Rewarded"), messagesSince(shown));
    }

    @Test
    public void analyticsLogsEachEventWithItsParams() {
        // Each wrapper call becomes one Firebase event in call order: earn and spend map to the
        // virtual currency events and carry their amounts as long values.
        var analytics = plankton().getAnalytics();
        analytics.setUserProperty("tier", "gold");
        analytics.levelStart("L1");
        analytics.levelEnd("L1", "true");
        analytics.earnResource("gems", 5);
        analytics.spendResource("gems", 2);
        analytics.adShowRequest("banner", "menu");
        analytics.adShowFailed("rewarded", "shop");
        analytics.logEvent("tutorial_done", Map.of("step", "3"));

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance();
        assertEquals(Map.of("tier", "gold"), firebase.getUserProperties());
        List<FirebaseAnalytics.LoggedEvent> events = firebase.getLoggedEvents();
        assertEquals(List.of("level_start", "level_end", "earn_virtual_currency", "spend_virtual_currency",
                "ad_show_request", "ad_show_failed", "tutorial_done"), events.stream().map(e -> e.name).toList());
        assertEquals("L1", events.get(0).params.getString("level_name"));
        assertEquals("true", events.get(1).params.getString("success"));
        assertEquals("gems", events.get(2).params.getString("currency"));
        assertEquals(5L, events.get(2).params.getLong("value"));
        assertEquals(2L, events.get(3).params.getLong("value"));
        Bundle request = events.get(4).params;
        assertEquals("banner menu", request.getString("ad_format") + " " + request.getString("placement"));
        assertEquals("rewarded", events.get(5).params.getString("ad_format"));
        assertEquals("3", events.get(6).params.getString("step"));
    }

    @Test
    public void remoteConfigFetchesAndReadsValues() throws Exception {
        var remoteConfig = plankton().getRemoteConfig();
        // The interval is passed to Firebase config settings in seconds.
        remoteConfig.setRemoteConfigMinimumFetchInterval(60);
        assertEquals(60, FirebaseRemoteConfig.getInstance().getConfigSettings().getMinimumFetchIntervalInSeconds());

        // Values must be published before fetching. The fetched message carries every published
        // value as a JSON object, and the values stay as strings.
        FirebaseRemoteConfig.getInstance().publishTemplate(Map.of("difficulty", "hard", "lives", "3"));
        int mark = messageCount();
        remoteConfig.fetchRemoteConfig();
        await("the fetch", () -> messagesSince(mark).stream().anyMatch(m -> m.startsWith("OnRemoteConfigFetched ")));
        JSONObject values = new JSONObject(lastMessage(mark, "OnRemoteConfigFetched"));
        assertEquals(2, values.length());
        assertEquals("hard", values.getString("difficulty"));
        assertEquals("3", values.getString("lives"));

        // An unknown key returns the caller's default, and a known key ignores it.
        assertEquals("fallback", remoteConfig.getRemoteConfigValue("unknown", "fallback"));
        assertEquals("hard", remoteConfig.getRemoteConfigValue("difficulty", "easy"));
    }

    @Test
    public void signInExplicitThenAlreadySignedInAndCancelled() throws Exception {
        int mark = messageCount();
        // Cancelling first shows a refused sign-in reports false without affecting the next
        // attempt.
        signIn(null);
        awaitMessage(mark, "OnSignInResult false");

        int explicit = messageCount();
        signIn("popup@example.com");
        awaitMessage(explicit, "OnSignInResult true");
        GamesClient games = Games.getGamesClient(activity, new GoogleSignInAccount("popup@example.com", Collections.emptySet()));
        // A successful sign-in sets the popup position to top centre and the popup view to the
        // activity's content view.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, games.getGravityForPopups());
        assertSame(activity.findViewById(android.R.id.content), games.getViewForPopups());

        int again = messageCount();
        // Once signed in, a new sign-in reports true at once and starts no activity.
        plankton().getPlayServices().signIn();
        assertEquals(List.of("OnSignInResult true"), messagesSince(again));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cloudSaveStoresTheSnapshot() throws Exception {
        int mark = messageCount();
        signIn("saver@example.com");
        awaitMessage(mark, "OnSignInResult true");

        int saved = messageCount();
        // Save only starts SavingService, so runStartedSave() must follow before the result can
        // arrive.
        plankton().getPlayServices().save("slot1", "{\"coins\":42}", "Level 1");
        runStartedSave();
        awaitMessage(saved, "OnSaveResult true");
        assertEquals("{\"coins\":42}", readSnapshot("saver@example.com", "slot1"));

        int refused = messageCount();
        // A slot name with a space is refused and reported as a failed save.
        plankton().getPlayServices().save("slot 1", "{}", "Level 1");
        runStartedSave();
        settle();
        assertEquals(List.of("OnSaveResult false"), messagesSince(refused));
    }

    @Test
    public void cloudLoadReadsTheSnapshotAndNeedsSignIn() throws Exception {
        int mark = messageCount();
        // Before sign-in, load reports an empty result and save reports failure.
        plankton().getPlayServices().load("slot1");
        plankton().getPlayServices().save("slot1", "lost", "d");
        runStartedSave();
        settle();
        assertEquals(List.of("OnLoadResult ", "OnSaveResult false"), messagesSince(mark));

        signIn("loader@example.com");
        awaitMessage(mark, "OnSignInResult true");
        SnapshotsClient client = snapshots("loader@example.com");
        // Writes the snapshot straight through the client; opening with true creates the slot.
        Snapshot snapshot = client.open("slot1", true).getResult().getData();
        snapshot.getSnapshotContents().writeBytes("level=7".getBytes(StandardCharsets.UTF_8));
        client.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());

        int loaded = messageCount();
        plankton().getPlayServices().load("slot1");
        awaitMessage(loaded, "OnLoadResult level=7");
    }

    @Test
    public void dependencyGuardSkipsWhenAClassIsMissing() throws Exception {
        // The lists are the shared singleton's own lists, so setting an element changes what the
        // dependency guard checks. The original names are saved to restore them afterwards.
        List<String> ads = LibraryClassNames.INSTANCE.getAdClassNames();
        List<String> firebase = LibraryClassNames.INSTANCE.getFirebaseClassNames();
        List<String> games = LibraryClassNames.INSTANCE.getGamesClassNames();
        String ad = ads.get(1);
        String fb = firebase.get(2);
        String game = games.get(3);
        FirebaseRemoteConfig.getInstance().publishTemplate(Map.of("difficulty", "hard"));
        int mark = messageCount();
        try {
            // One name in each list is swapped for a class that does not exist, so each feature's
            // guard fails.
            ads.set(1, "com.example.missing.AdView");
            firebase.set(2, "com.example.missing.RemoteConfig");
            games.set(3, "com.example.missing.Games");

            plankton().getAd().loadBannerAd();
            plankton().getRemoteConfig().fetchRemoteConfig();
            String value = plankton().getRemoteConfig().getRemoteConfigValue("difficulty", "easy");
            // With its dependency missing, the value lookup returns an empty string and not the
            // given default.
            assertEquals("", value);
            plankton().getPlayServices().signIn();
            settle();
        } finally {
            // Restored in finally because a missing class left in the lists would turn off these
            // features in every later test.
            ads.set(1, ad);
            firebase.set(2, fb);
            games.set(3, game);
        }
        // Each guarded call reports a failure, and sign-in starts no activity.
        assertEquals(List.of("OnAdFailedToLoad Banner", "OnRemoteConfigFetchFailed ", "OnSignInResult false"), messagesSince(mark));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adReportReachesTheReportServer() throws Exception {
        GameServer server = TestSupport.server();
        // The core is started before sending, and the test then waits for the report to appear on
        // the server.
        TestSupport.startCore(activity);
        int before = server.reports().size();
        NetworkHelper.INSTANCE.sendReport(new AdReportItem("unit-7", "rewarded", "admob"));
        await("the ad report", () -> server.reports().size() > before);
        JsonObject report = server.reports().get(before);
        // Each AdReportItem field is posted under its own key: the unit id, the format and the
        // mediation name, in constructor order.
        assertEquals("unit-7", report.get("adUnitId").getAsString());
        assertEquals("rewarded", report.get("adFormat").getAsString());
        assertEquals("admob", report.get("mediationName").getAsString());
    }

    @Test
    public void adUnitThatFailsToLoadCannotShow() throws Exception {
        // Managers with an empty unit id fail to load, and each then reports a failed show instead
        // of showing nothing silently.
        BannerAd banner = new BannerAd("");
        InterstitialAdManager interstitial = new InterstitialAdManager("");
        RewardedAdManager rewarded = new RewardedAdManager("");
        int mark = messageCount();
        banner.load();
        interstitial.loadAd();
        rewarded.load();
        settle();
        assertEquals(List.of("OnAdFailedToLoad Banner", "OnAdFailedToLoad Interstitial", "OnAdFailedToLoad Rewarded"),
                messagesSince(mark));

        int shows = messageCount();
        banner.show();
        interstitial.showAd(activity);
        rewarded.show(activity);
        settle();
        assertEquals(List.of("OnAdFailedToShow Banner", "OnAdFailedToShow Interstitial", "OnAdFailedToShow Rewarded"),
                messagesSince(shows));
    }

    @Test
    public void remoteConfigFetchFailsWithNothingPublished() throws Exception {
        int mark = messageCount();
        plankton().getRemoteConfig().fetchRemoteConfig();
        awaitMessage(mark, "OnRemoteConfigFetchFailed ");
        // With no template published, the fetch reports failure and no fetched message.
        assertFalse(messagesSince(mark).stream().anyMatch(m -> m.startsWith("OnRemoteConfigFetched")));
    }

    @Test
    public void saveGivesUpWhenStillInConflictAfterMaxRetries() {
        // Exercises the retry limit directly: a listener created with the retry count already at
        // getMaxRetries() and given a result that is still in conflict gives up.
        SavingService service = Robolectric.buildService(SavingService.class).create().get();
        GoogleSignInAccount account = new GoogleSignInAccount("retry@example.com", Collections.emptySet());
        Snapshot a = new Snapshot(new SnapshotMetadata("slot", "", 1), new SnapshotContents(new byte[0]));
        Snapshot b = new Snapshot(new SnapshotMetadata("slot", "", 2), new SnapshotContents(new byte[0]));
        // Both sides of the conflict are snapshots of the same slot with different metadata.
        var stillInConflict = Tasks.forResult(new SnapshotsClient.DataOrConflict<Snapshot>(null,
                new SnapshotsClient.SnapshotConflict(a, b, "2:slot")));
        int mark = messageCount();

        new SavingService.ConflictRetryListener(service.getMaxRetries(), service, snapshots("retry@example.com"), account,
                new SaveGameEntity("slot", "data", "d")).then(stillInConflict);

        assertEquals(List.of("OnSaveResult false"), messagesSince(mark));
        // Giving up also stops the service, so a failed save does not leave it running.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void saveResolvesARealConflictAndCommits() throws Exception {
        int mark = messageCount();
        signIn("conflict@example.com");
        awaitMessage(mark, "OnSignInResult true");
        SnapshotsClient client = snapshots("conflict@example.com");
        // Two opens committed one after the other leave the slot in conflict, as the assertion
        // checks, before the plugin saves.
        Snapshot first = client.open("slot2", true).getResult().getData();
        Snapshot second = client.open("slot2", true).getResult().getData();
        first.getSnapshotContents().writeBytes("first".getBytes(StandardCharsets.UTF_8));
        second.getSnapshotContents().writeBytes("second".getBytes(StandardCharsets.UTF_8));
        client.commitAndClose(first, new SnapshotMetadataChange.Builder().build());
        client.commitAndClose(second, new SnapshotMetadataChange.Builder().build());
        assertTrue(client.open("slot2", true).getResult().isConflict());

        int saved = messageCount();
        plankton().getPlayServices().save("slot2", "third", "d");
        runStartedSave();
        awaitMessage(saved, "OnSaveResult true");
        // The save resolves the conflict and commits, so a later load reads back the value written
        // by that save.
        assertFalse(client.open("slot2", true).getResult().isConflict());
        plankton().getPlayServices().load("slot2");
        awaitMessage(saved, "OnLoadResult third");
    }
}
