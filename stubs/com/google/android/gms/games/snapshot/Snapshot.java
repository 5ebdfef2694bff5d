/** Stand-in for Google Play Games services' Snapshot (not served here): an opened saved game. */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents snapshotContents;

    public Snapshot(SnapshotMetadata metadata, SnapshotContents snapshotContents) {
        this.metadata = metadata;
        this.snapshotContents = snapshotContents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return snapshotContents;
    }
}
