package com.melvetor.nangongapp.inters;

/**
 * A single callback with no arguments, no result and no failure path.
 */
public interface UpdateCallback {
    void lastest();
}
