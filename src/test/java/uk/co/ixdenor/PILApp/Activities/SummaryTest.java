/*
 * Checks Summary on a record made through the screens by makeRecord: a drawing for question 1,
 * chosen items with an "other" answer for question 2, and a photo for question 3. Summary writes
 * the page and its images into the AppFiles folder under external storage and shows the page in a
 * web view. Save adds the record to the pils.db database. Send zips the folder and starts a share
 * chooser. Background work runs in place, as in runTheSummaryTaskInPlace, so the files exist once
 * next returns.
 */
package uk.co.ixdenor.PILApp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.ixdenor.PILApp.Screens.answer;
import static uk.co.ixdenor.PILApp.Screens.click;
import static uk.co.ixdenor.PILApp.Screens.html;
import static uk.co.ixdenor.PILApp.Screens.idle;
import static uk.co.ixdenor.PILApp.Screens.newRecord;
import static uk.co.ixdenor.PILApp.Screens.next;
import static uk.co.ixdenor.PILApp.Screens.registerCamera;
import static uk.co.ixdenor.PILApp.Screens.state;
import static uk.co.ixdenor.PILApp.Screens.takePhoto;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import uk.co.ixdenor.PILApp.CustomComponents.CustomDrawView;
import uk.co.ixdenor.PILApp.CustomComponents.DataBaseHelper;
import uk.co.ixdenor.PILApp.CustomComponents.State;
import uk.co.ixdenor.PILApp.R;

/** The summary of a record made through the screens: shown, written, saved, sent, left. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

	/**
	 * The folder where Summary writes the HTML page and its images.
	 */
	private final File files = new File(Environment.getExternalStorageDirectory(), "PIL/AppFiles");

	@Before
	public void runTheSummaryTaskInPlace() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Question 1 drawn, question 2 chosen with "other", question 3 a photo. */
	private Summary makeRecord() throws Exception {
		// The spaces around the pupil name are kept in the page title, the file name and the
		// database. They are dropped from the mail subject and the zip name, so " Sam " gives "PIL
		// Sam .html" but "PILSamZip.zip".
		Question1Screen q1 = newRecord("Ms Hill", " Sam ");
		click(q1, R.id.draw);
		DrawScreen draw = next(q1, DrawScreen.class);
		RecordTest.stroke((CustomDrawView) draw.findViewById(R.id.drawing), 10, 10, 60, 80);
		click(draw, R.id.done);
		Question2Screen q2 = next(draw, Question2Screen.class);
		click(q2, R.id.choose);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Items 0 and 4 are kept, which the page shows as Angry and Frustrated. Item 5 is "other",
		// so Done then asks for its text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		click(AlertDialog.BUTTON_POSITIVE);
		// The angle brackets are escaped in the page shown but stored raw in the database.
		answer(R.id.message, "Lonely <alone>");
		Question3Screen q3 = next(q2, Question3Screen.class);
		registerCamera();
		takePhoto(q3, 40, 60);
		return next(q3, Summary.class);
	}

	@Test
	public void summaryShowsTheRecordAndWritesItsFiles() throws Exception {
		Summary summary = makeRecord();
		String shown = html(summary);
		assertTrue(shown.contains("PIL for:  Sam  Done by: Ms Hill"));
		assertTrue(shown.contains("<img src=\"" + Uri.fromFile(new File(files, "drawing1.png")) + "\""));
		assertTrue(shown.contains("Angry, Frustrated, Lonely &lt;alone&gt; <br>"));
		assertTrue(shown.contains("<img src=\"" + Uri.fromFile(new File(files, "drawing3.png"))
				+ "\"  height = \"450\"  width = \"320\">"));

		assertTrue(new File(files, "drawing1.png").isFile());
		assertTrue(new File(files, "drawing3.png").isFile());
		String saved = new String(Files.readAllBytes(new File(files, "PIL Sam .html").toPath()));
		assertTrue(saved.contains("<img src=\"drawing1.png\""));
		assertTrue(saved.contains("<img src=\"drawing3.png\""));
	}

	@Test
	public void saveStoresTheRecordInTheDatabase() throws Exception {
		Summary summary = makeRecord();
		click(summary, R.id.save);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		DataBaseHelper helper = new DataBaseHelper(summary);
		Cursor rows = helper.queryAllStudent();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(" Sam ", rows.getString(rows.getColumnIndex("PUPIL_NAME")));
		assertEquals("Angry, Frustrated, Lonely <alone>", rows.getString(rows.getColumnIndex("WRITE2")));
		// Each question's answer type is stored by name in its TYPE column.
		assertEquals("SNAP", rows.getString(rows.getColumnIndex("TYPE3")));
		rows.close();
		helper.close();
		assertTrue(summary.getDatabasePath("pils.db").isFile());
	}

	@Test
	public void sendZipsTheFilesAndOffersToShareThem() throws Exception {
		files.mkdirs();
		assertTrue(new File(files, "PILearlier.html").createNewFile());
		Summary summary = makeRecord();
		click(summary, R.id.send);

		Intent chooser = shadowOf(summary).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("PIL Summary for Sam, completed by Ms Hill", send.getStringExtra(Intent.EXTRA_SUBJECT));
		File zip = new File(Environment.getExternalStorageDirectory(), "PIL/PILSamZip.zip");
		assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));

		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				names.add(entry.getName());
			}
		}
		// The order of entries in the zip is not checked, only which names are there.
		names.sort(null);
		assertEquals(Arrays.asList("PIL Sam .html", "drawing1.png", "drawing3.png"), names);
	}

	@Test
	public void restartClosesAndBackReturnsToTheRecord() throws Exception {
		Summary summary = makeRecord();
		click(summary, R.id.restart);
		// Restart only finishes the activity.
		assertTrue(summary.isFinishing());

		summary = makeRecord();
		click(summary, R.id.back);
		Question3Screen q3 = next(summary, Question3Screen.class);
		assertEquals("Lonely <alone>", state(q3).getOtherOption(2));

		// question 3 drawn: its Summary comes from DrawScreen3
		click(q3, R.id.draw);
		DrawScreen3 draw = next(q3, DrawScreen3.class);
		click(draw, R.id.done);
		summary = next(draw, Summary.class);
		click(summary, R.id.back);
		next(summary, Question3Screen.class);
	}

	@Test
	public void listsWrapAfterNinetyCharactersAndEndWithTheOtherOption() {
		State record = new State();
		record.setStaffName("Ms Hill");
		record.setPupilName("Sam");
		record.setMessage(1, "Tom & me");
		String thirty = "abcdefghijklmnopqrstuvwxyz1234";
		record.setList(2, new ArrayList<String>(Arrays.asList(thirty, thirty, thirty, "short")), true, "mine");
		record.setList(3, new ArrayList<String>(Arrays.asList("one")), false, "");
		// Summary is built straight from a State and has no MAKE extra.
		Summary summary = Robolectric.buildActivity(Summary.class,
				new Intent().putExtra("state", record)).setup().get();
		// Runs what Summary posted to the main looper, so the page is loaded before html reads it.
		idle();

		String shown = html(summary);
		assertTrue(shown.contains("<br>Tom &amp; me<br>"));
		// The three 30-character items fill ninety characters, so a break comes before "short".
		// The "other" answer closes the list.
		assertTrue(shown.contains("<br>" + thirty + ", " + thirty + ", " + thirty + ", <br>short, mine <br>"));
		// With the "other" flag false, the empty other text adds nothing after the last item.
		assertTrue(shown.contains("<br>one <br>"));
	}
}
