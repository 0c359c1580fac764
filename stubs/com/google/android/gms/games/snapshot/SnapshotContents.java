/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) { this.data = data.clone(); }

    public byte[] readFully() throws java.io.IOException { return bytes(); }
    byte[] bytes() { return data.clone(); }
    public boolean writeBytes(byte[] content) { data = content.clone(); return true; }
}
