/*
 * Module-name strings; MODULE_HTTP here and Error.MODULE_HTTP are both "http".
 */
package com.tencent.ticsaas.common;

public class Module {
    public static final String MODULE_SAAS = "saas";
    public static final String MODULE_HTTP = "http";
}
