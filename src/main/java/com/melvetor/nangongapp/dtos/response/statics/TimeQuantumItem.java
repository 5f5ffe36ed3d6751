/*
 * Gives each reporting period (week, month, quarter and year) its own set of counts, forming the
 * period part of the statistics content.
 */
package com.melvetor.nangongapp.dtos.response.statics;

public class TimeQuantumItem {
    public TimeQuantumData week;
    public TimeQuantumData month;
    public TimeQuantumData year;
    /**
     * Any period that is never set stays null, so callers must null-check it before reading its
     * counts.
     */
    public TimeQuantumData quarter;

    public TimeQuantumData getWeek() {
        return week;
    }

    public void setWeek(TimeQuantumData week) {
        this.week = week;
    }

    public TimeQuantumData getMonth() {
        return month;
    }

    public void setMonth(TimeQuantumData month) {
        this.month = month;
    }

    public TimeQuantumData getYear() {
        return year;
    }

    public void setYear(TimeQuantumData year) {
        this.year = year;
    }

    public TimeQuantumData getQuarter() {
        return quarter;
    }

    public void setQuarter(TimeQuantumData quarter) {
        this.quarter = quarter;
    }
}
