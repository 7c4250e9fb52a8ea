/*
 * Shows the terms, privacy and ownership texts on a swipeable pager tied to a three-tab header,
 * and holds the user on this screen until they agree. onCreate reads the stored agreement flag
 * from the settings preferences. If the flag is unset, onResume shows a spinner and requests
 * phrases through ServiceHelper. onReceiveResult then either shows a connection error or builds a
 * Translator and calls setupActivity, which creates the pager, the tabs and the agree button. Page
 * and tab selection mirror each other through onPageSelected and the tab change listener, and
 * tapping agree stores the flag and opens SelectCalculationsActivity.
 */
package com.soltador.android.fiveinone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.Phrase;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class LegalActivity extends DialogFragmentActivity implements ViewPager.OnPageChangeListener, IRestResult {
    private LegalPagerAdapter m_adapter;
    private ViewPager m_viewPager;
    private Button m_agreedButton;
    private TabHost m_tabHost;
    private Translator m_translator;
    private SharedPreferences m_settingsPreference;
    private SharedPreferences.Editor m_editor;
    /**
     * Loaded only in onCreate; while false, onResume requests phrases and the back key is
     * swallowed.
     */
    private boolean m_termsAgreed = false;
    private AlertDialog m_connectionError;
    private AlertDialog m_spinner;
    private Bundle m_savedInstanceState;

    private static final String DEFAULT_CONNECTION_ERROR_MSG = "This app requires a connection towards SKF in order to function properly. Either the SKF server is not available or your device is missing Internet connectivity.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// When restored from saved state on a non-tablet device, the activity finishes and
    	// System.exit ends the whole process, so nothing below runs with restored state.
    	if(savedInstanceState!=null && !SelectCalculationsActivity.mIsTablet)
    	{
			finish();
			System.exit(0);
    	}
        setContentView(R.layout.legal_view_pager);
        this.m_agreedButton = (Button) findViewById(R.id.agreedButton);
        // Kept hidden until setupActivity has translated text to label it.
        m_agreedButton.setVisibility(View.GONE);
        
        m_settingsPreference = getSharedPreferences(Constants.Preference.SETTINGS, MODE_PRIVATE);
        m_editor = m_settingsPreference.edit();
        m_termsAgreed = m_settingsPreference.getBoolean(Constants.SettingsPreference.KEY_TERMS_AGREED, false);

        // When agreement is already stored, no phrase request is made, and the screen is built at
        // once from a Translator that gets no update call.
        if(m_termsAgreed)
        {
            m_translator = new Translator(LegalActivity.this);
            setupActivity();
            // setupActivity makes the button visible, so it is hidden again here: a user who has
            // already agreed sees the texts without the agree button.
            m_agreedButton.setVisibility(View.GONE);
        }
        
        View errorHeader = getLayoutInflater().inflate(R.layout.error_popup_header, null, false);
        ((TextView)errorHeader.findViewById(R.id.errorPopupHeader)).setText(DEFAULT_CONNECTION_ERROR_MSG);
        // Built in onCreate, before onResume issues the request, because onReceiveResult shows or
        // dismisses this dialog. It cannot be cancelled, so it stays until a successful result or
        // onStop dismisses it.
        m_connectionError = new AlertDialog.Builder(this).setView(errorHeader).setCancelable(false).create();
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	
        // Phrases are requested on every resume until terms are agreed; the spinner stays until
        // onReceiveResult dismisses it. One spinner serves every resume, so none is left showing.
        if(!m_termsAgreed)
        {
            if(m_spinner == null)
                m_spinner = WidgetUtils.createSpinner(this);
            m_spinner.setCancelable(false);
            m_spinner.show();
            
            // The server comes from settings, falling back to the default, and phrases are always
            // asked for with the "EN" language code.
            String server = m_settingsPreference.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
            final ServiceHelper serviceHelper = ServiceHelper.newServiceHelper(this);
            serviceHelper.getPhrases(server, "EN");
            
            m_agreedButton.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    m_editor.putBoolean(Constants.SettingsPreference.KEY_TERMS_AGREED, true);
                    // commit writes synchronously, so the flag is stored before
                    // SelectCalculationsActivity starts, and a later onCreate here skips the
                    // phrase request.
                    m_editor.commit();
                    
                    Intent i = new Intent(LegalActivity.this,  SelectCalculationsActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, an existing SelectCalculationsActivity in
                    // the task is brought to the top, the activities above it are removed, and
                    // that instance is reused rather than a new one created.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        
        // The user cannot close the error dialog, so it is dismissed when the activity stops; the
        // next onResume requests phrases again.
        if(m_connectionError.isShowing())
            m_connectionError.dismiss();
    }
    
    private void setupActivity()
    {
        m_agreedButton.setText(m_translator.translate("I_Agree"));
        
        // The adapter holds three LegalFragment pages for the terms, privacy and ownership keys,
        // in the same order as the tabs added by initialiseTabHost, so a page index always equals
        // its tab index.
        this.m_adapter = new LegalPagerAdapter(getSupportFragmentManager());
        this.m_viewPager = (ViewPager) findViewById(R.id.legalViewPager);
        this.m_viewPager.setAdapter(m_adapter);
        this.m_viewPager.setOnPageChangeListener(this);
        
        m_agreedButton.setVisibility(View.VISIBLE);
        // Must run after the pager exists, because the tab change listener moves m_viewPager.
        initialiseTabHost(this.m_savedInstanceState);
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed while agreement is missing, so this screen cannot be left that way
        // before agreeing.
        if(keyCode==KeyEvent.KEYCODE_BACK && !m_termsAgreed)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    public void onPageScrollStateChanged(int arg0)
    {
    }
    
    public void onPageSelected(int pos)
    {
        // Swiping to a page selects the tab with the same index.
        m_tabHost.setCurrentTab(pos);
    }
    /**
     * Create the TabHost and provide 3 tabs. This is required in order to use the TabWidget
     * to navigate between the contents of the {@link ViewPager}
     * @param savedInstanceState Bundle received from the onCreate method.
     */private void initialiseTabHost(Bundle savedInstanceState)
     {m_tabHost = (TabHost)findViewById(R.id.legalTabhost);m_tabHost.setup();
         // If we are still on -1 then we need to create the tab widget
         if(m_tabHost.getCurrentTab() < 0)
         {
             // Each of the three tabs is built the same way: inflate one_line_tab, set its text
             // from the Translator using the same key that serves as the tab tag, and add it.
             m_tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);View tabView = LayoutInflater.from(this).inflate(R.layout.one_line_tab, null, false);
     TextView tabTitle = (TextView) tabView.findViewById(R.id.tabTestText);
     tabTitle.setText(m_translator.translate("TermsAndConditions"));
     TabHost.TabSpec spec = m_tabHost.newTabSpec("TermsAndConditions").setIndicator(tabView).setContent(new TabFactory(this));
     m_tabHost.addTab(spec);tabView = LayoutInflater.from(this).inflate(R.layout.one_line_tab, null, false);tabTitle = (TextView) tabView.findViewById(R.id.tabTestText);
     tabTitle.setText(m_translator.translate("Privacy_Policy"));
     spec = m_tabHost.newTabSpec("Privacy_Policy").setIndicator(tabView).setContent(new TabFactory(this));
     m_tabHost.addTab(spec);tabView = LayoutInflater.from(this).inflate(R.layout.one_line_tab, null, false);tabTitle = (TextView) tabView.findViewById(R.id.tabTestText);
     tabTitle.setText(m_translator.translate("Ownership"));
     spec = m_tabHost.newTabSpec("Ownership").setIndicator(tabView).setContent(new TabFactory(this));
     // Selecting a tab moves the pager to the page with the same index, the reverse of
     // onPageSelected.
     m_tabHost.addTab(spec);m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
             {public void onTabChanged(String tabId)
             {int pos = m_tabHost.getCurrentTab();m_viewPager.setCurrentItem(pos);}
             });}}/**
    * Supplies empty placeholder views as tab content; the pages themselves
    * are shown by the ViewPager.
    */
   private class TabFactory implements TabHost.TabContentFactory
   {
       private final Context m_context;public TabFactory(Context context)
       {m_context = context;}public View createTabContent(String arg0) 
       {View view = new View(m_context);view.setMinimumWidth(0);view.setMinimumHeight(0);return view;}}public void onReceiveResult(Object result, int resultId) 
{
    // A null result means the phrase request failed, so the spinner is replaced by the blocking
    // connection error dialog.
    if(result==null)
    {
        m_spinner.dismiss();
        m_connectionError.show();
    }
    else
    {
        List<Phrase> phrasesList = (List<Phrase>) result;
        // The result arrives as a plain Object, so the first element is checked to be a Phrase; an
        // empty list matches neither branch and leaves the screen as it is.
        if(phrasesList.size()>0 && phrasesList.get(0) instanceof Phrase)
        {
            m_translator = new Translator(LegalActivity.this);
            // The Translator gets the fetched phrases before setupActivity uses it to label the
            // button and tabs.
            m_translator.update(phrasesList);
            setupActivity();
            m_agreedButton.setEnabled(true);
            m_connectionError.dismiss();
            m_spinner.dismiss();
        }
    }
}private class LegalPagerAdapter extends FragmentPagerAdapter
   {private List<Fragment> m_fragments = new ArrayList<Fragment>();public LegalPagerAdapter(FragmentManager fm)
     {super(fm);m_fragments.add(LegalFragment.newInstance("LEGAL.TERMS_TEXT"));m_fragments.add(LegalFragment.newInstance("LEGAL.PRIVACY_TEXT"));m_fragments.add(LegalFragment.newInstance("LEGAL.OWNERSHIP_TEXT"));}@Override public int getCount()
       {return m_fragments.size();}@Override public Fragment getItem(int position)
       {return m_fragments.get(position);}}}
