/*
 * Read-only record of one application: applicant, phone, item name, creator, a status kept as a
 * string, creation and feedback dates as unparsed text, and its attachments.
 */
package com.melvetor.nangongapp.dtos.response.applylist;

import java.util.List;

/**
 * 一条申办记录
 */
public class ApplyListResponseItemDto {
    private String applicant;
    private String tel;
    private String itemName;
    private String status;
    private String createTime;
    private String createByName;
    private String feedbackDate;
    /**
     * Attach entries, which AttachAdapter can list by name.
     */
    private List<Attach> attachments;

    public String getApplicant() {
        return applicant;
    }

    public String getTel() {
        return tel;
    }

    public String getItemName() {
        return itemName;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }

    public List<Attach> getAttachments() {
        return attachments;
    }
}
