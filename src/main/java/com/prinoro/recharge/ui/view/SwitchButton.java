/*
 * Two-state button labelled 开 or 关. showState sets the label and background from isChecked, and it
 * runs at construction and after every setChecked, which CompoundButton's click toggle also goes
 * through.
 */
package com.prinoro.recharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.prinoro.recharge.gdsy.R;

/**
 * 开关按钮：点击在开、关两种状态间切换
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
		showState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		showState();
	}

	private void showState() {
		setBackgroundResource(isChecked() ? R.drawable.btn_check_on : R.drawable.btn_check_on_disable);
		setText(isChecked() ? "开" : "关");
	}
}
