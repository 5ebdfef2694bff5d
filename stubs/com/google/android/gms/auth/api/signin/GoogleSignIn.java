/**
 * Stand-in for Google Sign-In's GoogleSignIn (not served here). The signed-in account (email and
 * granted scope URIs) is kept in the app's SharedPreferences. The sign-in screen is whatever
 * answers the ACTION_SIGN_IN intent: its result intent carries EXTRA_ACCOUNT_EMAIL (absent when the
 * user cancelled) and the requested EXTRA_SCOPES copied from the sign-in intent, e.g.
 * {@code new Intent().putExtras(signInIntent).putExtra(EXTRA_ACCOUNT_EMAIL, email)}.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.standin.PlayServicesStorage;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.standin.SIGN_IN";
    /** String array of the requested scope URIs, on the sign-in intent and its result. */
    public static final String EXTRA_SCOPES = "com.google.android.gms.auth.standin.SCOPES";
    /** Email of the account the user picked, on the result intent. */
    public static final String EXTRA_ACCOUNT_EMAIL = "com.google.android.gms.auth.standin.ACCOUNT_EMAIL";

    /**
     * getSignedInAccountFromIntent gets no Context, so it stores the account in the app of the
     * context last given to getLastSignedInAccount or getClient (the app does both before it
     * starts the sign-in screen).
     */
    private static Context lastContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        lastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = PlayServicesStorage.prefs(context, "signin");
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : prefs.getStringSet("scopes", new HashSet<>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(email, scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        lastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new GoogleSignInClient(lastContext, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        if (lastContext == null) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.DEVELOPER_ERROR, "No GoogleSignIn client was made")));
        }
        Set<String> uris = new LinkedHashSet<>();
        String[] requested = data.getStringArrayExtra(EXTRA_SCOPES);
        if (requested != null) {
            uris.addAll(Arrays.asList(requested));
        }
        PlayServicesStorage.prefs(lastContext, "signin").edit()
                .putString("email", email)
                .putStringSet("scopes", uris)
                .apply();
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : uris) {
            scopes.add(new Scope(uri));
        }
        return Tasks.forResult(new GoogleSignInAccount(email, scopes));
    }
}
