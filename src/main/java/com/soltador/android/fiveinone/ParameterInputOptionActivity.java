/*
 * Hosts the option list layout. Once an option is chosen, it returns to ParameterInputActivity
 * with CLEAR_TOP, which finishes the activities above an existing instance in the task, this one
 * included.
 */
package com.soltador.android.fiveinone;

import android.content.Intent;
import android.os.Bundle;

/**
 * The Activity containing the list of predefined options to a parameter which can be selected.
 * 
 *
 */
public class ParameterInputOptionActivity extends DialogFragmentActivity implements ParameterInputOptionsFragment.OnSelectOptionListener {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On a phone, a recreated instance closes and ends the process instead of restoring the
		// list.
		if (savedInstanceState != null && !SelectCalculationsActivity.mIsTablet) {
        	// Close the activity.
        	finish();
        	System.exit(0);
        }
		
		setContentView(R.layout.parameter_input_option_activity);
		
        
	}
       
    @Override
    public void onSelectOption(ParameterInputOptionsFragment form) {
    	Intent intent = new Intent(this,ParameterInputActivity.class);
    	
    	SelectCalculationsActivity.getInstance().avoid_reloading = true;
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    }
    
}
