/*
 * Tests the app's start paths: the first start with its popup, intro and terms, a start with no
 * network, a server that cannot be reached, versions that are deprecated or no longer supported,
 * and screens that are recreated or restored. Each test sets up the server or the network first,
 * launches the calculation list and waits for the dialog or screen that should follow. The first
 * test also makes sure no thread from the list screen is still running, and that the intro stays
 * hidden after a restart.
 */
package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void firstStartShowsPopupIntroTermsAndCalculationList() throws Exception {
		startServer("versionSupported");
		// Threads that exist before launch, so that only the threads the app starts are checked
		// afterwards.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		final SelectCalculationsActivity activity = launch().get();

		AlertDialog popup = (AlertDialog) showingDialogWith(context().getString(R.string.start_popup_message));
		assertNotNull("start popup", popup);
		// The positive button of the start popup opens a VIEW intent.
		click(popup.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		waitUntil("intro", () -> activity.findViewById(R.id.button001) != null);
		List<String> intro = screenTexts(activity);
		assertTrue(intro.toString(), intro.contains("Proceed"));
		((CheckBox) activity.findViewById(R.id.checkBox001)).setChecked(true);
		((Button) activity.findViewById(R.id.button001)).performClick();

		ActivityController<LegalActivity> legal = follow(activity, LegalActivity.class);
		assertTrue(screenTexts(legal.get()).contains("I agree"));

		waitUntil("list", () -> calculationListShown(activity));
		List<String> list = screenTexts(activity);
		assertTrue(list.toString(), list.contains("Basic rating life"));

		// the splash thread ends once the list has come
		Thread.sleep(500);
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// startsWith also matches nested and anonymous classes of the list activity, such as a
			// Runnable inside it.
			if (!before.contains(e.getKey())) for (StackTraceElement frame : e.getValue()) {
				assertFalse("splash thread still spinning", frame.getClassName().startsWith(SelectCalculationsActivity.class.getName()));
			}
		}

		// "don't show again" is remembered: the next start goes straight to the list
		restartApp();
		final SelectCalculationsActivity second = launch().get();
		waitUntil("list again", () -> second.findViewById(R.id.listViewCalculation) != null);
		assertNull(second.findViewById(R.id.button001));
	}

	@Test
	public void offlineStartShowsTheDataConnectionDialog() throws Exception {
		startServer("versionSupported");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees itself as offline before it contacts the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertNotNull(showingDialogWith("No data connection"));
	}

	@Test
	public void unreachableServerShowsTheServerDownDialog() throws Exception {
		int closedPort;
		// Port 0 gets a free port, and closing the socket right away leaves nothing listening
		// there, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// commit writes the setting at once, before the launch reads it.
		settings().edit().putString(Constants.SettingsPreference.KEY_SERVER, "http://127.0.0.1:" + closedPort + "/BearingCalculator").commit();
		final SelectCalculationsActivity activity = launch().get();
		waitUntil("server down dialog", () -> showingDialogWith("Server not available") != null);
		assertNull(activity.findViewById(R.id.button001));
	}

	@Test
	public void deprecatedVersionRecommendsAnUpdateOnce() throws Exception {
		startServer("versionDeprecated");
		ActivityController<SelectCalculationsActivity> controller = launch();
		waitUntil("update recommended", () -> showingDialogWith("A new version is available. Update now?") != null);
		AlertDialog dialog = (AlertDialog) showingDialogWith("A new version is available. Update now?");
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		// The full cycle from stop to resume goes through the same start checks again.
		controller.pause().stop().restart().start().resume();
		// Runs posted work, so a dialog asked for again would be showing by now.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull("declined recommendation asked again", showingDialogWith("A new version is available. Update now?"));
	}

	@Test
	public void unsupportedVersionRequiresAnUpdate() throws Exception {
		startServer("versionNotSupported");
		final SelectCalculationsActivity activity = launch().get();
		waitUntil("update required", () -> showingDialogWith("This version is no longer supported. Please update the app.") != null);
		AlertDialog dialog = (AlertDialog) showingDialogWith("This version is no longer supported. Please update the app.");
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		// A version that is not supported starts the update and finishes the list, so the user
		// cannot go on.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRecreatedPhoneScreenComesBack() throws Exception {
		launchToList();
		mainController.recreate(); // e.g. the device language changed
		waitUntil("list after recreate", () -> calculationListShown(mainController.get()));
		Bundle saved = new Bundle();
		// Saves the state into the bundle before destroy, as Android does before it ends a process
		// in the background.
		mainController.pause().stop().saveInstanceState(saved).destroy();
		restartApp(); // the process ended in the background; Android restores the screen
		// setup(saved) passes the bundle to onCreate, as a screen restored by Android would get
		// it.
		final SelectCalculationsActivity restored = Robolectric.buildActivity(SelectCalculationsActivity.class).setup(saved).get();
		waitUntil("list after restore", () -> calculationListShown(restored));
	}
}
