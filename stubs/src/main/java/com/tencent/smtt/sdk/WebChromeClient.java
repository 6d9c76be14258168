// Stand-in for the X5 WebChromeClient (Tencent browsing service SDK): the JS dialog events this
// project overrides. WebView.setWebChromeClient forwards them from the platform WebView.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * JS dialog events of a WebView. Returning false leaves the dialog to the default handling.
 */
public class WebChromeClient {

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
