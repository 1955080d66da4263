/*
 * Synchronized lazy singleton used to build init engines; createInitEngine returns a new
 * InitEngine on every call rather than a shared one.
 */
package com.prinoro.recharge.logic;

import com.prinoro.recharge.logic.initialize.IInitEngine;
import com.prinoro.recharge.logic.initialize.InitEngine;

/**
 * 业务对象工厂，全局单例
 */
public class ChargeFactory {

	private static ChargeFactory instance = null;

	private ChargeFactory() {
	}

	public static synchronized ChargeFactory getInstance() {
		if (instance == null) {
			instance = new ChargeFactory();
		}
		return instance;
	}

	public IInitEngine createInitEngine() {
		return new InitEngine();
	}
}
