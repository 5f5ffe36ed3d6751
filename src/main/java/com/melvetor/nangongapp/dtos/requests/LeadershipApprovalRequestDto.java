/*
 * Request body carrying only an item id, set through its one setter.
 */
package com.melvetor.nangongapp.dtos.requests;

public class LeadershipApprovalRequestDto {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
