/*
 * Mutable holder for the signed-in user's name, ID card number, phone, token and user type, all
 * strings with plain getters and setters.
 */
package com.melvetor.nangongapp.dtos.response.login;

public class UserInfoDto {
    private String name;
    private String idCard;
    private String phone;
    private String token;
    /** "0" leader, "1" resident */
    private String userType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The type is a string code, so compare it with equals rather than ==.
     */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
