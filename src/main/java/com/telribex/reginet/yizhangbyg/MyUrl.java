/*
 * Holds the server base address and the endpoint names callers append to it, as TraceService does
 * with URL + "loadWorkmanInfo".
 */
package com.telribex.reginet.yizhangbyg;

public class MyUrl {

    /**
     * Ends with a slash, so endpoint names are joined with no separator. The fields are static but
     * not final, so any code can repoint them.
     */
    public static String URL = "http://app.example/";

    /*获取订单列表*/
    public static String GetList = "order_list";
    /*登录*/
    public static String Login = "workman_login";
    //上传JIGUANGid
    public static String JGid = "yg_send_deviceid";
    /*获取其他人*/
    public static String get_workman = "get_same_stations_workman";

    /*订单转给别人*/
    public static String order_to_other = "order_to_other";
    //退出登录
    public static String exit = "workman_logon";
    //接手服务
    public static String accept = "workman_accept_serve";
    //交车
    public static String finish = "finish_serve";
    //改价
    public static String change_number = "change_price";

}
