// Stand-in for the X5 JsResult (Tencent browsing service SDK): the result handle of a JS dialog,
// passed to WebChromeClient. This project only hands it on to super.
package com.tencent.smtt.export.external.interfaces;

/**
 * Result handle of a JS confirm dialog.
 */
public interface JsResult {
}
