package com.soltador.android.fiveinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void startShowsPopupIntroTermsAndCalculationList() throws Exception {
		startServer("versionSupported");
		final SelectCalculationsActivity activity = launch().get();
		System.out.println("popup: " + screenTexts(activity));
		waitUntil("intro", () -> activity.findViewById(R.id.button001) != null);
		System.out.println("intro: " + screenTexts(activity));
		((CheckBox) activity.findViewById(R.id.checkBox001)).setChecked(true);
		((Button) activity.findViewById(R.id.button001)).performClick();
		ActivityController<LegalActivity> legal = follow(activity, LegalActivity.class);
		System.out.println("legal: " + screenTexts(legal.get()));
		waitUntil("list", () -> {
			ListView list = (ListView) activity.findViewById(R.id.listViewCalculation);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
		System.out.println("list: " + screenTexts(activity));
	}
}
