/*
 * Checks the result screen that opens after Calculate on the parameter screen. The helpers drive
 * it from start to end: they type the inputs, tap Calculate, take the ResultActivity that the tap
 * started and wait until its texts include "Bearing information". After that, tests read single
 * values by the label that comes before them. The first test follows one calculation through new
 * inputs, a warning, a product link and a screen opened with no result data. The second runs three
 * ticked calculations, then goes Home and checks that the ticks and the stored result are cleared.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.soltador.android.fiveinone.adapter.CalculationsAdapter;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** Calculating from the parameter screen and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest extends AppTestSupport {

	/** Types the values, taps Calculate and returns the texts of the result screen. */
	static List<String> calculate(ParameterInputActivity p, String... values) throws Exception {
		// Uses result() for the screen, then gives back only its texts, so callers can test values
		// by label.
		return screenTexts(result(p, values));
	}

	/**
	 * The values go to the parameter fields in the order ParameterInputTest.type fills them, for
	 * example radial load, axial load, speed and then the shock load factor.
	 */
	static ResultActivity result(ParameterInputActivity p, String... values) throws Exception {
		ParameterInputTest.type(p, values);
		p.findViewById(R.id.parameterFragmentCalculateButton).performClick();
		final ResultActivity r = follow(p, ResultActivity.class).get();
		// "Bearing information" comes after the input parameters in the text list, so once it is
		// there the results above it have been filled in.
		waitUntil("results", () -> screenTexts(r).contains("Bearing information"));
		return r;
	}

	/**
	 * Returns the text that follows the label. If the label is missing, indexOf gives -1 and the
	 * first text comes back, so the assertion fails on a wrong value and does not throw.
	 */
	static String after(List<String> texts, String label) {
		return texts.get(texts.indexOf(label) + 1);
	}

	@Test
	public void oneCalculationFollowsItsInputs() throws Exception {
		// Bearing 6205 with only calculation 1 ticked.
		ParameterInputActivity p = ParameterInputTest.toParameters(this, "6205", 1);
		ResultActivity r = result(p, "3", "1", "1500");
		List<String> texts = screenTexts(r);
		// Fa / Fr > 0.3: P = 0.56 Fr + 1.5 Fa; L10 = (14.8 / 3.18)^3; L10h = L10 * 1e6 / (60 n)
		assertEquals("[6205, Result, Basic rating life, P [kN], Equivalent dynamic load P = X Fr + Y Fa, 3.18, L10 [Mrev], "
				+ "Basic rating life in million revolutions, 101, L10h [h], Basic rating life in operating hours, 1120, "
				+ "Input parameters, Radial load:3, Axial load:1, Rotational speed:1500 , Bearing information]", texts.subList(0, 15).toString());
		assertTrue(texts.contains("View bearing details") && texts.contains("* Premium performance class bearing"));
		// The first image in the scroll layout must hold a drawable, because getDrawable returning
		// null would throw here.
		assertEquals(320, find(r.findViewById(R.id.resultScrollLayout), ImageView.class).get(0).getDrawable().getIntrinsicWidth());
		TextView link = (TextView) r.findViewById(R.id.product_details_text);
		((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link); // what a tap on the link does
		// The URLSpan's onClick starts a VIEW intent, and its data string carries the product id,
		// the language and the unit system.
		assertEquals("http://www.bearings.example/productcatalogue/prodlink.html?prodid=1001&lang=en&imperial=false",
				shadowOf(r).getNextStartedActivity().getDataString());

		// Doubling the speed halves the hours: 100.8e6 / (60 * 3000) gives 560, where 1500 rpm
		// gave 1120.
		assertEquals("560", after(calculate(p, "3", "1", "3000"), "Basic rating life in operating hours"));
		texts = calculate(p, "9", "1", "3000");
		// With Fr 9 and Fa 1 the ratio is 0.111, so P = 9 kN and P/C = 9 / 14.8 = 0.6081. That is
		// above 0.5, and the warning quotes this figure.
		assertEquals("9", after(texts, "Equivalent dynamic load P = X Fr + Y Fa")); // Fa / Fr <= 0.3: P = Fr
		assertEquals("Heavy load: P/C = 0.6081 is above 0.5, the life formula is less reliable.", after(texts, "Warnings"));

		// a result screen whose result data cannot be read opens empty instead of crashing
		assertTrue(screenTexts(Robolectric.buildActivity(ResultActivity.class).setup().get()).contains("Home"));
	}

	@Test
	public void threeCalculationsThenHomeUnticksTheList() throws Exception {
		// Three calculations are ticked, so the screen heading reads "Results" and not "Result".
		ParameterInputActivity p = ParameterInputTest.toParameters(this, "6205", 1, 3, 4);
		find(p.findViewById(R.id.parameterScrollLayout), CheckBox.class).get(0).performClick(); // shock loads
		// The fourth value, 2, is the shock load factor that the ticked checkbox asks for.
		ResultActivity r = result(p, "3", "1", "1500", "2");
		List<String> texts = screenTexts(r);
		assertEquals("Results", texts.get(1));
		assertEquals("1120", after(texts, "Basic rating life in operating hours"));
		assertEquals("0.3333", after(texts, "Ratio of axial to radial load"));
		// With fs 2: max(3, 0.6 * 3 + 0.5 * 1 = 2.3) = 3, and 2 * 3 = 6.
		assertEquals("6", after(texts, "Equivalent static load")); // fs * max(Fr, 0.6 Fr + 0.5 Fa)
		assertEquals("1.3", after(texts, "Static safety factor s0 = C0 / P0"));
		assertEquals("Shock loads are taken into account with fs = 2.", after(texts, "Messages"));
		assertEquals("Radial load:3, Axial load:1, Rotational speed:1500, Shock loads:true, Shock load factor:2 ", after(texts, "Input parameters"));

		r.findViewById(R.id.resultHomeButton).performClick();
		// Home restarts the list with NEW_TASK and CLEAR_TOP, so the screens above the list are
		// closed and not stacked again.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(r).peekNextStartedActivity().getFlags());
		final SelectCalculationsActivity a = follow(r, SelectCalculationsActivity.class).get();
		waitUntil("list", () -> ((ListView) a.findViewById(R.id.listViewCalculation)).getChildCount() > 0);
		// The adapter keeps its ticks in a static array, so the reset must reach that array as
		// well as the visible checkboxes.
		for (boolean ticked : CalculationsAdapter.items)
			assertFalse(ticked);
		for (CheckBox box : find(a.findViewById(R.id.listViewCalculation), CheckBox.class))
			assertFalse(box.isChecked());
		// The result id passed to the screen as extra "ResultId0" no longer finds a stored result
		// once Home was tapped.
		assertEquals(null, UserSelections.getUserSelections().getResultWithId(UUID.fromString(r.getIntent().getStringExtra("ResultId0"))));
	}
}
