// Stand-in for the X5 JsPromptResult (Tencent browsing service SDK): the result handle of a JS
// prompt, passed to WebChromeClient. This project only hands it on to super.
package com.tencent.smtt.export.external.interfaces;

/**
 * Result handle of a JS prompt dialog.
 */
public interface JsPromptResult extends JsResult {
}
