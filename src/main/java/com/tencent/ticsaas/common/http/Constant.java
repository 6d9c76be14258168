/*
 * Holds a module name, a command name and the server base URL; SERVER is a mutable static that
 * starts as the test address.
 */
package com.tencent.ticsaas.common.http;

/**
 * http常量定义；server域名，module等。
 */
public class Constant {
    public static final String MODULE_TIC = "tic";
    public static final String CMD_AVKIT = "avkit";

    private static final String SERVER_RELEASE = "https://yun.tim.qq.com/v4/ilvb_edu/";
    private static final String SERVER_TEST = "https://yun.tim.qq.com/v4/ilvb_test/";
    public static String SERVER = SERVER_TEST;
}
