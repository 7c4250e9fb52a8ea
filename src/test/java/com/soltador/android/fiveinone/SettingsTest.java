/*
 * Tests the settings screen that is opened from the calculation list. openSettings launches the
 * app to the list, taps the settings button, stops the list's controller and waits until the unit
 * row shows its subtitle. The tests change the language or the unit system through the list
 * dialogs, then check the stored preference and what changes on screen. A bearing saved in
 * millimetres shows whether a unit switch converts the history or leaves it alone. The feedback
 * row builds a chooser around a plain-text mail intent, and the server row appears only when the
 * app is marked debuggable.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.Properties;
import com.soltador.android.fiveinone.model.Property;
import com.soltador.android.fiveinone.restclient.ServerCache;

/** The settings screen opened from the phone's settings icon on the calculation list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	/**
	 * The calculation list that openSettings started from. The language test returns to it to
	 * check the translation.
	 */
	private SelectCalculationsActivity main;

	@Before
	public void freshProcess() {
		// The server cache is a process-wide singleton, so it is cleared before each test and no
		// test reads data cached by an earlier one.
		ServerCache.getInstance().invalidateCache();
	}

	@Test
	public void languageSwitchTranslatesSettingsAndCalculationList() throws Exception {
		final SettingsActivity s = openSettings().get();
		assertEquals(List.of("Settings", "Language", "English", "Unit system", "SI", "Feedback", "Legal"), screenTexts(s).subList(0, 7));
		// The app is not marked debuggable here, so the server row is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.settingsServerLayout).getVisibility());

		s.findViewById(R.id.settingsLanguageLayout).performClick();
		// Item 1 of the language dialog is German, and the rows are relabelled in place.
		shadowOf(latestAlert()).clickOnItem(1);
		waitUntil("German settings", () -> text(s, R.id.settingsHeader).equals("Einstellungen"));
		assertEquals(List.of("Einstellungen", "Sprache", "Deutsch", "Einheitensystem", "SI", "Rückmeldung", "Rechtliches"), screenTexts(s).subList(0, 7));
		assertEquals("Lagerberechnung", s.getTitle());
		// The language code is stored in the settings preferences.
		assertEquals("DE", settings().getString(Constants.SettingsPreference.KEY_LANGUAGE, null));

		s.onBackPressed();
		// Restarting the list after Back is what makes it load its texts in German.
		mainController.restart().resume();
		waitUntil("German list", () -> screenTexts(main).contains("Nominelle Lebensdauer"));
		List<String> list = screenTexts(main);
		assertTrue(list.toString(), list.containsAll(List.of("Lagerberechnung", "Lagerberechnungen unterwegs", "Erweiterte Lebensdauer")));
		assertTrue(list.toString(), !list.contains("Basic rating life"));
	}

	@Test
	public void unitSwitchConfirmedStoresUnitAndRefreshesHistory() throws Exception {
		saveHistoryBearing();
		SettingsActivity s = openSettings().get();
		// Picking a unit other than the current one closes settings and leaves a confirmation
		// dialog to answer.
		pickUnit(s, "US");
		assertTrue(s.isFinishing());
		AlertDialog warning = latestAlert();
		assertEquals("Changing the unit system restarts the calculations. Continue?", text(warning, R.id.text_warning));
		warning.findViewById(R.id.Button_OK_warning).performClick();
		assertEquals("US", settings().getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, null));
		// The bore of 25 mm is converted: 25 / 25.4 = 0.98425, shown as 0.9843 in.
		waitUntil("history in inches", () -> "d 0.9843 in".equals(historyBore()));
		// The conversion replaces the history entry in place, so there is still exactly one.
		assertEquals(1, new BearingHistory(main).getHistory().size());
	}

	@Test
	public void sameUnitOrCancelledSwitchKeepsUnitAndHistory() throws Exception {
		saveHistoryBearing();
		SettingsActivity s = openSettings().get();
		// Picking the unit that is already set does nothing: no warning, and settings stays open.
		pickUnit(s, "SI");
		assertFalse(s.isFinishing());
		assertEquals("SI", settings().getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, null));

		pickUnit(s, "US");
		latestAlert().findViewById(R.id.Button_CANCEL_warning).performClick();
		assertFalse(latestAlert().isShowing());
		// Gives any work that the cancelled switch might have started time to run, so a conversion
		// that went ahead anyway would show up below.
		Thread.sleep(300);
		waitUntil("main looper idle", () -> true);
		assertEquals("SI", settings().getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, null));
		assertEquals("d 25 mm", historyBore());
	}

	@Test
	public void feedbackOpensEmailChooserAndDebugBuildShowsServerRow() throws Exception {
		// The flag is set before settings opens, because the screen decides whether to show the
		// server row while it is building.
		context().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		SettingsActivity s = openSettings().get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.settingsServerLayout).getVisibility());

		s.findViewById(R.id.settingsFeedbackLayout).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send feedback", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real SEND intent, with the feedback address, the subject and the
		// plain-text type.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] {"feedback@calc-server.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Bearing Calculator Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private ActivityController<SettingsActivity> openSettings() throws Exception {
		main = launchToList();
		main.findViewById(R.id.mainSettingsButton).performClick();
		// Pausing and stopping the list, as Android does when settings covers it, lets the later
		// restart in the language test work as a real return.
		mainController.pause().stop();
		final ActivityController<SettingsActivity> s = follow(main, SettingsActivity.class);
		// The unit subtitle is filled last, so once it has text the settings rows are ready to
		// read.
		waitUntil("settings rows", () -> text(s.get(), R.id.settingsMeasurementSubtitle).length() > 0);
		return s;
	}

	/** A bearing in the history, saved in SI as the search saves a picked bearing. */
	private static void saveHistoryBearing() {
		// One property, d = 25 mm, is what historyBore reads back.
		Product p = new Product("1001", "6205", "1", "Deep groove ball bearing", "DeepGrooveBall", new Properties(), true);
		Property d = new Property();
		d.setPresentation("d");
		d.setValue("25");
		d.setUom("mm");
		p.addProperty(d);
		new BearingHistory(context()).saveProduct(p);
	}

	private static void pickUnit(SettingsActivity s, String unit) {
		s.findViewById(R.id.settingsMeasurementLayout).performClick();
		AlertDialog units = latestAlert();
		int i = 0;
		// Looks through the adapter for the item with exactly this text, because the tests name a
		// unit and not its position.
		while (!units.getListView().getAdapter().getItem(i).equals(unit))
			i++;
		shadowOf(units).clickOnItem(i);
	}

	private String historyBore() {
		// The display string of the first property of the first history bearing, for example "d 25
		// mm".
		return new BearingHistory(context()).getHistory().get(0).getProperties().get(0).getDisplayString();
	}

	/**
	 * A text reader for views inside a dialog, next to the one for activities.
	 */
	static String text(AlertDialog a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
