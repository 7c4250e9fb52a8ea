/*
 * Base activity that reads intent extras to show itself either as a themed full-screen activity or
 * as a floating dialog. In dialog mode, onStart sizes the window to 400 by 540 dp, or lets the
 * content set the height in the chosen orientations. It also makes the window non-modal and
 * watches outside touches, so onTouchEvent can finish it on a touch outside. Screens smaller than
 * xlarge are locked to portrait. TextViews built by its onCreateView fallback get the app font.
 */
package com.soltador.android.fiveinone;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogFragmentActivity extends FragmentActivity {

	public static final String SHOW_AS_DIALOG = "showAsDialog";
	public static final String ALLOW_OUTSIDE_DISMISS = "allowOutsideDismiss";
	public static final String MATCH_PARENT_HEIGHT_IN_LANDSCAPE = "matchParentHeightInLandscape";
	public static final String MATCH_PARENT_HEIGHT_IN_PORTRAIT = "matchParentHeightInPortrait";

	private static final int DIALOG_HEIGHT = 540;
	private boolean mAllowOutsideDismisss;
	private boolean mMatchParentHeightInLandscape;
	private boolean mMatchParentHeightInPortrait;

	protected boolean mIsDialog;
	private Translator mTranslator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		mIsDialog = (extras != null && extras.getBoolean(SHOW_AS_DIALOG));
		// Outside dismiss stays allowed unless the extra is present and explicitly false; missing
		// extras or a missing key leave it true.
		mAllowOutsideDismisss = !(extras != null && extras.containsKey(ALLOW_OUTSIDE_DISMISS) && extras.getBoolean(ALLOW_OUTSIDE_DISMISS) == false);
		// With no extras, both height flags are true. With extras, getBoolean returns false for a
		// missing key.
		mMatchParentHeightInLandscape = (extras == null || extras.getBoolean(MATCH_PARENT_HEIGHT_IN_LANDSCAPE));
		mMatchParentHeightInPortrait = (extras == null || extras.getBoolean(MATCH_PARENT_HEIGHT_IN_PORTRAIT));

		if (!mIsDialog) {
			// The theme is set before super.onCreate so it takes effect when the window is
			// created; dialog mode keeps the theme it already has.
			super.setTheme(R.style.CustomLightTheme);
		}

		super.onCreate(savedInstanceState);
		boolean isLargeScreenDevice = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		if (!isLargeScreenDevice) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mTranslator = new Translator(this);
		setTitle(mTranslator.translate("Application_name"));
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mIsDialog) {
			int width = WidgetUtils.sizeInPixels(this, 400);
			int height = WidgetUtils.sizeInPixels(this, DIALOG_HEIGHT);
			
			if ((mMatchParentHeightInLandscape && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					|| (mMatchParentHeightInPortrait && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
				height = LayoutParams.WRAP_CONTENT; // Let the content of the dialog decide the height
			}
			
			getWindow().setLayout(width, height);
			// Non-touch-modal lets touches outside the window reach what lies behind it, and
			// watch-outside delivers ACTION_OUTSIDE to onTouchEvent.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_OUTSIDE == event.getAction() && mIsDialog && mAllowOutsideDismisss) {
			finish();
			return true;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = super.onCreateView(name, context, attrs);
		if (view != null) {
			return view;
		}

		// Reached only when the default factory returns null. The name is tried as an
		// android.widget class, and inflation or lookup failures leave myView null, so null is
		// returned.
		LayoutInflater inflater = LayoutInflater.from(context);
		View myView = null;
		try {
			myView = inflater.createView(name, "android.widget.", attrs);
		} catch (InflateException ex) {
		} catch (ClassNotFoundException e) {
		}
		if (myView == null) {
			return view;
		}

		if (myView instanceof TextView) {
			WidgetUtils.applyFont((TextView) myView);
		}
		return myView;
	}
}
