/*
 * Gathers the statistics payload into three parts: per-period counts, per-department finished
 * counts, and min/avg/max processing-time lists. Each part has its own nested type and is reached
 * through the matching getter.
 */
package com.melvetor.nangongapp.dtos.response.statics;

import java.util.List;

public class StaticsResponseContentDto {
    public TimeQuantumItem timeQuantum;
    /**
     * This is null until it is set, like the other two parts, so callers must check it before
     * iterating.
     */
    public List<FinishedData> finished;
    public ProcesssingTimeItem processsingTime;

    public ProcesssingTimeItem getProcesssingTime() {
        return processsingTime;
    }

    public void setProcesssingTime(ProcesssingTimeItem processsingTime) {
        this.processsingTime = processsingTime;
    }

    public TimeQuantumItem getTimeQuantum() {
        return timeQuantum;
    }

    public void setTimeQuantum(TimeQuantumItem timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    public List<FinishedData> getFinished() {
        return finished;
    }

    public void setFinished(List<FinishedData> finished) {
        this.finished = finished;
    }
}
