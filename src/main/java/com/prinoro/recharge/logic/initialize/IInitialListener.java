/*
 * Callback the init engine calls from its handler when startup is reported finished.
 */
package com.prinoro.recharge.logic.initialize;

/**
 * ui事件监听
 */
public interface IInitialListener {
	void initFinish();
}
