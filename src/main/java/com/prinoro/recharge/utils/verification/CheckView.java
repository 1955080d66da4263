/*
 * Draws an array of digits evenly across the view in bold blue on a grey background. setCheckNum
 * only stores the array, so invaliChenkNum must follow it for the new digits to be painted.
 */
package com.prinoro.recharge.utils.verification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示验证码数字的视图
 */
public class CheckView extends View {

	private int[] checkNum = new int[4];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(230, 230, 230));
		paint.setColor(Color.rgb(40, 40, 160));
		paint.setFakeBoldText(true);
	}

	public void setCheckNum(int[] checkNum) {
		this.checkNum = checkNum;
	}

	/** 重新绘制验证码 */
	public void invaliChenkNum() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The width is split into one more cell than there are digits. With 250 px and four
		// digits, cell is 50 and the digits start at x = 35, 85, 135 and 185. A null array fails
		// here.
		int cell = getWidth() / (checkNum.length + 1);
		paint.setTextSize(getHeight() * 0.7f);
		for (int i = 0; i < checkNum.length; i++) {
			canvas.drawText(String.valueOf(checkNum[i]), cell * (i + 0.7f), getHeight() * 0.75f, paint);
		}
	}
}
