/*
 * Shows the static families list as selectable rows and hands the chosen family's options to
 * ParameterInputOptionsFragment through its static options field, then notifies the host activity,
 * which must implement OnSelectFamilyListener. Shared static state links the two fragments: when
 * isLubricantCleanliness is 1, only the third row (position 2) responds and the other rows are
 * drawn grey. families is passed to the adapter without a null check.
 */
package com.soltador.android.fiveinone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.Family;
import com.soltador.android.fiveinone.model.Parameter;

import java.util.List;

/**
 * List fragment that shows the predefined lubricant families.
 * 
 *
 */
public class ParameterInputFamilyFragment extends ListDialogFragment {
    static String parameterId;
    public static final String FAMILIES               = "families";
    public static List<Family> families               = null;
    /**
     * The value 1 restricts selection to position 2; any other value, including the default -1,
     * leaves every row selectable.
     */
    public static int isLubricantCleanliness          = -1;

    interface OnSelectFamilyListener {
        public void onSelectFamily(String parameterId);
    }
    public static ParameterInputFamilyFragment newInstance(boolean showDialog,String id) {

        ParameterInputFamilyFragment f = new ParameterInputFamilyFragment();
        f.mShowAsDialog = showDialog;
        parameterId=id;
        Bundle args = new Bundle();
        args.putString(Parameter.PARAM_ID, id);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        populateList();
        
        return v;
    }
    
    @Override
    public void onItemClick(AdapterView<?> listView, View rowView, int position, long rowId) {
		
    	// A rejected tap disables the row view and returns before the option flags or the options
    	// list are touched.
    	if(isLubricantCleanliness ==1)
		{
			if(position!=2)
			{
				rowView.setEnabled(false);
				rowView.setSoundEffectsEnabled(false);
				return;
			}
		}
		
    	String paramId = getParamId();
        Family family = (Family)listView.getItemAtPosition(position);
        
        // Both option flags are reset so that an earlier cleanliness restriction does not apply to
        // the new family. options is set before the listener runs, because
        // ParameterInputOptionsFragment builds its list from this static field.
        ParameterInputOptionsFragment.isLubricantCleanliness_IOF=-1;
        ParameterInputOptionsFragment.isLubricantCleanliness_ONG=-1;
        ParameterInputOptionsFragment.options = family.getOptionsIgnoreSkipped();
        
        ((OnSelectFamilyListener)getActivity()).onSelectFamily(paramId);
    }
    
    /**
     * The activity's intent extras win whenever any exist, so extras that lack PARAM_ID yield
     * null. The fragment arguments are used only when the intent has no extras.
     */
    private String getParamId() {
        Intent i = getActivity().getIntent();
        Bundle extras = i.getExtras();
        if (extras == null) {
            extras = getArguments();
        }
        
        return extras.getString(Parameter.PARAM_ID);
    }
    
    private void populateList() {
    	class FieldAdapter extends ArrayAdapter<Family> {
    		
    		
    		public FieldAdapter() {
                super(getActivity(), R.layout.list_item_paramter_option, R.id.paramOptionText, families);
            }

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				
				TextView textView = (TextView)v.findViewById(R.id.paramOptionText);
                textView.setText(getItem(position).getName());
                // The colour is reset on every call because convertView may be a recycled row
                // greyed for another position; for example, position 3 gets rgb(243,243,243) and
                // position 4 gets white.
                textView.setTextColor(Color.BLACK);
                if(position % 2 == 1)
                	v.setBackgroundColor(Color.rgb(243, 243, 243));
                else
                	v.setBackgroundColor(Color.rgb(255, 255, 255));
                if(isLubricantCleanliness ==1)
        		{
                	if(position!=2)
        			{
                        
                        textView.setTextColor(0xffe0e0e0);
        			}
        		}
				return v;
			}    		
    	}
        
        setListAdapter(new FieldAdapter());
    }
    
    
}
