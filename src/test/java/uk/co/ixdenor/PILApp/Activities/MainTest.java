/*
 * Checks the home screen's buttons, links and password settings on the Main activity that
 * Start.launch returns. The options menu is created once in launch, as the window does on the
 * first press of the menu key. After that, openMenu reruns the prepare step each time, so an
 * item's visibility and title follow the saved settings. The password and its on/off switch are
 * read straight from the "OPTIONS" preferences, under the keys PASS and PASSENABLE. Dialogs are
 * filled in and dismissed through the Screens helpers answer and click.
 */
package uk.co.ixdenor.PILApp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.ixdenor.PILApp.Screens.answer;
import static uk.co.ixdenor.PILApp.Screens.click;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.Window;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import uk.co.ixdenor.PILApp.R;
import uk.co.ixdenor.PILApp.Start;

/** The home screen's jobs, through Main as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * A new Main is launched before each test, so no test sees another test's activity.
	 */
	private Activity main;
	/**
	 * The one menu that onCreatePanelMenu filled. openMenu and select both work on it.
	 */
	private Menu menu;

	@Before
	public void launch() throws Exception {
		main = Start.launch();
		// what the window does on the first press of the menu key
		menu = new RoboMenu(main);
		// Without this call the menu stays empty, and findItem would return null in every test.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
	}

	@Test
	public void startsOnTheHomeScreen() {
		assertTrue(main instanceof Main);
		assertTrue(main.findViewById(R.id.newButton).isShown());
		assertTrue(main.findViewById(R.id.summaryButton).isShown());
		assertTrue(main.findViewById(R.id.imageView3).isShown());
	}

	@Test
	public void linksOpenTheirPages() {
		assertPageOpens(R.id.facebook, "https://www.facebook.com/pages/Example-Page/000000000000000");
		assertPageOpens(R.id.twitter, "https://twitter.com/example_user");
		assertPageOpens(R.id.trainingButton, "http://www.training.example");
	}

	/**
	 * Each click should start a view intent for the given address; getNextStartedActivity takes
	 * that intent off the queue.
	 */
	private void assertPageOpens(int button, String address) {
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}

	@Test
	public void firstPasswordIsSetFromMatchingEntries() {
		// With no password saved, the password item is hidden.
		assertFalse(openMenu().findItem(R.id.password).isVisible());

		select(R.id.settings);
		answer(R.id.newone, "secret", R.id.newtwo, "other");
		assertEquals("Password not valid", ShadowToast.getTextOfLatestToast());
		// Entries that do not match leave PASS unset.
		assertNull(options().getString("PASS", null));

		// Two equal entries that are only blank are still rejected.
		answer(R.id.newone, " ", R.id.newtwo, " ");
		assertEquals("Password not valid", ShadowToast.getTextOfLatestToast());

		answer(R.id.newone, "secret", R.id.newtwo, "secret");
		assertEquals("Password Changed", ShadowToast.getTextOfLatestToast());
		assertEquals("secret", options().getString("PASS", null));
		// Saving a password makes the password item visible the next time the menu is prepared.
		assertTrue(openMenu().findItem(R.id.password).isVisible());
		// Protection is still off after the first password is set, so the item offers to turn it
		// on.
		assertEquals("Enable Password", menu.findItem(R.id.password).getTitle());
	}

	@Test
	public void cancellingTheFirstPasswordSetsNone() {
		select(R.id.settings);
		// The negative button on the first-password dialog sets nothing.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Password not set", ShadowToast.getTextOfLatestToast());
		assertNull(options().getString("PASS", null));
	}

	@Test
	public void passwordIsChangedWithTheCurrentOne() {
		// A saved password makes the settings dialog also ask for the current one, in the
		// R.id.current field.
		options().edit().putString("PASS", "old").commit();

		select(R.id.settings);
		answer(R.id.current, "wrong", R.id.newone, "new", R.id.newtwo, "new");
		assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());

		answer(R.id.current, "old", R.id.newone, "new", R.id.newtwo, "other");
		assertEquals("New password not valid", ShadowToast.getTextOfLatestToast());
		// A wrong confirmation keeps the old password.
		assertEquals("old", options().getString("PASS", null));

		answer(R.id.current, "old", R.id.newone, "new", R.id.newtwo, "new");
		assertEquals("Password Changed", ShadowToast.getTextOfLatestToast());
		assertEquals("new", options().getString("PASS", null));
	}

	@Test
	public void protectionIsSwitchedWithThePassword() {
		options().edit().putString("PASS", "secret").commit();
		assertEquals("Enable Password", openMenu().findItem(R.id.password).getTitle());

		select(R.id.password);
		answer(R.id.current, "wrong");
		assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves PASSENABLE false.
		assertFalse(options().getBoolean("PASSENABLE", false));

		answer(R.id.current, "secret");
		assertEquals("Password Protection Enabled", ShadowToast.getTextOfLatestToast());
		assertTrue(options().getBoolean("PASSENABLE", false));
		// Once protection is on, the item's title turns into the disable action.
		assertEquals("Disable Password", openMenu().findItem(R.id.password).getTitle());

		select(R.id.password);
		answer(R.id.current, "secret");
		assertEquals("Password Protection Disabled", ShadowToast.getTextOfLatestToast());
		assertFalse(options().getBoolean("PASSENABLE", false));
	}

	/** What the window does each time the menu key opens the panel. */
	private Menu openMenu() {
		// Passes a null view, as the tests only need the item states that onPreparePanel sets.
		main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private void select(int item) {
		openMenu();
		// openMenu runs first, so selection works on items prepared from the current preferences.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
	}

	private SharedPreferences options() {
		// The name and mode must match the ones the app uses, or the test would read a different
		// preferences file.
		return main.getSharedPreferences("OPTIONS", Activity.MODE_PRIVATE);
	}
}
