/*
 * Stand-in for the Play in-app review factory (not available here), under the name that
 * MyQtActivity.askReview calls: it hands out the review manager.
 */
package com.google.android.play.core.review;

import android.content.Context;
import p4.b_2;

public final class a_2 {
    private static final b_2 manager = new b_2();

    public static b_2 a(Context context) { return manager; }
}
