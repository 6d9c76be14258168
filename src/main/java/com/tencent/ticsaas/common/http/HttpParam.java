/*
 * Plain holder for up to three command segments and a data string, whose setters return this so
 * calls can be chained.
 */
package com.tencent.ticsaas.common.http;

/**
 * http请求url字段和body。
 */
public class HttpParam {
    private String firstCmd;
    private String secondaryCmd;
    /**
     * The constructor does not set this, so it stays null until setThirdCmd is called.
     */
    private String thirdCmd;
    private String data;

    public HttpParam(String firstCmd, String secondaryCmd, String data) {
        this.firstCmd = firstCmd;
        this.secondaryCmd = secondaryCmd;
        this.data = data;
    }

    public String getFirstCmd() {
        return firstCmd;
    }

    public HttpParam setFirstCmd(String firstCmd) {
        this.firstCmd = firstCmd;
        return this;
    }

    public String getSecondaryCmd() {
        return secondaryCmd;
    }

    public HttpParam setSecondaryCmd(String secondaryCmd) {
        this.secondaryCmd = secondaryCmd;
        return this;
    }

    public String getThirdCmd() {
        return thirdCmd;
    }

    public HttpParam setThirdCmd(String thirdCmd) {
        this.thirdCmd = thirdCmd;
        return this;
    }

    public String getData() {
        return data;
    }

    public HttpParam setData(String data) {
        this.data = data;
        return this;
    }
}
