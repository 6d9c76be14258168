/*
 * Holds the integer error codes, the module-name strings passed beside them in error callbacks,
 * and a readable message for each code. Codes and messages are paired only by name, so ERR_X goes
 * with ERR_MSG_X. Nothing maps one to the other at run time, so a new code needs both of its
 * constants added by hand.
 */
package com.tencent.ticsaas.common;

/**
 * Error错误码常量定义。
 */
public class Error {
    /**
     * Zero means success and every failure code is nonzero. Codes from 10000 cover general
     * request, JSON, auth, database and HTTP failures; codes from 14000 cover room and recording
     * failures.
     */
    public static final int ERR_SUCCESS = 0; // 成功

    // common ERROR
    public static final int ERR_NORMAL = 10000; // 通用错误
    public static final int ERR_REQUEST = 10001; // 解析url或者请求body错误
    public static final int ERR_JSON_SERIALIZATION = 10002; // JSON序列化失败
    public static final int ERR_JSON_DESERIALIZATION = 10003; // JSON反序列化失败
    public static final int ERR_INVALID_ARGUMENT = 10004; // 参数无效
    public static final int ERR_UNAUTHORIZED = 10005; // 未授权
    public static final int ERR_DB_REQUEST = 10006; // 数据库请求错误
    /**
     * HttpThinClient reports each failed GET or POST with this code and MODULE_HTTP, whether it
     * threw or got a non-200 status.
     */
    public static final int ERR_HTTP_ERROR = 10007; // http请求错误

    //saas ERROR
    public static final int ERR_ENTER_ROOM = 14000; // 进房失败
    /**
     * Room codes run consecutively from 14000 to 14008, so the next unused one is 14009.
     */
    public static final int ERR_QUIT_ROOM = 14001; //退房失败
    public static final int ERR_INVALID_ROOMID = 14002; // 参数中的房间号与用户当前的房间号不匹配
    public static final int ERR_ROOM_CLOSED = 14003; // 房间已经关闭
    public static final int ERR_QUIT_ROOM_ALREADY = 14004; // 用户已经退出房间
    public static final int ERR_HEARTBEAT = 14005; // 更新心跳错误
    public static final int ERR_QUERY_ROOM_INFO = 14006; //查询房间内用户信息错误
    public static final int ERR_NOT_FOUND_ROOM_UUID = 14007; //没找到对应的UUID房间
    public static final int ERR_OBTAIN_RECORD_FILE = 14008; //获取录制文件失败
    // TRTC
    public static final String MODULE_TRTC = "trtc";
    // http
    public static final String MODULE_HTTP = "http";
    // Tavkit
    public static final String MODULE_TAVKIT = "tavkit";
    // server
    public static final String MODULE_SERVER = "server";


    // common ERROR desc
    public static final String ERR_MSG_NORMAL = "通用错误";
    public static final String ERR_MSG_REQUEST = "解析url或者请求body错误";
    public static final String ERR_MSG_JSON_SERIALIZATION = "JSON序列化失败";
    public static final String ERR_MSG_JSON_DESERIALIZATION = "JSON反序列化失败";
    public static final String ERR_MSG_INVALID_ARGUMENT = "参数无效";
    public static final String ERR_MSG_UNAUTHORIZED = "未授权";
    public static final String ERR_MSG_DB_REQUEST = "数据库请求错误";
    /**
     * Unlike the other messages, this one is a prefix ending in a colon and a space, and
     * HttpThinClient appends the exception text after it.
     */
    public static final String ERR_MSG_HTTP_ERROR = "http exception happened: ";

    /**
     * This is the message for ERR_SUCCESS; it sits apart from the common group but pairs by name
     * like the rest.
     */
    public static final String ERR_MSG_SUCCESS = "处理成功";
    public static final String ERR_MSG_ENTER_ROOM = "进房失败";
    public static final String ERR_MSG_QUIT_ROOM = "退房失败";
    public static final String ERR_MSG_INVALID_ROOMID = "参数中的房间号与用户当前的房间号不匹配";
    public static final String ERR_MSG_ROOM_CLOSED = "房间已经关闭";
    public static final String ERR_MSG_QUIT_ROOM_ALREADY = "用户已经退出房间";
    public static final String ERR_MSG_HEARTBEAT = "更新心跳错误";
    public static final String ERR_MSG_QUERY_ROOM_INFO = "查询房间内用户信息错误";
    public static final String ERR_MSG_NOT_FOUND_ROOM_UUID = "没找到对应的UUID房间";
    public static final String ERR_MSG_OBTAIN_RECORD_FILE = "获取录制文件失败";

}
