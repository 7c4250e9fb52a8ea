/*
 * Hosts the parameter input screen and reacts to its fragment's callbacks. calculate clears the
 * shared result lists in SelectCalculationsActivity and sends analytics screen views for each
 * selected calculation and for the bearing. It then builds result data, validates the parameters
 * and starts ResultActivity with one result id per selected calculation. calculationNotSupported
 * lists removed or unsupported calculations in a blocking dialog, whose OK button clears the
 * static lists in ParameterInputFragment and SelectCalculationsActivity. When nothing is left
 * selected, that button also restores the removed calculations and closes the screen.
 */
package com.soltador.android.fiveinone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.soltador.android.fiveinone.model.Parameter;
import com.soltador.android.fiveinone.model.ResultData;

import java.util.ArrayList;

public class ParameterInputActivity extends DialogFragmentActivity
    implements ParameterInputFragment.OnCalculateListener,
               ParameterInputFragment.OnShowSubselectionListener,DialogInterface.OnClickListener	
{
	String error_calculations = "";
	ArrayList<DialogInterface> alertdialog = new ArrayList<DialogInterface>();
	/**
	 * Every dialog created here is added to this list, so the non-positive path in onClick can
	 * cancel them all.
	 */
	ArrayList<AlertDialog> containdoalog = new ArrayList<AlertDialog>();
	/**
	 * One builder is reused for every dialog; each use sets a freshly inflated view before create.
	 */
	AlertDialog.Builder ad;
	Context mcontext;
	View mview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	// When restored from saved state on a non-tablet device, the activity finishes and the process
	// exits rather than rebuilding the screen.
	if(savedInstanceState!=null && !SelectCalculationsActivity.mIsTablet )	
    {
		finish();
		System.exit(0);
    }
    
		setContentView(R.layout.parameter_input_activity);
		
		
	}
	
	
	
	
	@Override
	
	
	public void calculate(ParameterInputFragment fragment) {
			// These static lists are shared with SelectCalculationsActivity and are emptied so
			// that results from an earlier run do not carry over.
			SelectCalculationsActivity.result_calculation.clear();
			SelectCalculationsActivity.result_warning.clear();
			SelectCalculationsActivity.result_error. clear();
			SelectCalculationsActivity.result_messgae.clear();

		    // The tracker is created on first use on the shared SelectCalculationsActivity
		    // instance and reused afterwards.
		    if( SelectCalculationsActivity.getInstance().v3EasyTracker ==  null)
		    
		        
		     SelectCalculationsActivity.getInstance().v3EasyTracker = EasyTracker.getInstance(this);
			
			for(int j=0;j<SelectCalculationsActivity.selectedCalculation_arraylist.size();j++)
	{
			// &cd is the analytics screen-name field. Each selected calculation is sent as its own
			// app view, followed by one view for the bearing type name and one for its
			// designation.
			SelectCalculationsActivity.getInstance().v3EasyTracker.set("&cd", SelectCalculationsActivity.selectedCalculation_arraylist.get(j).getPresentation());
			
	                   SelectCalculationsActivity.getInstance().v3EasyTracker.send(MapBuilder.createAppView().build());  
		    }
			
			  SelectCalculationsActivity.getInstance().v3EasyTracker.set("&cd", "Bearing Type : "+ UserSelections.getUserSelections().getSelectedBearingType().getName());
			                
		    SelectCalculationsActivity.getInstance().v3EasyTracker.send(MapBuilder.createAppView().build());
			    
			  SelectCalculationsActivity.getInstance().v3EasyTracker.set("&cd", "Bearing Designation : "+UserSelections.getUserSelections().getSelectedBearingType().getPresentation());
			  
			  SelectCalculationsActivity.getInstance().v3EasyTracker.send(MapBuilder.createAppView().build());
			  
		UserSelections userSelections;
		ResultData resultData[] = new ResultData[SelectCalculationsActivity.selectedCalculation_arraylist.size()];
		userSelections = UserSelections.getUserSelections();

		try {
			// Each selected calculation is set as current on the UserSelections singleton before
			// createResultData runs; only the array returned on the last pass is kept.
			for(int i=0;i<SelectCalculationsActivity.selectedCalculation_arraylist.size();i++)
			{
				userSelections.setSelectedCalculation(SelectCalculationsActivity.selectedCalculation_arraylist.get(i));
				userSelections = UserSelections.getUserSelections();
				resultData = fragment.createResultData();

			}
			          	// Validation runs after the result data is built; if it fails, the method
			          	// returns without starting ResultActivity.
			          	if (!fragment.validateCalculationParameters()) return;

			
		    
			userSelections = UserSelections.getUserSelections();
			Intent i = new Intent(this, ResultActivity.class);
			// ResultActivity gets the count under result_size and each id under RESULT_ID plus its
			// index; for two calculations these are RESULT_ID0 and RESULT_ID1.
			i.putExtra("result_size", resultData.length);
			for(int j=0;j<SelectCalculationsActivity.selectedCalculation_arraylist.size();j++)
			{
			
				    // Each result is also added to UserSelections, so the stored results and the
				    // passed ids cover the same entries.
				    userSelections.addResult(resultData[j]);
				

				i.putExtra(ResultFragment.RESULT_ID+j, resultData[j].getId().toString());
			}
			
			startActivity(i);
			
		} catch (Exception e) {
			// Any exception while building or starting the results is only printed, and the screen
			// stays as it is.
			System.out.println(e + "  " + "line   =========" +" 0");
		}
	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}
	@Override
	public void calculationNotSupported(ParameterInputFragment fragment, com.soltador.android.fiveinone.model.Error error, int which)
	{
		Log.d("calculationNotSupported .......... ","type:::: "+which);
		try {
		mcontext=this;
			// With a null error, which picks the list: 0 reports calculations removed for the
			// product (rm_calc), and any other value reports unsupported ones (unsupport_calc). A
			// non-null error shows nothing.
			if(error == null)
			{
				if(which == 0)
				{
					// An empty list means there is nothing to report, so no dialog is shown.
					if(ParameterInputFragment.rm_calc.size() <=0)
			  		{
						return;
			  		}
			
				
			
				StringBuilder stringBuilder = new StringBuilder();
				// The header switches between singular and plural wording by list size, then ends
				// with the product designation.
				if(ParameterInputFragment.rm_calc.size() == 1)
				stringBuilder.append("Following calculation is not available for ");
				else
				stringBuilder.append("Following calculations are not available for ");
				stringBuilder.append(UserSelections.getUserSelections().getSelectedProduct().getDesignation());
				 mview = LayoutInflater.from(this).inflate(R.layout.unsupport_dialog, null, false);
		
				  ListView lst = (ListView)mview.findViewById(R.id.item_calc);
				  TextView tv = (TextView)mview.findViewById(R.id.dialog_header);
			      tv.setText(stringBuilder);
				
				
				  String[] listItem = new String[ParameterInputFragment.rm_calc.size()];
					
				  for (int i = 0; i < ParameterInputFragment.rm_calc.size(); i++) {
					
					  listItem[i] = ParameterInputFragment.rm_calc.get(i).getPresentation();
	          		
					
				}
				  
				  lst.setAdapter(new ArrayAdapter<String>(this, R.layout.alertdilaog_text,R.id.listTextView,listItem));
					
				
				lst.setClickable(false);
				
				
				if(ad == null)
					ad = new  AlertDialog.Builder(mcontext);
			ad.setView(mview);
	        ad.setCancelable(false);
	       
	        final AlertDialog alert= ad.create();
	       
	        // Tracked so that onClick can cancel every open dialog.
	        containdoalog.add(alert);
	        
			alert.show();
			
			Button okButton;
			// The OK button comes from the inflated layout rather than the builder, so its
			// listener closes this dialog itself.
			okButton = (Button)mview.findViewById(R.id.ButtonOK);
			
	  		
				  okButton.setOnClickListener(new View.OnClickListener(){


					@Override
					public void onClick(View v) {
					ArrayList removedCalculations = SelectCalculationsActivity.getInstance().remove_phantom;
						
					// When every calculation has been removed, the screen closes and the removed
					// ones are put back into the selection. A copy is also added to
					// UserSelections.mTabCalculations, because remove_phantom is cleared just
					// below.
					if(SelectCalculationsActivity.selectedCalculation_arraylist.size() == 0)
					{
						finish();
						for(int k=0;k<removedCalculations.size();k++)
			    		{
			     			
			    			((ArrayList) SelectCalculationsActivity.selectedCalculation_arraylist).add(removedCalculations.get(k));
			    		}
			    		UserSelections.getUserSelections();
			    		UserSelections.mTabCalculations.add((ArrayList) removedCalculations.clone());
					
					}
					
					// Both static lists are cleared so the next check starts empty.
					ParameterInputFragment.rm_calc.clear();
					SelectCalculationsActivity.getInstance().remove_phantom.clear();
				       
				       alert.dismiss();
				       
					}
				  });
				
			}
			else
			{
				// Same flow as the which == 0 branch, using unsupport_calc and a different header
				// text.
				if(ParameterInputFragment.unsupport_calc.size() <=0)
		  		{
					return;
		  		}
				StringBuilder stringBuilder = new StringBuilder();
				if(ParameterInputFragment.unsupport_calc.size() == 1)
					stringBuilder.append("Parameters are not available for this calculation with ");
					else
						stringBuilder.append("Parameters are not available for these calculations with ");	
					stringBuilder.append(UserSelections.getUserSelections().getSelectedProduct().getDesignation());
					 mview = LayoutInflater.from(this).inflate(R.layout.unsupport_dialog, null, false);
			
					 
					  ListView lst = (ListView)mview.findViewById(R.id.item_calc);
					  TextView tv = (TextView)mview.findViewById(R.id.dialog_header);
				      tv.setText(stringBuilder);
						
						
					String[] listItem = new String[ParameterInputFragment.unsupport_calc.size()];
						
					for (int i = 0; i < ParameterInputFragment.unsupport_calc.size(); i++) {
							
						listItem[i] = ParameterInputFragment.unsupport_calc.get(i).getPresentation();
		          		
						
					}
					  
					lst.setAdapter(new ArrayAdapter<String>(this, R.layout.alertdilaog_text,R.id.listTextView,listItem));
										
					lst.setClickable(false);
					if(ad == null)
						ad = new  AlertDialog.Builder(mcontext);
			
			        ad.setView(mview);
			        ad.setCancelable(false);
			       
			        final AlertDialog alert= ad.create();
			       
			        containdoalog.add(alert);
			        
					alert.show();
					
					Button okButton;
					okButton = (Button)mview.findViewById(R.id.ButtonOK);
					
			  		
						  okButton.setOnClickListener(new View.OnClickListener(){

							public void onClick(View v) 
							{
								
							
							ArrayList removedCalculations = SelectCalculationsActivity.getInstance().remove_phantom;
								
							if(SelectCalculationsActivity.selectedCalculation_arraylist.size() == 0)
							{
								finish();
								for(int k=0;k<removedCalculations.size();k++)
					    		{
								    ((ArrayList) SelectCalculationsActivity.selectedCalculation_arraylist).add(removedCalculations.get(k));
					    		}
								UserSelections.getUserSelections();
								UserSelections.mTabCalculations.add((ArrayList) removedCalculations.clone());
							
							}
							ParameterInputFragment.unsupport_calc.clear();
							SelectCalculationsActivity.getInstance().remove_phantom.clear();
							alert.dismiss();
						
						}
					});
			}
			
			}
		}catch(Exception e){
		
			Log.e(" in calculationnotsupported ","",e);
		}
		
	}
	

	@Override
	public void showOptionsList(String parameterId) {
		
		
		// The option activity reads the parameter id from the PARAM_ID extra.
		Intent i = new Intent(this, ParameterInputOptionActivity.class);
		i.putExtra(Parameter.PARAM_ID, parameterId);
		startActivity(i);
	}
	
	public void showFamilyList(String parameterId) {
		Intent i = new Intent(this, ParameterInputFamilyActivity.class);
		i.putExtra(Parameter.PARAM_ID, parameterId);
		startActivity(i);
	}
	@Override
	public void onBackPressed()
	{
		containdoalog.clear();
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back finishes the activity on key down and consumes the event.
	    if(keyCode ==KeyEvent.KEYCODE_BACK)
	    {
	    	this.finish();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	


	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Both buttons set check_for_error on SelectCalculationsActivity and close the clicked
		// dialog; only a non-positive button also cancels every tracked dialog and finishes this
		// activity.
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
			System.gc();
			 SelectCalculationsActivity.check_for_error = true;
			
			 dialog.cancel();
				  dialog.dismiss();
			
	
		}
		else
		{
			
			
			System.gc();
			
			
			 SelectCalculationsActivity.check_for_error = true;
		
			dialog.dismiss();
			  dialog.cancel();
			  for(int i=0;i<containdoalog.size();i++)
			  {
					  containdoalog.get(i).cancel();
					 
					  containdoalog.get(i).dismiss();
			  }
			
			finish();
		}
	}
}
