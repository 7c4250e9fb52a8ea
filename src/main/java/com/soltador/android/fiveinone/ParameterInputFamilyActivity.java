/*
 * Hosts the family selection fragment and, when a family is picked, opens
 * ParameterInputOptionActivity for the same parameter id. A restore from saved state on a
 * non-tablet device ends the process instead of rebuilding the screen.
 */
package com.soltador.android.fiveinone;

import android.content.Intent;
import android.os.Bundle;

import com.soltador.android.fiveinone.model.Parameter;

public class ParameterInputFamilyActivity extends DialogFragmentActivity
    implements ParameterInputFamilyFragment.OnSelectFamilyListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null && !SelectCalculationsActivity.mIsTablet )	
    	 {
			finish();
			System.exit(0);
    	 }
    	 
        setContentView(R.layout.parameter_input_family_activity);
    }

    public void onSelectFamily(String parameterId)
    {
        Intent i = new Intent(this, ParameterInputOptionActivity.class);
        // The option screen reads the parameter id under the same key.
        i.putExtra(Parameter.PARAM_ID, parameterId);
        startActivity(i);
    }
}
