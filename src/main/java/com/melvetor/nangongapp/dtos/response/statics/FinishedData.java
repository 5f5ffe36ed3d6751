/*
 * Holds one department's totals: a name plus how many applications and how many feedback entries
 * it has. The statistics content keeps a list of these.
 */
package com.melvetor.nangongapp.dtos.response.statics;

public class FinishedData {
    public String deptName;
    /**
     * These are primitive ints, so a count that is never set reads as zero, not null.
     */
    public int applyNum;
    public int feedbackNum;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getFeedbackNum() {
        return feedbackNum;
    }

    public void setFeedbackNum(int feedbackNum) {
        this.feedbackNum = feedbackNum;
    }
}
