package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.soltador.android.fiveinone.model.Calculation;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

/** Choosing calculations on the phone list (rows 0 and 15 are the group rows). */
@RunWith(RobolectricTestRunner.class)
public class CalculationSelectionTest extends AppTestSupport {

	/** The row at pos, scrolled into view as a user would. */
	static View row(ListView list, int pos) {
		// The row is scrolled into view only when it is off screen, because getChildAt counts
		// visible children, not adapter positions.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The child index is relative to the first visible row; for example, position 17 with row
		// 10 at the top is child 7.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static CheckBox box(ListView list, int pos) {
		return (CheckBox) row(list, pos).findViewById(R.id.mainCheckBoxButton);
	}

	/** Every row's box: X ticked, o unticked, - hidden. */
	static String boxes(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			CheckBox c = box(list, i);
			// A hidden box reads '-' whatever its checked state, so a hidden ticked box cannot be
			// told from a hidden unticked one.
			b.append(c.getVisibility() != View.VISIBLE ? '-' : c.isChecked() ? 'X' : 'o');
		}
		return b.toString();
	}

	/** A finger tap on a row's check box: press, release. */
	static String tap(ListView list, int pos) {
		CheckBox c = box(list, pos);
		assertEquals("box " + pos + " shown", View.VISIBLE, c.getVisibility());
		long t = SystemClock.uptimeMillis();
		// A press and a release at the same spot, 50 ms apart, make one click; the point 1,1 lies
		// inside the box.
		c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		c.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs the work the click posted, so the list is redrawn before the boxes are read.
		shadowOf(Looper.getMainLooper()).idle();
		return boxes(list);
	}

	@Test
	public void chooseCalculationsThenCalculateOpensSearch() throws Exception {
		SelectCalculationsActivity a = launchToList();
		ListView list = (ListView) a.findViewById(R.id.listViewCalculation);
		// There are 19 rows: group row 0 with rows 1 to 14, and group row 15 with rows 16 to 18.
		assertEquals(19, list.getCount());
		assertEquals("ooooooooooooooooooo", boxes(list));

		// info icon: the description, More info opens the calculation's page, OK closes
		row(list, 1).findViewById(R.id.calculation_info).performClick();
		AlertDialog info = latestAlert();
		assertEquals("[Basic rating life, Fatigue life reached by 90 % of a group of identical bearings., More info, OK]",
				texts(info.getWindow().getDecorView()).toString());
		info.findViewById(R.id.Buttoninfo).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString(), page.getDataString().endsWith("/BearingCalculator/Info?calculation=1"));
		info.findViewById(R.id.ButtonOK).performClick();
		assertTrue(!info.isShowing());

		// nothing ticked: the warning layout, no search
		a.findViewById(R.id.mainCalculateButton).performClick();
		AlertDialog warning = latestAlert();
		assertEquals("Please select calculations to proceed", texts(warning.findViewById(R.id.text_warning)).get(0));
		warning.findViewById(R.id.ButtonOK_warning).performClick();
		assertTrue(!warning.isShowing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		tap(list, 2);
		// Once two rolling rows are ticked, the plain rows 15 to 18 lose their boxes.
		assertEquals("ooXoXoooooooooo----", tap(list, 4));
		a.findViewById(R.id.mainCalculateButton).performClick();
		List<Integer> ids = new ArrayList<Integer>();
		for (Calculation c : SelectCalculationsActivity.selectedCalculation_arraylist)
			ids.add(c.getId());
		// The selection follows row order, not tap order.
		assertEquals("[2, 4]", ids.toString());
		follow(a, SearchActivity.class);
		while (shadowOf(a).getNextStartedActivity() != null); // one start per ticked row

		a.findViewById(R.id.mainSettingsButton).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void groupRowsTickTheirGroupAndHideTheOther() throws Exception {
		ListView list = clearedList();
		assertEquals("ooooooooooooooooooo", boxes(list));
		// rolling: the group row ticks 1..14, an unticked child clears the group row, the last child sets it again
		assertEquals("XXXXXXXXXXXXXXX----", tap(list, 0));
		assertEquals("oXXoXXXXXXXXXXX----", tap(list, 3));
		assertEquals("XXXXXXXXXXXXXXX----", tap(list, 3));
		assertEquals("ooooooooooooooooooo", tap(list, 0));
		// plain: the group row ticks 16 onwards and hides the rolling boxes
		assertEquals("---------------XXXX", tap(list, 15));
		assertEquals("---------------oXoX", tap(list, 17));
		assertEquals("---------------XXXX", tap(list, 17));
		assertEquals("ooooooooooooooooooo", tap(list, 15));
		// single rows: a rolling tick hides the plain boxes until the last one is unticked
		assertEquals("ooooooooooooooX----", tap(list, 14));
		assertEquals("ooooooooooooooooooo", tap(list, 14));
		assertEquals("---------------ooXo", tap(list, 17));
		assertEquals("ooooooooooooooooooo", tap(list, 17));
	}

	@Test
	public void scrollingBackToAClearedGroupRowKeepsItsTickedRows() throws Exception {
		ListView list = clearedList();
		tap(list, 0);
		assertEquals("oXXoXXXXXXXXXXX----", tap(list, 3));
		// a finger comes down on another box, then the list is scrolled away and back
		long t = SystemClock.uptimeMillis();
		// A press that ends in CANCEL must not toggle the box.
		box(list, 5).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		box(list, 5).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// Scrolling to the last row and back makes the list bind the top rows again from the
		// stored ticks.
		row(list, 18);
		row(list, 0);
		assertEquals("oXXoXXXXXXXXXXX----", boxes(list));
	}

	/** The phone's calculation list from the start, with every box cleared (the ticks are static). */
	private ListView clearedList() throws Exception {
		ListView list = (ListView) launchToList().findViewById(R.id.listViewCalculation);
		// The ticks are static and outlast earlier tests, so each ticked box is tapped off through
		// the same handler a user would use.
		for (int i = 0; i < list.getCount(); i++)
			if (box(list, i).isChecked())
				tap(list, i);
		return list;
	}
}
