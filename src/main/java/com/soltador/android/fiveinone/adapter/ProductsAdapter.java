/*
 * Binds a list of products to rows that show each product's designation and property display
 * string, both parsed as HTML. getView reuses recycled rows through a holder kept in the row's
 * tag, so the text views are looked up once per inflated row. removeItem edits the backing list
 * and does not notify observers itself.
 */
package com.soltador.android.fiveinone.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltador.android.fiveinone.R;
import com.soltador.android.fiveinone.model.Product;

import java.util.List;

public class ProductsAdapter extends BaseAdapter {
	private List<Product> mProducts;

	private LayoutInflater mInflater;

	public ProductsAdapter(List<Product> products, LayoutInflater layoutInflator) {
		mProducts = products;
		mInflater = layoutInflator;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductHolder holder;
		
		// Only a new row is inflated and given a holder; a recycled row already carries its holder
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_product, parent, false);
			holder = new ProductHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		
		Product data = (Product) getItem(position);
        holder.title.setText(Html.fromHtml(data.getDesignation()), TextView.BufferType.SPANNABLE);
        holder.subTitle.setText(Html.fromHtml(data.getProperties().getDisplayString()), TextView.BufferType.SPANNABLE);
        
        // Odd positions get a light grey background and even ones white; for example, position 3
        // is grey and position 4 is white.
        if((position % 2) == 1) {
        	convertView.setBackgroundColor(Color.rgb(243, 243, 243));
        } else {
        	 convertView.setBackgroundColor(Color.rgb(255, 255, 255));
        } 
		
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return mProducts == null ? 0 : mProducts.size();
	}

	@Override
	public Object getItem(int location) {
		return mProducts.get(location);
	}
	
	public void removeItem(int position)
	{
		// The list view sees this removal only after notifyDataSetChanged is called.
		mProducts.remove(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after removeItem.
		return position;
	}
	
	static class ProductHolder {
		TextView title;
		TextView subTitle;
		
		public ProductHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.productListItemTitle);
			this.subTitle = (TextView) view.findViewById(R.id.productListItemSubtitle);
		}
	}
}
