/*
 * Shows the products left in the static sProducts list and records the user's choice. That list
 * must be set before the view is created. A click wraps the product's id, type and designation in
 * a new BearingType and stores both in UserSelections. It then adds the product to the history and
 * tells the host activity, which must implement OnSelectProductListener.
 */
package com.soltador.android.fiveinone;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.soltador.android.fiveinone.adapter.ProductsAdapter;
import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Product;

import java.util.List;

public class SearchResultFragment extends ListDialogFragment {

	public static List<Product> sProducts;
	private BearingHistory m_history;

	interface OnSelectProductListener {
		public void onSelectProduct(DialogFragment searchResultDialog);
	}

	/**
	 * Factory that sets the dialog flag on the new instance before it is attached.
	 */
	public static SearchResultFragment newInstance(boolean isDialog) {
		SearchResultFragment f = new SearchResultFragment();
		f.mShowAsDialog = isDialog;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The superclass builds the layout; the adapter is set afterwards from sProducts.
		View layout = super.onCreateView(inflater, container, savedInstanceState);

		m_history = new BearingHistory(getActivity());

		populateList();
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Save the selected product to the user selections
		Product product = (Product) parent.getItemAtPosition(position);

		BearingType type = new BearingType();
		type.setIconUrl("");
		type.setId(product.getId());
		type.setName(product.getType());
		type.setPresentation(product.getDesignation());
		
		// The product's own id, type and designation stand in for a bearing type, so later screens
		// read this selection like one picked from the bearing type list.
		UserSelections.getUserSelections().setSelectedBearingType(type);
		UserSelections.getUserSelections().setSelectedProduct(product);

		m_history.saveProduct(product);

		((OnSelectProductListener) getActivity()).onSelectProduct(this);
	}

	private void populateList() {
		ProductsAdapter adapter = new ProductsAdapter(sProducts,
				LayoutInflater.from(getActivity()));

		setListAdapter(adapter);
	}
}
