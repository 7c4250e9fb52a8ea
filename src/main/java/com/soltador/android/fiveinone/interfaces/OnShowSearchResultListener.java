package com.soltador.android.fiveinone.interfaces;

/**
 * Listener notified when a search result should be shown.
 */
public interface OnShowSearchResultListener {
	
	/**
	 * Called with no arguments, so the listener must already know which result to show.
	 */
	void onShowSearchResult ();
}
