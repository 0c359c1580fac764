/*
 * Stand-in for the Play in-app review manager (not available here), under the name that
 * MyQtActivity calls: a() requests a review and answers with a review info; b(...) launches the
 * flow, which is recorded and printed.
 */
package p4;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public final List<Activity> launches = new ArrayList<>();

    public Task<ReviewInfo> a() { return Tasks.forResult(new ReviewInfo()); }

    public Task<Void> b(Activity activity, ReviewInfo info) {
        launches.add(activity);
        System.out.println("review flow launched");
        return Tasks.forResult(null);
    }
}
