/** Stand-in for Google Play Games services' GamesClient (not served here): keeps the pop-up settings. */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    private int gravityForPopups;
    private View viewForPopups;

    GamesClient() {
    }

    public Task<Void> setGravityForPopups(int gravity) {
        gravityForPopups = gravity;
        return Tasks.forResult(null);
    }

    public Task<Void> setViewForPopups(View view) {
        viewForPopups = view;
        return Tasks.forResult(null);
    }

    /** Gravity.NO_GRAVITY (0) until set. */
    public int getGravityForPopups() {
        return gravityForPopups;
    }

    /** Null until set. */
    public View getViewForPopups() {
        return viewForPopups;
    }
}
