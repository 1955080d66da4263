/*
 * One recharge transaction row for the result list. It is Serializable so the whole list can be
 * put into an Intent extra; idNo has no description.
 */
package com.prinoro.recharge.logic.search;

import java.io.Serializable;

public class UserInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    /***
     * 用户姓名
     */
    public String customerName;
    /***
     * 交易时间
     */
    public String tradeTime;
    /***
     * 交易类型
     */
    public String payTypeName;
    /***
     * 交易金额
     */
    public String amount;
    /***
     * 流水号
     */
    public String serialNumber;
    /***
     * 卡号
     */
    public String cardNo;

    public String idNo;

}
