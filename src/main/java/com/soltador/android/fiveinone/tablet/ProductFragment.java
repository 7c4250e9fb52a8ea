/*
 * Shows the product held in UserSelections on a tablet screen: a hint when nothing is selected,
 * otherwise one row per product property, the type and bearing designation, an image fetched over
 * HTTP and a disclaimer whose visibility follows that image. onCreateView sets up the views and
 * the change button. That button clears the calculation selections and opens SearchActivity as a
 * dialog. onResume and productChanged redraw through updateGUI, which calls loadImage so that
 * disclaimer_product is set before it decides whether to show the disclaimer text.
 */
package com.soltador.android.fiveinone.tablet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltador.android.fiveinone.Constants;
import com.soltador.android.fiveinone.DialogFragmentActivity;
import com.soltador.android.fiveinone.R;
import com.soltador.android.fiveinone.SearchActivity;
import com.soltador.android.fiveinone.SelectCalculationsActivity;
import com.soltador.android.fiveinone.Translator;
import com.soltador.android.fiveinone.UserSelections;
import com.soltador.android.fiveinone.WidgetUtils;
import com.soltador.android.fiveinone.adapter.CalculationsAdapter;
import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Product;
import com.soltador.android.fiveinone.model.Property;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProductFragment extends Fragment{
	

	private Translator mTranslator;
	private View mView;
	private RelativeLayout mProductHintLayout;
	private View mProductTypePanel;
	private Button mChangeProductButton;
	private LinearLayout mPropertyView;
	private TextView mTypeTextView;
	private TextView mBearingTextView;
	private TextView mHintTextView;
	
	/**
	 * Header view inflated without a parent; updateGUI attaches it to the root view on each run.
	 */
	View disclaimer;
	/**
	 * Written by loadImage and read by updateGUI; it turns false when a load yields no bitmap or
	 * one under 10 px high, and keeps its last value when no image is loaded.
	 */
	boolean disclaimer_product = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mTranslator = new Translator(getActivity());
		
		mView = inflater.inflate(R.layout.tablet_product_fragment, container, false);
	    // A null parent keeps it detached, so updateGUI can add it to mView later.
	    disclaimer = inflater.inflate(R.layout.input_param_header_calculation, null, false);
			
		mPropertyView = (LinearLayout) mView.findViewById(R.id.tabletProductParameterLayout);
		mTypeTextView = (TextView) mView.findViewById(R.id.tabletProductTypePanel).findViewById(R.id.tabletProductTextViewTextView);
		mBearingTextView = (TextView) mView.findViewById(R.id.tableProductBearingTextView);
		mProductHintLayout = (RelativeLayout) mView.findViewById(R.id.tabletProductFragmentHintLayout);
		mProductTypePanel = mView.findViewById(R.id.tabletProductTypePanel);
		mHintTextView = (TextView) mView.findViewById(R.id.tabletProductFragmentHintTextView);
		
		mChangeProductButton = (Button) mView.findViewById(R.id.tabletProductButton);
		mChangeProductButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCalculationsActivity.getInstance().show_dialog = true;
				
				// Clear the selected calculations before a new product is chosen
				if (CalculationsAdapter.items != null) 
				{
					for (int i = 0; i < CalculationsAdapter.items.length; i++) 
					{
						CalculationsAdapter.items[i] = false;
					}
				}
				// SearchActivity opens as a dialog filling the height in both orientations; the
				// new selection is drawn when onResume runs after it closes.
				Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
				searchIntent.putExtra(DialogFragmentActivity.MATCH_PARENT_HEIGHT_IN_PORTRAIT, true);
	            searchIntent.putExtra(DialogFragmentActivity.SHOW_AS_DIALOG, true);
	            searchIntent.putExtra(DialogFragmentActivity.MATCH_PARENT_HEIGHT_IN_LANDSCAPE, true);
	            startActivity(searchIntent);
			}
		});
		
		updateGUI();
		
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		WidgetUtils.startHintAnimation(mProductHintLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The button is re-enabled here because onPause disables it, so it only accepts clicks
		// while the fragment is resumed.
		mChangeProductButton.setText(mTranslator.translate("Select_bearing"));
		mChangeProductButton.setEnabled(true);
		mHintTextView.setText(mTranslator.translate("Please_select_a_bearing_type"));
		
		// Redraws in case the selected product changed while another screen was in front.
		productChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		mChangeProductButton.setEnabled(false);
	}

	/**
	 * Lets outside callers redraw after a new selection; onCreateView must have run first, since
	 * updateGUI uses the views it sets.
	 */
	public void productChanged() {
		updateGUI();
	}
	
	private void updateGUI() {
		Product selectedProduct = UserSelections.getUserSelections().getSelectedProduct();
		// With no product only the hint shows, and the image and disclaimer keep their previous
		// state.
		if (selectedProduct == null) {
			mPropertyView.setVisibility(View.GONE);
			mTypeTextView.setVisibility(View.GONE);
			mBearingTextView.setVisibility(View.GONE);
			mProductTypePanel.setVisibility(View.GONE);
			mProductHintLayout.setVisibility(View.VISIBLE);
			return;
		} 
		
		mPropertyView.setVisibility(View.VISIBLE);
		mTypeTextView.setVisibility(View.VISIBLE);
		mBearingTextView.setVisibility(View.VISIBLE);
		mProductTypePanel.setVisibility(View.VISIBLE);
		mProductHintLayout.setVisibility(View.GONE);
			
		// Rows are rebuilt from scratch so that repeated calls do not stack old properties.
		mPropertyView.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		for (Property property : selectedProduct.getProperties()) {
			View propertyView = inflater.inflate(R.layout.tablet_product_textview, mPropertyView, false);
			TextView propertyText = (TextView) propertyView.findViewById(R.id.tabletProductTextViewTextView);
			// For example, presentation "Width", value 20 and unit "mm" render as "Width: <b>20
			// mm</b>".
			propertyText.setText(Html.fromHtml(String.format("%s: <b>%s %s</b>", property.getPresentation(), property.getValue(), property.getUom())));
			propertyText.setTextSize(13f);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) propertyView.getLayoutParams();
			// Width 0 with weight 1 gives each row an equal share when the parent is horizontal,
			// e.g. a quarter each for four properties.
			params.weight = 1;
			params.width = 0;
			
			refreshBackground(propertyView);
			
			mPropertyView.addView(propertyView);
		}
		
		String typeText = String.format("%s: <b>%s</b>", mTranslator.translate("Type"), selectedProduct.getTypestext());
		mTypeTextView.setText(Html.fromHtml(typeText));
		mBearingTextView.setText(String.format("%s: %s", mTranslator.translate("Bearing"), selectedProduct.getDesignation()));
		
		// Without a designation no image is requested, so the old image and disclaimer_product
		// stay.
		if (selectedProduct.getDesignation() != null){
			loadImage();
		}
		
		TextView notAvailable = (TextView) mView.findViewById(R.id.inputparamHeaderTextViewCalculation);
		Translator mtranslate = new Translator(getActivity());
		notAvailable.setText(mtranslate.translate("ImageDisclaimer"));
		
		// INVISIBLE rather than GONE keeps the disclaimer's space in the layout.
		if (!disclaimer_product) {
			notAvailable.setVisibility(View.INVISIBLE);
		} else {
			notAvailable.setVisibility(View.VISIBLE);
		}
		
		// The removeView before addView leaves a single copy as the root's last child over
		// repeated calls, because adding a view that already has a parent throws.
		notAvailable.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		((ViewGroup) mView).removeView(disclaimer);
		((ViewGroup) mView).addView(disclaimer);
	}

	
	/**
	 * Re-read from the SETTINGS preferences on each loadImage call.
	 */
	private SharedPreferences m_settingPreference;
	
	/**
	 * Fetches a 320x280 image from the configured server, using the stored unit system or "SI",
	 * decodes it on the calling thread and sets disclaimer_product from the result.
	 */
	private void loadImage()
	{
		ImageView productImage = (ImageView) mView.findViewById(R.id.tabletProductImage);
		m_settingPreference = getActivity().getSharedPreferences(Constants.Preference.SETTINGS, Context.MODE_PRIVATE);
		String server = m_settingPreference.getString(Constants.SettingsPreference.KEY_SERVER, Constants.Defaults.SERVER);
		String measurement = m_settingPreference.getString(Constants.SettingsPreference.KEY_UNIT_SYSTEM, "SI");
		HttpURLConnection urlConnection = null;
		try {
			BearingType bearingType = UserSelections.getUserSelections().getSelectedBearingType();
			Product mProduct = UserSelections.getUserSelections().getSelectedProduct();
			// A null bearing type or product throws inside the try and is only logged, leaving the
			// image and flag unchanged.
			String imageUrl = server + "/Image?bearingType=" + bearingType.getName() + "&withDia=true&measurement=" + measurement +"&productId=" + mProduct.getId() + "&width=320&height=280";
			urlConnection = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream in = urlConnection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// No image, or one under 10 px high, is treated as "no image", which hides the disclaimer.
			if (bitmap == null || bitmap.getHeight() < 10){
				disclaimer_product = false;
			}else{
				disclaimer_product = true;
			}
			// A null bitmap keeps the image that was shown before.
			if(bitmap != null)
				productImage.setImageBitmap(bitmap);
			
		} catch (Exception e) {
			Log.d("error : ", e + " <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<02");
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}
	
	/**
	 * Makes the row background repeat vertically; the background must be a BitmapDrawable or the
	 * cast throws.
	 */
	private void refreshBackground(final View view) {
		((BitmapDrawable) view.getBackground()).setTileModeY(Shader.TileMode.REPEAT);
	}
}
