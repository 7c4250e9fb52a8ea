/*
 * Builds LayoutTransitions that slide children in and out along one axis by a given distance, and
 * times the moves of the sibling children around those slides.
 */
package com.soltador.android.fiveinone.tablet;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class ReceiptTranstionFactory {

	/**
	 * Slides on X; siblings close the gap 1500 ms after a removal starts, which is 500 ms after
	 * the 1000 ms slide-out ends.
	 */
	public static LayoutTransition createLandscapeRecepitTranstition(float slideDistance) {
		return createTranstition("translationX", slideDistance, 1500);
	}

	/**
	 * Slides on Y; siblings start closing the gap at 800 ms, which is 200 ms before the 1000 ms
	 * slide-out ends.
	 */
	public static LayoutTransition createPortraitRecepitTranstition(float slideDistance) {
		return createTranstition("translationY", slideDistance, 800);
	}

	/**
	 * The ObjectAnimators have a null target, which LayoutTransition sets to each child as it
	 * animates.
	 */
	private static LayoutTransition createTranstition(String propertyName, float slideDistance, int changeDisappearingDelay) {
		LayoutTransition layoutTransition = new LayoutTransition();
		
		// Appear animation
		ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(null, propertyName, slideDistance, 0);
		// The new child moves from slideDistance back to 0 and slows as it arrives.
		appearAnimator.setInterpolator(new DecelerateInterpolator());
		appearAnimator.setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
		layoutTransition.setAnimator(LayoutTransition.APPEARING, appearAnimator);
		
		// The default change animators are kept and only switched to linear timing.
		Animator changeAppearingAnimator = layoutTransition.getAnimator(LayoutTransition.CHANGE_APPEARING);
		changeAppearingAnimator.setInterpolator(new LinearInterpolator());
		layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, changeAppearingAnimator);
		
		// Disappear animation
		ObjectAnimator disappearanimator = ObjectAnimator.ofFloat(null, propertyName, 0, slideDistance);
		// A leaving child moves from 0 out to slideDistance and speeds up as it goes.
		disappearanimator.setInterpolator(new AccelerateInterpolator());
		disappearanimator.setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
		layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearanimator);
		
		Animator changeDisappearingAnimator = layoutTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING);
		changeDisappearingAnimator.setInterpolator(new LinearInterpolator());
		layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, changeDisappearingAnimator);

		// Set different delay and duration to get the desired effect
		layoutTransition.setStartDelay(LayoutTransition.APPEARING, 1500);

		// The appearing slide starts 1500 ms in, which is after the 1000 ms CHANGE_APPEARING move
		// if that move runs without delay; these calls set 1000 ms for every type, replacing the
		// getDuration values used above.
		layoutTransition.setDuration(LayoutTransition.APPEARING, 1000);
		layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 1000);
		layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, changeDisappearingDelay);
		layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 1000);
		layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 1000);
		
		return layoutTransition;
	}
	
}
