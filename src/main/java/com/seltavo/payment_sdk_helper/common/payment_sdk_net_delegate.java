/*
 * Declares one method that takes an API path and a request body.
 */
package com.seltavo.payment_sdk_helper.common;

public interface payment_sdk_net_delegate {
    void sendDateToServerByApp(String api_path, String api_body);
}
