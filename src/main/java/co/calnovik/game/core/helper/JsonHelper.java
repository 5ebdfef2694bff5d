package co.calnovik.game.core.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One Gson for requests, responses and the stored config and notifications. Dates travel as
 * ISO 8601 text with milliseconds and zone.
 */
public final class JsonHelper {
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private static final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    private JsonHelper() {
    }

    public static Gson getGson() {
        return gson;
    }
}
