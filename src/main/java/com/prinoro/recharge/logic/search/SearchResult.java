/*
 * Parsed web service reply for a recharge record search. rechargeRecord stays a raw string that is
 * parsed into UserInfo objects only when retCode is "00".
 */
package com.prinoro.recharge.logic.search;

import java.io.Serializable;

public class SearchResult implements Serializable
{

    private static final long serialVersionUID = 1L;

    /***
     * 返回码
     */
    public String retCode;
    /***
     * 返回信息
     */
    public String retMsg;
    /***
     * 流水号
     */
    public String flowNo;
    /***
     * 用户信息
     */
    public String rechargeRecord;

}
