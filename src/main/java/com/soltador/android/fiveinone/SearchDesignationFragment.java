/*
 * Searches bearings by designation text and lets the user reopen previously used bearings from a
 * history list. Pressing the keyboard action with at least three characters shows a spinner and
 * requests products through ServiceHelper, using the language, unit system and server read from
 * settings. onReceiveResult drops products whose property list is empty. It then either shows a
 * no-results dialog, or puts the list in SearchResultFragment.sProducts and asks the host activity
 * to show results. The calling flag blocks a second request until a reply arrives. The history
 * list is rebuilt on each onResume, and picking an entry makes it the selected product and
 * notifies the host through onSelectProduct.
 */
package com.soltador.android.fiveinone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltador.android.fiveinone.adapter.ProductsAdapter;
import com.soltador.android.fiveinone.interfaces.OnShowSearchResultListener;
import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.restclient.IRestResult;
import com.soltador.android.fiveinone.restclient.ServiceHelper;

import java.util.List;

/**
 * Supports search by either name or keyword
 * 
 * 
 */
public class SearchDesignationFragment extends Fragment implements IRestResult
{
	/**
	 * Progress dialog shown while a request is outstanding and dismissed on every path through
	 * onReceiveResult.
	 */
	private AlertDialog m_spinner;
	private SharedPreferences m_settingsPreference;
	private ListView mHistoryList;
	private BearingHistory m_history;
	private ProductsAdapter m_adapter;
	private DialogFragment mFragment;
	private UserSelections m_selection;
	/**
	 * True from the moment a request is sent until onReceiveResult runs; it stops repeated key
	 * presses from sending duplicate requests.
	 */
	private boolean calling = false;
	private LayoutInflater m_inflater;
	private Translator m_translator;
	/**
	 * Set by the layout listener; drawsearchFilter reads it to decide whether the filter button
	 * row is shown.
	 */
	public boolean status_search_filter = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	    
		// Each newly created view starts in filter mode 0, the same value the starts button sets.
		SelectCalculationsActivity.search_filter_bearing = 0;
		
		m_translator = new Translator(getActivity());
		
		m_inflater = inflater;
		m_settingsPreference = getActivity().getSharedPreferences(Constants.Preference.SETTINGS, 0);
		
		final View view = inflater.inflate(R.layout.search_designation_fragment, null, false);
		
		EditText designationInput = (EditText) view.findViewById(R.id.designationSearchView);
		designationInput.setHint(m_translator.translate("Filter_bearings"));
		m_spinner = WidgetUtils.createSpinner(getActivity());
		
		// The action listener waits for the user to clear the keyboard and
		// presses the search button
		designationInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
				String designation = v.getText().toString();
				
				// Input is not trimmed, so "ab" (length 2) only shows a toast and sends nothing,
				// while "ab " is long enough to search.
				if (designation.length() < 3) {
			        Toast toast = Toast.makeText(getActivity(), m_translator.translate("Please_fill_in_at_least_3_characters"), Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			        toast.show();
				} 
				else  {
					if (!calling) {
						m_spinner.show();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						calling = true;
						
						String language = m_settingsPreference.getString(Constants.SettingsPreference.KEY_LANGUAGE, "EN");
						String unit = m_settingsPreference.getString(
							       Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
						String serverUrl = 
						    m_settingsPreference.getString(
						           Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
						
						//SEARCH IS CALLED HERE
						
						UserSelections.getUserSelections().setSelectedCalculation(null);
						ServiceHelper.newServiceHelper(SearchDesignationFragment.this)
							.getProducts(UserSelections.getUserSelections().getSelectedCalculation(),
									 designation, serverUrl, language, unit);
					}
				}
				
				// The action is always consumed, even when the input is too short, so the editor's
				// default action handling does not run.
				return true;
			}
		});
		
		designationInput.clearFocus();
		
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            // On phones this difference decides visibility: for example, a root height of 1280
	            // and a view height of 1000 give 280, which is above 200, so the filter row is
	            // shown.
	            int heightDiff = view.getRootView().getHeight() - view.getHeight();
	            
	            // Tablets compare the root height with fixed limits instead: 500 when
	            // getOrientation returns 0, otherwise 900.
	            if(SelectCalculationsActivity.getInstance().mIsTablet){ 

	            	if (SelectCalculationsActivity.getInstance().getOrientation() == 0) {
	        			if (view.getRootView().getHeight() < 500) {
	        				status_search_filter = true;
	        				// The listener fires on every layout pass, so drawsearchFilter runs
	        				// and re-attaches its click listeners each time.
	        				drawsearchFilter(view);
	        				
	        			}
	        			else {
	        				status_search_filter = false;
	        				drawsearchFilter(view);
	        			}
	        		}
	            	else
	            		if (view.getRootView().getHeight() < 900) {
	            			status_search_filter = true;
	            			drawsearchFilter(view);
	        			}
	            		else {
	        				status_search_filter = false;
	        				drawsearchFilter(view);
	        			}
	            }
	            else
	            {
	                if (heightDiff > 200) {
	        			status_search_filter = true;
	        			drawsearchFilter(view);
	        		}
	        		else {
	        			status_search_filter = false;
	        			drawsearchFilter(view);
	        		}
	            }
	        }

	    });
		
		// Populate history list
		mHistoryList = (ListView) view.findViewById(R.id.historyListView);
		
		// History state must be set before addEmptyContainer and the click listeners run, because
		// they use mHistoryList, m_history and m_selection.
		m_selection = UserSelections.getUserSelections();
		m_history = new BearingHistory(getActivity());

		// Add empty container
		addEmptyContainer(view);

		// Add a header
		final View header = inflater.inflate(R.layout.one_line_header, mHistoryList, false);
		TextView tv = (TextView)header.findViewById(R.id.listViewSectionHeaderTextView);
		String s = m_translator.translate("Previously_used_bearings");
		tv.setText(s);
		// The header is not selectable and takes list position 0, so every adapter index in this
		// class is the list position minus one.
		mHistoryList.addHeaderView(header, null, false);

		// Select a bearing from the history
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> sender, View product, int position, long id) {

				try
				{
					// For example, the first history row is list position 1, which becomes adapter
					// index 0.
					Product p = (Product)m_adapter.getItem(position-1);
					
					// Saving the product again records it in the history before the host is told
					// about the selection.
					m_history.saveProduct(p);
					m_selection.setSelectedProduct(p);

					((SearchResultFragment.OnSelectProductListener)getActivity()).onSelectProduct(mFragment);

					// A bearing type is built from the product's own fields with an empty icon
					// URL, so later screens have a selected type without another request.
					BearingType bt = new BearingType();
					bt.setIconUrl("");
					bt.setId(p.getId());
					bt.setName(p.getType());
					bt.setPresentation(p.getDesignation());
					
					UserSelections.getUserSelections().setSelectedBearingType(bt);
				} 
				catch(Exception ex) {
					// Any failure here, including a cast of a host that does not implement the
					// listener, is only logged.
					Log.e("error BearingType",ex+" in here ");
				}
			}
		});

		// A long press on a history row opens the Remove/Cancel menu below.
		registerForContextMenu(mHistoryList);
 		
		return view;
	}
	
	public void drawsearchFilter(View view){
		final LinearLayout ll = (LinearLayout) view.findViewById(R.id.selection_filter);;
		
		// The filter row is shown only when the layout listener decided it should be.
		if(status_search_filter)
		{
			 ll.setVisibility(View.VISIBLE);
			 
			 final Button starts=(Button) view.findViewById(R.id.starts);
			 final Button contains=(Button) view.findViewById(R.id.contains);
        	 final Button ends=(Button) view.findViewById(R.id.ends);
        	 // Pressed and normal backgrounds mark which of the three modes is active.
        	 final Drawable click_b = SelectCalculationsActivity.getInstance().getResources().getDrawable(R.drawable.button_bg_pressed);
        	 final Drawable n_click_b = SelectCalculationsActivity.getInstance().getResources().getDrawable(R.drawable.button_bg);
      	 
			 // The buttons set search_filter_bearing to 0 (starts), 1 (contains) or 2 (ends) and
			 // highlight only themselves.
			 starts.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View v){
		        	 SelectCalculationsActivity.search_filter_bearing = 0;
		        	 starts.setBackgroundDrawable(click_b);
		        	 contains.setBackgroundDrawable(n_click_b);
		        	 ends.setBackgroundDrawable(n_click_b);
		          }
		      });
			 
			 contains.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View v){
		        	 SelectCalculationsActivity.search_filter_bearing = 1;
		        	 starts.setBackgroundDrawable(n_click_b);
		        	 contains.setBackgroundDrawable(click_b);
		        	 ends.setBackgroundDrawable(n_click_b);
		          }
		      });
			 
			 ends.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View v){
		        	 SelectCalculationsActivity.search_filter_bearing = 2;
		        	 starts.setBackgroundDrawable(n_click_b);
		        	 contains.setBackgroundDrawable(n_click_b);
		        	 ends.setBackgroundDrawable(click_b);
		          }
		      });
			 
			 
		}
		else
			ll.setVisibility(View.GONE);
	}
	
	public void createBearingType(){
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is built only for the history list; its header shows the designation of the
		// long-pressed product.
		if (v.getId() == mHistoryList.getId()) {
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		    View header = m_inflater.inflate(R.layout.list_item_popup_header, null, false);
		   
		    TextView textView= (TextView) header.findViewById(R.id.popupHeader);
		    Product p = (Product)m_adapter.getItem(info.position-1);
		    textView.setText( p.getDesignation() );
			menu.setHeaderView(header);
		   	// Item id 0 removes the entry and id 1 only closes the menu, since
		   	// onContextItemSelected acts on id 0 alone.
		   	menu.add(Menu.NONE, 0, 0, m_translator.translate("Remove"));
		   	menu.add(Menu.NONE, 1, 1, m_translator.translate("Cancel"));
	    }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Product p = (Product)m_adapter.getItem(info.position-1);
			String id = p.getId();
			
			// History entries are keyed by the product id parsed as an int, so a non-numeric id
			// throws NumberFormatException here.
			m_history.removeHistoryItem(Integer.parseInt(id));
			m_adapter.removeItem(info.position-1);
			// Setting the adapter again makes the list redraw without the removed row.
			mHistoryList.setAdapter(m_adapter);
		}
    	
    	// Every item is reported as handled, Cancel included.
    	return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A fresh adapter is built on each resume so the list reflects history changes made while
		// the fragment was paused.
		m_adapter = new ProductsAdapter(m_history.getHistory(), LayoutInflater.from(getActivity()));
		mHistoryList.setAdapter(m_adapter);
	}

	@Override
	public void onReceiveResult(Object result, int requestId) {
		
		
		try
		{
			// The flag is cleared first, so a new search is possible whatever happens below.
			calling = false;
		
			// A null result is treated as a failed request and shown in a connection-error dialog.
			if (result == null) {
				m_spinner.dismiss();
				WidgetUtils.createConnectionError(getActivity(), 
						m_translator.translate("The_search_did_not_yield_any_results")).show();
			} 
			else{
				if (result != null) {
					//checking for parameters and add only valid information
					List<Product> products = (List<Product>)result;
					// Products whose property list is non-null but empty are removed in place, and
					// i-- re-checks the element that shifts down. For [A(empty), B], A is removed,
					// i becomes -1, and the next pass checks B at 0. Products with null properties
					// are kept.
					for (int i=0; i < products.size(); i++)
					{
						if (products.get(i).getProperties() != null)
						{
							if(products.get(i).getProperties().size()==0)
							{
								products.remove(i);
								i--;
							}
						}
					}
					
					// When every product was filtered out, a no-results dialog is shown instead of
					// the result screen.
					if (products.size() == 0)
					{
						m_spinner.dismiss();
						
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View view = inflater.inflate(R.layout.list_item_popup_header, null, false);
						TextView text = (TextView)view.findViewById(R.id.popupHeader);
						text.setText(m_translator.translate("No_results"));
					
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
							.setCustomTitle(view)
					    	.setMessage(m_translator.translate("The_search_did_not_yield_any_results"))
			                .setCancelable(true)
			                .setPositiveButton(m_translator.translate("OK"), new DialogInterface.OnClickListener() {
			           			public void onClick(DialogInterface dialog, int id) {
			           				dialog.cancel();
			           			}
			                });
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						// The list is handed over through a static field before the host opens the
						// result screen.
						SearchResultFragment.sProducts = products;
						
						((OnShowSearchResultListener)getActivity()).onShowSearchResult();
						m_spinner.dismiss();
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure dismisses the spinner so it cannot stay on screen, and is then logged.
			m_spinner.dismiss();
			Log.e("SearchDesignationActivity", " ::::::::::::::::;;; here in initialiseTabHost", ex);
		}
	}

	/**
	 * The container becomes the list's empty view, shown whenever the history adapter has no rows;
	 * mHistoryList must already be assigned.
	 */
	private void addEmptyContainer(View v) {
		View container = v.findViewById(R.id.emptyContainer);
	    TextView tv = (TextView) container.findViewById(R.id.emptyHeaderText);
	    String s = m_translator.translate("Previously_used_bearings");
	    tv.setText(s);
	    
	    tv = (TextView) container.findViewById(R.id.emptyText);
	    tv.setText(m_translator.translate("no_results"));
	    
		mHistoryList.setEmptyView(container);
	}

}
