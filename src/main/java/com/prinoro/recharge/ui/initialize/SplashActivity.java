/*
 * Shows the splash layout and starts data initialization, passing this activity as both arguments.
 * When the engine calls initFinish, it opens MainActivity and finishes itself so that Back does
 * not return to the splash.
 */
package com.prinoro.recharge.ui.initialize;

import android.content.Intent;
import android.os.Bundle;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.initialize.IInitialListener;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.main.MainActivity;

/**
 * 启动页：初始化完成后进入主界面
 */
public class SplashActivity extends BaseActivity implements IInitialListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		factory.createInitEngine().startInitData(this, this);
	}

	@Override
	public void initFinish() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
