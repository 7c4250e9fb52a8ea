/*
 * Tests finding a bearing on the search screen in three ways: by designation (with the starts,
 * contains and ends modes), by outer and bore diameter ranges, and from the history of picked
 * bearings. openSearch brings the app to the search screen from the calculation list each time and
 * keeps its controller, so a test can pause and resume that screen or open it again as if the app
 * had restarted. search, waitForAnswer and closeDialog handle the two outcomes of a search: a
 * started result screen or a dialog. designations and pick turn list rows into Product
 * designations and taps.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.soltador.android.fiveinone.db.BearingTypeBitmapDataSource;
import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Product;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

/** Finding a bearing by designation (with the history) and by dimensions. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

	/** From the app's start (a restart when the server runs already): tick a calculation, Calculate. */
	SearchActivity openSearch() throws Exception {
		final SelectCalculationsActivity a;
		// No server means this is the first start in the test, so launchToList takes the whole
		// path to the list. Otherwise the app is launched again against the server that is already
		// running.
		if (server == null) {
			a = launchToList();
		} else {
			a = launch().get();
			// in the same process the intro shows again (static textLoaded): Proceed, as a user would
			waitUntil("intro or list", () -> a.findViewById(R.id.button001) != null || a.findViewById(R.id.listViewCalculation) != null);
			if (a.findViewById(R.id.button001) != null)
				a.findViewById(R.id.button001).performClick();
			// More than one child is needed, because the row at child index 1 is read next.
			waitUntil("list", () -> a.findViewById(R.id.listViewCalculation) != null
					&& ((ListView) a.findViewById(R.id.listViewCalculation)).getChildCount() > 1);
		}
		ListView list = (ListView) a.findViewById(R.id.listViewCalculation);
		CheckBox first = (CheckBox) list.getChildAt(1).findViewById(R.id.mainCheckBoxButton);
		// performClick toggles the box. Checking it first keeps a repeated openSearch from
		// unticking a calculation that is already ticked.
		if (!first.isChecked())
			first.performClick();
		a.findViewById(R.id.mainCalculateButton).performClick();
		// The controller is stored so a test can later pause and resume the search screen itself.
		search = follow(a, SearchActivity.class);
		return search.get();
	}

	/**
	 * Controller of the latest search screen; openSearch replaces it on every call.
	 */
	private ActivityController<SearchActivity> search;

	/**
	 * Runs everything posted to the main looper, such as layout changes and list refreshes, before
	 * the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text and presses the keyboard's search key; waits for results or a dialog. */
	static void search(final SearchActivity s, String text) throws Exception {
		searchDesignation(s, text);
		// Texts shorter than 3 characters only raise a toast and start nothing, so waiting there
		// would time out.
		if (text.length() >= 3)
			waitForAnswer(s);
	}

	static void waitForAnswer(final Activity s) throws Exception {
		// && binds tighter than ||. Either a screen was started, or the newest alert is showing
		// and has the popup header that the result dialogs use.
		waitUntil("answer", () -> shadowOf(s).peekNextStartedActivity() != null
				|| latestAlert().isShowing() && latestAlert().findViewById(R.id.popupHeader) != null);
	}

	/** The no-results or missing-fields dialog's texts; closes it with OK. */
	static String closeDialog() {
		AlertDialog d = latestAlert();
		// The texts are read before OK is tapped, because OK dismisses the dialog.
		String t = texts(d.getWindow().getDecorView()).toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return t;
	}

	static ListView listIn(Activity a) {
		// Returns the first ListView under the window's decor view.
		return find(a.getWindow().getDecorView(), ListView.class).get(0);
	}

	static String designations(ListView l) {
		List<String> out = new ArrayList<String>();
		// getItemAtPosition counts header rows, so the loop starts after them and each item it
		// reads is a Product.
		for (int i = l.getHeaderViewsCount(); i < l.getCount(); i++)
			out.add(((Product) l.getItemAtPosition(i)).getDesignation());
		return out.toString();
	}

	/** The result screen the search opened. */
	static SearchResultActivity results(SearchActivity s) {
		return follow(s, SearchResultActivity.class).get();
	}

	/** Taps a result or history row; the parameter screen must be started. */
	static void pick(Activity a, ListView l, int position) {
		// getChildAt takes the index among the rows on screen, so the first visible position is
		// subtracted. The list position is also passed as the row id.
		l.performItemClick(l.getChildAt(position - l.getFirstVisiblePosition()), position, position);
		// getNextStartedActivity removes the intent it returns, so each pick checks exactly one
		// start.
		assertEquals(ParameterInputActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findBearingByDesignation() throws Exception {
		SearchActivity s = openSearch();
		assertTrue(screenTexts(s).containsAll(List.of("Designation", "Dimensions", "Previously used bearings", "No results")));
		search(s, "62");
		// With only two characters a toast appears and no result screen starts.
		assertEquals("Please fill in at least 3 characters", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(s).peekNextStartedActivity());
		search(s, "620");
		// In the default mode, "620" matches designations that start with it.
		SearchResultActivity r = results(s);
		ListView l = listIn(r);
		assertEquals("[6205, 6205-2RS1, 6206]", designations(l));
		assertTrue(texts(l.getChildAt(2)).toString().contains("D 62 mm"));
		pick(r, l, 2);
		assertEquals("6206", UserSelections.getUserSelections().getSelectedProduct().getDesignation());
		// Pausing and resuming the saved controller makes the screen load the history again, as
		// when it comes back into view.
		search.pause().resume(); // back from the parameter screen
		assertEquals("[6206]", designations((ListView) s.findViewById(R.id.historyListView)));
	}

	@Test
	public void startsContainsAndEndsGiveTheirOwnSets() throws Exception {
		SearchActivity s = openSearch();
		// the soft keyboard takes 300 px of the window: the filter bar shows
		s.findViewById(android.R.id.content).setPadding(0, 0, 0, 300);
		idle();
		assertTrue(s.findViewById(R.id.selection_filter).isShown());
		// No designation starts with "205", so the default starts mode opens the no-results
		// dialog.
		search(s, "205");
		assertEquals("[No results, The search did not yield any results, OK]", closeDialog());
		s.findViewById(R.id.contains).performClick();
		search(s, "205");
		assertEquals("[6205, 6205-2RS1, NU 205 ECP, 30205]", designations(listIn(results(s))));
		s.findViewById(R.id.ends).performClick();
		search(s, "205");
		assertEquals("[6205, 30205]", designations(listIn(results(s))));
		s.findViewById(R.id.starts).performClick();
		// "nu 2" finds "NU 205 ECP", so the match ignores case.
		search(s, "nu 2");
		assertEquals("[NU 205 ECP]", designations(listIn(results(s))));
	}

	@Test
	public void historyAddPickAndRemoveAcrossRestarts() throws Exception {
		SearchActivity s = openSearch();
		search(s, "6305");
		SearchResultActivity r = results(s);
		// Position 1 of the results for "6305" is the 6305-2Z bearing that the history shows
		// later.
		pick(r, listIn(r), 1);
		Thread.sleep(1100); // the history orders by a time kept to the second
		search(s, "30205");
		r = results(s);
		pick(r, listIn(r), 0);

		s = openSearch();
		ListView h = (ListView) s.findViewById(R.id.historyListView);
		// The newest pick is listed first.
		assertEquals("[30205, 6305-2Z]", designations(h));
		Thread.sleep(1100);
		// The history list has one header row, so position 2 is its second bearing. Picking it
		// again makes it the newest, after a pause of more than a second.
		pick(s, h, 2);
		assertEquals("6305-2Z", UserSelections.getUserSelections().getSelectedProduct().getDesignation());

		s = openSearch();
		h = (ListView) s.findViewById(R.id.historyListView);
		assertEquals("[6305-2Z, 30205]", designations(h));
		// A long press on the second history bearing opens a menu whose title is that designation.
		h.getChildAt(2).performLongClick();
		AlertDialog menu = latestAlert();
		assertEquals("30205", texts(menu.getWindow().getDecorView()).get(0));
		shadowOf(menu).clickOnItem(0); // Remove
		idle();
		assertEquals("[6305-2Z]", designations(h));

		// Opening the screen again shows that the removal was stored and not only taken off the
		// list.
		s = openSearch();
		assertEquals("[6305-2Z]", designations((ListView) s.findViewById(R.id.historyListView)));
	}

	@Test
	public void findBearingByDimensions() throws Exception {
		final SearchActivity s = openSearch();
		TabHost tabs = (TabHost) s.findViewById(R.id.searchTabHost);
		ViewPager pager = (ViewPager) s.findViewById(R.id.searchViewPager);
		tabs.setCurrentTab(1);
		assertEquals(1, pager.getCurrentItem());
		Spinner types = (Spinner) s.findViewById(R.id.dimensionBearingTypeSpinner);
		assertEquals(4, types.getCount());
		// The spinner has four types, but only the view of the selected one is drawn, so one text
		// is found.
		assertEquals("[Deep groove ball bearing]", texts(types).toString());
		// the chosen type's picture from the server, and the icons kept in the Bitmap table
		final ImageView image = (ImageView) s.findViewById(R.id.dimensionBearingImage);
		waitUntil("picture", () -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 250);
		final BearingTypeBitmapDataSource bitmaps = new BearingTypeBitmapDataSource(s);
		// Each poll opens and closes the bitmap table. The finally block closes it even when
		// select throws, so no poll leaves it open.
		waitUntil("icons", () -> {
			bitmaps.open();
			try {
				return bitmaps.select("1", BearingTypeBitmapDataSource.SMALL) != null && bitmaps.select("4", BearingTypeBitmapDataSource.SMALL) != null;
			} finally {
				bitmaps.close();
			}
		});

		// Only the outer minimum is filled, so the required-fields dialog appears at once and
		// there is no server answer to wait for.
		type(s, R.id.etOuterMin, "50");
		s.findViewById(R.id.dimensionFilterBearingsButton).performClick();
		assertEquals("[No results, Please fill in all required fields., OK]", closeDialog());
		type(s, R.id.etOuterMax, "62");
		type(s, R.id.etBoreMin, "25");
		type(s, R.id.etBoreMax, "25");
		s.findViewById(R.id.dimensionFilterBearingsButton).performClick();
		waitForAnswer(s);
		SearchResultActivity r = results(s);
		// An outer diameter of 50 to 62 and a bore of exactly 25 give four deep groove ball
		// bearings.
		assertEquals("[6205, 6205-2RS1, 6305, 6305-2Z]", designations(listIn(r)));
		pick(r, listIn(r), 3);

		// Index 3 is the plain bearing type, which has no bearing of these sizes.
		types.setSelection(3);
		idle();
		s.findViewById(R.id.dimensionFilterBearingsButton).performClick();
		waitForAnswer(s);
		assertEquals("[No results, The search did not yield any results, OK]", closeDialog());

		pager.setCurrentItem(0);
		assertEquals(0, tabs.getCurrentTab());

		// a restart shows the same type and sizes
		SearchActivity again = openSearch();
		assertEquals("Plain bearing", ((BearingType) ((Spinner) again.findViewById(R.id.dimensionBearingTypeSpinner)).getSelectedItem()).getPresentation());
		assertEquals("50|62|25|25", text(again, R.id.etOuterMin) + "|" + text(again, R.id.etOuterMax) + "|" + text(again, R.id.etBoreMin) + "|" + text(again, R.id.etBoreMax));
	}

	@Test
	public void sizeFieldsRefuseASecondSeparator() throws Exception {
		SearchActivity s = openSearch();
		type(s, R.id.etOuterMax, "6.2");
		// Once "6.2" holds a separator, both a comma and a dot are refused.
		type(s, R.id.etOuterMax, ",");
		type(s, R.id.etOuterMax, ".");
		type(s, R.id.etBoreMin, ".5");
		type(s, R.id.etBoreMin, ",");
		// ".5" followed by a comma that is refused and then "1" leaves ".51".
		type(s, R.id.etBoreMin, "1");
		assertEquals("6.2|.51", text(s, R.id.etOuterMax) + "|" + text(s, R.id.etBoreMin));
		android.content.SharedPreferences input = s.getSharedPreferences(Constants.Preference.INPUT, 0);
		// The fields are saved to the INPUT preferences as they are typed, and the bore minimum
		// uses KEY_INNER_MIN.
		assertEquals("6.2|.51", input.getString(Constants.InputPreference.KEY_OUTER_MAX, null) + "|" + input.getString(Constants.InputPreference.KEY_INNER_MIN, null));
	}

	/** Types at the end of the field, one key at a time. */
	static void type(Activity a, int field, String keys) {
		EditText e = (EditText) a.findViewById(field);
		// Focus comes first, as a user's keyboard would have it.
		e.requestFocus();
		// Each character is appended on its own, so filters and watchers act on every key and not
		// on the whole string at once. The text always goes at the end, wherever the cursor is.
		for (char c : keys.toCharArray())
			e.getText().append(c);
	}
}
