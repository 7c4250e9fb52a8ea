/*
 * Drives the app in tablet mode under Robolectric on an xlarge landscape screen, with static
 * helpers that take the activity or test they act on so other tests can reuse them.
 * startWithBearing walks from launch through the search and result screens and hands the chosen
 * bearing back to the main activity by replaying the result screen's intent. The other helpers
 * then work on that same SelectCalculationsActivity: they open calculation tabs, find parameter
 * rows by label, fill them and pick from list dialogs. After clicks that open spinner dialogs,
 * settle is called before reading the screen.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.Properties;
import com.soltador.android.fiveinone.restclient.ServiceHelper;
import com.soltador.android.fiveinone.tablet.ReceiptTranstionFactory;

/** Tablet mode, from the app's start on an xlarge screen; the helpers serve TabletTabsTest too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletTest extends AppTestSupport {

	/** A returning user's start on a tablet, then a bearing picked through the search dialogs. */
	static ActivityController<SelectCalculationsActivity> startWithBearing(AppTestSupport test, String designation) throws Exception {
		ActivityController<SelectCalculationsActivity> main = test.launchAsReturningUser();
		SelectCalculationsActivity a = main.get();
		// waitUntil polls the condition, so the tab container appearing marks the tablet layout as
		// built.
		waitUntil("tablet screen", () -> a.findViewById(R.id.tabletCalculationTabContainer) != null);
		// Before a bearing is chosen, this button only raises an alert asking for one; the alert
		// is checked and dismissed.
		a.findViewById(R.id.tabletCalculationPanelButton).performClick();
		assertTrue(texts(latestAlert().getWindow().getDecorView()).contains("Please select a bearing"));
		latestAlert().dismiss();
		a.findViewById(R.id.tabletProductButton).performClick();
		// Stopping main here lets the later restart() follow the lifecycle order Robolectric
		// expects.
		main.pause().stop();
		ActivityController<SearchActivity> search = follow(a, SearchActivity.class);
		// Both search screens are checked for a true SHOW_AS_DIALOG extra.
		assertTrue(search.get().getIntent().getBooleanExtra(DialogFragmentActivity.SHOW_AS_DIALOG, false));
		searchDesignation(search.get(), designation);
		// The search answers asynchronously, so the wait polls until the search activity has
		// queued its next start.
		waitUntil("results", () -> shadowOf(search.get()).peekNextStartedActivity() != null);
		ActivityController<SearchResultActivity> results = follow(search.get(), SearchResultActivity.class);
		assertTrue(results.get().getIntent().getBooleanExtra(DialogFragmentActivity.SHOW_AS_DIALOG, false));
		shadowOf(find(results.get().getWindow().getDecorView(), ListView.class).get(0)).performItemClick(0);
		// getNextStartedActivity consumes the queued intent; this intent carries the pick back to
		// main through newIntent.
		Intent back = shadowOf(results.get()).getNextStartedActivity();
		// The result and search screens are torn down newest first, then main is restarted and
		// gets the intent in onNewIntent.
		results.pause().stop().destroy();
		search.pause().stop().destroy();
		main.restart().newIntent(back).resume();
		// Runs work posted to the main looper, so callers see the product panel already showing
		// the bearing.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** "+ Calculation type": the calculation dialog once it shows. */
	static View calculationDialog(SelectCalculationsActivity a) throws Exception {
		a.findViewById(R.id.tabletCalculationPanelButton).performClick();
		// The dialog fragment is committed asynchronously, so the wait polls for its tag; idle
		// then lets its dialog build its views.
		waitUntil("calculation dialog", () -> a.getSupportFragmentManager().findFragmentByTag("TagCalcFragment") != null);
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TagCalcFragment")).getDialog().getWindow().getDecorView();
	}

	/** Ticks the given rows of the calculation dialog and confirms. */
	static void openTab(SelectCalculationsActivity a, int... rows) throws Exception {
		View dialog = calculationDialog(a);
		ListView list = (ListView) dialog.findViewById(R.id.listViewCalculation);
		// Rows are ListView children, so only laid-out rows can be ticked; openTab(a, 0, 1) ticks
		// the first two.
		for (int row : rows) {
			((CheckBox) list.getChildAt(row).findViewById(R.id.mainCheckBoxButton)).performClick();
		}
		dialog.findViewById(R.id.ButtonOK).performClick();
		settle();
	}

	/** Waits until no spinner shows, i.e. the server has answered what the screen asked. */
	static void settle() throws Exception {
		// A dialog counts only while it is showing and holds a progress_bar, so other open alerts
		// do not hold up the wait.
		waitUntil("spinners gone", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.progress_bar) != null));
	}

	/**
	 * Matches by prefix and returns the first such row, or null when none matches, which tests use
	 * to check that a row is gone.
	 */
	static View row(Activity a, String label) {
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.parameterScrollLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView first = (TextView) rows.getChildAt(i).findViewById(R.id.paramItemFirstLineText);
			if (first != null && first.getText().toString().startsWith(label)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Throws NullPointerException when no row starts with the label.
	 */
	static void enter(Activity a, String label, String value) {
		((EditText) row(a, label).findViewById(R.id.paramItemOptionEdit)).setText(value);
	}

	/** Picks a row of the family or option list shown as a dialog, returning the rows offered. */
	static List<String> pick(SelectCalculationsActivity a, int position) {
		View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TagDialogFragment")).getDialog().getWindow().getDecorView();
		// Texts are read before the click, so the returned list is what was offered, whatever
		// shows after the pick.
		List<String> offered = texts(dialog);
		shadowOf(find(dialog, ListView.class).get(0)).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		return offered;
	}

	static String tabTexts(SelectCalculationsActivity a) {
		// Gives List.toString of the tab labels, e.g. "[Basic rating life, Multiple Calculations]"
		// with two tabs.
		return texts(a.findViewById(R.id.tabletCalculationTabContainer)).toString();
	}

	/** Draws the screen into a PNG in the build dir (test_config.properties lies in its test-classes/com/android/tools). */
	static void screenshot(Activity a, String name) throws Exception {
		File dir = new File(TabletTest.class.getResource("/com/android/tools/test_config.properties").toURI());
		// Five steps go from the file up through tools, android, com and test-classes to the
		// folder that holds test-classes, where the PNG is written.
		for (int i = 0; i < 5; i++) {
			dir = dir.getParentFile();
		}
		savePng(a.getWindow().getDecorView(), new File(dir, name + ".png"));
	}

	@Test
	public void tabletFromStartThroughTabsReceiptsAndSettings() throws Exception {
		ActivityController<SelectCalculationsActivity> main = startWithBearing(this, "6205");
		SelectCalculationsActivity a = main.get();
		List<String> product = texts(a.findViewById(R.id.mainProductFragment));
		assertTrue(product.toString(), product.containsAll(List.of("Bearing: 6205", "Type: Deep groove ball bearing", "d: 25 mm", "Image for illustration only")));

		// Row 0 of the calculation dialog opens the "Basic rating life" tab.
		openTab(a, 0);
		assertEquals("[Basic rating life]", tabTexts(a));
		enter(a, "Radial load", "5");
		enter(a, "Axial load", "2");
		enter(a, "Rotational speed", "1500");
		a.findViewById(R.id.tabletCalculationPanel_calculateButton).performClick();
		LinearLayout receipts = (LinearLayout) a.findViewById(R.id.mainResults);
		// The receipt arrives after a server round trip; the wait needs exactly one child that is
		// also visible.
		waitUntil("receipt", () -> receipts.getChildCount() == 1 && receipts.getChildAt(0).getVisibility() == View.VISIBLE);
		assertTrue(receipts.getLayoutTransition() != null);
		String receipt = texts(receipts.getChildAt(0)).toString();
		assertTrue(receipt, receipt.contains("Basic rating life, P [kN], Equivalent dynamic load P = X Fr + Y Fa, 5.8"));
		assertTrue(receipt, receipt.contains("Radial load:5, Axial load:2, Rotational speed:1500"));

		openTab(a, 0, 1);
		assertEquals("[Basic rating life, Multiple Calculations]", tabTexts(a));
		// The cleanliness pick takes two lists: position 1 picks "Oil with online filter" from the
		// families, then position 0 picks its first option.
		row(a, "Lubricant cleanliness").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Oil without filter, Oil with online filter, Grease]", pick(a, 1).toString());
		assertEquals("[Beta 12 = 200, ISO -/15/12, Beta 25 = 75, ISO -/17/14]", pick(a, 0).toString());
		row(a, "Reliability").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 picks "99 %", which the receipt later shows next to a1 = 0.25.
		assertEquals("[90 %, 95 %, 99 %]", pick(a, 2).toString());
		a.findViewById(R.id.tabletCalculationPanel_calculateButton).performClick();
		// The newest receipt is read at index 0, so a new receipt goes above the older ones.
		waitUntil("second receipt", () -> receipts.getChildCount() == 2 && receipts.getChildAt(0).getVisibility() == View.VISIBLE);
		receipt = texts(receipts.getChildAt(0)).toString();
		assertTrue(receipt, receipt.contains("Modified rating life, P [kN], Equivalent dynamic load P = X Fr + Y Fa, 5.8, a1, Life modification factor for reliability, 0.25"));
		assertTrue(receipt, receipt.contains("Lubricant cleanliness:Beta 12 = 200, ISO -/15/12, Reliability:99 %"));
		// The hits come from the "Analytics" log tag, where the Tracker stub logs "hit " plus each
		// sent map.
		List<String> hits = ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).toList();
		assertTrue(hits.toString(), hits.contains("hit {&t=appview, &cd=Bearing Designation : 6205}") && hits.contains("hit {&t=appview, &cd=Bearing Type : DeepGrooveBall}"));
		// Three seconds of looper time let the receipt transition finish before the screenshot.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		screenshot(a, "tablet-land");

		a.findViewById(R.id.tabletCalculationPanel_resetButton).performClick();
		assertTrue(texts(latestAlert().getWindow().getDecorView()).contains("Reset all input parameters?"));
		// Confirming the reset empties the text fields and puts list rows back to "Select from
		// list".
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) row(a, "Radial load").findViewById(R.id.paramItemOptionEdit)).getText().toString());
		assertTrue(texts(row(a, "Reliability")).contains("Select from list"));

		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.tabletCalculationTabContainer);
		// Switching to the first tab shows its own rows: Rotational speed but no Reliability.
		tabs.getChildAt(0).findViewById(R.id.button).performClick();
		settle();
		assertTrue(row(a, "Reliability") == null && row(a, "Rotational speed") != null);
		// Closing the active first tab leaves Multiple Calculations, whose rows return once the
		// spinner is gone.
		tabs.getChildAt(0).findViewById(R.id.closeCalculationTabButton).performClick();
		assertEquals("[Multiple Calculations]", tabTexts(a));
		settle();
		assertTrue(row(a, "Reliability") != null);
		// Index 1 is the older receipt; removing it leaves one.
		receipts.getChildAt(1).findViewById(R.id.resultFrameRemove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, receipts.getChildCount());

		// the tablet menu's settings item, then a unit change there refreshes the product panel
		assertTrue(a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.itemSettings, 0));
		// Main is only paused, since settings shows as a dialog over it.
		main.pause();
		ActivityController<SettingsActivity> settings = follow(a, SettingsActivity.class);
		assertTrue(settings.get().getIntent().getBooleanExtra(DialogFragmentActivity.SHOW_AS_DIALOG, false));
		View unitRow = settings.get().findViewById(R.id.settingsMeasurementLayout);
		waitUntil("unit systems", () -> {
			// The click sits inside the polled condition, so it is retried until an alert with a
			// list shows.
			unitRow.performClick();
			return latestAlert() != null && latestAlert().isShowing() && latestAlert().getListView() != null;
		});
		// Position 1 is the second unit system; the later check expects US units: d = 25 mm / 25.4
		// ≈ 0.98425, shown as 0.9843 in.
		shadowOf(latestAlert().getListView()).performItemClick(1);
		settings.pause().stop().destroy();
		main.resume();
		// Once main resumes, a warning alert must be confirmed before the product panel refreshes.
		latestAlert().findViewById(R.id.Button_OK_warning).performClick();
		waitUntil("product in US units", () -> texts(a.findViewById(R.id.mainProductFragment)).contains("d: 0.9843 in"));

		// turned to portrait the activity is made anew and keeps its tab and receipt
		RuntimeEnvironment.setQualifiers("+port");
		main.configurationChange(context().getResources().getConfiguration());
		SelectCalculationsActivity p = main.visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals("[Multiple Calculations]", tabTexts(p));
		assertEquals(1, ((ViewGroup) p.findViewById(R.id.mainResults)).getChildCount());
		screenshot(p, "tablet-port");
	}

	static Product bearing(String id, String designation) {
		// Only the id and designation vary; every product built here has the deep groove ball
		// type.
		return new Product(id, designation, "1", "Deep groove ball bearing", "DeepGrooveBall", new Properties());
	}

	@Test
	public void productImageLoadsAndAUnitRefreshKeepsTheChosenBearing() throws Exception {
		SelectCalculationsActivity a = startWithBearing(this, "6305").get();
		ImageView image = (ImageView) a.findViewById(R.id.tabletProductImage);
		// Waits for a decoded bitmap exactly 320 pixels wide, the stub server's image width when
		// none is asked.
		waitUntil("product image", () -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
		// the unit refresh's answer lists another bearing before the chosen one
		a.relaunchApp();
		settle();
		// The answer lists 6205 first; the expected id 1003 shows the selection follows the 6305
		// entry, not the first in the list.
		a.onReceiveResult(new java.util.ArrayList<Product>(List.of(bearing("1001", "6205"), bearing("1003", "6305"))), ServiceHelper.OP_UPDATE_PRODUCT);
		assertEquals("1003", UserSelections.getUserSelections().getSelectedProduct().getId());
		assertTrue(texts(a.findViewById(R.id.mainProductFragment)).contains("Bearing: 6305"));
	}

	@Test
	public void restoredWithoutBearingTheTabletKeepsWorking() throws Exception {
		ActivityController<SelectCalculationsActivity> first = launchAsReturningUser();
		waitUntil("tablet screen", () -> first.get().findViewById(R.id.tabletCalculationTabContainer) != null);
		Bundle saved = new Bundle();
		// The state is saved before destroy so the restored activity gets it in onCreate through
		// setup(saved).
		first.pause().stop().saveInstanceState(saved).destroy();
		restartApp(); // the process ended in the background; Android restores the screen
		ActivityController<SelectCalculationsActivity> main = Robolectric.buildActivity(SelectCalculationsActivity.class).setup(saved);
		SelectCalculationsActivity a = main.get();
		waitUntil("tablet screen", () -> a.findViewById(R.id.tabletCalculationTabContainer) != null);
		// The pause and resume cycle checks that both buttons stay enabled on a tablet that was
		// restored without a bearing.
		main.pause().resume();
		assertTrue(a.findViewById(R.id.tabletCalculationPanelButton).isEnabled());
		assertTrue(a.findViewById(R.id.tabletCalculationPanel_calculateButton).isEnabled());

		// a unit refresh answer with two bearings while none is chosen keeps both in the history
		a.relaunchApp();
		a.onReceiveResult(new java.util.ArrayList<Product>(List.of(bearing("1001", "6205"), bearing("1003", "6305"))), ServiceHelper.OP_UPDATE_PRODUCT);
		assertEquals(2, new BearingHistory(a).getHistory().size());
	}

	@Test
	public void aReceiptShownBelowAnotherSlidesToItsOwnPlace() throws Exception {
		// A plain Activity hosts two 400 by 300 views, so the transition is tested apart from the
		// app's screens.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout receipts = new LinearLayout(host);
		receipts.setOrientation(LinearLayout.VERTICAL);
		host.setContentView(receipts);
		for (int i = 0; i < 2; i++) {
			receipts.addView(new View(host), new LinearLayout.LayoutParams(400, 300));
		}
		// With the second view GONE, the first layout pass puts only the first view at y 0.
		receipts.getChildAt(1).setVisibility(View.GONE);
		shadowOf(Looper.getMainLooper()).idle();
		// The transition is set only after idling, so the first layout is not animated; only the
		// visibility change below is.
		receipts.setLayoutTransition(ReceiptTranstionFactory.createPortraitRecepitTranstition(600));
		receipts.getChildAt(1).setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		// Once the animation has run, the second view must sit right below the 300-pixel-high
		// first one, within half a pixel.
		assertEquals(300f, receipts.getChildAt(1).getY(), 0.5f);
	}
}
