// Stand-in for the X5 WebViewClient (Tencent browsing service SDK): the page events this project
// overrides. WebView.setWebViewClient forwards them from the platform WebView.
package com.tencent.smtt.sdk;

/**
 * Page load events of a WebView.
 */
public class WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }
}
