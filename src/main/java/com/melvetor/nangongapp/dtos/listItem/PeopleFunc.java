/*
 * Immutable pair of a label and a drawable resource id; FuncAdapter shows the name and passes the
 * icon to setImageResource.
 */
package com.melvetor.nangongapp.dtos.listItem;

/**
 * 功能宫格的一项：名称与图标
 */
public class PeopleFunc {
    private final String name;
    private final int icon;

    public PeopleFunc(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
