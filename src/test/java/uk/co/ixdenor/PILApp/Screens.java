/*
 * Shared helpers that move a Robolectric test through the app as a user would. click presses a
 * view or a dialog button and then idles the main looper. next takes the intent that a screen last
 * started, checks it, and builds the target activity with that intent. Because of this, data
 * passes from screen to screen only through intent extras, the same way it does on a device.
 * newRecord chains these to reach question 1, and the camera helpers stand in for a capture app.
 */
package uk.co.ixdenor.PILApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import uk.co.ixdenor.PILApp.Activities.NamesScreen;
import uk.co.ixdenor.PILApp.Activities.Question1Screen;
import uk.co.ixdenor.PILApp.CustomComponents.State;

/** Moves a test from screen to screen and through dialogs as a user would. */
public class Screens {

	/** Starts the screen that {@code from} started last, with the intent that it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the screen started some other activity.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// A device refuses an intent whose extras claim to hold file descriptors.
		assertFalse(intent.hasFileDescriptors());
		// setup runs the create, start and resume steps on the new activity.
		T screen = Robolectric.buildActivity(expected, intent).setup().get();
		// Work that the new screen posted, such as dialogs or loaded pages, is done before the
		// test goes on.
		idle();
		return screen;
	}

	/** Main's New, then the names and Continue: question 1 of a new record. */
	public static Question1Screen newRecord(String staff, String pupil) throws Exception {
		Activity main = Start.launch();
		click(main, R.id.newButton);
		NamesScreen names = next(main, NamesScreen.class);
		((EditText) names.findViewById(R.id.staffEdit)).setText(staff);
		((EditText) names.findViewById(R.id.pupilEdit)).setText(pupil);
		click(names, R.id.continueButton);
		return next(names, Question1Screen.class);
	}

	/** Installs a camera app, as a device has one. */
	public static void registerCamera() {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		// Without an activity that resolves ACTION_IMAGE_CAPTURE, the snap button starts nothing.
		packages.addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		// An implicit startActivity only matches filters that have CATEGORY_DEFAULT.
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(camera, capture);
	}

	/** The camera app's answer: a picture of the given size. */
	public static void takePhoto(Activity screen, int width, int height) {
		screen.findViewById(R.id.snap).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The capture intent returns its small picture as the Bitmap extra "data".
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** The record that the screen was started with. */
	public static State state(Activity screen) {
		// A screen reached through next keeps the intent it was built with, so this is the record
		// it received.
		return screen.getIntent().getParcelableExtra("state");
	}

	/** Types each (field, text) pair into the open dialog and presses Done. */
	public static void answer(Object... fieldsAndTexts) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The arguments go in pairs of a view id and its text. An odd count throws on the last
		// index.
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			((EditText) dialog.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
		}
		click(AlertDialog.BUTTON_POSITIVE);
	}

	public static void click(int button) {
		// Always acts on the most recently shown dialog, so the dialog must already be open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	public static void click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		idle();
	}

	/** The HTML that the summary's web view shows. */
	public static String html(Activity summary) {
		// Summary shows its page through loadDataWithBaseURL, and the shadow keeps the last data
		// passed to it.
		return shadowOf((WebView) summary.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
	}

	public static void idle() {
		// Runs every task waiting on the main looper, including results that AsyncTasks post back.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
