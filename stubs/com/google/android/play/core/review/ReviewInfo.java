/*
 * Stand-in for the Play in-app review token (not available here) that a review request answers with.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
}
