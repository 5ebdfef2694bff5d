/*
 * Singleton helpers that choose between a Unity host and the app's own application object.
 * HAS_UNITY is fixed once, when the class loads, by trying to load the Unity player class.
 * getActivity, sendUnityMessage and logToView all branch on that flag. The other helpers check
 * library presence by class name, log ad errors and set where Play Games popups appear.
 */
package co.fentenex.plankton;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.helper.LogHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public final class AbrUtils {
    public static final AbrUtils INSTANCE = new AbrUtils();
    private static final String TAG = "AbrUtils";
    /**
     * Static fields initialize in declaration order, so INSTANCE is already set when this line
     * calls it. Moving this field above INSTANCE would make the call throw NullPointerException
     * during class loading.
     */
    private static final boolean HAS_UNITY = AbrUtils.INSTANCE.isLibraryAvailable(LibraryClassNames.UNITY_PLAYER);

    private AbrUtils() {

    }

    private boolean isLibraryAvailable(String libraryName) {
        try {
            // Any Exception, such as ClassNotFoundException, counts as the library being absent
            // and is only logged.
            Class.forName(libraryName);

            return true;
        } catch (Exception exception) {
            LogHelper.d(TAG, "Library (" + libraryName + ") not included");

            return false;
        }
    }

    public final Activity getActivity() {
        Activity activity;
        String expression;
        // Without Unity the activity comes from the application's current-activity tracking; with
        // Unity it comes from the player's static field. checkNotNullExpressionValue throws if the
        // value is null, so callers get a non-null activity or an exception.
        if (!HAS_UNITY) {
            activity = AbrApplication.getInstance().getCurrentActivity();
            expression = "getInstance().currentActivity";
        } else {
            activity = UnityPlayer.currentActivity;
            expression = "currentActivity";
        }

        Intrinsics.checkNotNullExpressionValue(activity, expression);

        return activity;
    }

    public final Application getApplication() {
        var application = AbrApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
        return application;
    }

    public final void sendUnityMessage(String methodName, String message) {
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        Intrinsics.checkNotNullParameter(message, "message");
        LogHelper.d(TAG, "unitySendMessage -> " + methodName + " " + message);

        // The message is always logged but is delivered only when Unity is present. Without Unity
        // the call does nothing else.
        if (HAS_UNITY) {
            UnityPlayer.UnitySendMessage(UnityMessages.UNITY_OBJECT_NAME, methodName, message);
        }
    }

    // Default-argument bridge: bit 2 of the mask means the message was omitted and defaults to "".
    public static void sendUnityMessage$default(AbrUtils abrUtils, String methodName, String message, int mask, Object marker) {
        // For example, mask 2 sends "" whatever message holds, while mask 0 passes message through
        // unchanged.
        abrUtils.sendUnityMessage(methodName, (mask & 2) != 0 ? "" : message);
    }

    public final void showGamesPopup(GoogleSignInAccount account, View view) {
        Intrinsics.checkNotNullParameter(account, "account");
        var gamesClient = Games.getGamesClient(AbrApplication.getInstance(), account);
        // Anchors Play Games popups at the top centre of the screen.
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // A null view skips setViewForPopups and leaves the client's popup view unchanged.
        if (view != null) {
            gamesClient.setViewForPopups(view);
        }
    }

    public final void logToView(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        LogHelper.d(tag, message);

        // On-screen logging happens only without Unity. It looks up a view whose id resource is
        // named log_txt and appends nothing when no such view is found.
        if (!HAS_UNITY) {
            Activity activity = AbrUtils.INSTANCE.getActivity();
            TextView logText = activity.findViewById(activity.getResources().getIdentifier("log_txt", "id", activity.getPackageName()));

            if (logText != null) {
                logText.append(message + "\n");
            }
        }
    }

    public final void logAdError(String tag, String methodName, AdError loadAdError) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(methodName, "methodName");
        // A null error prints "null" for both the code and the message instead of throwing.
        LogHelper.d(tag, "" + methodName + ". error code: " + (loadAdError == null ? null : Integer.valueOf(loadAdError.getCode())) + ", error message: " + (loadAdError == null ? null : loadAdError.getMessage()));
    }

    /**
     * Stops at the first name that fails to load. It returns true only if every name loads, so an
     * empty list gives true.
     */
    public final boolean areLibrariesAvailable(List<String> libraryNameList) {
        Intrinsics.checkNotNullParameter(libraryNameList, "libraryNameList");
        for (String libraryName : libraryNameList) {
            if (!AbrUtils.INSTANCE.isLibraryAvailable(libraryName)) {
                return false;
            }
        }

        return true;
    }
}
