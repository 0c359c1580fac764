/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

/**
 * Saved games live only in an in-memory map keyed by unique name; open returns a copy, and only a
 * successful commitAndClose stores one.
 */
public final class SnapshotsClient {
    public static final int RESOLUTION_POLICY_LONGEST_PLAYTIME = 1;
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    public static final int RESOLUTION_POLICY_HIGHEST_PROGRESS = 4;
    static final int SNAPSHOT_NOT_FOUND = 26570;
    private final Map<String, Snapshot> saved = new HashMap<>();

    public static final class DataOrConflict<T> {
        private final T data;
        DataOrConflict(T data) { this.data = data; }
        public T getData() { return data; }
        /**
         * This stub never reports a conflict, so the conflict policy given to open goes unused,
         * unlike the real service, which can report one under a manual resolution policy.
         */
        public boolean isConflict() { return false; }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        Snapshot stored = saved.get(name);
        if (stored == null && !createIfNotFound) return Tasks.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND, "SNAPSHOT_NOT_FOUND")));
        if (stored == null) stored = new Snapshot(new SnapshotMetadata(name), new byte[0]);
        return PlayGames.answer(new DataOrConflict<>(stored.copy(stored.getMetadata())));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = snapshot.getMetadata().changedBy(change);
        Task<SnapshotMetadata> task = PlayGames.answer(metadata);
        if (task.isSuccessful()) saved.put(metadata.getUniqueName(), snapshot.copy(metadata));
        return task;
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return PlayGames.answer(null);
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        Task<String> task = PlayGames.answer(metadata.getUniqueName());
        if (task.isSuccessful()) saved.remove(metadata.getUniqueName());
        return task;
    }
}
