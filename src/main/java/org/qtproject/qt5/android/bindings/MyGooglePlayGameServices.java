/*
 * Connects the Qt activity to Google Play Games: sign-in, leaderboards, achievements and snapshot
 * cloud saves, all as static entry points. logIn shows the sign-in screen, and its result comes
 * back through onActivityResult; signInSilently tries to sign in without UI. Both end in
 * onConnected, which builds the per-account clients and may fetch a save, or in onDisconnected,
 * which clears those clients; each is posted to the UI thread and passes the login state to
 * MyQtActivity as isLoggedToGS. Score, achievement and leaderboard calls build a fresh client from
 * the last signed-in account. The save methods use the shared mSnapshotsClient and report back
 * through the native setPushSaveReady and setFetchSaveReady callbacks.
 */
package org.qtproject.qt5.android.bindings;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.gsoftteam.freecellmobile.R;

import java.io.IOException;
import java.util.Calendar;

public class MyGooglePlayGameServices {
    /**
     * Request code sent with the sign-in intent; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the achievements screen; onActivityResult does not check it, so the
     * screen's result is dropped.
     */
    private static final int RC_UNUSED = 5001;
    /**
     * Request code for leaderboard screens; like RC_UNUSED, onActivityResult does not act on it.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * When false, sign-in does not ask for the Drive app-folder scope, and pushSave, fetchSave and
     * deleteSave return at once without any native callback.
     */
    public static boolean doCloudSave = true;
    /**
     * One-shot flag: onConnected calls fetchSave(fetchKeyAtConnect) once and then clears it, so
     * later reconnects do not fetch again.
     */
    public static boolean doFetchSaveAtConnect = false;
    public static String  fetchKeyAtConnect = "globalJSON";

    /**
     * Rebuilt by every logIn and signInSilently call. logOut signs out through whichever client
     * was built last; if neither method has run yet, its call fails inside logOut's try and is
     * only logged.
     */
    public static GoogleSignInClient mGoogleSignInClient;
    /**
     * Set only by initGooglePlayGameServices and holds no state. The save callbacks use it as the
     * receiver for the native methods.
     */
    public static MyGooglePlayGameServices m_instance = null;
    /**
     * These five clients are set in onConnected and nulled in onDisconnected. Within this class
     * only mSnapshotsClient is read back, by the save methods.
     */
    public static AchievementsClient mAchievementsClient;
    public static LeaderboardsClient mLeaderboardsClient;
    public static EventsClient mEventsClient;
    public static PlayersClient mPlayersClient;
    public static SnapshotsClient mSnapshotsClient;

    /**
     * Repeated calls keep the first object.
     */
    public static void initGooglePlayGameServices(){
        if(m_instance == null){
            m_instance = new MyGooglePlayGameServices();
        }
    }

    /**
     * The sign-in screen's result goes to the activity, so the activity's results must be passed
     * to onActivityResult below for onConnected or onDisconnected to run.
     */
    public static void logIn() {

        Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "logIn(): connecting");

        if(m_instance == null) {
            initGooglePlayGameServices();
        }

        // Snapshots need the app-folder scope on top of the default games sign-in, so it is
        // requested only when cloud saves are on.
        if(doCloudSave){
             mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance,
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .build());
        }else{
            mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance,
             new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        }

        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it, so the sign-in screen always starts from the UI thread.
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MyQtActivity.m_instance.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }


    public static void logOut() {

        Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "logOut()");

        // With no cached account, the flag is cleared right away, but the sign-out below is still
        // attempted.
        if (!isLoggedIn()) {
            MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyQtActivity.setAppProperty_Bool("isLoggedToGS", false);
                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "isLoggedIn() called, but was not signed in! Setting isLoggedToGS to FALSE.");
                }
            });
        }

        try {
            // Both outcomes call onDisconnected, so isLoggedToGS ends false and the clients are
            // cleared even when sign-out fails. The listener is tied to the activity, so the Task
            // API drops it if the activity stops first.
            mGoogleSignInClient.signOut().addOnCompleteListener(MyQtActivity.m_instance,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            boolean successful = task.isSuccessful();
                            Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "signOut(): " + (successful ? "success" : "failed"));
                            onDisconnected();
                        }
                    });

        } catch (Exception e) {
            // Here isLoggedToGS is only changed if the check above already found no account.
            Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", " FAILURE to logOut");

        }
    }

    /**
     * Looks only at the cached last account, not at the clients from onConnected. It can therefore
     * be true before onConnected has run, which is why the score and achievement methods build
     * their own clients.
     */
    public static boolean isLoggedIn() {
        return GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance) != null;
    }

    /**
     * Builds the same client as logIn, but shows no UI. Success goes to onConnected with the
     * account, and any failure goes to onDisconnected.
     */
    public static void signInSilently() {
        Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - signInSilently()");

        if(m_instance ==null){initGooglePlayGameServices();}

        if(doCloudSave){
            mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestScopes(Drive.SCOPE_APPFOLDER)
                            .build());
        }else{
            mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        }

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(MyQtActivity.m_instance,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * Only logs; the clients and login state are kept.
     */
    public static void onStop() {
        Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "onStop(): disconnecting");

    }
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with any other request code are ignored here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                // Passing ApiException.class makes getResult throw the stored ApiException itself,
                // so its status message reaches the dialog below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                // The state is cleared first, and then the error dialog is posted to the UI
                // thread.
                onDisconnected();
                MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = apiException.getMessage();
                        // Short or missing messages are replaced by a generic error text
                        if (message == null || message.isEmpty() || message.length() < 10){
                            message = MyQtActivity.m_instance.getString(R.string.signin_other_error);
                        }
                        MyQtActivity.setShowOkDialogFor("FreeCell Solitaire Mobile", message, MyQtActivity.m_instance.getResources().getString(android.R.string.ok));
                    }
                });

            }
        }
    }

    /**
     * Nothing is done when no account is cached, and the submit task's result is never observed,
     * so a failed submission goes unreported.
     */
    public static void submitScore(String leaderboardId, int score) {
        if (isLoggedIn()) {
            Games.getLeaderboardsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance)).submitScore(leaderboardId, score);
        }
    }

    /**
     * Same pattern as submitScore: done only with a cached account, and the unlock result is not
     * observed.
     */
    public static void unLockAchivement(String achievementId) {
        if (isLoggedIn()) {
            Games.getAchievementsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance)).unlock(achievementId);
        }
    }

    /**
     * Same pattern as submitScore: a fresh client per call, so it does not depend on onConnected
     * having run.
     */
    public static void showAchievements() {
        // When signed out, an error dialog with the achievements text is shown instead; sign-in is
        // not attempted.
        if (isLoggedIn()) {
            Games.getAchievementsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance)).getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Task listeners added without an executor run on the main thread, so
                            // the screen can be started here directly.
                            MyQtActivity.m_instance.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The achievements text becomes the details part of the formatted
                            // error dialog.
                            handleException(e, MyQtActivity.m_instance.getString(R.string.achievements_exception));
                        }
                    });
        }else{
            MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                MyQtActivity.setShowOkDialogFor("FreeCell Solitaire Mobile", MyQtActivity.m_instance.getResources().getString(R.string.achievements_exception), MyQtActivity.m_instance.getResources().getString(com.fyber.fairbid.sdk.R.string.ok));
                    }
            });
        }
    }

    public static void showLeaderboard(String leaderboardId) {
        if (isLoggedIn()) {
            try {
                // An empty id opens the list of all leaderboards instead of one board. A null id
                // throws here and ends up in the outer catch, where it is only logged.
                if (leaderboardId.length() > 0) {
                    Games.getLeaderboardsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance))
                            .getLeaderboardIntent(leaderboardId)
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    try {
                                        // A failure to launch the returned intent is only logged;
                                        // no dialog is shown.
                                        MyQtActivity.m_instance.startActivityForResult(intent, RC_LEADERBOARD_UI);
                                    } catch (Exception e) {
                                        Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()");
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    handleException(e, MyQtActivity.m_instance.getString(R.string.leaderboards_exception));
                                }
                            });
                } else {

                    Games.getLeaderboardsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance))
                            .getAllLeaderboardsIntent()
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    try {
                                        MyQtActivity.m_instance.startActivityForResult(intent, RC_LEADERBOARD_UI);
                                    } catch (Exception e) {
                                        Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()");
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    handleException(e, MyQtActivity.m_instance.getString(R.string.leaderboards_exception));
                                }
                            });
                }
            } catch (Exception e) {
                // This catch covers only the synchronous setup. Failures of the intent tasks go
                // through handleException in the listeners.
                Log.d("FreeCell Solitaire Mobile: Android", "MyGooglePlayGameServices - MAJOR FAILURE to showLeaderboard");
            }
        } else {
            MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyQtActivity.setShowOkDialogFor("FreeCell Solitaire Mobile", MyQtActivity.m_instance.getResources().getString(R.string.leaderboards_exception), MyQtActivity.m_instance.getResources().getString(com.fyber.fairbid.sdk.R.string.ok));
                }
            });
        }
    }

    /**
     * Builds the dialog text by passing details, the status code and the exception as the three
     * format arguments of status_exception_error.
     */
    private static void handleException(final Exception e, String details) {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 for any exception that is not an ApiException, so only API failures show
                // a real status code.
                int status = 0;

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    status = apiException.getStatusCode();
                }

                String message = MyQtActivity.m_instance.getString(R.string.status_exception_error, details, status, e);

                MyQtActivity.setShowOkDialogFor("FreeCell Solitaire Mobile", message, MyQtActivity.m_instance.getResources().getString(com.fyber.fairbid.sdk.R.string.ok));
            }
        });

    }

    private static void onConnected(final GoogleSignInAccount googleSignInAccount) {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "onConnected(): connected to Google APIs");
                // Sets the activity's root view as the place where the games library shows its
                // popups for this account.
                Games.getGamesClient(MyQtActivity.m_instance, googleSignInAccount).setViewForPopups(MyQtActivity.m_instance.getWindow().getDecorView().getRootView());

                MyGooglePlayGameServices.mAchievementsClient = Games.getAchievementsClient(MyQtActivity.m_instance, googleSignInAccount);
                MyGooglePlayGameServices.mLeaderboardsClient = Games.getLeaderboardsClient(MyQtActivity.m_instance, googleSignInAccount);
                MyGooglePlayGameServices.mEventsClient = Games.getEventsClient(MyQtActivity.m_instance, googleSignInAccount);
                MyGooglePlayGameServices.mPlayersClient = Games.getPlayersClient(MyQtActivity.m_instance, googleSignInAccount);
                // mSnapshotsClient must be set before the fetch below, because fetchSave uses it
                // directly.
                MyGooglePlayGameServices.mSnapshotsClient = Games.getSnapshotsClient(MyQtActivity.m_instance, googleSignInAccount);

                if (doFetchSaveAtConnect) {
                    // The flag is cleared after the call, so a fetch that fails here is not
                    // retried on the next connect.
                    fetchSave(fetchKeyAtConnect);
                    doFetchSaveAtConnect = false;
                }

                // The flag is set last, after every client is in place.
                MyQtActivity.setAppProperty_Bool("isLoggedToGS", true);
            }
        });
    }

    private static void onDisconnected() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "onDisconnected()");

                // Clearing mSnapshotsClient makes the next pushSave start logIn instead of
                // writing.
                MyQtActivity.setAppProperty_Bool("isLoggedToGS", false);
                mAchievementsClient = null;
                mLeaderboardsClient = null;
                mEventsClient = null;
                mPlayersClient = null;
                mSnapshotsClient = null;
            }
        });
    }

    /**
     * The snapshot is named by key and holds asJson. finalScore is stored as the progress value
     * and finalBetFactor as the played time. The outcome reaches native code as
     * setPushSaveReady(key, true or false) on the UI thread.
     */
    public static void pushSave(final String key, final String asJson, final long finalScore, final long finalBetFactor) {
        if(!doCloudSave){return;}
        // Sign-in is asynchronous, so the snapshots client is not available yet
        if(mSnapshotsClient==null){logIn(); return;}

        // With create set, a missing key gets a new snapshot. Conflicting versions are settled by
        // taking the most recently modified one.
        mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(
                new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask) {
                        if (openTask.isSuccessful()) {
                            // Write the save data into the opened snapshot and commit it with new metadata

                            Snapshot snapshot = openTask.getResult().getData();
                            // getBytes uses the platform default charset, which matches the new
                            // String(byte[]) decoding in fetchSave.
                            snapshot.getSnapshotContents().writeBytes(asJson.getBytes());

                            // These two values settle conflicts elsewhere: fetchSave keeps the
                            // version with the highest progress (finalScore), and deleteSave keeps
                            // the one with the longest played time. For example, finalBetFactor 3
                            // is stored as 3 ms.
                            SnapshotMetadataChange change = new SnapshotMetadataChange.Builder()
                                    .setProgressValue(finalScore)
                                    .setPlayedTimeMillis(finalBetFactor)
                                    .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                                    .build();

                            // This is checked again because onDisconnected may have cleared the
                            // client while the open was running; in that case the push is reported
                            // as failed.
                            if (mSnapshotsClient != null) {
                                mSnapshotsClient.commitAndClose(snapshot, change)
                                        .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                            @Override
                                            public void onComplete(Task<SnapshotMetadata> commitTask) {
                                                if (commitTask.isSuccessful()) {
                                                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_SUCCESS()");
                                                    MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            m_instance.setPushSaveReady(key, true);
                                                        }
                                                    });
                                                } else {
                                                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()");
                                                    MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            m_instance.setPushSaveReady(key, false);
                                                        }
                                                    });
                                                }
                                            }
                                        });

                            } else {
                                Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()");
                                MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_instance.setPushSaveReady(key, false);
                                    }
                                });
                            }
                        } else {
                            // A failed open, for example when not signed in on the server side,
                            // reports false for this key.
                            Exception e = openTask.getException();
                            Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()", e);
                            MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    m_instance.setPushSaveReady(key, false);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Implemented in native code. Every call here is made on the UI thread.
     */
    public static native void setPushSaveReady(String save_key, boolean done);
    /**
     * Receives "" when opening or reading fails, and the decoded text on success.
     */
    public static native void setFetchSaveReady(String save_key, String save_data);

    /**
     * Requires onConnected to have run, because mSnapshotsClient is used directly. With create
     * set, a key that was never pushed opens an empty snapshot, which is reported as "". Conflicts
     * keep the version with the highest progress value.
     */
    public static void fetchSave(final String key) {
        if(!doCloudSave){return;}

        // The failure listener logs and reports an empty value; continueWith still runs on the
        // failed task, and its failure is only logged below.
        mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_HIGHEST_PROGRESS)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while opening { Snapshot: " + key + ", error: " + e + " }");
                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_instance.setFetchSaveReady(key, "");
                            }
                        });
                    }
                }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                // When the open failed, getResult throws here, so the task from continueWith fails
                // too.
                Snapshot snapshot = task.getResult().getData();
                try {
                    // Reads the whole snapshot contents as raw bytes.
                    return snapshot.getSnapshotContents().readFully();
                } catch (IOException e) {
                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while reading Snapshot.", e);
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            m_instance.setFetchSaveReady(key, "");
                        }
                    });
                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_FAIL()");

                } finally {
                    // The snapshot is only read, so it is discarded and closed either way.
                    if (mSnapshotsClient != null) {
                        // Discarding closes the snapshot without writing, as needed after a read.
                        mSnapshotsClient.discardAndClose(snapshot);
                    }
                }

                // Reached only after a read error, which has already been reported as "".
                return null;
            }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {
                try {
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Decodes with the default charset, matching the encoding in pushSave.
                            m_instance.setFetchSaveReady(key, new String(task.getResult()));
                        }
                    });
                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_SUCCESS()");
                } catch (Exception e) {
                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_FAIL()", e);
                }
            }
        });
    }

    /**
     * Like fetchSave, this requires mSnapshotsClient from onConnected. The outcome is only logged;
     * no native callback reports it.
     */
    public static void deleteSave(final String key) {
        if(!doCloudSave){return;}

        // When versions conflict, the one with the longest played time is chosen, which is the
        // largest finalBetFactor written by pushSave. With create set, a missing key still opens a
        // snapshot whose metadata is then deleted.
        mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_LONGEST_PLAYTIME)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while opening for deletion { Snapshot: " + key + ", error: " + e + " }");
                    }
                }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<String>>() {
            @Override
            public Task<String> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                Snapshot snapshot = task.getResult().getData();
                SnapshotMetadata metadata = snapshot.getMetadata();
                try {
                    // Deletion is done by metadata. The delete task is returned as the result of
                    // continueWith, and its completion is only logged.
                    return mSnapshotsClient.delete(metadata).addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "deleteSave " + key + " " + (task.isSuccessful() ? task.getResult() : task.getException())+" - Done");
                        }
                    });
                } catch (Exception e) {
                    Log.d("FreeCell Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while reading Snapshot for deletion.", e);
                }
                return null;
            }
        });
    }

}
