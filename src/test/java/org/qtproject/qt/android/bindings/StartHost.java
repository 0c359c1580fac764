/*
 * The host's part of the start (README: ./start), standing for Android and Qt's side around the
 * app: it launches MySplashScreenActivity under Robolectric with the app's manifest, lets it start
 * MyQtActivity as a device would, then reads the calls that Qt makes into the Java code, one a line
 * from standard input ("Class.method arg..."), performs each on the real class, lets the main
 * looper run and prints what comes back. Native calls print themselves (QtNativeSide). Alarms fire
 * when the looper's clock reaches them, as Android's alarm service would deliver them; after each
 * line the start prints the screens the app opened and the notifications it posted.
 */
package org.qtproject.qt.android.bindings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StartHost
{
	/** Opens the splash and follows it to MyQtActivity, which it returns set up. */
	static ActivityController<MyQtActivity> launch()
	{
		MySplashScreenActivity splash = Robolectric.buildActivity(MySplashScreenActivity.class).setup().get();
		// Robolectric draws no frames: this is the splash's first one, as a device would draw it
		splash.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<MyQtActivity> main = Robolectric.buildActivity(MyQtActivity.class, next).setup();
		idle();
		return main;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Performs one line "Class.method arg..." on the app's class and returns what it answers. */
	static Object perform(String line) throws Exception
	{
		String[] words = line.trim().split("\\s+");
		int dot = words[0].lastIndexOf('.');
		Class<?> type = Class.forName(MyQtActivity.class.getPackage().getName() + "." + words[0].substring(0, dot));
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (Method method : type.getMethods())
		{
			Class<?>[] types = method.getParameterTypes();
			boolean hasContext = types.length > 0 && types[0] == Context.class;
			if (method.getName().equals(words[0].substring(dot + 1)) && types.length == args.length + (hasContext ? 1 : 0))
			{
				// Qt hands its activity in as the Context
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++)
				{
					values[i] = hasContext && i == 0 ? MyQtActivity.m_instance : convert(types[i], args[hasContext ? i - 1 : i]);
				}
				Object result = method.invoke(null, values);
				idle();
				return result;
			}
		}
		throw new NoSuchMethodException(line);
	}

	private static Object convert(Class<?> type, String text)
	{
		if (type == int.class) return Integer.parseInt(text);
		if (type == long.class) return Long.parseLong(text);
		if (type == float.class) return Float.parseFloat(text);
		if (type == boolean.class) return Boolean.parseBoolean(text);
		return text;
	}

	/** The action and extras of a started activity's intent; an intent inside (a chooser's) is shown too. */
	static String describe(Intent intent)
	{
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet())
		{
			Object value = extras.get(key);
			text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
		}
		return text.toString();
	}

	private static final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Prints the activities started and the notifications posted since it last ran. */
	static void printScreen()
	{
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
		{
			System.out.println("screen: " + describe(next));
		}
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications())
		{
			if (shown.add(notification))
			{
				System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " (channel " + notification.getChannelId() + ")");
			}
		}
	}

	@Test
	public void start() throws Exception
	{
		ShadowAlarmManager.setAutoSchedule(true);
		ActivityController<MyQtActivity> main = launch();
		System.out.println("started " + main.get().getLocalClassName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			if (line.isBlank()) continue;
			try
			{
				Object result = perform(line);
				System.out.println(line + " -> " + result);
			}
			catch (Exception e)
			{
				System.out.println(line + " failed: " + (e.getCause() != null ? e.getCause() : e));
			}
			printScreen();
		}
		// Input has ended: time runs on to the last alarm still scheduled, so it is delivered
		AlarmManager alarms = (AlarmManager) main.get().getSystemService(Context.ALARM_SERVICE);
		long last = SystemClock.elapsedRealtime();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
		{
			last = Math.max(last, alarm.getTriggerAtMs());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(last - SystemClock.elapsedRealtime()));
		printScreen();
	}
}
