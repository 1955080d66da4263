/*
 * Horizontal scroll container that shows the left arrow once scrolled past the start and the right
 * arrow while content extends past the right edge. showArrows recomputes both after every layout,
 * every scroll and setScrollView.
 */
package com.prinoro.recharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 选项卡条的横向滚动视图，两侧还有未显示的选项卡时显示对应的箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View leftImage;
	private View rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** left可为null */
	public void setScrollView(View leftImage, View rightImage) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	private void showArrows() {
		View content = getChildAt(0);
		int x = getScrollX();
		boolean moreLeft = x > 0;
		// Only the first child is measured: content 800 wide in a 320 view scrolled to 480 leaves
		// 320, not more than 320, so the right arrow hides.
		boolean moreRight = content != null && content.getWidth() - x > getWidth();
		if (leftImage != null) {
			// INVISIBLE keeps the arrow's space, so hiding it does not shift the layout.
			leftImage.setVisibility(moreLeft ? View.VISIBLE : View.INVISIBLE);
		}
		if (rightImage != null) {
			rightImage.setVisibility(moreRight ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
