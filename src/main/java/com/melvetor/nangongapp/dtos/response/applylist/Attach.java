/*
 * Carries one attachment's name and url, which are read through getters only, since the class has
 * no setters.
 */
package com.melvetor.nangongapp.dtos.response.applylist;

/**
 * 申办附件：名称与相对地址
 */
public class Attach {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
