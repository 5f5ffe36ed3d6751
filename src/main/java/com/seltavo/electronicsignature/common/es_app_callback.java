/*
 * Declares one callback through which a result code and JSON string reach the app.
 */
package com.seltavo.electronicsignature.common;

public interface es_app_callback {
    // 操作结果回调
    public void notifyApp(String code, String datajson);
}
