/*
 * Stand-in for the Play in-app review factory (not available here), which MyQtActivity.askReview
 * calls: it hands out the review manager.
 */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private static final ReviewManager manager = new ReviewManager();

    public static ReviewManager create(Context context) { return manager; }
}
