/*
 * Custom View that strokes dashed line segments onto its canvas. Points come from the
 * constructors, either one start/end pair or two parallel lists, each point an int array of x at
 * index 0 and y at index 1. onDraw builds a fresh dashed Paint and Path on every pass, and the
 * colour setters trigger a redraw. The colour defaults to white but is replaced from a colour
 * resource in init.
 */
package com.dradador.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradador.elearning.zte.R;

import java.util.List;

/**
 * 虚线
 */
public class DottedLine extends View {

	/**
	 * Overwritten by init with the resource colour, so white only lasts until construction
	 * finishes.
	 */
	private int color = Color.WHITE;// 线颜色
	private Context context;
	List<int[]> startPoints;
	List<int[]> endPoints;
	int[] startPoint;
	int[] endPoint;
	/** 线 */
	Paint linePaint, basePaint;

	public DottedLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public DottedLine(Context context) {
		// The chain runs through the three-argument constructor, which already calls init, so init
		// runs again here. It only reassigns fields, so the result is the same.
		this(context, null);
		this.context = context;
		init();
	}
	
	public DottedLine(Context context, int[] startPoint, int[] endPoint) {
		this(context, null);
		this.context = context;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		init();
	}
	
	/**
	 * When startPoints is set, endPoints needs at least as many entries, since onDraw indexes both
	 * by the same i.
	 */
	public DottedLine(Context context, List<int[]> startPoints, List<int[]> endPoints) {
		this(context, null);
		this.context = context;
		this.startPoints = startPoints;
		this.endPoints = endPoints;
		init();
	}

	public DottedLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		init();
	}

	public void init() {
		color = context.getResources().getColor(R.color.color_2e690d);
		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		basePaint.setColor(Color.RED);
		basePaint.setTextSize(18);
		basePaint.setStrokeWidth(3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs after this and sets the measured size again using the default View
		// rules, so that call decides the final size.
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 创建一条虚线
		DashPathEffect pathEffecter = new DashPathEffect(
				new float[] { 20, 10 }, 1);
		
		// 初始化画笔
		linePaint = new Paint();
		linePaint.reset();
		linePaint.setStyle(Paint.Style.STROKE); // 设置空心
		linePaint.setStrokeWidth(6); // 设置笔宽
		linePaint.setColor(color); // 颜色
		linePaint.setAntiAlias(true); // 抗锯齿
		linePaint.setPathEffect(pathEffecter); // 添加效果

		// 创建路径
		Path path = new Path();
		// The lists take precedence. The single pair is drawn only when no list was given, and
		// when neither is set an empty path draws nothing.
		if (startPoints != null) {
			int size = startPoints.size();
			for (int i = 0; i < size; i++) {
				path.moveTo(startPoints.get(i)[0] , startPoints.get(i)[1]);
				path.lineTo(endPoints.get(i)[0],  endPoints.get(i)[1]);
			}
		} else if (startPoint != null && endPoint != null) {
			path.moveTo(startPoint[0], startPoint[1]);
			path.lineTo(endPoint[0], endPoint[1]);
		}
		// 通过绘制路径显示绘制虚线
		canvas.drawPath(path, linePaint);
	}

	/**
	 * 设置线颜色
	 * 
	 * @param color
	 *            线颜色
	 */
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	/**
	 * 设置线颜色
	 * 
	 * @param color
	 *            线颜色
	 */
	public void setColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on text it cannot parse, leaving the old colour.
		this.color = Color.parseColor(color);
		invalidate();
	}
}
