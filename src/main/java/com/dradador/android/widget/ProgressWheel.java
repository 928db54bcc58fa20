package com.dradador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dradador.R;

/**
 * A round progress indicator: a ring filled clockwise from the top by the given angle (0 to 360
 * degrees), with the percentage in its middle, or the caller's text once the ring is full.
 */
public class ProgressWheel extends android.view.View {
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float degrees;
	private String text = "0%";

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(3 * density);
		rimPaint.setColor(context.getResources().getColor(R.color.widgets_wheel_rim));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(3 * density);
		barPaint.setColor(context.getResources().getColor(R.color.widgets_accent));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(context.getResources().getColor(R.color.widgets_accent));
	}

	/**
	 * @param degrees  progress as an angle, 360 meaning done
	 * @param fullText shown instead of the percentage once done
	 */
	public void setProgress(float degrees, String fullText) {
		this.degrees = Math.max(0, Math.min(360, degrees));
		text = this.degrees >= 360 ? fullText : Math.round(this.degrees / 3.6f) + "%";
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = rimPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		bounds.set(inset, inset, size - inset, size - inset);
		bounds.offset((getWidth() - size) / 2f, (getHeight() - size) / 2f);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		canvas.drawArc(bounds, -90, degrees, false, barPaint);
		float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, bounds.centerX(), y, textPaint);
	}
}
