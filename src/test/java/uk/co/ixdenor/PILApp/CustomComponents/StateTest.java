/*
 * Sends records and drawings through a Parcel and checks that nothing is lost. roundTrip writes a
 * State, rewinds the parcel and reads it back through State.CREATOR. The test of Drawing puts it
 * inside an Intent and sends the whole intent through a parcel, to check that it writes and reads
 * the same amount. If it did not, the other extras packed beside it would be lost.
 */
package uk.co.ixdenor.PILApp.CustomComponents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A record crosses from screen to screen as a parcel: each kind of answer must come back whole. */
@RunWith(RobolectricTestRunner.class)
public class StateTest {

	@Test
	public void everyKindOfAnswerSurvivesTheParcel() {
		State record = new State();
		record.setDate("01-02-2026 10:11:12");
		record.setStaffName("Ms Hill");
		record.setPupilName("Sam");
		record.setMessage(1, "He took my ball");
		record.setList(2, new ArrayList<String>(Arrays.asList("Angry", "Sad")), true, "Lonely");
		record.setDrawing(3, new byte[] {1, 2, 3});

		// One record holds a written answer, a chosen list and a drawing, so each of those types
		// is written and read.
		State back = roundTrip(record);
		assertEquals("01-02-2026 10:11:12", back.getDate());
		assertEquals("Ms Hill", back.getStaffName());
		assertEquals("Sam", back.getPupilName());
		assertEquals(States.MESSAGE, back.getType(1));
		assertEquals("He took my ball", back.getMessage(1));
		assertEquals(States.CHOOSE, back.getType(2));
		assertEquals(Arrays.asList("Angry", "Sad"), back.getList(2));
		assertTrue(back.getSelectedOther(2));
		assertEquals("Lonely", back.getOtherOption(2));
		assertEquals(States.DRAW, back.getType(3));
		assertArrayEquals(new byte[] {1, 2, 3}, back.getDrawing(3));

		State other = new State();
		other.setPhoto(1, new byte[] {9, 8});
		other.setList(3, new ArrayList<String>(Arrays.asList("Walk away")), false, "");
		back = roundTrip(other);
		assertEquals(States.SNAP, back.getType(1));
		assertArrayEquals(new byte[] {9, 8}, back.getPhoto(1));
		// A question with no answer set comes back as NONE.
		assertEquals(States.NONE, back.getType(2));
		assertEquals(Arrays.asList("Walk away"), back.getList(3));
		assertFalse(back.getSelectedOther(3));
	}

	@Test
	public void aDrawingCrossesInsideAnIntentAndComesBackWhole() {
		Drawing drawing = new Drawing(new byte[] {4, 5}, new ArrayList<Path>(), new ArrayList<Integer>(),
				new ArrayList<PointF>(Arrays.asList(new PointF(1, 2))),
				new ArrayList<Integer>(Arrays.asList(Color.RED)), new Stack<Integer>());
		// One entry on the undo history, so the stack is not empty when sent.
		drawing.history.push(0);
		Intent intent = new Intent().putExtra("before", "kept").putExtra("drawing", drawing);
		// An intent that claims to hold file descriptors is refused when sent to another activity.
		assertFalse(intent.hasFileDescriptors());

		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent sent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Without the app's class loader, the bundle read back cannot find the Drawing class when
		// getParcelableExtra runs.
		sent.setExtrasClassLoader(Drawing.class.getClassLoader());
		// The extra put in before the drawing is read to check that the bundle as a whole
		// survived.
		assertEquals("kept", sent.getStringExtra("before"));
		Drawing back = sent.getParcelableExtra("drawing");
		// Comparing the parcel bytes of both drawings checks every field that writeToParcel
		// writes, without needing equals.
		assertArrayEquals(marshall(drawing), marshall(back));
		assertEquals(Arrays.asList(new PointF(1, 2)), back.points);
	}

	private static byte[] marshall(Drawing drawing) {
		Parcel parcel = Parcel.obtain();
		drawing.writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}

	private static State roundTrip(State record) {
		Parcel parcel = Parcel.obtain();
		record.writeToParcel(parcel, 0);
		// The data position is reset to 0 so that reading starts where writing started.
		parcel.setDataPosition(0);
		State back = State.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return back;
	}
}
