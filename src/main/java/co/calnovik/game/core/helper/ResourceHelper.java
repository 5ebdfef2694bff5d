package co.calnovik.game.core.helper;

import android.content.Context;

public final class ResourceHelper {
    private ResourceHelper() {
    }

    /**
     * A string resource looked up by name; null when there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getResources().getString(id);
    }
}
