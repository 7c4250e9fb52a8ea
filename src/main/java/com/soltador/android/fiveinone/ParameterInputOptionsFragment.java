/*
 * Lists the options that ParameterInputFamilyFragment placed in the static options field and
 * records the chosen one. A tap first passes the cleanliness rules set by
 * isLubricantCleanliness_IOF and isLubricantCleanliness_ONG, and getView mirrors these rules by
 * greying rows that would be rejected. An accepted tap clears the rule flags, saves the option,
 * then notifies the host activity, which must implement OnSelectOptionListener. onCreateView must
 * run before onItemClick because it creates the preference editor.
 */
package com.soltador.android.fiveinone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltador.android.fiveinone.model.Option;
import com.soltador.android.fiveinone.model.Parameter;

import java.util.List;

/**
 * The fragment which shows a list of predefined options which can be selected.
 *
 *
 */
public class ParameterInputOptionsFragment extends ListDialogFragment {

    private SharedPreferences.Editor m_paramterEditor;
    public static List<Option> options = null;
    /**
     * The value 2 allows only position 0. The value 3 defers to isLubricantCleanliness_ONG, where
     * 1 blocks position 0 and 2 allows only position 0. Other values, such as -1, impose no
     * restriction.
     */
    public static int isLubricantCleanliness_IOF=-1;
    public static int isLubricantCleanliness_ONG=-1;

    interface OnSelectOptionListener {
        public void onSelectOption(ParameterInputOptionsFragment form);
    }

    public static ParameterInputOptionsFragment newInstance(boolean showDialog,String id) {
        ParameterInputOptionsFragment f = new ParameterInputOptionsFragment();
        f.mShowAsDialog = showDialog;

        Bundle args = new Bundle();
        args.putString(Parameter.PARAM_ID, id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The editor is kept for the fragment's lifetime and reused by onItemClick; mode 0 is the
        // private mode.
        m_paramterEditor = getActivity().getSharedPreferences(Constants.Preference.PARAMETER, 0).edit();
        populateList();

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View rowView, int position, long rowId) {

        if(isLubricantCleanliness_IOF ==2)
        {
            if(position!=0)
            {
                rowView.setEnabled(false);
                rowView.setSoundEffectsEnabled(false);
                return;
            }
        }
        
       	else if(isLubricantCleanliness_IOF==3 )
    	{
    		switch (isLubricantCleanliness_ONG) {
    		case 1:
    			if(position==0)
    			{
    				rowView.setEnabled(false);
    				rowView.setSoundEffectsEnabled(false);
    				return;
    			}
    			break;
				
			case 2:
				if(position!=0)
				{
					rowView.setEnabled(false);
					rowView.setSoundEffectsEnabled(false);
					return;
				}
				break;
			}
		}
    	
    	// Reached only by accepted taps: both selection gates are cleared, but
    	// isLubricantCleanliness_ONG keeps its value.
    	isLubricantCleanliness_IOF =-1;
        ParameterInputFamilyFragment.isLubricantCleanliness=-1;


        Option option = (Option)listView.getItemAtPosition(position);
        String paramId = getParamId();

        // The option is stored in two places. UserSelections gets its presentation, and the
        // preferences get its id under paramId and its presentation under paramId plus
        // _presentation (keys p and p_presentation for paramId p). commit writes synchronously, so
        // both are saved before the activity reacts.
        UserSelections.getUserSelections().putParameter(paramId, option.getPresentation());
        m_paramterEditor.putString(paramId, option.getId());
        m_paramterEditor.putString(paramId + "_presentation", option.getPresentation());
        m_paramterEditor.commit();

        ((OnSelectOptionListener)getActivity()).onSelectOption(this);
    }

    /**
     * Uses the same lookup as the family fragment: any intent extras take precedence over the
     * fragment arguments, even when they lack PARAM_ID.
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
        // With no options, the list gets no adapter rather than an adapter over a null list.
        if (options == null) {
            setListAdapter(null);
            return;
        }
        class FieldAdapter extends ArrayAdapter<Option> {


            public FieldAdapter() {
                super(getActivity(), R.layout.list_item_paramter_option, R.id.paramOptionText, options);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView textView = (TextView)v.findViewById(R.id.paramOptionText);
                // Presentation strings are parsed as HTML, so any markup in them renders as styled
                // text instead of literal tags.
                textView.setText(Html.fromHtml(getItem(position).getPresentation()));
                textView.setTextColor(Color.BLACK);
                if(position % 2 == 1)
                    v.setBackgroundColor(Color.rgb(243, 243, 243));
                else
                    v.setBackgroundColor(Color.rgb(255, 255, 255));

                if(isLubricantCleanliness_IOF ==2)
                {
                    if(position!=0)
                    {

                        textView.setTextColor(0xffe0e0e0);
                    }
                }
                if(isLubricantCleanliness_IOF==3)
                {
                    switch (isLubricantCleanliness_ONG) {
                        case 1:
                            if(position==0)
                            {
                                textView.setTextColor(0xffe0e0e0);
                            }
                            break;

                        case 2:
                            if(position!=0)
                            {
                                textView.setTextColor(0xffe0e0e0);
                            }
                            break;
                    }
                }
                return v;
            }
        }

        setListAdapter(new FieldAdapter());
    }
}
