/*
 * Robolectric tests go from the app's start through the calculation list, a search and its first
 * hit to the parameter screen. They check that screen's texts and images, the option pickers,
 * Reset, each validation dialog, the number-field input rules, calculations that are not available
 * for the chosen bearing, and the results that follow. The static helpers are shared: ReportTest
 * calls firstHit, and each test passes the screen it reaches to ResultTest.calculate. The
 * selection lives in static fields such as CalculationsAdapter.items and
 * selectedCalculation_arraylist, so the helpers set or read it there directly.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.soltador.android.fiveinone.adapter.CalculationsAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The parameter screen, reached from the app's start through a searched bearing. */
@RunWith(RobolectricTestRunner.class)
public class ParameterInputTest extends AppTestSupport {

	/** From the start: ticks list rows, Calculate, searches the designation (exact mode) and picks the first hit. */
	static ParameterInputActivity toParameters(AppTestSupport t, String designation, int... rows) throws Exception {
		// launchToList is reached through the given support instance because this helper is
		// static.
		SelectCalculationsActivity a = t.launchToList();
		// The row is ticked by writing into the adapter's static flag array, with no tap, so the
		// list's check boxes are not redrawn; the test relies on Calculate reading these flags.
		for (int row : rows)
			CalculationsAdapter.items[row] = true;
		a.findViewById(R.id.mainCalculateButton).performClick();
		for (int i = 1; i < rows.length; i++) // one start per tick; the later ones reach the same single-top SearchActivity
			shadowOf(a).getNextStartedActivity();
		// The static filter is set to 1, the exact mode named above, before the search activity is
		// built.
		SelectCalculationsActivity.search_filter_bearing = 1;
		return firstHit(follow(a, SearchActivity.class).get(), designation);
	}

	/** Searches the designation and picks the first hit, up to the parameter screen. */
	static ParameterInputActivity firstHit(final SearchActivity s, String designation) throws Exception {
		searchDesignation(s, designation);
		// The results open in a new activity, so the test waits until that start is queued.
		waitUntil("search results", () -> shadowOf(s).peekNextStartedActivity() != null);
		SearchResultActivity r = follow(s, SearchResultActivity.class).get();
		// Clicking item 0 of the first ListView in the results window picks the first hit.
		shadowOf(find(r.getWindow().getDecorView(), ListView.class).get(0)).performItemClick(0);
		final ParameterInputActivity p = follow(r, ParameterInputActivity.class).get();
		// The wait ends either when the screen has loaded or when a not-available dialog is up;
		// callers check which of the two happened.
		waitUntil("parameters", () -> screenTexts(p).contains("Bearing information") || dialogText().contains("not available"));
		return p;
	}

	/** Types the values into the parameter rows' number fields, in screen order. */
	static void type(Activity p, String... values) {
		// Fields are collected in view-tree order within the scroll layout, so values[i] goes to
		// the i-th number field and fields past the given values keep their text.
		List<EditText> f = find(p.findViewById(R.id.parameterScrollLayout), EditText.class);
		for (int i = 0; i < values.length; i++)
			f.get(i).setText(values[i]);
	}

	static String dialogText() {
		// Returns an empty string when no alert is showing, and otherwise the window's texts in
		// list form, such as "[message, OK]".
		return latestAlert() == null || !latestAlert().isShowing() ? "" : texts(latestAlert().getWindow().getDecorView()).toString();
	}

	/** The parameter row whose first line starts with the presentation. */
	static View row(Activity p, String presentation) {
		// A row is found by its first-line text view, and that view's grandparent is returned as
		// the clickable row.
		for (TextView t : find(p.findViewById(R.id.parameterScrollLayout), TextView.class))
			if (t.getId() == R.id.paramItemFirstLineText && t.getText().toString().startsWith(presentation))
				return (View) t.getParent().getParent();
		throw new AssertionError("no row " + presentation);
	}

	/** Opens a parameter's options (through its family list when family >= 0) and picks one. */
	static ParameterInputActivity choose(ParameterInputActivity p, String presentation, int family, int option) {
		// Clicking the row opens either the family list or, when family is below 0, the option
		// list directly.
		row(p, presentation).performClick();
		Activity from = p;
		if (family >= 0) {
			from = follow(p, ParameterInputFamilyActivity.class).get();
			// The family list shows the three lubrication families in this order, so family 0, 1
			// and 2 index into it.
			assertEquals("[Oil without filter, Oil with online filter, Grease]", texts(find(from.getWindow().getDecorView(), ListView.class).get(0)).toString());
			shadowOf(find(from.getWindow().getDecorView(), ListView.class).get(0)).performItemClick(family);
		}
		ParameterInputOptionActivity o = follow(from, ParameterInputOptionActivity.class).get();
		shadowOf(find(o.getWindow().getDecorView(), ListView.class).get(0)).performItemClick(option);
		// Picking an option returns to a new ParameterInputActivity, which callers use in place of
		// the old one.
		return follow(o, ParameterInputActivity.class).get();
	}

	@Test
	public void parametersOptionsAndReset() throws Exception {
		// Row 2 of the list is Modified rating life, as the screen texts below confirm.
		ParameterInputActivity p = toParameters(this, "6205", 2);
		List<String> screen = screenTexts(p);
		// "Selected calculation" must be the very first text on the screen.
		assertEquals(screen.toString(), 0, screen.indexOf("Selected calculation"));
		for (String s : new String[] {"Modified rating life", "Image for illustration only", "Enter application data", "Radial load [kN]",
				"Axial load [kN]", "Rotational speed [r/min]", "Lubricant cleanliness", "Reliability", "Select from list", "Bearing information",
				"6205* - Type: Deep groove ball bearing d: 25 mm D: 52 mm B: 15 mm C: 14.8 kN C0: 7.8 kN m: 0.128 kg ", "Reset"})
			assertTrue(s, screen.contains(s));
		List<ImageView> images = find(p.findViewById(R.id.parameterScrollLayout), ImageView.class);
		// The first two images in the scroll layout are the force image and the bearing image,
		// each identified by the intrinsic width of its drawable.
		assertEquals(360, images.get(0).getDrawable().getIntrinsicWidth()); // force image
		assertEquals(320, images.get(1).getDrawable().getIntrinsicWidth()); // bearing image

		// Cleanliness is picked through family 1, option 1, and reliability directly as option 2;
		// the screen then shows both chosen values.
		p = choose(p, "Lubricant cleanliness", 1, 1);
		p = choose(p, "Reliability", -1, 2);
		screen = screenTexts(p);
		assertTrue(screen.toString(), screen.contains("Beta 25 = 75, ISO -/17/14") && screen.contains("99 %"));
		List<String> result = ResultTest.calculate(p, "3", "1", "1500");
		assertTrue(result.toString(), result.contains("Radial load:3, Axial load:1, Rotational speed:1500, Lubricant cleanliness:Beta 25 = 75, ISO -/17/14, Reliability:99 % "));
		// a1 of 99 % and aiso of that cleanliness (0.5 C0 / P = 0.5 * 7.8 / 3.18)
		assertEquals("0.25", result.get(result.indexOf("Life modification factor for reliability") + 1));
		assertEquals("1.23", result.get(result.indexOf("Life modification factor for lubricant cleanliness") + 1));

		// Reset asks for confirmation first; after the positive button the looper is idled so the
		// cleared screen is drawn before it is read.
		p.findViewById(R.id.parameterFragmentResetButton).performClick();
		assertTrue(dialogText(), dialogText().contains("Reset all input parameters?"));
		latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screen = screenTexts(p);
		assertFalse(screen.toString(), screen.contains("99 %") || screen.contains("1500"));
	}

	@Test
	public void eachValidationDialogOnItsOwnInput() throws Exception {
		// Grease life and thermal expansion: n, t, tmin, tmax; t must lie between tmin and tmax
		ParameterInputActivity p = toParameters(this, "6205", 10, 11);
		View calculate = p.findViewById(R.id.parameterFragmentCalculateButton);
		// Each case holds n, t, tmin, tmax and the expected message, in this order: empty fields,
		// a lone minus, above the maximum, below the minimum, t below tmin, and t above tmax.
		String[][] cases = {
				{"", "", "", "", "Please fill in all required fields."},
				{"1500", "-", "20", "100", "Invalid input"},
				{"1500", "300", "20", "100", "The value is too high. Maximum 250, minimum -40."},
				{"1500", "-50", "20", "100", "The value is too low. Minimum -40, maximum 250."},
				{"1500", "10", "20", "100", "Operating temperature (10) must be bigger than Lowest temperature (20)."},
				{"1500", "120", "20", "100", "Operating temperature (120) must be smaller than Highest temperature (100)."}};
		for (String[] c : cases) {
			type(p, c[0], c[1], c[2], c[3]);
			calculate.performClick();
			assertEquals("[" + c[4] + ", OK]", dialogText());
			// Each dialog is dismissed so the next case's dialogText sees only its own message.
			latestAlert().dismiss();
		}
		// After the last failing case, the operating temperature row keeps a highlight colour
		// while the other rows stay white.
		assertEquals(Color.rgb(255, 248, 230), ((ColorDrawable) row(p, "Operating temperature").getBackground()).getColor());
		assertEquals(Color.rgb(255, 255, 255), ((ColorDrawable) row(p, "Lowest temperature").getBackground()).getColor());

		// In the fields of 20, 21 and 35 a "-" is taken only in the first place
		EditText t = find(row(p, "Operating temperature"), EditText.class).get(0);
		// A "-" appended after a digit is dropped, so "6", "-", "0" gives "60", while a "-"
		// inserted at index 0 is kept.
		t.setText("");
		t.getText().append("6");
		t.getText().append("-");
		t.getText().append("0");
		assertEquals("60", t.getText().toString());
		t.getText().insert(0, "-");
		assertEquals("-60", t.getText().toString());
		// The field is set back to a valid value so the calculation can run with all four inputs.
		t.setText("60");
		List<String> result = ResultTest.calculate(p, "1500", "60", "20", "100");
		assertTrue(result.toString(), result.contains("Rotational speed:1500, Operating temperature:60, Lowest temperature:20, Highest temperature:100 "));
	}

	@Test
	public void notAvailableCalculationIsListedAndLeftOut() throws Exception {
		// Searching NU 205 finds NU 205 ECP, for which the second ticked row, Axial load capacity,
		// is not available.
		ParameterInputActivity p = toParameters(this, "NU 205", 1, 12);
		assertEquals("[Following calculation is not available for NU 205 ECP, Axial load capacity, OK]", dialogText());
		latestAlert().findViewById(R.id.ButtonOK).performClick();
		// After OK, only the available calculation remains selected.
		assertEquals(1, SelectCalculationsActivity.selectedCalculation_arraylist.size());
		List<String> result = ResultTest.calculate(p, "3", "1", "1500");
		// roller bearing: X = 1, Y = 0 and L10 = (C / P)^(10/3) = (28.6 / 3)^(10/3)
		assertEquals("1837", result.get(result.indexOf("Basic rating life in million revolutions") + 1));
		assertFalse(result.contains("Axial load capacity"));
	}

	@Test
	public void noCalculationLeftClosesTheScreen() throws Exception {
		// Row 16, Plain bearing rating life, is the only one ticked and is not available for 6205,
		// so nothing is left to calculate.
		ParameterInputActivity p = toParameters(this, "6205", 16);
		assertEquals("[Following calculation is not available for 6205, Plain bearing rating life, OK]", dialogText());
		latestAlert().findViewById(R.id.ButtonOK).performClick();
		assertTrue(p.isFinishing());
		List<com.soltador.android.fiveinone.model.Calculation> tab = UserSelections.mTabCalculations.get(UserSelections.mTabCalculations.size() - 1);
		assertEquals("Plain bearing rating life", tab.get(0).getPresentation()); // the removed calculation goes back to the tab list
	}

	@Test
	public void fieldEditsResultDataAndRelationMessages() throws Exception {
		ParameterInputActivity p = toParameters(this, "6205", 10, 11);
		EditText t = find(row(p, "Operating temperature"), EditText.class).get(0);
		t.setText("12.5");
		t.getText().delete(1, 2); // the digit before the separator
		assertEquals("1.5", t.getText().toString());

		// one calculation's data per selected calculation, each with the four shown parameters once
		type(p, "1500", "50", "100", "20");
		for (com.soltador.android.fiveinone.model.ResultData d : ParameterInputFragment.parameterInputFragment.createResultData())
			assertEquals(4, d.getNeededParameters().size());
		// t breaks both relations: the first one found is shown
		p.findViewById(R.id.parameterFragmentCalculateButton).performClick();
		assertEquals("[Operating temperature (50) must be bigger than Lowest temperature (100)., OK]", dialogText());
		latestAlert().dismiss();

		// The default locale is swapped and then restored in the finally block, so later tests
		// keep the original locale even when the assertion fails.
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(new java.util.Locale("ar", "EG")); // a device whose digits are not ASCII
		try {
			type(p, "1500", "10", "20", "100");
			p.findViewById(R.id.parameterFragmentCalculateButton).performClick();
			// Even under a locale with non-ASCII digits, the message must show the values as
			// "(10)" and "(20)".
			assertEquals("[Operating temperature (10) must be bigger than Lowest temperature (20)., OK]", dialogText());
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	@Test
	public void frequencyAndTimeFieldsLeftWithADot() throws Exception {
		ParameterInputActivity p = toParameters(this, "GE 25 ES", 16);
		List<EditText> f = find(p.findViewById(R.id.parameterScrollLayout), EditText.class); // Fr, frequency, time
		// The time field is left holding only a dot while the frequency field is first empty, then
		// "0", then "4". The last focus change must leave the time field showing 15.0.
		f.get(2).requestFocus();
		f.get(2).setText(".");
		f.get(1).requestFocus(); // leaves the time field, the frequency field is empty
		f.get(1).setText("0");
		f.get(0).requestFocus();
		f.get(1).requestFocus();
		f.get(1).setText("");
		f.get(1).setText("4");
		f.get(0).requestFocus();
		assertEquals("15.0", f.get(2).getText().toString());
	}
}
