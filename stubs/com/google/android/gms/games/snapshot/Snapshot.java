/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(SnapshotMetadata metadata, byte[] data) { this.metadata = metadata; this.contents = new SnapshotContents(data); }

    /** Stand-in only: a copy with the given metadata, as the store keeps it. */
    public Snapshot copy(SnapshotMetadata metadata) { return new Snapshot(metadata, contents.bytes()); }
    public SnapshotMetadata getMetadata() { return metadata; }
    public SnapshotContents getSnapshotContents() { return contents; }
}
