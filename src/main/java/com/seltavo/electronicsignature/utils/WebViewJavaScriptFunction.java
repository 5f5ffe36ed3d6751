/*
 * Declares a one-method listener that receives a string tag.
 */
package com.seltavo.electronicsignature.utils;

public interface WebViewJavaScriptFunction {

    public void onJsFunctionCalled(String tag);

}
