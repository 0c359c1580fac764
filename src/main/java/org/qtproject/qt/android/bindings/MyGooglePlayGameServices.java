/*
 * Connects the app's native code to Google Play Games: it signs in, reads, writes and deletes
 * cloud save snapshots, submits scores and achievements, and opens the leaderboard and achievement
 * screens. All state is held in static fields: the sign-in and snapshot clients, the isLoggedIn
 * flag and the settings for the fetch done at connect. initGooglePlayGameServices runs first,
 * either called directly or through logIn when m_instance is null. Its authentication check then
 * calls onConnected or onDisconnected, and onConnected may start one fetchSave. Snapshot work
 * finishes asynchronously in Play Games task callbacks, and results reach native code through
 * setFetchSaveReady and setPushSaveReady, each posted to the activity's UI thread.
 */
package org.qtproject.qt.android.bindings;

import a5.b_2;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Calendar;

public class MyGooglePlayGameServices {
    /**
     * Set to true by onConnected and to false by onDisconnected. It gates showLeaderboard,
     * showAchievements, submitScore and unLockAchivement, but not the snapshot methods.
     */
    public static boolean isLoggedIn = false;

    private static final int RC_UNUSED = 5001;
    private static final int RC_SIGN_IN = 9001;
    /**
     * showAchievements and showLeaderboard pass these request codes to startActivityForResult.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Assigned in initGooglePlayGameServices; logIn calls signIn on it once m_instance exists.
     */
    public static GamesSignInClient mGamesSignInClient;
    /**
     * Each snapshot method and onConnected reassign this field before using it, so it holds
     * whichever client was fetched last.
     */
    public static SnapshotsClient mSnapshotsClient;
    /**
     * Serves only as an "initialized" marker: logIn picks between initializing and calling signIn
     * by testing it for null.
     */
    public static MyGooglePlayGameServices m_instance = null;

    /**
     * When false, fetchSave, pushSave and deleteSave return at once, and no ready callback reaches
     * native code.
     */
    public static boolean doCloudSave = true;
    /**
     * onConnected clears this after its first fetch, so later calls to onConnected skip the fetch.
     */
    public static boolean doFetchSaveAtConnect = true;
    public static String fetchKeyAtConnect = "globalJSON";

    /**
     * Implemented in native code. The fetch callback gets the snapshot text, or an empty value on
     * the failure paths below; the push callback gets whether the commit succeeded.
     */
    public static native void setFetchSaveReady(String key, String value);
    public static native void setPushSaveReady(String key, boolean value);

    // - Fetch save
    public static void fetchSave(String key) {

        if (doCloudSave == false) { return; }

        // Any Throwable thrown while the task chain is being set up is only logged here, and no
        // ready callback is sent for it.
        try {
            mSnapshotsClient = PlayGames.getSnapshotsClient(MyQtActivity.m_instance);
            // When there is no client, sign-in is started and native code is told at once that the
            // fetch gave an empty value.
            if (mSnapshotsClient == null) { // One reason the client can be null is You are not signed in
                MyGooglePlayGameServices.logIn(); // Make sure you are signed in
                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "mSnapshotsClient is null before fetchSave.");
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setFetchSaveReady(key, ""); } });
                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_FAIL()");
            }

            // createIfNotFound is true, so a key with no snapshot yields a new empty one. The
            // third argument is the conflict-resolution policy value handed to the API.
            mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_HIGHEST_PROGRESS)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override public void onFailure(@NonNull Exception exception) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while opening { Snapshot: " + key + ", error: " + exception +" }");
                                                                                        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setFetchSaveReady(key, ""); } }); }
                    })

                    .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]> () {
                        @Override
                        public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

                            Snapshot snapshot = task.getResult().getData();

                            // readFully returns the whole snapshot contents as one byte array.
                            // The snapshot is only read, so it is discarded and closed either way.
                            try { return snapshot.getSnapshotContents().readFully();}

                            catch (IOException e) {
                                 // On a read error native code gets an empty value here. The null
                                 // returned below then makes new String(...) in the completion
                                 // listener throw, and that throw is caught and logged.
                                 Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while reading Snapshot.", e);
                                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setFetchSaveReady(key, ""); } });
                                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_FAIL()");
                            }
                            finally { mSnapshotsClient.discardAndClose(snapshot); }

                            return null;
                        }
                    })

                    .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                        @Override
                        public void onComplete(@NonNull Task<byte[]> task) {
                            try {
                                // The bytes are decoded with the platform default charset, the
                                // same one getBytes uses in pushSave, so text written and read on
                                // one device round-trips.
                                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setFetchSaveReady(key, new String(task.getResult())); } });
                                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_SUCCESS()" + new String(task.getResult()));

                            } catch (Exception e) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_FAIL()", e); }
                        }
                    });
        } catch (Throwable t) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Failed to fetchSave.", t); }
    }

    // - Push save
    public static void pushSave(String key, String desiredData, long desiredProgress, long desiredTimeMillis) {
        // With cloud saving off, setPushSaveReady is never called for this key.
        if (doCloudSave == false) { return; }

        try {

            mSnapshotsClient = PlayGames.getSnapshotsClient(MyQtActivity.m_instance);
            // Unlike fetchSave, a missing client here only starts sign-in and reports nothing to
            // native code.
            if (mSnapshotsClient == null) { // one reason the client can be null is You are not signed in
                MyGooglePlayGameServices.logIn(); // make sure you are signed in
            }


            // Opens with createIfNotFound true, so the first push for a key creates the snapshot.
            // The policy value differs from the ones used in fetchSave and deleteSave.
            mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)

                    .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                        @Override
                        public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                            // If open fails, only the else branch below runs; it logs the
                            // exception, and native code gets a failed push result.
                            if (task.isSuccessful()) {
                                Snapshot snapshot = task.getResult().getData();
                                // Replaces the snapshot contents with desiredData encoded in the
                                // platform default charset.
                                snapshot.getSnapshotContents().writeBytes(desiredData.getBytes());

                                // Progress and played time come from the caller. The description
                                // embeds the current local time through Date's string form.
                                SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                        .setProgressValue(desiredProgress)
                                        .setPlayedTimeMillis(desiredTimeMillis)
                                        .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                                        .build();

                                // Reports failure to native code if the static client has been set
                                // to null between open and this callback.
                                if (mSnapshotsClient != null) {
                                    // Make sure you are signed in
                                    mSnapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                        @Override
                                        public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                            if (task.isSuccessful()) {
                                                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_SUCCESS()");
                                                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setPushSaveReady(key, true); } });
                                            } else {
                                                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()");
                                                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setPushSaveReady(key, false); } });
                                            }
                                        }
                                    });
                                } else { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()");
                                    MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setPushSaveReady(key, false); } }); }

                            } else { Exception exception = task.getException(); Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()", exception);
                                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { setPushSaveReady(key, false); } }); }
                        }
                    });
        } catch (Throwable t) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Failed to pushSave.", t); }
    }

    // - Delete saved datas
    public static void deleteSave(String key) {
        // With cloud saving off nothing happens, and no callback of any kind is made.
        if (doCloudSave == false) { return; }

        try {

            mSnapshotsClient = PlayGames.getSnapshotsClient(MyQtActivity.m_instance);
            if (mSnapshotsClient == null) { // One reason the client can be null is You are not signed in
                MyGooglePlayGameServices.logIn(); // Make sure you are signed in
                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "mSnapshotsClient is null before deleteSave.");
            }

            // createIfNotFound is true, so deleting a missing key first creates an empty snapshot
            // and then deletes it.
            mSnapshotsClient.open(key,true, SnapshotsClient.RESOLUTION_POLICY_LONGEST_PLAYTIME)
                             .addOnFailureListener(new OnFailureListener() {
                                 @Override public void onFailure(@NonNull Exception exception) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while opening for deletion { Snapshot: " + key + ", error: " + exception +" }"); }
                              })

                     .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<String>>() {
                         @Override
                         public Task<String> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

                             // If open failed, getResult throws here and the continuation fails;
                             // the failure listener above has already logged the error.
                             Snapshot snapshot = task.getResult().getData();
                             SnapshotMetadata snapshotMetadata = snapshot.getMetadata();

                             try {
                                 // Deletion is keyed by the metadata of the snapshot just opened.
                                 // The listener only logs the task's result, or its error.
                                 return mSnapshotsClient.delete(snapshotMetadata).addOnCompleteListener(new OnCompleteListener<String>() {
                                     @Override
                                     public void onComplete(@NonNull Task<String> task) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "deleteSave " + key + " " + (task.isSuccessful() ? task.getResult() : task.getException()) + " - Done"); }
                                 });
                             } catch (Exception e) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while reading Snapshot for deletion.", e); }

                          // Reached only when the delete call throws synchronously.
                          return null;
                         }
                     });

        } catch (Throwable t) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Failed to deleteSave.", t); }
    }


    // - Check if is logged in
    public static boolean isLoggedIn() { return isLoggedIn; }

    // - Show an error dialog
    private static void handleException(Exception e, String details) {
        // Stays 0 for exceptions that are not ApiException, so the message shows status 0.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        // The details, status code and exception are formatted into the resource string.
        String status_exception_error = MyQtActivity.m_instance.getString(b_2.d, details, status, e);
        // The dialog is shown on the UI thread, with a second resource string passed as its last
        // argument.
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { MyQtActivity.setShowOkDialogFor("FreeCell Solitaire Mobile", status_exception_error, MyQtActivity.m_instance.getResources().getString(b_2.c));} });
    }

    // - init Google Play Game Services
    public static void initGooglePlayGameServices(){
        // The instance is created once, but every call still re-runs SDK initialization, fetches
        // the clients again and repeats the authentication check.
        if (m_instance == null) { m_instance = new MyGooglePlayGameServices(); }

        // The SDK is initialized before any client is obtained from PlayGames.
        PlayGamesSdk.initialize(MyQtActivity.m_instance);

        mGamesSignInClient = PlayGames.getGamesSignInClient(MyQtActivity.m_instance);
        mSnapshotsClient = PlayGames.getSnapshotsClient(MyQtActivity.m_instance);

        // The check runs asynchronously. A failed task counts as not authenticated, so both
        // failure cases lead to onDisconnected.
        mGamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());

            if (isAuthenticated) { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "isAuthenticated(): success"); onConnected(); }
            else { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "isAuthenticated(): failure", task.getException()); onDisconnected(); }
        });
    }

    // - Log in
    public static void logIn() {
        Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "logIn(): connecting");

        // The first call only initializes, which checks authentication without calling signIn.
        // Later calls request sign-in explicitly.
        if (m_instance == null) { MyGooglePlayGameServices.initGooglePlayGameServices(); }
        else {
            // The task returned by signIn is not observed, so this path does not change isLoggedIn
            // itself.
            try { mGamesSignInClient.signIn(); }
            catch (Exception e) { Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - MAJOR FAILURE to logIn"); }
        }
    }

    /**
     * Reached only from the authentication check in initGooglePlayGameServices.
     */
    private static void onConnected() {
        Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "onConnected(): connected to Google APIs");
        isLoggedIn = true;

        // Refreshes the client now that the player is authenticated, before fetchSave below uses
        // it.
        mSnapshotsClient = PlayGames.getSnapshotsClient(MyQtActivity.m_instance);

        // The flag is cleared right after the fetch is started, so a second connection does not
        // fetch again.
        if (doFetchSaveAtConnect) { fetchSave(fetchKeyAtConnect); doFetchSaveAtConnect = false; }
        // Publishes the signed-in state to the app's "isLoggedToGS" property on the UI thread.
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { MyQtActivity.setAppProperty_Bool("isLoggedToGS", true); } });
    }

    private static void onDisconnected() {
        // Unlike onConnected, this clears isLoggedIn inside the runnable, so the flag changes only
        // when the UI thread runs it.
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "onDisconnected()");
                                                                                                      isLoggedIn = false;
                                                                                     MyQtActivity.setAppProperty_Bool("isLoggedToGS", false); } });
    }

    // - onStop
    public static void onStop() { Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "onStop(): disconnecting"); }

    // - Show Google Play Game Services Online Leaderboard
    public static void showLeaderboard(String leaderBoardID) {
        // When the player is signed out, an OK dialog made from resource strings is shown instead
        // of any leaderboard screen.
        if (isLoggedIn() == true) {
            try {
                    // A non-empty id opens that leaderboard and an empty one opens the list of all
                    // leaderboards. A null id throws, and the outer catch logs it.
                    if (leaderBoardID.length() > 0) {
                        // The intent is fetched asynchronously. On success, startActivityForResult
                        // is posted to the UI thread; on failure, handleException shows an error
                        // dialog.
                        PlayGames.getLeaderboardsClient(MyQtActivity.m_instance).getLeaderboardIntent(leaderBoardID)
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() { try { MyQtActivity.m_instance.startActivityForResult(intent, RC_LEADERBOARD_UI); } catch (Exception e) {  Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()"); } }
                                    }); } })
                            .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) { handleException(e, MyQtActivity.m_instance.getString(b_2.b)); } });
                    } else {
                                PlayGames.getLeaderboardsClient(MyQtActivity.m_instance).getAllLeaderboardsIntent()
                                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                        @Override
                                        public void onSuccess(Intent intent) { MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() { try { MyQtActivity.m_instance.startActivityForResult(intent, RC_LEADERBOARD_UI); } catch (Exception e) {  Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()"); } } }); } })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) { handleException(e, MyQtActivity.m_instance.getString(b_2.b)); } }); }
            } catch (Exception e) { Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - MAJOR FAILURE to showLeaderboard"); }
        } else { MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                                                       @Override public void run() { MyQtActivity.setShowOkDialogFor("FreeCell Solitaire Mobile",
                                                                                                                                     MyQtActivity.m_instance.getResources().getString(b_2.b),
                                                                                                                                     MyQtActivity.m_instance.getResources().getString(b_2.c)); } }); }
    }

    // - Show Google Play Game Services Online Achievements
    public static void showAchievements() {
        // Follows showLeaderboard's pattern, but with the achievements intent and its own resource
        // strings for the dialogs.
        if (isLoggedIn() == true) {
            PlayGames.getAchievementsClient(MyQtActivity.m_instance).getAchievementsIntent()
                                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                    @Override
                                                    public void onSuccess(Intent intent) {
                                                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() { MyQtActivity.m_instance.startActivityForResult(intent, RC_ACHIEVEMENT_UI); }   }); }   })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) { handleException(e, MyQtActivity.m_instance.getString(b_2.a)); }  });
          }else{ MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                                               @Override public void run() { MyQtActivity.setShowOkDialogFor("FreeCell Solitaire Mobile",
                                                                                                                             MyQtActivity.m_instance.getResources().getString(b_2.a),
                                                                                                                             MyQtActivity.m_instance.getResources().getString(b_2.c)); } }); }
    }

    // - Submit score to Google Play Game Services Online Leaderboard
    public static void submitScore(String LeaderBoardID, int desiredScore) { if (isLoggedIn() == true) { PlayGames.getLeaderboardsClient(MyQtActivity.m_instance).submitScore(LeaderBoardID, desiredScore); } }

    // - Unlock Google Play Game Services Online Achievement
    public static void unLockAchivement(String desiredAchivement) { if (isLoggedIn() == true) { PlayGames.getAchievementsClient(MyQtActivity.m_instance).unlock(desiredAchivement); } }

}
