/*
 * The host's part of the start (README: ./start), standing for Android and Qt's side around the
 * app: it launches MySplashScreenActivity under Robolectric with the app's manifest, lets it start
 * MyQtActivity as a device would, then reads the calls that Qt makes into the Java code, one a line
 * from standard input ("Class.method arg..."), performs each on the real class, lets the main
 * looper run and prints what comes back. Native calls print themselves (QtNativeSide).
 */
package org.qtproject.qt.android.bindings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartHost
{
	/** Opens the splash and follows it to MyQtActivity, which it returns set up. */
	static ActivityController<MyQtActivity> launch()
	{
		MySplashScreenActivity splash = Robolectric.buildActivity(MySplashScreenActivity.class).setup().get();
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

	@Test
	public void start() throws Exception
	{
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
		}
	}
}
