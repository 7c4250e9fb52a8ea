/*
 * Hosts the search result list and, once a product is picked, clears the parameter input state
 * kept in static fields of ParameterInputFragment before moving on. In dialog mode it returns to
 * SelectCalculationsActivity, reusing the existing instance. Otherwise it resets flags on the
 * SelectCalculationsActivity singleton and opens ParameterInputActivity.
 */
package com.soltador.android.fiveinone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SearchResultActivity extends DialogFragmentActivity implements
		SearchResultFragment.OnSelectProductListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When recreated from saved state on a non-tablet device, the activity closes and the
		// process exits instead of restoring.
		if (savedInstanceState != null) {
			if (!SelectCalculationsActivity.mIsTablet) {
				finish();
				System.exit(0);
			}
		}
		setContentView(R.layout.search_result_activity);
	}

	@Override
	public void onSelectProduct(DialogFragment searchResultDialog) {
		ParameterInputFragment.m_parameters = null;
		// Resetting these before navigating means the next parameter screen starts without earlier
		// inputs.
		ParameterInputFragment.myMap.clear();//clear all previously entered inputs
		ParameterInputFragment.cal_count = 1;
		if (mIsDialog) {                                				
			Intent mIntent = new Intent(this, SelectCalculationsActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mIntent);

		} else {
			// Once the product is selected, continue to the parameter screen
			SelectCalculationsActivity.getInstance().call_once=true;
			SelectCalculationsActivity.getInstance().bitmap_force_img=null;
			SelectCalculationsActivity.getInstance().bitmap_product_img=null;
			Intent intent = new Intent(this, ParameterInputActivity.class);
			SelectCalculationsActivity.getInstance().avoid_reloading=false;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}
	

}
