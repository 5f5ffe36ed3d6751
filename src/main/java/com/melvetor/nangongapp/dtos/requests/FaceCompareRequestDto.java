/*
 * Write-only request body for a face comparison: name, certificate id, photo and verification data
 * are set one by one. It has no getters, so the fields are read only by whatever serializes the
 * object.
 */
package com.melvetor.nangongapp.dtos.requests;

import com.seltavo.digitalidentity_sdk_helper.common.VerifyData;

public class FaceCompareRequestDto {
    private String name;
    private String certId;
    /** base64 JPEG of the face */
    private String photo;
    private VerifyData verifyData;

    public void setName(String name) {
        this.name = name;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVerifyData(VerifyData verifyData) {
        this.verifyData = verifyData;
    }
}
