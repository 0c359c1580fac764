/*
 * Stand-in for the Play in-app review manager (not available here), which MyQtActivity calls:
 * requestReviewFlow() requests a review and answers with a review info; launchReviewFlow(...)
 * launches the flow, which is recorded and printed.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public final class ReviewManager {
    public final List<Activity> launches = new ArrayList<>();

    public Task<ReviewInfo> requestReviewFlow() { return Tasks.forResult(new ReviewInfo()); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launches.add(activity);
        System.out.println("review flow launched");
        return Tasks.forResult(null);
    }
}
