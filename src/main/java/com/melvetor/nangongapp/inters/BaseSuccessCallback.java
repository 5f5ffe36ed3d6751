package com.melvetor.nangongapp.inters;

/**
 * Success and failure callbacks with no arguments, for outcomes that carry no result data.
 */
public interface BaseSuccessCallback {
    void onSuccess();
    void onFailed();
}
