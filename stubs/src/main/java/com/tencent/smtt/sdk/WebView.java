// Stand-in for the X5 WebView (Tencent browsing service SDK). It brings no web engine of its own:
// it is a FrameLayout holding the platform android.webkit.WebView and hands every call on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Web view that can be inflated from XML. Client callbacks get this view, not the platform one,
 * as their WebView argument.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only onPageFinished is forwarded, whereas the SDK forwards every WebViewClient event,
        // such as onPageStarted.
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    /**
     * When the client returns false the platform handles the dialog as it does by default.
     */
    public void setWebChromeClient(final WebChromeClient client) {
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
                    String defaultValue, android.webkit.JsPromptResult result) {
                // The client gets a new empty handle that is not linked to the platform result,
                // whereas the SDK's handle has confirm and cancel to answer the dialog.
                return client.onJsPrompt(WebView.this, url, message, defaultValue,
                        new JsPromptResult() {
                        });
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
                    android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, new JsResult() {
                });
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * The callback may be null. Otherwise it gets the script's result on the main thread.
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void clearView() {
        webView.clearView();
    }

    public void destroy() {
        webView.destroy();
    }
}
