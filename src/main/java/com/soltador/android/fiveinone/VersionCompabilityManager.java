package com.soltador.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.Version;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServerCache;
import com.soltador.android.fiveinone.restclient.ServiceHelper;

/**
 * Asks the server whether this protocol version is still supported (the answer is cached by
 * ServerCache) and asks the user to update: required when not supported, recommended when
 * deprecated unless the user already declined in this run.
 */
public class VersionCompabilityManager implements IRestResult {

	private final Activity mActivity;
	private AlertDialog mDialog;
	/**
	 * Keeps a second check from sending another request while one is pending.
	 */
	private boolean mWaitingForVersion = false;

	public VersionCompabilityManager(Activity activity) {
		mActivity = activity;
	}

	public void checkVersionCompability() {
		Version version = ServerCache.getInstance().getVersion();
		if (version != null) {
			handleVersion(version);
		} else if (!mWaitingForVersion) {
			// Set before the request, so a check made while it runs sends no second one.
			mWaitingForVersion = true;
			ServiceHelper.newServiceHelper(this).getVersion(mActivity);
		}
	}

	// The dialog is closed with the activity; the next check shows it again if still needed
	public void onStop() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onReceiveResult(Object result, int operationId) {
		// Cleared first, so after a null answer the next check asks again.
		mWaitingForVersion = false;
		// Without an answer the app goes on as if supported
		if (result == null)
			return;
		// Cached, so later checks decide without asking the server.
		ServerCache.getInstance().setVersion((Version) result);
		handleVersion((Version) result);
	}

	private void handleVersion(Version version) {
		// No dialog over a finishing activity, and none stacked on one already showing.
		if (mActivity.isFinishing() || (mDialog != null && mDialog.isShowing()))
			return;

		switch (version.getVersionCompability()) {
		case NotSupported:
			// The app cannot be used any more: no way past the dialog, and Update closes the app
			mDialog = createDialog("Update_required", version)
					.setCancelable(false).create();
			break;
		case Deprecated:
			if (UserSelections.getUserSelections().getUserRejectedUpdateRecommendation())
				return;
			mDialog = createDialog("Update_recommended", version)
					.setCancelable(false)
					.setNegativeButton(new Translator(mActivity).translate("Cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Remembered, so later Deprecated checks return before building the
							// dialog.
							UserSelections.getUserSelections().setUserRejectedUpateRecommendation(true);
						}
					}).create();
			break;
		default:
			return;
		}
		mDialog.show();
		// Sized after show, since the window takes its width only once the dialog is shown.
		WidgetUtils.setCustomWidth(mDialog);
	}

	private AlertDialog.Builder createDialog(String key, final Version version) {
		// Worked out here for the Update listener, which finishes the activity only when the
		// update is required.
		final boolean required = version.getVersionCompability() == Version.VersionCompatability.NotSupported;
		View header = mActivity.getLayoutInflater().inflate(R.layout.error_popup_header, null, false);
		Translator translator = new Translator(mActivity);
		((TextView) header.findViewById(R.id.errorPopupHeader)).setText(translator.translate(key));
		return new AlertDialog.Builder(mActivity).setView(header)
				.setPositiveButton(translator.translate("Update"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, version.getGooglePlayUri()));
						if (required)
							mActivity.finish();
					}
				});
	}
}
