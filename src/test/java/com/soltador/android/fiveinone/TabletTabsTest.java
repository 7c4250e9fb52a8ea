/*
 * Drives the tablet calculation tabs on an xlarge portrait screen with bearing NU 205. It checks
 * how tabs open, select, close and come back, and how an unsupported calculation is shown. Tab
 * state is read both from the tab container's children and from static fields:
 * SelectCalculationsActivity.nTabCalculations, UserSelections.mTabCalculations and
 * CalculationTabManager.mCurrentTabIndex. These must agree after each step. The last test parses a
 * calculation list that is cut short on its own thread, so a parser that never returns fails the
 * test and does not hang it.
 */
package com.soltador.android.fiveinone;

import static com.soltador.android.fiveinone.TabletTest.openTab;
import static com.soltador.android.fiveinone.TabletTest.row;
import static com.soltador.android.fiveinone.TabletTest.settle;
import static com.soltador.android.fiveinone.TabletTest.tabTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.xmlparser.CalculationsParser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** CalculationTabManager's rules through the tablet screen, in portrait (TabletTest starts in landscape). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-port")
public class TabletTabsTest extends AppTestSupport {

	@Test
	public void tabRules() throws Exception {
		SelectCalculationsActivity a = TabletTest.startWithBearing(this, "NU 205").get();
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.tabletCalculationTabContainer);
		openTab(a, 0);
		openTab(a, 2);
		// Opening calculations 0 and 2 together adds a third tab, "Multiple Calculations".
		openTab(a, 0, 2);
		assertEquals("[Basic rating life, Equivalent dynamic load, Multiple Calculations]", tabTexts(a));

		// a single calculation already open, here asked for from the multiple tab: its tab is selected
		openTab(a, 0);
		// Asking for a calculation that is already open selects its tab and adds no new one.
		assertEquals(3, tabs.getChildCount());
		assertEquals(3, SelectCalculationsActivity.nTabCalculations.size());
		assertEquals(0, CalculationTabManager.mCurrentTabIndex);
		// The rotational speed row is on calculation 0's parameter screen.
		assertTrue(row(a, "Rotational speed") != null);

		// closing a tab selects the one taking its place, or the one before when it was the last
		tabs.getChildAt(0).findViewById(R.id.closeCalculationTabButton).performClick();
		// settle lets the tab bar and the parameter panel catch up after a close.
		settle();
		// The two tabs after the closed one move down one place, and index 0 now shows Equivalent
		// dynamic load, which asks for an axial load and no speed.
		assertEquals("[Equivalent dynamic load, Multiple Calculations]", tabTexts(a));
		assertEquals(0, CalculationTabManager.mCurrentTabIndex);
		assertTrue(row(a, "Rotational speed") == null && row(a, "Axial load") != null);
		// Selecting the last tab first, then closing it, makes the tab before it the selected one.
		tabs.getChildAt(1).findViewById(R.id.button).performClick();
		tabs.getChildAt(1).findViewById(R.id.closeCalculationTabButton).performClick();
		settle();
		assertEquals("[Equivalent dynamic load]", tabTexts(a));
		assertEquals(0, CalculationTabManager.mCurrentTabIndex);
		// UserSelections keeps its own copy of the open tabs, and it shrinks with them.
		assertEquals(1, UserSelections.mTabCalculations.size());

		// closing the last tab brings back the hint and hides Reset
		tabs.getChildAt(0).findViewById(R.id.closeCalculationTabButton).performClick();
		assertEquals(0, tabs.getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tabletCalculationHintLayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.parameterInputFragmentRoot).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tabletCalculationPanel_resetButton).getVisibility());
		assertEquals(0, SelectCalculationsActivity.nTabCalculations.size());

		// a calculation the bearing does not take shows the hint, and the dialog then marks it not available
		openTab(a, 11);
		assertEquals("Unsupported calculation", ((TextView) a.findViewById(R.id.tabletCalculationHintTextView)).getText().toString());
		// Child 11 of the dialog's list is the same calculation. It shows a not-available text and
		// has no checkbox.
		View axial = ((ListView) TabletTest.calculationDialog(a).findViewById(R.id.listViewCalculation)).getChildAt(11);
		assertEquals("Axial load capacity", ((TextView) axial.findViewById(R.id.calculationItemText)).getText().toString());
		assertEquals(View.VISIBLE, axial.findViewById(R.id.calculationItemText1).getVisibility());
		assertEquals(View.INVISIBLE, axial.findViewById(R.id.mainCheckBoxButton).getVisibility());
	}

	@Test
	public void reopenedAppNamesEachTabByItsCalculation() throws Exception {
		ActivityController<SelectCalculationsActivity> main = TabletTest.startWithBearing(this, "NU 205");
		openTab(main.get(), 0);
		openTab(main.get(), 2);
		main.pause().stop().destroy(); // the user leaves the app and opens it again
		// A new launch in the same process builds the tabs again from the stored selections.
		SelectCalculationsActivity b = launch().get();
		waitUntil("tablet screen", () -> b.findViewById(R.id.tabletCalculationTabContainer) != null);
		assertEquals("[Basic rating life, Equivalent dynamic load]", tabTexts(b));
	}

	@Test
	public void calculationListCutShortEnds() throws Exception {
		// The XML stops inside the second element, with no closing tags.
		String cut = "<calculations><calculation id=\"1\"><presentation>Basic rating life</presentation><level>0</level></calculation>"
				+ "<calculation id=\"3\"><presentation>Equivalent dynamic load</presentation>";
		List<Calculation> read = new ArrayList<Calculation>();
		Thread parse = new Thread(() -> read.addAll(new CalculationsParser().parseCalculations(cut)));
		// A daemon thread and a join limited to 10 seconds mean a parser that loops forever fails
		// the test and does not stop the JVM from exiting.
		parse.setDaemon(true);
		parse.start();
		parse.join(10000);
		assertFalse("parser still running", parse.isAlive());
		// The first, complete calculation is still read.
		assertEquals("Basic rating life", read.get(0).getPresentation());
	}
}
