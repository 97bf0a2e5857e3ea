/*
 * Launches the app's launcher activity under Robolectric and prints the text of every button in
 * its window. launch resolves the activity class from the launch intent, creates, starts and
 * resumes it, then drains the main looper. The test then walks the decor view tree depth first.
 */
package uk.co.ixdenor.PILApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android's launcher does: the package manager gives the
 * launcher activity that the manifest declares, which is started and its buttons printed.
 * Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The launcher's activity, built and resumed from the package manager's launch intent. */
	public static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		// If the manifest declares no launcher activity this is null, and the next line throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Running queued main-thread work lets posted setup finish before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		Activity home = launch();
		System.out.println(home.getClass().getName() + " is up; its buttons:");
		printButtons(home.getWindow().getDecorView());
	}

	private static void printButtons(View view) {
		// Recursion stops at each Button; other leaf views print nothing.
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
