/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    long progressValue, playedTimeMillis;
    String description;

    public static final class Builder {
        private final SnapshotMetadataChange change = new SnapshotMetadataChange();
        public Builder setProgressValue(long value) { change.progressValue = value; return this; }
        public Builder setPlayedTimeMillis(long millis) { change.playedTimeMillis = millis; return this; }
        public Builder setDescription(String description) { change.description = description; return this; }
        public SnapshotMetadataChange build() { return change; }
    }
}
