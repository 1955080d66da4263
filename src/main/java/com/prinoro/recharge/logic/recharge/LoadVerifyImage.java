package com.prinoro.recharge.logic.recharge;

/**
 * 验证码图片
 */
public class LoadVerifyImage {
}
