package com.soltador.android.fiveinone;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CalculationServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Runs the app under Robolectric against the stand-in server started in-process.
 */
public abstract class AppTestSupport {
	protected CalculationServer server;
	/** The controller of the activity launchToList started, to pause and resume it as Android would. */
	protected ActivityController<SelectCalculationsActivity> mainController;

	protected void startServer(String versionAnswer) {
		server = CalculationServer.start(0, versionAnswer);
		// Both the default and the stored server setting point at the test server, so either
		// lookup reaches it.
		Constants.Defaults.SERVER = server.getBaseUrl();
		settings().edit().putString(Constants.SettingsPreference.KEY_SERVER, server.getBaseUrl()).commit();
	}

	@Before
	public void freshProcess() throws Exception {
		// Runs before every test, so static state from an earlier test does not leak in.
		restartApp();
	}

	@After
	public void stopServer() {
		// Null when the test never started a server.
		if (server != null) {
			server.stop();
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static android.content.SharedPreferences settings() {
		return context().getSharedPreferences(Constants.Preference.SETTINGS, 0);
	}

	/** Idles the main looper until the condition holds, while AsyncTasks work in the background. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Twenty seconds in all; each round idles the main looper, so posted results such as
		// onPostExecute run, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// A null answer counts as not yet.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	protected static ActivityController<SelectCalculationsActivity> launch() {
		// setup takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(SelectCalculationsActivity.class).setup();
	}

	/** A returning user's start: intro hidden and terms agreed, so the splash leads to the app. */
	protected ActivityController<SelectCalculationsActivity> launchAsReturningUser() throws Exception {
		startServer("versionSupported");
		settings().edit().putBoolean(Constants.SettingsPreference.KEY_TERMS_AGREED, true).commit();
		context().getSharedPreferences("SelectCalculationsActivity", 0).edit().putString("0", "1").commit();
		return launch();
	}

	/** A returning user's start on a phone, waiting for the calculation list. */
	protected SelectCalculationsActivity launchToList() throws Exception {
		mainController = launchAsReturningUser();
		final SelectCalculationsActivity activity = mainController.get();
		waitUntil("calculation list", () -> calculationListShown(activity));
		return activity;
	}

	protected static boolean calculationListShown(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listViewCalculation);
		// The list counts as shown once its adapter has a row; an empty list keeps the wait going.
		return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
	}

	/** Types the designation and presses the keyboard's search key. */
	protected static void searchDesignation(SearchActivity search, String designation) {
		EditText input = (EditText) search.findViewById(R.id.designationSearchView);
		input.requestFocus();
		shadowOf(search).setCurrentFocus(input); // Robolectric does not track the focused view
		input.setText(designation);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The shown views of the type in a view tree, in order. */
	protected static <T extends View> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// A hidden view, invisible or gone, leaves out its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return out;
		// Parent before children, children in their order in the group.
		if (type.isInstance(v))
			out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	/**
	 * What a new process would start with: the app keeps its caches and start flags in static
	 * fields, which a test's JVM keeps. Preferences and the database stay, as on a device.
	 */
	protected static void restartApp() throws Exception {
		// The names must match the declared fields; after a rename this fails with
		// NoSuchFieldException.
		setStatic(com.soltador.android.fiveinone.restclient.ServerCache.class, "instance", null);
		setStatic(UserSelections.class, "instance", null);
		setStatic(SelectCalculationsActivity.class, "textLoaded", false);
		setStatic(SelectCalculationsActivity.class, "intro_text_crossed", false);
		setStatic(SelectCalculationsActivity.class, "isTab", false);
		setStatic(SelectCalculationsActivity.class, "first_launch", true);
		// Cleared in place rather than set.
		SelectCalculationsActivity.selectedCalculation_arraylist.clear();
		SelectCalculationsActivity.nTabCalculations.clear();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		// setAccessible allows writing private fields; a null target writes the static field.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the activity the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The message carries the intent found, so a wrong or missing start shows what happened.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + intent);
		}
		// The same intent is passed on, so the new activity sees its extras and data.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A tap: the click, then what it posted to the main looper. */
	protected static void click(View view) {
		view.performClick();
		// Idling runs what the click posted, such as a dialog being shown.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All texts shown in a view tree, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view != null) {
			for (TextView t : find(view, TextView.class)) {
				// Empty texts are left out.
				if (t.getText().length() > 0) {
					out.add(t.getText().toString());
				}
			}
		}
		return out;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Draws the view tree into a PNG file. */
	protected static void savePng(View root, File file) throws Exception {
		// At least 1 by 1, since createBitmap rejects a zero size, as for a view not yet laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is closed even if compress throws.
		try (FileOutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	/** The showing dialog that shows the text, or null. */
	protected static Dialog showingDialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count, and the text must equal one shown text as a whole.
			if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	protected static List<String> screenTexts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
