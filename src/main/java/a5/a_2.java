/*
 * Resource ids for MyNotifierReceiver, kept under the name its call site uses; it points at the
 * drawable that the app ships.
 */
package a5;

import com.gsoftteam.freecellmobile.R;

public final class a_2
{
	public static final int a = R.mipmap.notification_small_icon;
}
