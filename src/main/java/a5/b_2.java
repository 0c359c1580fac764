/*
 * String ids for MyGooglePlayGameServices' dialogs, kept under the names its call sites use; they
 * point at the strings that the app ships.
 */
package a5;

import com.gsoftteam.freecellmobile.R;

public final class b_2
{
	public static final int a = R.string.achievements_exception;
	public static final int b = R.string.leaderboards_exception;
	public static final int c = R.string.ok;
	public static final int d = R.string.status_exception_error;
}
