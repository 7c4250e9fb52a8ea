package com.soltador.android.fiveinone;

import android.os.Bundle;

/**
 * Hosts SettingsFragment; on tablets it is opened as a dialog (the "showAsDialog" extra).
 */
public class SettingsActivity extends DialogFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
	}

	/**
	 * Called by SettingsFragment once the new language's phrases are stored; the fragment refreshes
	 * its own rows right after, so only the activity's title is left to translate.
	 */
	public void languageChanged() {
		// A new Translator reads the phrases just stored, so the title shows in the new language.
		setTitle(new Translator(this).translate("Application_name"));
	}
}
