/** Stand-in for Metrix's Metrix (not served here): the instance made by onCreate keeps its config. */
package ir.metrix.sdk;

import java.util.Map;

public class Metrix {
    private static Metrix instance;

    private final MetrixConfig config;

    private Metrix(MetrixConfig config) {
        this.config = config;
    }

    public static synchronized void onCreate(MetrixConfig config) {
        instance = new Metrix(config);
    }

    /** Null before onCreate. */
    public static synchronized Metrix getInstance() {
        return instance;
    }

    /** Forgets the instance, as before onCreate. */
    public static synchronized void reset() {
        instance = null;
    }

    public synchronized void addUserAttributes(Map<String, String> attributes) {
    }

    public MetrixConfig getConfig() {
        return config;
    }
}
