/*
 * Lets the user filter bearings by outer and bore diameter ranges for a chosen bearing type, then
 * hands the matching products on for display. When the view is created it takes bearing types from
 * the shared server cache or requests them. Both that request and the product search deliver their
 * lists asynchronously to onReceiveResult, which tells them apart by the class of the first
 * element. The four diameter fields are restored from the input preferences and saved back on each
 * change, and their watchers reject a second decimal separator by restoring the previous text. A
 * search needs a bearing type plus at least one complete min/max pair; matching products go
 * through a static field of SearchResultFragment and the host activity is asked to show them.
 */
package com.soltador.android.fiveinone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soltador.android.fiveinone.adapter.BearingTypeAdapter;
import com.soltador.android.fiveinone.interfaces.OnShowSearchResultListener;
import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServerCache;
import com.soltador.android.fiveinone.restclient.ServiceHelper;

import java.util.List;

public class SearchDimensionFragment extends Fragment implements IRestResult {

	/**
	 * Kept from onCreateView so the spinner adapter and the error dialog title can be inflated
	 * after the view exists.
	 */
	private LayoutInflater m_inflater;
	private Spinner m_dimensionBearingTypeSpinner;
	private ImageView m_dimensionBearingImage;
	/**
	 * Bearing type picked in this fragment's spinner; searchBearing prefers it over the one held
	 * in UserSelections.
	 */
	BearingType bearingType_dimension;

	private SharedPreferences m_settingPreference, m_inputPreference;
	private SharedPreferences.Editor m_inputEditor;

	private List<BearingType> m_bearingTypes;
	private AlertDialog m_spinner;
	private Translator m_translator;
	/**
	 * Guard shared by the text watchers: -1 lets afterTextChanged save the field, while 1 marks a
	 * programmatic restore, so onTextChanged returns early and afterTextChanged skips its save;
	 * afterTextChanged always resets it to -1.
	 */
	int control_variable = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_settingPreference = getActivity().getSharedPreferences(
				Constants.Preference.SETTINGS, Context.MODE_PRIVATE);
		m_inputPreference = getActivity().getSharedPreferences(
				Constants.Preference.INPUT, Context.MODE_PRIVATE);
		// One editor serves every watcher; each store is followed by commit, which writes
		// synchronously.
		m_inputEditor = m_inputPreference.edit();
		m_translator = new Translator(getActivity());
		// Progress dialog shown while a server request is pending and dismissed in
		// onReceiveResult.
		m_spinner = WidgetUtils.createSpinner(getActivity());

		final View view = inflater.inflate(R.layout.search_dimension_fragment,
				container, false);

		m_inflater = inflater;

		TextView bearingTypeHeaderText = (TextView) view
				.findViewById(R.id.dimensionBearingTypeHeader);
		bearingTypeHeaderText.setText(m_translator
				.translate("Bearing_type"));

		TextView sizeHeaderText = (TextView) view
				.findViewById(R.id.dimensionSizeHeader);
		sizeHeaderText.setText(m_translator
				.translate("Size"));

		m_dimensionBearingTypeSpinner = (Spinner) view
				.findViewById(R.id.dimensionBearingTypeSpinner);

		TextView bearingTypeTitle = (TextView) view
				.findViewById(R.id.dimensionBearingTypeTitle);
		bearingTypeTitle.setText(m_translator
				.translate("Please_select_a_bearing_type"));

		Button searchButton = (Button) view
				.findViewById(R.id.dimensionFilterBearingsButton);
		searchButton.setText(m_translator
				.translate("Filter_bearings"));
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Check the connection
				if (!DetectNetwork.checkInternetConnection(getActivity())) {
					WidgetUtils.createConnectionError(getActivity()).show();
				} else {
					// Start filter or search bearings
					searchBearing(view);
				}
			}
		});

		// done button listener
		EditText boreMaxEdit=(EditText) view.findViewById(R.id.etBoreMax);
		// Any editor action on the last field, such as Done, runs the search directly; unlike the
		// button, this path does not check connectivity first. Returning true consumes the action.
		boreMaxEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchBearing(view);
				
				return true;
			}
		});
		setTextViews(view);

		m_dimensionBearingImage = (ImageView) view
				.findViewById(R.id.dimensionBearingImage);

		String language = m_settingPreference.getString(
				Constants.SettingsPreference.KEY_LANGUAGE, "EN");
		String server = m_settingPreference.getString(
				Constants.SettingsPreference.KEY_SERVER,
				Constants.Defaults.SERVER);

		// A cache hit skips the request; on a miss the list arrives later through onReceiveResult,
		// which fills both the cache and the spinner.
		m_bearingTypes = ServerCache.getInstance().getCachedBearingTypes();
		if (m_bearingTypes == null) {
			if (!DetectNetwork.checkInternetConnection(getActivity())) {
				WidgetUtils.createConnectionError(getActivity()).show();
			} else {
				// Get bearing types,icons...
				m_spinner.show();
				ServiceHelper.newServiceHelper(this).getBearingTypes(server,
						language);
			}
		} else {
			populateBearingTypes();
		}

		return view;
	}

	/**
	 * Routing is by the class of the first list element, not by id. Any exception, including a
	 * result that is not a List, is only logged.
	 */
	@Override
	public void onReceiveResult(Object results, int id) {
		// Validate result and fork processing based on type
		try {
			if (results == null) {
				m_spinner.dismiss();
				WidgetUtils.createConnectionError(getActivity()).show();
				return;
			} else if (results != null && ((List<?>) results).size() > 0) {

				if (((List<?>) results).get(0) instanceof Product) {
					m_spinner.dismiss();
					
					// Drops products whose property list exists but is empty, and steps i back
					// after a removal so the element that shifted into slot i is checked too.
					// Example: with property sizes [0, 0, 3], index 0 is removed twice and only
					// the third product stays. Products with a null property list are kept.
					for (int i = 0; i < ((List<Product>)results).size(); i++) {
						if(((List<Product>)results).get(i).getProperties()!=null && ((List<Product>)results).get(i).getProperties().size()==0){
							((List<Product>) results).remove(i);
							i--;
						}
					}
					
					// If every product was dropped, populateProductList shows a no-results toast
					// instead of opening the results.
					populateProductList((List<Product>) results);
				} else if (((List<?>) results).get(0) instanceof BearingType) {
					m_spinner.dismiss();
					// Cached so that later instances of this fragment skip the request.
					m_bearingTypes = (List<BearingType>) results;

					// Keep track of the bearing types
					ServerCache.getInstance().setCachedBearingTypes(
							m_bearingTypes);

					populateBearingTypes();
				}
			} else {
				m_spinner.dismiss();
				// Spinner entries mean bearing types were loaded earlier, so an empty list here is
				// read as a product search with no hits; with no entries it is the bearing type
				// request that came back empty.
				if (m_dimensionBearingTypeSpinner.getCount() > 0) {
					populateErrorDialog("No_results",
							"The_search_did_not_yield_any_results");
				} else {
					populateErrorDialog("Error",
							"Network_error!");
				}
			}
		} catch (Exception e) {
			Log.d(">>>>>>>> ", "" + e);
		}
	}

	// sets text views and edit text fields
	private void setTextViews(View view) {
		TextView outerMinText = (TextView) view.findViewById(R.id.tvOuterMin);
		outerMinText.setText(m_translator.translate("OuterDiameterMin"));
		TextView outerMaxText = (TextView) view.findViewById(R.id.tvOuterMax);
		outerMaxText.setText(m_translator.translate("OuterDiameterMax"));
		TextView boreMinText = (TextView) view.findViewById(R.id.tvBoreMin);
		boreMinText.setText(m_translator.translate("InnerDiameterMin"));
		TextView boreMaxText = (TextView) view.findViewById(R.id.tvBoreMax);
		boreMaxText.setText(m_translator.translate("InnerDiameterMax"));

		// Each saved value is set before its watcher is attached, so restoring it does not trigger
		// a save; the cursor is moved to the end of the restored text.
		final EditText outerMinEdit = (EditText) view.findViewById(R.id.etOuterMin);
		outerMinEdit.setText(m_inputPreference.getString(
				Constants.InputPreference.KEY_OUTER_MIN, ""));
		WidgetUtils.placeCursorPositionAtEnd(outerMinEdit);
		outerMinEdit.addTextChangedListener(createTextWatcher(outerMinEdit, Constants.InputPreference.KEY_OUTER_MIN));

		final EditText outerMaxEdit = (EditText) view.findViewById(R.id.etOuterMax);
		outerMaxEdit.setText(m_inputPreference.getString(
				Constants.InputPreference.KEY_OUTER_MAX, ""));
		WidgetUtils.placeCursorPositionAtEnd(outerMaxEdit);
		outerMaxEdit.addTextChangedListener(createTextWatcher(outerMaxEdit, Constants.InputPreference.KEY_OUTER_MAX));
		
		final EditText boreMinEdit = (EditText) view.findViewById(R.id.etBoreMin);
		boreMinEdit.setText(m_inputPreference.getString(
				Constants.InputPreference.KEY_INNER_MIN, ""));
		WidgetUtils.placeCursorPositionAtEnd(boreMinEdit);
		boreMinEdit.addTextChangedListener(createTextWatcher(boreMinEdit, Constants.InputPreference.KEY_INNER_MIN));
		
		final EditText boreMaxEdit = (EditText) view.findViewById(R.id.etBoreMax);
		boreMaxEdit.setText(m_inputPreference.getString(
				Constants.InputPreference.KEY_INNER_MAX, ""));
		WidgetUtils.placeCursorPositionAtEnd(boreMaxEdit);
		boreMaxEdit.addTextChangedListener(createTextWatcher(boreMaxEdit, Constants.InputPreference.KEY_INNER_MAX));
	}

	// creates text watcher for the edit text fields
	private TextWatcher createTextWatcher(final EditText editText, final String editKey) {
		// Each watcher writes to its own preference key but shares the static textBeforeEdit
		// snapshot and the control_variable guard with the other three.
		TextWatcher watcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Returns while a restore is in progress, so the callbacks nested inside setText
				// are not checked again.
				if(control_variable > 0) return;
				int stage = 0;
				try {
					boolean symbol_flag = false;
					// A snapshot that is exactly two separators, such as "..", is cleared below,
					// so the separator check then finds none and the edit goes through.
					if (String.valueOf(textBeforeEdit).equals(".,")
							|| String.valueOf(textBeforeEdit).equals("..")
							|| String.valueOf(textBeforeEdit).equals(",,")
							|| String.valueOf(textBeforeEdit).equals(",.")) {
						symbol_flag = true;
					}
					// reset the previous text when the field is empty or held a doubled separator
					if (s.length() == 0 || symbol_flag) {
						textBeforeEdit = new StringBuilder();
					}
					// Null only before any beforeTextChanged call has taken a snapshot.
					if (textBeforeEdit == null) {
						return;
					}
					// A deletion at the end leaves nothing to inspect. Example: deleting the last
					// character of "12.5" gives s = "12." with start 3, equal to its length.
					if (start >= s.length()) {
						return;
					}
					stage = 2;
					boolean decimal_flag = false;
					// Only an edit to text that already held a '.' or ',' can be rejected; the two
					// separators count as the same.
					if (textBeforeEdit.toString().contains(".")) {
						decimal_flag = true;
					}
					if (textBeforeEdit.toString().contains(",")) {
						decimal_flag = true;
					}
					if (!decimal_flag) {
						return;
					}
					stage = 3;
					boolean onchar = false;
					// Looks at the first inserted character. Example: the snapshot is "12.5" and
					// the user types ',' at the end, so s is "12.5," and start is 4; s.charAt(4)
					// is ',' and the snapshot has '.', so the field is put back to "12.5".
					if (String.valueOf(s.charAt(start)).contains(".")) {
						onchar = true;
					}
					if (String.valueOf(s.charAt(start)).contains(",")) {
						onchar = true;
					}
					if (!onchar) {
						return;
					}
					stage = 4;
					// a second decimal separator was typed: restore the previous text
					// Set before setText so its nested callbacks skip; the nested afterTextChanged
					// puts it back to -1, so it is set again for this edit's own afterTextChanged.
					control_variable = 1;
					editText.setText(textBeforeEdit);
					// The cursor goes to the end of the restored text. The restored value is saved
					// below because the afterTextChanged calls for this edit see control_variable
					// 1 and skip their own save.
					editText.setSelection(editText.getText().length());
					control_variable = 1;
					// Stores the values to the preferences for later use
					m_inputEditor
							.putString(editKey, editText.getText().toString());
					m_inputEditor.commit();
				} catch (Exception e) {
					Log.d(">> in onTextChanged " + stage, "" + e);
				}
			}

			// Snapshots the text before every change, including programmatic setText, into the
			// static field that onTextChanged compares against.
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s.length() == 0) {
					textBeforeEdit = new StringBuilder();
				} else {
					textBeforeEdit = new StringBuilder(s);
				}
			}

			// Saves the new text for ordinary edits; after a restore the save is skipped, and the
			// guard is then reset to -1 for the next edit.
			public void afterTextChanged(Editable s) {
				if(control_variable <0){
					// Stores the values to the preferences for later use
					m_inputEditor.putString(editKey, s.toString());
					m_inputEditor.commit();
				}
				control_variable = -1;
			}
		};

		return watcher;
	}

	private void populateProductList(List<Product> products) {
		// An empty list occurs when every product was filtered out in onReceiveResult.
		if (products == null || products.size() == 0) {
			String titleString = m_translator
					.translate("The_search_did_not_yield_any_results");

			Toast.makeText(getActivity(), titleString, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Products reach the results screen through this static field, which SearchResultFragment
		// reads when its view is created. The host activity must implement
		// OnShowSearchResultListener or the cast below fails.
		SearchResultFragment.sProducts = products;
		((OnShowSearchResultListener) getActivity()).onShowSearchResult();
	}

	// populates bearing types
	private void populateBearingTypes() {
		// Null while the bearing type request has not completed.
		if (m_bearingTypes == null) {
			return;
		}
		// Use a BearingTypeAdapter to present the bearing types
		String server = m_settingPreference.getString(
				Constants.SettingsPreference.KEY_SERVER,
				Constants.Defaults.SERVER);
		BearingTypeAdapter adapter = new BearingTypeAdapter(null,
				m_bearingTypes, m_inflater, m_inputPreference, server,
				getActivity(), m_dimensionBearingImage);
		m_dimensionBearingTypeSpinner.setAdapter(adapter);

		m_dimensionBearingTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Indexes m_bearingTypes by the adapter position, so the adapter's order
						// must match that list.
						bearingType_dimension = m_bearingTypes.get(position);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Get the current selected bearing type
		for (int i = 0; i < m_bearingTypes.size(); ++i) {
			String bearingTypeId = m_inputPreference.getString(
					Constants.InputPreference.KEY_BEARING_TYPE, "");
			if (m_bearingTypes.get(i).getId().equals(bearingTypeId)) {
				m_dimensionBearingTypeSpinner.setSelection(i);
			}
		}
	}

	/**
	 * Static, so one snapshot serves all four watchers and every instance of this fragment; each
	 * edit's beforeTextChanged overwrites it before onTextChanged reads it.
	 */
	static StringBuilder textBeforeEdit;

	// starts the filter right after the inputs are entered in the fields
	private void searchBearing(View view) {
		// Both callers pass the view inflated in onCreateView.
		if (view == null){
			return;
		}

		String outerDiameterMin = ((EditText) view.findViewById(R.id.etOuterMin)).getText()
				.toString();
		String outerDiameterMax = ((EditText) view.findViewById(R.id.etOuterMax)).getText()
				.toString();
		String innerDiameterMin = ((EditText) view.findViewById(R.id.etBoreMin)).getText()
				.toString();
		String innerDiameterMax = ((EditText) view.findViewById(R.id.etBoreMax)).getText()
				.toString();

		// A search needs a bearing type from UserSelections or the spinner, and each diameter pair
		// must be either fully filled or fully empty, with at least one pair filled. Example:
		// outer 10 and 50 with both bore fields empty passes; outer 10 with outer max empty and
		// bore 5 and 20 fails and shows the required-fields dialog.
		UserSelections userSelections = UserSelections.getUserSelections();
		Calculation selectedCalculation = userSelections
				.getSelectedCalculation();
		BearingType selectedBearingType = userSelections
				.getSelectedBearingType();

		// Check for a bearing type and at least one complete dimension pair
		if ((selectedBearingType != null || bearingType_dimension != null)
				&& (((outerDiameterMin != null && outerDiameterMax != null)
						&& (outerDiameterMin.length() > 0 && outerDiameterMax
								.length() > 0) && ((innerDiameterMin.length() > 0 && innerDiameterMax
						.length() > 0) || (innerDiameterMin.length() == 0 && innerDiameterMax
						.length() == 0))) || ((innerDiameterMin != null
						&& innerDiameterMax != null
						&& innerDiameterMin.length() > 0 && innerDiameterMax
						.length() > 0) && ((outerDiameterMin.length() > 0 && outerDiameterMax
						.length() > 0) || (outerDiameterMin.length() == 0 && outerDiameterMax
						.length() == 0))))) {

			// funnel the params to the Server Call
			try {
				// Language, unit system and server come from settings, defaulting to EN, SI and
				// the built-in server; the diameters are sent as the raw field strings.
				String language = m_settingPreference.getString(
						Constants.SettingsPreference.KEY_LANGUAGE, "EN");
				String units = m_settingPreference.getString(
						Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
				String server = m_settingPreference.getString(
						Constants.SettingsPreference.KEY_SERVER,
						Constants.Defaults.SERVER);

				// Dismissed in onReceiveResult when the product list arrives.
				m_spinner.show();
				BearingType type = null;
				// The spinner choice takes priority over the type held in UserSelections.
				if (bearingType_dimension != null) {
					type = bearingType_dimension;
				} else {
					type = selectedBearingType;
				}
				ServiceHelper.newServiceHelper(this).getProducts(
						selectedCalculation, outerDiameterMin,
						outerDiameterMax, innerDiameterMin, innerDiameterMax,
						type, server, language, units);
			} catch (Exception e) {

			}

		} else {
			populateErrorDialog("No_results",
					"Please_Fill_in_All_Required_Fields.");
		}
	}

	private void populateErrorDialog(String title, String message) {
		// Title and message arrive as translation keys and are translated here.
		View titleView = m_inflater.inflate(R.layout.list_item_popup_header,
				null, false);

		TextView titleText = (TextView) titleView
				.findViewById(R.id.popupHeader);
		titleText.setText(m_translator.translate(title));

		final AlertDialog ad = new AlertDialog.Builder(getActivity())
				.setCustomTitle(titleView)
				.setMessage(m_translator.translate(message)).setCancelable(true)
				.setPositiveButton(m_translator.translate("OK"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();

		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The width is adjusted on show, once the dialog window exists.
				WidgetUtils.setCustomWidth(ad);
			}
		});
		ad.show();
	}
}
