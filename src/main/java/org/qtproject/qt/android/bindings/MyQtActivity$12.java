/*
 * The in-app review step that MyQtActivity.askReview posts once the review request completes:
 * a successful request launches the review flow, a failed one is logged.
 */
package org.qtproject.qt.android.bindings;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public class MyQtActivity$12 implements Runnable
{
	private final Task<ReviewInfo> request;
	private final ReviewManager reviewManager;

	public MyQtActivity$12(Task<ReviewInfo> request, ReviewManager reviewManager)
	{
		this.request = request;
		this.reviewManager = reviewManager;
	}

	public void run()
	{
		if (request.isSuccessful())
		{
			reviewManager.launchReviewFlow(MyQtActivity.m_instance, request.getResult());
		}
		else
		{
			Log.d("FreeCell Solitaire Mobile: Android", "- Failed to request review ", request.getException());
		}
	}
}
