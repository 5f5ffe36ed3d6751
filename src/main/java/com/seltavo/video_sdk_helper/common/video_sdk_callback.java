/*
 * Declares a public interface that has no methods.
 */
package com.seltavo.video_sdk_helper.common;

public interface video_sdk_callback {
}
