package support;

import android.app.Activity;

import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.manager.FenteNexManager;
import co.calnovik.game.core.manager.TimeManager;
import co.fentenex.plankton.ads.banner.BannerAd;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GameServer;

/**
 * What the tests share: the server stand-in (one per JVM, on its fixed port), a started activity as
 * Unity's current activity, a freshly initialized core, and waits that run the paused main looper.
 */
public final class TestSupport {
    public static final String SECRET = "test-secret";
    private static GameServer server;

    private TestSupport() {
    }

    public static synchronized GameServer server() {
        if (server == null) {
            server = GameServer.start(SECRET);
            System.setProperty("co.fentenex.BASE_URL", server.baseUrl());
        }
        return server;
    }

    /** A new activity, set up and shown, as Unity's current activity; the banner container is new too. */
    public static Activity startActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        BannerAd.setContainer(null);
        return activity;
    }

    /**
     * Starts the core anew for this test (the SDK keeps one manager and the server time per process)
     * and waits until its play log is accepted.
     */
    public static FenteNexManager startCore(Activity activity) throws Exception {
        GameServer server = server();
        setField(FenteNex.class, null, "fenteNexManager", null);
        setField(TimeManager.class, TimeManager.getInstance(), "serverTime", -1L);
        int playLogs = server.playLogs();
        FenteNex.initialize("test-app", SECRET, activity);
        await("the play log's reply", () -> server.playLogs() > playLogs
                && FenteNex.getFenteNexManager().getRuntimeInfoManager().getDeviceId() != null);
        return FenteNex.getFenteNexManager();
    }

    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static int messageCount() {
        return UnityPlayer.getMessages().size();
    }

    /** The Unity messages sent since {@code from}, each as "method message". */
    public static List<String> messagesSince(int from) {
        List<String[]> all = UnityPlayer.getMessages();
        return all.subList(from, all.size()).stream().map(m -> m[1] + " " + m[2]).toList();
    }

    /** Waits for the message "method message" sent since {@code from}. */
    public static void awaitMessage(int from, String methodAndMessage) throws InterruptedException {
        await(methodAndMessage, () -> messagesSince(from).contains(methodAndMessage));
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for a while, for answers that must not come. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}
