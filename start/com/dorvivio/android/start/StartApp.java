/*
 * Runs the app's launcher screen headlessly and prints its label and visible text. main hands this
 * class to JUnitCore, prints the trace of any failure and exits with 1 on failure, 0 otherwise.
 * The test asks the package manager for the package's launch intent and loads the activity class
 * that intent names. It builds that activity with the intent through setup(), then prints its
 * label and walks the window's view tree.
 */
package com.dorvivio.android.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity, and the
 * visible text of its first screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dorvivio.android");
		Activity activity = Robolectric.buildActivity(activityClass(launcher), launcher)
				.setup().get();
		// labelRes is the resource id of the application's label, so this prints the app name, not
		// the activity's title.
		System.out.println("Started " + activity.getClass().getName() + ": " + activity.getString(activity.getApplicationInfo().labelRes));
		print(activity.getWindow().getDecorView(), "");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// A class named in the manifest but absent from the classpath ends the run as an
			// IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view, String indent) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A TextView with empty text prints its hint in brackets; a missing hint prints
			// "[null]" through string concatenation.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level of nesting adds two spaces of indent, so the output mirrors the view
				// hierarchy.
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
