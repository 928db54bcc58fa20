/*
 * A zoomable image view driven by its own Matrix. fitCenter works out the fit scale each time the
 * drawable or the view size changes. Pinch and double-tap go through zoomBy, and drags translate
 * the matrix directly. After every change keepInBounds centres or clamps the image before the
 * matrix is applied.
 */
package com.dradador.module.pic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先居中适配，双指缩放（1 到 4 倍），双击在适配与 2 倍之间切换，放大后可拖动
 */
public class ClipZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * The scale at which the whole image fits; zoom is held between baseScale and baseScale *
	 * MAX_SCALE.
	 */
	private float baseScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type the view draws using the image matrix set in this class.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin absorbs float drift: anything clearly above the fit scale goes
				// back to fit, anything else zooms to twice the fit.
				float target = currentScale() > baseScale * 1.01f ? baseScale : baseScale * 2;
				zoomBy(target / currentScale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the previous position minus the current one, so negating
				// them moves the image with the finger.
				matrix.postTranslate(-dx, -dy);
				keepInBounds();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** 图片整体居中显示 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// Nothing can be fitted without a drawable, a laid-out size and a positive intrinsic size;
		// onSizeChanged calls this again once the view has a size.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// Example: a 1000x500 image in a 500x800 view gives min(0.5, 1.6) = 0.5, so it shows at
		// 500x250 with offset (0, 275).
		baseScale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// MSCALE_X holds the zoom because only uniform scales and translations are ever applied to
		// this matrix.
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float px, float py) {
		float scale = currentScale();
		// Example: base 0.5, current 1.8, factor 1.5 gives 2.7, clamped to 2.0; the matrix is then
		// scaled by 2.0/1.8 around the focus point.
		float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, scale * factor));
		matrix.postScale(target / scale, target / scale, px, py);
		keepInBounds();
		setImageMatrix(matrix);
	}

	/** 不留出多余空白：比视图小时居中，比视图大时边缘不离开视图 */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// On each axis, an image narrower than the view is centred; a wider one has any edge that
		// has come inside the view pulled back to the view's border.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress the gesture detector is skipped, so two-finger movement
		// does not also scroll.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Returning true for every event keeps the rest of each gesture coming to this view.
		return true;
	}
}
