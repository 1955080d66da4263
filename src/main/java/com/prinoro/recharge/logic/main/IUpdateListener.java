/*
 * Callback that receives the SoftInfo an update check found, on the thread that built the
 * UpdateRequest.
 */
package com.prinoro.recharge.logic.main;

import com.prinoro.recharge.ui.update.SoftInfo;

public interface IUpdateListener {
	public void update(SoftInfo softInfo);
}
