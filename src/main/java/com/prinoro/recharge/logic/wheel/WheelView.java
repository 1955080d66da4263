/*
 * Custom picker view whose index changes only through setCurrentItem. That method range-checks the
 * index against the adapter, tells changing listeners and redraws, and both setAdapter and drag
 * handling go through it. onDraw splits the real height into three rows around the highlight
 * drawable. Scrolling listeners hear only when a touch gesture starts and ends.
 */
package com.prinoro.recharge.logic.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.prinoro.recharge.gdsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及其上下各一项，竖直拖动一次移动一项
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private float lastTouchY;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable valueDrawable;

	public WheelView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.wheel_bg);
		valueDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// When a new adapter has fewer items, the index is clamped to its last item through
		// setCurrentItem, so listeners hear about it; an empty adapter gives -1, which is ignored.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项，越界时忽略，改变时通知changing监听 */
	public void setCurrentItem(int index) {
		// An unchanged index returns early, so listeners fire only on real changes.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// At least 1 keeps drag steps and row positions from using zero before the view has been
		// laid out.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = (int) (textPaint.getTextSize() * 2.5f);
		// Width fits the longest item plus two widths of "0", so four-digit items get six; the
		// wished-for height is three rows of 2.5 text sizes each.
		int width = adapter == null ? itemHeight : (int) (textPaint.measureText("0") * (adapter.getMaximumLength() + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		valueDrawable.setBounds(0, itemHeight, getWidth(), itemHeight * 2);
		valueDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			// Rows 0 to 2 show items currentItem-1, currentItem and currentItem+1; a null from the
			// adapter leaves that row blank.
			String text = adapter.getItem(currentItem + row - 1);
			if (text != null) {
				// The baseline sits half of (row height plus text size) into the row, so height 60
				// and size 20 put row 1's baseline at 100.
				canvas.drawText(text, getWidth() / 2f, itemHeight * row + (itemHeight + textPaint.getTextSize()) / 2f, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastTouchY;
			if (Math.abs(dy) >= getItemHeight()) {
				// 向下拖动显示上一项，向上拖动显示下一项
				setCurrentItem(currentItem + (dy > 0 ? -1 : 1));
				// Moving the anchor after each step makes a long drag advance once per row height,
				// not once per move event.
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		// Returning true consumes the gesture so the MOVE and UP events keep arriving.
		return true;
	}
}
