/*
 * Flips a view about a vertical axis through the given center over 800 ms. Each frame turns the
 * camera by up to 180 degrees, forward or backward as positive says, and first reports the
 * interpolated time to an optional listener.
 */
package com.dalribex.ekey.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕过中心的竖直轴翻转，positive决定方向
 */
public class RotateAnimation extends Animation {
	private final float centerX;
	private final float centerY;
	private final boolean positive;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean positive) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.positive = positive;
		setDuration(800);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation relies on the framework calling
		// initialize first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		// Degrees grow linearly with interpolated time: at 0.5 the view stands edge-on at 90
		// degrees, and at 1 it has turned fully around.
		float degrees = (positive ? 180f : -180f) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera rotates about the origin, so these translations move the axis to the center and
		// back; without them the view would swing about its left edge.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	public static interface InterpolatedTimeListener {
		public void interpolatedTime(float time);
	}
}
