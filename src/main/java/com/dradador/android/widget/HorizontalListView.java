/*
 * Lays the adapter's item views left to right, each at its natural width, and scrolls by moving
 * the view's own scroll offset. Any adapter change rebuilds every child. onMeasure sums the
 * children's widths, and onLayout places the children and records contentWidth, which scrollToX
 * uses as the scroll limit. Every touch passes through a GestureDetector first: a drag scrolls the
 * row, and a tap finds the child under the finger.
 */
package com.dradador.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list whose items stand side by side and scroll sideways; tapping an item calls the item click
 * listener. Every item view is built from the adapter again when its data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int selectedPosition = INVALID_POSITION;
	/**
	 * This is the sum of the children's widths, set in onLayout. It stays 0 before the first
	 * layout, so until then scrollToX clamps to 0.
	 */
	private int contentWidth;
	private final GestureDetector gestures;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture, so the detector goes on to report scrolls and
				// taps for it.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollToX(getScrollX() + Math.round(dx));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children's left and right edges are in content coordinates, so the scroll offset
				// is added to the touch x. Example: with scrollX 200 and a tap at x 50, the
				// content x is 250, which falls in a child spanning 240 to 360.
				float x = e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position, because rebuild adds one
						// child per position in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered so its later changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		rebuild();
	}

	@Override
	public View getSelectedView() {
		// Any out-of-range position, INVALID_POSITION (-1) included, gives null.
		return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
	}

	/** Scrolls the item at position to the left edge. */
	@Override
	public void setSelection(int position) {
		selectedPosition = position;
		View child = getSelectedView();
		if (child != null) {
			scrollToX(child.getLeft());
		}
	}

	private void rebuild() {
		// Drops all children and asks the adapter for fresh views with a null convertView, so no
		// view is reused.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// This call does not request a layout for each child; rebuild requests a single layout
			// once all children are added.
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	private void scrollToX(int x) {
		// Example: with content 1000 wide and a view 400 wide, max is 600. x 700 becomes 600 and x
		// -20 becomes 0. When the content is narrower than the view, max is 0.
		int max = Math.max(0, contentWidth - getWidth());
		scrollTo(Math.max(0, Math.min(max, x)), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		// Each child is measured with an unspecified width, so it takes its natural width. Its
		// height is capped at the parent's size unless the parent's height is itself unspecified.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		contentWidth = left;
		// Clamps the scroll again, because the content may have shrunk since the last layout.
		scrollToX(getScrollX());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = gestures.onTouchEvent(ev);
		// The non-short-circuit | keeps both results, so the event counts as handled if either the
		// children or the detector used it.
		return super.dispatchTouchEvent(ev) | handled;
	}
}
