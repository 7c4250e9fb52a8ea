package com.soltador.android.fiveinone;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shared helpers for dialogs, fonts, sizes and small view effects. Dialog texts go through the
 * Translator, so a missing phrase shows its key with spaces.
 */
public class WidgetUtils {

	private static final int TABLET_DIALOG_WIDTH_DP = 400;
	/**
	 * Until set, every dialog gets the phone width.
	 */
	private static boolean sIsTablet = false;

	public static void setIsTablet(boolean isTablet) {
		sIsTablet = isTablet;
	}

	public static int sizeInPixels(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A fixed width on a tablet, nine tenths of the screen on a phone. Call it once the dialog is
	 * shown, as the show listeners do.
	 */
	public static void setCustomWidth(Dialog dialog) {
		Context context = dialog.getContext();
		// On a phone 1080 pixels wide the dialog is 972 pixels wide.
		int width = sIsTablet ? sizeInPixels(context, TABLET_DIALOG_WIDTH_DP)
				: (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
		// Only the width is fixed; the height follows the content.
		dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public static void applyFont(TextView view) {
		view.setTypeface(Typeface.DEFAULT);
	}

	public static void applyBoldFont(TextView view) {
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public static boolean isDebugBuild(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void placeCursorPositionAtEnd(EditText editText) {
		// The cursor goes after the last character; position 0 for empty text.
		editText.setSelection(editText.getText().length());
	}

	// Fades the hint in and out (a view animation would keep drawing it once set GONE); starting
	// it again replaces the running one
	public static void startHintAnimation(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.3f);
		animator.setDuration(1000);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		// With REVERSE the alpha goes from 1.0 to 0.3 in one second, back in the next, and so on
		// until cancelled.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setAutoCancel(true);
		animator.start();
	}

	public static AlertDialog createSpinner(Context context) {
		// Only the spinner layout: no message and no buttons.
		return new AlertDialog.Builder(context).setView(LayoutInflater.from(context).inflate(R.layout.spinner, null, false)).create();
	}

	public static AlertDialog createMessageDialog(Context context, String key) {
		// Cancelable, with an OK button that only closes it.
		return createDialog(context, new Translator(context).translate(key), true, null);
	}

	public static AlertDialog createConnectionError(Context context) {
		return createConnectionError(context, new Translator(context).translate("Connection_error"));
	}

	public static AlertDialog createConnectionError(Context context, String message) {
		// The message is shown as given, without translation.
		return createDialog(context, message, true, null);
	}

	/**
	 * Shown at the start when the device is offline; the app cannot go on, so OK closes it.
	 */
	public static AlertDialog createDataConnectionError(Activity activity) {
		return createDialog(activity, new Translator(activity).translate("No_data_connection"), false, finishOnClick(activity));
	}

	/**
	 * Shown when the phrases cannot be fetched; the app cannot go on, so OK closes it.
	 */
	public static AlertDialog createServerDownError(Activity activity) {
		return createDialog(activity, new Translator(activity).translate("Server_not_available"), false, finishOnClick(activity));
	}

	private static DialogInterface.OnClickListener finishOnClick(final Activity activity) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling is off for these dialogs, so OK, which finishes the activity, is the
				// only way out.
				activity.finish();
			}
		};
	}

	// The message sits in the error_popup_header view, like the other dialogs of the app
	private static AlertDialog createDialog(Context context, String message, boolean cancelable, DialogInterface.OnClickListener okListener) {
		View header = LayoutInflater.from(context).inflate(R.layout.error_popup_header, null, false);
		((TextView) header.findViewById(R.id.errorPopupHeader)).setText(message);
		final AlertDialog ad = new AlertDialog.Builder(context).setView(header).setCancelable(cancelable)
				.setPositiveButton(new Translator(context).translate("OK"), okListener).create();
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Sized in the show listener, as the window takes its width only once shown.
				setCustomWidth(ad);
			}
		});
		return ad;
	}
}
