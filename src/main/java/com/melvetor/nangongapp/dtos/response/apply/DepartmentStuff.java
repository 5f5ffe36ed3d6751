/*
 * Id and name of one item offered by a department; StuffAdapter shows only the name.
 */
package com.melvetor.nangongapp.dtos.response.apply;

public class DepartmentStuff {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
