/*
 * mCropRect stays inside mImageRect and at least MIN_SIZE on each side. CropImageView keeps
 * mMatrix equal to its display matrix, and drawing and hit tests map the frame through it to
 * screen pixels. handleMotion turns screen drags back into bitmap pixels by dividing by the
 * matrix's scale. setup must run before draw, getHit or handleMotion, because it supplies both
 * rectangles. setFocus decides whether handles, the save button and hits are active.
 */
package com.zenderel.android.cameratranslate.views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.vending.licensing.R;

/**
 * The crop frame over a CropImageView. The frame is kept in bitmap coordinates and drawn through
 * the view's matrix; what lies outside it is dimmed. When focused it shows its resize handles and
 * its save button.
 */
public class HighlightView {
	/**
	 * GROW values are bits, so getHit can return a corner as two of them, e.g. GROW_LEFT |
	 * GROW_TOP = 5. MOVE and SAVE are never combined with them.
	 */
	static final int GROW_NONE = 0;
	static final int GROW_LEFT = 1;
	static final int GROW_RIGHT = 2;
	static final int GROW_TOP = 4;
	static final int GROW_BOTTOM = 8;
	static final int MOVE = 16;
	static final int SAVE = 32;

	/** How near to an edge, in screen pixels, a touch grabs it. */
	private static final float HYSTERESIS = 20f;
	/** The smallest side of the frame, in bitmap pixels. */
	private static final float MIN_SIZE = 10f;

	/**
	 * The view the frame lies on. Its size sets the dimmed area and where the save button fits,
	 * and it is invalidated after each change.
	 */
	private final View mContext;
	/** The view's image matrix: bitmap to screen. */
	Matrix mMatrix = new Matrix();
	private Rect mImageRect;
	private RectF mCropRect;
	private boolean mFocused;
	private boolean mSavePressed;

	private final Drawable mResizeWidth, mResizeHeight;
	private final Drawable mSaveBottom, mSaveBottomPressed, mSaveTop, mSaveTopPressed;
	private final Paint mDimPaint = new Paint();
	private final Paint mOutlinePaint = new Paint();

	@SuppressWarnings("deprecation")
	public HighlightView(View context) {
		mContext = context;
		Resources res = context.getResources();
		mResizeWidth = res.getDrawable(R.drawable.camera_crop_width);
		mResizeHeight = res.getDrawable(R.drawable.camera_crop_height);
		mSaveBottom = res.getDrawable(R.drawable.save_bottom);
		mSaveBottomPressed = res.getDrawable(R.drawable.save_bottom_pressed);
		mSaveTop = res.getDrawable(R.drawable.save_top);
		mSaveTopPressed = res.getDrawable(R.drawable.save_top_pressed);
		mDimPaint.setARGB(125, 50, 50, 50);
		mOutlinePaint.setARGB(255, 255, 165, 0);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3f);
		mOutlinePaint.setAntiAlias(true);
	}

	public void setup(Matrix m, Rect imageRect, RectF cropRect) {
		// Copies are taken, so later changes to the caller's objects don't reach this frame.
		// handleMotion then changes mCropRect in place.
		mMatrix = new Matrix(m);
		mImageRect = new Rect(imageRect);
		mCropRect = new RectF(cropRect);
	}

	/** The frame in bitmap pixels. */
	public Rect getCropRect() {
		// Truncates each float edge, e.g. 99.7 becomes 99.
		return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
	}

	public void setFocus(boolean focus) {
		mFocused = focus;
	}

	void setSavePressed(boolean pressed) {
		// Invalidates only on a real change, since ACTION_MOVE calls this for every event.
		if (pressed != mSavePressed) {
			mSavePressed = pressed;
			mContext.invalidate();
		}
	}

	private RectF computeDrawRect() {
		RectF r = new RectF(mCropRect);
		mMatrix.mapRect(r);
		return r;
	}

	/** Under the frame, or over it where there is no room under it. */
	private boolean saveOnTop(RectF r) {
		// True when the button wouldn't fit under the frame. For example, bottom 1800 plus a
		// handle half of 15 plus an 80 pixel button gives 1895, past an 1880 high view, so the
		// button goes on top.
		return r.bottom + mResizeHeight.getIntrinsicHeight() / 2 + mSaveBottom.getIntrinsicHeight() > mContext.getHeight();
	}

	private Rect computeSaveRect(RectF r) {
		int width = mSaveBottom.getIntrinsicWidth();
		int height = mSaveBottom.getIntrinsicHeight();
		// Half the handle height keeps the button clear of the handle centred on the edge, and its
		// right side lines up with the frame's. Both placements use the bottom button's size.
		int gap = mResizeHeight.getIntrinsicHeight() / 2;
		int left = (int) r.right - width;
		int top = saveOnTop(r) ? (int) r.top - gap - height : (int) r.bottom + gap;
		return new Rect(left, top, left + width, top + height);
	}

	void draw(Canvas canvas) {
		RectF r = computeDrawRect();
		int w = mContext.getWidth();
		int h = mContext.getHeight();
		// Four bands dim around the frame without overlapping: full width above and below, and
		// left and right only between its top and bottom. No area is dimmed twice.
		canvas.drawRect(0, 0, w, r.top, mDimPaint);
		canvas.drawRect(0, r.bottom, w, h, mDimPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, mDimPaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, mDimPaint);
		canvas.drawRect(r, mOutlinePaint);
		// Unfocused frames show only dimming and outline; getHit ignores them too.
		if (!mFocused)
			return;

		drawCentered(canvas, mResizeWidth, r.left, r.centerY());
		drawCentered(canvas, mResizeWidth, r.right, r.centerY());
		drawCentered(canvas, mResizeHeight, r.centerX(), r.top);
		drawCentered(canvas, mResizeHeight, r.centerX(), r.bottom);

		Drawable save;
		if (saveOnTop(r))
			save = mSavePressed ? mSaveTopPressed : mSaveTop;
		else
			save = mSavePressed ? mSaveBottomPressed : mSaveBottom;
		save.setBounds(computeSaveRect(r));
		save.draw(canvas);
	}

	private static void drawCentered(Canvas canvas, Drawable d, float x, float y) {
		int halfWidth = d.getIntrinsicWidth() / 2;
		int halfHeight = d.getIntrinsicHeight() / 2;
		// Centred on the point; for example, a 30x30 handle at 100,200 gets 85,185 to 115,215. Odd
		// sizes lose a pixel to the integer halves.
		d.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
		d.draw(canvas);
	}

	/** What a touch at the given view point grabs: the save button, edges, the frame, or nothing. */
	int getHit(float x, float y) {
		if (!mFocused)
			return GROW_NONE;
		RectF r = computeDrawRect();
		// The save button is tested first, so a touch on it that is also near an edge counts as
		// SAVE.
		if (computeSaveRect(r).contains((int) x, (int) y))
			return SAVE;

		int edge = GROW_NONE;
		// An edge counts only within HYSTERESIS of its line and within the frame's span widened by
		// HYSTERESIS. For example, with frame 100..500 x 200..600, a touch at 90,190 is within 20
		// of left and top, giving GROW_LEFT | GROW_TOP.
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		if (vertical && Math.abs(r.left - x) < HYSTERESIS)
			edge |= GROW_LEFT;
		if (vertical && Math.abs(r.right - x) < HYSTERESIS)
			edge |= GROW_RIGHT;
		if (horizontal && Math.abs(r.top - y) < HYSTERESIS)
			edge |= GROW_TOP;
		if (horizontal && Math.abs(r.bottom - y) < HYSTERESIS)
			edge |= GROW_BOTTOM;
		// Only a touch inside the frame and away from the edges moves it. In that frame, 300,400
		// gives MOVE and 700,400 gives GROW_NONE.
		if (edge == GROW_NONE && r.contains(x, y))
			edge = MOVE;
		return edge;
	}

	/** Moves the frame, or the grabbed edges, by a drag of dx, dy view pixels, inside the image. */
	void handleMotion(int edge, float dx, float dy) {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Converts screen pixels to bitmap pixels; at scale 0.54, a 27 pixel drag moves 50 bitmap
		// pixels.
		dx /= values[Matrix.MSCALE_X];
		dy /= values[Matrix.MSCALE_Y];
		RectF c = mCropRect;
		if (edge == MOVE) {
			// The delta is clamped so the whole frame stays in the image. For example, with the
			// frame's left at 20 and the image's left at 0, dx can go down to -20 only.
			dx = Math.max(mImageRect.left - c.left, Math.min(mImageRect.right - c.right, dx));
			dy = Math.max(mImageRect.top - c.top, Math.min(mImageRect.bottom - c.bottom, dy));
			c.offset(dx, dy);
		} else {
			if ((edge & GROW_LEFT) != 0)
				c.left = Math.max(mImageRect.left, Math.min(c.right - MIN_SIZE, c.left + dx));
			if ((edge & GROW_RIGHT) != 0)
				c.right = Math.min(mImageRect.right, Math.max(c.left + MIN_SIZE, c.right + dx));
			if ((edge & GROW_TOP) != 0)
				c.top = Math.max(mImageRect.top, Math.min(c.bottom - MIN_SIZE, c.top + dy));
			if ((edge & GROW_BOTTOM) != 0)
				c.bottom = Math.min(mImageRect.bottom, Math.max(c.top + MIN_SIZE, c.bottom + dy));
		}
		mContext.invalidate();
	}
}
