/*
 * Base dialog fragment whose whole content is a bare ListView created in onCreateView; this
 * fragment receives its item clicks and long clicks. Subclasses fill the list through
 * setListAdapter, implement onItemClick, and choose between dialog and embedded display through
 * mShowAsDialog. Long clicks are left unconsumed by default.
 */
package com.soltador.android.fiveinone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A base class for dialog fragments that displays a list.
 */
public abstract class ListDialogFragment extends DialogFragment
		implements AdapterView.OnItemClickListener,
				   AdapterView.OnItemLongClickListener {

	private ListView mListView;
	/**
	 * Read only in onCreate, so a subclass must set it before super.onCreate runs for the fragment
	 * to show as a dialog.
	 */
	protected boolean mShowAsDialog = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowsDialog(mShowAsDialog);
		setStyle(STYLE_NO_TITLE, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		return mListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		Dialog dialog = getDialog();
		// getDialog returns null when the fragment is embedded rather than shown as a dialog, so
		// sizing and outside-touch cancelling are skipped then.
		if(dialog != null) {
            WidgetUtils.setCustomWidth(dialog);
            dialog.setCanceledOnTouchOutside(true);
		}
	}
	
	protected ListView getListView() {
		return mListView;
	}

	/**
	 * Only valid after onCreateView has created the list; before that mListView is null.
	 */
	protected void setListAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
		
	}

	/**
	 * Returning false leaves the long click unconsumed.
	 */
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		return false;
	}

}
