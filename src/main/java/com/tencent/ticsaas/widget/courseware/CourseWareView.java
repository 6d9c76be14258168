/*
 * Shows courseware in a WebView inflated into a SubVideoView, with a background color and
 * JavaScript turned on. getWebView exposes the web view until destroy tears it down.
 */
package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.video.SubVideoView;

public class CourseWareView extends SubVideoView{
    WebView webView;

    public CourseWareView(Context context) {
        this(context, null);
    }

    public CourseWareView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CourseWareView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_course_ware, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.background_color));
        webView = findViewById(R.id.wv_course_view);
        // The page talks to the app through the "container" JavaScript interface.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Clears the child views, destroys the web view and drops the reference; afterwards getWebView
     * returns null and destroy must not be called again.
     */
    public void destroy() {
        webView.removeAllViews();
        webView.removeAllViewsInLayout();
        webView.destroy();
        webView = null;
    }

}
