/*
 * Build-time switches read by MyQtActivity and MyFyber.
 */
package org.qtproject.qt.android.bindings;

public class MyConstants
{
	public static final boolean DO_REQUIRE_KEEP_SCREEN_ON = true;
	public static final boolean DO_CHECK_FOR_CONSENT = true;
}
