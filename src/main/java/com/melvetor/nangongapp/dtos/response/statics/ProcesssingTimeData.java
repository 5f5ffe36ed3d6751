/*
 * Department name and a count kept as text; the fields are public as well as exposed through
 * getters.
 */
package com.melvetor.nangongapp.dtos.response.statics;

public class ProcesssingTimeData {
    public String deptName;
    public String num;

    public String getDeptName() {
        return deptName;
    }

    public String getNum() {
        return num;
    }
}
