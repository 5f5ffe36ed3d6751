/*
 * Request body carrying only an ID card number, with no getter.
 */
package com.melvetor.nangongapp.dtos.requests;

public class LogoffRequestDto {
    private String idCard;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
