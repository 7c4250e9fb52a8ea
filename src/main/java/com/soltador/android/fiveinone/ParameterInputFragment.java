/*
 * Builds and manages the scrollable input form for the parameters that the selected bearing
 * calculations need, and hands the entered values to the host activity for calculation. On start,
 * updateParameters copies the current tab's calculation list from SelectCalculationsActivity, may
 * request the missing parameters of the first calculation through ServiceHelper, and routes to
 * populateListDataMobile or populateListDataTab. Those two drop calculations reported as erroneous
 * or unsupported and collect parameters into the static myMap. populateNewList then rebuilds every
 * row from myMap, restores values from the PARAMETER preferences and wires listeners that write
 * edits back through saveParameterValue. Server replies arrive in onReceiveResult, which caches
 * them in UserSelections and re-enters updateParameters(2), so a request, its reply and a rebuild
 * form one cycle.
 */
package com.soltador.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.model.CalculationResult;
import com.soltador.android.fiveinone.model.Option;
import com.soltador.android.fiveinone.model.Parameter;
import com.soltador.android.fiveinone.model.Parameters;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.Property;
import com.soltador.android.fiveinone.model.ResultData;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServiceHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IRestResult so that ServiceHelper replies reach onReceiveResult. The host activity
 * must implement OnCalculateListener and OnShowSubselectionListener, because getActivity() is cast
 * to both.
 */
public class ParameterInputFragment extends Fragment implements IRestResult {

	/**
	 * Snapshot of a field's text, taken in beforeTextChanged. onTextChanged puts it back when a
	 * keystroke is rejected. It is static, so every input row shares one snapshot.
	 */
	static StringBuilder textBeforeEdit;
	/**
	 * Points to the most recently created instance. refreshInputParam and isAnyParamFilled need
	 * onCreateView to have run first, since they dereference it without a check.
	 */
	static ParameterInputFragment parameterInputFragment;
	public static boolean valid_calculation = true;
	private ScrollView m_scrollView;
	private LinearLayout mParameterScrollLayout;
	private Button m_calcButton;
	private Button m_resetButton;
	/**
	 * Holds the row view for each parameter id currently on screen. It is rebuilt by
	 * populateNewList, and membership in it decides which parameters are validated, sent and
	 * tinted.
	 */
	private Hashtable<String, View> m_hashViews = new Hashtable<String, View>();
	/**
	 * Validator from the last validateCalculationParameters or isAnyParameterFilled call.
	 * resetBackground only checks relative constraints once this exists.
	 */
	private ParameterValidator mValidator;
	private UserSelections m_selection;
	/**
	 * Missing parameters from the latest server reply, or from a cached result on phones. It is
	 * static, so it outlives the view.
	 */
	public static Parameters m_parameters;
	/**
	 * Stays false until onStart; updateParameters does no list work before then.
	 */
	private boolean setupDone = false;
	private SharedPreferences m_settingsPreferences;
	/**
	 * Parameter values keyed by parameter id, plus keys of the form id + "_presentation" for the
	 * chosen option text. Static, so resetSavedUserdata can clear them without an instance.
	 */
	private static SharedPreferences m_parameterPreferences;
	private static SharedPreferences.Editor m_parameterEditor;
	private LayoutInflater m_inflater;
	private static boolean sIsTablet;
	/**
	 * Calculations to drop, either because a result error mentions their presentation or because
	 * their cached result carries errors. Tablet type 1 passes clear it.
	 */
	public static  ArrayList<Calculation> rm_calc = new ArrayList<Calculation>();
	/**
	 * Calculations whose isNotSupported() is true; type 2 and type 3 passes remove them from the
	 * selected list.
	 */
	public static  ArrayList<Calculation> unsupport_calc = new ArrayList<Calculation>();
	private SharedPreferences m_settingPreference;
	
	public static  ArrayList<Parameter> rm_duplicate_param = new ArrayList<Parameter>();
	/**
	 * Parameters to display, keyed by id in insertion order, so rows appear in the order the
	 * parameters were first added.
	 */
	public static LinkedHashMap<String, Parameter> myMap = new LinkedHashMap<String, Parameter>();
	public static int cal_count=1;
	/**
	 * Of these three flags, only stop_recursive_pdescription is read here; when it is false,
	 * populateProductData adds no product image.
	 */
	public static boolean stop_recursive_pdescription = true;
	public static boolean stop_recursive_pdata = true;
	public static boolean stop_recursive_force = true;

    private Translator m_translator;
    
    /**
     * The last CalculationResult received in onReceiveResult.
     */
    CalculationResult paramresult; 
	/**
	 * Progress dialog shown while server requests are outstanding; it is created in onCreateView.
	 */
	private AlertDialog m_spinner;
    /**
     * Image kinds for loadImage; only FORCE_IMAGE and PRODUCT_DESCRIPTION_IMAGE select a download
     * address.
     */
    public static final int PRODUCT_IMAGE = 0;
    public static final int FORCE_IMAGE  = 1;
    public static final int PRODUCT_DESCRIPTION_IMAGE  = 2;
    
    /**
     * The Parameter objects for ids 207 and 226, bound while their rows are built and used by
     * changebackVal to save converted values.
     */
    Parameter freqparam;
    Parameter timeparam;
    /**
     * Text of the frequency and time fields, read when either field loses focus.
     */
    String _frequect_pref="";
    String _time_pref ="";
    int control_index=0;

    /**
     * The first error text of each failing cached result, collected by CheckforValidity.
     */
    ArrayList<String> error_msg = new ArrayList<String>();

int pending_server_replies=0; // pending server calls; the spinner is dismissed when the last one returns
/**
 * Set back to 1 when the last awaited reply arrives.
 */
int calculation_control_ctr=1;
/**
 * Set by both populateListData methods. While it is true, onReceiveResult counts replies down and
 * closes the spinner on the last one.
 */
boolean wait_for_input = false;
boolean stop_with_one_dialog=true; 
int checkctr = 0;
int no_of_selected_calculations=0;
int update_ctr=0;
int base = 0; 
public int do_show_unsupport_dialog = 0;
/**
 * Set to 1 by tablet type 1 passes and to 0 by tablet type 2 passes; incremented by each phone
 * type 1 request and decremented by each phone type 2 pass. Tablets only drop marked calculations
 * while it is 0.
 */
int pending_server_call=0;
public ArrayList<Calculation> myReg = new ArrayList<Calculation>();
int param_ctr=0;
/**
 * Whether the image disclaimer is shown. loadImage sets it from the height of the image it shows,
 * requiring at least 10 pixels.
 */
boolean disclaimer= true;
/**
 * Numeric value last typed into the frequency (207) or time (226) field, or -1. Each parsed
 * keystroke in one field sets the other to -1, so only the field typed in last is positive.
 */
double _frequency_val=-1;
double _time_val=-1;
/**
 * Edit fields of parameters 207 and 226, set while their rows are built; both rows must exist for
 * the conversion listeners to work.
 */
EditText freq_ip=null;
EditText time_ip=null;
/**
 * Re-entry guard for the separator watcher. Values above 0 make onTextChanged skip its checks and
 * afterTextChanged skip saving; afterTextChanged then moves 2 to 1 and anything else to -1.
 */
int control_variable = -1;
/**
 * True when any selected calculation has id 14; recomputed at the start of each populateNewList.
 */
boolean isRelubricationAvailable = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The instance is registered for the static helpers before any of them can be reached.
    	parameterInputFragment= this;
        // Inflated without a parent; the fragment framework attaches the returned view.
        View v = inflater.inflate(R.layout.parameter_input_fragment, null, false);
   
        // Settings preferences supply the language, unit system and server address for requests
        // and images.
        m_settingsPreferences = getActivity().getSharedPreferences(Constants.Preference.SETTINGS, Context.MODE_PRIVATE);
        m_translator = new Translator(getActivity());
        m_scrollView = (ScrollView) v.findViewById(R.id.parameterScrollView);
        mParameterScrollLayout = (LinearLayout) m_scrollView.findViewById(R.id.parameterScrollLayout);
        m_inflater = inflater;

		// One editor is kept and reused by saveParameterValue and resetSavedUserdata.
		m_parameterPreferences = getActivity().getSharedPreferences(Constants.Preference.PARAMETER, Context.MODE_PRIVATE);
        m_parameterEditor = m_parameterPreferences.edit();

		m_selection = UserSelections.getUserSelections();
        m_calcButton = (Button) v.findViewById(R.id.parameterFragmentCalculateButton);
        m_calcButton.setText(m_translator.translate("Calculate"));
        m_calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	
            	// Without a connection, the error dialog is shown and performCalculation is
            	// skipped.
            	if(!DetectNetwork.checkInternetConnection(SelectCalculationsActivity.getInstance()))
            	{
            		m_spinner.dismiss();
            		// Showing No Internet connection layout
                	WidgetUtils.createConnectionError(getActivity()).show();
                	return;
                }
                performCalculation();
            
            }
        });
        
        // Find reset button and add listener
        m_resetButton = (Button) v.findViewById(R.id.parameterFragmentResetButton);
        if(m_resetButton != null)
        {
        m_resetButton.setText(m_translator.translate("Reset"));
        m_resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
                // The confirmation dialog only opens when at least one visible field holds a
                // value.
                if (!isAnyParameterFilled()) return;
                
				View t = m_inflater.inflate(R.layout.error_popup_header,  null, false);
                TextView text = (TextView) t.findViewById(R.id.errorPopupHeader);
				text.setText(m_translator.translate("Reset_input_parameters"));
				final AlertDialog ad = new AlertDialog.Builder(getActivity())
				.setView(t).setCancelable(true)
				.setPositiveButton(m_translator.translate("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Clearing the preferences empties every field, because populateNewList
						// reloads all values from them.
						resetSavedUserdata();
						populateNewList(2);
					}
				})
				.setNegativeButton(m_translator.translate("Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
							}
						}).create();
				// The custom width is applied from the show listener, once the dialog is being
				// shown.
				ad.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					WidgetUtils.setCustomWidth(ad);
				}
				});
				ad.show();

                
            }
        });
        }
        TextView m_bearingName = (TextView) v.findViewById(R.id.parameterBearing);
        // The bearing designation view is optional in the layout, hence the null check.
        if ( m_bearingName != null){ m_bearingName.setText(UserSelections.getUserSelections().getSelectedProduct().getDesignation()); }
		// Tablets hide the calculate button.
		if(sIsTablet){
	        m_calcButton.setVisibility(View.GONE);
		}
		
		// The spinner must exist before onStart, because updateParameters and the populateListData
		// methods show it.
		m_spinner = WidgetUtils.createSpinner(getActivity());
        return v;
    }


	/**
	 * Rebuilds the rows of the last created fragment from myMap with type 2, without any server
	 * call.
	 */
	public static void refreshInputParam(){
		parameterInputFragment.populateNewList(2);
	}
	
	public static boolean isTabletDevice(Context context)
	    {
	        // Returns true only for extra-large screens whose density is medium, high, tv or
	        // extra-high. Any other screen size returns false without reading the density.
	        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	            if (xlarge) {
		            DisplayMetrics metrics = new DisplayMetrics();
		            // The context must be an Activity, since the display metrics are read through
		            // its window manager.
		            Activity activity = (Activity) context;
		            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		            
		            // 160 = mdpi, 240 = hdpi, 213 = tvdpi, 320 = xhdpi
		            return metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
		            || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_TV
		            || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH;
		        }
	        return false;
	    }

    @Override
	public void onStart() {
		super.onStart();
		// This must come before updateParameters, which returns early while setupDone is false.
		setupDone = true;
		setIsTablet(isTabletDevice(SelectCalculationsActivity.getInstance()));
		
		
		// Normally phones load with type 1, which also sends the server request, and tablets skip
		// this step. When avoid_reloading is set, both device kinds run type 4, which keeps myMap
		// on phones.
		if(SelectCalculationsActivity.getInstance().avoid_reloading != true)
		{
			if (!sIsTablet) updateParameters(1);
		}
		else
			updateParameters(4);
	}
    
    @SuppressWarnings("unchecked")
	public void updateParameters(int type) {
    	
    Log.d(">>>>>>>>>> type >>>>>>>>..",""+type);
    	 // Entries with ids 12345 and 123456 are removed from the selected list before anything
    	 // else reads it.
    	 for(int z=0;z<SelectCalculationsActivity.selectedCalculation_arraylist.size();z++)
         {
     	if(SelectCalculationsActivity.selectedCalculation_arraylist.get(z).getId()==12345)
     		SelectCalculationsActivity.selectedCalculation_arraylist.remove(z);
     	else if(SelectCalculationsActivity.selectedCalculation_arraylist.get(z).getId()==123456)
     		SelectCalculationsActivity.selectedCalculation_arraylist.remove(z);
         }
    	
    	// On a tablet with no current calculation, the activity's reset button is hidden; in every
    	// other case it is shown.
    	if( sIsTablet && UserSelections.getUserSelections().getSelectedCalculation()==null)
    	{
    		if( SelectCalculationsActivity.getInstance().mResetButtonTablet != null)
    			SelectCalculationsActivity.getInstance().mResetButtonTablet.setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		if( SelectCalculationsActivity.getInstance().mResetButtonTablet != null)
    			SelectCalculationsActivity.getInstance().mResetButtonTablet.setVisibility(View.VISIBLE);
    	}
        // The reset button is updated even before setup; everything below needs onStart to have
        // run.
        if(!setupDone) return;
		
        try{
            // A tablet type 1 pass refreshes the tab content and starts with empty removal lists.
            if (sIsTablet && type == 1)
            	{
    		SelectCalculationsActivity.getInstance().updateTabContentVisibility();
    		rm_calc.clear();
    		unsupport_calc.clear();
            	}
            
            }catch(Exception e){
            }
        
        // Progress marker that is written to the log if this block throws.
        int changed_screen=0;
        try{
        
        	// When tabs exist, the selected list becomes a clone of the list at index_ctr, so
        	// later removals leave the tab's own list intact. DummyList is then made the same
        	// object as the new selected list.
        	if( SelectCalculationsActivity.nTabCalculations.size()>0)
        	{
        		changed_screen=22;
        	if(SelectCalculationsActivity.index_ctr < SelectCalculationsActivity.nTabCalculations.size())
             {   
            SelectCalculationsActivity.selectedCalculation_arraylist.clear();
            changed_screen=23;
            SelectCalculationsActivity.selectedCalculation_arraylist = (ArrayList<Calculation>) SelectCalculationsActivity.nTabCalculations.get(SelectCalculationsActivity.index_ctr).clone();
            SelectCalculationsActivity.getInstance().DummyList.clear();

            SelectCalculationsActivity.getInstance().DummyList = SelectCalculationsActivity.selectedCalculation_arraylist;
             }
        	}
        	changed_screen=1;

        	// hide the calculate button on tablets
        	if(sIsTablet)
        		this.m_calcButton.setVisibility(View.GONE);
        	changed_screen=5;
        	// Re-arms the single connection-error dialog for the next round of replies.
        	stop_with_one_dialog = true;
        	
        UserSelections userSelections = UserSelections.getUserSelections();
        if(SelectCalculationsActivity.selectedCalculation_arraylist.size() > 0)
        {
        	
        // The first calculation becomes the current one, and multiple_tab_active records whether
        // more than one is selected.
        userSelections.setSelectedCalculation(SelectCalculationsActivity.selectedCalculation_arraylist.get(0));
        
        if(SelectCalculationsActivity.selectedCalculation_arraylist.size() > 1)
        	SelectCalculationsActivity.multiple_tab_active = true;
        else  SelectCalculationsActivity.multiple_tab_active = false;
        }
        if (m_parameters == null) m_parameters = new Parameters();
        
        // Only the current calculation is requested, with no parameter values, using the saved
        // language, unit system and server. The reply comes back through onReceiveResult.
        if (!sIsTablet && type == 1) {
            String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
            String units = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM,"SI");
            String server = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);

            m_spinner.show();
            ServiceHelper service = new ServiceHelper(this);
            service.calculate(userSelections.getSelectedCalculation(), null, userSelections.getSelectedProduct(), server, language, units);
            pending_server_call++;
        }
        
        }catch(Exception e){Log.e("","error  in updateparam "+changed_screen,e);}
        if (m_parameters == null) m_parameters = new Parameters();
            // The pass continues on the device-specific path; both paths end in populateNewList.
            if (sIsTablet)
            	populateListDataTab(type);
             else
             populateListDataMobile(type);
    }

    // Check for validity of the initial selected calculation list
 public boolean CheckforValidity() { 

	 // Returns true only when each selected calculation has a cached result that carries errors.
	 // It returns false as soon as one has no cached result or an error-free one, and false for an
	 // empty list.
	 UserSelections userSelections = UserSelections.getUserSelections();
	 // m_parameters is reset to an empty set, and the loop leaves the last checked calculation as
	 // the current selection.
	 m_parameters = new Parameters();
	 
	 // error_msg is cleared so that it only holds this run's errors.
	 error_msg.clear();
	 boolean b =false;
	 for(int z=0;z<SelectCalculationsActivity.selectedCalculation_arraylist.size();z++)
 	    {
 	     userSelections.setSelectedCalculation(SelectCalculationsActivity.selectedCalculation_arraylist.get(z));
         Calculation tmpcal = userSelections.getSelectedCalculation();
         
         if (tmpcal != null) {
             CalculationResult previousParams = userSelections.getParametersForCalculation(tmpcal.getId());
             if (previousParams != null && checkCalculationSupportedMultiple_withoutError(previousParams))
             {
			     b = true;
             }
             else 
             {
                	b=false; 
                	break;
             }
         }
 	   }
	 
	 // On phones, a true result also shows an alert whose OK button finishes the activity; tablets
	 // only return the result.
	 if(!sIsTablet)
	 {
		 if(b){
			
		        showAlert("All selected calculations are not applicable for this bearing designation.");
		        
		        return true;
		 }

	 }
	 else
	 {
		 if(b)
			 return true;
	 }

	 return false;
	
	}

void showAlert(String tmpString)
{
	
	 // Shows the translated message in a cancelable dialog; on phones, OK also finishes the
	 // activity.
	 View t = m_inflater.inflate(R.layout.error_popup_header, null, false);
     TextView text = (TextView) t.findViewById(R.id.errorPopupHeader);
     text.setText(m_translator.translate(tmpString));
    
		final AlertDialog ad = new AlertDialog.Builder(getActivity())
		.setView(t).setCancelable(true)
		.setPositiveButton(m_translator.translate("OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.cancel();
				if(!sIsTablet)
				getActivity().finish();
			}
		}).create();
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
		
		@Override
		public void onShow(DialogInterface dialog) {
			WidgetUtils.setCustomWidth(ad);
		}
		});
		ad.show();
	
}

// Returns true when the result has errors and records the first one
private boolean checkCalculationSupportedMultiple_withoutError(CalculationResult response ) {
	// Only errors.get(0) is recorded even when several are returned, so error_msg gets one entry
	// per failing result.
	List<com.soltador.android.fiveinone.model.Error> errors = response.getErrors();
    if (errors.size() > 0) 
    
    {
    	 error_msg.add(errors.get(0).toString());
    	 return true;
    }
    else 
    	 return false;
    }

private boolean checkCalculationSupportedMultiple(CalculationResult response, boolean populate) {
	// Applies the same test without recording anything; true means the result lists at least one
	// error.
	List<com.soltador.android.fiveinone.model.Error> errors = response.getErrors();
    if (errors.size() > 0) 
    {
    	 return true; // error found, false otherwise
    }
	
    else 
    	 return false;
    }

	@Override
    public void onReceiveResult(Object result, int type) { 
  		
		// Progress marker written to the log if handling throws.
		int code_checker;
		// A null reply means the request failed. The spinner is dismissed and the connection error
		// is shown once per round, and the pending counters are left unchanged.
		if (result == null) {
			code_checker = 1;
			try
			{
			m_spinner.dismiss();
			if(stop_with_one_dialog==true)
			{
			stop_with_one_dialog = false;
			WidgetUtils.createConnectionError(getActivity()).show();
			}
			}catch(Exception e){Log.e("","Error in Paraminputfrag:onreceive  "+code_checker,e);}
			return;
		}
	
		code_checker = 3;
		try
		{
            // The reply's missing parameters replace m_parameters. The whole result is cached in
            // UserSelections under its calculation id, which is where populateListDataMobile looks
            // for earlier results.
            CalculationResult result2 = (CalculationResult) result;
                   paramresult = result2;
        
			m_parameters = result2.getMissingParameters();
			
			
			UserSelections.getUserSelections().addParametersForCalculation(
					result2, result2.getCalculationId());

			// While waiting for input, each reply counts down pending_server_replies, and the spinner
			// closes on the last reply.
			if(wait_for_input)
			{
				// Example: with two requests outstanding, the first reply lowers the count from 2
				// to 1. The second finds 1, resets the count to 0, dismisses the spinner and sets
				// wait_for_input to false.
				if(pending_server_replies <= 1 )
				{
					pending_server_replies = 0;
					calculation_control_ctr = 1;
					m_spinner.dismiss();
					wait_for_input = wait_for_input ? false : true;
				}
				else
				{
					pending_server_replies--;
				}
				code_checker = 5;
			}
			else
				code_checker = 3;

			// Every non-null reply triggers a type 2 pass, which rebuilds the list from the new
			// m_parameters.
			updateParameters(2);
		}catch(Exception e){Log.e("","Error in Paraminputfrag:onreceive  "+code_checker,e);}
		
    }
    
 
    public static void setIsTablet(boolean isTablet) {
    	sIsTablet = isTablet;
    }

    /**
     * Create ResultData structure from stored and given values.
     * @return
     */
    public ResultData[] createResultData() {
        // Each ResultData gets the same visible subset of m_parameters, in m_parameters order;
        // only the calculation differs. Afterwards, the last selected calculation remains the
        // current one.
        List<Parameter> parameters = new ArrayList<Parameter>();
        UserSelections sel = UserSelections.getUserSelections();
        // Creates one ResultData for each selected calculation, each with its own list of the
        // visible parameters.
        ResultData[] data = new ResultData[SelectCalculationsActivity.selectedCalculation_arraylist.size()];
        
        int code_checker=1;
        try
        {
            	for(int j=0;j < SelectCalculationsActivity.selectedCalculation_arraylist.size(); j++)
            	{
			   sel.setSelectedCalculation(SelectCalculationsActivity.selectedCalculation_arraylist.get(j));
			   parameters = new ArrayList<Parameter>();
			   // A parameter counts as visible when populateNewList gave it a row, so rows hidden
			   // by an unmet dependency are left out.
			   for (int i = 0; i < m_parameters.size(); i++) 
			      {
			    if (m_hashViews.containsKey(m_parameters.get(i).getId()))
				  {
					parameters.add(m_parameters.get(i));	
				  }
			      }
			   code_checker=5;
            data[j] = new ResultData(parameters, sel.getSelectedProduct(), sel.getSelectedCalculation());
            	}
            } catch (Exception e) {Log.e("error handled","ParameterInputFragment:createResultData() "+code_checker,e);}
    	
        return data;
    }

    /**
     * The host activity performs the calculation; an activity that does not implement
     * OnCalculateListener causes a ClassCastException here.
     */
    protected void performCalculation() {
        ((OnCalculateListener) getActivity()).calculate(this);
    }

    private void markWithErrorColor(List<Parameter> parameters) {
        // Tints each listed row pale orange. Every parameter passed in must have a row in
        // m_hashViews, which holds for the validator's lists because they come from visible
        // parameters only.
        for (Parameter param : parameters) {
            m_hashViews.get(param.getId()).setBackgroundColor(Color.rgb(255, 248, 230));
        }
    }

    public boolean validateCalculationParameters() {
    	// Returns true only when all visible parameters pass. Every failing row is tinted first,
    	// then a single dialog is shown for the first failing category, checked in the order
    	// empty, invalid, out of range, relation.
    	Parameters tmp = new Parameters();
    	try {
    		for (int i = 0; i < m_parameters.size(); i++) {
    			// Commas become dots in place, so a value typed as 1,5 is validated and sent as
    			// 1.5.
    			m_parameters.get(i).setValue(m_parameters.get(i).getValue().replace(',', '.'));
    		}
    		// On tablets, an empty myMap is refilled from m_parameters before validation.
    		if (myMap.size() == 0 && sIsTablet) {
    			for (int i = 0; i < m_parameters.size(); i++) {
    				if (!myMap.containsValue(m_parameters.get(i).getId())) {
    					myMap.put(m_parameters.get(i).getId(), m_parameters.get(i));
    				}
    			}
    		}
    		// A tablet with no missing parameters returns false before any validation.
    		if (m_parameters.size() == 0 && sIsTablet) return false;

    		// Only parameters that have a row are validated, so rows hidden by a dependency are
    		// skipped.
    		for (Map.Entry<String, Parameter> me : myMap.entrySet()) {
    			Parameter param = myMap.get(me.getKey());
    			// parameter 165 is hidden in the list and always sent as 0
    			if (param.getId().equalsIgnoreCase("165")) {
    				param.setValue("0");
    			}
    			if (m_hashViews.containsKey(param.getId())) {
    				tmp.add(param);
    			}
    		}
    	} catch (Exception e) {
    		// Errors are only logged; validation continues with whatever was collected into tmp.
    		Log.d("MMMMMMMMMMMMM " + 0, "" + e);
    	}

    	mValidator = new ParameterValidator(getActivity(), tmp);
    	List<Parameter> emptyParameters = mValidator.getEmptyParameters();
    	List<Parameter> outOfRangeParameters = mValidator.getOutOfRangeParameters();
    	List<Parameter> relationViolatingParameters = mValidator.getRelationViolatingParameters();
    	List<Parameter> invalidParameters = mValidator.getInvalidParameters();
    	markWithErrorColor(emptyParameters);
    	markWithErrorColor(outOfRangeParameters);
    	markWithErrorColor(relationViolatingParameters);
    	markWithErrorColor(invalidParameters);

    	if (emptyParameters.size() > 0) {
    		showInputFieldMissingDialog();
    		return false;
    	}
    	if (invalidParameters.size() > 0) {
    		showInvalidFieldDialog();
    		return false;
    	}
    	if (outOfRangeParameters.size() > 0) {
    		showOutOfRangeDialog(outOfRangeParameters);
    		return false;
    	}
    	if (relationViolatingParameters.size() > 0) {
    		showErrorDialog(mValidator.getRelationErrorMessage(relationViolatingParameters.get(0)));
    		return false;
    	}
    	// On success, an HTML summary of the validated parameters is stored in UserSelections.
    	UserSelections.getUserSelections().setResultInputParameters(parameterAndValueInfo(tmp));
    	return true;
    }

    // Builds the html summary of the entered parameters
    private String parameterAndValueInfo(List<Parameter> parameters) {
    	// Entries are joined by ", ". For example, a plain parameter with presentation Speed,
    	// value "1500 " and unit r/min yields "<b>Speed:</b> 1500 r/min".
    	StringBuilder text = new StringBuilder();
    	for (int i = 0; i < parameters.size(); i++) {
    		Parameter param = parameters.get(i);
    		if (text.length() > 0) {
    			text.append(", ");
    		}
    		// Parameters with option families show the saved option text (key id +
    		// "_presentation") instead of their raw value, followed by the unit when there is one.
    		if (param.getFamilies() != null && param.getFamilies().size() > 0) {
    			String optionTextString = m_parameterPreferences.getString(param.getId() + "_presentation", "");
    			text.append("<b>" + param.getPresentation() + ":</b> " + optionTextString.trim());
    			if (param.getUom().trim() != null && param.getUom().trim().length() > 0) {
    				text.append(" " + param.getUom().trim());
    			}
    		} else {
    			text.append("<b>" + param.getPresentation() + ":</b> " + param.getValue().trim() + " "
    					+ param.getUom().trim());
    		}
    	}
    	return text.toString();
    }

    private void showInputFieldMissingDialog() {
    	showErrorDialog("Please_Fill_in_All_Required_Fields.");
    }

    private void showInvalidFieldDialog() {
    	showErrorDialog("Invalid_input");
    }

    private void showOutOfRangeDialog(List<Parameter> parameters) {
    	// Only the first out-of-range parameter is reported. TooLow fills the placeholders with
    	// min then max, and TooHigh with max then min, so each message gets its violated limit
    	// first.
    	switch (parameters.get(0).valueInRange()) {
    	case TooLow:
    		showParsedErrorDialog("valueTooLow", parameters.get(0).getValueMin(), parameters.get(0).getValueMax());
    		break;
    	case TooHigh:
    		showParsedErrorDialog("valueTooHigh", parameters.get(0).getValueMax(), parameters.get(0).getValueMin());
    		break;
    	default:
    		showErrorDialog("Invalid_input");
    		break;
    	}
    }

    // Replaces the /*0*/../*1*/ and /*2*/../*3*/ placeholders of the translated message
    private void showParsedErrorDialog(String key, String first, String second) {
    	View t = m_inflater.inflate(R.layout.error_popup_header, null, false);
    	TextView text = (TextView) t.findViewById(R.id.errorPopupHeader);
    	// The text is looked up by key, then its placeholder pairs are replaced.
    	StringBuilder message = new StringBuilder(m_translator.translate(key));
    	message.replace(message.indexOf("/*0*/"), message.indexOf("/*1*/") + 5, first);
    	// The second pair is located after the first replacement, so its indices refer to the
    	// updated text.
    	message.replace(message.indexOf("/*2*/"), message.indexOf("/*3*/") + 5, second);
    	text.setText(message.toString());
    	final AlertDialog ad = new AlertDialog.Builder(getActivity())
    	.setView(t).setCancelable(true)
    	.setPositiveButton(m_translator.translate("OK"), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();
    		}
    	}).create();
    	ad.setOnShowListener(new DialogInterface.OnShowListener() {
    		@Override
    		public void onShow(DialogInterface dialog) {
    			WidgetUtils.setCustomWidth(ad);
    		}
    	});
    	ad.show();
    }

    private void showErrorDialog(String key) {
    	// Shows the translation of key in a cancelable dialog with one OK button.
    	View t = m_inflater.inflate(R.layout.error_popup_header, null, false);
    	TextView text = (TextView) t.findViewById(R.id.errorPopupHeader);
    	text.setText(m_translator.translate(key));
    	final AlertDialog ad = new AlertDialog.Builder(getActivity())
    	.setView(t).setCancelable(true)
    	.setPositiveButton(m_translator.translate("OK"), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();
    		}
    	}).create();
    	ad.setOnShowListener(new DialogInterface.OnShowListener() {
    		@Override
    		public void onShow(DialogInterface dialog) {
    			WidgetUtils.setCustomWidth(ad);
    		}
    	});
    	ad.show();
    }

      /*
     * Fills SelectCalculationsActivity.selectedCalculation_arraylist with valid calculations
     * and collects the parameters of the first one (tablet).
     */
    public void populateListDataTab(int type) {
    	
    	// Resets ResultFragment's parameter paging flags and clears myMap, so each tablet pass
    	// rebuilds the map from m_parameters.
    	ResultFragment.param_control_p = true;
    	ResultFragment.param_control_s = false;
        ResultFragment.param_control_index = 0;
        myMap.clear();
        ArrayList<String> list= new ArrayList<String>();
        // base is set only once, while it is still 0.
        if( base == 0 )
        	base = SelectCalculationsActivity.selectedCalculation_arraylist.size()-1;
        
        // Type 2 resets pending_server_call to 0 and type 1 sets it to 1; other types leave it
        // unchanged.
        if ( type == 2 ){
				pending_server_call = 0;
		}	
		else if ( type == 1 ){
			pending_server_call = 1;
		}

		if(type == 2)
		 {
			Log.d("result_error "+SelectCalculationsActivity.result_error.size() , rm_calc.size()+" ^^^^^^^^^^^^^^^^^^^^^^ ");
			
			 // A calculation is marked for removal when its presentation appears inside the
			 // description of a result error. isNotSupported() true puts the calculation in
			 // unsupport_calc.
			 for(int g=0;g<SelectCalculationsActivity.selectedCalculation_arraylist.size();g++)
			 {
				 for(int r=0;r<SelectCalculationsActivity.result_error.size();r++)
				 {
					 String preslst = SelectCalculationsActivity.selectedCalculation_arraylist.get(g).getPresentation();
				     String errorlst = SelectCalculationsActivity.result_error.get(r).getDescription();

					    // Matching is a plain substring test. A calculation presented as "Rating
					    // life" is marked when any error description contains that text.
					    if(preslst != null)
				            if(errorlst.indexOf(preslst) != -1)
				            {
				            	Calculation cal = SelectCalculationsActivity.selectedCalculation_arraylist.get(g);
				            	if(!rm_calc.contains(cal))
				            	   rm_calc.add(cal);
				            }
				 }
	            	Calculation cal = SelectCalculationsActivity.selectedCalculation_arraylist.get(g);
	            	Log.d("check for getting added ",""+SelectCalculationsActivity.selectedCalculation_arraylist.get(g).isNotSupported());
	            	if(SelectCalculationsActivity.selectedCalculation_arraylist.get(g).isNotSupported())
	            		{
	            		unsupport_calc.add(cal);
	            		Log.d("Added ",""+cal.getDescription());
	            		}
	           
			 	}
			 }
			 
        int code_no = 2;
        try
        {
           // Raised so that onReceiveResult counts replies down for the request below.
           wait_for_input = true;
           // The loop runs only for index 0, so only the first selected calculation's parameters
           // are gathered.
           for(int index = 0; index < 1; index++)
           	{
               code_no = 1;
			if(SelectCalculationsActivity.selectedCalculation_arraylist.size()>0 &&  SelectCalculationsActivity.selectedCalculation_arraylist.get(index) != null)
			{
				   code_no = 2;
				   UserSelections userSelections = UserSelections.getUserSelections();
				   userSelections.setSelectedCalculation(SelectCalculationsActivity.selectedCalculation_arraylist.get(index));
			       Calculation tmpcal = userSelections.getSelectedCalculation();
			       if (m_parameters == null) m_parameters = new Parameters();
			   
					// Any type other than 2 sends a request for the first calculation and counts
					// it in pending_server_replies.
					if(tmpcal != null && type != 2)
					{
						        String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
						        String units = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM,"SI");
						        String server = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);

						        m_spinner.show();
						        pending_server_replies ++;
								ServiceHelper service = new ServiceHelper(this);
						        service.calculate(userSelections.getSelectedCalculation(), null, userSelections.getSelectedProduct(), server, language, units);
					}
					
					int calc_total_ctr = SelectCalculationsActivity.selectedCalculation_arraylist.size();
					int rem_calc_ctr = rm_calc.size();
					// calculations are only dropped on a list refresh without a pending server call
					if (type == 2 && calc_total_ctr >0 && pending_server_call == 0) {
								boolean flag = true ;
							// With more calculations than marked ones plus one, the marked ones
							// are removed from the current tab's lists in both
							// SelectCalculationsActivity and UserSelections, and the activity is
							// notified. For example, 4 selected with 2 marked are removed, while 3
							// selected with 2 marked fall through to the messages below.
							if (calc_total_ctr > (rem_calc_ctr + 1)) {
								for (int p = 0; p < rm_calc.size(); p++) {
									if (SelectCalculationsActivity.nTabCalculations.get(SelectCalculationsActivity.index_ctr).contains(rm_calc.get(p))) {
										SelectCalculationsActivity.nTabCalculations.get(SelectCalculationsActivity.index_ctr).remove(rm_calc.get(p));
										flag = false;
									}
								}

								for (int p = 0; p < rm_calc.size(); p++) {
									if (UserSelections.mTabCalculations.get(SelectCalculationsActivity.index_ctr).contains(rm_calc.get(p))) {
										UserSelections.mTabCalculations.get(SelectCalculationsActivity.index_ctr).remove(rm_calc.get(p));
										flag = false;
									}
								}
								SelectCalculationsActivity.getInstance().calculationNotSupported(this, null, 0);

							} 

							// The messages only run when nothing was removed above. If every
							// calculation but one is marked, the message is "All are unsupported
							// calculations"; if only one calculation is selected, it is
							// "Unsupported calculation"; otherwise the generic notice is shown.
							if (rm_calc.size() > 0 && pending_server_call == 0 && flag) {
								if (calc_total_ctr == (rem_calc_ctr + 1))
									SelectCalculationsActivity.getInstance().showCalculationNotSupportedError("All are unsupported calculations");
								else if (calc_total_ctr == 1)
									SelectCalculationsActivity.getInstance().showCalculationNotSupportedError("Unsupported calculation");
								else {
									SelectCalculationsActivity.getInstance().calculationNotSupported(this, null, 0);
								}
							}
					}	
			     
			     	// unsupported 
					if ((type == 2 || type == 3)) {

						// On types 2 and 3, the activity is notified with code 1 and every
						// unsupported calculation is removed from the selected list.
						if (unsupport_calc.size() > 0) {
							((OnCalculateListener) getActivity()).calculationNotSupported(this, null, 1);
							if (SelectCalculationsActivity.selectedCalculation_arraylist.size() > 0){
								// After a removal, q steps back so the element shifted into slot q
								// is checked too. When the list becomes empty, q is not stepped
								// back and the loop ends.
								for (int q = 0; q < SelectCalculationsActivity.selectedCalculation_arraylist.size(); q++) {
									if (unsupport_calc.contains(SelectCalculationsActivity.selectedCalculation_arraylist.get(q))) {
										SelectCalculationsActivity.selectedCalculation_arraylist.remove(q);
										if (SelectCalculationsActivity.selectedCalculation_arraylist.size() > 0)
											q--;
									}
								}
							}
						}
					}
					
					code_no = 10;
	                            // Parameters go into myMap keyed by id. A put on an existing id
	                            // replaces the Parameter but keeps its original position.
	                            for(int i =0; i<m_parameters.size(); i++)
	                            {
	                            	if(!myMap.containsValue(m_parameters.get(i).getId()))
	                            	{
	                            		myMap.put( m_parameters.get(i).getId(), m_parameters.get(i));

	                                }
	                            }
				}
				
				}
				}
				catch(Exception e){
					Log.e("Error handled", "populateListData Tab: "+code_no,e);
					}
				
				// The rows are rebuilt even when the block above threw.
				populateNewList(type);

   }
					
    /*
     * Fills SelectCalculationsActivity.selectedCalculation_arraylist with valid calculations,
     * saves the failing calculations in SelectCalculationsActivity.remove_phantom
     * and collects the parameters of the first one (mobile).
     */

     @SuppressWarnings("unchecked")
	 public void populateListDataMobile(int type) {
     					
    	 // remove_phantom is emptied first; it is refilled below only when calculations are
    	 // removed for errors.
    	 SelectCalculationsActivity.getInstance().remove_phantom.clear();
    	 ResultFragment.param_control_p = true;
    	 ResultFragment.param_control_s = false;
         ResultFragment.param_control_index = 0;
    	 // Type 4 keeps myMap and myReg from the previous pass, so the existing rows are rebuilt
    	 // unchanged; other types start from an empty map.
    	 if ( type != 4 ){
        		myMap.clear();
        		myReg.clear();
         }
    	 
       if( base == 0 )
        base = SelectCalculationsActivity.selectedCalculation_arraylist.size()-1;

           int code_no = 0;
           try
           {
          	// Each type 2 pass consumes one request counted by a phone type 1 pass.
          	if ( type == 2 ){
          		pending_server_call--;

          	}
          	
          	if( type == 2)
          	{
       				// Same scan as on tablets: a calculation whose presentation appears in a
       				// result error description joins rm_calc, and unsupported ones join
       				// unsupport_calc.
       				for(int g=0;g<SelectCalculationsActivity.selectedCalculation_arraylist.size();g++)
       				 {
       					 for(int r=0;r<SelectCalculationsActivity.result_error.size();r++)
       					 {
       						 String preslst = SelectCalculationsActivity.selectedCalculation_arraylist.get(g).getPresentation();
       					     String errorlst = SelectCalculationsActivity.result_error.get(r).getDescription();

       						    if(preslst != null)
       					            if(errorlst.indexOf(preslst) != -1)
       					            {
       					            	Calculation cal = SelectCalculationsActivity.selectedCalculation_arraylist.get(g);
       					            	if(!rm_calc.contains(cal))
       					            	   rm_calc.add(cal);
       					            }
       					 }
       		            	Calculation cal = SelectCalculationsActivity.selectedCalculation_arraylist.get(g);
       		            	if(SelectCalculationsActivity.selectedCalculation_arraylist.get(g).isNotSupported())
       		            		unsupport_calc.add(cal);
       		           
       		            	}
       		}
                             
              wait_for_input = true;
              // Only index 0 is processed. With an empty selected list, get throws into the catch,
              // which continues straight to populateNewList.
              for(int index = 0; index < 1; index++)
           	{
                   code_no = 1;
               if(SelectCalculationsActivity.selectedCalculation_arraylist.get(index) != null)
                   {
                   	code_no = 2;
                   	UserSelections userSelections = UserSelections.getUserSelections();
                       userSelections.setSelectedCalculation(SelectCalculationsActivity.selectedCalculation_arraylist.get(index));
                       Calculation tmpcal = userSelections.getSelectedCalculation();
                       if (m_parameters == null) m_parameters = new Parameters();
                   	
                       if (tmpcal != null) 
                       {
                           code_no = 3;
                           // A cached result from an earlier reply is reused instead of a new
                           // request. If it carries errors, the calculation joins rm_calc and is
                           // removed from the selected list; either way, its missing parameters
                           // become m_parameters.
                           CalculationResult previousParams = userSelections.getParametersForCalculation(tmpcal.getId());
                           if (previousParams != null) {
                      	
                             if (checkCalculationSupportedMultiple(previousParams, true))
                             {
                            	 code_no = 52;
                            	 if(!rm_calc.contains(SelectCalculationsActivity.selectedCalculation_arraylist.get(index)))
                            		 rm_calc.add(SelectCalculationsActivity.selectedCalculation_arraylist.get(index));
                            	 code_no = 53;
				   if(index < SelectCalculationsActivity.selectedCalculation_arraylist.size() )
				   {				   	
					 // When it is the only selected calculation, rm_calc is copied into
					 // remove_phantom before the removal empties the list.
					 if(SelectCalculationsActivity.selectedCalculation_arraylist.size() == 1)
					 { 
						 SelectCalculationsActivity.getInstance().remove_phantom = (ArrayList<Calculation>) rm_calc.clone(); 
					 }
				       
						 SelectCalculationsActivity.selectedCalculation_arraylist.remove(index);
							 
				 }
				   
					  if(index > 0)
						  index--;
                             }
                             code_no = 6;
                             m_parameters = previousParams.getMissingParameters();

                           }
       
                       }
                   
                   		if(type == 2 || type == 3 ) 
                   		{ // remove the calculations that returned errors
                           // On types 2 and 3, the activity is notified with code 0 and every
                           // calculation in rm_calc is removed from the selected list.
                           if(rm_calc.size()>0 ) {
                        	   
                        	   Log.d("calculationNotSupported called here " , " type: "+type+" rm_calc :"+rm_calc.size());
                        	   
                        	   ((OnCalculateListener)getActivity()).calculationNotSupported(this, null , 0);
                            	   if(SelectCalculationsActivity.selectedCalculation_arraylist.size()>0)
                            	   	{
                            		   for(int q=0;q<SelectCalculationsActivity.selectedCalculation_arraylist.size();q++)
                            		   	{
                                               if( rm_calc.contains(SelectCalculationsActivity.selectedCalculation_arraylist.get(q)) )
						{
						SelectCalculationsActivity.selectedCalculation_arraylist.remove(q);
                                                    if(SelectCalculationsActivity.selectedCalculation_arraylist.size() > 0)
                                                    q--;
						}
                            		   	}
								// When fewer calculations remain than were marked, rm_calc moves
								// into remove_phantom and is cleared; for example, 1 left with 2
								// marked.
								if(SelectCalculationsActivity.selectedCalculation_arraylist.size() < rm_calc.size())
									{
										SelectCalculationsActivity.getInstance().remove_phantom = (ArrayList<Calculation>) rm_calc.clone();
										rm_calc.clear();
									}
									
                            	   }
                           }
                       }
                			 //Unsupported code
                 			if( type == 2 || type == 3) {

              					// Unsupported calculations are handled as on tablets: the activity
              					// is notified with code 1, then they are removed from the selected
              					// list.
              					if (unsupport_calc.size() > 0) {

										((OnCalculateListener)getActivity()).calculationNotSupported(this, null , 1);
               						if (SelectCalculationsActivity.selectedCalculation_arraylist.size() > 0) {
               			
               							for (int q = 0; q < SelectCalculationsActivity.selectedCalculation_arraylist.size(); q++) {
               								if (unsupport_calc.contains(SelectCalculationsActivity.selectedCalculation_arraylist.get(q))) {
               									SelectCalculationsActivity.selectedCalculation_arraylist.remove(q);
               									if (SelectCalculationsActivity.selectedCalculation_arraylist.size() > 0) {
               										q--;
               									}
   									}
								}
							}
						}
					}
              		 //Unsupported code

                       code_no = 10;
                       // The parameters of the first calculation are added to myMap in their
                       // received order.
                       for(int i =0; i<m_parameters.size(); i++)
                       	{
                       		if(!myMap.containsValue(m_parameters.get(i).getId()))
                       		{
                       			myMap.put( m_parameters.get(i).getId(), m_parameters.get(i));
                               }
                           }
                       
                   }
                   
               }
                   }
           	
           catch(Exception e){Log.e("Error handled", "populateListData Mobile: "+code_no,e);}
           	
           
           // The rows are rebuilt even when the block above threw.
           populateNewList(type);

   }

  /**
   * Fills the scroll layout with the parameter input rows
   * @param type
   */
    public void populateNewList(int type) {

		{
			try {
				// Old rows and their map entries are dropped together, so m_hashViews only ever
				// holds rows from the current build.
				mParameterScrollLayout.removeAllViews();
				m_hashViews.clear();
				_frequency_val=-1;
				_time_val=-1;
				// lubricant selection of parameter 62, checked against parameters 96/227/278 later in the list
				int isOilSelected=-1;
				// Lubricant flags on the option fragment are reset here and recomputed as rows are
				// built.
				ParameterInputOptionsFragment.isLubricantCleanliness_IOF = -1;
				ParameterInputOptionsFragment.isLubricantCleanliness_ONG = -1;
				isRelubricationAvailable = false;

				// With no parameters, the layout stays empty, and the method returns before
				// tab_order_on_orientation_changed is cleared at the end.
				if (myMap.size() == 0)
					return;

				
				mParameterScrollLayout.setVisibility(View.VISIBLE);
				String displayCalculationName = "";
				// Joins the presentations of the selected calculations with " | ", skipping id
				// 1234 and null presentations; A and B give "A | B". Any calculation with id 14
				// sets isRelubricationAvailable.
				for (int k = 0; k < SelectCalculationsActivity.selectedCalculation_arraylist
						.size(); k++) {
					if (SelectCalculationsActivity.selectedCalculation_arraylist
							.get(k).getId() == 14) {
						isRelubricationAvailable = true;
					}

					if (SelectCalculationsActivity.selectedCalculation_arraylist
							.get(k).getId() == 1234)
						continue;

					if (SelectCalculationsActivity.selectedCalculation_arraylist
							.get(k).getPresentation() != null) {
						if (displayCalculationName.length() != 0)
							displayCalculationName += " | ";
						displayCalculationName += SelectCalculationsActivity.selectedCalculation_arraylist
								.get(k).getPresentation();
					}
				}

				// The header is shown unless a tablet has exactly one calculation selected.
				boolean showCalculationHeader = sIsTablet && (SelectCalculationsActivity.selectedCalculation_arraylist.size() == 1)? false : true;
				if (showCalculationHeader) {
					String headerText = "Selected Calculations ";
					
					// Phones use the plural for more than one calculation. Tablets use the
					// singular only for exactly two, and a tablet with one calculation never
					// reaches this line.
					if(SelectCalculationsActivity.selectedCalculation_arraylist.size() > 1)
	            		headerText = "Selected Calculations ";
	            	else
	            		headerText = "Selected Calculation ";
					
					if (sIsTablet)
	                {
	                	if(SelectCalculationsActivity.selectedCalculation_arraylist.size() != 2)
	                	{
	                		headerText = "Selected Calculations ";
	                	}
	                	else
	                		{
	                		headerText = "Selected Calculation ";
	                	}
	                }

					mParameterScrollLayout.addView(populateHeader(m_translator.translate(headerText)));
					mParameterScrollLayout.addView(populateCalculationHeader(m_translator
							.translate(displayCalculationName)));
				}
				// The force image comes first, and loadImage also sets the disclaimer flag read
				// just below.
				mParameterScrollLayout.addView(loadImage(FORCE_IMAGE));
				
				if(disclaimer)
				{
					// ADD HEADER
					View t = m_inflater.inflate(R.layout.input_param_header_calculation,
							null, false);
					TextView text = (TextView) t
							.findViewById(R.id.inputparamHeaderTextViewCalculation);
				
					text.setText(m_translator.translate("ImageDisclaimer"));
					
					mParameterScrollLayout.addView(t);
					
				}
				
				// Phones get a section header, while tablets get a divider.
				if (!sIsTablet)
					mParameterScrollLayout.addView(populateHeader(m_translator
							.translate("Enter_Application_Data")));
				else
	            {
	                View divider_item = m_inflater.inflate(R.layout.list_item_divider, null, false);
	    			mParameterScrollLayout.addView(divider_item);
	            }

				// Rows follow myMap's insertion order. isGreaseSelected and isOilSelected carry
				// parameter 62's lubricant choice forward, so 62 only affects rows 96, 227 and 278
				// that come after it.
				Iterator<Map.Entry<String, Parameter>> i = myMap.entrySet().iterator();
				boolean isGreaseSelected=false;
				while (i.hasNext()) {
					Map.Entry<String, Parameter> me = i.next();

					final Parameter param = myMap.get(me.getKey());
					
					// Boolean parameters default to false
					if (param.getDataType() == 0)
					{
						// Values come from the preferences rather than from the Parameter objects,
						// so a rebuild shows what was last saved.
						param.setValue(m_parameterPreferences.getString(param.getId(), "false"));
					}
					else
						param.setValue(m_parameterPreferences.getString(param.getId(), ""));

					View v = m_inflater.inflate(R.layout.list_item_paramter_input,
							null, false);
					final TextView firstLine = (TextView) v
							.findViewById(R.id.paramItemFirstLineText);
					TextView secondLine = (TextView) v
							.findViewById(R.id.paramItemSecondLineText);
					TextView optionText = (TextView) v
							.findViewById(R.id.paramItemOptionText);
					final EditText optionEdit = (EditText) v
							.findViewById(R.id.paramItemOptionEdit);
					final CheckBox optionCheckbox = (CheckBox) v
							.findViewById(R.id.paramItemOptionCheckbox);
					
					// Ids 20, 21, 46 and 48 get a taller first line.
					if(param.getId().equalsIgnoreCase("20")||
							param.getId().equalsIgnoreCase("21")||
							param.getId().equalsIgnoreCase("46")||
							param.getId().equalsIgnoreCase("48"))
						firstLine.setHeight(100);
					
					// The unit is appended in brackets, as in "Load [kN]". The text is parsed as
					// HTML, so tags in the presentation render.
					if(param.getUom().length()>0)
						firstLine.setText(Html.fromHtml(param.getPresentation()	+ " [" + param.getUom() + "]"));
					else
					 firstLine.setText(Html.fromHtml(param.getPresentation()));

						firstLine.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// open the link embedded in the presentation text
								int first_pos = param.getPresentation().indexOf("<a href=");
								int first_pos_sec = param.getPresentation().indexOf("window.open('http");
								int index_call=0;
								// An href anywhere in the text takes priority. The window.open
								// form is only used when it does not start at index 0; with
								// neither, a tap does nothing.
								if(first_pos >= 0)
									index_call=1;

								else if( first_pos_sec > 0) {
									index_call=2;
									
								}
								else return;
							
								if(index_call == 1)
								{
									// For <a href='/doc'>, pos lands on the opening quote. The
									// substring runs from after it to one character before the
									// first >, which gives /doc. That is appended to the default
									// SERVER constant, not to the server chosen in settings.
									int pos = first_pos+8;
									
									String string = new StringBuilder(param.getPresentation()).substring(pos+1,param.getPresentation().indexOf(">",pos+1)-1);
									String url= Constants.Defaults.SERVER+string;
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url)); 
									startActivity(i);
							}
								else
								{
									int pos = first_pos_sec + 17;
									
									// pos - 4 equals first_pos_sec + 13, the h of http after
									// "window.open('". The address runs up to the next "',"
									// sequence.
									String url = new StringBuilder(param.getPresentation()).substring(pos-4,param.getPresentation().indexOf("',",pos-4));
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url)); 
									
									startActivity(i);
									
								}
								
							}
						});
					
					// Ids 35, 20 and 21 accept only digits, minus, dot and comma, on a phone-style
					// keypad.
					if(param.getId().equalsIgnoreCase("35") ||
							param.getId().equalsIgnoreCase("20") ||
							param.getId().equalsIgnoreCase("21")){
						optionEdit.setKeyListener(DigitsKeyListener.getInstance("-0123456789.,"));
						optionEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
					}
					
							// frequency (207) and time (226) are converted into each other
							if(param.getId().equalsIgnoreCase("207") || param.getId().equalsIgnoreCase("226"))
							{
								
								if(param.getId().equalsIgnoreCase("207"))
								{
									 freq_ip = optionEdit;
									 freqparam=param;
									 
								}
								else if(param.getId().equalsIgnoreCase("226"))
								{
									time_ip = optionEdit;
									timeparam=param;
									
								}
														
								// When either field loses focus: if only time has text, frequency
								// is computed from it; if only frequency has text, time is
								// computed. Otherwise, the field typed in last drives changeVal.
								// For example, with both filled and 7 just typed into frequency,
								// tmp = 60/7 and check 2 writes 8.571 into time and 7.0 back into
								// frequency.
								optionEdit.setOnFocusChangeListener(new  View.OnFocusChangeListener ()
								{					
									
								@Override
								public void onFocusChange(View v, boolean hasFocus)
								{
										if (hasFocus == false) {
										try {
											    _frequect_pref=freq_ip.getText().toString();
												_time_pref= time_ip.getText().toString();
												int check=1;
												if(_frequect_pref.length()==0 && _time_pref.length()>0)
												{
													changebackVal(1,_time_pref);
												}
												else if(_frequect_pref.length()>0 && _time_pref.length()==0)
												{
													changebackVal(2,_frequect_pref);
												}
												else
												{
													
											double tmp=0;
														
															// A positive frequency or time uses 60 divided by
															// it. A typed 0 falls back to the other field's
															// text, with check 3 or 4, and nothing typed gives
															// check 0.
															if(_frequency_val > 0 )
															{
																tmp = 60/_frequency_val;
																
																check = 2;
															}
															else if( _time_val > 0)
															{
																tmp = 60/_time_val;
															}
															else if(_frequency_val == 0)
															{
																check=3;
																String time_str=time_ip.getText().toString();
																if(time_str.length()>0)
																tmp=Double.parseDouble(time_str);
																
															}
															else if(_time_val == 0)
															{
																check=4;
																String freq_str=freq_ip.getText().toString();
																if(freq_str.length()>0)
																tmp=Double.parseDouble(freq_str);
																
															}
															else
																check=0;
															
										           changeVal(check,tmp);
												}
										} catch (NumberFormatException e) { Log.d("exception in onFocusChange", ""+e); } // a lone "." or "-" is no number yet
										} 
									}
									
								});
								
								// Each change to these two fields is parsed into _frequency_val or
								// _time_val. A leading dot is read with a 0 in front, so .5
								// becomes 0.5, and commas are read as dots.
								optionEdit.addTextChangedListener(new  TextWatcher()
								{
									

									@Override
									public void onTextChanged(CharSequence s, int start, int before,
											int count) {
										
												if(s.length()>0 && s.length()==1 && s.charAt(0)  == '.')
													s="0";
												
												if(s.length()>0 && s.charAt(0) == '.')
												s = "0" + s; // Prepend a 0 before the entry 
												
												// Changes that insert as many characters as they
												// remove are not parsed.
												if (s.length() > 0 && count!=before)
												{
													try
													{
													String str = s.toString().replace(",",".");
												
												_frequency_val = (param.getId().equalsIgnoreCase("207"))? Double.parseDouble(str) : -1; 
												_time_val = param.getId().equalsIgnoreCase("226")?Double.parseDouble(str):-1;
												
										   }catch(Exception e){			Log.d("exception in onTextChanged",""+e);	}
												}

										}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {}
										
									@Override
									public void afterTextChanged(
											Editable s) { }
								});
								
							}
							
							/**
							 * TextWatcher for the option Edit field:
							 * restores the previous value when a second decimal separator is typed.
							 */
							
							optionEdit.addTextChangedListener(new TextWatcher() {
								
								@Override
								public void onTextChanged(CharSequence s, int start, int before,
										int count) {
								Log.d("onTextChanged .......... start:"+start+" count:"+count,""+s);
									if( control_variable > 0)
										return;
									
								int code_no = 0;
								try{
								// textBeforeEdit holds the text from before the edit. When it is two
								// separators in a row, or the field is empty, the snapshot is
								// cleared so the next keystroke is not undone.
								boolean doubleSeparator = String.valueOf(textBeforeEdit).equals(".,") || String.valueOf(textBeforeEdit).equals("..") || String.valueOf(textBeforeEdit).equals(",,") || String.valueOf(textBeforeEdit).equals(",.");
							if(s.length() == 0 || doubleSeparator){textBeforeEdit = new StringBuilder();}
	                           // count > 0 with start inside the text limits the checks to
	                           // insertions, so deletions always pass.
	                           if(textBeforeEdit != null)
	                           if( count > 0 && start < s.length() )
	                           	{
	                            code_no  = 1;
	                            code_no  = 2;
	                            boolean hasSeparator = textBeforeEdit.toString().contains(".") || textBeforeEdit.toString().contains(",");
                               // If the old text already had a separator, a newly typed dot or
                               // comma is undone. For example, typing , after 1.5 restores 1.5 and
                               // puts the cursor at the end.
                               if(hasSeparator)  {
		                            		//-----if duplicate < prevent>
		                            		if( String.valueOf(s.charAt(start)).contains(".") || String.valueOf(s.charAt(start)).contains(",") )
		                            		{
		                            			control_variable = 2;
		                            			optionEdit.setText(textBeforeEdit);
		                            			optionEdit.setSelection((optionEdit.getText()).length());		
		                            			return;
		                            		}
		                            	}
		                            	
		                            code_no  = 3;
		                            // A minus anywhere but the first position is undone too, so 12
		                            // followed by - gives back 12. With an old separator, the
		                            // inner test lets digits through unchanged.
		                            if(String.valueOf(s.charAt(start)).contains("-") && start != 0 || hasSeparator )
		                            	{
		                            		if( !(String.valueOf(s.charAt(start)).contains("-") && start != 0) && !String.valueOf(s.charAt(start)).contains(".") && !String.valueOf(s.charAt(start)).contains(",") )
                                            return;
		                            		
		                            		code_no  = 4;
		                            		optionEdit.setText(textBeforeEdit);
	                            			optionEdit.setSelection(optionEdit.getText().length());
										control_variable = 2;
		                            		return;
		                            	}

	                           }
							}catch(Exception e){Log.d(">> in onTextChanged "+code_no,""+e);}						
								}
								
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {

									// The snapshot is taken before every change, so textBeforeEdit
									// always holds the text from just before the current
									// keystroke.
									if(s.length() ==0)
									{
										textBeforeEdit = new StringBuilder();

									}
									else {
										textBeforeEdit = new StringBuilder(s);
									}

								}
							
								@Override
								public void afterTextChanged(Editable s) {

									Log.d("afterTextChanged .......... ",""+s);
									
									// Only edits that were not undone are saved, immediately, to
									// the preferences and UserSelections.
									if (control_variable < 0)
										saveParameterValue(param, s.toString());
									
									// After an undo sets 2, the guard stays raised for exactly one
									// more afterTextChanged before it returns to -1.
									control_variable = control_variable == 2 ? 1 : -1;
								}
							});

					// A description that differs from the presentation is shown on a second line,
					// and the first line is shortened to 38.
					if (!param.getPresentation().equals(param.getDescription()))
						{
						secondLine.setText(Html.fromHtml(param.getDescription()));
				
						firstLine.setHeight(38);
						}
					else
						secondLine.setVisibility(View.GONE);

					// Parameters without option families get a checkbox when their data type is 0,
					// and an edit field otherwise.
					if (param.getFamilies() == null	|| param.getFamilies().size() <= 0) {

						if (param.getDataType() == 0)
						{		
							optionEdit.setVisibility(View.GONE);
							optionText.setVisibility(View.GONE);
							optionCheckbox.setVisibility(View.VISIBLE);
							optionCheckbox.setChecked(param.getValue().equals("true"));
							
							// Each tap saves "true" or "false" and rebuilds the whole list with
							// type 2, so rows that depend on this parameter appear or disappear.
							optionCheckbox.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CheckBox cb = (CheckBox)v;
									saveParameterValue(param, Boolean.toString(cb.isChecked()));
									populateNewList(2);
								
								}
							});
						} else {
							optionEdit.setVisibility(View.VISIBLE);
							// The watchers added above are already attached, so this initial
							// setText runs them too, which saves the restored value again.
							optionEdit.setText(param.getValue());
							WidgetUtils.placeCursorPositionAtEnd(optionEdit);
							optionText.setVisibility(View.GONE);
							optionCheckbox.setVisibility(View.GONE);
							// Any edit clears the error tint of this row and of its related
							// boundary rows.
							optionEdit.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									resetBackground(param, true);
								}
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
								@Override
								public void afterTextChanged(Editable s) {	}
							});

						}
					} else {
						// Parameters with families show the saved option text and open a selection
						// list when tapped.
						optionEdit.setVisibility(View.GONE);
						optionCheckbox.setVisibility(View.GONE);
						optionText.setVisibility(View.VISIBLE);
						
						String optionTextString = m_parameterPreferences.getString(param.getId() + "_presentation", "");
						
						// Without a relubrication calculation, parameter 62's saved text sets
						// isLubricantCleanliness_ONG: 1 when it contains "Beta" or starts with
						// "ISO", 2 for any other text, and 0 when empty.
						if(param.getId().equalsIgnoreCase("62")&&!isRelubricationAvailable)
						{
							if((optionTextString.contains("Beta")||optionTextString.startsWith("ISO")))
								ParameterInputOptionsFragment.isLubricantCleanliness_ONG = 1;
							else if(optionTextString.length()>0)
								ParameterInputOptionsFragment.isLubricantCleanliness_ONG = 2;
							else
								ParameterInputOptionsFragment.isLubricantCleanliness_ONG = 0;
						}

						optionText.setText(Html.fromHtml(optionTextString));

						// clear a saved bearing element that is no longer among the options
							if (param.getId().equalsIgnoreCase("163")) {
								// Parameter 163 needs at least two families. A match in either
								// keeps the saved text; otherwise the row is cleared and an empty
								// value is saved. Family 1 is scanned inside the loop over family
								// 0, so it is only searched while family 0 has options.
								List<Option> options_plain = param.getFamilies().get(0).getOptionsIgnoreSkipped();
								List<Option> options_plain1 = param.getFamilies().get(1).getOptionsIgnoreSkipped();

								int flag = 1;
								for(int u=0;u<options_plain.size();u++)
								{											
									if(options_plain.get(u).getPresentation().equalsIgnoreCase(optionTextString))
										{
									flag = 0;	
									break;
										}
									for(int r=0;r<options_plain1.size();r++)
									if(options_plain1.get(r).getPresentation().equalsIgnoreCase(optionTextString))
									{
										flag = 0;
										break;										
									}
								}
								if (flag==1) {
									optionText.setText("");
									saveParameterValue(param, "");
								}	
							}

						// An empty option shows a hint and a drop-down background.
						if (optionText.getText().length() < 1) {
							secondLine.setText("Select from list");
							optionText.setBackgroundResource(R.drawable.drop_down);
						}
						// parameter 165 is not shown in the list
						if (param.getId().equalsIgnoreCase("165")) {
							firstLine.setVisibility(View.GONE);
							secondLine.setVisibility(View.GONE);
							optionText.setVisibility(View.GONE);
						}
						
						// parameters 165 and 167 do not open a selection list
						if(!param.getId().equalsIgnoreCase("165") && !param.getId().equalsIgnoreCase("167"))
							{
						
						// A row with one family opens the flat options list, and any other row
						// opens the family list. The static fields on the option fragments are
						// filled before the activity is asked to show them.
						v.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (param.getFamilies() != null	&& param.getFamilies().size() == 1) {
									// For 96, 227 and 278, isLubricantCleanliness_IOF is 2 with a
									// relubrication calculation and 3 without; other parameters
									// get -1.
									if((param.getId().equalsIgnoreCase("96") || param.getId().equalsIgnoreCase("227")|| param.getId().equalsIgnoreCase("278"))&& isRelubricationAvailable){
										ParameterInputOptionsFragment.isLubricantCleanliness_IOF = 2;
									}else if((param.getId().equalsIgnoreCase("96")|| param.getId().equalsIgnoreCase("227")|| param.getId().equalsIgnoreCase("278"))&& !isRelubricationAvailable){
										ParameterInputOptionsFragment.isLubricantCleanliness_IOF = 3;
									}else{
										ParameterInputOptionsFragment.isLubricantCleanliness_IOF = -1;
									}
									ParameterInputOptionsFragment.options = param.getFamilies().get(0).getOptionsIgnoreSkipped();
									((OnShowSubselectionListener) getActivity()).showOptionsList(param.getId());
								
								} else {
									if(param.getId().equalsIgnoreCase("62")&&isRelubricationAvailable)
									{
										ParameterInputFamilyFragment.isLubricantCleanliness = 1;
									}
									else
									{
										ParameterInputFamilyFragment.isLubricantCleanliness = -1;
									}
									ParameterInputFamilyFragment.families = param.getFamilies();
									((OnShowSubselectionListener) getActivity()).showFamilyList(param.getId());
								}
							}
						});
							}
					}
					
					// With relubrication, a saved 62 text containing "Beta" or starting with "ISO"
					// is cleared, and so is a saved 96, 227 or 278 text containing "Oil"; each is
					// saved as empty.
					if(isRelubricationAvailable)
					{
						if(param.getId().equalsIgnoreCase("62"))
						{
							String optionTextString = m_parameterPreferences.getString(param.getId() + "_presentation", "");
							
							if((optionTextString.contains("Beta")||optionTextString.startsWith("ISO")))
							{
								optionText.setText("");
								optionText.setBackgroundResource(R.drawable.drop_down);
								saveParameterValue(param, "");
							}
							
						}
						else if((param.getId().equalsIgnoreCase("96") || param.getId().equalsIgnoreCase("227")|| param.getId().equalsIgnoreCase("278")))
			    				{
			    					String optionTextString = m_parameterPreferences.getString(param.getId() + "_presentation", "");
									if(optionTextString.contains("Oil"))
									{
										optionText.setText("");

										optionText.setBackgroundResource(R.drawable.drop_down);
										saveParameterValue(param, "");
									}
			    				}
					}
					else
					{
						// Without relubrication, 62 sets isOilSelected to 1 for Beta or ISO text
						// and to 2 for other text longer than one character, and it sets
						// isGreaseSelected. Later 96, 227 and 278 rows clear a saved "Grease" text
						// when isOilSelected is 1, and an "Oil" text when it is 2.
						if(param.getId().equalsIgnoreCase("62"))
						{
							String optionTextString = m_parameterPreferences.getString(param.getId() + "_presentation", "");
							
							if((optionTextString.contains("Beta")||optionTextString.startsWith("ISO")))
								isOilSelected=1;
							else if(optionTextString.length()>1)
								isOilSelected=2;
							isGreaseSelected=true;
						}
						
			    				if((param.getId().equalsIgnoreCase("96") || param.getId().equalsIgnoreCase("227")|| param.getId().equalsIgnoreCase("278")) && isGreaseSelected&&isOilSelected>0)
			    				{
			    					String optionTextString = m_parameterPreferences.getString(param.getId() + "_presentation", "");
									if(optionTextString.contains("Grease")&&isOilSelected==1)
									{
										optionText.setText("");

										optionText.setBackgroundResource(R.drawable.drop_down);
										saveParameterValue(param, "");
									}
									else if(optionTextString.contains("Oil")&&isOilSelected==2)
									{
										optionText.setText("");

										optionText.setBackgroundResource(R.drawable.drop_down);
										saveParameterValue(param, "");
									}
			    				}
					}

					/**
					* Find out if there is a dependency in the parameteres.
					* And hide if the dependency conditions doesn't match.
					* */
					if (param.getDependsOn()!=null && param.getDependsOn().length()>0) {
						// The controlling value is read from the preferences, with booleans mapped
						// to 1 or 0. A row whose dependsValue is "1" shows only while its
						// controlling parameter is saved as "true". Hidden rows get no entry in
						// m_hashViews, so they are neither validated nor sent.
						String dependsValue = m_parameterPreferences.getString(param.getDependsOn(), "");
						if ( dependsValue.equals("true") ) dependsValue = "1";
						else if( dependsValue.equals("false") ) dependsValue = "0";
						if ( param.getDependsValue().equals(dependsValue) ) {
							addContents(mParameterScrollLayout, v, m_hashViews, m_inflater.inflate(R.layout.list_item_divider, null, false), param);
						}// end if
					}else{// end if
						addContents(mParameterScrollLayout, v, m_hashViews, m_inflater.inflate(R.layout.list_item_divider, null, false), param);
					}// end else
					
				}// end while

				
				// Phones append the bearing information block below the inputs.
				if (!sIsTablet)
				{
					mParameterScrollLayout.addView(populateHeader(m_translator.translate("Bearing_information")));
					mParameterScrollLayout.addView(populateProductData());
				}

			} catch (Exception e) {
				Log.e("Error handled", "Populatenew list", e);

			}
			// Cleared after every build that gets past the empty-map return, including builds that
			// threw.
			SelectCalculationsActivity.getInstance().tab_order_on_orientation_changed = false;

		}
	}
    
    public void addContents(LinearLayout mParent, View rowView,  Hashtable<String, View> mHash, View dividerView, Parameter param)
    {
    	// The row is added before its divider and registered under the parameter id; membership in
    	// mHash is what marks a parameter as visible.
    	mParent.addView(rowView);
	    mHash.put(param.getId(), rowView);
	    mParent.addView(dividerView);
    }
    
    // time - frequency converter: fills the empty field from the other one
    public void changebackVal(int category,String val)
    {
		
	// Category 1 means frequency is empty and val is the time text; category 2 is the reverse. A
	// value of 0 or below clears the field that held it, along with its saved value.
	double temp = Double.parseDouble(val);
    	if(temp <= 0)
    		{
    		if(category == 1)
    		{
    		time_ip.setText("");
    		saveParameterValue(timeparam, "");
    				
    		}
    		else if(category == 2)
    		{
    		freq_ip.setText("");
    		saveParameterValue(freqparam, "");
    		}
    		return;
    		}
    	
    	// Example: time 4 with category 1 gives 60/4, so frequency is shown and saved as "15.0".
    	// Parameters 207 and 226 must both have rows, because both fields and both Parameters are
    	// used.
    	double temp2 = RoundTo3Decimals(60/temp);

		if(category == 1)
		{
			freq_ip.setText(String.valueOf(temp2));		
    		saveParameterValue(freqparam, String.valueOf(temp2));
    	}
		else if(category == 2)
		{
			time_ip.setText(String.valueOf(temp2));
			saveParameterValue(timeparam, String.valueOf(temp2));
		}
		
    }
    
    /* custom value manipulations */
    public void changeVal(int check,double newValS)
    {
    	// newValS is rounded first. A rounded 0 means there is no usable new value, so a positive
    	// frequency already in its field recomputes time as 60 divided by it.
    	double round_val=0;
    	newValS=RoundTo3Decimals(newValS);
    	if(newValS == 0)
    	{
    	 double freq=0,time=0;
				    
				    try{
				    String freq_str=freq_ip.getText().toString();
				    String time_str=time_ip.getText().toString();
				    if(freq_str.length()>0)
				    	freq=Double.parseDouble(freq_str);
				    if(time_str.length()>0)
				    	time=Double.parseDouble(time_str);
				}catch(Exception e){Log.d("exception in changeVal",""+e);}
				
    	if(freq > 0)
    	round_val = RoundTo3Decimals(60/freq);
    	
				if(freq > 0 )
					time_ip.setText(""+round_val);
				else if(time > 0)
					freq_ip.setText(""+round_val);
    	return;
    	}

    	// Otherwise, round_val is 60/newValS, rounded. check selects the fields written: 1 puts
    	// newValS in frequency and round_val in time, 2 does the reverse, 3 writes only frequency,
    	// 4 only time, and 0 writes nothing. For example, check 1 with 12 gives frequency 12.0 and
    	// time 5.0.
    	if(newValS > 0)
    	round_val = RoundTo3Decimals(60/newValS);
    	 
    	 switch(check){
    	 // setText runs the fields' text watchers, which save the new text unless the separator
    	 // guard is raised.
    	 case 1: freq_ip.setText(""+(newValS));											
    	 time_ip.setText(String.valueOf(round_val));
    				break;
    	 case 2: time_ip.setText(""+(newValS));
    	 freq_ip.setText(String.valueOf(round_val));
    				break;
    	 case 3: freq_ip.setText(String.valueOf(round_val));
				break;
				
    	 case 4: time_ip.setText(String.valueOf(round_val)); break;

    	 }	
    	 
    }
    
/**
 * Keeps up to three decimals, because the pattern is ".###"; for example, 60/7 =
 * 8.571428… becomes 8.571. Locale.US makes the separator a dot, so Double.valueOf can parse the
 * result in every locale.
 */
double RoundTo3Decimals(double val)
{
	// DecimalFormat rounds half-even by default. A value such as 0.5 formats as ".5" without a
	// leading zero, which Double.valueOf still accepts.
	DecimalFormat df = new DecimalFormat(".###", DecimalFormatSymbols.getInstance(Locale.US));
	String new2dec = df.format(val);
	return Double.valueOf(new2dec);
	}
    
    public static boolean isAnyParamFilled() {
    	// Forwards to the last created instance.
    	return parameterInputFragment.isAnyParameterFilled();
    }
    
    public boolean isAnyParameterFilled() {
    	// Fills myMap from m_parameters when it is empty, then asks a new validator which of the
    	// parameters with rows are empty. It also replaces mValidator.
    	Parameters tmp = new Parameters();
    	
        if(myMap.size() == 0)
        {
            for(int i =0; i<m_parameters.size(); i++)
            {
            	if(!myMap.containsValue(m_parameters.get(i).getId()))
            	{
            		myMap.put( m_parameters.get(i).getId(), m_parameters.get(i));
                }
            }
        }
       
        // With no missing parameters, nothing can be filled, so the answer is false.
        if (m_parameters.size() == 0) return false;
        
      	for (Map.Entry<String, Parameter> me : myMap.entrySet()) {
      	Parameter param = myMap.get(me.getKey());

        if (m_hashViews.containsKey(param.getId())) {
            tmp.add(param);
        }
      	}
    	
        mValidator = new ParameterValidator(getActivity(), tmp);

        // For example, 5 visible and 5 empty gives false, while 5 visible and 4 empty gives true;
        // with no visible rows, 0 < 0 also gives false.
        List<Parameter> emptyParameters = mValidator.getEmptyParameters();
        // Returns true when at least one visible field is filled in. The reset dialog only opens
        // when there is something to clear.
        return emptyParameters.size() < tmp.size();
    }
    
    public static void resetSavedUserdata() {
    	// When onCreateView has not opened the preferences yet, they are opened from the activity,
    	// so the method works without a created view.
    	if(m_parameterEditor == null)
    	{
    		m_parameterPreferences = SelectCalculationsActivity.getInstance().getSharedPreferences(Constants.Preference.PARAMETER, Context.MODE_PRIVATE);
    		m_parameterEditor = m_parameterPreferences.edit();
    	}
    	
        if (m_parameterEditor != null) {
            // Removes every saved value and option text; commit writes synchronously, so the
            // rebuild below reads the emptied preferences.
            m_parameterEditor.clear();
            m_parameterEditor.commit();
        }
    	
        if(parameterInputFragment != null)
        parameterInputFragment.populateNewList(2);
        
    }
    
    protected void resetBackground(Parameter param, boolean reset) {
        // Restores the row's normal background: a drawable on tablets, white on phones. Parameters
        // without a row are skipped.
        View v = m_hashViews.get(param.getId());
        if (v != null) {
        	if (sIsTablet) {
            	v.setBackgroundResource(R.drawable.text_background);
        	} else {
        		v.setBackgroundColor(Color.rgb(255, 255, 255));
        	}
        }
        
        // Iff a parameter changes, also reset the boundary values...
        if (reset && mValidator != null) {
	        String id = param.getBiggerThan();
	        Parameter tmp = m_parameters.getParameterWithId(id);
	        if (mValidator.parameterViolatesOnlyRelativeConstraint(tmp)) {
	            resetBackground(tmp, false);
	        }
	
	        id = param.getSmallerThan();
	        tmp = m_parameters.getParameterWithId(id);
	        if (mValidator.parameterViolatesOnlyRelativeConstraint(tmp)) {
	            resetBackground(tmp, false);
	        }
        }
    }

    /**
     * interface used when input option parameter (spinner) is tapped
     */
	interface OnShowSubselectionListener {
		void showOptionsList(String parameterId);
		void showFamilyList(String parameterId);
	}

    /**
     * Interface used when calculation button is tapped
     */
    interface OnCalculateListener {
        /**
         * Called from the calculate button on phones, with this fragment as the source of input
         * data.
         */
        void calculate(ParameterInputFragment frag);
        /**
         * Code 0 is sent for calculations removed because of result errors and code 1 for
         * unsupported ones; every call in this file passes a null err.
         */
        void calculationNotSupported(ParameterInputFragment frag, com.soltador.android.fiveinone.model.Error err, int code);
    }
    
    private View populateCalculationHeader(String aHeader) {
        // Inflates the calculation-name header layout with the given text; populateHeader below
        // does the same with the plain section layout.
        View sectionHeaderView = m_inflater.inflate(R.layout.one_line_calculation_header, null, false);

        TextView sectionTextView = (TextView) sectionHeaderView.findViewById(R.id.listViewSectionHeaderTextView);
        sectionTextView.setText(aHeader);
        
        return sectionHeaderView;
    }

    private View populateHeader(String aHeader) {
        View sectionHeaderView = m_inflater.inflate(R.layout.one_line_header, null, false);

        TextView sectionTextView = (TextView) sectionHeaderView.findViewById(R.id.listViewSectionHeaderTextView);
        sectionTextView.setText(aHeader);
        
        return sectionHeaderView;
    }

    private View loadImage(int type) {

		// Returns an image row for FORCE_IMAGE or PRODUCT_DESCRIPTION_IMAGE. It downloads on the
		// calling thread and sets disclaimer from the shown image's height; any failure is logged
		// and the row is returned without an image.
		View img = m_inflater.inflate(R.layout.application_data_img, null, false);
    	
        try {
        	// Cached bitmaps are reused only when both exist; PRODUCT_IMAGE then returns an empty
        	// row.
        	if(SelectCalculationsActivity.getInstance().bitmap_force_img != null && SelectCalculationsActivity.getInstance().bitmap_product_img != null)
        	{
        		// images already loaded
        		ImageView bearing_img = (ImageView) img
						.findViewById(R.id.dimensionBearingImage_app_data_page);
        		if(type == ParameterInputFragment.FORCE_IMAGE)
        		{
        		bearing_img.setImageBitmap(SelectCalculationsActivity.getInstance().bitmap_force_img);
        		disclaimer =  (SelectCalculationsActivity.getInstance().bitmap_force_img.getHeight() >= 10 )? true : false;
        		}
        		else if(type == ParameterInputFragment.PRODUCT_DESCRIPTION_IMAGE)
        		{
        			bearing_img.setImageBitmap(SelectCalculationsActivity.getInstance().bitmap_product_img);
        			disclaimer =  (SelectCalculationsActivity.getInstance().bitmap_product_img.getHeight() >= 10 )? true : false;
        		}
        		return img;
        	}

				ImageView bearing_img = (ImageView) img
						.findViewById(R.id.dimensionBearingImage_app_data_page);
				
				// The server address comes from the settings, falling back to the default
				// constant.
				m_settingPreference = this.getActivity().getSharedPreferences(
						Constants.Preference.SETTINGS, Context.MODE_PRIVATE);
				String server = m_settingPreference.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
				try {
					String unit_system = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");

					BearingType bearingType = UserSelections.getUserSelections().getSelectedBearingType();

					String path = server+ "/Image?bearingType="	
							+ bearingType.getName()+ 
							"&withDia=true&measurement="+ unit_system + "&width=320&height=280";
					if(type == ParameterInputFragment.FORCE_IMAGE)
					{
						// withFr is true when parameter 20 is among the missing parameters, and
						// withFa when 21 is.
						boolean displayFa = false;
						boolean displayFr = false;
						for(int r=0; r < m_parameters.size();r++)
						{
							
							if( m_parameters.get(r).getId().equalsIgnoreCase("20"))
								displayFr = true;
							else if( m_parameters.get(r).getId().equalsIgnoreCase("21"))
								displayFa = true;
						}
							
						// A single selected calculation with id 24 uses a product address with
						// Tolerance=0 instead of the withForce address.
						if(SelectCalculationsActivity.selectedCalculation_arraylist.size() == 1 && SelectCalculationsActivity.selectedCalculation_arraylist.get(0).getId() == 24)
							path = server+ "/Image?bearingType="	+ bearingType.getName()	+ "&measurement=" + unit_system + "&productId="+ UserSelections.getUserSelections().getSelectedProduct().getId()+ "&Tolerance=0";
						else
						{
							path = server+ "/Image?bearingType="	
								+ bearingType.getName()	
								+ "&withForce=true"
								+ "&productId="	
								+ UserSelections.getUserSelections().getSelectedProduct().getId()
								+ "&measurement="	
								+ unit_system	
								+ "&calculation=1" + "&width=360&height=280"
								+ "&withFa="+displayFa
								+ "&withFr="+displayFr;
					}
					}
					else if(type == ParameterInputFragment.PRODUCT_DESCRIPTION_IMAGE)
					{
						path = server
								+ "/Image?bearingType="
								+ bearingType.getName()
								+ "&withDia=true&measurement="
								+ unit_system
								+ "&productId="
								+ UserSelections.getUserSelections().getSelectedProduct().getId()
								+ "&width=320&height=280";
					}

				// The image is downloaded on the calling thread. A failed decode returns null, which
				// hides the disclaimer.
				if(SelectCalculationsActivity.getInstance().bitmap_force_img == null || SelectCalculationsActivity.getInstance().bitmap_product_img == null)
        		{
	            HttpURLConnection connection = (HttpURLConnection) new URL(path)
						.openConnection();
                InputStream input = null;
                try {
                input = connection.getInputStream();
                if(type == ParameterInputFragment.FORCE_IMAGE)
                {
				SelectCalculationsActivity.getInstance().bitmap_force_img = BitmapFactory.decodeStream(input);
				disclaimer =  (SelectCalculationsActivity.getInstance().bitmap_force_img != null && SelectCalculationsActivity.getInstance().bitmap_force_img.getHeight() >= 10 )? true : false;
                	if(SelectCalculationsActivity.getInstance().bitmap_force_img != null)
					bearing_img.setImageBitmap(SelectCalculationsActivity.getInstance().bitmap_force_img);
                }
                else if(type == ParameterInputFragment.PRODUCT_DESCRIPTION_IMAGE)
                {
                	SelectCalculationsActivity.getInstance().bitmap_product_img = BitmapFactory.decodeStream(input);
                	disclaimer =  (SelectCalculationsActivity.getInstance().bitmap_product_img != null && SelectCalculationsActivity.getInstance().bitmap_product_img.getHeight() >= 10 )? true : false;
                	if(SelectCalculationsActivity.getInstance().bitmap_product_img != null)
                	bearing_img.setImageBitmap(SelectCalculationsActivity.getInstance().bitmap_product_img);
                }
                } finally {
				// The connection is closed and the stream released whether or not decoding
				// succeeded.
				connection.disconnect();
				if (input != null) input.close();
                }
        	}

				} catch (Exception e) {
					Log.e("Error handled ", "loadimage", e);
				}
        	
        } catch (Exception e) {

        	Log.e("loadimage()","ParameterInputFragment",e);
       }

		return img;
	}

    View addProductHyperlink(final String p_id, View v) {
    	
        // Turns the product-details text into an underlined link. The click listener opens its own
        // address, built from the product id, the lowercase language (EN becomes en) and the unit
        // system.
        TextView textView = (TextView) v.findViewById(R.id.product_details_text);
        textView.setText(Html.fromHtml("<a href='http://www.google.com'>" + m_translator.translate("View_product_details") + "</a>"));
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setPadding(10, 0, 0, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
    	String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
        String units = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM,"SI");
        String lang_str = language.toLowerCase();
        String url = "http://www.catalogue.example/productcatalogue/prodlink.html?prodid="+p_id+"&lang="+lang_str+"&imperial="+units;       	
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url)); 
        startActivity(i);
            }
        });
    	
         return v;
    }
    
    private View populateProductData() {
       
        // Builds the bearing information block. The product image is added to
        // mParameterScrollLayout directly, so it appears before the block the caller adds next.
        View v = m_inflater.inflate(R.layout.parameter_input_product_data, null, false);
		boolean toPopulateExplorer = false;
		if(stop_recursive_pdescription)
		mParameterScrollLayout.addView(loadImage(PRODUCT_DESCRIPTION_IMAGE));
		
		Product product = m_selection.getSelectedProduct();
		String explorerStar = (product.getExplorer()? "* ": "");

		TextView productData = (TextView) v.findViewById(R.id.paramProductData);
		 StringBuilder text = new StringBuilder();
		 
	        // Example: designation A1 with a Bore property of 25 mm yields "A1 - <b>Type:</b> …
	        // <b>Bore:</b> 25 mm". A star follows the designation for explorer products, with the
	        // matching note added below.
	        text.append(product.getDesignation()+ explorerStar +" - ");
	        text.append(String.format("<b>%s:</b> %s ", m_translator.translate("Type"), product.getTypestext()));
				for (int i = 0; i < product.getProperties().size(); i++) {
					Property property = product.getProperties().get(i);
				
				text.append(String.format("<b>%s:</b> %s %s ", property.getPresentation(), property.getValue(),property.getUom()));
			
		}
		productData.setText(Html.fromHtml(text.toString()));

		toPopulateExplorer=product.getExplorer();
        if(toPopulateExplorer){
        	populateExplorerData(v);
        }
        
        addProductHyperlink(product.getId() ,v);
        TextView pd_disclaimer = (TextView) v.findViewById(R.id.pd_disclaimer);
        pd_disclaimer.setText(m_translator.translate("ImageDisclaimer"));
        
        // INVISIBLE keeps the disclaimer's space in the layout even when it is hidden.
        if(!disclaimer)
        pd_disclaimer.setVisibility(View.INVISIBLE);
       else
    	 pd_disclaimer.setVisibility(View.VISIBLE);
         return v;
    }

    private void populateExplorerData(View v) {
        TextView explorerNote = (TextView) v.findViewById(R.id.explorer_note);
        explorerNote.setText("* " + m_translator.translate("SKF_Explorer_bearing"));
    }

    private void saveParameterValue(Parameter p, String value) {
        // Writes the value to the Parameter, to the preferences and to UserSelections, keeping all
        // three in step. The commit is immediate, so a rebuild reads the value back; the id +
        // "_presentation" option text is not touched here.
        p.setValue(value);
        
        m_parameterEditor.putString(p.getId(), value);
        m_parameterEditor.commit();
        
        m_selection.putParameter(p.getId(), value);
    }
}
