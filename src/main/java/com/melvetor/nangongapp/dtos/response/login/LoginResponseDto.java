/*
 * Holds the user-info payload of a login response, next to the fields it inherits from the shared
 * base response.
 */
package com.melvetor.nangongapp.dtos.response.login;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

public class LoginResponseDto extends BaseResponseDto {
    public UserInfoDto data;

    public UserInfoDto getData() {
        return data;
    }

    public void setData(UserInfoDto data) {
        this.data = data;
    }
}
