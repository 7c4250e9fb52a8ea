/*
 * Keeps a row of calculation tabs in a LinearLayout in step with the static list
 * SelectCalculationsActivity.nTabCalculations, where tab view i shows entry i. Each entry holds
 * either one calculation or several. The static mCurrentTabIndex marks the active tab. tabsChanged
 * restyles every tab from that index and notifies the activity, which must implement
 * TabChangedListener. It then calls updateParameters, which makes the active entry's calculation
 * the user's selected one and refreshes ParameterInputFragment. addUniqueTabForCalculation treats
 * the last entry as the newly added one. Closing a tab removes its entry from both
 * nTabCalculations and UserSelections.
 */
package com.soltador.android.fiveinone;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.soltador.android.fiveinone.model.Calculation;

import java.util.List;

public class CalculationTabManager { 
	private static final int ACTIVE_TAB_RIGHT_MARGIN_DP = 5;

	/**
	 * <p>
	 * 	The index of the active tab.
	 * </p>
	 */
	public static int mCurrentTabIndex;

	
	private ParameterInputFragment mParameterInputFragment;
	private FragmentActivity mActivity;
	private LinearLayout mContainer;
	private final int mRightTabMargin;
	private TabChangedListener mTabChangedListener;

	public CalculationTabManager(FragmentActivity activity, LinearLayout container) {
		mActivity = activity;
		mContainer = container;
		mParameterInputFragment = (ParameterInputFragment) mActivity.getSupportFragmentManager().findFragmentById(
				R.id.parameterInputFragment);
		// Converted once from dp to pixels; tabsChanged gives this right margin to the active tab
		// only.
		mRightTabMargin = WidgetUtils.sizeInPixels(activity, ACTIVE_TAB_RIGHT_MARGIN_DP);
		createTabsForExistingCalculations();
		// Assigned after the initial tabs are built, so onTabChanged calls made during
		// createTabsForExistingCalculations reach no listener. The cast throws if the activity
		// does not implement TabChangedListener.
		mTabChangedListener = (TabChangedListener) activity;
	}


	public void updateParameterValues()
	{
		mParameterInputFragment.populateListDataTab(1);
	}
	
	public void updateParameterValuesOnly() {
		mParameterInputFragment.populateListDataTab(2);
	}

	public void productChanged()
	{
		//If there are no tabs, return.
		if (getCurrentTab() == null) return;
			
		// Clear out earlier result errors.
		SelectCalculationsActivity.result_error.clear();
		mParameterInputFragment.do_show_unsupport_dialog = 0;
		// Stored result errors and the unsupported-dialog flag are cleared first, so the reload
		// starts with no leftover errors.
		updateParameters(1);
	}

	/**
	 * Set by the first removeCurrentTab call made while SelectCalculationsActivity.isTab is true;
	 * that call removes nothing, and later calls remove the tab normally.
	 */
	boolean first_call=false;
	int[] tab_data = new int[2];
	final int SINGLE_CALCULATION = 0;
	final int MULTIPLE_CALCULATION = 1;
	
   
    
    /**
     * Handles a calculation whose entry is already appended as the last item of nTabCalculations.
     * If that entry repeats a single-calculation tab, it is dropped and the existing tab is
     * selected. Otherwise a tab is built for it. Exceptions are logged and not rethrown.
     */
    public void addUniqueTabForCalculation(Calculation calculation) {
    	
    	boolean duplicate=false;
    	int  index=0;
    	int st=0;
        try{
		    	
        	UserSelections.getUserSelections().getTabCalculations().contains(calculation);
        	SelectCalculationsActivity.getInstance();
	        
	        /*
	         * get index of the newly added calculation
	         */
	        if ((SelectCalculationsActivity.nTabCalculations.size()-1) < 0)
	        	index = 0;
	        else
	        	index = SelectCalculationsActivity.nTabCalculations.size()-1;
	        
	        /*
	         * recently added calculation check against the existing calculation
	         */
	        
	        SelectCalculationsActivity.getInstance();
	        // Compares every entry except the last with the last one. A match needs both entries
	        // to hold exactly one calculation with the same id, so a multiple tab that contains
	        // the calculation does not count. Example: for [[A],[B],[A]], index is 2 and the
	        // search stops at i=0.
	        search:
			for (int i = 0; i < SelectCalculationsActivity.nTabCalculations.size()-1; i++) {
				
				/*
				 * i-> for each calculation
				 */
	        	for (int j = 0; j < SelectCalculationsActivity.nTabCalculations.get(i).size(); j++) {
	        		/*
					 * j-> equality of the calculation
					 */
	        		SelectCalculationsActivity.getInstance();
	        		if (SelectCalculationsActivity.nTabCalculations.get(i).get(j).getId() == SelectCalculationsActivity.nTabCalculations.get(index).get(0).getId()
	        				&& SelectCalculationsActivity.nTabCalculations.get(i).size() == 1 && SelectCalculationsActivity.nTabCalculations.get(index).size() == 1) {
						duplicate = true;
						break search;
					}
	        	}
	    	} 
	        
	        st=1;
	            /*
	             * remove the recently added calculation from the
	             * SelectCalculationsActivity
	             */
				if (duplicate && (SelectCalculationsActivity.nTabCalculations.size()-1) > 0) {
						// The repeated entry never gets a tab view, so removing it keeps entries
						// and tab views aligned by position.
						SelectCalculationsActivity.nTabCalculations.remove(index);
	            }

			st=2;
	            	/* switch to a multiple calculation tab if overriding was requested */
	            	if(SelectCalculationsActivity.selectedCalculation_arraylist.size()>1)
	            	{
	            		// Runs only when more than one calculation is selected and Overide_calc_id
	            		// is set. The flag is cleared, the first entry holding several
	            		// calculations becomes active, and the method returns before the duplicate
	            		// or new-tab handling.
	            		for(int i=0;i<SelectCalculationsActivity.nTabCalculations.size();i++)
	            		{
	            			if(SelectCalculationsActivity.nTabCalculations.get(i).size()>1
	            					&& SelectCalculationsActivity.getInstance().Overide_calc_id)
	            			{
	            				SelectCalculationsActivity.getInstance().Overide_calc_id = false;
	            					mCurrentTabIndex = i;
	            				tabsChanged();
	            				return;
	            			}
	            		}
	            	}

	            	/*
	            	 * an already existing calculation only
	            	 * selects its tab
	            	 */
	            	if (duplicate)
	            	{
	            		st=4;
	            		// getTab finds the single-calculation tab for the argument. If none
	            		// matches, getIndex(null) gives -1 and getCurrentTab returns null, so
	            		// tabsChanged does nothing.
	            		mCurrentTabIndex = getIndex(getTab(calculation));
	            		st=5;
				} else {
					st=6;
					// Skipped on an empty list, where index was forced to 0.
					if(index<SelectCalculationsActivity.nTabCalculations.size()){
					
					//user selections and selectactivity has both list for
					//tab calculations adding the tab calculations in both
					
					SelectCalculationsActivity.getInstance();
					
						addTabForCalculation(SelectCalculationsActivity.nTabCalculations
								.get(index));
					}
					st=7;
				}

	        tabsChanged();
	        
        }
        
        catch(Exception e)
        {
        	// st holds the last step reached, so the log shows where the exception happened.
        	Log.e(" >>>> mCurrentTabIndex " + mCurrentTabIndex,  "error in addUniqueTabForCalculation "+st,e);
        }

	}	

	public int getTabCount()
	{
		return mContainer.getChildCount();
	}

	/**
	 * Builds one tab per existing entry, each of which becomes active in turn, and then picks the
	 * tab to activate from the user's selected calculation.
	 */
	private void createTabsForExistingCalculations() {

		
		for (int i = 0; i < SelectCalculationsActivity.nTabCalculations.size(); i++) {
			addTabForCalculation(SelectCalculationsActivity.nTabCalculations.get(i));
		}

		View tab = getTab(UserSelections.getUserSelections().getSelectedCalculation());

		// With no selection, or no single tab for it, the first tab becomes active. On an empty
		// row, getChildAt(0) is null, so tabsChanged returns early.
		if (tab != null) {
			int index = getIndex(tab);

			if(SelectCalculationsActivity.multiple_tab_active)
			mCurrentTabIndex=index; // check for selected calculation is present at mCurrentTabindex position
			
		    else
		    {
		    	if(SelectCalculationsActivity.nTabCalculations.get(index).size()<2) // validation for multiple/classic calculation
		    	
		      		mCurrentTabIndex = index;
		      		else 
			    	for (int i=0; i<SelectCalculationsActivity.nTabCalculations.size() && i != index;i++)
			          {
			                if(UserSelections.getUserSelections().getSelectedCalculation().getId()==SelectCalculationsActivity.nTabCalculations.get(i).get(0).getId())
		                		mCurrentTabIndex=i;
			           	}
					  }
		    	}
		    	
		  else 
			  mCurrentTabIndex=0;
		
		tabsChanged();
	}

	// Finds the single calculation tab that shows the given calculation.
	private View getTab(Calculation calculation) {
		if (calculation == null) {
			return null;
		}

		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// The tag holds the first calculation of its entry. Entry i tells whether tab i holds
			// one calculation, so a multiple tab whose first calculation matches is passed over.
			if (((TabHolder) mContainer.getChildAt(i).getTag()).calculation.getId() == calculation.getId())
				if(SelectCalculationsActivity.nTabCalculations.get(i).size()==1)
			return mContainer.getChildAt(i);
		}

		return null;
	}

	private int getIndex(View view) {

		return mContainer.indexOfChild(view);
	}

	private void addTabForCalculation(List<Calculation> calculations) {
		UserSelections.getUserSelections().addUniqueTabCalculation(calculations);
		
		View tab = getTabView(calculations.get(0));
		mContainer.addView(tab);
		// The new tab becomes active and the listener is told, but tabs are not restyled here;
		// both callers run tabsChanged afterwards.
		mCurrentTabIndex = mContainer.getChildCount() - 1;
		onTabChanged();
	}

	private void onTabChanged() {
		if (mTabChangedListener != null) {
			mTabChangedListener.onTabChanged();
		}
	}

	/**
	 * <p>
	 * 	Gets the active tab.
	 * </p>
	 */
	private View getCurrentTab() {
		// -1 means no active tab. Any other index outside the row also yields null from
		// getChildAt.
		if (mCurrentTabIndex == -1)
			return null;

		return mContainer.getChildAt(mCurrentTabIndex);
	}

	
	private AlertDialog m_spinner;
	
	
	/**
	 * Shows a spinner and removes the active tab's entry from nTabCalculations and
	 * UserSelections.mTabCalculations. It then clears the selected calculation, removes the tab
	 * view and moves the active index back if needed.
	 */
	private void removeCurrentTab() {
		
		if(SelectCalculationsActivity.isTab==true && first_call==false)
			first_call=true;
		else{
		int st=0;
		try {
			if (m_spinner == null) {
				m_spinner = WidgetUtils.createSpinner(SelectCalculationsActivity.getInstance());
			}
			st=100;
			m_spinner.show();
			st=101;
			
			SelectCalculationsActivity.getInstance();
			if (getIndex(getCurrentTab()) < SelectCalculationsActivity.nTabCalculations.size()) 
				{
					SelectCalculationsActivity.nTabCalculations
							.remove(getIndex(getCurrentTab()));
					UserSelections.getUserSelections().mTabCalculations.remove(getIndex(getCurrentTab()));
					
				} 
	st=2;
		UserSelections.getUserSelections().setSelectedCalculation(null);
		mContainer.removeViewAt(mCurrentTabIndex);
	st=3;
		// When the closed tab was the last one, the index steps back. Example: closing tab 2 of 3
		// leaves 2 children, so the index becomes 1. Closing the only tab gives -1, which
		// getCurrentTab reads as no tab.
		if (mCurrentTabIndex == mContainer.getChildCount()) {
			mCurrentTabIndex--;
		}
		tabsChanged();
		onTabChanged();
	} 
	catch (Exception e) {
		Log.e("::: ","error in removing tabs.... "+st,e);
	} 
	    
	    // Runs after the catch, so the spinner is dismissed even when removal throws.
	    m_spinner.dismiss();
		}
	    
	    
	}

	private void tabsChanged() {
		
		View currentTab = getCurrentTab();
		
		if (currentTab == null) return;

		ToggleButton activeTabButton = (ToggleButton) currentTab.findViewById(R.id.button);

		
		// The active tab is found by comparing ToggleButtons by identity. It gets wrap-content
		// size, a visible close button, the active background, black text and the right margin.
		// Every other tab shares the remaining width with weight 1 and hides its close button.
		for (int i=0; i<mContainer.getChildCount(); i++) {
			View tabView = mContainer.getChildAt(i);
			TabHolder tabHolder = (TabHolder) tabView.getTag();
			
			ToggleButton toggleButton = tabHolder.toggleButton;
			boolean active = (toggleButton == activeTabButton);
			ImageButton imageButton = tabHolder.imageButton;
			
			toggleButton.setChecked(active);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toggleButton.getLayoutParams();

			if (!active) {
				/*
				 * set the inactive tab
				 * height & width
				 * weightSum = 1
				 * disable the imageButton
				 */
				tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				imageButton.setVisibility(View.GONE);
				tabView.setBackgroundResource(R.drawable.tab_button_inactive);
				// color of inactive tab text
				toggleButton.setTextColor(Color.WHITE);
				params.rightMargin = 0;
			} else {
				tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
				imageButton.setVisibility(View.VISIBLE);
				tabView.setBackgroundResource(R.drawable.tab_button_active);
				// color of active tab text
				toggleButton.setTextColor(Color.BLACK);
				params.rightMargin = mRightTabMargin;
			}
		}

		// After restyling, the listener is notified and updateParameters loads the active entry's
		// calculation.
		onTabChanged();
		mParameterInputFragment.do_show_unsupport_dialog=0;
		updateParameters(3);
	}

	/**
	 * Tag stored on each tab view with the first calculation of its entry and the tab's two
	 * buttons; getTab and tabsChanged read it back.
	 */
	static class TabHolder {
		Calculation calculation;
		ToggleButton toggleButton;
		ImageButton imageButton;
	}

	private View getTabView(Calculation calculation) {
		final View tab = LayoutInflater.from(mActivity).inflate(R.layout.tab_xml, null);
		ToggleButton button = (ToggleButton) tab.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read at click time, so it stays correct after earlier tabs are
				// closed.
				mCurrentTabIndex = getIndex(tab);
				tabsChanged();
			}
		});

		int coun;
		
		// the name to tab is generated here
		
		
		String calculationTabName = calculation.getPresentation();
		
		// Names over 35 characters are cut to 33. The "..." suffix is added whenever the result is
		// longer than 32. Example: 40 characters become 33 plus "...", and a 34-character name
		// stays whole and becomes 37.
		coun=(calculationTabName.length() > 35) ? 33:0;
		
		if(coun!=0)
			calculationTabName = calculationTabName.substring(0, 33);
		
		if(calculationTabName.length() > 32)
		calculationTabName+= "...";


		// The name is taken from the entry at tabIndex, not from the calculation argument: the slot
		// this tab is added at, which after a rotation is the slot after the current tab.
		int tabIndex = SelectCalculationsActivity.nTabCalculations.size()-1;
		
		if(SelectCalculationsActivity.getInstance().tab_order_on_orientation_changed)
			tabIndex = getIndex(getCurrentTab())+1;
		else
			tabIndex = mContainer.getChildCount();
		
		if(SelectCalculationsActivity.nTabCalculations != null)
			if(SelectCalculationsActivity.nTabCalculations.get(SelectCalculationsActivity.nTabCalculations.size()-1) != null)
				{
				    // Whenever the last entry is non-null, the name taken from the argument above
				    // is replaced by the first calculation of entry tabIndex, shortened the same
				    // way.
				    calculationTabName = SelectCalculationsActivity.nTabCalculations.get(tabIndex).get(0).getPresentation();
					
				    coun = (calculationTabName.length() > 35) ? 33:0;
					if(coun!=0)
						calculationTabName = calculationTabName.substring(0, 33);
					if(calculationTabName.length() > 32)
						calculationTabName+= "...";
				

				// Any entry with more than one calculation is labelled "Multiple Calculations",
				// whatever it contains.
				if (SelectCalculationsActivity.nTabCalculations.get(tabIndex).size() > 1)
				{
					calculationTabName = "Multiple Calculations"; // the name on multiple tab is generated here
				}
			}
		
		button.setTextOff(calculationTabName);
		button.setTextOn(calculationTabName);

		ImageButton imageButton = (ImageButton) tab.findViewById(R.id.closeCalculationTabButton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing always removes the active tab; the close button is visible only on the
				// active tab, as set in tabsChanged.
				removeCurrentTab();

				/*
				 * hide the reset button once
				 * no calculation is selected
				 */
				 
				if ((UserSelections.getUserSelections().getSelectedCalculation() == null) && (SelectCalculationsActivity.getInstance().mResetButtonTablet != null))
					SelectCalculationsActivity.getInstance().mResetButtonTablet.setVisibility(LinearLayout.INVISIBLE);
			}
		});

		TabHolder tabHolder = new TabHolder();
		tabHolder.calculation = calculation;
		tabHolder.toggleButton = button;
		tabHolder.imageButton = imageButton;
		tab.setTag(tabHolder);
		return tab;
	}

	interface TabChangedListener {
		void onTabChanged();
	}

	public void killCurrentTab() {
		removeCurrentTab();
	}
	private void updateParameters(int callsource) {
			
		int f_st=0;
		try{
        
 
        if((SelectCalculationsActivity.getInstance().tab_position_on_orientation_changed) && 
        		(SelectCalculationsActivity.Multiple_tab==true) ){
        	
        	// Later matches overwrite k, so the last entry holding several calculations becomes
        	// active.
        	for(int k=0;k<SelectCalculationsActivity.nTabCalculations.size();k++)
        	{
        		if(SelectCalculationsActivity.nTabCalculations.get(k).size()>1 )
        		{
        			SelectCalculationsActivity.getInstance().index_ctr=k;
        			mCurrentTabIndex=k;
        		}
        	
        	}
        	// Cleared before tabsChanged, which calls back into this method. The nested call then
        	// takes the else branch, so the recursion stops after one level.
        	SelectCalculationsActivity.getInstance().tab_position_on_orientation_changed = false; 
        	tabsChanged(); 	}
        else
        	SelectCalculationsActivity.getInstance().index_ctr=mCurrentTabIndex;
		f_st=1;
               // Multiple_tab follows the active entry's size. The selected calculation is the
               // entry's first one, or its second when the first has id 1234.
               if(SelectCalculationsActivity.nTabCalculations.size() > 0){
            	   f_st=2;
				if (SelectCalculationsActivity.nTabCalculations.get(getIndex(getCurrentTab())).size() > 1)

				SelectCalculationsActivity.Multiple_tab = true;
				else
					SelectCalculationsActivity.Multiple_tab = false;

				List<Calculation> calculation_list = SelectCalculationsActivity.nTabCalculations.get(getIndex(getCurrentTab()));
				f_st=3;
				int index_selected_calc = 0;

				if (calculation_list.get(0).getId() == 1234)
					index_selected_calc = 1;

				Calculation calculation = calculation_list.get(index_selected_calc);
				
				UserSelections.getUserSelections().setSelectedCalculation(calculation);
				f_st=4;
				if (mParameterInputFragment != null) {
					mParameterInputFragment.do_show_unsupport_dialog=0;
					mParameterInputFragment.updateParameters(1);
				}
			}
           
	 
	} 
		catch(Exception e){
			Log.e("","error in CalculationTabManager : updateParameter "+f_st,e);
		}
	}
}
