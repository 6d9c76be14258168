// Stand-in for the X5 ValueCallback (Tencent browsing service SDK).
package com.tencent.smtt.sdk;

/**
 * Receives a value, e.g. the result of WebView.evaluateJavascript.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
