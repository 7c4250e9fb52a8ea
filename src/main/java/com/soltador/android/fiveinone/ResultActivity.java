/*
 * Shows the calculation results screen and a Home button that resets shared selection state. The
 * button's click handler clears the static checkbox flags in CalculationsAdapter, unchecks the
 * select-all box, removes every stored result, and then returns to SelectCalculationsActivity with
 * a LAUNCH_SPLASH extra.
 */
package com.soltador.android.fiveinone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soltador.android.fiveinone.adapter.CalculationsAdapter;

/**
 * Class: ResultActivity
 * Sub class of dialogfragmentactivity
 * This activity displays the results of calculations selected by the user
 */
public class ResultActivity extends DialogFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {                          
		super.onCreate(savedInstanceState);
		// On phones a restored instance is not supported: quit the app
		if (savedInstanceState != null)
			if (SelectCalculationsActivity.mIsTablet == false)
			{
				finish();
				System.exit(0);
			}
		setContentView(R.layout.result_activity);
		Translator translator = new Translator(this);

		Button button = (Button)findViewById(R.id.resultHomeButton);
		// The label goes through Translator, so it follows the app's chosen language.
		button.setText(translator.translate("Home"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
	
				// The loop takes its bound from the adapter's count, so CalculationsAdapter.items
				// must have at least that many entries.
				int len = SelectCalculationFragment.cAdapter.getCount();
				for (int i = 0; i < len; i++)
					CalculationsAdapter.items[i]=false;
				SelectCalculationsActivity.getInstance();
				SelectCalculationsActivity.select_all.setChecked(false);
				UserSelections.getUserSelections().removeAllResults();
				Intent selectProductsIntent = new Intent(ResultActivity.this,SelectCalculationsActivity.class);
				selectProductsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// CLEAR_TOP finishes any activities above an existing SelectCalculationsActivity
				// in the task, so this screen is not left on the back stack.
				selectProductsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle b = new Bundle();
				b.putString("LAUNCH_SPLASH", "YES");
				selectProductsIntent.putExtras(b);
				startActivity(selectProductsIntent);
			}

		});
	}
	
}
