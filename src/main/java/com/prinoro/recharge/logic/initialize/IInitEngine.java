/*
 * Contract for the startup step that prepares storage, checks the network and signals completion.
 */
package com.prinoro.recharge.logic.initialize;

import android.content.Context;

/**
 * 该类用于初始化项目的依赖环境，如数据目录，网络等等
 */

public interface IInitEngine {
	void startInitData(Context context, IInitialListener l);
	boolean NetIsAvailable(Context context);
}
