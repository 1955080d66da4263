/*
 * Serializable type with no fields, so it carries no data itself.
 */
package com.prinoro.recharge.logic.affirm;

import java.io.Serializable;

/**
 * 购油确认
 */
public class Affirm implements Serializable {
	private static final long serialVersionUID = 1L;
}
