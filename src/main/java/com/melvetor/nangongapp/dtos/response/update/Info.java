/*
 * Read-only update record with an integer version code, a version name, detail text and a force
 * flag; it has no setters.
 */
package com.melvetor.nangongapp.dtos.response.update;

public class Info {
    private int versionCode;
    private String versionName;
    private String detail;
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isForce() {
        return force;
    }
}
