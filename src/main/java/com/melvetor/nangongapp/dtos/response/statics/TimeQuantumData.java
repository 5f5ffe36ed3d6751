/*
 * Holds the counts for a single period: applications, ended items and feedback entries. The period
 * object keeps one of these for each period it tracks.
 */
package com.melvetor.nangongapp.dtos.response.statics;

public class TimeQuantumData {
    public int applyNum;
    public int endNum;
    public int feedbackNum;

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public int getFeedbackNum() {
        return feedbackNum;
    }

    public void setFeedbackNum(int feedbackNum) {
        this.feedbackNum = feedbackNum;
    }
}
