/*
 * Writes a string payload to a Google Play Games snapshot from a started service and reports the
 * outcome to Unity as "OnSaveResult" with "true" or "false". onStartCommand reads the extras and
 * checks sign-in. openAndSave then opens or creates the snapshot named by fileName.
 * handleSnapshotResult either resolves a conflict and loops back through ConflictRetryListener, or
 * hands the snapshot to saveSnapshotData. That method encodes the payload, commits it with the
 * description and stops the service once the commit task completes.
 */
package co.fentenex.plankton.playservices

import android.app.Service
import android.content.Intent
import android.os.IBinder
import co.fentenex.plankton.AbrUtils
import co.fentenex.plankton.storage.SaveGameEntity
import co.calnovik.game.core.helper.LogHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.Games
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

class SavingService : Service() {

    /**
     * Also read by ConflictRetryListener through service.tag for its give-up log line.
     */
    val tag = "AbrSavingService"

    // Maximum number of retries
    val maxRetries = 10

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        LogHelper.d(tag, "Service destroyed!")
    }

    /**
     * Expects the String extras "data", "fileName" and "description". The reply is always
     * START_STICKY_COMPATIBILITY; only the failure paths stop the service here.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val data = intent?.extras?.get("data") as String
        val fileName = intent.extras?.get("fileName") as String
        val description = intent.extras?.get("description") as String

        // No last signed-in account means the save fails at once, without touching the snapshot
        // API.
        val account = GoogleSignIn.getLastSignedInAccount(AbrUtils.INSTANCE.activity)
        if (account == null) {
            AbrUtils.INSTANCE.logToView(tag, "User not signed in.")
            AbrUtils.INSTANCE.sendUnityMessage("OnSaveResult", "false")
        } else {
            // openAndSave only starts asynchronous tasks, so the service stays alive after
            // returning until a listener calls stopSelf. The catch sees only exceptions thrown
            // while those tasks are being set up.
            try {
                openAndSave(account, SaveGameEntity(fileName, data, description))
                return START_STICKY_COMPATIBILITY
            } catch (e: java.lang.Exception) {
                AbrUtils.INSTANCE.logToView(tag, "Error while performing save operation $e")
                AbrUtils.INSTANCE.sendUnityMessage("OnSaveResult", "false")
            }

        }
        // Reached only after a "false" result has been sent, so nothing else is pending.
        stopSelf()
        return START_STICKY_COMPATIBILITY
    }

    /**
     * The failure listener handles a failed open. The complete listener acts only on success, so
     * each outcome is reported once, and the conflict retry count starts at 0.
     */
    private fun openAndSave(account: GoogleSignInAccount, entity: SaveGameEntity) {
        val snapshotsClient = Games.getSnapshotsClient(AbrUtils.INSTANCE.application, account)
        // Open snapshot
        val task = snapshotsClient.open(entity.name, /* createIfNotFound */ true)
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                // Handle error here
                AbrUtils.INSTANCE.logToView(tag, "Snapshot client failed to open: $exception")
                AbrUtils.INSTANCE.sendUnityMessage("OnSaveResult", "false")
                stopSelf()
            }
        })
        task.addOnCompleteListener(object : OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {
            override fun onComplete(result: Task<SnapshotsClient.DataOrConflict<Snapshot>>) {
                if (result.isSuccessful)
                    handleSnapshotResult(result.result, snapshotsClient, account, entity, 0)
            }
        })
    }

    /**
     * Called for the first open result and again for every result coming back from
     * ConflictRetryListener. It resolves conflicts or writes the data, and does nothing when the
     * result carries neither.
     */
    fun handleSnapshotResult(
        result: SnapshotsClient.DataOrConflict<Snapshot>,
        client: SnapshotsClient,
        account: GoogleSignInAccount,
        entity: SaveGameEntity,
        retryCount: Int
    ) {
        // The chosen snapshot goes to resolveConflict. Its result is chained to
        // ConflictRetryListener with the current retryCount, and that listener can land back here
        // if a new conflict appears.
        if (result.isConflict && result.conflict != null) {
            LogHelper.d(tag, "Conflict in opening snapshot!")
            // We have a conflict
            val conflictingIsNewer = result.conflict!!.conflictingSnapshot.metadata.lastModifiedTimestamp > result.conflict!!.snapshot.metadata.lastModifiedTimestamp
            // Keeps the conflicting snapshot when it was modified strictly later, otherwise the
            // snapshot. Ties go to the snapshot.
            val conflictData = when(conflictingIsNewer) {
                // E.g. a lastModifiedTimestamp of 2000 on the conflicting snapshot against 1500 on
                // the snapshot takes this branch.
                true -> result.conflict!!.conflictingSnapshot
                else -> result.conflict!!.snapshot
            }


            // Resolve the conflict with the chosen snapshot
            client.resolveConflict(result.conflict!!.conflictId, conflictData).continueWith(ConflictRetryListener(retryCount, this, client, account, entity))
        } else {
            LogHelper.d(tag, "Processing snapshot data...")
            val snapshot = result.data
            if (snapshot != null)
                this.saveSnapshotData(account, snapshot, entity)
        }
    }

    /**
     * Writes the bytes into the open snapshot and sets only its description in the metadata. It
     * then commits and closes the snapshot through a client for the same account, returning the
     * task so the caller can attach its result handling.
     */
    private fun commitSnapshot(account: GoogleSignInAccount, snapShot: Snapshot, data: ByteArray, description: String): Task<SnapshotMetadata>
    {
        // Set the data payload for the snapshot
        snapShot.snapshotContents.writeBytes(data)
        val metaDataChange = SnapshotMetadataChange.Builder().setDescription(description).build()

        val snapshotsClient = Games.getSnapshotsClient(AbrUtils.INSTANCE.application, account)
        return snapshotsClient.commitAndClose(snapShot, metaDataChange)
    }

    private fun saveSnapshotData(account: GoogleSignInAccount, snapshot: Snapshot, entity: SaveGameEntity) {
        // The payload is stored as UTF-8 bytes, and entity.summary becomes the snapshot
        // description.
        val data: ByteArray = entity.payload.toByteArray(Charsets.UTF_8)
        val commitTask = commitSnapshot(account, snapshot, data, entity.summary)

        // Save callback
        commitTask.addOnCompleteListener(object : OnCompleteListener<SnapshotMetadata> {
            override fun onComplete(result: Task<SnapshotMetadata>) {
                // Either outcome sends exactly one result to Unity and then stops the service.
                if (result.isSuccessful) {
                    // Success
                    AbrUtils.INSTANCE.logToView(tag, "Game saved successfully.")
                    AbrUtils.INSTANCE.sendUnityMessage("OnSaveResult", "true")
                } else {
                    // Error
                    AbrUtils.INSTANCE.logToView(tag, "Failed to save game: ${result.exception}")
                    AbrUtils.INSTANCE.sendUnityMessage("OnSaveResult", "false")
                }
                stopSelf()
            }
        })
    }

    /**
     * Carries the service, client, account and entity through a resolveConflict continuation,
     * since the continuation itself receives only the task.
     */
    class ConflictRetryListener(
        private val retryCount: Int,
        private val service: SavingService,
        private val client: SnapshotsClient,
        private val account: GoogleSignInAccount,
        private val entity: SaveGameEntity
    ) : Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Any?> {

        /**
         * A repeated conflict retries with retryCount + 1 until the limit is reached. A clean
         * result continues with the same count, so the payload gets written.
         */
        override fun then(task: Task<SnapshotsClient.DataOrConflict<Snapshot>>): Any? {
            if (task.result.isConflict) {
                if (retryCount < service.maxRetries) {
                    service.handleSnapshotResult(
                        task.result,
                        client, account, entity, retryCount + 1
                    )
                } else {
                    // Max retries complete, game is lost
                    LogHelper.d(service.tag, "Save conflict after $retryCount tries.")
                    AbrUtils.INSTANCE.sendUnityMessage("OnSaveResult", "false")
                    service.stopSelf()
                }
            } else {
                // Resolved: the chosen snapshot is opened, so the save goes on with it.
                service.handleSnapshotResult(task.result, client, account, entity, retryCount)
            }

            // The returned value is not read, because the chained task from continueWith is
            // discarded in handleSnapshotResult.
            return task
        }
    }
}
