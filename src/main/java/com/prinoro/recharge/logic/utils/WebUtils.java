/*
 * Process-wide mutable strings: server root and update file locations, the cookie, the device and
 * phone identifiers, and the package name.
 */
package com.prinoro.recharge.logic.utils;

public class WebUtils {
	
    public static String rootUrl = "http://203.0.113.11:8080/dpxml/";
    
    public static String URL_UPDATE = "http://203.0.113.10:65502/update.xml";
	
	public static String cookie = "";
	
	public static String deviceId = "";
	
	public static String phoneNumber = "";
	
	public static String packageName = "com.prinoro.recharge";
}
