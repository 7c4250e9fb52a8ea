/*
 * Wraps a ProductHistoryDataSource so that each history operation opens the source, makes one call
 * and then closes it. No connection stays open between calls. getHistory and removeHistoryItem
 * only log their failures, but saveProduct passes them to the caller.
 */
package com.soltador.android.fiveinone;

import android.content.Context;
import android.util.Log;

import com.soltador.android.fiveinone.db.ProductHistoryDataSource;
import com.soltador.android.fiveinone.model.Product;

import java.util.ArrayList;
import java.util.List;

public class BearingHistory {
	
	private ProductHistoryDataSource mdataSource;
	
	public BearingHistory(Context context)
	{
		mdataSource = new ProductHistoryDataSource(context);
	}
	
	public void saveProduct(Product product)
	{
			// open is outside the try, so if it throws, close is skipped and the exception reaches
			// the caller. An insert failure still closes the source before it propagates.
			mdataSource.open();
			try {
				mdataSource.insert(product);
			} finally {
				mdataSource.close();
			}
	}
	
	public List<Product> getHistory() {
		// Starts as an empty list, so callers get an empty result rather than null when open or
		// getAll fails.
		List<Product> historyList = new ArrayList<Product>();
		try {
			mdataSource.open();
			try {
				historyList = mdataSource.getAll();
			} catch (Exception e) {
				Log.e("getHistory ...","getAll",e);
			}
			mdataSource.close();
		} catch (Exception e) {
			Log.e("getHistory ...","open",e);
		}
		return historyList;
	}

	/**
	 * Failures are only logged; the source is closed whether or not delete throws.
	 */
	public void removeHistoryItem(int id) {
		try {
			mdataSource.open();
			mdataSource.delete(id);
		} catch (Exception e) {
			Log.e("removeHistoryItem ...","open",e);
		} finally {
			mdataSource.close();
		}
		
	}

}
