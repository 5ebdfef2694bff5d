/*
 * Tests the core SDK under Robolectric against a stub game server reached through TestSupport.
 * Most tests start an activity and the core, make a request with send so the server's reply passes
 * through the core's handling, and then poll with await until stored preferences, alarms or posted
 * notifications show the result. Tests share state: the server's config and sendAllApps flag
 * (cleared in resetServer), the PreferenceStore preferences, the TimeManager server time and the
 * ProxyManager default selector. The core must be started before send is used.
 */
package co.calnovik.game.core.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.SECRET;
import static support.TestSupport.await;
import static support.TestSupport.server;
import static support.TestSupport.setField;
import static support.TestSupport.settle;
import static support.TestSupport.startActivity;
import static support.TestSupport.startCore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.activity.NotificationActivity;
import co.calnovik.game.core.api.ApiService;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.helper.MetaInfoHelper;
import co.calnovik.game.core.helper.PreferenceStore;
import co.calnovik.game.core.helper.notification.PushHelper;
import co.calnovik.game.core.response.ErrorResponse;
import co.calnovik.game.core.response.GeneralResponse;
import co.calnovik.game.core.response.MetaInfoResponse;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Times are in milliseconds because they are added to System.currentTimeMillis() when dates
     * and alarm times are built.
     */
    private static final long MINUTE = 60_000L;
    /**
     * 60 × 60,000 = 3,600,000 ms.
     */
    private static final long HOUR = 60 * MINUTE;

    /**
     * The Robolectric application; the first test checks it is the same object
     * AbrApplication.getInstance() returns.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, because the stub server outlives a test and a leftover config would
     * give later tests' replies an extra notification or config version.
     */
    @After
    public void resetServer() {
        server().setConfig(null);
        server().setSendAllApps(false);
    }

    @Test
    public void applicationTracksCurrentActivityAndInstallsProxySelector() {
        // Tracks the activity the application sees as current, and checks that ProxyManager is
        // installed as the JVM-wide default ProxySelector.
        AbrApplication application = AbrApplication.getInstance();
        assertSame(app, application);

        // Creating, starting and resuming an activity each make it the current one. After
        // second.start() followed by first.resume(), first is current again.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        assertSame(first.get(), application.getCurrentActivity());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertSame(second.get(), application.getCurrentActivity());
        first.start();
        assertSame(first.get(), application.getCurrentActivity());
        second.start();
        first.resume();
        assertSame(first.get(), application.getCurrentActivity());

        assertSame(ProxyManager.getInstance(), ProxySelector.getDefault());
    }

    @Test
    public void coreStartFillsRuntimeInfoConfigAndServerTime() throws Exception {
        // Starting the core on a live activity fills every runtime id. The device id is written to
        // preferences in the background, so the test waits for it.
        RuntimeInfoManager runtime = startCore(startActivity()).getRuntimeInfoManager();

        assertNotNull(runtime.getPlayId());
        assertNotNull(runtime.getAdId());
        assertNotNull(runtime.getAppInstallId());
        assertEquals(runtime.getAppInstallId(), pref("appInstallId"));
        await("the saved device id", () -> pref("deviceId") != null);
        assertEquals(runtime.getDeviceId(), pref("deviceId"));
        // Version 1 is the config the stub server sends when no test has set one.
        assertEquals(1, runtime.getConfigManager().getVersion());
        assertTrue(TimeManager.getInstance().hasServerTime());
        assertEquals(runtime.getSdkVersionCode(), FenteNex.getVersion());
        assertEquals(4, FenteNex.getVersion());

        // Turns logging off by reflection first, so the assertion shows that enableDebug() is what
        // turns it back on.
        setField(LogHelper.class, null, "enabled", false);
        FenteNex.enableDebug();
        assertTrue(LogHelper.isEnabled());
    }

    @Test
    public void serverReplyUpdatesConfigAndHandsOnItsNotification() throws Exception {
        // A reply carrying config version 2 and a push published a minute ago with repeatCount 0
        // must be stored, raise the live ConfigManager to 2 and show the push once.
        FenteNexManager core = startCore(startActivity());
        ConfigManager configManager = core.getRuntimeInfoManager().getConfigManager();
        JsonObject config = new JsonObject();
        config.addProperty("version", 2);
        config.add("notification", note("n15", "push", -MINUTE, 0, "from the reply"));
        server().setConfig(config);

        send(core);

        await("the stored config", () -> pref("config") != null);
        assertEquals(2, JsonHelper.getGson().fromJson(pref("config"), GeneralResponse.class).getVersion());
        assertEquals(2, configManager.getVersion());
        await("the push", () -> !shown().isEmpty());
        assertEquals(List.of("from the reply"), shownTexts());
    }

    @Test
    public void proxySelectionFollowsValidReplies() throws Exception {
        // The relay is used only after a reply with a non-zero version and a non-zero time. Even
        // then the excluded time endpoint keeps going direct.
        ProxyManager proxy = ProxyManager.getInstance();
        URI excluded = URI.create("https://api.service.example/open/time");
        URI other = URI.create("https://sdk.gameservice.example/api");
        assertNull(pref("useProxy"));
        try {
            assertEquals(List.of(Proxy.NO_PROXY), proxy.select(excluded));
            assertEquals(List.of(Proxy.NO_PROXY), proxy.select(other));

            // Both replies are rejected, one for version 0 and one for time 0, so nothing is
            // stored and selection stays direct.
            proxy.updateFromResponse(reply("{\"version\":0,\"time\":5,\"useProxy\":true}"));
            proxy.updateFromResponse(reply("{\"version\":3,\"time\":0,\"useProxy\":true}"));
            assertEquals(List.of(Proxy.NO_PROXY), proxy.select(other));
            assertNull(pref("useProxy"));

            proxy.updateFromResponse(reply("{\"version\":3,\"time\":5,\"useProxy\":true}"));
            Proxy relay = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("relay.service.example", 15367));
            assertEquals(List.of(relay), proxy.select(other));
            assertEquals(List.of(Proxy.NO_PROXY), proxy.select(excluded));
            assertEquals("true", pref("useProxy"));
        } finally {
            // Runs even if an assertion fails, because the selector is the process-wide default
            // and a proxy left on would send later tests' requests through the relay.
            proxy.updateFromResponse(reply("{\"version\":3,\"time\":5,\"useProxy\":false}"));
        }
        assertEquals(List.of(Proxy.NO_PROXY), proxy.select(other));
        assertEquals("false", pref("useProxy"));
    }

    @Test
    public void serverNotificationsAreScheduledShownAsDialogAndRepeated() throws Exception {
        Activity activity = startActivity();
        FenteNexManager core = startCore(activity);
        // The alarm shadow shows what was scheduled, so the test can fire the push intent itself
        // instead of waiting an hour.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        server().setConfig(withNotification(note("later", "push", HOUR, 0, "later text")));
        send(core);
        await("the alarm", () -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Allows one minute of slack: the trigger must land no earlier than 59 minutes from now.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + HOUR - MINUTE);
        assertTrue(shown().isEmpty());
        // Delivers the alarm's saved intent to the receiver directly, because Robolectric does not
        // fire alarms.
        new PushHelper().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(List.of("later text"), shownTexts());

        // A dialog-type note with repeatCount 2 is cached under notificationCache and opens
        // NotificationActivity. The activity is then built by hand to show the alert dialog.
        server().setConfig(withNotification(note("ask", "dialog", -MINUTE, 2, "dialog text")));
        send(core);
        await("the dialog saved", () -> String.valueOf(pref("notificationCache")).contains("\"ask\""));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, started).setup();
        assertEquals("dialog text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The first restore opens the dialog a second time and the next restore opens nothing, so
        // repeatCount 2 counts the first showing.
        new NotificationManager2(app).restore();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        new NotificationManager2(app).restore();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void analyticsProvidersAreSetUpFromTheStoredConfigAtStart() throws Exception {
        // Clears what earlier tests left in these analytics singletons, so the values checked
        // below come only from this start.
        FirebaseAnalytics.reset();
        YandexMetrica.reset();
        Metrix.reset();
        // Yandex is expected to report this package versionName as the app version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
        PreferenceStore.getInstance().writePref(app, "deviceId", "device-18");
        // The config is written before the core starts, so providers are set up from the stored
        // copy without any server reply.
        PreferenceStore.getInstance().writePref(app, "config", "{\"version\":2,\"time\":5,\"analyticsConfig\":"
                + "{\"providers\":{\"Google\":{\"key\":\"g\"},\"Yandex\":{\"key\":\"yandex-key\"},"
                + "\"Metrix\":{\"key\":\"metrix-key\",\"extra\":{\"signature_active\":\"true\",\"secret_id\":\"1\","
                + "\"info1\":\"2\",\"info2\":\"3\",\"info3\":\"4\",\"info4\":\"5\"}}}}}");

        startCore(startActivity());

        assertEquals("device-18", FirebaseAnalytics.getInstance().getUserId());
        assertEquals("yandex-key", YandexMetrica.getConfig().getApiKey());
        assertEquals("2.5", YandexMetrica.getConfig().getAppVersion());
        MetrixConfig metrix = Metrix.getInstance().getConfig();
        assertEquals("metrix-key", metrix.getAppId());
        assertEquals("GooglePlay", metrix.getStore());
        // The Metrix secret is read in order from secret_id and info1 to info4: "1" to "5" become
        // 1 to 5.
        assertArrayEquals(new long[] {1, 2, 3, 4, 5}, metrix.getAppSecret());
    }

    @Test
    public void analyticsSectionWithoutProvidersStillLetsTheCoreStart() throws Exception {
        // An analyticsConfig with no providers object must not stop the start, and the stored
        // version 2 is still loaded.
        PreferenceStore.getInstance().writePref(app, "config", "{\"version\":2,\"time\":5,\"analyticsConfig\":{}}");
        assertEquals(2, startCore(startActivity()).getRuntimeInfoManager().getConfigManager().getVersion());
    }

    @Test
    public void metaInfoPostsStorePackagesAndAppMetricaId() throws Exception {
        // Installs a second package so the posted list can be checked to hold more than the app
        // itself.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        YandexMetrica.reset();
        // Activates Yandex Metrica so an AppMetrica device id exists for the meta info to send.
        YandexMetrica.activate(app, YandexMetricaConfig.newConfigBuilder("key").build());
        FenteNexManager core = startCore(startActivity());
        // sendPackages in a version 2 config with a time makes MetaInfoHelper include the
        // installed package names.
        core.getRuntimeInfoManager().getConfigManager().updateData(reply("{\"version\":2,\"time\":5,\"sendPackages\":true}"));
        server().setSendAllApps(true);
        // Counts the posts already recorded so that index sent is this test's post and not one
        // made during startup.
        int sent = server().metaInfos().size();
        AtomicReference<MetaInfoResponse> answer = new AtomicReference<>();

        new MetaInfoHelper(app).initialize(new SimpleCallback<MetaInfoResponse>() {
            @Override
            public void onSuccess(MetaInfoResponse response) {
                answer.set(response);
            }

            @Override
            public void onFail(ErrorResponse error) {
                // Fails the test on the callback thread. If that error never reaches the runner,
                // await times out instead.
                throw new AssertionError("meta info failed: " + error.getMessage());
            }
        });

        await("the meta info reply", () -> answer.get() != null);
        assertTrue(answer.get().isSendAllApps());
        JsonObject posted = server().metaInfos().get(sent);
        assertEquals("GooglePlay", posted.get("store").getAsString());
        JsonArray apps = posted.getAsJsonArray("installedApps");
        assertTrue(apps.contains(JsonParser.parseString("\"com.other.game\"")));
        assertTrue(apps.contains(JsonParser.parseString("\"" + app.getPackageName() + "\"")));
        assertEquals(app.getSharedPreferences("appmetrica_stub", Context.MODE_PRIVATE).getString("device_id", null),
                posted.get("appMetricaId").getAsString());
    }

    @Test
    public void configStoreReturnsSetValuesAndNullForUnknownKeys() {
        // With a null initial string the store still works, and an unset key reads back as null.
        ConfigManager configManager = new ConfigManager(app, null);
        configManager.setStringWithKey(app, "level", "hard");
        assertEquals("hard", configManager.getStringWithKey(app, "level"));
        assertNull(configManager.getStringWithKey(app, "unknown"));
    }

    @Test
    public void configIsReplacedOnlyByAHigherVersionWithATime() {
        // A constructor string sets the version without being written to preferences, as the null
        // read below shows.
        ConfigManager configManager = new ConfigManager(app, "{\"version\":5}");
        assertEquals(5, configManager.getVersion());

        // Rejected in order: time 0 despite the higher version, an equal version, then a lower
        // version.
        configManager.updateData(reply("{\"version\":6,\"time\":0}"));
        configManager.updateData(reply("{\"version\":5,\"time\":9}"));
        configManager.updateData(reply("{\"version\":4,\"time\":9}"));
        assertEquals(5, configManager.getVersion());
        assertNull(pref("config"));

        // Version 7 with a time beats 5, so it is applied and written to preferences.
        configManager.updateData(reply("{\"version\":7,\"time\":9}"));
        assertEquals(7, configManager.getVersion());
        assertEquals(7, JsonHelper.getGson().fromJson(pref("config"), GeneralResponse.class).getVersion());

        // A new manager given version 1 takes the stored 7 instead. A manager given 9 keeps 9 and
        // leaves the stored 7 as it was.
        assertEquals(7, new ConfigManager(app, "{\"version\":1}").getVersion());
        assertEquals(9, new ConfigManager(app, "{\"version\":9}").getVersion());
        assertEquals(7, JsonHelper.getGson().fromJson(pref("config"), GeneralResponse.class).getVersion());
    }

    @Test
    public void invalidAndDuplicateNotificationsAreNotShown() {
        // The first restore loads the cached notification state before any replies are handled.
        NotificationManager2 notifications = new NotificationManager2(app);
        notifications.restore();
        // Three invalid notes: one with no typeSet, one whose publishDate is removed, and one that
        // expired a minute ago.
        JsonObject noType = note("a", null, -MINUTE, 0, "no type");
        JsonObject noDate = note("b", "push", 0, 0, "no date");
        noDate.remove("publishDate");
        JsonObject expired = note("c", "push", -HOUR, 0, "expired");
        expired.addProperty("expirationDate", date(-MINUTE));

        for (JsonObject invalid : List.of(noType, noDate, expired)) {
            notifications.handleResponse(reply(withNotification(invalid).toString()));
        }
        assertEquals(List.of(), shownTexts());

        // Id "a" was already received as an invalid note, and the valid copy under the same id is
        // still not shown.
        notifications.handleResponse(reply(withNotification(note("a", "push", -MINUTE, 0, "valid copy")).toString()));
        assertEquals(List.of(), shownTexts());

        notifications.handleResponse(reply(withNotification(note("d", "push", -MINUTE, 3, "first")).toString()));
        assertEquals(List.of("first"), shownTexts());
        // A second note with id "d" is not shown at once but replaces the stored one, so the next
        // restore shows the refreshed text.
        notifications.handleResponse(reply(withNotification(note("d", "push", -MINUTE, 3, "refreshed")).toString()));
        assertEquals(List.of(), shownTexts());
        notifications.restore();
        assertEquals(List.of("refreshed"), shownTexts());
    }

    @Test
    public void queuedNotificationsReplayWhileRepeatsAreLeftAndUntilExpired() {
        NotificationManager2 notifications = new NotificationManager2(app);
        notifications.restore();
        // repeatCount -1 keeps the note replaying until its expiration, 30 minutes ahead.
        JsonObject fading = note("fading", "push", -MINUTE, -1, "fading");
        fading.addProperty("expirationDate", date(30 * MINUTE));

        notifications.handleResponse(reply(withNotification(note("thrice", "push", -MINUTE, 3, "thrice")).toString()));
        assertEquals(List.of("thrice"), shownTexts());
        // Published an hour ahead, so it is queued and not shown on receipt.
        notifications.handleResponse(reply(withNotification(note("soon", "push", HOUR, 2, "soon")).toString()));
        assertEquals(List.of(), shownTexts());
        notifications.handleResponse(reply(withNotification(fading).toString()));
        assertEquals(List.of("fading"), shownTexts());

        // Each restore shows one queued note. "thrice" takes its two remaining showings first,
        // then "fading" takes the next two.
        assertEquals(List.of("thrice"), restoreShows(notifications));
        assertEquals(List.of("thrice"), restoreShows(notifications));
        assertEquals(List.of("fading"), restoreShows(notifications));
        assertEquals(List.of("fading"), restoreShows(notifications));
        try {
            // Moving server time two hours ahead makes "soon" due and "fading" expired. After
            // "soon"'s two showings nothing is left.
            TimeManager.getInstance().setServerTime(System.currentTimeMillis() + 2 * HOUR);
            assertEquals(List.of("soon"), restoreShows(notifications));
            assertEquals(List.of("soon"), restoreShows(notifications));
            assertEquals(List.of(), restoreShows(notifications));
        } finally {
            // Puts the shared TimeManager back to real time so later tests' dates are judged
            // correctly.
            TimeManager.getInstance().setServerTime(System.currentTimeMillis());
        }
    }

    @Test
    public void requestsAreHeldUntilTheRuntimeIsInitialized() throws Exception {
        server();
        // The request manager is built on a runtime that is not yet initialized, so requests it
        // gets are held.
        NotificationManager2 notifications = new NotificationManager2(app);
        notifications.restore();
        RuntimeInfoManager runtime = new RuntimeInfoManager();
        HttpRequestManager http = new HttpRequestManager(runtime, notifications);
        int playLogs = server().playLogs();
        AtomicInteger status = new AtomicInteger();

        // After settling, the held request has not reached the server and its status is still 0.
        http.executeRequest(http.create(ApiService.class).postLog(""), statusInto(status));
        settle();
        assertEquals(playLogs, server().playLogs());
        assertEquals(0, status.get());

        // Initializing with onInitializeDone as the callback releases the held request, which then
        // gets a 200 and one more play log.
        runtime.initialize("test-app", SECRET, app, http::onInitializeDone);
        await("the held request", () -> status.get() != 0);
        assertEquals(200, status.get());
        assertEquals(playLogs + 1, server().playLogs());
        runtime.initialize("test-app", SECRET, app, null);
    }

    /**
     * Puts the HTTP status into the counter, or -1 on a transport failure. A value of 0 means no
     * answer has come yet.
     */
    private static Callback<ResponseBody> statusInto(AtomicInteger status) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                status.set(response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                status.set(-1);
            }
        };
    }

    /**
     * Posts an empty log through the core's request manager only so that the stub server's reply,
     * built from its current config, is handled. The status is thrown away.
     */
    private static void send(FenteNexManager core) {
        HttpRequestManager http = core.getHttpRequestManager();
        http.executeRequest(http.create(ApiService.class).postLog(""), statusInto(new AtomicInteger()));
    }

    /**
     * Returns null for a key that was never written, which several tests assert.
     */
    private String pref(String key) {
        return PreferenceStore.getInstance().readPref(app, key);
    }

    /**
     * Parses JSON into the response type that ConfigManager, ProxyManager and NotificationManager2
     * take.
     */
    private static GeneralResponse reply(String json) {
        return JsonHelper.getGson().fromJson(json, GeneralResponse.class);
    }

    /**
     * Formats now plus the offset in the core's own date format; a negative offset gives a past
     * date. The US locale keeps digits and names the same on any host.
     */
    private static String date(long fromNow) {
        return new SimpleDateFormat(JsonHelper.DATE_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + fromNow));
    }

    /**
     * Builds one notification JSON. A null type leaves out typeSet. The text goes under dialogInfo
     * for a dialog and under pushInfo otherwise, so note("x", "push", -MINUTE, 0, "t") is a push
     * published a minute ago with pushInfo.value "t".
     */
    private static JsonObject note(String id, String type, long publishFromNow, int repeats, String text) {
        JsonObject note = new JsonObject();
        note.addProperty("id", id);
        if (type != null) {
            JsonArray types = new JsonArray();
            types.add(type);
            note.add("typeSet", types);
        }
        note.addProperty("publishDate", date(publishFromNow));
        note.addProperty("repeatCount", repeats);
        JsonObject info = new JsonObject();
        info.addProperty("value", text);
        note.add("dialog".equals(type) ? "dialogInfo" : "pushInfo", info);
        return note;
    }

    /**
     * Wraps a note in a reply, which can be handed to handleResponse or set as the server config.
     */
    private static JsonObject withNotification(JsonObject note) {
        JsonObject reply = new JsonObject();
        reply.addProperty("version", 1);
        reply.add("notification", note);
        return reply;
    }

    private List<Notification> shown() {
        // Reads the posted notifications from Robolectric's NotificationManager shadow.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The texts of the pushes on show, which are then cleared. */
    private List<String> shownTexts() {
        // A notification with no text extra comes out as the string "null".
        List<String> texts = shown().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))).toList();
        // Cancelling here means the next call sees only notifications posted after this one.
        app.getSystemService(NotificationManager.class).cancelAll();
        return texts;
    }

    /**
     * Shows what a single restore posts.
     */
    private List<String> restoreShows(NotificationManager2 notifications) {
        notifications.restore();
        return shownTexts();
    }
}
