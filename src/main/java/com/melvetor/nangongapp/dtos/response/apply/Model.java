/*
 * Template name and body text; ModelAdapter lists only the name.
 */
package com.melvetor.nangongapp.dtos.response.apply;

/**
 * 反馈证明模板
 */
public class Model {
    private String name;
    private String template;

    public String getName() {
        return name;
    }

    public String getTemplate() {
        return template;
    }
}
