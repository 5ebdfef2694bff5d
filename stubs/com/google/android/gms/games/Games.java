/** Stand-in for Google Play Games services' Games entry point (not served here). */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    /** One GamesClient per account email, so pop-up settings can be read back. */
    private static final Map<String, GamesClient> GAMES_CLIENTS = new HashMap<>();

    private Games() {
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        GamesClient client = GAMES_CLIENTS.get(account.getEmail());
        if (client == null) {
            client = new GamesClient();
            GAMES_CLIENTS.put(account.getEmail(), client);
        }
        return client;
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(context, account);
    }
}
