/*
 * Starts a RotateAnimation on a view, pivoting about the view's current centre, and keeps the end
 * state once it finishes.
 */
package com.dalribex.ekey.util;

import android.view.View;

import com.dalribex.ekey.view.RotateAnimation;

public class RotateAnimationUtil {
	public static void applyRotation(View view, boolean positive, RotateAnimation.InterpolatedTimeListener animationListener) {
		// Find the center of the container
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;

		// Create a new rotation with the supplied parameter
		final RotateAnimation rotation = new RotateAnimation(centerX, centerY, positive);
		rotation.setInterpolatedTimeListener(animationListener);
		// If the view has not been laid out yet, its width and height are 0 and the pivot falls at
		// its top-left corner.
		rotation.setFillAfter(true);
		view.startAnimation(rotation);
	}
}
