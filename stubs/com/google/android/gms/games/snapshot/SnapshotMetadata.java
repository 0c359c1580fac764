/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    private final String uniqueName, description;
    private final long progressValue, playedTime;

    public SnapshotMetadata(String uniqueName) { this(uniqueName, "", 0, 0); }

    private SnapshotMetadata(String uniqueName, String description, long progressValue, long playedTime) {
        this.uniqueName = uniqueName; this.description = description; this.progressValue = progressValue; this.playedTime = playedTime;
    }

    public SnapshotMetadata changedBy(SnapshotMetadataChange change) {
        return new SnapshotMetadata(uniqueName, change.description, change.progressValue, change.playedTimeMillis);
    }

    public String getUniqueName() { return uniqueName; }
    public String getDescription() { return description; }
    public long getProgressValue() { return progressValue; }
    public long getPlayedTime() { return playedTime; }
}
