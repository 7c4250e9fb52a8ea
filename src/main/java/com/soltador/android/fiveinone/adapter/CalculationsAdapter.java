package com.soltador.android.fiveinone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.android.fiveinone.R;
import com.soltador.android.fiveinone.SelectCalculationFragment;
import com.soltador.android.fiveinone.SelectCalculationsActivity;
import com.soltador.android.fiveinone.WidgetUtils;
import com.soltador.android.fiveinone.model.Calculation;

import java.util.List;

/**
 * This adapter is used when a user is selecting which calculations they want to perform. The adapter
 * holds each calculation action, where the action is to show what a specific kind of calculation is
 * used for and the second action is to be able to select or deselect the calculation for performing.
 */
public class CalculationsAdapter extends ArrayAdapter<Calculation> {

	Context _context;
	
    /**
     * This boolean array holds which calculations are selected and which have been
     * deselected. It is static, so the selection outlives a single adapter instance.
     */
    public static boolean items[];

    /** Used to know if we are under a regular update or not, when the user touches the checkbox.**/
    static boolean regular_update = true;

    /**
     * The selection array is static and created only once, sized from the first list it sees. The
     * phone list already holds the two group header rows; for example, 17 calculations and the two
     * headers give 19 slots.
     */
    public CalculationsAdapter(Context context, List<Calculation> calculationSelected)
    {
        super(context, R.layout.list_item_calculation, R.id.calculationItemText, calculationSelected);
       	_context = context;
        
        // the phone list holds the two header rows (rolling and plain bearing groups) itself
        if(items == null){
        	items = new boolean[calculationSelected.size()];
        }
        
    }

    public void displayInfo(boolean tempPlain){
        
    }

    /**
     * Returns a view for each item in the list to show.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	int j = 0;
        View view = super.getView(position, convertView, parent);
        
        try{
	        // Rows 1 to ROLLING_BEARING_COUNT are the rolling bearing calculations, so the rolling
	        // group header's checkbox loop runs up to, but not including, this index.
	        final int stop_index = SelectCalculationsActivity.getInstance().ROLLING_BEARING_COUNT + 1;
	        
	        final ViewHolder viewHolder = new ViewHolder();
	
	        viewHolder.text = (TextView) view.findViewById(R.id.calculationItemText);
	        viewHolder.text_warning = (TextView) view.findViewById(R.id.calculationItemText1);
	        viewHolder.checkbox = (CheckBox) view.findViewById(R.id.mainCheckBoxButton);
	        viewHolder.img_view = (ImageView) view.findViewById(R.id.calculation_info);
	
	        final Calculation calc_des = getItem(position);
	        viewHolder.img_view.setOnClickListener(new View.OnClickListener() {      	 
	            public void onClick(View v) {
	            	
	            	String desc = calc_des.getDescription();
	
	            	View moreinfoview = SelectCalculationsActivity.getInstance().getLayoutInflater().inflate(R.layout.more_info, null);
		            	
	            	((TextView) moreinfoview.findViewById(R.id.title_moreinfo)).setText(calc_des.getPresentation());
	            	
	            	((TextView) moreinfoview.findViewById(R.id.text_moreinfo)).setText(desc);
	            	
	        	 	final AlertDialog ad = new AlertDialog.Builder(SelectCalculationsActivity.getInstance())
	        	 		.setView(moreinfoview)
	        	 		.setCancelable(true)
	        	 	.create();  
	                 
	                ad.show();
	                
	                // sets a click listener for OK button which 
	                // will dismiss the alert dialog
	                ((Button) moreinfoview.findViewById(R.id.ButtonOK)).setOnClickListener(new View.OnClickListener() {
		        		
	   		        	 public void onClick(View v) {    		        		
	   		        		ad.dismiss();
	   		        	 }
		        		 
					});
	        	   
	                // sets a click listener for more info which 
	                // opens the calculation URL
	                ((Button) moreinfoview.findViewById(R.id.Buttoninfo)).setOnClickListener(new View.OnClickListener() {
	    		        		
	   		        	 public void onClick(View v) {
	   		        		Intent i = new Intent(Intent.ACTION_VIEW);
	   		        		i.setData(Uri.parse(calc_des.getCalculationUrl()));
	   		        		SelectCalculationsActivity.getInstance().startActivity(i);
	   		        	 }
	   		        		 
	   		        });
	   	         }      	 
	         });   
	      	
	        final Calculation calculation = getItem(position);
	        
	   		if(!SelectCalculationsActivity.mIsTablet){
			        
			        viewHolder.text_warning.setVisibility(View.INVISIBLE);
			        
			        // On the phone layout, positions 0 and 15 are group header rows, so they show
			        // a fixed title and no info icon, while every other row shows its
			        // calculation's presentation text.
			        if (position == 0) {
			        	viewHolder.img_view.setVisibility(View.INVISIBLE);
			        	viewHolder.checkbox.setVisibility(View.VISIBLE);
			        	viewHolder.text.setText("Rolling bearing calculations");
			        } else if (position == 15) {
			        	viewHolder.img_view.setVisibility(View.INVISIBLE);
			        	viewHolder.checkbox.setVisibility(View.VISIBLE);
			        	viewHolder.text.setText("Plain bearing calculations");
			        } else {
			        	viewHolder.img_view.setVisibility(View.VISIBLE);
			        	viewHolder.checkbox.setVisibility(View.VISIBLE);
			        	viewHolder.text.setText(calculation.getPresentation());
			        }
	        }
	        else
	        {
	        	if(calculation.isNotSupported() == true){
	        		viewHolder.checkbox.setVisibility(View.INVISIBLE);
	        		viewHolder.text_warning.setVisibility(View.VISIBLE);
	        	}
	        	else{
	        		viewHolder.checkbox.setVisibility(View.VISIBLE);
	        		viewHolder.text_warning.setVisibility(View.INVISIBLE);
	        	}
		       
	            viewHolder.text.setText(calculation.getPresentation());	            
	        }	        
	        // Scans the shared selection to see which group has a selected entry. Ids 17, 22 and
	        // 23 and, on the phone, position 15 count as plain bearing rows. The first selected row
	        // decides which flag is set, and the loop stops there.
	        int count = SelectCalculationFragment.cAdapter.getCount();
	        for(int i = 0; i<count; i++){	
	        	boolean plain_bearing = false;
	        	if(SelectCalculationFragment.cAdapter.getItem(i).getId() == 17 || SelectCalculationFragment.cAdapter.getItem(i).getId() == 22 
	        			|| SelectCalculationFragment.cAdapter.getItem(i).getId() == 23 || (i == 15 && !SelectCalculationsActivity.mIsTablet))
	        		plain_bearing = true;
	        	if(items[i] == true && plain_bearing == false){
		        	SelectCalculationFragment.hide_shaft_Housing_Tolerence = true;
		        	break;	
	    		}	
	        	else if(items[i] == true && plain_bearing == true){
	    			SelectCalculationFragment.ref_hide_shaft_Housing_Tolerence = true;
		        	break;
	    		}
	    		else{
	    			SelectCalculationFragment.hide_shaft_Housing_Tolerence = false;     
		        	SelectCalculationFragment.ref_hide_shaft_Housing_Tolerence = false;
	    		} 
	        }
	        // When a rolling bearing row is selected, plain bearing rows hide their checkbox, and
	        // the reverse also holds, so both groups can't be selected at the same time.
	        boolean plain_bearing = false;
        	if(SelectCalculationFragment.cAdapter.getItem(position).getId() == 17 || SelectCalculationFragment.cAdapter.getItem(position).getId() == 22 
        			|| SelectCalculationFragment.cAdapter.getItem(position).getId() == 23 || (position == 15 && !SelectCalculationsActivity.mIsTablet))
        		plain_bearing = true;
			if( SelectCalculationFragment.hide_shaft_Housing_Tolerence == true && plain_bearing == true)
				viewHolder.checkbox.setVisibility(View.INVISIBLE);		
			else if( SelectCalculationFragment.ref_hide_shaft_Housing_Tolerence == true && plain_bearing == false)
				viewHolder.checkbox.setVisibility(View.INVISIBLE);		
	   		
	   		j=12;
	        // touching a checkbox turns the regular group update back on
	        viewHolder.checkbox.setOnTouchListener(new View.OnTouchListener() { 
	             @Override
	             public boolean onTouch(View v, MotionEvent event) { 
	                 // Only the press matters here. Returning false lets the checkbox still handle
	                 // the touch and toggle itself.
	                 if(event.getAction() == MotionEvent.ACTION_DOWN){
	                	 if(regular_update == false){
	                		 regular_update = true;
	                	 }
	                }

	                return false;
	             }

	         });

	        if(viewHolder.checkbox != null)
	            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                	
	                	if(!SelectCalculationsActivity.mIsTablet){
		                	// The bounds check keeps a position beyond the array length from
		                	// throwing. This can happen when the list holds more rows than the
		                	// array was sized for.
		                	if(position<items.length){
		                        items[position] = viewHolder.checkbox.isChecked();
		                	}
		                	        	
		                	switch(position){
		                		
				                	case 0:
				                		// When a child unchecks, the header is cleared with
				                		// regular_update set to false. The header's own listener
				                		// then leaves the children alone, until the next touch
				                		// turns regular_update back on.
				                		if(regular_update == true){
						                	if(isChecked){
						                		for(int i = 1; i < stop_index; i++){
							                    	items[i] = true;
							                    }
						                	}
						                	else{
						                		for(int j = 1; j < stop_index; j++){
							                    	items[j] = false;
							                	}
						                	}
				                		}
					                    break;
					                	
				                	case 1: 
				                	case 2: 
				                	case 3: 
				                	case 4: 
				                	case 5: 
				                	case 6: 
				                	case 7: 
				                	case 8: 
				                	case 9: 
				                	case 10: 
				                	case 11: 
				                	case 12: 
				                	case 13:
				                	case 14:
				                			// Clears the header as soon as one child is unchecked.
				                			// The header is set only once x reaches
				                			// ROLLING_BEARING_COUNT with every earlier child
				                			// checked.
				                			for(int x = 1; x < stop_index; x++){
						                    	if(!items[x]){
						                    		items[0] = false;
						                    		regular_update = false;
						                    		break;
						                    	}
						                    	else if(x == SelectCalculationsActivity.getInstance().ROLLING_BEARING_COUNT){
						                    		items[0] = true;
						                    	}
						                    }
				                			break;
				                        
				                	case 15:
				                		if(regular_update == true){
						                	if(isChecked){
						                		// Everything after the plain bearing header, from
						                		// index 16 to the end of the array, belongs to the
						                		// plain bearing group.
						                		for(int i = 16; i < items.length; i++ ){
						                			items[i] = true;
						                    }
						                	}
						                	else{
						                		for(int i = 16; i < items.length; i++ ){
						                			items[i] = false;
						                	}
						                	}
				                		}
					                    break;
					                	
				                	case 16:
				                	case 17:
				                	case 18:
				                			// Same rule as the rolling group: the header at 15 is
				                			// checked only when every entry from 16 to the last
				                			// index is checked.
				                			for(int x = 16; x < items.length; x++ ){
						                    	if(!items[x]){
						                    		items[15] = false;
						                    		regular_update = false;
						                    		break;
						                    	}
						                    	else if(x == items.length - 1){
						                    		items[15] = true;
						                    	}
			                            	}
				                			break;
		                    
		                        }
	
	                	}
	                
	                	// Redraws every row, so checkbox states and the hide rules pick up the
	                	// changed array.
	                	notifyDataSetChanged();
	                	
			        	if(SelectCalculationsActivity.mIsTablet){
			        		if(position<items.length){
		                		items[position] = viewHolder.checkbox.isChecked();
		                    }
			        		
			        		//unchecks both select-all boxes if this calculation is unchecked
			        		if(viewHolder.checkbox.isChecked() == false && SelectCalculationFragment.cAdapter.getItem(position).getId() != 24){
			        			if(SelectCalculationsActivity.select_all != null)
			        				SelectCalculationsActivity.select_all.setChecked(false);
					        	if(SelectCalculationFragment.b_check != null)
						        	SelectCalculationFragment.b_check.setChecked(false);
				        	}
		        	   	}
		        	    	
		        	   	if(SelectCalculationsActivity.mIsTablet){
		        	    	// Select-all is checked only when every entry below limiting_index is
		        	    	// true. The loop stops at the first false entry and never reads past
		        	    	// the end of the array.
		        	    	for(int i = 0; i  < SelectCalculationsActivity.getInstance().limiting_index; i++){
			        	    	if(i >= items.length)
				        	    	break;
			        			if(items[i] == true){
			        				if(i == SelectCalculationsActivity.getInstance().limiting_index - 1){
			        					if(SelectCalculationsActivity.select_all != null)
					        				SelectCalculationsActivity.select_all.setChecked(true);
						        		if(SelectCalculationFragment.b_check != null)
						        			SelectCalculationFragment.b_check.setChecked(true);	
			        				}
			        			}
			        			else
			        				break;
		        	    	}
		        	   	}
	                }
	        	});

	        if(calculation != null && calculation.getLevel() != null && calculation.getLevel().equals("0")) {
	            WidgetUtils.applyBoldFont(viewHolder.text);
	        } else {
	            WidgetUtils.applyFont(viewHolder.text);
	        }
    
			if(!SelectCalculationsActivity.mIsTablet){
				//Sets the correct color of the particular row 
				if(position == 0 || position == stop_index){
					view.setBackgroundColor(Color.rgb(179, 179, 179));
					WidgetUtils.applyBoldFont(viewHolder.text);
				}
				else if((position % 2) == 1) {
		        	view.setBackgroundColor(Color.rgb(243, 243, 243));
		        } else {
		        	view.setBackgroundColor(Color.rgb(255, 255, 255));
		        }
			}
			else{
		        if((position % 2) == 1) {
		        	view.setBackgroundColor(Color.rgb(243, 243, 243));
		        } else {
		        	view.setBackgroundColor(Color.rgb(255, 255, 255));
		        }
			}		
	
	        
	        // This runs after the listener is set, so the recycled checkbox fires onCheckedChanged
	        // with the stored value for this position; regular_update is off meanwhile, so a
	        // rebound group row does not tick or clear its group.
	        if(position<items.length){
	        	boolean user_update = regular_update;
	        	regular_update = false;
	        	viewHolder.checkbox.setChecked(items[position]);
	        	regular_update = user_update;
	        }
        }
        catch(Exception e){
        	// Any failure while building the row is logged, and the row is still returned,
        	// possibly only partly filled in.
        	Log.e("","error in getview of calculationsadapter "+j, e);
        }
        
        return view;
    }

    /**
     * Holds the views of a single list row.
     */
    static class ViewHolder {
        protected CheckBox checkbox;
        protected TextView text;
        protected TextView text_warning;
        protected ImageView img_view;
    }
}
