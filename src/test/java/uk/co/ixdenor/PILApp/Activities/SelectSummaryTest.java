/*
 * Tests SelectSummary, the screen reached through Main's Summary button, against two records saved
 * beforehand through DataBaseHelper.addEntry. The AsyncTask executor is replaced with one that
 * runs work in place, so the results of a search or delete are ready when the next line asserts.
 * Search results and delete choices appear as items in the latest AlertDialog. Choosing an item
 * opens Summary, whose web view HTML is then checked.
 */
package uk.co.ixdenor.PILApp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.ixdenor.PILApp.Screens.answer;
import static uk.co.ixdenor.PILApp.Screens.click;
import static uk.co.ixdenor.PILApp.Screens.html;
import static uk.co.ixdenor.PILApp.Screens.next;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import uk.co.ixdenor.PILApp.CustomComponents.DataBaseHelper;
import uk.co.ixdenor.PILApp.CustomComponents.State;
import uk.co.ixdenor.PILApp.R;
import uk.co.ixdenor.PILApp.Start;

/** Saved records: found, opened, deleted, behind the password when it is on. */
@RunWith(RobolectricTestRunner.class)
public class SelectSummaryTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void saveTwoRecords() {
		// Runnable::run runs each background task on the calling thread before the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		State sam = new State();
		sam.setStaffName("Ms Hill");
		sam.setPupilName("Sam");
		sam.setMessage(1, "He took my ball");
		// The list with true and "Lonely" is stored as two chosen items plus an "other" answer.
		sam.setList(2, new ArrayList<String>(Arrays.asList("Angry", "Sad")), true, "Lonely");
		// A 30 by 20 image, wider than tall. The other record's photo is 20 by 30, taller than
		// wide.
		sam.setDrawing(3, png(30, 20));
		State sammy = new State();
		sammy.setStaffName("Mr Jones");
		sammy.setPupilName("Sammy");
		sammy.setPhoto(1, png(20, 30));
		// saved as Summary's Save saves them
		DataBaseHelper helper = new DataBaseHelper(app);
		helper.addEntry(sam);
		helper.addEntry(sammy);
		helper.close();
	}

	@Test
	public void searchListsRecordsAndOpensTheChosenOne() throws Exception {
		SelectSummary select = open();
		// Both records match, although the search has spaces and odd case. The text is trimmed,
		// and case is ignored.
		search(select, R.id.pupilsummary, "  sA ");
		assertEquals(2, items().length);
		search(select, R.id.pupilsummary, "Sammy");
		assertEquals(1, items().length);
		// "am" appears inside both names but matches neither, so a name must begin with the search
		// text.
		search(select, R.id.pupilsummary, "am");
		assertEquals(0, items().length);
		search(select, R.id.staffsummary, "ms h");
		assertEquals(1, items().length);
		// Each item reads as a dd-mm-yyyy date, then a Staff line and a Student line, split by
		// newlines.
		assertTrue(items()[0].toString().matches("\\d\\d-\\d\\d-\\d{4}\nStaff: +Ms Hill\nStudent: +Sam"));

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Summary summary = next(select, Summary.class);
		String shown = html(summary);
		assertTrue(shown.contains("<br>He took my ball<br>"));
		// The "other" answer comes after the chosen items in the list line.
		assertTrue(shown.contains("<br>Angry, Sad, Lonely<br>"));
		assertTrue(shown.contains("height = \"320\"  width = \"450\">"));
		click(summary, R.id.back);
		select = next(summary, SelectSummary.class);

		// The all button lists every record and ignores the search text.
		search(select, R.id.all, "ignored");
		// The second item belongs to the second record saved, so the list keeps the order in which
		// records were saved.
		assertEquals("Sammy", items()[1].toString().substring(items()[1].length() - 5));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(html(next(select, Summary.class)).contains("height = \"450\"  width = \"320\">"));
	}

	@Test
	public void deleteRemovesOnlyTheChosenRecord() throws Exception {
		SelectSummary select = open();
		click(select, R.id.delete);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Are You Sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative button on "Are You Sure?" keeps the record.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Delete Cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(2, pupils().size());

		click(select, R.id.delete);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Entry Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Sammy"), pupils());
	}

	@Test
	public void passwordGuardsTheSavedRecords() throws Exception {
		app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit().putString("PASS", "secret").putBoolean("PASSENABLE", true).commit();
		SelectSummary select = open();
		// While protection is on, the screen's buttons are not in place until the right password
		// is given.
		assertNull(select.findViewById(R.id.all));

		answer(R.id.current, "wrong");
		assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());
		assertNull(select.findViewById(R.id.all));
		// Spaces around the password are trimmed before it is compared.
		answer(R.id.current, " secret ");
		assertEquals("Password Correct", ShadowToast.getTextOfLatestToast());
		assertTrue(select.findViewById(R.id.all).isShown());

		select = open();
		// Cancelling the password dialog closes the screen.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(select.isFinishing());
	}

	/** Main's Summary button. */
	private static SelectSummary open() throws Exception {
		Activity main = Start.launch();
		click(main, R.id.summaryButton);
		return next(main, SelectSummary.class);
	}

	private static void search(SelectSummary select, int button, String name) {
		((EditText) select.findViewById(R.id.edit)).setText(name);
		click(select, button);
	}

	private static CharSequence[] items() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
	}

	private ArrayList<String> pupils() {
		// A second helper on the same application context reads the same database that the screen
		// changed.
		DataBaseHelper helper = new DataBaseHelper(app);
		Cursor rows = helper.queryAllStudent();
		ArrayList<String> pupils = new ArrayList<String>();
		while (rows.moveToNext()) {
			pupils.add(rows.getString(rows.getColumnIndex("PUPIL_NAME")));
		}
		rows.close();
		helper.close();
		return pupils;
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Quality 100 is passed, but PNG is lossless, so the bytes are a valid PNG of the given
		// size.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}
}
