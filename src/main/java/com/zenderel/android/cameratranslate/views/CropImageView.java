/*
 * Displays the photo fitted and centred through two matrices, and copies the combined matrix into
 * every crop frame. This way frames are drawn and hit-tested in the same screen space as the
 * pixels. On ACTION_DOWN, the first frame that claims a touch takes the gesture. Edge and move
 * drags go to it as per-event deltas, and a press on its save button calls Crop.onSaveClicked only
 * if the finger is lifted while still over it.
 */
package com.zenderel.android.cameratranslate.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenderel.android.cameratranslate.activities.Crop;

import java.util.ArrayList;

/**
 * Shows the photo fitted into the view, with the crop frames (HighlightViews) over it. A drag
 * inside the focused frame moves it, a drag on its edge resizes it, and a tap on its save button
 * hands the crop to Crop.
 */
public class CropImageView extends ImageView {
	public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

	/** Fits the bitmap into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** Zoom and pan over the base matrix. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base followed by supp; both the ImageView and every HighlightView use this one.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	private Bitmap mBitmap;

	private HighlightView mMotionHighlightView;
	/**
	 * HighlightView's flag for what the current gesture grabbed: SAVE, MOVE or a mix of GROW bits.
	 */
	private int mMotionEdge;
	/**
	 * Position of the previous event, so each ACTION_MOVE applies only the distance moved since
	 * the last one.
	 */
	private float mLastX, mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Passing false for resetSupp keeps the current zoom and pan over the new bitmap's fit.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		setBaseMatrix();
		if (resetSupp)
			mSuppMatrix.reset();
		applyMatrix();
	}

	/** The zoom over the fitted base: 1 when not zoomed. */
	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// MSCALE_X equals the zoom while supp holds only scaling and translation.
		return values[Matrix.MSCALE_X];
	}

	public void center(boolean horizontal, boolean vertical) {
		// Before layout the view has no size: onLayout fits and centres the bitmap then.
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		// Maps the bitmap bounds to the screen. For example, a 2000x1500 bitmap fitted into
		// 1080x1920 lands at 0,555 to 1080,1365, giving dx 0 and dy 0. After a pan that moved its
		// top to 0, dy would be 555.
		mDisplayMatrix.mapRect(rect);
		float dx = horizontal ? (getWidth() - rect.width()) / 2 - rect.left : 0;
		float dy = vertical ? (getHeight() - rect.height()) / 2 - rect.top : 0;
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view's size is known only now, so the fit is redone on every layout; the supp zoom
		// and pan are kept.
		if (mBitmap != null) {
			setBaseMatrix();
			applyMatrix();
		}
	}

	private void setBaseMatrix() {
		mBaseMatrix.reset();
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// The smaller ratio makes the whole bitmap fit. For example, view 1080x1920 and bitmap
		// 2000x1500 give min(0.54, 1.28) = 0.54, a 1080x810 image moved down by (1920 - 810) / 2 =
		// 555.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies supp after base, so zoom and pan act in screen space on the already
		// fitted image.
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
		// A frame added later gets this matrix only on the next apply; until then it keeps the one
		// setup gave it.
		for (HighlightView hv : mHighlightViews)
			hv.mMatrix.set(mDisplayMatrix);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : mHighlightViews)
			hv.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (HighlightView hv : mHighlightViews) {
				// getHit returns GROW_NONE for unfocused frames, so only a focused frame can take
				// the gesture, and the first hit wins.
				int edge = hv.getHit(x, y);
				if (edge != HighlightView.GROW_NONE) {
					mMotionHighlightView = hv;
					mMotionEdge = edge;
					// The button looks pressed only when the touch started on it.
					hv.setSavePressed(edge == HighlightView.SAVE);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMotionHighlightView == null)
				break;
			// For a gesture that started on save, the pressed look follows the finger on and off
			// the button, and no frame moves.
			if (mMotionEdge == HighlightView.SAVE)
				mMotionHighlightView.setSavePressed(mMotionHighlightView.getHit(x, y) == HighlightView.SAVE);
			else
				mMotionHighlightView.handleMotion(mMotionEdge, x - mLastX, y - mLastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mMotionHighlightView != null && mMotionEdge == HighlightView.SAVE) {
				mMotionHighlightView.setSavePressed(false);
				// CANCEL only clears the pressed look. A save needs an UP over the button, and the
				// context must be a Crop for the cast.
				if (event.getAction() == MotionEvent.ACTION_UP && mMotionHighlightView.getHit(x, y) == HighlightView.SAVE)
					((Crop) getContext()).onSaveClicked();
			}
			mMotionHighlightView = null;
			break;
		}
		mLastX = x;
		mLastY = y;
		// Always returns true so the view keeps getting the rest of the gesture, even when
		// ACTION_DOWN hit nothing.
		return true;
	}
}
