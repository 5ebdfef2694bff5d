/**
 * Stand-in for Google Play Games services' SnapshotsClient (not served here). Each account's saved
 * games live in the app's SharedPreferences ("snapshots_" + email), under "NAME/data" (Base64),
 * "NAME/desc" and "NAME/time"; a commit made over a version changed since its open is kept under
 * "NAME/conflict.*" until resolved. A snapshot's last-modified time tells which version it opened.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.standin.PlayServicesStorage;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MANUAL = -1;
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private final SharedPreferences prefs;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        prefs = PlayServicesStorage.prefs(context, "snapshots_" + account.getEmail());
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return open(fileName, createIfNotFound, RESOLUTION_POLICY_MANUAL);
    }

    /**
     * Any policy other than manual resolves a pending conflict: the most recently modified wins. A
     * name must be 1 to 100 of the characters a-z, A-Z, 0-9, "-", ".", "_" and "~".
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        if (!fileName.matches("[a-zA-Z0-9._~-]{1,100}")) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.DEVELOPER_ERROR, "Invalid snapshot name: " + fileName)));
        }
        if (!prefs.contains(fileName + "/time")) {
            if (!createIfNotFound) {
                return Tasks.forException(new ApiException(
                        new Status(CommonStatusCodes.ERROR, "Snapshot not found: " + fileName)));
            }
            write(fileName + "/", new byte[0], new SnapshotMetadata(fileName, "", nextTime(fileName)));
        }
        String conflictId = prefs.getString(fileName + "/conflict.id", null);
        if (conflictId != null) {
            Snapshot stored = read(fileName, fileName + "/");
            Snapshot conflicting = read(fileName, fileName + "/conflict.");
            if (conflictPolicy == RESOLUTION_POLICY_MANUAL) {
                return Tasks.forResult(new DataOrConflict<>(null,
                        new SnapshotConflict(stored, conflicting, conflictId)));
            }
            boolean newer = conflicting.getMetadata().getLastModifiedTimestamp()
                    > stored.getMetadata().getLastModifiedTimestamp();
            try {
                resolve(fileName, newer ? conflicting : stored);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new DataOrConflict<>(read(fileName, fileName + "/"), null));
    }

    /**
     * Writes the contents and description (kept when the change has none) with a new time. When
     * the file was committed since this snapshot was opened, the commit is kept as the conflict.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String fileName = snapshot.getMetadata().getUniqueName();
        byte[] data;
        try {
            data = snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        String description = change.getDescription() != null
                ? change.getDescription() : snapshot.getMetadata().getDescription();
        SnapshotMetadata metadata = new SnapshotMetadata(fileName, description, nextTime(fileName));
        boolean changedSinceOpen = prefs.contains(fileName + "/time")
                && prefs.getLong(fileName + "/time", 0) != snapshot.getMetadata().getLastModifiedTimestamp();
        if (changedSinceOpen) {
            write(fileName + "/conflict.", data, metadata);
            prefs.edit().putString(fileName + "/conflict.id",
                    metadata.getLastModifiedTimestamp() + ":" + fileName).apply();
        } else {
            write(fileName + "/", data, metadata);
        }
        return Tasks.forResult(metadata);
    }

    /** Closes a snapshot without writing it; nothing is held open here, so nothing else is left to do. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** Makes the snapshot (contents, description, time) the stored version and clears the conflict. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        String fileName = conflictId.substring(conflictId.indexOf(':') + 1);
        if (!conflictId.equals(prefs.getString(fileName + "/conflict.id", null))) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.ERROR, "No such conflict: " + conflictId)));
        }
        try {
            resolve(fileName, snapshot);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new DataOrConflict<>(read(fileName, fileName + "/"), null));
    }

    private void resolve(String fileName, Snapshot winner) throws IOException {
        byte[] data = winner.getSnapshotContents().readFully();
        SnapshotMetadata m = winner.getMetadata();
        write(fileName + "/", data, new SnapshotMetadata(fileName, m.getDescription(), m.getLastModifiedTimestamp()));
        prefs.edit()
                .remove(fileName + "/conflict.id")
                .remove(fileName + "/conflict.data")
                .remove(fileName + "/conflict.desc")
                .remove(fileName + "/conflict.time")
                .apply();
    }

    /** Now, but always later than the stored version, so every commit gets its own time. */
    private long nextTime(String fileName) {
        return Math.max(System.currentTimeMillis(), prefs.getLong(fileName + "/time", 0) + 1);
    }

    private void write(String prefix, byte[] data, SnapshotMetadata metadata) {
        prefs.edit()
                .putString(prefix + "data", PlayServicesStorage.encode(data))
                .putString(prefix + "desc", metadata.getDescription())
                .putLong(prefix + "time", metadata.getLastModifiedTimestamp())
                .apply();
    }

    private Snapshot read(String fileName, String prefix) {
        SnapshotMetadata metadata = new SnapshotMetadata(fileName,
                prefs.getString(prefix + "desc", ""), prefs.getLong(prefix + "time", 0));
        byte[] data = PlayServicesStorage.decode(prefs.getString(prefix + "data", null));
        return new Snapshot(metadata, new SnapshotContents(data));
    }

    /** Either an opened snapshot (data) or a conflict to resolve. */
    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        public DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    /** The stored version (getSnapshot) and the commit made over it (getConflictingSnapshot). */
    public static class SnapshotConflict {
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final String conflictId;

        public SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }
}
