/*
 * Declares one notifyApp callback that takes a result code and a result string.
 */
package com.seltavo.payment_sdk_helper.common;

public interface payment_sdk_callback {
    void notifyApp(String code, String result);
}
