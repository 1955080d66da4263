package com.prinoro.recharge.application;

/**
 * 应用常量
 */
public class Constanes {

	/** 充值成功过的加油卡卡号，以";"分隔 */
	public static final String keyOilCard = "keyOilCard";
}
