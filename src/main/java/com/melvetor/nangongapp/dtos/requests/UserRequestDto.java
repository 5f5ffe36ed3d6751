/*
 * Write-only request body with a name, ID card number and phone; the fields are read only through
 * serialization.
 */
package com.melvetor.nangongapp.dtos.requests;

public class UserRequestDto {
    private String name;
    private String idCard;
    private String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
