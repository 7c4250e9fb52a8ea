/*
 * Robolectric tests drive the legal screen along two routes. From the settings row, the agree
 * button stays hidden and the tab host and pager stay in step. On a first start, the screen opens
 * by itself, ignores Back until the user agrees, and stores the agreement so the next launch goes
 * straight to the calculation list. Two more tests cover a phrase request that cannot reach the
 * server and a pause and resume while the phrase requests are held back. Each test begins with the
 * server cache invalidated, so no answer from an earlier test is reused.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.soltador.android.fiveinone.restclient.ServerCache;

/** The legal screen, from the settings and on a first start. */
@RunWith(RobolectricTestRunner.class)
public class LegalTest extends AppTestSupport {

	/**
	 * Tab labels in tab order; index i here, page i of the pager and TEXTS[i] all refer to the
	 * same page.
	 */
	private static final String[] TABS = {"Terms", "Privacy", "Ownership"};
	/**
	 * What each page's text must begin with, in the same order as TABS.
	 */
	private static final String[] TEXTS = {"Terms of use", "Privacy\n", "Ownership\n"};

	@Before
	public void freshProcess() {
		// The cache is a singleton that outlives a single test, so it is cleared before each test
		// to make every test fetch its own answers.
		ServerCache.getInstance().invalidateCache();
	}

	@Test
	public void settingsLegalRowShowsEachTabsOwnText() throws Exception {
		SelectCalculationsActivity main = launchToList();
		main.findViewById(R.id.mainSettingsButton).performClick();
		final SettingsActivity s = follow(main, SettingsActivity.class).get();
		// The legal row is polled until it has a click listener, because a click before that would
		// do nothing.
		waitUntil("settings rows", () -> s.findViewById(R.id.settingsLegalLayout).hasOnClickListeners());
		s.findViewById(R.id.settingsLegalLayout).performClick();
		LegalActivity legal = follow(s, LegalActivity.class).get();
		// When the screen is reached from the settings, the agree button is hidden.
		assertEquals(View.GONE, legal.findViewById(R.id.agreedButton).getVisibility());

		TabHost tabs = (TabHost) legal.findViewById(R.id.legalTabhost);
		ViewPager pager = (ViewPager) legal.findViewById(R.id.legalViewPager);
		assertEquals(Arrays.asList(TABS), texts(tabs).subList(0, 3));
		// Walking the tabs from last to first means the very first step already changes the
		// current tab, so the pager must follow each time.
		for (int i = 2; i >= 0; i--) {
			tabs.setCurrentTab(i);
			// An always-true condition is used here just to let the tab switch settle before the
			// pager is checked.
			waitUntil("page " + i, () -> true);
			assertEquals(i, pager.getCurrentItem());
			assertTrue(page(legal, i), page(legal, i).startsWith(TEXTS[i]));
		}
		// This checks the reverse direction: moving the pager must move the tab host to the same
		// index.
		pager.setCurrentItem(1);
		waitUntil("swiped", () -> true);
		assertEquals(1, tabs.getCurrentTab());
	}

	@Test
	public void firstStartRefusesBackUntilAgreedAndRemembersIt() throws Exception {
		startServer("versionSupported");
		context().getSharedPreferences("SelectCalculationsActivity", 0).edit().putString("0", "1").commit();
		final SelectCalculationsActivity main = launch().get();
		// On a first start the main activity opens the legal screen by itself, so the test waits
		// until that start is queued.
		waitUntil("terms", () -> shadowOf(main).peekNextStartedActivity() != null);
		final LegalActivity legal = follow(main, LegalActivity.class).get();
		waitUntil("I agree", () -> legal.findViewById(R.id.agreedButton).getVisibility() == View.VISIBLE);
		assertTrue(page(legal, 0), page(legal, 0).startsWith(TEXTS[0]));

		// A full Back press, down and then up; the screen must stay open because the terms are not
		// yet agreed.
		legal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		legal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(legal.isFinishing());

		// Agreeing stores KEY_TERMS_AGREED and starts the calculation list again.
		legal.findViewById(R.id.agreedButton).performClick();
		assertTrue(settings().getBoolean(Constants.SettingsPreference.KEY_TERMS_AGREED, false));
		Intent back = shadowOf(legal).getNextStartedActivity();
		assertEquals(SelectCalculationsActivity.class.getName(), back.getComponent().getClassName());

		// The cache is cleared again so the second launch fetches anew, and only the stored
		// preference can explain why the legal screen is skipped.
		ServerCache.getInstance().invalidateCache();
		final SelectCalculationsActivity again = launch().get();
		waitUntil("list", () -> calculationListShown(again));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void failedPhraseRequestShowsConnectionDialog() throws Exception {
		startServer("versionSupported");
		// Stopping the server right after it starts makes the legal screen's phrase request fail.
		server.stop();
		final LegalActivity legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
		waitUntil("connection dialog", () -> latestAlert() != null && latestAlert().isShowing());
		assertEquals(View.GONE, legal.findViewById(R.id.agreedButton).getVisibility());
	}

	@Test
	public void leavingAndReturningBeforeThePhrasesLeavesNoSpinner() throws Exception {
		startServer("versionSupported");
		final List<Runnable> requests = new ArrayList<Runnable>();
		// Each AsyncTask is added to the list instead of being run, so its request is still
		// pending while the activity is paused, stopped, restarted and resumed.
		ShadowPausedAsyncTask.overrideExecutor(requests::add); // the phrase requests wait until sent below
		ActivityController<LegalActivity> c = Robolectric.buildActivity(LegalActivity.class).setup();
		c.pause().stop();
		c.restart().resume();
		// The default executor is restored before the held requests run on plain threads.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable r : requests)
			new Thread(r).start();
		// AsyncTask hands its executor the task's FutureTask, so casting to Future and calling
		// isDone shows when each request has finished.
		waitUntil("both answers", () -> requests.stream().allMatch(r -> ((Future<?>) r).isDone()));
		// Idling the main looper delivers the results that the finished tasks posted, and only
		// then are the button and dialogs checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.agreedButton).getVisibility());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse("a dialog left showing", d.isShowing());
	}

	/** The text of the legal page at the given pager position. */
	private static String page(LegalActivity legal, int position) {
		// The page is found by the tag that the support library's FragmentPagerAdapter gives each
		// page it adds.
		Fragment f = legal.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.legalViewPager + ":" + position);
		return texts(f.getView()).get(0);
	}
}
