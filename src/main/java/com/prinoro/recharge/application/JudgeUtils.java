/*
 * True only for a non-null string of length one or more, so a single space also passes.
 */
package com.prinoro.recharge.application;

/**
 * 判断工具
 */
public class JudgeUtils {

	/** 非null且非空字符串时为true */
	public static boolean judgeNotNull(String str) {
		return str != null && str.length() > 0;
	}
}
