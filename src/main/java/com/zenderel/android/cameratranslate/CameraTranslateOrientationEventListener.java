/*
 * Turns raw device-orientation degrees into one of four quarter-turn steps. When the step changes,
 * it updates the camera's capture rotation and animates every registered view to turn the other
 * way. mRotation holds the current step and mAnimationRotation the accumulated animation angle.
 * That angle keeps adding up across turns, so each animation starts where the last one ended.
 * setCamera can swap the camera at any time and applies the current step to it at once.
 */
package com.zenderel.android.cameratranslate;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.util.ArrayList;

public class CameraTranslateOrientationEventListener extends
		OrientationEventListener {

	private static final int ROTATION_DURATION = 150;
	private Camera mCamera;
	private int mOrientation;
	private int mAnimationRotation;
	private int mRotation;

	private ArrayList<View> mViews;

	public CameraTranslateOrientationEventListener(Context context,
			Camera camera) {
		super(context);
		mCamera = camera;
		// Defaults
		mOrientation = 270;
		mAnimationRotation = 0;
		mRotation = 270;

		// Create array list of views
		mViews = new ArrayList<View>();
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null) {
			try {
				Camera.Parameters p = mCamera.getParameters();
				// The capture rotation is the step plus 90, wrapped at 360: the default step of
				// 270 gives 0.
				p.setRotation((mRotation + 90) % 360);
				mCamera.setParameters(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addView(View view) {
		mViews.add(view);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		mOrientation = orientation;
		int rotation = mRotation;
		// The ranges are centred on the right angles: 45–134 gives 90, 135–224 gives 180, 225–314
		// gives 270, and 315–359 or 0–44 gives 0. ORIENTATION_UNKNOWN keeps the old step. For
		// example, 100 gives 90.
		if (mOrientation >= 45 && mOrientation < 315) {
			if (mOrientation < 135) {
				rotation = 90;
			} else if (mOrientation < 225) {
				rotation = 180;
			} else if (mOrientation < 315) {
				rotation = 270;
			}
		} else if (mOrientation != ORIENTATION_UNKNOWN) {
			rotation = 0;
		}

		if (rotation != mRotation) {
			updateRotation(rotation);
		}
	}

	private void updateRotation(int rotation) {
		if (mCamera != null) {
			try {
				final Camera.Parameters p = mCamera.getParameters();
				// Set captured image rotation
				p.setRotation((rotation + 90) % 360);
				mCamera.setParameters(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The difference is wrapped into -180..180 so the views turn the short way. Going from 270
		// to 0 gives 270, which is reduced to -90, so the views turn by -90 instead of 270.
		int rotationDifference = mRotation - rotation;
		if (rotationDifference > 180) {
			rotationDifference -= 360;
		} else if (rotationDifference < -180) {
			rotationDifference += 360;
		}

		int animationRotationTo = mAnimationRotation + rotationDifference;

		for (View view : mViews) {
			RotateAnimation ra = new RotateAnimation(mAnimationRotation,
					animationRotationTo, view.getWidth() / 2,
					view.getHeight() / 2);
			ra.setInterpolator(new LinearInterpolator());
			ra.setDuration(ROTATION_DURATION);
			// fillAfter keeps each view at the end angle after the 150 ms animation, because the
			// views themselves are never rotated.
			ra.setFillAfter(true);
			view.startAnimation(ra);
		}

		// Both fields are updated only after every animation has started, because each animation
		// needs the old angle as its starting point.
		mAnimationRotation = animationRotationTo;
		mRotation = rotation;
	}

	public int getOrientation() {
		return mOrientation;
	}
}
