package com.soltador.android.fiveinone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.soltador.android.fiveinone.adapter.CalculationsAdapter;
import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.restclient.ServerCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of calculations to choose from: embedded in the phone layout, where the rolling and
 * plain bearing group rows (dummy ids 1234 and 12345) head their groups, or shown as the tablet's
 * calculation dialog with a select-all box and a confirm button.
 */
public class SelectCalculationFragment extends DialogFragment {

	/** The adapter of the list shown last; CalculationsAdapter.items holds its ticks by position. */
	public static CalculationsAdapter cAdapter;
	/** The tablet dialog's select-all box, null until the dialog has been shown. */
	public static CheckBox b_check;
	/** Set when a rolling bearing row is ticked: plain bearing rows hide their checkbox. */
	public static boolean hide_shaft_Housing_Tolerence = false;
	/** Set when a plain bearing row is ticked: rolling bearing rows hide their checkbox. */
	public static boolean ref_hide_shaft_Housing_Tolerence = false;

	private ListView m_listView;

	interface OnSelectCalculationListener {
		public void onSelectCalculation(SelectCalculationFragment fragment, Calculation calculation);
	}

	public static SelectCalculationFragment newInstance(boolean showAsDialog) {
		SelectCalculationFragment f = new SelectCalculationFragment();
		Bundle args = new Bundle();
		args.putBoolean(DialogFragmentActivity.SHOW_AS_DIALOG, showAsDialog);
		f.setArguments(args);
		return f;
	}

	// The fragment embedded in a layout has no arguments.
	private boolean isDialog() {
		return getArguments() != null && getArguments().getBoolean(DialogFragmentActivity.SHOW_AS_DIALOG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before a dialog would be created; with false the view goes into its
		// layout container instead.
		setShowsDialog(isDialog());
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.select_calculation_fragment, container, false);
		m_listView = (ListView) v.findViewById(R.id.listViewCalculation);
		CheckBox selectAll = (CheckBox) v.findViewById(R.id.checkBox002);
		Button confirm = (Button) v.findViewById(R.id.ButtonOK);

		if (!isDialog()) {
			// the phone's Calculate button is in the activity
			selectAll.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
			return v;
		}

		Translator translator = new Translator(getActivity());
		// Stored so the adapter can tick or clear the box itself as rows change.
		b_check = selectAll;
		b_check.setText(translator.translate("Select_all"));
		// A click, not a programmatic setChecked from the adapter, selects or clears every row;
		// ids 17, 22 and 23 and rows that are not available are never selected this way.
		b_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// items is indexed by list position, so the loop runs over the adapter shown now;
				// isChecked already holds the state after the click.
				for (int i = 0; i < cAdapter.getCount(); i++) {
					int id = cAdapter.getItem(i).getId();
					CalculationsAdapter.items[i] = b_check.isChecked() && id != 17 && id != 22 && id != 23
							&& !cAdapter.getItem(i).isNotSupported();
				}
				cAdapter.notifyDataSetChanged();
			}
		});

		confirm.setText(translator.translate("OK"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ticked calculations become one tab, appended last as the tab manager expects.
				ArrayList<Calculation> selected = new ArrayList<Calculation>();
				// Gathered in list order, so the first ticked calculation is the one passed to the
				// listener.
				for (int i = 0; i < cAdapter.getCount(); i++) {
					if (CalculationsAdapter.items[i])
						selected.add(cAdapter.getItem(i));
				}
				// With nothing ticked, a message is shown instead and no tab is added.
				if (selected.size() == 0) {
					WidgetUtils.createMessageDialog(getActivity(), "Please_select_calculation_type").show();
					return;
				}
				SelectCalculationsActivity.nTabCalculations.add(selected);
				((OnSelectCalculationListener) getActivity()).onSelectCalculation(SelectCalculationFragment.this, selected.get(0));
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Only the tablet dialog is resized; embedded in a layout, getDialog returns null.
			WidgetUtils.setCustomWidth(dialog);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cache may have changed meanwhile, e.g. reloaded in another language by the settings.
		updateCalculations();
	}

	/**
	 * Shows the cached calculations. On the phone the rolling bearing group row comes first, then
	 * the rolling bearing calculations, then the plain bearing group row and the plain bearing
	 * calculations (ids 17, 22 and 23); with 14 rolling bearing calculations the plain group row is
	 * at position 15, where CalculationsAdapter expects it.
	 */
	public void updateCalculations() {
		List<Calculation> cached = ServerCache.getInstance().getCachedCalculations();
		// Nothing to show until the cache is filled and the view is made; the next onResume tries
		// again.
		if (cached == null || m_listView == null)
			return;

		List<Calculation> calculations = new ArrayList<Calculation>();
		if (!isDialog()) {
			List<Calculation> plain = new ArrayList<Calculation>();
			for (Calculation c : cached) {
				if (c.getId() == 24) // calculation 24 is not offered
					continue;
				if (c.getId() == 17 || c.getId() == 22 || c.getId() == 23)
					plain.add(c);
				else
					calculations.add(c);
			}
			// The counts leave out calculation 24 and the two group rows.
			SelectCalculationsActivity.getInstance().ROLLING_BEARING_COUNT = calculations.size();
			SelectCalculationsActivity.getInstance().PLAIN_BEARING_COUNT = plain.size();
			calculations.add(0, new Calculation(1234, "Rolling bearing calculations", null, null, "0"));
			// With 14 rolling bearing calculations and all three plain ones, the plain ones land
			// at positions 16 to 18.
			calculations.add(new Calculation(12345, "Plain bearing calculations", null, null, "0"));
			calculations.addAll(plain);
		} else {
			// An error whose description holds a calculation's presentation marks it not available.
			for (Calculation c : cached) {
				boolean notAvailable = false;
				for (com.soltador.android.fiveinone.model.Error e : SelectCalculationsActivity.result_error) {
					// A null presentation or description never matches.
					if (c.getPresentation() != null && e.getDescription() != null && e.getDescription().indexOf(c.getPresentation()) != -1)
						notAvailable = true;
				}
				// Set to false as well, so a mark from an earlier load does not stay on the cached
				// object.
				c.setNotSupported(notAvailable);
				calculations.add(c);
			}
		}

		// A new adapter each time, replacing the static one that the select-all and OK listeners
		// read.
		cAdapter = new CalculationsAdapter(getActivity(), calculations);
		m_listView.setAdapter(cAdapter);
	}
}
