/*
 * Mutable HTTP settings with defaults of two worker threads and 10000 ms connect and read
 * timeouts; the setters return this so calls can be chained.
 */
package com.tencent.ticsaas.common.http;

/**
 * http配置。
 */
public class Config {
    /**
     * HttpThinClient.init makes a fixed pool when this is above 1 and a single-thread executor
     * otherwise, so 0 or a negative value still gives one thread.
     */
    private int threadNumbers = 2;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public int getThreadNumbers() {
        return threadNumbers;
    }

    public Config setThreadNumbers(int threadNumbers) {
        this.threadNumbers = threadNumbers;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Config setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Config setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }
}
