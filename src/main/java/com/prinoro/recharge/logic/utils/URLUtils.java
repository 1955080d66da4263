/*
 * Holds the relative path of the update check page as a mutable static string.
 */
package com.prinoro.recharge.logic.utils;

public class URLUtils
{

    public static String updateServer = "/checkupdate.aspx";
}
