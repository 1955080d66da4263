package com.prinoro.recharge.logic.search;

import java.util.List;

/**
 * 发送查询请求接口
 * 
 * */
public interface ISearchListener
{

    /***
     * 
     * 查询成功
     * 
     * @param userInfos 用户信息
     * */
    public void searchSuccess(final List<UserInfo> userInfos);

    /***
     * 
     * 查询失败
     * 
     * @param searchErrorMessage 一些错误信息
     * */
    public void searchError(final String searchErrorMessage);

    /***
     * 
     * 提示一些默认错误
     * 
     * @param what 消息码
     * */
    public void defaultError(int what);

}
