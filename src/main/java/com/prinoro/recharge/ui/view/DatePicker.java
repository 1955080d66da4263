/*
 * Each wheel's index is an offset: the year is START_YEAR plus the index, and the month and day
 * are the index plus one. All three wheels report to onChanged. A year or month change rebuilds
 * the day adapter for that month's length, and every change sends the combined date and its
 * weekday to the optional OnChangeListener.
 */
package com.prinoro.recharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prinoro.recharge.logic.wheel.OnWheelChangedListener;
import com.prinoro.recharge.logic.wheel.WheelAdapter;
import com.prinoro.recharge.logic.wheel.WheelView;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择控件，初始为今天，日数随年月变化
 */
public class DatePicker extends LinearLayout implements OnWheelChangedListener {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/** 日期改变的监听，month为1-12，day_of_week同Calendar.DAY_OF_WEEK */
	public interface OnChangeListener {
		void onChange(int year, int month, int day, int day_of_week);
	}

	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private OnChangeListener onChangeListener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar today = Calendar.getInstance();
		// Today's year as an offset, so 2024 gives 34; a year outside 1990–2100 is ignored and
		// leaves index 0.
		yearWheel = addWheel(context, new NumericAdapter(START_YEAR, END_YEAR), today.get(Calendar.YEAR) - START_YEAR);
		monthWheel = addWheel(context, new NumericAdapter(1, 12), today.get(Calendar.MONTH));
		dayWheel = addWheel(context, new NumericAdapter(1, today.getActualMaximum(Calendar.DAY_OF_MONTH)),
				today.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private WheelView addWheel(Context context, WheelAdapter adapter, int current) {
		WheelView wheel = new WheelView(context);
		wheel.setAdapter(adapter);
		// The adapter goes in first because setCurrentItem ignores calls without one; the listener
		// is added afterwards so this initial setting fires no onChanged while other wheel fields
		// are still unassigned.
		wheel.setCurrentItem(current);
		wheel.addChangingListener(this);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel != dayWheel) {
			Calendar month = Calendar.getInstance();
			month.clear();
			// The month wheel index is already 0–11, matching Calendar.MONTH, and clear() drops
			// the time fields so only the date counts.
			month.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
			// 换月后日数跟随该月天数，超出时停在月末
			dayWheel.setAdapter(new NumericAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		// If the new day adapter clamps the day, its setCurrentItem re-enters onChanged for the
		// day wheel first, so the listener hears the clamped date before this call reports it
		// again.
		if (onChangeListener != null) {
			int year = START_YEAR + yearWheel.getCurrentItem();
			int monthOfYear = monthWheel.getCurrentItem() + 1;
			int day = dayWheel.getCurrentItem() + 1;
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, monthOfYear - 1, day);
			onChangeListener.onChange(year, monthOfYear, day, c.get(Calendar.DAY_OF_WEEK));
		}
	}

	/** 从min到max的整数 */
	private static class NumericAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
