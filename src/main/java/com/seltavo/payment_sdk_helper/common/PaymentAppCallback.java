/*
 * Declares one callback that receives a result code and a result string.
 */
package com.seltavo.payment_sdk_helper.common;

public interface PaymentAppCallback {
    void onResult(String code, String result);
}
