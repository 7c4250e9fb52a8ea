/*
 * Builds the settings screen: it loads languages and measurement systems from a server through a
 * service helper, fills the language, unit-system, feedback and legal rows once both lists have
 * arrived, and lets the user pick new values in single-choice dialogs. Server replies come back
 * through onReceiveResult, which sorts each list by the class of its first element and stores it
 * in a field. A loading spinner stays up from view creation until the views are filled, or after a
 * language pick until the new phrases arrive. Choices are saved in the settings preferences. A
 * unit-system change goes through a warning dialog that relaunches the app, while a language
 * change fetches new phrases and calculations.
 */
package com.soltador.android.fiveinone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.model.Language;
import com.soltador.android.fiveinone.model.Measurement;
import com.soltador.android.fiveinone.model.Phrase;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServerCache;
import com.soltador.android.fiveinone.restclient.ServiceHelper;

import java.util.List;

/**
 * Acts as the receiver of service results and as a dialog show listener that widens the shown
 * dialog.
 */
public class SettingsFragment extends Fragment implements IRestResult, OnShowListener
{
	/**
	 * Server lists; both must be non-null before populateViews runs, and the dialogs index into
	 * them by the chosen position.
	 */
	private List<Language> m_languages;
	private List<Measurement> m_measurements;
	private ServiceHelper m_serviceHelper;
	private AlertDialog m_connectionError;
	/**
	 * Loading dialog shown at creation and again after a language pick; populateViews or the
	 * arrival of phrases dismisses it.
	 */
	private AlertDialog m_spinner;

	private TextView m_settingsHeader;

	private TextView m_settingsLanguageTitle;
	private TextView m_settingsLanguageSubtitle;
	private LinearLayout m_settingsLanguageLayout;
	
	private TextView m_settingsMeasurementTitle;
	private TextView m_settingsMeasurementSubtitle;
	private LinearLayout m_settingsMeasurementLayout;
	
	private TextView m_settingsFeedbackTitle;
	private LinearLayout m_settingsFeedbackLayout;
	
	private TextView m_settingsLegalTitle;
	private LinearLayout m_settingsLegalLayout;
	
	private TextView m_settingsServerSubtitle;
	private LinearLayout m_settingsServerLayout;
	
	
	private SharedPreferences.Editor 	m_settingsEditor;
	private SharedPreferences 			m_settingsPreferences;
	private Translator					m_translator;
	
	/**
	 * Index of the preferred unit system in the dialog; it is kept between calls, so it holds its
	 * last value when no description matches the stored preference.
	 */
	int selectedItem = 0;
	private String[] m_servers;
	/**
	 * Index picked in the unit-system dialog, read later by the warning dialog's OK handler to
	 * save that system.
	 */
	public int selected_item = 0;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.settings_fragment, container, false);
		
		m_translator = new Translator(getActivity());
		
		m_spinner = WidgetUtils.createSpinner(getActivity());
		m_spinner.show();
		
		m_connectionError = WidgetUtils.createConnectionError(getActivity());
		
		m_settingsPreferences = getActivity().getSharedPreferences(Constants.Preference.SETTINGS, Context.MODE_PRIVATE);
		m_settingsEditor = m_settingsPreferences.edit();
		
		// Language and server default to "EN" and the configured default server when nothing has
		// been saved.
		String preferredLang = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
		String preferredServer = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
		
		// The helper delivers its results to onReceiveResult on this fragment, so both requests
		// below end up there.
		m_serviceHelper = ServiceHelper.newServiceHelper(this);
		
		// The spinner shown above stays up until both lists have arrived and populateViews
		// dismisses it.
		m_serviceHelper.getLanguages(preferredServer, preferredLang);
		m_serviceHelper.getMeasurements(preferredServer, preferredLang);
		
		m_settingsHeader = (TextView) v.findViewById(R.id.settingsHeader);
		
		//LANGUAGE
		m_settingsLanguageTitle = (TextView) v.findViewById(R.id.settingsLanguageTitle);
		m_settingsLanguageSubtitle = (TextView) v.findViewById(R.id.settingsLanguageSubtitle);
		m_settingsLanguageLayout = (LinearLayout) v.findViewById(R.id.settingsLanguageLayout);
		
		//UNIT SYSTEMS
		m_settingsMeasurementTitle = (TextView) v.findViewById(R.id.settingsMeasurementTitle);
		m_settingsMeasurementSubtitle = (TextView) v.findViewById(R.id.settingsMeasurementSubtitle);
		m_settingsMeasurementLayout = (LinearLayout) v.findViewById(R.id.settingsMeasurementLayout);
		
		//FEEDBACK
		m_settingsFeedbackTitle = (TextView) v.findViewById(R.id.settingsFeedbackTitle);
		m_settingsFeedbackLayout = (LinearLayout) v.findViewById(R.id.settingsFeedbackLayout);
		
		//LEGAL 
		m_settingsLegalTitle = (TextView) v.findViewById(R.id.settingsLegalTitle);
		m_settingsLegalLayout = (LinearLayout) v.findViewById(R.id.settingsLegalLayout);
		
		//SERVER
		m_settingsServerSubtitle = (TextView) v.findViewById(R.id.settingsServerSubtitle);
		m_settingsServerLayout = (LinearLayout) v.findViewById(R.id.settingsServerLayout);
		// The server row is hidden by default and shown only for debug builds.
		m_settingsServerLayout.setVisibility(View.GONE);
		
		//If it is a debug build, then show the server selection screen.
    	
    	if(WidgetUtils.isDebugBuild(getActivity())) 
    	{
    		m_settingsServerLayout.setVisibility(View.VISIBLE);
    	}
   
		return v;
	}
	
	public void onReceiveResult(Object result, int requestCode)
	{
		// Results can arrive after the fragment is detached; with no activity left to update, they
		// are dropped.
		if (getActivity() == null)
		{
			return;
		}
		
		boolean isShowing = false;
		
		// A null result means the request failed; the connection-error dialog is shown unless it
		// is already on screen, and nothing else is updated.
		if (result == null)
		{
			if (m_connectionError != null && m_connectionError.isShowing())
			{
				isShowing = true;
			}
			
			if (!isShowing)
			{
				m_connectionError.show();
			}
			
			return;
		}

		if (result != null)
		{
			// Non-null results are treated as lists, and the list kind is chosen by the class of
			// its first element, so an empty list changes nothing.
			List<?> oList = (List<?>) result;

			if (oList.size() > 0)
			{
				
				 if (oList.get(0) instanceof Language)
				{
					m_languages = (List<Language>) oList;
				}
				else if (oList.get(0) instanceof Measurement)
				{
					m_measurements = (List<Measurement>) oList;
				}
				else if (oList.get(0) instanceof Phrase)
				{
					// Phrases replace the stored translations through a fresh translator. The
					// spinner started by a language pick is then dismissed, and the activity is
					// told the language changed.
					m_translator = new Translator(getActivity());
					m_translator.update((List<Phrase>) oList);
					
					m_spinner.dismiss();
					((SettingsActivity) getActivity()).languageChanged();
				}
				else if (oList.get(0) instanceof Calculation)
				{
					// Calculations fetched after a language change go into the shared server
					// cache, which was invalidated before the request.
					ServerCache.getInstance().setCachedCalculations((List<Calculation>) oList);
				}
			}
		}
		
		// Once both lists are present, every later non-null result also refills the views, so a
		// phrase reply redraws the titles in the new language.
		if (m_languages != null && m_measurements != null)
		{
    		populateViews();
		}
		
	}
	
	public void populateViews()
	{
		populateLanguageButton();
		populateTexts();
		populateMeasurementButton();
		populateFeedbackButton();
		populateLegalButton();
		// Closing the spinner here ends the loading state started in onCreateView.
		m_spinner.dismiss();
	}
	
	private void populateLanguageButton()
	{
		// Language names are compared ignoring case, and the last match wins; with no match the
		// subtitle is left empty. For example, a stored "en" matches a language named "EN" and
		// shows its description.
		String preferredLang = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
		
		String finalValue = "";
		for(int i=0; i<m_languages.size(); i++)
		{
			if(m_languages.get(i).getName().toLowerCase().equals(preferredLang.toLowerCase()))
					finalValue = m_languages.get(i).getDescription();
		}

		m_settingsLanguageSubtitle.setText(finalValue);
		
		m_settingsLanguageLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				populateLanguage();
			}
		});
	}
	
	private void populateMeasurementButton()
	{
		String preferedUnitSystem = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
		
		// The subtitle falls back to the raw stored preference, e.g. "SI", when no entry matches.
		String finalValue = preferedUnitSystem;
		for(int i=0; i<m_measurements.size(); i++)
		{
			if(m_measurements.get(i).equals(preferedUnitSystem))
					finalValue = m_measurements.get(i).getDescription();
		}

		m_settingsMeasurementSubtitle.setText(finalValue);
		
		m_settingsMeasurementLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				populateMeasurement();
			}
		});
	}
	
	private void populateFeedbackButton()
	{	
		m_settingsFeedbackLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Builds a plain-text send intent whose recipient, subject and body all come from
				// translated phrases, then lets the user choose the app through a chooser.
				Intent emailIntent = new Intent( android.content.Intent.ACTION_SEND );
				
			    emailIntent.setType( "text/plain" );
			    emailIntent.putExtra( android.content.Intent.EXTRA_EMAIL, 
			    			new String[]{m_translator.translate("infoEmail")} );
			    
			    String appName = m_translator.translate("Application_name");
			    
			    emailIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, 
			    		String.format("%s %s", appName, m_translator.translate("Feedback")));
			    
			    // The body is three newlines followed by the translated comment phrase and the app
			    // name, e.g. "\n\n\n This is a comment about application <name>", because
			    // translate turns underscores into spaces.
			    emailIntent.putExtra( android.content.Intent.EXTRA_TEXT, 
			    				String.format("%s %s %s", "\n\n\n", m_translator.translate("This_is_a_comment_about_application"), appName));
				
			    getActivity().startActivity( Intent.createChooser( emailIntent, m_translator.translate("SendFeedbackToSKF") ) );
			}
		});
	}
	
	private void populateLegalButton()
	{	
		m_settingsLegalLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(getActivity(), LegalActivity.class);
				// Passes on whether the hosting activity is shown as a dialog; the cast requires
				// the host to be a DialogFragmentActivity.
				i.putExtra(DialogFragmentActivity.SHOW_AS_DIALOG, ((DialogFragmentActivity)getActivity()).mIsDialog);
				startActivity(i);
			}
		}); 

		
		
	}
	
	private void populateLanguage()
	{
		final String[] languages = new String[m_languages.size()];
		String preferredLang = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
		
		int chosenItem = 0;// default choice is the first one
		// Choice labels are the descriptions, and the stored language is preselected by a
		// case-insensitive name match; index 0 is used when nothing matches.
		for(int i = 0; i<m_languages.size(); i++)
		{
			languages[i] = m_languages.get(i).getDescription();
			
			if(m_languages.get(i).getName().toLowerCase().equals(preferredLang.toLowerCase()))
				chosenItem = i;
		}
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
	    View view = inflater.inflate(R.layout.list_item_popup_header, null, false);

	    TextView popupHeader = ((TextView)view.findViewById(R.id.popupHeader));
	    popupHeader.setText(m_translator.translate("Language"));
	    
	    final AlertDialog ad = new AlertDialog.Builder(getActivity())
		.setCustomTitle(view)
		.setCancelable(true)
		.setSingleChoiceItems(languages, chosenItem, new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which)
            {
            	// Saves the picked language name with commit before asking the server for phrases
            	// in that language.
            	dialog.dismiss();

        		String preferredServer = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
        		m_settingsEditor.putString(Constants.SettingsPreference.KEY_LANGUAGE, m_languages.get(which).getName());
				m_settingsEditor.commit();

				m_serviceHelper.getPhrases(preferredServer, m_languages.get(which).getName());
				
				// Titles are redrawn at once with the current translations, and again when the
				// phrase reply reaches onReceiveResult.
				populateTexts();
				
				m_settingsLanguageSubtitle.setText(m_languages.get(which).getDescription());
				
				// Cached calculations belong to the old language, so the cache is cleared before
				// they are requested in the new one. The spinner then waits for the phrase reply.
				ServerCache.getInstance().invalidateCache();
        		
        		m_serviceHelper.getCalculations(preferredServer, m_languages.get(which).getName());
				
				m_spinner.show();
				
            }
        })
        .create();
		
        // Width is applied each time the dialog is shown.
        ad.setOnShowListener(new OnShowListener()
        { 
			@Override
			public void onShow(DialogInterface simpleDialog)
			{	
				WidgetUtils.setCustomWidth(ad);
			}
		});
        
        ad.show();
	}
	
	private void populateMeasurement()
	{
		// progress marker, reported in the log tag on failure
		int i=0;
		try
		{
			
			final String[] unitSystems = new String[m_measurements.size()];
		
			i = 1;
			String preferredUnitSystem = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");

			// Unit systems are stored by description, so the preference is matched against
			// descriptions, not names; e.g. a stored value equal to the description at index 2
			// preselects row 2.
			for(int item = 0; item<m_measurements.size(); item++)
			{
				unitSystems[item] = m_measurements.get(item).getDescription();
				if(preferredUnitSystem.equals(unitSystems[item]))
					selectedItem = item;
			}

			i = 2;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.list_item_popup_header, null, false);
		
			TextView popupHeader = ((TextView)view.findViewById(R.id.popupHeader));
			popupHeader.setText(m_translator.translate("Unit_system"));
		
			i = 3;
			final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setSingleChoiceItems(unitSystems, selectedItem, new DialogInterface.OnClickListener() 
			{
			public void onClick(DialogInterface dialog, int _selectedItem)
			{
					dialog.dismiss();	
					String pref= "";
					pref = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
					
					
					// Picking a different system records its index, finishes the settings activity
					// and asks for confirmation in a warning dialog. Picking the stored system
					// just writes it back.
					if(!(pref.equals(m_measurements.get(_selectedItem).getDescription())) ){						
						selected_item= _selectedItem;
						((SettingsActivity) getActivity()).finish();
						LaunchAlertTabsettings();
						
					
						
					}	
					else{
						m_settingsEditor.putString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, m_measurements.get(_selectedItem).getDescription());
						m_settingsEditor.commit();
						
					}
							
			
					m_settingsMeasurementSubtitle.setText(m_measurements.get(_selectedItem).getDescription());

				}
			});
			final AlertDialog alertDialogTab = ad.create();
			// Title and cancelability are set on the created dialog, since the builder only
			// supplied the choice list.
			alertDialogTab.setCustomTitle(view);
			alertDialogTab.setCancelable(true);
			
			i = 4;
			alertDialogTab.setOnShowListener(new OnShowListener()
			{ 
				@Override
				public void onShow(DialogInterface simpleDialog)
				{	
					WidgetUtils.setCustomWidth(alertDialogTab);
				}
			});
	
			i = 5;
			alertDialogTab.show();
			
		}catch(Exception e)
		{
			// Failures are logged with the progress marker in the tag, e.g. " .. 3" when building
			// the dialog failed.
			Log.e(" .. " + i, "error in populateMeasurement ", e);
		}
    }
	
	
	
	/**
	 * Shows a non-cancelable warning on the calculation-selection activity instance rather than on
	 * the settings activity that was just finished. OK saves the chosen system and relaunches the
	 * app; Cancel leaves the preference unchanged.
	 */
	public void LaunchAlertTabsettings() {
		
		try{
		//customizing the alert dialog of Changing unit 
		LayoutInflater inflater = SelectCalculationsActivity.getInstance().getLayoutInflater();
		View view = inflater.inflate(R.layout.uomwarning, null);

		AlertDialog alertDialog = new AlertDialog.Builder(SelectCalculationsActivity.getInstance())
	    .setTitle(m_translator.translate("Warning"))
	    .setView(view)
	    .setCancelable(false)
	    .create();
	
		alertDialog.show();

		//warning dialog - user changed system of units
		
		((TextView) view.findViewById(R.id.text_warning)).setText(m_translator.translate("Unit_change_measurment"));
		//OK button click listener
		((Button) view.findViewById(R.id.Button_OK_warning)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the selected_item recorded by the unit-system dialog, so the preference is
				// written only once the user confirms.
				m_settingsEditor.putString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, m_measurements.get(selected_item).getDescription());
				m_settingsEditor.commit();
				
				m_settingsMeasurementSubtitle.setText(m_measurements.get(selected_item).getDescription());

				alertDialog.dismiss();
				
				// Relaunches the app after the preference has been committed.
				SelectCalculationsActivity.getInstance().relaunchApp();
			}
		});
		
		//cancel button click listener
		((Button) view.findViewById(R.id.Button_CANCEL_warning)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				alertDialog.dismiss();
			}
		});

	} catch (Exception e) {
		// Any failure is only logged, and no dialog appears then.
		Log.e("... ", "error in relaunch app", e);
	}}
	
	private void populateTexts()
	{
		// Row titles come from the translator; a key with no translation falls back to the key
		// with underscores turned into spaces, e.g. "unit_system" becomes "unit system".
		m_settingsHeader.setText(m_translator.translate("settings"));
		
		m_settingsLanguageTitle.setText(m_translator.translate("Language"));
		
		m_settingsMeasurementTitle.setText(m_translator.translate("unit_system"));
		
		m_settingsFeedbackTitle.setText(m_translator.translate("Feedback"));
		
		m_settingsLegalTitle.setText(m_translator.translate("Legal"));
	}

	/**
	 * Fragment-level show listener: it widens any shown dialog that is a Dialog instance and
	 * ignores other DialogInterface types.
	 */
	public void onShow(final DialogInterface simpleDialog)
	{
		if (simpleDialog instanceof Dialog)
		{
			WidgetUtils.setCustomWidth(((Dialog)simpleDialog));
		}
	}
}
