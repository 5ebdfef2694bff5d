/**
 * Shared storage helper for the Google Play services stand-ins (sign-in, saved games, advertising
 * id), which keep their state in the app's own SharedPreferences instead of on Google's servers.
 */
package com.google.android.gms.standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class PlayServicesStorage {
    private PlayServicesStorage() {
    }

    /** The preferences file "gms_standin_" + name of the context's application. */
    public static SharedPreferences prefs(Context context, String name) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        return app.getSharedPreferences("gms_standin_" + name, Context.MODE_PRIVATE);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
    }
}
