package com.soltador.android.fiveinone;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Runs the app under Robolectric against the stand-in server started in-process.
 */
public abstract class AppTestSupport {
	protected CalculationServer server;

	protected void startServer(String versionAnswer) {
		server = CalculationServer.start(0, versionAnswer);
		Constants.Defaults.SERVER = server.getBaseUrl();
		settings().edit().putString(Constants.SettingsPreference.KEY_SERVER, server.getBaseUrl()).commit();
	}

	@After
	public void stopServer() {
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
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	protected static ActivityController<SelectCalculationsActivity> launch() {
		return Robolectric.buildActivity(SelectCalculationsActivity.class).setup();
	}

	/** Starts the activity the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All texts shown in a view tree, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	protected static List<String> screenTexts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
