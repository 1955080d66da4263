/*
 * Makes a four-digit code from one shared Random and checks typed text against it, digit by digit.
 */
package com.prinoro.recharge.utils.verification;

import java.util.Random;

/**
 * 四位数字验证码
 */
public class CheckGetUtil {

	private static final Random random = new Random();

	/** 四个随机数字 */
	public static int[] getCheckNum() {
		int[] nums = new int[4];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = random.nextInt(10);
		}
		return nums;
	}

	/** 输入正好是这四个数字时为true */
	public static boolean checkNum(String input, int[] checkNum) {
		// The lengths must match exactly, so "123" against four digits fails, and any null input
		// fails too.
		if (input == null || checkNum == null || input.length() != checkNum.length) {
			return false;
		}
		for (int i = 0; i < checkNum.length; i++) {
			if (input.charAt(i) != (char) ('0' + checkNum[i])) {
				return false;
			}
		}
		return true;
	}
}
