/*
 * Runs the main screen of the bearing calculator. It downloads translated phrases and the
 * calculation list from the server chosen in settings, shows a splash screen and an intro page,
 * and then builds a phone or tablet layout in d_initApp. Every server reply comes back through
 * onReceiveResult, keyed by request id; it installs phrases, caches calculations, saves updated
 * products and moves the screen from splash to intro or main layout. On tablets
 * CalculationTabManager owns the calculation tabs and calculate adds a ResultFragment to the
 * results column, while on phones choosing a calculation opens SearchActivity. Many public static
 * fields carry selection and result state shared with fragments and adapters, and save_report
 * downloads generated PDF reports and hands them to print, Bluetooth or email intents.
 */
package com.soltador.android.fiveinone;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.soltador.android.fiveinone.adapter.CalculationsAdapter;
import com.soltador.android.fiveinone.interfaces.OnShowSearchResultListener;
import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.model.Message;
import com.soltador.android.fiveinone.model.Parameters;
import com.soltador.android.fiveinone.model.Phrase;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.ResultData;
import com.soltador.android.fiveinone.model.Warning;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServerCache;
import com.soltador.android.fiveinone.restclient.ServiceHelper;
import com.soltador.android.fiveinone.tablet.ProductFragment;
import com.soltador.android.fiveinone.tablet.ReceiptAligner;
import com.soltador.android.fiveinone.tablet.ReceiptTranstionFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Implements the callback interfaces of its fragments, so that picking calculations, products,
 * options and families, calculating, and tab changes all call back into this activity; the sensor
 * and dialog click methods have empty bodies.
 */
public class SelectCalculationsActivity extends DialogFragmentActivity implements ParameterInputFragment.OnCalculateListener, SelectCalculationFragment.OnSelectCalculationListener,
		IRestResult, OnShowSearchResultListener, SearchResultFragment.OnSelectProductListener, ParameterInputFragment.OnShowSubselectionListener,
		ParameterInputOptionsFragment.OnSelectOptionListener, ParameterInputFamilyFragment.OnSelectFamilyListener, CalculationTabManager.TabChangedListener, SensorEventListener, DialogInterface.OnClickListener{

	private View mHintLayout;
	private ImageView mHintImage;
	private TextView mSelectCalculationHint;
	private View mFragmentRootView;
	private ReceiptAligner mReceiptAligner;
	/**
	 * Created only in d_initApp when the layout has the tablet tab container, so on phones it
	 * stays null and the tablet-only paths that use it must not run there.
	 */
	private CalculationTabManager mCalcTabManager;
	private Button mCalculateButtonTablet;
	public Button mResetButtonTablet;
	/**
	 * Holds the product selected at the previous onResume; the next onResume compares it with the
	 * current selection to decide whether to tell the tab manager about a product change.
	 */
	private Product mSelectedProductOnLastResume;
	
	private Button mSelectCalculationButton;
	private static final String TAG_DIALOG_FRAGMENT = "TagDialogFragment";
	private static final String TAG_CALCULATION_FRAGMENT = "TagCalcFragment";

	private VersionCompabilityManager mVersionCompabilityManager;
	/**
	 * Set in onCreate to the newest instance and returned by getInstance, so fragments and helpers
	 * reach whichever activity was created last.
	 */
	public static SelectCalculationsActivity mainActivity;
	public static boolean   first_launch=true;
	public static boolean  show_info=true;
	public static boolean   orientation_chaged_for_img=false;
	public static int search_filter_bearing=0; 
	public static boolean  mIsTablet=false;  
	/**
	 * Set once the intro proceed button is pressed; being static, it lets a recreated activity
	 * with the splash suppressed go straight to d_initApp instead of showing the intro again.
	 */
	public static boolean intro_text_crossed=false ; 
	/**
	 * Set when a tablet activity is recreated from saved state. While it is true, d_introText and
	 * d_initApp skip the header refresh, and onReceiveResult sizes the tick array without the two
	 * spare slots.
	 */
	public static boolean   isTab;
		
	public static boolean Multiple_tab = true;
	public static boolean tab_position_on_orientation_changed=false;
	public static int [] testdata=new int [2];
	public static List<ArrayList<Calculation>> nTabCalculations= new ArrayList<ArrayList<Calculation>>();

	/**
	 * Calculations ticked before the main calculate button is pressed; calculate reads its size to
	 * decide how many results to store and how many analytics views to send.
	 */
	public static  ArrayList<Calculation> selectedCalculation_arraylist=new ArrayList<Calculation>();
	public static  ArrayList<ArrayList<Calculation>> selectedCalculation_arraytab=new ArrayList<ArrayList<Calculation>>();
	public static  ArrayList<Parameters> result_calculation=new ArrayList<Parameters>();
	public static  ArrayList<Parameters> unsupport_calculation=new ArrayList<Parameters>();
	public static List<Warning> result_warning=new ArrayList<Warning>();
	public static List<com.soltador.android.fiveinone.model.Error> result_error=new ArrayList<com.soltador.android.fiveinone.model.Error>();
	public static List<Message> result_messgae=new ArrayList<Message>();
	public static int index_ctr =0;
	public static String H_VAL="";
	public static boolean  check_for_error=true;
	
	public static boolean keep_one_live_tab_for_all=true;
	/**
	 * Becomes true when the phrases arrive; because it is static it outlives activity recreation
	 * within the process, and d_introText does nothing until it is set.
	 */
	public static boolean textLoaded=false;
	private boolean mHasRearrangedExistingResults = false;
	public static CheckBox select_all = null;
	public static boolean multiple_tab_active = false;
	public CalculationsAdapter C_Counter = null;
	public  String ResultId="", Directory="SKF_BearingCalculator";
 	AlertDialog.Builder ad;
 	 Button intro_button;
	 ParameterInputFragment bck_parameterInputFragment;
	 public ResultFragment frag_obj;
	 Bitmap bitmap_product_img=null,bitmap_force_img=null;
	 Bundle  bck_up;
	 /**
	  * When true, onCreate does not show the splash and the phrase reply in onReceiveResult does
	  * not route the screen.
	  */
	 boolean  stop_splashscreen_reoccuring=false;
	    public int pos_y=0; 
	     public boolean  call_once=true;
	 	public ArrayList<String>email_id=new ArrayList<String>();
		public  AlertDialog m_connectionError;
		AlertDialog m_spinner,mc_spinner;
		private Translator m_translator;
		int validLength=0;
		public  ArrayList <Calculation> selectedCalculation_arraylist_new =null;
		public Object[] mylist =new Object[2];
		public Object[] mylistdata =new Object[2];
		public ArrayList<Calculation> DummyList=new ArrayList<Calculation>();
		public boolean Overide_calc_id=false;
		String prev_id="";
		String error_calculations="";
		String reportText,mailText;
		ArrayList <AlertDialog> containdoalog=new ArrayList<AlertDialog>(); 
		public boolean show_dialog =false;
		boolean wait_for_calulation_list=false;
		private SharedPreferences m_settingsPreferences;
		private SharedPreferences	emailPreferences;
		 SharedPreferences.Editor email_editor;
		 BearingHistory bhp;
		 Product Current_product;
		 SelectCalculationFragment calculationsFragment_m;
		 public Activity myActivity;
		 Context mcontext;
		 View mview;
		 int prevOrientation;
		 long start_time;
		 ArrayList<Calculation> remove_phantom=new ArrayList<Calculation>();
		 int tablet_resultindex=0;
		 public int PLAIN_BEARING_COUNT=0;
		 public int ROLLING_BEARING_COUNT=0;
		 public boolean avoid_reloading=false;
		 public boolean wait_for_init=false;
		 public boolean tab_order_on_orientation_changed=false;
		 /**
		  * Read by the splash thread in its loop and cleared when the calculation list arrives;
		  * volatile so the write from the callback thread is seen by the spinning thread.
		  */
		 public volatile boolean Loading_splash=true;
		 public int limiting_index=14;
		 boolean stop_occur=false;
		/**
		 * Measures the physical diagonal from pixel counts divided by dots per inch. For example
		 * 1200 by 1920 pixels at 213 dpi gives about 5.63 by 9.01 inches and a diagonal of about
		 * 10.6, so the device counts as a tablet; any exception leaves the result false.
		 */
		public boolean isTablet() {
		    boolean xlarge = false;

		    // First determine if the device is a tablet by calculate the physical screen size
		    try {
		        Context context = getApplicationContext();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                float widthInches = metrics.widthPixels / metrics.xdpi;
                float heightInches = metrics.heightPixels / metrics.ydpi;
                double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
                // The cut-off is six inches: a 1080 by 1920 screen at 440 dpi gives about 2.45 by
                // 4.36 inches, a diagonal of about 5.0, so it is treated as a phone.
                xlarge = diagonalInches >= 6.0;
		    }
		    catch (Throwable t) {
		    }

		    return xlarge;
		}
	
	
	
	/**
	 * The order of steps matters here: the start popup and connectivity check come first, then the
	 * splash or intro decision, and the phrase download started below later routes the screen
	 * again through onReceiveResult.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);

		  // The start popup is built and shown on every creation, including recreation after
		  // rotation; each of its two buttons opens an external page through an ACTION_VIEW
		  // intent.
		  builder.setTitle(R.string.start_popup_header)
		      .setMessage(R.string.start_popup_message)
		      .setNeutralButton(R.string.start_popup_bearingSelect, new DialogInterface.OnClickListener() {

		        public void onClick(DialogInterface dialog, int which) {
		          Intent intent =  new Intent(Intent.ACTION_VIEW,
		            Uri.parse("https://www.skfbearingselect.com/"));  
		          startActivity(intent);

		        }
		      })
		      .setPositiveButton(R.string.start_popup_bearingAssist, new DialogInterface.OnClickListener() {

		        public void onClick(DialogInterface dialog, int which) {
		          Intent intent =  new Intent(Intent.ACTION_VIEW,
		            Uri.parse("https://play.google.com/store/apps/details?id=com.soltador.bearingassist"));
		          startActivity(intent);

		        }

		      })
		      .setNegativeButton("Cancel", null)
		      .show();
		
		// Assigned before the connectivity check because getInstance, which returns this field, is
		// passed to DetectNetwork just below.
		mainActivity = this;

		AlertDialog data_connection_error =  WidgetUtils.createDataConnectionError(this);
		/**
		 * Checking Internet Connectivity 
		 */
		boolean networkConnectionEstablished = DetectNetwork.checkInternetConnection(getInstance());
		// Without a connection only the error dialog is shown and onCreate returns, so the
		// translator, preferences, spinner and layout set up below are not created for this
		// instance.
		if (!networkConnectionEstablished) {
			data_connection_error.show();
			return;
			
		}

		// A first guess from screen size only; d_initApp later replaces it with whether the
		// inflated layout contains the tablet tab container.
		mIsTablet = isTablet();

		m_connectionError = WidgetUtils.createConnectionError(this);
		
		// A restored state means the activity is being recreated. A phone starts as on a launch,
		// without the splash when the phrases of this process are still loaded. On a tablet the
		// flags make init keep the existing tabs and skip the splash.
		if(savedInstanceState!=null && !mIsTablet)
		{
			stop_splashscreen_reoccuring=textLoaded;
		}
		else if(savedInstanceState!=null)
		{
			// These flags are static, so once set by a tablet recreation they stay set for later
			// instances in the same process.
			tab_order_on_orientation_changed = true;
			tab_position_on_orientation_changed = true;
			wait_for_init = true;
			orientation_chaged_for_img = true; 
			
			isTab=true;
			
			stop_splashscreen_reoccuring=true;
		}
		// A launch intent carrying LAUNCH_SPLASH equal to YES also suppresses the splash, whatever
		// the saved state says.
		Intent intent = getIntent();
		if(intent!=null)
		{
		Bundle bundle = intent.getExtras();
		if(bundle!=null)
		{
			if(bundle.getString("LAUNCH_SPLASH")!=null)
			{
			String splash_result=bundle.getString("LAUNCH_SPLASH");
			if(splash_result.equals("YES"))
			stop_splashscreen_reoccuring=true; 
			}
		}
		}
		myActivity=this;
		
		// tst records the last step reached and is printed with any caught exception to show where
		// setup stopped; the other numbered step counters in this class serve the same purpose.
		int tst=0;
		try{
		m_settingsPreferences = getSharedPreferences(Constants.Preference.SETTINGS, 0);
		m_translator = new Translator(this);
		mVersionCompabilityManager = new VersionCompabilityManager(this);
		m_spinner = WidgetUtils.createSpinner(this);
		m_spinner.setCancelable(false);
    	m_spinner.show();
		SharedPreferences settings = getSharedPreferences(Constants.Preference.SETTINGS, 0);
        String server = settings.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
        // Phrases are always requested in English here, while later calculation and product
        // requests use the language stored in settings.
        String language = "EN";
        // Starts the phrase download, whose result arrives as OP_GET_PHRASE in onReceiveResult. The
        // spinner is dismissed right after the call, not when the phrases arrive.
        ServiceHelper.newServiceHelper(this).getPhrases(server, language);
		tst=6;
		m_spinner.dismiss();
		tst=61;
	// Both branches below call d_introText, which returns at once while textLoaded is false, so on
	// a fresh start the splash stays until onReceiveResult moves the screen on.
	if(!stop_splashscreen_reoccuring)
	{

		tst=62;
	d_splashScreen();
	tst=63;
	if(!hideIntro())
	{
		d_introText();
	}else{
		d_introText();
	}
	}else
	{
		// With the splash suppressed, the main layout is built directly when the intro is hidden
		// by preference or has already been passed in this process; otherwise the intro is shown.
		tst=64;
		if(hideIntro()){
			d_initApp();
		}else if(!hideIntro())
		{
			if(!intro_text_crossed)				
			d_introText();
			else
				d_initApp();
		}
	}

		}catch(Exception ej){System.out.println(ej+" exiting  heree )))))))))))0 "+tst);}
	    
	}
	
	/**
	 * Requests fresh data for every product in the bearing history, one request per product, and
	 * keeps the currently selected product so onReceiveResult can reselect its updated copy. With
	 * an empty history no request is made and the spinner is never shown.
	 */
	public void relaunchApp() {
		bhp = new BearingHistory(this);
		Current_product=UserSelections.getUserSelections().getSelectedProduct();
		List<Product> productList = bhp.getHistory();

		String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE,"EN");

		String server = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER,Constants.Defaults.SERVER);
		String unitSystem = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
		ParameterInputFragment.resetSavedUserdata();
		mc_spinner = WidgetUtils.createSpinner(getInstance());      						
		mc_spinner.setCancelable(false);
		
		try{
		for(int u=0;u<productList.size();u++)
		{
			// Reset to the full history size before each request; every OP_UPDATE_PRODUCT reply
			// subtracts its product count, so three products answered one by one take it from 3 to
			// 0 and close the spinner.
			producttobeUpdated=productList.size();
	    	mc_spinner.show();

			ServiceHelper.newServiceHelper(this).getUpdateProducts(server, language, unitSystem, productList.get(u).getId());
		}
		}
		catch(Exception ex){
			
			}
		

}

	
	/**
	 * Removes duplicates while keeping first-seen order, then rewrites the EMAIL preferences with
	 * consecutive keys 0, 1, 2 and so on. Clearing first means no key beyond the new count
	 * survives; for example the list a, b, a is stored as 0=a and 1=b.
	 */
	void saveemailID(){
		
		emailPreferences=getSharedPreferences(Constants.Preference.EMAIL, 0);
		 email_editor=emailPreferences.edit();
		email_editor.clear();
		LinkedHashSet<String> hs = new LinkedHashSet<String>(email_id);
		email_id=new ArrayList<>(hs);
		for(int p =0;p<email_id.size();p++)
		{
			email_editor.putString(""+p, email_id.get(p));
		}
		email_editor.commit();
		
		}
	
	/**
	 * Reads keys 0 up to the number of stored entries, which relies on saveemailID writing
	 * consecutive keys; a missing key produces the text of its index followed by " : null".
	 */
	void getemailID(){
		String test="";
		emailPreferences =getSharedPreferences(Constants.Preference.EMAIL, 0);
		email_id.clear();
		for(int j=0;j<emailPreferences.getAll().size();j++)
		{
			  test=emailPreferences.getString(""+j,j+" : "+"null");
			email_id.add(test);
		}
	}
	 
	/**
	 * Back ends the whole process through System.exit rather than finishing the activity, so the
	 * super call only runs for other keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		       System.exit(0);
		   }
		return super.onKeyDown(keyCode, event);
		}

	 /**
	  * Shows the splash layout; it stays on screen until onReceiveResult replaces the content view
	  * with the intro or main layout.
	  */
	 private void d_splashScreen(){
			setContentView(R.layout.splashscreen);
			new Thread(new Runnable() {

				public void run() { // Spins until the splash screen is no longer loading

				// An empty loop that keeps one thread fully busy until onReceiveResult sets
				// Loading_splash to false. The field is volatile, so the change from the other
				// thread is seen.
				while (Loading_splash){
				
				}	

				}
			}).start();
			}

	/**
	 * Every label on the intro page comes from m_translator, which is why the method returns
	 * without change until the phrases are loaded.
	 */
	private void d_introText(){
		if(!textLoaded)
			return;
		
		if(!isTab)
		ApplicationHeaderUpdate();
		
		setContentView(R.layout.introhelp);
		
		TextView title = (TextView) findViewById(R.id.mainAppTitle_intro);
		if (title != null) {
			title.setText(m_translator.translate("Application_name"));
		}

		TextView header = (TextView) findViewById(R.id.mainAppSubtitle_intro);
		if (header != null) {
			header.setText(m_translator.translate("Application_short_description"));
		}
		TextView status =(TextView)findViewById(R.id.statusText);
		status.setText(m_translator.translate("introText_Android"));
		intro_button =(Button)findViewById(R.id.button001);
		intro_button.setText(m_translator.translate("proceed"));
		// Proceed marks the intro as passed for this process, stores the opt-out when the box is
		// ticked and, only if a connection exists, builds the main layout.
		intro_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				
					intro_text_crossed=true;
				
				CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox001);
				// The checkbox label is translated only when proceed is clicked, so before that it
				// shows the text from the layout.
				checkBox.setText(m_translator.translate("Dont_show_again"));
				if(checkBox.isChecked())
					SavePreferences("1");
					
					/**
					 * Checking Internet Connectivity 
					 */
					boolean networkConnectionEstablished = DetectNetwork.checkInternetConnection(getInstance());
					if (!networkConnectionEstablished) {
							m_connectionError.show();
						return;
						
					}
					
					d_initApp();
				
			}
		});
		
		}
	
    /**
     * Preference key, the string "0", under which the intro opt-out is stored as "1"; hideIntro
     * reads it with the default "0", so an unset key means the intro is shown.
     */
    protected String K_CHECKBOX = "0";
   
    /**
     * Writes to this activity's own private preferences, the same store hideIntro reads.
     */
    private void SavePreferences(String value){
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(K_CHECKBOX, value);
        editor.commit();   
    }
    
    boolean block_orientation=false;
  /**
   * Stores the flag only; the tablet calculate button sets it to true just before calculating.
   */
  public void disableOrientation(boolean trigger)
  {block_orientation =	trigger;	
  }

    /**
     * True only when the stored value equals "1" ignoring case; any other value, or no value,
     * keeps the intro.
     */
    private boolean hideIntro(){
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        String value = sharedPreferences.getString(K_CHECKBOX, "0");

        if(value.equalsIgnoreCase("1"))
            return true;
        else
            return false;

    }
		

	/**
	 * Common initialization for both tablet and phone
	 */
	public boolean block_key_press=false;
	/**
	 * Inflates the main layout and wires every button. Whether the inflated layout contains the
	 * tablet tab container decides tablet mode from here on, overriding the screen-size guess. It
	 * can run more than once per activity, each time replacing the content view and attaching new
	 * listeners.
	 */
	public void d_initApp(){
		int test=0;
		try{
		    setContentView(R.layout.select_calculation_activity);

		    // Allows every operation on the thread that calls this, the main thread, so direct
		    // network calls such as the HTTP connection in save_report are not stopped by
		    // StrictMode.
		    if (android.os.Build.VERSION.SDK_INT > 9) {
	                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	                StrictMode.setThreadPolicy(policy);
	        }
		    test=1;
	    
		mSelectCalculationButton = setupCalculationsButton();

		LinearLayout tabletTabsContainer = (LinearLayout) findViewById(R.id.tabletCalculationTabContainer);

		// Tablet mode follows the layout chosen by resource qualifiers; WidgetUtils is told here
		// and ParameterInputFragment further down.
		mIsTablet = tabletTabsContainer != null;
		
		WidgetUtils.setIsTablet(mIsTablet);

		if (mIsTablet) {
			// Refresh the Option menu for change in attributes
			invalidateOptionsMenu();
		}
		
		if(!isTab){
		ApplicationHeaderUpdate();
		}
		if (tabletTabsContainer != null) {
			final LinearLayout resultContainer = (LinearLayout) findViewById(R.id.mainResults);
			mReceiptAligner = new ReceiptAligner(resultContainer);
			// Keeps the receipt drop-shadow margins in step with the results column: a removal
			// passes the removed child to the aligner, an addition passes null.
			resultContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
				@Override
				public void onChildViewRemoved(View parent, View child) {
					// Adjust margin of the tablet search result fragment
					mReceiptAligner.adjustMarginForDropshadow(child);
				}

				@Override
				public void onChildViewAdded(View parent, View child) {
					mReceiptAligner.adjustMarginForDropshadow(null);
				}
			});

			mFragmentRootView = findViewById(R.id.parameterInputFragmentRoot);
			mHintLayout = findViewById(R.id.tabletCalculationHintLayout);
			mHintImage = (ImageView) findViewById(R.id.tabletCalculationStrokeImageView);
			mSelectCalculationHint = (TextView) findViewById(R.id.tabletCalculationHintTextView);
			mCalcTabManager = new CalculationTabManager(this, tabletTabsContainer);

			updateTabContentVisibility();
			
			// In portrait the window pans rather than resizes when the keyboard opens.
			if (inPortraitMode())
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			// Hide the product panel and outer tabs when the calculation panel does not fit
			final View prodView = findViewById(R.id.mainProductFragment);
			final View rootView = findViewById(android.R.id.content);
			final View calcView = findViewById(R.id.tabletCalculationPanelLayout);
			final LinearLayout outerTabContainer = (LinearLayout) findViewById(R.id.tabletCalculationOuterTabContainer);
			outerTabContainer.bringToFront();
			rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Only height changes matter, such as the keyboard opening. If the calculation
					// panel is then taller than the product panel, the product panel and outer
					// tabs show, otherwise both hide; the relayout is posted so it runs after the
					// current layout pass.
					if ((oldBottom - oldTop) == (bottom - top)) {
						return;
					}

					if (calcView.getHeight() > prodView.getHeight()) {
						outerTabContainer.setVisibility(View.VISIBLE);
						prodView.setVisibility(View.VISIBLE);
					} else {
						outerTabContainer.setVisibility(View.GONE);
						prodView.setVisibility(View.GONE);
					}

					prodView.post(new Runnable() {
						public void run() {
							rootView.requestLayout();
						}
					});
				}
			});
		}
		test=3;
		 if (mIsTablet) {
				ParameterInputFragment.setIsTablet(true);
				final ParameterInputFragment parameterInputFragment = bck_parameterInputFragment =(ParameterInputFragment)getSupportFragmentManager().findFragmentById(R.id.parameterInputFragment);

				mCalculateButtonTablet = (Button) findViewById(R.id.tabletCalculationPanel_calculateButton);
				// Checks, in order, connectivity, a selected product and a selected calculation,
				// each failure with its own message, and only then locks orientation, hides the
				// keyboard and calculates with the tablet input fragment found above.
				mCalculateButtonTablet.setOnClickListener(new View.OnClickListener()  {
					@Override
					public void onClick(View v) {
						
						/**
						 * Checking Internet Connectivity 
						 */
						boolean networkConnectionEstablished = DetectNetwork.checkInternetConnection(getInstance());
						if (!networkConnectionEstablished) {
							m_connectionError.show();
							return;
						}
						
						if (UserSelections.getUserSelections().getSelectedProduct() == null) {
							WidgetUtils.createMessageDialog(SelectCalculationsActivity.this,"Please_select_a_bearing_and_calculation_type").show();
							return;
						} else {
							if (UserSelections.getUserSelections().getSelectedCalculation() == null) {
								WidgetUtils.createMessageDialog(SelectCalculationsActivity.this,"Please_select_calculation_type").show();
								return;
							}
						}
						disableOrientation(true);
						hideKeyboard();
						calculate(parameterInputFragment);
					}
				});

				mResetButtonTablet = (Button) findViewById(R.id.tabletCalculationPanel_resetButton);
				mResetButtonTablet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserSelections.getUserSelections().getSelectedCalculation() == null) {
							WidgetUtils.createMessageDialog(SelectCalculationsActivity.this,"Please_select_a_bearing_and_calculation_type").show();
							return;
						}

						// The reset confirmation is only offered when isAnyParamFilled returns true.
						// Otherwise the click is ignored.
						if (!ParameterInputFragment.isAnyParamFilled())
							return;

						View viewForDialog = getInstance().getLayoutInflater().inflate(R.layout.error_popup_header, null, false);

						TextView header = (TextView) viewForDialog.findViewById(R.id.errorPopupHeader);
						header.setText(m_translator.translate("Reset_input_parameters"));

						// OK clears the stored inputs and refreshes the input fields; Cancel
						// leaves everything as it was.
						final AlertDialog ad = new AlertDialog.Builder(getInstance()).setView(viewForDialog).setCancelable(true)
								.setPositiveButton(m_translator.translate("OK"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ParameterInputFragment.resetSavedUserdata();
										ParameterInputFragment.refreshInputParam();
									}
								}).setNegativeButton(m_translator.translate("Cancel"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Cancel						
									}
								}).create();

						// Change the Width of the Dialog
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
		 test=4;

		  // Phones are fixed to portrait; tablets may rotate, which recreates the activity through
		  // the saved-state branch of onCreate.
		  if (!mIsTablet) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// Provide EULA agreement dialog
			if (!m_settingsPreferences.getBoolean(Constants.SettingsPreference.KEY_TERMS_AGREED, false)) {
				// Until the terms are accepted this legal screen opens each time the main layout
				// is built; on tablets it appears as a dialog that outside taps cannot dismiss.
				Intent legalIntent = new Intent(this, LegalActivity.class);
				legalIntent.putExtra(DialogFragmentActivity.SHOW_AS_DIALOG, tabletTabsContainer != null);
				legalIntent.putExtra(DialogFragmentActivity.ALLOW_OUTSIDE_DISMISS, false);
				legalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				legalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(legalIntent);
			}
			test=5;

		ImageView settings = (ImageView) findViewById(R.id.mainSettingsButton);
		if (settings != null) {
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					/**
					 * Checking Internet Connectivity 
					 */
					boolean networkConnectionEstablished = DetectNetwork.checkInternetConnection(getInstance());
					if (!networkConnectionEstablished) {
						m_connectionError.show();
						return;
					}
					
					Intent intent = new Intent(view.getContext(), SettingsActivity.class);
					startActivity(intent);
				}
			});
		}
		test=6;
		 // Kept in a static field so fragments can reach the box; on phones the box and its label
		 // stay in the layout but are invisible.
		 select_all = (CheckBox)findViewById(R.id.select_all_cbox);
		TextView text_select =(TextView)findViewById(R.id.select_all_text);
		
		if(!mIsTablet){
		select_all.setVisibility(View.INVISIBLE);
		text_select.setVisibility(View.INVISIBLE);
		}
		
		
		
		if(select_all!=null){
			select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	                // Only presses by the user change the ticks, so setting the box from code does
	                // not tick or untick rows.
	                if(buttonView.isPressed()) {

	                 int length = SelectCalculationFragment.cAdapter.getCount();

	                // Writes the shared CalculationsAdapter.items array by row index, so that
	                // array must be at least as long as the adapter's list.
	                for(int i =0;i<length;i++){
	                   
	                if(mIsTablet)
	                	CalculationsAdapter.items[i] = isChecked;
	                boolean t1,t2,t3;
	                
	                 t1= SelectCalculationFragment.cAdapter.getItem(i).getId()==17?true:false;
	                 t2= SelectCalculationFragment.cAdapter.getItem(i).getId()==22?true:false;
	                 t3= SelectCalculationFragment.cAdapter.getItem(i).getId()==23?true:false;
	                      
                  // these calculations are never selected by "select all"
                  if(t1||t2||t3){
                	  
                	  CalculationsAdapter.items[i] = false; 
                  }
		                }
	                SelectCalculationFragment.cAdapter.notifyDataSetChanged();
	                    
	            }
	        }

			});
		}
		test=7;
        // Counts ticked rows first; with none ticked a warning dialog appears, otherwise every
        // ticked calculation is appended to the selection and handed to onSelectCalculation.
        Button mainCalculateButton = (Button) findViewById(R.id.mainCalculateButton);
		if (mainCalculateButton != null) {
			mainCalculateButton.setOnClickListener(new View.OnClickListener() {
                
				@Override
				public void onClick(View view) {
					/**
					 * Checking Internet Connectivity 
					 */
					boolean networkConnectionEstablished = DetectNetwork.checkInternetConnection(getInstance());
					if (!networkConnectionEstablished) {
						m_connectionError.show();
						return;
					}
					
					try {
						selectedCalculation_arraylist.clear();
						 int cnt_listsize = SelectCalculationFragment.cAdapter.getCount();
						 validLength=0;
						 for(int p =0;p<cnt_listsize;p++)
					 	 {
					 		// Row indices past the end of the tick array count as unticked.
					 		if(p<CalculationsAdapter.items.length)
					 		if(CalculationsAdapter.items[p] == true)
					 			validLength+=1;
					 	 }
						if(validLength==0)
						{
							
							LayoutInflater inflater = SelectCalculationsActivity.getInstance()
					    	.getLayoutInflater();
							View layout = inflater.inflate(R.layout.warning, null);
							TextView text_warn = (TextView) layout.findViewById(R.id.text_warning);
							text_warn.setText(m_translator.translate("Please_select_calculations_to_proceed"));
							final AlertDialog dialog =  new AlertDialog.Builder(SelectCalculationsActivity.getInstance())
							.setView(layout).setCancelable(true).create();
							
							dialog.show();
							Button ok = (Button)layout.findViewById(R.id.ButtonOK_warning);
							ok.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v){
									dialog.dismiss();
									}
							});
							
						}else
						{
							// list_index counts the ticked rows seen so far, so it always points
							// at the entry just appended; ticks on rows 0 and 3 give list_index 0
							// and then 1.
							int list_index=0;	
							for(int i =0;i<cnt_listsize;i++)
						 	{
						 		if(i<CalculationsAdapter.items.length)
						 		if(CalculationsAdapter.items[i] == true)
						 		{
						 			selectedCalculation_arraylist.add(SelectCalculationFragment.cAdapter.getItem(i));

						 			// User selections are cleared before each ticked calculation
						 			// is handed on, so each one starts from an empty selection.
						 			UserSelections.getUserSelections().clearAll();
								 	SelectCalculationFragment calculationFragment = SelectCalculationFragment.newInstance(true);
									((SelectCalculationFragment.OnSelectCalculationListener) myActivity).onSelectCalculation(calculationFragment,selectedCalculation_arraylist.get(list_index) );
									++list_index;
						 		}
						 	}
							// The list object itself is appended, not a copy, so the clear at the
							// start of the next press also empties this entry.
							selectedCalculation_arraytab.add(selectedCalculation_arraylist);
						}
					} catch(Exception e) {Log.e("::: ", "error in calculate onclick", e);}
				}
			});
		}
		}catch(Exception ex){System.out.println(ex+"  -------------------- init .. "+test);
		}
		
	}
	
	
	
	/**
	 * Returns the instance created last, which is not necessarily the one on screen, and null
	 * before any onCreate has run.
	 */
	public static SelectCalculationsActivity getInstance() {
		return mainActivity;
	}
	
	public CalculationTabManager getTabManager() {
		return mCalcTabManager;
	}

	private boolean inPortraitMode() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Phones get no options menu; tablets inflate the tablet menu.
		if (!mIsTablet) {
			return false;
		}
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tablet_menu, menu);
		return true;
	}

	Tracker v3EasyTracker;
	@Override
	protected void onStart() {
		// Starts analytics tracking for the activity and keeps the tracker for later screen-view
		// events, then restarts the tablet hint animation if its layout exists and checks version
		// compatibility.
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		v3EasyTracker = EasyTracker.getInstance(this);
		int k=0;
		try{
		if (mIsTablet) {
			k=1;
			if (!(mHintLayout == null)) {
				WidgetUtils.startHintAnimation(mHintLayout);
			}
		}
		k=3;
		 mVersionCompabilityManager.checkVersionCompability();
		}catch(Exception e){System.out.println(e+" here in start app "+k);}
	}
	
	/**
	 * Requests the calculation list for the selected product only on a tablet layout with nothing
	 * cached; it expects a product to be selected.
	 */
	public void productLoad(){
		String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
		String server = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
		if (!(ServerCache.getInstance().getCachedCalculations() == null) || (findViewById(R.id.tabletCalculationTabContainer) == null)) {
			return;
		}
		ServiceHelper.newServiceHelper(this).getCalculationsTab(server, UserSelections.getUserSelections().getSelectedProduct().getId(),
				language);

	}
	
	@Override
	protected void onResume() {
		// Refreshes labels and result order, then asks for the calculation list while none is
		// cached: per product on tablets, a general list on phones. On tablets it also re-enables
		// the buttons disabled in onPause.
		super.onResume();
		int k=1;
		try{
		mVersionCompabilityManager.checkVersionCompability();
		k=2;
		setupText();
		k=21;
		updateFragmentOrderAndSetupLayoutTransition();
		k=22;
		m_connectionError.dismiss();
		k=3;
		String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
		String server = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
		if (ServerCache.getInstance().getCachedCalculations() == null) {
			k=4;
			// Check in the Layout if it has the Calculations Tabs (tablet) or else its
			// PHONE
			LinearLayout tabletCalculationsTabContainer =(LinearLayout)findViewById(R.id.tabletCalculationTabContainer);

			if (tabletCalculationsTabContainer != null) { // Tablet
				// Without a bearing there is no list to ask for yet; "+ Calculation type" asks for it.
				if (UserSelections.getUserSelections().getSelectedProduct() != null)
				ServiceHelper.newServiceHelper(this).getCalculationsTab(server, UserSelections.getUserSelections().getSelectedProduct().getId(),language);
			} else { // Phone
				ServiceHelper.newServiceHelper(this).getCalculations(server, language);
			}
		}
		k=5;
		if (mIsTablet) {
			k=6;
			if (!(mSelectCalculationButton == null)) {
				mSelectCalculationButton.setEnabled(true);
			}

			if (!(mCalculateButtonTablet == null)) {
				mCalculateButtonTablet.setEnabled(true);
			}

			// Inform calc manager if product has changed
			Product newProduct = UserSelections.getUserSelections().getSelectedProduct();
			// A change is flagged only for a non-null new product that differs from the previous
			// one: previous null and new set gives a change, the same product twice gives none,
			// and a null new product gives none.
			boolean productChanged = !(mSelectedProductOnLastResume == null) ? newProduct.equals(mSelectedProductOnLastResume) : false;
			productChanged = newProduct != null && !productChanged;
			if (productChanged) {
				mCalcTabManager.productChanged();
			}
			mSelectedProductOnLastResume = UserSelections.getUserSelections().getSelectedProduct();
		}
		}catch(Exception ex){System.out.println(ex+" in resume app "+k);}
	}
	
	/**
	 * Lets callers enable or disable the tablet calculate button; nothing happens on phones, where
	 * the button is null.
	 */
	public void setcalculateButtonState(boolean stat)
	{
		if(!(mCalculateButtonTablet==null))
		mCalculateButtonTablet.setEnabled(stat);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		// Disables the tablet buttons while paused; onResume enables them again.
		if (mIsTablet) {
			if (!(mSelectCalculationButton == null)) {
				mSelectCalculationButton.setEnabled(false);
			}
			if (!(mCalculateButtonTablet == null)) {
				mCalculateButtonTablet.setEnabled(false);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs the analytics activityStart in onStart, and stops the version manager only if
		// onCreate got far enough to create it.
		EasyTracker.getInstance(this).activityStop(this);
		if (!(mVersionCompabilityManager == null)) {
			mVersionCompabilityManager.onStop();
		}
	}

	/**
	 * Runs once per activity, only on tablets with a results column. Posted so the children are
	 * laid out, it moves each child from index 1 onward to the front, which reverses the order (A,
	 * B, C becomes C, B, A), then installs a receipt transition sized to the column height in
	 * portrait or width in landscape.
	 */
	private void updateFragmentOrderAndSetupLayoutTransition() {
		try{
		if (!mIsTablet || mHasRearrangedExistingResults || findViewById(R.id.mainResults) == null) {
			return;
		}
		// Make sure this is only called once
		mHasRearrangedExistingResults = true;

		// Change the order of the result slides if we just got back from settings
		 final LinearLayout resultContainer = (LinearLayout) findViewById(R.id.mainResults);
		 if(resultContainer!=null)
		resultContainer.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 1; i < resultContainer.getChildCount(); i++) {
					// Move fragment to top
					View v = resultContainer.getChildAt(i);
					resultContainer.removeView(v);
					resultContainer.addView(v, 0);
				}

				LayoutTransition t = inPortraitMode() ? ReceiptTranstionFactory.createPortraitRecepitTranstition(resultContainer.getHeight()): ReceiptTranstionFactory
						.createLandscapeRecepitTranstition(resultContainer.getWidth());
				resultContainer.setLayoutTransition(t);
			}
		});
		}catch(Exception e){System.out.println("Error in updateFragmentOrderAndSetupLayoutTransition"+e);}
	}
       /**
        * Applies translated labels; on tablets the hint text is only overwritten while no tab is
        * open, and phones refresh the header instead.
        */
       public void setupText(){
		if (mIsTablet) {
			if (!(mCalculateButtonTablet == null)) {
				mCalculateButtonTablet.setText(m_translator.translate("Calculate"));
			}
			if (!(mResetButtonTablet == null)) {
				mResetButtonTablet.setText(m_translator.translate("Reset"));
			}
			String html = "<b>+ </b>" + m_translator.translate("Calculation_type");
			if (!(mSelectCalculationButton == null)) {
				mSelectCalculationButton.setText(Html.fromHtml(html));
			}

			if (!(mSelectCalculationHint == null)) {
				if (mCalcTabManager.getTabCount() > 0) {
					return;
				}
				mSelectCalculationHint.setText(m_translator.translate("Please_select_calculation_type"));
			}
		} else {
			// Phone
			ApplicationHeaderUpdate();
		}
	}
	
	/**
	 * Sets title and subtitle on whichever of the main and intro header views exist, so the same
	 * call serves both layouts; missing views are skipped.
	 */
	public void ApplicationHeaderUpdate()
	{
		TextView title = (TextView) findViewById(R.id.mainAppTitle);
		if (title != null) {
			title.setText(m_translator.translate("Application_name"));
		}

	
		TextView header = (TextView) findViewById(R.id.mainAppSubtitle);
		if (header != null) {
			header.setText(m_translator.translate("Application_short_description"));
		}
		
		TextView title_intro = (TextView) findViewById(R.id.mainAppTitle_intro);
		if (title_intro != null) {
			title_intro.setText(m_translator.translate("Application_name"));
		}

		TextView header_intro = (TextView) findViewById(R.id.mainAppSubtitle_intro);
		if (header_intro != null) {
			header_intro.setText(m_translator.translate("Application_short_description"));
		}
		
	}
	
	/**
	 * Opens settings, shown as a dialog when a tab manager exists, that is on tablets.
	 */
	public void onSettingsClick(MenuItem item) {
		if (item.getItemId() == R.id.itemSettings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra(DialogFragmentActivity.SHOW_AS_DIALOG, !(mCalcTabManager == null));
			startActivity(intent);
		}
	}

	/**
	 * Wires the tablet "+ Calculation type" button and returns it; on phones the button is absent
	 * and null is returned.
	 */
	private Button setupCalculationsButton() {
		mSelectCalculationButton = (Button) findViewById(R.id.tabletCalculationPanelButton);
		if (!(mSelectCalculationButton == null)) {
			mSelectCalculationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					show_dialog=true;
					
					/**
					 * Checking Internet Connectivity 
					 */
					boolean networkConnectionEstablished = DetectNetwork.checkInternetConnection(getInstance());
					if (!networkConnectionEstablished) {
						m_connectionError.show();
						return;
					}
					if (UserSelections.getUserSelections().getSelectedProduct() == null) {
						WidgetUtils.createMessageDialog(SelectCalculationsActivity.this, "Please_select_a_bearing")
								.show();
					} else {

						{
							String id = UserSelections.getUserSelections().getSelectedProduct().getId() != null ? UserSelections.getUserSelections().getSelectedProduct().getId(): "";
							
							// Same product as last time: the ticks are cleared and the picker
							// opens at once with the list already loaded. A new product: its list
							// is requested, a spinner shows, and wait_for_calulation_list tells
							// onReceiveResult to open the picker when the list arrives.
							if(prev_id.equals(id))
							{
							for(int restore_state=0;restore_state< CalculationsAdapter.items.length;++restore_state)
								CalculationsAdapter.items[restore_state] = false;
							AvailableCalculations();
							}
							else
							{

							prev_id = UserSelections.getUserSelections().getSelectedProduct().getId();
							
							SharedPreferences settings = getInstance().getSharedPreferences(Constants.Preference.SETTINGS, 0);
							String server = settings.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
							String language = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
							wait_for_calulation_list =true;
							ServiceHelper.newServiceHelper(getInstance()).getCalculationsTab(server, UserSelections.getUserSelections().getSelectedProduct().getId(),
							language);
							mc_spinner = WidgetUtils.createSpinner(SelectCalculationsActivity.getInstance());						
							mc_spinner.setCancelable(false);
					    	mc_spinner.show();
						}
					}
				}
				}
			});
		}
		
		return mSelectCalculationButton;
	}
	/**
	 * Shows the calculation picker as a dialog under TAG_CALCULATION_FRAGMENT, filled from
	 * whatever list is cached.
	 */
	public void AvailableCalculations()
	{
		
		calculationsFragment_m = SelectCalculationFragment.newInstance(true);
		calculationsFragment_m.show(getSupportFragmentManager(), TAG_CALCULATION_FRAGMENT);
	}
	
	/**
	 * Sends analytics screen views, then, only if the inputs validate, stores one result per
	 * selected calculation and adds a single ResultFragment that receives all of their ids.
	 */
	@Override
	public void calculate(ParameterInputFragment parameterInputFragment) { // called when the calculate button is pressed
		
		if(v3EasyTracker==null)
			v3EasyTracker = EasyTracker.getInstance(this);
		
		// One screen view is sent per selected calculation, using its presentation text as the
		// screen name, followed by two views for the bearing designation and type.
		for(int e=0;e<selectedCalculation_arraylist.size();e++){
			v3EasyTracker.set("&cd", selectedCalculation_arraylist.get(e).getPresentation());
		    v3EasyTracker.send(MapBuilder.createAppView().build());
		}
		
		v3EasyTracker.set("&cd", "Bearing Designation : "+UserSelections.getUserSelections().getSelectedBearingType().getPresentation());
	    v3EasyTracker.send(MapBuilder.createAppView().build());
	    
	    v3EasyTracker.set("&cd", "Bearing Type : "+UserSelections.getUserSelections().getSelectedBearingType().getName());
	    v3EasyTracker.send(MapBuilder.createAppView().build());
	    
	    ResultData resultData[] = new ResultData[selectedCalculation_arraylist.size()];
	    int s=1;
		try {
		    ResultData resultData_dummy[] = parameterInputFragment.createResultData();
		    s=3;
			
			if (parameterInputFragment.validateCalculationParameters()) {
				s=5;
					 UserSelections userSelection = UserSelections.getUserSelections();
					s=6;
					
					FragmentManager fm = getSupportFragmentManager();
					frag_obj = new ResultFragment();
					List<Fragment> fragments = new ArrayList<Fragment>();
					Bundle bk_up =new Bundle();
					
					// The arguments hold result_size plus RESULT_ID followed by the index, such as
					// RESULT_ID0 and RESULT_ID1 for two calculations; the loop indexes the created
					// results by the selection size, so createResultData must return at least that
					// many.
					bk_up.putInt("result_size", resultData_dummy.length);
					s=6;
					for(int k=0;k<selectedCalculation_arraylist.size();k++)
					{s=7;
						
						userSelection.addResult(resultData_dummy[k]);
						 bk_up.putString(ResultFragment.RESULT_ID+k, resultData_dummy[k].getId().toString());
					}
					
					frag_obj.setArguments(bk_up);
					fragments.add(frag_obj);
					FragmentTransaction ft = fm.beginTransaction();
					
					for (int f = 0; f < fragments.size(); f++) {
						ft.add(R.id.mainResults, fragments.get(f));
					}
					ft.commit();

					final LinearLayout receiptSlides = (LinearLayout) findViewById(R.id.mainResults);
					// Posted so it runs once the committed fragment's view is in the column; the
					// newest child, last in the column, moves to index 0.
					receiptSlides.post(new Runnable() {
						@Override
						public void run() { // hides the latest result for
											// animation
							boolean hasSlides = receiptSlides.getChildCount() > 0;
							if (hasSlides) {
								View mostRecentSlide = receiptSlides.getChildAt(receiptSlides.getChildCount() - 1);
								receiptSlides.removeView(mostRecentSlide);
								receiptSlides.addView(mostRecentSlide, 0);
								mostRecentSlide.setVisibility(View.GONE);
							}
						}
					});
			
			}
		} catch (Exception e) {
			System.out.println("error in calculate "+e+"     ========= "+s);
		}
	}
	

	/**
	 * Lists the calculations in ParameterInputFragment.rm_calc that the selected product does not
	 * support, under a singular or plural header, and shows nothing when that list is empty.
	 */
	@Override
	public void calculationNotSupported(final ParameterInputFragment parameterInputFragment, com.soltador.android.fiveinone.model.Error error, int q) {
		
		try{
		mcontext=this;		

		if(ParameterInputFragment.rm_calc.size()<=0)
			return;
					
				    StringBuilder ans_cat = new StringBuilder();
					
					if(ParameterInputFragment.rm_calc.size()==1)
						ans_cat.append("Following calculation is not available for ");
					else 
						ans_cat.append("Following calculations are not available for ");
					ans_cat.append(UserSelections.getUserSelections().getSelectedProduct().getDesignation());
				    LayoutInflater li = LayoutInflater.from(this);
				      View view1 = li.inflate(R.layout.unsupport_dialog, null,false);
			    
				     ListView text = (ListView)view1.findViewById(R.id.item_calc);
				  
					TextView header =(TextView)view1.findViewById(R.id.dialog_header);
					header.setText(ans_cat);
					
					String[] array_= new String[ParameterInputFragment.rm_calc.size()];
					for(int r=0;r<ParameterInputFragment.rm_calc.size();r++){
						array_[r]=  ParameterInputFragment.rm_calc.get(r).getPresentation();
					}
					
					ArrayAdapter <String> dialog_adapter = new ArrayAdapter<String>(this, R.layout.alertdilaog_text,R.id.listTextView,array_);
					text.setAdapter(dialog_adapter);
				    
					text.setClickable(false);
					text.setEnabled(false);
						
						// The builder is kept in a field and reused, so every call replaces its
						// view; each created dialog is also added to containdoalog.
						if(ad==null)
							ad = new AlertDialog.Builder(mcontext);
						ad.setView(view1);
					
					ad.setCancelable(true);	
					final AlertDialog alert = ad.create();
	
					containdoalog.add(alert);
					alert.show();
					Button b = (Button)view1.findViewById(R.id.ButtonOK);
					
					b.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
					                                                  // Only the first OK after the list was filled clears
					                                                  // it and updates the input fragment; with the list
					                                                  // already empty the click just closes the dialog.
					                                                  if(ParameterInputFragment.rm_calc.size()>0)
					                                                  {
					                                                  ParameterInputFragment.rm_calc.clear();
					                                                  parameterInputFragment.updateParameters(2);
					                                                  }
							alert.dismiss();
						}});
		}catch(Exception e){
			Log.e(" in calculationnotsupported ","",e);
		}
			
		}

	@Override
	public void onTabChanged() {
		updateTabContentVisibility();
	}

	/**
	 * With at least one tab the input panel shows and the hint hides; with none the hint shows
	 * with its arrow image and text. It needs the tablet views set up in d_initApp.
	 */
	public void updateTabContentVisibility() {
		if (mCalcTabManager.getTabCount() > 0) {
			mFragmentRootView.setVisibility(View.VISIBLE);
			mHintLayout.setVisibility(View.GONE);
		} else {
			mSelectCalculationHint.setText(m_translator.translate("Please_select_calculation_type"));
			mFragmentRootView.setVisibility(View.GONE);
			mHintLayout.setVisibility(View.VISIBLE);
			mHintImage.setImageDrawable(getResources().getDrawable(R.drawable.select_calculation_help_stroke));
		}
	}

	/**
	 * Replaces the input panel with the hint, using the image without an arrow and the given
	 * message.
	 */
	public void showCalculationNotSupportedError(String message) {
		mHintImage.setImageDrawable(getResources().getDrawable(R.drawable.select_calculation_help_stroke_noarrow));
		mSelectCalculationHint.setText(message);
		mFragmentRootView.setVisibility(View.GONE);
		mHintLayout.setVisibility(View.VISIBLE);
	}

	// 0 for landscape, 1 for portrait
	public int getOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		// A square display counts as portrait, because only a strictly wider display returns 0.
		if (display.getWidth() > display.getHeight()) {
			return 0;
		}
		return 1;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// called when the user selects a calculation from the list
	@Override
	public void onSelectCalculation(SelectCalculationFragment fragment, Calculation calculation) {
		
		if (findViewById(R.id.mainCalculationPanel) == null) { // phone: no calculation panel, open a new activity
			// With clear-top and single-top set together, an existing SearchActivity in the task
			// is reused rather than stacked, so repeated calls do not pile up copies.
			Intent intent = new Intent(this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else { // Creates a new tab for Tablet
			int step=0;
			try {
				// The input fragment's shared map and counter are reset before the picker is
				// dismissed and the tab manager adds a tab for the calculation.
				ParameterInputFragment.myMap.clear();
				ParameterInputFragment.cal_count=1;
				step=1;
				fragment.dismiss();
				step=2;
				mCalcTabManager.addUniqueTabForCalculation(calculation);
			} catch (Exception e) {
				System.out.println(e+" in onSelectCalculation............. "+step);
			}
		}
	}
	
	public Translator getTranslator() {
		return m_translator;
	}

	/**
	 * Single callback for every server request. A list starting with a Phrase replaces the
	 * translator, then the request id picks the calculation list, product updates or, for phrases,
	 * the move from splash to intro or main layout.
	 */
	@Override
	public void onReceiveResult(Object result, int requestId) {
		int ro=2;
		
		try{
			Log.d(">>>>>>>>>>>>>>>>>> "," >>>>>>>>>>>>>>>>>> ");
		// The return applies to every null result, whatever the request; only phrase requests show
		// the server-down error first.
		if (result == null) {
			if(requestId == ServiceHelper.OP_GET_PHRASE)
				WidgetUtils.createServerDownError(this).show();	
				return;
		}
		// Phrase lists are recognised by element type rather than by request id, so any non-empty
		// list whose first item is a Phrase rebuilds the translator.
		if(((List)result).size()>0)
					{

               if(((List)result).get(0) instanceof Phrase){

					List<Phrase> phrases = (List<Phrase>)result;
					m_translator = new Translator(this);
					m_translator.update(phrases);
               m_connectionError.dismiss();
               }
               
					}
		
		
		if (requestId == ServiceHelper.OP_GET_CALCULATIONS) {
			ro=4;
			List<Calculation> items = (List<Calculation>) result;

			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId() == 24) // calculation 24 is not offered
					items.remove(i);
			}
			

			ro=5;
			// The tick array gets two spare slots unless a tablet activity was recreated: 10
			// calculations give 12 slots, or 10 with isTab set.
			if(!isTab)
			{
				CalculationsAdapter.items = new boolean[items.size()+2];
			}
			else{
			CalculationsAdapter.items = new boolean[items.size()];
			
			}
			// Once cached, onResume and productLoad stop asking for calculation lists.
			ServerCache.getInstance().setCachedCalculations(items);

			limiting_index=items.size();

			// If the list fragment is part of the layout it refreshes itself; otherwise the picker
			// opens only when the "+ Calculation type" button is waiting for this reply.
			SelectCalculationFragment calculationsFragment = (SelectCalculationFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentSelectCalculation);
			ro=6;
			if (!(calculationsFragment == null)) {
				calculationsFragment.updateCalculations();
			}
			else{
				
				if(wait_for_calulation_list)
				{
					wait_for_calulation_list =false;
					AvailableCalculations();
					mc_spinner.dismiss();
				}
				
			}
			
				// Ends the splash thread's loop; on phones this reply routes the screen too, and
				// d_introText still waits for textLoaded.
				Loading_splash=false;
				ro=7;
				if(!mIsTablet){
					if(!hideIntro())
					{
						d_introText();
					}else{
						d_initApp();
						}
				}
			
			ro=7;
		
		} else 	if(requestId == ServiceHelper.OP_UPDATE_PRODUCT){
			ro=8;
			try{
			List<Product> products = (List<Product>)result;
			
			producttobeUpdated = producttobeUpdated -products.size(); 
			
			for (Product product : products) {
				
				bhp.saveProduct(product);
				String id;
				if(product.getId()!=null)
					 id = product.getId();
				else
					id="";
				
				// Current_product is captured in relaunchApp; with no product selected then, nothing
				// is compared and every product of the response is still saved.
				if(Current_product!=null && Current_product.getId().equals(id))
				{
				// On a matching id the product that matched is selected.
				UserSelections.getUserSelections().setSelectedProduct(product);
				// The tab manager and the product panel are both notified after the updated
				// product replaces the selection.
				mCalcTabManager.productChanged();
				((ProductFragment) getSupportFragmentManager().findFragmentById(R.id.mainProductFragment)).productChanged();
				}
			}
			}catch(Exception ex){
				
			}
			// The spinner closes once the outstanding count reaches zero; a reply with more
			// products than expected takes it below zero, which also counts as done.
			if(producttobeUpdated<=0){
			if(mc_spinner!=null)
				mc_spinner.dismiss();
			}
				
		}else {ro=3;}
		
		// After phrases load on a normal start, tablets go straight to the intro or main layout,
		// while phones route only once the calculation list has cleared Loading_splash.
		if(requestId == ServiceHelper.OP_GET_PHRASE && !stop_splashscreen_reoccuring )
		{
			ro=9;
			textLoaded=true;
			if(mIsTablet)
			{ 
				
             if( !hideIntro())
            	 d_introText();
             else
            	  d_initApp();
             
			}else
				{
				
				if(!Loading_splash && !mIsTablet){  
					if(!hideIntro())
					{
						d_introText();
					}else{
						d_initApp();
						}	
				
				}
			
				}
			
		}}catch(Exception ex){
			Log.e("Error in onReceive "+ro, ">>>>>>>>> "+ex.getMessage());
		}
		
	}
/**
 * Minus one means no product refresh has started; relaunchApp sets it to the history size.
 */
int producttobeUpdated=-1;
	boolean wait_for_splash =true;
	
	@Override
	public void onShowSearchResult() {
		
		showDialogFragment(SearchResultFragment.newInstance(true));
	}

	@Override
	public void onSelectProduct(DialogFragment fragment) { // this is called
															// when the user
															// selects a product
															// from the list
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Hides the curtain and pops the fragment from the stack
		fragment.dismiss();
		((ProductFragment) getSupportFragmentManager().findFragmentById(R.id.mainProductFragment)).productChanged();
	}

	/**
	 * Removes any dialog already shown under TAG_DIALOG_FRAGMENT and adds the new one in the same
	 * transaction on the back stack, so only one such dialog is open at a time.
	 */
	public void showDialogFragment(DialogFragment dialogFragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT);
		if (!(prev == null)) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		dialogFragment.show(ft, TAG_DIALOG_FRAGMENT);
	}

	@Override
	public void showFamilyList(String paramOptId) {
		// Picking a family chains into the options list for the same parameter id, each new dialog
		// replacing the previous one through showDialogFragment.
		showDialogFragment(ParameterInputFamilyFragment.newInstance(true, paramOptId));
	}

	@Override
	public void showOptionsList(String paramOptId) {
		showDialogFragment(ParameterInputOptionsFragment.newInstance(true, paramOptId));
	}

	@Override
	public void onSelectOption(ParameterInputOptionsFragment fragment) {
				try {
				// After the options dialog closes, only the parameter values in the tabs are
				// refreshed, not the tabs themselves.
				getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				// Hides the curtain and pops the fragment from the stack
				fragment.dismiss();
				mCalcTabManager.updateParameterValuesOnly();
			} catch (Exception e) {
				System.out.println(e+" %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
			}
			
	}
	
	@Override
	public void onSelectFamily(String paramOptId) {
		showOptionsList(paramOptId);
	}
	
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View currFocus = getCurrentFocus();
		// With no focused view there is no window token to pass, so the keyboard is left alone.
		if (currFocus != null) {
			mgr.hideSoftInputFromWindow(currFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void startBluetoothTransfer(){
	 
		 // Hands a fixed PDF path on the SD card to a send intent once InitBluetooth has launched
		 // its pickers without throwing.
		 if(InitBluetooth()){
		 String path = "/sdcard/Result_SKFBC.pdf";
		 Intent printerIntent = getSendToPrinterIntent(this,path);
		startActivity(printerIntent);
		 }
		 
	}

	public void email_report(String s){
		if(v3EasyTracker==null)
			v3EasyTracker = EasyTracker.getInstance(this);
		// Only records an "Email Report" screen view; the report file itself is sent by
		// save_report with position 3.
		v3EasyTracker.set("&cd", "Email Report");
		v3EasyTracker.send(MapBuilder.createAppView().build());
    }
    
	
	/**
	 * Downloads the PDF for reportId from the configured server into a folder on external storage,
	 * then acts by position: 1 cloud print, 2 Bluetooth, 3 email chooser, while 0 and other values
	 * only keep the file. The analytics label uses the same position mapping.
	 */
	public void save_report (int position,String reportId)  
	{
	/**
	 * Checking Internet Connectivity 
	 */
	boolean networkConnectionEstablished = DetectNetwork.checkInternetConnection(getInstance());
	if (!networkConnectionEstablished) {
		WidgetUtils.createConnectionError(myActivity).show();
		return;
	}
		
		if(v3EasyTracker==null)
            v3EasyTracker = EasyTracker.getInstance(this);
             switch(position)
             {
             case 0: v3EasyTracker.set("&cd", "Internal Memory");
                 break;
             case 1: v3EasyTracker.set("&cd", "Printer");
                 break;
             case 2: v3EasyTracker.set("&cd", "Bluetooth");
                 break;
             case 3: v3EasyTracker.set("&cd", "Email");
                 break;
             default: v3EasyTracker.set("&cd", "In App Save");
                 break;
             }
             v3EasyTracker.send(MapBuilder.createAppView().build());
			
		int i=0;
    	
    	// The report is requested from the server chosen in settings, which made the result.
    	String url = m_settingsPreferences.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER)+"/GenerateReport?reportId="+reportId;
    
    	Log.d("Report url", url);

    	HttpURLConnection c = null;
    	try{

			c = (HttpURLConnection) new URL(url).openConnection();
			i = 1;
			c.setRequestMethod("GET");
		    c.connect();
		    String PATH;
		    
		    i = 2;
		  File file = new File(Environment.getExternalStorageDirectory()+"/"+Directory);
				 if (!file.exists()) {
		     new File(Environment.getExternalStorageDirectory()+"/"+Directory).mkdir();
		 }
		 
		 // getDateTime yields only underscores and dots, so the replacements guard against slashes
		 // and colons; a report saved twice within the same second reuses the existing file
		 // instead of downloading again.
		 String filename ="SBC_Report_"+getDateTime()+".pdf";
			filename = filename.replaceAll("/", "_");
			filename = filename.replaceAll(":", ".");
			
        i=3;
		PATH=file.getAbsolutePath()+"/"+filename;

        File reportFile = new File(PATH);
        boolean m_fileExists = false;

        if(reportFile.exists()){
        	m_fileExists =true;
        }
        if(!m_fileExists){
        	
		    InputStream in = c.getInputStream();
        	FileOutputStream fos = new FileOutputStream(reportFile);
        	try{
		    // Copies in 8056-byte chunks until read returns no more data; the finally block closes
		    // both streams even if a write fails.
		    byte[] buffer = new byte[8056];
		    int len1 = 0;
		    while ((len1 = in.read(buffer)) > 0) {
		        fos.write(buffer, 0, len1);
		    }
        	}finally{
		    fos.close();
		    in.close();
        	}
        }
        
        if(position ==1){

        startcloud(reportFile);
        	
        }else if(position ==2){
        	if(InitBluetooth()){
		 Intent printerIntent = getSendToPrinterIntent(this,reportFile.getAbsolutePath());
		 startActivity(printerIntent);
        	}
        }else if(position ==3){

        	// The file is attached as a file URI built from its path, with translated subject and
        	// body text.
        	Uri path = Uri.parse("file://"+reportFile);
        	Intent email = new Intent(Intent.ACTION_SEND);
        	email.putExtra(android.content.Intent.EXTRA_SUBJECT, m_translator.translate("Bearing_Calc_Report"));
        	email.putExtra(android.content.Intent.EXTRA_TEXT, m_translator.translate("Sent_From_Android"));
        	email.setType("text/html");
              
            email.putExtra(Intent.EXTRA_STREAM, path);
        
            startActivity(Intent.createChooser(email, m_translator.translate("Send_Email")));
        
            try
            {
            	// Blocks the calling thread for one second after the chooser is started; an
            	// interruption is ignored.
            	Thread.sleep(1000);
            } catch(Exception ex)
            {}
        }

    	}catch(Exception e){Log.d(" in save_report() ...... "+i ,""+e);
    	}finally{
    		// The connection is released whatever happened, including failures after it was
    		// opened.
    		if(c!=null)
    			c.disconnect();
    	}
		
	}
	
		
/**
 * Formats the current local time with underscores between date parts and dots between time parts,
 * for use in file names.
 */
private String getDateTime() {
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH.mm.ss");
	Date date = new Date();
	return dateFormat.format(date);
  }
		
/**
 * Opens PrintDialogActivity with the file's URI typed as PDF; any failure is only logged.
 */
public void startcloud(File file)
{		
	
	try{
		
	Intent printIntent = new Intent(SelectCalculationsActivity.getInstance(), PrintDialogActivity.class);
    printIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
    printIntent.putExtra("title", "SKF Android cloud print");
    startActivity(printIntent);
    
	}catch(Exception e){Log.d("Error in start cloud...",""+e);}
}

	public void startWifi(){
		getInfo();
    }
	
		/**
		 * Builds a single-stream send intent for the file at path: the action given to the
		 * constructor is replaced by ACTION_SEND right after, and the type is plain text whatever
		 * the file holds.
		 */
		public static Intent getSendToPrinterIntent(Context context,String path) {
			Intent printerIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			printerIntent.setAction(Intent.ACTION_SEND);
			printerIntent.setType("text/plain");
			printerIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return printerIntent;
	
		}
		
		/**
		 * Asks the user to turn Bluetooth on if it is off, then launches the system device picker.
		 * Returns false only when one of these throws, for instance when the device has no adapter
		 * and getDefaultAdapter returns null.
		 */
		public boolean InitBluetooth()
		{
			int sss=0;
			try{
		 if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
	        {
	            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            startActivityForResult(enableBtIntent, 0);
	        }
		 
		 sss=1;
		 
		 Intent intent = new Intent();
		    intent.setAction("android.bluetooth.devicepicker.action.LAUNCH");
			 startActivityForResult(intent, 0);
			
			}catch(Exception ds){Log.d(" InitPrinter exception "+sss, " ---------- "+ ds);return false;}
			return true;
		}
		
		public void deviceList() {

		    List<ScanResult> results = ((WifiManager) getSystemService(WIFI_SERVICE)).getScanResults();
		    for(int i=0;i<results.size();i++) {
		    }
		}

		
		public void getInfo(){
			try {
	            
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	                NetworkInterface intf = en.nextElement();
	                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    
	                    inetAddress.isLoopbackAddress();
	                }
	            }
	        } catch (Exception ex) {
	            Log.e("IP Address", ex.toString());
	        }
		}

		/**
		 * Connects with a three-second timeout, writes a fixed test text, and closes the socket in
		 * finally even if the connect fails.
		 */
		public void  wifiPrinter() throws IOException{
			    String printer_address = "203.0.113.10";
		    	int port = Integer.parseInt("8988");
		        
			    Socket socket = new Socket();
			    try{
		        socket.connect(new InetSocketAddress(printer_address, port), 3000);

		        DataOutputStream printer = new DataOutputStream(socket.getOutputStream());
		        printer.write("Test Print".getBytes());
		        printer.close();
			    }finally{
		        socket.close();
			    }
		}
		
	@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}

}
