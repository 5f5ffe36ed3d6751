/*
 * Plain holder for an ID number and a name, filled through setters; OcrResult extends it and adds
 * no fields of its own.
 */
package com.melvetor.nangongapp.dtos.jsonPrase;

public class NfcResult {
    private String idnum;
    private String name;

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
