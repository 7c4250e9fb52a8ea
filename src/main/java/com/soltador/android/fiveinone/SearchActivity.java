/*
 * Runs a two-page search screen: a ViewPager holds a designation-search fragment and a
 * dimension-search fragment, and a TabHost is kept in step with it. The tabs supply only empty
 * placeholder views. Swiping a page selects the matching tab through onPageSelected, and tapping a
 * tab moves the pager through the tab-change listener. The fragments report back through two
 * callbacks. One opens SearchResultActivity. The other clears static input state on
 * ParameterInputFragment and SelectCalculationsActivity, then goes on to calculation selection or
 * parameter input.
 */
package com.soltador.android.fiveinone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.soltador.android.fiveinone.adapter.CalculationsAdapter;
import com.soltador.android.fiveinone.interfaces.OnShowSearchResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Supports search by either name or by dimensions
 *
 */
public class SearchActivity extends DialogFragmentActivity implements 
		OnShowSearchResultListener, SearchResultFragment.OnSelectProductListener, ViewPager.OnPageChangeListener
{
	private TabHost m_tabHost;
	private ViewPager m_viewPager;
	private Translator m_translator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view_pager);
		
		// SelectCalculationsActivity.getInstance() must return an instance here, or reading its
		// field throws before the screen is built.
		SelectCalculationsActivity.getInstance().call_once = true;
		m_translator = new Translator(SearchActivity.this);
		// The adapter creates both page fragments at once, in the same order as the tabs added
		// later.
		TestPagerAdapter t = new TestPagerAdapter(getSupportFragmentManager());
		m_viewPager = (ViewPager) findViewById(R.id.searchViewPager);
		m_viewPager.setAdapter(t);
		m_viewPager.setOnPageChangeListener(this);
		
		// This must run after m_viewPager is assigned, because the tab-change listener moves the
		// pager.
		initialiseTabHost(savedInstanceState);
	}

	//OnShowSearchResultListener
	@Override
	public void onShowSearchResult() {
		Intent intent = new Intent(this, SearchResultActivity.class);
		// The result screen opens in the same dialog or full-screen mode as this activity.
		intent.putExtra(DialogFragmentActivity.SHOW_AS_DIALOG, mIsDialog);
		intent.putExtra(DialogFragmentActivity.MATCH_PARENT_HEIGHT_IN_LANDSCAPE, true);
		startActivity(intent);
	}
	
	//OnSelectProductListener
	@Override
	public void onSelectProduct(DialogFragment fragment) {
		// Static parameter input state is reset so the newly chosen product starts with no
		// leftover parameters, errors or removed calculations, and the calculation count goes back
		// to 1.
		ParameterInputFragment.m_parameters = null;
		ParameterInputFragment.myMap.clear();
		ParameterInputFragment.cal_count = 1; 
		ParameterInputFragment.rm_calc.clear();
		SelectCalculationsActivity.result_error.clear();
		
		// In dialog mode, CLEAR_TOP with SINGLE_TOP brings an existing SelectCalculationsActivity
		// to the front and drops the activities above it, instead of creating a new instance.
		if (mIsDialog) { 
			Intent intent = new Intent(this, SelectCalculationsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else {
			// Otherwise the cached force and product images are cleared and reloading is
			// re-enabled before parameter input opens.
			SelectCalculationsActivity.getInstance().call_once = true;
			SelectCalculationsActivity.getInstance().bitmap_force_img = null;
			SelectCalculationsActivity.getInstance().bitmap_product_img= null;
			
			Intent intent = new Intent(this, ParameterInputActivity.class);
			SelectCalculationsActivity.getInstance().avoid_reloading = false;
			startActivity(intent);
		}
	}
	
	@Override
	public void onPageSelected(int arg0) {
		// Page index and tab index match because both hold designation at 0 and dimension at 1.
		m_tabHost.setCurrentTab(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * Holds a fixed list of two fragments built once; getItem returns those same instances rather
	 * than new ones.
	 */
	private class TestPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> m_fragments = new ArrayList<Fragment>();
		
		public TestPagerAdapter(FragmentManager fm) {
			super(fm);
			m_fragments.add(new SearchDesignationFragment());
			m_fragments.add(new SearchDimensionFragment());
		}

		@Override
		public int getCount() {
			return m_fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return m_fragments.get(arg0);
		}
	}
	
    private void initialiseTabHost(Bundle args) 
    {
    	try
    	{
	        m_tabHost = (TabHost) findViewById(R.id.searchTabHost);
	        // setup() is required before tabs can be added to a TabHost found by id.
	        m_tabHost.setup();
	        m_tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
	        
	        View v1 = LayoutInflater.from(this).inflate(R.layout.one_line_tab, null, false);
	        TextView textView = (TextView) v1.findViewById(R.id.tabTestText);
	        textView.setText(m_translator.translate("Designation"));
	        
	        View v2 = LayoutInflater.from(this).inflate(R.layout.one_line_tab, null, false);
	    	TextView textView2 = (TextView) v2.findViewById(R.id.tabTestText);
	    	textView2.setText(m_translator.translate("Dimensions"));
	    	 
	    	// Tab content is only an empty view, because the pager below shows the real pages.
	    	TabHost.TabSpec tabSpec1 = m_tabHost.newTabSpec("Designation").setIndicator(v1).setContent(new TabFactory(this));
	        TabHost.TabSpec tabSpec2 = m_tabHost.newTabSpec("Dimension").setIndicator(v2).setContent(new TabFactory(this));
	        
	        m_tabHost.addTab(tabSpec1);
	        m_tabHost.addTab(tabSpec2);
	
	        // Tapping a tab forwards its index to the pager, completing the two-way link with
	        // onPageSelected.
	        m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tabId) {
					int index = m_tabHost.getCurrentTab();
					m_viewPager.setCurrentItem(index);
				}
			});
    	}
    	catch(Exception ex)
    	{
    		// Any failure while building the tabs is logged and swallowed, so the activity stays
    		// open even if the tabs are only partly set up.
    		Log.e("SearchActivity", " ::::::::::::::::;;; here in initialiseTabHost", ex);
    	}
    }
    
    /**
     * Gives each tab a blank view of zero minimum size.
     */
    private class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
		 */
		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // When Back is pressed and the calculations adapter exists, every
	    // CalculationsAdapter.items flag up to its count is cleared, select-all is unchecked and
	    // the activity finishes. The key still passes on to the superclass afterwards.
	    if (keyCode == KeyEvent.KEYCODE_BACK && SelectCalculationFragment.cAdapter != null) {
			   int l = SelectCalculationFragment.cAdapter.getCount();				
				for(int i=0;i<l;i++){
					 CalculationsAdapter.items[i] = false;
				}
				SelectCalculationsActivity.getInstance().select_all.setChecked(false);
		   finish();
		}
	 
	    return super.onKeyDown(keyCode, event);
	}

}
