/*
 * Goes through the making of a record as a user would, with the Screens helpers. Each screen's
 * State comes from the "state" extra of the intent that started it. next starts the following
 * screen from the intent that the current screen sent. Only the last question sends its intent to
 * Summary, and that intent is opened here to check the record it carries. Drawing strokes are fed
 * in as touch events, and the colours drawn are read back from a shadow canvas.
 */
package uk.co.ixdenor.PILApp.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.ixdenor.PILApp.Screens.answer;
import static uk.co.ixdenor.PILApp.Screens.click;
import static uk.co.ixdenor.PILApp.Screens.newRecord;
import static uk.co.ixdenor.PILApp.Screens.next;
import static uk.co.ixdenor.PILApp.Screens.registerCamera;
import static uk.co.ixdenor.PILApp.Screens.state;
import static uk.co.ixdenor.PILApp.Screens.takePhoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.ixdenor.PILApp.CustomComponents.CustomDrawView;
import uk.co.ixdenor.PILApp.CustomComponents.State;
import uk.co.ixdenor.PILApp.R;

/** Making a record, from Main's New button to the summary, each screen handing the record on. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	@Test
	public void namesGoIntoTheRecordAndComeBack() throws Exception {
		Question1Screen q1 = newRecord("Ms Hill", "Sam");
		assertEquals("Ms Hill", state(q1).getStaffName());
		assertEquals("Sam", state(q1).getPupilName());

		// Back on question 1 goes to the names screen, which shows the names again from the
		// record.
		click(q1, R.id.back);
		NamesScreen names = next(q1, NamesScreen.class);
		assertEquals("Ms Hill", ((EditText) names.findViewById(R.id.staffEdit)).getText().toString());
		assertEquals("Sam", ((EditText) names.findViewById(R.id.pupilEdit)).getText().toString());

		click(names, R.id.back);
		next(names, Main.class);
	}

	@Test
	public void writtenAnswersAreKeptAndMoveOn() throws Exception {
		Question2Screen q2 = toQuestion2();
		assertEquals("He took my ball", state(q2).getMessage(1));

		click(q2, R.id.back);
		Question1Screen q1 = next(q2, Question1Screen.class);
		// The write dialog opens already holding the answer saved before.
		click(q1, R.id.write);
		assertEquals("He took my ball", dialogText());
		answer(R.id.message, "He took my ball");
		q2 = next(q1, Question2Screen.class);

		click(q2, R.id.write);
		answer(R.id.message, "Cross");
		Question3Screen q3 = next(q2, Question3Screen.class);
		click(q3, R.id.write);
		answer(R.id.message, "Walk away");
		// The last answer sends Summary's intent straight away, so that intent is read here rather
		// than through next.
		Intent summary = shadowOf(q3).getNextStartedActivity();
		assertEquals(Summary.class.getName(), summary.getComponent().getClassName());
		// MAKE is true on this path. SummaryTest builds a Summary without it.
		assertTrue(summary.getBooleanExtra("MAKE", false));
		State record = summary.getParcelableExtra("state");
		assertEquals("Cross", record.getMessage(2));
		assertEquals("Walk away", record.getMessage(3));
	}

	@Test
	public void chosenAnswersAndTheOtherOptionAreKept() throws Exception {
		Question2Screen q2 = toQuestion2();
		click(q2, R.id.choose);
		ShadowAlertDialog choose = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Tapping item 1 twice ticks it and then unticks it. What is left ticked is item 0 and
		// item 5, the "other" entry.
		choose.clickOnItem(0);
		choose.clickOnItem(1);
		choose.clickOnItem(1);
		choose.clickOnItem(5);
		// Because "other" is ticked, Done opens the "Other..." dialog instead of moving on.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Other...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(R.id.message, "Lonely");
		Question3Screen q3 = next(q2, Question3Screen.class);
		State record = state(q3);
		// Only item 0 goes into the list. The "other" text is kept apart, as the other option with
		// its flag.
		assertEquals(Arrays.asList("Angry"), record.getList(2));
		assertTrue(record.getSelectedOther(2));
		assertEquals("Lonely", record.getOtherOption(2));

		click(q3, R.id.back);
		q2 = next(q3, Question2Screen.class);
		click(q2, R.id.choose);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		boolean[] ticked = new boolean[6];
		for (int i = 0; i < ticked.length; i++) {
			ticked[i] = list.isItemChecked(i);
		}
		// Reopening the dialog ticks the items again from the stored choices.
		assertArrayEquals(new boolean[] {true, false, false, false, false, true}, ticked);

		// without "other", Done moves on at once: question 3's list goes to the summary
		click(AlertDialog.BUTTON_NEGATIVE);
		// The question is answered in writing instead.
		click(q2, R.id.write);
		answer(R.id.message, "Cross");
		q3 = next(q2, Question3Screen.class);
		click(q3, R.id.choose);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(AlertDialog.BUTTON_POSITIVE);
		Intent summary = shadowOf(q3).getNextStartedActivity();
		assertEquals(Summary.class.getName(), summary.getComponent().getClassName());
		State made = summary.getParcelableExtra("state");
		assertEquals(Arrays.asList("Walk away"), made.getList(3));
		assertFalse(made.getSelectedOther(3));
	}

	@Test
	public void drawingIsStoredAsPngAndMovesOn() throws Exception {
		Question1Screen q1 = newRecord("Ms Hill", "Sam");
		click(q1, R.id.draw);
		DrawScreen draw = next(q1, DrawScreen.class);
		CustomDrawView view = (CustomDrawView) draw.findViewById(R.id.drawing);

		// The buttons and the colours are in the same order, so each stroke should be drawn in the
		// colour at its index.
		int[] buttons = {R.id.black, R.id.red, R.id.brown, R.id.blue, R.id.green, R.id.yellow};
		int[] colours = {Color.BLACK, Color.RED, Color.rgb(160, 124, 14), Color.rgb(30, 38, 210),
				Color.rgb(41, 191, 25), Color.rgb(246, 248, 70)};
		for (int button : buttons) {
			click(draw, button);
			stroke(view, 10, 10, 60, 80);
		}
		// The expected result is the first five colours. This shows that the two undos took off
		// the tap and then the yellow stroke.
		tap(view, 30, 30);
		click(draw, R.id.undo);
		click(draw, R.id.undo);
		assertArrayEquals(Arrays.copyOf(colours, 5), pathColours(view));

		click(draw, R.id.clear);
		assertEquals(0, pathColours(view).length);

		stroke(view, 10, 10, 60, 80);
		click(draw, R.id.done);
		Question2Screen q2 = next(draw, Question2Screen.class);
		byte[] png = state(q2).getDrawing(1);
		// A PNG file starts with one byte and then the letters "PNG", so bytes 1 to 3 mark the
		// encoding.
		assertEquals("PNG", new String(png, 1, 3));
		assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);

		click(q2, R.id.draw);
		// The drawing screen for question 2 is DrawScreen2, and its back button returns to
		// question 2.
		DrawScreen2 draw2 = next(q2, DrawScreen2.class);
		click(draw2, R.id.back);
		next(draw2, Question2Screen.class);
	}

	@Test
	public void photoFromTheCameraIsStoredAsPng() throws Exception {
		Question1Screen q1 = newRecord("Ms Hill", "Sam");
		click(q1, R.id.snap);
		// With no activity to handle image capture, snap starts nothing.
		assertNull("no camera app, nothing happens", shadowOf(q1).getNextStartedActivity());

		registerCamera();

		click(q1, R.id.snap);
		Intent asked = shadowOf(q1).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		// Any result other than RESULT_OK gives the failure toast and stays on the question.
		shadowOf(q1).receiveResult(asked, Activity.RESULT_FIRST_USER, null);
		assertEquals("Image Capture Failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(q1).getNextStartedActivity());

		takePhoto(q1, 40, 30);
		Question2Screen q2 = next(q1, Question2Screen.class);
		byte[] png = state(q2).getPhoto(1);
		Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The photo is stored at the camera's size, 40 by 30 here, not scaled.
		assertEquals(40, stored.getWidth());
		assertEquals(30, stored.getHeight());
	}

	private static Question2Screen toQuestion2() throws Exception {
		Question1Screen q1 = newRecord("Ms Hill", "Sam");
		click(q1, R.id.write);
		answer(R.id.message, "He took my ball");
		return next(q1, Question2Screen.class);
	}

	private static String dialogText() {
		return ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString();
	}

	/**
	 * A stroke is down, a move at the start point, a move to the end point, and up.
	 */
	static void stroke(CustomDrawView view, float x1, float y1, float x2, float y2) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	static void tap(CustomDrawView view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(CustomDrawView view, int action, float x, float y) {
		// The arguments are down time 0, event time 0, the action, x, y and no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** The colours of the strokes that the view draws, in order. */
	static int[] pathColours(CustomDrawView view) {
		// The canvas is not inspected itself. The shadow canvas records every path drawn on it and
		// the paint used.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The history count is how many paths draw drew, one for each stroke.
		int[] colours = new int[shadowOf(canvas).getPathPaintHistoryCount()];
		for (int i = 0; i < colours.length; i++) {
			colours[i] = shadowOf(canvas).getDrawnPathPaint(i).getColor();
		}
		return colours;
	}
}
