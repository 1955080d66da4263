/*
 * Shared constants and global flags used across threads. The message codes are grouped by screen
 * in separate hundreds: Init 100s, Charge 200s, Search 300s, Main 400s.
 */
package com.prinoro.recharge.logic.utils;

/***
 * 各个线程需要传递的一些消息
 * 
 * */
public class Message
{

    /**
     * These static flags are mutable and shared by the whole process, with no synchronization.
     */
    public static boolean isLogin = false;

    public static boolean isHaveOilCard = false;

    public static boolean isHaveMemberCard = false;

    /***
     * 查询界面需要传递的消息
     * 
     * 
     * */
    public static class Search
    {

        /***
         * 网络或服务器错误
         */
        public static final int NETWORK_OR_SERVER_ERROR = 302;
        /***
         * 查询错误
         */
        public static final int SEARCH_ERROR = 301;
        /***
         * 查询成功
         */
        public static final int SEARCH_SUCCESS = 300;



    }

    /***
     * 初始化需要传递的消息
     * 用户侦测网络，sd卡挂载
     * 
     * */
    public static class Init
    {

        /***
         * 初始化操作完成
         */
        public static final int INIT_FINISH = 102;
        
        /***
         * 网络不可用
         */
        public static final int NETWORK_NOT_AVAILABLE = 100;
        
        /***
         * sd卡未挂载
         */
        public static final int SDCARD_NOT_MOUNT = 101;
        
    }
    
    /***
     * 
     * 主界面需要传送的消息
     * 
     * 
     * 
     * */
    public static class Main{
        
        /***
         * 检测更新
         * */
        public static final int CHECK_UPDATE = 401;
        
    }
    
    /***
     * 
     * 充值相关的一些消息
     * 
     * 
     * */
    public static class Charge{
        
        /***
         * 充值成功
         */
        public static final int CHARGE_SUCCESS = 200;
        
        /***
         * 网络或服务器异常
         */
        public static final int NETWORK_OR_SERVER_ERROR = 201;
        
        /***
         * 连接超时
         */
        public static final int CONNECTION_TIME_OUT = 202;
        
        /***
         * 连接异常
         */
        public static final int CONNECTION_ERROR = 203;
        
        /***
         * 充值出错(充值返回码不为00)
         */
        public static final int CHARGE_ERROR = 204;
        
    }
    
}
