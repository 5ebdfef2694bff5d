/*
 * Bridges Google Play Games sign-in and saved-game snapshots to Unity, and reports outcomes back
 * through AbrUtils.sendUnityMessage under "OnLoadResult" and "OnSignInResult". Loading opens a
 * snapshot asynchronously, and a completion listener reports whatever text was read. Saving is not
 * done here: the arguments are packed into an Intent for SavingService. Sign-in tries the cached
 * account, then a silent sign-in, then an explicit flow through TransparentActivity. All sign-in
 * outcomes meet in handleSignInResult, which needs popupView already set by signIn.
 */
package co.fentenex.plankton.playservices

import android.content.Intent
import android.view.View
import co.fentenex.plankton.AbrUtils
import co.fentenex.plankton.DependencyType
import co.fentenex.plankton.annotations.IgnoreIfNotIncluded
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.Games
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.lang.ref.WeakReference

class AbrPlayServices : IPlayServices {
    private val tag = "AbrPlayServices"
    /**
     * Lateinit and assigned only in signIn, so handleSignInResult reached through onSignInResult
     * before any signIn call throws UninitializedPropertyAccessException; weak so the view is not
     * kept alive.
     */
    private lateinit var popupView: WeakReference<View>

    @IgnoreIfNotIncluded(methodName = "OnLoadResult", type = DependencyType.PlayServices)
    override fun load(fileName: String) {
        // The listeners below capture this variable, so a failed open or read leaves it empty and
        // Unity receives "".
        var loadedData = ""
        val application = AbrUtils.INSTANCE.getApplication()
        val account = GoogleSignIn.getLastSignedInAccount(application)
        // Without a cached account, the empty result goes out at once and no snapshot is touched.
        if (account == null) {
            AbrUtils.INSTANCE.logToView(tag, "User not signed in")
            AbrUtils.INSTANCE.sendUnityMessage("OnLoadResult", loadedData)
            return
        }
        // Opens the snapshot, creating it when missing
        val snapshotsClient = Games.getSnapshotsClient(application, account)
        // Conflicting versions are resolved by keeping the most recently modified one.
        snapshotsClient
            .open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    AbrUtils.INSTANCE.logToView(tag, "Error while opening Snapshot: $e")
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>> {
                override fun onSuccess(result: SnapshotsClient.DataOrConflict<Snapshot>) {
                    // DataOrConflict exposes null data when it carries a conflict instead; reading
                    // then yields null bytes and an empty result.
                    val snapshot: Snapshot? = result.data
                    if (snapshot == null) {
                        AbrUtils.INSTANCE.logToView(tag, "Snapshot is null")
                    }
                    try {
                        val bytes = snapshot?.snapshotContents?.readFully()
                        // Bytes are decoded as UTF-8, so the bytes of "abc" give "abc", and null
                        // bytes give "".
                        loadedData = if (bytes == null) "" else String(bytes, Charsets.UTF_8)
                        AbrUtils.INSTANCE.logToView(tag, "Data loaded successfully: $loadedData")
                    } catch (e: Exception) {
                        AbrUtils.INSTANCE.logToView(tag, "Error while reading Snapshot: $e")
                    }
                    // Only read, so the snapshot is closed without changes.
                    if (snapshot != null) snapshotsClient.discardAndClose(snapshot)
                }
            })
            .addOnCompleteListener(object : OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {
                override fun onComplete(task: Task<SnapshotsClient.DataOrConflict<Snapshot>>) {
                    // Runs whether the open succeeded or failed, so every call that reaches the
                    // snapshot client sends exactly one OnLoadResult.
                    AbrUtils.INSTANCE.sendUnityMessage("OnLoadResult", loadedData)
                }
            })
    }

    @IgnoreIfNotIncluded(type = DependencyType.PlayServices)
    override fun save(fileName: String, data: String, description: String) {
        // The Intent uses the application context, but the service is started from the current
        // activity.
        val intent = Intent(AbrUtils.INSTANCE.getApplication(), SavingService::class.java)
            .putExtra("fileName", fileName)
            .putExtra("data", data)
            .putExtra("description", description)
        AbrUtils.INSTANCE.getActivity().startService(intent)
    }

    @IgnoreIfNotIncluded(message = "false", methodName = "OnSignInResult", type = DependencyType.PlayServices)
    override fun signIn() {
        // The content view is taken now, before any async step, so a popup can attach to it once
        // sign-in finishes.
        popupView = WeakReference(AbrUtils.INSTANCE.getActivity().findViewById(android.R.id.content))
        val signInOption: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestScopes(Games.SCOPE_GAMES_LITE)
            .requestEmail()
            .build()

        val account = GoogleSignIn.getLastSignedInAccount(AbrUtils.INSTANCE.getApplication())

        // A cached account that already grants every requested scope skips any sign-in request.
        if (GoogleSignIn.hasPermissions(account, *signInOption.scopeArray)) {
            handleSignInResult(account, "User already signed in.")
        }else{
            requestSilentSignIn(signInOption)
        }
    }

    /**
     * Failure maps to a null account, which handleSignInResult reports as "false".
     */
    internal fun onSignInResult(task: Task<GoogleSignInAccount>){
        task
            .addOnFailureListener(object : OnFailureListener{
            override fun onFailure(e: Exception) {
                handleSignInResult(null, "Sign in error: $e")
            }
            })
            .addOnSuccessListener(object : OnSuccessListener<GoogleSignInAccount>{
                override fun onSuccess(result: GoogleSignInAccount) {
                    handleSignInResult(result, "Signed in successfully, email: ${result.email}")
                }
            })
    }

    private fun requestSilentSignIn(signInOption: GoogleSignInOptions){
        val client = GoogleSignIn.getClient(AbrUtils.INSTANCE.getApplication(), signInOption)
        client
            .silentSignIn()
            .addOnCompleteListener(object : OnCompleteListener<GoogleSignInAccount>{
                override fun onComplete(task: Task<GoogleSignInAccount>) {
                    // A failed silent attempt falls back to the interactive flow, so no failure
                    // result is sent from here.
                    if(task.isSuccessful){
                        handleSignInResult(task.result, "Signed in silently")
                    }else{
                        AbrUtils.INSTANCE.logToView(tag, "Need explicit sign in")
                        launchSignInIntent(client)
                    }
                }
            })
    }

    private fun launchSignInIntent(client: GoogleSignInClient){
        val activity = AbrUtils.INSTANCE.getActivity()
        // The client's sign-in Intent travels as the "signInIntent" extra to TransparentActivity.
        val intent = Intent(activity, TransparentActivity::class.java)
            .putExtra("signInIntent", client.signInIntent)

        activity.startActivity(intent)
    }

    private fun handleSignInResult(account: GoogleSignInAccount?, message: String){
        // Unity messages carry strings, so the outcome is sent as "true" or "false".
        var result = "true"
        if(account != null){
            // The popup is shown only for a real account, and popupView.get() may be null if the
            // view is gone.
            AbrUtils.INSTANCE.showGamesPopup(account, popupView.get())
        }else{
            result = "false"
        }

        AbrUtils.INSTANCE.logToView(tag, message)
        AbrUtils.INSTANCE.sendUnityMessage("OnSignInResult", result)
    }
}
