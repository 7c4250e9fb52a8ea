/*
 * Sets margins on the children of one LinearLayout so that each child after the first overlaps the
 * one before it by 18 px, on the top edge when vertical or the left edge when horizontal. The
 * first child keeps a zero margin.
 */
package com.soltador.android.fiveinone.tablet;

import android.view.View;
import android.widget.LinearLayout;

public class ReceiptAligner {
	private LinearLayout mLayout;
	private final int mNegativeMargin = -18;
	private final int mZeroMargin = 0;
	
	public ReceiptAligner(LinearLayout linearLayout) {
		mLayout = linearLayout;
	}
	
	public void adjustMarginForDropshadow(View view) {
		// A non-null view means that view is about to be removed; null means children were added,
		// and all margins are reset.
		boolean hasRemovedView = view != null;
		if (hasRemovedView) {
			adjustForRemove(view);
		} else {
			adjustForAdd();
		}
	}
	
	private void adjustForAdd(){
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			View child = mLayout.getChildAt(i);
			if (i == 0) {
				adjustMargin(child, mZeroMargin);
			} else {
				adjustMargin(child, mNegativeMargin);
			}
		}
	}
	
	private void adjustForRemove(View removedView) {
		// Must run while the removed view is still in the layout; if it is first and others
		// remain, the second child becomes first and gets a zero margin.
		boolean viewRemovedIsFirst = mLayout.getChildAt(0) == removedView && mLayout.getChildCount() > 1;
		if (viewRemovedIsFirst) {
			View firstView = mLayout.getChildAt(1);
			adjustMargin(firstView, mZeroMargin);
		}
	}
	
	private void adjustMargin(View child, int margin) {
		if (mLayout.getOrientation() == LinearLayout.VERTICAL) {
			setTopMargin(child, margin);
		} else {
			setLeftMargin(child, margin);
		}
	}
	
	private void setLeftMargin(View child, int margin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
		layoutParams.leftMargin = margin;
		child.setLayoutParams(layoutParams);
	}
	
	private void setTopMargin(View child, int margin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
		layoutParams.topMargin = margin;
		child.setLayoutParams(layoutParams);
	}
}
