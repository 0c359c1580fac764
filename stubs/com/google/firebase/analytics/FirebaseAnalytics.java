/*
 * Stand-in for Firebase Analytics (an outside service): only the members that the app calls.
 * Logged events are kept in order and printed as logEvent(name, params).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent(").append(name);
        for (String key : new java.util.TreeSet<>(params.keySet())) line.append(", ").append(key).append('=').append(params.get(key));
        String event = line.append(')').toString();
        events.add(event);
        System.out.println(event);
    }
}
